/*
 * Holds typed references to the views of the giswolist layout: two radio buttons, a segmented
 * radio group, a search view, a pull-to-refresh list, text views, and the layouts around them. The
 * inflate overloads create the layout and always hand its top view to bind. bind looks up eleven
 * ids in a fixed order, casts the top view to LinearLayout, and passes all twelve views to the
 * private constructor. If any id is not found, binding stops at that id and throws, so no partly
 * filled instance is ever returned.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class GiswolistBinding implements ViewBinding {
  /**
   * Reached through getRoot; bind gives this field and fragmentRoot the same cast top view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton btnAll;

  @NonNull
  public final RadioButton btnAssigned;

  @NonNull
  public final LinearLayout fragmentRoot;

  /**
   * Typed as RelativeLayout; the view under this id must be a RelativeLayout or a subclass,
   * whatever the field name suggests.
   */
  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final PullToRefreshListView lvGISWOList;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final LinearLayout searchItem;

  /**
   * This is the platform android.widget.SearchView, so the layout must declare that class or a
   * subclass under this id for the implicit cast in bind to succeed.
   */
  @NonNull
  public final SearchView svSearch;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvSearchKeyField;

  @NonNull
  public final TextView tvworecords;

  /**
   * Declared with the app's own SegmentedRadioGroup type; bind finds it separately from btnAll and
   * btnAssigned, so these fields depend only on their ids, not on how the views are nested.
   */
  @NonNull
  public final SegmentedRadioGroup wolistsegmentRadioGroup;

  private GiswolistBinding(@NonNull LinearLayout rootView, @NonNull RadioButton btnAll,
      @NonNull RadioButton btnAssigned, @NonNull LinearLayout fragmentRoot,
      @NonNull RelativeLayout llPageTitle, @NonNull PullToRefreshListView lvGISWOList,
      @NonNull RelativeLayout rlNoRecords, @NonNull LinearLayout searchItem,
      @NonNull SearchView svSearch, @NonNull TextView tvNoRecords,
      @NonNull TextView tvSearchKeyField, @NonNull TextView tvworecords,
      @NonNull SegmentedRadioGroup wolistsegmentRadioGroup) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnAssigned = btnAssigned;
    this.fragmentRoot = fragmentRoot;
    this.llPageTitle = llPageTitle;
    this.lvGISWOList = lvGISWOList;
    this.rlNoRecords = rlNoRecords;
    this.searchItem = searchItem;
    this.svSearch = svSearch;
    this.tvNoRecords = tvNoRecords;
    this.tvSearchKeyField = tvSearchKeyField;
    this.tvworecords = tvworecords;
    this.wolistsegmentRadioGroup = wolistsegmentRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiswolistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a container before
    // it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiswolistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's top view. attachToParent only controls
    // the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.giswolist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiswolistBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnAll;
      RadioButton btnAll = rootView.findViewById(id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btnAssigned;
      RadioButton btnAssigned = rootView.findViewById(id);
      if (btnAssigned == null) {
        break missingId;
      }

      // No lookup for this field: it is the top view cast to LinearLayout. It runs after btnAll
      // and btnAssigned are found. If the top view is another type, ClassCastException is thrown
      // here rather than the missing-view error.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.llPageTitle;
      // findViewById is generic, so assigning to a RelativeLayout variable inserts a cast. A view
      // of an unrelated class under this id throws ClassCastException here, while a missing id
      // breaks out below.
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.lvGISWOList;
      PullToRefreshListView lvGISWOList = rootView.findViewById(id);
      if (lvGISWOList == null) {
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
      // As with every lookup here, findViewById searches the top view and all its descendants, so
      // the search view may be nested inside searchItem or anywhere else in the tree.
      SearchView svSearch = rootView.findViewById(id);
      if (svSearch == null) {
        break missingId;
      }

      id = R.id.tvNoRecords;
      TextView tvNoRecords = rootView.findViewById(id);
      if (tvNoRecords == null) {
        break missingId;
      }

      id = R.id.tvSearchKeyField;
      TextView tvSearchKeyField = rootView.findViewById(id);
      if (tvSearchKeyField == null) {
        break missingId;
      }

      id = R.id.tvworecords;
      TextView tvworecords = rootView.findViewById(id);
      if (tvworecords == null) {
        break missingId;
      }

      id = R.id.wolistsegmentRadioGroup;
      SegmentedRadioGroup wolistsegmentRadioGroup = rootView.findViewById(id);
      if (wolistsegmentRadioGroup == null) {
        break missingId;
      }

      // The twelve arguments follow the constructor's parameter order, which repeats some types
      // (RadioButton twice, RelativeLayout twice, TextView three times). Swapping two of the same
      // type would compile and mislabel views.
      return new GiswolistBinding((LinearLayout) rootView, btnAll, btnAssigned, fragmentRoot,
          llPageTitle, lvGISWOList, rlNoRecords, searchItem, svSearch, tvNoRecords,
          tvSearchKeyField, tvworecords, wolistsegmentRadioGroup);
    }
    // id holds the id of the lookup that just failed. For example, a layout without tvworecords
    // passes the first ten lookups and then reports that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
