/*
 * Holds typed references to the views of the woedit layout so callers can reach them without doing
 * their own lookups. inflate builds the view tree from R.layout.woedit and hands it to bind. bind
 * looks up each required child by id and stops at the first one that is absent, throwing a
 * NullPointerException that names that id's resource. When every lookup succeeds, all the
 * references go to the private constructor. The layout's root must be a LinearLayout, because bind
 * casts it, and fragmentRoot is that same root rather than a separate child.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordView;

public final class WoeditBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind stores the same object in fragmentRoot
   * too.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpdateLocation;

  @NonNull
  public final LinearLayout fragmentHeader;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this and rootView refer to one
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final Button ibSave;

  @NonNull
  public final ImageView ivWOReport;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final RecordView llWORecordView;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final TextView tvAddrDesc;

  @NonNull
  public final TextView tvLatitude;

  @NonNull
  public final TextView tvLongitude;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvWODesc;

  @NonNull
  public final TextView tvWONum;

  @NonNull
  public final TextView tvWRPageTitle;

  /**
   * Private, so instances come only from bind, after every reference has been checked non-null.
   */
  private WoeditBinding(@NonNull LinearLayout rootView, @NonNull Button btnUpdateLocation,
      @NonNull LinearLayout fragmentHeader, @NonNull LinearLayout fragmentRoot,
      @NonNull ImageButton ibClose, @NonNull ImageButton ibDelete, @NonNull Button ibSave,
      @NonNull ImageView ivWOReport, @NonNull LinearLayout llHeader,
      @NonNull RelativeLayout llPageTitle, @NonNull RecordView llWORecordView,
      @NonNull ScrollView svScroll, @NonNull TextView tvAddr, @NonNull TextView tvAddrDesc,
      @NonNull TextView tvLatitude, @NonNull TextView tvLongitude, @NonNull TextView tvPageTitle,
      @NonNull TextView tvWODesc, @NonNull TextView tvWONum, @NonNull TextView tvWRPageTitle) {
    this.rootView = rootView;
    this.btnUpdateLocation = btnUpdateLocation;
    this.fragmentHeader = fragmentHeader;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.ibDelete = ibDelete;
    this.ibSave = ibSave;
    this.ivWOReport = ivWOReport;
    this.llHeader = llHeader;
    this.llPageTitle = llPageTitle;
    this.llWORecordView = llWORecordView;
    this.svScroll = svScroll;
    this.tvAddr = tvAddr;
    this.tvAddrDesc = tvAddrDesc;
    this.tvLatitude = tvLatitude;
    this.tvLongitude = tvLongitude;
    this.tvPageTitle = tvPageTitle;
    this.tvWODesc = tvWODesc;
    this.tvWONum = tvWONum;
    this.tvWRPageTitle = tvWRPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static WoeditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WoeditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false so the returned view is the layout's own root, not the
    // parent; attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.woedit, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WoeditBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so after a break it names the view that was
    // missing.
    int id;
    // Any break jumps to the throw after this block; reaching the return means every required view
    // was found. Each findViewById result is cast to its declared type, so a view of the wrong
    // class fails with ClassCastException rather than null.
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

      // Unchecked cast, which fails with ClassCastException if the layout's root is not a
      // LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibDelete;
      ImageButton ibDelete = rootView.findViewById(id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.ibSave;
      Button ibSave = rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.ivWOReport;
      ImageView ivWOReport = rootView.findViewById(id);
      if (ivWOReport == null) {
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

      id = R.id.llWORecordView;
      RecordView llWORecordView = rootView.findViewById(id);
      if (llWORecordView == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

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

      id = R.id.tvWODesc;
      TextView tvWODesc = rootView.findViewById(id);
      if (tvWODesc == null) {
        break missingId;
      }

      id = R.id.tvWONum;
      TextView tvWONum = rootView.findViewById(id);
      if (tvWONum == null) {
        break missingId;
      }

      id = R.id.tvWRPageTitle;
      TextView tvWRPageTitle = rootView.findViewById(id);
      if (tvWRPageTitle == null) {
        break missingId;
      }

      return new WoeditBinding((LinearLayout) rootView, btnUpdateLocation, fragmentHeader,
          fragmentRoot, ibClose, ibDelete, ibSave, ivWOReport, llHeader, llPageTitle,
          llWORecordView, svScroll, tvAddr, tvAddrDesc, tvLatitude, tvLongitude, tvPageTitle,
          tvWODesc, tvWONum, tvWRPageTitle);
    }
    // Turns the numeric id into its resource name (package:type/entry) for the message; for
    // example, a missing tvWONum yields a message ending in id/tvWONum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
