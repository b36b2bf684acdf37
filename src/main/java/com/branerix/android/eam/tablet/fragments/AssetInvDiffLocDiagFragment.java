/*
 * Records where an asset was actually observed during an asset inventory, either for an existing
 * inventory result or for an asset being added to the list when Flags.blnNewAsset is set.
 * onCreateView takes the data controller from the AssetInvFragment at R.id.woAssetInvFragment and
 * the inventory params from the session, then sets labels, visibility, listeners and default ticks
 * in that order. Lookup popups call back into notifyValueChange, which keeps the picks in fields
 * and also writes them into the controller's mRecordValue. Save validates the edit boxes, writes
 * the location and AIR_AFTERUPDATE into mRecordValue, calls syncAssetInventoryResult and
 * dismisses.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYPARAMS;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

/**
 * Implements RecordViewInputHandler so that LovPopup can pass the picked row back through
 * notifyValueChange.
 */
public class AssetInvDiffLocDiagFragment  extends DialogFragment implements RecordViewInputHandler {
    /**
     * Shared with the host fragment. Its mRecordValue is the record this dialog reads and edits,
     * and in new-asset mode it is replaced by a fresh record.
     */
    private AssetInventoryDataController mAssetInventoryDataController;
    private R5ASSETINVENTORYPARAMS mR5assetinvparams;
    /**
     * Hold the location, org and bin chosen by a lookup or preset from the params, until Save
     * copies them into the record. The bin value stays null until a bin lookup pick sets it.
     */
    private String mSelectedObservedLoc, mSelectedObservedLocOrg, mSelectedObservedBinLoc;
    /**
     * Evaluated when the fragment is constructed, so a logged-in user must already be in the
     * session data at that point. It is used only as the control.org filter of the blind asset
     * lookup.
     */
    private final String mLoginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the dialog, so the no-title Holo light theme
        // applies to the dialog created here.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.asset_found_diff_loc, container, false);
        getDialog().setTitle(GenericUtility.getString("Enterprise Asset Management"));

        // The cast needs the fragment at that id to be an AssetInvFragment. If none is found, frag
        // is null and the next line throws.
        AssetInvFragment frag = (AssetInvFragment) getActivity().getFragmentManager().findFragmentById(R.id.woAssetInvFragment);
        mAssetInventoryDataController = (AssetInventoryDataController) frag.mDataController;

        mR5assetinvparams = Utility.getSession().getR5assetinventoryparams();

        // Order matters here. In new-asset mode hideVisibleControls swaps in a fresh mRecordValue
        // that later steps read. Listeners are attached before the defaults are ticked, so the
        // default setChecked already runs the mutual-exclusion listeners.
        setTexts(view);
        hideVisibleControls(view);
        setControlEvents(view);
        setDefaultValueForControls(view);
        // Reports every touch to the app and returns false, so the touch is not consumed and still
        // reaches the views.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.currentActivity.getApp().touch();
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a dialog there is no window to size, so layout setup is skipped.
        if(getDialog() == null)
            return;

