/*
 * Binds the nonconformity_fragment_gismap layout: a MapView from the ArcGIS Runtime library, a
 * VerticalSliderLinearLayout, several buttons, and the rlGPSSignalLost area with its text. inflate
 * creates the layout and passes its root to bind, which looks up each required child by ID and
 * throws a NullPointerException naming the first absent one. Unlike the other fields, contentFrame
 * is not looked up. bind takes the root itself, so contentFrame and getRoot return the same
 * FrameLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.tablet.GIS.controls.VerticalSliderLinearLayout;
import com.branerix.android.eam.tablet.R;

public final class NonconformityFragmentGismapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Shares its name with its type; where a simple name could mean either, Java reads it as this
   * field, so static members of the type need the qualified class name inside this class.
   */
  @NonNull
  public final VerticalSliderLinearLayout VerticalSliderLinearLayout;

  @NonNull
  public final Button btnClearFilter;

  /**
   * Not a child: bind assigns the root view itself, so this is the same object as rootView.
   */
  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Typed Button, not ImageButton, so the view with this ID must be a Button or subclass for
   * bind's assignment to succeed.
   */
  @NonNull
  public final Button ibAddNonconformity;

  @NonNull
  public final ImageButton ibFindMyLocation;

  @NonNull
  public final ImageButton ibNCFListBtn;

  @NonNull
  public final LinearLayout llNCFListBtn;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RelativeLayout rlGPSSignalLost;

  @NonNull
  public final TextView tvGPSSignalLost;

  /**
   * Only bind calls this, passing the root twice: once as rootView and once as contentFrame.
   */
  private NonconformityFragmentGismapBinding(@NonNull FrameLayout rootView,
      @NonNull VerticalSliderLinearLayout VerticalSliderLinearLayout,
      @NonNull Button btnClearFilter, @NonNull FrameLayout contentFrame,
      @NonNull Button ibAddNonconformity, @NonNull ImageButton ibFindMyLocation,
      @NonNull ImageButton ibNCFListBtn, @NonNull LinearLayout llNCFListBtn,
      @NonNull MapView mapView, @NonNull RelativeLayout rlGPSSignalLost,
      @NonNull TextView tvGPSSignalLost) {
    this.rootView = rootView;
    this.VerticalSliderLinearLayout = VerticalSliderLinearLayout;
    this.btnClearFilter = btnClearFilter;
    this.contentFrame = contentFrame;
    this.ibAddNonconformity = ibAddNonconformity;
    this.ibFindMyLocation = ibFindMyLocation;
    this.ibNCFListBtn = ibNCFListBtn;
    this.llNCFListBtn = llNCFListBtn;
    this.mapView = mapView;
    this.rlGPSSignalLost = rlGPSSignalLost;
    this.tvGPSSignalLost = tvGPSSignalLost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NonconformityFragmentGismapBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so no parent layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonconformityFragmentGismapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters and never attaches, which keeps root
    // equal to the layout's root; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.nonconformity_fragment_gismap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonconformityFragmentGismapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves id on the missing view's ID and the message
    // names it.
    missingId: {
      id = R.id.VerticalSliderLinearLayout;
      VerticalSliderLinearLayout VerticalSliderLinearLayout = rootView.findViewById(id);
      if (VerticalSliderLinearLayout == null) {
        break missingId;
      }

      id = R.id.btnClearFilter;
      Button btnClearFilter = rootView.findViewById(id);
      if (btnClearFilter == null) {
        break missingId;
      }

      // Taken from the root rather than found by ID, so it cannot be missing; if the root is not a
      // FrameLayout the cast throws ClassCastException before the remaining lookups run.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.ibAddNonconformity;
      Button ibAddNonconformity = rootView.findViewById(id);
      if (ibAddNonconformity == null) {
        break missingId;
      }

      id = R.id.ibFindMyLocation;
      ImageButton ibFindMyLocation = rootView.findViewById(id);
      if (ibFindMyLocation == null) {
        break missingId;
      }

      id = R.id.ibNCFListBtn;
      ImageButton ibNCFListBtn = rootView.findViewById(id);
      if (ibNCFListBtn == null) {
        break missingId;
      }

      id = R.id.llNCFListBtn;
      LinearLayout llNCFListBtn = rootView.findViewById(id);
      if (llNCFListBtn == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rlGPSSignalLost;
      RelativeLayout rlGPSSignalLost = rootView.findViewById(id);
      if (rlGPSSignalLost == null) {
        break missingId;
      }

      id = R.id.tvGPSSignalLost;
      TextView tvGPSSignalLost = rootView.findViewById(id);
      if (tvGPSSignalLost == null) {
        break missingId;
      }

      return new NonconformityFragmentGismapBinding((FrameLayout) rootView,
          VerticalSliderLinearLayout, btnClearFilter, contentFrame, ibAddNonconformity,
          ibFindMyLocation, ibNCFListBtn, llNCFListBtn, mapView, rlGPSSignalLost, tvGPSSignalLost);
    }
    // getResourceName turns the ID recorded before the break into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
