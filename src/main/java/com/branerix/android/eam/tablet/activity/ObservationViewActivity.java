/*
 * Shows one nonconformity observation in scrolling tab panels, opened from a work order (R5EVENTS
 * extra) or from equipment (R5OBJECTS extra). onCreate builds a NonconformityDataController in
 * observation mode with this activity as observer and asks it for the observation. On success the
 * record is flagged when it belongs to a work order, stored in the intent under
 * "R5NONCONFORMOBSERVATIONS", used for the title, and addPanel builds the tabs and calls
 * setViewpager once. Failure shows the controller's fault message.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.ObservationDetailsFragment;

import java.util.ArrayList;

public class ObservationViewActivity extends ScrollPanelsViewActivity {
	private R5OBSERVATIONS mObservations;
	private NonconformityDataController mDataController  =  null;
	private R5EVENTS mEvents;
	private R5OBJECTS mObjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the nonconformity screen, no record is read from the intent; the title waits
		// until the fetch succeeds.
		mEvents = (R5EVENTS) getIntent().getSerializableExtra("R5EVENTS");
		mObjects= (R5OBJECTS) getIntent().getSerializableExtra("R5OBJECTS");
		UIUtility.setActionBarProp(this,true);
		
		Flags.GISNONCONFORMITY = false; 
		// True selects work-order mode, and a work order wins when both extras are present. One of
		// the two extras must be present, because the controller is used directly below.
		if(mEvents!=null)
			mDataController=new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.ObservationType);
		else if(mObjects!=null)
			mDataController=new NonconformityDataController(false, NonconformityDataController.NonconformityScreenConfigType.ObservationType);
		mDataController.observer = this;
		mDataController.setContext(this);
		// Marks the controller's own record as not being a nonconformity header before
		// getObservation runs, so the controller must already hold mRecordValue once constructed.
		mDataController.mRecordValue.isNCFHeader=false;
		mDataController.getObservation();
	}

	/**
	 * Success callback. It hides the progress indicator, then flags the record as a work-order
	 * observation only when a work order with a non-null EVT_CODE was given.
	 */
	public void GetNonconformityObservationSuccess(NotificationData data){
		Utility.currentActivity.showHideProgress(false);

		mObservations = (R5OBSERVATIONS) mDataController.getRecordData();
		if(mEvents!=null && mEvents.EVT_CODE!=null)
			mObservations.isWOObservation=true;
		setTitle(mObservations);
		// Stored under the same key the nonconformity screen uses.
		getIntent().putExtra("R5NONCONFORMOBSERVATIONS", mObservations);
		addPanel();
	}

	/**
	 * Receives the R5OBSERVATIONS record, so that type is assignable to R5NONCONFORMITIES. For
	 * example, on a phone with NCO_CODE "N1" and NCO_PK 5, the title is "N1 " +
	 * getString("Observation") + " - 5".
	 */
	private void setTitle(R5NONCONFORMITIES observation){
		StringBuilder detailsTitle;
		if(Flags.ISPHONEAPP){
			detailsTitle=new StringBuilder(observation.NCO_CODE).append(" ")
					.append(GenericUtility.getString("Observation")).append(" - ")
					.append(observation.NCO_PK);
		}
        else{
			detailsTitle=new StringBuilder(GenericUtility.getString("NonConformity")).append(" # ")
					.append(observation.NCO_CODE).append(" - ")
					.append(GenericUtility.getString("Observation")).append(" # ")
					.append(observation.NCO_PK);
		}
		setTitle(detailsTitle.toString());

	}

	private void addPanel() {
		if(!GenericUtility.enableFeatureForVersion("11.6")) {
			// Writes EQUIPNONCONFORMITYFLAG back with its own value, defaulting to true here, not
			// false as on the nonconformity screen.
			getIntent().putExtra("EQUIPNONCONFORMITYFLAG",getIntent().getBooleanExtra("EQUIPNONCONFORMITYFLAG",true));
			addPanel(ObservationDetailsFragment.class, R.drawable.tab_observation, "OCNOCF");
			addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "OCNOCF");
			addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "OCNOCF");
		} else {
			// Equipment uses the "OCOBJA" tab list. Every other case, including neither extra
			// being present, uses "WCJOBS".
			if(mObjects!=null) {
				ArrayList<String> tabList = PermissionsController.getTabList("OCOBJA");
				// Tabs are added only when the list is non-empty and the screen's select
				// permission is set. Otherwise the pager gets no panels.
				if(tabList!=null && tabList.size()>0 && PermissionsController.getPermissions("OCOBJA").select) {
					for(int i = 0; i < tabList.size(); i++) {
						String tab =  tabList.get(i);
						// Unknown codes keep -1 and are skipped, so ["NOD", "NOS"] adds documents
						// and then details.
						int tabVal = -1;
						switch(tab) {
							case "NOS":
								tabVal = 0;
								break;
							case "NOC":
								tabVal = 1;
								break;
							case "NOD":
								tabVal = 2;
								break;
						}
						switch(tabVal) {
							case 0:
								addPanel(ObservationDetailsFragment.class, R.drawable.tab_detail, "NOS", "OCOBJA");
								break;
							case 1:
								addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "NOC", "OCOBJA");
								break;
							case 2:
								addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "NOD", "OCOBJA");
								break;
						}
					}
				}
			} else {
				ArrayList<String> tabList = PermissionsController.getTabList("WCJOBS");
				if(tabList!=null && tabList.size()>0 && PermissionsController.getPermissions("WCJOBS").select) {
					for(int i = 0; i < tabList.size(); i++) {
						String tab =  tabList.get(i);
						int tabVal = -1;
						switch(tab) {
							case "NCO":
								tabVal = 0;
								break;
							case "NOC":
								tabVal = 1;
								break;
							case "NOD":
								tabVal = 2;
								break;
						}
						switch(tabVal) {
							case 0:
								addPanel(ObservationDetailsFragment.class, R.drawable.tab_detail, "NCO", "WCJOBS");
								break;
							case 1:
								addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "NOC", "WCJOBS");
								break;
							case 2:
								addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "NOD", "WCJOBS");
								break;
						}
					}
				}
			}
		}
		setViewpager();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Clears the work-order-observation flag on the shared record before closing.
				if(mObservations!=null)
					mObservations.isWOObservation=false;
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){

		// Result code 3 from any request closes this screen, and the result is still passed to the
		// superclass.
		if (resultCode ==  3) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Hides the progress indicator and shows the "fault" string from the notification's userInfo.
	 */
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String faultMsg = (String)data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultMsg);
	}
}
