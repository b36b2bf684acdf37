/*
 * Binds the drawer_permittowork_main layout to typed view fields. The inflate overloads create the
 * tree and hand its root to bind. bind checks content_frame, drawerinclude, left_drawer,
 * left_drawer_list and left_drawer_top in that order. It wraps the included drawerinclude and
 * header views in PermittoworkListBinding and DrawerHeaderBinding and returns a holder rooted at a
 * DrawerLayout. A missing required view stops bind with a NullPointerException naming the first
 * one absent.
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

public final class DrawerPermittoworkMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final FrameLayout contentFrame;

    public final DrawerLayout drawerLayout;

    /**
     * Binding of the included view found under ID drawerinclude; callers reach its children
     * through this field.
     */
    public final PermittoworkListBinding drawerinclude;

    public final LinearLayout leftDrawer;

    public final ListView leftDrawerList;

    public final DrawerHeaderBinding leftDrawerTop;

    private DrawerPermittoworkMainBinding(
            DrawerLayout rootView,
            FrameLayout contentFrame,
            DrawerLayout drawerLayout,
            PermittoworkListBinding drawerinclude,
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
    public static DrawerPermittoworkMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload equivalent to inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerPermittoworkMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attachToRoot false keeps root as the layout's own root, which bind needs.
        // Attaching, if requested, follows as a separate addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.drawer_permittowork_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerPermittoworkMainBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: every failed lookup breaks out to the shared error path. Because id is
        // updated before each search, it always identifies the view that broke out.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // The root serves directly as drawerLayout, so both fields hold the same view. A root
            // that is not a DrawerLayout throws ClassCastException once content_frame has been
            // found.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerinclude;
            View drawerinclude = rootView.findViewById(id);
            if (drawerinclude == null) {
                break missingId;
            }
            // Delegates to PermittoworkListBinding.bind; exceptions from inside the included
            // layout propagate from here before left_drawer is checked.
            PermittoworkListBinding binding_drawerinclude = PermittoworkListBinding.bind(drawerinclude);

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

            return new DrawerPermittoworkMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
                    binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
        }
        // Only the first missing view is reported. For example, with left_drawer_top and
        // content_frame both absent, the message names content_frame because it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
