/*
 * Shows one comment so it can be read, added, edited or deleted, inside a host activity whose
 * intent extras choose the mode. onCreateView builds a CommentsDataController from that intent,
 * makes this fragment its observer and wires the buttons. onViewCreated then picks one of four
 * paths: checklist comment, record view, record-view comment panel, or a standard comment.
 * setCommentTextinView decides what is visible and enabled, and canUpdate supplies the edit right.
 * In the two record-view paths, saves and deletes hand the comment object back through
 * panelToRefresh or notify. In the other paths the controller performs the change, and the
 * NotificationData methods close the screen, refresh the panel or show the fault.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.CommentsDataController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PermitToWorkLotoPermissionController;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.activity.CommentPopupViewActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CommentsEditFragment extends EAMBaseFragment   {

    /**
     * Simple name of CommentsPanelFragment, passed to panelToRefresh after an add, update or
     * delete done by the controller.
     */
    private static final String REFRESH_PANEL_CLASS_NAME = CommentsPanelFragment.class.getSimpleName();

    /**
     * Filled from the IS_ADD_MODE extra, defaulting to true; the Save handler reads the extra
     * again on every click.
     */
    private Boolean mIsAddMode = false;

    private CommentsDataController mCommentsDataController = null;

    private Boolean mEquipNonconformityFlag = false;

    /**
     * Set only through setOpenedFromRecordView; when true, the comment travels in mCurrentComment
     * and Save and Delete bypass the controller.
     */
    private Boolean mOpenedFromRecordView = false;

    /**
     * Taken from the FROM_RECORD_VIEW extra; it bypasses the controller too, but results go back
     * as RecordData through panelToRefresh instead of notify.
     */
    private Boolean mOpenedFromRVCommentpanel = false;

    /**
     * Comment object edited in either record-view path; it stays null on the checklist and
     * standard paths.
     */
    private R5ADDETAILS mCurrentComment = null;

    /**
     * Taken from the READY_ONLY_VIEW extra; when true, editing is refused and the delete button is
     * never revealed.
     */
    private Boolean mReadOnlyView = false;

    /**
     * True only when the CheckListComments extra equals "CheckListComments"; the comment is then
     * shown as selectable read-only text.
     */
    private boolean mIsChecklistComm = false;



    /**
     * Event kinds passed to notify when a record-view comment is added, updated or deleted outside
     * the comment panel.
     */
    public enum NotificationType {
        DeleteCommentsSuccessful,
        updateRVComment,
        addRVComment,
        deleteRVComment,
        refreshPanel,
        ;
    }

    /**
     * Inflates the comment layout and creates the controller here, so it exists before
     * onViewCreated sets its flags and possibly loads comments.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.comment, container, false);



        this.mCommentsDataController = new CommentsDataController(getActivity().getIntent());
        // The controller keeps this fragment as its observer, which is how the NotificationData
        // methods below are reached.
        this.mCommentsDataController.observer = this;


        setControlEvents(view);

        setText(view);

        // The listener stays attached and fires after every layout pass, so setLayoutHeightWidth
        // must avoid causing endless relayouts.
        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()  {
                setLayoutHeightWidth();
            }

        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);



        return view;
    }

    /**
     *  setControlEvents(View view)
     *
     * This method is used to set the control events on the view controls.
     * @param view
     *            view
     */
    private void setControlEvents(View view) {
        EditText lEditText = (EditText) view.findViewById(R.id.etComment);
        // Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard on the editor as soon as the
        // screen appears.
        lEditText.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // A delete handler is attached only in disconnected mode; whether the button is shown is
        // decided later in setCommentTextinView.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton deleteButton = (ImageButton) view.findViewById(R.id.ibDelete);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both record-view paths hand mCurrentComment straight back without touching
                    // the controller; otherwise the controller deletes the comment it holds.
                    if (mOpenedFromRecordView || mOpenedFromRVCommentpanel) {
                        DeleteRecordViewComment(mCurrentComment);
                    } else {
                        CommentsEditFragment.this.mCommentsDataController.deleteComment();
                    }
                }
            });


        }

        ImageButton lCloseButton = (ImageButton) view.findViewById(R.id.ibClose);
        lCloseButton.setVisibility(View.VISIBLE);

        lCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the host activity and discards any unsaved text.
                getActivity().finish();
            }
        });
        final Button vSaveButton = (Button) view.findViewById(R.id.ibSave);
        vSaveButton.setText(GenericUtility.getString("Save"));
        vSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is disabled at once to block a second submission. It is re-enabled when
                // the input is rejected as blank or when the controller reports a fault.
                vSaveButton.setEnabled(false);
                // The text is read from the activity's view tree rather than the fragment's own
                // view.
                EditText lEditText = (EditText) getActivity().findViewById(R.id.etComment);
                String val = lEditText.getText().toString();

                // Newlines are removed and the rest trimmed, so input such as "\n  \n" becomes ""
                // and is rejected as blank.
                if (GenericUtility.isStringBlank(val.replace("\n", "").trim())) {
                    (Utility.currentActivity).showAlertBox(GenericUtility.getString("Please enter a comment."));
                    vSaveButton.setEnabled(true);
                } else {
                    // Add mode comes from the intent on each click; an add also clears the field
                    // afterwards.
                    mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
                    if (mOpenedFromRecordView || mOpenedFromRVCommentpanel) {
                        // The new text is written into the shared comment object before it is
                        // handed back; in record-view add mode that object came from
                        // getDefaultR5ADDETAILS.
                        mCurrentComment.ADD_TEXT = val;
                        if (mIsAddMode) {
                            // The record-view handlers finish the activity at once, so no progress
                            // indicator is shown and Save stays disabled.
                            addRecordViewComment(mCurrentComment);
                            mIsAddMode = false;
                        } else {
                            updateRecordViewComment(mCurrentComment);
                        }
                    } else {
                        (Utility.currentActivity).showHideProgress(true);
                        // Progress was shown just before this; AddComment, UpdateComment and
                        // Failure hide it again.
                        if (mIsAddMode) {
                            CommentsEditFragment.this.mCommentsDataController.addComment(val);
                            mIsAddMode = false;
                        } else {
                            CommentsEditFragment.this.mCommentsDataController.updateComment(val);
                        }

                    }
                }
            }
        });
    }

    /**
     *  setText(View view)
     *
     * This method is used to set the text on the view controls.
     * @param view
     *            view
     */
    private void setText(View view) {
        // Only the page title label is set here.
        GenericUtility.setLableText(view, R.id.tvPageTitle, "Comments");
    }


    // Sizes the window when the fragment is hosted in a dialog-style activity.
    private void setLayoutHeightWidth() {
        // The match is on the class's name text, so a subclass of these activities is resized only
        // if its own name contains one of these names.
        if (getActivity().getClass().toString().contains(EAMBaseDialogActivity.class.getSimpleName()) ||
                getActivity().getClass().toString().contains(ChecklistTaskInstructionsActivity.class.getSimpleName()) ||
                getActivity().getClass().toString().contains(CommentPopupViewActivity.class.getSimpleName())) {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            int oldWidth = params.width, oldHeight = params.height;
            Configuration config = getResources().getConfiguration();
            int orientation = config.orientation;
            // Height is always set to fill the screen; only the width depends on device type and
            // orientation.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Tablet widths are a share of the display width, cut to an int: for example, 1201 px
            // in landscape gives 900.75, stored as 900.
            if (!Flags.ISPHONEAPP) {
                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = (int) (size.x * 0.95f);
                } else {
                    params.width = (int) (size.x * 0.75f);
                }
            } else {
                // On a phone the window takes the full width.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            // Setting the attributes lays the window out again, which calls this again, so they
            // are set only when the size changes.
            if (params.width != oldWidth || params.height != oldHeight)
                getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * Reads the intent extras and picks one path in a fixed order: checklist, record view, comment
     * panel, standard. Any exception is only logged, and the view keeps its layout defaults.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            this.mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
            this.mOpenedFromRVCommentpanel = getActivity().getIntent().getBooleanExtra("FROM_RECORD_VIEW", false);
            this.mReadOnlyView = getActivity().getIntent().getBooleanExtra(Constants.READY_ONLY_VIEW, false);

            if (GenericUtility.isStringEqual("CheckListComments", getActivity().getIntent().getStringExtra(Constants.CheckListComments))) {
                this.mIsChecklistComm = true;
            } else {
                this.mIsChecklistComm = false;
            }

            if (this.mIsChecklistComm) {
                // For the operator checklist screen BCOPCL, the controller is flagged, and its
                // record is filled from the R5ADDETAILS extra only when it holds none yet.
                if (GenericUtility.isStringEqual("BCOPCL", getActivity().getIntent().getStringExtra("SCREEN_NAME"))) {
                    this.mCommentsDataController.mIsOperatorChecklist = true;
                    if (mCommentsDataController.mRecordValue == null) {
                        mCommentsDataController.mRecordValue = (R5ADDETAILS) getActivity().getIntent().getSerializableExtra("R5ADDETAILS");
                    }
                }
                // Comments are loaded here, and ShowList later shows the first one; the text is
                // not set on this path until then.
                this.mCommentsDataController.getComments();
            } else if (this.mOpenedFromRecordView) {
                if (mIsAddMode) {
                    // A new record-view comment starts from the controller's default object, and
                    // the editor is left empty.
                    mCurrentComment = mCommentsDataController.getDefaultR5ADDETAILS(getActivity().getIntent());
                } else {
                    this.mCurrentComment = (R5ADDETAILS) getActivity().getIntent().getSerializableExtra("R5ADDETAILS");
                    // setCommentTextinView shows the controller's mRecordValue, not
                    // mCurrentComment, so the displayed text depends on what the controller read
                    // from the intent.
                    setCommentTextinView(view);
                }
            }else if (this.mOpenedFromRVCommentpanel) {
                this.mCurrentComment = (R5ADDETAILS) getActivity().getIntent().getSerializableExtra("R5ADDETAILS");
                setCommentTextinView(view);
            } else
            {
                if (Flags.LOTOCHKCONNECTEDMODE) {
                    // The global LOTO connected-mode flag is cleared whenever a standard comment
                    // screen opens.
                    Flags.LOTOCHKCONNECTEDMODE = false;
                }

                // The IS_LOTOCOMMENT extra tells the controller whether this comment belongs to a
                // LOTO record.
                this.mCommentsDataController.mIsLotoComments = getActivity().getIntent().getBooleanExtra("IS_LOTOCOMMENT", false);

                // In add mode nothing is filled, so the editor, Save and Delete keep their layout
                // state.
                if (!mIsAddMode) {
                    setCommentTextinView(view);
                    mIsAddMode = false;
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

    }

    /**
     * Shows the controller's current comment and sets which of editor, web view, text view, Save
     * and Delete are visible and enabled.
     */
    public void setCommentTextinView(View view)
    {
        // When mReadOnlyView is true, canUpdate is skipped by short-circuit, so mR5MOBILENOTEBOOKS
        // is not assigned. The delete branch below also requires !mReadOnlyView, so it never reads
        // the field in that case.
        Boolean editPermission = !mReadOnlyView && canUpdate();

        Button ibSave = (Button)getView().findViewById(R.id.ibSave);
        EditText etComment = (EditText) getActivity().findViewById(R.id.etComment);
        WebView webview = (WebView)view.findViewById(R.id.wvComment);

        R5ADDETAILS lCommentR5ad = this.mCommentsDataController.mRecordValue;

        String lCommentTxt = lCommentR5ad.ADD_TEXT;
        // A DMLType of "A" marks the comment as new. Only such comments stay in the editor when
        // they contain HTML, and only they can get a visible delete button.
        Boolean isNewComment = GenericUtility.isStringEqual("A", lCommentR5ad.DMLType);

        Boolean isCommentTxtHTMLContent = false;
        if (!GenericUtility.isStringBlank(lCommentTxt)) {
            // HTML is detected by a case-insensitive substring test; for example,
            // "<HTML><body>..." lowercases to text containing "html".
            isCommentTxtHTMLContent =  lCommentTxt.toLowerCase(Locale.US).contains("html");
        }



        if(!mIsChecklistComm) {
            etComment.setText(lCommentTxt);
            etComment.setEnabled(editPermission);

            // A stored HTML comment is rendered read-only in the web view, and Save is hidden; a
            // new comment with the same text stays in the editor.
            if (isCommentTxtHTMLContent && !isNewComment) {
                etComment.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                ibSave.setVisibility(View.GONE);
                webview.loadDataWithBaseURL("", lCommentTxt, "text/html", ("utf-8"), null);
            } else {
                webview.setVisibility(View.GONE);
                etComment.setVisibility(View.VISIBLE);

                // The HIDE_SAVE_BUTTON extra overrides permissions: Save is hidden, the keyboard
                // is suppressed and the editor is disabled.
                if (getActivity().getIntent().getBooleanExtra("HIDE_SAVE_BUTTON", false)) {
                    ibSave.setVisibility(View.GONE);
                    Utility.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    etComment.setEnabled(false);
                } else {
                    ibSave.setVisibility(View.VISIBLE);
                    ibSave.setEnabled(editPermission);
                    etComment.setEnabled(editPermission);
                }

            }
        }else{ // for checklist comments view
            // Checklist comments always use a selectable TextView with no editor, no Save and no
            // keyboard; editPermission plays no part on this path.
            TextView tvComment = (TextView) getActivity().findViewById(R.id.tvComment);
            tvComment.setText(lCommentTxt);

            tvComment.setVisibility(View.VISIBLE);
            etComment.setVisibility(View.GONE);
            ibSave.setVisibility(View.GONE);

            tvComment.setTextIsSelectable(true);

            Utility.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (isCommentTxtHTMLContent && !isNewComment) {
                tvComment.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.loadDataWithBaseURL("", lCommentTxt, "text/html", ("utf-8"), null);
            } else {
                webview.setVisibility(View.GONE);
            }
        }

        ImageButton ibDelete = (ImageButton) getView().findViewById(R.id.ibDelete);

        // Delete is revealed only in disconnected mode, for a new comment whose Save is still
        // visible and whose view is not read-only; otherwise it keeps its layout state.
        if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            if (isNewComment && (ibSave.getVisibility() != View.GONE) && !mReadOnlyView) {
                ibDelete.setVisibility(View.VISIBLE);
                ibDelete.setEnabled(true);
                if("OCMNBK".equalsIgnoreCase(getActivity().getIntent().getStringExtra("SCREEN_NAME"))){
                    // mR5MOBILENOTEBOOKS is assigned inside canUpdate(), which runs at the top of
                    // this method, so that call must stay before this read. From a record view no
                    // notebook is passed, so no draft check runs there.
                    if(this.mR5MOBILENOTEBOOKS != null && !GenericUtility.isFlagValueChecked(this.mR5MOBILENOTEBOOKS.MNB_DRAFT,false)) {
                        // A notebook comment whose notebook is not a draft keeps its delete button
                        // hidden.
                        ibDelete.setEnabled(editPermission);
                        ibDelete.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Starts from true and replaces that with a record's mRecordEditable or a screen-specific
     * permission check; an unlisted SCREEN_NAME leaves it true. The ownership rules at the end can
     * only turn it to false, never grant it.
     */
    private Boolean canUpdate() {
        // Called before any session-user comment flags are read further down.
        GenericUtility.setLoginUserCommentsEditPermissions();
        StringBuilder mMessage = new StringBuilder();
        Boolean editPermission = true;

        // Only setOpenedFromRecordView selects this branch; the comment-panel path still goes
        // through the screen checks below.
        if (mOpenedFromRecordView)
            editPermission = mCurrentComment.mRecordEditable;
        else {
            String screenName = getActivity().getIntent().getStringExtra("SCREEN_NAME");

            R5EVENTS current = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
            R5ACTIVITIES currentR5ACTIVITIES = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

            R5OBJECTS currentR5OBJECT = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");

            R5NONCONFORMITIES currentR5Nonconformities = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");

            R5PERMITTOWORK currentR5permittowork = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");

            // Stored in the field so the delete rule in setCommentTextinView can check the
            // notebook's draft flag.
            this.mR5MOBILENOTEBOOKS = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");

            if ("WCJOBS".equalsIgnoreCase(screenName)) {
                WorkOrderPermissionController mPermController = new WorkOrderPermissionController(current);
                editPermission = mPermController.canUpdate("WCCOMM", mMessage);
            } else if ("WCACTJ".equalsIgnoreCase(screenName)) {

                ActivityPermissionController mPermController = new ActivityPermissionController(current, currentR5ACTIVITIES);
                // When enableFeatureForVersion("11.6") is true, a tab-level canTabUpdate with a
                // tab code and a parent screen is used; otherwise the screen-level check applies.
                // The permit and notebook branches below follow the same pattern.
                if (GenericUtility.enableFeatureForVersion("11.6")) {
                    editPermission = mPermController.canTabUpdate("ACM", "WCJOBS", mMessage);
                } else {
                    editPermission = mPermController.canUpdate("WCACTJ", mMessage);
                }
            } else if ("OCOBJA".equalsIgnoreCase(screenName)) {
                EquipmentPermissionController localPermissionController = new EquipmentPermissionController(currentR5OBJECT);
                editPermission = localPermissionController.canUpdate("OCCOMM", mMessage);
            } else if ("WCNOCF".equalsIgnoreCase(screenName)) {
                // Both nonconformity screens build the same controller and differ only in the
                // parent screen passed: WCJOBS or OCOBJA.
                NonconformityPermissionController mPermController = new NonconformityPermissionController(current, currentR5OBJECT, currentR5Nonconformities);
                editPermission = mPermController.canTabUpdate("NCM", "WCJOBS", mMessage);

            } else if ("OCNOCF".equalsIgnoreCase(screenName)) {
                NonconformityPermissionController mPermController = new NonconformityPermissionController(current, currentR5OBJECT, currentR5Nonconformities);
                editPermission = mPermController.canTabUpdate("NCM", "OCOBJA", mMessage);

            } else if ("WCPMTW".equalsIgnoreCase(screenName)) {

                PermitToWorkPermissionController mPermController = new PermitToWorkPermissionController(currentR5permittowork);

                if (GenericUtility.enableFeatureForVersion("11.6"))
                    editPermission = mPermController.canTabUpdate("CMT", "WCPMTW", mMessage);
                else
                    editPermission = mPermController.canUpdateComment("WCPMTW", mMessage);

            } else if ("WCLOTO".equalsIgnoreCase(screenName)) {

                R5PERMITTOWORK currentPermitToWork;
                // The LOTO branch takes the permit and LOTO records from session data, not from
                // the intent.
                currentPermitToWork = GenericUtility.getSessionData().getR5PermitToWork();

                R5PERMITTOWORKLOTO currentR5PermitToWorkLOTO;
                currentR5PermitToWorkLOTO = GenericUtility.getSessionData().getR5PermitToWorkLOTO();

                PermitToWorkLotoPermissionController mPermController = new PermitToWorkLotoPermissionController(currentPermitToWork, currentR5PermitToWorkLOTO);

                if (GenericUtility.enableFeatureForVersion("11.6"))
                    editPermission = mPermController.canTabUpdate("LCM", "WCPMTW", mMessage);
                else
                    editPermission = mPermController.canUpdateComment("WCLOTO", mMessage);

            } else if ("OCMNBK".equalsIgnoreCase(screenName)) {

                PermissionsController mPermController = new PermissionsController();
                if (GenericUtility.enableFeatureForVersion("11.6"))
                    editPermission = mPermController.canTabUpdate("CMT", "OCMNBK", mMessage);
                else
                    editPermission = mPermController.canUpdate("OCMNBK", mMessage);
                // Even with the base right, a notebook comment is editable only when the
                // notebook's MNB_DRAFT flag is checked.
                if (editPermission) {
                    if (GenericUtility.isFlagValueChecked(mR5MOBILENOTEBOOKS.MNB_DRAFT, false))
                        editPermission = true;
                    else
                        editPermission = false;
                }
            }
        }

        // A blank or "+" value in either session-user flag leaves the result unchanged. Any other
        // value denies editing: for your own comment when AllowEditOwnComments is, for example,
        // "-", or for someone else's when AllowEditOthersComments is. The two cases depend on
        // whether ADD_USER equals the session user id.
        if(mCommentsDataController.mRecordValue != null &&
            GenericUtility.isStringEqual(GenericUtility.getSessionUser().getId(),mCommentsDataController.mRecordValue.ADD_USER) &&
                !GenericUtility.isStringBlank(GenericUtility.getSessionUser().getAllowEditOwnComments()) &&
                !GenericUtility.isStringEqual(GenericUtility.getSessionUser().getAllowEditOwnComments(),"+")) {
            editPermission = false;
        } else{
            if(mCommentsDataController.mRecordValue != null &&
                    !GenericUtility.isStringEqual(GenericUtility.getSessionUser().getId(),mCommentsDataController.mRecordValue.ADD_USER) &&
                    !GenericUtility.isStringBlank(GenericUtility.getSessionUser().getAllowEditOthersComments()) &&
                    !GenericUtility.isStringEqual(GenericUtility.getSessionUser().getAllowEditOthersComments(),"+")) {
                editPermission = false;
            }
        }

        return editPermission;

    }


    /**
     *  ShowList(NotificationData data)
     *
     * This method shows the first loaded comment in the view.
     * @param data
     *            notification data
     */
    public void ShowList(NotificationData data) {
        // The payload list is stored under "data", and only its first element is displayed.
        ArrayList<R5ADDETAILS> mCommentsDetails = (ArrayList<R5ADDETAILS>) data.userInfo.get("data");
        this.mCommentsDataController.mRecordValue = mCommentsDetails.get(0);
        setCommentTextinView(getView());
    }

    /**
     *  UpdateComment(NotificationData data)
     *
     * This method closes the screen and refreshes the comments panel after an update.
     * @param data
     *            notification data
     */
    public void UpdateComment(NotificationData data) {
        (Utility.currentActivity).showHideProgress(false);
        // The activity is finished before the comment panel is asked to refresh.
        getActivity().finish();
        panelToRefresh(REFRESH_PANEL_CLASS_NAME);
    }

    /**
     * Used without the controller: from the comment panel, the updated comment goes back as a
     * one-item RecordData list keyed "updateRVComment"; otherwise it is sent under the key
     * "COMMENT" through notify.
     */
    public void updateRecordViewComment(R5ADDETAILS local) {
        getActivity().finish();
        if (mOpenedFromRVCommentpanel) {
            RecordData mRecordData = new RecordData();
            mRecordData.COMMENTLIST.add(local);
            panelToRefresh("updateRVComment", mRecordData);
        } else {
            HashMap<String, Object> mRefreshPanel = new HashMap<String, Object>();
            mRefreshPanel.put("COMMENT", local);
            notify(mRefreshPanel, NotificationType.updateRVComment);
        }
    }

    /**
     *  AddComment(NotificationData data)
     *
     * This method closes the screen and refreshes the comments panel after an add.
     * @param data
     *            notification data
     */
    public void AddComment(NotificationData data) {
        (Utility.currentActivity).showHideProgress(false);
        getActivity().finish();
        panelToRefresh(REFRESH_PANEL_CLASS_NAME);
    }

    /**
     * Same hand-back as updateRecordViewComment, but it uses "addRVComment" and
     * NotificationType.addRVComment.
     */
    public void addRecordViewComment(R5ADDETAILS local) {
        getActivity().finish();
        if (mOpenedFromRVCommentpanel) {
            RecordData mRecordData = new RecordData();
            mRecordData.COMMENTLIST.add(local);
            panelToRefresh("addRVComment", mRecordData);
        } else {
            HashMap<String, Object> mRefreshPanel = new HashMap<String, Object>();
            mRefreshPanel.put("COMMENT", local);
            notify(mRefreshPanel, NotificationType.addRVComment);
        }
    }


    /**
     *  DeleteCommentsSuccessful(NotificationData data)
     *
     * This method closes the screen and refreshes the comments panel after a delete.
     * @param data
     *            notification data
     */
    public void DeleteCommentsSuccessful(NotificationData data) {
        (Utility.currentActivity).showHideProgress(false);
        // The delete button is hidden before the screen closes and the panel refreshes.
        ImageButton ibDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
        ibDelete.setVisibility(View.GONE);
        getActivity().finish();
        panelToRefresh(REFRESH_PANEL_CLASS_NAME);
    }

    /**
     * Hands the comment back for removal without calling the controller; the comment panel gets
     * "deleteRVComment", and other record views get a NotificationType.deleteRVComment notify.
     */
    public void DeleteRecordViewComment(R5ADDETAILS local) {
        getActivity().finish();
        if (mOpenedFromRVCommentpanel) {
            RecordData mRecordData = new RecordData();
            mRecordData.COMMENTLIST.add(local);
            panelToRefresh("deleteRVComment", mRecordData);
        } else {
            ImageButton ibDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
            ibDelete.setVisibility(View.GONE);
            getActivity().finish();
            HashMap<String, Object> mRefreshPanel = new HashMap<String, Object>();
            mRefreshPanel.put("COMMENT", local);
            notify(mRefreshPanel, NotificationType.deleteRVComment);
        }
    }

    /**
     *  Failure(NotificationData data)
     *
     * This method hides the progress and shows the fault message.
     * @param data
     *            notification data
     */
    public void Failure(NotificationData data) {
        (Utility.currentActivity).showHideProgress(false);
        // The fault text is stored under "vFault". Save is enabled again only while the fragment
        // still has a view.
        String vMsg = (String) data.userInfo.get("vFault");
        (Utility.currentActivity).showAlertBox(vMsg);
        View vView = getView();
        if (vView != null) {
            vView.findViewById(R.id.ibSave).setEnabled(true);
        }
    }

    /**
     * Must be called before onViewCreated for the record-view path to be chosen; it also makes
     * canUpdate use the comment's mRecordEditable.
     */
    public void setOpenedFromRecordView(Boolean openedFromRecordView) {
        this.mOpenedFromRecordView = openedFromRecordView;
    }

    /**
     * Notebook record from the R5MOBILENOTEBOOKS extra, assigned only inside canUpdate's screen
     * branch.
     */
    private R5MOBILENOTEBOOKS mR5MOBILENOTEBOOKS;
}
