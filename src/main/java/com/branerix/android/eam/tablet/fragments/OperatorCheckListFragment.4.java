package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checklist screen whose rows are built in code. Flags are stored as "+" for checked and "-" for
 * unchecked, and a null stored flag is read as "-".
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements
		 RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler, ConnectionHandler {

	//Display UI references
	private Integer mRecordPosition, mNotesPosition;
	private EAMBaseActivity mChkLists;
	private List<R5OPERATORACTCHECKLISTS> mVal;
	/**
	 * One map of field name to view per built row, appended in the order the rows are built.
	 */
	private ArrayList<HashMap<String, Object>> mViewObjects;
	private R5OPERATORACTCHECKLISTS mRecordValue = null, mCurrentRecord;
	private Integer mRowType;
	private Boolean mIsValueChanged;
	/**
	 * Views of the row being built, keyed by record field name. Must be a fresh non-null map
	 * before each addRightSideField call, which moves it into mViewObjects and clears this field.
	 */
	private HashMap<String, Object> mUIViews;


	/**
	 * Builds the controls to the right of one checklist row as two horizontal lines. The top line
	 * depends on mRowType: 0 completed, 1 yes/no, 2 finding list, 3 and 4 value with unit, 5
	 * finding plus value and unit, 6 ok/repairs with resolution. Any other type leaves the top
	 * line empty. The bottom line always has follow-up, and final occurrence only when the record
	 * has an occurrence. mRowType, mRecordValue and mUIViews must be non-null on entry, and
	 * pPosition must be a valid index into mVal.
	 */
	@SuppressLint("SetTextI18n")
	private void addRightSideField (LinearLayout parentTableRowLayout,
									final int pPosition, View pView,
									Boolean isSelectMode) {

		LinearLayout topTableRowLayout = new LinearLayout (pView.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		topTableRowLayout.setLayoutParams (layoutParams);
		topTableRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout bottomTableRowLayout = new LinearLayout (pView.getContext());

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);

		bottomTableRowLayout.setLayoutParams (layoutParams);
		bottomTableRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView vLabel = new TextView(mChkLists);
		vLabel.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
		vLabel.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams fieldParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		fieldParams.leftMargin = 0;
		fieldParams.width = 0;
		fieldParams.weight = 0.01f;

		vLabel.setLayoutParams(fieldParams);

		final TextView vLabel2 = new TextView(mChkLists);
		vLabel2.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);

		// Placed on screen only for row type 6, where it serves as the resolution field.
		TextView middleLabel = new TextView(mChkLists);
		vLabel2.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams lpControlLayout = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lpControlLayout.leftMargin = 0;
		lpControlLayout.topMargin = 20;
		lpControlLayout.width = 0;
		lpControlLayout.weight = 1;
		vLabel2.setLayoutParams(lpControlLayout);

		TextView vLabel3 = new TextView(mChkLists);
		lpControlLayout.leftMargin = 0;
		lpControlLayout.width = 0;
		lpControlLayout.weight = 3.0f;
		vLabel3.setLayoutParams(lpControlLayout);
		vLabel3.setGravity(Gravity.RIGHT);
		vLabel3.setTextAppearance(mChkLists, R.style.TextFieldMediumText);

		// mRowType is an Integer, so each comparison unboxes it. A null type throws before any
		// view is added.
		if (mRowType == 0) {
			final CheckBox vCompletedChkbox = new CheckBox(mChkLists);
			vCompletedChkbox.setFocusable(false);
			vCompletedChkbox.setTag(pPosition);
			vCompletedChkbox.setEnabled(isSelectMode);
			vCompletedChkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View pView) {
					// The tag holds pPosition, so this is the row's index in mVal.
					mRecordPosition = (Integer) vCompletedChkbox.getTag();
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					String vTempCheckStatus = "";
					vTempCheckStatus = mVal.get(mRecordPosition).ACK_COMPLETED;
					// Example: a stored null reads as "-". Ticking the box gives "+", which
					// differs, so the record goes to addRecord. The record is passed on only when
					// the new flag differs from the one stored in mVal.
					if (vTempCheckStatus == null)
						vTempCheckStatus = "-";
					mCurrentRecord.ACK_COMPLETED = vCompletedChkbox.isChecked() ? "+" : "-";
					if(mCurrentRecord.ACK_COMPLETED.compareTo(vTempCheckStatus) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});
			vLabel.setText(GenericUtility.getString("Completed") + ":");
			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vCompletedChkbox);
			mUIViews.put("ACK_COMPLETED", vCompletedChkbox);

		} else if (mRowType == 1) {

			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.weight = 1.0f;
			vLabel.setLayoutParams(fieldParams);

			vLabel3.setLayoutParams(fieldParams);

			vLabel.setText(GenericUtility
					.getString("Yes") + ":");
			vLabel3.setText(GenericUtility
					.getString("No") + ":");

			final CheckBox vYesChkbox = new CheckBox(mChkLists);
			final CheckBox vNoChkbox = new CheckBox(mChkLists);

			vNoChkbox.setEnabled(isSelectMode);
			vYesChkbox.setEnabled(isSelectMode);
			vYesChkbox.setTag(pPosition);
			vNoChkbox.setTag (pPosition);

			vYesChkbox.setOnClickListener (new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vYesChkbox.getTag();
					R5OPERATORACTCHECKLISTS selectedRecord = mVal.get(mRecordPosition);
					copyValsFromSelectedRecord(selectedRecord);
					highlightSelectedRow(pPosition);

					// setChecked on the other box does not fire its click listener, so the
					// opposite flag is written here directly to keep yes and no exclusive.
					// Unchecking yes leaves ACK_NO as it was.
					if (vYesChkbox.isChecked()) {
						vNoChkbox.setChecked(false);
						mCurrentRecord.ACK_YES = "+";
						mCurrentRecord.ACK_NO = "-";
					} else {
						mCurrentRecord.ACK_YES = "-";
					}
					String vTempYesChecked = "-";
					if (selectedRecord != null) {
						vTempYesChecked = selectedRecord.ACK_YES;
					}
					// Only the yes flag is compared against the stored value.
					if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_YES, vTempYesChecked)) {
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			vNoChkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vNoChkbox.getTag();
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					String vTempNoCheck = mVal.get(mRecordPosition).ACK_NO;
					if (vTempNoCheck == null)
						vTempNoCheck = "-";
					// Mirrors the yes handler: checking no clears yes on screen and on the record.
					if (vNoChkbox.isChecked()) {
						vYesChkbox.setChecked(false);
						mCurrentRecord.ACK_NO = "+";
						mCurrentRecord.ACK_YES = "-";
					} else {
						mCurrentRecord.ACK_NO = "-";
					}
					if(mCurrentRecord.ACK_NO.compareTo(vTempNoCheck) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vYesChkbox);
			topTableRowLayout.addView(vLabel3);
			topTableRowLayout.addView(vNoChkbox);
			mUIViews.put("ACK_YES", vYesChkbox);
			mUIViews.put("ACK_NO", vNoChkbox);

		} else if (mRowType == 2) {

			vLabel.setText(GenericUtility.getString("Result") + ":");
			lpControlLayout.leftMargin = 2;
			lpControlLayout.weight = 2.0f;
			vLabel.setLayoutParams(lpControlLayout);

			final TextView vResult = new TextView(mChkLists);
			vResult.setBackgroundResource(R.drawable.checklist_txt_background);
			vResult.setEnabled(isSelectMode);
			lpControlLayout.leftMargin = 2;
			lpControlLayout.weight = 4.0f;
			vResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResult.setLayoutParams(lpControlLayout);
			vResult.setTag(pPosition);
			mUIViews.put("ACK_FINDING_DISPLAY", vResult);
			vResult.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mRecordPosition = pPosition;
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					// The controller is pointed at this row's record before the list opens, so the
					// list works against the tapped row.
					OperatorCheckListDataController vDataController = (OperatorCheckListDataController) mDataController;
					vDataController.mRecordValue = mCurrentRecord;
					showLov(vDataController.getLocalLOVData("ACK_FINDING"));
				}
			});
			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vResult);

		} else if (mRowType == 3) {
			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.weight = 2.0f;
			fieldParams.leftMargin = 2;
			vLabel.setText(GenericUtility.getString("Result") + ":");
			vLabel.setLayoutParams(fieldParams);
			fieldParams.weight = 4.0f;
			final EditText vResultValue = new EditText(mChkLists);
			vResultValue.setEnabled(isSelectMode);
			vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue.setLayoutParams(fieldParams);
			vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Accepts signed decimal numbers. The text is stored as typed, not parsed.
			vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			vResultValue.setTag(pPosition);
			vResultValue.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					mRecordPosition = (Integer) vResultValue.getTag();
					highlightSelectedRow(pPosition);
					v.requestFocus();
					final EditText edittext = (EditText) v;
					((edittext)).setCursorVisible(true);
					mNotesPosition = mRecordPosition;
					setListenerToRootView();
					((edittext)).addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
												  int before, int count) { }

						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) { }

						// Every text change marks the screen changed and passes the record to
						// addRecord, with no comparison against the stored value.
						public void afterTextChanged(Editable s) {
							mRecordPosition = (Integer) vResultValue.getTag();
							copyValsFromSelectedRecord(mVal.get(mRecordPosition));
							mCurrentRecord.ACK_VALUE = s.toString();
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					});

					// Returning false leaves the touch unconsumed, so the EditText still handles
					// it itself, for example cursor placement and the keyboard.
					return false;
				}
			});

			vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);
			fieldParams.weight = 0.05f;

			final TextView vUomValue = new TextView(mChkLists);
			vUomValue.setEnabled(isSelectMode);
			vUomValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomValue.setBackgroundResource(R.drawable.checklist_txt_background);
			vUomValue.setLayoutParams(fieldParams);

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vResultValue);
			topTableRowLayout.addView(vUomValue);
			mUIViews.put("ACK_VALUE", vResultValue);
			mUIViews.put("ACK_UOM", vUomValue);

		} else if (mRowType == 4) {

			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 2.0f;
			vLabel.setText(GenericUtility.getString("Result") + ":");
			vLabel.setLayoutParams(fieldParams);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 4.0f;
			final EditText vResultValue = new EditText(mChkLists);
			vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue.setLayoutParams(fieldParams);
			vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			vResultValue.setTag(pPosition);
			vResultValue.setEnabled(isSelectMode);

			vResultValue.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					mRecordPosition = (Integer) vResultValue.getTag();
					highlightSelectedRow(pPosition);
					v.requestFocus();
					final EditText edittext = (EditText) v;
					((edittext)).setCursorVisible(true);
					mNotesPosition = mRecordPosition;
					setListenerToRootView();
					((edittext)).addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
												  int before, int count) { }

						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) { }

						public void afterTextChanged(Editable s) {
							mRecordPosition = (Integer) vResultValue.getTag();
							copyValsFromSelectedRecord(mVal.get(mRecordPosition));
							mCurrentRecord.ACK_VALUE = s.toString();
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					});

					return false;
				}
			});

			vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);

			final TextView vUomValue = new TextView(mChkLists);
			vUomValue.setEnabled(isSelectMode);
			vUomValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomValue.setBackgroundResource(R.drawable.checklist_txt_background);
			fieldParams.weight = 0.05f;
			vUomValue.setLayoutParams(fieldParams);

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vResultValue);
			topTableRowLayout.addView(vUomValue);
			mUIViews.put("ACK_VALUE", vResultValue);
			mUIViews.put("ACK_UOM", vUomValue);

		} else if (mRowType == 5) {
			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 4.0f;
			vLabel.setText(GenericUtility.getString("Result") + ":");
			vLabel.setLayoutParams(fieldParams);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 4.0f;
			final TextView vFinding = new TextView(mChkLists);
			vFinding.setEnabled(isSelectMode);
			vFinding.setLayoutParams(fieldParams);

			vFinding.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFinding.setBackgroundResource(R.drawable.checklist_txt_background);
			vFinding.setTag(pPosition);
			vFinding.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mRecordPosition = pPosition;
					highlightSelectedRow(pPosition);
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					OperatorCheckListDataController vDataController = (OperatorCheckListDataController) mDataController;
					vDataController.mRecordValue = mCurrentRecord;
					showLov(vDataController.getLocalLOVData("ACK_FINDING"));
				}
			});
			fieldParams.leftMargin = 2;
			fieldParams.weight = 3.0f;
			final EditText vResultValue1 = new EditText(mChkLists);
			vResultValue1.setEnabled(isSelectMode);
			vResultValue1.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue1.setBackgroundResource(R.drawable.checklist_txt_background);
			vResultValue1.setLayoutParams(fieldParams);
			vResultValue1.setImeOptions(EditorInfo.IME_ACTION_DONE);
			vResultValue1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			vResultValue1.setTag(pPosition);
			vResultValue1.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					mRecordPosition = (Integer) vResultValue1.getTag();
					highlightSelectedRow(pPosition);
					v.requestFocus();
					final EditText edittext = (EditText) v;
					((edittext)).setCursorVisible(true);
					mNotesPosition = mRecordPosition;
					setListenerToRootView();
					((edittext)).addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
												  int before, int count) { }

						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) { }

						public void afterTextChanged(Editable s) {
							mRecordPosition = (Integer) vResultValue1.getTag();
							copyValsFromSelectedRecord(mVal.get(mRecordPosition));
							mCurrentRecord.ACK_VALUE = s.toString();
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}

					});

					return false;
				}
			});

			fieldParams.leftMargin = 2;
			fieldParams.weight = 1.0f;
			final TextView vUomValue = new TextView(mChkLists);
			vUomValue.setEnabled(isSelectMode);
			vUomValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomValue.setBackgroundResource(R.drawable.checklist_txt_background);
			vUomValue.setLayoutParams(fieldParams);

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vFinding);
			topTableRowLayout.addView(vResultValue1);
			topTableRowLayout.addView(vUomValue);
			mUIViews.put("ACK_FINDING_DISPLAY", vFinding);
			mUIViews.put("ACK_VALUE", vResultValue1);
			mUIViews.put("ACK_UOM", vUomValue);

		} else if (mRowType == 6) {

			lpControlLayout.leftMargin = 0;
			lpControlLayout.width = 0;
			lpControlLayout.weight = 1;
			lpControlLayout.bottomMargin = 10;
			vLabel.setLayoutParams(lpControlLayout);
			vLabel.setText(GenericUtility.getString("Ok") + ":");
			vLabel3.setText(GenericUtility.getString("Repairs Needed") + ":");
			final CheckBox vOk = new CheckBox(mChkLists);

			final CheckBox vRepairsNeeded = new CheckBox(mChkLists);
			vOk.setTag (pPosition);
			vRepairsNeeded.setTag (pPosition);
			vRepairsNeeded.setEnabled(isSelectMode);
			vOk.setEnabled(isSelectMode);
			final TextView vResolutionTextView = middleLabel;
			vOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vOk.getTag();
					R5OPERATORACTCHECKLISTS selectedRecord = mVal.get(mRecordPosition);
					copyValsFromSelectedRecord(selectedRecord);
					highlightSelectedRow(pPosition);
					// Any tap on OK discards the chosen resolution, both on the record and on
					// screen, before the new flag is set.
					mCurrentRecord.ACK_RESOLUTION = null;
					mCurrentRecord.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");
					// As with yes/no, setChecked does not fire the other box's listener, so
					// ACK_REPAIRSNEEDED is written here as well.
					if (vOk.isChecked()) {
						vRepairsNeeded.setChecked(false);
						mCurrentRecord.ACK_OK = "+";
						mCurrentRecord.ACK_REPAIRSNEEDED = "-";
					} else {
						mCurrentRecord.ACK_OK = "-";
					}
					String vTempOkChecked = "-";
					if (selectedRecord != null) {
						vTempOkChecked = selectedRecord.ACK_OK;
					}
					if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_OK, vTempOkChecked)) {
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			vRepairsNeeded.setOnClickListener(new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vRepairsNeeded.getTag();
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					String vTempNoCheck = mVal.get(mRecordPosition).ACK_REPAIRSNEEDED;
					if (vTempNoCheck == null)
						vTempNoCheck = "-";
					// Any tap on repairs needed also discards the chosen resolution before the
					// flag changes.
					mCurrentRecord.ACK_RESOLUTION = null;
					mCurrentRecord.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");
					if (vRepairsNeeded.isChecked()) {
						vOk.setChecked(false);
						mCurrentRecord.ACK_REPAIRSNEEDED = "+";
						mCurrentRecord.ACK_OK = "-";
					} else {
						mCurrentRecord.ACK_REPAIRSNEEDED = "-";
					}
					if(mCurrentRecord.ACK_REPAIRSNEEDED.compareTo(vTempNoCheck) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});
			vLabel2.setText(GenericUtility.getString("Resolution") + ":");
			lpControlLayout.leftMargin = 0;
			lpControlLayout.rightMargin = 2;
			lpControlLayout.topMargin = 0;
			vLabel2.setLayoutParams(lpControlLayout);

			vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			lpControlLayout.leftMargin = 2;
			lpControlLayout.topMargin = 5;
			vResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResolutionTextView.setLayoutParams(lpControlLayout);
			vResolutionTextView.setTag(pPosition);
			mUIViews.put("ACK_RESOLUTION", vResolutionTextView);
			vResolutionTextView.setEnabled(isSelectMode);

			vResolutionTextView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mRecordPosition = pPosition;
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					OperatorCheckListDataController vDataController = (OperatorCheckListDataController) mDataController;
					vDataController.mRecordValue = mCurrentRecord;
					// Resolution values come from getLOVDataSource, while the finding lists use
					// getLocalLOVData.
					showLov(vDataController.getLOVDataSource("ACK_RESOLUTION"));
				}
			});

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vOk);
			topTableRowLayout.addView(vLabel3);
			topTableRowLayout.addView(vRepairsNeeded);
			mUIViews.put("ACK_OK", vOk);
			mUIViews.put("ACK_REPAIRSNEEDED", vRepairsNeeded);
		}

		// The top line is added before the bottom line, so the row's own controls sit above
		// follow-up.
		parentTableRowLayout.addView(topTableRowLayout);

		// The resolution label and field join the bottom line only for type 6. For other types
		// middleLabel is never attached.
		if (mRowType == 6) {
			bottomTableRowLayout.addView(vLabel2);
			bottomTableRowLayout.addView(middleLabel);
		}

		final TextView vLabel4 = new TextView(mChkLists);
		LinearLayout.LayoutParams lpControlLayout1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lpControlLayout1.leftMargin = 0;
		lpControlLayout1.width = 0;
		lpControlLayout1.bottomMargin = 5;
		lpControlLayout1.weight = 1.5f;
		vLabel4.setLayoutParams(lpControlLayout1);
		vLabel4.setText(GenericUtility.getString("Follow-up") + ":");
		vLabel4.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		vLabel4.setGravity(Gravity.RIGHT);
		bottomTableRowLayout.addView(vLabel4);

		final CheckBox vFollowUpChkbox = new CheckBox(mChkLists);
		vFollowUpChkbox.setEnabled(isSelectMode);

		vFollowUpChkbox.setTag (pPosition);
			vFollowUpChkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View pView) {

					mRecordPosition = (Integer) vFollowUpChkbox.getTag();
					highlightSelectedRow(pPosition);
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					String vTemFollowUpCheck;
					vTemFollowUpCheck = mVal.get(mRecordPosition).ACK_FOLLOWUP;
					if (vTemFollowUpCheck == null)
						vTemFollowUpCheck = "-";
					if (vFollowUpChkbox.isChecked()) {
						mCurrentRecord.ACK_FOLLOWUP = "+";
					} else {
						mCurrentRecord.ACK_FOLLOWUP = "-";
					}
					if(mCurrentRecord.ACK_FOLLOWUP.compareTo(vTemFollowUpCheck) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

		bottomTableRowLayout.addView(vFollowUpChkbox);
		mUIViews.put("ACK_FOLLOWUP", vFollowUpChkbox);

		// Final occurrence appears only when the record has a non-blank occurrence. mRecordValue
		// is dereferenced here, so it must be set for this row.
		if (!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)) {
			// Add field for Final Occurrence
			LinearLayout.LayoutParams lpControlLayout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

			final TextView vLabel5 = new TextView(mChkLists);
			lpControlLayout2.leftMargin = 0;
			lpControlLayout2.width = 0;
			lpControlLayout2.weight = 2.0f;
			vLabel5.setLayoutParams(lpControlLayout2);
			vLabel5.setGravity(Gravity.RIGHT);
			vLabel5.setText(GenericUtility.getString("Final Occurrence") + ":");
			vLabel5.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
			bottomTableRowLayout.addView(vLabel5);

			final CheckBox vFinalOccurenceChkbox = new CheckBox(mChkLists);
			vFinalOccurenceChkbox.setEnabled(isSelectMode);
			vFinalOccurenceChkbox.setTag (pPosition);
				vFinalOccurenceChkbox.setOnClickListener(new View.OnClickListener() {

					public void onClick(View pView) {

						mRecordPosition = (Integer) vFinalOccurenceChkbox.getTag();
						copyValsFromSelectedRecord(mVal.get(mRecordPosition));
						highlightSelectedRow(pPosition);
						String vTemFinalOccurenceCheck;
						vTemFinalOccurenceCheck = mVal.get(mRecordPosition).ACK_FINALOCCURRENCE;
						if (vTemFinalOccurenceCheck == null)
							vTemFinalOccurenceCheck = "-";

						if (vFinalOccurenceChkbox.isChecked()) {
							mCurrentRecord.ACK_FINALOCCURRENCE = "+";
						} else {
							mCurrentRecord.ACK_FINALOCCURRENCE = "-";
						}
						if(mCurrentRecord.ACK_FINALOCCURRENCE.compareTo(vTemFinalOccurenceCheck) != 0){
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});

			bottomTableRowLayout.addView(vFinalOccurenceChkbox);
			mUIViews.put("ACK_FINALOCCURRENCE", vFinalOccurenceChkbox);
		}

		// The map's position in mViewObjects matches the row's build order.
		mViewObjects.add(mUIViews);

		// Cleared so the next row cannot add its views to this row's map. The caller must assign a
		// new map before building the next row.
		mUIViews = null;

		parentTableRowLayout.addView(bottomTableRowLayout);
	}

}
