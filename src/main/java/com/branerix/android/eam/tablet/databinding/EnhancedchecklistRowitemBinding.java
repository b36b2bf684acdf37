/*
 * Holds typed references to the views of one row built from R.layout.enhancedchecklist_rowitem, so
 * callers reach them without repeated id lookups. The two inflate methods inflate that layout,
 * attach the result to a parent if asked, and hand the row root to bind. bind finds each required
 * child by id in a fixed order and passes them all to the private constructor, which stores them
 * in final fields. If a child is absent, bind throws a NullPointerException naming the first
 * missing id, so an instance exists only when every view was found. The root must be a
 * LinearLayout, and it is exposed both through getRoot and as rlLinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Instances come only from bind, since the constructor is private, and every public field is final
 * and non-null once built, so callers can read them without null checks.
 */
public final class EnhancedchecklistRowitemBinding implements ViewBinding {
  /**
   * Root of the inflated row; getRoot returns it, and it is the same object as rlLinearLayout
   * because bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is filled once by the constructor from the matching findViewById result
   * in bind, so its declared type must match the view class the layout uses for that id.
   */
  @NonNull
  public final Button btnComments;

  @NonNull
  public final ImageButton btnFromImageButton;

  @NonNull
  public final ImageButton btnToImageButton;

  @NonNull
  public final EditText etchNotes;

  @NonNull
  public final EditText etfromGeoref;

  @NonNull
  public final EditText etfrompoint;

  @NonNull
  public final EditText etfromrefdesc;

  @NonNull
  public final EditText ettoGeoref;

  @NonNull
  public final EditText ettopoint;

  @NonNull
  public final EditText ettorefdesc;

  @NonNull
  public final Button ibSingleSave;

  @NonNull
  public final ImageView icnAlert;

  @NonNull
  public final ImageView icnColor;

  @NonNull
  public final ImageView icnComments;

  /**
   * icnMap is an ImageButton while icnAlert, icnColor, icnComments and icnRegulated are
   * ImageViews; bind assigns each lookup to the declared type, so changing the view class in the
   * layout requires changing the field here as well.
   */
  @NonNull
  public final ImageButton icnMap;

  @NonNull
  public final ImageView icnRegulated;

  @NonNull
  public final LinearLayout llCommentsLayout;

  @NonNull
  public final LinearLayout llFromGeoReflayout;

  @NonNull
  public final LinearLayout llFromPointlayout;

  @NonNull
  public final LinearLayout llFromRefDesclayout;

  @NonNull
  public final LinearLayout llLinearRefFromlayout;

  @NonNull
  public final LinearLayout llLinearRefTolayout;

  @NonNull
  public final LinearLayout llLinearReferencelayout;

  @NonNull
  public final LinearLayout llToGeoReflayout;

  @NonNull
  public final LinearLayout llToPointlayout;

  @NonNull
  public final LinearLayout llToRefDesclayout;

  @NonNull
  public final LinearLayout llchklistleft;

  @NonNull
  public final LinearLayout llchklistright;

  @NonNull
  public final LinearLayout llchklisttitle;

  @NonNull
  public final LinearLayout llchklisttitleleft;

  @NonNull
  public final LinearLayout llchklisttitleright;

  @NonNull
  public final LinearLayout llnotesLayout;

  @NonNull
  public final LinearLayout llobjectcode;

