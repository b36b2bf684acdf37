/*
 * Binds the fragment_default_screenrenderer layout: a LinearLayout root containing header, title
 * bar, counter text, close button, scroll view, search and footer sections. inflate builds the
 * tree from R.layout.fragment_default_screenrenderer and calls bind. bind looks up eight children
 * by id, takes the root as parent, and passes all ten references to the private constructor. Any
 * missing id or mismatched view type stops binding before an instance exists.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class FragmentDefaultScreenrendererBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Layout ids in snake case map to camel-case fields here; this one comes from footer_layout.
     */
    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView fragmentHeaderTxt;

    @NonNull
    public final RelativeLayout fragmentPageTitle;

    @NonNull
    public final TextView gisCount;

    @NonNull
    public final ImageButton ibClose;

    @NonNull
    public final ScrollView mainscrollview;

    /**
     * The root LinearLayout, the same object as getRoot(). It is unrelated to the parent argument
     * of inflate.
     */
    @NonNull
    public final LinearLayout parent;

    @NonNull
    public final RelativeLayout parentLayout;

    @NonNull
    public final LinearLayout searchLayout;

    /**
     * Arguments are stored in the order bind passes them. Same-typed pairs such as the two
     * RelativeLayouts could be swapped without a compile error.
     */
    private FragmentDefaultScreenrendererBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout footerLayout, @NonNull TextView fragmentHeaderTxt,
            @NonNull RelativeLayout fragmentPageTitle, @NonNull TextView gisCount,
            @NonNull ImageButton ibClose, @NonNull ScrollView mainscrollview,
            @NonNull LinearLayout parent, @NonNull RelativeLayout parentLayout,
            @NonNull LinearLayout searchLayout) {
        this.rootView = rootView;
        this.footerLayout = footerLayout;
        this.fragmentHeaderTxt = fragmentHeaderTxt;
        this.fragmentPageTitle = fragmentPageTitle;
        this.gisCount = gisCount;
        this.ibClose = ibClose;
        this.mainscrollview = mainscrollview;
        this.parent = parent;
        this.parentLayout = parentLayout;
        this.searchLayout = searchLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDefaultScreenrendererBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no layout params are made from the root's layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDefaultScreenrendererBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Here parent is the container argument, not the field of that name. attach is false so
        // the inflater returns the new root for bind.
        View root = inflater.inflate(R.layout.fragment_default_screenrenderer, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent fails at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDefaultScreenrendererBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its id.
        int id;
        // Failed lookups break to the error with id still naming the view just searched.
        missingId: {
            // The resource id is footer_layout, while the field name is footerLayout; keep both in
            // step when the layout id changes.
            id = R.id.footer_layout;
            LinearLayout footerLayout = rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.fragment_header_txt;
            TextView fragmentHeaderTxt = rootView.findViewById(id);
            if (fragmentHeaderTxt == null) {
                break missingId;
            }

            id = R.id.fragmentPageTitle;
            RelativeLayout fragmentPageTitle = rootView.findViewById(id);
            if (fragmentPageTitle == null) {
                break missingId;
            }

            id = R.id.gisCount;
            TextView gisCount = rootView.findViewById(id);
            if (gisCount == null) {
                break missingId;
            }

            id = R.id.ibClose;
            ImageButton ibClose = rootView.findViewById(id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.mainscrollview;
            ScrollView mainscrollview = rootView.findViewById(id);
            if (mainscrollview == null) {
                break missingId;
            }

            // Reached only after the first six lookups succeed. A wrong root type then fails with
            // ClassCastException rather than a missing-id message.
            LinearLayout parent = (LinearLayout) rootView;

            id = R.id.parent_layout;
            RelativeLayout parentLayout = rootView.findViewById(id);
            if (parentLayout == null) {
                break missingId;
            }

            // Example: if only search_layout is absent, all earlier steps pass and the error names
            // the package:id/search_layout resource.
            id = R.id.search_layout;
            LinearLayout searchLayout = rootView.findViewById(id);
            if (searchLayout == null) {
                break missingId;
            }

            return new FragmentDefaultScreenrendererBinding((LinearLayout) rootView, footerLayout,
                    fragmentHeaderTxt, fragmentPageTitle, gisCount, ibClose, mainscrollview, parent,
                    parentLayout, searchLayout);
        }
        // getResourceName turns the integer id into its package:id/name form, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
