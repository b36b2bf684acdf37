/*
 * Binds the views of the operatorchecklist_phone layout to typed final fields, so callers can
 * reach them without repeated lookups. Either inflate overload inflates the layout and hands the
 * root to bind. bind looks up every required child by id and stops at the first one that is
 * missing; otherwise it passes all views to the private constructor. The root must be a
 * LinearLayout, and the included toolbar is wrapped in its own ToolbarBinding. Once built, an
 * instance never changes, since every field is final.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class OperatorchecklistPhoneBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns this exact object, and fragmentRoot refers to the same
   * instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout enhancedchecklistviewsummary;

  @NonNull
  public final EditText etReviewedByDesc;

  @NonNull
  public final EditText etvJobOperatorChecklist;

  @NonNull
  public final EditText etvPerformedByDesc;

  /**
   * Not looked up by id: bind assigns the root itself here, so this field and getRoot() return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final Button ibCreateFollowupWO;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout lljobOperatorChecklist;

  @NonNull
  public final LinearLayout llperformreview;

  @NonNull
  public final LinearLayout llupdate;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final ScrollView scroller;

  /**
   * Holds a nested binding for the included toolbar rather than a raw View, so the toolbar's
   * children are reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvJobOperatorChecklist;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPerformedBy;

  @NonNull
  public final TextView tvReviewedBy;

  @NonNull
  public final TextView tvjobblankOperatorChecklist;

  /**
   * Private so that instances come only from bind, which has already checked that every view
   * argument exists before this runs.
   */
  private OperatorchecklistPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout enhancedchecklistviewsummary, @NonNull EditText etReviewedByDesc,
      @NonNull EditText etvJobOperatorChecklist, @NonNull EditText etvPerformedByDesc,
      @NonNull LinearLayout fragmentRoot, @NonNull ImageButton ibClose,
      @NonNull Button ibCreateFollowupWO, @NonNull LinearLayout itemLayout,
      @NonNull LinearLayout llHeader, @NonNull RelativeLayout llPageTitle,
      @NonNull LinearLayout lljobOperatorChecklist, @NonNull LinearLayout llperformreview,
      @NonNull LinearLayout llupdate, @NonNull RelativeLayout rlNoRecords,
      @NonNull ScrollView scroller, @NonNull ToolbarBinding toolbarinclude,
      @NonNull TextView tvJobOperatorChecklist, @NonNull TextView tvNoRecords,
      @NonNull TextView tvPageTitle, @NonNull TextView tvPerformedBy, @NonNull TextView tvReviewedBy,
      @NonNull TextView tvjobblankOperatorChecklist) {
    this.rootView = rootView;
    this.enhancedchecklistviewsummary = enhancedchecklistviewsummary;
    this.etReviewedByDesc = etReviewedByDesc;
    this.etvJobOperatorChecklist = etvJobOperatorChecklist;
    this.etvPerformedByDesc = etvPerformedByDesc;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.ibCreateFollowupWO = ibCreateFollowupWO;
    this.itemLayout = itemLayout;
    this.llHeader = llHeader;
    this.llPageTitle = llPageTitle;
    this.lljobOperatorChecklist = lljobOperatorChecklist;
    this.llperformreview = llperformreview;
    this.llupdate = llupdate;
    this.rlNoRecords = rlNoRecords;
    this.scroller = scroller;
    this.toolbarinclude = toolbarinclude;
    this.tvJobOperatorChecklist = tvJobOperatorChecklist;
    this.tvNoRecords = tvNoRecords;
    this.tvPageTitle = tvPageTitle;
    this.tvPerformedBy = tvPerformedBy;
    this.tvReviewedBy = tvReviewedBy;
    this.tvjobblankOperatorChecklist = tvjobblankOperatorChecklist;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, which is safe because bind has already
   * cast the root to that type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent-supplied layout params and is
   * returned detached.
   */
  @NonNull
  public static OperatorchecklistPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because a true flag calls addView on it.
   */
  @NonNull
  public static OperatorchecklistPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only for layout params and
    // returns the inflated root itself; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.operatorchecklist_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen after attaching, so when a required id is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any tree carrying these ids with matching view types; a root that is not a
   * LinearLayout, or a child of the wrong type, fails with ClassCastException.
   */
  @NonNull
  public static OperatorchecklistPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step writes id before its lookup, so after a break id names exactly the view that was
    // missing. The checks run in this order and only the first miss is reported: if both ibClose
    // and scroller are absent, the message names ibClose.
    missingId: {
      id = R.id.enhancedchecklistviewsummary;
      LinearLayout enhancedchecklistviewsummary = rootView.findViewById(id);
      if (enhancedchecklistviewsummary == null) {
        break missingId;
      }

      id = R.id.etReviewedByDesc;
      EditText etReviewedByDesc = rootView.findViewById(id);
      if (etReviewedByDesc == null) {
        break missingId;
      }

      id = R.id.etvJobOperatorChecklist;
      EditText etvJobOperatorChecklist = rootView.findViewById(id);
      if (etvJobOperatorChecklist == null) {
        break missingId;
      }

      id = R.id.etvPerformedByDesc;
      EditText etvPerformedByDesc = rootView.findViewById(id);
      if (etvPerformedByDesc == null) {
        break missingId;
      }

      // The root doubles as fragmentRoot, so no lookup is needed; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibCreateFollowupWO;
      Button ibCreateFollowupWO = rootView.findViewById(id);
      if (ibCreateFollowupWO == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      LinearLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = rootView.findViewById(id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.lljobOperatorChecklist;
      LinearLayout lljobOperatorChecklist = rootView.findViewById(id);
      if (lljobOperatorChecklist == null) {
        break missingId;
      }

      id = R.id.llperformreview;
      LinearLayout llperformreview = rootView.findViewById(id);
      if (llperformreview == null) {
        break missingId;
      }

      id = R.id.llupdate;
      LinearLayout llupdate = rootView.findViewById(id);
      if (llupdate == null) {
        break missingId;
      }

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.scroller;
      ScrollView scroller = rootView.findViewById(id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      // Looked up as a plain View because this id marks an included layout; ToolbarBinding.bind
      // below turns it into the nested binding.
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // Runs only after the null check above, so ToolbarBinding.bind always receives a non-null
      // view.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvJobOperatorChecklist;
      TextView tvJobOperatorChecklist = rootView.findViewById(id);
      if (tvJobOperatorChecklist == null) {
        break missingId;
      }

      id = R.id.tvNoRecords;
      TextView tvNoRecords = rootView.findViewById(id);
      if (tvNoRecords == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvPerformedBy;
      TextView tvPerformedBy = rootView.findViewById(id);
      if (tvPerformedBy == null) {
        break missingId;
      }

      id = R.id.tvReviewedBy;
      TextView tvReviewedBy = rootView.findViewById(id);
      if (tvReviewedBy == null) {
        break missingId;
      }

      id = R.id.tvjobblankOperatorChecklist;
      TextView tvjobblankOperatorChecklist = rootView.findViewById(id);
      if (tvjobblankOperatorChecklist == null) {
        break missingId;
      }

      // Reached only when all 21 lookups have succeeded; rootView is cast again for the root field
      // and is the same object as fragmentRoot.
      return new OperatorchecklistPhoneBinding((LinearLayout) rootView,
          enhancedchecklistviewsummary, etReviewedByDesc, etvJobOperatorChecklist,
          etvPerformedByDesc, fragmentRoot, ibClose, ibCreateFollowupWO, itemLayout, llHeader,
          llPageTitle, lljobOperatorChecklist, llperformreview, llupdate, rlNoRecords, scroller,
          binding_toolbarinclude, tvJobOperatorChecklist, tvNoRecords, tvPageTitle, tvPerformedBy,
          tvReviewedBy, tvjobblankOperatorChecklist);
    }
    // Resources.getResourceName turns the numeric id into its full package:type/entry name, so a
    // missing ibClose is reported by a name ending in id/ibClose.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout without a required view is reported as a NullPointerException, and the caller never
    // receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
