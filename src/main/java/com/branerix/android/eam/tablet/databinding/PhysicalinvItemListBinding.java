/*
 * Gives typed access to the physicalinv_item_list layout: its LinearLayout root, a
 * PullToRefreshListView and a title TextView. inflate builds the layout and hands its root to
 * bind. bind looks up the two child ids in order and throws if either is missing.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class PhysicalinvItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PullToRefreshListView lvPhysicalInvList;

  /**
   * This is the same object as the root view, taken by a cast in bind rather than by a lookup.
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  @NonNull
  public final TextView tvPageTitle;

  private PhysicalinvItemListBinding(@NonNull LinearLayout rootView,
      @NonNull PullToRefreshListView lvPhysicalInvList, @NonNull LinearLayout rlLinearLayout,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.lvPhysicalInvList = lvPhysicalInvList;
    this.rlLinearLayout = rlLinearLayout;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysicalinvItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhysicalinvItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can size the root. Attaching is done by hand so bind gets
    // the inflated root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.physicalinv_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicalinvItemListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Example: if lvPhysicalInvList is present but tvPageTitle is absent, the second check breaks
    // out with id set to R.id.tvPageTitle, and the message ends in that id's resource name.
    missingId: {
      id = R.id.lvPhysicalInvList;
      PullToRefreshListView lvPhysicalInvList = rootView.findViewById(id);
      if (lvPhysicalInvList == null) {
        break missingId;
      }

      // This is a cast, not a lookup. A root of another type throws ClassCastException before
      // tvPageTitle is checked.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new PhysicalinvItemListBinding((LinearLayout) rootView, lvPhysicalInvList,
          rlLinearLayout, tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
