/*
 * Inflates or wraps the checklist summary layout and exposes its list, its no-records container
 * and that container's text as typed fields. Both inflate methods end in bind. bind looks up each
 * view by ID, uses the root LinearLayout itself as rlLinearLayout, and throws a
 * NullPointerException naming the first missing ID.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EnhancedchecklistviewsummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listview;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final TextView tvChkListNoRecords;

  private EnhancedchecklistviewsummaryBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listview, @NonNull LinearLayout rlLinearLayout,
      @NonNull RelativeLayout rlNoRecords, @NonNull TextView tvChkListNoRecords) {
    this.rootView = rootView;
    this.listview = listview;
    this.rlLinearLayout = rlLinearLayout;
    this.rlNoRecords = rlNoRecords;
    this.tvChkListNoRecords = tvChkListNoRecords;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnhancedchecklistviewsummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnhancedchecklistviewsummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching happens through addView below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.enhancedchecklistviewsummary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnhancedchecklistviewsummaryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // so its ID can be reported.
    int id;
    missingId: {
      id = R.id.listview;
      ListView listview = rootView.findViewById(id);
      if (listview == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException before
      // rlNoRecords is looked up.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.tvChkListNoRecords;
      TextView tvChkListNoRecords = rootView.findViewById(id);
      if (tvChkListNoRecords == null) {
        break missingId;
      }

      return new EnhancedchecklistviewsummaryBinding((LinearLayout) rootView, listview,
          rlLinearLayout, rlNoRecords, tvChkListNoRecords);
    }
    // Example: if tvChkListNoRecords is absent, id still holds its ID after the two earlier
    // lookups succeeded, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
