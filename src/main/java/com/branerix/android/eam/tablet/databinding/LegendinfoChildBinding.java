/*
 * Binds the legendinfo_child layout, which has a LinearLayout root containing an ImageView and a
 * TextView found by id. inflate builds the layout and calls bind, which checks both views in order
 * and throws a NullPointerException naming the first one that is missing.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class LegendinfoChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLegendImg;

  @NonNull
  public final TextView tvLegend;

  private LegendinfoChildBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLegendImg,
      @NonNull TextView tvLegend) {
    this.rootView = rootView;
    this.ivLegendImg = ivLegendImg;
    this.tvLegend = tvLegend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendinfoChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegendinfoChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout params; the addView below attaches
    // it when requested, and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.legendinfo_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendinfoChildBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // ivLegendImg is checked first, so if both views are missing, the message names ivLegendImg.
    missingId: {
      id = R.id.ivLegendImg;
      ImageView ivLegendImg = rootView.findViewById(id);
      if (ivLegendImg == null) {
        break missingId;
      }

      id = R.id.tvLegend;
      TextView tvLegend = rootView.findViewById(id);
      if (tvLegend == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws a ClassCastException here
      // rather than the missing-view exception.
      return new LegendinfoChildBinding((LinearLayout) rootView, ivLegendImg, tvLegend);
    }
    // getResourceName converts the id of the missing view into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
