/*
 * Binds one flex_list_row layout: a LinearLayout root with a check image and six text views.
 * inflate builds a new row tree from R.layout.flex_list_row and passes it to bind. bind finds each
 * child by id, keeps the root as llWOlistRow, and builds the binding through the private
 * constructor. Each call yields a separate binding for a separate tree. A row whose layout lacks
 * any listed id cannot be bound at all.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class FlexListRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivCheck;

    /**
     * The root LinearLayout itself; getRoot() returns the same object.
     */
    @NonNull
    public final LinearLayout llWOlistRow;

    @NonNull
    public final TextView tvCommentDesc;

    @NonNull
    public final TextView tvCommentLabel;

    @NonNull
    public final TextView tvRowId;

    @NonNull
    public final TextView tvTableName;

    @NonNull
    public final TextView tvTriggerDesc;

    @NonNull
    public final TextView tvTriggerlabel;

    /**
     * Field order follows the constructor parameters, which bind fills positionally; swapping two
     * same-typed TextView arguments would compile but bind the wrong views.
     */
    private FlexListRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
            @NonNull LinearLayout llWOlistRow, @NonNull TextView tvCommentDesc,
            @NonNull TextView tvCommentLabel, @NonNull TextView tvRowId,
            @NonNull TextView tvTableName, @NonNull TextView tvTriggerDesc,
            @NonNull TextView tvTriggerlabel) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.llWOlistRow = llWOlistRow;
        this.tvCommentDesc = tvCommentDesc;
        this.tvCommentLabel = tvCommentLabel;
        this.tvRowId = tvRowId;
        this.tvTableName = tvTableName;
        this.tvTriggerDesc = tvTriggerDesc;
        this.tvTriggerlabel = tvTriggerlabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlexListRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the row root loses its layout_ attributes. When inflating rows into a
        // list container, the three-argument form with attachToParent false keeps them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlexListRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; passing false makes the inflater return the row
        // root that bind needs.
        View root = inflater.inflate(R.layout.flex_list_row, parent, false);
        // addView is called on parent, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlexListRowBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        // Breaking out of this block jumps to the error with id naming the view whose lookup just
        // failed.
        missingId: {
            // findViewById's result is cast to the declared type. An existing view with this id
            // but a different class throws ClassCastException at this point, not the missing-view
            // error.
            id = R.id.ivCheck;
            ImageView ivCheck = rootView.findViewById(id);
            if (ivCheck == null) {
                break missingId;
            }

            // Placed after the ivCheck check, so a wrong root type is reported only once ivCheck
            // has been found.
            LinearLayout llWOlistRow = (LinearLayout) rootView;

            // Example: if both tvCommentDesc and tvTriggerlabel are absent, the first break
            // happens here, and only tvCommentDesc is named in the error.
            id = R.id.tvCommentDesc;
            TextView tvCommentDesc = rootView.findViewById(id);
            if (tvCommentDesc == null) {
                break missingId;
            }

            id = R.id.tvCommentLabel;
            TextView tvCommentLabel = rootView.findViewById(id);
            if (tvCommentLabel == null) {
                break missingId;
            }

            id = R.id.tvRowId;
            TextView tvRowId = rootView.findViewById(id);
            if (tvRowId == null) {
                break missingId;
            }

            id = R.id.tvTableName;
            TextView tvTableName = rootView.findViewById(id);
            if (tvTableName == null) {
                break missingId;
            }

            id = R.id.tvTriggerDesc;
            TextView tvTriggerDesc = rootView.findViewById(id);
            if (tvTriggerDesc == null) {
                break missingId;
            }

            id = R.id.tvTriggerlabel;
            TextView tvTriggerlabel = rootView.findViewById(id);
            if (tvTriggerlabel == null) {
                break missingId;
            }

            return new FlexListRowBinding((LinearLayout) rootView, ivCheck, llWOlistRow,
                    tvCommentDesc, tvCommentLabel, tvRowId, tvTableName, tvTriggerDesc,
                    tvTriggerlabel);
        }
        // The message reports a single id even when several views are missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
