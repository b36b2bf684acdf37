/*
 * Binds the wo_list layout, rooted at a RelativeLayout, to an empty-state text view, a nested
 * LinearLayout and a PullToRefreshListView. Both inflate methods end in bind. bind looks up the
 * three child views by ID and reuses the root as rlLwomain. It returns a holder only when all
 * three lookups succeed; otherwise it throws, naming the first missing ID.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class WoListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView EmptyTextView;

    @NonNull
    public final LinearLayout llWOlist;

    @NonNull
    public final PullToRefreshListView lvWOList;

    /**
     * This is the same object as rootView: bind sets it by casting the root, not by an ID lookup.
     */
    @NonNull
    public final RelativeLayout rlLwomain;

    private WoListBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView EmptyTextView,
            @NonNull LinearLayout llWOlist,
            @NonNull PullToRefreshListView lvWOList,
            @NonNull RelativeLayout rlLwomain) {
        this.rootView = rootView;
        this.EmptyTextView = EmptyTextView;
        this.llWOlist = llWOlist;
        this.lvWOList = lvWOList;
        this.rlLwomain = rlLwomain;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WoListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no container layout parameters and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WoListBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout parameters only, and attaching is done by addView. So
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.wo_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return WoListBinding.bind(root);
    }

    @NonNull
    public static WoListBinding bind(@NonNull View rootView) {
        // id is updated before each of the three lookups. If both EmptyTextView and lvWOList are
        // missing, the message names EmptyTextView, because it is checked first.
        int id;
        missingId: {
            id = R.id.EmptyTextView;
            TextView EmptyTextView = rootView.findViewById(id);
            if (EmptyTextView == null) {
                break missingId;
            }

            id = R.id.llWOlist;
            LinearLayout llWOlist = rootView.findViewById(id);
            if (llWOlist == null) {
                break missingId;
            }

            id = R.id.lvWOList;
            PullToRefreshListView lvWOList = rootView.findViewById(id);
            if (lvWOList == null) {
                break missingId;
            }

            // No lookup is made here. The root doubles as this field, and the cast requires it to
            // be a RelativeLayout.
            RelativeLayout rlLwomain = (RelativeLayout) rootView;

            return new WoListBinding((RelativeLayout) rootView, EmptyTextView, llWOlist, lvWOList,
                    rlLwomain);
        }
        // Reached only by a break. The numeric ID is resolved to its resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
