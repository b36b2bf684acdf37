/*
 * Drives the tablet screen that creates or edits one equipment record through an
 * EquipDataController, which it builds in onViewCreated and registers as its observer. The
 * isAddMode intent extra picks the path: add mode asks the controller for default values, and edit
 * mode fetches the record. The controller's results come back through the public methods that take
 * NotificationData. Those methods rebuild the RecordView for the object type found in the static
 * EquipDataController.objOBRType. Saving checks whether the status change needs an e-signature; if
 * so, a dialog collects it, and its OK callback fills the signature fields and runs the save
 * again.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.EquipmentViewActivity;
import com.branerix.android.eam.tablet.custom.RecordView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ESignatureDialogFragment is given this fragment as its OK handler, so eSigOkPressed is where a
 * signed save resumes.
 */
public class EquipmentEditFragment extends EAMBaseFragment implements ESignatureDialogFragment.OkPressedHandler {

    /**
     * Object type code copied from EquipDataController.objOBRType when the controller responds; it
     * selects the screen configuration and the hierarchy labels.
     */
    private String mOBRType;
    /**
     * True while creating a new record; GetEquipment sets it to false once an existing record has
     * loaded.
     */
    private Boolean mIsAddMode = true;
    /**
     * Set only by eSigOkPressed; while true, saveButtonPressed skips the signature check and goes
     * straight to validation and save.
     */
    private Boolean mIsESignatureDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.woedit, container, false);
        // Flags.isAddMode mirrors the mode in a global flag, and onViewCreated sets it again after
        // the controller is created.
        mIsAddMode = (Boolean) getActivity().getIntent().getSerializableExtra("isAddMode");
        Flags.isAddMode = mIsAddMode;
        setControlEvents(view);
        setText(view);
        return view;
    }

    private void setControlEvents(View view) {
        // The delete button is wired only in disconnected mode; in any other mode it has no
        // listener here.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton DeleteBtn = (ImageButton) view.findViewById(R.id.ibDelete);
            DeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the session's changed flag before asking the controller to delete;
                    // DeleteEquipment clears it again when the deletion completes.
                    Utility.getSession().setisRecordChanged(false);
                    ((EquipDataController) mDataController).deleteEquipment();
                }
            });
        }

        ImageButton closeImageBtn = (ImageButton) view.findViewById(R.id.ibClose);
        closeImageBtn.setVisibility(View.VISIBLE);
        closeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the activity without saving any edits.
                getActivity().finish();
            }
        });

        Button SaveBtn = (Button) view.findViewById(R.id.ibSave);
        SaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButtonPressed();
            }
        });
    }

    /*
     * Set the page title
     */
    private void setText(View view) {
        GenericUtility.setLableText(view, R.id.tvPageTitle, "Equipment");
    }

    /**
     * Decides between opening the e-signature dialog and validating then saving; it runs from the
     * save button and again from eSigOkPressed.
     */
    private void saveButtonPressed() {
        boolean isESigRequired = false;
        ((EquipDataController) mDataController).displayMsg = true;
        String oldStatus, newStatus, status_code;

        newStatus = ((EquipDataController) mDataController).mRecordValue.OBJ_STATUS;
        status_code = ((EquipDataController) mDataController).mRecordValue.OBJ_CODE;
        // A new record has no previous status, so "-" stands in as the old status; any real new
        // status, for example "I", then differs from it and triggers the signature check for a "-"
        // to "I" transition.
        if (mIsAddMode) {
            oldStatus = "-";
        } else {
            oldStatus = ((EquipDataController) mDataController).mRecordValue.OBJ_OLDSTATUSCODE;

        }

        // When the signature has already been collected, this check is skipped, which lets the
        // second pass from eSigOkPressed fall through to the save.
        if (!(newStatus.equals(oldStatus)) && !mIsESignatureDone) {
            isESigRequired = ((EquipDataController) mDataController).checkESignatureRequired("OBJ", oldStatus, newStatus);

            // Saving stops here; it continues only when the dialog's OK calls eSigOkPressed.
            if (isESigRequired) {
            	String paramvalue = GenericUtility.getInstallParameterValue("FAAMOD");	
            	FragmentManager fm = getFragmentManager();
                ESignatureDialogFragment eSignFrag = new ESignatureDialogFragment(this);
                eSignFrag.show(fm, "");
                // The certificate flag is true only when install parameter FAAMOD equals "ON"; it
                // is assigned after show(), whose fragment transaction is committed
                // asynchronously.
                eSignFrag.isEnableCert = GenericUtility.isStringEqual(paramvalue, "ON");
            }
        }

        // if eSignature not required, validate and save.
        if (!isESigRequired) {
            // Nothing is added or updated unless validation passes.
            if (mDataController.validateFields()) {
                if (mIsAddMode) {
                    ((EquipDataController) mDataController).addEquipment();
                } else {
                    ((EquipDataController) mDataController).updateEquipment();
                }
            }
        }

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new controller is created each time the view is created; observer = this routes its
        // notifications to this fragment's handler methods.
        mDataController = new EquipDataController();
        mDataController.observer = this;
        mDataController.setContext(getActivity());
        try {
            // The first render uses the generic equipment configuration, and it is rebuilt once
            // the controller reports the actual object type.
            mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment);
            renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        Flags.isAddMode = mIsAddMode;
        if (mIsAddMode) {
            // Clears any type left in the static field by an earlier record, so
            // GetEquipmentDefault only sees the type the default request produces.
            EquipDataController.objOBRType = null;
            ((EquipDataController) mDataController).getEquipmentDefault();
        } else {
            getEquipment();
        }
    }

    private void getEquipment() {
        // The progress indicator shown here is hidden by GetEquipment or by Failure.
        Utility.currentActivity.showHideProgress(true);
        ((EquipDataController) mDataController).getEquipment();
    }

    /**
     * Handles the default values for a new record by re-rendering the form for the object type,
     * uppercasing the code field and making it required unless the record is auto-numbered.
     */
    public void GetEquipmentDefault(NotificationData notificationData) {
        mOBRType = EquipDataController.objOBRType;
        // With a blank type, the form built in onViewCreated stays as it is.
        if (!GenericUtility.isStringBlank(mOBRType)) {
            try {
                UserDefinedFields.UDFEntityType udfEntityType = getUdfEntityType(UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment);
                mDataController.loadScreenConfig(udfEntityType);
                RecordView recordView = (RecordView) getActivity().findViewById(R.id.llWORecordView);
                recordView.observer = this;
                // Existing field views are removed first so the re-render does not add a second
                // set of fields.
                recordView.removeViews(0, recordView.getChildCount());
                R5OBJECTS obj2 = (R5OBJECTS) mDataController.getRecordData();
                renderRecordView(mDataController.getScreenConfig(), recordView);
                View llOBJ_CODE = getView().findViewWithTag("OBJ_CODE");
                EditText etOBJ_CODE = (EditText) llOBJ_CODE.findViewById(R.id.etTxt);
                // Appends an AllCaps filter while keeping any existing filters; for example,
                // [LengthFilter] becomes [LengthFilter, AllCaps], and an empty array becomes
                // [AllCaps].
                InputFilter[] filterArray = etOBJ_CODE.getFilters();
                InputFilter[] newFilterArray;
                if (filterArray.length > 0) {
                    newFilterArray = new InputFilter[filterArray.length + 1];
                    System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);
                } else {
                    newFilterArray = new InputFilter[1];
                }
                newFilterArray[newFilterArray.length - 1] = new InputFilter.AllCaps();
                etOBJ_CODE.setFilters(newFilterArray);
                EquipDataController dataController = (EquipDataController) mDataController;
                // An auto-numbered record gets its code assigned, so the user must enter OBJ_CODE
                // only when auto-numbering is off.
                if (!dataController.mRecordValue.isAutoNumber()) {
                    dataController.setFieldRequired("OBJ_CODE", true);
                }
                mRecordView.renderCustomFields(obj2.OBJ_CUSTOMFIELDS);
                // The static add-mode flag is set before ShowHideFields so that the field
                // visibility follows the add-mode rules.
                EquipDataController.isAddMode = true;
                dataController.ShowHideFields();
                setHierarchyFieldLabels(mOBRType);
                mDataController.refreshRecordView();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Maps the type code to an entity type: "A" gives equipment, "P" position, "S" system and "L"
     * location; any other code returns the argument unchanged. Callers check first that mOBRType
     * is not blank, because a switch on a null String throws NullPointerException.
     */
    private UserDefinedFields.UDFEntityType getUdfEntityType(UserDefinedFields.UDFEntityType udfEntityType) {
        switch (mOBRType) {
            case "A":
                udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
                break;

            case "P":
                udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypePosition;
                break;

            case "S":
                udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeSystem;
                break;

            case "L":
                udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeLocation;
                break;
        }
        return udfEntityType;
    }

    /**
     * Position records relabel the parent and position fields, and location records relabel the
     * location field; every other type keeps the labels from the configuration.
     */
    private void setHierarchyFieldLabels(String objectType) {
        TextView tvAsset = (TextView) getView().findViewWithTag("OBJ_PARENT" + "_label");
        TextView tvPosition = (TextView) getView().findViewWithTag("OBJ_POSITION" + "_label");
        TextView tvLocation = (TextView) getView().findViewWithTag("OBJ_LOCATION" + "_label");
        if (GenericUtility.isStringEqual("P", objectType)) {
            tvAsset.setText(GenericUtility.getString("Asset"));
            tvPosition.setText(GenericUtility.getString("Parent Position"));
        } else if (GenericUtility.isStringEqual("L", objectType)) {
            tvLocation.setText(GenericUtility.getString("Parent Location"));
        }
    }

    /**
     * Handles a fetched existing record by rebuilding the form for its type, applying field
     * visibility and then update permission, and refreshing the values.
     */
    public void GetEquipment(NotificationData nd) {
        Utility.currentActivity.showHideProgress(false);
        // The form has just been loaded from the record, so the session's changed flag starts out
        // false.
        Utility.getSession().isRecordChanged = false;
        mIsAddMode = false;
        mOBRType = EquipDataController.objOBRType;
        if (!GenericUtility.isStringBlank(mOBRType)) {
            try {
                UserDefinedFields.UDFEntityType udfEntityType = getUdfEntityType(UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment);
                mDataController.loadScreenConfig(udfEntityType);
                RecordView recordView = (RecordView) getActivity().findViewById(R.id.llWORecordView);
                recordView.observer = this;
                recordView.removeViews(0, recordView.getChildCount());
                R5OBJECTS obj2 = (R5OBJECTS) mDataController.getRecordData();
                renderRecordView(mDataController.getScreenConfig(), recordView);
                mRecordView.renderCustomFields(obj2.OBJ_CUSTOMFIELDS);
                EquipDataController.isAddMode = false;
                ((EquipDataController) mDataController).ShowHideFields();
                // Runs after ShowHideFields, so the permission result is applied to the fields
                // after visibility has been set.
                enforceSecurityInUpdateMode();
                setHierarchyFieldLabels(mOBRType);
                refreshRecordView(nd);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Checks update permission on screen OCOBJA for the record passed in the R5OBJECTS intent
     * extra; the Save button is enabled only when that check returns true.
     */
    private void enforceSecurityInUpdateMode() {
        Boolean canUpdate;
        StringBuilder sbReason = new StringBuilder();
        Intent intent = getActivity().getIntent();
        R5OBJECTS r5Object = (R5OBJECTS) intent.getSerializableExtra("R5OBJECTS");
        EquipmentPermissionController ep = new EquipmentPermissionController(r5Object);
        canUpdate = ep.canUpdate("OCOBJA", sbReason);
        if (!canUpdate) {
            ((EquipDataController) mDataController).enableFields(true);
        } else {
            ((EquipDataController) mDataController).enableFields(false);
        }
        Button btnOk = (Button) getView().findViewById(R.id.ibSave);
        btnOk.setEnabled(canUpdate);
    }

    /**
     * Asks before a class change drops class-specific custom fields; the dialog cannot be
     * cancelled, so the user must answer Yes or No.
     */
    public void showCustomFieldConfirmationMessage(final NotificationData pData) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(Utility.currentActivity);

        dialog.setTitle(GenericUtility.getString("EAM Mobile"));
        dialog.setMessage(GenericUtility.getString("Modifying or clearing the class will delete class specific custom fields. Continue?"));
        dialog.setCancelable(false);
        dialog.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
            @SuppressWarnings("unchecked")
            public void onClick(DialogInterface dialog, int which) {
                try {
                    R5OBJECTS obj2 = (R5OBJECTS) ((EquipDataController) mDataController).getRecordData();
                    // Yes replaces the record's custom fields with the NEW_CUSTOMFIELDS list
                    // carried in the notification and renders them.
                    obj2.OBJ_CUSTOMFIELDS = (ArrayList) pData.userInfo.get("NEW_CUSTOMFIELDS");
                    final ArrayList customFields = obj2.OBJ_CUSTOMFIELDS;
                    mRecordView.renderCustomFields(customFields);
                    refreshRecordView(pData);
                } catch (Exception ex) {

                }
            }
        });

        dialog.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                R5OBJECTS obj2 = (R5OBJECTS) ((EquipDataController) mDataController).getRecordData();
                // No restores the class saved under OLDCLASS; that key is removed only after the
                // refresh has shown the restored value.
                obj2.OBJ_CLASS = (String) obj2.additionalFields.get("OLDCLASS");
                dialog.dismiss();
                refreshRecordView(pData);
                obj2.additionalFields.remove("OLDCLASS");
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
        // show() does not block, so this refresh runs while the dialog is still open, before the
        // user answers.
        mDataController.refreshRecordView();
    }

    /**
     * After a successful update, finishes the editor and asks the header, detail and structure
     * panels to refresh with the saved record.
     */
    public void SyncEquipment(NotificationData nd) {
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        getActivity().finish();

        panelToRefresh(getRefreshPanels(), mDataController.getRecordData());
    }

    private ArrayList<String> getRefreshPanels() {
        // Capacity 3 matches the three panel names added below.
        ArrayList<String> panelsToRefresh = new ArrayList<String>(3);
        panelsToRefresh.add(EquipmentHeaderPanelFragment.class.getSimpleName());
        panelsToRefresh.add(EquipmentDetailPanelFragment.class.getSimpleName());
        panelsToRefresh.add(EquipmentStructurePanelFragment.class.getSimpleName());
        return panelsToRefresh;
    }

    /**
     * After a successful add, finishes the editor and opens the view screen for the new record,
     * identified by its code, organization, description and type.
     */
    public void AddEquipment(NotificationData nd) {
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        Flags.isAddMode = false;
        getActivity().finish();
        R5OBJECTS r5Object = (R5OBJECTS) ((EquipDataController) mDataController).getRecordData();
        // IS_AUTONUM was only needed while adding, so it is removed from the record's additional
        // fields.
        r5Object.additionalFields.remove("IS_AUTONUM");// removing IS_AUTONUM from additionalFields.
        Intent intent = new Intent(getActivity(), EquipmentViewActivity.class);
        intent.putExtra("SCREEN_NAME", "OCOBJA");
        intent.putExtra("OBJ_CODE", r5Object.OBJ_CODE);
        intent.putExtra("OBJ_ORG", r5Object.OBJ_ORG);
        intent.putExtra("OBJ_DESC", r5Object.OBJ_DESC);
        intent.putExtra("OBJ_OBRTYPE", r5Object.OBJ_OBRTYPE);
        startActivity(intent);
    }

    /**
     * Reports RESULT_OK through the dialog activity's onBackPressed overload before finishing it.
     */
    public void DeleteEquipment(NotificationData nd) {
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        Flags.isAddMode = false;
        ((EAMBaseDialogActivity) getActivity()).onBackPressed(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void ShowMsg(NotificationData nd) {
        // The text to display arrives under the "MSG" key.
        String msg = (String) nd.userInfo.get("MSG");
        Utility.currentActivity.showAlertBox(msg);
    }

    /**
     * Hides any progress shown for a request and displays the text under the "fault" key.
     */
    public void Failure(NotificationData nd) {
        Utility.currentActivity.showHideProgress(false);
        String msg = (String) nd.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(msg);
    }

    /*
     * =================================================================================================
     * ESignature dialog related method
     * =================================================================================================
     */

    @Override
    public void eSigOkPressed(HashMap<String, Object> listener) {

        ((EquipDataController) mDataController).mRecordValue.OBJ_ESUSER = listener.get("etUser").toString();
        ((EquipDataController) mDataController).mRecordValue.OBJ_ESPASSWORD = listener.get("etPassword").toString();
        ((EquipDataController) mDataController).mRecordValue.OBJ_ESTYPE = listener.get("etSigType").toString();
        ((EquipDataController) mDataController).mRecordValue.OBJ_EXTERNALDATE = GenericUtility.currentOrgDate();

        // In certificate mode, the signature counts as done only if the certificate number,
        // certificate type and signature type are all non-blank; otherwise the user, password and
        // signature type must be non-blank, and the certificate fields are cleared. For example, a
        // user and password with a blank type leave the flag false.
        if (listener.get("isEnableCert").toString().equals("true")) {
            ((EquipDataController) mDataController).mRecordValue.OBJ_ESCERTNUM = listener.get("etCerNum").toString();
            ((EquipDataController) mDataController).mRecordValue.OBJ_ESCERTTYPE = listener.get("etCertType").toString();

            // Reset before each check so that a previous successful entry cannot carry over.
            mIsESignatureDone = false;

            if (!GenericUtility.isStringBlank(((EquipDataController) mDataController).mRecordValue.OBJ_ESCERTNUM)
                    && !GenericUtility.isStringBlank(((EquipDataController) mDataController).mRecordValue.OBJ_ESCERTTYPE)
                    && !GenericUtility.isStringBlank(((EquipDataController) mDataController).mRecordValue.OBJ_ESTYPE)) {
                mIsESignatureDone = true;
            }
        } else {
            ((EquipDataController) mDataController).mRecordValue.OBJ_ESCERTNUM = null;
            ((EquipDataController) mDataController).mRecordValue.OBJ_ESCERTTYPE = null;

            mIsESignatureDone = false;

            if (!GenericUtility.isStringBlank(((EquipDataController) mDataController).mRecordValue.OBJ_ESUSER)
                    && !GenericUtility.isStringBlank(((EquipDataController) mDataController).mRecordValue.OBJ_ESPASSWORD)
                    && !GenericUtility.isStringBlank(((EquipDataController) mDataController).mRecordValue.OBJ_ESTYPE)) {
                mIsESignatureDone = true;
            }
        }

        // The save runs again: if the flag is true, it skips the check and saves; if the flag is
        // false, the check finds the same status change and opens the dialog again.
        saveButtonPressed();
    }

    @SuppressWarnings("rawtypes")
    public void refreshEquipmentRecordView(NotificationData nd) {
        try {
            // Re-renders the user-defined fields for the object type named under "OBJTYPE", then
            // refreshes the displayed values.
            String objectType = (String)nd.userInfo.get("OBJTYPE");
            mRecordView.renderUserDefinedFields(objectType);
            refreshRecordView(nd);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @SuppressWarnings("rawtypes")
    public void renderCustomFieldsForGetDefault(NotificationData nd) {
        try {
            // Renders the custom fields that the default request placed on the record, then
            // refreshes the displayed values.
            R5OBJECTS obj2 = (R5OBJECTS) mDataController.getRecordData();
            mRecordView.renderCustomFields(obj2.OBJ_CUSTOMFIELDS);
            mDataController.refreshRecordView();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
