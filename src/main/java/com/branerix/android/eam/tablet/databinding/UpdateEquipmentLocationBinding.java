/*
 * Inflates or wraps the update_equipment_location layout and gives typed access to its title bar,
 * close and submit buttons, and the label and value text views for equipment, latitude and
 * longitude, along with their row containers. inflate creates the view tree and hands it to bind.
 * bind finds each required id in turn, and the private constructor runs only once every view is in
 * hand; otherwise a NullPointerException names the first absent id. commentFragment is not looked
 * up but is the root view itself, so it and getRoot() are the same LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Holds no state beyond the views captured in bind; the fields are final and set once, so the
 * binding stays tied to the single view tree it was built from.
 */
public final class UpdateEquipmentLocationBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as commentFragment.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageButton btnUpdateLocationClose;

  @NonNull
  public final LinearLayout commentFragment;

  @NonNull
  public final LinearLayout llEquipment;

  @NonNull
  public final LinearLayout llLatitude;

  @NonNull
  public final LinearLayout llLongitude;

  @NonNull
  public final LinearLayout llRecordBackView;

  @NonNull
  public final LinearLayout llsubmit;

  @NonNull
  public final RelativeLayout rlPageTitle;

  @NonNull
  public final TextView tvEquipment;

  @NonNull
  public final TextView tvEquipmentValue;

  @NonNull
  public final TextView tvLatitude;

  @NonNull
  public final TextView tvLatitudeValue;

  @NonNull
  public final TextView tvLongitude;

  @NonNull
  public final TextView tvLongitudeValue;

  @NonNull
  public final TextView tvUpdateLocationTitle;

  /**
   * Takes the root twice, first as rootView and again as commentFragment, and does no checking of
   * its own, relying on bind having rejected absent views.
   */
  private UpdateEquipmentLocationBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull ImageButton btnUpdateLocationClose, @NonNull LinearLayout commentFragment,
      @NonNull LinearLayout llEquipment, @NonNull LinearLayout llLatitude,
      @NonNull LinearLayout llLongitude, @NonNull LinearLayout llRecordBackView,
      @NonNull LinearLayout llsubmit, @NonNull RelativeLayout rlPageTitle,
      @NonNull TextView tvEquipment, @NonNull TextView tvEquipmentValue, @NonNull TextView tvLatitude,
      @NonNull TextView tvLatitudeValue, @NonNull TextView tvLongitude,
      @NonNull TextView tvLongitudeValue, @NonNull TextView tvUpdateLocationTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.btnUpdateLocationClose = btnUpdateLocationClose;
    this.commentFragment = commentFragment;
    this.llEquipment = llEquipment;
    this.llLatitude = llLatitude;
    this.llLongitude = llLongitude;
    this.llRecordBackView = llRecordBackView;
    this.llsubmit = llsubmit;
    this.rlPageTitle = rlPageTitle;
    this.tvEquipment = tvEquipment;
    this.tvEquipmentValue = tvEquipmentValue;
    this.tvLatitude = tvLatitude;
    this.tvLatitudeValue = tvLatitudeValue;
    this.tvLongitude = tvLongitude;
    this.tvLongitudeValue = tvLongitudeValue;
    this.tvUpdateLocationTitle = tvUpdateLocationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateEquipmentLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateEquipmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, which bind needs; with true,
    // inflate would return parent instead.
    View root = inflater.inflate(R.layout.update_equipment_location, parent, false);
    // When attachToParent is true a parent must be supplied, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateEquipmentLocationBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any break below jumps past the return to the throw at the end, carrying the id of the view
    // that was not found.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btnUpdateLocationClose;
      ImageButton btnUpdateLocationClose = rootView.findViewById(id);
      if (btnUpdateLocationClose == null) {
        break missingId;
      }

      // The root is taken as commentFragment without a lookup; the cast requires a LinearLayout
      // root.
      LinearLayout commentFragment = (LinearLayout) rootView;

      id = R.id.llEquipment;
      LinearLayout llEquipment = rootView.findViewById(id);
      if (llEquipment == null) {
        break missingId;
      }

      id = R.id.llLatitude;
      LinearLayout llLatitude = rootView.findViewById(id);
      if (llLatitude == null) {
        break missingId;
      }

      id = R.id.llLongitude;
      LinearLayout llLongitude = rootView.findViewById(id);
      if (llLongitude == null) {
        break missingId;
      }

      id = R.id.llRecordBackView;
      LinearLayout llRecordBackView = rootView.findViewById(id);
      if (llRecordBackView == null) {
        break missingId;
      }

      id = R.id.llsubmit;
      LinearLayout llsubmit = rootView.findViewById(id);
      if (llsubmit == null) {
        break missingId;
      }

      id = R.id.rlPageTitle;
      RelativeLayout rlPageTitle = rootView.findViewById(id);
      if (rlPageTitle == null) {
        break missingId;
      }

      // Worked case: if tvEquipment and tvLongitude are both absent, the chain stops here first
      // and the exception names tvEquipment, never reaching tvLongitude.
      id = R.id.tvEquipment;
      TextView tvEquipment = rootView.findViewById(id);
      if (tvEquipment == null) {
        break missingId;
      }

      id = R.id.tvEquipmentValue;
      TextView tvEquipmentValue = rootView.findViewById(id);
      if (tvEquipmentValue == null) {
        break missingId;
      }

      id = R.id.tvLatitude;
      TextView tvLatitude = rootView.findViewById(id);
      if (tvLatitude == null) {
        break missingId;
      }

      id = R.id.tvLatitudeValue;
      TextView tvLatitudeValue = rootView.findViewById(id);
      if (tvLatitudeValue == null) {
        break missingId;
      }

      id = R.id.tvLongitude;
      TextView tvLongitude = rootView.findViewById(id);
      if (tvLongitude == null) {
        break missingId;
      }

      id = R.id.tvLongitudeValue;
      TextView tvLongitudeValue = rootView.findViewById(id);
      if (tvLongitudeValue == null) {
        break missingId;
      }

      id = R.id.tvUpdateLocationTitle;
      TextView tvUpdateLocationTitle = rootView.findViewById(id);
      if (tvUpdateLocationTitle == null) {
        break missingId;
      }

      // The root is cast again for rootView; it is the same instance already held as
      // commentFragment.
      return new UpdateEquipmentLocationBinding((LinearLayout) rootView, btnSubmit,
          btnUpdateLocationClose, commentFragment, llEquipment, llLatitude, llLongitude,
          llRecordBackView, llsubmit, rlPageTitle, tvEquipment, tvEquipmentValue, tvLatitude,
          tvLatitudeValue, tvLongitude, tvLongitudeValue, tvUpdateLocationTitle);
    }
    // Turns the failed id into a readable resource name for the message; the exception type is
    // NullPointerException even though no dereference failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