        // On tablets the window takes half the screen width and 60% of the height, or 39% under
        // blind inventory. For example, an 800x1280 display gives 400x768, or 400x499 under blind
        // inventory (1280 * 0.39 = 499.2, truncated).
        Point size = new Point();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        if (!Flags.ISPHONEAPP) {
            width = (int) (width * 0.5);
            if (!mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+"))
                height = (int) (height * 0.60);
            else if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+"))
                height = (int) (height * 0.39);
            getDialog().getWindow().setLayout(width, height);
        } else {
            // On phones the dialog is centred, made fullscreen with its background drawable
            // removed, and fills the parent in both directions.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setBackgroundDrawable(null);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Configures the layout for the mode. It sets the title, picks which asset holder is shown,
     * shows or hides the action rows, enables the checkboxes from the params, and seeds the
     * selected observed location.
     */
    private void hideVisibleControls(View view) {
        EditText et = (EditText) view.findViewById(R.id.etObservedLoc);
        if (Flags.blnNewAsset) {
            TextView tvPageTitle = (TextView) view.findViewById(R.id.tvPageTitle);
            tvPageTitle.setText(GenericUtility.getString("Add Asset To List"));
            LinearLayout llAssetHolder1 = (LinearLayout) view.findViewById(R.id.llAssetHolder1);
            llAssetHolder1.setVisibility(View.GONE);

            LinearLayout llAssetHolder2 = (LinearLayout) view.findViewById(R.id.llAssetHolder2);
            llAssetHolder2.setVisibility(View.VISIBLE);
            // A new asset starts from an empty result bound to the inventory session. Whatever
            // record the controller held before is replaced.
            mAssetInventoryDataController.mRecordValue = new R5ASSETINVENTORYRESULTS();
            mAssetInventoryDataController.mRecordValue.AIR_SESSIONID = mR5assetinvparams.AIP_SESSIONID;
            if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                TextView tv = (TextView) view.findViewById(R.id.tvAction);
                tv.setVisibility(View.GONE);
                LinearLayout llActionchk = (LinearLayout) view.findViewById(R.id.llActionchk);
                llActionchk.setVisibility(View.GONE);
                // Under blind inventory the action rows are hidden and the observed location is
                // preset to the parent from the params. Nothing gets ticked later, so Save takes
                // its no-box-ticked branch.
                mSelectedObservedLoc = mR5assetinvparams.AIP_OBJ_PARENT;
                et.setText(mSelectedObservedLoc);
                mSelectedObservedLocOrg = mR5assetinvparams.AIP_OBJ_PARENT_ORG;
            } else if (!mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                TextView tv = (TextView) view.findViewById(R.id.tvAction);
                tv.setVisibility(View.VISIBLE);
                LinearLayout llAction = (LinearLayout) view.findViewById(R.id.llAction);
                llAction.setVisibility(View.VISIBLE);
                // Create Move WO can be used only when AIP_MOVE_WO is not "-" and a standard work
                // is set. Disabling it does not stop setDefaultValueForControls from ticking it in
                // code.
                CheckBox chkCreateMoveWo = (CheckBox) view.findViewById(R.id.chkcreatemovewo);
                chkCreateMoveWo.setText(GenericUtility.getString("Create Move WO"));

                CheckBox chkUpdSysObsrvPhyLoc = (CheckBox) view.findViewById(R.id.chkUpdSysObsrvPhyLoc);
                chkUpdSysObsrvPhyLoc.setText(GenericUtility.getString("Update System with Observed Physical/Bin Location"));
                //Create Move WO
                if (mR5assetinvparams.AIP_MOVE_WO.equals("-") ||
                        GenericUtility.isStringBlank(mR5assetinvparams.AIP_STANDWORK)) {
                    chkCreateMoveWo.setEnabled(false);
                } else {
                    chkCreateMoveWo.setEnabled(true);
                }

                // The update-system box is disabled when AIP_UPDATE_PHYSICAL_LOCATION is "-".
                if (mR5assetinvparams.AIP_UPDATE_PHYSICAL_LOCATION.equals("-")) {
                    chkUpdSysObsrvPhyLoc.setEnabled(false);
                } else {
                    chkUpdSysObsrvPhyLoc.setEnabled(true);
                }

                if (!mAssetInventoryDataController.mRecordValue.equals(mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION)) {
                    et.setText(mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION);
                    mSelectedObservedLoc = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION;
                    mSelectedObservedLocOrg = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG;
                }
            }
        } else {
            // Existing-record mode shows the asset code and description of the current record as
            // read-only text instead of the asset input row.
            TextView tvPageTitle = (TextView) view.findViewById(R.id.tvPageTitle);
            tvPageTitle.setText(GenericUtility.getString("Asset Found at Different Location"));
            LinearLayout llAssetHolder1 = (LinearLayout) view.findViewById(R.id.llAssetHolder1);
            llAssetHolder1.setVisibility(View.VISIBLE);
            LinearLayout llAssetHolder2 = (LinearLayout) view.findViewById(R.id.llAssetHolder2);
            llAssetHolder2.setVisibility(View.GONE);
            TextView tvAssetName = (TextView) view.findViewById(R.id.tvAssetName);
            tvAssetName.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
            tvAssetName.setText(mAssetInventoryDataController.mRecordValue.AIR_OBJ);
            TextView tvAssetDescription = (TextView) view.findViewById(R.id.tvAssetDescription);
            tvAssetDescription.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            tvAssetDescription.setText(mAssetInventoryDataController.mRecordValue.AIR_OBJ_DESC);
            if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                LinearLayout llAction = (LinearLayout) view.findViewById(R.id.llAction);
                llAction.setVisibility(View.GONE);
                // The observed location is preset to the parent from the params, and the hidden
                // action row leaves no choice to make.
                mSelectedObservedLoc = mR5assetinvparams.AIP_OBJ_PARENT;
                mSelectedObservedLocOrg = mR5assetinvparams.AIP_OBJ_PARENT_ORG;
            } else if (!mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                LinearLayout llActionchk = (LinearLayout) view.findViewById(R.id.llActionchk);
                llActionchk.setVisibility(View.VISIBLE);

                CheckBox chkCreateMoveWo = (CheckBox) view.findViewById(R.id.chkcreatemovewo);
                CheckBox chkUpdSysObsrvPhyLoc = (CheckBox) view.findViewById(R.id.chkUpdSysObsrvPhyLoc);
                //Create Move Wo
                if (mR5assetinvparams.AIP_MOVE_WO.equals("-") ||
                        GenericUtility.isStringBlank(mR5assetinvparams.AIP_STANDWORK)) {
                    chkCreateMoveWo.setEnabled(false);
                } else {
                    chkCreateMoveWo.setEnabled(true);
                }
                //Update System with observed Physical/bin location
                if (mR5assetinvparams.AIP_UPDATE_PHYSICAL_LOCATION.equals("-")) {
                    chkUpdSysObsrvPhyLoc.setEnabled(false);
                } else {
                    chkUpdSysObsrvPhyLoc.setEnabled(true);
                }
                // TextUtils.equals treats two nulls as equal. The observed location is prefilled
                // only when it differs from the system one, for example system L1 and observed L2
                // shows L2. Otherwise the box and mSelectedObservedLoc stay empty, and
                // validateInput then blocks Save until a lookup pick is made.
                if (!TextUtils.equals(mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION, mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION)) {
                    et.setText(mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION);
                    mSelectedObservedLoc = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION;
                    mSelectedObservedLocOrg = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG;
                }
            }
        }
    }

