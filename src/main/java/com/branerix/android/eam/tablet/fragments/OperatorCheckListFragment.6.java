package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operator checklist screen that responds to data controller notifications for single-row saves,
 * batch saves, performed/reviewed saves and follow-up creation, keeping each row's widgets in step
 * with mVal.
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements
		RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler, ConnectionHandler {

	private Boolean mIsCreateFollowupWO = false;

	private List<R5OPERATORACTCHECKLISTS> mVal;

	private LinearLayout mItemView = null;

	private List<R5OPERATORACTCHECKLISTS> mUpdatedRecords;

	private ArrayList<HashMap<String, Object>> mViewObjects;

	public void SingleUpdateSuccess(NotificationData notificationData) {

		// The flag is cleared before the follow-up work order is requested, so a later successful
		// save does not request a second one.
		if (mIsCreateFollowupWO) {
			mIsCreateFollowupWO = false;
			((OperatorCheckListDataController) mDataController).createFollowUpWorkOrder();
		} else {
			showNotification(GenericUtility.getString("Record was successfully saved."));
		}

		final R5OPERATORACTCHECKLISTS record = (R5OPERATORACTCHECKLISTS) notificationData.userInfo.get("SUCCESS_ITEM");

		removeExistingRecord(record);

		// A record with an occurrence that is not the final one fetches its next repeated
		// occurrence. The progress indicator stays up until that call answers.
		if (!GenericUtility.isEmptyString(record.ACK_OCCURRENCE)
				&& !GenericUtility.isFlagValueChecked(record.ACK_FINALOCCURRENCE, false)) {
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).getRepeatedOccurenceRecord(record);
		} else if (!GenericUtility.isEmptyString(record.ACK_OCCURRENCE)
				&& GenericUtility.isFlagValueChecked(record.ACK_FINALOCCURRENCE, false)) {
			// On the final occurrence, the first row with the same parent key that was never
			// updated on the device or the server is removed. The list is then redrawn starting
			// one row above it.
			int index = -1;
			R5OPERATORACTCHECKLISTS recToBeDeleted = null;
			for (int i = 0; i < mVal.size(); i++) {
				R5OPERATORACTCHECKLISTS checkList = mVal.get(i);
				if (checkList.ACK_MOBILEDATEUPDATED == null
						&& checkList.ACK_UPDATED == null) {
					if (GenericUtility.isStringEqual(checkList.ACK_PARENTKEY,
							record.ACK_PARENTKEY)) {
						recToBeDeleted = checkList;
						index = i;
						break;
					}
				}
			}
			if (recToBeDeleted != null) {
				List<R5OPERATORACTCHECKLISTS> val = mVal;
				val.remove(index);
				mVal = val;
				drawChecklistItems(index - 1);
			}
		}

		// Clear text and the bean's values for performed/reviewed by
		// after successful record save.
		final EditText txtPerformedBy = (EditText) getView().findViewById(R.id.etvPerformedByDesc);
		final EditText txtReviewedBy = (EditText) getView().findViewById(R.id.etReviewedByDesc);
		txtPerformedBy.setText("");
		txtReviewedBy.setText("");
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_PERFORMEDBY = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWEDBY = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_PERFORMED = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWED = null;

		// The session changed flag is cleared only when no other edited rows remain pending.
		if (mUpdatedRecords.isEmpty()) {
			Utility.getSession().isRecordChanged = false;
		}

		// ROW_POSITION indexes mVal and mViewObjects and matches the item view's tag. Without it,
		// the row widgets are left as they are.
		final Integer row = (Integer) record.additionalFields
				.get("ROW_POSITION");
		if (row != null) {
			mVal.set(row, record);
			final HashMap<String, Object> viewObject = mViewObjects.get(row);
			final LinearLayout itemView = (LinearLayout) mItemView
					.findViewWithTag(row);
			final ProgressBar progressBar = (ProgressBar) itemView
					.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
			final TextView lblErrorMsg = (TextView) viewObject
					.get("ACK_ERRORMESSAGE");
			lblErrorMsg.setText("");
			itemView.refreshDrawableState();
		}
	}

	public void PerformedSuccess(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		// Only the reviewed-by values are reset here and performed-by is kept. A single-row save
		// clears both.
		final EditText txtReviewedBy = (EditText) getView().findViewById(R.id.etReviewedByDesc);
		txtReviewedBy.setText("");
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWEDBY = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWED = null;
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	public void ReviewedSuccess(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	public void CreateFollowUpSuccess(NotificationData notificationData) {
		Utility.getSession().setisRecordChanged(false);
		
		// The organization option OCFUTYPE equal to "DM" selects the deferred maintenance message,
		// and any other value selects the follow-up work order message. The checklist is reloaded
		// afterwards.
		showNotification(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM")?
				GenericUtility.getString("Deferred Maintenance will be created after syncing with EAM Server."):
					GenericUtility.getString("Follow-Up Work Orders will be created after syncing with EAM Server."));
		((OperatorCheckListDataController) mDataController).getCheckListItems(null);
	}

	@Override
	public void ShowMsg(NotificationData notificationData) {
		final String message = (String) notificationData.userInfo
				.get("MSG");
		Utility.currentActivity.showAlertBox(message);
	}

	/**
	 * Displays alert box with fault message received
	 */
	public void Failure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		final String errorMessage = (String) notificationData.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(errorMessage);
	}

	/**
	 * Validations for the required fields
	 */
	private Boolean validateFields() {
		// Organization, object and task are required header fields. A blank value in any of them
		// shows the alert and returns false.
		if (GenericUtility.isStringBlank(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ORG)
				|| GenericUtility.isStringBlank(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_OBJECT)
				|| GenericUtility.isStringBlank(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_TASK)) {
			Utility.showAlertBox(GenericUtility.getString("Please enter data in all Required fields."));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Failure Save handler for all items method
	 */
	@SuppressWarnings("unchecked")
	public void SaveFailure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		int index = -1;
		final List<R5OPERATORACTCHECKLISTS> faultRecords = (List<R5OPERATORACTCHECKLISTS>) notificationData.userInfo
				.get("CheckListFaultRecords");
		final List<R5OPERATORACTCHECKLISTS> updatedRecords = (List<R5OPERATORACTCHECKLISTS>) notificationData.userInfo
				.get("CheckListUpdatedRecords");
		// With 3 updated and 1 faulted record, the alert reads "3 records are processed
		// succesfully. 1 records are in error." Fault rows are matched to mVal by ACK_CODE, shown
		// in red, and the controller's fault list is cleared afterwards.
		if (faultRecords.size() > 0) {
			final String[] inputParams = { "" + updatedRecords.size(),
					"" + faultRecords.size() };
			final String message = GenericUtility.parseMessage(
					GenericUtility.getString(":PARAM1 records are processed succesfully. :PARAM2 records are in error."),
					inputParams);

			Utility.currentActivity.showAlertBox(message);

			for (int i = 0; i < faultRecords.size(); i++) {
				for (final R5ACTCHECKLISTS checkList : mVal) {
					if (GenericUtility.isStringEqual(checkList.ACK_CODE,
							faultRecords.get(i).ACK_CODE)) {
						checkList.ACK_ERRORMESSAGE = faultRecords.get(i).ACK_ERRORMESSAGE;
						index = mVal.indexOf(checkList);
						break;
					}
				}
				if (index >= 0) {
					final HashMap<String, Object> viewObject = mViewObjects
							.get(index);
					final TextView lblErrorMsg = (TextView) viewObject
							.get("ACK_ERRORMESSAGE");
					lblErrorMsg
							.setText(faultRecords.get(i).ACK_ERRORMESSAGE);
					lblErrorMsg.setTextColor(Color.RED);
					lblErrorMsg.setVisibility(View.VISIBLE);
					mItemView.refreshDrawableState();
				}
			}
			((OperatorCheckListDataController) mDataController).mFaultRecords.clear();
		}

		// Rows saved in the same batch hide their error text and their single-row save button. The
		// controller's updated list is cleared afterwards.
		if (updatedRecords.size() > 0) {
			showNotification(GenericUtility
					.getString("Record was successfully saved."));

			for (int updCount = 0; updCount < updatedRecords.size(); updCount++) {
				for (final R5ACTCHECKLISTS checkList : mVal) {

					if (GenericUtility.isStringEqual(checkList.ACK_CODE,
							updatedRecords.get(updCount).ACK_CODE)) {
						checkList.ACK_ERRORMESSAGE = null;
						index = mVal.indexOf(checkList);
						break;
					}
				}
				if (index >= 0) {
					final HashMap<String, Object> viewObject = mViewObjects
							.get(index);
					final TextView lblErrorMsg = (TextView) viewObject
							.get("ACK_ERRORMESSAGE");
					lblErrorMsg.setVisibility(View.GONE);
					final Button saveButton = (Button) viewObject
							.get("SINGLE_SAVE_BUTTON");
					saveButton.setVisibility(View.GONE);
					mItemView.refreshDrawableState();
				}
			}
			((OperatorCheckListDataController) mDataController).mUpdatedRecords
					.clear();
		}

	}

	/**
	 * Failure Save Method handler for SingleItem
	 */
	public void SingleUpdateFailure(NotificationData notificationData) {
		final R5OPERATORACTCHECKLISTS faultRecord = (R5OPERATORACTCHECKLISTS) notificationData.userInfo
				.get("FAULT_ITEM");
		final Integer row = (Integer) faultRecord.additionalFields
				.get("ROW_POSITION");
		if (row != null) {
			// The progress bar is taken from the row's view map here, while the success path looks
			// it up through the tagged item view.
			final HashMap<String, Object> viewObject = mViewObjects.get(row);
			final ProgressBar progressBar = (ProgressBar) viewObject
					.get("ProgressBar");
			progressBar.setVisibility(View.GONE);
			final Button saveButton = (Button) viewObject
					.get("SINGLE_SAVE_BUTTON");
			// The single-row save button is shown again so the failed row can be saved once more.
			saveButton.setVisibility(View.VISIBLE);
			final TextView lblErrorMsg = (TextView) viewObject
					.get("ACK_ERRORMESSAGE");
			lblErrorMsg.setText(faultRecord.ACK_ERRORMESSAGE);
			lblErrorMsg.setTextColor(Color.RED);
			lblErrorMsg.setVisibility(View.VISIBLE);
			final View itemView = mItemView
					.findViewWithTag(row);
			itemView.refreshDrawableState();
		}
	}

}
