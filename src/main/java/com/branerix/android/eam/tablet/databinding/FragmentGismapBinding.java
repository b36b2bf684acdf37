/*
 * Binds the fragment_gismap layout, giving typed, non-null fields for its root FrameLayout and 27
 * views, three of them app-specific controls (SearchBar, SketchLayerToolbar,
 * VerticalSliderLinearLayout). Inflation goes through inflate, which defers to bind; bind can also
 * be called directly on a root inflated elsewhere. bind resolves 26 children by id in a fixed
 * order, takes contentFrame from the root itself, then hands all of them to the private
 * constructor. The first id that cannot be found aborts binding with a NullPointerException naming
 * that id, so callers never see a binding with null fields.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.SketchLayerToolbar;
import com.branerix.android.eam.tablet.GIS.controls.VerticalSliderLinearLayout;
import com.branerix.android.eam.tablet.R;

public final class FragmentGismapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared with the custom SearchBar type, so the layout element with this id must be a
   * SearchBar or subclass; any other type fails in bind with ClassCastException.
   */
  @NonNull
  public final SearchBar SearchBarControl;

  @NonNull
  public final SketchLayerToolbar SketchLayerLinearLayout;

  @NonNull
  public final VerticalSliderLinearLayout VerticalSliderLinearLayout;

  /**
   * The root view itself, not a child found by id; it is the same object getRoot() returns.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final EditText etMaxValue;

  @NonNull
  public final EditText etMinValue;

  @NonNull
  public final ImageButton ibAddFeature;

  /**
   * Declared as Button, not ImageButton like several neighbours with the same prefix, so the
   * layout element must be a Button for bind to succeed.
   */
  @NonNull
  public final Button ibAdjustHighLight;

  @NonNull
  public final ImageButton ibAlertBtn;

  @NonNull
  public final Button ibApply;

  @NonNull
  public final ImageButton ibFindMyLocation;

  @NonNull
  public final Button ibFromPoint;

  @NonNull
  public final ImageButton ibResetBtn;

  @NonNull
  public final Button ibSetLength;

  @NonNull
  public final Button ibToPoint;

  @NonNull
  public final ImageButton ibWOListBtn;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llAdjustHighlight;

  @NonNull
  public final LinearLayout llAlertMessagelayout;

  @NonNull
  public final LinearLayout llMapOverlayout;

  @NonNull
  public final LinearLayout llTopSketchLayer;

  @NonNull
  public final MapView mapView;

  /**
   * Named rangeSlider but looked up under the id range_slider.
   */
  @NonNull
  public final FrameLayout rangeSlider;

  @NonNull
  public final RelativeLayout rlGPSSignalLost;

  @NonNull
  public final TextView tvAlertMessageTextView;

  @NonNull
  public final TextView tvGPSSignalLost;

  @NonNull
  public final TextView tvSketchInstructionLabel;

  /**
   * Private, so bind is the only caller; with 28 parameters, many of the same type, the argument
   * order here and in bind must match exactly, since two swapped LinearLayout or TextView
   * arguments still compile but tie each field to the wrong view.
   */
  private FragmentGismapBinding(@NonNull FrameLayout rootView,
      @NonNull SearchBar SearchBarControl,
      @NonNull SketchLayerToolbar SketchLayerLinearLayout,
      @NonNull VerticalSliderLinearLayout VerticalSliderLinearLayout,
      @NonNull FrameLayout contentFrame, @NonNull EditText etMaxValue,
      @NonNull EditText etMinValue, @NonNull ImageButton ibAddFeature,
      @NonNull Button ibAdjustHighLight, @NonNull ImageButton ibAlertBtn, @NonNull Button ibApply,
      @NonNull ImageButton ibFindMyLocation, @NonNull Button ibFromPoint,
      @NonNull ImageButton ibResetBtn, @NonNull Button ibSetLength, @NonNull Button ibToPoint,
      @NonNull ImageButton ibWOListBtn, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout llAdjustHighlight, @NonNull LinearLayout llAlertMessagelayout,
      @NonNull LinearLayout llMapOverlayout, @NonNull LinearLayout llTopSketchLayer,
      @NonNull MapView mapView, @NonNull FrameLayout rangeSlider,
      @NonNull RelativeLayout rlGPSSignalLost, @NonNull TextView tvAlertMessageTextView,
      @NonNull TextView tvGPSSignalLost, @NonNull TextView tvSketchInstructionLabel) {
    this.rootView = rootView;
    this.SearchBarControl = SearchBarControl;
    this.SketchLayerLinearLayout = SketchLayerLinearLayout;
    this.VerticalSliderLinearLayout = VerticalSliderLinearLayout;
    this.contentFrame = contentFrame;
    this.etMaxValue = etMaxValue;
    this.etMinValue = etMinValue;
    this.ibAddFeature = ibAddFeature;
    this.ibAdjustHighLight = ibAdjustHighLight;
    this.ibAlertBtn = ibAlertBtn;
    this.ibApply = ibApply;
    this.ibFindMyLocation = ibFindMyLocation;
    this.ibFromPoint = ibFromPoint;
    this.ibResetBtn = ibResetBtn;
    this.ibSetLength = ibSetLength;
    this.ibToPoint = ibToPoint;
    this.ibWOListBtn = ibWOListBtn;
    this.linearLayout = linearLayout;
    this.llAdjustHighlight = llAdjustHighlight;
    this.llAlertMessagelayout = llAlertMessagelayout;
    this.llMapOverlayout = llMapOverlayout;
    this.llTopSketchLayer = llTopSketchLayer;
    this.mapView = mapView;
    this.rangeSlider = rangeSlider;
    this.rlGPSSignalLost = rlGPSSignalLost;
    this.tvAlertMessageTextView = tvAlertMessageTextView;
    this.tvGPSSignalLost = tvGPSSignalLost;
    this.tvSketchInstructionLabel = tvSketchInstructionLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGismapBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent to take layout params from and
    // nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGismapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here because inflating with attach true returns the parent rather
    // than the new root; attaching, when asked, is done by addView below so root stays the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_gismap, parent, false);
    // Requires a non-null parent when true; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGismapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any lookup jump straight to the error path with break; id is written
    // before each search, so after a break it identifies the missing view, and because lookups run
    // one at a time only the first missing view is reported.
    missingId: {
      id = R.id.SearchBarControl;
      // Besides the null check, the generic findViewById casts on assignment, so a view with this
      // id of a different class throws ClassCastException here.
      SearchBar SearchBarControl = rootView.findViewById(id);
      if (SearchBarControl == null) {
        break missingId;
      }

      id = R.id.SketchLayerLinearLayout;
      SketchLayerToolbar SketchLayerLinearLayout = rootView.findViewById(id);
      if (SketchLayerLinearLayout == null) {
        break missingId;
      }

      id = R.id.VerticalSliderLinearLayout;
      VerticalSliderLinearLayout VerticalSliderLinearLayout = rootView.findViewById(id);
      if (VerticalSliderLinearLayout == null) {
        break missingId;
      }

      // The root doubles as contentFrame; this cast runs after the first three lookups, so a
      // missing SearchBarControl is reported before a root of the wrong type is noticed.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.etMaxValue;
      EditText etMaxValue = rootView.findViewById(id);
      if (etMaxValue == null) {
        break missingId;
      }

      id = R.id.etMinValue;
      EditText etMinValue = rootView.findViewById(id);
      if (etMinValue == null) {
        break missingId;
      }

      id = R.id.ibAddFeature;
      ImageButton ibAddFeature = rootView.findViewById(id);
      if (ibAddFeature == null) {
        break missingId;
      }

      id = R.id.ibAdjustHighLight;
      Button ibAdjustHighLight = rootView.findViewById(id);
      if (ibAdjustHighLight == null) {
        break missingId;
      }

      id = R.id.ibAlertBtn;
      ImageButton ibAlertBtn = rootView.findViewById(id);
      if (ibAlertBtn == null) {
        break missingId;
      }

      id = R.id.ibApply;
      Button ibApply = rootView.findViewById(id);
      if (ibApply == null) {
        break missingId;
      }

      id = R.id.ibFindMyLocation;
      ImageButton ibFindMyLocation = rootView.findViewById(id);
      if (ibFindMyLocation == null) {
        break missingId;
      }

      id = R.id.ibFromPoint;
      Button ibFromPoint = rootView.findViewById(id);
      if (ibFromPoint == null) {
        break missingId;
      }

      id = R.id.ibResetBtn;
      ImageButton ibResetBtn = rootView.findViewById(id);
      if (ibResetBtn == null) {
        break missingId;
      }

      id = R.id.ibSetLength;
      Button ibSetLength = rootView.findViewById(id);
      if (ibSetLength == null) {
        break missingId;
      }

      id = R.id.ibToPoint;
      Button ibToPoint = rootView.findViewById(id);
      if (ibToPoint == null) {
        break missingId;
      }

      id = R.id.ibWOListBtn;
      ImageButton ibWOListBtn = rootView.findViewById(id);
      if (ibWOListBtn == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.llAdjustHighlight;
      LinearLayout llAdjustHighlight = rootView.findViewById(id);
      if (llAdjustHighlight == null) {
        break missingId;
      }

      id = R.id.llAlertMessagelayout;
      LinearLayout llAlertMessagelayout = rootView.findViewById(id);
      if (llAlertMessagelayout == null) {
        break missingId;
      }

      id = R.id.llMapOverlayout;
      LinearLayout llMapOverlayout = rootView.findViewById(id);
      if (llMapOverlayout == null) {
        break missingId;
      }

      id = R.id.llTopSketchLayer;
      LinearLayout llTopSketchLayer = rootView.findViewById(id);
      if (llTopSketchLayer == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      // Only FrameLayout is required of this view, so any FrameLayout subclass under range_slider
      // passes the assignment.
      id = R.id.range_slider;
      FrameLayout rangeSlider = rootView.findViewById(id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.rlGPSSignalLost;
      RelativeLayout rlGPSSignalLost = rootView.findViewById(id);
      if (rlGPSSignalLost == null) {
        break missingId;
      }

      id = R.id.tvAlertMessageTextView;
      TextView tvAlertMessageTextView = rootView.findViewById(id);
      if (tvAlertMessageTextView == null) {
        break missingId;
      }

      id = R.id.tvGPSSignalLost;
      TextView tvGPSSignalLost = rootView.findViewById(id);
      if (tvGPSSignalLost == null) {
        break missingId;
      }

      id = R.id.tvSketchInstructionLabel;
      TextView tvSketchInstructionLabel = rootView.findViewById(id);
      if (tvSketchInstructionLabel == null) {
        break missingId;
      }

      // Reached only when all 26 lookups found a view; rootView is cast again for the root field,
      // which cannot fail here because the same cast already succeeded for contentFrame.
      return new FragmentGismapBinding((FrameLayout) rootView, SearchBarControl,
          SketchLayerLinearLayout, VerticalSliderLinearLayout, contentFrame, etMaxValue, etMinValue,
          ibAddFeature, ibAdjustHighLight, ibAlertBtn, ibApply, ibFindMyLocation, ibFromPoint,
          ibResetBtn, ibSetLength, ibToPoint, ibWOListBtn, linearLayout, llAdjustHighlight,
          llAlertMessagelayout, llMapOverlayout, llTopSketchLayer, mapView, rangeSlider,
          rlGPSSignalLost, tvAlertMessageTextView, tvGPSSignalLost, tvSketchInstructionLabel);
    }
    // Converts the last id tried into its full resource name for the message; for example with
    // llMapOverlayout absent, the first 18 lookups succeed, the 19th breaks out with id equal to
    // R.id.llMapOverlayout, and the remaining seven are never searched even if they are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
