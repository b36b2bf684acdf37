/*
 * Builds a typed holder for the date and time picker layout: inflate creates the view tree from
 * R.layout.date_time_picker and hands its root to bind, which finds each required child by id and
 * passes them to the private constructor. bind also works on a tree inflated elsewhere, as long as
 * its root is a LinearLayout. The holder keeps direct references to the buttons, the two pickers
 * and the nested layouts, so callers read fields instead of searching the tree again.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DateTimePickerBinding implements ViewBinding {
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
   * Same object as rootView: bind takes it from the root itself rather than looking it up by id.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TimePicker timePicker;

  private DateTimePickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancelDateTime,
      @NonNull Button btnClearDateTime, @NonNull Button btnSetDateTime,
      @NonNull DatePicker datePicker, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull TimePicker timePicker) {
    this.rootView = rootView;
    this.btnCancelDateTime = btnCancelDateTime;
    this.btnClearDateTime = btnClearDateTime;
    this.btnSetDateTime = btnSetDateTime;
    this.datePicker = datePicker;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout parameters for it.
    // Attachment is never done by the inflater here but by hand below. With attachToParent true
    // the parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btnCancelDateTime;
      Button btnCancelDateTime = rootView.findViewById(id);
      if (btnCancelDateTime == null) {
        break missingId;
      }

      id = R.id.btnClearDateTime;
      Button btnClearDateTime = rootView.findViewById(id);
      if (btnClearDateTime == null) {
        break missingId;
      }

      id = R.id.btnSetDateTime;
      Button btnSetDateTime = rootView.findViewById(id);
      if (btnSetDateTime == null) {
        break missingId;
      }

      id = R.id.datePicker;
      DatePicker datePicker = rootView.findViewById(id);
      if (datePicker == null) {
        break missingId;
      }

      // The root doubles as linearLayout1. This cast throws ClassCastException for any other root
      // type, before linearLayout2 and the later views are checked.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.timePicker;
      TimePicker timePicker = rootView.findViewById(id);
      if (timePicker == null) {
        break missingId;
      }

      return new DateTimePickerBinding((LinearLayout) rootView, btnCancelDateTime,
          btnClearDateTime, btnSetDateTime, datePicker, linearLayout1, linearLayout2, linearLayout3,
          timePicker);
    }
    // id still holds the last id assigned, which is the first view found missing in lookup order,
    // so the message names exactly that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
