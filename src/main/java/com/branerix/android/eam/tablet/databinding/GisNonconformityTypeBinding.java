/*
 * Binds the gis_nonconformity_type layout, which exposes no child views: its LinearLayout root is
 * returned both by getRoot and as fragmentRoot. The inflate overloads inflate the layout and hand
 * it to bind, which only checks and casts the root.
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

public final class GisNonconformityTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentRoot;

  private GisNonconformityTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentRoot) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisNonconformityTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisNonconformityTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gis_nonconformity_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisNonconformityTypeBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would yield a binding whose
    // NonNull fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragmentRoot and rootView are the same object.
    LinearLayout fragmentRoot = (LinearLayout) rootView;

    return new GisNonconformityTypeBinding((LinearLayout) rootView, fragmentRoot);
  }
}
