/*
 * Wraps the operatorchecklist_main layout, whose root LinearLayout is also its only bound view,
 * llRecordView. The inflate overloads inflate that layout and pass the root to bind, which checks
 * it for null and builds the instance from it.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class OperatorchecklistMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRecordView;

  private OperatorchecklistMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRecordView) {
    this.rootView = rootView;
    this.llRecordView = llRecordView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperatorchecklistMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperatorchecklistMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.operatorchecklist_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperatorchecklistMainBinding bind(@NonNull View rootView) {
    // With no child to look up there is no missing-id path, so a null root is rejected here by
    // name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields receive the same object. A root of another type throws ClassCastException here.
    LinearLayout llRecordView = (LinearLayout) rootView;

    return new OperatorchecklistMainBinding((LinearLayout) rootView, llRecordView);
  }
}
