/*
 * Gives typed access to the checkbox layout. inflate builds the tree and passes it to bind, which
 * finds the single CheckBox by ID and stores it with the root. A missing CheckBox raises a
 * NullPointerException naming its ID, and a root that is not a LinearLayout fails the cast in
 * bind.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class CheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox CheckList;

  private CheckboxBinding(@NonNull LinearLayout rootView, @NonNull CheckBox CheckList) {
    this.rootView = rootView;
    this.CheckList = CheckList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its layout parameters but never attaches here, so bind gets the
    // layout root. addView then attaches it only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.CheckList;
      CheckBox CheckList = rootView.findViewById(id);
      if (CheckList == null) {
        break missingId;
      }

      return new CheckboxBinding((LinearLayout) rootView, CheckList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
