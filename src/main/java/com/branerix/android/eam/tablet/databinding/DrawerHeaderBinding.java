/*
 * Holds typed references to the four child views of the drawer_header layout under a LinearLayout
 * root. Callers either inflate the layout or pass an existing view to bind, which looks up each
 * child by id and throws a NullPointerException naming the first one it cannot find. The drawer
 * bindings in this package call bind on their left_drawer_top view, so that view must satisfy
 * these lookups.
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

public final class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibUserImage;

  @NonNull
  public final ImageButton ivVersionMismatch;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserTitle;

  private DrawerHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibUserImage,
      @NonNull ImageButton ivVersionMismatch, @NonNull TextView tvUserName,
      @NonNull TextView tvUserTitle) {
    this.rootView = rootView;
    this.ibUserImage = ibUserImage;
    this.ivVersionMismatch = ivVersionMismatch;
    this.tvUserName = tvUserName;
    this.tvUserTitle = tvUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and attached below only on request. A null parent with
    // attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.ibUserImage;
      // The four ids are tried in order: ibUserImage, ivVersionMismatch, tvUserName, tvUserTitle.
      // The first absent one is the one reported.
      ImageButton ibUserImage = rootView.findViewById(id);
      if (ibUserImage == null) {
        break missingId;
      }

      id = R.id.ivVersionMismatch;
      ImageButton ivVersionMismatch = rootView.findViewById(id);
      if (ivVersionMismatch == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvUserTitle;
      TextView tvUserTitle = rootView.findViewById(id);
      if (tvUserTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all four children are found. A root of another
      // type then throws ClassCastException, which also propagates out of a drawer binding's bind.
      return new DrawerHeaderBinding((LinearLayout) rootView, ibUserImage, ivVersionMismatch,
          tvUserName, tvUserTitle);
    }
    // Example: a missing tvUserTitle leaves id at R.id.tvUserTitle, so the message ends in
    // id/tvUserTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
