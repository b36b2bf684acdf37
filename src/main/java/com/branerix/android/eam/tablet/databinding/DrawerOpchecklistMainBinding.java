/*
 * Binds the drawer_opchecklist_main layout to typed view fields. inflate creates the view tree
 * without attaching it during inflation, then calls bind. bind looks up five required children in
 * a fixed order, turns the two included sub-trees into OpchecklistListBinding and
 * DrawerHeaderBinding instances, and returns a holder rooted at a DrawerLayout. The first required
 * view found missing ends the lookup with a NullPointerException naming that ID.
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

public final class DrawerOpchecklistMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final FrameLayout contentFrame;

    public final DrawerLayout drawerLayout;

    /**
     * Nested binding for the drawerinclude view, giving typed access to that included layout's
     * children.
     */
    public final OpchecklistListBinding drawerinclude;

    public final LinearLayout leftDrawer;

    public final ListView leftDrawerList;

    public final DrawerHeaderBinding leftDrawerTop;

    private DrawerOpchecklistMainBinding(
            DrawerLayout rootView,
            FrameLayout contentFrame,
            DrawerLayout drawerLayout,
            OpchecklistListBinding drawerinclude,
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
    public static DrawerOpchecklistMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the returned root has no parent and no parent-derived
        // layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerOpchecklistMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.drawer_opchecklist_main, parent, false);
        // Done after inflation instead of through inflate's attachToRoot, so root stays the
        // layout's own root for bind. A null parent with attachToParent true fails here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerOpchecklistMainBinding bind(@NonNull View rootView) {
        int id;
        // All lookups share one exit: a break jumps past the return to the error path, and id is
        // assigned before each search so it names the view that was not found.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // Cast of the root itself, so it shares identity with rootView and throws
            // ClassCastException if the layout root is not a DrawerLayout.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerinclude;
            View drawerinclude = rootView.findViewById(id);
            if (drawerinclude == null) {
                break missingId;
            }
            // Nested bind on the included sub-tree; any exception it throws propagates before the
            // remaining IDs are checked.
            OpchecklistListBinding binding_drawerinclude = OpchecklistListBinding.bind(drawerinclude);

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

            return new DrawerOpchecklistMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
                    binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
        }
        // Builds the message from the full resource name of the first missing ID, for example when
        // left_drawer_list is absent but the earlier views exist.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
