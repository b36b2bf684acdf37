/*
 * Binds the drawer_physicalinv_main layout to typed view fields. Both inflate methods build the
 * tree and call bind on its root. bind locates each required child by ID, wraps the included
 * drawerinclude view in a PhysicalinvMainBinding and the header view in a DrawerHeaderBinding, and
 * returns a holder of final fields rooted at a DrawerLayout. Any required view that is absent
 * makes bind throw a NullPointerException naming its ID.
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

public final class DrawerPhysicalinvMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final FrameLayout contentFrame;

    public final DrawerLayout drawerLayout;

    /**
     * Typed binding of the included drawerinclude sub-tree, built as a PhysicalinvMainBinding from
     * that view.
     */
    public final PhysicalinvMainBinding drawerinclude;

    public final LinearLayout leftDrawer;

    public final ListView leftDrawerList;

    public final DrawerHeaderBinding leftDrawerTop;

    private DrawerPhysicalinvMainBinding(
            DrawerLayout rootView,
            FrameLayout contentFrame,
            DrawerLayout drawerLayout,
            PhysicalinvMainBinding drawerinclude,
            LinearLayout leftDrawer,
            ListView leftDrawerList,
            DrawerHeaderBinding leftDrawerTop
    ) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.drawerLayout = drawerLayout;
        this.drawerinclude = drawerinclude;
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
    public static DrawerPhysicalinvMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, for callers that add the root themselves.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerPhysicalinvMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.drawer_physicalinv_main, parent, false);
        // Attachment is a separate step after inflating with attachToRoot false, so bind gets the
        // layout root and not parent. With attachToParent true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerPhysicalinvMainBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block rather than nested ifs: any null lookup breaks to the error code after
        // it, and id, set before each search, records which view was missing.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // Cast of the root view itself, making drawerLayout and rootView the same object; a
            // root of another type causes ClassCastException.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerinclude;
            View drawerinclude = rootView.findViewById(id);
            if (drawerinclude == null) {
                break missingId;
            }
            // Nested bind on the included view; anything it throws propagates from here, ahead of
            // the checks for the remaining views.
            PhysicalinvMainBinding binding_drawerinclude = PhysicalinvMainBinding.bind(drawerinclude);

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

            return new DrawerPhysicalinvMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
                    binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
        }
        // Runs only after a break. getResourceName turns the stored id into a full resource name
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
