/*
 * Wraps the syncindicator layout, whose single ImageView is both the root and syncIndicator.
 * inflate builds the view detached, optionally attaches it, and passes it to bind. bind makes no
 * child lookups, so it fails only on a null root or on a root that is not an ImageView.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class SyncindicatorBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Refers to the same ImageView as rootView; it is a second name for getRoot's value, not a child
   * view.
   */
  @NonNull
  public final ImageView syncIndicator;

  private SyncindicatorBinding(@NonNull ImageView rootView, @NonNull ImageView syncIndicator) {
    this.rootView = rootView;
    this.syncIndicator = syncIndicator;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncindicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncindicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.syncindicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncindicatorBinding bind(@NonNull View rootView) {
    // The explicit check is needed because a cast of null succeeds in Java; without it a null root
    // would yield a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ImageView throws ClassCastException here.
    ImageView syncIndicator = (ImageView) rootView;

    return new SyncindicatorBinding((ImageView) rootView, syncIndicator);
  }
}
