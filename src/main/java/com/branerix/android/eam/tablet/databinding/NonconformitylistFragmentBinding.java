/*
 * Binds the nonconformitylist_fragment layout: an apply-filter button, a listview_custom list, a
 * no-records area with its text, a searchItem LinearLayout and a SearchView. inflate creates the
 * layout and passes its root to bind. bind looks up the six children by ID and either builds the
 * instance or throws a NullPointerException naming the first missing ID.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.listview_custom;

public final class NonconformitylistFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApplyFilter;

  @NonNull
  public final listview_custom lstvwNCFList;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final LinearLayout searchItem;

  /**
   * This is the framework android.widget.SearchView, per the import, so the layout's view under
   * svSearch must be of that class or a subclass.
   */
  @NonNull
  public final SearchView svSearch;

  @NonNull
  public final TextView tvNoRecords;

  /**
   * Called only from bind, with every child already found.
   */
  private NonconformitylistFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnApplyFilter, @NonNull listview_custom lstvwNCFList,
      @NonNull RelativeLayout rlNoRecords, @NonNull LinearLayout searchItem,
      @NonNull SearchView svSearch, @NonNull TextView tvNoRecords) {
    this.rootView = rootView;
    this.btnApplyFilter = btnApplyFilter;
    this.lstvwNCFList = lstvwNCFList;
    this.rlNoRecords = rlNoRecords;
    this.searchItem = searchItem;
    this.svSearch = svSearch;
    this.tvNoRecords = tvNoRecords;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NonconformitylistFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonconformitylistFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater build the root's layout parameters from parent
    // while returning the root itself; attachment is done by hand next.
    View root = inflater.inflate(R.layout.nonconformitylist_fragment, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonconformitylistFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means that, after a break, id names the view not found; the
    // earliest missing ID in this order is the one reported.
    missingId: {
      id = R.id.btnApplyFilter;
      Button btnApplyFilter = rootView.findViewById(id);
      if (btnApplyFilter == null) {
        break missingId;
      }

      id = R.id.lstvwNCFList;
      listview_custom lstvwNCFList = rootView.findViewById(id);
      if (lstvwNCFList == null) {
        break missingId;
      }

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.searchItem;
      LinearLayout searchItem = rootView.findViewById(id);
      if (searchItem == null) {
        break missingId;
      }

      id = R.id.svSearch;
      SearchView svSearch = rootView.findViewById(id);
      if (svSearch == null) {
        break missingId;
      }

      id = R.id.tvNoRecords;
      TextView tvNoRecords = rootView.findViewById(id);
      if (tvNoRecords == null) {
        break missingId;
      }

      return new NonconformitylistFragmentBinding((LinearLayout) rootView, btnApplyFilter,
          lstvwNCFList, rlNoRecords, searchItem, svSearch, tvNoRecords);
    }
    // Reached only via break; the ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
