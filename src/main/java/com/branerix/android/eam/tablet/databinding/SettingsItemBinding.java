/*
 * Binds the settings_item layout, whose root is a RelativeLayout, to one ImageButton field and
 * three TextView fields. Inflation goes through bind, which looks up the four ids in a fixed order
 * and constructs the instance only when all of them are found. The first absent id is reported by
 * a NullPointerException that carries its resource name. The fields are final, so an instance does
 * not change after construction.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class SettingsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton expandbtn;

  /**
   * Declared as TextView rather than a button type, so any TextView subclass with this id
   * satisfies the assignment in bind.
   */
  @NonNull
  public final TextView logoutbtn;

  @NonNull
  public final TextView settingname;

  @NonNull
  public final TextView settingvalue;

  private SettingsItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton expandbtn,
      @NonNull TextView logoutbtn, @NonNull TextView settingname, @NonNull TextView settingvalue) {
    this.rootView = rootView;
    this.expandbtn = expandbtn;
    this.logoutbtn = logoutbtn;
    this.settingname = settingname;
    this.settingvalue = settingvalue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the call returns the layout root that bind needs. A true
    // attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order is expandbtn, logoutbtn, settingname, then settingvalue. For example, if
      // logoutbtn and settingvalue are both absent, only logoutbtn is named.
      id = R.id.expandbtn;
      // If a view with this id exists but is not an ImageButton, this assignment throws
      // ClassCastException instead of the missing-view exception.
      ImageButton expandbtn = rootView.findViewById(id);
      if (expandbtn == null) {
        break missingId;
      }

      id = R.id.logoutbtn;
      TextView logoutbtn = rootView.findViewById(id);
      if (logoutbtn == null) {
        break missingId;
      }

      id = R.id.settingname;
      TextView settingname = rootView.findViewById(id);
      if (settingname == null) {
        break missingId;
      }

      id = R.id.settingvalue;
      TextView settingvalue = rootView.findViewById(id);
      if (settingvalue == null) {
        break missingId;
      }

      // This cast to RelativeLayout runs only after all four lookups have succeeded, so a wrongly
      // typed root is detected last.
      return new SettingsItemBinding((RelativeLayout) rootView, expandbtn, logoutbtn, settingname,
          settingvalue);
    }
    // getResourceName gives the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
