/*
 * Gives typed access to the form for an asset found at a different location. The form has three
 * checkboxes, two edit fields, close and save buttons, several container layouts and text labels
 * under a linear-layout root. The inflate overloads inflate the layout and pass its root to bind.
 * bind looks up all twenty children by ID in field order and only builds the instance when every
 * one is found. If any is missing, it throws a NullPointerException naming the first ID that was
 * not found.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class AssetFoundDiffLocBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the inflated layout root, not one of the looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkUpdSysObsrvPhyLoc;

  @NonNull
  public final CheckBox chkcreatemovewo;

  @NonNull
  public final CheckBox chksaveobsrvphyloc;

  @NonNull
  public final EditText etAsset;

  @NonNull
  public final EditText etObservedLoc;

  /**
   * Declared as an ImageButton, while ibSave below is a plain Button. The layout's views must
   * match these types, because findViewById's result is assigned to them directly.
   */
  @NonNull
  public final ImageButton ibClose;

  /**
   * Typed as Button despite sharing the ib prefix with ibClose. Code that sets image content on it
   * has to account for that.
   */
  @NonNull
  public final Button ibSave;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llActionchk;

  @NonNull
  public final LinearLayout llAssetHolder1;

  @NonNull
  public final LinearLayout llAssetHolder2;

  @NonNull
  public final LinearLayout llObservedLoc;

  /**
   * llPageTitle and llToolBar are RelativeLayouts even though the other ll fields are
   * LinearLayouts. Go by these declared types when adding or changing children.
   */
  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final RelativeLayout llToolBar;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvAssetDescription;

  @NonNull
  public final TextView tvAssetIDlabel;

  @NonNull
  public final TextView tvAssetName;

  @NonNull
  public final TextView tvObservedLocation;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is non-null
   * before calling it.
   */
  private AssetFoundDiffLocBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkUpdSysObsrvPhyLoc, @NonNull CheckBox chkcreatemovewo,
      @NonNull CheckBox chksaveobsrvphyloc, @NonNull EditText etAsset,
      @NonNull EditText etObservedLoc, @NonNull ImageButton ibClose, @NonNull Button ibSave,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llActionchk,
      @NonNull LinearLayout llAssetHolder1, @NonNull LinearLayout llAssetHolder2,
      @NonNull LinearLayout llObservedLoc, @NonNull RelativeLayout llPageTitle,
      @NonNull RelativeLayout llToolBar, @NonNull TextView tvAction,
      @NonNull TextView tvAssetDescription, @NonNull TextView tvAssetIDlabel,
      @NonNull TextView tvAssetName, @NonNull TextView tvObservedLocation,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.chkUpdSysObsrvPhyLoc = chkUpdSysObsrvPhyLoc;
    this.chkcreatemovewo = chkcreatemovewo;
    this.chksaveobsrvphyloc = chksaveobsrvphyloc;
    this.etAsset = etAsset;
    this.etObservedLoc = etObservedLoc;
    this.ibClose = ibClose;
    this.ibSave = ibSave;
    this.llAction = llAction;
    this.llActionchk = llActionchk;
    this.llAssetHolder1 = llAssetHolder1;
    this.llAssetHolder2 = llAssetHolder2;
    this.llObservedLoc = llObservedLoc;
    this.llPageTitle = llPageTitle;
    this.llToolBar = llToolBar;
    this.tvAction = tvAction;
    this.tvAssetDescription = tvAssetDescription;
    this.tvAssetIDlabel = tvAssetIDlabel;
    this.tvAssetName = tvAssetName;
    this.tvObservedLocation = tvObservedLocation;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetFoundDiffLocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetFoundDiffLocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; the inflated root is what bind receives, and
    // it is attached afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.asset_found_diff_loc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetFoundDiffLocBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twenty lookups run one after another. Each sets id first and breaks out on the first
    // null, so later views are not searched for. For example, if every checkbox and etAsset exist
    // but etObservedLoc is absent, the loop stops at the fifth lookup and the error names
    // R.id.etObservedLoc.
    missingId: {
      // The first lookup; if the layout lacks this checkbox, none of the others are tried.
      id = R.id.chkUpdSysObsrvPhyLoc;
      CheckBox chkUpdSysObsrvPhyLoc = rootView.findViewById(id);
      if (chkUpdSysObsrvPhyLoc == null) {
        break missingId;
      }

      id = R.id.chkcreatemovewo;
      CheckBox chkcreatemovewo = rootView.findViewById(id);
      if (chkcreatemovewo == null) {
        break missingId;
      }

      id = R.id.chksaveobsrvphyloc;
      CheckBox chksaveobsrvphyloc = rootView.findViewById(id);
      if (chksaveobsrvphyloc == null) {
        break missingId;
      }

      id = R.id.etAsset;
      EditText etAsset = rootView.findViewById(id);
      if (etAsset == null) {
        break missingId;
      }

      id = R.id.etObservedLoc;
      EditText etObservedLoc = rootView.findViewById(id);
      if (etObservedLoc == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibSave;
      // The view under this ID has to be a Button or a subclass, otherwise assigning the lookup
      // result fails.
      Button ibSave = rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.llAction;
      LinearLayout llAction = rootView.findViewById(id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.llActionchk;
      LinearLayout llActionchk = rootView.findViewById(id);
      if (llActionchk == null) {
        break missingId;
      }

      id = R.id.llAssetHolder1;
      LinearLayout llAssetHolder1 = rootView.findViewById(id);
      if (llAssetHolder1 == null) {
        break missingId;
      }

      id = R.id.llAssetHolder2;
      LinearLayout llAssetHolder2 = rootView.findViewById(id);
      if (llAssetHolder2 == null) {
        break missingId;
      }

      id = R.id.llObservedLoc;
      LinearLayout llObservedLoc = rootView.findViewById(id);
      if (llObservedLoc == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      // The view under this ID has to be a RelativeLayout, matching the field type.
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llToolBar;
      RelativeLayout llToolBar = rootView.findViewById(id);
      if (llToolBar == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvAssetDescription;
      TextView tvAssetDescription = rootView.findViewById(id);
      if (tvAssetDescription == null) {
        break missingId;
      }

      id = R.id.tvAssetIDlabel;
      TextView tvAssetIDlabel = rootView.findViewById(id);
      if (tvAssetIDlabel == null) {
        break missingId;
      }

      id = R.id.tvAssetName;
      TextView tvAssetName = rootView.findViewById(id);
      if (tvAssetName == null) {
        break missingId;
      }

      id = R.id.tvObservedLocation;
      TextView tvObservedLocation = rootView.findViewById(id);
      if (tvObservedLocation == null) {
        break missingId;
      }

      // The last lookup. Passing it means every required child is present and the constructor can
      // be called.
      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // The root itself has to be a LinearLayout for this cast. The argument order must match the
      // constructor's parameter order exactly, because several parameters share a type.
      return new AssetFoundDiffLocBinding((LinearLayout) rootView, chkUpdSysObsrvPhyLoc,
          chkcreatemovewo, chksaveobsrvphyloc, etAsset, etObservedLoc, ibClose, ibSave, llAction,
          llActionchk, llAssetHolder1, llAssetHolder2, llObservedLoc, llPageTitle, llToolBar,
          tvAction, tvAssetDescription, tvAssetIDlabel, tvAssetName, tvObservedLocation,
          tvPageTitle);
    }
    // Reached only by a break, with id holding the missing view's ID. getResourceName gives its
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
