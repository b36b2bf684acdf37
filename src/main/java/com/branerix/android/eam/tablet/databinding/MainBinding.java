/*
 * Collects typed references to the views of the main layout, whose root is a RelativeLayout. Each
 * inflate method builds the layout and passes its root to bind. bind checks 26 child IDs in a
 * fixed order and hands them, plus the root, to the private constructor. The root is stored twice,
 * as the private rootView returned by getRoot and as the public rlLinearLayout field. A missing ID
 * makes bind throw before any object exists, so a MainBinding always has every field set.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class MainBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so bind requires the layout's root to be that class; getRoot returns
   * it with the same type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed android.widget.GridLayout, the platform class imported here, so the view under ID glMain
   * must be that class or a subclass.
   */
  @NonNull
  public final GridLayout glMain;

  @NonNull
  public final ImageButton ibAssetInvBtn;

  @NonNull
  public final ImageButton ibBreadcrumbsBtn;

  @NonNull
  public final ImageButton ibEquipListBtn;

  @NonNull
  public final ImageButton ibHoursWorkedBtn;

  @NonNull
  public final ImageButton ibSyncBtn;

  @NonNull
  public final ImageButton ibWOListBtn;

  @NonNull
  public final ImageButton ibWOReqBtn;

  @NonNull
  public final LinearLayout llAssetInvBtn;

  @NonNull
  public final LinearLayout llBreadcrumbsBtn;

  @NonNull
  public final LinearLayout llEquipListBtn;

  @NonNull
  public final LinearLayout llHoursWorkedBtn;

  @NonNull
  public final LinearLayout llSync;

  @NonNull
  public final LinearLayout llWOListBtn;

  @NonNull
  public final LinearLayout llWOReqListBtn;

  /**
   * The resource ID is main_backgroundImage; only the field name drops the underscore.
   */
  @NonNull
  public final ImageView mainBackgroundImage;

  @NonNull
  public final LinearLayout rlInnerLinearLayout;

  /**
   * Set from the root itself with no lookup, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rlLinearLayout;

  @NonNull
  public final RelativeLayout rlSync;

  @NonNull
  public final TextView tvAssetInvBtn;

  @NonNull
  public final TextView tvBreadcrumbsBtn;

  @NonNull
  public final TextView tvEquipListBtn;

  @NonNull
  public final TextView tvHoursWorkedBtn;

  @NonNull
  public final TextView tvSyncBtn;

  @NonNull
  public final TextView tvSyncCounter;

  @NonNull
  public final TextView tvWOListBtn;

  @NonNull
  public final TextView tvWOReqlistBtn;

  /**
   * Receives the views in alphabetical field order, which matches the order bind checks them,
   * except that rlLinearLayout comes from the root.
   */
  private MainBinding(@NonNull RelativeLayout rootView, @NonNull GridLayout glMain,
      @NonNull ImageButton ibAssetInvBtn, @NonNull ImageButton ibBreadcrumbsBtn,
      @NonNull ImageButton ibEquipListBtn, @NonNull ImageButton ibHoursWorkedBtn,
      @NonNull ImageButton ibSyncBtn, @NonNull ImageButton ibWOListBtn,
      @NonNull ImageButton ibWOReqBtn, @NonNull LinearLayout llAssetInvBtn,
      @NonNull LinearLayout llBreadcrumbsBtn, @NonNull LinearLayout llEquipListBtn,
      @NonNull LinearLayout llHoursWorkedBtn, @NonNull LinearLayout llSync,
      @NonNull LinearLayout llWOListBtn, @NonNull LinearLayout llWOReqListBtn,
      @NonNull ImageView mainBackgroundImage, @NonNull LinearLayout rlInnerLinearLayout,
      @NonNull RelativeLayout rlLinearLayout, @NonNull RelativeLayout rlSync,
      @NonNull TextView tvAssetInvBtn, @NonNull TextView tvBreadcrumbsBtn,
      @NonNull TextView tvEquipListBtn, @NonNull TextView tvHoursWorkedBtn,
      @NonNull TextView tvSyncBtn, @NonNull TextView tvSyncCounter, @NonNull TextView tvWOListBtn,
      @NonNull TextView tvWOReqlistBtn) {
    this.rootView = rootView;
    this.glMain = glMain;
    this.ibAssetInvBtn = ibAssetInvBtn;
    this.ibBreadcrumbsBtn = ibBreadcrumbsBtn;
    this.ibEquipListBtn = ibEquipListBtn;
    this.ibHoursWorkedBtn = ibHoursWorkedBtn;
    this.ibSyncBtn = ibSyncBtn;
    this.ibWOListBtn = ibWOListBtn;
    this.ibWOReqBtn = ibWOReqBtn;
    this.llAssetInvBtn = llAssetInvBtn;
    this.llBreadcrumbsBtn = llBreadcrumbsBtn;
    this.llEquipListBtn = llEquipListBtn;
    this.llHoursWorkedBtn = llHoursWorkedBtn;
    this.llSync = llSync;
    this.llWOListBtn = llWOListBtn;
    this.llWOReqListBtn = llWOReqListBtn;
    this.mainBackgroundImage = mainBackgroundImage;
    this.rlInnerLinearLayout = rlInnerLinearLayout;
    this.rlLinearLayout = rlLinearLayout;
    this.rlSync = rlSync;
    this.tvAssetInvBtn = tvAssetInvBtn;
    this.tvBreadcrumbsBtn = tvBreadcrumbsBtn;
    this.tvEquipListBtn = tvEquipListBtn;
    this.tvHoursWorkedBtn = tvHoursWorkedBtn;
    this.tvSyncBtn = tvSyncBtn;
    this.tvSyncCounter = tvSyncCounter;
    this.tvWOListBtn = tvWOListBtn;
    this.tvWOReqlistBtn = tvWOReqlistBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false makes the inflater return the layout root while still using
    // the parent's layout parameters. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.main, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout containing every listed ID. A view of the wrong class under
   * a matching ID throws ClassCastException, not the missing-view exception.
   */
  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched, and control leaves this block only by break or
    // return. After a break, id therefore names the first absent view in check order, and views
    // after it are never searched.
    missingId: {
      // The check order matches the constructor's argument order. Example: if glMain is present
      // but ibAssetInvBtn is not, the second check breaks and the message names ibAssetInvBtn.
      id = R.id.glMain;
      GridLayout glMain = (GridLayout) rootView.findViewById(id);
      if (glMain == null) {
        break missingId;
      }

      id = R.id.ibAssetInvBtn;
      ImageButton ibAssetInvBtn = (ImageButton) rootView.findViewById(id);
      if (ibAssetInvBtn == null) {
        break missingId;
      }

      id = R.id.ibBreadcrumbsBtn;
      ImageButton ibBreadcrumbsBtn = (ImageButton) rootView.findViewById(id);
      if (ibBreadcrumbsBtn == null) {
        break missingId;
      }

      id = R.id.ibEquipListBtn;
      ImageButton ibEquipListBtn = (ImageButton) rootView.findViewById(id);
      if (ibEquipListBtn == null) {
        break missingId;
      }

      id = R.id.ibHoursWorkedBtn;
      ImageButton ibHoursWorkedBtn = (ImageButton) rootView.findViewById(id);
      if (ibHoursWorkedBtn == null) {
        break missingId;
      }

      id = R.id.ibSyncBtn;
      ImageButton ibSyncBtn = (ImageButton) rootView.findViewById(id);
      if (ibSyncBtn == null) {
        break missingId;
      }

      id = R.id.ibWOListBtn;
      ImageButton ibWOListBtn = (ImageButton) rootView.findViewById(id);
      if (ibWOListBtn == null) {
        break missingId;
      }

      id = R.id.ibWOReqBtn;
      ImageButton ibWOReqBtn = (ImageButton) rootView.findViewById(id);
      if (ibWOReqBtn == null) {
        break missingId;
      }

      id = R.id.llAssetInvBtn;
      LinearLayout llAssetInvBtn = (LinearLayout) rootView.findViewById(id);
      if (llAssetInvBtn == null) {
        break missingId;
      }

      id = R.id.llBreadcrumbsBtn;
      LinearLayout llBreadcrumbsBtn = (LinearLayout) rootView.findViewById(id);
      if (llBreadcrumbsBtn == null) {
        break missingId;
      }

      id = R.id.llEquipListBtn;
      LinearLayout llEquipListBtn = (LinearLayout) rootView.findViewById(id);
      if (llEquipListBtn == null) {
        break missingId;
      }

      id = R.id.llHoursWorkedBtn;
      LinearLayout llHoursWorkedBtn = (LinearLayout) rootView.findViewById(id);
      if (llHoursWorkedBtn == null) {
        break missingId;
      }

      id = R.id.llSync;
      LinearLayout llSync = (LinearLayout) rootView.findViewById(id);
      if (llSync == null) {
        break missingId;
      }

      id = R.id.llWOListBtn;
      LinearLayout llWOListBtn = (LinearLayout) rootView.findViewById(id);
      if (llWOListBtn == null) {
        break missingId;
      }

      id = R.id.llWOReqListBtn;
      LinearLayout llWOReqListBtn = (LinearLayout) rootView.findViewById(id);
      if (llWOReqListBtn == null) {
        break missingId;
      }

      id = R.id.main_backgroundImage;
      ImageView mainBackgroundImage = (ImageView) rootView.findViewById(id);
      if (mainBackgroundImage == null) {
        break missingId;
      }

      id = R.id.rlInnerLinearLayout;
      LinearLayout rlInnerLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (rlInnerLinearLayout == null) {
        break missingId;
      }

      // The root needs no lookup; this cast sets no id, and a non-RelativeLayout root fails here
      // before rlSync is checked.
      RelativeLayout rlLinearLayout = (RelativeLayout) rootView;

      id = R.id.rlSync;
      RelativeLayout rlSync = (RelativeLayout) rootView.findViewById(id);
      if (rlSync == null) {
        break missingId;
      }

      id = R.id.tvAssetInvBtn;
      TextView tvAssetInvBtn = (TextView) rootView.findViewById(id);
      if (tvAssetInvBtn == null) {
        break missingId;
      }

      id = R.id.tvBreadcrumbsBtn;
      TextView tvBreadcrumbsBtn = (TextView) rootView.findViewById(id);
      if (tvBreadcrumbsBtn == null) {
        break missingId;
      }

      id = R.id.tvEquipListBtn;
      TextView tvEquipListBtn = (TextView) rootView.findViewById(id);
      if (tvEquipListBtn == null) {
        break missingId;
      }

      id = R.id.tvHoursWorkedBtn;
      TextView tvHoursWorkedBtn = (TextView) rootView.findViewById(id);
      if (tvHoursWorkedBtn == null) {
        break missingId;
      }

      id = R.id.tvSyncBtn;
      TextView tvSyncBtn = (TextView) rootView.findViewById(id);
      if (tvSyncBtn == null) {
        break missingId;
      }

      id = R.id.tvSyncCounter;
      TextView tvSyncCounter = (TextView) rootView.findViewById(id);
      if (tvSyncCounter == null) {
        break missingId;
      }

      id = R.id.tvWOListBtn;
      TextView tvWOListBtn = (TextView) rootView.findViewById(id);
      if (tvWOListBtn == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every field is known to be non-null.
      id = R.id.tvWOReqlistBtn;
      TextView tvWOReqlistBtn = (TextView) rootView.findViewById(id);
      if (tvWOReqlistBtn == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so rootView and rlLinearLayout end up
      // as the same object.
      return new MainBinding((RelativeLayout) rootView, glMain, ibAssetInvBtn, ibBreadcrumbsBtn,
          ibEquipListBtn, ibHoursWorkedBtn, ibSyncBtn, ibWOListBtn, ibWOReqBtn, llAssetInvBtn,
          llBreadcrumbsBtn, llEquipListBtn, llHoursWorkedBtn, llSync, llWOListBtn, llWOReqListBtn,
          mainBackgroundImage, rlInnerLinearLayout, rlLinearLayout, rlSync, tvAssetInvBtn,
          tvBreadcrumbsBtn, tvEquipListBtn, tvHoursWorkedBtn, tvSyncBtn, tvSyncCounter, tvWOListBtn,
          tvWOReqlistBtn);
    }
    // The name comes from the id left by the break, in package:type/entry form, for example
    // "Missing required view with ID: <package>:id/tvSyncCounter".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
