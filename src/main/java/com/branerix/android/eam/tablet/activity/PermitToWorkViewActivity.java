/*
 * Shows one permit to work, loaded by the code in the "PTW_CODE" intent extra through
 * PermitToWorkDataController with this activity as observer. GetPermitToWork handles each loaded
 * record: it writes it into the intent extras and session data, where PermitToWorkLOTOViewActivity
 * later reads it, and on first load builds the title and panels. refreshActivityPanels reloads the
 * same permit by code and sets a flag so that the next result only refreshes the header and detail
 * panels. With the "11.6" feature enabled, the panels after header and detail follow the permit
 * tab list; otherwise a fixed set is used.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.ContractorSignOffPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkLOTOPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkSafetyPanelFragment;

import java.util.ArrayList;

/**
 * Activity to show the details of a Permit To Work
 */
public class PermitToWorkViewActivity extends ScrollPanelsViewActivity
{
	/**
	 * Held as the base type and cast to PermitToWorkDataController at each load call.
	 */
	private EAMBaseController mDataController= null;
	/**
	 * Set by refreshActivityPanels so the next GetPermitToWork refreshes panels 0 and 1 instead of
	 * adding every panel again.
	 */
	private Boolean mRefreshHeaderPanel = false;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UIUtility.setActionBarProp(this, true);

		mDataController = new PermitToWorkDataController();
		mDataController.observer = this;
		mDataController.setContext(this);

		getPermitToWork();
	}

	private void getPermitToWork()
	{
		// Null when the extra is absent; the value is passed to the controller unchanged.
		String ptwCode = getIntent().getStringExtra("PTW_CODE");
		((PermitToWorkDataController) mDataController).getPermitToWork(ptwCode);
	}

	public void GetPermitToWork(NotificationData data)
	{
		R5PERMITTOWORK permittowork =  (R5PERMITTOWORK) mDataController.getRecordData();
		getIntent().putExtra("R5PERMITTOWORK", permittowork);
		getIntent().putExtra("SCREEN_NAME", "WCPMTW");
		// This session copy is the parent permit that the LOTO view screen picks up in its
		// onCreate.
		GenericUtility.getSessionData().setR5PermitToWork(permittowork);

		// The refresh branch casts panels 0 and 1 to header and detail, which holds because
		// addPanel always adds those two first.
		if (!mRefreshHeaderPanel)
		{
			setTitle(permittowork);
			addPanel();
		}
		else
		{
			mRefreshHeaderPanel = false;
			((PermitToWorkHeaderPanelFragment) this.getPanel(0)).refreshPanel();
			((PermitToWorkDetailPanelFragment) this.getPanel(1)).refreshPanel();
		}

	}

	private void setTitle(R5PERMITTOWORK permittowork)
	{
		// For code "PT-5" the phone title is the localized "Permit To work" plus " # PT-5"; the
		// tablet appends " - " and the description, e.g. " - Boiler".
		StringBuilder builder = new StringBuilder(GenericUtility.getString("Permit To work"));
		builder.append(" # ").append(permittowork.PTW_CODE);

		if (!Flags.ISPHONEAPP)
		{
			builder.append(" - ").append(permittowork.PTW_DESC);
		}
		this.setTitle(builder.toString());
	}

	private void addPanel()
	{
		//	These panels are always added.
		//
		this.addPanel(PermitToWorkHeaderPanelFragment.class, R.drawable.tab_permit, "WCPMTW");
		this.addPanel(PermitToWorkDetailPanelFragment.class, R.drawable.tab_detail, "WCPMTW");

		// Without the "11.6" feature the fixed set is used, with the safety panel under "WCPKSF"
		// and the LOTO panel only when the user has select permission on "WCLOTO".
		if (!GenericUtility.enableFeatureForVersion("11.6"))
		{
			this.addPanel(PermitToWorkSafetyPanelFragment.class, R.drawable.tab_safety, "WCPKSF");
			this.addPanel(ContractorSignOffPanelFragment.class, R.drawable.tab_sign, "WCPMTW");
			this.addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "WCPMTW");
			this.addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "WCPMTW");

			if (PermissionsController.getPermissions("WCLOTO").select)
			{
				this.addPanel(PermitToWorkLOTOPanelFragment.class, R.drawable.tab_activities, "WCLOTO");
			}
		}
		else
		{
			addPanelsInOrder();
		}

		this.setViewpager();
	}

	private void addPanelsInOrder()
	{
		// Tabs are added in the order of the "WCPMTW" tab list; an unknown code keeps -1 and is
		// skipped, so ["DOC","XYZ","LTO"] adds the documents panel and then the LOTO panel.
		ArrayList<String> tabList = PermissionsController.getTabList("WCPMTW");

		if (tabList != null && tabList.size() > 0)
		{
			int permissionCode;

			for (int i = 0; i < tabList.size(); i++)
			{
				String tabName = tabList.get(i);
				permissionCode = -1;

				switch (tabName)
				{
					case "LTO": permissionCode = 0;  break;
					case "MSF": permissionCode = 1;  break;
					case "CTS": permissionCode = 2;  break;
					case "CMT": permissionCode = 3;  break;
					case "DOC": permissionCode = 4;  break;
						
				}

				switch (permissionCode)
				{
					case 0:   addPanel(PermitToWorkLOTOPanelFragment.class,    R.drawable.tab_activities,	  "LTO", "WCPMTW"); 	break;
					case 1:   addPanel(PermitToWorkSafetyPanelFragment.class,  R.drawable.tab_safety, 		  "MSF", "WCPMTW"); 	break;
					case 2:   addPanel(ContractorSignOffPanelFragment.class,   R.drawable.tab_sign, 			  "CTS", "WCPMTW"); 	break;
					case 3:   addPanel(CommentsPanelFragment.class, 		   R.drawable.tab_comments, 	  "CMT", "WCPMTW");     break;
					case 4:   addPanel(DocumentsPanelFragment.class,           R.drawable.tab_document, 	  "DOC", "WCPMTW");     break;
						
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:

				// The screen finishes first; when "GOTOPERMITTOWORK" is true, REC_POS_WO_EQUIP is
				// set to 1 and the list screen is started with CLEAR_TOP, so an existing list
				// instance in the task is brought forward and the activities above it are cleared.
				finish();
				if (this.getIntent().getBooleanExtra("GOTOPERMITTOWORK", false))
				{

					Variables.REC_POS_WO_EQUIP = 1;
					Intent intent = new Intent(this, PermitToWorkListViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void refreshRecordData(RecordData recordData)
	{
		if(recordData != null){
			// A null record is ignored; otherwise the intent extra and title are updated from it.
			getIntent().putExtra("R5PERMITTOWORK", recordData);
			this.setTitle((R5PERMITTOWORK) recordData);
		}
	}

	public void refreshActivityPanels(NotificationData notificationData)
	{
		((PermitToWorkDataController) mDataController).getPermitToWork(String.valueOf(notificationData.userInfo.get("PERMITTOWORKCODE")));
		mRefreshHeaderPanel = true;
	}
}
