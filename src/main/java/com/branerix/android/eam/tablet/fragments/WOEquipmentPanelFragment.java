/*
 * Shows the equipment linked to the work order held in the activity intent's "R5EVENTS" extra, and
 * opens the dialogs that add or edit that equipment. onCreateView and refreshPanel each create a
 * fresh WOEquipmentDataController and ask it for the work order's equipment. ShowEquipments then
 * reads the controller's mEquipmentGridData and turns it into list rows through getListData.
 * getListData also fills mGISListData, and those ids drive the GIS button's count and the map it
 * opens. AddEquipment hides the progress indicator, clears the session's record-changed flag and
 * calls refreshPanel, so a newly added item shows up.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.WOEquipmentDataController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5EVENTSMEC;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class WOEquipmentPanelFragment extends BasePanelViewFragment {

    /**
     * Re-read from the intent in refreshPanel, in item clicks and in the add methods, so every
     * dialog gets the work order the activity currently holds.
     */
    private R5EVENTS mWorkOrder = null;

    private ListView mWOEquipmentlistView;
    private ImageButton mGISButton;
    private TextView mGISCount;
    /**
     * GIS object ids of the listed equipment, rebuilt by each getListData call; it is null until
     * the first call, and ShowEquipments reads it only after calling getListData.
     */
    private ArrayList<String> mGISListData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mDataController = EAMBaseController.init(new WOEquipmentDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        View parentView = getDefaultRootView(inflater, container, "WO Equipment", "WorkOrderEquipmentMainPanel", mWorkOrder, this, mDataController.mScreenConfig.getScreenConfig());
        mWOEquipmentlistView = (ListView) mScreenRenderer.getField("EQUIP_LIST");
        createEmptyListLabel("No Equipment");

        // The header's ibClose button is reused as the GIS map button and gets the gis_equip
        // image; it stays visible only when ShowEquipments finds GIS ids.
        mGISButton = (ImageButton) parentView.findViewById(R.id.ibClose);
        mGISCount = (TextView) parentView.findViewById(R.id.gisCount);

        // LayoutParams.setMargins takes pixel values, so these margins do not scale with screen
        // density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 5);

        mGISButton.setLayoutParams(lp);
        mGISButton.setImageResource(R.drawable.gis_equip);

        createEmptyListLabel("No Equipment");
        WOEquipmentDataController equipController = (WOEquipmentDataController) mDataController;
        // The list is filled later, in ShowEquipments, from the grid data this request loads into
        // the controller.
        equipController.getEquipmentForWorkOrder();

        return parentView;
    }

    @Override
    public void refreshPanel() {
        // Rebuilding both the model and the controller makes the next load use the intent's
        // current work order rather than the one captured in onCreateView.
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mScreenRenderer.setModel(mWorkOrder);
        mWOEquipmentlistView = (ListView) mScreenRenderer.getField("EQUIP_LIST");
        mDataController = EAMBaseController.init(new WOEquipmentDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        WOEquipmentDataController wOEquipmentDataController = (WOEquipmentDataController) mDataController;
        wOEquipmentDataController.getEquipmentForWorkOrder();
    }

    /**
     * Only one of the list and emptyListLabel is visible at a time.
     */
    private void ShowEmptyMsg(boolean emptyMsgRequired) {
        if (emptyMsgRequired) {
            mWOEquipmentlistView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
        } else {
            mWOEquipmentlistView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    public void ShowEquipments(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);

        EAMBaseController dataController = mDataController;
        // A null or empty grid takes the else branch, which shows the empty label and hides the
        // GIS button and count.
        if (((WOEquipmentDataController) dataController).mEquipmentGridData.fieldValues != null && ((WOEquipmentDataController) dataController).mEquipmentGridData.fieldValues.size() > 0) {

            final ArrayList<RecordData> vListData = getListData(((WOEquipmentDataController) mDataController).mEquipmentGridData);

            // The GIS button needs the BCBGIS select permission and at least one GIS id; for
            // example, three rows of which two carry an id set the count text to "2".
            if (PermissionsController.getPermissions("BCBGIS").select && (mGISListData.size() != 0)) {
                mGISCount.setText(GenericUtility.getString(String.valueOf(mGISListData.size())));
                mGISCount.setVisibility(View.VISIBLE);
                mGISButton.setVisibility(View.VISIBLE);

                mGISButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String gisMap = GenericUtility.getInstallParameterValue("GISMAPS");
                        GISMapConfiguration config = getMapConfig();
                        // errorMsg starts empty only when a map configuration exists, and an empty
                        // errorMsg is what allows the map to open.
                        String errorMsg = config == null ? GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again") : "";
                        // With the GISMAPS install parameter set to GLOBAL, an offline
                        // configuration with no geodatabase path also counts as an error, and
                        // config.lastSyncErrors is shown in preference to the generic text.
                        if (GenericUtility.isStringEqualIgnoreCase(gisMap, "GLOBAL") && (config == null || (GenericUtility.isEmptyString(config.geodatabaseDestinationPath) && config.isOffline))) {
                            if ((config != null) && (!GenericUtility.isEmptyString(config.lastSyncErrors))) {
                                errorMsg = config.lastSyncErrors;
                            } else {
                                errorMsg = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
                            }
                        }

                        if (GenericUtility.isEmptyString(errorMsg)) {
                            // An authentication error from GISHelper blocks the map even when a
                            // configuration exists.
                            if ((config != null) && (!GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists()))) {

                                DialogUtility.showAlertDialog(getView(), GISHelper.getAuthErrorIfExists(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                            } else {

                                Intent mapIntent = new Intent(getActivity(), GISMapActivity.class);
                                // The map activity receives the configuration id, every collected
                                // GIS id and the isFromWOEQIP flag; FLAG_ACTIVITY_CLEAR_TOP reuses
                                // an existing map activity in the task instead of stacking a new
                                // one.
                                mapIntent.putExtra("MAPCONFIGURATIONID", config.id);
                                mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mapIntent.putExtra("GISOBJID", mGISListData);
                                mapIntent.putExtra("isFromWOEQIP", Boolean.TRUE);
								startActivity(mapIntent);
							}
						} else {
							DialogUtility.showAlertDialog(getView(), errorMsg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
						}
					}
				});
			} else {
				mGISCount.setVisibility(View.GONE);
				mGISButton.setVisibility(View.GONE);

			}
			ListViewCustomAdapter pListAdapter = new ListViewCustomAdapter(getActivity(), mObserver, vListData, "WorkOrderEquipmentListItem", mDataController.mScreenConfig.getScreenConfig());

			mWOEquipmentlistView.setAdapter(pListAdapter);
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mWOEquipmentlistView);
			mWOEquipmentlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> av, View view, int position, long l) {
					if (position >= 0) {
						mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
						// vListData is the same list the adapter was built from, so positions line
						// up and each row is the R5EVENTSMEC that getListData created.
						R5EVENTSMEC woEquip = (R5EVENTSMEC) vListData.get(position);
						Intent i = new Intent(getActivity(), EAMBaseDialogActivity.class);
						i.putExtra("R5EVENTS", mWorkOrder);
						i.putExtra("R5EVENTSMEC", woEquip);
						i.putExtra("IS_ADD_MODE", Boolean.FALSE);
						i.putExtra("FRAGMENT_TAG", "WOEquipmentEditFragment");
						startActivity(i);
					}
				}
			});

			if (vListData.size() <= 0) {
				ShowEmptyMsg(true);
			} else {
				ShowEmptyMsg(false);
			}
		} else {
			ShowEmptyMsg(true);
			mGISCount.setVisibility(View.GONE);
			mGISButton.setVisibility(View.GONE);

		}
	}

	/**
	 * Builds one R5EVENTSMEC per grid row from the lower-case column names. The department
	 * description is looked up only when evt_mrc is non-empty. A GIS id is skipped only when it is
	 * null, so empty strings and duplicates still add to the count.
	 */
	private ArrayList<RecordData> getListData(GridData pEquipmentGridData) {
		ArrayList<RecordData> vListData = new ArrayList<RecordData>(pEquipmentGridData.fieldValues.size());
		mGISListData = new ArrayList<String>();
		String GisObjid = null;
		for (int i = 0; i < pEquipmentGridData.fieldValues.size(); i++) {
			R5EVENTS equipmentRecord = new R5EVENTSMEC();

			equipmentRecord.EVT_OBJECT = pEquipmentGridData.getFieldAsString("evt_object", i);
			equipmentRecord.EVT_OBJECT_DESC = pEquipmentGridData.getFieldAsString("evt_object_desc", i);
			equipmentRecord.EVT_OBJECT_TYPE_DESC = pEquipmentGridData.getFieldAsString("equipmenttype", i);
			equipmentRecord.EVT_OBJECT_ORG = pEquipmentGridData.getFieldAsString("evt_object_org", i);
			equipmentRecord.EVT_MRC = pEquipmentGridData.getFieldAsString("evt_mrc", i);
			if (!GenericUtility.isEmptyString(equipmentRecord.EVT_MRC))
				equipmentRecord.EVT_MRC_DESC = GenericUtility.getDepartmentDesc(equipmentRecord.EVT_MRC);
			equipmentRecord.EVT_CODE = pEquipmentGridData.getFieldAsString("evt_code", i);
			GisObjid = pEquipmentGridData.getFieldAsString("EVT_OBJECT_GISOBJID", i);
			equipmentRecord.EVT_OBJECT_GISOBJID = GisObjid;
			if (GisObjid != null) {
				mGISListData.add(GisObjid);
			}

			vListData.add(equipmentRecord);
		}
		return vListData;
	}

	/**
	 * Builds the map configuration from the work order's header equipment rather than from the
	 * listed rows, and looks up that equipment's department so GISSettingsManager can pick a
	 * configuration.
	 */
	private GISMapConfiguration getMapConfig() {
		R5OBJECTS equipment = new R5OBJECTS();
		equipment.OBJ_CODE = mWorkOrder.EVT_OBJECT;
		equipment.OBJ_ORG = mWorkOrder.EVT_OBJECT_ORG;
		String deptCode = GenericUtility.getEquipmentDept(equipment.OBJ_CODE, equipment.OBJ_ORG);
		equipment.OBJ_MRC = deptCode;

		return GISSettingsManager.getEquipmentMapConfiguration(equipment);
	}

	/**
	 * canInsert fills errorMsg when insertion on WCWOEQ is refused; on success the edit dialog
	 * opens in add mode with no R5EVENTSMEC extra.
	 */
	public void addWOEquipment() {
		StringBuilder errorMsg = new StringBuilder();
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		boolean canInsert = new WorkOrderPermissionController(mWorkOrder).canInsert("WCWOEQ", errorMsg);
		if (!canInsert) {
			DialogUtility.showAlertDialog(getView(), errorMsg.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		}
		Intent i = new Intent(getActivity(), EAMBaseDialogActivity.class);
		i.putExtra("R5EVENTS", mWorkOrder);
		i.putExtra("IS_ADD_MODE", Boolean.TRUE);
		i.putExtra("FRAGMENT_TAG", "WOEquipmentEditFragment");
		startActivity(i);
	}

	/**
	 * Uses the same WCWOEQ insert check, then leaves adding the header equipment to the controller
	 * instead of opening a dialog.
	 */
	public void addWOHeaderEquipment() {
		StringBuilder errorMsg = new StringBuilder();
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		boolean canInsert = new WorkOrderPermissionController(mWorkOrder).canInsert("WCWOEQ", errorMsg);
		if (!canInsert) {
			DialogUtility.showAlertDialog(getView(), errorMsg.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		}
		((WOEquipmentDataController) mDataController).addHdrEquipment();
	}

	/**
	 * Clearing the record-changed flag before refreshPanel marks the session as saved once the add
	 * has finished.
	 */
	public void AddEquipment(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		refreshPanel();
	}

}
