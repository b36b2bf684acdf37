/*
 * Shows the result rows of one asset inventory session in a custom list and keeps that list in
 * step with the record held by an AssetInventoryDataController. Button handlers check insert
 * permissions, load or reload results for the session stored in Utility.getSession(), open the
 * new-asset dialogs and request deletes. The public methods that take a NotificationData then
 * rebuild, append to, overwrite or trim the list's GridData, using either the controller's
 * mRecordValue or the grid passed in the notification. State is shared through the session object,
 * static Flags and Variables fields, and the inherited mDataController, which onActivityCreated
 * creates after onCreateView has wired the listeners.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5ASSETCNA;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYPARAMS;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.AssetInventoryActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.AssetInvRVListAdapter;
import com.branerix.android.eam.tablet.custom.listview_custom;

/**
 * mDataController is not declared here, so it comes from EAMBaseFragment; every cast to
 * AssetInventoryDataController in this class relies on onActivityCreated having stored that type
 * in it.
 */
public class AssetInvFragment extends EAMBaseFragment {

    /**
     * Set by the list's load-more button just before a reload, read and reset by the private
     * ShowSessionResultList, and reset by Failure, so each value covers one request.
     */
    private Boolean mIsLoadButton = false;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.assetinv, container, false);
        setupTexts(view);
        // Button enabled states are set later, in onActivityCreated, because enabledisablebtn and
        // enableDisableDelete look controls up through getView(), which is still null while this
        // method runs.
        setControlEvents(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Click handlers cast and call mDataController, so they depend on this line having run;
        // setting observer to this lets the controller reach this fragment.
        mDataController = new AssetInventoryDataController();
        mDataController.observer = this;
        // Start state: New and Reset disabled and the new-asset button hidden; the delete button
        // is hidden and disabled only in disconnected mode.
        enabledisablebtn(false);
        enableDisableDelete(false);
    }

    /**
     * The page title set here is replaced with the session number by setHeader once
     * getSessionResults runs.
     */
    private void setupTexts(View view) {
        GenericUtility.setButtonText(view, R.id.ibNewAsset, "New Asset");
        GenericUtility.setLableText(view, R.id.tvNoRecords, "No Records");
        GenericUtility.setLableText(view, R.id.tvPageTitle, "Session");
    }

    private void setControlEvents(View view) {

        listview_custom rvList = (listview_custom) view.findViewById(R.id.lvAssetInvRVList);
        // Tapping a row marks it selected, redraws the highlight, loads that row into the
        // controller as the current record and enables delete, which then acts on this row.
        rvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                listview_custom rvList = (listview_custom) parent;
                rvList.setList_sel_indx(position);
                rvList.refreshList();
                ((AssetInventoryDataController) mDataController)
                        .setModel(rvList.gridData, position);
                enableDisableDelete(true);
                // Record position goes back to 1 on each row selection, as on Reset and on
                // sendDataRVFrgmnt.
                Variables.REC_POS_WO_EQUIP = 1;
            }
        });

        rvList.getBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag must be set before the request so the response handler keeps the
                // current rows instead of clearing the list first.
                mIsLoadButton = true;
                getSessionResults();
            }
        });

        ImageButton saveBtn = (ImageButton) view.findViewById(R.id.ibSave);
        // The save button starts disabled, and no code in this fragment enables it.
        saveBtn.setEnabled(false);
        ImageButton reset = (ImageButton) view.findViewById(R.id.ibReset);
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Buttons are enabled even when no session parameters exist; only the reload
                // depends on them.
                enabledisablebtn(true);
                if(Utility.getSession().getR5assetinventoryparams() != null){
                    Variables.REC_POS_WO_EQUIP = 1;
                    getSessionResults();
                }
            }
        });

        ImageButton newBtn = (ImageButton) view.findViewById(R.id.ibNew);
        newBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inventory insert permission is checked before the location type, so a user
                // without it gets the permission dialog, not the In Store alert.
                if (!enforceSecurityInAddmode()) {
                    return;
                }
                // The alert text ties AIP_OBJ_TYPE "C" to the In Store location type, for which
                // this button refuses to add an asset.
                if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
                    Utility.currentActivity
                            .showAlertBox(GenericUtility
                                    .getString("Asset cannot be added if the Physical Location Type is In Store."));

                }else {

                    // The flag marks a new-asset flow in progress; AddSessionResultList and
                    // showNewAsset set it back to false.
                    Flags.blnNewAsset = true;

                    // To add new asset
                    FragmentManager fm = getFragmentManager();
                    AssetInvDiffLocDiagFragment dialogFrag = new AssetInvDiffLocDiagFragment();
                    dialogFrag.show(fm, "");
                }
            }
        });

        ImageButton deleteBtn = (ImageButton) view.findViewById(R.id.ibDelete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            // The controller deletes its current record, the one setModel loaded on the last row
            // tap; DeleteSessionResult then removes the selected row from the grid.
            @Override
            public void onClick(View v) {
                ((AssetInventoryDataController) mDataController).deleteAssetInventoryResult();
            }
        });
        
        Button addAIRBtn = (Button) view.findViewById(R.id.ibNewAsset);
        addAIRBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
                StringBuilder errorMessage = new StringBuilder();
                R5OBJECTS object = (R5OBJECTS) intent.getSerializableExtra("R5OBJECTS");
                // Two permissions must pass in turn, equipment insert for "OCOBJA" and then
                // inventory insert through enforceSecurityInAddmode; each failure shows its own
                // dialog and stops the click.
                if (!new EquipmentPermissionController(object).canInsert("OCOBJA", errorMessage)) {
                    DialogUtility.showAlertDialog(getActivity(), errorMessage.toString(), GenericUtility.getString("OK"), 
                    		GenericUtility.getString("EAM Mobile"));
                    return;
                }
                if (!enforceSecurityInAddmode()) {
                    return;
                }
                intent.putExtra("FRAGMENT_TAG", "AssetPopupFragment");
                AssetInvFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Returns the result of PermissionsController.canInsert for "OCINVP" and, when it is false,
     * shows whatever text canInsert left in errorMessage; both add buttons use it as a gate.
     */
    private boolean enforceSecurityInAddmode() {
        StringBuilder errorMessage = new StringBuilder();
        Boolean retval = new PermissionsController().canInsert("OCINVP", errorMessage);
        if (!retval) {
            DialogUtility.showAlertDialog(getActivity(), errorMessage.toString(), GenericUtility.getString("OK"), 
            		GenericUtility.getString("EAM Mobile"));
        }

        return retval;
    }

    /**
     * New and Reset follow enab directly, while the new-asset button is visible only when enab is
     * true and the "11.1" feature check also passes; for example enab true with the check false
     * leaves it GONE.
     */
    public void enabledisablebtn(Boolean enab) {
        Button addAIRBtn = (Button) getView().findViewById(R.id.ibNewAsset);
        Boolean retval = GenericUtility.enableFeatureForVersion("11.1");
        ImageButton getinvbtn = (ImageButton) getView().findViewById(R.id.ibNew);
        getinvbtn.setEnabled(enab);
        ImageButton resetbtn = (ImageButton) getView().findViewById(R.id.ibReset);
        resetbtn.setEnabled(enab);
        if (retval && enab) {
            addAIRBtn.setVisibility(View.VISIBLE);
        }else {
            addAIRBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same steps as the Reset button's branch with parameters, but without checking that
     * session parameters exist first; the strdate values are not read.
     */
    @Override
    public void sendDataRVFrgmnt(String[] strdate) {
        enabledisablebtn(true);
        Variables.REC_POS_WO_EQUIP = 1;
        getSessionResults();
    }

    /**
     * Asks the controller for the results of the stored session, filtered by
     * AssetInventoryActivity.mSearchText, and updates the title at once without waiting for the
     * results.
     */
    public void getSessionResults() {
        R5ASSETINVENTORYPARAMS aripParams = Utility.getSession().getR5assetinventoryparams();
        if (aripParams != null) {
            ((AssetInventoryDataController) mDataController).getAssetInventoryResults(
                    aripParams.AIP_SESSIONID.toString(), AssetInventoryActivity.mSearchText);
        }
        // With no parameters the title shows 0; with AIP_SESSIONID 42 it shows the "Session"
        // string followed by ":42".
        setHeader( aripParams != null ? aripParams.AIP_SESSIONID.intValue() : 0);
    }

    /**
     * Empties the list in place: hides the load-more button, drops the selection to -1 and clears
     * the backing list when it exists, so the adapter keeps its list reference.
     */
    public void clearSessionResultList() {

        listview_custom rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);
        rvList.setBtnVisibility(false);
        rvList.setList_sel_indx(-1);
        if (rvList.getList() != null) {
            rvList.getList().clear();
        }
        rvList.refreshList();
    }

    private void setHeader(Integer sessionNo) {
        TextView pageTitle = (TextView) getView().findViewById(R.id.tvPageTitle);
        pageTitle.setText(GenericUtility.getString("Session") + ":" + sessionNo);
    }

    /**
     * Builds one display row from the controller's mRecordValue, appends it to the grid, selects
     * and scrolls to it, and stores the record in the session as the baseline for rollback.
     */
    public void AddSessionResultList(NotificationData data) {
        listview_custom rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);
        Flags.blnNewAsset = false;
        R5ASSETINVENTORYRESULTS r5ASSETINVENTORYRESULTS = ((AssetInventoryDataController) mDataController).mRecordValue;

        // The update count of the added record is always shown as 1
        ((AssetInventoryDataController) mDataController).mRecordValue.AIR_RECORDID = "1";
        r5ASSETINVENTORYRESULTS.AIR_RECORDID = "1";

        // The row has one slot per grid field; each value is written only when getPosOfFieldinList
        // finds its column (not -1), so missing columns stay null.
        String row[] = new String[rvList.gridData.mFieldName.length];
        if (rvList.getPosOfFieldinList("AIR_DISPOSITION") != -1) {
            row[rvList.getPosOfFieldinList("AIR_DISPOSITION")] = r5ASSETINVENTORYRESULTS.AIR_DISPOSITION;
        }
        if (rvList.getPosOfFieldinList("AIR_INVENTORYVERIFICATIONDATE") != -1
                && r5ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE != null) {
            row[rvList.getPosOfFieldinList("AIR_INVENTORYVERIFICATIONDATE")] = GenericUtility
           .getDtTime_Str(r5ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE);
        }
        if (rvList.getPosOfFieldinList("AIR_OBJ") != -1) {
            row[rvList.getPosOfFieldinList("AIR_OBJ")] = r5ASSETINVENTORYRESULTS.AIR_OBJ;
        }
        if (rvList.getPosOfFieldinList("AIR_OBJ_DESC") != -1) {
            row[rvList.getPosOfFieldinList("AIR_OBJ_DESC")] = r5ASSETINVENTORYRESULTS.AIR_OBJ_DESC;
        }
        if (rvList.getPosOfFieldinList("AIR_OBJ_ORG") != -1) {
            row[rvList.getPosOfFieldinList("AIR_OBJ_ORG")] = r5ASSETINVENTORYRESULTS.AIR_OBJ_ORG;
        }
        if (rvList.getPosOfFieldinList("AIR_OBJ_STATUS") != -1) {
            row[rvList.getPosOfFieldinList("AIR_OBJ_STATUS")] = r5ASSETINVENTORYRESULTS.AIR_OBJ_STATUS;
        }
        if (rvList.getPosOfFieldinList("AIR_OBJ_STATUSDESC") != -1) {
            row[rvList.getPosOfFieldinList("AIR_OBJ_STATUSDESC")] = r5ASSETINVENTORYRESULTS.AIR_OBJ_STATUSDESC;
        }

        // For type "C" the observed-location column shows the observed bin and the org column
        // stays empty; other types fill both observed-location columns.
        if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
            if (rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION") != -1) {
                row[rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION")] = r5ASSETINVENTORYRESULTS.AIR_OBSERVED_BINLOCATION;
            }
        } else {
            if (rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION") != -1) {
                row[rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION")] = r5ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION;
            }
            if (rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION_ORG") != -1) {
                row[rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION_ORG")] = r5ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION_ORG;
            }
        }

        if (rvList.getPosOfFieldinList("AIR_RESOLUTION") != -1) {
            row[rvList.getPosOfFieldinList("AIR_RESOLUTION")] = r5ASSETINVENTORYRESULTS.AIR_RESOLUTION;
        }
        if (rvList.getPosOfFieldinList("AIR_SESSIONID") != -1
                && r5ASSETINVENTORYRESULTS.AIR_SESSIONID != null) {
            row[rvList.getPosOfFieldinList("AIR_SESSIONID")] = Integer
                    .toString(r5ASSETINVENTORYRESULTS.AIR_SESSIONID.intValue());
        }
        // AIR_RECORDID was set to "1" above, so the blank check passes here and the update count
        // column shows 1.
        if (rvList.getPosOfFieldinList("AIR_UPDATECOUNT") != -1
                && !GenericUtility.isStringBlank(r5ASSETINVENTORYRESULTS.AIR_RECORDID)) {
            row[rvList.getPosOfFieldinList("AIR_UPDATECOUNT")] = r5ASSETINVENTORYRESULTS.AIR_RECORDID;
        }
        if (rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION") != -1) {
            row[rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION")] = r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION;
        }
        if (rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION_ORG") != -1) {
            row[rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION_ORG")] = r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION_ORG;
        }

        // On a non-empty grid the new row is added at the current row count, after the last row.
        // An empty grid gets location 0, its first row.
        if (rvList.gridData.fieldValues.size() > 0) {
            rvList.gridData.addRowToGridAtLocation(row, rvList.gridData.fieldValues.size());
        }else {
            rvList.gridData.addRowToGridAtLocation(row, 0);
        }

        // The new row is the last one; for example 3 rows before the add give 4 rows and a
        // selection index of 3.
        rvList.setList_sel_indx(rvList.gridData.fieldValues.size() - 1);
        // The session keeps this record so RollBackSessionResultList can later restore the
        // selected row from it.
        Utility.getSession().setR5assetinventoryresults(
                ((AssetInventoryDataController) mDataController).mRecordValue);

        // The helper also covers a grid that was empty before this add, where no adapter may exist
        // yet.
        refreshList(rvList);
        // setSelection scrolls the list so the new last row is on screen.
        rvList.setSelection(rvList.gridData.fieldValues.size() - 1);
        showNotification(GenericUtility.getString("Record was successfully saved."));
        enableDisableDelete(true);
    }

    /**
     * A size of exactly 1 after an add means the grid was empty, so the no-records panel is hidden
     * and an adapter is created if none exists; for any other size a redraw is enough.
     */
    private void refreshList(listview_custom rvList) {
        if (rvList.gridData.fieldValues.size() == 1) {
            getView().findViewById(R.id.rlNoRecords).setVisibility(View.GONE);
            if (rvList.getAdapter() == null) {
                rvList.setAdapter(new AssetInvRVListAdapter((AssetInventoryActivity) getActivity(),
                        rvList.getList()));
            } else {
                rvList.refreshList();
            }
        }else {
            rvList.refreshList();
        }
    }

    /**
     * Finds the row whose AIR_OBJ equals the controller record's AIR_OBJ and overwrites its fields
     * by name; when no row matches, the record is handed to AddSessionResultList instead.
     */
    public void UpdateSessionResultList(NotificationData data) {
        // Need to update the gridData values based on record checked
        listview_custom rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);

        R5ASSETINVENTORYRESULTS r5ASSETINVENTORYRESULTS = ((AssetInventoryDataController) mDataController).mRecordValue;

        // The update count of the saved record is always shown as 1
        ((AssetInventoryDataController) mDataController).mRecordValue.AIR_RECORDID = "1";
        r5ASSETINVENTORYRESULTS.AIR_RECORDID = "1";

        // Search for row based on OBJ
        int idx = -1;
        Boolean found = false;

        // The first match wins; if several rows share an AIR_OBJ, only the lowest index is
        // updated.
        for (idx = 0; idx < rvList.gridData.fieldValues.size(); idx++) {
            if (rvList.gridData.getFieldAsString("AIR_OBJ", idx)
                    .equals(r5ASSETINVENTORYRESULTS.AIR_OBJ)) {
                found = true;
                break;
            }
        }

        // Not in the list yet: add it as a new row
        if (!found) {
            AddSessionResultList(null);
            return;
        }

        // Fields are written by name through GridData, not by column position as in
        // AddSessionResultList.
        rvList.gridData.setFieldAsString("AIR_DISPOSITION", idx,
                r5ASSETINVENTORYRESULTS.AIR_DISPOSITION);
        if (r5ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE != null) {
            rvList.gridData.setFieldAsString("AIR_INVENTORYVERIFICATIONDATE", idx,
                    GenericUtility.getDt_Str(r5ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE));
        }
        rvList.gridData.setFieldAsString("AIR_OBJ", idx, r5ASSETINVENTORYRESULTS.AIR_OBJ);
        rvList.gridData.setFieldAsString("AIR_OBJ_DESC", idx, r5ASSETINVENTORYRESULTS.AIR_OBJ_DESC);
        rvList.gridData.setFieldAsString("AIR_OBJ_ORG", idx, r5ASSETINVENTORYRESULTS.AIR_OBJ_ORG);
        // For type "C" the bin fields replace the location fields: the observed bin goes to
        // AIR_OBSERVED_BINLOCATION and AIR_BIN to AIR_SYSTEM_LOCATION.
        if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
            rvList.gridData.setFieldAsString("AIR_OBSERVED_BINLOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBSERVED_BINLOCATION);
            rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_BIN);
        }else {
            rvList.gridData.setFieldAsString("AIR_OBSERVED_LOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION);
            rvList.gridData.setFieldAsString("AIR_OBSERVED_LOCATION_ORG", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION_ORG);
            rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION);
            rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION_ORG", idx,
                    r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION_ORG);
        }
        rvList.gridData.setFieldAsString("AIR_OBJ_STATUS", idx,
                r5ASSETINVENTORYRESULTS.AIR_OBJ_STATUS);
        rvList.gridData.setFieldAsString("AIR_OBJ_STATUSDESC", idx,
                r5ASSETINVENTORYRESULTS.AIR_OBJ_STATUSDESC);
        rvList.gridData.setFieldAsString("AIR_RESOLUTION", idx,
                r5ASSETINVENTORYRESULTS.AIR_RESOLUTION);
        // AIR_SESSIONID must be non-null here, since doubleValue is called on it directly.
        rvList.gridData.setFieldAsNumber("AIR_SESSIONID", idx,
                r5ASSETINVENTORYRESULTS.AIR_SESSIONID.doubleValue());
        rvList.gridData.setFieldAsString("AIR_UPDATECOUNT", idx,
                r5ASSETINVENTORYRESULTS.AIR_RECORDID);
        if (!"C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
            rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION);
        }
        // This write runs for every location type, so for type "C" AIR_SYSTEM_LOCATION_ORG is also
        // taken from the record.
        rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION_ORG", idx,
                r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION_ORG);

        // The updated row becomes the selection, which the next delete or rollback acts on.
        rvList.setList_sel_indx(idx);

        rvList.refreshList();

        // The session baseline moves to the saved values, so a later rollback restores these
        // rather than older ones.
        Utility.getSession().setR5assetinventoryresults(
                ((AssetInventoryDataController) mDataController).mRecordValue);
        showNotification(GenericUtility.getString("Record was successfully saved."));
        enableDisableDelete(true);
    }

    /**
     * Puts the session's last saved record back into the selected row and then disables delete;
     * with no selection only the delete button changes.
     */
    public void RollBackSessionResultList(NotificationData data) {

        // Restore the selected row from the record held in the session
        listview_custom rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);

        // -1 is the no-selection value that clearSessionResultList, DeleteSessionResult and the
        // list loads set.
        int idx = rvList.getList_sel_indx();
        if (idx != -1) {

            R5ASSETINVENTORYRESULTS r5ASSETINVENTORYRESULTS = Utility.getSession()
                    .getR5assetinventoryresults();

            // Search for row based on OBJ
            Boolean found = false;

            // The search only decides whether to go on: the values below are written to the
            // selected row idx, not to the row where the match was found.
            for (int i = 0; i < rvList.gridData.fieldValues.size(); i++) {
                if (rvList.gridData.getFieldAsString("AIR_OBJ", i).equals(r5ASSETINVENTORYRESULTS.AIR_OBJ)) {
                    found = true;
                    break;
                }
            }

            // If the saved AIR_OBJ is in no row, the grid is left untouched but delete is still
            // disabled below.
            if (!found) {
                return;
            }

            rvList.gridData.setFieldAsString("AIR_DISPOSITION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_DISPOSITION);
            if (r5ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE != null) {
                rvList.gridData.setFieldAsString("AIR_INVENTORYVERIFICATIONDATE", idx,
                        GenericUtility.getDt_Str(r5ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE));
            }
            rvList.gridData.setFieldAsString("AIR_OBJ", idx, r5ASSETINVENTORYRESULTS.AIR_OBJ);
            rvList.gridData.setFieldAsString("AIR_OBJ_DESC", idx, r5ASSETINVENTORYRESULTS.AIR_OBJ_DESC);
            rvList.gridData.setFieldAsString("AIR_OBJ_ORG", idx, r5ASSETINVENTORYRESULTS.AIR_OBJ_ORG);
            rvList.gridData.setFieldAsString("AIR_OBJ_STATUS", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBJ_STATUS);
            rvList.gridData.setFieldAsString("AIR_OBJ_STATUSDESC", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBJ_STATUSDESC);
            // Unlike UpdateSessionResultList, this restore writes the observed-location fields for
            // every location type.
            rvList.gridData.setFieldAsString("AIR_OBSERVED_LOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION);
            rvList.gridData.setFieldAsString("AIR_OBSERVED_LOCATION_ORG", idx,
                    r5ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION_ORG);
            rvList.gridData.setFieldAsString("AIR_RESOLUTION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_RESOLUTION);
            // As in the update path, AIR_SESSIONID must be non-null because doubleValue is called
            // on it.
            rvList.gridData.setFieldAsNumber("AIR_SESSIONID", idx,
                    r5ASSETINVENTORYRESULTS.AIR_SESSIONID.doubleValue());
            rvList.gridData.setFieldAsString("AIR_UPDATECOUNT", idx, r5ASSETINVENTORYRESULTS.AIR_RECORDID);
            rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION", idx,
                    r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION);
            rvList.gridData.setFieldAsString("AIR_SYSTEM_LOCATION_ORG", idx,
                    r5ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION_ORG);

            rvList.refreshList();
        }
        enableDisableDelete(false);
    }

    /**
     * Removes the row at the current selection, so a row must be selected; afterwards nothing is
     * selected, delete is disabled and the load-more button is hidden.
     */
    public void DeleteSessionResult(NotificationData data) {
        listview_custom rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);
        rvList.gridData.deleteRowInGridAtLocation(rvList.getList_sel_indx());

        enableDisableDelete(false);
        rvList.setBtnVisibility(false);
        rvList.setList_sel_indx(-1);
        rvList.refreshList();

        // Msg of successful deletion
        showNotification(GenericUtility.getString("Record was successfully deleted."));
    }

    public void ShowSessionResultList(NotificationData data) {
        // The notification carries the loaded grid under the "GridData" key of userInfo.
        GridData gridData = (GridData) data.userInfo.get("GridData");
        ShowSessionResultList(gridData);
        enableDisableDelete(false);

        View noRecords = getView().findViewById(R.id.rlNoRecords);
        // The no-records panel shows exactly when the loaded grid has zero rows.
        noRecords.setVisibility(gridData.fieldValues.size() > 0 ? View.GONE : View.VISIBLE);

        // refreshRecordView is inherited and is called with no data.
        refreshRecordView(null);
    }

    /**
     * Swaps in the loaded grid; the list is cleared first unless the load-more flag is set, and
     * the flag is consumed so the next plain load clears again.
     */
    private void ShowSessionResultList(GridData gridData) {
        listview_custom rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);
        if (!mIsLoadButton) {
            clearSessionResultList();
        }else {
            mIsLoadButton = false;
        }

        rvList.setGridData(gridData);
        // A fresh grid starts with no selection, so the stored selection index cannot point at a
        // row from the old data.
        rvList.setList_sel_indx(-1);

        // An adapter is created only for a non-empty grid that has none yet; an empty first load
        // leaves it for refreshList to create on the first added row.
        if (gridData.fieldValues.size() > 0) {
            if (rvList.getAdapter() == null) {
                rvList.setAdapter(new AssetInvRVListAdapter((AssetInventoryActivity) getActivity(),
                        rvList.getList()));
            }else {
                rvList.refreshList();
            }
            Flags.ASSET_INV_ENAB_MENU = true;
            // invalidateOptionsMenu makes Android rebuild the options menu, which lets the new
            // ASSET_INV_ENAB_MENU value take effect.
            getActivity().invalidateOptionsMenu();
        }else {
            Flags.ASSET_INV_ENAB_MENU = false;
            getActivity().invalidateOptionsMenu();
        }

        // The load-more button is shown only when the grid reports more data to fetch.
        rvList.setBtnVisibility(gridData.mMoreData);
    }

    /**
     * In disconnected mode the flag sets both the enabled state and visibility; in connected mode
     * the button is disabled and its visibility left as is; in any other mode nothing changes.
     */
    private void enableDisableDelete(Boolean flag) {
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton del = (ImageButton) getView().findViewById(R.id.ibDelete);
            del.setEnabled(flag);
            del.setVisibility(flag ? View.VISIBLE : View.GONE);
        }else if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
            ImageButton del = (ImageButton) getView().findViewById(R.id.ibDelete);
            del.setEnabled(false);
        }
    }

    /**
     * Hides the progress indicator, clears the load-more flag so the next load starts from a
     * cleared list, and shows the "fault" text from the notification.
     */
    public void Failure(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        mIsLoadButton = false;
        String fault = (String) data.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }

    /**
     * Appends a row for the asset held in the session as R5ASSETCNA, but only when the view and
     * grid exist and AIR_OBJ is not blank; without a stored asset a fresh R5ASSETCNA is used.
     */
    public void showNewAsset() {
        listview_custom rvList = null;
        GridData gridData = null;
        // getView() can be null here, for example before onCreateView or after the view is
        // destroyed, and then nothing is added.
        if (getView() != null) {
            rvList = (listview_custom) getView().findViewById(R.id.lvAssetInvRVList);
        }
        // The new-asset flow counts as finished even when no row ends up being added.
        Flags.blnNewAsset = false;
        R5ASSETINVENTORYRESULTS ASSETINVENTORYRESULTS;
        if (Utility.getSession().getR5Assetcna() != null) {
            ASSETINVENTORYRESULTS = Utility.getSession().getR5Assetcna();
            // "0" is not blank, so a row added here shows 0 in the update count column, where
            // AddSessionResultList shows 1.
            ASSETINVENTORYRESULTS.AIR_RECORDID = "0";
        } else {
            ASSETINVENTORYRESULTS = new R5ASSETCNA();
        }

         if(rvList != null){
            gridData = rvList.gridData;
         }
        if (gridData != null) {
            if (!GenericUtility.isStringBlank(ASSETINVENTORYRESULTS.AIR_OBJ)) {
                // Only the identity, type, part, store, status, bin, lot and autonum fields are
                // copied into the controller's record; the display row below is built from the
                // session asset itself.
                R5ASSETINVENTORYRESULTS ASSETINVENTORYRESULT = ((AssetInventoryDataController) mDataController).mRecordValue;
                ASSETINVENTORYRESULT.AIR_SESSIONID = ASSETINVENTORYRESULTS.AIR_SESSIONID;
                ASSETINVENTORYRESULT.AIR_OBJ = ASSETINVENTORYRESULTS.AIR_OBJ;
                ASSETINVENTORYRESULT.AIR_OBJ_DESC = ASSETINVENTORYRESULTS.AIR_OBJ_DESC;
                ASSETINVENTORYRESULT.AIR_OBJ_ORG = ASSETINVENTORYRESULTS.AIR_OBJ_ORG;
                ASSETINVENTORYRESULT.AIR_TYPE = ASSETINVENTORYRESULTS.AIR_TYPE;
                ASSETINVENTORYRESULT.AIR_RTYPE = ASSETINVENTORYRESULTS.AIR_RTYPE;
                ASSETINVENTORYRESULT.AIR_MRC = ASSETINVENTORYRESULTS.AIR_MRC;
                ASSETINVENTORYRESULT.AIR_PART = ASSETINVENTORYRESULTS.AIR_PART;
                ASSETINVENTORYRESULT.AIR_STORE = ASSETINVENTORYRESULTS.AIR_STORE;
                ASSETINVENTORYRESULT.AIR_OBJ_STATUS = ASSETINVENTORYRESULTS.AIR_OBJ_STATUS;
                ASSETINVENTORYRESULT.AIR_OBJ_RSTATUS = ASSETINVENTORYRESULTS.AIR_OBJ_RSTATUS;
                ASSETINVENTORYRESULT.AIR_BIN = ASSETINVENTORYRESULTS.AIR_BIN;
                ASSETINVENTORYRESULT.AIR_LOT = ASSETINVENTORYRESULTS.AIR_LOT;
                ASSETINVENTORYRESULT.autonum = ASSETINVENTORYRESULTS.autonum;

                String row[] = new String[gridData.mFieldName.length];
                if (rvList.getPosOfFieldinList("AIR_DISPOSITION") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_DISPOSITION")] = ASSETINVENTORYRESULTS.AIR_DISPOSITION;
                }
                if (rvList.getPosOfFieldinList("AIR_INVENTORYVERIFICATIONDATE") != -1
                        && ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE != null) {
                    row[rvList.getPosOfFieldinList("AIR_INVENTORYVERIFICATIONDATE")] = GenericUtility.getDtTime_Str(ASSETINVENTORYRESULTS.AIR_INVENTORYVERIFICATIONDATE);
                }
                if (rvList.getPosOfFieldinList("AIR_OBJ") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_OBJ")] = ASSETINVENTORYRESULTS.AIR_OBJ;
                }
                if (rvList.getPosOfFieldinList("AIR_OBJ_DESC") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_OBJ_DESC")] = ASSETINVENTORYRESULTS.AIR_OBJ_DESC;
                }
                if (rvList.getPosOfFieldinList("AIR_OBJ_ORG") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_OBJ_ORG")] = ASSETINVENTORYRESULTS.AIR_OBJ_ORG;
                }
                if (rvList.getPosOfFieldinList("AIR_OBJ_STATUS") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_OBJ_STATUS")] = ASSETINVENTORYRESULTS.AIR_OBJ_STATUS;
                }
                if (rvList.getPosOfFieldinList("AIR_OBJ_STATUSDESC") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_OBJ_STATUSDESC")] = ASSETINVENTORYRESULTS.AIR_OBJ_STATUSDESC;
                }
                // For type "C" the two location columns show the observed bin and AIR_BIN; other
                // types fill all four location columns, org columns included.
                if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
                    if (rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION") != -1) {
                        row[rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION")] = ASSETINVENTORYRESULTS.AIR_OBSERVED_BINLOCATION;
                    }
                    if (rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION") != -1) {
                        row[rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION")] = ASSETINVENTORYRESULTS.AIR_BIN;
                    }
                }else {
                    if (rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION") != -1) {
                        row[rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION")] = ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION;
                    }
                    if (rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION_ORG") != -1) {
                        row[rvList.getPosOfFieldinList("AIR_OBSERVED_LOCATION_ORG")] = ASSETINVENTORYRESULTS.AIR_OBSERVED_LOCATION_ORG;
                    }
                    if (rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION") != -1) {
                        row[rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION")] = ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION;
                    }
                    if (rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION_ORG") != -1) {
                        row[rvList.getPosOfFieldinList("AIR_SYSTEM_LOCATION_ORG")] = ASSETINVENTORYRESULTS.AIR_SYSTEM_LOCATION_ORG;
                    }
                }
                if (rvList.getPosOfFieldinList("AIR_RESOLUTION") != -1) {
                    row[rvList.getPosOfFieldinList("AIR_RESOLUTION")] = ASSETINVENTORYRESULTS.AIR_RESOLUTION;
                }
                if (rvList.getPosOfFieldinList("AIR_SESSIONID") != -1
                        && ASSETINVENTORYRESULTS.AIR_SESSIONID != null) {
                    row[rvList.getPosOfFieldinList("AIR_SESSIONID")] = Integer.toString(ASSETINVENTORYRESULTS.AIR_SESSIONID.intValue());
                }
                if (rvList.getPosOfFieldinList("AIR_UPDATECOUNT") != -1 && !GenericUtility.isStringBlank(ASSETINVENTORYRESULTS.AIR_RECORDID)) {
                    row[rvList.getPosOfFieldinList("AIR_UPDATECOUNT")] = ASSETINVENTORYRESULTS.AIR_RECORDID;
                }
                // The same append rule as in AddSessionResultList: both branches put the row after
                // the last existing row.
                if (rvList.gridData.fieldValues.size() > 0) {
                    rvList.gridData.addRowToGridAtLocation(row, rvList.gridData.fieldValues.size());
                }else {
                    rvList.gridData.addRowToGridAtLocation(row, 0);
                }
                rvList.setList_sel_indx(rvList.gridData.fieldValues.size() - 1);
                // Clearing the stored asset means a later call starts from a fresh R5ASSETCNA
                // instead of adding this asset again.
                Utility.getSession().setR5Assetcna(null);
                rvList.refreshList();
                // The new last row is selected and scrolled into view before the save notice and
                // the delete button are shown.
                rvList.setSelection(rvList.gridData.fieldValues.size() - 1);
                showNotification(GenericUtility.getString("Record was successfully saved."));
                enableDisableDelete(true);
            }
        }
    }
}
