/*
 * Holds typed references to the views of the ncf_gis_list_row layout, so callers can reach them
 * without doing their own lookups. Both inflate overloads create the layout and hand its root to
 * bind. bind looks up each required child by ID and throws a NullPointerException naming the first
 * ID that is absent; otherwise it builds an instance through the private constructor. getRoot
 * returns the root view that bind received, and every field is final and set once there.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class NcfGisListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNCFDetails;

  @NonNull
  public final TextView tvNcfDesc;

  @NonNull
  public final TextView tvNcfFromPoint;

  @NonNull
  public final TextView tvNcfNctType;

  @NonNull
  public final TextView tvNcfObject;

  @NonNull
  public final TextView tvNcfSeverity;

  @NonNull
  public final TextView tvNcfStatus;

  @NonNull
  public final TextView tvNcoCode;

  /**
   * Private, so instances come only from bind, which has already found every child it passes in.
   */
  private NcfGisListRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNCFDetails, @NonNull TextView tvNcfDesc,
      @NonNull TextView tvNcfFromPoint, @NonNull TextView tvNcfNctType,
      @NonNull TextView tvNcfObject, @NonNull TextView tvNcfSeverity,
      @NonNull TextView tvNcfStatus, @NonNull TextView tvNcoCode) {
    this.rootView = rootView;
    this.btnNCFDetails = btnNCFDetails;
    this.tvNcfDesc = tvNcfDesc;
    this.tvNcfFromPoint = tvNcfFromPoint;
    this.tvNcfNctType = tvNcfNctType;
    this.tvNcfObject = tvNcfObject;
    this.tvNcfSeverity = tvNcfSeverity;
    this.tvNcfStatus = tvNcfStatus;
    this.tvNcoCode = tvNcoCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NcfGisListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToParent false, the row is inflated detached and gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NcfGisListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters from it, while false stops the
    // inflater from attaching, so root stays the row itself; attaching is done below instead.
    View root = inflater.inflate(R.layout.ncf_gis_list_row, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NcfGisListRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its ID in id, so after a break id names the absent view; the
    // checks run in this order, so only the first missing one is reported.
    missingId: {
      id = R.id.btnNCFDetails;
      ImageButton btnNCFDetails = rootView.findViewById(id);
      if (btnNCFDetails == null) {
        break missingId;
      }

      id = R.id.tvNcfDesc;
      TextView tvNcfDesc = rootView.findViewById(id);
      if (tvNcfDesc == null) {
        break missingId;
      }

      id = R.id.tvNcfFromPoint;
      TextView tvNcfFromPoint = rootView.findViewById(id);
      if (tvNcfFromPoint == null) {
        break missingId;
      }

      id = R.id.tvNcfNctType;
      TextView tvNcfNctType = rootView.findViewById(id);
      if (tvNcfNctType == null) {
        break missingId;
      }

      id = R.id.tvNcfObject;
      TextView tvNcfObject = rootView.findViewById(id);
      if (tvNcfObject == null) {
        break missingId;
      }

      id = R.id.tvNcfSeverity;
      TextView tvNcfSeverity = rootView.findViewById(id);
      if (tvNcfSeverity == null) {
        break missingId;
      }

      id = R.id.tvNcfStatus;
      TextView tvNcfStatus = rootView.findViewById(id);
      if (tvNcfStatus == null) {
        break missingId;
      }

      id = R.id.tvNcoCode;
      TextView tvNcoCode = rootView.findViewById(id);
      if (tvNcoCode == null) {
        break missingId;
      }

      return new NcfGisListRowBinding((LinearLayout) rootView, btnNCFDetails, tvNcfDesc,
          tvNcfFromPoint, tvNcfNctType, tvNcfObject, tvNcfSeverity, tvNcfStatus, tvNcoCode);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
