/*
 * Gives typed, final references to the views of the change_background_image layout, whose root is
 * a LinearLayout. Either inflate variant loads the layout and passes the new root to bind. bind
 * looks up a close button, two ImageViews, a RelativeLayout and several TextViews by id in a fixed
 * order, and hands them with the root to the private constructor. The first lookup that returns
 * null ends the search, and bind throws a NullPointerException naming that id, so no binding is
 * ever made with a null field.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ChangeBackgroundImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivCenterSel;

  @NonNull
  public final ImageView ivFillSel;

  /**
   * Typed as RelativeLayout. The view the layout declares under the id llPageTitle2 must be one,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout llPageTitle2;

  /**
   * Holds the same object as the root. bind fills it from rootView by a cast, not by a lookup.
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvFill;

  @NonNull
  public final TextView tvImageAlignment;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null. It
   * only stores the arguments.
   */
  private ChangeBackgroundImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibClose, @NonNull ImageView ivCenterSel, @NonNull ImageView ivFillSel,
      @NonNull RelativeLayout llPageTitle2, @NonNull LinearLayout rlLinearLayout,
      @NonNull TextView tvCenter, @NonNull TextView tvChange, @NonNull TextView tvFill,
      @NonNull TextView tvImageAlignment, @NonNull TextView tvReset, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.ivCenterSel = ivCenterSel;
    this.ivFillSel = ivFillSel;
    this.llPageTitle2 = llPageTitle2;
    this.rlLinearLayout = rlLinearLayout;
    this.tvCenter = tvCenter;
    this.tvChange = tvChange;
    this.tvFill = tvFill;
    this.tvImageAlignment = tvImageAlignment;
    this.tvReset = tvReset;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeBackgroundImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the new root, not the parent.
    // Attaching is done below, and only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.change_background_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run ibClose, ivCenterSel, ivFillSel, llPageTitle2, then the TextViews from tvCenter
   * to tvTitle. If tvChange and tvTitle are both absent, tvChange is checked first, so the
   * exception names tvChange.
   */
  @NonNull
  public static ChangeBackgroundImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ivCenterSel;
      ImageView ivCenterSel = rootView.findViewById(id);
      if (ivCenterSel == null) {
        break missingId;
      }

      id = R.id.ivFillSel;
      ImageView ivFillSel = rootView.findViewById(id);
      if (ivFillSel == null) {
        break missingId;
      }

      id = R.id.llPageTitle2;
      RelativeLayout llPageTitle2 = rootView.findViewById(id);
      if (llPageTitle2 == null) {
        break missingId;
      }

      // The root itself is used with no null check, so it is never the reported id. A
      // non-LinearLayout root throws ClassCastException here, after the first four lookups have
      // succeeded.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.tvCenter;
      TextView tvCenter = rootView.findViewById(id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tvChange;
      TextView tvChange = rootView.findViewById(id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvFill;
      TextView tvFill = rootView.findViewById(id);
      if (tvFill == null) {
        break missingId;
      }

      id = R.id.tvImageAlignment;
      TextView tvImageAlignment = rootView.findViewById(id);
      if (tvImageAlignment == null) {
        break missingId;
      }

      id = R.id.tvReset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. Several arguments share the TextView type, so
      // their order must match the constructor's parameters exactly; a swap would still compile.
      return new ChangeBackgroundImageBinding((LinearLayout) rootView, ibClose, ivCenterSel,
          ivFillSel, llPageTitle2, rlLinearLayout, tvCenter, tvChange, tvFill, tvImageAlignment,
          tvReset, tvTitle);
    }
    // Reached only by a break, with id naming the view not found. getResourceName turns it into
    // the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
