/*
 * Binds the rejectapproval layout to typed fields: a reason text field, two checkboxes with their
 * labels, close and submit buttons, and the surrounding containers. The one-argument inflate
 * delegates to the three-argument one, which inflates the layout detached, adds it to the parent
 * if asked, and passes the new root to bind. bind resolves the fourteen child views by ID in a
 * fixed order and stops at the first one that is absent. Only after all of them are found does it
 * cast the root to LinearLayout for the constructor.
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

/**
 * Fields are final and set once, so a binding reflects the views present at bind time and is not
 * refreshed if the layout changes later.
 */
public final class RejectapprovalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView RReason;

  @NonNull
  public final CheckBox RejectPerform2;

  @NonNull
  public final CheckBox RejectPerformby;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etRejectReason;

  @NonNull
  public final LinearLayout llRecordBackView;

  @NonNull
  public final LinearLayout llRejectPerform;

  @NonNull
  public final LinearLayout llRejectPerform2;

  @NonNull
  public final LinearLayout llsubmit;

  @NonNull
  public final RelativeLayout rlPageTitle;

  @NonNull
  public final TextView tvRejectPerform;

  @NonNull
  public final TextView tvRejectPerform2;

  @NonNull
  public final TextView tvRejectTitle;

  private RejectapprovalBinding(@NonNull LinearLayout rootView, @NonNull TextView RReason,
      @NonNull CheckBox RejectPerform2, @NonNull CheckBox RejectPerformby,
      @NonNull ImageButton btnClose, @NonNull Button btnSubmit, @NonNull EditText etRejectReason,
      @NonNull LinearLayout llRecordBackView, @NonNull LinearLayout llRejectPerform,
      @NonNull LinearLayout llRejectPerform2, @NonNull LinearLayout llsubmit,
      @NonNull RelativeLayout rlPageTitle, @NonNull TextView tvRejectPerform,
      @NonNull TextView tvRejectPerform2, @NonNull TextView tvRejectTitle) {
    this.rootView = rootView;
    this.RReason = RReason;
    this.RejectPerform2 = RejectPerform2;
    this.RejectPerformby = RejectPerformby;
    this.btnClose = btnClose;
    this.btnSubmit = btnSubmit;
    this.etRejectReason = etRejectReason;
    this.llRecordBackView = llRecordBackView;
    this.llRejectPerform = llRejectPerform;
    this.llRejectPerform2 = llRejectPerform2;
    this.llsubmit = llsubmit;
    this.rlPageTitle = rlPageTitle;
    this.tvRejectPerform = tvRejectPerform;
    this.tvRejectPerform2 = tvRejectPerform2;
    this.tvRejectTitle = tvRejectTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RejectapprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false yields a detached root, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RejectapprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters during
    // inflation; the separate addView below does the attaching when it is asked for.
    View root = inflater.inflate(R.layout.rejectapproval, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null, because addView is
      // called on it directly.
      parent.addView(root);
    }
    // bind receives the new root rather than parent, so the lookups stay within this layout's own
    // views.
    return bind(root);
  }

  @NonNull
  public static RejectapprovalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step writes id before findViewById, so a break leaves id pointing at the missing view.
    // For example, if btnClose is absent, RReason, RejectPerform2 and RejectPerformby have already
    // passed, the error names btnClose, and the ten later lookups never run.
    missingId: {
      id = R.id.RReason;
      TextView RReason = rootView.findViewById(id);
      if (RReason == null) {
        break missingId;
      }

      id = R.id.RejectPerform2;
      CheckBox RejectPerform2 = rootView.findViewById(id);
      if (RejectPerform2 == null) {
        break missingId;
      }

      id = R.id.RejectPerformby;
      CheckBox RejectPerformby = rootView.findViewById(id);
      if (RejectPerformby == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etRejectReason;
      EditText etRejectReason = rootView.findViewById(id);
      if (etRejectReason == null) {
        break missingId;
      }

      id = R.id.llRecordBackView;
      LinearLayout llRecordBackView = rootView.findViewById(id);
      if (llRecordBackView == null) {
        break missingId;
      }

      id = R.id.llRejectPerform;
      LinearLayout llRejectPerform = rootView.findViewById(id);
      if (llRejectPerform == null) {
        break missingId;
      }

      id = R.id.llRejectPerform2;
      LinearLayout llRejectPerform2 = rootView.findViewById(id);
      if (llRejectPerform2 == null) {
        break missingId;
      }

      id = R.id.llsubmit;
      LinearLayout llsubmit = rootView.findViewById(id);
      if (llsubmit == null) {
        break missingId;
      }

      id = R.id.rlPageTitle;
      RelativeLayout rlPageTitle = rootView.findViewById(id);
      if (rlPageTitle == null) {
        break missingId;
      }

      id = R.id.tvRejectPerform;
      TextView tvRejectPerform = rootView.findViewById(id);
      if (tvRejectPerform == null) {
        break missingId;
      }

      id = R.id.tvRejectPerform2;
      TextView tvRejectPerform2 = rootView.findViewById(id);
      if (tvRejectPerform2 == null) {
        break missingId;
      }

      id = R.id.tvRejectTitle;
      TextView tvRejectTitle = rootView.findViewById(id);
      if (tvRejectTitle == null) {
        break missingId;
      }

      // The cast is reached only after all lookups succeed; a root that is not a LinearLayout then
      // fails with ClassCastException instead of the missing-view error.
      return new RejectapprovalBinding((LinearLayout) rootView, RReason, RejectPerform2,
          RejectPerformby, btnClose, btnSubmit, etRejectReason, llRecordBackView, llRejectPerform,
          llRejectPerform2, llsubmit, rlPageTitle, tvRejectPerform, tvRejectPerform2, tvRejectTitle);
    }
    // getResourceName renders the stored ID as package:type/name, giving a message such as one
    // ending in id/btnClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
