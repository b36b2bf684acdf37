/*
 * Binds a detail panel: a LinearLayout root holding nine TextView labels and one ImageButton, each
 * kept in a public final field. Callers inflate the layout or pass an existing view to bind, which
 * looks up all ten children by id in a fixed order and builds the binding only if every one is
 * present. The first absent child in that order stops the search, and its resource name goes into
 * a NullPointerException, so a layout missing several views reports only the earliest.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WoChecklistDetailedInfoViewBinding implements ViewBinding {
  /**
   * Held apart from the child fields so getRoot can return it with its LinearLayout type, matching
   * the cast made in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checklistItemDescLabel;

  @NonNull
  public final TextView dateUpdatedLabel;

  @NonNull
  public final TextView deferredMaintNoLabel;

  @NonNull
  public final TextView equipmentLabel;

  @NonNull
  public final TextView followUpWOActivityLabel;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final TextView meterReadingLabel;

  @NonNull
  public final TextView occurenceLabel;

  @NonNull
  public final TextView referenceLabel;

  @NonNull
  public final TextView sequenceLabel;

  /**
   * Private, so bind is the only way in; it receives views already checked to be non-null.
   */
  private WoChecklistDetailedInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checklistItemDescLabel, @NonNull TextView dateUpdatedLabel,
      @NonNull TextView deferredMaintNoLabel, @NonNull TextView equipmentLabel,
      @NonNull TextView followUpWOActivityLabel, @NonNull ImageButton ibClose,
      @NonNull TextView meterReadingLabel, @NonNull TextView occurenceLabel,
      @NonNull TextView referenceLabel, @NonNull TextView sequenceLabel) {
    this.rootView = rootView;
    this.checklistItemDescLabel = checklistItemDescLabel;
    this.dateUpdatedLabel = dateUpdatedLabel;
    this.deferredMaintNoLabel = deferredMaintNoLabel;
    this.equipmentLabel = equipmentLabel;
    this.followUpWOActivityLabel = followUpWOActivityLabel;
    this.ibClose = ibClose;
    this.meterReadingLabel = meterReadingLabel;
    this.occurenceLabel = occurenceLabel;
    this.referenceLabel = referenceLabel;
    this.sequenceLabel = sequenceLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WoChecklistDetailedInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the panel detached, with no parent to derive layout params from; the caller adds it
    // wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WoChecklistDetailedInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false yields the panel's own root for bind while still letting
    // the inflater make layout params that fit parent.
    View root = inflater.inflate(R.layout.wo_checklist_detailed_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WoChecklistDetailedInfoViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // For example, if equipmentLabel is absent, id holds R.id.equipmentLabel when the break runs,
    // and the labels after it are never looked up.
    missingId: {
      id = R.id.checklistItemDescLabel;
      TextView checklistItemDescLabel = rootView.findViewById(id);
      if (checklistItemDescLabel == null) {
        break missingId;
      }

      id = R.id.dateUpdatedLabel;
      TextView dateUpdatedLabel = rootView.findViewById(id);
      if (dateUpdatedLabel == null) {
        break missingId;
      }

      id = R.id.deferredMaintNoLabel;
      TextView deferredMaintNoLabel = rootView.findViewById(id);
      if (deferredMaintNoLabel == null) {
        break missingId;
      }

      id = R.id.equipmentLabel;
      TextView equipmentLabel = rootView.findViewById(id);
      if (equipmentLabel == null) {
        break missingId;
      }

      id = R.id.followUpWOActivityLabel;
      TextView followUpWOActivityLabel = rootView.findViewById(id);
      if (followUpWOActivityLabel == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.meterReadingLabel;
      TextView meterReadingLabel = rootView.findViewById(id);
      if (meterReadingLabel == null) {
        break missingId;
      }

      id = R.id.occurenceLabel;
      TextView occurenceLabel = rootView.findViewById(id);
      if (occurenceLabel == null) {
        break missingId;
      }

      id = R.id.referenceLabel;
      TextView referenceLabel = rootView.findViewById(id);
      if (referenceLabel == null) {
        break missingId;
      }

      id = R.id.sequenceLabel;
      TextView sequenceLabel = rootView.findViewById(id);
      if (sequenceLabel == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new WoChecklistDetailedInfoViewBinding((LinearLayout) rootView, checklistItemDescLabel,
          dateUpdatedLabel, deferredMaintNoLabel, equipmentLabel, followUpWOActivityLabel, ibClose,
          meterReadingLabel, occurenceLabel, referenceLabel, sequenceLabel);
    }
    // id still holds the lookup that failed, so the message names that entry rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
