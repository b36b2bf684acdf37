/*
 * Gives typed access to the buttons, containers and label of the gis_map_feature_layer_menuitem
 * layout. A caller gets an instance through either inflate overload, which inflates the layout and
 * hands the root to bind, or by calling bind directly on an existing tree. bind is the only path
 * to the private constructor. Every field is final and non-null once construction returns, and
 * bind throws instead of returning a partly filled object.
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

public final class GisMapFeatureLayerMenuitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDisable;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final Button btnHide;

  @NonNull
  public final Button ibApply;

  @NonNull
  public final LinearLayout llFeatureLayout;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final LinearLayout llVisibilityControls;

  @NonNull
  public final TextView textView;

  /**
   * Called only from bind, after all eight lookups have succeeded.
   */
  private GisMapFeatureLayerMenuitemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDisable, @NonNull Button btnEnable, @NonNull Button btnHide,
      @NonNull Button ibApply, @NonNull LinearLayout llFeatureLayout,
      @NonNull LinearLayout llToolBar, @NonNull LinearLayout llVisibilityControls,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnDisable = btnDisable;
    this.btnEnable = btnEnable;
    this.btnHide = btnHide;
    this.ibApply = ibApply;
    this.llFeatureLayout = llFeatureLayout;
    this.llToolBar = llToolBar;
    this.llVisibilityControls = llVisibilityControls;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisMapFeatureLayerMenuitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root receives no layout parameters
    // derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapFeatureLayerMenuitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching is left to the
    // explicit addView, so it happens before bind runs.
    View root = inflater.inflate(R.layout.gis_map_feature_layer_menuitem, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapFeatureLayerMenuitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null result from any lookup breaks out with id still set to that view's ID; lookups run in
    // the order shown, so only the first missing ID is reported.
    missingId: {
      id = R.id.btnDisable;
      Button btnDisable = rootView.findViewById(id);
      if (btnDisable == null) {
        break missingId;
      }

      id = R.id.btnEnable;
      Button btnEnable = rootView.findViewById(id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btnHide;
      Button btnHide = rootView.findViewById(id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.ibApply;
      Button ibApply = rootView.findViewById(id);
      if (ibApply == null) {
        break missingId;
      }

      id = R.id.llFeatureLayout;
      LinearLayout llFeatureLayout = rootView.findViewById(id);
      if (llFeatureLayout == null) {
        break missingId;
      }

      id = R.id.llToolBar;
      LinearLayout llToolBar = rootView.findViewById(id);
      if (llToolBar == null) {
        break missingId;
      }

      id = R.id.llVisibilityControls;
      LinearLayout llVisibilityControls = rootView.findViewById(id);
      if (llVisibilityControls == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise it throws ClassCastException
      // after all lookups have passed.
      return new GisMapFeatureLayerMenuitemBinding((LinearLayout) rootView, btnDisable, btnEnable,
          btnHide, ibApply, llFeatureLayout, llToolBar, llVisibilityControls, textView);
    }
    // The resource name, not the raw integer, goes into the message, for example one ending in
    // id/btnHide when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
