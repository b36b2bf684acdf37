/*
 * Binds the views of the asset inventory row layout to typed fields, so callers reach each
 * checkbox, text view and container without doing their own lookups. A caller either inflates the
 * layout through one of the two inflate methods or passes an already inflated view to bind. Both
 * paths end in bind, which looks up every required id in a fixed order and calls the private
 * constructor only when all of them are present. An instance holds nothing beyond final view
 * references, and the root is stored both as rootView and as llWOlistRow, so both names refer to
 * the same LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class AssetinvRvRowMobileBinding implements ViewBinding {
  /**
   * Root of the inflated row, returned by getRoot; bind stores this same object in llWOlistRow
   * too.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field below is non-null once an instance exists, because bind throws instead
   * of constructing when any lookup returns null.
   */
  @NonNull
  public final CheckBox chkDiffLoc;

  @NonNull
  public final CheckBox chkFound;

  @NonNull
  public final CheckBox chkNotFound;

  @NonNull
  public final LinearLayout llWOlistRow;

  @NonNull
  public final LinearLayout lllocholder;

  @NonNull
  public final TextView tvErrMsgDesc;

  @NonNull
  public final TextView tvErrMsglabel;

  @NonNull
  public final TextView tvInv;

  @NonNull
  public final TextView tvInvDesc;

  @NonNull
  public final TextView tvInvVeriDtDesc;

  @NonNull
  public final TextView tvInvVeriDtlabel;

  @NonNull
  public final TextView tvObservLocDesc;

  @NonNull
  public final TextView tvObservLoclabel;

  @NonNull
  public final TextView tvResolutionDesc;

  @NonNull
  public final TextView tvResolutionlabel;

  @NonNull
  public final TextView tvStatusDesc;

  @NonNull
  public final TextView tvStatuslabel;

  @NonNull
  public final TextView tvSysLoclabel;

  @NonNull
  public final TextView tvSystemLocDesc;

  @NonNull
  public final TextView tvXCoordinateDesc;

  @NonNull
  public final TextView tvXCoordinatelabel;

  @NonNull
  public final TextView tvYCoordinateDesc;

  @NonNull
  public final TextView tvYCoordinatelabel;

  @NonNull
  public final TextView tvZCoordinateDesc;

  @NonNull
  public final TextView tvZCoordinatelabel;

  /**
   * Private, so bind is the only way to build an instance; it only stores references and does no
   * checks of its own, relying on bind to have verified each view.
   */
  private AssetinvRvRowMobileBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkDiffLoc,
      @NonNull CheckBox chkFound, @NonNull CheckBox chkNotFound, @NonNull LinearLayout llWOlistRow,
      @NonNull LinearLayout lllocholder, @NonNull TextView tvErrMsgDesc,
      @NonNull TextView tvErrMsglabel, @NonNull TextView tvInv, @NonNull TextView tvInvDesc,
      @NonNull TextView tvInvVeriDtDesc, @NonNull TextView tvInvVeriDtlabel,
      @NonNull TextView tvObservLocDesc, @NonNull TextView tvObservLoclabel,
      @NonNull TextView tvResolutionDesc, @NonNull TextView tvResolutionlabel,
      @NonNull TextView tvStatusDesc, @NonNull TextView tvStatuslabel,
      @NonNull TextView tvSysLoclabel, @NonNull TextView tvSystemLocDesc,
      @NonNull TextView tvXCoordinateDesc, @NonNull TextView tvXCoordinatelabel,
      @NonNull TextView tvYCoordinateDesc, @NonNull TextView tvYCoordinatelabel,
      @NonNull TextView tvZCoordinateDesc, @NonNull TextView tvZCoordinatelabel) {
    this.rootView = rootView;
    this.chkDiffLoc = chkDiffLoc;
    this.chkFound = chkFound;
    this.chkNotFound = chkNotFound;
    this.llWOlistRow = llWOlistRow;
    this.lllocholder = lllocholder;
    this.tvErrMsgDesc = tvErrMsgDesc;
    this.tvErrMsglabel = tvErrMsglabel;
    this.tvInv = tvInv;
    this.tvInvDesc = tvInvDesc;
    this.tvInvVeriDtDesc = tvInvVeriDtDesc;
    this.tvInvVeriDtlabel = tvInvVeriDtlabel;
    this.tvObservLocDesc = tvObservLocDesc;
    this.tvObservLoclabel = tvObservLoclabel;
    this.tvResolutionDesc = tvResolutionDesc;
    this.tvResolutionlabel = tvResolutionlabel;
    this.tvStatusDesc = tvStatusDesc;
    this.tvStatuslabel = tvStatuslabel;
    this.tvSysLoclabel = tvSysLoclabel;
    this.tvSystemLocDesc = tvSystemLocDesc;
    this.tvXCoordinateDesc = tvXCoordinateDesc;
    this.tvXCoordinatelabel = tvXCoordinatelabel;
    this.tvYCoordinateDesc = tvYCoordinateDesc;
    this.tvYCoordinatelabel = tvYCoordinatelabel;
    this.tvZCoordinateDesc = tvZCoordinateDesc;
    this.tvZCoordinatelabel = tvZCoordinatelabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attach; with a null parent the inflater has no
   * parent layout parameters to apply to the row root.
   */
  @NonNull
  public static AssetinvRvRowMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout parameters during inflation; passing
   * attachToParent as true requires a non-null parent, since addView is then called on it
   * directly.
   */
  @NonNull
  public static AssetinvRvRowMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false here so the inflater returns the layout's own root rather than the
    // parent, which is the view bind must receive; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.assetinv_rv_row_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the row layout's ids; the root itself must be a
   * LinearLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static AssetinvRvRowMobileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup jump past the constructor call to the error at the end,
    // with id still holding the identifier that failed, so the message names the first missing
    // view in this order; if chkFound and tvInv are both absent, the block stops at chkFound and
    // only that id is reported.
    missingId: {
      id = R.id.chkDiffLoc;
      // findViewById searches the whole tree below rootView and returns the first match, and its
      // result is cast to the declared type, so a view of another class under this id raises
      // ClassCastException rather than the missing-id error.
      CheckBox chkDiffLoc = rootView.findViewById(id);
      if (chkDiffLoc == null) {
        break missingId;
      }

      id = R.id.chkFound;
      CheckBox chkFound = rootView.findViewById(id);
      if (chkFound == null) {
        break missingId;
      }

      id = R.id.chkNotFound;
      CheckBox chkNotFound = rootView.findViewById(id);
      if (chkNotFound == null) {
        break missingId;
      }

      // No lookup here: the root itself is the row container, so casting rootView takes the place
      // of a search and cannot yield null.
      LinearLayout llWOlistRow = (LinearLayout) rootView;

      id = R.id.lllocholder;
      LinearLayout lllocholder = rootView.findViewById(id);
      if (lllocholder == null) {
        break missingId;
      }

      id = R.id.tvErrMsgDesc;
      TextView tvErrMsgDesc = rootView.findViewById(id);
      if (tvErrMsgDesc == null) {
        break missingId;
      }

      id = R.id.tvErrMsglabel;
      TextView tvErrMsglabel = rootView.findViewById(id);
      if (tvErrMsglabel == null) {
        break missingId;
      }

      id = R.id.tvInv;
      TextView tvInv = rootView.findViewById(id);
      if (tvInv == null) {
        break missingId;
      }

      id = R.id.tvInvDesc;
      TextView tvInvDesc = rootView.findViewById(id);
      if (tvInvDesc == null) {
        break missingId;
      }

      id = R.id.tvInvVeriDtDesc;
      TextView tvInvVeriDtDesc = rootView.findViewById(id);
      if (tvInvVeriDtDesc == null) {
        break missingId;
      }

      id = R.id.tvInvVeriDtlabel;
      TextView tvInvVeriDtlabel = rootView.findViewById(id);
      if (tvInvVeriDtlabel == null) {
        break missingId;
      }

      id = R.id.tvObservLocDesc;
      TextView tvObservLocDesc = rootView.findViewById(id);
      if (tvObservLocDesc == null) {
        break missingId;
      }

      id = R.id.tvObservLoclabel;
      TextView tvObservLoclabel = rootView.findViewById(id);
      if (tvObservLoclabel == null) {
        break missingId;
      }

      id = R.id.tvResolutionDesc;
      TextView tvResolutionDesc = rootView.findViewById(id);
      if (tvResolutionDesc == null) {
        break missingId;
      }

      id = R.id.tvResolutionlabel;
      TextView tvResolutionlabel = rootView.findViewById(id);
      if (tvResolutionlabel == null) {
        break missingId;
      }

      id = R.id.tvStatusDesc;
      TextView tvStatusDesc = rootView.findViewById(id);
      if (tvStatusDesc == null) {
        break missingId;
      }

      id = R.id.tvStatuslabel;
      TextView tvStatuslabel = rootView.findViewById(id);
      if (tvStatuslabel == null) {
        break missingId;
      }

      id = R.id.tvSysLoclabel;
      TextView tvSysLoclabel = rootView.findViewById(id);
      if (tvSysLoclabel == null) {
        break missingId;
      }

      id = R.id.tvSystemLocDesc;
      TextView tvSystemLocDesc = rootView.findViewById(id);
      if (tvSystemLocDesc == null) {
        break missingId;
      }

      id = R.id.tvXCoordinateDesc;
      TextView tvXCoordinateDesc = rootView.findViewById(id);
      if (tvXCoordinateDesc == null) {
        break missingId;
      }

      id = R.id.tvXCoordinatelabel;
      TextView tvXCoordinatelabel = rootView.findViewById(id);
      if (tvXCoordinatelabel == null) {
        break missingId;
      }

      id = R.id.tvYCoordinateDesc;
      TextView tvYCoordinateDesc = rootView.findViewById(id);
      if (tvYCoordinateDesc == null) {
        break missingId;
      }

      id = R.id.tvYCoordinatelabel;
      TextView tvYCoordinatelabel = rootView.findViewById(id);
      if (tvYCoordinatelabel == null) {
        break missingId;
      }

      id = R.id.tvZCoordinateDesc;
      TextView tvZCoordinateDesc = rootView.findViewById(id);
      if (tvZCoordinateDesc == null) {
        break missingId;
      }

      id = R.id.tvZCoordinatelabel;
      TextView tvZCoordinatelabel = rootView.findViewById(id);
      if (tvZCoordinatelabel == null) {
        break missingId;
      }

      // Reached only after all 24 lookups have returned views, so every argument passed here is
      // non-null.
      return new AssetinvRvRowMobileBinding((LinearLayout) rootView, chkDiffLoc, chkFound,
          chkNotFound, llWOlistRow, lllocholder, tvErrMsgDesc, tvErrMsglabel, tvInv, tvInvDesc,
          tvInvVeriDtDesc, tvInvVeriDtlabel, tvObservLocDesc, tvObservLoclabel, tvResolutionDesc,
          tvResolutionlabel, tvStatusDesc, tvStatuslabel, tvSysLoclabel, tvSystemLocDesc,
          tvXCoordinateDesc, tvXCoordinatelabel, tvYCoordinateDesc, tvYCoordinatelabel,
          tvZCoordinateDesc, tvZCoordinatelabel);
    }
    // getResourceName turns the failing id back into its full resource name (package, type and
    // entry), so the exception shows which view the layout lacks; it throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
