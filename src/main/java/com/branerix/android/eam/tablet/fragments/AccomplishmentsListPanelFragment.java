/*
 * Lists the accomplishments for the event held in the session and opens detail or add screens from
 * that list. onCreateView and each onResume ask the controller for the list, so the first display
 * issues the request twice. The reply arrives in getAccomplishments, which shows the list or the
 * empty label. It binds an adapter that fills three text fields per row and sets a click listener
 * that opens AccomplishmentsActivity for the tapped record. onAddAccomplishment checks insert
 * permission before opening the edit dialog in add mode, and Failure reports a failed request.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.AccomplishmentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.AccomplishmentsActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class AccomplishmentsListPanelFragment extends BasePanelViewFragment
{

	/**
	 * List view from the rendered screen's "ACC_LIST" field; looked up again on each refresh.
	 */
	private ListView mAccomplishmentsListView;
	
	/*****************************************************************************************************************************
	Method Name : onCreateView
	Description : This is the android callback method for create view.
	Parameters : @param inflater 
				@param container 
				@param savedInstanceState
	returns : @return	
	*****************************************************************************************************************************/
	@Override
	public View onCreateView(
		LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) 
	{
		// The controller needs its observer and context set before the root view is built and the
		// list is requested.
		mDataController = new AccomplishmentsDataController();
		mDataController.observer = this;
		mDataController.setContext(this.getActivity());
		
		View v = getDefaultRootView(inflater, container, "Accomplishments", "AccomplishmentsListPanel", Utility.getSession().getR5Events(), this);
		
		mAccomplishmentsListView = (ListView)mScreenRenderer.getField("ACC_LIST");
		
		// showEmptyMsg toggles emptyListLabel, so the label must exist before the reply to the
		// request below can arrive.
		createEmptyListLabel("No Accomplishments");
		((AccomplishmentsDataController)mDataController).getAccomplishments();
		return v;
	}
	
	/*****************************************************************************************************************************
	Method Name : showEmptyMsg
	Description : This method is use to show either the list or the empty list label
	Parameters : @param isEmpty
	returns : 
	*****************************************************************************************************************************/
	private void showEmptyMsg(boolean isEmpty)
	{
		// Keeps exactly one of the list and the empty label visible.
		if(isEmpty){
			mAccomplishmentsListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}else{
			mAccomplishmentsListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
		
	}
	/*****************************************************************************************************************************
	Method Name :  onResume
	Description : for refreshing panel when the fragment is resumed
	Parameters : 
	returns : 
	*****************************************************************************************************************************/
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume, so changes made on the detail or add screens appear
		// when the user returns.
		refreshPanel();
	}
	
	/*****************************************************************************************************************************
	Method Name : refreshPanel
	Description : This method is use to retrieve the call for getting accomplishment list
	Parameters : 
	returns void
	*****************************************************************************************************************************/
	@Override
	public void refreshPanel() 
	{
		
		mAccomplishmentsListView = (ListView)mScreenRenderer.getField("ACC_LIST");
		// Each refresh replaces the controller with a fresh one and points its replies back at
		// this fragment.
		mDataController = new AccomplishmentsDataController();
		mDataController.observer = this;
		((AccomplishmentsDataController)mDataController).getAccomplishments();
	}
	
	/*****************************************************************************************************************************
	Method Name : getAccomplishments
	Description : This method is use to get the callback method to get accomplishment.
	Parameters : 
	returns void
	*****************************************************************************************************************************/
	@SuppressWarnings("unchecked")
	public void getAccomplishments(NotificationData notificatonData)
	{
		final ArrayList<R5EVENTACCOMPLISHMENTS> vListData;
		// The records arrive in userInfo under "RECORDS"; the cast is unchecked, so any other
		// element type fails only later when a row reads a record.
		vListData = (ArrayList<R5EVENTACCOMPLISHMENTS>)notificatonData.userInfo.get("RECORDS");	
			
		// A null or empty list shows the "No Accomplishments" label; only a list with at least one
		// record binds the adapter.
		if(null != vListData && vListData.size()>0){
			showEmptyMsg(false);
			
			// vListData is final, so the row binder and the click listener index the same list the
			// rows were built from; "AccomplishmentsListItem" names each row's screen layout.
			ListViewCustomAdapter customAdapter = new ListViewCustomAdapter(this.getActivity(), mObserver, (ArrayList) vListData, "AccomplishmentsListItem"){
				@Override
				public View getView (int view, View convertView, ViewGroup parent) 
				{
					View v = super.getView(view, convertView, parent); 
					// Rows that have no renderer in the adapter's map are returned as the base
					// adapter built them.
					ScreenRenderer screenrenderer = mScreenRendererHashMap.get(v);
					if (screenrenderer != null)
					{
						TextView _tvActCodeInfo = (TextView)screenrenderer.getField("ACCOMPLISHMENTS_INFO");
						R5EVENTACCOMPLISHMENTS record = vListData.get(view);
						// Joins activity, medium date and type description; for activity 10 with
						// type description Labor this gives "10 - <formatted date> (Labor)".
						_tvActCodeInfo.setText((record.EAC_ACT+" - "+GenericUtility.formateDateMedium(record.EAC_DATEWORKED)+" ("+record.EAC_TYPE_DESC +")"));
						TextView _tvVmrsDesc = (TextView)screenrenderer.getField("EMRS_DESC");
						_tvVmrsDesc.setText(record.EAC_VMRS_DESC);
						TextView _tvActionCodeDesc = (TextView)screenrenderer.getField("ACTION_CODE_DESC");
						_tvActionCodeDesc.setText(record.EAC_ACTION_DESC);
					}
					return v;
				}
			};
			
			mAccomplishmentsListView.setAdapter(customAdapter);
			mAccomplishmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				  @Override
				  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				  {
					  // Only non-negative positions open a record, so the position is a valid
					  // index into vListData.
					  if(position >=0)
					  {
						  Intent intent = new Intent(getActivity(), AccomplishmentsActivity.class);
						  R5EVENTACCOMPLISHMENTS accomplishment = vListData.get(position);
						  intent.putExtra("R5EVENTACCOMPLISHMENTS", accomplishment);
						  // The detail activity receives both the record and the session's event.
						  intent.putExtra("R5EVENTS", Utility.getSession().getR5Events());
						  startActivity(intent);
					  }
				  }
	        });  
			// Progress is hidden on both branches, whether or not the list has records.
			Utility.currentActivity.showHideProgress(false);
			//Size the list to fit all its items
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mAccomplishmentsListView);
		}
		else 
		{
			Utility.currentActivity.showHideProgress(false);
			showEmptyMsg(true);
		}
	}
	
	/*****************************************************************************************************************************
	Method Name : onAddAccomplishment
	Description : This method is use to show adding screen for Accomplishment.
	Parameters : 
	returns void
	*****************************************************************************************************************************/
	public void onAddAccomplishment()
	{
		StringBuilder strMsg= new StringBuilder();
		WorkOrderPermissionController permissionsController =  new WorkOrderPermissionController(Utility.getSession().getR5Events());

		// On denial the permission check writes its reason into strMsg, which is shown in the
		// alert below.
		Boolean bCanInsert = permissionsController.canTabInsert("EAC","WCJOBS",strMsg);
		
		if(!bCanInsert) 
		{
			Utility.showAlertBox(strMsg.toString());
			// Returns without opening the add screen when insert is not allowed.
			return;
		}
		
		Intent addIntent = new Intent(getActivity(),EAMBaseDialogActivity.class);
		addIntent.putExtra("FRAGMENT_TAG", "AccomplishmentEditFragment");
		addIntent.putExtra("IS_ADD_MODE", Boolean.TRUE);
		addIntent.putExtra("IS_COPY_MODE", Boolean.FALSE);
		// Started without a result request; the list refreshes through onResume on return.
		getActivity().startActivity(addIntent);
	}
	
	/**
	 * Hides progress and then shows the string stored under "failure" in the notification's
	 * userInfo.
	 */
	public void Failure(NotificationData notificatonData)
	{
		Utility.currentActivity.showHideProgress(false);
		String errorMessage=(String) notificatonData.userInfo.get("failure");
		Utility.currentActivity.showAlertBox(errorMessage);
	}
}
