/*
 * Builds the dialog screen that adds, copies or edits a mobile notebook record. onCreateView reads
 * the mode flags and the record from the hosting activity's intent and adds Save and Save As Draft
 * buttons under the form. onViewCreated creates a NoteBookDataController that observes this
 * fragment, renders the record view from the notebook screen configuration, and asks the
 * controller for either default values or the stored record. The public methods that take
 * NotificationData act on the controller's results: they refresh the form, apply the update
 * permission, show messages or close the dialog. Both save buttons set the controller's draft flag
 * and then add or update the record according to the add and copy modes.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.NoteBookViewActivity;
import com.branerix.android.eam.tablet.custom.RecordView;

import java.util.ArrayList;
import java.util.List;

public class NoteBookEditFragment extends EAMBaseFragment {
    /**
     * The add and copy defaults are overwritten in onCreateView from the "isAddMode" and
     * "ISCOPIED" extras. The header panel's edit and copy actions both send Boolean.FALSE for
     * "isAddMode", so a copy reaches this fragment with add mode off and copy mode on.
     */
    private Boolean mIsAddMode = true;
    /**
     * Comes from the "R5MOBILENOTEBOOKS" extra. It is replaced by an empty instance when that
     * extra is absent, so the DMLType and MNB_DRAFT checks in setControlEvents always have an
     * object to read.
     */
    private R5MOBILENOTEBOOKS mMobilenoteBook;
    private String mOBRType;
    private Boolean mIsCopyMode = false;
    private Boolean mIsESignatureDone = false;
    /**
     * The draft button's params use a zero left margin. Placed beside Save, which has 5 dp on
     * every side except the bottom, the two buttons then show a single 5 dp gap between them.
     */
    LinearLayout.LayoutParams mSaveDraftButtonLayoutParams;
    /**
     * Both custom buttons are kept as fields so that enforceSecurityInUpdateMode can enable or
     * disable them once the record has loaded.
     */
    private Button mBtnSave;
    private Button mBtnSaveAsDraft;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.woedit, container, false);

        mIsAddMode = (Boolean) getActivity().getIntent()
                .getSerializableExtra("isAddMode");
        mIsCopyMode = (Boolean) getActivity().getIntent()
                .getSerializableExtra("ISCOPIED");
        mMobilenoteBook = (R5MOBILENOTEBOOKS) getActivity().getIntent()
                .getSerializableExtra("R5MOBILENOTEBOOKS");
        // Without this fallback the cast of the delete check and the MNB_DRAFT test below would
        // fail whenever the intent carries no record.
        if (null == mMobilenoteBook) {
            mMobilenoteBook = new R5MOBILENOTEBOOKS();
        }

        setControlEvents(v);
        setText(v);

        return v;
    }

    /**
     * Sets the control events.
     *
     * @param view
     *            the new control events
     */
    private void setControlEvents(View view) {
        // Delete is wired only in disconnected mode. The button is made visible only when DMLType
        // is "A", but its listener is attached in every case.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            // delete is offered only for records added on the device
            ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
            if (GenericUtility.isStringEqual(((RecordData) mMobilenoteBook).DMLType, "A")) {
                ibDelete.setVisibility(View.VISIBLE);
                ibDelete.setEnabled(true);

            }

            ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the session's record-changed flag before the controller deletes the
                    // record. deletNoteBook clears the flag again when the delete completes.
                    Utility.getSession().setisRecordChanged(false);
                    ((NoteBookDataController) mDataController).deleteNoteBook();
                }
            });
        }

        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
        ibClose.setVisibility(View.VISIBLE);
        ibClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The layout's own save button is hidden and the custom buttons below take its place.
        // enforceSecurityInUpdateMode still toggles this hidden button's enabled state.
        Button saveButton = (Button) view.findViewById(R.id.ibSave);
        saveButton.setVisibility(View.GONE);

        Button btnSave = ScreenRenderUtility.createCustomButton(getActivity(),
                "Save", "INFORBTNBLUE");

        // Each listener reads mDataController only at click time, after onViewCreated has assigned
        // it. It sets mISaveAsDraft first so that one validate-then-save path serves both buttons.
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((NoteBookDataController) mDataController).mISaveAsDraft = false;
                saveButtonPressed();

            }
        });

        Button btnSaveAsDraft = ScreenRenderUtility.createCustomButton(getActivity(),
                "Save As Draft", "INFORBTNBLUE");

        btnSaveAsDraft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((NoteBookDataController) mDataController).mISaveAsDraft = true;
                saveButtonPressed();

            }
        });

        LinearLayout llContainer = new LinearLayout(getActivity());
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons have a weight of 0.5 and the same width spec, so when both are added they
        // split the row equally.
        LinearLayout.LayoutParams saveButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
        saveButtonLayoutParams.setMargins(
                (int) GenericUtility.convertDpToPixel(5, getActivity()),
                (int) GenericUtility.convertDpToPixel(5, getActivity()),
                (int) GenericUtility.convertDpToPixel(5, getActivity()),
                (int) GenericUtility.convertDpToPixel(0, getActivity()));
        btnSave.setLayoutParams(saveButtonLayoutParams);

        mSaveDraftButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
        mSaveDraftButtonLayoutParams.setMargins(
                (int) GenericUtility.convertDpToPixel(0, getActivity()),
                (int) GenericUtility.convertDpToPixel(5, getActivity()),
                (int) GenericUtility.convertDpToPixel(5, getActivity()),
                (int) GenericUtility.convertDpToPixel(0, getActivity()));

        btnSaveAsDraft.setLayoutParams(mSaveDraftButtonLayoutParams);

        mBtnSave = btnSave;
        mBtnSaveAsDraft = btnSaveAsDraft;
        llContainer.addView(btnSave);

        // The draft button is added only when adding, copying, or editing a record whose MNB_DRAFT
        // flag is checked. For example, editing a record whose MNB_DRAFT is not set shows Save
        // alone.
        if (mIsAddMode || mIsCopyMode
                || GenericUtility.isFlagValueChecked(mMobilenoteBook.MNB_DRAFT, false)) {
            llContainer.addView(btnSaveAsDraft);
        }

        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.fragmentRoot);
        parentLayout.addView(llContainer);

    }

    /**
     * Sets the text.
     *
     * @param view
     *            the new text
     */
    private void setText(View view) {
        GenericUtility.setLableText(view, R.id.tvPageTitle, "Notebook");
    }

    /**
     * Save button pressed.
     */
    private void saveButtonPressed() {

        // Nothing is saved unless validation passes. A copy takes the add branch, so it creates a
        // new record instead of updating the source record.
        if (mDataController.validateFields()) {

            if (mIsAddMode || mIsCopyMode) {
                ((NoteBookDataController) mDataController).addNoteBook();
            } else {
                ((NoteBookDataController) mDataController).updateNoteBook();
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is created here, after onCreateView, so mDataController is unset while
        // setControlEvents runs. This works only because the listeners there read it later, on
        // click.
        mDataController = new NoteBookDataController();
        mDataController.observer = this;
        mDataController.setContext(getActivity());
        // A failure to load or render the screen is logged, and loading of the record or the
        // defaults still goes ahead.
        try {
            mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeNotebook);
            List<UISection> screenConfig = mDataController.getScreenConfig();
            renderRecordView(screenConfig, R.id.llWORecordView);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // Flags.isAddMode is shared across the application. deletNoteBook resets it to false.
        Flags.isAddMode = mIsAddMode;
        // When editing or copying, the fragment shows progress, passes the copy flag, and fetches
        // the record by MNB_CODE and MNB_ORG; getNOteBook later hides the progress. When adding,
        // it requests default values instead.
        if (Flags.isAddMode != true) {
            Utility.currentActivity.showHideProgress(true);
            ((NoteBookDataController) mDataController).mIsCopyFlag = mIsCopyMode;
            ((NoteBookDataController) mDataController).getNoteBook(mMobilenoteBook.MNB_CODE,
                    mMobilenoteBook.MNB_ORG);
        }

        else {
            ((NoteBookDataController) mDataController).getMobileNotebookDefault();
        }
    }

    /**
     * Adopts the controller's mRecordValue as the new record, renders that record's custom fields,
     * calls enableFields(false) and refreshes the record view. Progress is never shown on this
     * path, so there is none to hide.
     */
    public void getNoteBookDefault(NotificationData notificationData) {
        /* get default values for a new Notebook */
        try {
            ((NoteBookDataController) mDataController).mIsAddmode = true;
            mMobilenoteBook = ((NoteBookDataController) mDataController).mRecordValue;
            mRecordView.renderCustomFields(mMobilenoteBook.MNB_CUSTOMFIELDS);
            ((NoteBookDataController) mDataController).enableFields(false);
            mDataController.refreshRecordView();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /*
     * get Notebook from db
     *
     * @param notificationData
     */
    public void getNOteBook(NotificationData notificationData) {
        // The record has just been loaded and has no edits yet, so the record-changed flag is
        // cleared.
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().isRecordChanged = false;
        // Add mode is turned off even for a copy. saveButtonPressed still adds the copy because
        // mIsCopyMode is unchanged.
        mIsAddMode = false;
        ((NoteBookDataController) mDataController).mIsAddmode = mIsAddMode;
        try {
            mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeNotebook);
            RecordView recordView = (RecordView) getActivity().findViewById(R.id.llWORecordView);
            recordView.observer = this;
            // Removes every view rendered in onViewCreated before rendering again from the
            // reloaded configuration, so the fields are not duplicated.
            recordView.removeViews(0, recordView.getChildCount());
            R5MOBILENOTEBOOKS mobileNoteBook = (R5MOBILENOTEBOOKS) mDataController.getRecordData();
            List<UISection> screenConfig = mDataController.getScreenConfig();
            renderRecordView(screenConfig, recordView);
            mRecordView.renderCustomFields(mobileNoteBook.MNB_CUSTOMFIELDS);
            ((NoteBookDataController) mDataController).mIsAddmode = false;
            // The permission is applied only after the fields and custom fields have been rebuilt.
            enforceSecurityInUpdateMode();
            refreshRecordView(notificationData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enforce security in update mode: the save button follows the update permission.
     */

    private void enforceSecurityInUpdateMode() {

        StringBuilder sbCantUpdateReason = new StringBuilder();
        // Asks whether screen "OCMNBK" may be updated. The builder receives the reason when the
        // answer is no.
        boolean resultmsg = (new PermissionsController()).canUpdate("OCMNBK", sbCantUpdateReason);
        // enableFields receives the inverse of the permission: true when the update is refused and
        // false when it is allowed.
        if (resultmsg == false) {

            ((NoteBookDataController) mDataController).enableFields(true);
        }

        else {

            ((NoteBookDataController) mDataController).enableFields(false);
        }

        // The save buttons' enabled state follows the update permission. A copy saves a new
        // record, so its buttons stay enabled.
        Button saveButton = (Button) getView().findViewById(R.id.ibSave);
        saveButton.setEnabled(resultmsg);
        // Example: without update permission, editing disables both custom buttons, while copying
        // keeps them enabled.
        mBtnSave.setEnabled(resultmsg || mIsCopyMode);
        mBtnSaveAsDraft.setEnabled(resultmsg || mIsCopyMode);
    }

    /**
     * Create a list of panels to refresh
     *
     * @return
     */
    private ArrayList<String> getRefreshPanels() {
        // Lists the three view panels by simple class name, and updateNoteBook passes this list to
        // panelToRefresh.
        ArrayList<String> panels = new ArrayList<String>(3);
        panels.add(NoteBookHeaderPanelFragment.class.getSimpleName());
        panels.add(NotebookDetailsPanelViewFragment.class.getSimpleName());
        panels.add(NotebookAdditionalDetailsPanelViewFragment.class.getSimpleName());
        return panels;
    }

    /**
     * delete existing notebook.
     *
     * @param notificationData
     *            the notification data
     */
    public void deletNoteBook(NotificationData notificationData) {

        /* reset isRecordChange flag to false */
        Utility.getSession().setisRecordChanged(false);
        // Hides the progress, resets the shared add-mode flag, notifies the parent dialog through
        // onBackPressed(-1), and then finishes the activity.
        Utility.currentActivity.showHideProgress(false);
        Flags.isAddMode = false;
        EAMBaseDialogActivity parentActivity = (EAMBaseDialogActivity) getActivity();
        parentActivity.onBackPressed(-1);
        getActivity().finish();
    }

    public void showMsg(NotificationData notification) {
        // The controller supplies the message text under the "MSG" key of userInfo.
        String msg = (String) notification.userInfo.get("MSG");
        Utility.currentActivity.showAlertBox(msg);
    }

    /*
     * update existing notebook
     *
     * @param notificationData
     */
    public void updateNoteBook(NotificationData notificationData) {
        /* reset isRecordChange flag to false */
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);

        // The dialog is finished first. The three view panels are then refreshed with the
        // controller's record.
        getActivity().finish();

        // refresh Panel;
        panelToRefresh(getRefreshPanels(), mDataController.getRecordData());
    }

    /** Events handlers */
    /**
     * Failure.
     *
     * @param notificationData
     *            the notification data
     */
    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        // Reads the error text from the "fault" key, and the progress indicator is hidden before
        // the alert appears.
        String faultString = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(faultString);
    }

    /**
     * Adds the NoteBook.
     *
     * @param notificationData
     *            the notification data
     */
    public void addNoteBook(NotificationData notificationData) {
        /* reset isRecordChange flag to false */
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        // Closes the dialog and opens NoteBookViewActivity on screen "OCMNBK" for the saved
        // record, identified by MNB_CODE and MNB_ORG. The "IS_AUTONUM" entry is removed from the
        // record's additionalFields before these values are read.
        getActivity().finish();
        R5MOBILENOTEBOOKS workorder = (R5MOBILENOTEBOOKS) mDataController.getRecordData();
        workorder.additionalFields.remove("IS_AUTONUM");
        Intent mIntent = new Intent(getActivity(), NoteBookViewActivity.class);
        mIntent.putExtra("SCREEN_NAME", "OCMNBK");
        mIntent.putExtra("MNB_CODE", workorder.MNB_CODE);
        mIntent.putExtra("MNB_ORG", workorder.MNB_ORG);
        startActivity(mIntent);
    }
}