    /**
     * Picks the initially ticked action. Exactly one box is ticked on open, even when its checkbox
     * is disabled, except for a new asset under blind inventory, where none is.
     */
    private void setDefaultValueForControls(View view) {
        CheckBox chkSaveObsrvPhyLoc = (CheckBox) view.findViewById(R.id.chksaveobsrvphyloc);
        CheckBox chkUpdSysObsrvPhyLoc = (CheckBox) view.findViewById(R.id.chkUpdSysObsrvPhyLoc);
        CheckBox chkCreateMoveWo = (CheckBox) view.findViewById(R.id.chkcreatemovewo);
        if (Flags.blnNewAsset) {
            if (!mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) chkSaveObsrvPhyLoc.setChecked(true);
        } else if ("UPDATELOC".equals(mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE)) {
            chkUpdSysObsrvPhyLoc.setChecked(true);
        } else if ("MOVEWO".equals(mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE)) {
            chkCreateMoveWo.setChecked(true);
        } else {
            chkSaveObsrvPhyLoc.setChecked(true);
        }
    }

    /**
     * Fills the labels and the Save button with translated strings through GenericUtility.
     */
    private void setTexts(View view) {
        GenericUtility.setLableText(view, R.id.tvAssetIDlabel, "Asset ID");
        GenericUtility.setLableText(view, R.id.tvObservedLocation, "Observed Location");
        GenericUtility.setLableText(view, R.id.tvAssetIDlabel, "Asset ID");
        GenericUtility.setLableText(view, R.id.tvAction, "Action");
        GenericUtility.setButtonText(view, R.id.ibSave, "Save");
    }

