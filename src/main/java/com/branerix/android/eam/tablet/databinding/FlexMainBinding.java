/*
 * Binds the flex_main layout: a LinearLayout root with back and close image buttons, a title bar
 * and two inner LinearLayouts. inflate builds the tree from R.layout.flex_main and calls bind.
 * bind checks six ids in turn, takes the root as rlLwomain, and constructs the binding. A missing
 * id ends binding with an exception naming it.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class FlexMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton ibBack;

    @NonNull
    public final ImageButton ibClose;

    @NonNull
    public final LinearLayout llFlexRecView;

    @NonNull
    public final RelativeLayout llPageTitle;

    @NonNull
    public final LinearLayout llflexlist;

    /**
     * Not a separate child: bind sets it to the root LinearLayout, the same object getRoot()
     * returns.
     */
    @NonNull
    public final LinearLayout rlLwomain;

    @NonNull
    public final TextView tvPageTitle;

    /**
     * All nine references are stored unchanged; the binding holds no other state.
     */
    private FlexMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibBack,
            @NonNull ImageButton ibClose, @NonNull LinearLayout llFlexRecView,
            @NonNull RelativeLayout llPageTitle, @NonNull LinearLayout llflexlist,
            @NonNull LinearLayout rlLwomain, @NonNull TextView tvPageTitle) {
        this.rootView = rootView;
        this.ibBack = ibBack;
        this.ibClose = ibClose;
        this.llFlexRecView = llFlexRecView;
        this.llPageTitle = llPageTitle;
        this.llflexlist = llflexlist;
        this.rlLwomain = rlLwomain;
        this.tvPageTitle = tvPageTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlexMainBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout_ attributes unused.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlexMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false here ensures the returned view is the flex_main root, so bind searches the right
        // tree.
        View root = inflater.inflate(R.layout.flex_main, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlexMainBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        // Every break leaves id holding the resource id just looked up, which the code after the
        // block turns into a name.
        missingId: {
            id = R.id.ibBack;
            ImageButton ibBack = rootView.findViewById(id);
            if (ibBack == null) {
                break missingId;
            }

            id = R.id.ibClose;
            ImageButton ibClose = rootView.findViewById(id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.llFlexRecView;
            // The found view is cast to LinearLayout. If the layout ever used another view class
            // for this id, this line would throw ClassCastException.
            LinearLayout llFlexRecView = rootView.findViewById(id);
            if (llFlexRecView == null) {
                break missingId;
            }

            id = R.id.llPageTitle;
            RelativeLayout llPageTitle = rootView.findViewById(id);
            if (llPageTitle == null) {
                break missingId;
            }

            id = R.id.llflexlist;
            LinearLayout llflexlist = rootView.findViewById(id);
            if (llflexlist == null) {
                break missingId;
            }

            // A non-LinearLayout root is only detected here, after the first five lookups have
            // passed.
            LinearLayout rlLwomain = (LinearLayout) rootView;

            id = R.id.tvPageTitle;
            TextView tvPageTitle = rootView.findViewById(id);
            if (tvPageTitle == null) {
                break missingId;
            }

            return new FlexMainBinding((LinearLayout) rootView, ibBack, ibClose, llFlexRecView,
                    llPageTitle, llflexlist, rlLwomain, tvPageTitle);
        }
        // Example: with tvPageTitle missing, id is R.id.tvPageTitle and the message ends with the
        // package:id/tvPageTitle name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
