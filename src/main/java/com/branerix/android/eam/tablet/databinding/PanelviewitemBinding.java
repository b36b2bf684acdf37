/*
 * Wraps the panelviewitem layout, whose root LinearLayout is the only bound view and is exposed
 * both by getRoot() and as panelItem. inflate inflates the layout and passes the root to bind,
 * which only checks for null and casts.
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

public final class PanelviewitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout panelItem;

  private PanelviewitemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout panelItem) {
    this.rootView = rootView;
    this.panelItem = panelItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelviewitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelviewitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.panelviewitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelviewitemBinding bind(@NonNull View rootView) {
    // Because there are no child ids to look up, the only failures are a null root, which throws
    // NullPointerException with the message rootView, and the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout panelItem = (LinearLayout) rootView;

    return new PanelviewitemBinding((LinearLayout) rootView, panelItem);
  }
}
