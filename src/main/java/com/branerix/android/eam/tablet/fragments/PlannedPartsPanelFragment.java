/*
 * Shows the planned parts of a work order activity as a list panel, and opens dialogs to edit, add
 * or issue those parts. onCreateView and refreshPanel read the work order and activity from the
 * hosting activity's intent, create a PlannedPartsDataController for the activity code and start a
 * parts fetch for the work order code. ShowPartsList then reads the controller's partsGridData,
 * turns each grid row into an R5MATLPARTS record through getListData and binds the records to the
 * list. Row clicks, the per-row issue button, addPart and quickIssueAction re-read the intent
 * extras and start EAMBaseDialogActivity, whose FRAGMENT_TAG extra names the fragment to show.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PlannedPartsDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.model.R5MATLPARTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class PlannedPartsPanelFragment extends BasePanelViewFragment{
	private ListView mPartslistView;
	/**
	 * Holds a PlannedPartsDataController, so every use below casts it back to reach mActivityID,
	 * getWOParts and partsGridData.
	 */
	private EAMBaseController mDataController = null;
	private R5EVENTS mWorkOrder = null;
	private R5ACTIVITIES mActivity = null;
	private Button mQuickIssueButton;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent,Bundle state) {
		
		// Both extras must be present, because mActivity.ACT_ACT and mWorkOrder.EVT_CODE are read
		// below without a null check.
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		
		// A new controller is created here and again in refreshPanel; the controller is bound to
		// this fragment and its activity.
		mDataController = (PlannedPartsDataController) EAMBaseController.init(
				new PlannedPartsDataController(), this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

		// The renderer field lookups on the next lines depend on this call having built the
		// "PartPanel" layout.
		View mainView = getDefaultRootView(inflator, parent, "Planned Parts", "PartPanel", mWorkOrder,this);
		mPartslistView = (ListView)mScreenRenderer.getField("TRL_LIST");
		mQuickIssueButton = (Button)mScreenRenderer.getField("QUICKISSUEBUTTON");
		// ShowEmptyMsg toggles emptyListLabel, so the label has to be created here before any
		// parts arrive.
		createEmptyListLabel("No Parts");
		((PlannedPartsDataController) mDataController).mActivityID = mActivity.ACT_ACT;
		((PlannedPartsDataController) mDataController).getWOParts(mWorkOrder.EVT_CODE);		
		return mainView;
	}
	
	/**
	 * Leaves exactly one of the list and the "No Parts" label visible.
	 */
	private void ShowEmptyMsg(boolean isShow)
	{
		if(isShow)
		{
			mPartslistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			mPartslistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Needs partsGridData to be filled first. For example, a grid of three rows gives three
	 * records: the quick issue button and the list are shown. A null fieldValues only shows the
	 * empty label and leaves the button as it was.
	 */
	public void ShowPartsList(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		
		if(((PlannedPartsDataController) mDataController).partsGridData.fieldValues!=null)
		{
		ArrayList<RecordData> vListData = getListData(((PlannedPartsDataController) mDataController).partsGridData);
			
		if(vListData.size() > 0) {
			mQuickIssueButton.setVisibility(View.VISIBLE);
	    }
	    else {
	    	mQuickIssueButton.setVisibility(View.GONE);
	    }
			
				
		// Rows use the "PartPanelListItem" layout and the controller's screen config, and are
		// bound to the records in grid order.
		mPartslistView.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, vListData,"PartPanelListItem",  mDataController.mScreenConfig.getScreenConfig()) {
					
			
					
			@Override
			public View getView(int position, View v, ViewGroup parent)
			{
				View singleView = super.getView(position, v, parent);
				// Blocking descendant focus, together with the unfocusable button below, lets a
				// tap on the row body reach the list's item click listener.
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				// The renderer is looked up by the row view that super.getView returns, and gives
				// access to that row's fields by id.
				ScreenRenderer screenRenderer = mScreenRendererHashMap.get(singleView);

				// Keeps the planned quantity on one line and truncates it at the end.
				TextView title = (TextView) screenRenderer.getField("PAR_PLANNEDQTY");
				title.setMaxLines(1);
				title.setEllipsize(TextUtils.TruncateAt.END);
				Button quickIRButton = (Button) screenRenderer.getField("QUICKISSUERETURN");
				quickIRButton.setFocusable(false);
				quickIRButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Uses the row's position. quickIssueReturn rebuilds the records from the
						// same grid, so this position selects the same part.
						quickIssueReturn(position);
						
					}

				});
				
				// Each getView call replaces the list's item listener. Every replacement captures
				// the same vListData, so the listener in effect behaves the same either way.
				mPartslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
						if(position >=0)
						{
							// The extras are re-read so the edit dialog gets the work order and
							// activity as they are in the intent now.
							mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
							mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
							R5MATLPARTS row = (R5MATLPARTS) vListData.get(position);
							
							Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
							intent.putExtra("R5EVENTS", mWorkOrder);
							intent.putExtra("R5ACTIVITIES", mActivity);
							intent.putExtra("R5MATLPARTS", row);	
							// IS_ADD_MODE false, together with the R5MATLPARTS extra, opens
							// PlannedPartsEditFragment on the clicked part.
							intent.putExtra("IS_ADD_MODE", false);
							intent.putExtra("FRAGMENT_TAG", "PlannedPartsEditFragment");
							
							startActivity(intent);
						}
					}
				});
				
				
				return singleView;
			}
				});		
			
			// Decided after the adapter is set, so an empty grid still gets an empty adapter and
			// then shows the label.
			if(vListData.size()<=0)
			{
				ShowEmptyMsg(true);
			}
			else
			{
				ShowEmptyMsg(false);	
			}
		// Measures the list from its items, so it must run after setAdapter.
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mPartslistView);
		}
		else
		{
			ShowEmptyMsg(true);
		}
	}
	
	/**
	 * Builds one R5MATLPARTS per grid row, in grid order, so list positions match grid rows.
	 * A null fieldValues or an empty grid gives an empty list.
	 */
	private ArrayList<RecordData> getListData(GridData grid){
		// The work order is re-read so that every record carries its EVT_CODE as PAR_WORKORDERNUM.
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		
		if (grid.fieldValues == null) {
			return new ArrayList<RecordData>();
		}
		ArrayList<RecordData> plannedPartRecordArray = new ArrayList<RecordData>(grid.fieldValues.size());
		for (int i = 0; i < grid.fieldValues.size(); i++) {
				R5MATLPARTS mPart = new R5MATLPARTS();
				mPart.PAR_ACTIVITYID = grid.getFieldAsString("activity", i);
				mPart.PAR_CODE = grid.getFieldAsString("partcode", i);
				// The "partdescription" column fills both PAR_CODE_DESC and PAR_DESCRIPTION below.
				mPart.PAR_CODE_DESC = grid.getFieldAsString("partdescription", i);
				mPart.PAR_STORE_CODE = grid.getFieldAsString("storecode", i);
				mPart.PAR_PLANNEDQTY = grid.getFieldAsBigDecimal("plannedqty", i);
				mPart.PAR_USEDQTY = grid.getFieldAsBigDecimal("usedqty", i);
				mPart.PAR_DESCRIPTION = grid.getFieldAsString("partdescription", i);
				mPart.PAR_ORG = grid.getFieldAsString("partorganization", i);
				// PAR_DIRECT comes from the grid's "source" column.
				mPart.PAR_DIRECT = grid.getFieldAsString("source",i);
				mPart.PAR_STOCK = grid.getFieldAsString("stock", i);
				mPart.PAR_ACTTRADE = grid.getFieldAsString("acttrade", i);
				mPart.MATLISTLINE = grid.getFieldAsString("matlist_lineno", i);
				mPart.PAR_WORKORDERNUM = mWorkOrder.EVT_CODE;
				mPart.MATOPTIONAL = grid.getFieldAsString("matoptional", i);
				plannedPartRecordArray.add(mPart);
				
		}
	
		
		return plannedPartRecordArray;
	}
	
	
	/**
	 * Opens PlannedPartsEditFragment in add mode, but only if the activity allows inserts for
	 * "WCMATL". Otherwise canInsert's reason is shown in an alert dialog.
	 */
	public void addPart() {
		StringBuilder reason = new StringBuilder();
		
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		ActivityPermissionController apc = new ActivityPermissionController(mWorkOrder,mActivity);

			
			if(apc.canInsert("WCMATL", reason)){
				Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
				intent.putExtra("R5EVENTS", mWorkOrder);
				intent.putExtra("R5ACTIVITIES", mActivity);
				intent.putExtra("IS_ADD_MODE", true);
				intent.putExtra("FRAGMENT_TAG", "PlannedPartsEditFragment");
				startActivity(intent);
			}else{
				
				DialogUtility.showAlertDialog(getView(), reason.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			}
	}
	
	/**
	 * Two checks run in order: first the user's "SCISSU" select permission, then the
	 * activity-level canInsert for "SCISSU". The second fills reason when it refuses.
	 */
	private void quickIssueReturn(int position)
	{
		// Records are rebuilt from the current grid rather than taken from the adapter. The
		// position must still be within that grid's rows.
		ArrayList<RecordData> rowList = getListData(((PlannedPartsDataController) mDataController).partsGridData);
		StringBuilder reason = new StringBuilder();
		
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		R5MATLPARTS row = (R5MATLPARTS) rowList.get(position);
		ActivityPermissionController apc = new ActivityPermissionController(mWorkOrder,mActivity);
		
		if (!Boolean.valueOf(PermissionsController.getPermissions("SCISSU").select)) {
			
			Utility.showAlertBox("You do not have permission to perform this function.");
			return;
		}
		
		if(apc.canInsert("SCISSU",reason))
		{
			if(position >=0)
			{
				// Prefills one issue transaction from the planned part, with work order, part,
				// material list line, activity, store and organization.
				R5ISSUERETURNTRANSACTIONS issuerowdata = new R5ISSUERETURNTRANSACTIONS();
				issuerowdata.TRA_EVENT =row.PAR_WORKORDERNUM;
				issuerowdata.TRL_EVENT = row.PAR_WORKORDERNUM;
				issuerowdata.TRL_PART = row.PAR_CODE;
				issuerowdata.TRL_PART_DESC = row.PAR_CODE_DESC;
				issuerowdata.TRL_QTY = row.PAR_USEDQTY;
				issuerowdata.TRA_MATLIST = row.MATLISTLINE;
				issuerowdata.TRA_ACT = row.PAR_ACTIVITYID;
				issuerowdata.TRL_STORE = row.PAR_STORE_CODE;
				issuerowdata.TRL_PART_ORG = row.PAR_ORG;
				issuerowdata.TRL_UOM = row.PAR_UOM;
				// This later assignment replaces the used quantity set above, so the dialog
				// receives the planned quantity.
				issuerowdata.TRL_QTY = row.PAR_PLANNEDQTY;
				
				Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
				intent.putExtra("R5EVENTS", mWorkOrder);
				intent.putExtra("R5ACTIVITIES", mActivity);
				intent.putExtra("R5ISSUERETURNTRANSACTIONS", issuerowdata);	
				intent.putExtra("IS_ADD_MODE", true);
				// QUICKISSUE true with a single transaction opens IssueReturnEditFragment for just
				// this part.
				intent.putExtra("QUICKISSUE", true);
				intent.putExtra("FRAGMENT_TAG", "IssueReturnEditFragment");
				
				startActivity(intent);
			}
		}
		else
		{
			Utility.showAlertBox(reason.toString());
		}
	}
	
	/**
	 * Re-reads the extras, points the renderer at the work order, looks up the list again and
	 * starts a fresh fetch with a new controller. The list is rebound once ShowPartsList runs.
	 */
	@Override
	public void refreshPanel() {
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		mScreenRenderer.setModel(mWorkOrder);
		mPartslistView = (ListView)mScreenRenderer.getField("TRL_LIST");
		mDataController = (PlannedPartsDataController) EAMBaseController.init(
				new PlannedPartsDataController(), this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		((PlannedPartsDataController) mDataController).mActivityID = mActivity.ACT_ACT;
		((PlannedPartsDataController) mDataController).getWOParts(mWorkOrder.EVT_CODE);		
	}
	
	/**
	 * Builds one issue transaction for every planned part, in grid order, after the same two
	 * permission checks as quickIssueReturn.
	 */
	public void quickIssueAction()
	{
		ArrayList<RecordData> rowList = getListData(((PlannedPartsDataController) mDataController).partsGridData);
		
		ArrayList <R5ISSUERETURNTRANSACTIONS> issueReturnTransactions = new ArrayList<R5ISSUERETURNTRANSACTIONS>();
		StringBuilder reason = new StringBuilder();
		
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		ActivityPermissionController apc = new ActivityPermissionController(mWorkOrder,mActivity);
		
		if (!Boolean.valueOf(PermissionsController.getPermissions("SCISSU").select)) {
			
			Utility.showAlertBox("You do not have permission to perform this function.");
			return;
		}
		
		if(!apc.canInsert("SCISSU",reason))
		{
			Utility.showAlertBox(reason.toString());
			return;
		}
		
		// This holds for any list size, so with zero parts the dialog is still started with an
		// empty list.
		if(rowList.size() >=0)
		{
			for (int position = 0; position<rowList.size(); position++)
			{
				R5MATLPARTS row = (R5MATLPARTS) rowList.get(position);
				R5ISSUERETURNTRANSACTIONS issuerowdata = new R5ISSUERETURNTRANSACTIONS();
			
				issuerowdata.TRA_EVENT =row.PAR_WORKORDERNUM;
				issuerowdata.TRL_EVENT = row.PAR_WORKORDERNUM;
				issuerowdata.TRL_PART = row.PAR_CODE;
				issuerowdata.TRL_PART_DESC = row.PAR_CODE_DESC;
				// As in quickIssueReturn, the planned quantity assigned a few lines below is the
				// value that remains in TRL_QTY.
				issuerowdata.TRL_QTY = row.PAR_USEDQTY;
				issuerowdata.TRA_MATLIST = row.MATLISTLINE;
				issuerowdata.TRA_ACT = row.PAR_ACTIVITYID;
				issuerowdata.TRL_STORE = row.PAR_STORE_CODE;
				issuerowdata.TRL_PART_ORG = row.PAR_ORG;
				issuerowdata.TRL_UOM = row.PAR_UOM;
				issuerowdata.TRL_QTY = row.PAR_PLANNEDQTY;
				// The optional-material flag is also carried into each bulk transaction.
				issuerowdata.MATOPTIONAL = row.MATOPTIONAL;
				
				issueReturnTransactions.add(issuerowdata);
			
			}
		
			Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
			intent.putExtra("R5EVENTS", mWorkOrder);
			intent.putExtra("R5ACTIVITIES", mActivity);
			// The whole ArrayList goes as one extra, which works because ArrayList is
			// Serializable. QuickIssueViewFragment receives every transaction at once.
			intent.putExtra("R5ISSUERETURNTRANSACTIONS", issueReturnTransactions);	
			intent.putExtra("IS_ADD_MODE", true);
			intent.putExtra("QUICKISSUE", true);
			intent.putExtra("FRAGMENT_TAG", "QuickIssueViewFragment");
			
			startActivity(intent);
			
		}
	}
	
	
}
