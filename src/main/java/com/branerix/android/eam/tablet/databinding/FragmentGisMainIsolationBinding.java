/*
 * Binds the fragment_gis_main_isolation layout: a FrameLayout root holding an ArcGIS Runtime
 * MapView, an isolate button and seven text views. inflate builds the tree from
 * R.layout.fragment_gis_main_isolation and calls bind. bind casts the root to contentFrame, then
 * checks eight ids in turn and builds the binding through the private constructor. A missing id
 * leads to an exception naming that id; a wrong root type fails at the cast.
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

public final class FragmentGisMainIsolationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The root FrameLayout itself; getRoot() returns the same object.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final Button ibIsolate;

    /**
     * The MapView is only found and stored here. Any map setup or lifecycle calls on it are left
     * to the code that uses the binding.
     */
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

    /**
     * The five TextView parameters after the MapView share a type. Their order must match the call
     * in bind, or fields point at the wrong views.
     */
    private FragmentGisMainIsolationBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout contentFrame, @NonNull Button ibIsolate, @NonNull MapView mapView,
            @NonNull TextView tvCustomerVal, @NonNull TextView tvHydrantVal,
            @NonNull TextView tvSummaryText, @NonNull TextView tvVolumeVal,
            @NonNull TextView tvslashText1, @NonNull TextView tvslashText2) {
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
    public static FragmentGisMainIsolationBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGisMainIsolationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the inflater returns the new root; attaching is done separately
        // below.
        View root = inflater.inflate(R.layout.fragment_gis_main_isolation, parent, false);
        // addView needs a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGisMainIsolationBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        // Breaking out carries the id of the failed lookup to the error code after the block.
        missingId: {
            // This runs before any id is set, so a non-FrameLayout root throws ClassCastException
            // immediately.
            FrameLayout contentFrame = (FrameLayout) rootView;

            id = R.id.ibIsolate;
            Button ibIsolate = rootView.findViewById(id);
            if (ibIsolate == null) {
                break missingId;
            }

            id = R.id.mapView;
            // The result is cast to MapView. A view with this id but a different class fails here
            // with ClassCastException.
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

            // Last check. If both tvSummaryText and tvslashText2 were missing, only tvSummaryText
            // would be reported, because the first failure ends the block.
            id = R.id.tvslashText2;
            TextView tvslashText2 = rootView.findViewById(id);
            if (tvslashText2 == null) {
                break missingId;
            }

            return new FragmentGisMainIsolationBinding((FrameLayout) rootView, contentFrame,
                    ibIsolate, mapView, tvCustomerVal, tvHydrantVal, tvSummaryText, tvVolumeVal,
                    tvslashText1, tvslashText2);
        }
        // Example: with tvHydrantVal absent, id is R.id.tvHydrantVal and the message names the
        // package:id/tvHydrantVal resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
