/*
 * Turns the firstrun layout into typed view references. Either inflate overload builds the tree
 * from R.layout.firstrun and passes its root to bind. bind finds each child by id and hands them
 * all to the private constructor, and getRoot returns the top RelativeLayout. Callers read the
 * public final fields instead of calling findViewById themselves. The root must be a
 * RelativeLayout holding every id that bind checks, or no binding is created.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Instances come only from bind, so every field of an existing binding refers to a view that was
 * actually found.
 */
public final class FirstrunBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnManConfig;

    @NonNull
    public final Button btnScanQR;

    /**
     * Same object as the root view, not a separate child; bind gets it by casting the root rather
     * than by id.
     */
    @NonNull
    public final RelativeLayout rlLwomain;

    @NonNull
    public final ImageView splashscreen;

    @NonNull
    public final TextView tvConfDesc;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvWelcome;

    /**
     * Private so that callers cannot skip the lookups and checks in bind.
     */
    private FirstrunBinding(@NonNull RelativeLayout rootView, @NonNull Button btnManConfig,
            @NonNull Button btnScanQR, @NonNull RelativeLayout rlLwomain,
            @NonNull ImageView splashscreen, @NonNull TextView tvConfDesc,
            @NonNull TextView tvVersion, @NonNull TextView tvWelcome) {
        this.rootView = rootView;
        this.btnManConfig = btnManConfig;
        this.btnScanQR = btnScanQR;
        this.rlLwomain = rlLwomain;
        this.splashscreen = splashscreen;
        this.tvConfDesc = tvConfDesc;
        this.tvVersion = tvVersion;
        this.tvWelcome = tvWelcome;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FirstrunBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater cannot build layout params for the root, so the root's
        // layout_ attributes are not applied. Use the three-argument form when the result will sit
        // in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FirstrunBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so matching layout params can be made. Attaching is always
        // false here because inflating with attach true would return the parent, and bind would
        // then run on the wrong view.
        View root = inflater.inflate(R.layout.firstrun, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirstrunBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view just searched.
        // Only the success path returns from inside it.
        missingId: {
            id = R.id.btnManConfig;
            Button btnManConfig = rootView.findViewById(id);
            if (btnManConfig == null) {
                break missingId;
            }

            id = R.id.btnScanQR;
            Button btnScanQR = rootView.findViewById(id);
            if (btnScanQR == null) {
                break missingId;
            }

            // No id is set for this step, so a root that is not a RelativeLayout fails with
            // ClassCastException, not the missing-view error.
            RelativeLayout rlLwomain = (RelativeLayout) rootView;

            id = R.id.splashscreen;
            ImageView splashscreen = rootView.findViewById(id);
            if (splashscreen == null) {
                break missingId;
            }

            id = R.id.tvConfDesc;
            TextView tvConfDesc = rootView.findViewById(id);
            if (tvConfDesc == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.tvWelcome;
            TextView tvWelcome = rootView.findViewById(id);
            if (tvWelcome == null) {
                break missingId;
            }

            return new FirstrunBinding((RelativeLayout) rootView, btnManConfig, btnScanQR,
                    rlLwomain, splashscreen, tvConfDesc, tvVersion, tvWelcome);
        }
        // Example: if tvVersion is absent, id holds R.id.tvVersion and getResourceName gives the
        // package:id/tvVersion form, so the message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
