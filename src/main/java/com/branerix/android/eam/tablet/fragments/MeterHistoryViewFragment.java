/*
 * Shows the meter reading history of one equipment meter, given by the R5OBJUSAGEDEFS and
 * R5OBJECTS extras of the hosting activity's intent. onCreateView builds the panel and a
 * MeterHistoryDataController, copies the meter's keys onto it through getData and calls
 * getMeterHistory. ShowMeterHistorySummaryData receives the resulting grid, turns each row into an
 * R5READINGS through getListData and binds the list. Tapping a row, or calling addMeterReading,
 * opens MeterReadingViewFragment in EAMBaseDialogActivity with request code 1. refreshPanel
 * reloads the total usage and the history the same way, then asks the meters panel to refresh.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.MeterHistoryDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJUSAGEDEFS;
import com.branerix.android.eam.common.model.R5READINGS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class MeterHistoryViewFragment extends BasePanelViewFragment {

	/**
	 * Simple class name of MetersPanelFragment, passed to panelToRefresh in refreshPanel.
	 */
	private static final String METER_PANEL_FRAGMENT = MetersPanelFragment.class.getSimpleName();

	private EAMBaseController mDataController = null;
	/**
	 * Not read here; it is only forwarded in the dialog intents.
	 */
	private R5OBJECTS mObjects = null;
	private R5OBJUSAGEDEFS mObjUsageDefs;
	/**
	 * Rows bound to the adapter; the item click indexes into this same list by position, so it
	 * must stay the list the adapter was given.
	 */
	private ArrayList<RecordData> mListData;
	private ListView mMetersHistorylistView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final String title = "Meter History", panelName = "MeterHistoryPanel";
		mObjects = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		// Must be read before getDefaultRootView, which receives it as the panel's model.
		mObjUsageDefs = (R5OBJUSAGEDEFS) getActivity().getIntent().getSerializableExtra("R5OBJUSAGEDEFS");
		View rootView = getDefaultRootView(inflater, container, title, panelName, mObjUsageDefs, this);
		mMetersHistorylistView = (ListView) mScreenRenderer.getField("METERHISTORY_LIST");
		createEmptyListLabel("No Meter History");
		mDataController = EAMBaseController.init(new MeterHistoryDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		// getData fills the new controller's equipment, org, UOM and meter fields before
		// getMeterHistory is called on it.
		getData();
		((MeterHistoryDataController) mDataController).getMeterHistory();
		setControls(rootView);
		return rootView;
	}

	private void setControls(final View parent) {
		ImageButton btnClose = (ImageButton) parent.findViewById(R.id.ibClose);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Copies four keys of mObjUsageDefs onto the controller; needs mObjUsageDefs set and
	 * mDataController to be a MeterHistoryDataController, or the cast fails.
	 */
	private void getData() {
		((MeterHistoryDataController) mDataController).mEquipmentCode = mObjUsageDefs.OUD_OBJECT;
		((MeterHistoryDataController) mDataController).mEquipmentOrg = mObjUsageDefs.OUD_OBJECT_ORG;
		((MeterHistoryDataController) mDataController).mUomCode = mObjUsageDefs.OUD_UOM;
		((MeterHistoryDataController) mDataController).mPhysicalMeter = mObjUsageDefs.OUD_METER;

	}

	/**
	 * Takes the history as a GridData under "gridData" in userInfo. A null fieldValues is treated
	 * as no history and only shows the empty label.
	 */
	public void ShowMeterHistorySummaryData(final NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		final GridData gridData = (GridData) notificationData.userInfo.get("gridData");
		if (gridData.fieldValues != null) {
			mListData = getListData(gridData);
			// The adapter uses the "MeterHistoryListItem" item layout and the controller's screen
			// config.
			mMetersHistorylistView.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, mListData, "MeterHistoryListItem", mDataController.mScreenConfig.getScreenConfig()));
			mMetersHistorylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
					if (position >= 0) {
						// Every element getListData adds is an R5READINGS, so this cast matches
						// the list's contents.
						R5READINGS obj = (R5READINGS) mListData.get(position);
						final Intent dialogIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
						dialogIntent.putExtra("R5OBJECTS", mObjects);
						dialogIntent.putExtra("R5OBJUSAGEDEFS", mObjUsageDefs);
						dialogIntent.putExtra("R5READINGS", obj);
						dialogIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
						dialogIntent.putExtra("FRAGMENT_TAG", "MeterReadingViewFragment");
						// Edit mode (IS_ADD_MODE false) with the tapped row passed as R5READINGS;
						// started from the activity, so the result goes to the activity.
						getActivity().startActivityForResult(dialogIntent, 1);
					}
				}
			});
			// Sized after the adapter is set, so the height covers the rows just bound.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mMetersHistorylistView);
			// A grid with fieldValues but no rows also ends up showing the empty label.
			if (mListData.size() <= 0) {
				showEmptyMsg(true);
			} else {
				showEmptyMsg(false);
			}
		} else { // empty meter history
			showEmptyMsg(true);
		}
	}

	/**
	 * Opens a new reading of this meter in the dialog activity (add mode), with request code 1.
	 */
	public void addMeterReading() {
		final Intent dialogIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		dialogIntent.putExtra("R5OBJECTS", mObjects);
		dialogIntent.putExtra("R5OBJUSAGEDEFS", mObjUsageDefs);
		dialogIntent.putExtra("IS_ADD_MODE", Boolean.TRUE);
		dialogIntent.putExtra("FRAGMENT_TAG", "MeterReadingViewFragment");
		getActivity().startActivityForResult(dialogIntent, 1);
	}

	/**
	 * Keeps exactly one of the list and the empty label visible.
	 */
	private void showEmptyMsg(final boolean show) {
		if (show) {
			mMetersHistorylistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mMetersHistorylistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one R5READINGS per grid row. Equipment code and org always come from the controller,
	 * refreshed by getData. In connected mode the meter and UOM come from the usage definition
	 * instead of the row, and the event org from WORKORDERORGANIZATION. In disconnected mode the
	 * event org is the login org, and DMLTYPE is copied. For example, a connected row with an
	 * empty WORKORDERNUM gets "-" for both event and event org, even when its
	 * WORKORDERORGANIZATION has a value.
	 */
	private ArrayList<RecordData> getListData(final GridData gridData) {
		// Capacity set to the row count, since exactly one reading is added per row.
		ArrayList<RecordData> listData = new ArrayList<RecordData>(gridData.fieldValues.size());
		getData();
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			R5READINGS obj = new R5READINGS();
			obj.REA_OBJECT = ((MeterHistoryDataController) mDataController).mEquipmentCode;
			obj.REA_OBJECT_ORG = ((MeterHistoryDataController) mDataController).mEquipmentOrg;
			obj.REA_UOM = gridData.getFieldAsString("UOM", i);
			obj.REA_METER = gridData.getFieldAsString("PHYSICALMETER", i);
			obj.REA_EVENT = gridData.getFieldAsString("WORKORDERNUM", i);
			obj.REA_TYPE = gridData.getFieldAsString("ENTITYTYPE", i);
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				obj.REA_METER = ((MeterHistoryDataController) mDataController).mPhysicalMeter;
				obj.REA_UOM = ((MeterHistoryDataController) mDataController).mUomCode;
				obj.REA_EVENT_ORG = gridData.getFieldAsString("WORKORDERORGANIZATION", i);
			} else if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
				obj.REA_EVENT_ORG = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
				obj.DMLType = gridData.getFieldAsString("DMLTYPE", i);
			}
			obj.REA_RELATEDEVENT = gridData.getFieldAsString("RELATEDWORKORDER", i);
			obj.REA_DATE = gridData.getFieldAsDate("DATETIME", i);
			obj.REA_CODE = gridData.getFieldAsString("READINGCODE", i);
			obj.REA_READING = gridData.getFieldAsBigDecimal("READING", i);
			obj.REA_DIFF = gridData.getFieldAsBigDecimal("DIFFERENCE", i);
			// Empty text fields are shown as "-" rather than left blank.
			if (GenericUtility.isEmptyString(obj.REA_METER)) {
				obj.REA_METER = "-";
			}
			if (GenericUtility.isEmptyString(obj.REA_UOM)) {
				obj.REA_UOM = "-";
			}
			if (GenericUtility.isEmptyString(obj.REA_EVENT)) {
				obj.REA_EVENT = "-";
				obj.REA_EVENT_ORG = "-";
			}
			if (GenericUtility.isEmptyString(obj.REA_RELATEDEVENT)) {
				obj.REA_RELATEDEVENT = "-";
			}
			listData.add(obj);
		}
		return listData;

	}

	@Override
	public void refreshPanel() {
		// Re-reads the usage definition from the activity intent, with its total usage as stored now,
		// and builds a new controller, then asks the meters panel to refresh as well.
		mObjUsageDefs = (R5OBJUSAGEDEFS) getActivity().getIntent().getSerializableExtra("R5OBJUSAGEDEFS");
		// Total usage is read from row 0 of the local R5OBJUSAGEDEFS rows matching this object,
		// org and UOM, so the header shows the stored value, not the one from the intent.
		mObjUsageDefs.OUD_TOTALUSAGE = new DBManager().getData("R5OBJUSAGEDEFS", "OUD_OBJECT = ? AND OUD_OBJECT_ORG = ? AND OUD_UOM = ?",
				new String[] { mObjUsageDefs.OUD_OBJECT, mObjUsageDefs.OUD_OBJECT_ORG, mObjUsageDefs.OUD_UOM }).getFieldAsBigDecimal("OUD_TOTALUSAGE", 0);
		// The renderer gets the updated model before the list field is looked up again.
		mScreenRenderer.setModel(mObjUsageDefs);
		mMetersHistorylistView = (ListView) mScreenRenderer.getField("METERHISTORY_LIST");
		mDataController = EAMBaseController.init(new MeterHistoryDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		getData();
		((MeterHistoryDataController) mDataController).getMeterHistory();
		// The meters panel is refreshed as well.
		panelToRefresh(METER_PANEL_FRAGMENT);
	}
}
