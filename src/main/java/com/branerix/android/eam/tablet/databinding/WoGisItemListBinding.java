/*
 * Binds the GIS work order list layout, a LinearLayout root that holds a PullToRefreshListView.
 * bind looks up only the list by ID; the root itself fills the second field, so rlLinearLayout and
 * getRoot return the same object. Inflating always goes through bind. If the list is missing, bind
 * throws with the list's resource name.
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
 * The view binding class for layout file wo_gis_item_list.xml.
 */
public final class WoGisItemListBinding implements ViewBinding {
    /**
     * The root view of the binding class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * View for lvGISWOList.
     */
    @NonNull
    public final PullToRefreshListView lvGISWOList;

    /**
     * View for rlLinearLayout.
     */
    @NonNull
    public final LinearLayout rlLinearLayout;

    private WoGisItemListBinding(
            @NonNull LinearLayout rootView,
            @NonNull PullToRefreshListView lvGISWOList,
            @NonNull LinearLayout rlLinearLayout) {
        this.rootView = rootView;
        this.lvGISWOList = lvGISWOList;
        this.rlLinearLayout = rlLinearLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WoGisItemListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given a container's layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WoGisItemListBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout parameters here. When attachToParent is true, addView is
        // called on the parent, so it must not be null.
        View root = inflater.inflate(R.layout.wo_gis_item_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return WoGisItemListBinding.bind(root);
    }

    @NonNull
    public static WoGisItemListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.lvGISWOList;
            // This is the only required lookup. If the list's ID is absent, the block is left and
            // the exception names that ID.
            PullToRefreshListView lvGISWOList = rootView.findViewById(id);
            if (lvGISWOList == null) {
                break missingId;
            }

            // No lookup is needed because this field refers to the root itself. The cast to
            // LinearLayout also checks the root's type before construction.
            LinearLayout rlLinearLayout = (LinearLayout) rootView;

            return new WoGisItemListBinding((LinearLayout) rootView, lvGISWOList, rlLinearLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
