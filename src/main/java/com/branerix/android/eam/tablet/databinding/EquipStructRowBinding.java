/*
 * Binds the equip_struct_row layout, a LinearLayout root with a type icon and a value text.
 * inflate builds the layout and passes its root to bind. bind finds both views by ID and throws on
 * the first missing one. The icon's ID is equip_type while its field is equipType.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * A view binding to access references to views declared in an XML layout file without having to
 * write boilerplate code like calling LayoutInflater.inflate and findViewById yourself.
 */
public final class EquipStructRowBinding implements ViewBinding {
  /**
   * Returned by getRoot; no other field holds the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView equipType;

  @NonNull
  public final TextView tvValue;

  /**
   * Private, so instances come only from bind once both views are found.
   */
  private EquipStructRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView equipType,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.equipType = equipType;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipStructRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipStructRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so inflate returns this layout's root, which bind casts,
    // rather than parent.
    View root = inflater.inflate(R.layout.equip_struct_row, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipStructRowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is set before each lookup; a missing equip_type breaks out with that ID and tvValue is
    // never searched.
    missingId: {
      id = R.id.equip_type;
      ImageView equipType = rootView.findViewById(id);
      if (equipType == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = rootView.findViewById(id);
      if (tvValue == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed.
      return new EquipStructRowBinding((LinearLayout) rootView, equipType, tvValue);
    }
    // Reports the absent view as its package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
