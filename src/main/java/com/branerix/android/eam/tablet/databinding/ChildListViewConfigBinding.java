/*
 * Wraps one inflated child_list_view_config layout and holds typed references to its buttons,
 * image buttons, row and header layouts, and text views. Callers get an instance from either
 * inflate method, which inflates the layout and passes its root to bind, or by calling bind
 * directly on a root they already have. bind looks up every view by ID in a fixed order and fails
 * on the first one it cannot find. It calls the private constructor only when all lookups succeed,
 * so every public field of a returned instance refers to a view inside the root returned by
 * getRoot.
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

public final class ChildListViewConfigBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to RelativeLayout; it is private, so callers reach it only
   * through getRoot, and the cast in bind fails with ClassCastException if the layout's top view
   * is not a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field here, this holds the result of a findViewById lookup under the root,
   * and bind guarantees it is non-null before the constructor runs.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageButton ibField1LOV;

  @NonNull
  public final ImageButton ibField2LOV;

  @NonNull
  public final ImageButton ibField3LOV;

  @NonNull
  public final ImageButton ibField4LOV;

  @NonNull
  public final ImageButton ibLOV1;

  @NonNull
  public final ImageButton ibLOV2;

  @NonNull
  public final LinearLayout llLeftHeader;

  /**
   * Declared as a RelativeLayout even though the other ll-prefixed fields are LinearLayouts; bind
   * casts the found view to RelativeLayout, so the layout must declare a compatible type here.
   */
  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout llRightHeader;

  @NonNull
  public final LinearLayout llRowLayout1;

  @NonNull
  public final LinearLayout llRowLayout2;

  @NonNull
  public final LinearLayout llRowLayout3;

  @NonNull
  public final LinearLayout llRowLayout4;

  @NonNull
  public final TextView tvActivityListView;

  @NonNull
  public final TextView tvField1;

  @NonNull
  public final TextView tvField2;

  @NonNull
  public final TextView tvField3;

  @NonNull
  public final TextView tvField4;

  @NonNull
  public final TextView tvHeader1;

  @NonNull
  public final TextView tvHeader2;

  @NonNull
  public final TextView tvRequiredField1;

  @NonNull
  public final TextView tvRequiredField2;

  @NonNull
  public final TextView tvRequiredField3;

  @NonNull
  public final TextView tvRequiredField4;

  @NonNull
  public final TextView tvRequiredField5;

  /**
   * Only bind calls this constructor, after every lookup has returned a view; it just stores the
   * references and does no further checking.
   */
  private ChildListViewConfigBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull ImageButton ibField1LOV, @NonNull ImageButton ibField2LOV,
      @NonNull ImageButton ibField3LOV, @NonNull ImageButton ibField4LOV,
      @NonNull ImageButton ibLOV1, @NonNull ImageButton ibLOV2, @NonNull LinearLayout llLeftHeader,
      @NonNull RelativeLayout llPageTitle, @NonNull LinearLayout llRightHeader,
      @NonNull LinearLayout llRowLayout1, @NonNull LinearLayout llRowLayout2,
      @NonNull LinearLayout llRowLayout3, @NonNull LinearLayout llRowLayout4,
      @NonNull TextView tvActivityListView, @NonNull TextView tvField1, @NonNull TextView tvField2,
      @NonNull TextView tvField3, @NonNull TextView tvField4, @NonNull TextView tvHeader1,
      @NonNull TextView tvHeader2, @NonNull TextView tvRequiredField1,
      @NonNull TextView tvRequiredField2, @NonNull TextView tvRequiredField3,
      @NonNull TextView tvRequiredField4, @NonNull TextView tvRequiredField5) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.ibField1LOV = ibField1LOV;
    this.ibField2LOV = ibField2LOV;
    this.ibField3LOV = ibField3LOV;
    this.ibField4LOV = ibField4LOV;
    this.ibLOV1 = ibLOV1;
    this.ibLOV2 = ibLOV2;
    this.llLeftHeader = llLeftHeader;
    this.llPageTitle = llPageTitle;
    this.llRightHeader = llRightHeader;
    this.llRowLayout1 = llRowLayout1;
    this.llRowLayout2 = llRowLayout2;
    this.llRowLayout3 = llRowLayout3;
    this.llRowLayout4 = llRowLayout4;
    this.tvActivityListView = tvActivityListView;
    this.tvField1 = tvField1;
    this.tvField2 = tvField2;
    this.tvField3 = tvField3;
    this.tvField4 = tvField4;
    this.tvHeader1 = tvHeader1;
    this.tvHeader2 = tvHeader2;
    this.tvRequiredField1 = tvRequiredField1;
    this.tvRequiredField2 = tvRequiredField2;
    this.tvRequiredField3 = tvRequiredField3;
    this.tvRequiredField4 = tvRequiredField4;
    this.tvRequiredField5 = tvRequiredField5;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, so it is the view to add to a
   * container or set as content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the root's layout parameters then come from the
   * layout file alone, not from a container.
   */
  @NonNull
  public static ChildListViewConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds a binding from a fresh inflation of R.layout.child_list_view_config, optionally adding
   * the new root to parent.
   */
  @NonNull
  public static ChildListViewConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always false, so the inflater can build layout parameters suited to parent
    // without adding the view; adding is done separately below.
    View root = inflater.inflate(R.layout.child_list_view_config, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws a
    // NullPointerException; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound after any attaching, so a missing view still throws even though the root
    // is already in parent.
    return bind(root);
  }

  /**
   * Resolves all views of the binding from an existing root and throws on the first ID that has no
   * view under it.
   */
  @NonNull
  public static ChildListViewConfigBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed, which the error message then reports.
    int id;
    // Each failed lookup breaks out of this block to the error path below; the success path
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btnCancel;
      // The cast is unchecked against the layout, so a view with this ID of another type throws
      // ClassCastException here rather than the missing-view exception.
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = (Button) rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ibField1LOV;
      ImageButton ibField1LOV = (ImageButton) rootView.findViewById(id);
      if (ibField1LOV == null) {
        break missingId;
      }

      id = R.id.ibField2LOV;
      ImageButton ibField2LOV = (ImageButton) rootView.findViewById(id);
      if (ibField2LOV == null) {
        break missingId;
      }

      id = R.id.ibField3LOV;
      ImageButton ibField3LOV = (ImageButton) rootView.findViewById(id);
      if (ibField3LOV == null) {
        break missingId;
      }

      id = R.id.ibField4LOV;
      ImageButton ibField4LOV = (ImageButton) rootView.findViewById(id);
      if (ibField4LOV == null) {
        break missingId;
      }

      id = R.id.ibLOV1;
      ImageButton ibLOV1 = (ImageButton) rootView.findViewById(id);
      if (ibLOV1 == null) {
        break missingId;
      }

      id = R.id.ibLOV2;
      ImageButton ibLOV2 = (ImageButton) rootView.findViewById(id);
      if (ibLOV2 == null) {
        break missingId;
      }

      id = R.id.llLeftHeader;
      LinearLayout llLeftHeader = (LinearLayout) rootView.findViewById(id);
      if (llLeftHeader == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = (RelativeLayout) rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRightHeader;
      LinearLayout llRightHeader = (LinearLayout) rootView.findViewById(id);
      if (llRightHeader == null) {
        break missingId;
      }

      id = R.id.llRowLayout1;
      LinearLayout llRowLayout1 = (LinearLayout) rootView.findViewById(id);
      if (llRowLayout1 == null) {
        break missingId;
      }

      id = R.id.llRowLayout2;
      LinearLayout llRowLayout2 = (LinearLayout) rootView.findViewById(id);
      if (llRowLayout2 == null) {
        break missingId;
      }

      id = R.id.llRowLayout3;
      LinearLayout llRowLayout3 = (LinearLayout) rootView.findViewById(id);
      if (llRowLayout3 == null) {
        break missingId;
      }

      id = R.id.llRowLayout4;
      LinearLayout llRowLayout4 = (LinearLayout) rootView.findViewById(id);
      if (llRowLayout4 == null) {
        break missingId;
      }

      id = R.id.tvActivityListView;
      TextView tvActivityListView = (TextView) rootView.findViewById(id);
      if (tvActivityListView == null) {
        break missingId;
      }

      id = R.id.tvField1;
      TextView tvField1 = (TextView) rootView.findViewById(id);
      if (tvField1 == null) {
        break missingId;
      }

      id = R.id.tvField2;
      TextView tvField2 = (TextView) rootView.findViewById(id);
      if (tvField2 == null) {
        break missingId;
      }

      id = R.id.tvField3;
      TextView tvField3 = (TextView) rootView.findViewById(id);
      if (tvField3 == null) {
        break missingId;
      }

      id = R.id.tvField4;
      TextView tvField4 = (TextView) rootView.findViewById(id);
      if (tvField4 == null) {
        break missingId;
      }

      id = R.id.tvHeader1;
      TextView tvHeader1 = (TextView) rootView.findViewById(id);
      if (tvHeader1 == null) {
        break missingId;
      }

      id = R.id.tvHeader2;
      TextView tvHeader2 = (TextView) rootView.findViewById(id);
      if (tvHeader2 == null) {
        break missingId;
      }

      id = R.id.tvRequiredField1;
      TextView tvRequiredField1 = (TextView) rootView.findViewById(id);
      if (tvRequiredField1 == null) {
        break missingId;
      }

      id = R.id.tvRequiredField2;
      TextView tvRequiredField2 = (TextView) rootView.findViewById(id);
      if (tvRequiredField2 == null) {
        break missingId;
      }

      id = R.id.tvRequiredField3;
      TextView tvRequiredField3 = (TextView) rootView.findViewById(id);
      if (tvRequiredField3 == null) {
        break missingId;
      }

      id = R.id.tvRequiredField4;
      TextView tvRequiredField4 = (TextView) rootView.findViewById(id);
      if (tvRequiredField4 == null) {
        break missingId;
      }

      id = R.id.tvRequiredField5;
      TextView tvRequiredField5 = (TextView) rootView.findViewById(id);
      if (tvRequiredField5 == null) {
        break missingId;
      }

      // Reached only when all lookups have found a view; the root itself is cast to RelativeLayout
      // here, after the child lookups.
      return new ChildListViewConfigBinding((RelativeLayout) rootView, btnCancel, btnSave,
          ibField1LOV, ibField2LOV, ibField3LOV, ibField4LOV, ibLOV1, ibLOV2, llLeftHeader,
          llPageTitle, llRightHeader, llRowLayout1, llRowLayout2, llRowLayout3, llRowLayout4,
          tvActivityListView, tvField1, tvField2, tvField3, tvField4, tvHeader1, tvHeader2,
          tvRequiredField1, tvRequiredField2, tvRequiredField3, tvRequiredField4, tvRequiredField5);
    }
    // Converts the numeric ID to its full resource name, in the form package:id/entry; for
    // example, if btnSave is absent, id still holds R.id.btnSave and the name ends in id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing view in lookup order; views further down the list
    // are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
