/*
 * Gives typed access to the views of the breadcrumbs_main layout so that callers need no id
 * lookups of their own. Either inflate variant loads the layout and passes the new root to bind.
 * bind can also be called directly on a view inflated elsewhere. It finds each required view by id
 * under that root, in a fixed order, and hands them all to the private constructor. Every field is
 * final and set once, so a binding never changes after creation. If any lookup comes back empty,
 * no binding is made and bind throws a NullPointerException that names the first missing id.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.TrackMapWrapperLayout;

/**
 * Fields are filled only through bind, so once an instance exists every public view reference is
 * non-null and points into the hierarchy returned by getRoot.
 */
public final class BreadcrumbsMainBinding implements ViewBinding {
  /**
   * bind fills this by casting the passed view to FrameLayout, so the layout's top element must be
   * a FrameLayout. It stays private and is reached through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Like the other public fields, these Buttons are found under the root, so they belong to the
   * same hierarchy and live as long as it does.
   */
  @NonNull
  public final Button bUsersActivityByDate;

  @NonNull
  public final Button bUsersActivityByUser;

  @NonNull
  public final Button bUsersNearAUser;

  @NonNull
  public final ImageButton ibMainBack;

  @NonNull
  public final ImageButton ibMainListShowHide;

  @NonNull
  public final ImageButton ibShowHide;

  @NonNull
  public final ImageView ivMap;

  @NonNull
  public final ImageView ivMap1;

  @NonNull
  public final ImageView ivMap2;

  @NonNull
  public final LinearLayout llButtonsBackView;

  @NonNull
  public final LinearLayout llListBackView;

  @NonNull
  public final LinearLayout llMainListBackView;

  @NonNull
  public final LinearLayout llSubListBackView;

  @NonNull
  public final LinearLayout llSubViewTitle;

  @NonNull
  public final LinearLayout llUserActivityByDate;

  @NonNull
  public final LinearLayout llUserActivityByUser;

  @NonNull
  public final LinearLayout llUserNearAUser;

  @NonNull
  public final LinearLayout llUsersActivityListView;

  @NonNull
  public final LinearLayout llViewTitle;

  /**
   * This is the one field whose name differs from its id: bind looks it up under
   * map_relative_layout. The view declared there must be a TrackMapWrapperLayout, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TrackMapWrapperLayout mapRelativeLayout;

  @NonNull
  public final RelativeLayout rlUserActivityByDate;

  @NonNull
  public final RelativeLayout rlUserActivityByUser;

  @NonNull
  public final RelativeLayout rlUserNearAUser;

  @NonNull
  public final RelativeLayout rlbottomview;

  @NonNull
  public final RelativeLayout rltopview;

  @NonNull
  public final ListView subListView;

  @NonNull
  public final TextView tvBreadCrumbs;

  @NonNull
  public final TextView tvSubViewTitle;

  @NonNull
  public final TextView tvUsersActivityByDate;

  @NonNull
  public final TextView tvUsersActivityByUser;

  @NonNull
  public final TextView tvUsersNearAUser;

  @NonNull
  public final ListView userActivityListView;

  /**
   * Private, so the only way in is bind, which has already checked every argument for null. It
   * stores the references and does no lookup of its own.
   */
  private BreadcrumbsMainBinding(@NonNull FrameLayout rootView,
      @NonNull Button bUsersActivityByDate, @NonNull Button bUsersActivityByUser,
      @NonNull Button bUsersNearAUser, @NonNull ImageButton ibMainBack,
      @NonNull ImageButton ibMainListShowHide, @NonNull ImageButton ibShowHide,
      @NonNull ImageView ivMap, @NonNull ImageView ivMap1, @NonNull ImageView ivMap2,
      @NonNull LinearLayout llButtonsBackView, @NonNull LinearLayout llListBackView,
      @NonNull LinearLayout llMainListBackView, @NonNull LinearLayout llSubListBackView,
      @NonNull LinearLayout llSubViewTitle, @NonNull LinearLayout llUserActivityByDate,
      @NonNull LinearLayout llUserActivityByUser, @NonNull LinearLayout llUserNearAUser,
      @NonNull LinearLayout llUsersActivityListView, @NonNull LinearLayout llViewTitle,
      @NonNull TrackMapWrapperLayout mapRelativeLayout,
      @NonNull RelativeLayout rlUserActivityByDate,
      @NonNull RelativeLayout rlUserActivityByUser, @NonNull RelativeLayout rlUserNearAUser,
      @NonNull RelativeLayout rlbottomview, @NonNull RelativeLayout rltopview,
      @NonNull ListView subListView, @NonNull TextView tvBreadCrumbs,
      @NonNull TextView tvSubViewTitle, @NonNull TextView tvUsersActivityByDate,
      @NonNull TextView tvUsersActivityByUser, @NonNull TextView tvUsersNearAUser,
      @NonNull ListView userActivityListView) {
    this.rootView = rootView;
    this.bUsersActivityByDate = bUsersActivityByDate;
    this.bUsersActivityByUser = bUsersActivityByUser;
    this.bUsersNearAUser = bUsersNearAUser;
    this.ibMainBack = ibMainBack;
    this.ibMainListShowHide = ibMainListShowHide;
    this.ibShowHide = ibShowHide;
    this.ivMap = ivMap;
    this.ivMap1 = ivMap1;
    this.ivMap2 = ivMap2;
    this.llButtonsBackView = llButtonsBackView;
    this.llListBackView = llListBackView;
    this.llMainListBackView = llMainListBackView;
    this.llSubListBackView = llSubListBackView;
    this.llSubViewTitle = llSubViewTitle;
    this.llUserActivityByDate = llUserActivityByDate;
    this.llUserActivityByUser = llUserActivityByUser;
    this.llUserNearAUser = llUserNearAUser;
    this.llUsersActivityListView = llUsersActivityListView;
    this.llViewTitle = llViewTitle;
    this.mapRelativeLayout = mapRelativeLayout;
    this.rlUserActivityByDate = rlUserActivityByDate;
    this.rlUserActivityByUser = rlUserActivityByUser;
    this.rlUserNearAUser = rlUserNearAUser;
    this.rlbottomview = rlbottomview;
    this.rltopview = rltopview;
    this.subListView = subListView;
    this.tvBreadCrumbs = tvBreadCrumbs;
    this.tvSubViewTitle = tvSubViewTitle;
    this.tvUsersActivityByDate = tvUsersActivityByDate;
    this.tvUsersActivityByUser = tvUsersActivityByUser;
    this.tvUsersNearAUser = tvUsersNearAUser;
    this.userActivityListView = userActivityListView;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers get the concrete root without a
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach. The root therefore gets no layout params from a container,
   * and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static BreadcrumbsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent is passed to LayoutInflater only so that the root's layout params suit it.
   * Attaching happens afterwards through addView, and only when attachToParent is true. That case
   * needs a non-null parent.
   */
  @NonNull
  public static BreadcrumbsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever the flag says. With true, LayoutInflater would return the
    // parent instead of the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.breadcrumbs_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. findViewById searches only under root, so the lookups are the
    // same whether or not root is already attached.
    return bind(root);
  }

