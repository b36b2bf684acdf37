/*
 * Binds the settings_list_item layout, whose root is a LinearLayout, to three TextView fields and
 * to the root itself, exposed a second time as llSettingsListItem. bind first casts the root, then
 * looks up the three text ids in order, and builds the instance only if all of them exist.
 * Otherwise it throws a NullPointerException naming the first missing id. Both inflate overloads
 * route through bind.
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

public final class SettingsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView and getRoot(); bind fills it by casting the root, with no
   * id lookup.
   */
  @NonNull
  public final LinearLayout llSettingsListItem;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView txtSettingsItemClearCredentials;

  @NonNull
  public final TextView txtSettingsItemCreateMapConfiguration;

  private SettingsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSettingsListItem, @NonNull TextView tvPageTitle,
      @NonNull TextView txtSettingsItemClearCredentials,
      @NonNull TextView txtSettingsItemCreateMapConfiguration) {
    this.rootView = rootView;
    this.llSettingsListItem = llSettingsListItem;
    this.tvPageTitle = tvPageTitle;
    this.txtSettingsItemClearCredentials = txtSettingsItemClearCredentials;
    this.txtSettingsItemCreateMapConfiguration = txtSettingsItemCreateMapConfiguration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the returned view is the layout root passed to bind. A true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.settings_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any id is assigned. A root that is not a LinearLayout throws
      // ClassCastException here, before any lookup. No null check follows this step, so it can
      // never lead to the break.
      LinearLayout llSettingsListItem = (LinearLayout) rootView;

      // Checks run in order: if tvPageTitle and txtSettingsItemCreateMapConfiguration are both
      // absent, the message names tvPageTitle.
      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.txtSettingsItemClearCredentials;
      TextView txtSettingsItemClearCredentials = rootView.findViewById(id);
      if (txtSettingsItemClearCredentials == null) {
        break missingId;
      }

      id = R.id.txtSettingsItemCreateMapConfiguration;
      TextView txtSettingsItemCreateMapConfiguration = rootView.findViewById(id);
      if (txtSettingsItemCreateMapConfiguration == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both casts yield the same object.
      return new SettingsListItemBinding((LinearLayout) rootView, llSettingsListItem, tvPageTitle,
          txtSettingsItemClearCredentials, txtSettingsItemCreateMapConfiguration);
    }
    // Reached only through a break, so id always holds one of the three looked-up ids, never a
    // value left unassigned by the root cast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
