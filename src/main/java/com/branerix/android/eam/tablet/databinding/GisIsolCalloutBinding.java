/*
 * Binds the gis_isol_callout layout to typed references so callers can read its buttons, close
 * button, layouts and text views as fields instead of searching for them. Both inflate overloads
 * build the view tree and pass its root to bind. bind resolves every required view in a fixed
 * order and only then calls the private constructor, so a returned binding never holds a null
 * field. The outermost layout element serves as both rootView and fragmentRoot and must be a
 * LinearLayout. A missing view ends binding with a NullPointerException that names its resource.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisIsolCalloutBinding implements ViewBinding {
    /**
     * Same object as fragmentRoot, because bind casts the one root view into both fields; getRoot
     * returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnExtend;

    @NonNull
    public final Button btnOperate;

    @NonNull
    public final LinearLayout fragmentRoot;

    @NonNull
    public final ImageButton ibClose;

    @NonNull
    public final LinearLayout llContentLayout;

    @NonNull
    public final LinearLayout llPageTitle;

    @NonNull
    public final TextView tvEquipmentCode;

    @NonNull
    public final TextView tvEquipmentCodeVal;

    @NonNull
    public final TextView tvEquipmentDescription;

    @NonNull
    public final TextView tvEquipmentDescriptionVal;

    @NonNull
    public final TextView tvPageTitle;

    /**
     * Only bind calls this, and only after each looked-up argument has been checked for null.
     */
    private GisIsolCalloutBinding(@NonNull LinearLayout rootView, @NonNull Button btnExtend,
            @NonNull Button btnOperate, @NonNull LinearLayout fragmentRoot,
            @NonNull ImageButton ibClose, @NonNull LinearLayout llContentLayout,
            @NonNull LinearLayout llPageTitle, @NonNull TextView tvEquipmentCode,
            @NonNull TextView tvEquipmentCodeVal, @NonNull TextView tvEquipmentDescription,
            @NonNull TextView tvEquipmentDescriptionVal, @NonNull TextView tvPageTitle) {
        this.rootView = rootView;
        this.btnExtend = btnExtend;
        this.btnOperate = btnOperate;
        this.fragmentRoot = fragmentRoot;
        this.ibClose = ibClose;
        this.llContentLayout = llContentLayout;
        this.llPageTitle = llPageTitle;
        this.tvEquipmentCode = tvEquipmentCode;
        this.tvEquipmentCodeVal = tvEquipmentCodeVal;
        this.tvEquipmentDescription = tvEquipmentDescription;
        this.tvEquipmentDescriptionVal = tvEquipmentDescriptionVal;
        this.tvPageTitle = tvPageTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root gets no layout parameters from a container and is attached nowhere,
     * so the caller must add it to a view tree itself.
     */
    @NonNull
    public static GisIsolCalloutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attachToRoot false so that inflate returns the layout's
     * own root, which is what bind needs, rather than the parent. Attaching is then done by hand,
     * so attachToParent true needs a non-null parent.
     */
    @NonNull
    public static GisIsolCalloutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gis_isol_callout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GisIsolCalloutBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // id is set before each findViewById, so when a check breaks out of this block id still
        // holds the ID that failed. For example, if btnExtend is found but btnOperate is not, the
        // second check breaks with id equal to R.id.btnOperate, and no later view is looked up.
        missingId: {
            id = R.id.btnExtend;
            Button btnExtend = rootView.findViewById(id);
            if (btnExtend == null) {
                break missingId;
            }

            id = R.id.btnOperate;
            Button btnOperate = rootView.findViewById(id);
            if (btnOperate == null) {
                break missingId;
            }

            // The root is cast rather than searched for, so a root that is not a LinearLayout
            // throws ClassCastException here instead of producing the missing-view message.
            LinearLayout fragmentRoot = (LinearLayout) rootView;

            id = R.id.ibClose;
            ImageButton ibClose = rootView.findViewById(id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.llContentLayout;
            LinearLayout llContentLayout = rootView.findViewById(id);
            if (llContentLayout == null) {
                break missingId;
            }

            id = R.id.llPageTitle;
            LinearLayout llPageTitle = rootView.findViewById(id);
            if (llPageTitle == null) {
                break missingId;
            }

            id = R.id.tvEquipmentCode;
            TextView tvEquipmentCode = rootView.findViewById(id);
            if (tvEquipmentCode == null) {
                break missingId;
            }

            id = R.id.tvEquipmentCodeVal;
            TextView tvEquipmentCodeVal = rootView.findViewById(id);
            if (tvEquipmentCodeVal == null) {
                break missingId;
            }

            id = R.id.tvEquipmentDescription;
            TextView tvEquipmentDescription = rootView.findViewById(id);
            if (tvEquipmentDescription == null) {
                break missingId;
            }

            id = R.id.tvEquipmentDescriptionVal;
            TextView tvEquipmentDescriptionVal = rootView.findViewById(id);
            if (tvEquipmentDescriptionVal == null) {
                break missingId;
            }

            id = R.id.tvPageTitle;
            TextView tvPageTitle = rootView.findViewById(id);
            if (tvPageTitle == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root is cast a second time to fill
            // rootView.
            return new GisIsolCalloutBinding((LinearLayout) rootView, btnExtend, btnOperate,
                    fragmentRoot, ibClose, llContentLayout, llPageTitle, tvEquipmentCode,
                    tvEquipmentCodeVal, tvEquipmentDescription, tvEquipmentDescriptionVal,
                    tvPageTitle);
        }
        // The name is in package:id/name form, for example
        // "com.branerix.android.eam.tablet:id/btnOperate".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
