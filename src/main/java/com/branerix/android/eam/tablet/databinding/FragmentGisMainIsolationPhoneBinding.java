/*
 * Wraps the fragment_gis_main_isolation_phone layout with typed, non-null references to its views
 * so callers skip repeated id lookups. Callers get an instance from either inflate overload, both
 * of which end in bind, or by handing bind a root that was inflated elsewhere. bind looks up eight
 * children by id and either returns a complete binding or throws, so no field of an existing
 * instance is null. The root FrameLayout is exposed twice, as getRoot() and as contentFrame.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.tablet.R;

public final class FragmentGisMainIsolationPhoneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a separate child: bind fills it by casting the root itself, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final Button ibIsolate;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvCustomerVal;

  @NonNull
  public final TextView tvHydrantVal;

  @NonNull
  public final TextView tvSummaryText;

  @NonNull
  public final TextView tvVolumeVal;

  @NonNull
  public final TextView tvslashText1;

  @NonNull
  public final TextView tvslashText2;

  private FragmentGisMainIsolationPhoneBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull Button ibIsolate, @NonNull MapView mapView,
      @NonNull TextView tvCustomerVal, @NonNull TextView tvHydrantVal,
      @NonNull TextView tvSummaryText, @NonNull TextView tvVolumeVal, @NonNull TextView tvslashText1,
      @NonNull TextView tvslashText2) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.ibIsolate = ibIsolate;
    this.mapView = mapView;
    this.tvCustomerVal = tvCustomerVal;
    this.tvHydrantVal = tvHydrantVal;
    this.tvSummaryText = tvSummaryText;
    this.tvVolumeVal = tvVolumeVal;
    this.tvslashText1 = tvslashText1;
    this.tvslashText2 = tvslashText2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGisMainIsolationPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container and the
    // caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGisMainIsolationPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, because inflating with
    // attach true would return the parent instead of the new root, which bind could not use;
    // attaching happens in the next step instead.
    View root = inflater.inflate(R.layout.fragment_gis_main_isolation_phone, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGisMainIsolationPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its id into id before searching, so a break out of this block leaves id
    // naming the view that was not found; lookups stop at the first miss, so only that one view is
    // reported.
    missingId: {
      // A root that is not a FrameLayout fails here with ClassCastException, before any child is
      // searched.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.ibIsolate;
      Button ibIsolate = rootView.findViewById(id);
      if (ibIsolate == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvCustomerVal;
      TextView tvCustomerVal = rootView.findViewById(id);
      if (tvCustomerVal == null) {
        break missingId;
      }

      id = R.id.tvHydrantVal;
      TextView tvHydrantVal = rootView.findViewById(id);
      if (tvHydrantVal == null) {
        break missingId;
      }

      id = R.id.tvSummaryText;
      TextView tvSummaryText = rootView.findViewById(id);
      if (tvSummaryText == null) {
        break missingId;
      }

      id = R.id.tvVolumeVal;
      TextView tvVolumeVal = rootView.findViewById(id);
      if (tvVolumeVal == null) {
        break missingId;
      }

      id = R.id.tvslashText1;
      TextView tvslashText1 = rootView.findViewById(id);
      if (tvslashText1 == null) {
        break missingId;
      }

      id = R.id.tvslashText2;
      TextView tvslashText2 = rootView.findViewById(id);
      if (tvslashText2 == null) {
        break missingId;
      }

      return new FragmentGisMainIsolationPhoneBinding((FrameLayout) rootView, contentFrame,
          ibIsolate, mapView, tvCustomerVal, tvHydrantVal, tvSummaryText, tvVolumeVal, tvslashText1,
          tvslashText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
