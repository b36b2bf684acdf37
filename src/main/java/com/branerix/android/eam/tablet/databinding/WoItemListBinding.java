/*
 * Binds the work order list layout, a LinearLayout root that holds a PullToRefreshListView. bind
 * looks up only the list by ID and reuses the root as rlLinearLayout, so that field and getRoot
 * return the same object. Both inflate methods end in bind. A missing list makes bind throw a
 * NullPointerException carrying the list's resource name.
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

/**
 * The view binding class for layout file wo_item_list.xml.
 */
public final class WoItemListBinding implements ViewBinding {
    /**
     * The root view of the binding class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * View for lvWOList.
     */
    @NonNull
    public final PullToRefreshListView lvWOList;

    /**
     * View for rlLinearLayout.
     */
    @NonNull
    public final LinearLayout rlLinearLayout;

    private WoItemListBinding(
            @NonNull LinearLayout rootView,
            @NonNull PullToRefreshListView lvWOList,
            @NonNull LinearLayout rlLinearLayout) {
        this.rootView = rootView;
        this.lvWOList = lvWOList;
        this.rlLinearLayout = rlLinearLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WoItemListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is neither attached nor given a container's layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WoItemListBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. Attaching is done by addView, so a caller
        // that asks to attach must pass a non-null parent.
        View root = inflater.inflate(R.layout.wo_item_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return WoItemListBinding.bind(root);
    }

    @NonNull
    public static WoItemListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.lvWOList;
            // This is the only lookup that can fail. When it returns null, the block is left with
            // id still holding the list's ID for the message.
            PullToRefreshListView lvWOList = rootView.findViewById(id);
            if (lvWOList == null) {
                break missingId;
            }

            // The field is the root itself, not a separate child. The cast fails with
            // ClassCastException if the root is not a LinearLayout.
            LinearLayout rlLinearLayout = (LinearLayout) rootView;

            return new WoItemListBinding((LinearLayout) rootView, lvWOList, rlLinearLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
