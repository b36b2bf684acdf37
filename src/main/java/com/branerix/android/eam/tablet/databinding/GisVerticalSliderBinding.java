/*
 * Wraps the views of the gis_vertical_slider layout so callers reach them through typed final
 * fields instead of repeated id lookups. Either inflate overload builds the layout and hands its
 * top view to bind. bind finds each child by id, casts the top view to LinearLayout and passes
 * everything to the private constructor. bind can also be called alone on a top view inflated
 * elsewhere, as long as it holds the same ids.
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

import com.branerix.android.eam.tablet.GIS.controls.VerticalSlider;
import com.branerix.android.eam.tablet.R;

public final class GisVerticalSliderBinding implements ViewBinding {
  /**
   * Exposed through getRoot and never reassigned; bind passes the same cast top view here and to
   * llVerticalSlider, so both refer to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalSlider VerticalSlider;

  @NonNull
  public final LinearLayout llTextValue;

  @NonNull
  public final LinearLayout llVerticalSlider;

  @NonNull
  public final TextView tvDefaultValue;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  private GisVerticalSliderBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalSlider VerticalSlider, @NonNull LinearLayout llTextValue,
      @NonNull LinearLayout llVerticalSlider, @NonNull TextView tvDefaultValue,
      @NonNull TextView tvMaxValue, @NonNull TextView tvMinValue) {
    this.rootView = rootView;
    this.VerticalSlider = VerticalSlider;
    this.llTextValue = llTextValue;
    this.llVerticalSlider = llVerticalSlider;
    this.tvDefaultValue = tvDefaultValue;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisVerticalSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to build layout parameters for, so the
    // layout_ attributes on the layout's top view are not applied until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisVerticalSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards, so root is the layout's own
    // top view rather than the parent. Passing parent still lets the inflater build layout
    // parameters for it. A true attachToParent needs a non-null parent, because addView is called
    // on it.
    View root = inflater.inflate(R.layout.gis_vertical_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisVerticalSliderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.VerticalSlider;
      VerticalSlider VerticalSlider = rootView.findViewById(id);
      if (VerticalSlider == null) {
        break missingId;
      }

      id = R.id.llTextValue;
      LinearLayout llTextValue = rootView.findViewById(id);
      if (llTextValue == null) {
        break missingId;
      }

      // There is no lookup here: the top view itself fills this field. If that view is not a
      // LinearLayout, the cast throws ClassCastException rather than the missing-view error, but
      // only after the two lookups above have succeeded.
      LinearLayout llVerticalSlider = (LinearLayout) rootView;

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

      return new GisVerticalSliderBinding((LinearLayout) rootView, VerticalSlider, llTextValue,
          llVerticalSlider, tvDefaultValue, tvMaxValue, tvMinValue);
    }
    // id still holds the last id assigned before the break. For example, if tvMaxValue is absent,
    // the first three lookups succeed, id is left at R.id.tvMaxValue, and the message ends with
    // its full resource name, of the form package:id/tvMaxValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
