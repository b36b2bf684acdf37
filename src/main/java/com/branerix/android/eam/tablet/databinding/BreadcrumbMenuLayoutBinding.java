/*
 * Binds a segmented radio group, three radio buttons, a button container and two separators from
 * the breadcrumb menu layout to typed fields. inflate produces the view and hands it to bind, or a
 * caller calls bind directly on an existing view. bind checks all seven ids in order and throws on
 * the first one that is absent, so a built instance always has every field set.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class BreadcrumbMenuLayoutBinding implements ViewBinding {
  /**
   * bind never looks up the root by id; it only casts it, so the layout's top view must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedRadioGroup BreadcrumbRadioGroup;

  @NonNull
  public final RadioButton btnHybridRadio;

  @NonNull
  public final RadioButton btnSatelliteRadio;

  @NonNull
  public final RadioButton btnStandardRadio;

  @NonNull
  public final LinearLayout llEquipAddressButtonGroup;

  /**
   * Typed as plain View, so a view of any class under these ids passes the lookup without a cast
   * failure.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  private BreadcrumbMenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedRadioGroup BreadcrumbRadioGroup, @NonNull RadioButton btnHybridRadio,
      @NonNull RadioButton btnSatelliteRadio, @NonNull RadioButton btnStandardRadio,
      @NonNull LinearLayout llEquipAddressButtonGroup, @NonNull View separator1,
      @NonNull View separator2) {
    this.rootView = rootView;
    this.BreadcrumbRadioGroup = BreadcrumbRadioGroup;
    this.btnHybridRadio = btnHybridRadio;
    this.btnSatelliteRadio = btnSatelliteRadio;
    this.btnStandardRadio = btnStandardRadio;
    this.llEquipAddressButtonGroup = llEquipAddressButtonGroup;
    this.separator1 = separator1;
    this.separator2 = separator2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreadcrumbMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreadcrumbMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout root, which bind needs; the manual
    // addView that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.breadcrumb_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreadcrumbMenuLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id left at the missing identifier; if
    // btnSatelliteRadio is absent, the later lookups never run and the message names
    // btnSatelliteRadio.
    missingId: {
      id = R.id.BreadcrumbRadioGroup;
      // The view found under this id must be a SegmentedRadioGroup or a subclass of it, or the
      // assignment throws ClassCastException.
      SegmentedRadioGroup BreadcrumbRadioGroup = rootView.findViewById(id);
      if (BreadcrumbRadioGroup == null) {
        break missingId;
      }

      id = R.id.btnHybridRadio;
      RadioButton btnHybridRadio = rootView.findViewById(id);
      if (btnHybridRadio == null) {
        break missingId;
      }

      id = R.id.btnSatelliteRadio;
      RadioButton btnSatelliteRadio = rootView.findViewById(id);
      if (btnSatelliteRadio == null) {
        break missingId;
      }

      id = R.id.btnStandardRadio;
      RadioButton btnStandardRadio = rootView.findViewById(id);
      if (btnStandardRadio == null) {
        break missingId;
      }

      id = R.id.llEquipAddressButtonGroup;
      LinearLayout llEquipAddressButtonGroup = rootView.findViewById(id);
      if (llEquipAddressButtonGroup == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = rootView.findViewById(id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = rootView.findViewById(id);
      if (separator2 == null) {
        break missingId;
      }

      return new BreadcrumbMenuLayoutBinding((LinearLayout) rootView, BreadcrumbRadioGroup,
          btnHybridRadio, btnSatelliteRadio, btnStandardRadio, llEquipAddressButtonGroup,
          separator1, separator2);
    }
    // Builds the message from the resource name of the first missing id and throws
    // NullPointerException in place of a normal return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
