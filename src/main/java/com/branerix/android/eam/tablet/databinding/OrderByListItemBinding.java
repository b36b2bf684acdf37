/*
 * Binds the order_by_list_item layout to typed fields for its sort views, title and sort label.
 * inflate inflates the layout and delegates to bind, which finds each required child by id and
 * reuses the root itself as llOrderByListItem. bind then either returns a complete binding or
 * throws an exception naming the first missing id.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class OrderByListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the view carrying this id in the layout must be a TextView or a
   * subclass; any other type makes bind fail with ClassCastException.
   */
  @NonNull
  public final TextView imgSortIcon;

  @NonNull
  public final ImageView imgSortSelectedIcon;

  /**
   * Same object as the root; bind assigns it without a lookup.
   */
  @NonNull
  public final LinearLayout llOrderByListItem;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView txtSortBy;

  private OrderByListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView imgSortIcon,
      @NonNull ImageView imgSortSelectedIcon, @NonNull LinearLayout llOrderByListItem,
      @NonNull TextView tvPageTitle, @NonNull TextView txtSortBy) {
    this.rootView = rootView;
    this.imgSortIcon = imgSortIcon;
    this.imgSortSelectedIcon = imgSortSelectedIcon;
    this.llOrderByListItem = llOrderByListItem;
    this.tvPageTitle = tvPageTitle;
    this.txtSortBy = txtSortBy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderByListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderByListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the inflated root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.order_by_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderByListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order and id is updated before each one, so the thrown message names
    // only the first absent view.
    missingId: {
      id = R.id.imgSortIcon;
      TextView imgSortIcon = rootView.findViewById(id);
      if (imgSortIcon == null) {
        break missingId;
      }

      id = R.id.imgSortSelectedIcon;
      ImageView imgSortSelectedIcon = rootView.findViewById(id);
      if (imgSortSelectedIcon == null) {
        break missingId;
      }

      // Needs no null check, because findViewById has already been called on this same root.
      LinearLayout llOrderByListItem = (LinearLayout) rootView;

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.txtSortBy;
      TextView txtSortBy = rootView.findViewById(id);
      if (txtSortBy == null) {
        break missingId;
      }

      return new OrderByListItemBinding((LinearLayout) rootView, imgSortIcon, imgSortSelectedIcon,
          llOrderByListItem, tvPageTitle, txtSortBy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
