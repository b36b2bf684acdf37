/*
 * Displays one R5PERMITTOWORKLOTO record as a row of scrolling panels. onCreate takes the record
 * from the "R5PERMITTOWORKLOTO" intent extra and the parent permit from session data, then asks
 * PermitToWorkLOTODataController to load the record, with this activity set as its observer.
 * GetPermitToWorkLOTO handles the loaded record: it writes it, the permit and the screen name into
 * the intent extras, builds the title and panels the first time, and can refresh only the header
 * panel instead. Failure shows the reported fault in an alert. When the "11.6" feature is enabled,
 * the panels after header and detail follow the permit tab list; otherwise a fixed set is used.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PermitToWorkLOTODataController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.CommentIsolationMethodPanelFragment;
import com.branerix.android.eam.tablet.fragments.CommentIsolationPointPanelFragment;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentIsolationMethodPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentIsolationPointPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkLOTODetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkLOTOHeaderPanelFragment;

import java.util.ArrayList;

public class PermitToWorkLOTOViewActivity  extends ScrollPanelsViewActivity
{

	private PermitToWorkLOTODataController mDataController = null;
	private R5PERMITTOWORKLOTO mPermitToWorkLOTO;
	private R5PERMITTOWORK	mPermitToWork;
	/**
	 * When true, the next GetPermitToWorkLOTO refreshes the existing header panel instead of
	 * adding panels, and resets this flag to false.
	 */
	private Boolean mRefreshHeaderPanel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UIUtility.setActionBarProp(this, true);

		// The record arrives serialized under "R5PERMITTOWORKLOTO"; refreshRecordData and
		// GetPermitToWorkLOTO write the current record back under the same key.
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO) getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
		// The parent permit is the one PermitToWorkViewActivity.GetPermitToWork stores in session
		// data when that screen loads it.
		mPermitToWork = GenericUtility.getSessionData().getR5PermitToWork();
		mDataController = new PermitToWorkLOTODataController();
		// The controller is connected to this activity and given the starting record before the
		// load request below.
		mDataController.observer = this;
		mDataController.setContext(this);
		mDataController.mRecordValue = mPermitToWorkLOTO;

		// No panels are built here; they are added once the loaded record is handled in
		// GetPermitToWorkLOTO.
		mDataController.getPermitToWorkLOTO();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clears shared state set for this screen: the global WO_EDIT flag and the session's LOTO
		// record.
		Flags.WO_EDIT = false;
		Utility.getSession().setR5PermitToWorkLOTO(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Either condition closes the screen, so request code 0 finishes it whatever the result,
		// and result 3 finishes it for any request; super still runs afterwards.
		if (resultCode == 3 || requestCode == 0)
		{
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void refreshRecordData(RecordData recordData)
	{
		if(recordData != null){
			// A null record is ignored; otherwise the record replaces the held one, the intent
			// extra is updated to match, and the title is rebuilt.
			mPermitToWorkLOTO = (R5PERMITTOWORKLOTO) recordData;
			this.getIntent().putExtra("R5PERMITTOWORKLOTO", mPermitToWorkLOTO);
			setTitle(mPermitToWorkLOTO);
		}

	}

	private void setTitle(R5PERMITTOWORKLOTO r5PermitToWorkLOTO)
	{
		// The phone title is short, e.g. PWL_PTW "P1" and PWL_PK 7 give "P1 - LOTO 7" with "LOTO"
		// localized; the tablet title also carries the permit description.
		if (Flags.ISPHONEAPP)
		{
			StringBuilder builder = new StringBuilder(r5PermitToWorkLOTO.PWL_PTW);
			builder.append(" - ").append(GenericUtility.getString("LOTO"));
			builder.append(" ").append(r5PermitToWorkLOTO.PWL_PK);
			this.setTitle(builder.toString());
		}
		else
		{
			// Overwrites the record's PWL_PTW_DESC with the session permit's PTW_DESC, so the
			// session must hold a permit before this runs.
			r5PermitToWorkLOTO.PWL_PTW_DESC = SessionData.getInstance().getR5PermitToWork().PTW_DESC;
			
			StringBuilder builder = new StringBuilder(GenericUtility.getString("Permit To Work"));
			builder.append(" # ").append(r5PermitToWorkLOTO.PWL_PTW);
			builder.append(" - ").append(GenericUtility.getString(r5PermitToWorkLOTO.PWL_PTW_DESC));
			builder.append("  ").append(GenericUtility.getString("LOTO"));
			builder.append(" # ").append(r5PermitToWorkLOTO.PWL_PK);
			
			this.setTitle(builder.toString());
		}
	}

	public void GetPermitToWorkLOTO(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		// The controller's record data replaces the one taken from the intent in onCreate.
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO) mDataController.getRecordData();
		getIntent().putExtra("R5PERMITTOWORKLOTO", mPermitToWorkLOTO);
		getIntent().putExtra("R5PERMITTOWORK", mPermitToWork);
		getIntent().putExtra("SCREEN_NAME", "WCLOTO");

		// In both branches panel 0 must be the header fragment, because it is cast and then told
		// whether to hide its edit button from validateEditLOTOStatus; addPanel always adds the
		// header first.
		if (!mRefreshHeaderPanel)
		{
			setTitle(mPermitToWorkLOTO);
			addPanel();
		}
		else
		{
			mRefreshHeaderPanel = false;
			((PermitToWorkLOTOHeaderPanelFragment) this.getPanel(0)).refreshPanel();
		}
		
		((PermitToWorkLOTOHeaderPanelFragment) this.getPanel(0)).hideEditButton(mDataController.validateEditLOTOStatus());
	}

	private void addPanel()
	{
		//	These panels are always added.
		//
		this.addPanel(PermitToWorkLOTOHeaderPanelFragment.class, R.drawable.tab_permit, "WCLOTO");
		// Header and detail are always panels 0 and 1, which getPanel(0) in GetPermitToWorkLOTO
		// relies on.
		this.addPanel(PermitToWorkLOTODetailPanelFragment.class, R.drawable.tab_detail, "WCLOTO");

		// Without the "11.6" feature the set is fixed, and the documents panel is added only when
		// "11.5.1" is enabled; with it, the tab list decides.
		if (!GenericUtility.enableFeatureForVersion("11.6"))
		{
			this.addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "WCLOTO");

			if (GenericUtility.enableFeatureForVersion("11.5.1"))
			{
				this.addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "WCLOTO");
			}

			this.addPanel(CommentIsolationPointPanelFragment.class, R.drawable.icn_comment_point, "WCLOTO");
			this.addPanel(DocumentIsolationPointPanelFragment.class, R.drawable.icn_document_point, "WCLOTO");
			this.addPanel(CommentIsolationMethodPanelFragment.class, R.drawable.icn_comment_method, "WCLOTO");
			this.addPanel(DocumentIsolationMethodPanelFragment.class, R.drawable.icn_document_method, "WCLOTO");
		}
		else
		{
			addPanelsInOrder();
		}

		// The view pager is set up only after every panel has been added.
		this.setViewpager();
	}

	private void addPanelsInOrder()
	{
		// Tabs are taken from the "WCPMTW" tab list and added in its order, but only when the user
		// has select permission on "WCLOTO"; a null or empty list adds nothing beyond header and
		// detail.
		ArrayList<String> tabList = PermissionsController.getTabList("WCPMTW");

		if (tabList != null && tabList.size() > 0)
		{
			if (PermissionsController.getPermissions("WCLOTO").select)
			{
				int permissionCode;

				for (int i = 0; i < tabList.size(); i++)
				{
					String permission = tabList.get(i);
					permissionCode = -1;

					// Codes are mapped to an index and then to a panel; an unknown code keeps -1
					// and matches no case, so it is skipped. For ["IPD","XYZ","LCM"] the document
					// isolation point panel is added, then the comments panel; a code listed twice
					// adds its panel twice.
					switch (permission)
					{
						case "LCM":		permissionCode = 0;		break;
						case "LDC":		permissionCode = 1;		break;
						case "IPC":		permissionCode = 2;		break;
						case "IPD":		permissionCode = 3;		break;
						case "IMC":		permissionCode = 4;		break;
						case "IMD":		permissionCode = 5;		break;
					}

					switch (permissionCode)
					{
						case 0:			addPanel(CommentsPanelFragment.class,                 R.drawable.tab_comments,      "LCM",   "WCPMTW");	break;
						case 1:			addPanel(DocumentsPanelFragment.class,                R.drawable.tab_document,      "LDC",   "WCPMTW");	break;
						case 2:			addPanel(CommentIsolationPointPanelFragment.class,    R.drawable.icn_comment_point, "IPC",   "WCPMTW");	break;
						case 3:			addPanel(DocumentIsolationPointPanelFragment.class,   R.drawable.icn_document_point,"IPD",   "WCPMTW");	break;
						case 4:			addPanel(CommentIsolationMethodPanelFragment.class,   R.drawable.icn_comment_method,"IMC",   "WCPMTW");	break;
						case 5:			addPanel(DocumentIsolationMethodPanelFragment.class,  R.drawable.icn_document_method,"IMD",  "WCPMTW");	break;
					}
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
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the message from the "fault" entry of the notification's userInfo.
	 */
	public void Failure(NotificationData nd)
	{
		Utility.currentActivity.showHideProgress(false);
		String errorMessage = (String) nd.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errorMessage);
	}

}
