/*
 * Inflates the phone checklist row layout, or wraps an already inflated copy, and holds typed
 * references to its views so callers need no lookups of their own. Both inflate methods end in
 * bind. bind looks up each required view by ID, casts the root to LinearLayout and passes the
 * results to the private constructor. A binding is built only when every looked-up view exists.
 * The first absent view makes bind throw a NullPointerException naming its resource. getRoot hands
 * back the root LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.CustomEditText;

/**
 * Holds one final reference per view of the row layout. Because the constructor is private,
 * instances come only from bind, so every field is non-null once a binding exists. The references
 * never change, so a binding stays tied to the one view tree it was built from.
 */
public final class EnhancedchecklistRowitemPhoneBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind stores the same object here and in
   * rlLinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is filled from the bind lookup of the ID with the same name. The
   * declared type matters: findViewById is generic, so if the layout's view with that ID is not of
   * this type, the assignment in bind throws ClassCastException before any binding is built.
   */
  @NonNull
  public final Button btnComments;

  @NonNull
  public final ImageButton btnFromImageButton;

  @NonNull
  public final ImageButton btnToImageButton;

  /**
   * CustomEditText fields such as this one must match a view of that class or a subclass in the
   * layout, for the same cast reason as above.
   */
  @NonNull
  public final CustomEditText etchNotes;

  @NonNull
  public final CustomEditText etfromGeoref;

  @NonNull
  public final CustomEditText etfrompoint;

  @NonNull
  public final CustomEditText etfromrefdesc;

  @NonNull
  public final CustomEditText ettoGeoref;

  @NonNull
  public final CustomEditText ettopoint;

  @NonNull
  public final CustomEditText ettorefdesc;

  /**
   * Declared as a plain Button, so the layout element with this ID must be a Button or a subclass.
   * An ImageButton would fail the cast in bind, since ImageButton does not extend Button.
   */
  @NonNull
  public final Button ibSingleSave;

  @NonNull
  public final ImageView icnAlert;

  @NonNull
  public final ImageView icnColor;

  @NonNull
  public final ImageView icnComments;

  /**
   * Unlike the other icn fields, which are ImageView, this one is an ImageButton. Since
   * ImageButton extends ImageView, declaring this as ImageView would still bind. Declaring the
   * others as ImageButton would need their layout views to be ImageButtons too.
   */
  @NonNull
  public final ImageButton icnMap;

  @NonNull
  public final ImageView icnRegulated;

  @NonNull
  public final LinearLayout llCommentsLayout;

  @NonNull
  public final LinearLayout llEquip;

  @NonNull
  public final LinearLayout llEquipDesc;

  @NonNull
  public final LinearLayout llFromGeoReflayout;

  @NonNull
  public final LinearLayout llFromPointlayout;

  @NonNull
  public final LinearLayout llFromRefDesclayout;

  @NonNull
  public final LinearLayout llLinearRefFromlayout;

  @NonNull
  public final LinearLayout llLinearReferencelayout;

  @NonNull
  public final LinearLayout llToGeoReflayout;

  @NonNull
  public final LinearLayout llToPointlayout;

  @NonNull
  public final LinearLayout llToRefDesclayout;

  @NonNull
  public final LinearLayout llchklistright;

  @NonNull
  public final LinearLayout llchklisttitle;

  @NonNull
  public final LinearLayout llchklisttitleleft;

  @NonNull
  public final LinearLayout llchklisttitleright;

  @NonNull
  public final LinearLayout llchklistup;

  @NonNull
  public final LinearLayout llnotesLayout;

  @NonNull
  public final LinearLayout llobjectcode;

  @NonNull
  public final LinearLayout llrecordLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by ID: bind casts the root view itself into this field, so it is the same object
   * as rootView and getRoot().
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  @NonNull
  public final TextView tvEquipmentCode;

  @NonNull
  public final TextView tvEquipmentDescription;

  @NonNull
  public final TextView tvFromGeoRefTitle;

  @NonNull
  public final TextView tvFromPointTitle;

  @NonNull
  public final TextView tvFromPointUOM;

  @NonNull
  public final TextView tvFromRefDescTitle;

  @NonNull
  public final TextView tvNoteTitle;

  @NonNull
  public final TextView tvToGeoRefTitle;

  @NonNull
  public final TextView tvToPointTitle;

  @NonNull
  public final TextView tvToPointUOM;

  @NonNull
  public final TextView tvToRefDescTitle;

  /**
   * Only bind calls this, with views already checked for null. It stores each one in the field of
   * the same name, with no further validation.
   */
  private EnhancedchecklistRowitemPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnComments, @NonNull ImageButton btnFromImageButton,
      @NonNull ImageButton btnToImageButton, @NonNull CustomEditText etchNotes,
      @NonNull CustomEditText etfromGeoref, @NonNull CustomEditText etfrompoint,
      @NonNull CustomEditText etfromrefdesc, @NonNull CustomEditText ettoGeoref,
      @NonNull CustomEditText ettopoint, @NonNull CustomEditText ettorefdesc,
      @NonNull Button ibSingleSave, @NonNull ImageView icnAlert, @NonNull ImageView icnColor,
      @NonNull ImageView icnComments, @NonNull ImageButton icnMap, @NonNull ImageView icnRegulated,
      @NonNull LinearLayout llCommentsLayout, @NonNull LinearLayout llEquip,
      @NonNull LinearLayout llEquipDesc, @NonNull LinearLayout llFromGeoReflayout,
      @NonNull LinearLayout llFromPointlayout, @NonNull LinearLayout llFromRefDesclayout,
      @NonNull LinearLayout llLinearRefFromlayout, @NonNull LinearLayout llLinearReferencelayout,
      @NonNull LinearLayout llToGeoReflayout, @NonNull LinearLayout llToPointlayout,
      @NonNull LinearLayout llToRefDesclayout, @NonNull LinearLayout llchklistright,
      @NonNull LinearLayout llchklisttitle, @NonNull LinearLayout llchklisttitleleft,
      @NonNull LinearLayout llchklisttitleright, @NonNull LinearLayout llchklistup,
      @NonNull LinearLayout llnotesLayout, @NonNull LinearLayout llobjectcode,
      @NonNull LinearLayout llrecordLayout, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rlLinearLayout, @NonNull TextView tvEquipmentCode,
      @NonNull TextView tvEquipmentDescription, @NonNull TextView tvFromGeoRefTitle,
      @NonNull TextView tvFromPointTitle, @NonNull TextView tvFromPointUOM,
      @NonNull TextView tvFromRefDescTitle, @NonNull TextView tvNoteTitle,
      @NonNull TextView tvToGeoRefTitle, @NonNull TextView tvToPointTitle,
      @NonNull TextView tvToPointUOM, @NonNull TextView tvToRefDescTitle) {
    this.rootView = rootView;
    this.btnComments = btnComments;
    this.btnFromImageButton = btnFromImageButton;
    this.btnToImageButton = btnToImageButton;
    this.etchNotes = etchNotes;
    this.etfromGeoref = etfromGeoref;
    this.etfrompoint = etfrompoint;
    this.etfromrefdesc = etfromrefdesc;
    this.ettoGeoref = ettoGeoref;
    this.ettopoint = ettopoint;
    this.ettorefdesc = ettorefdesc;
    this.ibSingleSave = ibSingleSave;
    this.icnAlert = icnAlert;
    this.icnColor = icnColor;
    this.icnComments = icnComments;
    this.icnMap = icnMap;
    this.icnRegulated = icnRegulated;
    this.llCommentsLayout = llCommentsLayout;
    this.llEquip = llEquip;
    this.llEquipDesc = llEquipDesc;
    this.llFromGeoReflayout = llFromGeoReflayout;
    this.llFromPointlayout = llFromPointlayout;
    this.llFromRefDesclayout = llFromRefDesclayout;
    this.llLinearRefFromlayout = llLinearRefFromlayout;
    this.llLinearReferencelayout = llLinearReferencelayout;
    this.llToGeoReflayout = llToGeoReflayout;
    this.llToPointlayout = llToPointlayout;
    this.llToRefDesclayout = llToRefDesclayout;
    this.llchklistright = llchklistright;
    this.llchklisttitle = llchklisttitle;
    this.llchklisttitleleft = llchklisttitleleft;
    this.llchklisttitleright = llchklisttitleright;
    this.llchklistup = llchklistup;
    this.llnotesLayout = llnotesLayout;
    this.llobjectcode = llobjectcode;
    this.llrecordLayout = llrecordLayout;
    this.progressBar = progressBar;
    this.rlLinearLayout = rlLinearLayout;
    this.tvEquipmentCode = tvEquipmentCode;
    this.tvEquipmentDescription = tvEquipmentDescription;
    this.tvFromGeoRefTitle = tvFromGeoRefTitle;
    this.tvFromPointTitle = tvFromPointTitle;
    this.tvFromPointUOM = tvFromPointUOM;
    this.tvFromRefDescTitle = tvFromRefDescTitle;
    this.tvNoteTitle = tvNoteTitle;
    this.tvToGeoRefTitle = tvToGeoRefTitle;
    this.tvToPointTitle = tvToPointTitle;
    this.tvToPointUOM = tvToPointUOM;
    this.tvToRefDescTitle = tvToRefDescTitle;
  }

  /**
   * Returns the root captured by bind. For a binding from inflate it is the newly inflated view,
   * attached to the parent only if attachToParent was true.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). The row is inflated with no parent, so the root
   * gets no layout params from a container and is left detached for the caller to add.
   */
  @NonNull
  public static EnhancedchecklistRowitemPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the row layout and binds it. Precondition: parent must be non-null whenever
   * attachToParent is true, since addView is then called on it.
   */
  @NonNull
  public static EnhancedchecklistRowitemPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it. The explicit addView below does the attaching, so the view is
    // never added twice.
    View root = inflater.inflate(R.layout.enhancedchecklist_rowitem_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so the same missing-view checks apply
    // to both inflate paths.
    return bind(root);
  }

  /**
   * Wraps an existing view tree whose root must be a LinearLayout. Example: if a layout lacks
   * tvNoteTitle, every lookup before it succeeds and id still holds R.id.tvNoteTitle when the
   * break happens. The NullPointerException message then names that resource, and the later views
   * from tvToGeoRefTitle on are never looked up.
   */
  @NonNull
  public static EnhancedchecklistRowitemPhoneBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // so its ID can be reported.
    int id;
    // Labeled block: the return inside it is the only success path. Any break skips to the error
    // code after the block, with id holding the ID that failed.
    missingId: {
      // id is assigned before each lookup so that, at a break, it names the view just searched for
      // rather than an earlier one.
      id = R.id.btnComments;
      // findViewById searches rootView and its descendants and returns the first match in
      // traversal order. An ID reused in nested parts of the layout resolves to whichever view
      // comes first in the tree.
      Button btnComments = rootView.findViewById(id);
      if (btnComments == null) {
        break missingId;
      }

      id = R.id.btnFromImageButton;
      ImageButton btnFromImageButton = rootView.findViewById(id);
      if (btnFromImageButton == null) {
        break missingId;
      }

      id = R.id.btnToImageButton;
      ImageButton btnToImageButton = rootView.findViewById(id);
      if (btnToImageButton == null) {
        break missingId;
      }

      id = R.id.etchNotes;
      CustomEditText etchNotes = rootView.findViewById(id);
      if (etchNotes == null) {
        break missingId;
      }

      id = R.id.etfromGeoref;
      CustomEditText etfromGeoref = rootView.findViewById(id);
      if (etfromGeoref == null) {
        break missingId;
      }

      id = R.id.etfrompoint;
      CustomEditText etfrompoint = rootView.findViewById(id);
      if (etfrompoint == null) {
        break missingId;
      }

      id = R.id.etfromrefdesc;
      CustomEditText etfromrefdesc = rootView.findViewById(id);
      if (etfromrefdesc == null) {
        break missingId;
      }

      id = R.id.ettoGeoref;
      CustomEditText ettoGeoref = rootView.findViewById(id);
      if (ettoGeoref == null) {
        break missingId;
      }

      id = R.id.ettopoint;
      CustomEditText ettopoint = rootView.findViewById(id);
      if (ettopoint == null) {
        break missingId;
      }

      id = R.id.ettorefdesc;
      CustomEditText ettorefdesc = rootView.findViewById(id);
      if (ettorefdesc == null) {
        break missingId;
      }

      id = R.id.ibSingleSave;
      Button ibSingleSave = rootView.findViewById(id);
      if (ibSingleSave == null) {
        break missingId;
      }

      id = R.id.icnAlert;
      ImageView icnAlert = rootView.findViewById(id);
      if (icnAlert == null) {
        break missingId;
      }

      id = R.id.icnColor;
      ImageView icnColor = rootView.findViewById(id);
      if (icnColor == null) {
        break missingId;
      }

      id = R.id.icnComments;
      ImageView icnComments = rootView.findViewById(id);
      if (icnComments == null) {
        break missingId;
      }

      id = R.id.icnMap;
      ImageButton icnMap = rootView.findViewById(id);
      if (icnMap == null) {
        break missingId;
      }

      id = R.id.icnRegulated;
      ImageView icnRegulated = rootView.findViewById(id);
      if (icnRegulated == null) {
        break missingId;
      }

      id = R.id.llCommentsLayout;
      LinearLayout llCommentsLayout = rootView.findViewById(id);
      if (llCommentsLayout == null) {
        break missingId;
      }

      id = R.id.llEquip;
      LinearLayout llEquip = rootView.findViewById(id);
      if (llEquip == null) {
        break missingId;
      }

      id = R.id.llEquipDesc;
      LinearLayout llEquipDesc = rootView.findViewById(id);
      if (llEquipDesc == null) {
        break missingId;
      }

      id = R.id.llFromGeoReflayout;
      LinearLayout llFromGeoReflayout = rootView.findViewById(id);
      if (llFromGeoReflayout == null) {
        break missingId;
      }

      id = R.id.llFromPointlayout;
      LinearLayout llFromPointlayout = rootView.findViewById(id);
      if (llFromPointlayout == null) {
        break missingId;
      }

      id = R.id.llFromRefDesclayout;
      LinearLayout llFromRefDesclayout = rootView.findViewById(id);
      if (llFromRefDesclayout == null) {
        break missingId;
      }

      id = R.id.llLinearRefFromlayout;
      LinearLayout llLinearRefFromlayout = rootView.findViewById(id);
      if (llLinearRefFromlayout == null) {
        break missingId;
      }

      id = R.id.llLinearReferencelayout;
      LinearLayout llLinearReferencelayout = rootView.findViewById(id);
      if (llLinearReferencelayout == null) {
        break missingId;
      }

      id = R.id.llToGeoReflayout;
      LinearLayout llToGeoReflayout = rootView.findViewById(id);
      if (llToGeoReflayout == null) {
        break missingId;
      }

      id = R.id.llToPointlayout;
      LinearLayout llToPointlayout = rootView.findViewById(id);
      if (llToPointlayout == null) {
        break missingId;
      }

      id = R.id.llToRefDesclayout;
      LinearLayout llToRefDesclayout = rootView.findViewById(id);
      if (llToRefDesclayout == null) {
        break missingId;
      }

      id = R.id.llchklistright;
      LinearLayout llchklistright = rootView.findViewById(id);
      if (llchklistright == null) {
        break missingId;
      }

      id = R.id.llchklisttitle;
      LinearLayout llchklisttitle = rootView.findViewById(id);
      if (llchklisttitle == null) {
        break missingId;
      }

      id = R.id.llchklisttitleleft;
      LinearLayout llchklisttitleleft = rootView.findViewById(id);
      if (llchklisttitleleft == null) {
        break missingId;
      }

      id = R.id.llchklisttitleright;
      LinearLayout llchklisttitleright = rootView.findViewById(id);
      if (llchklisttitleright == null) {
        break missingId;
      }

      id = R.id.llchklistup;
      LinearLayout llchklistup = rootView.findViewById(id);
      if (llchklistup == null) {
        break missingId;
      }

      id = R.id.llnotesLayout;
      LinearLayout llnotesLayout = rootView.findViewById(id);
      if (llnotesLayout == null) {
        break missingId;
      }

      id = R.id.llobjectcode;
      LinearLayout llobjectcode = rootView.findViewById(id);
      if (llobjectcode == null) {
        break missingId;
      }

      id = R.id.llrecordLayout;
      LinearLayout llrecordLayout = rootView.findViewById(id);
      if (llrecordLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself fills rlLinearLayout through a cast. A root that is not a LinearLayout
      // throws ClassCastException here, not the missing-view NullPointerException.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.tvEquipmentCode;
      TextView tvEquipmentCode = rootView.findViewById(id);
      if (tvEquipmentCode == null) {
        break missingId;
      }

      id = R.id.tvEquipmentDescription;
      TextView tvEquipmentDescription = rootView.findViewById(id);
      if (tvEquipmentDescription == null) {
        break missingId;
      }

      id = R.id.tvFromGeoRefTitle;
      TextView tvFromGeoRefTitle = rootView.findViewById(id);
      if (tvFromGeoRefTitle == null) {
        break missingId;
      }

      id = R.id.tvFromPointTitle;
      TextView tvFromPointTitle = rootView.findViewById(id);
      if (tvFromPointTitle == null) {
        break missingId;
      }

      id = R.id.tvFromPointUOM;
      TextView tvFromPointUOM = rootView.findViewById(id);
      if (tvFromPointUOM == null) {
        break missingId;
      }

      id = R.id.tvFromRefDescTitle;
      TextView tvFromRefDescTitle = rootView.findViewById(id);
      if (tvFromRefDescTitle == null) {
        break missingId;
      }

      id = R.id.tvNoteTitle;
      TextView tvNoteTitle = rootView.findViewById(id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      id = R.id.tvToGeoRefTitle;
      TextView tvToGeoRefTitle = rootView.findViewById(id);
      if (tvToGeoRefTitle == null) {
        break missingId;
      }

      id = R.id.tvToPointTitle;
      TextView tvToPointTitle = rootView.findViewById(id);
      if (tvToPointTitle == null) {
        break missingId;
      }

      id = R.id.tvToPointUOM;
      TextView tvToPointUOM = rootView.findViewById(id);
      if (tvToPointUOM == null) {
        break missingId;
      }

      id = R.id.tvToRefDescTitle;
      TextView tvToRefDescTitle = rootView.findViewById(id);
      if (tvToRefDescTitle == null) {
        break missingId;
      }

      // Reached only when no lookup returned null. The root is cast again for the constructor's
      // rootView argument and passed a second time as rlLinearLayout, so both fields point at the
      // same view.
      return new EnhancedchecklistRowitemPhoneBinding((LinearLayout) rootView, btnComments,
          btnFromImageButton, btnToImageButton, etchNotes, etfromGeoref, etfrompoint, etfromrefdesc,
          ettoGeoref, ettopoint, ettorefdesc, ibSingleSave, icnAlert, icnColor, icnComments, icnMap,
          icnRegulated, llCommentsLayout, llEquip, llEquipDesc, llFromGeoReflayout,
          llFromPointlayout, llFromRefDesclayout, llLinearRefFromlayout, llLinearReferencelayout,
          llToGeoReflayout, llToPointlayout, llToRefDesclayout, llchklistright, llchklisttitle,
          llchklisttitleleft, llchklisttitleright, llchklistup, llnotesLayout, llobjectcode,
          llrecordLayout, progressBar, rlLinearLayout, tvEquipmentCode, tvEquipmentDescription,
          tvFromGeoRefTitle, tvFromPointTitle, tvFromPointUOM, tvFromRefDescTitle, tvNoteTitle,
          tvToGeoRefTitle, tvToPointTitle, tvToPointUOM, tvToRefDescTitle);
    }
    // getResourceName turns the numeric ID into its full resource name (package, type and entry)
    // for the message. It runs only on failure, so successful binds never pay for it.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so callers never see a null field. The
    // message names only the first missing view, not every missing one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
