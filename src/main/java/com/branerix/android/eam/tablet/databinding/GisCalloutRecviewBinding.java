/*
 * Wraps the gis_callout_recview layout in one object, so callers reach each child view through a
 * typed final field instead of repeating lookups. Callers can use either inflate method, which
 * builds the layout and hands its root to bind. They can also call bind directly on a view that
 * already holds this layout. bind resolves every child once and throws before any object is built
 * if one is absent, so a binding that exists has no null fields.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.CalloutRecordView;
import com.branerix.android.eam.tablet.R;

public final class GisCalloutRecviewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind also publishes the same object as
   * fragmentRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton bGISoptions;

  /**
   * Not found by id: bind fills it with the root view itself, so this field and getRoot() refer to
   * one LinearLayout.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llPageTitle;

  @NonNull
  public final CalloutRecordView llRecordView;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvPageTitle;

  private GisCalloutRecviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton bGISoptions, @NonNull LinearLayout fragmentRoot,
      @NonNull ImageButton ibClose, @NonNull LinearLayout llPageTitle,
      @NonNull CalloutRecordView llRecordView, @NonNull ScrollView svScroll,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.bGISoptions = bGISoptions;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.llRecordView = llRecordView;
    this.svScroll = svScroll;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisCalloutRecviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root element's layout params, so use the
    // three-argument form when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisCalloutRecviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build matching layout params, and attaching
    // happens in the next step. If attachToParent is true while parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.gis_callout_recview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisCalloutRecviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so when a break leaves the block, id holds the
    // first missing view's id. For example, if bGISoptions is found but ibClose is not, the
    // exception names ibClose.
    missingId: {
      id = R.id.bGISoptions;
      ImageButton bGISoptions = rootView.findViewById(id);
      if (bGISoptions == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a LinearLayout throws ClassCastException here
      // rather than the missing-view error.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      LinearLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      CalloutRecordView llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new GisCalloutRecviewBinding((LinearLayout) rootView, bGISoptions, fragmentRoot,
          ibClose, llPageTitle, llRecordView, svScroll, tvPageTitle);
    }
    // getResourceName turns the numeric id into its full "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
