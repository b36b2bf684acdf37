/*
 * Binds the pending_log_item layout's root LinearLayout, its etModifiedObject EditText and its
 * layername TextView. Both inflate overloads route through bind, which requires both children and
 * throws an exception naming the first missing one. Otherwise bind returns a binding whose fields
 * never change.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class PendingLogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etModifiedObject;

  @NonNull
  public final TextView layername;

  private PendingLogItemBinding(@NonNull LinearLayout rootView, @NonNull EditText etModifiedObject,
      @NonNull TextView layername) {
    this.rootView = rootView;
    this.etModifiedObject = etModifiedObject;
    this.layername = layername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PendingLogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PendingLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only contributes layout params; attaching is explicit and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pending_log_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingLogItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because id is assigned before each lookup, a missing etModifiedObject is reported even if
    // layername is also missing.
    missingId: {
      id = R.id.etModifiedObject;
      EditText etModifiedObject = rootView.findViewById(id);
      if (etModifiedObject == null) {
        break missingId;
      }

      id = R.id.layername;
      TextView layername = rootView.findViewById(id);
      if (layername == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when the layout root is not a LinearLayout.
      return new PendingLogItemBinding((LinearLayout) rootView, etModifiedObject, layername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
