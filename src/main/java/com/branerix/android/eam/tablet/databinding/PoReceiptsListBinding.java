/*
 * Binds the po_receipts_list layout: a TextView, a LinearLayout and a PullToRefreshListView under
 * a RelativeLayout root. bind looks up three of these by id and stops at the first one missing.
 * The fourth field, rlLPOReceipt, is the root itself, so rlLPOReceipt and getRoot() return the
 * same object.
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
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class PoReceiptsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView EmptyTextView;

  @NonNull
  public final LinearLayout llPOReceiptList;

  @NonNull
  public final PullToRefreshListView lvPOReceiptList;

  @NonNull
  public final RelativeLayout rlLPOReceipt;

  private PoReceiptsListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView EmptyTextView, @NonNull LinearLayout llPOReceiptList,
      @NonNull PullToRefreshListView lvPOReceiptList, @NonNull RelativeLayout rlLPOReceipt) {
    this.rootView = rootView;
    this.EmptyTextView = EmptyTextView;
    this.llPOReceiptList = llPOReceiptList;
    this.lvPOReceiptList = lvPOReceiptList;
    this.rlLPOReceipt = rlLPOReceipt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoReceiptsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoReceiptsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not parent, comes back for bind. The root is added to
    // parent only when attachToParent is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.po_receipts_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoReceiptsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.EmptyTextView;
      TextView EmptyTextView = rootView.findViewById(id);
      if (EmptyTextView == null) {
        break missingId;
      }

      id = R.id.llPOReceiptList;
      LinearLayout llPOReceiptList = rootView.findViewById(id);
      if (llPOReceiptList == null) {
        break missingId;
      }

      id = R.id.lvPOReceiptList;
      // The lookup is typed as the app's PullToRefreshListView. A view of another class under this
      // id throws ClassCastException at this assignment.
      PullToRefreshListView lvPOReceiptList = rootView.findViewById(id);
      if (lvPOReceiptList == null) {
        break missingId;
      }

      // No lookup is done here: the root view is used directly, so this field can never be missing
      // and needs no check. The cast still fails if the root is not a RelativeLayout.
      RelativeLayout rlLPOReceipt = (RelativeLayout) rootView;

      return new PoReceiptsListBinding((RelativeLayout) rootView, EmptyTextView, llPOReceiptList,
          lvPOReceiptList, rlLPOReceipt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
