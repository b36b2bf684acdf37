/*
 * Binds the gis_extent_selector layout, whose root must be a LinearLayout, and exposes one
 * required child, rlExtentSelectorMain. inflate builds the layout and passes the root to bind.
 * bind throws if the child is absent, so a constructed binding always holds both views.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisExtentSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlExtentSelectorMain;

  private GisExtentSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlExtentSelectorMain) {
    this.rootView = rootView;
    this.rlExtentSelectorMain = rlExtentSelectorMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisExtentSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisExtentSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params here; attachment, if asked for, happens through
    // addView.
    View root = inflater.inflate(R.layout.gis_extent_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisExtentSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before the search so the exception below can name the view that was absent.
    missingId: {
      id = R.id.rlExtentSelectorMain;
      RelativeLayout rlExtentSelectorMain = rootView.findViewById(id);
      if (rlExtentSelectorMain == null) {
        break missingId;
      }

      // The root is cast, not searched, so a different root type throws ClassCastException.
      return new GisExtentSelectorBinding((LinearLayout) rootView, rlExtentSelectorMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
