/*
 * Binds the settings_child_item layout, whose root must be a LinearLayout, to two TextView fields.
 * Both inflate overloads inflate the layout and pass its root to bind. bind looks up both ids and
 * builds the instance only if both are found; otherwise it throws a NullPointerException naming
 * the first missing one.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class SettingsChildItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childsettingname;

  @NonNull
  public final TextView childsettingvalue;

  /**
   * The constructor is private; bind is its only caller and has already checked both views for
   * null.
   */
  private SettingsChildItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childsettingname, @NonNull TextView childsettingvalue) {
    this.rootView = rootView;
    this.childsettingname = childsettingname;
    this.childsettingvalue = childsettingvalue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root itself. Attaching
    // happens just below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsChildItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // childsettingname is checked first, so if both ids are absent the message names
    // childsettingname.
    missingId: {
      id = R.id.childsettingname;
      TextView childsettingname = rootView.findViewById(id);
      if (childsettingname == null) {
        break missingId;
      }

      id = R.id.childsettingvalue;
      TextView childsettingvalue = rootView.findViewById(id);
      if (childsettingvalue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, and it is reached
      // only after both lookups have succeeded.
      return new SettingsChildItemBinding((LinearLayout) rootView, childsettingname,
          childsettingvalue);
    }
    // id here is always one of the two looked-up ids, because each break follows its own
    // assignment of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
