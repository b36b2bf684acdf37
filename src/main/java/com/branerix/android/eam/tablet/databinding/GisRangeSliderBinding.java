/*
 * Binds the gis_range_slider layout: an apply button, an inner linearLayout, a FrameLayout with id
 * range_slider, and four text views for the from and to points and the min and max values. bind
 * finds each child by id in a fixed order and constructs the holder only if all seven are present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisRangeSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ibApply;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Typed as FrameLayout, so only container methods are available through this field.
   */
  @NonNull
  public final FrameLayout rangeSlider;

  @NonNull
  public final TextView tvFromPoint;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  @NonNull
  public final TextView tvToPoint;

  private GisRangeSliderBinding(@NonNull LinearLayout rootView, @NonNull Button ibApply,
      @NonNull LinearLayout linearLayout, @NonNull FrameLayout rangeSlider,
      @NonNull TextView tvFromPoint, @NonNull TextView tvMaxValue, @NonNull TextView tvMinValue,
      @NonNull TextView tvToPoint) {
    this.rootView = rootView;
    this.ibApply = ibApply;
    this.linearLayout = linearLayout;
    this.rangeSlider = rangeSlider;
    this.tvFromPoint = tvFromPoint;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
    this.tvToPoint = tvToPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the view is returned unattached.
   */
  @NonNull
  public static GisRangeSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisRangeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching the view, while the parent still supplies layout
    // parameters. Attaching happens once, below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.gis_range_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisRangeSliderBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so that, after a break, the exception can name the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.ibApply;
      Button ibApply = rootView.findViewById(id);
      if (ibApply == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      // The field rangeSlider maps to the resource id range_slider, with an underscore, so the id
      // rather than the field name must match the layout.
      id = R.id.range_slider;
      FrameLayout rangeSlider = rootView.findViewById(id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.tvFromPoint;
      TextView tvFromPoint = rootView.findViewById(id);
      if (tvFromPoint == null) {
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

      id = R.id.tvToPoint;
      TextView tvToPoint = rootView.findViewById(id);
      if (tvToPoint == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new GisRangeSliderBinding((LinearLayout) rootView, ibApply, linearLayout, rangeSlider,
          tvFromPoint, tvMaxValue, tvMinValue, tvToPoint);
    }
    // For example, if tvMinValue is missing, id still holds R.id.tvMinValue and the message ends
    // in id/tvMinValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
