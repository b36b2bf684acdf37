/*
 * Holds typed references to the views of the opchecklist_list layout: an empty-state text view, a
 * linear layout and a PullToRefreshListView, plus the RelativeLayout root. The inflate overloads
 * inflate that layout and hand the root to bind. bind resolves each child by id in order and
 * builds the instance; the first id not found aborts with a NullPointerException that names it.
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

public final class OpchecklistListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView EmptyTextView;

  @NonNull
  public final LinearLayout llOpCheckList;

  @NonNull
  public final PullToRefreshListView lvOpCheckList;

  /**
   * Same object as rootView, since bind assigns the root to both; the layout's root must therefore
   * be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlLwomain;

  private OpchecklistListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView EmptyTextView, @NonNull LinearLayout llOpCheckList,
      @NonNull PullToRefreshListView lvOpCheckList, @NonNull RelativeLayout rlLwomain) {
    this.rootView = rootView;
    this.EmptyTextView = EmptyTextView;
    this.llOpCheckList = llOpCheckList;
    this.lvOpCheckList = lvOpCheckList;
    this.rlLwomain = rlLwomain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpchecklistListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpchecklistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the root, not the parent, is returned and can go to bind. A
    // requested attach is done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.opchecklist_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpchecklistListBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.EmptyTextView;
      TextView EmptyTextView = rootView.findViewById(id);
      if (EmptyTextView == null) {
        break missingId;
      }

      id = R.id.llOpCheckList;
      LinearLayout llOpCheckList = rootView.findViewById(id);
      if (llOpCheckList == null) {
        break missingId;
      }

      id = R.id.lvOpCheckList;
      PullToRefreshListView lvOpCheckList = rootView.findViewById(id);
      if (lvOpCheckList == null) {
        break missingId;
      }

      // The root itself is rlLwomain, so there is no id lookup. A root that is not a
      // RelativeLayout throws ClassCastException before the constructor is reached.
      RelativeLayout rlLwomain = (RelativeLayout) rootView;

      return new OpchecklistListBinding((RelativeLayout) rootView, EmptyTextView, llOpCheckList,
          lvOpCheckList, rlLwomain);
    }
    // getResourceName turns the numeric id into its package, type and entry name, so a missing
    // list view is reported as lvOpCheckList rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
