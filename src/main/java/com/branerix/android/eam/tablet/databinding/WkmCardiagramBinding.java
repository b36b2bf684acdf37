/*
 * Gives typed access to the views of the wkm_cardiagram layout, so callers use fields instead of
 * repeated id lookups. The inflate overloads build the layout from R.layout.wkm_cardiagram and
 * pass its root to bind. bind looks up every child by id in a fixed order and hands them all to
 * the private constructor. Every field is final and set once there, so a binding keeps pointing at
 * the same views for its whole life. If any id is absent from the tree, bind throws a
 * NullPointerException naming that id rather than returning a partly filled binding.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * The class is final and its constructor private, so bind, directly or through inflate, is the
 * only way to get an instance. Implementing ViewBinding lets code that knows only the interface
 * still reach the root through getRoot.
 */
public final class WkmCardiagramBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts whatever root it receives to ConstraintLayout, so a
   * layout with any other root type throws ClassCastException there. That cast runs only after
   * every child lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The 23 Space fields, from here through pinpointTrunk, hold views that draw nothing. Only their
   * position and size carry information, and code can read those once layout has run. Fields and
   * lookups are listed in character order of their names, not by where the views sit on screen;
   * for example RWindshield comes before Rbumper because uppercase sorts first.
   */
  @NonNull
  public final Space pinpoint1;

  @NonNull
  public final Space pinpointDsidefront;

  @NonNull
  public final Space pinpointDsidefrontdoor;

  @NonNull
  public final Space pinpointDsidefronttire;

  @NonNull
  public final Space pinpointDsidefrontwindshield;

  @NonNull
  public final Space pinpointDsiderear;

  @NonNull
  public final Space pinpointDsidereardoor;

  @NonNull
  public final Space pinpointDsidereartire;

  @NonNull
  public final Space pinpointDsiderearwindshield;

  @NonNull
  public final Space pinpointFWindshield;

  @NonNull
  public final Space pinpointHood;

  @NonNull
  public final Space pinpointPsidefront;

  @NonNull
  public final Space pinpointPsidefrontdoor;

  @NonNull
  public final Space pinpointPsidefronttire;

  @NonNull
  public final Space pinpointPsidefrontwindshield;

  @NonNull
  public final Space pinpointPsiderear;

  @NonNull
  public final Space pinpointPsidereardoor;

  @NonNull
  public final Space pinpointPsidereartire;

  @NonNull
  public final Space pinpointPsiderearwindshield;

  @NonNull
  public final Space pinpointRWindshield;

  @NonNull
  public final Space pinpointRbumper;

  @NonNull
  public final Space pinpointRoof;

  @NonNull
  public final Space pinpointTrunk;

  /**
   * The TextView fields start here. There are 25 of them, listed in name order with the one
   * ImageView and the one Button placed among them. Each is non-null whenever bind has returned
   * normally.
   */
  @NonNull
  public final TextView wkmCardiagramDsidefront;

  @NonNull
  public final TextView wkmCardiagramDsidefrontdoor;

  @NonNull
  public final TextView wkmCardiagramDsidefronttire;

  @NonNull
  public final TextView wkmCardiagramDsidefrontwindshield;

  @NonNull
  public final TextView wkmCardiagramDsiderear;

  @NonNull
  public final TextView wkmCardiagramDsidereardoor;

  @NonNull
  public final TextView wkmCardiagramDsidereartire;

  @NonNull
  public final TextView wkmCardiagramDsiderearwindshield;

  @NonNull
  public final TextView wkmCardiagramFbumper;

  @NonNull
  public final TextView wkmCardiagramFwindshield;

  @NonNull
  public final TextView wkmCardiagramHood;

  /**
   * The only ImageView in the binding. Its lookup in bind is typed ImageView, so the layout
   * element with this id must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView wkmCardiagramImg;

  @NonNull
  public final TextView wkmCardiagramOrientation1;

  @NonNull
  public final TextView wkmCardiagramOrientation2;

  @NonNull
  public final TextView wkmCardiagramPsidefront;

  @NonNull
  public final TextView wkmCardiagramPsidefrontdoor;

  @NonNull
  public final TextView wkmCardiagramPsidefronttire;

  @NonNull
  public final TextView wkmCardiagramPsidefrontwindshield;

  @NonNull
  public final TextView wkmCardiagramPsiderear;

  @NonNull
  public final TextView wkmCardiagramPsidereardoor;

  @NonNull
  public final TextView wkmCardiagramPsidereartire;

  @NonNull
  public final TextView wkmCardiagramPsiderearwindshield;

  @NonNull
  public final TextView wkmCardiagramRbumper;

  @NonNull
  public final TextView wkmCardiagramRoof;

  @NonNull
  public final TextView wkmCardiagramRwindshield;

  /**
   * The only Button in the binding. Nothing in this class attaches a click listener, so whoever
   * creates the binding has to wire its clicks.
   */
  @NonNull
  public final Button wkmCardiagramSubmit;

  @NonNull
  public final TextView wkmCardiagramTrunk;

  /**
   * Takes every view positionally, in the same order as the field declarations. bind is its only
   * caller. Many neighbouring parameters share a type: 23 Spaces in a row, then mostly TextViews.
   * A swapped pair in that call would still compile and quietly wire a field to the wrong view, so
   * the argument list in bind must stay aligned with this signature.
   */
  private WkmCardiagramBinding(@NonNull ConstraintLayout rootView, @NonNull Space pinpoint1,
      @NonNull Space pinpointDsidefront, @NonNull Space pinpointDsidefrontdoor,
      @NonNull Space pinpointDsidefronttire, @NonNull Space pinpointDsidefrontwindshield,
      @NonNull Space pinpointDsiderear, @NonNull Space pinpointDsidereardoor,
      @NonNull Space pinpointDsidereartire, @NonNull Space pinpointDsiderearwindshield,
      @NonNull Space pinpointFWindshield, @NonNull Space pinpointHood,
      @NonNull Space pinpointPsidefront, @NonNull Space pinpointPsidefrontdoor,
      @NonNull Space pinpointPsidefronttire, @NonNull Space pinpointPsidefrontwindshield,
      @NonNull Space pinpointPsiderear, @NonNull Space pinpointPsidereardoor,
      @NonNull Space pinpointPsidereartire, @NonNull Space pinpointPsiderearwindshield,
      @NonNull Space pinpointRWindshield, @NonNull Space pinpointRbumper, @NonNull Space pinpointRoof,
      @NonNull Space pinpointTrunk, @NonNull TextView wkmCardiagramDsidefront,
      @NonNull TextView wkmCardiagramDsidefrontdoor,
      @NonNull TextView wkmCardiagramDsidefronttire,
      @NonNull TextView wkmCardiagramDsidefrontwindshield,
      @NonNull TextView wkmCardiagramDsiderear, @NonNull TextView wkmCardiagramDsidereardoor,
      @NonNull TextView wkmCardiagramDsidereartire,
      @NonNull TextView wkmCardiagramDsiderearwindshield,
      @NonNull TextView wkmCardiagramFbumper, @NonNull TextView wkmCardiagramFwindshield,
      @NonNull TextView wkmCardiagramHood, @NonNull ImageView wkmCardiagramImg,
      @NonNull TextView wkmCardiagramOrientation1,
      @NonNull TextView wkmCardiagramOrientation2,
      @NonNull TextView wkmCardiagramPsidefront,
      @NonNull TextView wkmCardiagramPsidefrontdoor,
      @NonNull TextView wkmCardiagramPsidefronttire,
      @NonNull TextView wkmCardiagramPsidefrontwindshield,
      @NonNull TextView wkmCardiagramPsiderear, @NonNull TextView wkmCardiagramPsidereardoor,
      @NonNull TextView wkmCardiagramPsidereartire,
      @NonNull TextView wkmCardiagramPsiderearwindshield,
      @NonNull TextView wkmCardiagramRbumper, @NonNull TextView wkmCardiagramRoof,
      @NonNull TextView wkmCardiagramRwindshield, @NonNull Button wkmCardiagramSubmit,
      @NonNull TextView wkmCardiagramTrunk) {
    // These lines only copy references and check nothing for null. The @NonNull promise on the
    // fields therefore rests on bind stopping at the first missing view before it gets here.
    this.rootView = rootView;
    this.pinpoint1 = pinpoint1;
    this.pinpointDsidefront = pinpointDsidefront;
    this.pinpointDsidefrontdoor = pinpointDsidefrontdoor;
    this.pinpointDsidefronttire = pinpointDsidefronttire;
    this.pinpointDsidefrontwindshield = pinpointDsidefrontwindshield;
    this.pinpointDsiderear = pinpointDsiderear;
    this.pinpointDsidereardoor = pinpointDsidereardoor;
    this.pinpointDsidereartire = pinpointDsidereartire;
    this.pinpointDsiderearwindshield = pinpointDsiderearwindshield;
    this.pinpointFWindshield = pinpointFWindshield;
    this.pinpointHood = pinpointHood;
    this.pinpointPsidefront = pinpointPsidefront;
    this.pinpointPsidefrontdoor = pinpointPsidefrontdoor;
    this.pinpointPsidefronttire = pinpointPsidefronttire;
    this.pinpointPsidefrontwindshield = pinpointPsidefrontwindshield;
    this.pinpointPsiderear = pinpointPsiderear;
    this.pinpointPsidereardoor = pinpointPsidereardoor;
    this.pinpointPsidereartire = pinpointPsidereartire;
    this.pinpointPsiderearwindshield = pinpointPsiderearwindshield;
    this.pinpointRWindshield = pinpointRWindshield;
    this.pinpointRbumper = pinpointRbumper;
    this.pinpointRoof = pinpointRoof;
    this.pinpointTrunk = pinpointTrunk;
    this.wkmCardiagramDsidefront = wkmCardiagramDsidefront;
    this.wkmCardiagramDsidefrontdoor = wkmCardiagramDsidefrontdoor;
    this.wkmCardiagramDsidefronttire = wkmCardiagramDsidefronttire;
    this.wkmCardiagramDsidefrontwindshield = wkmCardiagramDsidefrontwindshield;
    this.wkmCardiagramDsiderear = wkmCardiagramDsiderear;
    this.wkmCardiagramDsidereardoor = wkmCardiagramDsidereardoor;
    this.wkmCardiagramDsidereartire = wkmCardiagramDsidereartire;
    this.wkmCardiagramDsiderearwindshield = wkmCardiagramDsiderearwindshield;
    this.wkmCardiagramFbumper = wkmCardiagramFbumper;
    this.wkmCardiagramFwindshield = wkmCardiagramFwindshield;
    this.wkmCardiagramHood = wkmCardiagramHood;
    this.wkmCardiagramImg = wkmCardiagramImg;
    this.wkmCardiagramOrientation1 = wkmCardiagramOrientation1;
    this.wkmCardiagramOrientation2 = wkmCardiagramOrientation2;
    this.wkmCardiagramPsidefront = wkmCardiagramPsidefront;
    this.wkmCardiagramPsidefrontdoor = wkmCardiagramPsidefrontdoor;
    this.wkmCardiagramPsidefronttire = wkmCardiagramPsidefronttire;
    this.wkmCardiagramPsidefrontwindshield = wkmCardiagramPsidefrontwindshield;
    this.wkmCardiagramPsiderear = wkmCardiagramPsiderear;
    this.wkmCardiagramPsidereardoor = wkmCardiagramPsidereardoor;
    this.wkmCardiagramPsidereartire = wkmCardiagramPsidereartire;
    this.wkmCardiagramPsiderearwindshield = wkmCardiagramPsiderearwindshield;
    this.wkmCardiagramRbumper = wkmCardiagramRbumper;
    this.wkmCardiagramRoof = wkmCardiagramRoof;
    this.wkmCardiagramRwindshield = wkmCardiagramRwindshield;
    this.wkmCardiagramSubmit = wkmCardiagramSubmit;
    this.wkmCardiagramTrunk = wkmCardiagramTrunk;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent type to build layout params from, so the root's own
   * layout_ attributes are not turned into params. The root is also left detached.
   */
  @NonNull
  public static WkmCardiagramBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false is the one combination that the three-argument
    // overload handles without ever touching parent.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call below throws NullPointerException.
   */
  @NonNull
  public static WkmCardiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater generate layout params that match
    // parent's type. The actual attach is left to the explicit addView below. Inflating with true
    // would return parent itself, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.wkm_cardiagram, parent, false);
    // The attach happens before bind runs. If a required view is missing, the root is already
    // inside parent when bind's exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups are delegated to bind, so inflate and bind fail in exactly the same way on a
    // layout that lacks a required id.
    return bind(root);
  }

  @NonNull
  public static WkmCardiagramBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // id is reassigned just before each search, so at any break it holds the id that was not
    // found, and none of the later lookups run. Example: if pinpoint1 is found but
    // pinpointDsidefront is not, id still equals R.id.pinpointDsidefront when control jumps past
    // the block. The error then names that view, and only the first missing view is ever reported.
    missingId: {
      // The Space lookups run first, in the same order as the fields.
      id = R.id.pinpoint1;
      Space pinpoint1 = rootView.findViewById(id);
      if (pinpoint1 == null) {
        break missingId;
      }

      id = R.id.pinpointDsidefront;
      Space pinpointDsidefront = rootView.findViewById(id);
      if (pinpointDsidefront == null) {
        break missingId;
      }

      id = R.id.pinpointDsidefrontdoor;
      Space pinpointDsidefrontdoor = rootView.findViewById(id);
      if (pinpointDsidefrontdoor == null) {
        break missingId;
      }

      id = R.id.pinpointDsidefronttire;
      Space pinpointDsidefronttire = rootView.findViewById(id);
      if (pinpointDsidefronttire == null) {
        break missingId;
      }

      id = R.id.pinpointDsidefrontwindshield;
      Space pinpointDsidefrontwindshield = rootView.findViewById(id);
      if (pinpointDsidefrontwindshield == null) {
        break missingId;
      }

      id = R.id.pinpointDsiderear;
      Space pinpointDsiderear = rootView.findViewById(id);
      if (pinpointDsiderear == null) {
        break missingId;
      }

      id = R.id.pinpointDsidereardoor;
      Space pinpointDsidereardoor = rootView.findViewById(id);
      if (pinpointDsidereardoor == null) {
        break missingId;
      }

      id = R.id.pinpointDsidereartire;
      Space pinpointDsidereartire = rootView.findViewById(id);
      if (pinpointDsidereartire == null) {
        break missingId;
      }

      id = R.id.pinpointDsiderearwindshield;
      Space pinpointDsiderearwindshield = rootView.findViewById(id);
      if (pinpointDsiderearwindshield == null) {
        break missingId;
      }

      id = R.id.pinpointFWindshield;
      Space pinpointFWindshield = rootView.findViewById(id);
      if (pinpointFWindshield == null) {
        break missingId;
      }

      id = R.id.pinpointHood;
      Space pinpointHood = rootView.findViewById(id);
      if (pinpointHood == null) {
        break missingId;
      }

      id = R.id.pinpointPsidefront;
      Space pinpointPsidefront = rootView.findViewById(id);
      if (pinpointPsidefront == null) {
        break missingId;
      }

      id = R.id.pinpointPsidefrontdoor;
      Space pinpointPsidefrontdoor = rootView.findViewById(id);
      if (pinpointPsidefrontdoor == null) {
        break missingId;
      }

      id = R.id.pinpointPsidefronttire;
      Space pinpointPsidefronttire = rootView.findViewById(id);
      if (pinpointPsidefronttire == null) {
        break missingId;
      }

      id = R.id.pinpointPsidefrontwindshield;
      Space pinpointPsidefrontwindshield = rootView.findViewById(id);
      if (pinpointPsidefrontwindshield == null) {
        break missingId;
      }

      id = R.id.pinpointPsiderear;
      Space pinpointPsiderear = rootView.findViewById(id);
      if (pinpointPsiderear == null) {
        break missingId;
      }

      id = R.id.pinpointPsidereardoor;
      Space pinpointPsidereardoor = rootView.findViewById(id);
      if (pinpointPsidereardoor == null) {
        break missingId;
      }

      id = R.id.pinpointPsidereartire;
      Space pinpointPsidereartire = rootView.findViewById(id);
      if (pinpointPsidereartire == null) {
        break missingId;
      }

      id = R.id.pinpointPsiderearwindshield;
      Space pinpointPsiderearwindshield = rootView.findViewById(id);
      if (pinpointPsiderearwindshield == null) {
        break missingId;
      }

      id = R.id.pinpointRWindshield;
      Space pinpointRWindshield = rootView.findViewById(id);
      if (pinpointRWindshield == null) {
        break missingId;
      }

      id = R.id.pinpointRbumper;
      Space pinpointRbumper = rootView.findViewById(id);
      if (pinpointRbumper == null) {
        break missingId;
      }

      id = R.id.pinpointRoof;
      Space pinpointRoof = rootView.findViewById(id);
      if (pinpointRoof == null) {
        break missingId;
      }

      id = R.id.pinpointTrunk;
      Space pinpointTrunk = rootView.findViewById(id);
      if (pinpointTrunk == null) {
        break missingId;
      }

      // From here the ids are snake_case while the variables holding the views are camel case. For
      // example, R.id.wkm_cardiagram_dsidefront lands in wkmCardiagramDsidefront.
      id = R.id.wkm_cardiagram_dsidefront;
      TextView wkmCardiagramDsidefront = rootView.findViewById(id);
      if (wkmCardiagramDsidefront == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsidefrontdoor;
      TextView wkmCardiagramDsidefrontdoor = rootView.findViewById(id);
      if (wkmCardiagramDsidefrontdoor == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsidefronttire;
      TextView wkmCardiagramDsidefronttire = rootView.findViewById(id);
      if (wkmCardiagramDsidefronttire == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsidefrontwindshield;
      TextView wkmCardiagramDsidefrontwindshield = rootView.findViewById(id);
      if (wkmCardiagramDsidefrontwindshield == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsiderear;
      TextView wkmCardiagramDsiderear = rootView.findViewById(id);
      if (wkmCardiagramDsiderear == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsidereardoor;
      TextView wkmCardiagramDsidereardoor = rootView.findViewById(id);
      if (wkmCardiagramDsidereardoor == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsidereartire;
      TextView wkmCardiagramDsidereartire = rootView.findViewById(id);
      if (wkmCardiagramDsidereartire == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_dsiderearwindshield;
      TextView wkmCardiagramDsiderearwindshield = rootView.findViewById(id);
      if (wkmCardiagramDsiderearwindshield == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_fbumper;
      TextView wkmCardiagramFbumper = rootView.findViewById(id);
      if (wkmCardiagramFbumper == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_fwindshield;
      TextView wkmCardiagramFwindshield = rootView.findViewById(id);
      if (wkmCardiagramFwindshield == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_hood;
      TextView wkmCardiagramHood = rootView.findViewById(id);
      if (wkmCardiagramHood == null) {
        break missingId;
      }

      // The only lookup typed ImageView. Every other lookup in this section yields a TextView,
      // except the Button further down.
      id = R.id.wkm_cardiagram_img;
      ImageView wkmCardiagramImg = rootView.findViewById(id);
      if (wkmCardiagramImg == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_orientation1;
      TextView wkmCardiagramOrientation1 = rootView.findViewById(id);
      if (wkmCardiagramOrientation1 == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_orientation2;
      TextView wkmCardiagramOrientation2 = rootView.findViewById(id);
      if (wkmCardiagramOrientation2 == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psidefront;
      TextView wkmCardiagramPsidefront = rootView.findViewById(id);
      if (wkmCardiagramPsidefront == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psidefrontdoor;
      TextView wkmCardiagramPsidefrontdoor = rootView.findViewById(id);
      if (wkmCardiagramPsidefrontdoor == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psidefronttire;
      TextView wkmCardiagramPsidefronttire = rootView.findViewById(id);
      if (wkmCardiagramPsidefronttire == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psidefrontwindshield;
      TextView wkmCardiagramPsidefrontwindshield = rootView.findViewById(id);
      if (wkmCardiagramPsidefrontwindshield == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psiderear;
      TextView wkmCardiagramPsiderear = rootView.findViewById(id);
      if (wkmCardiagramPsiderear == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psidereardoor;
      TextView wkmCardiagramPsidereardoor = rootView.findViewById(id);
      if (wkmCardiagramPsidereardoor == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psidereartire;
      TextView wkmCardiagramPsidereartire = rootView.findViewById(id);
      if (wkmCardiagramPsidereartire == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_psiderearwindshield;
      TextView wkmCardiagramPsiderearwindshield = rootView.findViewById(id);
      if (wkmCardiagramPsiderearwindshield == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_rbumper;
      TextView wkmCardiagramRbumper = rootView.findViewById(id);
      if (wkmCardiagramRbumper == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_roof;
      TextView wkmCardiagramRoof = rootView.findViewById(id);
      if (wkmCardiagramRoof == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_rwindshield;
      TextView wkmCardiagramRwindshield = rootView.findViewById(id);
      if (wkmCardiagramRwindshield == null) {
        break missingId;
      }

      // A missing Button aborts the whole bind like any other missing view, so no binding exists
      // without this view.
      id = R.id.wkm_cardiagram_submit;
      Button wkmCardiagramSubmit = rootView.findViewById(id);
      if (wkmCardiagramSubmit == null) {
        break missingId;
      }

      id = R.id.wkm_cardiagram_trunk;
      TextView wkmCardiagramTrunk = rootView.findViewById(id);
      if (wkmCardiagramTrunk == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The ConstraintLayout cast is the last
      // check, so a wrong root type surfaces only on a layout whose ids all resolve. The arguments
      // must follow the constructor's parameter order exactly.
      return new WkmCardiagramBinding((ConstraintLayout) rootView, pinpoint1, pinpointDsidefront,
          pinpointDsidefrontdoor, pinpointDsidefronttire, pinpointDsidefrontwindshield,
          pinpointDsiderear, pinpointDsidereardoor, pinpointDsidereartire,
          pinpointDsiderearwindshield, pinpointFWindshield, pinpointHood, pinpointPsidefront,
          pinpointPsidefrontdoor, pinpointPsidefronttire, pinpointPsidefrontwindshield,
          pinpointPsiderear, pinpointPsidereardoor, pinpointPsidereartire,
          pinpointPsiderearwindshield, pinpointRWindshield, pinpointRbumper, pinpointRoof,
          pinpointTrunk, wkmCardiagramDsidefront, wkmCardiagramDsidefrontdoor,
          wkmCardiagramDsidefronttire, wkmCardiagramDsidefrontwindshield, wkmCardiagramDsiderear,
          wkmCardiagramDsidereardoor, wkmCardiagramDsidereartire, wkmCardiagramDsiderearwindshield,
          wkmCardiagramFbumper, wkmCardiagramFwindshield, wkmCardiagramHood, wkmCardiagramImg,
          wkmCardiagramOrientation1, wkmCardiagramOrientation2, wkmCardiagramPsidefront,
          wkmCardiagramPsidefrontdoor, wkmCardiagramPsidefronttire,
          wkmCardiagramPsidefrontwindshield, wkmCardiagramPsiderear, wkmCardiagramPsidereardoor,
          wkmCardiagramPsidereartire, wkmCardiagramPsiderearwindshield, wkmCardiagramRbumper,
          wkmCardiagramRoof, wkmCardiagramRwindshield, wkmCardiagramSubmit, wkmCardiagramTrunk);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name so the message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null. A caller therefore gets either a fully
    // populated binding or an exception, never a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
