package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit fragment for enhanced check lists: handles save and failure results, value changes from
 * input fields, and confirmation after an electronic signature.
 */
@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment
		extends EAMBaseFragment
		implements RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler
{
	/* Member Variable */
	private R5ACTCHECKLISTS              mRecordValue            = null;
	private LinearLayout                 itemView                = null;
	private List<R5ACTCHECKLISTS>        mVal;
	/**
	 * Row of the check list item being edited. -1 means no row is selected, and notifyValueChange
	 * then ignores row fields.
	 */
	private Integer                      recordPosition;
	private R5ACTCHECKLISTS              currentRecord;
	/**
	 * One map of row views per check list item, indexed like mVal. SaveFailure turns
	 * mVal.indexOf(record) into an index here, so both lists must keep the same order.
	 */
	private ArrayList<HashMap<String, Object>> viewObjects;
	private Boolean                      isValueChanged;
	private R5ACTIVITIES                 mActivity;
	private int                          eSignatureType;

	/* Notification */
	public void PerformedSuccess(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		// A successful save clears the session's unsaved-changes flag.
		Utility.getSession().setisRecordChanged(false);
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	public void ReviewedSuccess(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	public void CreateFollowUpSuccess(NotificationData notification)
	{
		Utility.getSession().setisRecordChanged(false);
		// The wording depends on the WOFUTYPE work order option: "DM" selects the deferred
		// maintenance message.
		showNotification(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("WOFUTYPE"), "DM") ? GenericUtility.getString("Deferred Maintenance will be created after syncing with EAM Server.") : GenericUtility.getString("Follow-Up Work Orders will be created after syncing with EAM Server."));
		// Local values are reset before the defaults are reloaded from the controller.
		resetValues();
		((EnhancedCheckListDataController) mDataController).getCheckListsDefault();
	}

	@Override
	public void ShowMsg(NotificationData notification)
	{
		String msg = (String) notification.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(msg);
	}

	public void Failure(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		String fault = (String) notification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);

	}

	public void SaveFailure(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		List<R5ACTCHECKLISTS> faultRecords = (List<R5ACTCHECKLISTS>) notification.userInfo.get("CheckListFaultRecords");
		List<R5ACTCHECKLISTS> updatedRecords = (List<R5ACTCHECKLISTS>) notification.userInfo.get("CheckListUpdatedRecords");

		// The alert lists the updated count first and the fault count second, matching :PARAM1 and
		// :PARAM2.
		int faultRecordCount = faultRecords.size();
		int changedValuePosition = -1;

		if (faultRecordCount > 0)
		{
			String[] temp = {updatedRecords.size() + "", faultRecords.size() + ""};
			String string = GenericUtility.getString(":PARAM1 records are processed succesfully. :PARAM2 records are in error.");
			String errMsg = GenericUtility.parseMessage(string, temp);
			Utility.currentActivity.showAlertBox(errMsg);

			for (int i = 0; i < faultRecords.size(); i++)
			{
				for (R5ACTCHECKLISTS record : mVal)
				{
					// Records are matched to rows by ACK_CODE, not by list position.
					if (GenericUtility.isStringEqual(record.ACK_CODE, faultRecords.get(i).ACK_CODE))
					{
						record.ACK_ERRORMESSAGE = faultRecords.get(i).ACK_ERRORMESSAGE;
						changedValuePosition = mVal.indexOf(record);
						break;
					}
				}
				if (changedValuePosition >= 0)
				{
					HashMap<String, Object> viewMap = viewObjects.get(changedValuePosition);
					TextView errorMessageView = (TextView) viewMap.get("ACK_ERRORMESSAGE");
					errorMessageView.setText(faultRecords.get(i).ACK_ERRORMESSAGE);

					errorMessageView.setTextColor(Color.RED);
					errorMessageView.setVisibility(View.VISIBLE);
					itemView.refreshDrawableState();
				}
			}
			((EnhancedCheckListDataController) mDataController).faultRecords.clear();
		}
		if (updatedRecords.size() > 0)
		{
			showNotification(GenericUtility.getString("Record was successfully saved."));

			for (int i = 0; i < updatedRecords.size(); i++)
			{
				for (R5ACTCHECKLISTS record : mVal)
				{
					if (GenericUtility.isStringEqual(record.ACK_CODE, updatedRecords.get(i).ACK_CODE))
					{
						record.ACK_ERRORMESSAGE = null;
						changedValuePosition = mVal.indexOf(record);
						break;
					}
				}
				if (changedValuePosition >= 0)
				{
					HashMap<String, Object> viewMap = viewObjects.get(changedValuePosition);
					TextView errorMessageView = (TextView) viewMap.get("ACK_ERRORMESSAGE");
					// Saved rows drop their error text and their single-row save button.
					errorMessageView.setVisibility(View.GONE);

					Button saveBtn = (Button) viewMap.get("SINGLE_SAVE_BUTTON");
					saveBtn.setVisibility(View.GONE);

					itemView.refreshDrawableState();
				}
			}
			((EnhancedCheckListDataController) mDataController).updatedRecords.clear();
		}
	}

	public void SingleUpdateFailure(NotificationData notification)
	{
		R5ACTCHECKLISTS faultItem = (R5ACTCHECKLISTS) notification.userInfo.get("FAULT_ITEM");
		// Without a ROW_POSITION the failure has no row to show on, and nothing is displayed.
		Integer rowPosition = (Integer) faultItem.additionalFields.get("ROW_POSITION");
		if (rowPosition != null)
		{
			HashMap<String, Object> viewMap = viewObjects.get(rowPosition.intValue());

			ProgressBar progressBar = (ProgressBar) viewMap.get("ProgressBar");
			// The progress bar is hidden and the save button restored, so the row can be saved
			// again.
			progressBar.setVisibility(View.GONE);

			Button saveBtn = (Button) viewMap.get("SINGLE_SAVE_BUTTON");
			saveBtn.setVisibility(View.VISIBLE);

			TextView errorMessageView = (TextView) viewMap.get("ACK_ERRORMESSAGE");
			errorMessageView.setText(faultItem.ACK_ERRORMESSAGE);

			errorMessageView.setTextColor(Color.RED);
			errorMessageView.setVisibility(View.VISIBLE);
			View view = itemView.findViewWithTag(rowPosition);
			view.refreshDrawableState();
		}
	}

	@Override
	public void notifyValueChange(String field, String[] displayValues)
	{

		if (field.equals("ACK_ACT"))
		{
			TextView textView = (TextView) getView().findViewById(R.id.TextView03);
			textView.setText(displayValues[0]);
			((EnhancedCheckListDataController) mDataController).activity = textView.getText().toString();
			((EnhancedCheckListDataController) mDataController).mRecordValue.ACK_ACT = textView.getText().toString();
			// The progress indicator stays visible until a result callback hides it.
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController) mDataController).getCheckListsDefault();
			return;
		}
		else if (field.equals("JOB SELECTOR"))
		{
			TextView textView = (TextView) getView().findViewById(R.id.JobTextView03);
			textView.setText(displayValues[3]);
			// An empty job selection is stored as "0" instead of an empty code before the items
			// are reloaded.
			if (GenericUtility.isEmptyString(displayValues[3]))
			{
				((EnhancedCheckListDataController) mDataController)._mSelectedJob = "0";
			}
			else
			{
				((EnhancedCheckListDataController) mDataController)._mSelectedJob = displayValues[2];
			}
			((EnhancedCheckListDataController) mDataController).getCheckListItems(null, null);
			return;
		}

		// Header fields (activity and job) are handled above so they work without a selected row.
		// Every field below needs a valid row.
		if (recordPosition == -1)
			return;
		HashMap<String, Object> viewMap = viewObjects.get(recordPosition.intValue());

		switch (field)
		{
			case "ACK_TOPOINT":
			{

				currentRecord = ((EnhancedCheckListDataController) mDataController).mRecordValue;
				// A longer array comes from the point picker, with the point at index 3 and
				// description and georef at 1 and 2. A single value is typed text.
				if (displayValues.length > 1)
				{
					currentRecord.ACK_TOPOINT = displayValues[3];
				}
				else
				{
					currentRecord.ACK_TOPOINT = displayValues[0];
				}

				// Clearing the to-point also clears the from-point and all derived fields, so the
				// record never keeps half of a range.
				if (GenericUtility.isStringBlank(currentRecord.ACK_TOPOINT))
				{
					currentRecord.ACK_FROMPOINT = null;
					currentRecord.ACK_FROMPOINT_UPLOAD = null;
					currentRecord.ACK_FROMREFDESC = null;
					currentRecord.ACK_FROMGEOREF = null;

					currentRecord.ACK_TOPOINT = null;
					currentRecord.ACK_TOPOINT_UPLOAD = null;
					currentRecord.ACK_TOREFDESC = null;
					currentRecord.ACK_TOGEOREF = null;

					currentRecord.ACK_TOPOINT_ALT_POINT = null;
					currentRecord.ACK_FROMPOINT_ALT_POINT = null;

					if (((TextView) viewMap.get("ACK_TOPOINT")).getTag() == recordPosition)
					{
						((TextView) viewMap.get("ACK_FROMPOINT")).setText(null);
						((TextView) viewMap.get("ACK_FROMREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_FROMGEOREF")).setText(null);

						((TextView) viewMap.get("ACK_TOPOINT")).setText(null);
						((TextView) viewMap.get("ACK_TOREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_TOGEOREF")).setText(null);
					}
				}
				else
				{
					// Parsing throws NumberFormatException for non-numeric text. The stored string
					// is then rewritten from the parsed value, so "05.50" becomes "5.50".
					currentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(currentRecord.ACK_TOPOINT);
					currentRecord.ACK_TOPOINT = currentRecord.ACK_TOPOINT_UPLOAD.toString();
					currentRecord.ACK_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(currentRecord.ACK_TOPOINT_UPLOAD
							.doubleValue());
					if (((TextView) viewMap.get("ACK_TOPOINT")).getTag() == recordPosition)
					{
						((TextView) viewMap.get("ACK_TOPOINT")).setText(currentRecord.ACK_TOPOINT);

						if (!GenericUtility.isEmptyString(currentRecord.ACK_TOPOINT_ALT_POINT))
						{
							TextView tv = ((TextView) viewMap.get("ACK_TOPOINT_ALT_POINT"));
							tv.setText(String.format("%s %s", currentRecord.ACK_TOPOINT_ALT_POINT,currentRecord.LINEARREFUOM ));
						}
						else
						{
							((TextView) viewMap.get("ACK_TOPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
						}
					}
					// Description and georef are overwritten only when the picker returned at
					// least one non-blank value. Otherwise the earlier values are kept.
					if ((displayValues.length > 1) && ((!GenericUtility.isStringBlank(displayValues[1])) || (!GenericUtility.isStringBlank(displayValues[2]))))
					{
						currentRecord.ACK_TOREFDESC = displayValues[1];
						currentRecord.ACK_TOGEOREF = displayValues[2];
						if (((TextView) viewMap.get("ACK_TOPOINT")).getTag() == recordPosition)
						{
							((TextView) viewMap.get("ACK_TOREFDESC")).setText(currentRecord.ACK_TOREFDESC);
							((TextView) viewMap.get("ACK_TOGEOREF")).setText(currentRecord.ACK_TOGEOREF);
						}
					}
				}
				setRecordChanged();
				break;
			}
			case "ACK_FROMPOINT":
			{

				currentRecord = ((EnhancedCheckListDataController) mDataController).mRecordValue;
				if (displayValues.length > 1)
				{
					currentRecord.ACK_FROMPOINT = displayValues[3];
				}
				else
				{
					currentRecord.ACK_FROMPOINT = displayValues[0];
				}

				// Clearing the from-point clears the whole range as well. The alternate-point
				// labels are left showing only the unit of measure.
				if (GenericUtility.isStringBlank(currentRecord.ACK_FROMPOINT))
				{
					currentRecord.ACK_FROMPOINT = null;
					currentRecord.ACK_FROMPOINT_UPLOAD = null;
					currentRecord.ACK_FROMREFDESC = null;
					currentRecord.ACK_FROMGEOREF = null;
					currentRecord.ACK_TOPOINT = null;
					currentRecord.ACK_TOPOINT_UPLOAD = null;
					currentRecord.ACK_TOREFDESC = null;
					currentRecord.ACK_TOGEOREF = null;

					currentRecord.ACK_FROMPOINT_ALT_POINT = null;
					currentRecord.ACK_TOPOINT_ALT_POINT = null;

					if (((TextView) viewMap.get("ACK_FROMPOINT")).getTag() == recordPosition)
					{
						((TextView) viewMap.get("ACK_FROMPOINT")).setText(null);
						((TextView) viewMap.get("ACK_FROMREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_FROMGEOREF")).setText(null);
						((TextView) viewMap.get("ACK_TOPOINT")).setText(null);
						((TextView) viewMap.get("ACK_TOREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_TOGEOREF")).setText(null);

						((TextView) viewMap.get("ACK_FROMPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
						((TextView) viewMap.get("ACK_TOPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
					}
				}
				else
				{
					// Same normalization as the to-point, but with toPlainString. For example,
					// "05.50" is stored as "5.50".
					currentRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(currentRecord.ACK_FROMPOINT);
					currentRecord.ACK_FROMPOINT = currentRecord.ACK_FROMPOINT_UPLOAD.toPlainString();
					currentRecord.ACK_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(currentRecord.ACK_FROMPOINT_UPLOAD
							.doubleValue());
					if (((TextView) viewMap.get("ACK_FROMPOINT")).getTag() == recordPosition)
					{
						((TextView) viewMap.get("ACK_FROMPOINT")).setText(currentRecord.ACK_FROMPOINT);
						if (!GenericUtility.isEmptyString(currentRecord.ACK_FROMPOINT_ALT_POINT))
						{
							TextView tv = ((TextView) viewMap.get("ACK_FROMPOINT_ALT_POINT"));
							tv.setText(String.format("%s %s", currentRecord.ACK_FROMPOINT_ALT_POINT,currentRecord.LINEARREFUOM ));
						}
						else
						{
							((TextView) viewMap.get("ACK_FROMPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
						}
					}
					if ((displayValues.length > 1) && ((!GenericUtility.isStringBlank(displayValues[1])) || (!GenericUtility.isStringBlank(displayValues[2]))))
					{
						currentRecord.ACK_FROMREFDESC = displayValues[1];
						currentRecord.ACK_FROMGEOREF = displayValues[2];
						if (((TextView) viewMap.get("ACK_FROMPOINT")).getTag() == recordPosition)
						{
							((TextView) viewMap.get("ACK_FROMREFDESC")).setText(currentRecord.ACK_FROMREFDESC);
							((TextView) viewMap.get("ACK_FROMGEOREF")).setText(currentRecord.ACK_FROMGEOREF);
						}
					}
				}
				setRecordChanged();
				break;
			}
			// Relies on currentRecord already being set by an earlier edit of this row. It is not
			// reloaded here.
			case "ACK_FINDING":
				currentRecord.ACK_FINDINGDISPLAY = displayValues[1];
				// When a finding was already shown, the record is marked changed only if the
				// display text differs. The code is then looked up from that text. Otherwise the
				// code comes straight from displayValues[0].
				if (mVal.get(recordPosition.intValue()).ACK_FINDINGDISPLAY != null)
				{
					if (currentRecord.ACK_FINDINGDISPLAY.compareTo(mVal.get(recordPosition.intValue()).ACK_FINDINGDISPLAY) != 0)
					{
						isValueChanged = true;
						currentRecord.ACK_FINDING = getFindingCode(currentRecord.ACK_FINDINGDISPLAY);
						addRecord(currentRecord, recordPosition);
					}
				}
				else
				{
					isValueChanged = true;
					currentRecord.ACK_FINDING = displayValues[0];
					addRecord(currentRecord, recordPosition);
				}
				viewMap = viewObjects.get(recordPosition.intValue());
				if (((TextView) viewMap.get("ACK_FINDING_DISPLAY")).getTag() == recordPosition)
				{
					((TextView) viewMap.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);
				}
				break;
			case "ACK_RESOLUTION":
				// The description is assigned inside the condition. An empty description clears
				// both code and description, so neither survives without the other.
				if (GenericUtility.isEmptyString(currentRecord.ACK_RESOLUTION_DESC = displayValues[0]))
				{
					currentRecord.ACK_RESOLUTION = null;
					currentRecord.ACK_RESOLUTION_DESC = null;
				}
				else
				{
					currentRecord.ACK_RESOLUTION = displayValues[1];
				}
				if (((TextView) viewMap.get("ACK_RESOLUTION")).getTag() == recordPosition)
				{
					((TextView) viewMap.get("ACK_RESOLUTION")).setText(currentRecord.ACK_RESOLUTION_DESC);
				}
				setRecordChanged();
				break;
		}
	}

	private void setRecordChanged()
	{
		// Flags the edit and stages the current record for saving at its row position.
		isValueChanged = true;
		addRecord(currentRecord, recordPosition);

	}

	@Override
	public void eSigOkPressed(HashMap<String, Object> resultObj)
	{
		Utility.currentActivity.showHideProgress(true);
		String userid = resultObj.get("etUser").toString();
		String password = resultObj.get("etPassword").toString();
		// The "etSigType" entry is passed to the controller as the comment text.
		String comments = resultObj.get("etSigType").toString();

		((EnhancedCheckListDataController) mDataController).mR5Activities = mActivity;
		// Type 1 signs the perform step. Any other value signs the review step.
		if (this.eSignatureType == 1)
		{
			TextView textView = (TextView) getView().findViewById(R.id.tvPerform);
			textView.setText(resultObj.get("etUser").toString());
			((EnhancedCheckListDataController) mDataController).performCheckListWithUser(userid, password, comments);
		}
		else
		{
			TextView textView = (TextView) getView().findViewById(R.id.tvReview);
			textView.setText(resultObj.get("etUser").toString());
			((EnhancedCheckListDataController) mDataController).reviewCheckListWithUser(userid, password, comments);
		}
	}

	@Override
	public void onDialogYESClick()
	{
		// Confirming discards pending edits: the changed flag and the selected activity are
		// cleared before the view is rebuilt and the values are reinitialized.
		Utility.getSession().setisRecordChanged(false);
		((EnhancedCheckListDataController) mDataController).activity = null;
		reloadView();
		initValues();
	}

}
