/*
 * Binds the checklist_row layout, whose RelativeLayout root is exposed both by getRoot and as
 * llChecklistRow. bind looks up a CheckBox, an ImageButton, a RelativeLayout and four TextViews by
 * ID, in field order, and throws a NullPointerException naming the first missing ID. The two
 * inflate overloads only build the tree, attach it if asked, and delegate to bind, so every
 * instance has all fields non-null.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ChecklistRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox CheckList;

  @NonNull
  public final ImageButton ibGreater;

  /**
   * Refers to the root, not a child found by ID.
   */
  @NonNull
  public final RelativeLayout llChecklistRow;

  /**
   * Found with findViewById, which also checks the root itself, so this could be the root if the
   * root carries this ID.
   */
  @NonNull
  public final RelativeLayout rlcheckList;

  @NonNull
  public final TextView tvCheckListCode;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSequence;

  @NonNull
  public final TextView tvUpdatedBy;

  private ChecklistRowBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox CheckList,
      @NonNull ImageButton ibGreater, @NonNull RelativeLayout llChecklistRow,
      @NonNull RelativeLayout rlcheckList, @NonNull TextView tvCheckListCode,
      @NonNull TextView tvNote, @NonNull TextView tvSequence, @NonNull TextView tvUpdatedBy) {
    this.rootView = rootView;
    this.CheckList = CheckList;
    this.ibGreater = ibGreater;
    this.llChecklistRow = llChecklistRow;
    this.rlcheckList = rlcheckList;
    this.tvCheckListCode = tvCheckListCode;
    this.tvNote = tvNote;
    this.tvSequence = tvSequence;
    this.tvUpdatedBy = tvUpdatedBy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChecklistRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChecklistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that the row root, not parent, reaches
    // bind. Attaching afterwards with addView needs a non-null parent.
    View root = inflater.inflate(R.layout.checklist_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChecklistRowBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that lookup's ID. For example, if tvNote is
    // missing, the checks for tvSequence and tvUpdatedBy never run and the message names tvNote's
    // resource.
    missingId: {
      id = R.id.CheckList;
      CheckBox CheckList = rootView.findViewById(id);
      if (CheckList == null) {
        break missingId;
      }

      id = R.id.ibGreater;
      ImageButton ibGreater = rootView.findViewById(id);
      if (ibGreater == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a RelativeLayout throws
      // ClassCastException after the CheckList and ibGreater lookups have passed.
      RelativeLayout llChecklistRow = (RelativeLayout) rootView;

      id = R.id.rlcheckList;
      RelativeLayout rlcheckList = rootView.findViewById(id);
      if (rlcheckList == null) {
        break missingId;
      }

      id = R.id.tvCheckListCode;
      TextView tvCheckListCode = rootView.findViewById(id);
      if (tvCheckListCode == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = rootView.findViewById(id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvSequence;
      TextView tvSequence = rootView.findViewById(id);
      if (tvSequence == null) {
        break missingId;
      }

      id = R.id.tvUpdatedBy;
      TextView tvUpdatedBy = rootView.findViewById(id);
      if (tvUpdatedBy == null) {
        break missingId;
      }

      return new ChecklistRowBinding((RelativeLayout) rootView, CheckList, ibGreater, llChecklistRow,
          rlcheckList, tvCheckListCode, tvNote, tvSequence, tvUpdatedBy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
