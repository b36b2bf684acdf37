/*
 * Binds rows of an asset inventory result list. Each row shows one record's identifier, status,
 * system and observed locations, coordinates, resolution, verification date and error message,
 * plus three mutually exclusive check boxes: Found, Not Found and Different Location. Row data
 * comes from the GridData held by the parent listview_custom, not from the list handed to the
 * constructor. getView first derives the check box state from the record through
 * validateSelections. It then attaches click listeners, which write the user's choice into the
 * AssetInvFragment's data controller and sync it, and checked-change listeners, which keep the
 * boxes exclusive. Three Boolean flags per ViewHolder mirror the chosen box, and a permission
 * result computed once in the constructor decides whether the boxes stay enabled.
 */
package com.branerix.android.eam.tablet.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.AssetInvDiffLocDiagFragment;
import com.branerix.android.eam.tablet.fragments.AssetInvFragment;

import java.util.List;

/**
 * ArrayAdapter over String[] rows; the superclass list sets the row count, while every displayed
 * value is read from the parent list's GridData at the same position.
 */
public class AssetInvRVListAdapter extends ArrayAdapter<String[]> {

    /**
     * Hosting activity, used for the layout inflater and for the FragmentManager that locates the
     * AssetInvFragment and shows the different-location dialog.
     */
    private final EAMBaseActivity mActivity;
    /**
     * Result of the insert-permission check; it is computed once per adapter, so a change in
     * permissions only takes effect with a new adapter.
     */
    boolean vHasPermissions = false;

    /**
     * The permission check runs here, before any getView call, so vHasPermissions is settled by
     * the time the first row is bound.
     */
    public AssetInvRVListAdapter(EAMBaseActivity activity, List<String[]> list) {
        super(activity, R.layout.assetinv_rv_row, list);
        this.mActivity = activity;
        enforceSecurityInUpdateMode();
    }

    private void enforceSecurityInUpdateMode() {
        StringBuilder sbPermisson = new StringBuilder();
        // Asks PermissionsController whether insert is allowed for "OCINVP"; the StringBuilder
        // receives any message from the check and is then dropped.
        vHasPermissions = new PermissionsController().canInsert("OCINVP", sbPermisson);
    }

