/*
 * Binds the listview_textlayout layout, whose LinearLayout root is reused as rlLinearLayout and
 * contains two TextViews found by id. inflate builds the layout and calls bind, which checks text1
 * and then text2, throwing a NullPointerException naming the first one missing.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ListviewTextlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlLinearLayout;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private ListviewTextlayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlLinearLayout, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.rlLinearLayout = rlLinearLayout;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewTextlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewTextlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens in addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listview_textlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewTextlayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root fills rlLinearLayout without a lookup, so this field and rootView are the same
      // view. This cast runs before any id check, so a root of another type fails with a
      // ClassCastException before text1 or text2 is searched.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.text1;
      // If text1 is missing, the break leaves id at text1 and text2 is never looked up.
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      return new ListviewTextlayoutBinding((LinearLayout) rootView, rlLinearLayout, text1, text2);
    }
    // id holds the first TextView not found, and is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
