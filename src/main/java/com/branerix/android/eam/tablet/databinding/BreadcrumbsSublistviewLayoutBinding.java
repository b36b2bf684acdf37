/*
 * Gives typed, final references to the views of the breadcrumbs_sublistview_layout layout, whose
 * root is a LinearLayout. inflate loads the layout and passes its root to bind. bind looks up the
 * required children by id and builds the binding through the private constructor, or throws a
 * NullPointerException that names the first id it cannot find.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class BreadcrumbsSublistviewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds the same object as the root: bind takes it from rootView itself rather than by a lookup,
   * so this field and getRoot are interchangeable.
   */
  @NonNull
  public final LinearLayout llSubListViewLayout;

  @NonNull
  public final LinearLayout llbottomrow;

  @NonNull
  public final LinearLayout lltoprow;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvMinutesAtLocation;

  @NonNull
  public final TextView tvTime;

  private BreadcrumbsSublistviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llSubListViewLayout,
      @NonNull LinearLayout llbottomrow, @NonNull LinearLayout lltoprow,
      @NonNull TextView tvHeading, @NonNull TextView tvMinutesAtLocation,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llSubListViewLayout = llSubListViewLayout;
    this.llbottomrow = llbottomrow;
    this.lltoprow = lltoprow;
    this.tvHeading = tvHeading;
    this.tvMinutesAtLocation = tvMinutesAtLocation;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreadcrumbsSublistviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreadcrumbsSublistviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching is left to addView below,
    // which runs only when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.breadcrumbs_sublistview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order ivIcon, llbottomrow, lltoprow, tvHeading, tvMinutesAtLocation,
   * tvTime. If tvHeading and tvTime are both absent, the block ends at tvHeading and that id is
   * reported.
   */
  @NonNull
  public static BreadcrumbsSublistviewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The root itself is used here, with no lookup and no null check, so this view is never the
      // reported missing id. A root that is not a LinearLayout throws ClassCastException at this
      // point, after ivIcon has been found.
      LinearLayout llSubListViewLayout = (LinearLayout) rootView;

      id = R.id.llbottomrow;
      LinearLayout llbottomrow = rootView.findViewById(id);
      if (llbottomrow == null) {
        break missingId;
      }

      id = R.id.lltoprow;
      LinearLayout lltoprow = rootView.findViewById(id);
      if (lltoprow == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      TextView tvHeading = rootView.findViewById(id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvMinutesAtLocation;
      TextView tvMinutesAtLocation = rootView.findViewById(id);
      if (tvMinutesAtLocation == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new BreadcrumbsSublistviewLayoutBinding((LinearLayout) rootView, ivIcon,
          llSubListViewLayout, llbottomrow, lltoprow, tvHeading, tvMinutesAtLocation, tvTime);
    }
    // Reached only by a break. id still holds the view that was not found, and its resource name
    // goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
