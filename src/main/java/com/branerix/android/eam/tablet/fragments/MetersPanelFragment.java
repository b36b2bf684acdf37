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
import com.branerix.android.eam.common.controller.MeterDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJUSAGEDEFS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

/**
 * Meters panel of the equipment screen (OCMETR). Lists the meters of the equipment passed in the
 * activity intent, with their last readings. Tapping a meter opens its reading history, from
 * where single readings are opened and new ones added. Saving a reading refreshes this panel.
 */
public class MetersPanelFragment extends BasePanelViewFragment {

	private R5OBJECTS mObjects;
	private ArrayList<RecordData> mListData;
	private ListView mMetersListView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mObjects = getR5OBJECTS();
		View rootView = getDefaultRootView(inflater, container, "Meters", "MetersPanel", mObjects, this);
		mMetersListView = (ListView) mScreenRenderer.getField("METERS_LIST");
		createEmptyListLabel("No Meters");
		getMeters();
		return rootView;
	}

	private void getMeters() {
		mDataController = EAMBaseController.init(new MeterDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		// The progress indicator is hidden again by ShowMeterSummaryData or Failure.
		Utility.currentActivity.showHideProgress(true);
		((MeterDataController) mDataController).getMeter(mObjects.OBJ_CODE, mObjects.OBJ_ORG);
	}

	/**
	 * Receives the meters as a GridData under "gridData".
	 */
	public void ShowMeterSummaryData(final NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		final GridData gridData = (GridData) notificationData.userInfo.get("gridData");
		if (gridData == null || gridData.fieldValues == null || gridData.fieldValues.size() == 0) {
			showEmptyMsg(true);
			return;
		}
		mListData = getListData(gridData);
		mMetersListView.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, mListData, "MetersListItem", mDataController.mScreenConfig.getScreenConfig()));
		mMetersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
				if (position >= 0 && position < mListData.size()) {
					openMeterHistory((R5OBJUSAGEDEFS) mListData.get(position));
				}
			}
		});
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mMetersListView);
		showEmptyMsg(false);
	}

	/**
	 * Opens the meter's reading history in the dialog activity. Results come back to the hosting
	 * activity with request code 1.
	 */
	private void openMeterHistory(R5OBJUSAGEDEFS meter) {
		final Intent dialogIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		dialogIntent.putExtra("R5OBJECTS", mObjects);
		dialogIntent.putExtra("R5OBJUSAGEDEFS", meter);
		dialogIntent.putExtra("FRAGMENT_TAG", "MeterHistoryViewFragment");
		getActivity().startActivityForResult(dialogIntent, 1);
	}

	/**
	 * One R5OBJUSAGEDEFS per row, filled from the columns named like its fields; columns the grid
	 * does not have leave their field null.
	 */
	private ArrayList<RecordData> getListData(final GridData gridData) {
		ArrayList<RecordData> listData = new ArrayList<RecordData>(gridData.fieldValues.size());
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			R5OBJUSAGEDEFS meter = new R5OBJUSAGEDEFS();
			meter.OUD_OBJECT = mObjects.OBJ_CODE;
			meter.OUD_OBJECT_ORG = mObjects.OBJ_ORG;
			meter.OUD_METER = getString(gridData, "OUD_METER", i);
			meter.OUD_UOM = getString(gridData, "OUD_UOM", i);
			meter.OUD_UOM_DESC = getString(gridData, "OUD_UOM_DESC", i);
			meter.OUD_TYPEOFMETER = getString(gridData, "OUD_TYPEOFMETER", i);
			meter.OUD_UPDOWNMETER = getString(gridData, "OUD_UPDOWNMETER", i);
			meter.OUD_PARENT = getString(gridData, "OUD_PARENT", i);
			meter.OUD_CHILD = getString(gridData, "OUD_CHILD", i);
			meter.OUD_UPDATECOUNT = getString(gridData, "OUD_UPDATECOUNT", i);
			if (gridData.getIndex("OUD_TOTALUSAGE") >= 0) {
				meter.OUD_TOTALUSAGE = gridData.getFieldAsBigDecimal("OUD_TOTALUSAGE", i);
			}
			if (gridData.getIndex("OUD_SINCEINSTALL") >= 0) {
				meter.OUD_SINCEINSTALL = gridData.getFieldAsBigDecimal("OUD_SINCEINSTALL", i);
			}
			if (gridData.getIndex("OUD_SINCELASTWORK") >= 0) {
				meter.OUD_SINCELASTWORK = gridData.getFieldAsBigDecimal("OUD_SINCELASTWORK", i);
			}
			if (gridData.getIndex("MET_LAST") >= 0) {
				meter.MET_LAST = gridData.getFieldAsBigDecimal("MET_LAST", i);
			}
			if (gridData.getIndex("MET_MAX") >= 0) {
				meter.MET_MAX = gridData.getFieldAsBigDecimal("MET_MAX", i);
			}
			if (gridData.getIndex("OUD_LASTREADDATE") >= 0) {
				meter.OUD_LASTREADDATE = gridData.getFieldAsDate("OUD_LASTREADDATE", i);
			}
			listData.add(meter);
		}
		return listData;
	}

	private static String getString(GridData gridData, String column, int row) {
		return gridData.getIndex(column) >= 0 ? gridData.getFieldAsString(column, row) : null;
	}

	private void showEmptyMsg(final boolean show) {
		if (show) {
			mMetersListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mMetersListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	public void Failure(final NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		String fault = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}

	@Override
	public void refreshPanel() {
		// Nothing is reloaded while the fragment is detached from its activity.
		if (getActivity() != null) {
			mObjects = getR5OBJECTS();
			mScreenRenderer.setModel(mObjects);
			mMetersListView = (ListView) mScreenRenderer.getField("METERS_LIST");
			getMeters();
		}
	}

	private R5OBJECTS getR5OBJECTS() {
		return (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
	}
}
