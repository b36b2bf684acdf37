/*
 * Binds the nearbyusers layout to typed fields: a close button, a title area, a
 * PullToRefreshListView, and a no-records area with its text. inflate creates the layout and
 * passes its root to bind. bind looks up the six children by ID in a fixed order and either builds
 * the instance or throws a NullPointerException naming the first ID not found. getRoot returns the
 * LinearLayout root.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class NearbyusersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle;

  /**
   * bind assigns the lookup result to this type, so a view of another class under this ID fails
   * with ClassCastException instead of the missing-ID path.
   */
  @NonNull
  public final PullToRefreshListView lvNearBuUserList;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private NearbyusersBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout llPageTitle, @NonNull PullToRefreshListView lvNearBuUserList,
      @NonNull RelativeLayout rlNoRecords, @NonNull TextView tvNoRecords,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.lvNearBuUserList = lvNearBuUserList;
    this.rlNoRecords = rlNoRecords;
    this.tvNoRecords = tvNoRecords;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyusersBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the layout is not attached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyusersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the inflater returns the layout root, not the
    // parent; the flag is honoured by the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nearbyusers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyusersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup updates id before searching, so the labelled break leaves id holding the ID that
    // was not found.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.lvNearBuUserList;
      PullToRefreshListView lvNearBuUserList = rootView.findViewById(id);
      if (lvNearBuUserList == null) {
        break missingId;
      }

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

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

      // rootView is cast to LinearLayout only here, after all six lookups succeeded.
      return new NearbyusersBinding((LinearLayout) rootView, ibClose, llPageTitle, lvNearBuUserList,
          rlNoRecords, tvNoRecords, tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
