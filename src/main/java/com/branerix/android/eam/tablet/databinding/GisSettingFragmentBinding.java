/*
 * Binds the gis_setting_fragment layout: a LinearLayout root containing a title bar with a close
 * button and title text, a scroll view, a footer, and an ArcGIS Runtime MapView inside its own
 * container. bind looks up the eight children by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The mapView field gives direct typed
 * access to the map control, so callers need no cast.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.tablet.R;

public final class GisSettingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final ScrollView mainscrollview;

  /**
   * The MapView instance the layout created; this class only holds the reference and makes no
   * lifecycle calls on it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final LinearLayout mapViewContainer;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final TextView tvPageTitle;

  private GisSettingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout footerLayout, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout llPageTitle, @NonNull ScrollView mainscrollview,
      @NonNull MapView mapView, @NonNull LinearLayout mapViewContainer,
      @NonNull RelativeLayout parentLayout, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.mainscrollview = mainscrollview;
    this.mapView = mapView;
    this.mapViewContainer = mapViewContainer;
    this.parentLayout = parentLayout;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the view, and the branch below attaches it once. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.gis_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisSettingFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, so that a break leaves the missing view's id for the message
    // below.
    int id;
    missingId: {
      // footer_layout and parent_layout use underscored ids while their fields use camel case, so
      // the id, not the field name, must match the layout.
      id = R.id.footer_layout;
      LinearLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.mainscrollview;
      ScrollView mainscrollview = rootView.findViewById(id);
      if (mainscrollview == null) {
        break missingId;
      }

      // The view under this id must be a MapView, or the assignment throws ClassCastException.
      id = R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mapViewContainer;
      LinearLayout mapViewContainer = rootView.findViewById(id);
      if (mapViewContainer == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      RelativeLayout parentLayout = rootView.findViewById(id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed, so no field of the new binding is null.
      return new GisSettingFragmentBinding((LinearLayout) rootView, footerLayout, ibClose,
          llPageTitle, mainscrollview, mapView, mapViewContainer, parentLayout, tvPageTitle);
    }
    // For example, a layout without tvPageTitle gives a message ending in id/tvPageTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
