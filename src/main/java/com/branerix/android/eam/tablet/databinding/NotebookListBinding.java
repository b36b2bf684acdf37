/*
 * Binds the notebook_list layout, whose root is a RelativeLayout, to EmptyTextView, the
 * llEquipList container and a PullToRefreshListView. inflate creates the layout and passes the
 * root to bind, which finds the three children by ID and throws a NullPointerException naming the
 * first absent one. rlLwomain is not looked up: bind stores the root itself, so it is the same
 * object getRoot returns.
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

public final class NotebookListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView EmptyTextView;

  @NonNull
  public final LinearLayout llEquipList;

  @NonNull
  public final PullToRefreshListView lvNotebookList;

  /**
   * Same object as rootView, assigned from the root in bind rather than found by ID.
   */
  @NonNull
  public final RelativeLayout rlLwomain;

  private NotebookListBinding(@NonNull RelativeLayout rootView, @NonNull TextView EmptyTextView,
      @NonNull LinearLayout llEquipList, @NonNull PullToRefreshListView lvNotebookList,
      @NonNull RelativeLayout rlLwomain) {
    this.rootView = rootView;
    this.EmptyTextView = EmptyTextView;
    this.llEquipList = llEquipList;
    this.lvNotebookList = lvNotebookList;
    this.rlLwomain = rlLwomain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotebookListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the layout detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotebookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout parameters but false for attaching, so it returns the
    // layout root; addView below does any attaching.
    View root = inflater.inflate(R.layout.notebook_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotebookListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its ID in id first, so a break leaves the missing view's ID for the
    // message below.
    missingId: {
      id = R.id.EmptyTextView;
      TextView EmptyTextView = rootView.findViewById(id);
      if (EmptyTextView == null) {
        break missingId;
      }

      id = R.id.llEquipList;
      LinearLayout llEquipList = rootView.findViewById(id);
      if (llEquipList == null) {
        break missingId;
      }

      id = R.id.lvNotebookList;
      PullToRefreshListView lvNotebookList = rootView.findViewById(id);
      if (lvNotebookList == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup, so it never takes the missing-ID path; a root of
      // another type throws ClassCastException instead.
      RelativeLayout rlLwomain = (RelativeLayout) rootView;

      return new NotebookListBinding((RelativeLayout) rootView, EmptyTextView, llEquipList,
          lvNotebookList, rlLwomain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
