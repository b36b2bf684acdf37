/*
 * Binds the physicalinv_rv_row layout to typed fields. The row shows part, line, bin, lot,
 * manufacturer and expected quantity text, and takes a physical quantity through an EditText with
 * a save Button and an error TextView. inflate builds the row and passes its root to bind. bind
 * checks twenty-three child ids in a fixed order before building the object, and the root itself
 * fills llWOlistRow. Several fields are LinearLayout containers, such as expectedQty, manufacturer
 * and manufacturerPart, reachable as single references.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Every public field is final and non-null once bind returns. The object holds view references
 * only and keeps no text or state of its own.
 */
public final class PhysicalinvRvRowBinding implements ViewBinding {
  /**
   * llWOlistRow refers to this same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the only EditText among the bound views, so the entered physical quantity is read
   * through this reference.
   */
  @NonNull
  public final EditText etPhysicalQtyDesc;

  @NonNull
  public final LinearLayout expectedQty;

  @NonNull
  public final LinearLayout iPhysicalQty;

  @NonNull
  public final LinearLayout iPhysicalQtyDesc;

  /**
   * bind assigns this from findViewById with an implicit cast. A layout element that is not a
   * Button, such as an ImageButton, would make bind throw ClassCastException.
   */
  @NonNull
  public final Button ibrsave;

  @NonNull
  public final LinearLayout llSaveLayout;

  @NonNull
  public final LinearLayout llWOlistRow;

  @NonNull
  public final LinearLayout manufacturer;

  @NonNull
  public final LinearLayout manufacturerPart;

  @NonNull
  public final TextView tvBinDesc;

  @NonNull
  public final TextView tvBinLabel;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvExpectedQtyDesc;

  @NonNull
  public final TextView tvExpectedQtyLabel;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLotDesc;

  @NonNull
  public final TextView tvLotLabel;

  @NonNull
  public final TextView tvManufacturerDesc;

  @NonNull
  public final TextView tvManufacturerLabel;

  @NonNull
  public final TextView tvManufacturerPartDesc;

  @NonNull
  public final TextView tvManufacturerPartLabel;

  @NonNull
  public final TextView tvPart;

  @NonNull
  public final TextView tvPartDesc;

  @NonNull
  public final TextView tvPhysicalQtyLabel;

