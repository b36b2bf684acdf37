/*
 * Gives typed access to the views of the equip layout. inflate builds the layout from
 * R.layout.equip and passes its root to bind. bind looks up each required view by ID, wraps the
 * included toolbar in a ToolbarBinding and stores everything in final fields. bind throws at the
 * first view it cannot find, so a binding exists only when every listed view is present. The root
 * must be a LinearLayout because bind casts it.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordView;

public final class EquipBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot; bind passes the same object as
   * fragmentRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpdateLocation;

  @NonNull
  public final LinearLayout fragmentHeader;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final RecordView llEquipRecView;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final ScrollView svScroll;

  /**
   * Holds the nested binding built by ToolbarBinding.bind from the view with ID toolbarinclude,
   * not that View itself.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final TextView tvAddrDesc;

  @NonNull
  public final TextView tvEquipCode;

  @NonNull
  public final TextView tvEquipDesc;

  @NonNull
  public final TextView tvLatitude;

  @NonNull
  public final TextView tvLongitude;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private EquipBinding(@NonNull LinearLayout rootView, @NonNull Button btnUpdateLocation,
      @NonNull LinearLayout fragmentHeader, @NonNull LinearLayout fragmentRoot,
      @NonNull RecordView llEquipRecView, @NonNull LinearLayout llHeader,
      @NonNull RelativeLayout llPageTitle, @NonNull ScrollView svScroll,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvAddr,
      @NonNull TextView tvAddrDesc, @NonNull TextView tvEquipCode, @NonNull TextView tvEquipDesc,
      @NonNull TextView tvLatitude, @NonNull TextView tvLongitude, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.btnUpdateLocation = btnUpdateLocation;
    this.fragmentHeader = fragmentHeader;
    this.fragmentRoot = fragmentRoot;
    this.llEquipRecView = llEquipRecView;
    this.llHeader = llHeader;
    this.llPageTitle = llPageTitle;
    this.svScroll = svScroll;
    this.toolbarinclude = toolbarinclude;
    this.tvAddr = tvAddr;
    this.tvAddrDesc = tvAddrDesc;
    this.tvEquipCode = tvEquipCode;
    this.tvEquipDesc = tvEquipDesc;
    this.tvLatitude = tvLatitude;
    this.tvLongitude = tvLongitude;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params until the caller adds it to a
   * container.
   */
  @NonNull
  public static EquipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static EquipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, which
    // bind needs; parent still supplies layout params, and the view is attached by hand below.
    View root = inflater.inflate(R.layout.equip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // Each lookup sets id first, so a break leaves id naming the first missing view; for example,
    // if svScroll is absent, the earlier checks pass, id ends as R.id.svScroll, and the later
    // views are never looked up.
    missingId: {
      id = R.id.btnUpdateLocation;
      Button btnUpdateLocation = rootView.findViewById(id);
      if (btnUpdateLocation == null) {
        break missingId;
      }

      id = R.id.fragmentHeader;
      LinearLayout fragmentHeader = rootView.findViewById(id);
      if (fragmentHeader == null) {
        break missingId;
      }

      // The root plays this role itself, so it is cast, not searched; a non-LinearLayout root
      // fails here with ClassCastException, not the missing-view message.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.llEquipRecView;
      RecordView llEquipRecView = rootView.findViewById(id);
      if (llEquipRecView == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = rootView.findViewById(id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      // Only presence is checked here; the included view's own children are left to
      // ToolbarBinding.bind.
      id = R.id.toolbarinclude;
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvAddr;
      TextView tvAddr = rootView.findViewById(id);
      if (tvAddr == null) {
        break missingId;
      }

      id = R.id.tvAddrDesc;
      TextView tvAddrDesc = rootView.findViewById(id);
      if (tvAddrDesc == null) {
        break missingId;
      }

      id = R.id.tvEquipCode;
      TextView tvEquipCode = rootView.findViewById(id);
      if (tvEquipCode == null) {
        break missingId;
      }

      id = R.id.tvEquipDesc;
      TextView tvEquipDesc = rootView.findViewById(id);
      if (tvEquipDesc == null) {
        break missingId;
      }

      id = R.id.tvLatitude;
      TextView tvLatitude = rootView.findViewById(id);
      if (tvLatitude == null) {
        break missingId;
      }

      id = R.id.tvLongitude;
      TextView tvLongitude = rootView.findViewById(id);
      if (tvLongitude == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new EquipBinding((LinearLayout) rootView, btnUpdateLocation, fragmentHeader,
          fragmentRoot, llEquipRecView, llHeader, llPageTitle, svScroll, binding_toolbarinclude,
          tvAddr, tvAddrDesc, tvEquipCode, tvEquipDesc, tvLatitude, tvLongitude, tvPageTitle);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
