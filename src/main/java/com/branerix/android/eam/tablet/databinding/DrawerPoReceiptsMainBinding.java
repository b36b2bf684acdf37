/*
 * Binds the drawer_po_receipts_main layout to typed view fields. The inflate methods build the
 * view tree and pass its root to bind. bind checks five required child IDs in order and wraps the
 * included drawerinclude view in a PoReceiptsListBinding and the header in a DrawerHeaderBinding.
 * It returns a holder of final fields rooted at a DrawerLayout. When a required view is missing,
 * bind throws a NullPointerException naming the first absent ID, so no partial binding is
 * returned.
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

public final class DrawerPoReceiptsMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final FrameLayout contentFrame;

    public final DrawerLayout drawerLayout;

    /**
     * Binding object for the included drawerinclude layout, holding typed references to its
     * children.
     */
    public final PoReceiptsListBinding drawerinclude;

    public final LinearLayout leftDrawer;

    public final ListView leftDrawerList;

    public final DrawerHeaderBinding leftDrawerTop;

    private DrawerPoReceiptsMainBinding(
            DrawerLayout rootView,
            FrameLayout contentFrame,
            DrawerLayout drawerLayout,
            PoReceiptsListBinding drawerinclude,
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
    public static DrawerPoReceiptsMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the caller decides where the returned root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerPoReceiptsMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.drawer_po_receipts_main, parent, false);
        // Inflation passes attachToRoot false, so root is the layout's own root for bind. This
        // call does the attaching and requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerPoReceiptsMainBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup sets id first and breaks out of this block on null, so the code after the
        // block knows which required view was not found.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // The root is used directly, so drawerLayout and rootView refer to one view. A root
            // that is not a DrawerLayout throws ClassCastException here.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerinclude;
            View drawerinclude = rootView.findViewById(id);
            if (drawerinclude == null) {
                break missingId;
            }
            // Delegates to PoReceiptsListBinding.bind; a failure inside the included layout
            // propagates from this call before left_drawer is checked.
            PoReceiptsListBinding binding_drawerinclude = PoReceiptsListBinding.bind(drawerinclude);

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

            return new DrawerPoReceiptsMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
                    binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
        }
        // Reports only the first missing view, converting its ID to a full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
