/*
 * Binds the eambase_dialog layout, whose root is a LinearLayout, to a holder class. inflate builds
 * the tree and bind wraps it, exposing the root both through getRoot and as llRecordView.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EambaseDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Same object as rootView, since bind uses the root view itself for this field rather than a
     * child lookup.
     */
    @NonNull
    public final LinearLayout llRecordView;

    private EambaseDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRecordView) {
        this.rootView = rootView;
        this.llRecordView = llRecordView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EambaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EambaseDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.eambase_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EambaseDialogBinding bind(@NonNull View rootView) {
        // An explicit null check gives a NullPointerException with the message rootView before the
        // cast below can run.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the root is not a LinearLayout. No child lookup is done,
        // so bind never reports a missing ID.
        LinearLayout llRecordView = (LinearLayout) rootView;

        return new EambaseDialogBinding((LinearLayout) rootView, llRecordView);
    }
}
