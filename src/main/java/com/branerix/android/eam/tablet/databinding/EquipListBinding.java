/*
 * Binds the equip_list layout, whose RelativeLayout root also serves as rlLwomain. bind takes the
 * root from inflate or a caller and finds four views by ID. These are an empty-state text view, a
 * LinearLayout, a RecyclerView and a SwipeRefreshLayout. It throws on the first one missing, so a
 * returned binding always has all four.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EquipListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object as rlLwomain.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView EmptyTextView;

  @NonNull
  public final LinearLayout llEquipList;

  /**
   * Held as a RecyclerView even though its ID and name match the list in the equip_item_list
   * binding, which is a PullToRefreshListView.
   */
  @NonNull
  public final RecyclerView lvEquipList;

  @NonNull
  public final SwipeRefreshLayout lvSwipeView;

  @NonNull
  public final RelativeLayout rlLwomain;

  /**
   * Private, so instances come only from bind once the four lookups pass.
   */
  private EquipListBinding(@NonNull RelativeLayout rootView, @NonNull TextView EmptyTextView,
      @NonNull LinearLayout llEquipList, @NonNull RecyclerView lvEquipList,
      @NonNull SwipeRefreshLayout lvSwipeView, @NonNull RelativeLayout rlLwomain) {
    this.rootView = rootView;
    this.EmptyTextView = EmptyTextView;
    this.llEquipList = llEquipList;
    this.lvEquipList = lvEquipList;
    this.lvSwipeView = lvSwipeView;
    this.rlLwomain = rlLwomain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.equip_list, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // Lookups run in field order and id is set first each time; for example, if lvSwipeView is
    // absent, id ends as R.id.lvSwipeView after the first three succeed.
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

      id = R.id.lvEquipList;
      RecyclerView lvEquipList = rootView.findViewById(id);
      if (lvEquipList == null) {
        break missingId;
      }

      id = R.id.lvSwipeView;
      SwipeRefreshLayout lvSwipeView = rootView.findViewById(id);
      if (lvSwipeView == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a missing view is reported before a root of
      // the wrong type can raise ClassCastException.
      RelativeLayout rlLwomain = (RelativeLayout) rootView;

      return new EquipListBinding((RelativeLayout) rootView, EmptyTextView, llEquipList, lvEquipList,
          lvSwipeView, rlLwomain);
    }
    // Turns the numeric ID into a package:id/entry name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
