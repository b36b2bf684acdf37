/*
 * Gives typed access to the gis_adjust_high_light_popup layout: a LinearLayout root with one
 * Button and two TextViews looked up by id. Either inflate overload ends in bind; bind checks the
 * children in the order ibApply, textView1, textView2 and throws a NullPointerException naming the
 * first one missing.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisAdjustHighLightPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ibApply;

  /**
   * The root LinearLayout itself, also returned by getRoot(); bind takes it by cast, not by
   * lookup.
   */
  @NonNull
  public final LinearLayout popup;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  private GisAdjustHighLightPopupBinding(@NonNull LinearLayout rootView, @NonNull Button ibApply,
      @NonNull LinearLayout popup, @NonNull TextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.ibApply = ibApply;
    this.popup = popup;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisAdjustHighLightPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisAdjustHighLightPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to inflate keeps root the layout's own view; attachToParent true then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.gis_adjust_high_light_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisAdjustHighLightPopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ibApply;
      Button ibApply = rootView.findViewById(id);
      if (ibApply == null) {
        break missingId;
      }

      // Runs after ibApply is found, so a missing button is reported before a root that is not a
      // LinearLayout fails this cast with ClassCastException.
      LinearLayout popup = (LinearLayout) rootView;

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      return new GisAdjustHighLightPopupBinding((LinearLayout) rootView, ibApply, popup, textView1,
          textView2);
    }
    // For example, if textView2 is absent, ibApply and textView1 are found, id still holds
    // R.id.textView2 at the break, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
