/*
 * Holds typed references to the three child views of the lov layout, so callers skip repeated
 * lookups. Either inflate method builds the layout and passes its root to bind. bind finds each
 * child by ID and hands them to the private constructor, and getRoot returns the outer
 * LinearLayout. bind throws before construction if any child is missing, so every field is
 * non-null and never reassigned.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class LovBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnImageButton;

  @NonNull
  public final EditText tvLOV;

  @NonNull
  public final TextView tvLOVDesc;

  private LovBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnImageButton,
      @NonNull EditText tvLOV, @NonNull TextView tvLOVDesc) {
    this.rootView = rootView;
    this.btnImageButton = btnImageButton;
    this.tvLOV = tvLOV;
    this.tvLOVDesc = tvLOVDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LovBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached with no parent, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LovBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is forced to false here while parent is still passed, so the inflater applies the
    // parent's layout parameters but returns the layout's own root rather than the parent;
    // attachment is then done explicitly.
    View root = inflater.inflate(R.layout.lov, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LovBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id on the first missing
    // view. If both tvLOV and tvLOVDesc are absent, only tvLOV is reported, because the check
    // stops there.
    missingId: {
      id = R.id.btnImageButton;
      ImageButton btnImageButton = (ImageButton) rootView.findViewById(id);
      if (btnImageButton == null) {
        break missingId;
      }

      id = R.id.tvLOV;
      EditText tvLOV = (EditText) rootView.findViewById(id);
      if (tvLOV == null) {
        break missingId;
      }

      id = R.id.tvLOVDesc;
      TextView tvLOVDesc = (TextView) rootView.findViewById(id);
      if (tvLOVDesc == null) {
        break missingId;
      }

      // The root is cast, so binding a view whose root is not a LinearLayout throws
      // ClassCastException.
      return new LovBinding((LinearLayout) rootView, btnImageButton, tvLOV, tvLOVDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
