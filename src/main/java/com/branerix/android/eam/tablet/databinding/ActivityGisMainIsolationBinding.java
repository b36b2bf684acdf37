/*
 * Gives typed access to the isolation map screen layout, whose only required child is the map
 * container. The inflate overloads inflate the layout and pass its root to bind, which finds the
 * container by ID or throws naming the missing ID.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ActivityGisMainIsolationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llmapContainer;

  private ActivityGisMainIsolationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llmapContainer) {
    this.rootView = rootView;
    this.llmapContainer = llmapContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGisMainIsolationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGisMainIsolationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind receives the layout's own root; when
    // attachToParent is set, the root is added to the parent afterwards.
    View root = inflater.inflate(R.layout.activity_gis_main_isolation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGisMainIsolationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the code after the block can name the view that was not
    // found.
    missingId: {
      id = R.id.llmapContainer;
      LinearLayout llmapContainer = rootView.findViewById(id);
      if (llmapContainer == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new ActivityGisMainIsolationBinding((LinearLayout) rootView, llmapContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
