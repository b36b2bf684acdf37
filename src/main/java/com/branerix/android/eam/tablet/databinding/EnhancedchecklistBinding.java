/*
 * Gives typed access to the views of R.layout.enhancedchecklist: ten TextViews, six Buttons, six
 * child LinearLayouts, two RelativeLayouts, one ImageButton and one ScrollView. It also exposes an
 * included layout as its own ToolbarBinding. The inflate overloads create the view tree and hand
 * its root to bind, which resolves every view except the root by id, in field order. bind then
 * either builds the object through the private constructor or throws a NullPointerException naming
 * the first id not found. The root is reachable through both getRoot and fragmentRoot, which hold
 * the same object, and the object keeps nothing but these references.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EnhancedchecklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView JobTextView03;

  @NonNull
  public final Button Joblovbutton;

  @NonNull
  public final TextView TextView02;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final TextView TextViewJob;

  @NonNull
  public final LinearLayout enhancedchecklistviewsummary;

  /**
   * Filled in bind by casting rootView rather than by a lookup, so it is identical to what getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Typed as Button despite the ib prefix it shares with the ImageButton ibClose, and the same
   * holds for ibTaskInstructios. Code using either one gets only Button methods.
   */
  @NonNull
  public final Button ibCreateFollowupWO;

  @NonNull
  public final Button ibTaskInstructios;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llJob;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout llbtns;

  @NonNull
  public final LinearLayout llperformreview;

  @NonNull
  public final Button lovbutton;

  @NonNull
  public final Button performbutton;

  @NonNull
  public final Button reviewbutton;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final ScrollView scroller;

  /**
   * Holds a nested binding rather than a view, so the toolbar's child views are reached through
   * that object's fields, not through findViewById on this root.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvMeterReadingLabel;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPerform;

  @NonNull
  public final TextView tvReview;

  @NonNull
  public final TextView tvcheckSequence;

  private EnhancedchecklistBinding(@NonNull LinearLayout rootView, @NonNull TextView JobTextView03,
      @NonNull Button Joblovbutton, @NonNull TextView TextView02, @NonNull TextView TextView03,
      @NonNull TextView TextViewJob, @NonNull LinearLayout enhancedchecklistviewsummary,
      @NonNull LinearLayout fragmentRoot, @NonNull ImageButton ibClose,
      @NonNull Button ibCreateFollowupWO, @NonNull Button ibTaskInstructios,
      @NonNull LinearLayout itemLayout, @NonNull LinearLayout llHeader, @NonNull LinearLayout llJob,
      @NonNull RelativeLayout llPageTitle, @NonNull LinearLayout llbtns,
      @NonNull LinearLayout llperformreview, @NonNull Button lovbutton,
      @NonNull Button performbutton, @NonNull Button reviewbutton, @NonNull RelativeLayout rlNoRecords,
      @NonNull ScrollView scroller, @NonNull ToolbarBinding toolbarinclude,
      @NonNull TextView tvMeterReadingLabel, @NonNull TextView tvNoRecords,
      @NonNull TextView tvPageTitle, @NonNull TextView tvPerform, @NonNull TextView tvReview,
      @NonNull TextView tvcheckSequence) {
    this.rootView = rootView;
    this.JobTextView03 = JobTextView03;
    this.Joblovbutton = Joblovbutton;
    this.TextView02 = TextView02;
    this.TextView03 = TextView03;
    this.TextViewJob = TextViewJob;
    this.enhancedchecklistviewsummary = enhancedchecklistviewsummary;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.ibCreateFollowupWO = ibCreateFollowupWO;
    this.ibTaskInstructios = ibTaskInstructios;
    this.itemLayout = itemLayout;
    this.llHeader = llHeader;
    this.llJob = llJob;
    this.llPageTitle = llPageTitle;
    this.llbtns = llbtns;
    this.llperformreview = llperformreview;
    this.lovbutton = lovbutton;
    this.performbutton = performbutton;
    this.reviewbutton = reviewbutton;
    this.rlNoRecords = rlNoRecords;
    this.scroller = scroller;
    this.toolbarinclude = toolbarinclude;
    this.tvMeterReadingLabel = tvMeterReadingLabel;
    this.tvNoRecords = tvNoRecords;
    this.tvPageTitle = tvPageTitle;
    this.tvPerform = tvPerform;
    this.tvReview = tvReview;
    this.tvcheckSequence = tvcheckSequence;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnhancedchecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnhancedchecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive the root's LayoutParams from it, while
    // inflate still returns the layout root instead of the parent.
    View root = inflater.inflate(R.layout.enhancedchecklist, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so each id may sit at any depth. If an
   * id occurs more than once, the first match in the tree is the one bound.
   */
  @NonNull
  public static EnhancedchecklistBinding bind(@NonNull View rootView) {
    // Any lookup that finds no view breaks out to report that view's id.
    int id;
    // 27 lookups run in field order, and the first failure ends them all. For example, if only
    // tvReview were missing, 25 lookups succeed, id is R.id.tvReview at the break, and
    // tvcheckSequence is never checked.
    missingId: {
      id = R.id.JobTextView03;
      TextView JobTextView03 = rootView.findViewById(id);
      if (JobTextView03 == null) {
        break missingId;
      }

      id = R.id.Joblovbutton;
      Button Joblovbutton = rootView.findViewById(id);
      if (Joblovbutton == null) {
        break missingId;
      }

      id = R.id.TextView02;
      TextView TextView02 = rootView.findViewById(id);
      if (TextView02 == null) {
        break missingId;
      }

      id = R.id.TextView03;
      TextView TextView03 = rootView.findViewById(id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.TextViewJob;
      TextView TextViewJob = rootView.findViewById(id);
      if (TextViewJob == null) {
        break missingId;
      }

      id = R.id.enhancedchecklistviewsummary;
      LinearLayout enhancedchecklistviewsummary = rootView.findViewById(id);
      if (enhancedchecklistviewsummary == null) {
        break missingId;
      }

      // The cast comes after six lookups, so a root that is not a LinearLayout throws
      // ClassCastException here, before ibClose and the remaining ids are looked up.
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

      id = R.id.ibTaskInstructios;
      Button ibTaskInstructios = rootView.findViewById(id);
      if (ibTaskInstructios == null) {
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

      id = R.id.llJob;
      LinearLayout llJob = rootView.findViewById(id);
      if (llJob == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llbtns;
      LinearLayout llbtns = rootView.findViewById(id);
      if (llbtns == null) {
        break missingId;
      }

      id = R.id.llperformreview;
      LinearLayout llperformreview = rootView.findViewById(id);
      if (llperformreview == null) {
        break missingId;
      }

      id = R.id.lovbutton;
      Button lovbutton = rootView.findViewById(id);
      if (lovbutton == null) {
        break missingId;
      }

      id = R.id.performbutton;
      Button performbutton = rootView.findViewById(id);
      if (performbutton == null) {
        break missingId;
      }

      id = R.id.reviewbutton;
      Button reviewbutton = rootView.findViewById(id);
      if (reviewbutton == null) {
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
      // The include's id is searched as a plain View, and only its presence is checked at this
      // level. The types and presence of the views inside it are left to ToolbarBinding.bind.
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so whatever ToolbarBinding.bind
      // throws surfaces ahead of any check on tvMeterReadingLabel and the ids after it.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvMeterReadingLabel;
      TextView tvMeterReadingLabel = rootView.findViewById(id);
      if (tvMeterReadingLabel == null) {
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

      id = R.id.tvPerform;
      TextView tvPerform = rootView.findViewById(id);
      if (tvPerform == null) {
        break missingId;
      }

      id = R.id.tvReview;
      TextView tvReview = rootView.findViewById(id);
      if (tvReview == null) {
        break missingId;
      }

      id = R.id.tvcheckSequence;
      TextView tvcheckSequence = rootView.findViewById(id);
      if (tvcheckSequence == null) {
        break missingId;
      }

      // Many arguments share a type, so their order must match the constructor's parameters
      // exactly. Two swapped TextViews, for instance, would still compile and bind each field to
      // the wrong view.
      return new EnhancedchecklistBinding((LinearLayout) rootView, JobTextView03, Joblovbutton,
          TextView02, TextView03, TextViewJob, enhancedchecklistviewsummary, fragmentRoot, ibClose,
          ibCreateFollowupWO, ibTaskInstructios, itemLayout, llHeader, llJob, llPageTitle, llbtns,
          llperformreview, lovbutton, performbutton, reviewbutton, rlNoRecords, scroller,
          binding_toolbarinclude, tvMeterReadingLabel, tvNoRecords, tvPageTitle, tvPerform, tvReview,
          tvcheckSequence);
    }
    // Resolves the id left by the failed lookup into its resource name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
