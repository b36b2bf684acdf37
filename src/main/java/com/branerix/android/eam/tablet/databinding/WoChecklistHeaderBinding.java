/*
 * Binds the checklist header layout, rooted at a LinearLayout, to its two text labels. Both
 * inflate methods finish in bind. bind finds each label by ID and either returns a holder with
 * final references or throws a NullPointerException naming the first ID it could not find.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WoChecklistHeaderBinding implements ViewBinding {
    /**
     * The root view of the binding class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * View for rootHeaderLabel.
     */
    @NonNull
    public final TextView rootHeaderLabel;

    /**
     * View for rootNumCompleteLabel.
     */
    @NonNull
    public final TextView rootNumCompleteLabel;

    private WoChecklistHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView rootHeaderLabel,
            @NonNull TextView rootNumCompleteLabel) {
        this.rootView = rootView;
        this.rootHeaderLabel = rootHeaderLabel;
        this.rootNumCompleteLabel = rootNumCompleteLabel;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is neither attached nor given a container's layout
     * parameters.
     */
    @NonNull
    public static WoChecklistHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WoChecklistHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is used only for layout parameters, and attaching is done
        // separately by addView. So attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.wo_checklist_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return WoChecklistHeaderBinding.bind(root);
    }

    @NonNull
    public static WoChecklistHeaderBinding bind(@NonNull View rootView) {
        // The lookup order is rootHeaderLabel, then rootNumCompleteLabel, and id keeps the last ID
        // tried. If both views are missing, the message names rootHeaderLabel.
        int id;
        missingId: {
            id = R.id.rootHeaderLabel;
            TextView rootHeaderLabel = rootView.findViewById(id);
            if (rootHeaderLabel == null) {
                break missingId;
            }

            id = R.id.rootNumCompleteLabel;
            TextView rootNumCompleteLabel = rootView.findViewById(id);
            if (rootNumCompleteLabel == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout.
            return new WoChecklistHeaderBinding((LinearLayout) rootView, rootHeaderLabel,
                    rootNumCompleteLabel);
        }
        // Reached only by a break. The resolved resource name replaces the bare integer ID in the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
