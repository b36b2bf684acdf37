/*
 * Wraps the views of R.layout.editgisfeature_layout in an object with typed final fields: three
 * Buttons, a RelativeLayout, a RecordView, a ScrollView and a TextView. The LinearLayout root is
 * held twice, under rootView and fragmentRoot. Both inflate overloads funnel into bind, which
 * resolves each child by id in field order. It then either builds the object through the private
 * constructor or throws a NullPointerException naming the first id it could not find.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordView;

public final class EditgisfeatureLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddEquipment;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  /**
   * Same object as rootView: bind fills it by casting the root instead of searching, so it can
   * never be reported missing.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final RecordView llRecordView;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvPageTitle;

  private EditgisfeatureLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddEquipment, @NonNull Button btnCancel, @NonNull Button btnSave,
      @NonNull LinearLayout fragmentRoot, @NonNull RelativeLayout llPageTitle,
      @NonNull RecordView llRecordView, @NonNull ScrollView svScroll, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.btnAddEquipment = btnAddEquipment;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.fragmentRoot = fragmentRoot;
    this.llPageTitle = llPageTitle;
    this.llRecordView = llRecordView;
    this.svScroll = svScroll;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditgisfeatureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditgisfeatureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams from that parent, and
    // still returns the root itself for bind to search.
    View root = inflater.inflate(R.layout.editgisfeature_layout, parent, false);
    // Requires a non-null parent when true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditgisfeatureLayoutBinding bind(@NonNull View rootView) {
    // Any lookup that finds no view breaks out to report that view's id.
    int id;
    missingId: {
      id = R.id.btnAddEquipment;
      Button btnAddEquipment = rootView.findViewById(id);
      if (btnAddEquipment == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      // This cast runs after only three lookups. A root that is not a LinearLayout therefore
      // throws ClassCastException here, before llPageTitle, llRecordView, svScroll or tvPageTitle
      // are checked.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      // findViewById is generic, so the cast to RecordView happens at this assignment; a view with
      // this id but another class fails with ClassCastException, not with the missing-view
      // exception.
      RecordView llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so no field of the result is null.
      return new EditgisfeatureLayoutBinding((LinearLayout) rootView, btnAddEquipment, btnCancel,
          btnSave, fragmentRoot, llPageTitle, llRecordView, svScroll, tvPageTitle);
    }
    // Turns the id of the failed lookup into its resource name, so the message shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
