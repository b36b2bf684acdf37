/*
 * Binds the nonconformity_gis_map layout to three LinearLayout containers under a LinearLayout
 * root. inflate creates the layout and passes the root to bind. bind finds lllistContainer,
 * llmapContainer and llouterContainer by ID in that order and throws a NullPointerException naming
 * the first one absent.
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

public final class NonconformityGisMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lllistContainer;

  @NonNull
  public final LinearLayout llmapContainer;

  @NonNull
  public final LinearLayout llouterContainer;

  /**
   * Only bind calls this, once all three containers have been found.
   */
  private NonconformityGisMapBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lllistContainer, @NonNull LinearLayout llmapContainer,
      @NonNull LinearLayout llouterContainer) {
    this.rootView = rootView;
    this.lllistContainer = lllistContainer;
    this.llmapContainer = llmapContainer;
    this.llouterContainer = llouterContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NonconformityGisMapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonconformityGisMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the false argument makes the inflater return the
    // layout root, which is added to parent below when requested.
    View root = inflater.inflate(R.layout.nonconformity_gis_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonconformityGisMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so that, after a break, it holds the ID that could not be
    // found.
    missingId: {
      id = R.id.lllistContainer;
      LinearLayout lllistContainer = rootView.findViewById(id);
      if (lllistContainer == null) {
        break missingId;
      }

      id = R.id.llmapContainer;
      LinearLayout llmapContainer = rootView.findViewById(id);
      if (llmapContainer == null) {
        break missingId;
      }

      id = R.id.llouterContainer;
      LinearLayout llouterContainer = rootView.findViewById(id);
      if (llouterContainer == null) {
        break missingId;
      }

      return new NonconformityGisMapBinding((LinearLayout) rootView, lllistContainer,
          llmapContainer, llouterContainer);
    }
    // Reached only through a break; the ID becomes a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
