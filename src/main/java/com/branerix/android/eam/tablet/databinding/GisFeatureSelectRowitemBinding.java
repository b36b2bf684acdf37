/*
 * Binds one row of the gis_feature_select_rowitem layout. It holds a button, two inner
 * LinearLayouts and three TextViews under a LinearLayout root. inflate creates the row and hands
 * it to bind, or bind can take an existing row view. bind looks up the six children in order and
 * throws on the first absent one, so every field of a built binding is set. The root is exposed
 * only through getRoot.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisFeatureSelectRowitemBinding implements ViewBinding {
  /**
   * The root has no public field of its own here; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRetrieveEAMDetails;

  @NonNull
  public final LinearLayout llColumns;

  @NonNull
  public final LinearLayout llTextViews;

  /**
   * tvCode, tvDescription and tvSeperator share the TextView type, so only their ids keep them
   * apart.
   */
  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSeperator;

  private GisFeatureSelectRowitemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRetrieveEAMDetails, @NonNull LinearLayout llColumns,
      @NonNull LinearLayout llTextViews, @NonNull TextView tvCode, @NonNull TextView tvDescription,
      @NonNull TextView tvSeperator) {
    this.rootView = rootView;
    this.btnRetrieveEAMDetails = btnRetrieveEAMDetails;
    this.llColumns = llColumns;
    this.llTextViews = llTextViews;
    this.tvCode = tvCode;
    this.tvDescription = tvDescription;
    this.tvSeperator = tvSeperator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisFeatureSelectRowitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisFeatureSelectRowitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent helps the inflater build layout params, and attaching is left to addView.
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.gis_feature_select_rowitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisFeatureSelectRowitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id first, so on a break id points at the missing view. With
    // btnRetrieveEAMDetails and llColumns present but llTextViews absent, the message names
    // llTextViews.
    missingId: {
      id = R.id.btnRetrieveEAMDetails;
      Button btnRetrieveEAMDetails = rootView.findViewById(id);
      if (btnRetrieveEAMDetails == null) {
        break missingId;
      }

      id = R.id.llColumns;
      LinearLayout llColumns = rootView.findViewById(id);
      if (llColumns == null) {
        break missingId;
      }

      id = R.id.llTextViews;
      LinearLayout llTextViews = rootView.findViewById(id);
      if (llTextViews == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvSeperator;
      TextView tvSeperator = rootView.findViewById(id);
      if (tvSeperator == null) {
        break missingId;
      }

      // Only the root is cast; a root that is not a LinearLayout throws ClassCastException here.
      return new GisFeatureSelectRowitemBinding((LinearLayout) rootView, btnRetrieveEAMDetails,
          llColumns, llTextViews, tvCode, tvDescription, tvSeperator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
