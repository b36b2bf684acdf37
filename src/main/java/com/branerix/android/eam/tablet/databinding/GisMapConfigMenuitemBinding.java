/*
 * Binds the gis_map_config_menuitem layout to typed references for its cancel button, two linear
 * layouts, a title container and a text view. Both inflate overloads hand the inflated root to
 * bind, which checks each required view and builds the binding only when all are present. The root
 * is kept only as rootView and must be a LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisMapConfigMenuitemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final LinearLayout llMapConfigLayout;

    @NonNull
    public final LinearLayout llToolBar;

    @NonNull
    public final RelativeLayout rlPageTitle;

    @NonNull
    public final TextView tvChooseMap;

    /**
     * Only bind calls this, after checking every looked-up view for null.
     */
    private GisMapConfigMenuitemBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
            @NonNull LinearLayout llMapConfigLayout, @NonNull LinearLayout llToolBar,
            @NonNull RelativeLayout rlPageTitle, @NonNull TextView tvChooseMap) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.llMapConfigLayout = llMapConfigLayout;
        this.llToolBar = llToolBar;
        this.rlPageTitle = rlPageTitle;
        this.tvChooseMap = tvChooseMap;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root stays unattached and gets no container layout parameters.
     */
    @NonNull
    public static GisMapConfigMenuitemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so the inflater returns this layout's root, not the parent;
     * attachToParent true then adds it by hand and needs a non-null parent.
     */
    @NonNull
    public static GisMapConfigMenuitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gis_map_config_menuitem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GisMapConfigMenuitemBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // A break leaves id set to the ID that failed, because each lookup assigns id first. For
        // example, if btnCancel is found but llMapConfigLayout is not, the second check breaks
        // with id equal to R.id.llMapConfigLayout.
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.llMapConfigLayout;
            LinearLayout llMapConfigLayout = rootView.findViewById(id);
            if (llMapConfigLayout == null) {
                break missingId;
            }

            id = R.id.llToolBar;
            LinearLayout llToolBar = rootView.findViewById(id);
            if (llToolBar == null) {
                break missingId;
            }

            id = R.id.rlPageTitle;
            RelativeLayout rlPageTitle = rootView.findViewById(id);
            if (rlPageTitle == null) {
                break missingId;
            }

            id = R.id.tvChooseMap;
            TextView tvChooseMap = rootView.findViewById(id);
            if (tvChooseMap == null) {
                break missingId;
            }

            // No view here is filled from the root, so the only root cast happens here, after all
            // lookups. A root that is not a LinearLayout therefore passes every lookup and then
            // throws ClassCastException at this point.
            return new GisMapConfigMenuitemBinding((LinearLayout) rootView, btnCancel,
                    llMapConfigLayout, llToolBar, rlPageTitle, tvChooseMap);
        }
        // Gives package:id/name text, such as "com.branerix.android.eam.tablet:id/tvChooseMap".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
