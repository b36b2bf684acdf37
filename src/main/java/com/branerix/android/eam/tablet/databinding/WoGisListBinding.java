/*
 * Binds the wo_gis_list layout, rooted at a LinearLayout, to typed references for five image
 * views, two nested LinearLayouts and fifteen text views. Callers either inflate the layout
 * through one of the inflate methods, which both end in bind, or hand an already inflated root to
 * bind directly. bind finds all twenty-two views by ID in the same order the fields are declared.
 * It builds the holder only when every lookup succeeds; otherwise it throws, naming the first ID
 * that was not found. The references are final and are set once, so a binding stays tied to the
 * one view tree it was built from.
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

/**
 * The view binding class for layout file wo_gis_list.xml.
 */
public final class WoGisListBinding implements ViewBinding {
    /**
     * The root view of the binding class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * View for btnNonconformity.
     */
    @NonNull
    public final ImageView btnNonconformity;

    /**
     * View for btnWoDetail.
     */
    @NonNull
    public final ImageView btnWoDetail;

    /**
     * View for imageView.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * View for ivSeqImage.
     */
    @NonNull
    public final ImageView ivSeqImage;

    /**
     * View for ivStatus.
     */
    @NonNull
    public final ImageView ivStatus;

    /**
     * View for linearReference.
     */
    @NonNull
    public final LinearLayout linearReference;

    /**
     * View for llNCF.
     */
    @NonNull
    public final LinearLayout llNCF;

    /**
     * View for tvAssignedTo.
     */
    @NonNull
    public final TextView tvAssignedTo;

    /**
     * View for tvAssignedToLable.
     */
    @NonNull
    public final TextView tvAssignedToLable;

    /**
     * View for tvEquipmentType.
     */
    @NonNull
    public final TextView tvEquipmentType;

    /**
     * View for tvFromPoint.
     */
    @NonNull
    public final TextView tvFromPoint;

    /**
     * View for tvFromPointLable.
     */
    @NonNull
    public final TextView tvFromPointLable;

    /**
     * View for tvPriorityLable.
     */
    @NonNull
    public final TextView tvPriorityLable;

    /**
     * View for tvPriorityType.
     */
    @NonNull
    public final TextView tvPriorityType;

    /**
     * View for tvSequence.
     */
    @NonNull
    public final TextView tvSequence;

    /**
     * View for tvStatusDesc.
     */
    @NonNull
    public final TextView tvStatusDesc;

    /**
     * View for tvToPoint.
     */
    @NonNull
    public final TextView tvToPoint;

    /**
     * View for tvToPointLable.
     */
    @NonNull
    public final TextView tvToPointLable;

    /**
     * View for tvType.
     */
    @NonNull
    public final TextView tvType;

    /**
     * View for tvUOM.
     */
    @NonNull
    public final TextView tvUOM;

    /**
     * View for tvWODesc.
     */
    @NonNull
    public final TextView tvWODesc;

    /**
     * View for tvWONum.
     */
    @NonNull
    public final TextView tvWONum;

