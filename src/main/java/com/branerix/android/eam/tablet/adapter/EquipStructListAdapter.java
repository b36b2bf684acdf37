/*
 * Binds equipment structure records to the rows of a tree view, each showing a type icon and a
 * line of text describing the record. Tapping a row or its expand indicator flips the indicator
 * image and calls getChildren. getChildren marks the record as the selection, toggles whether it
 * is expanded, and either asks the data controller to load its children or, if they are already
 * loaded, expands or collapses it at once. setEquipDetails names the equipment currently being
 * viewed, which decides the icon on the row that matches it.
 */
package com.branerix.android.eam.tablet.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.EquipmentStructureDataController;
import com.branerix.android.eam.common.model.R5STRUCTURES;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.treeview.AbstractTreeViewAdapter;
import com.branerix.android.eam.tablet.custom.treeview.TreeNodeInfo;
import com.branerix.android.eam.tablet.custom.treeview.TreeStateManager;

public class EquipStructListAdapter extends AbstractTreeViewAdapter<R5STRUCTURES> {

	/**
	 * These are filled by setEquipDetails; updateView compares rows against the code and
	 * organisation, and takes the icon from the type letter.
	 */
	private String mEquipmentCode = null;
	private String mEquipmentOrg = null;
	private String mEquipmentRType = null;
	private String mEquipmentType = null;
	/**
	 * The view holding the llStructHeader container whose children lose focus in clearFocusParent.
	 */
	private View mView = null;

	private final EquipmentStructureDataController mDataController;

	public EquipStructListAdapter(EAMBaseActivity activity, TreeStateManager<R5STRUCTURES> treeStateManager,
			EquipmentStructureDataController dataController, View view) {
		super(activity, treeStateManager, 1);

		mDataController = dataController;
		mView = view;
	}