  /**
   * Each lookup searches the subtree under rootView, and the first null stops the search, so the
   * order of the checks decides which id is reported. For example, if both ivMap1 and
   * tvBreadCrumbs are absent, id still holds R.id.ivMap1 when the block is left, and the exception
   * names ivMap1.
   */
  @NonNull
  public static BreadcrumbsMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A normal pass returns from inside this labelled block. So the code after the block runs only
    // on a break, with id already set.
    missingId: {
      // id is written before each lookup so that, on a break, it always holds the id of the view
      // that was just not found.
      id = R.id.bUsersActivityByDate;
      Button bUsersActivityByDate = rootView.findViewById(id);
      if (bUsersActivityByDate == null) {
        break missingId;
      }

      id = R.id.bUsersActivityByUser;
      Button bUsersActivityByUser = rootView.findViewById(id);
      if (bUsersActivityByUser == null) {
        break missingId;
      }

      id = R.id.bUsersNearAUser;
      Button bUsersNearAUser = rootView.findViewById(id);
      if (bUsersNearAUser == null) {
        break missingId;
      }

      id = R.id.ibMainBack;
      ImageButton ibMainBack = rootView.findViewById(id);
      if (ibMainBack == null) {
        break missingId;
      }

      id = R.id.ibMainListShowHide;
      ImageButton ibMainListShowHide = rootView.findViewById(id);
      if (ibMainListShowHide == null) {
        break missingId;
      }

      id = R.id.ibShowHide;
      ImageButton ibShowHide = rootView.findViewById(id);
      if (ibShowHide == null) {
        break missingId;
      }

      id = R.id.ivMap;
      ImageView ivMap = rootView.findViewById(id);
      if (ivMap == null) {
        break missingId;
      }

      id = R.id.ivMap1;
      ImageView ivMap1 = rootView.findViewById(id);
      if (ivMap1 == null) {
        break missingId;
      }

      id = R.id.ivMap2;
      ImageView ivMap2 = rootView.findViewById(id);
      if (ivMap2 == null) {
        break missingId;
      }

      id = R.id.llButtonsBackView;
      LinearLayout llButtonsBackView = rootView.findViewById(id);
      if (llButtonsBackView == null) {
        break missingId;
      }

      id = R.id.llListBackView;
      LinearLayout llListBackView = rootView.findViewById(id);
      if (llListBackView == null) {
        break missingId;
      }

      id = R.id.llMainListBackView;
      LinearLayout llMainListBackView = rootView.findViewById(id);
      if (llMainListBackView == null) {
        break missingId;
      }

      id = R.id.llSubListBackView;
      LinearLayout llSubListBackView = rootView.findViewById(id);
      if (llSubListBackView == null) {
        break missingId;
      }

      id = R.id.llSubViewTitle;
      LinearLayout llSubViewTitle = rootView.findViewById(id);
      if (llSubViewTitle == null) {
        break missingId;
      }

      id = R.id.llUserActivityByDate;
      LinearLayout llUserActivityByDate = rootView.findViewById(id);
      if (llUserActivityByDate == null) {
        break missingId;
      }

      id = R.id.llUserActivityByUser;
      LinearLayout llUserActivityByUser = rootView.findViewById(id);
      if (llUserActivityByUser == null) {
        break missingId;
      }

      id = R.id.llUserNearAUser;
      LinearLayout llUserNearAUser = rootView.findViewById(id);
      if (llUserNearAUser == null) {
        break missingId;
      }

      id = R.id.llUsersActivityListView;
      LinearLayout llUsersActivityListView = rootView.findViewById(id);
      if (llUsersActivityListView == null) {
        break missingId;
      }

      id = R.id.llViewTitle;
      LinearLayout llViewTitle = rootView.findViewById(id);
      if (llViewTitle == null) {
        break missingId;
      }

      // The id here is map_relative_layout, while the field is mapRelativeLayout, so searching the
      // layout for the field name will not find this view.
      id = R.id.map_relative_layout;
      TrackMapWrapperLayout mapRelativeLayout = rootView.findViewById(id);
      if (mapRelativeLayout == null) {
        break missingId;
      }

      id = R.id.rlUserActivityByDate;
      RelativeLayout rlUserActivityByDate = rootView.findViewById(id);
      if (rlUserActivityByDate == null) {
        break missingId;
      }

      id = R.id.rlUserActivityByUser;
      RelativeLayout rlUserActivityByUser = rootView.findViewById(id);
      if (rlUserActivityByUser == null) {
        break missingId;
      }

      id = R.id.rlUserNearAUser;
      RelativeLayout rlUserNearAUser = rootView.findViewById(id);
      if (rlUserNearAUser == null) {
        break missingId;
      }

      id = R.id.rlbottomview;
      RelativeLayout rlbottomview = rootView.findViewById(id);
      if (rlbottomview == null) {
        break missingId;
      }

      id = R.id.rltopview;
      RelativeLayout rltopview = rootView.findViewById(id);
      if (rltopview == null) {
        break missingId;
      }

      id = R.id.subListView;
      ListView subListView = rootView.findViewById(id);
      if (subListView == null) {
        break missingId;
      }

      id = R.id.tvBreadCrumbs;
      TextView tvBreadCrumbs = rootView.findViewById(id);
      if (tvBreadCrumbs == null) {
        break missingId;
      }

      id = R.id.tvSubViewTitle;
      TextView tvSubViewTitle = rootView.findViewById(id);
      if (tvSubViewTitle == null) {
        break missingId;
      }

      id = R.id.tvUsersActivityByDate;
      TextView tvUsersActivityByDate = rootView.findViewById(id);
      if (tvUsersActivityByDate == null) {
        break missingId;
      }

      id = R.id.tvUsersActivityByUser;
      TextView tvUsersActivityByUser = rootView.findViewById(id);
      if (tvUsersActivityByUser == null) {
        break missingId;
      }

      id = R.id.tvUsersNearAUser;
      TextView tvUsersNearAUser = rootView.findViewById(id);
      if (tvUsersNearAUser == null) {
        break missingId;
      }

      id = R.id.userActivityListView;
      ListView userActivityListView = rootView.findViewById(id);
      if (userActivityListView == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast throws ClassCastException if the
      // layout's root is not a FrameLayout. Many arguments share a type, so their order must match
      // the constructor's parameters exactly; a swap would still compile.
      return new BreadcrumbsMainBinding((FrameLayout) rootView, bUsersActivityByDate,
          bUsersActivityByUser, bUsersNearAUser, ibMainBack, ibMainListShowHide, ibShowHide, ivMap,
          ivMap1, ivMap2, llButtonsBackView, llListBackView, llMainListBackView, llSubListBackView,
          llSubViewTitle, llUserActivityByDate, llUserActivityByUser, llUserNearAUser,
          llUsersActivityListView, llViewTitle, mapRelativeLayout, rlUserActivityByDate,
          rlUserActivityByUser, rlUserNearAUser, rlbottomview, rltopview, subListView, tvBreadCrumbs,
          tvSubViewTitle, tvUsersActivityByDate, tvUsersActivityByUser, tvUsersNearAUser,
          userActivityListView);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. A mismatch between the layout and
    // these fields surfaces here at bind time rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
