/*
 * Shows the checklist approval panel for one work-order activity, with three signature slots
 * (performed by, second performed by, reviewed by), their status texts, reject details and
 * follow-up creation buttons. onCreateView takes the activity from the hosting intent and calls
 * refreshPanel, which asks the controller for the follow-up count. getFollowupCount records the
 * count and requests the checklist defaults. GetDefaultCheckListSuccess copies those defaults into
 * the activity and the shared map, then runs setControlEvents, which looks up the views and
 * decides every visibility and text. The signature buttons set mESignatureType before opening the
 * e-signature dialog, and eSigOkPressed reads it to pick the save call; a successful save reloads
 * the defaults, so the whole panel is redrawn.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Implements the dialog's OK handler so that credentials entered in ESignatureDialogFragment
 * arrive in eSigOkPressed.
 */
public class ChecklistApprovalpanelViewFragment extends BasePanelViewFragment implements ESignatureDialogFragment.OkPressedHandler{

    /**
     * Activity record first read from the intent, then refilled from the defaults response. The
     * same object goes to the signature controller and to the reject dialog, so changes made here
     * are what those see.
     */
    private R5ACTIVITIES mActivity;
    /**
     * Selects the pending signature: 1 first performer, 2 reviewer, 3 second performer. It stays 0
     * until a show method runs, and eSigOkPressed sends every value other than 1 or 3 to the
     * review save.
     */
    private int mESignatureType = 0;
    /**
     * Header data from the defaults response. It is null until GetDefaultCheckListSuccess runs,
     * and setControlEvents and every helper it calls read from it, so none of them may run before
     * that callback.
     */
    private HashMap<String,Object> mChecklistDefaultResponsibilities = null;
    /**
     * True when the follow-up query returned at least one row. showHideCreateButtons uses it to
     * enable the create button.
     */
    private Boolean mHasFollowupCheck = false;

    /**
     * The view fields below are null until setControlEvents looks them up through the screen
     * renderer, so the visibility helpers can only run after it.
     */
    private TextView mPerformBy,mPerformByDesc,mPerformByDate;
    private TextView mPerformBy2,mPerformBy2Desc,mPerformBy2Date;
    private TextView mReviewBy,mReviewbyDesc,mReviewbyDate;
    private Button mSignalRejectButton,mTrackRejectButton;
    private TextView mSignalRejectReason,mTrackRejectReason;
    private TextView vPerformedByStatus,vPerformedBy2Status,vReviewedByStatus;
    /**
     * Responsibility codes for each slot. An empty code means that slot has no responsibility
     * restriction, and the branches in setControlEvents test for that.
     */
    private String mPerformByResp,mPerformByResp2,mReviewByResp;
    /**
     * SSIGN is the first performer button, TSIGN the second performer button, TSSIGN the review
     * button and REJECT the reject button (see setControlEvents).
     */
    Button vPerformedByButton,vPerformedByButton2,vReviewedByButton,vRejectButton;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mActivity is assigned inside the argument list, so the root view and this field receive
        // the same deserialized activity before the controller reads its codes below.
        View rootView = this.getDefaultRootView(inflater,container,"Checklist Approval", "CheckLIstApprovalPanel",(mActivity = (R5ACTIVITIES)this.getActivity().getIntent().getSerializableExtra("R5ACTIVITIES")),this);
        // The controller needs the work order and activity codes set right below before
        // refreshPanel issues its first request.
        mDataController = new CommonCheckListDataController();
        mDataController.observer =this;
        ((CommonCheckListDataController) mDataController).mWorkOrderCode = mActivity.ACT_EVENT;
        ((CommonCheckListDataController) mDataController).mActivityCode = mActivity.ACT_ACT;
            // Starts the load chain: follow-up count first, then the checklist defaults, then
            // rendering.
            refreshPanel();
            return rootView;
    }

    /**
     * Handles the follow-up count result. Because it always requests the defaults afterwards,
     * mHasFollowupCheck is already set when showHideCreateButtons runs.
     */
    public void  getFollowupCount(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        GridData resultGrid = (GridData) notificationData.userInfo.get("GRIDDATA");
        // A null or empty fieldValues list counts as no follow-up checks.
        if(resultGrid.fieldValues != null && resultGrid.fieldValues.size() >0 )
            mHasFollowupCheck = true;
        else
            mHasFollowupCheck = false;
        ((CommonCheckListDataController) mDataController).getCheckListsDefault();

    }

/**
 * Handles the defaults response. It clears the session's record-changed flag, copies the signer
 * codes, descriptions, dates, reject markers and task flags into mActivity, and keeps the
 * responsibility codes in fields before any view logic reads them.
 */