    /**
     * Private, so instances come only from bind after every argument has been checked for null.
     * Many parameters share a type, fifteen of them TextView, so the argument order in bind must
     * match this list exactly. A swapped pair would still compile but would store each view in the
     * other's field. The parameters, like the fields, are sorted by ID name.
     */
    private WoGisListBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView btnNonconformity,
            @NonNull ImageView btnWoDetail,
            @NonNull ImageView imageView,
            @NonNull ImageView ivSeqImage,
            @NonNull ImageView ivStatus,
            @NonNull LinearLayout linearReference,
            @NonNull LinearLayout llNCF,
            @NonNull TextView tvAssignedTo,
            @NonNull TextView tvAssignedToLable,
            @NonNull TextView tvEquipmentType,
            @NonNull TextView tvFromPoint,
            @NonNull TextView tvFromPointLable,
            @NonNull TextView tvPriorityLable,
            @NonNull TextView tvPriorityType,
            @NonNull TextView tvSequence,
            @NonNull TextView tvStatusDesc,
            @NonNull TextView tvToPoint,
            @NonNull TextView tvToPointLable,
            @NonNull TextView tvType,
            @NonNull TextView tvUOM,
            @NonNull TextView tvWODesc,
            @NonNull TextView tvWONum) {
        this.rootView = rootView;
        this.btnNonconformity = btnNonconformity;
        this.btnWoDetail = btnWoDetail;
        this.imageView = imageView;
        this.ivSeqImage = ivSeqImage;
        this.ivStatus = ivStatus;
        this.linearReference = linearReference;
        this.llNCF = llNCF;
        this.tvAssignedTo = tvAssignedTo;
        this.tvAssignedToLable = tvAssignedToLable;
        this.tvEquipmentType = tvEquipmentType;
        this.tvFromPoint = tvFromPoint;
        this.tvFromPointLable = tvFromPointLable;
        this.tvPriorityLable = tvPriorityLable;
        this.tvPriorityType = tvPriorityType;
        this.tvSequence = tvSequence;
        this.tvStatusDesc = tvStatusDesc;
        this.tvToPoint = tvToPoint;
        this.tvToPointLable = tvToPointLable;
        this.tvType = tvType;
        this.tvUOM = tvUOM;
        this.tvWODesc = tvWODesc;
        this.tvWONum = tvWONum;
    }

    /**
     * Returns the LinearLayout passed to bind, which satisfies the ViewBinding contract.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent, so the inflated root is not attached and gets no layout parameters from
     * a container.
     */
    @NonNull
    public static WoGisListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WoGisListBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false to the inflater in every case. The parent, if any, only
        // supplies layout parameters, and attaching happens through addView, which requires a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.wo_gis_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return WoGisListBinding.bind(root);
    }

    @NonNull
    public static WoGisListBinding bind(@NonNull View rootView) {
        // Each lookup first stores its ID in id, so breaking out of the labelled block leaves id
        // at the first view that was not found. The checks run in field order: image views, then
        // the two containers, then the text views. For example, a layout missing both btnWoDetail
        // and tvUOM reports only btnWoDetail, because it is checked earlier.
        int id;
        missingId: {
            id = R.id.btnNonconformity;
            ImageView btnNonconformity = rootView.findViewById(id);
            if (btnNonconformity == null) {
                break missingId;
            }

            id = R.id.btnWoDetail;
            ImageView btnWoDetail = rootView.findViewById(id);
            if (btnWoDetail == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.ivSeqImage;
            ImageView ivSeqImage = rootView.findViewById(id);
            if (ivSeqImage == null) {
                break missingId;
            }

            id = R.id.ivStatus;
            ImageView ivStatus = rootView.findViewById(id);
            if (ivStatus == null) {
                break missingId;
            }

            // The two LinearLayout lookups are checked in the same way as the views around them. A
            // container that exists but holds no children still passes, because only the
            // container's own ID is checked here.
            id = R.id.linearReference;
            LinearLayout linearReference = rootView.findViewById(id);
            if (linearReference == null) {
                break missingId;
            }

            id = R.id.llNCF;
            LinearLayout llNCF = rootView.findViewById(id);
            if (llNCF == null) {
                break missingId;
            }

            // From here on, all fifteen lookups expect a TextView. findViewById is generic, so a
            // view of another class registered under one of these IDs fails at its assignment with
            // a ClassCastException, not with the missing-ID exception below.
            id = R.id.tvAssignedTo;
            TextView tvAssignedTo = rootView.findViewById(id);
            if (tvAssignedTo == null) {
                break missingId;
            }

            id = R.id.tvAssignedToLable;
            TextView tvAssignedToLable = rootView.findViewById(id);
            if (tvAssignedToLable == null) {
                break missingId;
            }

            id = R.id.tvEquipmentType;
            TextView tvEquipmentType = rootView.findViewById(id);
            if (tvEquipmentType == null) {
                break missingId;
            }

            id = R.id.tvFromPoint;
            TextView tvFromPoint = rootView.findViewById(id);
            if (tvFromPoint == null) {
                break missingId;
            }

            id = R.id.tvFromPointLable;
            TextView tvFromPointLable = rootView.findViewById(id);
            if (tvFromPointLable == null) {
                break missingId;
            }

            id = R.id.tvPriorityLable;
            TextView tvPriorityLable = rootView.findViewById(id);
            if (tvPriorityLable == null) {
                break missingId;
            }

            id = R.id.tvPriorityType;
            TextView tvPriorityType = rootView.findViewById(id);
            if (tvPriorityType == null) {
                break missingId;
            }

            id = R.id.tvSequence;
            TextView tvSequence = rootView.findViewById(id);
            if (tvSequence == null) {
                break missingId;
            }

            id = R.id.tvStatusDesc;
            TextView tvStatusDesc = rootView.findViewById(id);
            if (tvStatusDesc == null) {
                break missingId;
            }

            id = R.id.tvToPoint;
            TextView tvToPoint = rootView.findViewById(id);
            if (tvToPoint == null) {
                break missingId;
            }

            id = R.id.tvToPointLable;
            TextView tvToPointLable = rootView.findViewById(id);
            if (tvToPointLable == null) {
                break missingId;
            }

            id = R.id.tvType;
            TextView tvType = rootView.findViewById(id);
            if (tvType == null) {
                break missingId;
            }

            id = R.id.tvUOM;
            TextView tvUOM = rootView.findViewById(id);
            if (tvUOM == null) {
                break missingId;
            }

            id = R.id.tvWODesc;
            TextView tvWODesc = rootView.findViewById(id);
            if (tvWODesc == null) {
                break missingId;
            }

            id = R.id.tvWONum;
            TextView tvWONum = rootView.findViewById(id);
            if (tvWONum == null) {
                break missingId;
            }

            // Reached only after all twenty-two lookups returned non-null views. The cast requires
            // the root to be a LinearLayout, and the arguments must stay in the constructor's
            // order.
            return new WoGisListBinding((LinearLayout) rootView, btnNonconformity, btnWoDetail,
                    imageView, ivSeqImage, ivStatus, linearReference, llNCF, tvAssignedTo,
                    tvAssignedToLable, tvEquipmentType, tvFromPoint, tvFromPointLable,
                    tvPriorityLable, tvPriorityType, tvSequence, tvStatusDesc, tvToPoint,
                    tvToPointLable, tvType, tvUOM, tvWODesc, tvWONum);
        }
        // Reached only by a break. getResourceName turns the numeric ID into a readable
        // package:type/entry name for the NullPointerException message, so the failure names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
