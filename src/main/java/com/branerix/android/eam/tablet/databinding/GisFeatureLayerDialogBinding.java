/*
 * Binds the gis_feature_layer_dialog layout: a LinearLayout root with a cancel button, a feature
 * ListView, a RelativeLayout and a title TextView. inflate creates the views and passes the root
 * to bind. bind searches for the four children in a fixed order and stops at the first one not
 * found. It then throws with that view's resource name, so no binding is built with a null field.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisFeatureLayerDialogBinding implements ViewBinding {
  /**
   * Not a looked-up child; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ListView featureListView;

  @NonNull
  public final RelativeLayout rlPopupLayout;

  @NonNull
  public final TextView tvTitle;

  private GisFeatureLayerDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull ListView featureListView, @NonNull RelativeLayout rlPopupLayout,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.featureListView = featureListView;
    this.rlPopupLayout = rlPopupLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisFeatureLayerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisFeatureLayerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params fitting that container, but the view is
    // not attached yet. With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.gis_feature_layer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisFeatureLayerDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id takes that view's id. For example, if btnCancel and featureListView
    // exist but rlPopupLayout does not, the break leaves id at rlPopupLayout and the message names
    // it.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.featureListView;
      ListView featureListView = rootView.findViewById(id);
      if (featureListView == null) {
        break missingId;
      }

      id = R.id.rlPopupLayout;
      RelativeLayout rlPopupLayout = rootView.findViewById(id);
      if (rlPopupLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is another type throws
      // ClassCastException here.
      return new GisFeatureLayerDialogBinding((LinearLayout) rootView, btnCancel, featureListView,
          rlPopupLayout, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
