/*
 * Binds the rejectapproval_phone layout, which carries the same fourteen views as the
 * rejectapproval binding plus a ScrollView, svScroll. Data takes the same path: the one-argument
 * inflate delegates to the three-argument form, which inflates the layout detached, adds the root
 * to parent on request and calls bind. bind looks up all fifteen IDs in order and reports the
 * first missing one by its resource name. It casts the root to LinearLayout only when every lookup
 * has succeeded.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Shares no type with RejectapprovalBinding beyond ViewBinding, so code written against one of the
 * two classes cannot be handed the other.
 */
public final class RejectapprovalPhoneBinding implements ViewBinding {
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
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvRejectPerform;

  @NonNull
  public final TextView tvRejectPerform2;

  @NonNull
  public final TextView tvRejectTitle;

  private RejectapprovalPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView RReason,
      @NonNull CheckBox RejectPerform2, @NonNull CheckBox RejectPerformby,
      @NonNull ImageButton btnClose, @NonNull Button btnSubmit, @NonNull EditText etRejectReason,
      @NonNull LinearLayout llRecordBackView, @NonNull LinearLayout llRejectPerform,
      @NonNull LinearLayout llRejectPerform2, @NonNull LinearLayout llsubmit,
      @NonNull RelativeLayout rlPageTitle, @NonNull ScrollView svScroll,
      @NonNull TextView tvRejectPerform, @NonNull TextView tvRejectPerform2,
      @NonNull TextView tvRejectTitle) {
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
    this.svScroll = svScroll;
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
  public static RejectapprovalPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false gives a detached root; the caller is responsible for placing
    // getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RejectapprovalPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent only provides layout parameters; attaching happens
    // in the addView call below, and only on request.
    View root = inflater.inflate(R.layout.rejectapproval_phone, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null, since addView
      // is invoked on it.
      parent.addView(root);
    }
    // The freshly inflated root, not parent, is searched, so views elsewhere in parent cannot be
    // picked up.
    return bind(root);
  }

  @NonNull
  public static RejectapprovalPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup, so a break leaves it naming the view that is missing. For
    // example, without svScroll the eleven earlier lookups pass, the error names svScroll, and the
    // three text views after it are never checked.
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

      // This lookup is the twelfth of fifteen, placed between rlPageTitle and tvRejectPerform; a
      // layout without a view of this ID fails here.
      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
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

      // The root is cast only after every lookup has passed, so a root that is not a LinearLayout
      // raises ClassCastException, not the missing-view error.
      return new RejectapprovalPhoneBinding((LinearLayout) rootView, RReason, RejectPerform2,
          RejectPerformby, btnClose, btnSubmit, etRejectReason, llRecordBackView, llRejectPerform,
          llRejectPerform2, llsubmit, rlPageTitle, svScroll, tvRejectPerform, tvRejectPerform2,
          tvRejectTitle);
    }
    // getResourceName converts the stored ID to package:type/name, for example a message ending in
    // id/svScroll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
