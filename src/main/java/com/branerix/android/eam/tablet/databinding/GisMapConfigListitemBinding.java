/*
 * Binds the gis_map_config_listitem layout to typed references for its image, select button,
 * header and toolbar containers, and text views. Both inflate overloads pass the inflated root to
 * bind. bind checks each required view in order and calls the private constructor only when all
 * are present, so the returned fields are never null. The root itself is both rootView and
 * llRowLayout and must be a LinearLayout. The first absent view aborts binding with a
 * NullPointerException naming its resource.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisMapConfigListitemBinding implements ViewBinding {
    /**
     * The same view object as llRowLayout; bind casts the root into both fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView availableImage;

    @NonNull
    public final RelativeLayout headerLinearLay;

    @NonNull
    public final Button ibSelect;

    @NonNull
    public final LinearLayout llLayoutControl;

    /**
     * Not looked up by ID: bind fills it by casting the root passed to bind.
     */
    @NonNull
    public final LinearLayout llRowLayout;

    @NonNull
    public final LinearLayout llToolBar;

    @NonNull
    public final TextView tvBasemapServerValue;

    @NonNull
    public final TextView tvDefaultLabel;

    @NonNull
    public final TextView tvExtentValue;

    @NonNull
    public final TextView tvFeatureServerValue;

    @NonNull
    public final TextView tvLayersValue;

    @NonNull
    public final TextView tvMapCode;

    @NonNull
    public final TextView tvPortalServerValue;

    /**
     * bind passes arguments positionally; several neighbours share a type (the LinearLayout and
     * TextView runs), so their order here must match bind's call, or views would be silently
     * swapped.
     */
    private GisMapConfigListitemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView availableImage, @NonNull RelativeLayout headerLinearLay,
            @NonNull Button ibSelect, @NonNull LinearLayout llLayoutControl,
            @NonNull LinearLayout llRowLayout, @NonNull LinearLayout llToolBar,
            @NonNull TextView tvBasemapServerValue, @NonNull TextView tvDefaultLabel,
            @NonNull TextView tvExtentValue, @NonNull TextView tvFeatureServerValue,
            @NonNull TextView tvLayersValue, @NonNull TextView tvMapCode,
            @NonNull TextView tvPortalServerValue) {
        this.rootView = rootView;
        this.availableImage = availableImage;
        this.headerLinearLay = headerLinearLay;
        this.ibSelect = ibSelect;
        this.llLayoutControl = llLayoutControl;
        this.llRowLayout = llRowLayout;
        this.llToolBar = llToolBar;
        this.tvBasemapServerValue = tvBasemapServerValue;
        this.tvDefaultLabel = tvDefaultLabel;
        this.tvExtentValue = tvExtentValue;
        this.tvFeatureServerValue = tvFeatureServerValue;
        this.tvLayersValue = tvLayersValue;
        this.tvMapCode = tvMapCode;
        this.tvPortalServerValue = tvPortalServerValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the caller must add getRoot to a view tree itself, and no
     * container supplies layout parameters.
     */
    @NonNull
    public static GisMapConfigListitemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so the inflater returns the item's own root for bind rather than the
     * parent; attaching is done afterward with addView, which needs a non-null parent when
     * attachToParent is true.
     */
    @NonNull
    public static GisMapConfigListitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gis_map_config_listitem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GisMapConfigListitemBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // id is updated before each lookup, so a break leaves it holding the failing ID. For
        // example, if availableImage and headerLinearLay are found but ibSelect is not, the third
        // check breaks with id equal to R.id.ibSelect, and the lookups after it never run.
        missingId: {
            id = R.id.availableImage;
            ImageView availableImage = rootView.findViewById(id);
            if (availableImage == null) {
                break missingId;
            }

            id = R.id.headerLinearLay;
            RelativeLayout headerLinearLay = rootView.findViewById(id);
            if (headerLinearLay == null) {
                break missingId;
            }

            id = R.id.ibSelect;
            Button ibSelect = rootView.findViewById(id);
            if (ibSelect == null) {
                break missingId;
            }

            id = R.id.llLayoutControl;
            LinearLayout llLayoutControl = rootView.findViewById(id);
            if (llLayoutControl == null) {
                break missingId;
            }

            // Casting instead of searching means a root that is not a LinearLayout throws
            // ClassCastException here rather than the missing-view error.
            LinearLayout llRowLayout = (LinearLayout) rootView;

            id = R.id.llToolBar;
            LinearLayout llToolBar = rootView.findViewById(id);
            if (llToolBar == null) {
                break missingId;
            }

            id = R.id.tvBasemapServerValue;
            TextView tvBasemapServerValue = rootView.findViewById(id);
            if (tvBasemapServerValue == null) {
                break missingId;
            }

            id = R.id.tvDefaultLabel;
            TextView tvDefaultLabel = rootView.findViewById(id);
            if (tvDefaultLabel == null) {
                break missingId;
            }

            id = R.id.tvExtentValue;
            TextView tvExtentValue = rootView.findViewById(id);
            if (tvExtentValue == null) {
                break missingId;
            }

            id = R.id.tvFeatureServerValue;
            TextView tvFeatureServerValue = rootView.findViewById(id);
            if (tvFeatureServerValue == null) {
                break missingId;
            }

            id = R.id.tvLayersValue;
            TextView tvLayersValue = rootView.findViewById(id);
            if (tvLayersValue == null) {
                break missingId;
            }

            id = R.id.tvMapCode;
            TextView tvMapCode = rootView.findViewById(id);
            if (tvMapCode == null) {
                break missingId;
            }

            id = R.id.tvPortalServerValue;
            TextView tvPortalServerValue = rootView.findViewById(id);
            if (tvPortalServerValue == null) {
                break missingId;
            }

            // Reached only after every lookup has passed; the root is cast once more for rootView.
            return new GisMapConfigListitemBinding((LinearLayout) rootView, availableImage,
                    headerLinearLay, ibSelect, llLayoutControl, llRowLayout, llToolBar,
                    tvBasemapServerValue, tvDefaultLabel, tvExtentValue, tvFeatureServerValue,
                    tvLayersValue, tvMapCode, tvPortalServerValue);
        }
        // Produces package:id/name text, for example "com.branerix.android.eam.tablet:id/tvMapCode".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
