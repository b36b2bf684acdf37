/*
 * Binds the gis_mapselpoint layout, whose LinearLayout root holds one required child,
 * llmapContainer. The inflate overloads build the view and pass it to bind, which throws a
 * NullPointerException naming the id if the container is absent.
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

public final class GisMapselpointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llmapContainer;

  private GisMapselpointBinding(@NonNull LinearLayout rootView,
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
  public static GisMapselpointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapselpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False leaves attaching to the branch below; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.gis_mapselpoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapselpointBinding bind(@NonNull View rootView) {
    // With a single required child the lookup needs no labeled block, and a null result throws
    // right away with the resource name of llmapContainer.
    int id = R.id.llmapContainer;
    LinearLayout llmapContainer = rootView.findViewById(id);
    if (llmapContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new GisMapselpointBinding((LinearLayout) rootView, llmapContainer);
  }
}