  /**
   * Private so that instances come only from bind after every lookup has succeeded. It stores each
   * argument unchanged.
   */
  private PhysicalinvRvRowBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPhysicalQtyDesc, @NonNull LinearLayout expectedQty,
      @NonNull LinearLayout iPhysicalQty, @NonNull LinearLayout iPhysicalQtyDesc,
      @NonNull Button ibrsave, @NonNull LinearLayout llSaveLayout,
      @NonNull LinearLayout llWOlistRow, @NonNull LinearLayout manufacturer,
      @NonNull LinearLayout manufacturerPart, @NonNull TextView tvBinDesc,
      @NonNull TextView tvBinLabel, @NonNull TextView tvError, @NonNull TextView tvExpectedQtyDesc,
      @NonNull TextView tvExpectedQtyLabel, @NonNull TextView tvLine, @NonNull TextView tvLotDesc,
      @NonNull TextView tvLotLabel, @NonNull TextView tvManufacturerDesc,
      @NonNull TextView tvManufacturerLabel, @NonNull TextView tvManufacturerPartDesc,
      @NonNull TextView tvManufacturerPartLabel, @NonNull TextView tvPart,
      @NonNull TextView tvPartDesc, @NonNull TextView tvPhysicalQtyLabel) {
    this.rootView = rootView;
    this.etPhysicalQtyDesc = etPhysicalQtyDesc;
    this.expectedQty = expectedQty;
    this.iPhysicalQty = iPhysicalQty;
    this.iPhysicalQtyDesc = iPhysicalQtyDesc;
    this.ibrsave = ibrsave;
    this.llSaveLayout = llSaveLayout;
    this.llWOlistRow = llWOlistRow;
    this.manufacturer = manufacturer;
    this.manufacturerPart = manufacturerPart;
    this.tvBinDesc = tvBinDesc;
    this.tvBinLabel = tvBinLabel;
    this.tvError = tvError;
    this.tvExpectedQtyDesc = tvExpectedQtyDesc;
    this.tvExpectedQtyLabel = tvExpectedQtyLabel;
    this.tvLine = tvLine;
    this.tvLotDesc = tvLotDesc;
    this.tvLotLabel = tvLotLabel;
    this.tvManufacturerDesc = tvManufacturerDesc;
    this.tvManufacturerLabel = tvManufacturerLabel;
    this.tvManufacturerPartDesc = tvManufacturerPartDesc;
    this.tvManufacturerPartLabel = tvManufacturerPartLabel;
    this.tvPart = tvPart;
    this.tvPartDesc = tvPartDesc;
    this.tvPhysicalQtyLabel = tvPhysicalQtyLabel;
  }

  /**
   * Returns the row's root LinearLayout, the same object as llWOlistRow.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the row root's layout attributes are not resolved against any container.
   */
  @NonNull
  public static PhysicalinvRvRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhysicalinvRvRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to build the root's layout parameters. Attaching happens separately so
    // bind receives the row root, not the parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.physicalinv_rv_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicalinvRvRowBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // The twenty-three lookups run in field order, and each reassigns id before searching.
    // Example: if tvLotDesc and tvPart are both absent, the break happens at tvLotDesc and tvPart
    // is never searched.
    missingId: {
      id = R.id.etPhysicalQtyDesc;
      // findViewById searches the whole tree under the root, so these views may sit at any depth.
      // If an id appears twice, the first match the search reaches is used.
      EditText etPhysicalQtyDesc = rootView.findViewById(id);
      if (etPhysicalQtyDesc == null) {
        break missingId;
      }

      id = R.id.expectedQty;
      LinearLayout expectedQty = rootView.findViewById(id);
      if (expectedQty == null) {
        break missingId;
      }

      id = R.id.iPhysicalQty;
      LinearLayout iPhysicalQty = rootView.findViewById(id);
      if (iPhysicalQty == null) {
        break missingId;
      }

      id = R.id.iPhysicalQtyDesc;
      LinearLayout iPhysicalQtyDesc = rootView.findViewById(id);
      if (iPhysicalQtyDesc == null) {
        break missingId;
      }

      id = R.id.ibrsave;
      Button ibrsave = rootView.findViewById(id);
      if (ibrsave == null) {
        break missingId;
      }

      id = R.id.llSaveLayout;
      LinearLayout llSaveLayout = rootView.findViewById(id);
      if (llSaveLayout == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after the first six ids have been found.
      LinearLayout llWOlistRow = (LinearLayout) rootView;

      id = R.id.manufacturer;
      LinearLayout manufacturer = rootView.findViewById(id);
      if (manufacturer == null) {
        break missingId;
      }

      id = R.id.manufacturerPart;
      LinearLayout manufacturerPart = rootView.findViewById(id);
      if (manufacturerPart == null) {
        break missingId;
      }

      id = R.id.tvBinDesc;
      TextView tvBinDesc = rootView.findViewById(id);
      if (tvBinDesc == null) {
        break missingId;
      }

      id = R.id.tvBinLabel;
      TextView tvBinLabel = rootView.findViewById(id);
      if (tvBinLabel == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = rootView.findViewById(id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvExpectedQtyDesc;
      TextView tvExpectedQtyDesc = rootView.findViewById(id);
      if (tvExpectedQtyDesc == null) {
        break missingId;
      }

      id = R.id.tvExpectedQtyLabel;
      TextView tvExpectedQtyLabel = rootView.findViewById(id);
      if (tvExpectedQtyLabel == null) {
        break missingId;
      }

      id = R.id.tvLine;
      TextView tvLine = rootView.findViewById(id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tvLotDesc;
      TextView tvLotDesc = rootView.findViewById(id);
      if (tvLotDesc == null) {
        break missingId;
      }

      id = R.id.tvLotLabel;
      TextView tvLotLabel = rootView.findViewById(id);
      if (tvLotLabel == null) {
        break missingId;
      }

      id = R.id.tvManufacturerDesc;
      TextView tvManufacturerDesc = rootView.findViewById(id);
      if (tvManufacturerDesc == null) {
        break missingId;
      }

      id = R.id.tvManufacturerLabel;
      TextView tvManufacturerLabel = rootView.findViewById(id);
      if (tvManufacturerLabel == null) {
        break missingId;
      }

      id = R.id.tvManufacturerPartDesc;
      TextView tvManufacturerPartDesc = rootView.findViewById(id);
      if (tvManufacturerPartDesc == null) {
        break missingId;
      }

      id = R.id.tvManufacturerPartLabel;
      TextView tvManufacturerPartLabel = rootView.findViewById(id);
      if (tvManufacturerPartLabel == null) {
        break missingId;
      }

      id = R.id.tvPart;
      TextView tvPart = rootView.findViewById(id);
      if (tvPart == null) {
        break missingId;
      }

      id = R.id.tvPartDesc;
      TextView tvPartDesc = rootView.findViewById(id);
      if (tvPartDesc == null) {
        break missingId;
      }

      id = R.id.tvPhysicalQtyLabel;
      TextView tvPhysicalQtyLabel = rootView.findViewById(id);
      if (tvPhysicalQtyLabel == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. The root is passed twice, as
      // rootView and as llWOlistRow.
      return new PhysicalinvRvRowBinding((LinearLayout) rootView, etPhysicalQtyDesc, expectedQty,
          iPhysicalQty, iPhysicalQtyDesc, ibrsave, llSaveLayout, llWOlistRow, manufacturer,
          manufacturerPart, tvBinDesc, tvBinLabel, tvError, tvExpectedQtyDesc, tvExpectedQtyLabel,
          tvLine, tvLotDesc, tvLotLabel, tvManufacturerDesc, tvManufacturerLabel,
          tvManufacturerPartDesc, tvManufacturerPartLabel, tvPart, tvPartDesc, tvPhysicalQtyLabel);
    }
    // Example: for a missing tvError, id holds R.id.tvError, and the message carries that id's
    // package:id/tvError name from the resource table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
