/*
 * Lists the inspections of the current work order and opens the inspection edit dialog.
 * onCreateView sets up an InspectionDataController, builds the panel from the "InspectionPanel"
 * screen config, finds the INSPECTION_LIST view and starts the load; refreshPanel repeats that
 * load. ShowInspections turns the controller's inspectionGridData into R5EVENTPOINTS rows, binds
 * them through ListViewCustomAdapter, sizes the list and switches between the list and the "No
 * Inspections" label. Tapping a row, or calling addInspectionTapped, starts EAMBaseDialogActivity
 * with FRAGMENT_TAG InspectionEditFragment, in edit or add mode respectively.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.InspectionDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTPOINTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class InspectionPanelFragment extends BasePanelViewFragment {

	private ListView mInspectionslistView;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,Bundle savedInstanceState)
	{
		// The controller must exist before the root view is built and before the load request at
		// the end of this method.
		mDataController = EAMBaseController.init(new InspectionDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		
		View viewRoot = getDefaultRootView(mInflater, container, "Inspections", "InspectionPanel", getR5EVENTS(), this);

		// mScreenRenderer is used only after getDefaultRootView, so this lookup has to follow that
		// call.
		mInspectionslistView = (ListView)mScreenRenderer.getField("INSPECTION_LIST");

		createEmptyListLabel("No Inspections");
		
		InspectionDataController dataController = (InspectionDataController) mDataController;
		// ShowInspections is the callback that consumes the rows this request loads.
		dataController.getInspectionsForWorkOrder();
				
		return viewRoot;
	}
	
	@Override
	public void refreshPanel()
	{
		InspectionDataController dataController = (InspectionDataController) mDataController;
		dataController.getInspectionsForWorkOrder();
	}

	public void ShowInspections(NotificationData data){

		Utility.currentActivity.showHideProgress(false);

		InspectionDataController dataController = (InspectionDataController) mDataController;
		// A null fieldValues is handled like an empty result: the list is hidden and the empty
		// label shown.
		if(dataController.inspectionGridData.fieldValues!=null){
			final ArrayList<RecordData> listData = getInspectionListData(dataController.inspectionGridData);
					
			ListViewCustomAdapter adapter = new ListViewCustomAdapter(getActivity(), mObserver, listData, "InspectionList", mDataController.mScreenConfig.getScreenConfig());
			mInspectionslistView.setAdapter(adapter);

			// The height is computed from the bound items, so this call must come after
			// setAdapter.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mInspectionslistView);

			// The listener is replaced on every refresh and captures the new listData, so a tap
			// position always indexes the rows currently shown.
			mInspectionslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{	
					if (position >= 0){
					
						// getInspectionListData builds every row as R5EVENTPOINTS, so this cast
						// matches the data.
						R5EVENTPOINTS ev = (R5EVENTPOINTS) listData.get(position);								
			
						Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
						intent.putExtra("R5EVENTS", getR5EVENTS());
						intent.putExtra("POSITION", position);
						intent.putExtra("Inspection", ev);	
						// FALSE makes InspectionEditFragment fetch the existing record by EPO_CODE
						// instead of requesting a default one.
						intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
						intent.putExtra("FRAGMENT_TAG", "InspectionEditFragment");
						startActivity(intent);		
					}
				}
			});
			
			if (listData.size() <= 0)
			{
				ShowEmptyMsg(true);
			}
			else
			{
				ShowEmptyMsg(false);
			}
		}
		else
		{
			ShowEmptyMsg(true);
		}
	}

	private ArrayList<RecordData> getInspectionListData(GridData gridData)
	{	
		// Grid row i maps to one record by column name; three grid rows give three records in the
		// same order, so a list position equals its grid index.
		ArrayList<RecordData> listData = new ArrayList<RecordData>(gridData.fieldValues.size());

		for (int i = 0; i < gridData.fieldValues.size(); i++)
		{
			R5EVENTPOINTS eventPoints = new R5EVENTPOINTS();
			eventPoints.EPO_LINE = gridData.getFieldAsNumber("sequencenumber", i);
			eventPoints.EPO_OBJECT = gridData.getFieldAsString("equipmentcode", i);
			eventPoints.EPO_ASPECT = gridData.getFieldAsString("aspect", i);
			eventPoints.EPO_POINT = gridData.getFieldAsString("pointcode", i);
			eventPoints.EPO_POINT_DESC = gridData.getFieldAsString("pointdesc", i);
			eventPoints.EPO_POINTTYPE = gridData.getFieldAsString("pointtypecode", i);
			eventPoints.EPO_CODE = gridData.getFieldAsString("inspectioncode", i);
			eventPoints.EPO_RESULT = gridData.getFieldAsString("inspectionresult", i);
			
			
			//get UCode Desc
			String uCode = GenericUtility.getUCodeDesc("EPTP", eventPoints.EPO_RESULT);
			eventPoints.EPO_RESULT_DESC = uCode;
			
			listData.add(eventPoints);
		}

		return listData;
	}

	public void addInspectionTapped() 
	{ 
		StringBuilder msg = new StringBuilder();
		// The work order's insert right is checked before the dialog opens; on denial msg holds
		// the reason shown in the alert, and the edit fragment rechecks with
		// ActivityPermissionController.
		Boolean permission = new WorkOrderPermissionController(getR5EVENTS()).canInsert("ICRSLT", msg);
		
		if (permission == true)
		{
			Intent  intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
			intent.putExtra("R5EVENTS", getR5EVENTS());
			intent.putExtra("IS_ADD_MODE", Boolean.TRUE);	
			intent.putExtra("FRAGMENT_TAG", "InspectionEditFragment");
			startActivity(intent);		
		}
		else
		{
			Utility.currentActivity.showAlertBox(msg.toString());
		}
	}

	/**
	 * Exactly one of the list and the empty label is visible after each call.
	 */
	private void ShowEmptyMsg(boolean visible)
	{
		if (visible)
		{	
			mInspectionslistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			mInspectionslistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	private R5EVENTS getR5EVENTS() {	
		return (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
	}
}
