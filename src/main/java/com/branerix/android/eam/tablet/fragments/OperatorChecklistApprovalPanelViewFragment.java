/*
 * Runs an approval panel for an operator checklist: it shows the performed-by and reviewed-by
 * signature controls, their status text and a follow-up creation button. The header record comes
 * from the activity intent. onCreateView asks the data controller for task flags.
 * getTaskPerformReviewFlagsSuccess then requests follow-up items, and showfollowupChecklistItems
 * redraws through refreshPanel and setControlEvents. A signature starts at a button, passes
 * through a connection check and a signature dialog, and ends in a perform or review request. A
 * successful perform or review reloads the checklist, and getOperatorCheckList restarts the same
 * flags-then-items chain. mR5OPERATORCHECKLISTS and mESignatureType are the state these methods
 * share.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;
import java.util.List;

/**
 * A fragment for a panel view.
 */
public class OperatorChecklistApprovalPanelViewFragment extends BasePanelViewFragment implements ConnectionHandler , ESignatureDialogFragment.OkPressedHandler {

    /**
     * Header record. It is first taken from the intent, then replaced by the controller's
     * mHeaderValues in getOperatorCheckList and getTaskPerformReviewFlagsSuccess. refreshPanel
     * binds it to the screen.
     */
    private R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;
    // 1 = performed by signature, 2 = reviewed by signature
    private int mESignatureType = 0;
    /**
     * These views are looked up again from the renderer on every setControlEvents call. They are
     * null until the first refresh, and the status methods use them.
     */
    Button vPerformedByButton;
    Button vReviewedByButton;
    TextView vPerformedByStatus;
    TextView vReviewedByStatus;
    /**
     * Set only in ReviewedSuccess and never cleared. Once a review succeeds, every later follow-up
     * result sends refreshActivityPanels.
     */
    private Boolean misReviewedByDone = false;

    public OperatorChecklistApprovalPanelViewFragment() {
    }

    /**
     * Sent by showfollowupChecklistItems only after a review has succeeded.
     */
    public enum NotificationType {
        refreshActivityPanels
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The assignment inside the argument list stores the header before getDefaultRootView
        // receives it. The launching intent must carry an R5OPERATORCHECKLISTS under this key,
        // because the later steps read its fields.
        View rootView = getDefaultRootView(inflater, container, "Checklist Approval", "OperatorCheckLIstApprovalPanel" , (mR5OPERATORCHECKLISTS = (R5OPERATORCHECKLISTS)  this.getActivity().getIntent().getSerializableExtra("R5OPERATORCHECKLISTS")) , this);

        // A new controller is made on each view creation. Its observer is set before any request
        // is sent.
        mDataController = new OperatorCheckListDataController();
        mDataController.observer = this;
        ((OperatorCheckListDataController) mDataController).mHeaderValues = mR5OPERATORCHECKLISTS;
        // This progress indicator is hidden only by showfollowupChecklistItems or Failure, at the
        // end of the load chain.
        Utility.currentActivity.showHideProgress(true);
        ((OperatorCheckListDataController) mDataController).getTaskPerformReviewFlags();

        return rootView;
    }