	@Override
	public View getNewChildView(TreeNodeInfo<R5STRUCTURES> treeNode) {
		// Inflates a fresh equip_struct_row and fills it through the same updateView used for
		// recycled rows.
		LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.equip_struct_row, null);
		return updateView(viewLayout, treeNode);
	}

	private String getDescription(R5STRUCTURES equipStruct) {
		// For a record with type "A", equipment "PUMP-1", description "Main pump" and organisation
		// "ORG1" this gives "A - PUMP-1 - Main pump (ORG1) ".
		return equipStruct.type + " - " + equipStruct.equipment + " - " + equipStruct.description + " (" + equipStruct.organization + ") ";
	}

	/**
	 * Clears the old selection flag before setting the new one, so at most the controller's
	 * current node and this record are touched. The expanded flag is flipped on every call, so two
	 * taps return the node to its former state.
	 */
	private void getChildren(R5STRUCTURES currRecord) {
		if (!treeStateManager.isInTree(mDataController.getCurrentNode())) {
			clearFocusParent();
		}

		if (mDataController.getCurrentNode() != null) {
			mDataController.getCurrentNode().selected = false;
		}

		currRecord.selected = true;
		currRecord.expanded = !currRecord.expanded;

		// Children not yet loaded are requested from the controller; loaded ones are expanded or
		// collapsed at once after the record becomes the controller's current node.
		if (!currRecord.fetchedChildren) {
			mDataController.getStructureForEquipment(currRecord, null);
		} else {
			mDataController.setCurrentNode(currRecord);
			expandCollapse(currRecord);
		}
	}

	private void clearFocusParent() {
		if (mView != null) {
			LinearLayout ll = (LinearLayout) mView.findViewById(R.id.llStructHeader);
			// Clears focus from any focused child of the header so that a field there stops
			// holding focus.
			for (int i = 0; i < ll.getChildCount(); i++) {
				if (ll.getChildAt(i).hasFocus()) {
					ll.getChildAt(i).clearFocus();
				}
			}
		}
	}

	@Override
	public LinearLayout updateView(View view, TreeNodeInfo<R5STRUCTURES> treeNode) {

		LinearLayout viewLayout = (LinearLayout) view;
		final TextView textView = (TextView) viewLayout.findViewById(R.id.tvValue);

		textView.setText(getDescription(treeNode.getId()));
		final ImageView imgEquipType = (ImageView) viewLayout.findViewById(R.id.equip_type);

		// Records with costRollup "+" get the icon for their own type letter (A, P, S or L).
		// Otherwise the row matching the code and organisation from setEquipDetails gets the icon
		// for that stored type letter, and every other row gets the cost-rollup icon. An unknown
		// letter leaves the image as it was.
		if (GenericUtility.isStringEqual(treeNode.getId().costRollup, "+")) {
			if (GenericUtility.isStringEqual(treeNode.getId().rtype, "A")) {
				imgEquipType.setImageResource(R.drawable.asset);
			} else if (GenericUtility.isStringEqual(treeNode.getId().rtype, "P")) {
				imgEquipType.setImageResource(R.drawable.position);
			} else if (GenericUtility.isStringEqual(treeNode.getId().rtype, "S")) {
				imgEquipType.setImageResource(R.drawable.system);
			} else if (GenericUtility.isStringEqual(treeNode.getId().rtype, "L")) {
				imgEquipType.setImageResource(R.drawable.location);
			}
		} else if (GenericUtility.isStringEqual(treeNode.getId().equipment, mEquipmentCode)
				&& GenericUtility.isStringEqual(treeNode.getId().organization, mEquipmentOrg)) {
			if (GenericUtility.isStringEqual(mEquipmentRType, "A")) {
				imgEquipType.setImageResource(R.drawable.asset);
			} else if (GenericUtility.isStringEqual(mEquipmentRType, "P")) {
				imgEquipType.setImageResource(R.drawable.position);
			} else if (GenericUtility.isStringEqual(mEquipmentRType, "S")) {
				imgEquipType.setImageResource(R.drawable.system);
			} else if (GenericUtility.isStringEqual(mEquipmentRType, "L")) {
				imgEquipType.setImageResource(R.drawable.location);
			}
		} else {
			imgEquipType.setImageResource(R.drawable.costrollup);
		}

		// The inherited indicator listener is replaced on every bind; the indicator's tag must
		// hold its R5STRUCTURES record. The image is flipped by comparing drawables by identity,
		// then getChildren runs.
		indicatorClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imgView = ((ImageView) v);

				if (imgView.getDrawable() == expandedDrawable) {
					imgView.setImageDrawable(collapsedDrawable);
				} else {
					imgView.setImageDrawable(expandedDrawable);
				}

				R5STRUCTURES currRecord = (R5STRUCTURES) v.getTag();
				getChildren(currRecord);
			}
		};

		return viewLayout;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public void handleItemClick(View view, Object id) {
		// Finds the expand indicator inside the tapped row, flips it, and then takes the same
		// getChildren path as a tap on the indicator; the id passed in must be the row's
		// R5STRUCTURES record.
		View viewLayout = view.findViewById(R.id.abstracttreeview);
		ImageView img = ((ImageView) viewLayout.findViewById(R.id.treeview_list_item_image));

		Drawable indicatorDrawable = img.getDrawable();
		if (indicatorDrawable == collapsedDrawable) {
			img.setImageDrawable(expandedDrawable);
		} else {
			img.setImageDrawable(collapsedDrawable);
		}

		R5STRUCTURES ent = (R5STRUCTURES) id;
		getChildren(ent);
	}

	/**
	 * Should be called before rows are bound, because updateView reads these values while it fills
	 * each row.
	 */
	public void setEquipDetails(String equipentCode, String equipmentOrg, String equipmentRType, String equipmentType) {
		mEquipmentCode = equipentCode;
		mEquipmentOrg = equipmentOrg;
		mEquipmentRType = equipmentRType;
		mEquipmentType = equipmentType;
	}
}
