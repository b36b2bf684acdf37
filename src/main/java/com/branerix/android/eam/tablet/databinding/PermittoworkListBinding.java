/*
 * Binds the permittowork_list layout, whose root is a RelativeLayout. Its fields hold an
 * empty-state TextView, a LinearLayout container and a PullToRefreshListView from the app's custom
 * package. inflate inflates the layout and calls bind, which checks three required children in
 * order and reuses the root as rlLPermitToWorkMain. bind then either returns the binding or throws
 * an exception naming the first missing id.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class PermittoworkListBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns a RelativeLayout and bind requires the inflated
   * root to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView EmptyTextView;

  @NonNull
  public final LinearLayout llPermitToWorkList;

  /**
   * Custom list class; bind requires the view with this id to be a PullToRefreshListView or a
   * subclass.
   */
  @NonNull
  public final PullToRefreshListView lvPermitToWorkListView;

  @NonNull
  public final RelativeLayout rlLPermitToWorkMain;

  private PermittoworkListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView EmptyTextView, @NonNull LinearLayout llPermitToWorkList,
      @NonNull PullToRefreshListView lvPermitToWorkListView,
      @NonNull RelativeLayout rlLPermitToWorkMain) {
    this.rootView = rootView;
    this.EmptyTextView = EmptyTextView;
    this.llPermitToWorkList = llPermitToWorkList;
    this.lvPermitToWorkListView = lvPermitToWorkListView;
    this.rlLPermitToWorkMain = rlLPermitToWorkMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermittoworkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermittoworkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout params; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.permittowork_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermittoworkListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a missing EmptyTextView is reported ahead of a missing
    // lvPermitToWorkListView.
    missingId: {
      id = R.id.EmptyTextView;
      TextView EmptyTextView = rootView.findViewById(id);
      if (EmptyTextView == null) {
        break missingId;
      }

      id = R.id.llPermitToWorkList;
      LinearLayout llPermitToWorkList = rootView.findViewById(id);
      if (llPermitToWorkList == null) {
        break missingId;
      }

      id = R.id.lvPermitToWorkListView;
      PullToRefreshListView lvPermitToWorkListView = rootView.findViewById(id);
      if (lvPermitToWorkListView == null) {
        break missingId;
      }

      // Reuses the root without a lookup; the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout rlLPermitToWorkMain = (RelativeLayout) rootView;

      return new PermittoworkListBinding((RelativeLayout) rootView, EmptyTextView,
          llPermitToWorkList, lvPermitToWorkListView, rlLPermitToWorkMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
