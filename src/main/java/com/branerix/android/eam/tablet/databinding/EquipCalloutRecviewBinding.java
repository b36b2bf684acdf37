/*
 * Binds the views of the equip_callout_recview layout, whose LinearLayout root also serves as
 * fragmentRoot. inflate builds the layout and hands its root to bind. bind finds the title bar,
 * the CalloutRecordView, the options button, the scroll view and the title text by ID. It throws
 * on the first one missing, so the public fields are set only after a successful bind.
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

import com.branerix.android.eam.tablet.GIS.CalloutRecordView;
import com.branerix.android.eam.tablet.R;

/**
 * A view binding to access references to views declared in an XML layout file without having to
 * write boilerplate code like calling LayoutInflater.inflate and findViewById yourself.
 */
public final class EquipCalloutRecviewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object as fragmentRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final CalloutRecordView llRecordView;

  @NonNull
  public final ImageButton options;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind once all five lookups have succeeded.
   */
  private EquipCalloutRecviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentRoot, @NonNull RelativeLayout llPageTitle,
      @NonNull CalloutRecordView llRecordView, @NonNull ImageButton options,
      @NonNull ScrollView svScroll, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
    this.llPageTitle = llPageTitle;
    this.llRecordView = llRecordView;
    this.options = options;
    this.svScroll = svScroll;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipCalloutRecviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipCalloutRecviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root that bind casts; parent, if given,
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.equip_callout_recview, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipCalloutRecviewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // id always holds the last ID tried; for example, if options is absent, the break leaves
    // R.id.options in id, and svScroll and tvPageTitle are never looked up.
    missingId: {
      // The root is taken as fragmentRoot before any lookup, so a root of the wrong type fails
      // with ClassCastException first.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      CalloutRecordView llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.options;
      ImageButton options = rootView.findViewById(id);
      if (options == null) {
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

      return new EquipCalloutRecviewBinding((LinearLayout) rootView, fragmentRoot, llPageTitle,
          llRecordView, options, svScroll, tvPageTitle);
    }
    // The numeric ID is turned into its package:id/entry name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
