/*
 * Binds the create_asset_popup layout: a LinearLayout root with a close button, a title bar and
 * text, a RecordView, and an included toolbar. The toolbar is exposed as a nested ToolbarBinding
 * rather than a plain view. bind finds the included view by ID and hands it to
 * ToolbarBinding.bind, so failures inside the toolbar come from that call. All other views are
 * looked up and null-checked in order, and the first missing one stops binding with a
 * NullPointerException.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordView;

public final class CreateAssetPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Typed as the app's RecordView; bind casts the view found under R.id.llAssetPopupRecordView to
   * that class.
   */
  @NonNull
  public final RecordView llAssetPopupRecordView;

  @NonNull
  public final RelativeLayout llPageTitle;

  /**
   * Holds a nested binding built from the included view, not the view itself; its own fields give
   * access to the toolbar's children.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvPageTitle;

  private CreateAssetPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RecordView llAssetPopupRecordView, @NonNull RelativeLayout llPageTitle,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.llAssetPopupRecordView = llAssetPopupRecordView;
    this.llPageTitle = llPageTitle;
    this.toolbarinclude = toolbarinclude;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAssetPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAssetPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, if any, only shapes the layout parameters, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.create_asset_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAssetPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = (ImageButton) rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llAssetPopupRecordView;
      RecordView llAssetPopupRecordView = (RecordView) rootView.findViewById(id);
      if (llAssetPopupRecordView == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = (RelativeLayout) rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      // Kept as a plain View because it is only passed on to ToolbarBinding.bind, which does its
      // own typing.
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // Runs before tvPageTitle is checked, so any exception thrown by ToolbarBinding.bind leaves
      // this method before that lookup happens.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvPageTitle;
      TextView tvPageTitle = (TextView) rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw toolbar view, to the constructor.
      return new CreateAssetPopupBinding((LinearLayout) rootView, ibClose, llAssetPopupRecordView,
          llPageTitle, binding_toolbarinclude, tvPageTitle);
    }
    // Reports only IDs checked in this method; a view missing inside the toolbar is not reported
    // here unless ToolbarBinding.bind reports it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
