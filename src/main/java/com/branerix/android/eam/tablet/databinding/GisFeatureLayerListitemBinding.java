/*
 * Binds one row of the gis_feature_layer_listitem layout. It exposes the LinearLayout root, three
 * RadioButtons, a SegmentedRadioGroup, two images, two labels, two separators and the containers
 * around them. Callers use inflate, usually with a list parent, or call bind on an existing row
 * view. bind searches for each child in field order and throws on the first missing one, so a
 * built binding has no null fields. The root also serves as llRowLayout, so that field and getRoot
 * return the same view.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class GisFeatureLayerListitemBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as llRowLayout, since bind passes the same root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton btnSegDisable;

  @NonNull
  public final RadioButton btnSegEnable;

  @NonNull
  public final RadioButton btnSegHide;

  /**
   * enableLayerImage and layerimage are both ImageViews, so the constructor cannot catch them
   * being swapped.
   */
  @NonNull
  public final ImageView enableLayerImage;

  @NonNull
  public final RelativeLayout headerLinearLay;

  @NonNull
  public final ImageView layerimage;

  @NonNull
  public final TextView layername;

  /**
   * Filled by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llRowLayout;

  @NonNull
  public final LinearLayout llSegmentedControl;

  /**
   * Its resource id is segment_feature_controls, not the field name, so search the layout for that
   * id.
   */
  @NonNull
  public final SegmentedRadioGroup segmentFeatureControls;

  /**
   * Typed only as View, so any view with this id satisfies the lookup.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final TextView tvlayerstatuslabel;

  private GisFeatureLayerListitemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton btnSegDisable, @NonNull RadioButton btnSegEnable,
      @NonNull RadioButton btnSegHide, @NonNull ImageView enableLayerImage,
      @NonNull RelativeLayout headerLinearLay, @NonNull ImageView layerimage,
      @NonNull TextView layername, @NonNull LinearLayout llRowLayout,
      @NonNull LinearLayout llSegmentedControl, @NonNull SegmentedRadioGroup segmentFeatureControls,
      @NonNull View separator1, @NonNull View separator2, @NonNull TextView tvlayerstatuslabel) {
    this.rootView = rootView;
    this.btnSegDisable = btnSegDisable;
    this.btnSegEnable = btnSegEnable;
    this.btnSegHide = btnSegHide;
    this.enableLayerImage = enableLayerImage;
    this.headerLinearLay = headerLinearLay;
    this.layerimage = layerimage;
    this.layername = layername;
    this.llRowLayout = llRowLayout;
    this.llSegmentedControl = llSegmentedControl;
    this.segmentFeatureControls = segmentFeatureControls;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.tvlayerstatuslabel = tvlayerstatuslabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisFeatureLayerListitemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout params are dropped, which matters for row views
    // placed in a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisFeatureLayerListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but not for attaching. A list adapter would pass
    // attachToParent false, and true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.gis_feature_layer_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisFeatureLayerListitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each of the twelve searches, so a break leaves it at the first one that
    // failed. If the three RadioButtons resolve but enableLayerImage does not, the message names
    // enableLayerImage.
    missingId: {
      id = R.id.btnSegDisable;
      RadioButton btnSegDisable = rootView.findViewById(id);
      if (btnSegDisable == null) {
        break missingId;
      }

      id = R.id.btnSegEnable;
      RadioButton btnSegEnable = rootView.findViewById(id);
      if (btnSegEnable == null) {
        break missingId;
      }

      id = R.id.btnSegHide;
      RadioButton btnSegHide = rootView.findViewById(id);
      if (btnSegHide == null) {
        break missingId;
      }

      id = R.id.enableLayerImage;
      ImageView enableLayerImage = rootView.findViewById(id);
      if (enableLayerImage == null) {
        break missingId;
      }

      id = R.id.headerLinearLay;
      RelativeLayout headerLinearLay = rootView.findViewById(id);
      if (headerLinearLay == null) {
        break missingId;
      }

      id = R.id.layerimage;
      ImageView layerimage = rootView.findViewById(id);
      if (layerimage == null) {
        break missingId;
      }

      id = R.id.layername;
      TextView layername = rootView.findViewById(id);
      if (layername == null) {
        break missingId;
      }

      // A cast of the root, not a search, so a non-LinearLayout root throws ClassCastException
      // rather than the missing-view message.
      LinearLayout llRowLayout = (LinearLayout) rootView;

      id = R.id.llSegmentedControl;
      LinearLayout llSegmentedControl = rootView.findViewById(id);
      if (llSegmentedControl == null) {
        break missingId;
      }

      // The id uses underscores while the field is camel case, so they do not match by simple
      // search.
      id = R.id.segment_feature_controls;
      SegmentedRadioGroup segmentFeatureControls = rootView.findViewById(id);
      if (segmentFeatureControls == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = rootView.findViewById(id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = rootView.findViewById(id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.tvlayerstatuslabel;
      TextView tvlayerstatuslabel = rootView.findViewById(id);
      if (tvlayerstatuslabel == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order. Several share a type (three RadioButtons,
      // two ImageViews, two TextViews, two Views and two LinearLayouts besides the root), so a
      // swap would still compile.
      return new GisFeatureLayerListitemBinding((LinearLayout) rootView, btnSegDisable, btnSegEnable,
          btnSegHide, enableLayerImage, headerLinearLay, layerimage, layername, llRowLayout,
          llSegmentedControl, segmentFeatureControls, separator1, separator2, tvlayerstatuslabel);
    }
    // Converts the id left by the failing step into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
