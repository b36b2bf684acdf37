package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Binding for copyright_include, a single TextView. The login, setup and timeout screens include
 * it as inclCopyright and write the copyright line into it.
 */
public final class CopyrightIncludeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CopyrightIncludeBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CopyrightIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopyrightIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.copyright_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopyrightIncludeBinding bind(@NonNull View rootView) {
    // There are no child views to look up, so only a null root is reported.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CopyrightIncludeBinding((TextView) rootView);
  }
}
