/*
 * Gives typed, final references to the views of the cell_options_list_item layout: a LinearLayout
 * root holding three TextViews. inflate loads the layout and passes the root to bind. bind finds
 * each TextView by id and either builds the binding or throws a NullPointerException that names
 * the first absent id.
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

public final class CellOptionsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as the root, set in bind from rootView and not by an id lookup.
   */
  @NonNull
  public final LinearLayout llCellOptionsListItem;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView txtOptionsItemCopy;

  @NonNull
  public final TextView txtOptionsItemDelete;

  private CellOptionsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCellOptionsListItem, @NonNull TextView tvPageTitle,
      @NonNull TextView txtOptionsItemCopy, @NonNull TextView txtOptionsItemDelete) {
    this.rootView = rootView;
    this.llCellOptionsListItem = llCellOptionsListItem;
    this.tvPageTitle = tvPageTitle;
    this.txtOptionsItemCopy = txtOptionsItemCopy;
    this.txtOptionsItemDelete = txtOptionsItemDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOptionsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOptionsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached afterwards by addView, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_options_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOptionsListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Filled from the root by a cast with no null check, so it is never the reported missing id.
      // A root that is not a LinearLayout fails here with ClassCastException before any lookup.
      LinearLayout llCellOptionsListItem = (LinearLayout) rootView;

      // id is set before each lookup so that a break leaves the id of the view that was not found.
      // If all three TextViews are absent, the message names tvPageTitle, since it is checked
      // first.
      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.txtOptionsItemCopy;
      TextView txtOptionsItemCopy = rootView.findViewById(id);
      if (txtOptionsItemCopy == null) {
        break missingId;
      }

      id = R.id.txtOptionsItemDelete;
      TextView txtOptionsItemDelete = rootView.findViewById(id);
      if (txtOptionsItemDelete == null) {
        break missingId;
      }

      return new CellOptionsListItemBinding((LinearLayout) rootView, llCellOptionsListItem,
          tvPageTitle, txtOptionsItemCopy, txtOptionsItemDelete);
    }
    // Reached only by a break. The numeric id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
