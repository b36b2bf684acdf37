/*
 * Binds the flex_item_list layout: a LinearLayout root holding one PullToRefreshListView. inflate
 * builds the tree and calls bind, which checks for the list and casts the root. The binding
 * exposes both as fields.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class FlexItemListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PullToRefreshListView lvFlexList;

    /**
     * Same object as the root; bind takes it by cast, not by id.
     */
    @NonNull
    public final LinearLayout rlLinearLayout;

    private FlexItemListBinding(@NonNull LinearLayout rootView,
            @NonNull PullToRefreshListView lvFlexList, @NonNull LinearLayout rlLinearLayout) {
        this.rootView = rootView;
        this.lvFlexList = lvFlexList;
        this.rlLinearLayout = rlLinearLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlexItemListBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlexItemListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false so bind receives the new root; attaching, when asked, is done just
        // below and needs a non-null parent.
        View root = inflater.inflate(R.layout.flex_item_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlexItemListBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        missingId: {
            // This is the only child lookup, so a missing-view error from this class can only name
            // lvFlexList.
            id = R.id.lvFlexList;
            PullToRefreshListView lvFlexList = rootView.findViewById(id);
            if (lvFlexList == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after the list was
            // found.
            LinearLayout rlLinearLayout = (LinearLayout) rootView;

            return new FlexItemListBinding((LinearLayout) rootView, lvFlexList, rlLinearLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
