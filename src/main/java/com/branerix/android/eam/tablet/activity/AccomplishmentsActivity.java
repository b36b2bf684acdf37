/*
 * Shows one work-order accomplishment as a set of scroll panels. onCreate takes the accomplishment
 * and its work order from intent extras and asks AccomplishmentsDataController, with this activity
 * as observer, to load the record and the screen configuration. When getSingleAccomplishment runs,
 * it takes the controller's record and adds the two panels, so no panels exist before the record
 * has loaded. refreshRecordData later replaces the record and rebuilds the title.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.AccomplishmentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.AccomplishmentDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.AccomplishmentHeaderPanelFragment;

public class AccomplishmentsActivity extends ScrollPanelsViewActivity {
	
	 
	 R5EVENTACCOMPLISHMENTS mR5EVENTACCOMPLISHMENTS;
	 R5EVENTS mR5EVENTS;
	     AccomplishmentsDataController mDataController;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		 
		 // Both extras must be present, because setTitle dereferences both records without a null
		 // check.
		 mR5EVENTACCOMPLISHMENTS = (R5EVENTACCOMPLISHMENTS)(getIntent().getSerializableExtra("R5EVENTACCOMPLISHMENTS"));
		 
		 mR5EVENTS = (R5EVENTS)(getIntent().getSerializableExtra("R5EVENTS"));
				         
	     mDataController = new AccomplishmentsDataController();
		 mDataController.observer = this;
		 
		 // The controller gets the record from the intent before getAccomplishment(false) is
		 // called.
		 mDataController.mRecordValue = mR5EVENTACCOMPLISHMENTS;
		 mDataController.getAccomplishment(false);
		 
		 // A failure while loading the user-defined fields is logged and ignored, so the screen
		 // still opens.
		 try {
	    	 mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeAccomplishment);
	     }catch (Exception ex)
	     {
	    	 // Error in loading UDF
	    	 Logger.printStackTrace(ex);
	     }
		 
		 setTitle();
		
		 UIUtility.setActionBarProp(this, true);
	}
	 
	 @Override
	 protected void refreshRecordData(RecordData recordData) {
		 // A null record is ignored, keeping the current record and title.
		 if(recordData != null) {
		 
			 mR5EVENTACCOMPLISHMENTS = (R5EVENTACCOMPLISHMENTS)recordData;
		 
			 // Writing back to the intent makes later reads of this extra return the refreshed
			 // record.
			 getIntent().putExtra("R5EVENTACCOMPLISHMENTS", mR5EVENTACCOMPLISHMENTS);
			 
			 setTitle();
		 }
	 }
	 
	 /**
	  * Example with code W1, description Pump, key 5: the phone title is "W1 - Accomplishment 5"
	  * and the tablet title is "Work Order # W1 - Pump - Accomplishment # 5".
	  */
	 private void setTitle()
	 {
		 StringBuilder SBTitle;
		 
		 if(Flags.ISPHONEAPP){ 
			 SBTitle = new StringBuilder(mR5EVENTS.EVT_CODE);
			 SBTitle.append(" - ") ;
			 SBTitle.append(GenericUtility.getString("Accomplishment"));
			 SBTitle.append(" ");
			 SBTitle.append(mR5EVENTACCOMPLISHMENTS.EAC_PK);
			 setTitle( SBTitle.toString());
			 
		 }else {
		 
			 SBTitle = new StringBuilder(GenericUtility.getString("Work Order"));
			 SBTitle.append(" # ");
			 SBTitle.append(mR5EVENTS.EVT_CODE);
			 SBTitle.append(" - ") ;
			 SBTitle.append(GenericUtility.getString(mR5EVENTS.EVT_DESC ));
			 SBTitle.append(" - ");
	         SBTitle.append(GenericUtility.getString("Accomplishment"));
	         SBTitle.append(" # ");
			 SBTitle.append(mR5EVENTACCOMPLISHMENTS.EAC_PK);
			 setTitle( SBTitle.toString());
		 }
		 setTitle( SBTitle.toString()); 
	 }

	 private void addPanel() {
		 
		 // The header panel is added before the detail panel, and setViewpager is called only
		 // after both.
		 addPanel(AccomplishmentHeaderPanelFragment.class,R.drawable.tab_accomplishments,"EAC", "WCJOBS");
			
		 addPanel(AccomplishmentDetailPanelFragment.class,R.drawable.tab_detail,"EAC", "WCJOBS");
		 
		 setViewpager();

	 }

	 
	 @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		this.invalidateOptionsMenu();
		
		switch(item.getItemId())
		{

		case android.R.id.home:
			finish();
			return true;			

		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// A result code of 3 closes this screen too, and the result is still passed on to super.
		if (responseCode == 3) {
			finish();
		}
		super.onActivityResult(requestCode, responseCode, data);
	}
	
	public void getSingleAccomplishment(NotificationData pNoti)
	{
		// Clears the progress indicator on the current activity before the panels are built.
		Utility.currentActivity.showHideProgress(false);
		mR5EVENTACCOMPLISHMENTS = (R5EVENTACCOMPLISHMENTS) mDataController.getRecordData();
		getIntent().putExtra("R5EVENTACCOMPLISHMENTS", mR5EVENTACCOMPLISHMENTS);
		addPanel();
	}

}
