/*
 * Binds a dialog layout: a LinearLayout root and nine child views, among them an EditText, a
 * Button, an ImageButton, TextViews and LinearLayouts, each reachable through a public final
 * field. Both inflate overloads end in bind, which looks up the nine children by id in constructor
 * order and builds the binding only when all are found; otherwise the first missing one is named
 * in a NullPointerException.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WoChecklistFilterDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearFilterButton;

  @NonNull
  public final LinearLayout clearFilterButtonLayout;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout resposibilityLayout;

  @NonNull
  public final TextView resposibilityTitle;

  @NonNull
  public final LinearLayout searchboxLayout;

  @NonNull
  public final EditText searchboxText;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private WoChecklistFilterDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button clearFilterButton, @NonNull LinearLayout clearFilterButtonLayout,
      @NonNull LinearLayout filterLayout, @NonNull ImageButton ibClose,
      @NonNull LinearLayout resposibilityLayout, @NonNull TextView resposibilityTitle,
      @NonNull LinearLayout searchboxLayout, @NonNull EditText searchboxText,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.clearFilterButton = clearFilterButton;
    this.clearFilterButtonLayout = clearFilterButtonLayout;
    this.filterLayout = filterLayout;
    this.ibClose = ibClose;
    this.resposibilityLayout = resposibilityLayout;
    this.resposibilityTitle = resposibilityTitle;
    this.searchboxLayout = searchboxLayout;
    this.searchboxText = searchboxText;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WoChecklistFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WoChecklistFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns this dialog's own root, which bind must receive;
    // any attaching follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.wo_checklist_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WoChecklistFilterDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // Lookups run in the same order as the constructor parameters; a break skips straight past the
    // block's return to the error code.
    missingId: {
      id = R.id.clearFilterButton;
      Button clearFilterButton = rootView.findViewById(id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.clearFilterButtonLayout;
      LinearLayout clearFilterButtonLayout = rootView.findViewById(id);
      if (clearFilterButtonLayout == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = rootView.findViewById(id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.resposibilityLayout;
      LinearLayout resposibilityLayout = rootView.findViewById(id);
      if (resposibilityLayout == null) {
        break missingId;
      }

      id = R.id.resposibilityTitle;
      TextView resposibilityTitle = rootView.findViewById(id);
      if (resposibilityTitle == null) {
        break missingId;
      }

      id = R.id.searchbox_layout;
      LinearLayout searchboxLayout = rootView.findViewById(id);
      if (searchboxLayout == null) {
        break missingId;
      }

      id = R.id.searchbox_text;
      // searchboxText is typed EditText, so a view with this id of another type causes a
      // ClassCastException during the assignment.
      EditText searchboxText = rootView.findViewById(id);
      if (searchboxText == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Runs only once all nine views are found; the root cast to LinearLayout happens last.
      return new WoChecklistFilterDialogBinding((LinearLayout) rootView, clearFilterButton,
          clearFilterButtonLayout, filterLayout, ibClose, resposibilityLayout, resposibilityTitle,
          searchboxLayout, searchboxText, tvPageTitle);
    }
    // For example, if searchbox_text is absent but all earlier views exist, id holds
    // R.id.searchbox_text here and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
