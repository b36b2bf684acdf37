/*
 * Binds the tgbutton layout, a LinearLayout root holding one ToggleButton. inflate creates the
 * tree detached, optionally adds it to the given parent, and then calls bind. bind finds tgButton
 * by ID and throws a NullPointerException naming that ID if it is absent.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class TgbuttonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child looked up; its checked state lives on the widget itself, not in this holder.
   */
  @NonNull
  public final ToggleButton tgButton;

  private TgbuttonBinding(@NonNull LinearLayout rootView, @NonNull ToggleButton tgButton) {
    this.rootView = rootView;
    this.tgButton = tgButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TgbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TgbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the view is added exactly once by addView
    // below and bind receives the layout's root.
    View root = inflater.inflate(R.layout.tgbutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TgbuttonBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      id = R.id.tgButton;
      ToggleButton tgButton = rootView.findViewById(id);
      if (tgButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or ClassCastException is thrown.
      return new TgbuttonBinding((LinearLayout) rootView, tgButton);
    }
    // Only tgButton can fail, so id here is always R.id.tgButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
