/*
 * Gives typed access to the asset inventory list screen: a new-asset button, a page title bar, a
 * custom list view, a no-records panel with its text, and an included toolbar. The inflate
 * overloads inflate the layout and pass the root to bind. bind treats the root as the fragment
 * root and looks up the other children by ID in order. It wraps the toolbar include in its own
 * binding and throws naming the first ID not found.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.listview_custom;

public final class AssetinvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under a second name; it is never looked up.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final Button ibNewAsset;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final listview_custom lvAssetInvRVList;

  @NonNull
  public final RelativeLayout rlNoRecords;

  /**
   * A nested binding built from the included toolbar view, so the toolbar's children are reached
   * through it rather than through this class.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so only bind creates instances, after all lookups have succeeded.
   */
  private AssetinvBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fragmentRoot,
      @NonNull Button ibNewAsset, @NonNull RelativeLayout llPageTitle,
      @NonNull listview_custom lvAssetInvRVList, @NonNull RelativeLayout rlNoRecords,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvNoRecords,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
    this.ibNewAsset = ibNewAsset;
    this.llPageTitle = llPageTitle;
    this.lvAssetInvRVList = lvAssetInvRVList;
    this.rlNoRecords = rlNoRecords;
    this.toolbarinclude = toolbarinclude;
    this.tvNoRecords = tvNoRecords;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetinvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetinvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; addView
    // attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.assetinv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetinvBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id before searching, so leaving the block through a break tells the code
    // below which view was missing.
    missingId: {
      // The fragment root is the layout root itself, so this step needs no lookup and cannot break
      // out. A non-LinearLayout root fails the cast.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibNewAsset;
      Button ibNewAsset = rootView.findViewById(id);
      if (ibNewAsset == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.lvAssetInvRVList;
      // The view under this ID has to be the custom list view type, or the assignment fails.
      listview_custom lvAssetInvRVList = rootView.findViewById(id);
      if (lvAssetInvRVList == null) {
        break missingId;
      }

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      // Looked up as a plain View because it is the top of an included layout. ToolbarBinding.bind
      // resolves the children inside it.
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // Runs before the no-records text and page title are looked up, so any checks inside
      // ToolbarBinding.bind happen first.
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

      // rootView and fragmentRoot are passed as the same object. The argument order must follow
      // the constructor's parameters.
      return new AssetinvBinding((LinearLayout) rootView, fragmentRoot, ibNewAsset, llPageTitle,
          lvAssetInvRVList, rlNoRecords, binding_toolbarinclude, tvNoRecords, tvPageTitle);
    }
    // Only reached through a break; the resource name of the ID left in id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