public  void GetDefaultCheckListSuccess(NotificationData notificationData){
   Utility.getSession().setisRecordChanged(false);
   mChecklistDefaultResponsibilities = (HashMap<String, Object>) notificationData.userInfo.get("headerData");
    // Keeps a usable model if the panel was created without an activity extra.
    if(mActivity == null)
        mActivity = new R5ACTIVITIES();
   mActivity.ACT_REJECTPERFORMEDBY   = (String)mChecklistDefaultResponsibilities.get("REJECTPERFORMEDBY");
   mActivity.ACT_REJECTPERFORMEDBY2   = (String)mChecklistDefaultResponsibilities.get("REJECTPERFORMEDBY2");
   mActivity.ACT_REJECTREASON   = (String)mChecklistDefaultResponsibilities.get("REJECTREASON");
   mActivity.ACT_PERFORMEDBY   = (String)mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERCODE");
   mActivity.ACT_PERFORMEDBY2   = (String)mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERCODE2");
   mActivity.ACT_REVIEWEDBY   = (String)mChecklistDefaultResponsibilities.get("REVIEWEDBYUSERCODE");
   mActivity.ACT_PERFORMEDBYDESC  = (String)mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERDESC");
   mActivity.ACT_PERFORMEDBYDESC2  = (String)mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERDESC2");
   mActivity.ACT_REVIEWEDBYDESC  = (String)mChecklistDefaultResponsibilities.get("REVIEWEDBYUSERDESC");
   // Dates arrive as strings and are converted with GenericUtility.getStr_Dt before being stored
   // on the model.
   mActivity.ACT_PERFORMED  = GenericUtility.getStr_Dt((String) mChecklistDefaultResponsibilities.get("PERFORMED_DATE"));
   mActivity.ACT_PERFORMED2 = GenericUtility.getStr_Dt((String) mChecklistDefaultResponsibilities.get("PERFORMED2_DATE"));
   mActivity.ACT_REVIEWED = GenericUtility.getStr_Dt((String) mChecklistDefaultResponsibilities.get("REVIEWED_DATE"));
   // Responsibility codes are kept in fields rather than on the model; setControlEvents,
   // setResponsibilityRelatedItems and rejectChecklist all read them.
   mPerformByResp = (String) mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITY");
   mPerformByResp2 = (String) mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY");
   mReviewByResp = (String) mChecklistDefaultResponsibilities.get("REVIEWRESPONSIBILITY");
   mActivity.TSK_PREVENTPERFORMEDBYSIGN = (String) mChecklistDefaultResponsibilities.get("PREVENTPERFORMEDBYSIGN");
   mActivity.TSK_PREVENTREVIEWEDBYSIGN = (String) mChecklistDefaultResponsibilities.get("PREVENTREVIEWEDBYSIGN");
   mActivity.TSK_CHECKLISTREVBYREQ =(String) mChecklistDefaultResponsibilities.get("CHECKLISTREVBYREQ");
   mActivity.TSK_CHECKLISTPERFBYREQ = (String) mChecklistDefaultResponsibilities.get("CHECKLISTPERFBYREQ");
   // The renderer is refreshed with the new model first, then setControlEvents applies visibility
   // on top of what it renders.
   mScreenRenderer.setModel(mActivity);

    setControlEvents();
}

    /**
     * Looks up all signature views, then decides which sign, review and reject buttons and which
     * signed values show, based on update permission, the configured responsibilities, the current
     * user's responsibilities, the completion flags and which signatures already exist. The shared
     * helpers at the end then override parts of that.
     */
    private void setControlEvents(){
        // Update permission on WCJACK. Without it the whole responsibility block is skipped and
        // the buttons keep their rendered visibility.
        boolean canUpdateForInspDetail = enforceSecurityInUpdateMode();
        mPerformBy =  (TextView) mScreenRenderer.getField("ACT_PERFORMEDBY");
        mPerformByDesc =  (TextView) mScreenRenderer.getField("ACT_PERFORMEDBYDESC");
        mPerformByDate = (TextView) mScreenRenderer.getField("ACT_PERFORMED");
        mPerformBy2 =  (TextView) mScreenRenderer.getField("ACT_PERFORMEDBY2");
        mPerformBy2Desc =  (TextView) mScreenRenderer.getField("ACT_PERFORMEDBYDESC2");
        mPerformBy2Date = (TextView) mScreenRenderer.getField("ACT_PERFORMED2");
        mReviewBy =  (TextView) mScreenRenderer.getField("ACT_REVIEWEDBY");
        mReviewbyDesc =  (TextView) mScreenRenderer.getField("ACT_REVIEWEDBYDESC");
        mReviewbyDate = (TextView) mScreenRenderer.getField("ACT_REVIEWED");
        vReviewedByButton = (Button) mScreenRenderer.getField("TSSIGN");
        vPerformedByButton2 = (Button) mScreenRenderer.getField("TSIGN");
        vPerformedByButton = (Button) mScreenRenderer.getField("SSIGN");
        mSignalRejectButton = (Button) mScreenRenderer.getField("SRICON");
        mSignalRejectReason = (TextView) mScreenRenderer.getField("SREJECT");
        mTrackRejectButton = (Button) mScreenRenderer.getField("TRICON");
        mTrackRejectReason = (TextView) mScreenRenderer.getField("TREJECT");
        vRejectButton = (Button) mScreenRenderer.getField("REJECT");
        vPerformedByStatus = (TextView) mScreenRenderer.getField("ACT_PERFORMEDBY_STATUS");
        vPerformedBy2Status = (TextView) mScreenRenderer.getField("ACT_PERFORMEDBY2_STATUS");
        vReviewedByStatus = (TextView) mScreenRenderer.getField("ACT_REVIEWEDBY_STATUS");

        // Three completion flags: the overall checklist, plus the ISJSICHECKLIST_SIGNALS_COMPLETED
        // and ISJSICHECKLIST_TRACK_COMPLETED flags held in the two variables below.
        Boolean isChecklistCompleted  = GenericUtility.isFlagValueChecked((String) mChecklistDefaultResponsibilities.get("ISJSICHECKLIST_COMPLETED"),false);
        Boolean isTWCCheckListCompleted = GenericUtility.isFlagValueChecked((String) mChecklistDefaultResponsibilities.get("ISJSICHECKLIST_SIGNALS_COMPLETED"),false);
        Boolean isCPCCheckListCompleted  = GenericUtility.isFlagValueChecked((String) mChecklistDefaultResponsibilities.get("ISJSICHECKLIST_TRACK_COMPLETED"),false);
        // Both values are compared as the string "true", so they are converted with toString
        // rather than read as flags.
        String hasChcklist  = mChecklistDefaultResponsibilities.get("HASCHECKLISTS").toString();
        String viewOnlyAccess  = mChecklistDefaultResponsibilities.get("VIEW_ONLY_ACCESS").toString();


        // Short path: the feature gate is on, all four buttons are currently visible and both
        // sign-prevent flags are set. displayAllValidValues is skipped here, and
        // showHideStatusRelatedFields then hides all four buttons because of the prevent flags.
        if (GenericUtility.enableFeatureForVersionAndBuild("11.5.1", "1") && vPerformedByButton.getVisibility() == View.VISIBLE && vPerformedByButton2.getVisibility() == View.VISIBLE
                  && vReviewedByButton.getVisibility() == View.VISIBLE && vRejectButton.getVisibility() == View.VISIBLE
                 && GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTPERFORMEDBYSIGN, false) && GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTREVIEWEDBYSIGN, false) )  {
            // All signature buttons visible and both signatures prevented: skip the visibility rules below.
            setTextForStatusRelatedFields();
            showHideStatusRelatedFields();
            setResponsibilityRelatedItems();
            showHideCreateButtons();
        } else {
       // Rules apply only when the user may update and the checklist exists. Otherwise the buttons
       // keep their rendered state until the helpers run.
       if (canUpdateForInspDetail && GenericUtility.isStringEqual(hasChcklist, "true")) {
           // Case with no responsibility configured for any of the three slots.
           if(GenericUtility.isEmptyString(mPerformByResp) && GenericUtility.isEmptyString(mPerformByResp2) && GenericUtility.isEmptyString(mReviewByResp)) {
               // View-only access hides every signing and reject button, whatever the completion
               // state.
               if (GenericUtility.isStringEqual(viewOnlyAccess, "true")) {
                   vPerformedByButton.setVisibility(View.GONE);
                   vPerformedByButton2.setVisibility(View.GONE);
                   vReviewedByButton.setVisibility(View.GONE);
                   vRejectButton.setVisibility(View.GONE);
               } else if (isChecklistCompleted) {
                   // On a completed checklist the buttons follow what is signed. Both signed hides
                   // everything; nothing signed shows only the performer button; performer signed
                   // but no reviewer shows review and reject. Reviewer signed without a performer
                   // matches none of these and changes nothing.
                   if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && !GenericUtility.isEmptyString(mActivity.ACT_REVIEWEDBY)) {
                       vPerformedByButton.setVisibility(View.GONE);
                       vReviewedByButton.setVisibility(View.GONE);
                       vRejectButton.setVisibility(View.GONE);
                   } else if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && GenericUtility.isEmptyString(mActivity.ACT_REVIEWEDBY)) {
                       vPerformedByButton.setVisibility(View.VISIBLE);
                       vReviewedByButton.setVisibility(View.GONE);
                       vRejectButton.setVisibility(View.GONE);
                   } else if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && GenericUtility.isEmptyString(mActivity.ACT_REVIEWEDBY)) {
                       vPerformedByButton.setVisibility(View.GONE);
                       vReviewedByButton.setVisibility(View.VISIBLE);
                       vRejectButton.setVisibility(View.VISIBLE);
                   }
               } else {
                   // An incomplete checklist offers no signing at all.
                   vPerformedByButton.setVisibility(View.GONE);
                   vReviewedByButton.setVisibility(View.GONE);
                   vRejectButton.setVisibility(View.GONE);
                   vPerformedByButton2.setVisibility(View.GONE);
               }

               // Without responsibilities there is no second performer slot, so its value views
               // are always hidden here.
               mPerformBy2.setVisibility(View.GONE);
               mPerformBy2Desc.setVisibility(View.GONE);
               mPerformBy2Date.setVisibility(View.GONE);
          }
          else if (isChecklistCompleted || isCPCCheckListCompleted || isTWCCheckListCompleted) {
               // Both performer responsibilities configured. The user must hold at least one of
               // them before any button changes.
               if (!GenericUtility.isEmptyString(mPerformByResp) && !GenericUtility.isEmptyString(mPerformByResp2) ){
                   if (GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp) || GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp2))  {
                       // The first performer button needs the overall flag, the SIGNALS flag and
                       // the user's first responsibility. The track-completed pair below offers
                       // the same slots when the TRACK flag is set instead.
                       if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && isChecklistCompleted&& isTWCCheckListCompleted && GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp)) {
                           vPerformedByButton.setVisibility(View.VISIBLE);
                           mPerformBy.setVisibility(View.GONE);
                           mPerformByDesc.setVisibility(View.GONE);
                           mPerformByDate.setVisibility(View.GONE);
                       }
                       // Example: overall and SIGNALS completed, user holds only the second
                       // responsibility, ACT_PERFORMEDBY2 empty: button 2 shows and its value
                       // views hide. With ACT_PERFORMEDBY2 filled, the next branch hides button 2.
                       if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2) && isChecklistCompleted && isTWCCheckListCompleted && GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp2) ) {
                           vPerformedByButton2.setVisibility(View.VISIBLE);
                           mPerformBy2.setVisibility(View.GONE);
                           mPerformBy2Desc.setVisibility(View.GONE);
                           mPerformBy2Date.setVisibility(View.GONE);
                       }
                       else if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2) ){
                           vPerformedByButton2.setVisibility(View.GONE);
                       }
                       if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY)){
                           vPerformedByButton.setVisibility(View.GONE);
                       }

                       // The first performer's reject icon and reason show only when that
                       // signature carries the reject flag.
                       if (!GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY, false)) {
                           mSignalRejectButton.setVisibility(View.GONE);
                           mSignalRejectReason.setVisibility(View.GONE);
                       }
                       // Second chance for the performer buttons on TRACK completion. Example:
                       // overall and TRACK set, SIGNALS not, user holds the second responsibility,
                       // ACT_PERFORMEDBY2 empty: the earlier check failed but this one shows
                       // button 2.
                       if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2) && isCPCCheckListCompleted && isChecklistCompleted&& GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp2)) {
                           vPerformedByButton2.setVisibility(View.VISIBLE);
                           mPerformBy2.setVisibility(View.GONE);
                           mPerformBy2Desc.setVisibility(View.GONE);
                           mPerformBy2Date.setVisibility(View.GONE);
                       }
                       else if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && isCPCCheckListCompleted && isChecklistCompleted && GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp)) {
                           vPerformedByButton.setVisibility(View.VISIBLE);
                           mPerformBy.setVisibility(View.GONE);
                           mPerformByDesc.setVisibility(View.GONE);
                           mPerformByDate.setVisibility(View.GONE);
                       }
                       if (!GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY2, false)) {
                           mTrackRejectButton.setVisibility(View.GONE);
                           mTrackRejectReason.setVisibility(View.GONE);
                       }
                   }
               }
              else if (!GenericUtility.isEmptyString(mPerformByResp) && GenericUtility.isEmptyString(mPerformByResp2)) {
                   if (GenericUtility.getCurrentUserPerformedByResponsbility(mPerformByResp))  {
                       if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && isChecklistCompleted) {
                           vPerformedByButton.setVisibility(View.VISIBLE);
                           mPerformBy.setVisibility(View.GONE);
                           mPerformByDesc.setVisibility(View.GONE);
                           mPerformByDate.setVisibility(View.GONE);
                       }
                       else{
                           vPerformedByButton.setVisibility(View.GONE);
                       }
                       if (!GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY, false)) {
                           mSignalRejectReason.setVisibility(View.GONE);
                           mSignalRejectButton.setVisibility(View.GONE);
                       }
                   }
               }
              else if (!GenericUtility.isEmptyString(mReviewByResp) && GenericUtility.isEmptyString(mPerformByResp)) {
                   if (GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && isChecklistCompleted) {
                       vPerformedByButton.setVisibility(View.VISIBLE);
                       mPerformBy.setVisibility(View.GONE);
                       mPerformByDesc.setVisibility(View.GONE);
                       mPerformByDate.setVisibility(View.GONE);
                   }
                   else{
                       vPerformedByButton.setVisibility(View.GONE);
                       mPerformBy.setVisibility(View.VISIBLE);
                       mPerformByDesc.setVisibility(View.VISIBLE);
                       mPerformByDate.setVisibility(View.VISIBLE);
                   }
               }
                // setting visibility of reviewd by
                if (!GenericUtility.isEmptyString(mReviewByResp) && GenericUtility.getCurrentUserPerformedByResponsbility(mReviewByResp)) {
                    if (GenericUtility.isEmptyString(mActivity.ACT_REVIEWEDBY)) {
                        // Review and reject open once every required performer has signed.
                        // Example: ACT_PERFORMEDBY set, ACT_PERFORMEDBY2 empty and no second
                        // responsibility means the second clause is true, so both buttons show and
                        // the empty reviewer value views hide.
                        if((!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && !GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2)) || (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2) && GenericUtility.isEmptyString(mPerformByResp2))){
                        vRejectButton.setVisibility(View.VISIBLE);
                        vReviewedByButton.setVisibility(View.VISIBLE);
                        mReviewBy.setVisibility(View.GONE);
                        mReviewbyDesc.setVisibility(View.GONE);
                        mReviewbyDate.setVisibility(View.GONE);

                        }
                        else
                        {
                            vRejectButton.setVisibility(View.GONE);
                            vReviewedByButton.setVisibility(View.GONE);
                        }
                        // A rejected performer's old value views are hidden so the reject details
                        // take their place. The first performer is checked first.
                        if (GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY , false)) {
                            mPerformBy.setVisibility(View.GONE);
                            mPerformByDesc.setVisibility(View.GONE);
                            mPerformByDate.setVisibility(View.GONE);
                        } else if (GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY2,false)) {
                            mPerformBy2.setVisibility(View.GONE);
                            mPerformBy2Desc.setVisibility(View.GONE);
                            mPerformBy2Date.setVisibility(View.GONE);

                        }
                    }
                    else {
                        // Once the review is signed, neither review nor reject is offered again.
                        vRejectButton.setVisibility(View.GONE);
                        vReviewedByButton.setVisibility(View.GONE);
                    }
                }
                else if (GenericUtility.isEmptyString(mReviewByResp) && GenericUtility.isEmptyString(mPerformByResp2)) {
                    if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && isChecklistCompleted) {
                        vRejectButton.setVisibility(View.VISIBLE);
                        vReviewedByButton.setVisibility(View.VISIBLE);
                        mReviewBy.setVisibility(View.GONE);
                        mReviewbyDesc.setVisibility(View.GONE);
                        mReviewbyDate.setVisibility(View.GONE);
                    }
                }
                else if (GenericUtility.isEmptyString(mReviewByResp) && !GenericUtility.isEmptyString(mPerformByResp2) && !GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && !GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2) && isTWCCheckListCompleted) {
                        vRejectButton.setVisibility(View.VISIBLE);
                        vReviewedByButton.setVisibility(View.VISIBLE);
                        mReviewBy.setVisibility(View.GONE);
                        mReviewbyDesc.setVisibility(View.GONE);
                        mReviewbyDate.setVisibility(View.GONE);

                }
            }
        }
            }
        // These run after the branches above and override them. displayAllValidValues resets the
        // signed values and reject views from the model, and showHideStatusRelatedFields reads the
        // button visibilities set above, so it must come after them.
        displayAllValidValues();
        setTextForStatusRelatedFields();
        showHideStatusRelatedFields();
        setResponsibilityRelatedItems();
        showHideCreateButtons();

    }

    /**
     * Writes the status message shown in place of each signature slot. The performer texts come
     * from the first matching rule plus later responsibility overrides; the reviewer text comes
     * from a chain that always sets a value when the user may update.
     */
    private void setTextForStatusRelatedFields(){
        boolean canUpdate = enforceSecurityInUpdateMode();

        // These allow flags are true when the matching responsibility code is empty, meaning no
        // responsibility restriction.
        Boolean allowPerformByResponsibilities     = GenericUtility.isEmptyString((String) mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITY"));
        Boolean allowPerformBy2Responsibilities    = GenericUtility.isEmptyString((String) mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY"));
        Boolean allowReviewedResponsibilities      = GenericUtility.isEmptyString((String) mChecklistDefaultResponsibilities.get("REVIEWRESPONSIBILITY"));
        // Editing is allowed when VIEW_ONLY_ACCESS is empty or exactly "false".
        Boolean allowEdit                          = GenericUtility.isEmptyString(mChecklistDefaultResponsibilities.get("VIEW_ONLY_ACCESS").toString()) || GenericUtility.isStringEqual(mChecklistDefaultResponsibilities.get("VIEW_ONLY_ACCESS").toString(), "false");

        // Each of these asks GenericUtility whether the current user holds the given
        // responsibility code.
        Boolean currentUserCanPerformBy  = GenericUtility.getCurrentUserPerformedByResponsbility((String) mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITY"));
        Boolean currentUserCanPerformBy2 = GenericUtility.getCurrentUserPerformedByResponsbility((String) mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY"));
        Boolean currentUserCanReview     = GenericUtility.getCurrentUserPerformedByResponsbility((String) mChecklistDefaultResponsibilities.get("REVIEWRESPONSIBILITY"));

        // signatures wait for the checklist when the CHCKLCPB org option is ON or RESTRICTED
        Boolean waits                              = GenericUtility.isStringEqual("ON", GenericUtility.getWoOrgOption("CHCKLCPB")) || GenericUtility.isStringEqual("RESTRICTED", GenericUtility.getWoOrgOption("CHCKLCPB")) ;
        // Task flags that choose between the "required" and "optional" wording of the waiting
        // messages.
        Boolean pbrequired                         = GenericUtility.isFlagValueChecked(mActivity.TSK_CHECKLISTPERFBYREQ, false);
        Boolean rbrequired                         = GenericUtility.isFlagValueChecked(mActivity.TSK_CHECKLISTREVBYREQ, false);

        // --- deal with the status of pb --- //
        if (!canUpdate) {
            // Without update permission all three slots show the permission message; the second
            // performer only gets it when a second responsibility exists.
            String statusText = GenericUtility.getString("You do not have permission to perform this function.");
            vPerformedByStatus.setText(statusText);
            if (!allowPerformBy2Responsibilities)
                vPerformedBy2Status.setText(statusText);
            vReviewedByStatus.setText(statusText);
        }

        else {
            // Performer chain, first match wins. When signing is not prevented, editing is not
            // blocked and the org option is neither ON nor RESTRICTED, no branch matches and the
            // status keeps its previous text.
            if (GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTPERFORMEDBYSIGN, false)){
                String statusText = GenericUtility.getString("Signature not required for this activity.");
                vPerformedByStatus.setText(statusText);
                if (!allowPerformBy2Responsibilities)
                    vPerformedBy2Status.setText(statusText);
            }
            else if (allowPerformByResponsibilities && allowReviewedResponsibilities && !allowEdit) {
                // Security rule: no performer or review responsibility and view-only access.
                String statusText = GenericUtility.getString("No signature allowed due to security privileges.");
                vPerformedByStatus.setText(statusText);
                vPerformedBy2Status.setText(statusText);
            }
            else if (!pbrequired && waits){
                String statusText = GenericUtility.getString("Signature optional. Waiting for the checklist to be completed.");
                vPerformedByStatus.setText(statusText);
                vPerformedBy2Status.setText(statusText);
            }
            else if (pbrequired && waits){
                String statusText = GenericUtility.getString("Signature required. Waiting for the checklist to be completed.");
                vPerformedByStatus.setText(statusText);
                vPerformedBy2Status.setText(statusText);
            }

            // Applied after the chain, so it replaces a waiting message. Example: a second
            // responsibility the user lacks, not prevented: "Signature required. Waiting..."
            // becomes the responsibility message for the second slot only.
            if (!allowPerformBy2Responsibilities && !currentUserCanPerformBy2 && !GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTPERFORMEDBYSIGN, false)){
                String statusText = GenericUtility.getString("No signature allowed due to responsibility privileges.");
                vPerformedBy2Status.setText(statusText);
            }

            // Same override for the first slot: a first responsibility exists and the current user
            // does not hold it.
            if (!allowPerformByResponsibilities && !currentUserCanPerformBy && !GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTPERFORMEDBYSIGN, false)){
                String statusText = GenericUtility.getString("No signature allowed due to responsibility privileges.");
                vPerformedByStatus.setText(statusText);
            }

            // --- deal with the status of rb --- //
            if (GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTREVIEWEDBYSIGN, false)){
                // Reviewer chain: prevented, then security, then missing responsibility, then
                // optional or required waiting.
                String statusText = GenericUtility.getString("Signature not required for this activity.");
                vReviewedByStatus.setText(statusText);
            }
            else if (allowPerformByResponsibilities && allowReviewedResponsibilities &&  !allowEdit){
                String statusText = GenericUtility.getString("No signature allowed due to security privileges.");
                vReviewedByStatus.setText(statusText);
            }
            else if (!allowReviewedResponsibilities && !currentUserCanReview){
                String statusText = GenericUtility.getString("No signature allowed due to responsibility privileges.");
                vReviewedByStatus.setText(statusText);
            }
            else if (!rbrequired){
                // The optional and required waiting branches cover both values of rbrequired, so
                // the reviewer status always ends with some text here.
                String statusText = GenericUtility.getString("Signature optional. Waiting for the performed by signature(s).");
                vReviewedByStatus.setText(statusText);
            }
            else if (rbrequired){
                String statusText = GenericUtility.getString("Signature required. Waiting for the performed by signature(s).");
                vReviewedByStatus.setText(statusText);
            }
        }
    }

    /**
     * Decides whether each status line is visible. Statuses hide once a button or a signed value
     * fills the slot, and all of them hide when the feature gate is off.
     */
    private void showHideStatusRelatedFields() {
        Boolean allowPerformBy2Responsibilities = GenericUtility.isEmptyString((String) mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY"));

        // The version and build gate turns the status lines on; without it they are always hidden.
        if (GenericUtility.enableFeatureForVersionAndBuild("11.5.1", "1")) {
            vPerformedByStatus.setVisibility(View.VISIBLE);
            vPerformedBy2Status.setVisibility(View.VISIBLE);
            vReviewedByStatus.setVisibility(View.VISIBLE);
            // performed by signing prevented: hide all signature buttons
            if (GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTPERFORMEDBYSIGN, false)){
                vPerformedByButton.setVisibility(View.GONE);
                vPerformedByButton2.setVisibility(View.GONE);
                vReviewedByButton.setVisibility(View.GONE);
                vRejectButton.setVisibility(View.GONE);
            }
            // reviewed by signing prevented: hide the review and reject buttons
            if (GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTREVIEWEDBYSIGN, false)){
                vReviewedByButton.setVisibility(View.GONE);
                vRejectButton.setVisibility(View.GONE);
            }

            // With both signatures prevented, all three statuses stay visible to show their "not
            // required" texts.
            if (GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTPERFORMEDBYSIGN, false) && GenericUtility.isFlagValueChecked(mActivity.TSK_PREVENTREVIEWEDBYSIGN, false)){
                // do nothing here...
            }
            else {
                // A slot's status hides when its sign button is visible or a signer code is
                // present.
                if (vPerformedByButton.getVisibility() == View.VISIBLE || !GenericUtility.isStringBlank(mActivity.ACT_PERFORMEDBY))
                    vPerformedByStatus.setVisibility(View.GONE);
                // The second status also hides when there is no second performer responsibility,
                // since that slot is not used.
                if (allowPerformBy2Responsibilities || vPerformedByButton2.getVisibility() == View.VISIBLE || !GenericUtility.isStringBlank(mActivity.ACT_PERFORMEDBY2))
                    vPerformedBy2Status.setVisibility(View.GONE);
                // hide the review by status when a review/reject button is shown or reviewed by has a value
                if (vReviewedByButton.getVisibility() == View.VISIBLE || vRejectButton.getVisibility() == View.VISIBLE || !GenericUtility.isStringBlank(mActivity.ACT_REVIEWEDBY))
                    vReviewedByStatus.setVisibility(View.GONE);
            }
        }
        else {
            vPerformedByStatus.setVisibility(View.GONE);
            vPerformedBy2Status.setVisibility(View.GONE);
            vReviewedByStatus.setVisibility(View.GONE);
        }
    }


    /*
     * eSignature code
     */
    public void showSignature() {
        // First performer signature.
        mESignatureType = 1;
        showESignature();
    }

    public void showTrackSignature() {
        // Second performer signature; it uses the PB02 type.
        mESignatureType = 3;
        showESignature();
    }
    public void showTrackSuperintendent() {
        // Review signature; it swaps in the review wording and the RB01 type.
        mESignatureType = 2;
        showESignature();
    }

    /**
     * Opens the e-signature dialog with a confirmation title naming the work order and activity
     * and a signature type matching mESignatureType. Certificates are turned off.
     */
    private void showESignature() {
        FragmentManager fragmentManager = getFragmentManager();
        ESignatureDialogFragment dataFragment = new ESignatureDialogFragment(this);
        dataFragment.isEnableCert = false;

        // The completion wording is the default. Only the review type replaces it below.
        dataFragment.mPageTitle = String.format(
                "I have completed the inspection for work order/activity: %s/%s. My digitally affixed signature confirms the integrity of the data collected."
                , mActivity.ACT_EVENT, mActivity.ACT_ACT);



        // Type 0 matches no branch, so the dialog opens with the default title and no sigRType
        // assigned here.
        if (mESignatureType == 1)
            dataFragment.sigRType = "PB01";
        else if (mESignatureType == 2) {
            dataFragment.mPageTitle = String.format(
                    "I have reviewed the inspection for work order/activity: %s/%s. My digitally affixed signature confirms the integrity of the data collected."
                    , mActivity.ACT_EVENT, mActivity.ACT_ACT);
            dataFragment.sigRType = "RB01";
        }
        else if (mESignatureType == 3)
            dataFragment.sigRType = "PB02";

        // The dialog is shown with an empty tag.
        dataFragment.show(fragmentManager, "");
    }

    /**
     * Called when the dialog is confirmed. It sends the entered credentials and signature type to
     * a new EnhancedCheckListDataController, choosing performer 1, performer 2 or review from
     * mESignatureType.
     */
    @Override
    public void eSigOkPressed(HashMap<String, Object> eSigData) {
        // Progress stays on until a success or failure handler hides it.
        Utility.currentActivity.showHideProgress(true);

        // Dialog keys etUser, etPassword and etSigType carry the credentials and type. Each value
        // is converted with toString.
        String userName = eSigData.get("etUser").toString();
        String password = eSigData.get("etPassword").toString();
        String sigType = eSigData.get("etSigType").toString();
        EnhancedCheckListDataController dataController = new EnhancedCheckListDataController();
        dataController.observer =this;
        // The controller gets the same mActivity object, so the reject markers cleared below are
        // part of what it saves.
        dataController.mR5Activities = mActivity;
        if (mESignatureType == 1) {
            // Signing either performer slot resets both reject markers to "-" and clears the
            // reason. A review leaves them as they are.
            mActivity.ACT_REJECTPERFORMEDBY2 = "-";
            mActivity.ACT_REJECTPERFORMEDBY = "-";
            mActivity.ACT_REJECTREASON = "";
            dataController.performCheckListWithUser(userName, password, sigType);
        }
        else if (mESignatureType == 3) {
            mActivity.ACT_REJECTPERFORMEDBY2 = "-";
            mActivity.ACT_REJECTPERFORMEDBY = "-";
            mActivity.ACT_REJECTREASON = "";
            dataController.performChecklistWithUser2(userName, password, sigType);
        }
        else
            dataController.reviewCheckListWithUser(userName, password, sigType);
    }

    /**
     * After a performer signature saves, the defaults are requested again, which redraws the panel
     * through GetDefaultCheckListSuccess.
     */
    public  void  PerformedSuccess(NotificationData notificationData){
        Utility.currentActivity.showHideProgress(false);
        ((CommonCheckListDataController)mDataController).getCheckListsDefault();
        showNotification(GenericUtility.getString("Record was successfully saved."));
        // The activity panel reloads the signed activity, so its next condition save keeps the
        // performer.
        GenericUtility.notify(this.getActivity(), null, NotificationType.refreshActivityPanels);
    }

    /**
     * Same reload and refresh as PerformedSuccess, with its own message, after a review signature
     * saves.
     */
    public  void  ReviewedSuccess(NotificationData notificationData){
        Utility.currentActivity.showHideProgress(false);
        ((CommonCheckListDataController)mDataController).getCheckListsDefault();
        showNotification(GenericUtility.getString("The record was saved successfully."));
        GenericUtility.notify(this.getActivity(), null, NotificationType.refreshActivityPanels);
    }

    /**
     * Both failure handlers stop the progress indicator and show the "fault" text from the
     * notification in an alert.
     */
    public  void UpdateFailure(NotificationData notificationData){
        Utility.currentActivity.showHideProgress(false);
        String errMsg =  (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(errMsg);

    }
    public  void Failure(NotificationData notificationData){
        Utility.currentActivity.showHideProgress(false);
        String errMsg =  (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(errMsg);
    }


    /*
    * Checks update permission on the WCJACK screen.
    * */
    private Boolean enforceSecurityInUpdateMode() {
        // Asks PermissionsController whether WCJACK may be updated. Any message written to errMsg
        // is not returned; callers get only the boolean.
        String ProgramName = "WCJACK";
        PermissionsController cntrl = new PermissionsController();
        StringBuilder errMsg = new StringBuilder();

        return cntrl.canUpdate(ProgramName,errMsg);
    }

    /**
     * Restarts at the follow-up count, so mHasFollowupCheck is refreshed before the defaults and
     * the redraw.
     */
    @Override
    public void refreshPanel() {
        ((CommonCheckListDataController)mDataController).getChecklistsFollowUpCount();
    }

    /**
     * Event posted through GenericUtility.notify after a signature saves.
     */
    public enum NotificationType{
        refreshActivityPanels,
    }

    /*
     * Sets the signature section titles from the responsibility descriptions.
     */
    private void setResponsibilityRelatedItems(){
        // STITLE, TTITLE and TSTITLE are the titles of the first performer, second performer and
        // reviewer sections.
        TextView pByt = (TextView)  mScreenRenderer.getField("STITLE");
        TextView p2Byt = (TextView)  mScreenRenderer.getField("TTITLE");
        TextView rByt = (TextView)  mScreenRenderer.getField("TSTITLE");

        // no performed by responsibilities
        if ((GenericUtility.isEmptyString(mPerformByResp) && GenericUtility.isEmptyString(mPerformByResp2))){
            // When only the second responsibility is set, none of these three branches matches and
            // both performer titles keep their rendered text.
            pByt.setText(GenericUtility.getString("Performed By Signature"));
        }
        // single responsibility performed by
        else if (!GenericUtility.isEmptyString(mPerformByResp) && GenericUtility.isEmptyString(mPerformByResp2)) {
            // A configured responsibility uses its description from the header data as the section
            // title.
            pByt.setText(mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITYDESC").toString());
        }
        // double responsibility performed by:
        else if( !GenericUtility.isEmptyString(mPerformByResp) && !GenericUtility.isEmptyString(mPerformByResp2)) {
            pByt.setText(mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITYDESC").toString());
            p2Byt.setText(mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITYDESC").toString());
        }

        // reviewed by set
        if (!GenericUtility.isEmptyString(mReviewByResp)) {
            // The reviewer title is the responsibility description when one exists, otherwise the
            // generic reviewed-by text.
            rByt.setText(mChecklistDefaultResponsibilities.get("REVIEWRESPONSIBILITYDESC").toString());
        }
        else{
            rByt.setText(GenericUtility.getString("Reviewed By Signature"));
        }
    }

    /**
     * Syncs the signed-value views with the model. A filled signer code shows code, description
     * and date and hides that slot's status; an empty one hides them. Reject views show only for a
     * slot that is reject-flagged and unsigned.
     */
    private void displayAllValidValues() {
        // 1. performed by.
        if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY)){
            mPerformBy.setVisibility(View.VISIBLE);
            mPerformByDesc.setVisibility(View.VISIBLE);
            mPerformByDate.setVisibility(View.VISIBLE);
            vPerformedByStatus.setVisibility(View.GONE);
        }
        else{
            mPerformBy.setVisibility(View.GONE);
            mPerformByDesc.setVisibility(View.GONE);
            mPerformByDate.setVisibility(View.GONE);
        }

        // 2. performed by 2
        if (!GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2)){
            mPerformBy2.setVisibility(View.VISIBLE);
            mPerformBy2Desc.setVisibility(View.VISIBLE);
            mPerformBy2Date.setVisibility(View.VISIBLE);
            vPerformedBy2Status.setVisibility(View.GONE);
        }
        else{
            mPerformBy2.setVisibility(View.GONE);
            mPerformBy2Desc.setVisibility(View.GONE);
            mPerformBy2Date.setVisibility(View.GONE);
        }

        // 3. reviewed by
        if (!GenericUtility.isEmptyString(mActivity.ACT_REVIEWEDBY)){
            mReviewBy.setVisibility(View.VISIBLE);
            mReviewbyDesc.setVisibility(View.VISIBLE);
            mReviewbyDate.setVisibility(View.VISIBLE);
            vReviewedByStatus.setVisibility(View.GONE);
        }
        else{
            mReviewBy.setVisibility(View.GONE);
            mReviewbyDesc.setVisibility(View.GONE);
            mReviewbyDate.setVisibility(View.GONE);
        }

        // 5. reject for both:
        if (GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY, false) && GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY)){
            // A rejected first performer who has since re-signed has a filled code, so the reject
            // icon and reason hide again.
            mSignalRejectButton.setVisibility(View.VISIBLE);
            mSignalRejectReason.setVisibility(View.VISIBLE);
        }
        else{
            mSignalRejectButton.setVisibility(View.GONE);
            mSignalRejectReason.setVisibility(View.GONE);
        }
        // Same rule for the second performer's reject views.
        if (GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY2, false) && GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2)){
            mTrackRejectButton.setVisibility(View.VISIBLE);
            mTrackRejectReason.setVisibility(View.VISIBLE);
        }
        else{
            mTrackRejectButton.setVisibility(View.GONE);
            mTrackRejectReason.setVisibility(View.GONE);
        }

        // 6. Reject common.
        if ((GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY, false) && GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY)) || (GenericUtility.isFlagValueChecked(mActivity.ACT_REJECTPERFORMEDBY2, false) && GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2))){
            // The shared reject reason label and value show when either performer slot is rejected
            // and still unsigned.
            TextView rejectreason = (TextView) mScreenRenderer.getField("RejectReason");
            TextView rejectReasonValue = (TextView)  mScreenRenderer.getField("ACT_REJECTREASON");
            rejectReasonValue.setVisibility(View.VISIBLE);
            rejectreason.setVisibility(View.VISIBLE);
        }
        else{
            TextView rejectreason = (TextView) mScreenRenderer.getField("RejectReason");
            TextView rejectReasonValue = (TextView)  mScreenRenderer.getField("ACT_REJECTREASON");
            rejectReasonValue.setVisibility(View.GONE);
            rejectreason.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the reject dialog activity hosting RejectApprovalFragment. It passes the activity, the
     * three responsibility codes and the header map, with request code 0.
     */
    public void rejectChecklist(){

        Intent rejectwc = new Intent(this.getActivity(), EAMBaseDialogActivity.class);
        rejectwc.putExtra("R5ACTIVITIES",mActivity);
        rejectwc.putExtra("PERFORMBYRESP",mPerformByResp);
        rejectwc.putExtra("REVIEWBYRESP",mReviewByResp);
        rejectwc.putExtra("PERFORMBYRESP2",mPerformByResp2);
        rejectwc.putExtra("DATA",mChecklistDefaultResponsibilities);
        rejectwc.putExtra("FRAGMENT_TAG", "RejectApprovalFragment");
        startActivityForResult(rejectwc, 0);
    }
    /*
    *from a date string create a date object
    */

    private Date getStr_date(String date)
    {
        // Returns the current time when the input is null or empty, or when parsing fails.
        Date result = new Date();
        if(date != null && !date.isEmpty())
        {
            // Expects year-month-day, then hours:minutes:seconds:milliseconds with a colon before
            // the milliseconds. Values are read as GMT and non-lenient, so out-of-range fields
            // fail instead of rolling over.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            inputFormat.setLenient(false);
            try {
                result =  inputFormat.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Builds a separate controller from the activity and work order codes and asks it to create
     * the follow-up work order, with this fragment as observer.
     */
    public void createFollowUpWo() {
        EnhancedCheckListDataController dataController = new EnhancedCheckListDataController();
        dataController.observer =this;
        dataController.activity = mActivity.ACT_ACT;
        dataController.woNum = mActivity.ACT_EVENT;
        dataController.createFollowUpWorkOrder();
    }

    /**
     * Uses the panel's shared controller and hands it the current activity first, because
     * createDeferredMaintenance works from that record.
     */
    public void createDeferredMaintanence() {
        ((CommonCheckListDataController) mDataController).mR5ACTIVITIES = mActivity;
        ((CommonCheckListDataController) mDataController).createDeferredMaintenance();
    }

    /**
     * The WOFUTYPE org option decides the message: "DM" mentions deferred maintenance, any other
     * value mentions follow-up work orders.
     */
    public void CreateFollowUpSuccess(NotificationData notificationData) {
        String woFuType = GenericUtility.getWoOrgOption("WOFUTYPE");
        if (GenericUtility.isStringEqual(woFuType, "DM"))
            Utility.currentActivity.showAlertBox(GenericUtility.getString("Deferred Maintenance will be created after syncing with EAM Server."));
        else
            Utility.currentActivity.showAlertBox(GenericUtility.getString("Follow-Up Work Orders will be created after syncing with EAM Server."));
    }

    /**
     * Shows only one create button, chosen by WOFUTYPE ("DM" selects deferred maintenance). It is
     * green and enabled when follow-up checks exist, otherwise grey and disabled.
     */
    private void  showHideCreateButtons() {
        Button cfu = (Button) mScreenRenderer.getField("CreateFollowupButton");
        Button cfdm = (Button) mScreenRenderer.getField("CreateDeferMaintButton");
        String viewsOnlyAccess = mChecklistDefaultResponsibilities.get("VIEW_ONLY_ACCESS").toString();

        if (mHasFollowupCheck) {
            String woFuType = GenericUtility.getWoOrgOption("WOFUTYPE");
            if (GenericUtility.isStringEqual(woFuType, "DM")) {
                cfdm.setVisibility(View.VISIBLE);
                cfdm.setEnabled(true);
                cfdm.setBackgroundColor(Color.parseColor("#76b051"));
                cfu.setVisibility(View.GONE);
            } else {
                cfu.setVisibility(View.VISIBLE);
                cfu.setEnabled(true);
                cfdm.setVisibility(View.GONE);
                cfu.setBackgroundColor(Color.parseColor("#76b051"));
            }
        }
        else {
            String woFuType = GenericUtility.getWoOrgOption("WOFUTYPE");
            if (GenericUtility.isStringEqual(woFuType, "DM")) {
                cfdm.setVisibility(View.VISIBLE);
                cfdm.setBackgroundColor(getResources().getColor(R.color.inforGray4));
                cfdm.setEnabled(false);
                cfu.setVisibility(View.GONE);
            } else {
                cfu.setVisibility(View.VISIBLE);
                cfu.setBackgroundColor(getResources().getColor(R.color.inforGray4));
                cfu.setEnabled(false);
                cfdm.setVisibility(View.GONE);
            }
        }

        // View-only access hides both buttons, overriding the choice above.
        if (GenericUtility.isFlagValueChecked(viewsOnlyAccess, false)){
            cfu.setVisibility(View.GONE);
            cfdm.setVisibility(View.GONE);
        }
    }
}
