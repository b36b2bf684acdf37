/*
 * Binds a screen whose root is a ConstraintLayout holding nine child views: three LinearLayouts, a
 * ScrollView, a HorizontalScrollView, an ImageButton, a Button, a TextView and a Spinner. Both
 * inflate overloads end in bind, which finds each child by id in a fixed order and builds the
 * binding only if all are present. When one is absent the search stops there and a
 * NullPointerException names that id, so other absent views further down the order go unreported
 * until it is present.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WkmDisplayconditionBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout so getRoot returns the exact root type; the public
   * fields cover only the children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout wkmDispcondLinear;

  @NonNull
  public final ImageButton wkmDspcondBtnNew;

  @NonNull
  public final Button wkmDspcondBtnNext;

  @NonNull
  public final ScrollView wkmDspcondDispcondScroll;

  @NonNull
  public final HorizontalScrollView wkmDspcondHorizontalscroll;

  @NonNull
  public final TextView wkmDspcondLblPhotocount;

  @NonNull
  public final LinearLayout wkmDspcondNonconformslinear;

  @NonNull
  public final LinearLayout wkmDspcondPhotolinear;

  @NonNull
  public final Spinner wkmDspcondSpnAreas;

  /**
   * Private, so every instance comes from bind with all nine views already found.
   */
  private WkmDisplayconditionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout wkmDispcondLinear, @NonNull ImageButton wkmDspcondBtnNew,
      @NonNull Button wkmDspcondBtnNext, @NonNull ScrollView wkmDspcondDispcondScroll,
      @NonNull HorizontalScrollView wkmDspcondHorizontalscroll,
      @NonNull TextView wkmDspcondLblPhotocount,
      @NonNull LinearLayout wkmDspcondNonconformslinear,
      @NonNull LinearLayout wkmDspcondPhotolinear, @NonNull Spinner wkmDspcondSpnAreas) {
    this.rootView = rootView;
    this.wkmDispcondLinear = wkmDispcondLinear;
    this.wkmDspcondBtnNew = wkmDspcondBtnNew;
    this.wkmDspcondBtnNext = wkmDspcondBtnNext;
    this.wkmDspcondDispcondScroll = wkmDspcondDispcondScroll;
    this.wkmDspcondHorizontalscroll = wkmDspcondHorizontalscroll;
    this.wkmDspcondLblPhotocount = wkmDspcondLblPhotocount;
    this.wkmDspcondNonconformslinear = wkmDspcondNonconformslinear;
    this.wkmDspcondPhotolinear = wkmDspcondPhotolinear;
    this.wkmDspcondSpnAreas = wkmDspcondSpnAreas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WkmDisplayconditionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no layout params to build, and nothing is attached, so
    // the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WkmDisplayconditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout's own root, which bind requires; the
    // parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.wkm_displaycondition, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, when parent must be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WkmDisplayconditionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // A break leaves this labeled block without reaching its return, so control falls to the error
    // code with id set to the failed lookup.
    missingId: {
      id = R.id.wkm_dispcond_linear;
      LinearLayout wkmDispcondLinear = rootView.findViewById(id);
      if (wkmDispcondLinear == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_btn_new;
      ImageButton wkmDspcondBtnNew = rootView.findViewById(id);
      if (wkmDspcondBtnNew == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_btn_next;
      Button wkmDspcondBtnNext = rootView.findViewById(id);
      if (wkmDspcondBtnNext == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_dispcond_scroll;
      ScrollView wkmDspcondDispcondScroll = rootView.findViewById(id);
      if (wkmDspcondDispcondScroll == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_horizontalscroll;
      HorizontalScrollView wkmDspcondHorizontalscroll = rootView.findViewById(id);
      if (wkmDspcondHorizontalscroll == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_lbl_photocount;
      TextView wkmDspcondLblPhotocount = rootView.findViewById(id);
      if (wkmDspcondLblPhotocount == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_nonconformslinear;
      LinearLayout wkmDspcondNonconformslinear = rootView.findViewById(id);
      if (wkmDspcondNonconformslinear == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_photolinear;
      LinearLayout wkmDspcondPhotolinear = rootView.findViewById(id);
      if (wkmDspcondPhotolinear == null) {
        break missingId;
      }

      id = R.id.wkm_dspcond_spn_areas;
      // The Spinner is looked up last, so if it and an earlier view are both absent only the
      // earlier one is reported.
      Spinner wkmDspcondSpnAreas = rootView.findViewById(id);
      if (wkmDspcondSpnAreas == null) {
        break missingId;
      }

      // The root cast comes after all lookups; a top view that is not a ConstraintLayout throws
      // ClassCastException here even when every child exists.
      return new WkmDisplayconditionBinding((ConstraintLayout) rootView, wkmDispcondLinear,
          wkmDspcondBtnNew, wkmDspcondBtnNext, wkmDspcondDispcondScroll,
          wkmDspcondHorizontalscroll, wkmDspcondLblPhotocount, wkmDspcondNonconformslinear,
          wkmDspcondPhotolinear, wkmDspcondSpnAreas);
    }
    // getResourceName gives the full package:type/entry form of id, for example ending in
    // id/wkm_dspcond_spn_areas when the spinner is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
