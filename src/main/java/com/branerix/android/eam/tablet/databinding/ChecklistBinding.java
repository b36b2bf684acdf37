/*
 * Binds the checklist layout: a LinearLayout root holding four ImageButtons, a LinearLayout and a
 * listview_custom, each found by ID. Both inflate overloads inflate R.layout.checklist without
 * attaching, add it to a parent if asked, then call bind. bind checks the IDs in field order and
 * throws a NullPointerException naming the first one missing. The constructor is private, so every
 * instance comes from bind with all fields non-null.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.listview_custom;

public final class ChecklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final ImageButton ibNew;

  @NonNull
  public final ImageButton ibReset;

  @NonNull
  public final ImageButton ibSave;

  @NonNull
  public final LinearLayout llDataManipBar;

  /**
   * Typed as listview_custom, so the view under this ID must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final listview_custom lvCheckList;

  private ChecklistBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibDelete,
      @NonNull ImageButton ibNew, @NonNull ImageButton ibReset, @NonNull ImageButton ibSave,
      @NonNull LinearLayout llDataManipBar, @NonNull listview_custom lvCheckList) {
    this.rootView = rootView;
    this.ibDelete = ibDelete;
    this.ibNew = ibNew;
    this.ibReset = ibReset;
    this.ibSave = ibSave;
    this.llDataManipBar = llDataManipBar;
    this.lvCheckList = lvCheckList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent. Attaching
    // happens next, and only with a non-null parent.
    View root = inflater.inflate(R.layout.checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChecklistBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the ID just looked up, which the code after this block turns into a
    // resource name for the error message.
    missingId: {
      id = R.id.ibDelete;
      ImageButton ibDelete = rootView.findViewById(id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.ibNew;
      ImageButton ibNew = rootView.findViewById(id);
      if (ibNew == null) {
        break missingId;
      }

      id = R.id.ibReset;
      ImageButton ibReset = rootView.findViewById(id);
      if (ibReset == null) {
        break missingId;
      }

      id = R.id.ibSave;
      ImageButton ibSave = rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.llDataManipBar;
      LinearLayout llDataManipBar = rootView.findViewById(id);
      if (llDataManipBar == null) {
        break missingId;
      }

      id = R.id.lvCheckList;
      listview_custom lvCheckList = rootView.findViewById(id);
      if (lvCheckList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, only after all six lookups have passed.
      return new ChecklistBinding((LinearLayout) rootView, ibDelete, ibNew, ibReset, ibSave,
          llDataManipBar, lvCheckList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
