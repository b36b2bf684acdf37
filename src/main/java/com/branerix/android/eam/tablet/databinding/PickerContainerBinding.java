/*
 * Binds the picker_container layout: three Buttons and two nested LinearLayouts, found by id under
 * a LinearLayout root. inflate builds the view tree and hands its root to bind, which resolves
 * each child in a fixed order and stops at the first one that is absent. The views are exposed as
 * final fields, so callers reach them without further lookups.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class PickerContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout llpickerContainer;

  private PickerContainerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnClear, @NonNull Button btnDone, @NonNull LinearLayout linearLayout3,
      @NonNull LinearLayout llpickerContainer) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnDone = btnDone;
    this.linearLayout3 = linearLayout3;
    this.llpickerContainer = llpickerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return PickerContainerBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static PickerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than parent, which is what bind
    // needs. Attaching is then done by hand, and it requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.picker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return PickerContainerBinding.bind(root);
  }

  @NonNull
  public static PickerContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is reassigned before each lookup, so when a view is missing the error reports exactly
      // that id. If both btnCancel and btnDone are missing, only btnCancel is named, because it is
      // checked first.
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.llpickerContainer;
      LinearLayout llpickerContainer = rootView.findViewById(id);
      if (llpickerContainer == null) {
        break missingId;
      }

      // The root cast means bind accepts only a LinearLayout. The other views may sit anywhere
      // beneath it, since findViewById searches the whole subtree.
      return new PickerContainerBinding((LinearLayout) rootView, btnCancel, btnClear, btnDone,
          linearLayout3, llpickerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
