/*
 * Binds the picker_layout: a TextView, a separator View and a NumberPicker under a LinearLayout
 * root. inflate produces the view tree, and bind resolves the three children by id in order. It
 * then returns the binding, or throws naming the first id it could not find.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class PickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker pickercontrol;

  @NonNull
  public final View sep1;

  @NonNull
  public final TextView txtHeader;

  private PickerLayoutBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker pickercontrol,
      @NonNull View sep1, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.pickercontrol = pickercontrol;
    this.sep1 = sep1;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return PickerLayoutBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static PickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so inflate returns the layout root for bind. The root goes into parent
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return PickerLayoutBinding.bind(root);
  }

  @NonNull
  public static PickerLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.pickercontrol;
      NumberPicker pickercontrol = rootView.findViewById(id);
      if (pickercontrol == null) {
        break missingId;
      }

      id = R.id.sep1;
      // sep1 is looked up as a plain View, so a widget of any type carrying that id is accepted.
      View sep1 = rootView.findViewById(id);
      if (sep1 == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      return new PickerLayoutBinding((LinearLayout) rootView, pickercontrol, sep1, txtHeader);
    }
    // Reached only through break missingId, with id still holding the lookup that failed, so the
    // message gives that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
