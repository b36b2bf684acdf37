package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for operator checklists: applies values picked from lists to the selected record, runs
 * the e-signature for perform and review, and runs actions only when connectivity allows.
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements
						ESignatureDialogFragment.OkPressedHandler,
						RecordViewInputHandler, ConnectionHandler{

	private EAMBaseActivity mChkLists;
	private List<R5OPERATORACTCHECKLISTS> mVal;
	private ArrayList<HashMap<String, Object>> mViewObjects;
	private Boolean mIsCreateFollowupWO = false;

	/** record position */
	private Integer mRecordPosition;
	private R5OPERATORACTCHECKLISTS mCurrentRecord;
	/**
	 * Records waiting for a save; when empty, save actions only clear the session's changed flag.
	 */
	private List<R5OPERATORACTCHECKLISTS> mUpdatedRecords;
	private Boolean mIsValueChanged;
	/**
	 * Set to 1 by "PerformLov" and 2 by "ReviewLov"; eSigOkPressed treats any value other than 1
	 * as a review.
	 */
	private int mESignatureType;


	/** Handles a value picked for the job selector or for a field of a record */
	@Override
	@SuppressLint("CutPasteId")
	public void notifyValueChange(String key, String[] values) {

		// The job selector is handled before the record-position check, so it works even when no
		// record row is selected.
		switch (key) {
		case "JOB SELECTOR":
			((TextView) this.getView().findViewById(R.id.etvJobOperatorChecklist)).setText(values[3]);
			// values[3] is the shown text and values[0] the job code; an empty text selects
			// "SHOWALLRECORDS", and the item list is then reloaded.
			if (!GenericUtility.isEmptyString(values[3])) {
				((OperatorCheckListDataController) mDataController)._mSelectedJob = (String) values[0];
			} else {
				((OperatorCheckListDataController) mDataController)._mSelectedJob = "SHOWALLRECORDS";
			}
			((OperatorCheckListDataController) mDataController).getCheckListItems(null);
				return;
		}		

		// -1 means no record row is selected, so a field value has nowhere to go.
		if (mRecordPosition == -1) {
			return;
		}

		final HashMap<String, Object> rView = mViewObjects.get(mRecordPosition);
		int i = 0;

		switch (key) {
		case "ACK_FROMPOINT":
			// The controller's mRecordValue is the copy set by "FromPointLOV" or "ToPointLOV", so
			// those actions must run before this case.
			mCurrentRecord = ((OperatorCheckListDataController) mDataController).mRecordValue;
			mCurrentRecord.ACK_FROMPOINT = (String) values[i];

			// Clearing the from point also clears the to side, so a range never keeps one end
			// alone. The alternate-point views keep only the unit label.
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_FROMPOINT)) {
				// Nullify all Values
				mCurrentRecord.ACK_FROMPOINT = null;
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
				mCurrentRecord.ACK_FROMREFDESC = null;
				mCurrentRecord.ACK_FROMGEOREF = null;
				mCurrentRecord.ACK_TOPOINT = null;
				mCurrentRecord.ACK_TOPOINT_UPLOAD = null;
				mCurrentRecord.ACK_TOREFDESC = null;
				mCurrentRecord.ACK_TOGEOREF = null;
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = null;

				// Reset TextViews values
				if (((TextView)rView.get("ACK_FROMPOINT"))
						.getTag() == mRecordPosition) {
					((TextView)rView.get("ACK_FROMPOINT"))
							.setText(null);
					((TextView)rView.get( "ACK_FROMREFDESC"))
							.setText(null);
					((TextView)rView.get( "ACK_FROMGEOREF"))
							.setText(null);
					((TextView)rView.get( "ACK_TOPOINT"))
							.setText(null);
					((TextView)rView.get( "ACK_TOREFDESC"))
							.setText(null);
					((TextView)rView.get( "ACK_TOGEOREF"))
							.setText(null);
					((TextView)rView.get( "ACK_FROMPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
					((TextView)rView.get( "ACK_TOPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
				}
			} else {
				// Parse the value and keep its normalized form
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(
						mCurrentRecord.ACK_FROMPOINT);
				// new BigDecimal throws NumberFormatException on text that is not a number.
				// toPlainString drops exponent notation, so "1E+2" is stored as "100".
				mCurrentRecord.ACK_FROMPOINT = mCurrentRecord.ACK_FROMPOINT_UPLOAD
						.toPlainString();

				// Finally set alternate pt value
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = 
					GenericUtility.getAlternatePointString(mCurrentRecord.ACK_FROMPOINT_UPLOAD.doubleValue());

				// The row's views are written only while their tag still equals the record
				// position, so the record still changes when the row shows something else.
				if (((TextView) rView.get("ACK_FROMPOINT")).getTag() == mRecordPosition) {
					((TextView) rView.get("ACK_FROMPOINT")).setText(mCurrentRecord.ACK_FROMPOINT);
					if (!GenericUtility.isEmptyString(mCurrentRecord.ACK_FROMPOINT_ALT_POINT)) {
						((TextView) rView.get("ACK_FROMPOINT_ALT_POINT"))
						.setText(String.format("%s %s", mCurrentRecord.ACK_FROMPOINT_ALT_POINT ,mCurrentRecord.LINEARREFUOM));
					} else {
						((TextView) rView.get("ACK_FROMPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
					}
				}

				// values[1] and values[2] hold the reference description and geo reference. They
				// replace the stored pair only when at least one is not blank, so an empty pick
				// keeps the old pair.
				if (values.length > 1
						&& (!GenericUtility.isStringBlank(values[1]) ||
							!GenericUtility.isStringBlank(values[2]))) {
					mCurrentRecord.ACK_FROMREFDESC = (String) values[1];
					mCurrentRecord.ACK_FROMGEOREF = (String) values[2];
					if (((TextView) rView.get("ACK_FROMPOINT")).getTag() == mRecordPosition) {
						((TextView) rView.get("ACK_FROMREFDESC"))
								.setText(mCurrentRecord.ACK_FROMREFDESC);
						((TextView) rView.get("ACK_FROMGEOREF"))
								.setText(mCurrentRecord.ACK_FROMGEOREF);
					}
				}
			}
			setRecordChanged();
			break;

		case "ACK_TOPOINT":
			mCurrentRecord = ((OperatorCheckListDataController) mDataController).mRecordValue;
			// i moves to 1 here, so the later reads at i++ take values[1] and then values[2].
			mCurrentRecord.ACK_TOPOINT = (String) values[i++];

			// As with the from point, a blank to point clears both ends of the range.
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT)) {
				// Nullify all Values
				mCurrentRecord.ACK_FROMPOINT = null;
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
				mCurrentRecord.ACK_FROMREFDESC = null;
				mCurrentRecord.ACK_FROMGEOREF = null;
				mCurrentRecord.ACK_TOPOINT = null;
				mCurrentRecord.ACK_TOPOINT_UPLOAD = null;
				mCurrentRecord.ACK_TOREFDESC = null;
				mCurrentRecord.ACK_TOGEOREF = null;
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = null;

				// Reset TextViews values
				if (((TextView) rView.get("ACK_TOPOINT")).getTag() == mRecordPosition) {
					((TextView) rView.get("ACK_FROMPOINT")).setText(null);
					((TextView) rView.get("ACK_FROMREFDESC")).setText(null);
					((TextView) rView.get("ACK_FROMGEOREF")).setText(null);
					((TextView) rView.get("ACK_TOPOINT")).setText(null);
					((TextView) rView.get("ACK_TOREFDESC")).setText(null);
					((TextView) rView.get("ACK_TOGEOREF")).setText(null);
				}
			} else {

				mCurrentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(
						mCurrentRecord.ACK_TOPOINT);
				mCurrentRecord.ACK_TOPOINT = mCurrentRecord.ACK_TOPOINT_UPLOAD
						.toString();

				// Finally set alternate pt value
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = 
					GenericUtility.getAlternatePointString(mCurrentRecord.ACK_TOPOINT_UPLOAD.doubleValue());

				if (((TextView) rView.get("ACK_TOPOINT")).getTag() == mRecordPosition) {
					((TextView) rView.get("ACK_TOPOINT")).setText(mCurrentRecord.ACK_TOPOINT);
					
					if (!GenericUtility.isEmptyString(mCurrentRecord.ACK_TOPOINT_ALT_POINT)) {
						((TextView) rView.get("ACK_TOPOINT_ALT_POINT"))
						.setText(String.format("%s %s", mCurrentRecord.ACK_TOPOINT_ALT_POINT ,mCurrentRecord.LINEARREFUOM));
					} else {
						((TextView) rView.get("ACK_TOPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
					}
				}

				if (values.length > 1
						&& (!GenericUtility.isStringBlank((String) values[1]) || 
								!GenericUtility.isStringBlank((String) values[2]))) {
					mCurrentRecord.ACK_TOREFDESC = (String) values[i++];
					mCurrentRecord.ACK_TOGEOREF = (String) values[i++];
					if (((TextView) rView.get("ACK_TOPOINT")).getTag() == mRecordPosition) {
						((TextView) rView.get("ACK_TOREFDESC")).setText(mCurrentRecord.ACK_TOREFDESC);
						((TextView) rView.get("ACK_TOGEOREF")).setText(mCurrentRecord.ACK_TOGEOREF);
					}
				}
			}

			setRecordChanged();
			break;

		case "ACK_FINDING":
			// values[1] is the finding text and values[0] its code. The record is marked changed
			// only when the text differs from the one in mVal. If mVal has no text, the code comes
			// from values[0]. Otherwise it is looked up from the text.
			mCurrentRecord.ACK_FINDINGDISPLAY = (String) values[1];
			if (mVal.get(mRecordPosition).ACK_FINDINGDISPLAY != null) {
				if (mCurrentRecord.ACK_FINDINGDISPLAY
						.compareTo(mVal.get(mRecordPosition).ACK_FINDINGDISPLAY) != 0) {
					mIsValueChanged = true;
					mCurrentRecord.ACK_FINDING = (String) getFindingCode(mCurrentRecord.ACK_FINDINGDISPLAY);
					this.addRecord(mCurrentRecord, mRecordPosition);
				}
			} else {
				mIsValueChanged = true;
				mCurrentRecord.ACK_FINDING = (String) values[0];
				addRecord(mCurrentRecord, mRecordPosition);
			}
			final HashMap<String, Object> rView2 = mViewObjects.get(mRecordPosition);
			if (((TextView) rView2.get("ACK_FINDING_DISPLAY")).getTag() == mRecordPosition) {
				((TextView) rView2.get("ACK_FINDING_DISPLAY"))
						.setText(mCurrentRecord.ACK_FINDINGDISPLAY);
			}
			break;

		case "ACK_RESOLUTION":
			final HashMap<String, Object> rView3 = mViewObjects.get(mRecordPosition);
			mCurrentRecord.ACK_RESOLUTION_DESC = (String) values[0];

			// An empty description clears both the resolution code and its description.
			if (GenericUtility.isEmptyString(mCurrentRecord.ACK_RESOLUTION_DESC)) {
				mCurrentRecord.ACK_RESOLUTION = null;
				mCurrentRecord.ACK_RESOLUTION_DESC = null;
			} else {
				mCurrentRecord.ACK_RESOLUTION = (String) values[1];
			}

			if (((TextView) rView3.get("ACK_RESOLUTION")).getTag() == mRecordPosition) {
				((TextView) rView3.get("ACK_RESOLUTION"))
						.setText(mCurrentRecord.ACK_RESOLUTION_DESC);
			}
			setRecordChanged();
			break;

		default:
			break;

		}

	}

	/**
	 * Marks the fragment as changed and stores the current record at its row position for the next
	 * save.
	 */
	private void setRecordChanged() {
		mIsValueChanged = true;
		addRecord(mCurrentRecord, mRecordPosition);
	}

	@Override
	public  void eSigOkPressed(HashMap<String,Object>  hashMapViewObjects){
		// Progress is shown before the controller call, because the perform or review request runs
		// with the signer's credentials.
		Utility.currentActivity.showHideProgress(true);

		String userName = hashMapViewObjects.get("etUser").toString();
		String password = hashMapViewObjects.get("etPassword").toString();
		String sigText = hashMapViewObjects.get("etSigType").toString();

		if (mESignatureType == 1) {
			((EditText) this.getView().findViewById(R.id.etvPerformedByDesc))
			.setText( hashMapViewObjects.get("etUser").toString());

		((OperatorCheckListDataController) mDataController).performCheckListWithUser(userName,
				password, sigText);

		} else {
			((EditText) this.getView().findViewById(R.id.etReviewedByDesc))
			.setText( hashMapViewObjects.get("etUser").toString());

		((OperatorCheckListDataController) mDataController).reviewCheckListWithUser(userName,
				password, sigText);

		}

	}

	@Override
	public void onDialogYESClick() {
		// The changed flag is cleared before the reload, so reloading does not treat the discarded
		// edits as pending.
		Utility.getSession().setisRecordChanged(false);
		reloadView();
		initValues();
	}

	@Override
	public void connectionCheck(Object[] obj, Boolean shouldContinue) {

		// Actions run only when the caller allows it or when connected mode is on. Otherwise
		// progress is hidden and an alert is shown.
		if (shouldContinue || Flags.OPCHKCONNECTEDMODE) {
			// obj[0] is the action name; the other entries depend on that action.
			if (GenericUtility.isStringEqual(obj[0].toString(), "SaveAction")) {
				if (!mUpdatedRecords.isEmpty()) {
						Utility.currentActivity.showHideProgress(true);
					((OperatorCheckListDataController) mDataController)
							.updateCheckList(mUpdatedRecords);
				} else {
					Utility.getSession().isRecordChanged = false;
				}
			} else if((GenericUtility.isStringEqual(obj[0].toString(), "CreateFollowupWOAction")) ) {
				// This flag is set before saving, so the follow-up step can be recognised after
				// pending records are saved.
				mIsCreateFollowupWO = true;
				if (!mUpdatedRecords.isEmpty()) {
						Utility.currentActivity.showHideProgress(true);
					((OperatorCheckListDataController) mDataController)
							.updateCheckList(mUpdatedRecords);
				} else {
					Utility.getSession().isRecordChanged = false;
						Utility.currentActivity.showHideProgress(true);
					// Create deferred maintenance or a follow-up work order, depending on the organization option
					String ocfuTypeValue = 
							GenericUtility.getWoOrgOption("OCFUTYPE");
					
					// The "OCFUTYPE" organization option picks deferred maintenance for "DM" and a
					// follow-up work order for any other value.
					if(GenericUtility.isStringEqual(ocfuTypeValue, "DM")){
						((OperatorCheckListDataController) mDataController)
						.createDeferredMaintenance();
					} else {
					((OperatorCheckListDataController) mDataController)
							.createFollowUpWorkOrder();
					}
				}
				((OperatorCheckListDataController) mDataController)
				.createFollowUpWorkOrder();

			} else if (GenericUtility.isStringEqual(obj[0].toString(), "PerformLov")) {
				mESignatureType = 1;
				showESignature();

			} else if (GenericUtility.isStringEqual(obj[0].toString(), "JobLov")) {
				Utility.currentActivity.getApp().touch();
				
				this.showLov(mDataController.getLOVDataSource("JOB SELECTOR"));
			} else if (GenericUtility.isStringEqual(obj[0].toString(), "ReviewLov")) {
				mESignatureType = 2;
				showESignature();

			} else if (GenericUtility.isStringEqual(obj[0].toString(), "SingleSave")) {

				// For "SingleSave", obj[1] is the row position, obj[2] the row's save button and
				// obj[3] its progress bar. The button is hidden while the progress bar shows.
				final int pos = Integer.parseInt(obj[1].toString());
				((ProgressBar) obj[3]).setVisibility(View.VISIBLE);
				((Button) obj[2]).setVisibility(View.GONE);
				R5OPERATORACTCHECKLISTS record = mVal.get(pos);
				((OperatorCheckListDataController) mDataController)
										.updateSingleCheckList(record,true);
			
			} else if(GenericUtility.isStringEqual(obj[0].toString(),
					"ResetAction")) {
				// Unlike onDialogYESClick, the view is reloaded before the changed flag is
				// cleared.
				reloadView();
				Utility.getSession().setisRecordChanged(false);
			} else if (GenericUtility.isStringEqual(obj[0].toString(), "FromPointLOV")) {
				// obj[1] is the row position and obj[2] the record copy that notifyValueChange
				// will edit. The position is set first, because copyValsFromSelectedRecord reads
				// the record at it.
				mRecordPosition = Integer.parseInt(obj[1].toString());
				copyValsFromSelectedRecord(mVal.get(mRecordPosition));
				((OperatorCheckListDataController) mDataController).mRecordValue = 
						(R5OPERATORACTCHECKLISTS)obj[2];
				this.showLov(mDataController.getLOVDataSource("ACK_FROMPOINT"));
			
			} else if(GenericUtility.isStringEqual(obj[0].toString(), "ToPointLOV")) {
				mRecordPosition = Integer.parseInt(obj[1].toString());
				copyValsFromSelectedRecord(mVal.get(mRecordPosition));
				((OperatorCheckListDataController) mDataController).mRecordValue = 
						(R5OPERATORACTCHECKLISTS)obj[2];
				this.showLov(mDataController.getLOVDataSource("ACK_TOPOINT"));
			}
			
		} else {
			Utility.currentActivity.showHideProgress(false);
			Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection."));
		}

	}
	
	@SuppressWarnings("unused")
	private void showFields(LinearLayout parentView, String caption, String value) {

		LinearLayout linearLayoutFields = null;
		LinearLayout linearLayoutLeft = null;
		LinearLayout linearLayoutRight = null;
		TextView textViewCaption = null;
		TextView textViewValue = null;
		CheckBox checkboxMeterReading = null;

		LinearLayout.LayoutParams linLayParams = null;
		LinearLayout.LayoutParams layoutParamsCaption = null;
		LinearLayout.LayoutParams layoutParamsValue = null;

		linearLayoutFields = new LinearLayout(mChkLists);
		linLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		linearLayoutFields.setLayoutParams(linLayParams);
		linearLayoutFields.setOrientation(LinearLayout.HORIZONTAL);

		linearLayoutLeft = new LinearLayout(mChkLists);
		layoutParamsCaption = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParamsCaption.leftMargin = 5;
		layoutParamsCaption.rightMargin = 2;
		layoutParamsCaption.weight = 1.0F;
		layoutParamsCaption.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutLeft.setLayoutParams(layoutParamsCaption);

		linearLayoutRight = new LinearLayout(mChkLists);
		layoutParamsValue = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		layoutParamsValue.leftMargin = 2;
		layoutParamsValue.rightMargin = 5;
		layoutParamsValue.weight = 1.0F;
		linearLayoutRight.setLayoutParams(layoutParamsValue);

		textViewCaption = new TextView(mChkLists);
		textViewCaption.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		textViewCaption.setGravity(Gravity.CENTER_VERTICAL);
		textViewCaption.setText(caption);
		linearLayoutLeft.setGravity(Gravity.RIGHT);
		linearLayoutLeft.addView(textViewCaption);

		linearLayoutFields.addView(linearLayoutLeft);

		if (caption.compareTo(GenericUtility.getString("Meter Reading") + ": ") == 0) {

			checkboxMeterReading = new CheckBox(mChkLists);

			if (value == null) {
				checkboxMeterReading.setSelected(false);
			} else {
				checkboxMeterReading.setSelected(true);
			}

			checkboxMeterReading.setFocusable(false);
			checkboxMeterReading.setEnabled(false);

			linearLayoutRight.addView(checkboxMeterReading);
		} else {
			textViewValue = new TextView(mChkLists);
			textViewValue.setTextAppearance(Utility.currentActivity
					.getApplicationContext(), R.style.TextFieldMediumBlackText);
			textViewValue.setGravity(Gravity.LEFT);
			textViewValue.setText(value);
			linearLayoutRight.setGravity(Gravity.LEFT);
			linearLayoutRight.addView(textViewValue);
		}

		linearLayoutFields.addView(linearLayoutRight);
		parentView.addView(linearLayoutFields);
	}
}
