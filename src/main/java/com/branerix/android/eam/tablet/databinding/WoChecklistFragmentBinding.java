/*
 * Binds the checklist fragment layout, whose root is a RelativeLayout, to typed references for its
 * two buttons, footer, close button, title container, title text and expandable list. Both inflate
 * methods end in bind, and a caller holding an already inflated root can call bind directly. bind
 * looks up every view by ID in a fixed order and either builds the holder from the results or
 * throws, naming the first ID it could not find. A binding object therefore exists only when all
 * seven views were found.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WoChecklistFragmentBinding implements ViewBinding {
    /**
     * The root view of the binding class.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * View for collapseButton.
     */
    @NonNull
    public final Button collapseButton;

    /**
     * View for filterButton.
     */
    @NonNull
    public final Button filterButton;

    /**
     * View for footerLayout.
     */
    @NonNull
    public final RelativeLayout footerLayout;

    /**
     * View for ibClose.
     */
    @NonNull
    public final ImageButton ibClose;

    /**
     * View for pageTitle.
     */
    @NonNull
    public final LinearLayout pageTitle;

    /**
     * View for rootExpandableListView.
     */
    @NonNull
    public final ExpandableListView rootExpandableListView;

    /**
     * View for tvPageTitle.
     */
    @NonNull
    public final TextView tvPageTitle;

    private WoChecklistFragmentBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button collapseButton,
            @NonNull Button filterButton,
            @NonNull RelativeLayout footerLayout,
            @NonNull ImageButton ibClose,
            @NonNull LinearLayout pageTitle,
            @NonNull ExpandableListView rootExpandableListView,
            @NonNull TextView tvPageTitle) {
        this.rootView = rootView;
        this.collapseButton = collapseButton;
        this.filterButton = filterButton;
        this.footerLayout = footerLayout;
        this.ibClose = ibClose;
        this.pageTitle = pageTitle;
        this.rootExpandableListView = rootExpandableListView;
        this.tvPageTitle = tvPageTitle;
    }

    /**
     * Returns the RelativeLayout that bind received, which satisfies the ViewBinding contract.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the inflated root gets no layout parameters from any container and
     * is not attached.
     */
    @NonNull
    public static WoChecklistFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WoChecklistFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, even when attaching is requested: the parent, if given,
        // only supplies layout parameters, and attaching is done by addView below. A caller that
        // passes attachToParent as true must therefore also pass a non-null parent.
        View root = inflater.inflate(R.layout.wo_checklist_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return WoChecklistFragmentBinding.bind(root);
    }

    @NonNull
    public static WoChecklistFragmentBinding bind(@NonNull View rootView) {
        // The id is set before each lookup, so when a lookup returns null and the labelled block
        // is left, id still holds the ID of the first missing view. For example, if both buttons
        // are absent, only collapseButton is reported, because it is checked first.
        int id;
        missingId: {
            id = R.id.collapseButton;
            Button collapseButton = rootView.findViewById(id);
            if (collapseButton == null) {
                break missingId;
            }

            id = R.id.filterButton;
            Button filterButton = rootView.findViewById(id);
            if (filterButton == null) {
                break missingId;
            }

            id = R.id.footerLayout;
            RelativeLayout footerLayout = rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.ibClose;
            ImageButton ibClose = rootView.findViewById(id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.pageTitle;
            LinearLayout pageTitle = rootView.findViewById(id);
            if (pageTitle == null) {
                break missingId;
            }

            id = R.id.rootExpandableListView;
            ExpandableListView rootExpandableListView = rootView.findViewById(id);
            if (rootExpandableListView == null) {
                break missingId;
            }

            id = R.id.tvPageTitle;
            TextView tvPageTitle = rootView.findViewById(id);
            if (tvPageTitle == null) {
                break missingId;
            }

            // All seven lookups succeeded. The cast requires the passed root to be a
            // RelativeLayout and throws ClassCastException otherwise.
            return new WoChecklistFragmentBinding((RelativeLayout) rootView, collapseButton,
                    filterButton, footerLayout, ibClose, pageTitle, rootExpandableListView,
                    tvPageTitle);
        }
        // Reached only by a break. getResourceName turns the numeric ID into its
        // package:type/entry name, and that name goes into the message of the NullPointerException
        // thrown to the caller.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
