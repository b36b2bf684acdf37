/*
 * Binds the gis_sketch_layer_toolbar layout: text buttons for cancel and save, image buttons for
 * GPS, undo and redo, and an llSketchLayer container, all under a LinearLayout root. bind resolves
 * the six children by id in order and constructs the holder only when all of them are found.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisSketchLayerToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ibCancel and ibSave are Button, while ibGPS, ibUndo and ibRedo are ImageButton. The field
   * types must match the widget types in the layout, or the lookup throws ClassCastException.
   */
  @NonNull
  public final Button ibCancel;

  @NonNull
  public final ImageButton ibGPS;

  @NonNull
  public final ImageButton ibRedo;

  @NonNull
  public final Button ibSave;

  @NonNull
  public final ImageButton ibUndo;

  @NonNull
  public final LinearLayout llSketchLayer;

  private GisSketchLayerToolbarBinding(@NonNull LinearLayout rootView, @NonNull Button ibCancel,
      @NonNull ImageButton ibGPS, @NonNull ImageButton ibRedo, @NonNull Button ibSave,
      @NonNull ImageButton ibUndo, @NonNull LinearLayout llSketchLayer) {
    this.rootView = rootView;
    this.ibCancel = ibCancel;
    this.ibGPS = ibGPS;
    this.ibRedo = ibRedo;
    this.ibSave = ibSave;
    this.ibUndo = ibUndo;
    this.llSketchLayer = llSketchLayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisSketchLayerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisSketchLayerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, and the branch below attaches it once. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.gis_sketch_layer_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisSketchLayerToolbarBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that, after a break, the exception names the view that
    // was absent.
    int id;
    missingId: {
      id = R.id.ibCancel;
      Button ibCancel = rootView.findViewById(id);
      if (ibCancel == null) {
        break missingId;
      }

      id = R.id.ibGPS;
      ImageButton ibGPS = rootView.findViewById(id);
      if (ibGPS == null) {
        break missingId;
      }

      id = R.id.ibRedo;
      ImageButton ibRedo = rootView.findViewById(id);
      if (ibRedo == null) {
        break missingId;
      }

      id = R.id.ibSave;
      Button ibSave = rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.ibUndo;
      ImageButton ibUndo = rootView.findViewById(id);
      if (ibUndo == null) {
        break missingId;
      }

      id = R.id.llSketchLayer;
      LinearLayout llSketchLayer = rootView.findViewById(id);
      if (llSketchLayer == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new GisSketchLayerToolbarBinding((LinearLayout) rootView, ibCancel, ibGPS, ibRedo,
          ibSave, ibUndo, llSketchLayer);
    }
    // For example, a missing ibRedo stops the block with id equal to R.id.ibRedo, so the message
    // ends in id/ibRedo and the later ibSave check is never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
