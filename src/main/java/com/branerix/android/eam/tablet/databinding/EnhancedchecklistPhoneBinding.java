/*
 * Gives typed, ready-made references to the views of the enhancedchecklist_phone layout, so
 * callers need not look each one up themselves. inflate builds the view tree from the layout
 * resource, optionally adds it to a parent, and passes the root to bind. bind finds each required
 * child by id, in a fixed order, and builds the binding through the private constructor. If any
 * lookup fails, bind throws a NullPointerException that names the first id it could not find. The
 * root must be a LinearLayout, and the included toolbar is wrapped in its own nested
 * ToolbarBinding.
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

/**
 * Every field is final and set once by the private constructor, so an instance is a fixed snapshot
 * of one inflated view tree. New instances come only from bind, either directly or through
 * inflate.
 */
public final class EnhancedchecklistPhoneBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as fragmentRoot, because bind passes the one root
   * view into both parameters.
   */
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

  @NonNull
  public final LinearLayout fragmentHeader;

  /**
   * Not found by id like the other fields. bind fills it by casting the root view itself, so it
   * always equals getRoot().
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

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
   * Holds a nested binding rather than a View. The included view is found first and then wrapped
   * by ToolbarBinding.bind.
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

  private EnhancedchecklistPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView JobTextView03, @NonNull Button Joblovbutton, @NonNull TextView TextView02,
      @NonNull TextView TextView03, @NonNull TextView TextViewJob,
      @NonNull LinearLayout enhancedchecklistviewsummary, @NonNull LinearLayout fragmentHeader,
      @NonNull LinearLayout fragmentRoot, @NonNull ImageButton ibClose,
      @NonNull Button ibCreateFollowupWO, @NonNull Button ibTaskInstructios,
      @NonNull LinearLayout itemLayout, @NonNull LinearLayout llHeader, @NonNull LinearLayout llJob,
      @NonNull RelativeLayout llPageTitle, @NonNull LinearLayout llbtns,
      @NonNull LinearLayout llperformreview, @NonNull Button lovbutton,
      @NonNull Button performbutton, @NonNull Button reviewbutton,
      @NonNull RelativeLayout rlNoRecords, @NonNull ScrollView scroller,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvMeterReadingLabel,
      @NonNull TextView tvNoRecords, @NonNull TextView tvPageTitle, @NonNull TextView tvPerform,
      @NonNull TextView tvReview, @NonNull TextView tvcheckSequence) {
    this.rootView = rootView;
    this.JobTextView03 = JobTextView03;
    this.Joblovbutton = Joblovbutton;
    this.TextView02 = TextView02;
    this.TextView03 = TextView03;
    this.TextViewJob = TextViewJob;
    this.enhancedchecklistviewsummary = enhancedchecklistviewsummary;
    this.fragmentHeader = fragmentHeader;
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

  /**
   * Inflates with no parent. The LayoutInflater then has no container to build layout params from,
   * so the root element's layout_ attributes stay unresolved until the view is added somewhere.
   */
  @NonNull
  public static EnhancedchecklistPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnhancedchecklistPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as the attach flag. With true, LayoutInflater would return the parent
    // instead of the layout root, and bind would then search the wrong view. The parent is still
    // passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.enhancedchecklist_phone, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout, not only on views inflated here.
   * findViewById searches rootView and all of its descendants.
   */
  @NonNull
  public static EnhancedchecklistPhoneBinding bind(@NonNull View rootView) {
    // The first view that cannot be found leaves the block with its id still in "id".
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the constructor call and
    // falls through to the error report below. Because the lookups run in declaration order, only
    // the first missing view is ever reported.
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

      id = R.id.fragmentHeader;
      LinearLayout fragmentHeader = rootView.findViewById(id);
      if (fragmentHeader == null) {
        break missingId;
      }

      // The cast throws a ClassCastException, not the missing-view error, if the layout's root is
      // any type other than LinearLayout. This happens before any of the later lookups run.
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
      // Looked up as a plain View, because only the included view's id matters here. Its typed
      // children are resolved afterwards by ToolbarBinding.bind.
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // Runs only after the null check above, so ToolbarBinding.bind is never handed a null view.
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

      // Reached only when none of the breaks above has fired, so every reference passed here is
      // non-null. The root is cast again for the rootView parameter; the cast already succeeded
      // for fragmentRoot.
      return new EnhancedchecklistPhoneBinding((LinearLayout) rootView, JobTextView03, Joblovbutton,
          TextView02, TextView03, TextViewJob, enhancedchecklistviewsummary, fragmentHeader,
          fragmentRoot, ibClose, ibCreateFollowupWO, ibTaskInstructios, itemLayout, llHeader, llJob,
          llPageTitle, llbtns, llperformreview, lovbutton, performbutton, reviewbutton, rlNoRecords,
          scroller, binding_toolbarinclude, tvMeterReadingLabel, tvNoRecords, tvPageTitle,
          tvPerform, tvReview, tvcheckSequence);
    }
    // id still holds the value set just before the failing lookup. For example, if every view
    // through tvPerform is found but tvReview is absent, id equals R.id.tvReview and the message
    // names that entry, even though the remaining lookups never ran. getResourceName turns the
    // integer into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never have to null-check the result
    // of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
