/*
 * Edit screen for an existing permit to work: loads the record named by the "R5PERMITTOWORK"
 * intent extra, renders the configured fields and saves changes, asking for an electronic
 * signature when a status change requires one. onViewCreated loads the screen configuration and
 * requests the record through PermitToWorkDataController, and GetPermitToWork then stores the
 * starting status and applies update permissions. saveButtonPressed validates, compares old and
 * new status, and either opens ESignatureDialogFragment or calls updatePermitToWork; eSigOkPressed
 * copies the signature onto the controller's record, sets mIsESignatureDone and runs
 * saveButtonPressed again. SyncPermitToWork and Failure end a save and reset the signature flag.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class PermitToWorkEditFragment extends EAMBaseFragment implements ESignatureDialogFragment.OkPressedHandler
{
    private R5PERMITTOWORK mRecordValue = null;
    /**
     * Status captured by GetPermitToWork; saveButtonPressed compares the edited status with it to
     * decide whether a signature may be needed.
     */
    private String mPrevStatusCode;
    /**
     * In add mode saveButtonPressed sends no update; mIsESignatureDone records that the dialog
     * returned complete credentials and is reset after a sync or failure so the next status change
     * asks again.
     */
    private Boolean mIsAddMode, mIsESignatureDone;
    
    public PermitToWorkEditFragment()
    {
        mIsAddMode = mIsESignatureDone = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.woedit, container, false);
        
        mRecordValue = (R5PERMITTOWORK) this.getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
        setControlEvents(view);
        setText(view);
        return view;
    }
    
    private void setControlEvents(View view)
    {
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.ibClose);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        
        Button btnSave = (Button) view.findViewById(R.id.ibSave);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveButtonPressed();
            }
        });
    }
    
    private void setText(View view)
    {
        GenericUtility.setLableText(view, R.id.tvPageTitle, GenericUtility.getString("Permit To Work"));
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The controller is created here, and this fragment becomes its observer so results can be
        // reported back to it.
        mDataController = new PermitToWorkDataController();
        mDataController.observer = this;

        // The two try blocks are separate so a failure loading the screen configuration is logged
        // and the record request is still attempted.
        try
        {
            mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWork);
            renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
        }
        catch (Exception exception)
        {
            Logger.printStackTrace(exception);
        }
        
        try
        {
            // Progress stays visible until GetPermitToWork, Failure or SyncPermitToWork hides it.
            Utility.currentActivity.showHideProgress(true);
            // The controller is given the same record object this fragment holds before the fetch
            // is requested.
            mRecordValue = (R5PERMITTOWORK) this.getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
            ((PermitToWorkDataController) mDataController).mRecordValue = mRecordValue;
            ((PermitToWorkDataController) mDataController).getPermitToWork(mRecordValue.PTW_CODE);
        }
        catch (Exception exception)
        {
            Logger.printStackTrace(exception);
        }
        
        // Clears the session flag so the freshly loaded screen does not count as having unsaved
        // changes.
        Utility.getSession().setisRecordChanged(false);
    }
    
    /**
     * Example: with mPrevStatusCode "A" and edited status "A", no signature check happens and the
     * update is sent. With "A" to "B" and no signature yet, checkESignatureRequired decides; if it
     * says yes the dialog opens and nothing is saved now. eSigOkPressed calls back here,
     * mIsESignatureDone is then true, the check is skipped, eSignatureRequired stays false and the
     * update goes out.
     */
    private void saveButtonPressed()
    {
        if (mDataController.validateFields() == true)
        {
            Boolean eSignatureRequired = false;
            // In add mode the old status stays "-", so any real status counts as a change.
            String oldStatus = "-";
            String newStatus = ((PermitToWorkDataController) mDataController).mRecordValue.PTW_STATUS;
            
            if (mIsAddMode == false)
            {
                oldStatus = mPrevStatusCode;
            }
            if ((GenericUtility.isStringEqual(oldStatus, newStatus) == false) && (mIsESignatureDone == false))
            {
                eSignatureRequired = ((PermitToWorkDataController) mDataController).checkESignatureRequired("PTW", oldStatus,
                        newStatus);
                
                if (eSignatureRequired == true)
                {
                    String eSignatureOnAppdicLabel = GenericUtility.getInstallParameterValue("FAAMOD");
                    FragmentManager fm = getFragmentManager();
                    ESignatureDialogFragment dialog = new ESignatureDialogFragment(this);
                    dialog.show(fm, "");
                    // Certificate fields are enabled only when install parameter FAAMOD is "ON".
                    dialog.isEnableCert = GenericUtility.isStringEqual("ON", eSignatureOnAppdicLabel);
                }
            }
            
            if ((eSignatureRequired == false) && (mIsAddMode == false))
            {
                ((PermitToWorkDataController) mDataController).updatePermitToWork();
            }
        }
    }
    
    /**
     * Handles the loaded record: clears PTW_EXTERNALDATE, which eSigOkPressed sets again before a
     * signed save, remembers the starting status for saveButtonPressed, renders custom fields,
     * applies update permissions and refreshes the view.
     */
    public void GetPermitToWork(NotificationData data)
    {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        mIsAddMode = false;
        try
        {
            R5PERMITTOWORK mwo = (R5PERMITTOWORK) mDataController.getRecordData();
            mwo.PTW_EXTERNALDATE = null;
            mPrevStatusCode = mwo.PTW_STATUS;
            mRecordView.renderCustomFields(mwo.PTW_CUSTOMFIELDS);
            enforceSecurityInUpdateMode();
            refreshRecordView(data);
        }
        catch (Exception exception)
        {
            Logger.printStackTrace(exception);
        }
    }
    
    /**
     * Resets mIsESignatureDone so a retried save asks for a signature again, then shows the
     * "fault" text from userInfo.
     */
    public void Failure(NotificationData data)
    {
        mIsESignatureDone = false;
        Utility.currentActivity.showHideProgress(false);
        String failureMessage = (String) data.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(failureMessage);
    }
    
    public void SyncPermitToWork(NotificationData data)
    {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        mIsESignatureDone = false;
        // The activity is finished before the listed panels are asked to refresh with the saved
        // record.
        getActivity().finish();
        panelToRefresh(getRefreshPanels(), mDataController.getRecordData());
    }
    
    /**
     * Simple class names of the panels that show permit data; the initial capacity of 2 only sizes
     * the list, which grows to six entries.
     */
    private ArrayList<String> getRefreshPanels()
    {
        ArrayList<String> ar = new ArrayList<String>(2);
        ar.add(PermitToWorkHeaderPanelFragment.class.getSimpleName());
        ar.add(PermitToWorkDetailPanelFragment.class.getSimpleName());
        ar.add(PermitToWorkSafetyPanelFragment.class.getSimpleName());
        ar.add(ContractorSignOffPanelFragment.class.getSimpleName());
        ar.add(CommentsPanelFragment.class.getSimpleName());
        ar.add(DocumentsPanelFragment.class.getSimpleName());
        return ar;
    }
    
    /**
     * canUpdate with "WCPMTW" decides whether fields and the save button are enabled. The view
     * check is needed because this runs from a notification after loading, when getView can be
     * null; any failure text is shown even then.
     */
    private void enforceSecurityInUpdateMode()
    {
        StringBuilder failureDescription = new StringBuilder();
        Boolean status = new PermitToWorkPermissionController(mRecordValue).canUpdate("WCPMTW", failureDescription);
        
        if (this.getView() != null)
        {
            Button btnSave = (Button) this.getView().findViewById(R.id.ibSave);
            if (status == false)
            {
                ((PermitToWorkDataController) mDataController).enableFields(false);
                btnSave.setEnabled(false);
            }
            else
            {
                ((PermitToWorkDataController) mDataController).enableFields(true);
                btnSave.setEnabled(true);
            }
        }
        
        String failureDescriptionString = failureDescription.toString();
        if (GenericUtility.isStringBlank(failureDescriptionString) == false)
        {
            Utility.currentActivity.showAlertBox(failureDescriptionString);
        }
        return;
    }
    
    /**
     * Copies the dialog values onto the controller's record and sets mIsESignatureDone only when
     * the required values are non-blank: type, certificate number and certificate type with a
     * certificate, or user, password and type without. "isEnableCert" is read as text and compared
     * with "true". Either way saveButtonPressed runs again, and an incomplete signature makes it
     * open the dialog once more for a changed status.
     */
    @Override
    public void eSigOkPressed(HashMap<String, Object> parameters)
    {
        ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESUSER = parameters.get("etUser").toString();
        ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESPASSWORD = parameters.get("etPassword").toString();
        ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESTYPE = parameters.get("etSigType").toString();
        ((PermitToWorkDataController) mDataController).mRecordValue.PTW_EXTERNALDATE = GenericUtility.currentOrgDate();
        boolean isEnableCert = GenericUtility.isStringEqual("true", parameters.get("isEnableCert").toString());
        
        if (isEnableCert == true)
        {
            ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESCERTNUM = parameters.get("etCerNum").toString();
            ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESCERTTYPE = parameters.get("etCertType")
                    .toString();
            mIsESignatureDone = true;
            
            if (GenericUtility.isStringBlank(((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESCERTNUM)
                    || GenericUtility.isStringBlank(
                            ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESCERTTYPE)
                    || GenericUtility
                            .isStringBlank(((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESTYPE))
            {
                mIsESignatureDone = false;
            }
        }
        else
        {
            ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESCERTNUM = null;
            ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESCERTTYPE = null;
            
            mIsESignatureDone = true;
            
            if (GenericUtility.isStringBlank(((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESUSER)
                    || GenericUtility.isStringBlank(
                            ((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESPASSWORD)
                    || GenericUtility
                            .isStringBlank(((PermitToWorkDataController) mDataController).mRecordValue.PTW_ESTYPE))
            {
                mIsESignatureDone = false;
            }
        }
        ((PermitToWorkDataController) mDataController).mRecordValue.PTW_EXTERNALDATE = GenericUtility.currentOrgDate();
        saveButtonPressed();
    }
    
    @Override
    public void ShowMsg(NotificationData data)
    {
        // Shows the "MSG" text from the notification's userInfo.
        String message = (String) data.userInfo.get("MSG");
        Utility.currentActivity.showAlertBox(message);
    }
    
    public void GetRevisionControlSetupSuccessful(NotificationData data)
    {
        /*Refresh Record View when revision control is decided*/
        mDataController.refreshRecordView();
    }
}
