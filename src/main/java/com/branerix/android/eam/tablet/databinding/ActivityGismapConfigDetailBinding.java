/*
 * Gives typed access to the GIS map configuration detail layout, whose only exposed view is the
 * root relative layout. The inflate overloads inflate the layout and pass the root to bind. bind
 * does no ID lookups, so it only checks for null and casts.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ActivityGismapConfigDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlGisMapConfigDetailMain;

  private ActivityGismapConfigDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlGisMapConfigDetailMain) {
    this.rootView = rootView;
    this.rlGisMapConfigDetailMain = rlGisMapConfigDetailMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGismapConfigDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGismapConfigDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflated root the view that bind casts; addView attaches it
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_gismap_config_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGismapConfigDetailBinding bind(@NonNull View rootView) {
    // A null root is rejected with an NPE whose message names the parameter. There is no
    // missing-ID path here because nothing is looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The exposed main layout and the root are the same object, so the root must be a
    // RelativeLayout for both casts to succeed.
    RelativeLayout rlGisMapConfigDetailMain = (RelativeLayout) rootView;
    return new ActivityGismapConfigDetailBinding((RelativeLayout) rootView,
        rlGisMapConfigDetailMain);
  }
}
