/*
 * Binds the drawer_notebook_main layout to typed view fields. The inflate methods build the tree
 * and pass its root to bind. bind resolves each required child by ID and wraps two included
 * sub-trees, drawerinclude and the header, in their own binding classes. The result is a holder of
 * final fields rooted at a DrawerLayout, and any absent required view makes bind throw instead of
 * returning a partly filled binding.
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

public final class DrawerNotebookMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final FrameLayout contentFrame;

    public final DrawerLayout drawerLayout;

    /**
     * Binding for the included view with ID drawerinclude; its children are reached through it,
     * not through this class.
     */
    public final NotebookListBinding drawerinclude;

    public final LinearLayout leftDrawer;

    public final ListView leftDrawerList;

    public final DrawerHeaderBinding leftDrawerTop;

    private DrawerNotebookMainBinding(
            DrawerLayout rootView,
            FrameLayout contentFrame,
            DrawerLayout drawerLayout,
            NotebookListBinding drawerinclude,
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
    public static DrawerNotebookMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerNotebookMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.drawer_notebook_main, parent, false);
        if (attachToParent) {
            // Attaching happens here, after inflating with attachToRoot false, so bind always
            // receives the layout's root rather than parent. parent must be non-null whenever
            // attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerNotebookMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so drawerLayout and rootView are one object.
            // A root of another type throws ClassCastException here.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerinclude;
            View drawerinclude = rootView.findViewById(id);
            if (drawerinclude == null) {
                break missingId;
            }
            // Delegates to NotebookListBinding.bind, so a failure inside the included layout
            // surfaces from that call before left_drawer and later views are checked.
            NotebookListBinding binding_drawerinclude = NotebookListBinding.bind(drawerinclude);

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

            return new DrawerNotebookMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
                    binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
        }
        // Reached only through break, with id holding the first missing view's ID; it is turned
        // into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
