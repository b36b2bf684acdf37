/*
 * Gives typed, non-null access to the twelve views of the fragment_gis_mapselpoint layout that
 * carry ids. Both inflate overloads build the view tree and hand its root to bind, which searches
 * the tree for each id in declaration order and stops at the first one it cannot find. On success
 * the root FrameLayout and the twelve views go through the private constructor; on a miss a
 * NullPointerException names the missing id, so a partly filled binding never escapes.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.tablet.R;

public final class FragmentGisMapselpointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnFromPoint;

  @NonNull
  public final Button btnToPoint;

  @NonNull
  public final EditText etFromPointVal;

  @NonNull
  public final EditText etToPointVal;

  @NonNull
  public final ImageButton ibFindMyLocation;

  @NonNull
  public final ImageButton ibFromPointGPS;

  @NonNull
  public final ImageButton ibToPointGPS;

  @NonNull
  public final LinearLayout llFromToPointSel;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RelativeLayout rlFromToPointSelContainer;

  @NonNull
  public final RelativeLayout rlGPSSignalLost;

  @NonNull
  public final TextView tvGPSSignalLost;

  /**
   * Private, so every instance comes from bind; the argument order must match the call at the end
   * of bind, and swapping two arguments of the same type, such as the two EditText values, would
   * still compile but tie each field to the other view.
   */
  private FragmentGisMapselpointBinding(@NonNull FrameLayout rootView, @NonNull Button btnFromPoint,
      @NonNull Button btnToPoint, @NonNull EditText etFromPointVal, @NonNull EditText etToPointVal,
      @NonNull ImageButton ibFindMyLocation, @NonNull ImageButton ibFromPointGPS,
      @NonNull ImageButton ibToPointGPS, @NonNull LinearLayout llFromToPointSel,
      @NonNull MapView mapView, @NonNull RelativeLayout rlFromToPointSelContainer,
      @NonNull RelativeLayout rlGPSSignalLost, @NonNull TextView tvGPSSignalLost) {
    this.rootView = rootView;
    this.btnFromPoint = btnFromPoint;
    this.btnToPoint = btnToPoint;
    this.etFromPointVal = etFromPointVal;
    this.etToPointVal = etToPointVal;
    this.ibFindMyLocation = ibFindMyLocation;
    this.ibFromPointGPS = ibFromPointGPS;
    this.ibToPointGPS = ibToPointGPS;
    this.llFromToPointSel = llFromToPointSel;
    this.mapView = mapView;
    this.rlFromToPointSelContainer = rlFromToPointSelContainer;
    this.rlGPSSignalLost = rlGPSSignalLost;
    this.tvGPSSignalLost = tvGPSSignalLost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGisMapselpointBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGisMapselpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching waits for the next step
    // so that inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_gis_mapselpoint, parent, false);
    // A true flag with a null parent fails in addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGisMapselpointBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable always holds the id of the most recent lookup, which is what the code after
    // this block reports when a break leaves it early.
    missingId: {
      id = R.id.btnFromPoint;
      // findViewById is generic, so if the view with this id is not a Button the implicit cast
      // throws ClassCastException instead of the missing-view error.
      Button btnFromPoint = rootView.findViewById(id);
      if (btnFromPoint == null) {
        break missingId;
      }

      id = R.id.btnToPoint;
      Button btnToPoint = rootView.findViewById(id);
      if (btnToPoint == null) {
        break missingId;
      }

      id = R.id.etFromPointVal;
      EditText etFromPointVal = rootView.findViewById(id);
      if (etFromPointVal == null) {
        break missingId;
      }

      id = R.id.etToPointVal;
      EditText etToPointVal = rootView.findViewById(id);
      if (etToPointVal == null) {
        break missingId;
      }

      id = R.id.ibFindMyLocation;
      ImageButton ibFindMyLocation = rootView.findViewById(id);
      if (ibFindMyLocation == null) {
        break missingId;
      }

      id = R.id.ibFromPointGPS;
      ImageButton ibFromPointGPS = rootView.findViewById(id);
      if (ibFromPointGPS == null) {
        break missingId;
      }

      id = R.id.ibToPointGPS;
      ImageButton ibToPointGPS = rootView.findViewById(id);
      if (ibToPointGPS == null) {
        break missingId;
      }

      id = R.id.llFromToPointSel;
      LinearLayout llFromToPointSel = rootView.findViewById(id);
      if (llFromToPointSel == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rlFromToPointSelContainer;
      RelativeLayout rlFromToPointSelContainer = rootView.findViewById(id);
      if (rlFromToPointSelContainer == null) {
        break missingId;
      }

      id = R.id.rlGPSSignalLost;
      RelativeLayout rlGPSSignalLost = rootView.findViewById(id);
      if (rlGPSSignalLost == null) {
        break missingId;
      }

      id = R.id.tvGPSSignalLost;
      TextView tvGPSSignalLost = rootView.findViewById(id);
      if (tvGPSSignalLost == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException only when no view is missing.
      return new FragmentGisMapselpointBinding((FrameLayout) rootView, btnFromPoint, btnToPoint,
          etFromPointVal, etToPointVal, ibFindMyLocation, ibFromPointGPS, ibToPointGPS,
          llFromToPointSel, mapView, rlFromToPointSelContainer, rlGPSSignalLost, tvGPSSignalLost);
    }
    // getResourceName gives the id in package:type/entry form, so a missing btnToPoint yields a
    // message ending in its id/btnToPoint name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
