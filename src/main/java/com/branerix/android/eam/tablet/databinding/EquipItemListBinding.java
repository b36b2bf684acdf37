/*
 * Binds the equip_item_list layout, a LinearLayout root holding a PullToRefreshListView. inflate
 * builds the layout and passes the root to bind. bind looks up the list and reuses the root as
 * rlLinearLayout, then throws if the list is absent.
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
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class EquipItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.lvEquipList inside the root.
   */
  @NonNull
  public final PullToRefreshListView lvEquipList;

  /**
   * Not looked up: bind casts the root, so this field and getRoot return the same view.
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  private EquipItemListBinding(@NonNull LinearLayout rootView,
      @NonNull PullToRefreshListView lvEquipList, @NonNull LinearLayout rlLinearLayout) {
    this.rootView = rootView;
    this.lvEquipList = lvEquipList;
    this.rlLinearLayout = rlLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root for bind; attaching, if asked,
    // follows separately.
    View root = inflater.inflate(R.layout.equip_item_list, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipItemListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.lvEquipList;
      PullToRefreshListView lvEquipList = rootView.findViewById(id);
      if (lvEquipList == null) {
        break missingId;
      }

      // This cast runs only after the list is found, so a missing list is reported before a wrong
      // root type is.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      return new EquipItemListBinding((LinearLayout) rootView, lvEquipList, rlLinearLayout);
    }
    // id can only be R.id.lvEquipList here, since that is the single lookup that breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
