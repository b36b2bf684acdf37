/*
 * Shows the details of one permit to work, taken from the "R5PERMITTOWORK" intent extra, as a
 * configurable panel, and runs the sign-off or review e-signature flow for it. onCreateView and
 * refreshPanel both build a new PermitToWorkDataController through EAMBaseController.init and then
 * add user-defined-field and custom-field panels to the shared mScreenRenderer. showSignOff checks
 * permission and opens ESignatureDialogFragment with this fragment as its handler, and
 * eSigOkPressed sends either a sign-off or a review request through the controller.
 * SignOffEsignatureSuccess and ReviewedEsignatureSuccess close the flow by hiding progress and
 * broadcasting refreshActivityPanels.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5REVIEWPERMITTOWORK;
import com.branerix.android.eam.common.model.R5SIGNOFFPERMITTOWORK;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.HashMap;
import java.util.List;

public class PermitToWorkDetailPanelFragment extends BasePanelViewFragment implements ESignatureDialogFragment.OkPressedHandler
{
    /**
     * Reread from the intent in both onCreateView and refreshPanel, so the panel shows whatever
     * record the activity's intent holds at that moment.
     */
    private R5PERMITTOWORK mR5PERMITTOWORK;
    private EAMBaseController mDataController = null;
    
    /**
     * Notification name broadcast after a successful sign-off or review.
     */
    public enum NotificationType{
        refreshActivityPanels
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mR5PERMITTOWORK = (R5PERMITTOWORK) this.getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
        String uiSectionID = "PermitToWorkDetailsPanel";
        String tile = GenericUtility.getString("Permit to Work Details");
        mDataController = EAMBaseController.init(new PermitToWorkDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWork);
        // Needs the controller's screen configuration, so the controller must be initialised on
        // the line before.
        View view = this.getDefaultRootView(inflater, container, tile, uiSectionID, mR5PERMITTOWORK, this, mDataController.mScreenConfig.getScreenConfig());
        // Runs after the root view is built, because the extra field panels are added through
        // mScreenRenderer.
        permitToWorkGetScreenDesignSuccessful();
        return view;
    }
    
    @Override
    public void refreshPanel()
    {
        // A new controller is built on every refresh instead of reusing the existing one.
        mDataController = EAMBaseController.init(new PermitToWorkDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWork);
        mR5PERMITTOWORK = (R5PERMITTOWORK) this.getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
        // Binds the reread record to the existing renderer; the renderer itself is not recreated.
        mScreenRenderer.setModel(mR5PERMITTOWORK);
        permitToWorkGetScreenDesignSuccessful();
    }
    
    /**
     * Loads every configured section whose name matches the translated "User Defined Fields"
     * title, then adds record-level custom fields only when PTW_CUSTOMFIELDS is non-null and
     * non-empty.
     */
    private void permitToWorkGetScreenDesignSuccessful()
    {
        List<UISection> section = mDataController.getScreenConfig();
        
        int listSize = section.size();
        
        for(int i = 0; i < listSize; i++)
        {
            UISection sec = section.get(i);
            
            if(sec.getSecName().equals(GenericUtility.getString("User Defined Fields")))
            {
                loadUDFFields(sec);
                
            }
        }
        if((mR5PERMITTOWORK.PTW_CUSTOMFIELDS != null) && (mR5PERMITTOWORK.PTW_CUSTOMFIELDS.size() > 0))
        {
            loadCustomFields(); 
        }
    }
    
    private void loadUDFFields(UISection sec)
    {
        UDFCustomFieldsPanelHelper udf = new UDFCustomFieldsPanelHelper();
        
        // Given a section and a null custom-field list, the helper builds the panel from the
        // section definition.
        udf.createUDFCustomFieldsPanel(mScreenRenderer, sec, mDataController.getRecordData(), null);
        
        mScreenRenderer.refresh();
    }
    
    private void loadCustomFields()
    {
        UDFCustomFieldsPanelHelper udf = new UDFCustomFieldsPanelHelper();
        
        // Here the section is null and the record's own custom-field list is passed instead.
        udf.createUDFCustomFieldsPanel(mScreenRenderer, null, mDataController.getRecordData(), mR5PERMITTOWORK.PTW_CUSTOMFIELDS);
        
        mScreenRenderer.refresh();
    }
    
    public void showSignOff()
    {
        StringBuilder failureReason = new StringBuilder();
        // canInsertSignOff writes its reason into failureReason when it refuses, and that text
        // becomes the alert message.
        boolean canSign = new PermitToWorkPermissionController(mR5PERMITTOWORK).canInsertSignOff("WCPMTW", failureReason);
        if(canSign == false)
        {
            DialogUtility.showAlertDialog (this.getActivity(), failureReason.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile") );
        }
        else
        {
            FragmentManager fm = getFragmentManager();
            // Passing this fragment as handler is what routes the entered credentials to
            // eSigOkPressed.
            ESignatureDialogFragment dialog = new ESignatureDialogFragment(PermitToWorkDetailPanelFragment.this);
            dialog.isEnableCert = false;
            dialog.isPermitToWork = true;
            dialog.mPageTitle = GenericUtility.getString("Enter your electronic signature credentials to sign off on the permit to work.");
            dialog.show(fm, "");
        }
        
    }
    
    /**
     * Each of "etUser", "etPassword" and "etSigType" must be present because toString is called on
     * every value. The signature type is mapped through GenericUtility.getRCode with "ESTP"; only
     * when that gives "SGNF" is the request sent as a sign-off, and any other type is resent as a
     * review carrying the same user, password, type, date, entity, organization and code.
     */
    @Override
    public void eSigOkPressed(HashMap<String, Object> parameters)
    {
        Utility.currentActivity.showHideProgress(true);
        R5SIGNOFFPERMITTOWORK signOff = new R5SIGNOFFPERMITTOWORK();
        signOff.USERCODE = parameters.get("etUser").toString();
        signOff.PASSWORD = parameters.get("etPassword").toString();
        signOff.SIGNATURETYPE = parameters.get("etSigType").toString();
        signOff.RENTITY = "PTW";
        signOff.ENTITYORG = mR5PERMITTOWORK.PTW_ORG;
        signOff.ENTITYCODE = mR5PERMITTOWORK.PTW_CODE;
        signOff.EXTERNALDATE = GenericUtility.currentOrgDate();
        
        if(GenericUtility.isStringEqual("SGNF",GenericUtility.getRCode("ESTP",signOff.SIGNATURETYPE)))
        {
            ((PermitToWorkDataController)mDataController).signOffPermitToWork(signOff);   
        }
        else
        {
            R5REVIEWPERMITTOWORK review = new R5REVIEWPERMITTOWORK();
            review.USERCODE = parameters.get("etUser").toString();
            review.PASSWORD = parameters.get("etPassword").toString();
            review.SIGNATURETYPE = parameters.get("etSigType").toString();
            review.EXTERNALDATE = GenericUtility.currentOrgDate();
            review.RENTITY = "PTW";
            review.ENTITYORG = mR5PERMITTOWORK.PTW_ORG;
            review.ENTITYCODE = mR5PERMITTOWORK.PTW_CODE;
            ((PermitToWorkDataController)mDataController).reviewPermitToWork(review);
        }
        
    }
    
    /**
     * Hides the progress shown by eSigOkPressed, clears the session's record-changed flag and
     * broadcasts refreshActivityPanels with the notification's userInfo.
     */
    public void SignOffEsignatureSuccess(NotificationData data)
    {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        ESignatureDialogFragment dialog = new ESignatureDialogFragment(this);
        dialog.isPermitToWork = false;
        GenericUtility.notify(getActivity(), data.userInfo, NotificationType.refreshActivityPanels);
    }
    
    /**
     * Same steps as SignOffEsignatureSuccess, for the review path.
     */
    public void ReviewedEsignatureSuccess(NotificationData data)
    {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        ESignatureDialogFragment dialog = new ESignatureDialogFragment(this);
        dialog.isPermitToWork = false;
        HashMap<String, Object> userInfo = data.userInfo;
        GenericUtility.notify(getActivity(), userInfo, NotificationType.refreshActivityPanels);
    }

}
