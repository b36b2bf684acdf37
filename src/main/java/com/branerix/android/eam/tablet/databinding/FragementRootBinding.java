/*
 * Binds the fragement_root layout, whose only content is its FrameLayout root, exposed both as the
 * root and as container. inflate builds the tree and calls bind, which just checks for null and
 * casts.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class FragementRootBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The root FrameLayout itself, not a child found by id.
     */
    @NonNull
    public final FrameLayout container;

    private FragementRootBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragementRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragementRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so bind gets the new FrameLayout root rather than the parent.
        View root = inflater.inflate(R.layout.fragement_root, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragementRootBinding bind(@NonNull View rootView) {
        // With no child ids to look up, this null check is the only validation bind makes.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout throws ClassCastException here.
        FrameLayout container = (FrameLayout) rootView;

        return new FragementRootBinding((FrameLayout) rootView, container);
    }
}
