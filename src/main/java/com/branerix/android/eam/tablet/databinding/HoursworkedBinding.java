/*
 * Binds the hoursworked layout to typed fields: inflate builds the view tree from that layout, and
 * bind collects sixteen view references. Fifteen are found by id, and the root itself is reused as
 * rlLinearLayout. Lookups run in a fixed order, and the first missing view stops binding with a
 * NullPointerException carrying that view's resource name, so every field of a constructed
 * instance is non-null. The root must be a LinearLayout, since bind casts it both for rootView and
 * for rlLinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.SummaryListView;

public final class HoursworkedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llMain1;

  @NonNull
  public final LinearLayout llNoRecords;

  @NonNull
  public final LinearLayout llPageTitle;

  @NonNull
  public final LinearLayout llPageTitle1;

  @NonNull
  public final LinearLayout llTotalHours;

  /**
   * Refers to the same object as rootView, not to a separate child, so changes made through either
   * field affect the one root view.
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  /**
   * Typed as the app's SummaryListView, so the result of findViewById is cast to that class when
   * assigned. A view of another class under this id would raise a ClassCastException instead of
   * the missing-view exception.
   */
  @NonNull
  public final SummaryListView summarylistview;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvTotalHours;

  @NonNull
  public final TextView tvTotalHoursText;

  /**
   * Private, so instances come only from bind. By the time it runs, every argument has passed a
   * null check, except rlLinearLayout, which is the root itself.
   */
  private HoursworkedBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull LinearLayout llDate, @NonNull LinearLayout llMain, @NonNull LinearLayout llMain1,
      @NonNull LinearLayout llNoRecords, @NonNull LinearLayout llPageTitle,
      @NonNull LinearLayout llPageTitle1, @NonNull LinearLayout llTotalHours,
      @NonNull LinearLayout rlLinearLayout, @NonNull SummaryListView summarylistview,
      @NonNull TextView tvDate, @NonNull TextView tvDay, @NonNull TextView tvNoRecords,
      @NonNull TextView tvPageTitle, @NonNull TextView tvTotalHours,
      @NonNull TextView tvTotalHoursText) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.llDate = llDate;
    this.llMain = llMain;
    this.llMain1 = llMain1;
    this.llNoRecords = llNoRecords;
    this.llPageTitle = llPageTitle;
    this.llPageTitle1 = llPageTitle1;
    this.llTotalHours = llTotalHours;
    this.rlLinearLayout = rlLinearLayout;
    this.summarylistview = summarylistview;
    this.tvDate = tvDate;
    this.tvDay = tvDay;
    this.tvNoRecords = tvNoRecords;
    this.tvPageTitle = tvPageTitle;
    this.tvTotalHours = tvTotalHours;
    this.tvTotalHoursText = tvTotalHoursText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoursworkedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HoursworkedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that layout params still come from the parent, while the
    // addView step stays under the caller's flag. Calling with attachToParent true and a null
    // parent invokes addView on null.
    View root = inflater.inflate(R.layout.hoursworked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoursworkedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each view is searched in the order below, and a null result jumps past the return with id
    // left at that view's id. For example, if ibClose and llDate exist but llMain does not, the
    // thrown message names llMain, and none of the remaining twelve ids is looked up.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llDate;
      LinearLayout llDate = rootView.findViewById(id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.llMain;
      LinearLayout llMain = rootView.findViewById(id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.llMain1;
      LinearLayout llMain1 = rootView.findViewById(id);
      if (llMain1 == null) {
        break missingId;
      }

      id = R.id.llNoRecords;
      LinearLayout llNoRecords = rootView.findViewById(id);
      if (llNoRecords == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      LinearLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llPageTitle1;
      LinearLayout llPageTitle1 = rootView.findViewById(id);
      if (llPageTitle1 == null) {
        break missingId;
      }

      id = R.id.llTotalHours;
      LinearLayout llTotalHours = rootView.findViewById(id);
      if (llTotalHours == null) {
        break missingId;
      }

      // This step has no lookup and no null check, because the root itself fills rlLinearLayout.
      // If the root is another type, the cast throws a ClassCastException rather than the
      // missing-view NullPointerException.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.summarylistview;
      SummaryListView summarylistview = rootView.findViewById(id);
      if (summarylistview == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDay;
      TextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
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

      id = R.id.tvTotalHours;
      TextView tvTotalHours = rootView.findViewById(id);
      if (tvTotalHours == null) {
        break missingId;
      }

      id = R.id.tvTotalHoursText;
      TextView tvTotalHoursText = rootView.findViewById(id);
      if (tvTotalHoursText == null) {
        break missingId;
      }

      return new HoursworkedBinding((LinearLayout) rootView, ibClose, llDate, llMain, llMain1,
          llNoRecords, llPageTitle, llPageTitle1, llTotalHours, rlLinearLayout, summarylistview,
          tvDate, tvDay, tvNoRecords, tvPageTitle, tvTotalHours, tvTotalHoursText);
    }
    // Reached only through a break, so id always holds the first view that was not found;
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
