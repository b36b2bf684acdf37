/*
 * Inflates or wraps the trnslog_rv layout and exposes its scroll view, record view, back-view
 * panels, no-record and not-editable labels and an included toolbar as final fields. Each inflate
 * overload funnels into bind, which checks the required ids one after another and throws a
 * NullPointerException naming the first id not found, so a partly built binding is never returned.
 * fragmentRoot is the root view itself, so it and getRoot() refer to one object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordView;

public final class TrnslogRvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final LinearLayout llTransLogRecordBackView;

  @NonNull
  public final LinearLayout llTransLogRecordkView;

  @NonNull
  public final RecordView llTrnscLogRecordView;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final RelativeLayout rlNotEditableBackView;

  @NonNull
  public final RelativeLayout rlRecordBackView;

  @NonNull
  public final ScrollView svScroll;

  /**
   * Nested binding built from the included view by ToolbarBinding.bind, not the view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvNotEditable;

  private TrnslogRvBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fragmentRoot,
      @NonNull LinearLayout llTransLogRecordBackView, @NonNull LinearLayout llTransLogRecordkView,
      @NonNull RecordView llTrnscLogRecordView, @NonNull RelativeLayout rlNoRecords,
      @NonNull RelativeLayout rlNotEditableBackView, @NonNull RelativeLayout rlRecordBackView,
      @NonNull ScrollView svScroll, @NonNull ToolbarBinding toolbarinclude,
      @NonNull TextView tvNoRecords, @NonNull TextView tvNotEditable) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
    this.llTransLogRecordBackView = llTransLogRecordBackView;
    this.llTransLogRecordkView = llTransLogRecordkView;
    this.llTrnscLogRecordView = llTrnscLogRecordView;
    this.rlNoRecords = rlNoRecords;
    this.rlNotEditableBackView = rlNotEditableBackView;
    this.rlRecordBackView = rlRecordBackView;
    this.svScroll = svScroll;
    this.toolbarinclude = toolbarinclude;
    this.tvNoRecords = tvNoRecords;
    this.tvNotEditable = tvNotEditable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrnslogRvBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is created without parent layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrnslogRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root rather than parent; the manual addView
    // below is what attaches it.
    View root = inflater.inflate(R.layout.trnslog_rv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrnslogRvBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A break out of this labelled block skips the return and lands on the throw, with id still
    // holding the lookup that failed.
    missingId: {
      // No lookup is needed here: the root doubles as fragmentRoot, and the cast requires the view
      // passed in to be a LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      // Lookups run in field-name order, so when several ids are absent the first in that order is
      // the one reported; for example, with both rlNoRecords and tvNoRecords absent, the message
      // names rlNoRecords.
      id = R.id.llTransLogRecordBackView;
      LinearLayout llTransLogRecordBackView = rootView.findViewById(id);
      if (llTransLogRecordBackView == null) {
        break missingId;
      }

      id = R.id.llTransLogRecordkView;
      LinearLayout llTransLogRecordkView = rootView.findViewById(id);
      if (llTransLogRecordkView == null) {
        break missingId;
      }

      id = R.id.llTrnscLogRecordView;
      RecordView llTrnscLogRecordView = rootView.findViewById(id);
      if (llTrnscLogRecordView == null) {
        break missingId;
      }

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.rlNotEditableBackView;
      RelativeLayout rlNotEditableBackView = rootView.findViewById(id);
      if (rlNotEditableBackView == null) {
        break missingId;
      }

      id = R.id.rlRecordBackView;
      RelativeLayout rlRecordBackView = rootView.findViewById(id);
      if (rlRecordBackView == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      // Fetched as a plain View and wrapped by ToolbarBinding.bind straight after the null check,
      // so the nested binding is built before tvNoRecords and tvNotEditable are looked up.
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvNoRecords;
      TextView tvNoRecords = rootView.findViewById(id);
      if (tvNoRecords == null) {
        break missingId;
      }

      id = R.id.tvNotEditable;
      TextView tvNotEditable = rootView.findViewById(id);
      if (tvNotEditable == null) {
        break missingId;
      }

      return new TrnslogRvBinding((LinearLayout) rootView, fragmentRoot, llTransLogRecordBackView,
          llTransLogRecordkView, llTrnscLogRecordView, rlNoRecords, rlNotEditableBackView,
          rlRecordBackView, svScroll, binding_toolbarinclude, tvNoRecords, tvNotEditable);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // text shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
