/*
 * Binds the views of the location_callout_recview layout to typed final fields, so callers reach
 * its buttons, title, scroll view and CalloutRecordView without doing their own lookups. Either
 * inflate overload builds the view tree and passes it to bind. bind finds each required child by
 * id in a fixed order and calls the private constructor only after all of them are found. A
 * missing child ends binding with a NullPointerException naming that id. The LinearLayout root is
 * exposed twice, through getRoot and through fragmentRoot.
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

import com.branerix.android.eam.tablet.GIS.CalloutRecordView;
import com.branerix.android.eam.tablet.R;

public final class LocationCalloutRecviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root into this field instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final Button ibClose;

  @NonNull
  public final Button ibSearchAround;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final CalloutRecordView llRecordView;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind, after every child view has been found.
   */
  private LocationCalloutRecviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentRoot, @NonNull Button ibClose, @NonNull Button ibSearchAround,
      @NonNull RelativeLayout llPageTitle, @NonNull CalloutRecordView llRecordView,
      @NonNull ScrollView svScroll, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.ibSearchAround = ibSearchAround;
    this.llPageTitle = llPageTitle;
    this.llRecordView = llRecordView;
    this.svScroll = svScroll;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationCalloutRecviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationCalloutRecviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for it, but attaching is left
    // false here and done by addView below. Passing attachToParent true with a null parent
    // therefore throws at addView.
    View root = inflater.inflate(R.layout.location_callout_recview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationCalloutRecviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This root cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view error.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      Button ibClose = (Button) rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibSearchAround;
      Button ibSearchAround = (Button) rootView.findViewById(id);
      if (ibSearchAround == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = (RelativeLayout) rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      CalloutRecordView llRecordView = (CalloutRecordView) rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = (ScrollView) rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = (TextView) rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new LocationCalloutRecviewBinding((LinearLayout) rootView, fragmentRoot, ibClose,
          ibSearchAround, llPageTitle, llRecordView, svScroll, tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
