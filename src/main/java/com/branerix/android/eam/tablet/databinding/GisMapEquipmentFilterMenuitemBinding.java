/*
 * Wraps the views of the gis_map_equipment_filter_menuitem layout in one object, so callers reach
 * each widget through a typed final field instead of repeated lookups. Control runs from either
 * inflate overload into bind, and bind alone calls the private constructor, so every instance has
 * all of its fields non-null. bind can also wrap a view tree inflated elsewhere, as long as its
 * root is a LinearLayout and the tree contains every required ID. Instances share no state; each
 * call builds a new wrapper over the views it is given.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class GisMapEquipmentFilterMenuitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedRadioGroup AddressSearchRadioGroup;

  @NonNull
  public final SearchBar SearchBarControl;

  @NonNull
  public final SeekBar SliderRadius;

  @NonNull
  public final RadioButton btnCurrentLocation;

  @NonNull
  public final RadioButton btnSpecificAddress;

  @NonNull
  public final CheckBox chkWithinRadius;

  @NonNull
  public final EditText etAddress;

  /**
   * Not a child view: bind fills this field with the root view cast to LinearLayout, so it always
   * refers to the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final Button ibApply;

  @NonNull
  public final LinearLayout llEquipAddressButtonGroup;

  @NonNull
  public final LinearLayout llSearchBar;

  @NonNull
  public final LinearLayout llSliderRadius;

  @NonNull
  public final TextView tvDefaultValue;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  /**
   * Only bind calls this, and only after every lookup has succeeded, which is what lets each field
   * carry the non-null annotation; the references are stored without further checks.
   */
  private GisMapEquipmentFilterMenuitemBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedRadioGroup AddressSearchRadioGroup, @NonNull SearchBar SearchBarControl,
      @NonNull SeekBar SliderRadius, @NonNull RadioButton btnCurrentLocation,
      @NonNull RadioButton btnSpecificAddress, @NonNull CheckBox chkWithinRadius,
      @NonNull EditText etAddress, @NonNull LinearLayout fragmentRoot, @NonNull Button ibApply,
      @NonNull LinearLayout llEquipAddressButtonGroup, @NonNull LinearLayout llSearchBar,
      @NonNull LinearLayout llSliderRadius, @NonNull TextView tvDefaultValue,
      @NonNull TextView tvMaxValue, @NonNull TextView tvMinValue) {
    this.rootView = rootView;
    this.AddressSearchRadioGroup = AddressSearchRadioGroup;
    this.SearchBarControl = SearchBarControl;
    this.SliderRadius = SliderRadius;
    this.btnCurrentLocation = btnCurrentLocation;
    this.btnSpecificAddress = btnSpecificAddress;
    this.chkWithinRadius = chkWithinRadius;
    this.etAddress = etAddress;
    this.fragmentRoot = fragmentRoot;
    this.ibApply = ibApply;
    this.llEquipAddressButtonGroup = llEquipAddressButtonGroup;
    this.llSearchBar = llSearchBar;
    this.llSliderRadius = llSliderRadius;
    this.tvDefaultValue = tvDefaultValue;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Satisfies ViewBinding; the returned LinearLayout is the top of the tree that bind searched.
    return rootView;
  }

  @NonNull
  public static GisMapEquipmentFilterMenuitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapEquipmentFilterMenuitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root, while false keeps the
    // root detached so that attaching happens only in the explicit step below.
    View root = inflater.inflate(R.layout.gis_map_equipment_filter_menuitem, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // the root is added before bind runs, so a later bind failure still leaves it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapEquipmentFilterMenuitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block carries the
    // ID of the first missing view in this order; findViewById searches rootView and its
    // descendants.
    missingId: {
      id = R.id.AddressSearchRadioGroup;
      SegmentedRadioGroup AddressSearchRadioGroup = rootView.findViewById(id);
      if (AddressSearchRadioGroup == null) {
        break missingId;
      }

      id = R.id.SearchBarControl;
      SearchBar SearchBarControl = rootView.findViewById(id);
      if (SearchBarControl == null) {
        break missingId;
      }

      id = R.id.SliderRadius;
      SeekBar SliderRadius = rootView.findViewById(id);
      if (SliderRadius == null) {
        break missingId;
      }

      id = R.id.btnCurrentLocation;
      RadioButton btnCurrentLocation = rootView.findViewById(id);
      if (btnCurrentLocation == null) {
        break missingId;
      }

      id = R.id.btnSpecificAddress;
      RadioButton btnSpecificAddress = rootView.findViewById(id);
      if (btnSpecificAddress == null) {
        break missingId;
      }

      id = R.id.chkWithinRadius;
      CheckBox chkWithinRadius = rootView.findViewById(id);
      if (chkWithinRadius == null) {
        break missingId;
      }

      id = R.id.etAddress;
      EditText etAddress = rootView.findViewById(id);
      if (etAddress == null) {
        break missingId;
      }

      // No lookup is needed here because the root view itself is this field; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibApply;
      Button ibApply = rootView.findViewById(id);
      if (ibApply == null) {
        break missingId;
      }

      id = R.id.llEquipAddressButtonGroup;
      LinearLayout llEquipAddressButtonGroup = rootView.findViewById(id);
      if (llEquipAddressButtonGroup == null) {
        break missingId;
      }

      id = R.id.llSearchBar;
      LinearLayout llSearchBar = rootView.findViewById(id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.llSliderRadius;
      LinearLayout llSliderRadius = rootView.findViewById(id);
      if (llSliderRadius == null) {
        break missingId;
      }

      id = R.id.tvDefaultValue;
      TextView tvDefaultValue = rootView.findViewById(id);
      if (tvDefaultValue == null) {
        break missingId;
      }

      id = R.id.tvMaxValue;
      TextView tvMaxValue = rootView.findViewById(id);
      if (tvMaxValue == null) {
        break missingId;
      }

      id = R.id.tvMinValue;
      TextView tvMinValue = rootView.findViewById(id);
      if (tvMinValue == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view.
      return new GisMapEquipmentFilterMenuitemBinding((LinearLayout) rootView,
          AddressSearchRadioGroup, SearchBarControl, SliderRadius, btnCurrentLocation,
          btnSpecificAddress, chkWithinRadius, etAddress, fragmentRoot, ibApply,
          llEquipAddressButtonGroup, llSearchBar, llSliderRadius, tvDefaultValue, tvMaxValue,
          tvMinValue);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so a missing
    // etAddress yields a message ending in id/etAddress.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive this exception instead of a wrapper with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