    /**
     * Wires the three action checkboxes, the Save and Close buttons and the two lookup edit boxes,
     * and sets text alignment on the labels.
     */
    private void setControlEvents(View view) {
        final CheckBox chkSaveObsrvPhyLoc = (CheckBox) view.findViewById(R.id.chksaveobsrvphyloc);
        chkSaveObsrvPhyLoc.setText(GenericUtility.getString("Save Observed Physical/Bin Location Only"));
        final CheckBox chkUpdSysObsrvPhyLoc = (CheckBox) view.findViewById(R.id.chkUpdSysObsrvPhyLoc);
        chkUpdSysObsrvPhyLoc.setText(GenericUtility.getString("Update System with Observed Physical/Bin Location"));
        final CheckBox chkCreateMoveWo = (CheckBox) view.findViewById(R.id.chkcreatemovewo);
        chkCreateMoveWo.setText(GenericUtility.getString("Create Move WO"));
        // Ticking one action box unticks the other two, so at most one box stays ticked. Unticking
        // never ticks another box, so all three can end up unticked. The nested setChecked(false)
        // calls re-enter the other listeners with isChecked false, which only touch the app.
        chkSaveObsrvPhyLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkUpdSysObsrvPhyLoc.setChecked(false);
                    chkCreateMoveWo.setChecked(false);
                }
                Utility.currentActivity.getApp().touch();
            }
        });

        chkUpdSysObsrvPhyLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkSaveObsrvPhyLoc.setChecked(false);
                    chkCreateMoveWo.setChecked(false);
                }
                Utility.currentActivity.getApp().touch();
            }
        });

        chkCreateMoveWo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkSaveObsrvPhyLoc.setChecked(false);
                    chkUpdSysObsrvPhyLoc.setChecked(false);
                }
                Utility.currentActivity.getApp().touch();
            }
        });
        Button btnSave = (Button) view.findViewById(R.id.ibSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written to the record or synced unless validation passes. On failure
                // an alert is shown and the dialog stays open.
                if (validateInput()){
                    if (Flags.blnNewAsset) {
                        // With no box ticked, a new asset is written only under blind inventory.
                        // Then observed and system location are both set to the preset parent and
                        // no follow-up action is recorded. Without blind inventory this branch
                        // writes nothing here, though a lookup pick may already have set the
                        // observed location.
                        if (!chkSaveObsrvPhyLoc.isChecked() && !chkUpdSysObsrvPhyLoc.isChecked() && !chkCreateMoveWo.isChecked()) {
                            if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                                mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                                mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                                mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION = mSelectedObservedLoc;
                                mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION_ORG = mSelectedObservedLocOrg;
                                mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "NONE";
                            }
                        } else if (chkUpdSysObsrvPhyLoc.isChecked()) {
                            mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                            mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                            // The system location is copied from the just-set observed location,
                            // so both end up equal.
                            mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION;
                            mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION_ORG = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG;
                            mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "UPDATELOC";
                        } else if (chkCreateMoveWo.isChecked()) {
                            mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                            mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                            mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "MOVEWO";
                        } else if (chkSaveObsrvPhyLoc.isChecked()) {
                            mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                            mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                            mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "NONE";
                        }
                    } else {
                        // For an existing record the observed location and org are always
                        // overwritten with the current selection. Validation has already ensured
                        // that the edit box, which is filled together with that selection, is not
                        // blank.
                        mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                        mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                        // mSelectedObservedBinLoc is set only by a bin lookup pick, so without one
                        // the stored observed bin is kept.
                        if (mSelectedObservedBinLoc != null) mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_BINLOCATION = mSelectedObservedBinLoc;
                        // Updating the system copies the observed location, org and observed bin
                        // into the system fields. Move WO and save-only change only
                        // AIR_AFTERUPDATE.
                        if (chkUpdSysObsrvPhyLoc.isChecked()) {
                            mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION;
                            mAssetInventoryDataController.mRecordValue.AIR_SYSTEM_LOCATION_ORG = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG;
                            mAssetInventoryDataController.mRecordValue.AIR_BIN = mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_BINLOCATION;
                            mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "UPDATELOC";
                        } else if (chkCreateMoveWo.isChecked())
                            mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "MOVEWO";
                        else if (chkSaveObsrvPhyLoc.isChecked())
                            mAssetInventoryDataController.mRecordValue.AIR_AFTERUPDATE = "NONE";
                    }
                    // Syncs only after every field is written, then dismisses.
                    mAssetInventoryDataController.syncAssetInventoryResult();
                    Utility.currentActivity.getApp().touch();
                    dismiss();
                }
            }
        });
        ImageButton imgClose = (ImageButton) view.findViewById(R.id.ibClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing an existing record calls RollBackSessionResultList on the host fragment.
                // Closing a new asset instead clears the static Flags.blnNewAsset, so the next
                // opening starts in existing-record mode.
                AssetInvFragment frag = (AssetInvFragment) getActivity().getFragmentManager().findFragmentById(R.id.woAssetInvFragment);
                if (!Flags.blnNewAsset)
                    frag.RollBackSessionResultList(null);
                else if (Flags.blnNewAsset)
                    Flags.blnNewAsset = false;
                Utility.currentActivity.getApp().touch();
                dismiss();
            }
        });

        TextView tvAssetID = (TextView) view.findViewById(R.id.tvAssetIDlabel);
        tvAssetID.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);

        TextView tvObservedLoc = (TextView) view.findViewById(R.id.tvObservedLocation);
        tvObservedLoc.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);

        TextView tvAction = (TextView) view.findViewById(R.id.tvAction);
        tvAction.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);

        EditText etAssetId = (EditText) view.findViewById(R.id.etAsset);
        etAssetId.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);

        // Opens the asset lookup. In existing-record mode the asset row is hidden, and an asset
        // pick would be ignored by notifyValueChange.
        etAssetId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.currentActivity.getApp().touch();
                showLOV(getLOVDataSource("AIR_OBJ"));
            }
        });

        EditText etObservedLocation = (EditText) view.findViewById(R.id.etObservedLoc);
        etObservedLocation.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);

        etObservedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.currentActivity.getApp().touch();
                // When AIP_OBJ_TYPE is "C" the bin lookup opens, otherwise the location lookup.
                // Either result is shown in this same box.
                if ("C".equals(mR5assetinvparams.AIP_OBJ_TYPE))
                    showLOV(getLOVDataSource("AIR_OBSERVED_BINLOCATION"));
                else
                    showLOV(getLOVDataSource("AIR_OBSERVED_LOCATION"));
            }
        });
    }

    /**
     * Checks the text of the edit boxes, not the selected fields. In new-asset mode it checks
     * asset first, then location, and the first blank one shows its alert and returns false.
     * Existing-record mode checks only the observed location.
     */
    private Boolean validateInput(){
        String strAssetId = null, strObservedLoc = null;

        if (Flags.blnNewAsset){
            EditText etAsset = (EditText) getView().findViewById(R.id.etAsset);
            strAssetId = etAsset.getText() != null ? etAsset.getText().toString() : null;
            etAsset = (EditText) getView().findViewById(R.id.etObservedLoc);
            strObservedLoc = etAsset.getText() != null ? etAsset.getText().toString() : null;
            if(GenericUtility.isStringBlank(strAssetId)){
                Utility.currentActivity.showAlertBox(GenericUtility.getString("Please enter Asset ID."));
                return false;
            }
            if(GenericUtility.isStringBlank(strObservedLoc)){
                Utility.currentActivity.showAlertBox(GenericUtility.getString("Please enter Observed Location."));
                return false;
            }
        }else{
            EditText etAsset = (EditText) getView().findViewById(R.id.etObservedLoc);
            strObservedLoc = etAsset.getText() != null ? etAsset.getText().toString() : null;
            if(GenericUtility.isStringBlank(strObservedLoc)){
                Utility.showAlertBox(GenericUtility.getString("Please enter Observed Location."));
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the global Variables.REC_POS_LOV to 1 and shows a LovPopup anchored to this dialog's
     * view, with this fragment as the handler that receives the picked values.
     */
    private void showLOV(LOVData OP) {
        Variables.REC_POS_LOV = 1;
        LovPopup lpop = new LovPopup(this.getActivity().getBaseContext(), this, OP);
        lpop.Show(getView());
    }

    /**
     * Builds the lookup configuration for the given field and stores it on the session before
     * returning it. An unknown field name matches no case and yields an unfilled LOVData, which is
     * stored all the same.
     */
    private LOVData getLOVDataSource(String fieldName) {
        String lvovName = fieldName;
        LOVData OP = new LOVData();
        Integer recPosLov = Variables.REC_POS_LOV;
        switch (fieldName) {
            case "AIR_OBJ":
                OP.lovName = lvovName;
                OP.lovTitle = GenericUtility.getString("Asset");

                // Blind inventory queries the general asset grid filtered by login org and
                // equipment type. Otherwise it queries the grid tied to the inventory session id.
                // The key fields differ between the two, but both return code, description and org
                // in that order.
                if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                    OP.lovGridName = "LVOBJL_MOB";
                    OP.lovDataSpyID = "3176";
                    OP.lovUserFunction = "";
                } else {
                    OP.lovGridName = "LVAIRADDASSET";
                    OP.lovDataSpyID = "3230";
                    OP.lovUserFunction = "LOVPOP";
                }
                OP.lovRecPos = Integer.toString(recPosLov);
                OP.lovRecRet = "50";
                OP.lovGridType = "LOV";
                if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                    OP.queryParameters.addOptionalParameter("control.org", mLoginOrg, "text");
                    OP.queryParameters.addFilter("equipmentrtype", "A");
                }
                else {
                    Integer sessId = mAssetInventoryDataController.mRecordValue.AIR_SESSIONID.intValue();
                    OP.queryParameters.addOptionalParameter("parameter.sessionid", sessId.toString(), "text");
                }
                // The three columns line up with lovFieldsID, which is why notifyValueChange reads
                // code from Values[0], description from Values[1] and org from Values[2].
                OP.lovFields = GenericUtility.getString("Asset") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                if (mR5assetinvparams.AIP_BLIND_INVENTORY.equals("+")) {
                    OP.lovKeyField = "equipmentcode;equipmentdesc";
                    OP.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization";
                } else {
                    OP.lovKeyField = "asset;assetdesc";
                    OP.lovFieldsID = "asset;assetdesc;assetorg";
                }
                OP.lovFieldsVisible = "+;+;+";
                // The current asset is passed as the default value for the popup.
                String[] DefaultAssetidlist = {mAssetInventoryDataController.mRecordValue.AIR_OBJ};
                OP.lovDefaultValuesList = DefaultAssetidlist;
                break;

            case "AIR_OBSERVED_LOCATION":
                OP.lovName = lvovName;
                OP.lovTitle = GenericUtility.getString("Observed Physical Location");
                OP.lovGridName = "LVOBJLP_IPAD";
                OP.lovDataSpyID = "3282";
                OP.lovUserFunction = "OSOBJA";
                OP.lovRecPos = Integer.toString(recPosLov);
                OP.lovRecRet = "50";
                OP.lovGridType = "LIST";
                // The object type is mapped through GenericUtility.getRCode with "OBTP". When that
                // mapping is blank the raw AIP_OBJ_TYPE is sent instead.
                String objectRtype = GenericUtility.getRCode(mR5assetinvparams.AIP_OBJ_TYPE, "OBTP");
                objectRtype = GenericUtility.isStringBlank(objectRtype) ? mR5assetinvparams.AIP_OBJ_TYPE : objectRtype;
                OP.queryParameters.addOptionalParameter("equipmentlookup", "true", "text");
                OP.queryParameters.addOptionalParameter("param.objectrtype", objectRtype, "text");
                // The location lookup is scoped to the record's asset code and org.
                OP.queryParameters.addOptionalParameter("param.objectcode", mAssetInventoryDataController.mRecordValue.AIR_OBJ, "text");
                OP.queryParameters.addOptionalParameter("param.objectorg", mAssetInventoryDataController.mRecordValue.AIR_OBJ_ORG, "text");
                OP.lovFields = GenericUtility.getString("Location") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                OP.lovKeyField = "equipmentcode;equipmentdesc";
                OP.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization";
                OP.lovFieldsVisible = "+;+;+";
                String[] DefaultLocationidlist = {mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION};
                OP.lovDefaultValuesList = DefaultLocationidlist;
                break;

            case "AIR_OBSERVED_BINLOCATION":
                OP.lovName = lvovName;
                OP.lovTitle = GenericUtility.getString("Observed Bin Location");
                OP.lovGridName = "LVSTOREBINS";
                OP.lovDataSpyID = "2875";
                OP.lovUserFunction = "SSSTSR";
                OP.lovRecPos = Integer.toString(recPosLov);
                OP.lovRecRet = "50";
                OP.lovGridType = "LOV";
                // Bins are limited to the parent store from the params. Only two columns come
                // back, and notifyValueChange reads just Values[0].
                OP.queryParameters.addOptionalParameter("param.store", mR5assetinvparams.AIP_PARENT_STORE, "text");
                OP.lovFields = GenericUtility.getString("Bin") + ";" + GenericUtility.getString("Description");
                OP.lovKeyField = "bin";
                OP.lovFieldsID = "bin;description";
                OP.lovFieldsVisible = "+;+";
                String[] DefaultBinidlist = {mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_BINLOCATION};
                OP.lovDefaultValuesList = DefaultBinidlist;
                break;

        }
        Utility.getSession().setLovData(OP);
        return OP;
    }


    /**
     * Callback from LovPopup with the picked row's values. New-asset mode accepts asset, location
     * and bin picks, while the existing-record mode accepts location and bin picks and ignores
     * asset.
     */
    @Override
    public void notifyValueChange(String lovName, String[] Values) {
        // Every pick is written into mRecordValue at once, before Save, in addition to the
        // selection fields that Save reads.
        if (Flags.blnNewAsset) {
            switch (lovName) {
                case "AIR_OBJ":
                    EditText asset = (EditText) getView().findViewById(R.id.etAsset);
                    asset.setText(Values[0]);
                    // The indexes follow lovFieldsID: 0 is the code, 1 the description and 2 the
                    // org.
                    mAssetInventoryDataController.mRecordValue.AIR_OBJ_ORG = Values[2];
                    mAssetInventoryDataController.mRecordValue.AIR_OBJ = Values[0];
                    mAssetInventoryDataController.mRecordValue.AIR_OBJ_DESC = Values[1];
                    break;

                case "AIR_OBSERVED_LOCATION":
                    asset = (EditText) getView().findViewById(R.id.etObservedLoc);
                    asset.setText(Values[0]);
                    mSelectedObservedLocOrg = Values[2];
                    mSelectedObservedLoc = Values[0];
                    mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                    mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                    break;

                case "AIR_OBSERVED_BINLOCATION":
                    // A bin pick is shown in the observed location box but changes only the bin
                    // fields. The selected location and org keep their earlier values.
                    asset = (EditText) getView().findViewById(R.id.etObservedLoc);
                    asset.setText(Values[0]);
                    mSelectedObservedBinLoc = Values[0];
                    mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_BINLOCATION = mSelectedObservedBinLoc;
                    break;

            }
        } else {
            switch (lovName) {

                case "AIR_OBSERVED_LOCATION":
                    EditText etObservedLocation = (EditText) getView().findViewById(R.id.etObservedLoc);
                    etObservedLocation.setText(Values[0]);
                    mSelectedObservedLocOrg = Values[2];
                    mSelectedObservedLoc = Values[0];
                    mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION = mSelectedObservedLoc;
                    mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_LOCATION_ORG = mSelectedObservedLocOrg;
                    break;

                case "AIR_OBSERVED_BINLOCATION":
                    // As in new-asset mode, the bin replaces the text shown in the location box.
                    // mSelectedObservedBinLoc becomes non-null, so Save writes this bin to the
                    // record.
                    etObservedLocation = (EditText) getView().findViewById(R.id.etObservedLoc);
                    etObservedLocation.setText(Values[0]);
                    mSelectedObservedBinLoc = Values[0];
                    mAssetInventoryDataController.mRecordValue.AIR_OBSERVED_BINLOCATION = mSelectedObservedBinLoc;
                    break;

            }
        }
    }
}
