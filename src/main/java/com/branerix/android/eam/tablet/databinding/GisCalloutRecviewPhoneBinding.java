/*
 * Binds the gis_callout_recview_phone layout to typed fields. It looks up the same ids, in the
 * same order, as GisCalloutRecviewBinding, so code written against one binding's fields reads the
 * same against the other. Views come from inflate, which hands the new root to bind, or from a
 * direct bind call on an existing view. bind checks every required child and throws on the first
 * absent one, so no field of a built binding is null.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.CalloutRecordView;
import com.branerix.android.eam.tablet.R;

public final class GisCalloutRecviewPhoneBinding implements ViewBinding {
  /**
   * The root passed to bind, returned by getRoot and also stored as fragmentRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton bGISoptions;

  /**
   * Holds the root itself, taken by casting rather than by searching for an id.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llPageTitle;

  @NonNull
  public final CalloutRecordView llRecordView;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvPageTitle;

  private GisCalloutRecviewPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton bGISoptions, @NonNull LinearLayout fragmentRoot,
      @NonNull ImageButton ibClose, @NonNull LinearLayout llPageTitle,
      @NonNull CalloutRecordView llRecordView, @NonNull ScrollView svScroll,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.bGISoptions = bGISoptions;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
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
  public static GisCalloutRecviewPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the returned root is detached and carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisCalloutRecviewPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call and done with addView below. This passes parent
    // without attaching it, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.gis_callout_recview_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisCalloutRecviewPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable is updated before every lookup, so breaking out leaves it at the view that
    // was not found. If bGISoptions, ibClose and llPageTitle resolve but llRecordView does not,
    // the message names llRecordView.
    missingId: {
      id = R.id.bGISoptions;
      ImageButton bGISoptions = rootView.findViewById(id);
      if (bGISoptions == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException instead of the
      // missing-view message.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      LinearLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      CalloutRecordView llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new GisCalloutRecviewPhoneBinding((LinearLayout) rootView, bGISoptions, fragmentRoot,
          ibClose, llPageTitle, llRecordView, svScroll, tvPageTitle);
    }
    // Reached only through a break, which converts the failing id to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
