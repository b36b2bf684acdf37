/*
 * Binds the gis_setting_activity layout, whose LinearLayout root is also exposed as llRecordView.
 * There are no child views to look up.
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

public final class GisSettingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRecordView;

  private GisSettingActivityBinding(@NonNull LinearLayout rootView,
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
  public static GisSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so it happens once and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.gis_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisSettingActivityBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would produce a binding with
    // null NonNull fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llRecordView aliases rootView, so views added to one appear in the other.
    LinearLayout llRecordView = (LinearLayout) rootView;

    return new GisSettingActivityBinding((LinearLayout) rootView, llRecordView);
  }
}
