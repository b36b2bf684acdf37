/*
 * Binds the grid_summary_item_list layout, a header row and a ListView inside a top LinearLayout,
 * to typed final fields. Either inflate overload builds the layout and passes its top view to
 * bind, which resolves the two ids, reuses the top view for rlLinearLayout, and calls the private
 * constructor.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GridSummaryItemListBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object stored in rlLinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listheaders;

  @NonNull
  public final ListView listview;

  @NonNull
  public final LinearLayout rlLinearLayout;

  private GridSummaryItemListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listheaders, @NonNull ListView listview,
      @NonNull LinearLayout rlLinearLayout) {
    this.rootView = rootView;
    this.listheaders = listheaders;
    this.listview = listview;
    this.rlLinearLayout = rlLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridSummaryItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the top view's layout_ attributes are not turned into layout parameters
    // until the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridSummaryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so that root is the layout's own top view. Attachment, if
    // requested, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_summary_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridSummaryItemListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.listheaders;
      LinearLayout listheaders = rootView.findViewById(id);
      if (listheaders == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = rootView.findViewById(id);
      if (listview == null) {
        break missingId;
      }

      // The top view stands in for this field without any lookup, so a top view that is not a
      // LinearLayout fails here with ClassCastException, after both lookups have succeeded.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      return new GridSummaryItemListBinding((LinearLayout) rootView, listheaders, listview,
          rlLinearLayout);
    }
    // If listheaders is missing, listview is never searched and id stays at R.id.listheaders for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
