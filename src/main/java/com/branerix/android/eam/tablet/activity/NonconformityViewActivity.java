/*
 * Shows one nonconformity in a scrolling set of tab panels, reached either from a work order
 * (R5EVENTS extra) or from equipment (R5OBJECTS extra). onCreate reads the intent extras, sets a
 * first title, builds a NonconformityDataController in work-order or equipment mode with this
 * activity as observer, and asks it to fetch the record. The controller answers through
 * GetNonconformityObservationSuccess or Failure. On success the fetched record replaces the
 * "R5NONCONFORMOBSERVATIONS" intent extra, and addPanel builds the tabs before calling
 * setViewpager once.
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
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.NonconformityDetailsFragment;
import com.branerix.android.eam.tablet.fragments.NonconformityHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.ObservationDetailsFragment;
import com.branerix.android.eam.tablet.fragments.ObservationListPanelFragment;

import java.util.ArrayList;

public class NonconformityViewActivity extends ScrollPanelsViewActivity {

	private R5NONCONFORMITIES mNonconformObservations;
	private R5EVENTS mEvents;
	private R5OBJECTS mObjects;
	private NonconformityDataController mDataController  =  null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The record is read from the intent first, so a title can be shown before the fetch
		// finishes.
		mNonconformObservations = (R5NONCONFORMITIES) getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		mEvents = (R5EVENTS) getIntent().getSerializableExtra("R5EVENTS");
		mObjects= (R5OBJECTS) getIntent().getSerializableExtra("R5OBJECTS");
		// This call must come after mEvents and mObjects are read, because setTitle picks its
		// format by which of them is non-null.
		setTitle(mNonconformObservations);
		UIUtility.setActionBarProp(this,true);

		// Clears the shared static flag each time this screen opens, before the controller is
		// created.
		Flags.GISNONCONFORMITY = false; 
		// The boolean tells the controller whether it is in work-order mode. A work order wins
		// when both extras are present. One of the two extras must be present, because the
		// controller is used directly below.
		if(mEvents!=null)
			mDataController=new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.NonconformityType);
		else if(mObjects!=null)
			mDataController=new NonconformityDataController(false, NonconformityDataController.NonconformityScreenConfigType.NonconformityType);
		// Observer and context are set before getNonconformity so that its callback reaches this
		// activity; mRecordValue gives the controller the record to fetch.
		mDataController.observer = this;
		mDataController.setContext(this);
		mDataController.mRecordValue=mNonconformObservations;
		mDataController.getNonconformity();
	}

	@Override
	protected void refreshRecordData(RecordData d) {
		if(d!=null) {
			mNonconformObservations = (R5NONCONFORMITIES)d;
			getIntent().putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
			setTitle(mNonconformObservations);
		}
	}

	/**
	 * Success callback from the controller: it hides the progress indicator, takes the fetched
	 * record and clears its work-order-observation flag before storing it in the intent.
	 */
	public void GetNonconformityObservationSuccess(NotificationData data){
		Utility.currentActivity.showHideProgress(false);

		mNonconformObservations = (R5NONCONFORMITIES) mDataController.getRecordData();
		mNonconformObservations.isWOObservation=false;
		getIntent().putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);

		// Reloads the parent chosen in onCreate from the session: events when a work order was
		// given, otherwise equipment objects.
		if(mEvents!=null)
			mEvents = Utility.getSession().getR5Events();
		else
			mObjects = Utility.getSession().getR5objects();

		// Panels are added only here, after the record has loaded.
		addPanel();
	}

	/**
	 * Failure callback: it hides the progress indicator and shows the "fault" string from the
	 * notification's userInfo.
	 */
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String faultMsg = (String)data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultMsg);
	}

	private void addPanel() {
		// Without the "11.6" feature, fixed tab sets are keyed by one screen code. With it, header
		// and details tabs always come first, followed by optional tabs in the order of the
		// permission tab list.
		if(!GenericUtility.enableFeatureForVersion("11.6")) {
			if(mEvents!=null) {
				addPanel(NonconformityHeaderPanelFragment.class,	R.drawable.tab_nonconformity, "WCNOCF");
				addPanel(CommentsPanelFragment.class,	R.drawable.tab_comments, "WCNOCF");
				addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "WCNOCF");
			}
			else if(mObjects!=null){

				// Writes EQUIPNONCONFORMITYFLAG back with its own value, defaulting to false, so
				// the extra is always present afterwards.
				getIntent().putExtra("EQUIPNONCONFORMITYFLAG", getIntent().getBooleanExtra("EQUIPNONCONFORMITYFLAG", false));
				addPanel(NonconformityHeaderPanelFragment.class,  R.drawable.tab_nonconformity, "OCNOCF");
				addPanel(ObservationListPanelFragment.class,	R.drawable.tab_observation, "OCNOCF");
				addPanel(CommentsPanelFragment.class,	R.drawable.tab_comments, "OCNOCF");
				addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "OCNOCF");
			}
		} else {
			if(mEvents!=null) {
				addPanel(NonconformityHeaderPanelFragment.class,	R.drawable.tab_workorder, "NCF", "WCJOBS");
				addPanel(NonconformityDetailsFragment.class,  R.drawable.tab_detail, "NCF", "WCJOBS");
				// A null or empty tab list leaves only the header and details tabs.
				ArrayList<String> tabList = PermissionsController.getTabList("WCJOBS");
				if(tabList!=null && tabList.size()>0) {
					for(int i = 0; i < tabList.size(); i++) {
						String tab =  tabList.get(i);
						// Tab codes map to 0–3 and then to panels. An unknown code keeps -1 and is
						// skipped, so ["NDC", "XYZ", "NCM"] adds documents and then comments.
						int tabVal = -1;
						switch(tab) {
							case "NCO":
								tabVal = 0;
								break;
							case "NCM":
								tabVal = 1;
								break;
							case "NDC":
								tabVal = 2;
								break;
							case "NOS":
								tabVal = 3;
								break;
						}
						switch(tabVal) {
							case 0:
								addPanel(ObservationDetailsFragment.class, R.drawable.tab_permit, "NCO", "WCJOBS");
								break;
							case 1:
								addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "NCM", "WCJOBS");
								break;
							case 2:
								addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "NDC", "WCJOBS");
								break;
							case 3:
								addPanel(ObservationListPanelFragment.class, R.drawable.tab_activities, "NOS", "WCJOBS");
								break;
						}
					}
				}
			}
			else if(mObjects!=null){
				// The equipment path uses the "OCOBJA" tab list, which has no "NCO" entry, so it
				// never gets an observation-details tab.
				ArrayList<String> tabList = PermissionsController.getTabList("OCOBJA");
				getIntent().putExtra("EQUIPNONCONFORMITYFLAG", getIntent().getBooleanExtra("EQUIPNONCONFORMITYFLAG", false));
				addPanel(NonconformityHeaderPanelFragment.class,  R.drawable.tab_nonconformity, "MEN", "OCOBJA");
				addPanel(NonconformityDetailsFragment.class,  R.drawable.tab_detail, "MEN", "OCOBJA");
				if(tabList!=null && tabList.size()>0) {
					for(int i = 0; i < tabList.size(); i++) {
						String tab =  tabList.get(i);
						int tabVal = -1;
						switch(tab) {
							case "NOS":
								tabVal = 0;
								break;
							case "NCM":
								tabVal = 1;
								break;
							case "NDC":
								tabVal = 2;
								break;
						}
						switch(tabVal) {
							case 0:
								addPanel(ObservationListPanelFragment.class,	R.drawable.tab_activities, "NOS", "OCOBJA");
								break;
							case 1:
								addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "NCM", "OCOBJA");
								break;
							case 2:
								addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "NDC", "OCOBJA");
								break;
						}
					}
				}
			}
		}
		// Called once, after every addPanel call, so the pager sees the full tab set.
		setViewpager();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button closes this screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){

		// Result code 3 for request code 0 closes this screen too. Every result is still passed on
		// to the superclass.
		if (resultCode == 3 && requestCode == 0) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * For a work order, NCF_CODE is used, falling back to NCO_CODE when blank. For example, on a
	 * phone with EVT_CODE "100" and NCF_CODE "N1", this gives "100 - " +
	 * getString("Nonconformity") + " N1". The equipment branch always uses NCF_CODE.
	 */
	private void setTitle(R5NONCONFORMITIES observation){
		if(mEvents!=null) {
			String detailsTitle = observation.NCF_CODE;
			if(GenericUtility.isStringBlank(detailsTitle))
				detailsTitle = observation.NCO_CODE;
			if(Flags.ISPHONEAPP){
				setTitle(mEvents.EVT_CODE +
						" - " + GenericUtility.getString("Nonconformity") +
						" " + detailsTitle);
			}
			else{
				setTitle(GenericUtility.getString("Work Order") + " # " +
						mEvents.EVT_CODE + " - " + GenericUtility.getString(mEvents.EVT_DESC) +
						"  " + GenericUtility.getString("Nonconformity") +
						" # " + detailsTitle);
			}
		} else if (mObjects != null) {
			if(Flags.ISPHONEAPP) {
				setTitle(mObjects.OBJ_CODE  +
						" - " + GenericUtility.getString("Nonconformity") +
						" " + observation.NCF_CODE);
			}
			else {
				setTitle(GenericUtility.getString("Equipment") +
						" # " + mObjects.OBJ_CODE +
						" - " + GenericUtility.getString(mObjects.OBJ_DESC) +
						"  " + GenericUtility.getString("Nonconformity") +
						" # " + observation.NCF_CODE);
			}
		}
	}

}
