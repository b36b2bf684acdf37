/*
 * Shows the issue/return part transactions of one work order activity as a read-only list panel
 * and lets the user start adding a new one. The work order (R5EVENTS) and activity (R5ACTIVITIES)
 * are read from the hosting activity's intent extras each time they are needed. Both onCreateView
 * and refreshPanel build an IssueReturnDataController keyed by the event code, give it the
 * activity ID and ask it to load. GetIssueReturns takes the loaded result: getListData turns the
 * grid rows into records, and showIssueReturnList shows them or the empty label.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.IssueReturnDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class IssueReturnPanelViewFragment extends BasePanelViewFragment{
	
	private ListView mIssueReturnLV;                  // UI control used to show the list
	/**
	 * Replaced by a new controller on every onCreateView and refreshPanel, and cast to
	 * IssueReturnDataController wherever its issue/return data is read.
	 */
	private  EAMBaseController mDataController = null;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        	R5EVENTS mEvent = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra(("R5EVENTS"));
        	R5ACTIVITIES mActivity = (R5ACTIVITIES) this.getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
        	// Reads the same R5EVENTS extra as mEvent, so the controller is keyed by that event's
        	// code; it is given this fragment and the hosting activity.
        	mDataController = EAMBaseController.init(new IssueReturnDataController(((R5EVENTS) this.getActivity().getIntent().getSerializableExtra(("R5EVENTS"))).EVT_CODE), this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
	        View root = getDefaultRootView(inflater, container, "Issue/Return", "IssueReturnPanel", mEvent, this);
	        // The lookup only works after getDefaultRootView has rendered the panel that holds
	        // TRL_LIST.
	        mIssueReturnLV = (ListView) mScreenRenderer.getField("TRL_LIST");
	        
	        // creation of empty msg
	        createEmptyListLabel("No Issue/Return Parts");
	        ((IssueReturnDataController) mDataController).mActivityID = mActivity.ACT_ACT; // set it before loading the list
	        ((IssueReturnDataController) mDataController).getIssueReturns();
	        return root;
    }
   
    /**
     * Makes exactly one of the list and the empty label visible; emptyListLabel must already exist
     * from createEmptyListLabel.
     */
    private void showEmptyMsg(boolean isEmpty)
    {
    	if(isEmpty)
    	{
    		mIssueReturnLV.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		// other way around
    		mIssueReturnLV.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Hides the progress indicator, then passes the controller's labels and grid data on, or nulls
     * when no field values were loaded.
     */
    public void GetIssueReturns(NotificationData notifyData)
    {
    	Utility.currentActivity.showHideProgress(false);
		if(((IssueReturnDataController) mDataController).irGridData.fieldValues != null)
		{
			showIssueReturnList(((IssueReturnDataController) mDataController).fieldLables,((IssueReturnDataController) mDataController).irGridData);
		}
		else
		{
			showIssueReturnList(null,null);
		}
    	
    }
    
    private void showIssueReturnList(String[] labelArray,GridData screenData)
    {
         Utility.currentActivity.showHideProgress(false);
    	 // Checks the controller's grid data rather than the parameters, so labelArray and
    	 // screenData are not used and a null call still reaches the empty message.
    	 if(((IssueReturnDataController) mDataController).irGridData.fieldValues != null)
    	 {
    		 ArrayList<RecordData> listData = getListData(((IssueReturnDataController) mDataController).irGridData);
             
             // The adapter reports every row as disabled, so rows cannot be selected or clicked
             // and the list stays display-only.
             mIssueReturnLV.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, listData, "IssueReturnListItem",mDataController.mScreenConfig.getScreenConfig())
             {
						@Override
						public boolean isEnabled(int position) {
							return false;
						}
             });
             // Loaded but empty data also shows the label: zero rows gives showEmptyMsg(true),
             // three rows give showEmptyMsg(false).
             if(listData.size() <= 0)
             {
             	showEmptyMsg(true);
             }
             else
             {
             	showEmptyMsg(false);
             }
             // Sets the list height from its items once the adapter and visibility are in place.
             ScreenRenderListHelper.setListViewHeightBasedOnItems(mIssueReturnLV);
    		 
    	 }
    	 else
    	 {
    		 showEmptyMsg(true);
    	 }
    }
    
    /**
     * Builds one R5ISSUERETURNTRANSACTIONS per grid row in row order, copying the named columns;
     * the list is sized to the row count, so three rows yield three records.
     */
    private ArrayList<RecordData> getListData(GridData screenData) {

        R5ISSUERETURNTRANSACTIONS issueReturnRecord;

        ArrayList<RecordData> parseList = new ArrayList<RecordData>(screenData.fieldValues.size());
        
        R5EVENTS mEvent = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra(("R5EVENTS"));
        
        for(int i=0;i<screenData.fieldValues.size();i++) {

        	
        	issueReturnRecord = new R5ISSUERETURNTRANSACTIONS();
        	
	    	issueReturnRecord.TRA_MATLIST = screenData.getFieldAsString("matlist_lineno", i);
	        issueReturnRecord.TRL_PART = screenData.getFieldAsString("partcode", i);
	        issueReturnRecord.TRL_PART_DESC = screenData.getFieldAsString("partdescription", i);
	        issueReturnRecord.TRA_ACT = screenData.getFieldAsString("activity",i);
	        issueReturnRecord.TRL_STORE = screenData.getFieldAsString("storecode",i);
	        issueReturnRecord.TRL_PART_ORG = screenData.getFieldAsString("partorganization",i);
	        	
	        // The event code comes from the intent extra, not the grid, so every record in the
	        // list carries the same TRL_EVENT.
	        issueReturnRecord.TRL_EVENT = mEvent.EVT_CODE;
	        	
	        // The used quantity is kept as a BigDecimal rather than a string.
	        issueReturnRecord.TRL_QTY = screenData.getFieldAsBigDecimal("usedqty", i);
	        	
	        issueReturnRecord.TRL_UOM = screenData.getFieldAsString("uom", i);
        	
        	parseList.add(issueReturnRecord);
        }

        return parseList;
    }
    
    
    
    // Add parts
    public void addIssueReturn() {
        StringBuilder errorMessage = new StringBuilder();

        R5EVENTS mEvent = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra(("R5EVENTS"));
        R5ACTIVITIES mActivity = (R5ACTIVITIES) this.getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
        

        // The permission check for "SCISSU" writes its reason into errorMessage when it refuses,
        // and that text is what the alert shows.
        ActivityPermissionController controller = new ActivityPermissionController(mEvent, mActivity);
        boolean canInsert = controller.canInsert("SCISSU",errorMessage);
        if (canInsert) {
        	 Intent intent = new Intent(getActivity(),EAMBaseDialogActivity.class);
             intent.putExtra("R5EVENTS", mEvent);
             intent.putExtra("R5ACTIVITIES", mActivity);
             // These extras tell EAMBaseDialogActivity to host IssueReturnEditFragment in add mode
             // for the same event and activity.
             intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
             intent.putExtra("FRAGMENT_TAG", "IssueReturnEditFragment");
             startActivity(intent);
        	
        }
        else {
        	// show error
            DialogUtility.showAlertDialog(this.getView(), errorMessage.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }
    }


      @Override
      public void refreshPanel() {

          // Re-renders the layout first so that the TRL_LIST lookup below finds the new list view;
          // the controller is then rebuilt and given the activity ID before the list is reloaded,
          // as in onCreateView.
          mScreenRenderer.renderScreenOnView(mParent_layout);//setting the Layout

          R5EVENTS mEvent = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra(("R5EVENTS"));
          R5ACTIVITIES mActivity = (R5ACTIVITIES) this.getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

          mScreenRenderer.setModel(mEvent);
          mIssueReturnLV = (ListView) mScreenRenderer.getField("TRL_LIST");

          mDataController = EAMBaseController.init(new IssueReturnDataController(mEvent.EVT_CODE),this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
          ((IssueReturnDataController) mDataController).mActivityID = mActivity.ACT_ACT; // set it before loading the list
          // refresh Issue Return list
          ((IssueReturnDataController) mDataController).getIssueReturns();

      }

      

}
