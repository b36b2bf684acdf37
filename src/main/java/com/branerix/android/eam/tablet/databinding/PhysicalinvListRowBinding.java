/*
 * Binds the physicalinv_list_row layout to typed fields: a LinearLayout root and ten TextViews,
 * mostly label and description pairs for assignee, creation, status and store. inflate builds the
 * row view and passes it to bind. bind first takes the root itself as llWOlistRow. It then finds
 * the ten text views under it in a fixed order and stops at the first missing one. Nothing in the
 * resulting object changes after bind returns.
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

public final class PhysicalinvListRowBinding implements ViewBinding {
  /**
   * llWOlistRow refers to this same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWOlistRow;

  @NonNull
  public final TextView tvAssignedToDesc;

  @NonNull
  public final TextView tvAssignedToLabel;

  @NonNull
  public final TextView tvCreatedDesc;

  @NonNull
  public final TextView tvCreatedLabel;

  @NonNull
  public final TextView tvInventoryDesc;

  @NonNull
  public final TextView tvPhysicalInventory;

  @NonNull
  public final TextView tvStatusDesc;

  @NonNull
  public final TextView tvStatusLabel;

  @NonNull
  public final TextView tvStoreDesc;

  @NonNull
  public final TextView tvStoreLabel;

  private PhysicalinvListRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llWOlistRow, @NonNull TextView tvAssignedToDesc,
      @NonNull TextView tvAssignedToLabel, @NonNull TextView tvCreatedDesc,
      @NonNull TextView tvCreatedLabel, @NonNull TextView tvInventoryDesc,
      @NonNull TextView tvPhysicalInventory, @NonNull TextView tvStatusDesc,
      @NonNull TextView tvStatusLabel, @NonNull TextView tvStoreDesc,
      @NonNull TextView tvStoreLabel) {
    this.rootView = rootView;
    this.llWOlistRow = llWOlistRow;
    this.tvAssignedToDesc = tvAssignedToDesc;
    this.tvAssignedToLabel = tvAssignedToLabel;
    this.tvCreatedDesc = tvCreatedDesc;
    this.tvCreatedLabel = tvCreatedLabel;
    this.tvInventoryDesc = tvInventoryDesc;
    this.tvPhysicalInventory = tvPhysicalInventory;
    this.tvStatusDesc = tvStatusDesc;
    this.tvStatusLabel = tvStatusLabel;
    this.tvStoreDesc = tvStoreDesc;
    this.tvStoreLabel = tvStoreLabel;
  }

  /**
   * Returns the row's root LinearLayout, the view to place in a list or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout attributes are not turned into layout parameters, so a row
   * inflated this way may not keep its declared size.
   */
  @NonNull
  public static PhysicalinvListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhysicalinvListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields the row root itself for bind.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.physicalinv_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicalinvListRowBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups follow field order, so when several ids are absent the message names the earliest.
    // For example, tvAssignedToDesc is reported ahead of tvStoreLabel.
    missingId: {
      // The root is cast, not searched. If the row layout's root is not a LinearLayout, this
      // throws ClassCastException instead of the missing-view error.
      LinearLayout llWOlistRow = (LinearLayout) rootView;

      id = R.id.tvAssignedToDesc;
      // findViewById searches the whole tree under the root, so each text view may sit at any
      // depth inside the row.
      TextView tvAssignedToDesc = rootView.findViewById(id);
      if (tvAssignedToDesc == null) {
        break missingId;
      }

      id = R.id.tvAssignedToLabel;
      TextView tvAssignedToLabel = rootView.findViewById(id);
      if (tvAssignedToLabel == null) {
        break missingId;
      }

      id = R.id.tvCreatedDesc;
      TextView tvCreatedDesc = rootView.findViewById(id);
      if (tvCreatedDesc == null) {
        break missingId;
      }

      id = R.id.tvCreatedLabel;
      TextView tvCreatedLabel = rootView.findViewById(id);
      if (tvCreatedLabel == null) {
        break missingId;
      }

      id = R.id.tvInventoryDesc;
      TextView tvInventoryDesc = rootView.findViewById(id);
      if (tvInventoryDesc == null) {
        break missingId;
      }

      id = R.id.tvPhysicalInventory;
      TextView tvPhysicalInventory = rootView.findViewById(id);
      if (tvPhysicalInventory == null) {
        break missingId;
      }

      id = R.id.tvStatusDesc;
      TextView tvStatusDesc = rootView.findViewById(id);
      if (tvStatusDesc == null) {
        break missingId;
      }

      id = R.id.tvStatusLabel;
      TextView tvStatusLabel = rootView.findViewById(id);
      if (tvStatusLabel == null) {
        break missingId;
      }

      id = R.id.tvStoreDesc;
      TextView tvStoreDesc = rootView.findViewById(id);
      if (tvStoreDesc == null) {
        break missingId;
      }

      id = R.id.tvStoreLabel;
      TextView tvStoreLabel = rootView.findViewById(id);
      if (tvStoreLabel == null) {
        break missingId;
      }

      return new PhysicalinvListRowBinding((LinearLayout) rootView, llWOlistRow, tvAssignedToDesc,
          tvAssignedToLabel, tvCreatedDesc, tvCreatedLabel, tvInventoryDesc, tvPhysicalInventory,
          tvStatusDesc, tvStatusLabel, tvStoreDesc, tvStoreLabel);
    }
    // Only reached through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