    @SuppressLint("RtlHardcoded")
    private void setControlEvents() {
        // The permission check runs on every refresh and alerts each time update is denied. Its
        // result gates only the button-visibility block below; titles, recorded values and status
        // text are set either way.
        Boolean isAllowedSecurity = enforceSecurityInUpdateMode();
        vReviewedByButton = (Button) mScreenRenderer.getField("TSSIGN");
        vPerformedByButton = (Button) mScreenRenderer.getField("SSIGN");
        vPerformedByStatus = (TextView) mScreenRenderer.getField("OCK_PERFORMEDBY_STATUS");
        vReviewedByStatus = (TextView) mScreenRenderer.getField("OCK_REVIEWEDBY_STATUS");

        // Early exit when the feature is enabled for this version, both buttons are visible and
        // both prevent flags are checked. Titles and the security rules are skipped, and
        // showHideStatusRelatedFields then hides both buttons because the performed-by prevent
        // flag is set.
        if(GenericUtility.enableFeatureForVersionAndBuild("11.5.1", "1") && vPerformedByButton.getVisibility() == View.VISIBLE && vReviewedByButton.getVisibility() == View.VISIBLE && GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTPERFORMEDBYSIGN, false) && GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTREVIEWEDBYSIGN, false)){
            displayAllValidValues();
            setTextForStatusRelatedFields();
            showHideStatusRelatedFields();
            return;
        }

        // Each title shows the responsibility description when a responsibility code is set.
        // Otherwise it shows the localized default text.
        TextView vPerformedByTitle = (TextView) mScreenRenderer.getField("STITLE");
        if(!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE) ) {
            vPerformedByTitle.setText(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE_DESC);
        } else {
            vPerformedByTitle.setText(GenericUtility.getString("Performed By Signature"));
        }

        TextView vReviewedByTitle = (TextView) mScreenRenderer.getField("TSTITLE");
        if(!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE) ) {
            vReviewedByTitle.setText(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE_DESC);
        } else {
            vReviewedByTitle.setText(GenericUtility.getString("Reviewed By Signature"));
        }

        if (isAllowedSecurity) {
            // With no responsibility codes at all, only the performed-by button is shown here. The
            // reviewed-by button is then handled by the empty-review-code case below.
            if (GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE) && GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE))
            {
                vPerformedByButton.setVisibility(View.VISIBLE);
            } else if ((!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE) && GenericUtility.getCurrentUserPerformedByResponsbility(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE)) || GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE))
            { // Current user is valid perform by
                // Reached when the performed-by code is empty or the current user holds it. Once a
                // performed-by value is recorded, the buttons switch so that only the reviewed-by
                // one shows.
                vPerformedByButton.setVisibility(View.VISIBLE);

                if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY))
                { // perform by done
                    vPerformedByButton.setVisibility(View.GONE);
                    vReviewedByButton.setVisibility(View.VISIBLE);
                }
            } else if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE) && !GenericUtility.getCurrentUserPerformedByResponsbility(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE))
            {
                // The current user lacks the performed-by responsibility, so the button is hidden
                // and any recorded values are still shown.
                vPerformedByButton.setVisibility(View.GONE);

                displayAllValidValues();
            }


            // Example: review code set, user holds it, OCK_PERFORMEDBY filled and OCK_REVIEWEDBY
            // empty gives a visible reviewed-by button. If either signature state differs, the
            // button is hidden.
            if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE) && GenericUtility.getCurrentUserPerformedByResponsbility(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE)) {

                if (GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY) && !GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY)) { // if performed by done
                    vReviewedByButton.setVisibility(View.VISIBLE);
                } else {
                    vReviewedByButton.setVisibility(View.GONE);
                }
            } else if (GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE)) {

                // Without a review code, a performed but unreviewed checklist shows only the
                // reviewed-by button, and a fully signed one shows neither. Not yet performed
                // leaves the buttons as the block above set them.
                if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY) && GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY)) { // if performed by done
                    vReviewedByButton.setVisibility(View.VISIBLE);
                    vPerformedByButton.setVisibility(View.GONE);
                } else if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY) && !GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY)) { // if performed by and reviewed by done
                    vReviewedByButton.setVisibility(View.GONE);
                    vPerformedByButton.setVisibility(View.GONE);
                }
            } else if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE) && !GenericUtility.getCurrentUserPerformedByResponsbility(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE)) {
                vReviewedByButton.setVisibility(View.GONE);
            }


        }

        // These run even when update is denied, so recorded signatures and status text still show.
        // Repeating displayAllValidValues after the branch above only sets visibility again.
        displayAllValidValues();
        setTextForStatusRelatedFields();
        showHideStatusRelatedFields();
    }

    @SuppressLint("RtlHardcoded")
    private void displayAllValidValues(){
        // The performed-by fields appear only once a performed-by value exists. The date field
        // also gets a white background and left gravity.
        if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY)) { // all values visible
            ((TextView)mScreenRenderer.getField("OCK_PERFORMEDBY")).setVisibility(View.VISIBLE);
            ((TextView)mScreenRenderer.getField("OCK_PERFORMEDBYDESC")).setVisibility(View.VISIBLE);
            TextView performedByDate = ((TextView)mScreenRenderer.getField("OCK_PERFORMED"));
            performedByDate.setBackgroundColor(Color.WHITE);
            performedByDate.setGravity(Gravity.LEFT);

            performedByDate.setVisibility(View.VISIBLE);
        }

        // The reviewed-by fields are shown the same way, once OCK_REVIEWEDBY holds a value.
        if (!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY)) {
            ((TextView)mScreenRenderer.getField("OCK_REVIEWEDBY")).setVisibility(View.VISIBLE);
            ((TextView)mScreenRenderer.getField("OCK_REVIEWEDBYDESC")).setVisibility(View.VISIBLE);

            ((TextView)mScreenRenderer.getField("OCK_REVIEWED")).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Later checks overwrite earlier text. Example: prevent flag unchecked, performed-by required,
     * a responsibility code set and the user lacks it gives "Signature required..." and then "No
     * signature allowed...". For performed-by, this override applies even when signing is
     * prevented. For reviewed-by, the else-if chain lets the prevent flag win.
     */
    private void setTextForStatusRelatedFields(){
        Boolean OCK_PERFORMBYRESPCODE_NONE = GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE);
        Boolean OCK_REVIEWRESPCODE_NONE = GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE);
        // The responsibility lookup runs even for empty codes. Its result is then ignored, because
        // every use also requires the matching code to be non-empty.
        Boolean CurrentUserIsPerformByResponsibility = GenericUtility.getCurrentUserPerformedByResponsbility(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE);
        Boolean CurrentUserIsReviewedByResponsibility = GenericUtility.getCurrentUserPerformedByResponsbility(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE);
        Boolean checklistPerfByReq = GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_CHECKLISTPERFBYREQ, false);
        Boolean checklistRevByReq = GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_CHECKLISTREVBYREQ, false);

        if(GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTPERFORMEDBYSIGN, false)){
            vPerformedByStatus.setText("Signature not required for this activity.");
        } else if (checklistPerfByReq == false) {
            vPerformedByStatus.setText("Signature optional. Waiting for the checklist to be completed.");
        } else if (checklistPerfByReq){
            vPerformedByStatus.setText("Signature required. Waiting for the checklist to be completed.");
        }

        if(!OCK_PERFORMBYRESPCODE_NONE && !CurrentUserIsPerformByResponsibility){
            vPerformedByStatus.setText("No signature allowed due to responsibility privileges.");
        }

        if(GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTREVIEWEDBYSIGN, false)){
            vReviewedByStatus.setText("Signature not required for this activity.");
        } else if (!OCK_REVIEWRESPCODE_NONE && !CurrentUserIsReviewedByResponsibility){
            vReviewedByStatus.setText("No signature allowed due to responsibility privileges.");
        }else if (checklistRevByReq == false) {
            vReviewedByStatus.setText("Signature optional. Waiting for the performed by signature(s).");
        } else if(checklistRevByReq) {
            vReviewedByStatus.setText("Signature required. Waiting for the performed by signature(s).");
        }
    }

    private void showHideStatusRelatedFields(){
        // When the feature is enabled, both status lines start visible and are hidden again below
        // where a button or a recorded signature takes their place. When the feature is disabled,
        // both are always hidden.
        if (GenericUtility.enableFeatureForVersionAndBuild("11.5.1", "1")) {
            vPerformedByStatus.setVisibility(View.VISIBLE);
            vReviewedByStatus.setVisibility(View.VISIBLE);

            // Preventing the performed-by signature hides both buttons, and preventing the
            // reviewed-by one hides only the review button.
            if (GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTPERFORMEDBYSIGN, false)) {
                vPerformedByButton.setVisibility(View.GONE);
                vReviewedByButton.setVisibility(View.GONE);
            }

            if (GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTREVIEWEDBYSIGN, false)) {
                vReviewedByButton.setVisibility(View.GONE);
            }

            // Runs unless both prevent flags are checked, in which case both status lines stay
            // visible. A status line is hidden when its button is visible or its signature value
            // is not blank.
            if (!GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTPERFORMEDBYSIGN, false) || !GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.TSK_PREVENTREVIEWEDBYSIGN, false)) {
                if ((vPerformedByButton.getVisibility() == View.VISIBLE) || !GenericUtility.isStringBlank(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY)) {
                    vPerformedByStatus.setVisibility(View.GONE);
                }

                if ((vReviewedByButton.getVisibility() == View.VISIBLE) || !GenericUtility.isStringBlank(mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY)) {
                    vReviewedByStatus.setVisibility(View.GONE);
                }
            }
        } else {
            vPerformedByStatus.setVisibility(View.GONE);
            vReviewedByStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons go through the connection check. The name passed in comes back as values[0] in
     * connectionCheck.
     */
    public void showSignature() //Performed By button
    {
        checkConnection("PerformLov");
    }

    public void showTrackSuperintendent() //Reviewed By button
    {
        checkConnection("ReviewLov");
    }

    private void checkConnection(String lovname) {
        ConnectionCheck conncheck = new ConnectionCheck();
        conncheck.observer = this;
        conncheck.execute(lovname);
    }

    /**
     * The signature type is chosen from the echoed name alone. Any name other than the two shown
     * does nothing.
     */
    @Override
    public void connectionCheck(Object[] values, Boolean hasInternet) {
        if(GenericUtility.isStringEqual(values[0].toString(), "PerformLov")) {
            mESignatureType = 1;
            showESignature();
        } else if (GenericUtility.isStringEqual(values[0].toString(), "ReviewLov")) {
            mESignatureType = 2;
            showESignature();
        }
    }

    /**
     * The dialog gets code PB01 for type 1 and RB01 otherwise, with certificates disabled.
     */
    private void showESignature() {
        FragmentManager manager = getFragmentManager();
        ESignatureDialogFragment dialog = new ESignatureDialogFragment(this);
        dialog.isEnableCert = false;
        dialog.sigRType = mESignatureType == 1 ? "PB01" : "RB01";
        dialog.show(manager, "");
    }

    @Override
    public void eSigOkPressed(HashMap<String, Object> values) {
        Utility.currentActivity.showHideProgress(true);
        String user = values.get("etUser").toString();
        String pwd = values.get("etPassword").toString();
        String sigType = values.get("etSigType").toString();
        if(mESignatureType == 1) {
            ((OperatorCheckListDataController) mDataController).performCheckListWithUser(user, pwd, sigType);
        } else {
            ((OperatorCheckListDataController) mDataController).reviewCheckListWithUser(user, pwd,sigType);
        }
    }

    /**
     * Progress stays on while the checklist reloads. The chain continues through
     * getOperatorCheckList to the flags, the follow-up items and a redraw.
     */
    public void PerformedSuccess(NotificationData notifData) {
        Utility.currentActivity.showHideProgress(true);
        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
    }

    public void ReviewedSuccess(NotificationData notifData) {
        Utility.currentActivity.showHideProgress(true);
        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
        // The flag is read only later, when showfollowupChecklistItems receives the follow-up
        // items.
        misReviewedByDone = true;

    }
    /**
     * The reloaded header is adopted before the flags are fetched again, so the flags step starts
     * from current data.
     */
    public void getOperatorCheckList(NotificationData notifData){
        mR5OPERATORCHECKLISTS = ((OperatorCheckListDataController) mDataController).mHeaderValues;
        ((OperatorCheckListDataController) mDataController).getTaskPerformReviewFlags();
    }

    /**
     * Adopts the header again, then asks for the follow-up items that end the chain.
     */
    public void getTaskPerformReviewFlagsSuccess(NotificationData notifData){
        mR5OPERATORCHECKLISTS = ((OperatorCheckListDataController) mDataController).mHeaderValues;
        ((OperatorCheckListDataController) mDataController).getFollowUpChecklistItems();
    }

    /**
     * Ends any pending chain: it hides progress and shows the controller's "fault" text.
     */
    public void Failure(NotificationData notifData){
        Utility.currentActivity.showHideProgress(false);
        String faultMsg = (String)notifData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(faultMsg);
    }

    /**
     * Last step of each load chain, and the place where progress is hidden. Org option OCFUTYPE
     * equal to "DM" selects the deferred-maintenance button; any other value selects the follow-up
     * button. The chosen button is enabled and green when items exist, and disabled and gray when
     * the list is null or empty.
     */
    public void showfollowupChecklistItems(NotificationData notifData) {
        Utility.currentActivity.showHideProgress(false);
        GridData data = (GridData) notifData.userInfo.get("GridData");

        Button createFollowUpButton = (Button) mScreenRenderer.getField("CreateFollowupButton");
        Button createDeferMaintButton = (Button) mScreenRenderer.getField("CreateDeferMaintButton");

        List fieldValues = data.fieldValues;
        if (fieldValues != null && fieldValues.size() > 0) {
            if (GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM")) {
                createDeferMaintButton.setVisibility(View.VISIBLE);
                createDeferMaintButton.setEnabled(true);
                createFollowUpButton.setVisibility(View.GONE);
                createDeferMaintButton.setBackgroundColor(Color.parseColor("#76B051"));
            } else {
                createFollowUpButton.setVisibility(View.VISIBLE);
                createFollowUpButton.setEnabled(true);
                createDeferMaintButton.setVisibility(View.GONE);
                createFollowUpButton.setBackgroundColor(Color.parseColor("#76B051"));
            }
        } else {
            if (GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM")) {
                createDeferMaintButton.setVisibility(View.VISIBLE);
                createDeferMaintButton.setEnabled(false);
                createDeferMaintButton.setBackgroundColor(getResources().getColor(R.color.inforGray3));
                createFollowUpButton.setVisibility(View.GONE);
            } else {
                createFollowUpButton.setVisibility(View.VISIBLE);
                createFollowUpButton.setEnabled(false);
                createFollowUpButton.setBackgroundColor(getResources().getColor(R.color.inforGray3));
                createDeferMaintButton.setVisibility(View.GONE);
            }
        }

        // Other panels are notified only after a review, and then the panel redraws from the
        // current header.
        if(misReviewedByDone){
            GenericUtility.notify(this.getActivity(), null,
                    OperatorChecklistApprovalPanelViewFragment.NotificationType.refreshActivityPanels);
        }
        refreshPanel();
    }

    /**
     * Checks update permission for "BCOPCL". On denial, canUpdate's message fills the alert, and
     * the result is returned either way.
     */
    private Boolean enforceSecurityInUpdateMode() {
        StringBuilder message = new StringBuilder();
        PermissionsController permission = new PermissionsController();
        Boolean allowed = permission.canUpdate("BCOPCL", message);
        if(allowed == false){
            Utility.currentActivity.showAlertBox(GenericUtility.getString(message.toString()));
        }
        return allowed;
    }

    /**
     * Uses the same OCFUTYPE test as showfollowupChecklistItems, so the request matches the button
     * that is visible.
     */
    public void createFollowUpWo () {
        Utility.currentActivity.showHideProgress(true);
        if (GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM")) {
            ((OperatorCheckListDataController) mDataController).createDeferredMaintenance();
        }else {
            ((OperatorCheckListDataController) mDataController).createFollowUpWorkOrder();
        }
    }

    /**
     * Reloads through the same chain as a successful signature, but without turning progress on
     * first.
     */
    public void reloadPanel() {
        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
    }

    @Override
    public void refreshPanel() {
        // The model is bound before setControlEvents reads fields from the renderer, so the
        // visibility rules see the current header.
        mScreenRenderer.setModel(mR5OPERATORCHECKLISTS);
        setControlEvents();
    }

    public void CreateFollowUpSuccess(NotificationData notifData) {
        // Progress is hidden, a notice matching OCFUTYPE is shown, and then progress is turned
        // back on. It stays on until the reload chain reaches showfollowupChecklistItems.
        Utility.currentActivity.showHideProgress(false);
         if (GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM")) {
             showNotification(GenericUtility.getString("Deferred Maintenance will be created after syncing with EAM Server."));
         }else {
             showNotification(GenericUtility.getString("Follow-Up Work Orders will be created after syncing with EAM Server."));
        }
        Utility.currentActivity.showHideProgress(true);
        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
    }
}
