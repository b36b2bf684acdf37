/*
 * Binds one row layout with three text views for a user id, a document size and its description.
 * inflate builds the row from R.layout.documentstoragelist, then bind looks up the three texts and
 * wraps them together with the LinearLayout root.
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

public final class DocumentstoragelistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvWODocSize;

  @NonNull
  public final TextView tvWODocSizeDesc;

  private DocumentstoragelistBinding(@NonNull LinearLayout rootView, @NonNull TextView tvUserId,
      @NonNull TextView tvWODocSize, @NonNull TextView tvWODocSizeDesc) {
    this.rootView = rootView;
    this.tvUserId = tvUserId;
    this.tvWODocSize = tvWODocSize;
    this.tvWODocSizeDesc = tvWODocSizeDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentstoragelistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds the root without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentstoragelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.documentstoragelist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on every inflate, so each call pays for three findViewById searches through the
    // row.
    return bind(root);
  }

  @NonNull
  public static DocumentstoragelistBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The three lookups run in declaration order; the first null leaves id pointing at that view
      // for the error message.
      id = R.id.tvUserId;
      TextView tvUserId = rootView.findViewById(id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvWODocSize;
      TextView tvWODocSize = rootView.findViewById(id);
      if (tvWODocSize == null) {
        break missingId;
      }

      id = R.id.tvWODocSizeDesc;
      TextView tvWODocSizeDesc = rootView.findViewById(id);
      if (tvWODocSizeDesc == null) {
        break missingId;
      }

      return new DocumentstoragelistBinding((LinearLayout) rootView, tvUserId, tvWODocSize,
          tvWODocSizeDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
