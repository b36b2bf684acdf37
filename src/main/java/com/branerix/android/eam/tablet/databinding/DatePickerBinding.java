/*
 * Binds the date_picker layout: a LinearLayout root holding a DatePicker, set, clear and cancel
 * buttons, and two inner LinearLayouts. The inflate overloads inflate R.layout.date_picker and
 * call bind. bind looks up each view in order, and takes linearLayout1 from the root itself
 * instead of searching for it. The binding exists only when every lookup succeeds, so callers can
 * attach listeners to the three buttons and read the picker without null checks.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelDateTime;

  @NonNull
  public final Button btnClearDateTime;

  @NonNull
  public final Button btnSetDateTime;

  @NonNull
  public final DatePicker datePicker;

  /**
   * Is the root view itself, so it and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  private DatePickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancelDateTime,
      @NonNull Button btnClearDateTime, @NonNull Button btnSetDateTime,
      @NonNull DatePicker datePicker, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3) {
    this.rootView = rootView;
    this.btnCancelDateTime = btnCancelDateTime;
    this.btnClearDateTime = btnClearDateTime;
    this.btnSetDateTime = btnSetDateTime;
    this.datePicker = datePicker;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; when attachToParent is true, parent must be non-null for
    // the addView call that follows.
    View root = inflater.inflate(R.layout.date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id holding the missing view's ID; success
    // returns from inside it.
    missingId: {
      id = R.id.btnCancelDateTime;
      Button btnCancelDateTime = (Button) rootView.findViewById(id);
      if (btnCancelDateTime == null) {
        break missingId;
      }

      id = R.id.btnClearDateTime;
      Button btnClearDateTime = (Button) rootView.findViewById(id);
      if (btnClearDateTime == null) {
        break missingId;
      }

      id = R.id.btnSetDateTime;
      Button btnSetDateTime = (Button) rootView.findViewById(id);
      if (btnSetDateTime == null) {
        break missingId;
      }

      id = R.id.datePicker;
      DatePicker datePicker = (DatePicker) rootView.findViewById(id);
      if (datePicker == null) {
        break missingId;
      }

      // No ID lookup is done for this field; the root is reused, and a root that is not a
      // LinearLayout fails this cast with ClassCastException.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      // id is reassigned before each lookup, so after linearLayout1, which sets no ID, a break
      // still reports the correct missing view.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // linearLayout1 and the first constructor argument are the same object, cast twice from
      // rootView.
      return new DatePickerBinding((LinearLayout) rootView, btnCancelDateTime, btnClearDateTime,
          btnSetDateTime, datePicker, linearLayout1, linearLayout2, linearLayout3);
    }
    // For example, if btnClearDateTime is missing, binding stops after btnCancelDateTime succeeds,
    // and the message names R.id.btnClearDateTime's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
