/*
 * Binds the operatorchecklist layout: a LinearLayout root holding nested linear and relative
 * layouts, a scroll view, three edit texts, several text views, an ImageButton, a Button and a
 * nested toolbar include. Either inflate overload inflates the layout and forwards the root to
 * bind. bind looks up twenty children by id one after another and reuses the root for
 * fragmentRoot. It also hands the included toolbar view to ToolbarBinding.bind, so the nested
 * binding is built in the same pass. Every field is final and set once by the private constructor:
 * the views can change, but the references held here cannot.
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

public final class OperatorchecklistBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is always the same LinearLayout as fragmentRoot.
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
   * Not looked up by id: bind assigns the root view here.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Typed as Button, so the lookup in bind casts to Button. The layout's view must be a Button or
   * a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Button ibCreateFollowupWO;

  @NonNull
  public final LinearLayout itemLayout;

  /**
   * Declared as RelativeLayout, so changing this view's tag in the layout to another container
   * type would make the cast in bind throw ClassCastException.
   */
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
   * A nested binding rather than a view. bind wraps the included view with ToolbarBinding.bind, so
   * reach the toolbar's own children through this object.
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
   * Private so that instances come only from bind, which has already null-checked every view. The
   * parameter order must match the single new call in bind.
   */
  private OperatorchecklistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout enhancedchecklistviewsummary, @NonNull EditText etReviewedByDesc,
      @NonNull EditText etvJobOperatorChecklist, @NonNull EditText etvPerformedByDesc,
      @NonNull LinearLayout fragmentRoot, @NonNull ImageButton ibClose,
      @NonNull Button ibCreateFollowupWO, @NonNull LinearLayout itemLayout,
      @NonNull RelativeLayout llPageTitle, @NonNull LinearLayout lljobOperatorChecklist,
      @NonNull LinearLayout llperformreview, @NonNull LinearLayout llupdate,
      @NonNull RelativeLayout rlNoRecords, @NonNull ScrollView scroller,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvJobOperatorChecklist,
      @NonNull TextView tvNoRecords, @NonNull TextView tvPageTitle,
      @NonNull TextView tvPerformedBy, @NonNull TextView tvReviewedBy,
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperatorchecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperatorchecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the method gets the layout root back. parent still supplies layout
    // params, and it must be non-null when attachToParent is true, because addView is then called
    // on it.
    View root = inflater.inflate(R.layout.operatorchecklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperatorchecklistBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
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

      // The root serves as fragmentRoot. A root that is not a LinearLayout fails this cast with
      // ClassCastException instead of producing the missing-view error.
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

      // Looked up as a plain View because it is an include. The null check covers only the include
      // itself; its children are left to ToolbarBinding.bind.
      id = R.id.toolbarinclude;
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // Built before the remaining lookups, so any exception from ToolbarBinding.bind propagates
      // out of this method before tvJobOperatorChecklist and later views are checked.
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

      // Argument order mirrors the constructor's parameter list. Swapping two views of the same
      // type, such as tvPerformedBy and tvReviewedBy, would still compile but would bind the wrong
      // fields.
      return new OperatorchecklistBinding((LinearLayout) rootView, enhancedchecklistviewsummary,
          etReviewedByDesc, etvJobOperatorChecklist, etvPerformedByDesc, fragmentRoot, ibClose,
          ibCreateFollowupWO, itemLayout, llPageTitle, lljobOperatorChecklist, llperformreview,
          llupdate, rlNoRecords, scroller, binding_toolbarinclude, tvJobOperatorChecklist,
          tvNoRecords, tvPageTitle, tvPerformedBy, tvReviewedBy, tvjobblankOperatorChecklist);
    }
    // Reached only through a break, with id naming the first absent view in the order above. For
    // example, if both scroller and tvNoRecords are missing, only scroller is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
