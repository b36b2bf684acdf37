/*
 * Binds the equip_struct_header layout, a RelativeLayout root with an image and an editable text
 * field. inflate builds the layout and passes its root to bind. bind finds both views by ID and
 * throws on the first absent one. The image is looked up by R.id.equip_hdr_type but stored in the
 * field equipHdrType.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * A view binding to access references to views declared in an XML layout file without having to
 * write boilerplate code like calling LayoutInflater.inflate and findViewById yourself.
 */
public final class EquipStructHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; no public field aliases the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView equipHdrType;

  @NonNull
  public final EditText txtParent;

  /**
   * Private, so instances come only from bind after both lookups.
   */
  private EquipStructHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView equipHdrType, @NonNull EditText txtParent) {
    this.rootView = rootView;
    this.equipHdrType = equipHdrType;
    this.txtParent = txtParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipStructHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipStructHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind instead of parent.
    View root = inflater.inflate(R.layout.equip_struct_header, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipStructHeaderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is set before each lookup; if equip_hdr_type is missing, the break leaves that ID, and
    // txtParent is never looked up.
    missingId: {
      id = R.id.equip_hdr_type;
      ImageView equipHdrType = rootView.findViewById(id);
      if (equipHdrType == null) {
        break missingId;
      }

      id = R.id.txtParent;
      EditText txtParent = rootView.findViewById(id);
      if (txtParent == null) {
        break missingId;
      }

      // The root is cast only here, after both views are found, so a wrong root type fails with
      // ClassCastException only once the lookups succeed.
      return new EquipStructHeaderBinding((RelativeLayout) rootView, equipHdrType, txtParent);
    }
    // getResourceName gives the package:id/entry form of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
