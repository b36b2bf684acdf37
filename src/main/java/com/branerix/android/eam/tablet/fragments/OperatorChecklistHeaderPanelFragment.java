/*
 * Drives the header panel of an operator checklist screen. It reads the checklist passed in the
 * launching intent, renders it through the screen renderer, and asks an
 * OperatorCheckListDataController to reload it. On 11.4 or later without enhanced planning, it
 * fetches the condition-as-found list first. Results arrive through the public handler methods,
 * which update the header record shared as the controller's mHeaderValues and redraw the condition
 * controls. Condition changes from the dropdown or checkbox pass a BCOPCL update permission check,
 * write the code and description into mHeaderValues, then call updateOperatorChecklist. Complete
 * and cancel may first run a network check, and on success they finish the activity with one
 * shared result code.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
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
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.OperatorChecklistDialogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConnectionHandler so that a ConnectionCheck started by checkConnection reports back
 * through connectionCheck.
 */
public class OperatorChecklistHeaderPanelFragment extends BasePanelViewFragment implements
        ConnectionHandler {

    private Button mEditChecklist;
    public static Object mObserver;
    public static OperatorChecklistDetailPanelFragment mOperatorChecklistDetailPanelFragment;
    private CheckBox mConditionAsFoundCheck;
    /**
     * Spinner entries: a translated "Select Condition" placeholder at index 0, then each condition
     * description in grid order, so spinner position p maps to grid row p - 1. It stays null until
     * a non-empty condition list arrives.
     */
    private List<String> mList = null;
    /**
     * Condition-as-found rows. They stay null until showConditionAsFoundList runs, which only
     * happens on the 11.4-or-later path without enhanced planning; while null, the condition
     * controls are left untouched.
     */
    private GridData mGridData = null;
    public R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;
    private Spinner mConditionsAsFoundSpinner2;
    /**
     * True while the next spinner selection callback should be ignored, so selections made by code
     * when the panel loads or reloads do not send an update.
     */
    private Boolean mFirstTimeLoad = true;
    private CommonCheckListDataController mCommonCheckListDataController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The launching activity must put the checklist in the intent under this key, because its
        // fields are used below without a null check.
        mR5OPERATORCHECKLISTS = (R5OPERATORCHECKLISTS) getActivity().getIntent()
                .getSerializableExtra("R5OPERATORCHECKLISTS");
        mR5OPERATORCHECKLISTS.OCK_STATUS_DESC = GenericUtility.getUCodeDesc("OPST",
                mR5OPERATORCHECKLISTS.OCK_STATUS);

        // The enhanced-planning flag comes as a separate extra and replaces whatever the
        // serialized record held; it is copied to the controller once the view exists.
        mR5OPERATORCHECKLISTS.OCK_ENABLEENHACEDPLANNING = getActivity().getIntent()
                .getStringExtra("enableenhancedplanning");

        mDataController = EAMBaseController.init(new OperatorCheckListDataController(), this,
                getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

        View result = getDefaultRootView(inflater, container, "Operator Checklist",
                "OperatorChecklistMainPanel", mR5OPERATORCHECKLISTS, this,
                mDataController.mScreenConfig.getScreenConfig());
        ((OperatorCheckListDataController) mDataController).mIsEnhancedPlanning = mR5OPERATORCHECKLISTS.OCK_ENABLEENHACEDPLANNING;
        // A missing task revision defaults to "0" before the record is handed to the controller as
        // the shared mHeaderValues.
        mR5OPERATORCHECKLISTS.OCK_TASKREV = (mR5OPERATORCHECKLISTS.OCK_TASKREV == null) ? "0"
                : mR5OPERATORCHECKLISTS.OCK_TASKREV;
        ((OperatorCheckListDataController) mDataController).mHeaderValues = mR5OPERATORCHECKLISTS;

        Utility.currentActivity.showHideProgress(true);
        // Before 11.4, or with enhanced planning checked, the checklist loads directly. Otherwise
        // the condition list loads first and showConditionAsFoundList chains the checklist load,
        // so mGridData is filled before getOperatorCheckList redraws the condition controls.
        if (!GenericUtility.enableFeatureForVersion("11.4")
                || GenericUtility.isFlagValueChecked(mR5OPERATORCHECKLISTS.OCK_ENABLEENHACEDPLANNING, false)) {
            ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
        } else {
            ((OperatorCheckListDataController) mDataController).getConditionAsFound();
        }

        // A separate controller for the common checklist editor, with this fragment registered as
        // its observer, matching the GetCommonCheckListSuccess handler below.
        mCommonCheckListDataController = new CommonCheckListDataController();
        mCommonCheckListDataController.observer = this;

        setControlEvents();
        if (Flags.ISINSERTMODE) {
            showListofChecklists();
        }

        return result;
    }

    /**
     * Runs on creation and after each reload. It labels the edit button, rebuilds the condition
     * controls when condition data exists, and locks the panel when the record is view-only or
     * already performed or reviewed.
     */
    private void setControlEvents() {
        mEditChecklist = (Button) mScreenRenderer.getField("EDITCHECKLIST");

        mEditChecklist.setText(GenericUtility.getString("Edit Operator CheckList"));

        // Calling enableConditionField first matters: it looks up the checkbox and, for several
        // conditions, the spinner, so the lock below can disable them. Before condition data
        // arrives they are still null and are skipped.
        if (mGridData != null) {
            mFirstTimeLoad = true;
            enableConditionField();
        }

        // Boolean.valueOf accepts only "true" in any letter case, so other non-null values leave
        // the panel editable; any non-empty performed-by or reviewed-by name also locks it.
        if ((mR5OPERATORCHECKLISTS.OCK_VIEWONLY != null && Boolean
                .valueOf(mR5OPERATORCHECKLISTS.OCK_VIEWONLY))
                || !(GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY))
                || !(GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY))) {
            mEditChecklist.setEnabled(false);
            if (mConditionsAsFoundSpinner2 != null) {
                mConditionsAsFoundSpinner2.setEnabled(false);
            }
            if (mConditionAsFoundCheck != null) {
                mConditionAsFoundCheck.setEnabled(false);
            }

            mEditChecklist.setBackgroundColor(getResources().getColor(R.color.inforGray3));
        }
    }

    /**
     * Starts an asynchronous connectivity check. The action name given to execute comes back as
     * name[0] in connectionCheck and selects which controller call to make.
     */
    private void checkConnection(String completeaction) {
        ConnectionCheck connectionCheck = new ConnectionCheck();
        connectionCheck.observer = this;
        connectionCheck.execute(completeaction);
    }

    @Override
    public void connectionCheck(Object[] name, Boolean connected) {
        if (connected) {
            if (GenericUtility.isStringEqual(name[0].toString(), "CancelAction")) {

                Utility.currentActivity.showHideProgress(true);
                ((OperatorCheckListDataController) mDataController).cancelOperatorChecklist();
            } else if (GenericUtility.isStringEqual(name[0].toString(), "CompleteAction")) {

                Utility.currentActivity.showHideProgress(true);
                ((OperatorCheckListDataController) mDataController).completeOperatorChecklist();
            }
        } else {
            // Offline, the progress indicator shown by the caller is hidden and the action is
            // dropped with an alert.
            Utility.currentActivity.showHideProgress(false);
            Utility.currentActivity
                    .showAlertBox(GenericUtility
                            .getString("This feature is only available when there is a network connection."));
        }
    }

    /**
     * Without connected mode the controller is called at once; in connected mode the call waits
     * for checkConnection to confirm a network. The progress indicator is shown first in both
     * cases.
     */
    public void completeOperatorChecklist() {
        Utility.currentActivity.showHideProgress(true);
        if (!Flags.OPCHKCONNECTEDMODE) {
            ((OperatorCheckListDataController) mDataController).completeOperatorChecklist();
        } else {
            checkConnection("CompleteAction");
        }
    }

    /**
     * Same flow as completeOperatorChecklist, routed through the "CancelAction" name.
     */
    public void cancelOperatorChecklist() {
        Utility.currentActivity.showHideProgress(true);
        if (!Flags.OPCHKCONNECTEDMODE) {
            ((OperatorCheckListDataController) mDataController).cancelOperatorChecklist();
        } else {
            checkConnection("CancelAction");
        }
    }

    public enum NotificationMethod {
        RefreshDetailPanel
    }

    /**
     * Complete and cancel both finish the hosting activity with
     * OPERATORCHECKLIST_RESULT_COMPLETE_CANCEL and an empty intent, so the result alone does not
     * say which one happened.
     */
    public void CompleteOperatorChecklistSuccess(NotificationData notifyData) {
        // Hide progress dialog
        Utility.currentActivity.showHideProgress(false);
        Intent intent = new Intent();
        getActivity().setResult(Constants.OPERATORCHECKLIST_RESULT_COMPLETE_CANCEL, intent);
        getActivity().finish();
    }

    /**
     * Stores the condition rows and builds mList from them, then loads the checklist; the spinner
     * itself is built later in enableConditionField.
     */
    public void showConditionAsFoundList(NotificationData notifyData) {
        Utility.currentActivity.showHideProgress(false);
        mGridData = (GridData) notifyData.userInfo.get("GridData");
        if (mGridData.fieldValues != null && mGridData.fieldValues.size() > 0) {
            mList = null;
            // Example: rows described Good and Poor give mList = [Select Condition, Good, Poor].
            // An empty result leaves mList as it was, and enableConditionField then shows no
            // dropdown.
            for (int i = 0; i < mGridData.fieldValues.size(); i++) {
                if (mList == null) {
                    mList = new ArrayList<String>();
                    mList.add(GenericUtility.getString("Select Condition"));
                }
                mList.add(mGridData.getFieldAsString("description", i));
            }
        }
        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
    }

    /**
     * Reloads the checklist and keeps the progress indicator up until the load result hides it.
     */
    public void syncOperatorChecklists(NotificationData notifyData) {
        Utility.currentActivity.showHideProgress(true);
        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
    }

    /**
     * Adopts the reloaded header from the controller as the fragment's record and rebinds the
     * renderer. It re-arms mFirstTimeLoad so the first spinner callback after the rebuild is
     * ignored.
     */
    public void getOperatorCheckList(NotificationData notifyData) {
        Utility.currentActivity.showHideProgress(false);
        mR5OPERATORCHECKLISTS = ((OperatorCheckListDataController) mDataController).mHeaderValues;
        mR5OPERATORCHECKLISTS.OCK_STATUS_DESC = GenericUtility.getUCodeDesc("OPST",
                mR5OPERATORCHECKLISTS.OCK_STATUS);
        mFirstTimeLoad = true;
        mScreenRenderer.setModel(mR5OPERATORCHECKLISTS);
        setControlEvents();
        enableConditionField();
    }

    public void CancelOperatorChecklistSuccess(NotificationData notifyData) {
        // Hide progress dialog
        Utility.currentActivity.showHideProgress(false);
        Intent intent = new Intent();
        getActivity().setResult(Constants.OPERATORCHECKLIST_RESULT_COMPLETE_CANCEL, intent);
        getActivity().finish();
    }

    /**
     * Opens the edit screen inside EAMBaseDialogActivity, identified by code and organization.
     * Request code 111 is started on the hosting activity, so any result goes to that activity
     * rather than to this fragment.
     */
    public void showEditOperatorChecklist() {
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        intent.putExtra("isAddMode", Boolean.FALSE);
        intent.putExtra("OCK_CODE", mR5OPERATORCHECKLISTS.OCK_CODE);
        intent.putExtra("OCK_ORG", mR5OPERATORCHECKLISTS.OCK_ORG);
        intent.putExtra("FRAGMENT_TAG", "OperatorCheckListEditViewFragment");
        getActivity().startActivityForResult(intent, 111);
    }

    /**
     * Asks PermissionsController for update rights on BCOPCL. On refusal, the message it wrote
     * into displayMessage is translated and shown, and false is returned so callers abandon the
     * change.
     */
    private Boolean enforceSecurityInUpdateMode() {
        StringBuilder displayMessage = new StringBuilder();
        Boolean result = new PermissionsController().canUpdate("BCOPCL", displayMessage);

        if (!result) {
            Utility.currentActivity.showAlertBox(GenericUtility.getString(displayMessage
                    .toString()));
        }

        return result;
    }

    @Override
    public void refreshPanel() {
        // Shows the record from the original intent extra, not the controller's copy, until the
        // fresh load requested at the end replaces it.
        mR5OPERATORCHECKLISTS = (R5OPERATORCHECKLISTS) getActivity().getIntent()
                .getSerializableExtra("R5OPERATORCHECKLISTS");
        mR5OPERATORCHECKLISTS.OCK_STATUS_DESC = GenericUtility.getUCodeDesc("OPST",
                mR5OPERATORCHECKLISTS.OCK_STATUS);
        mFirstTimeLoad = true;
        mScreenRenderer.setModel(mR5OPERATORCHECKLISTS);
        setControlEvents();

        enableConditionField();

        ((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
    }

    /**
     * Shows the controller's fault text as given, without translation.
     */
    public void Failure(NotificationData notifyData) {
        // Hide progress dialog
        Utility.currentActivity.showHideProgress(false);
        final String fault = (String) notifyData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }

    /**
     * Chooses the condition control from the number of rows. Exactly one row shows a checkbox with
     * that description, checked when the header already holds a condition code. More than one row
     * shows the spinner. Zero rows or no data leave the layout unchanged.
     */
    private void enableConditionField() {
        if (mGridData != null) {
            TextView conditionAsFound = (TextView) mScreenRenderer.getField("CONDITION_AS_FOUND");
            TextView conditionAsFoundDesc = (TextView) mScreenRenderer
                    .getField("CONDITION_AS_FOUND_DESC");
            mConditionAsFoundCheck = (CheckBox) mScreenRenderer
                    .getField("CONDITIONCHECK");
            if (mGridData.fieldValues != null && mGridData.fieldValues.size() == 1) {
                conditionAsFoundDesc.setVisibility(View.VISIBLE);
                mConditionAsFoundCheck.setVisibility(View.VISIBLE);
                if (!GenericUtility
                        .isEmptyString(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND)) {
                    mConditionAsFoundCheck.setChecked(true);
                } else {
                    mConditionAsFoundCheck.setChecked(false);
                }

                conditionAsFoundDesc.setEnabled(true);

                conditionAsFound.setVisibility(View.GONE);
                conditionAsFoundDesc.setText(mGridData.getFieldAsString("description", 0));
            } else if (mGridData.fieldValues != null && mGridData.fieldValues.size() > 0) {

                conditionAsFound.setVisibility(View.VISIBLE);
                conditionAsFoundDesc.setVisibility(View.GONE);
                mConditionAsFoundCheck.setVisibility(View.GONE);

                getConditionDropdown();
            }
        }
    }

    /**
     * Binds mList to the spinner and preselects the header's current description, falling back to
     * the placeholder at index 0.
     */
    private void getConditionDropdown() {

        mConditionsAsFoundSpinner2 = (Spinner) mScreenRenderer
                .getField("OCK_CONDITION_AS_FOUND_DESC");
        mConditionsAsFoundSpinner2.setVisibility(View.VISIBLE);
        if (!GenericUtility
                .isEmptyString(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND)) {
            for (int i = 0; i < mList.size(); i++) {
                if (!GenericUtility
                        .isStringEqual(
                                ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC,
                                mList.get(i))) {
                    mConditionsAsFoundSpinner2.setSelection(i);
                }
            }
        }

        ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mList);
        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int pos = titleAdapter
                .getPosition(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC);
        // getPosition gives -1 when the description is null or not in mList, for example a
        // condition no longer offered; index 0 then shows the placeholder.
        pos = pos != -1 ? pos : 0;
        mConditionsAsFoundSpinner2.setAdapter(titleAdapter);
        mConditionsAsFoundSpinner2.setSelection(pos);
        // A selection callback that arrives while mFirstTimeLoad is true only clears the flag, so
        // the selection made above does not trigger a save.
        mConditionsAsFoundSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                    int position, long id) {
                // An update is sent only after that first callback has passed and the chosen text
                // differs from the stored description; reselecting the current value does nothing.
                if (!mFirstTimeLoad
                        && !GenericUtility
                                .isStringEqual(
                                        mConditionsAsFoundSpinner2.getSelectedItem().toString(),
                                        ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC)) {

                    // On refusal the change stops here. Otherwise an entry at position p takes the
                    // code of grid row p - 1 (position 2 reads row 1), because mList holds the
                    // placeholder at index 0. The whole header is then saved through
                    // updateOperatorChecklist.
                    if (!enforceSecurityInUpdateMode()) {
                        return;
                    }

                    // Choosing the placeholder clears both code and description. The comparison
                    // uses the translated "Select Condition", as the list does.
                    if (GenericUtility.isStringEqual(mConditionsAsFoundSpinner2.getSelectedItem()
                            .toString(), GenericUtility.getString("Select Condition"))) {
                        ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND = null;
                        ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC = null;
                    } else {
                        ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND = String.valueOf(mGridData
                                .getFieldAsString("code", (position - 1)));
                        ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC = mConditionsAsFoundSpinner2
                                .getSelectedItem().toString();

                    }
                    ((OperatorCheckListDataController) mDataController).updateOperatorChecklist();

                } else
                    mFirstTimeLoad = false;
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * The checkbox has already toggled when this runs, so on refusal the toggle is undone to match
     * the stored value. Checked stores the single grid row's code and description, unchecked
     * clears both, and either way the header is saved.
     */
    public void conditionAsFoundClick() {
        if (!enforceSecurityInUpdateMode()) {
            mConditionAsFoundCheck.setChecked(!mConditionAsFoundCheck.isChecked());
            return;
        }
        if (mConditionAsFoundCheck.isChecked()) {
            ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND = String
                    .valueOf(mGridData.getFieldAsString("code", 0));
            ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC = String
                    .valueOf(mGridData.getFieldAsString("description", 0));
        } else {
            ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND = null;
            ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONDITION_AS_FOUND_DESC = null;
        }

        ((OperatorCheckListDataController) mDataController).updateOperatorChecklist();
    }

    /**
     * Uses the same version and flag test as onCreateView. Before 11.4, or with enhanced planning
     * checked, it opens OperatorChecklistDialogActivity; otherwise it asks the common controller
     * for the items, which GetCommonCheckListSuccess then shows.
     */
    public void showListofChecklists() {
        // Enhanced planning on 11.4 and later uses the common checklist editor
        if (!GenericUtility.enableFeatureForVersion("11.4")
                || GenericUtility.isFlagValueChecked(
                ((OperatorCheckListDataController) mDataController).mIsEnhancedPlanning, false)) {
            Intent intent = new Intent(getActivity(), OperatorChecklistDialogActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an OperatorChecklistDialogActivity already in the
            // task, closing the activities above it, instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("OCK_CODE", mR5OPERATORCHECKLISTS.OCK_CODE);
            intent.putExtra("OCK_ORG", mR5OPERATORCHECKLISTS.OCK_ORG);
            intent.putExtra("enableenhancedplanning",
                    ((OperatorCheckListDataController) mDataController).mIsEnhancedPlanning);
            startActivity(intent);
        } else {
            mCommonCheckListDataController.mIsOperatorChecklist = true;
            mCommonCheckListDataController.mR5OPERATORCHECKLISTS = mCommonCheckListDataController.mR5OPERATORCHECKLISTS = mR5OPERATORCHECKLISTS;
            mCommonCheckListDataController.getCheckListItems(null, null, null, null);
        }
    }

    /**
     * Hands the loaded sections to CommonCheckListEditFragment through static fields and session
     * data, so these must be set before startActivity. The edit fragment's observer is the hosting
     * activity, not this fragment.
     */
    public void GetCommonCheckListSuccess(NotificationData notifyData) {
        Utility.currentActivity.showHideProgress(false);
        final String items = (String) notifyData.userInfo.get("Items");
        ArrayList Records = (ArrayList) notifyData.userInfo
                .get("RECORDS");

        CommonCheckListEditFragment.mR5OPERATORCHECKLISTS = mR5OPERATORCHECKLISTS;
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        GenericUtility.getSessionData().setGroupSections(Records);
        intent.putExtra("RECORDS", Records);
        intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
        intent.putExtra("IS_OPERATOR_CHECKLIST", Boolean.TRUE);
        intent.putExtra("FRAGMENT_TAG", "CommonCheckListEditFragment");
        CommonCheckListEditFragment.mObserver = getActivity();
        startActivity(intent);
    }

    /**
     * The dialog cannot be dismissed without a choice. Yes marks OCK_CONFIRMREQTOCLOSE as
     * confirmed and runs completeOperatorChecklist again, including the connection check in
     * connected mode. No leaves the checklist open.
     */
    public void showConfirmMessage(NotificationData notifyData) {

        Utility.currentActivity.showHideProgress(false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        builder.setMessage((String) notifyData.userInfo.get("MSG"));
        builder.setCancelable(false);
        builder.setPositiveButton(GenericUtility.getString("Yes"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CONFIRMREQTOCLOSE = "confirmed";

                        completeOperatorChecklist();
                    }

                });

        builder.setNegativeButton(GenericUtility.getString("No"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
