/*
 * Gives typed access to a row layout whose top-level view is itself a TableLayout. Both inflate
 * overloads end in bind, which passes the one root view to the private constructor twice, so
 * getRoot and wkmSummaryTbl return the same object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WkmDamagesummaryRowBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TableLayout wkmSummaryTbl;

  private WkmDamagesummaryRowBinding(@NonNull TableLayout rootView,
      @NonNull TableLayout wkmSummaryTbl) {
    this.rootView = rootView;
    this.wkmSummaryTbl = wkmSummaryTbl;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WkmDamagesummaryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WkmDamagesummaryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params; attach stays false so the
    // row's own root is returned, and the next step attaches it, throwing NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.wkm_damagesummary_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WkmDamagesummaryRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TableLayout wkmSummaryTbl = (TableLayout) rootView;

    return new WkmDamagesummaryRowBinding((TableLayout) rootView, wkmSummaryTbl);
  }
}
