/*
 * Gives typed access to the views of the physicalinv layout, so callers use fields instead of
 * repeated id lookups. Either inflate overload builds the layout and passes its root to bind. bind
 * can also be called on a view inflated elsewhere; it looks up each id under that root in a fixed
 * order and builds an object whose references never change. The toolbar included in the layout is
 * exposed as its own ToolbarBinding rather than as a plain view.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.listview_custom;

/**
 * Instances come only from bind, so every field is non-null once built. The fields are final, so
 * later changes to the view tree are not reflected here.
 */
public final class PhysicalinvBinding implements ViewBinding {
  /**
   * This is the same object as fragmentRoot, since bind uses the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnPhyInvSort;

  @NonNull
  public final ImageButton btnScan;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final listview_custom lvPhysicalInvPartList;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final LinearLayout searchItem;

  @NonNull
  public final SearchView svSearch;

  /**
   * Wraps the included toolbar view; the toolbar's own child views are reached through this nested
   * binding.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvSearchKeyField;

  private PhysicalinvBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnPhyInvSort,
      @NonNull ImageButton btnScan, @NonNull LinearLayout fragmentRoot,
      @NonNull RelativeLayout llPageTitle, @NonNull listview_custom lvPhysicalInvPartList,
      @NonNull RelativeLayout rlNoRecords, @NonNull LinearLayout searchItem,
      @NonNull SearchView svSearch, @NonNull ToolbarBinding toolbarinclude,
      @NonNull TextView tvNoRecords, @NonNull TextView tvPageTitle,
      @NonNull TextView tvSearchKeyField) {
    this.rootView = rootView;
    this.btnPhyInvSort = btnPhyInvSort;
    this.btnScan = btnScan;
    this.fragmentRoot = fragmentRoot;
    this.llPageTitle = llPageTitle;
    this.lvPhysicalInvPartList = lvPhysicalInvPartList;
    this.rlNoRecords = rlNoRecords;
    this.searchItem = searchItem;
    this.svSearch = svSearch;
    this.toolbarinclude = toolbarinclude;
    this.tvNoRecords = tvNoRecords;
    this.tvPageTitle = tvPageTitle;
    this.tvSearchKeyField = tvSearchKeyField;
  }

  /**
   * Returns the layout's outer LinearLayout, the view to add to a parent container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not turned into layout parameters for any
   * container.
   */
  @NonNull
  public static PhysicalinvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhysicalinvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it build the root's layout parameters. Attaching is done separately
    // so bind always receives the inflated root rather than the parent. parent must be non-null
    // when attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.physicalinv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicalinvBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // The first null stops the lookups, so when several views are absent the error names only the
    // earliest one in this order.
    missingId: {
      id = R.id.btnPhyInv_sort;
      ImageButton btnPhyInvSort = rootView.findViewById(id);
      if (btnPhyInvSort == null) {
        break missingId;
      }

      id = R.id.btnScan;
      ImageButton btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field. The cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.lvPhysicalInvPartList;
      listview_custom lvPhysicalInvPartList = rootView.findViewById(id);
      if (lvPhysicalInvPartList == null) {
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

      id = R.id.toolbarinclude;
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // The toolbar binding is created before the remaining ids are checked, so this happens even
      // when a later view turns out to be missing.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvNoRecords;
      TextView tvNoRecords = rootView.findViewById(id);
      if (tvNoRecords == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvSearchKeyField;
      TextView tvSearchKeyField = rootView.findViewById(id);
      if (tvSearchKeyField == null) {
        break missingId;
      }

      return new PhysicalinvBinding((LinearLayout) rootView, btnPhyInvSort, btnScan, fragmentRoot,
          llPageTitle, lvPhysicalInvPartList, rlNoRecords, searchItem, svSearch,
          binding_toolbarinclude, tvNoRecords, tvPageTitle, tvSearchKeyField);
    }
    // Example: if the layout lacked svSearch, id still holds R.id.svSearch here. getResourceName
    // turns it into its package:id/svSearch form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
