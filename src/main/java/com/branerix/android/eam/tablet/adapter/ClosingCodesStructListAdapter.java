/*
 * Shows closing-code structure nodes as an expandable tree. Group nodes show their code, and other
 * nodes show a type letter, the code and the description. Tapping a row or its expand indicator
 * flips the indicator image and runs getChildren. That marks the node as the controller's current,
 * selected node, flips its expanded flag and asks the base adapter to expand or collapse it. The
 * data controller holds the current node shared across these clicks.
 */
package com.branerix.android.eam.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.ClosingCodeStructureDataController;
import com.branerix.android.eam.common.model.R5CLOSINGCODESTRUCTURE;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.treeview.AbstractTreeViewAdapter;
import com.branerix.android.eam.tablet.custom.treeview.TreeNodeInfo;
import com.branerix.android.eam.tablet.custom.treeview.TreeStateManager;

public class ClosingCodesStructListAdapter extends
        AbstractTreeViewAdapter<R5CLOSINGCODESTRUCTURE> {

    private final ClosingCodeStructureDataController mDataController;
    /**
     * This is the screen view holding llStructHeader, whose children lose focus when the current
     * node has left the tree. It may be null, in which case no focus is cleared.
     */
    private View mView = null;

    public ClosingCodesStructListAdapter(EAMBaseActivity activity,
                                         TreeStateManager<R5CLOSINGCODESTRUCTURE> treeStateManager,
                                         ClosingCodeStructureDataController dataController, View view) {
        super(activity, treeStateManager, 1);
        this.mDataController = dataController;
        mView = view;
    }


    public View getNewChildView(TreeNodeInfo<R5CLOSINGCODESTRUCTURE> treeNodeInfo) {
        LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.equip_struct_row, null);
        return updateView(viewLayout, treeNodeInfo);
    }

    /**
     * For example, type "FAIL", code "X1" and description "Leak" give "F-X1-Leak". An unlisted
     * type gives an empty prefix, as in "-X1-Leak".
     */
    private String getDescription(R5CLOSINGCODESTRUCTURE equipmentstructure) {
        if (equipmentstructure.isGroup) {
            return equipmentstructure.closingcode;
        }

        String value = getTypePrefix(equipmentstructure.closingcodetype) + "-";
        value += equipmentstructure.closingcode;
        value += "-";
        value += equipmentstructure.closingcodedescription;
        return value;

    }

    /**
     * The type must be non-null, since equals is called on it.
     */
    private String getTypePrefix(String type) {
        if (type.equals("FAIL")) return "F";
        if (type.equals("ACCO")) return "A";
        if (type.equals("RECO")) return "P";
        if (type.equals("CAUS")) return "C";
        return "";
    }

    /**
     * If the previous current node is no longer in the tree, focus is first cleared from the
     * header views. The old node is then deselected before the new one is selected, so at most one
     * node is marked selected through the controller.
     */
    private void getChildren(R5CLOSINGCODESTRUCTURE childNode) {
        if (!(treeStateManager).isInTree(mDataController.getCurrentNode())) {
            clearFocusParent();
        }
        if (mDataController.getCurrentNode() != null) {
            (mDataController.getCurrentNode()).selected = false;
        }
        childNode.selected = true;
        // This flips the expanded flag before expandCollapse runs, so a second tap on the same
        // node reverses the first.
        childNode.expanded = !childNode.expanded;
        mDataController.setCurrentNode(childNode);
        expandCollapse(childNode);
    }

    private void clearFocusParent() {

        if (mView != null) {

            LinearLayout lHdrLayout = (LinearLayout) mView
                    .findViewById(R.id.llStructHeader);

            for (int j = 0; j < lHdrLayout.getChildCount(); j++) {
                if (lHdrLayout.getChildAt(j).hasFocus()) {
                    lHdrLayout.getChildAt(j).clearFocus();

                }
            }

        }

    }

    public LinearLayout updateView(View view,
                                   TreeNodeInfo<R5CLOSINGCODESTRUCTURE> treeNodeInfo) {
        LinearLayout viewLayout = (LinearLayout) view;

        TextView tvValue = (TextView) viewLayout.findViewById(R.id.tvValue);
        tvValue.setText(getDescription(treeNodeInfo.getId()));
        RelativeLayout.LayoutParams params1 = new
                RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(5, 5, 5, 5);

        tvValue.setLayoutParams(params1);
        // Each call assigns a new listener to indicatorClickListener. The listener reads the node
        // from the clicked indicator's tag, so that tag must hold an R5CLOSINGCODESTRUCTURE.
        indicatorClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView ivimageViewIndicator = (ImageView) v;

                // The drawables are compared by reference, so the indicator must have been set to
                // this exact expandedDrawable instance for the branch to match.
                if (ivimageViewIndicator.getDrawable() == expandedDrawable) {

                    ivimageViewIndicator.setImageDrawable(collapsedDrawable);
                } else {
                    ivimageViewIndicator.setImageDrawable(expandedDrawable);

                }
                R5CLOSINGCODESTRUCTURE tmp = (R5CLOSINGCODESTRUCTURE) v.getTag();
                getChildren(tmp);
            }
        };
        return viewLayout;
    }

    @Override
    public void handleItemClick(View view, Object id) {
        // The row click toggles the indicator found inside the abstracttreeview container, then
        // follows the same getChildren path as the indicator listener.
        View outer = view.findViewById(R.id.abstracttreeview);
        ImageView ivimageViewIndicator = (ImageView) outer.findViewById(R.id.treeview_list_item_image);
        if (ivimageViewIndicator.getDrawable() == collapsedDrawable) {

            ivimageViewIndicator.setImageDrawable(expandedDrawable);
        } else {
            ivimageViewIndicator.setImageDrawable(collapsedDrawable);
        }
        getChildren((R5CLOSINGCODESTRUCTURE) id);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