    /**
     * Builds or recycles a row, fills it from GridData, restores the check box state, re-attaches
     * listeners bound to this position, applies selection colours and finally applies the
     * permission lock. Listeners are replaced on every call because a recycled view would
     * otherwise keep callbacks that capture an earlier position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // One-time setup for a new view: inflate it, look up every child once, and set the
        // constant label texts and alignments, which recycled views keep.
        if (convertView == null) {
            // create a new view of my layout and inflate it in the row
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int vListRowId = R.layout.assetinv_rv_row;
            // The phone layout is used when Flags.ISPHONEAPP is set; both layouts must contain
            // every id looked up below, otherwise findViewById returns null and the later calls on
            // those views fail.
            if (Flags.ISPHONEAPP) {
                vListRowId = R.layout.assetinv_rv_row_mobile;
            }
            convertView = inflater.inflate(vListRowId, null);
            // Each flag starts as FALSE because they are Boolean objects that the listeners unbox
            // in their conditions, and a null would throw there.
            ViewHolder vHolder = new ViewHolder();
            vHolder.vFound = Boolean.FALSE;
            vHolder.vBnFound = Boolean.FALSE;
            vHolder.vDiffloc = Boolean.FALSE;
            vHolder.vTvInv = (TextView) convertView.findViewById(R.id.tvInv);
            vHolder.vTvInvDesc = (TextView) convertView.findViewById(R.id.tvInvDesc);

            vHolder.vTvStatuslabel = (TextView) convertView.findViewById(R.id.tvStatuslabel);
            vHolder.vTvStatusDesc = (TextView) convertView.findViewById(R.id.tvStatusDesc);

            vHolder.vTvSysLoclabel = (TextView) convertView.findViewById(R.id.tvSysLoclabel);
            vHolder.vTvSystemLocDesc = (TextView) convertView.findViewById(R.id.tvSystemLocDesc);

            vHolder.vTvObservLoclabel = (TextView) convertView.findViewById(R.id.tvObservLoclabel);
            vHolder.vTvObservLocDesc = (TextView) convertView.findViewById(R.id.tvObservLocDesc);

            vHolder.vTvXCoordinatelabel = (TextView) convertView.findViewById(R.id.tvXCoordinatelabel);
            vHolder.vTvXCoordinateDesc = (TextView) convertView.findViewById(R.id.tvXCoordinateDesc);

            vHolder.vTvYCoordinatelabel = (TextView) convertView.findViewById(R.id.tvYCoordinatelabel);
            vHolder.vTvYCoordinateDesc = (TextView) convertView.findViewById(R.id.tvYCoordinateDesc);

            vHolder.vTvZCoordinatelabel = (TextView) convertView.findViewById(R.id.tvZCoordinatelabel);
            vHolder.vTvZCoordinateDesc = (TextView) convertView.findViewById(R.id.tvZCoordinateDesc);

            vHolder.vTvResolutionlabel = (TextView) convertView.findViewById(R.id.tvResolutionlabel);
            vHolder.vTvResolutionDesc = (TextView) convertView.findViewById(R.id.tvResolutionDesc);

            vHolder.vTvInvVeriDtlabel = (TextView) convertView.findViewById(R.id.tvInvVeriDtlabel);
            vHolder.vTvInvVeriDtDesc = (TextView) convertView.findViewById(R.id.tvInvVeriDtDesc);

            vHolder.vTvErrMsglabel = (TextView) convertView.findViewById(R.id.tvErrMsglabel);
            vHolder.vTvErrMsgDesc = (TextView) convertView.findViewById(R.id.tvErrMsgDesc);

            vHolder.vChkFound = (CheckBox) convertView.findViewById(R.id.chkFound);
            vHolder.vChkNotFound = (CheckBox) convertView.findViewById(R.id.chkNotFound);
            vHolder.vChkDiffLoc = (CheckBox) convertView.findViewById(R.id.chkDiffLoc);

            vHolder.vLllocholder = (LinearLayout) convertView.findViewById(R.id.lllocholder);

            // Check box and label texts pass through GenericUtility.getString, and each label gets
            // a trailing colon, e.g. "Status" becomes "Status:" when getString returns it
            // unchanged.
            vHolder.vChkFound.setText(GenericUtility.getString("Found"));
            vHolder.vChkNotFound.setText(GenericUtility.getString("Not Found"));
            vHolder.vChkDiffLoc.setText(GenericUtility.getString("Different Location"));
            vHolder.vTvXCoordinatelabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvYCoordinatelabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvStatuslabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvSysLoclabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvObservLoclabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvStatuslabel.setText(String.format("%s:", GenericUtility.getString("Status")));
            vHolder.vTvSysLoclabel.setText(String.format("%s:", GenericUtility.getString(("System Location"))));
            vHolder.vTvObservLoclabel.setText(String.format("%s:", GenericUtility.getString("Observed Location")));
            vHolder.vTvXCoordinatelabel.setText(String.format("%s:", GenericUtility.getString("X Coordinate")));
            vHolder.vTvYCoordinatelabel.setText(String.format("%s:", GenericUtility.getString("Y Coordinate")));
            vHolder.vTvZCoordinatelabel.setText(String.format("%s:", GenericUtility.getString("Z Coordinate")));
            vHolder.vTvZCoordinatelabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvInvVeriDtlabel.setText(String.format("%s:", GenericUtility.getString("Inventory Verification Date")));
            vHolder.vTvInvVeriDtlabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            vHolder.vTvErrMsglabel.setText(String.format("%s:",GenericUtility.getString("Error Message")));
            vHolder.vTvResolutionlabel.setText(String.format("%s:", GenericUtility.getString("Resolution")));
            vHolder.vTvResolutionlabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            // The boxes are enabled here only when the view is created; the lock for a missing
            // permission is applied at the end of every getView.
            vHolder.vChkFound.setEnabled(true);
            vHolder.vChkNotFound.setEnabled(true);
            vHolder.vChkDiffLoc.setEnabled(true);
            // The holder is stored as the tag so recycled views skip all findViewById calls.
            convertView.setTag(vHolder);
        }

        // The parent must be a listview_custom; its gridData and selection index are shared by all
        // rows and by the click listeners below.
        final listview_custom vLvAssetRes = (listview_custom) parent;
        GridData vGridData = vLvAssetRes.gridData;

        // This is the same holder object for the life of the view, so flags written by
        // validateSelections and by listeners from an earlier binding all refer to one state.
        final ViewHolder vHolder = (ViewHolder) convertView.getTag();

        String str = "";

        // Rows at or beyond the GridData size are not filled from data; they still get listeners,
        // colours and the permission lock.
        if (position < vGridData.fieldValues.size()) {

            str = vGridData.getFieldAsString("AIR_OBJ", position);
            vHolder.vTvInv.setText(str);
            vHolder.vTvInv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            str = vGridData.getFieldAsString("AIR_OBJ_DESC", position);
            vHolder.vTvInvDesc.setText(str);
            vHolder.vTvInvDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            vHolder.vTvStatusDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            str = vGridData.getFieldAsString("AIR_OBJ_STATUSDESC", position);
            vHolder.vTvStatusDesc.setText(str);

            vHolder.vTvSystemLocDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // When the session's asset inventory parameters have AIP_OBJ_TYPE "C", both location
            // columns show bin values; otherwise they show the system and observed locations.
            if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
                str = vGridData.getFieldAsString("AIR_OBJ_BIN", position);
                vHolder.vTvSystemLocDesc.setText(str);
                str = vGridData.getFieldAsString("AIR_OBSERVED_BINLOCATION", position);
                vHolder.vTvObservLocDesc.setText(str);
            } else {
                str = vGridData.getFieldAsString("AIR_SYSTEM_LOCATION", position);
                vHolder.vTvSystemLocDesc.setText(str);
                // The observed location is shown with its organisation in parentheses only when
                // both are non-empty, e.g. "LOC1" and "ORG1" give "LOC1 ( ORG1 )"; if either is
                // empty the field is cleared so a recycled row does not keep old text.
                if (!(GenericUtility.isEmptyString(vGridData.getFieldAsString("AIR_OBSERVED_LOCATION", position))) && !(GenericUtility.isEmptyString(vGridData.getFieldAsString("AIR_OBSERVED_LOCATION_ORG", position)))) {
                    str = vGridData.getFieldAsString("AIR_OBSERVED_LOCATION", position) + " ( " + vGridData.getFieldAsString("AIR_OBSERVED_LOCATION_ORG", position) + " )";
                    vHolder.vTvObservLocDesc.setText(str);
                } else {
                    vHolder.vTvObservLocDesc.setText("");
                }
            }
            vHolder.vTvObservLocDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            vHolder.vTvXCoordinateDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            vHolder.vTvYCoordinateDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            vHolder.vTvZCoordinateDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            vHolder.vTvResolutionDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            vHolder.vTvInvVeriDtDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            vHolder.vTvXCoordinateDesc.setText(vGridData.getFieldAsString("AIR_OBJ_XCOORDINATE", position));
            vHolder.vTvYCoordinateDesc.setText(vGridData.getFieldAsString("AIR_OBJ_YCOORDINATE", position));
            vHolder.vTvZCoordinateDesc.setText(vGridData.getFieldAsString("AIR_OBJ_ZCOORDINATE", position));
            vHolder.vTvResolutionDesc.setText(vGridData.getFieldAsString("AIR_RESOLUTION", position));

            // Use the dt_str method which is provided by GenericUtility class
            str = GenericUtility.getDt_Str(vGridData.getFieldAsDate("AIR_INVENTORYVERIFICATIONDATE", position));
            // getFieldAsDate reads the verification date and getDt_Str formats it for display.
            vHolder.vTvInvVeriDtDesc.setText(str);
            // Runs before this call's checked-change listeners are attached; on a new view nothing
            // reacts to its setChecked calls, while on a recycled view the listeners from the
            // previous binding still act on this same holder.
            validateSelections(vHolder, vGridData, position);
        } else {
            int vGridSize = vGridData.fieldValues.size();
        }


//    Select asset inventory found

                vHolder.vChkFound.setOnClickListener(new View.OnClickListener() {
                    // Found click. Android toggles the box before calling onClick, so isChecked is
                    // the new state and the checked-change listener attached below has already
                    // run. Trace: an unchecked Found box is tapped, becomes checked and clears the
                    // other boxes; this handler then writes the observed location into the record
                    // and syncs it.
                    @Override
                    public void onClick(View v) {

                        CheckBox vChkFound = (CheckBox) v;
                        // Records this row as selected in the list; the highlight is drawn when
                        // getView next runs for the row.
                        vLvAssetRes.setList_sel_indx(position);
                        if (vChkFound.isChecked()) {
                            // When Found is already chosen, a tap on the checked box is undone by
                            // its checked-change listener, so the box ends checked again and no
                            // second sync is made.
                            if (vHolder.vFound) {
                                return;
                            }

                            // Select Asset Inventory Results,Clear System Not
                            // Found If Selected, clear Diff Location Validation
                            vHolder.vFound = true;
                            // Keeps the rule that at most one of the three flags is true.
                            vHolder.vBnFound = vHolder.vDiffloc = false;

                            FragmentManager fm = mActivity.getFragmentManager();

                            // Requires the AssetInvFragment to be attached under
                            // woAssetInvFragment, because its mDataController is used without a
                            // null check.
                            AssetInvFragment fragment = (AssetInvFragment) fm.findFragmentById(R.id.woAssetInvFragment);

                            ((AssetInventoryDataController) fragment.mDataController).setModel(vGridData, position);
                            // After setModel(vGridData, position), the controller's mRecordValue
                            // is edited. For type "C" the observed bin takes the record's OBJ_BIN.
                            // Otherwise the observed location and org copy the system ones, or the
                            // session's AIP_OBJ_PARENT pair when the system location is blank.
                            // These are the pairs that conditions 1 to 3 of validateSelections
                            // treat as Found.
                            if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
                                ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_BINLOCATION = ((AssetInventoryDataController) fragment.mDataController).mRecordValue.OBJ_BIN;

                            } else {
                                // check if system location is blank , if so, set system
                                // location to the OBJ_PARENT in
                                // session asset inventory parameters
                                if (!(GenericUtility.isStringBlank(((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_SYSTEM_LOCATION))) {
                                    ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_LOCATION = ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_SYSTEM_LOCATION;
                                    ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_LOCATION_ORG = ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_SYSTEM_LOCATION_ORG;

                                } else {
                                    ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_LOCATION = Utility.getSession().getR5assetinventoryparams().AIP_OBJ_PARENT;
                                    ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_LOCATION_ORG = Utility.getSession().getR5assetinventoryparams().AIP_OBJ_PARENT_ORG;

                                }
                            }

                            ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_AFTERUPDATE = "NONE";
                            ((AssetInventoryDataController) fragment.mDataController).syncAssetInventoryResult();
                            // Enables the fragment's buttons once a choice has been synced; the
                            // unchecked path below disables them.
                            fragment.enabledisablebtn(true);
                            // CheckBox: Found Select
                        } else {
                            // Reached when Found ends unchecked, which happens only if vFound was
                            // false at the tap, since otherwise the checked-change listener
                            // re-checks the box.
                            FragmentManager fm = mActivity.getFragmentManager();
                            AssetInvFragment fragment = (AssetInvFragment) fm.findFragmentById(R.id.woAssetInvFragment);
                            fragment.enabledisablebtn(false);
                        }
                    }
                });

    //    Select asset inventory not Found
                vHolder.vChkNotFound.setOnClickListener(new View.OnClickListener() {
                    // Not Found click, in the same order as Found: the box is toggled and its
                    // checked-change listener runs before this handler. Choosing it clears the
                    // observed values, which is the blank state that condition 4 of
                    // validateSelections checks for.
                    @Override
                    public void onClick(View v) {

                        CheckBox vChkNotFound = (CheckBox) v;
                        vLvAssetRes.setList_sel_indx(position);

                        // Select Asset Inventory Not Found
                        FragmentManager fm = mActivity.getFragmentManager();
                        // Looked up before the branch because both the select path and the
                        // unselect path use it.
                        AssetInvFragment fragment = (AssetInvFragment) fm.findFragmentById(R.id.woAssetInvFragment);

                        if (vChkNotFound.isChecked()) {
                            // already checked
                            if (vHolder.vBnFound) {
                                // A repeat tap is undone by the checked-change listener, so the
                                // record is not synced twice.
                                return;
                            }
                            vHolder.vFound = false;
                            vHolder.vBnFound = true;
                            vHolder.vDiffloc = false;

                            ((AssetInventoryDataController) fragment.mDataController).setModel(vGridData, position);
                            // For type "C" only the observed bin is cleared and AIR_AFTERUPDATE is
                            // not written here; otherwise the observed location and org are
                            // cleared and AIR_AFTERUPDATE is set to "NONE".
                            if ("C".equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
                                ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_BINLOCATION = null;
                            } else {
                                ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_LOCATION = null;
                                ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_OBSERVED_LOCATION_ORG = null;
                                ((AssetInventoryDataController) fragment.mDataController).mRecordValue.AIR_AFTERUPDATE = "NONE";
                            }
                            ((AssetInventoryDataController) fragment.mDataController).syncAssetInventoryResult();
                            fragment.enabledisablebtn(true);
                        } else {// checkbox unselected
                            // Leaves the flags untouched and only disables the fragment's buttons.
                            fragment.enabledisablebtn(false);
                        }

                    }
                });

    //    Select different loc
                vHolder.vChkDiffLoc.setOnClickListener(new View.OnClickListener() {

                    // Different Location click. Instead of syncing, this handler loads the row
                    // into the controller and opens AssetInvDiffLocDiagFragment to collect the new
                    // location. It has no already-chosen check, so a tap on a checked box is
                    // undone by the checked-change listener and the dialog opens again.
                    @Override
                    public void onClick(View v) {

                        CheckBox vChkDiffLoc = (CheckBox) v;
                        vLvAssetRes.setList_sel_indx(position);

                        if (vChkDiffLoc.isChecked()) {

                            // Select Different Loc. Dialog, clear All other select if
                            // selected
                            vHolder.vFound = vHolder.vBnFound = false;
                            vHolder.vDiffloc = true;

                            FragmentManager fm = mActivity.getFragmentManager();

                            AssetInvFragment fragment = (AssetInvFragment) fm
                                    .findFragmentById(R.id.woAssetInvFragment);

                            ((AssetInventoryDataController) fragment.mDataController).setModel(vGridData, position);

                            // Resets the static Flags.blnNewAsset before the dialog is shown.
                            Flags.blnNewAsset = false;
                            AssetInvDiffLocDiagFragment vAssetInvDiffLocDiagFragment = new AssetInvDiffLocDiagFragment();
                            // The dialog is shown through the activity's FragmentManager; this
                            // handler neither syncs the record nor changes the fragment's buttons.
                            vAssetInvDiffLocDiagFragment.show(fm, "");
                        }
                    }
                });


        if (convertView != null) {
            // Highlight the selected list
            if (position == vLvAssetRes.getList_sel_indx()) {
                // Selected row: the background and every text view use the highlight colours. Both
                // branches colour the same twenty views, so a recycled view never keeps the other
                // state's text colours.
                convertView.setSelected(true);
                convertView.setPressed(true);
                convertView.setBackgroundColor(
                        Utility.getResources().getColor(R.color.listViewCellHilited));
                int vSelColor = Utility.getResources().getColor(R.color.listViewTextSelected);
                vHolder.vTvInv.setTextColor(vSelColor);
                vHolder.vTvInvDesc.setTextColor(vSelColor);
                vHolder.vTvStatuslabel.setTextColor(vSelColor);
                vHolder.vTvSysLoclabel.setTextColor(vSelColor);
                vHolder.vTvObservLoclabel.setTextColor(vSelColor);
                vHolder.vTvResolutionlabel.setTextColor(vSelColor);
                vHolder.vTvInvVeriDtlabel.setTextColor(vSelColor);
                vHolder.vTvErrMsglabel.setTextColor(vSelColor);

                vHolder.vTvStatusDesc.setTextColor(vSelColor);
                vHolder.vTvSystemLocDesc.setTextColor(vSelColor);
                vHolder.vTvObservLocDesc.setTextColor(vSelColor);
                vHolder.vTvXCoordinatelabel.setTextColor(vSelColor);
                vHolder.vTvYCoordinatelabel.setTextColor(vSelColor);
                vHolder.vTvZCoordinatelabel.setTextColor(vSelColor);
                vHolder.vTvXCoordinateDesc.setTextColor(vSelColor);
                vHolder.vTvYCoordinateDesc.setTextColor(vSelColor);
                vHolder.vTvZCoordinateDesc.setTextColor(vSelColor);
                vHolder.vTvResolutionDesc.setTextColor(vSelColor);
                vHolder.vTvInvVeriDtDesc.setTextColor(vSelColor);
                vHolder.vTvErrMsgDesc.setTextColor(vSelColor);

            } else {
                convertView.setBackgroundColor(Utility.getResources().getColor(R.color.eamheader_background));
                int vColor = Utility.getResources().getColor(R.color.listViewText);

                // Unselected rows use three label colours: inforGray6 for most labels, inforGray7
                // for the coordinate labels, and listViewTextTitle for the identifier.
                int selectableLabelColor = Utility.getResources().getColor(R.color.inforGray6);
                int scheduleLabelColor = Utility.getResources().getColor(R.color.inforGray7);
                vHolder.vTvInv.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
                vHolder.vTvInvDesc.setTextColor(vColor);
                vHolder.vTvStatuslabel.setTextColor(selectableLabelColor);
                vHolder.vTvSysLoclabel.setTextColor(selectableLabelColor);
                vHolder.vTvObservLoclabel.setTextColor(selectableLabelColor);
                vHolder.vTvResolutionlabel.setTextColor(selectableLabelColor);
                vHolder.vTvInvVeriDtlabel.setTextColor(selectableLabelColor);
                vHolder.vTvErrMsglabel.setTextColor(selectableLabelColor);
                vHolder.vTvXCoordinatelabel.setTextColor(scheduleLabelColor);
                vHolder.vTvYCoordinatelabel.setTextColor(scheduleLabelColor);
                vHolder.vTvZCoordinatelabel.setTextColor(scheduleLabelColor);

                vHolder.vTvStatusDesc.setTextColor(vColor);
                vHolder.vTvSystemLocDesc.setTextColor(vColor);
                vHolder.vTvObservLocDesc.setTextColor(vColor);
                vHolder.vTvXCoordinateDesc.setTextColor(vColor);
                vHolder.vTvYCoordinateDesc.setTextColor(vColor);
                vHolder.vTvZCoordinateDesc.setTextColor(vColor);
                vHolder.vTvResolutionDesc.setTextColor(vColor);
                vHolder.vTvInvVeriDtDesc.setTextColor(vColor);
                vHolder.vTvErrMsgDesc.setTextColor(vColor);
            }
        }

        // Keeps the boxes exclusive. Checking Found clears the other two flags first, so when the
        // nested setChecked(false) calls reach the other listeners their flags are already false
        // and they do not re-check their boxes. The holder background shows the chosen state.
        vHolder.vChkFound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    vHolder.vBnFound = vHolder.vDiffloc = false;
                    vHolder.vChkNotFound.setChecked(false);
                    vHolder.vChkDiffLoc.setChecked(false);
                    vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.chldLstFound));

                } else {
                    // Unchecking is undone while the matching flag is still set, so a confirmed
                    // choice can only be replaced, never simply cleared. validateSelections and
                    // the checked-change listeners clear the flag before calling setChecked for this
                    // reason.
                    if (vHolder.vFound) {
                        vHolder.vChkFound.setChecked(true);
                    }
                }
            }

        });

        // Same pattern for Not Found, using the chldLstNotFound background.
        vHolder.vChkNotFound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    vHolder.vFound = vHolder.vDiffloc = false;
                    vHolder.vChkFound.setChecked(false);
                    vHolder.vChkDiffLoc.setChecked(false);
                    vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.chldLstNotFound));
                } else {
                    if (vHolder.vBnFound) {
                        vHolder.vChkNotFound.setChecked(true);
                    }
                }
            }

        });

        // Same pattern for Different Location, using chldLstDiffLoc. None of the three listeners
        // resets the background when a box ends unchecked, so the last chosen colour stays until
        // validateSelections runs again.
        vHolder.vChkDiffLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    vHolder.vFound = vHolder.vBnFound = false;
                    vHolder.vChkFound.setChecked(false);
                    vHolder.vChkNotFound.setChecked(false);
                    vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.chldLstDiffLoc));
                } else {
                    if (vHolder.vDiffloc) {
                        vHolder.vChkDiffLoc.setChecked(true);
                    }
                }
            }

        });


        // Applied after all listeners are set, so without the permission every box is disabled on
        // each binding, overriding the enable done when the view was created.
        if (!vHasPermissions) {
            vHolder.vChkFound.setEnabled(false);
            vHolder.vChkNotFound.setEnabled(false);
            vHolder.vChkDiffLoc.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Derives which box is checked from the stored record alone. It tries three groups in order,
     * Found, then Not Found, then Different Location, and clears everything if none match. Flags
     * are written before setChecked so that any attached checked-change listeners see the final
     * state.
     */
    private void validateSelections(ViewHolder p_vHolder, GridData pGridData,
                                    int p_Position) {

        String vObsLoc;
        String vSysLoc;
        String vObsBinLoc;
        String vSysBinLoc;
        String vStrResolution;
        String vStrUpdateCount;

        // All six values are read by column name for this row; both the location pair and the bin
        // pair are tested regardless of AIP_OBJ_TYPE.
        vObsLoc = pGridData.getFieldAsString("AIR_OBSERVED_LOCATION", p_Position);
        vSysLoc = pGridData.getFieldAsString("AIR_SYSTEM_LOCATION", p_Position);
        vObsBinLoc = pGridData.getFieldAsString("AIR_OBSERVED_BINLOCATION", p_Position);
        vSysBinLoc = pGridData.getFieldAsString("AIR_OBJ_BIN", p_Position);
        vStrResolution = pGridData.getFieldAsString("AIR_RESOLUTION", p_Position);
        vStrUpdateCount = pGridData.getFieldAsString("AIR_UPDATECOUNT", p_Position);
        // A missing update count is treated as "0", meaning never updated, so the equals call in
        // condition 4 is never made on null.
        if (vStrUpdateCount == null) {
            vStrUpdateCount = "0";
        }

        // Condition: 1. Cursor OS.Record.OBSERVED_LOCATION! = "" And
        // OS.Record.SYSTEM_LOCATION != "" And OS.Record.OBSERVED_LOCATION =
        // OS.Record.SYSTEM_LOCATION, found.checked = true
        if (((!(GenericUtility.isStringBlank(vObsLoc))) && (!(GenericUtility.isStringBlank(vSysLoc))) && (vObsLoc.equals(vSysLoc)))

                // Condition 2. Cursor OS.Record.OBSERVED_LOCATION! != "" And
                // OS.Record.SYSTEM_LOCATION is Blank And OS.Record.OBSERVED_LOCATION
                // = UserParent, found.checked = true
                || ((!(GenericUtility.isStringBlank(vObsLoc))) && (GenericUtility.isStringBlank(vSysLoc)) && (vObsLoc.equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_PARENT)))

                // Condition 3. Cursor OS.Record.OBSERVED_BIN_LOCATION! != ""
                // And OS.Record.SYSTEM_BIN_LOCATION != "" And
                // OS.Record.OBSERVED_BIN_LOCATION =
                // OS.Record.SYSTEM_BIN_LOCATION, found.checked = true
                || ((!(GenericUtility.isStringBlank(vObsBinLoc))) && (!(GenericUtility.isStringBlank(vSysBinLoc))) && (GenericUtility.equal(vObsBinLoc, vSysBinLoc)))) {
            // Found when the observed location equals the system location, e.g. "A" and "A"; or
            // the system location is blank and the observed location equals the session's
            // AIP_OBJ_PARENT; or both bins are non-blank and equal.
            p_vHolder.vFound = true;
            p_vHolder.vBnFound = p_vHolder.vDiffloc = false;
            p_vHolder.vChkFound.setChecked(true);
            p_vHolder.vChkNotFound.setChecked(false);
            p_vHolder.vChkDiffLoc.setChecked(false);
            p_vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.chldLstFound));

        } else
            // Condition 4. Cursor OS.Record.OBSERVED_LOCATION = "" And
            // OS.Record.OBSERVED_BIN_LOCATION = "" AND (the record was updated
            // before or has a resolution), then not found.checked = true
            if ((GenericUtility.isStringBlank(vObsLoc)) && (GenericUtility.isStringBlank(vObsBinLoc)) && (!vStrUpdateCount.equals("0") || !GenericUtility.isStringBlank(vStrResolution))

            ) {

                // Not Found needs both observed values blank plus evidence of an earlier save,
                // e.g. update count "2", or count "0" with a non-blank resolution. Count "0" with
                // a blank resolution falls through to the reset instead, so an untouched record
                // shows no box checked.
                p_vHolder.vFound = false;
                p_vHolder.vBnFound = true;
                p_vHolder.vDiffloc = false;
                p_vHolder.vChkFound.setChecked(false);
                p_vHolder.vChkNotFound.setChecked(true);
                p_vHolder.vChkDiffLoc.setChecked(false);
                p_vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.chldLstNotFound));

            } else

                // Condition 5. Cursor OS.Record.OBSERVED_LOCATION! != "" And
                // OS.Record.SYSTEM_LOCATION != "" And OS.Record.OBSERVED_LOCATION
                // != OS.Record.SYSTEM_LOCATION, found.checked = false
                if (((!(GenericUtility.isStringBlank(vObsLoc))) && (!(GenericUtility.isStringBlank(vSysLoc))) && (!vObsLoc.equals(vSysLoc)))

                        // Condition 6. Cursor OS.Record.OBSERVED_LOCATION! !=
                        // "" And OS.Record.SYSTEM_LOCATION is Blank And
                        // OS.Record.OBSERVED_LOCATION != UserParent,
                        // found.checked = false
                        || ((!(GenericUtility.isStringBlank(vObsLoc))) && (GenericUtility.isStringBlank(vSysLoc)) && (!vObsLoc.equals(Utility.getSession().getR5assetinventoryparams().AIP_OBJ_PARENT)))

                        // Condition 7. Cursor OS.Record.OBSERVED_BIN_LOCATION!
                        // != "" And OS.Record.OBSERVED_BIN_LOCATION !=
                        // OS.Record.SYSTEM_BIN_LOCATION, found.checked = false
                        || ((!(GenericUtility.isStringBlank(vObsBinLoc))) && (!(GenericUtility.equal(vObsBinLoc, vSysBinLoc))))) {
                    // Different Location when an observed value is present but differs: e.g.
                    // observed "B" against system "A"; an observed location while the system
                    // location is blank and not AIP_OBJ_PARENT; or an observed bin that differs
                    // from the system bin. Condition 7, unlike condition 3, does not require the
                    // system bin to be non-blank.
                    p_vHolder.vBnFound = p_vHolder.vFound = false;
                    p_vHolder.vDiffloc = true;
                    p_vHolder.vChkFound.setChecked(false);
                    p_vHolder.vChkNotFound.setChecked(false);
                    p_vHolder.vChkDiffLoc.setChecked(true);
                    p_vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.chldLstDiffLoc));
                } else {
                    // Reset
                    p_vHolder.vFound = p_vHolder.vBnFound = p_vHolder.vDiffloc = false;
                    // No group matched, for instance when every observed value is blank on a
                    // record that was never updated: all flags and boxes are cleared and the
                    // background is set to white.
                    p_vHolder.vChkFound.setChecked(false);
                    p_vHolder.vChkNotFound.setChecked(false);
                    p_vHolder.vChkDiffLoc.setChecked(false);
                    p_vHolder.vLllocholder.setBackgroundColor(Utility.getResources().getColor(R.color.white));
                }


    }

    /**
     * Per-row cache of child views, plus three flags that hold the row's chosen state; every write
     * to them in this adapter leaves at most one flag true.
     */
    static class ViewHolder {
        TextView vTvInv;
        TextView vTvInvDesc;

        TextView vTvStatuslabel;
        TextView vTvStatusDesc;

        TextView vTvSysLoclabel;
        TextView vTvSystemLocDesc;

        TextView vTvObservLoclabel;
        TextView vTvObservLocDesc;

        TextView vTvXCoordinatelabel;
        TextView vTvXCoordinateDesc;

        TextView vTvYCoordinatelabel;
        TextView vTvYCoordinateDesc;

        TextView vTvZCoordinatelabel;
        TextView vTvZCoordinateDesc;

        TextView vTvResolutionlabel;
        TextView vTvResolutionDesc;

        TextView vTvInvVeriDtlabel;
        TextView vTvInvVeriDtDesc;

        TextView vTvErrMsglabel;
        TextView vTvErrMsgDesc;

        CheckBox vChkFound;
        CheckBox vChkNotFound;
        CheckBox vChkDiffLoc;
        LinearLayout vLllocholder;

        /**
         * vFound tracks the Found box, vBnFound the Not Found box and vDiffloc the Different
         * Location box; a set flag makes the matching checked-change listener re-check its box
         * whenever something unchecks it.
         */
        Boolean vFound;
        Boolean vBnFound;
        Boolean vDiffloc;
    }
}
