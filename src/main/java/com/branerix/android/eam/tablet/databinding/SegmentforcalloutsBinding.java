/*
 * Binds the segmentforcallouts layout: a LinearLayout holding a SegmentedRadioGroup with two radio
 * buttons, btnEAMEquipmentAttribute and btnGISFeatureAttribute. bind resolves the two buttons and
 * then the group, and fails with the ID of the first view it cannot find. On success it returns a
 * holder in which every field is set.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class SegmentforcalloutsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton btnEAMEquipmentAttribute;

  @NonNull
  public final RadioButton btnGISFeatureAttribute;

  /**
   * The root view itself, held under a second name.
   */
  @NonNull
  public final LinearLayout lljointseg;

  @NonNull
  public final SegmentedRadioGroup segbut;

  private SegmentforcalloutsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton btnEAMEquipmentAttribute, @NonNull RadioButton btnGISFeatureAttribute,
      @NonNull LinearLayout lljointseg, @NonNull SegmentedRadioGroup segbut) {
    this.rootView = rootView;
    this.btnEAMEquipmentAttribute = btnEAMEquipmentAttribute;
    this.btnGISFeatureAttribute = btnGISFeatureAttribute;
    this.lljointseg = lljointseg;
    this.segbut = segbut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentforcalloutsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SegmentforcalloutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView afterwards means bind gets the inflated root
    // whether or not the view is attached.
    View root = inflater.inflate(R.layout.segmentforcallouts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SegmentforcalloutsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the missing ID can be reported.
    int id;
    // Lookups stop at the first null, and id then names that view for the error after the block.
    missingId: {
      id = R.id.btnEAMEquipmentAttribute;
      RadioButton btnEAMEquipmentAttribute = rootView.findViewById(id);
      if (btnEAMEquipmentAttribute == null) {
        break missingId;
      }

      id = R.id.btnGISFeatureAttribute;
      RadioButton btnGISFeatureAttribute = rootView.findViewById(id);
      if (btnGISFeatureAttribute == null) {
        break missingId;
      }

      // Taken from the root by a cast, so it fails only when the root has another type, and then
      // with ClassCastException.
      LinearLayout lljointseg = (LinearLayout) rootView;

      id = R.id.segbut;
      SegmentedRadioGroup segbut = rootView.findViewById(id);
      if (segbut == null) {
        break missingId;
      }

      return new SegmentforcalloutsBinding((LinearLayout) rootView, btnEAMEquipmentAttribute,
          btnGISFeatureAttribute, lljointseg, segbut);
    }
    // Example: with both buttons present but segbut absent, id is R.id.segbut, and the thrown
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
