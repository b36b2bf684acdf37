/*
 * Turns the flex layout into typed references, including a nested ToolbarBinding for the included
 * toolbar and a RecordView. inflate builds the tree from R.layout.flex and calls bind. bind casts
 * the root, looks up each child by id, binds the toolbar include through ToolbarBinding.bind, and
 * passes everything to the private constructor. The root must be a LinearLayout, and a missing id
 * stops binding with an exception naming that id.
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

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordView;

public final class FlexBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Refers to the root LinearLayout itself, so it and getRoot() return the same object.
     */
    @NonNull
    public final LinearLayout fragmentRoot;

    @NonNull
    public final Button ibtestflexrules;

    @NonNull
    public final RecordView llFlexRecordView;

    @NonNull
    public final RelativeLayout llPageTitle;

    @NonNull
    public final ScrollView svScroll;

    /**
     * A binding rather than a view; the toolbar's own child views are reached through its fields.
     */
    @NonNull
    public final ToolbarBinding toolbarinclude;

    @NonNull
    public final TextView tvPageTitle;

    private FlexBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fragmentRoot,
            @NonNull Button ibtestflexrules, @NonNull RecordView llFlexRecordView,
            @NonNull RelativeLayout llPageTitle, @NonNull ScrollView svScroll,
            @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvPageTitle) {
        this.rootView = rootView;
        this.fragmentRoot = fragmentRoot;
        this.ibtestflexrules = ibtestflexrules;
        this.llFlexRecordView = llFlexRecordView;
        this.llPageTitle = llPageTitle;
        this.svScroll = svScroll;
        this.toolbarinclude = toolbarinclude;
        this.tvPageTitle = tvPageTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlexBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes get no layout params; pass a container
        // through the other overload when that matters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is false so the inflater returns the new root, not the parent, which is what bind
        // expects.
        View root = inflater.inflate(R.layout.flex, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlexBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        // id records the last view searched, so breaking out of this block carries the failing id
        // to the error below.
        missingId: {
            // This cast runs before any lookup. A root of another type fails here with
            // ClassCastException while id is still unset.
            LinearLayout fragmentRoot = (LinearLayout) rootView;

            id = R.id.ibtestflexrules;
            Button ibtestflexrules = rootView.findViewById(id);
            if (ibtestflexrules == null) {
                break missingId;
            }

            id = R.id.llFlexRecordView;
            RecordView llFlexRecordView = rootView.findViewById(id);
            if (llFlexRecordView == null) {
                break missingId;
            }

            id = R.id.llPageTitle;
            RelativeLayout llPageTitle = rootView.findViewById(id);
            if (llPageTitle == null) {
                break missingId;
            }

            id = R.id.svScroll;
            ScrollView svScroll = rootView.findViewById(id);
            if (svScroll == null) {
                break missingId;
            }

            id = R.id.toolbarinclude;
            // Only the include's root is checked here. ToolbarBinding.bind then checks the views
            // inside it and can throw its own error before tvPageTitle is reached.
            View toolbarinclude = rootView.findViewById(id);
            if (toolbarinclude == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

            id = R.id.tvPageTitle;
            TextView tvPageTitle = rootView.findViewById(id);
            if (tvPageTitle == null) {
                break missingId;
            }

            return new FlexBinding((LinearLayout) rootView, fragmentRoot, ibtestflexrules,
                    llFlexRecordView, llPageTitle, svScroll, binding_toolbarinclude, tvPageTitle);
        }
        // The resource name, rather than the raw integer id, is put into the message so the
        // missing view can be identified.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
