/*
 * Binds the drawer_main layout to typed view fields. Both inflate methods build the view tree and
 * pass its root to bind. bind finds each required child by ID, wraps the header sub-tree in a
 * DrawerHeaderBinding and returns a holder of final fields rooted at a DrawerLayout. bind also
 * accepts a tree inflated elsewhere, and it throws rather than return a partial binding when a
 * required view is absent.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DrawerMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final FrameLayout contentFrame;

    /**
     * Same object as rootView, because bind casts the root itself instead of searching for a
     * child.
     */
    public final DrawerLayout drawerLayout;

    public final LinearLayout leftDrawer;

    public final ListView leftDrawerList;

    public final DrawerHeaderBinding leftDrawerTop;

    private DrawerMainBinding(
            DrawerLayout rootView,
            FrameLayout contentFrame,
            DrawerLayout drawerLayout,
            LinearLayout leftDrawer,
            ListView leftDrawerList,
            DrawerHeaderBinding leftDrawerTop
    ) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.drawerLayout = drawerLayout;
        this.leftDrawer = leftDrawer;
        this.leftDrawerList = leftDrawerList;
        this.leftDrawerTop = leftDrawerTop;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false, so parent only lends layout parameters and bind receives the
        // layout's own root. When attachToParent is true, parent must be non-null or addView
        // fails.
        View root = inflater.inflate(R.layout.drawer_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerMainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the first
        // missing view. For example, with both left_drawer and left_drawer_list absent, the
        // message names left_drawer.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a DrawerLayout, a check reached only
            // after content_frame is found.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.left_drawer;
            LinearLayout leftDrawer = rootView.findViewById(id);
            if (leftDrawer == null) {
                break missingId;
            }

            id = R.id.left_drawer_list;
            ListView leftDrawerList = rootView.findViewById(id);
            if (leftDrawerList == null) {
                break missingId;
            }

            id = R.id.left_drawer_top;
            View leftDrawerTop = rootView.findViewById(id);
            if (leftDrawerTop == null) {
                break missingId;
            }
            DrawerHeaderBinding binding_leftDrawerTop = DrawerHeaderBinding.bind(leftDrawerTop);

            return new DrawerMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout, leftDrawer,
                    leftDrawerList, binding_leftDrawerTop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
