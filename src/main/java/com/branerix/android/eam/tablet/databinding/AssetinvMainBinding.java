package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Holds the three LinearLayouts of assetinv_main, the content of drawer_assetinv_main: the session
 * list pane and the record pane. rlLwomain is the root; the other two are found beneath it.
 */
public final class AssetinvMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAssetInvlist;

  @NonNull
  public final LinearLayout llRecordView;

  @NonNull
  public final LinearLayout rlLwomain;

  private AssetinvMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAssetInvlist, @NonNull LinearLayout llRecordView,
      @NonNull LinearLayout rlLwomain) {
    this.rootView = rootView;
    this.llAssetInvlist = llAssetInvlist;
    this.llRecordView = llRecordView;
    this.rlLwomain = rlLwomain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetinvMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetinvMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.assetinv_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetinvMainBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.llAssetInvlist;
      LinearLayout llAssetInvlist = rootView.findViewById(id);
      if (llAssetInvlist == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      LinearLayout llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      LinearLayout rlLwomain = (LinearLayout) rootView;

      return new AssetinvMainBinding((LinearLayout) rootView, llAssetInvlist, llRecordView,
          rlLwomain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