  @NonNull
  public final LinearLayout llrecordLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by id: bind assigns the cast root view itself, so this always refers to the same
   * object as rootView.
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
   * The parameter list is positional and bind passes its locals in exactly this order, so adding,
   * removing or reordering a view means updating this list and the call in bind together.
   */
  private EnhancedchecklistRowitemBinding(@NonNull LinearLayout rootView, @NonNull Button btnComments,
      @NonNull ImageButton btnFromImageButton, @NonNull ImageButton btnToImageButton,
      @NonNull EditText etchNotes, @NonNull EditText etfromGeoref, @NonNull EditText etfrompoint,
      @NonNull EditText etfromrefdesc, @NonNull EditText ettoGeoref, @NonNull EditText ettopoint,
      @NonNull EditText ettorefdesc, @NonNull Button ibSingleSave, @NonNull ImageView icnAlert,
      @NonNull ImageView icnColor, @NonNull ImageView icnComments, @NonNull ImageButton icnMap,
      @NonNull ImageView icnRegulated, @NonNull LinearLayout llCommentsLayout,
      @NonNull LinearLayout llFromGeoReflayout, @NonNull LinearLayout llFromPointlayout,
      @NonNull LinearLayout llFromRefDesclayout, @NonNull LinearLayout llLinearRefFromlayout,
      @NonNull LinearLayout llLinearRefTolayout, @NonNull LinearLayout llLinearReferencelayout,
      @NonNull LinearLayout llToGeoReflayout, @NonNull LinearLayout llToPointlayout,
      @NonNull LinearLayout llToRefDesclayout, @NonNull LinearLayout llchklistleft,
      @NonNull LinearLayout llchklistright, @NonNull LinearLayout llchklisttitle,
      @NonNull LinearLayout llchklisttitleleft, @NonNull LinearLayout llchklisttitleright,
      @NonNull LinearLayout llnotesLayout, @NonNull LinearLayout llobjectcode,
      @NonNull LinearLayout llrecordLayout, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rlLinearLayout, @NonNull TextView tvEquipmentCode,
      @NonNull TextView tvEquipmentDescription, @NonNull TextView tvFromGeoRefTitle,
      @NonNull TextView tvFromPointTitle, @NonNull TextView tvFromPointUOM,
      @NonNull TextView tvFromRefDescTitle, @NonNull TextView tvNoteTitle,
      @NonNull TextView tvToGeoRefTitle, @NonNull TextView tvToPointTitle,
      @NonNull TextView tvToPointUOM, @NonNull TextView tvToRefDescTitle) {
    // Plain assignments with no checks; the @NonNull annotations record the guarantee bind
    // provides rather than enforcing it here.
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
    this.llFromGeoReflayout = llFromGeoReflayout;
    this.llFromPointlayout = llFromPointlayout;
    this.llFromRefDesclayout = llFromRefDesclayout;
    this.llLinearRefFromlayout = llLinearRefFromlayout;
    this.llLinearRefTolayout = llLinearRefTolayout;
    this.llLinearReferencelayout = llLinearReferencelayout;
    this.llToGeoReflayout = llToGeoReflayout;
    this.llToPointlayout = llToPointlayout;
    this.llToRefDesclayout = llToRefDesclayout;
    this.llchklistleft = llchklistleft;
    this.llchklistright = llchklistright;
    this.llchklisttitle = llchklisttitle;
    this.llchklisttitleleft = llchklisttitleleft;
    this.llchklisttitleright = llchklisttitleright;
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
   * Satisfies the ViewBinding contract by returning the row's LinearLayout root, the view callers
   * attach or display.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the result is not attached anywhere and the root's
   * layout_ attributes are not resolved against any parent; the caller must attach it.
   */
  @NonNull
  public static EnhancedchecklistRowitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called
   * directly and a null parent would throw a NullPointerException.
   */
  @NonNull
  public static EnhancedchecklistRowitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching: LayoutInflater then still uses
    // parent to build the root's LayoutParams but returns the row itself rather than the parent,
    // and bind needs the row root to find its children and cast it to LinearLayout.
    View root = inflater.inflate(R.layout.enhancedchecklist_rowitem, parent, false);
    // Adding the view only after inflation keeps the returned binding pointed at the row; addView
    // uses the LayoutParams that inflation generated from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the row root whether or not it was attached, so attaching does not change
    // which views are found.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout, since it is cast for both rootView and
   * rlLinearLayout; any other root type throws ClassCastException once the lookups reach that
   * cast. findViewById searches rootView and its descendants, so the children may sit at any
   * depth.
   */
  @NonNull
  public static EnhancedchecklistRowitemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found, which is how the code after the block knows what to report.
    int id;
    // Labeled block used as a single failure exit: every null check breaks out of it and skips the
    // return, so control reaches the code after the block only when a lookup failed.
    missingId: {
      id = R.id.btnComments;
      // findViewById infers its result type from the assignment, so if the layout gives this id a
      // view that is not a Button, the assignment throws ClassCastException rather than reaching
      // the null check.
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
      EditText etchNotes = rootView.findViewById(id);
      if (etchNotes == null) {
        // Lookups stop at the first missing view; for example, if both etchNotes and progressBar
        // were absent, id would still be R.id.etchNotes when the block is left and only that name
        // would appear in the exception.
        break missingId;
      }

      id = R.id.etfromGeoref;
      EditText etfromGeoref = rootView.findViewById(id);
      if (etfromGeoref == null) {
        break missingId;
      }

      id = R.id.etfrompoint;
      EditText etfrompoint = rootView.findViewById(id);
      if (etfrompoint == null) {
        break missingId;
      }

      id = R.id.etfromrefdesc;
      EditText etfromrefdesc = rootView.findViewById(id);
      if (etfromrefdesc == null) {
        break missingId;
      }

      id = R.id.ettoGeoref;
      EditText ettoGeoref = rootView.findViewById(id);
      if (ettoGeoref == null) {
        break missingId;
      }

      id = R.id.ettopoint;
      EditText ettopoint = rootView.findViewById(id);
      if (ettopoint == null) {
        break missingId;
      }

      id = R.id.ettorefdesc;
      EditText ettorefdesc = rootView.findViewById(id);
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

      id = R.id.llLinearRefTolayout;
      LinearLayout llLinearRefTolayout = rootView.findViewById(id);
      if (llLinearRefTolayout == null) {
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

      id = R.id.llchklistleft;
      LinearLayout llchklistleft = rootView.findViewById(id);
      if (llchklistleft == null) {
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

      // No lookup or null check is needed because this is the root passed in, not a child; a root
      // that is not a LinearLayout fails here with ClassCastException instead of reaching the
      // missing-id path.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      // The remaining lookups follow the same pattern; their order affects only which id is
      // reported when several are missing, not the result when all are present.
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

      // Reached only when every lookup returned non-null, so all @NonNull fields receive real
      // views; the root is cast again here, giving rootView and rlLinearLayout the same object.
      return new EnhancedchecklistRowitemBinding((LinearLayout) rootView, btnComments,
          btnFromImageButton, btnToImageButton, etchNotes, etfromGeoref, etfrompoint, etfromrefdesc,
          ettoGeoref, ettopoint, ettorefdesc, ibSingleSave, icnAlert, icnColor, icnComments, icnMap,
          icnRegulated, llCommentsLayout, llFromGeoReflayout, llFromPointlayout,
          llFromRefDesclayout, llLinearRefFromlayout, llLinearRefTolayout, llLinearReferencelayout,
          llToGeoReflayout, llToPointlayout, llToRefDesclayout, llchklistleft, llchklistright,
          llchklisttitle, llchklisttitleleft, llchklisttitleright, llnotesLayout, llobjectcode,
          llrecordLayout, progressBar, rlLinearLayout, tvEquipmentCode, tvEquipmentDescription,
          tvFromGeoRefTitle, tvFromPointTitle, tvFromPointUOM, tvFromRefDescTitle, tvNoteTitle,
          tvToGeoRefTitle, tvToPointTitle, tvToPointUOM, tvToRefDescTitle);
    }
    // getResourceName gives the full resource name in the form package:id/entry, so the message
    // identifies the exact id; it throws Resources.NotFoundException if the id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a binding with some views
    // missing; for example, a layout lacking tvNoteTitle yields "Missing required view with ID: "
    // followed by the resource name ending in id/tvNoteTitle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
