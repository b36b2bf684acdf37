/*
 * Holds the views of the screendesigner layout: a page title bar with back and close buttons, an
 * embedded toolbar, a screens list and several container layouts for groups and record views.
 * inflate builds the tree from the layout resource and hands the root to bind. bind looks up each
 * required view under the root in a fixed order and stops at the first one absent. The included
 * toolbar is exposed as its own ToolbarBinding rather than a plain View, so callers reach its
 * children through toolbarinclude.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ScreendesignerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llScreenDesignerRecordView;

  @NonNull
  public final LinearLayout llgroupslist;

  @NonNull
  public final LinearLayout llrecordLayout;

  @NonNull
  public final LinearLayout llrecordview;

  @NonNull
  public final RelativeLayout rlPageTitle;

  /**
   * Holds the root view, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout rlScreenDesigner;

  @NonNull
  public final ListView screensListView;

  /**
   * Nested binding for the included toolbar layout, built by ToolbarBinding.bind from the view
   * carrying R.id.toolbarinclude.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvPageTitle;

  private ScreendesignerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibBack,
      @NonNull ImageButton ibClose, @NonNull LinearLayout llScreenDesignerRecordView,
      @NonNull LinearLayout llgroupslist, @NonNull LinearLayout llrecordLayout,
      @NonNull LinearLayout llrecordview, @NonNull RelativeLayout rlPageTitle,
      @NonNull LinearLayout rlScreenDesigner, @NonNull ListView screensListView,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.ibClose = ibClose;
    this.llScreenDesignerRecordView = llScreenDesignerRecordView;
    this.llgroupslist = llgroupslist;
    this.llrecordLayout = llrecordLayout;
    this.llrecordview = llrecordview;
    this.rlPageTitle = rlPageTitle;
    this.rlScreenDesigner = rlScreenDesigner;
    this.screensListView = screensListView;
    this.toolbarinclude = toolbarinclude;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreendesignerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached tree; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreendesignerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still sizes the root's layout
    // params. attachToParent true needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.screendesigner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreendesignerBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the missing ID can be reported.
    int id;
    // The block runs the lookups in field order. Each failure leaves id set to the ID that was not
    // found, and the code after the block turns that ID into the error.
    missingId: {
      id = R.id.ibBack;
      ImageButton ibBack = rootView.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llScreenDesignerRecordView;
      LinearLayout llScreenDesignerRecordView = rootView.findViewById(id);
      if (llScreenDesignerRecordView == null) {
        break missingId;
      }

      id = R.id.llgroupslist;
      LinearLayout llgroupslist = rootView.findViewById(id);
      if (llgroupslist == null) {
        break missingId;
      }

      id = R.id.llrecordLayout;
      LinearLayout llrecordLayout = rootView.findViewById(id);
      if (llrecordLayout == null) {
        break missingId;
      }

      id = R.id.llrecordview;
      LinearLayout llrecordview = rootView.findViewById(id);
      if (llrecordview == null) {
        break missingId;
      }

      id = R.id.rlPageTitle;
      RelativeLayout rlPageTitle = rootView.findViewById(id);
      if (rlPageTitle == null) {
        break missingId;
      }

      LinearLayout rlScreenDesigner = (LinearLayout) rootView;

      id = R.id.screensListView;
      ListView screensListView = rootView.findViewById(id);
      if (screensListView == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs before tvPageTitle is checked, so any failure it raises surfaces
      // ahead of a missing tvPageTitle.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new ScreendesignerBinding((LinearLayout) rootView, ibBack, ibClose,
          llScreenDesignerRecordView, llgroupslist, llrecordLayout, llrecordview, rlPageTitle,
          rlScreenDesigner, screensListView, binding_toolbarinclude, tvPageTitle);
    }
    // Reached only through a break, with id naming the first view found missing. For example, it
    // is R.id.llrecordLayout if the four lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
