package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.custom.CustomEditText;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Integer-keyed HashMaps are used on purpose, so the sparse-array hint is suppressed.
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements
		RecordViewInputHandler,
		ESignatureDialogFragment.OkPressedHandler,
		ConnectionHandler {
	private List<R5OPERATORACTCHECKLISTS> mVal;
	private R5OPERATORACTCHECKLISTS mRecordValue = null;
	private LinearLayout mItemView = null;

	private HashMap<Integer, Object> mRowViews;
	private ArrayList<HashMap<String, Object>> mViewObjects;
	private Integer mRowType;
	private Integer mNotesPosition;
	private R5OPERATORACTCHECKLISTS mCurrentRecord;
	private Boolean mIsValueChanged;

	@SuppressLint("SetTextI18n")
	private void buildItemLayout(int vCurrPosition, View row) {
		// The row is built from mRecordValue, while some fields are read from mVal at
		// vCurrPosition, so the caller must set mRecordValue to that same record before calling.
		mCurrentRecord = mRecordValue;
		mRowType = getItemViewType();
		Boolean IS_READ_ONLY = enforceSecurityInUpdateMode();

		LinearLayout vTitleLayout = row.findViewById(R.id.llchklisttitle);
		addTitleField(vTitleLayout, mCurrentRecord);
		LinearLayout llLinearRefLayout = row.findViewById(R.id.llLinearReferencelayout);

		// With no linear reference UOM the whole linear reference section is hidden.
		if (mCurrentRecord.LINEARREFUOM == null) {
			llLinearRefLayout.setVisibility(View.GONE);
		} else {
			setLinearReferenceLableTexts(row);
			// Tablet and phone builds use different layouts and mapping methods for the same data.
			if (Flags.ISPHONEAPP == false) {
				MapLinearSectionDetails(mCurrentRecord, vCurrPosition, row, IS_READ_ONLY);
			}else {
				MapLinearSectionDetailsPhone(mCurrentRecord, vCurrPosition, row, IS_READ_ONLY);
			}
		}

		String vEquipmentVal = GenericUtility.getString("Equipment") + ": ";
		String vUpdatedDate = null;
		// The date is formatted only when present, otherwise a null value is passed to the field.
		if (mVal.get(vCurrPosition).ACK_UPDATED != null)
			 vUpdatedDate = GenericUtility.date_SimpleFormat(mVal.get(vCurrPosition).ACK_UPDATED);
		String vUpdatedDateVal = GenericUtility.getString("Date Updated") + ": ";
		String vFollowUpVal = GenericUtility.getString("Follow-up WO-Activity") + ": ";
		String vOccurrenceVal = GenericUtility.getString("Occurrence") + ": ";
		String vMeterReadingVal = GenericUtility.getString("Meter Reading") + ": ";
		String vAspectVal = GenericUtility.getString("Aspect") + ": ";
		String vPointVal = GenericUtility.getString("Point") + ": ";

		TextView vNoteTitle = row.findViewById(R.id.tvNoteTitle);
		vNoteTitle.setText(GenericUtility.getString("Note") + ": ");
if (Flags.ISPHONEAPP == false) {
	LinearLayout vLeftLayout = row.findViewById(R.id.llchklistleft);
	LinearLayout vRightLayout = row.findViewById(R.id.llchklistright);
	addLeftSideField(vLeftLayout, vEquipmentVal, mCurrentRecord.ACK_OBJECT );
	addLeftSideField(vLeftLayout, vUpdatedDateVal, vUpdatedDate);
	addLeftSideField(vLeftLayout, vFollowUpVal, mCurrentRecord.ACK_FOLLOWUPEVENT );
	addLeftSideField(vLeftLayout, vOccurrenceVal, mCurrentRecord.ACK_OCCURRENCE);
	// ACK_TYPE must not be null here. Types "05", "06" and "07" each add their own extra fields.
	if (mCurrentRecord.ACK_TYPE.compareTo("05") == 0) {
		addLeftSideField(vLeftLayout, vMeterReadingVal, mCurrentRecord.ACK_READING);

	} else if (mCurrentRecord.ACK_TYPE.compareTo("06") == 0) {
		addLeftSideField(vLeftLayout, vAspectVal, mCurrentRecord.ACK_ASPECT);
		addLeftSideField(vLeftLayout, vPointVal, mCurrentRecord.ACK_POINT);
	} else if (mCurrentRecord.ACK_TYPE.compareTo("07") == 0) {
		if (!(GenericUtility.isEmptyString(mCurrentRecord.ACK_REFERENCE)))
			addLeftSideField(vLeftLayout, GenericUtility.getString("Reference") + ": ", mCurrentRecord.ACK_REFERENCE);
	}
	addRightSideField(vRightLayout, vCurrPosition, row, IS_READ_ONLY);
	vRightLayout.setFocusable(false);
	vTitleLayout.setFocusable(false);
	vLeftLayout.setFocusable(false);

	final EditText vNotesDesc = row.findViewById(R.id.etchNotes);
	vNotesDesc.setTag(vCurrPosition);
	// The text is set before the watcher is attached, so binding the row does not fire
	// afterTextChanged and mark the record as changed.
	vNotesDesc.setText(mVal.get(vCurrPosition).ACK_NOTES);
	vNotesDesc.setInputType(524288);
	vNotesDesc.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mNotesPosition = (Integer) vNotesDesc.getTag();
			highlightSelectedRow(mNotesPosition);
			v.requestFocus();
			((EditText) v).setCursorVisible(true);
			setListenerToRootView();
			// Returning false lets the EditText still handle the touch itself, so the cursor and
			// keyboard keep working.
			return false;
		}
	});
	vNotesDesc.addTextChangedListener(new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The index comes from the tag set at 107, not from the captured argument, so the edit
			// goes to whatever index the view is tagged with at that moment.
			mNotesPosition = (Integer) vNotesDesc.getTag();
			R5OPERATORACTCHECKLISTS mySVal = mVal.get(mNotesPosition);
			mySVal.ACK_NOTES = s.toString();
			// Every keystroke flags a change and hands the whole record back to addRecord at its
			// row index.
			mIsValueChanged = true;
			addRecord(mySVal, mNotesPosition);
		}
	});
	vNotesDesc.setEnabled(IS_READ_ONLY);

	LinearLayout vChecklistCommentsLayout = row.findViewById(R.id.llCommentsLayout);
	Button btnCheckListComments = vChecklistCommentsLayout.findViewById(R.id.btnComments);
	// The empty-string check runs first so equals is never called on null. The comments button
	// shows only when ACK_COMMENT is exactly "+".
	if ((!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT)) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+")){
		final R5OPERATORACTCHECKLISTS vClickedRecord = mVal.get((vCurrPosition));
		vChecklistCommentsLayout.setVisibility(View.VISIBLE);
		btnCheckListComments.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This opens the checklist's comments in non-add mode with saving hidden,
						// keyed by entity "TCLI" and the task checklist code.
						Intent vCheckListIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
						R5ADDETAILS vR5ADDETAILS = new R5ADDETAILS();
						vR5ADDETAILS.ADD_ENTITY=  "TCLI";
						vR5ADDETAILS.ADD_TYPE = "*";
						vR5ADDETAILS.ADD_CODE= vClickedRecord.ACK_TASKCHECKLISTCODE ;
						vCheckListIntent.putExtra("R5ADDETAILS",vR5ADDETAILS);
						vCheckListIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment"); // tag to identify the fragment in activity
						vCheckListIntent.putExtra("IS_ADD_MODE", Boolean.FALSE); // fragment to set the mode of Fragment
						vCheckListIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
						vCheckListIntent.putExtra(Constants.CheckListComments, "CheckListComments");
						startActivity(vCheckListIntent);
					}
				}
		);
	}else {
		vChecklistCommentsLayout.setVisibility(View.GONE);
	}
}else {
			// The phone layout lists the same fields in one upper column instead of left and right
			// columns.
			LinearLayout vUpLayout = row.findViewById(R.id.llchklistup);
			LinearLayout vRightLayout = row.findViewById(R.id.llchklistright);
			showFields(vUpLayout, vEquipmentVal, mCurrentRecord.ACK_OBJECT);
			showFields(vUpLayout, vOccurrenceVal, mCurrentRecord.ACK_OCCURRENCE);
			showFields(vUpLayout, vUpdatedDateVal, vUpdatedDate);
			showFields(vUpLayout, vFollowUpVal, mCurrentRecord.ACK_FOLLOWUPEVENT);
			if (mCurrentRecord.ACK_TYPE.compareTo("05") == 0)
				showFields(vUpLayout, vMeterReadingVal, mCurrentRecord.ACK_READING);
			else if (mCurrentRecord.ACK_TYPE.compareTo("06") == 0) {
				showFields(vUpLayout, vAspectVal, mCurrentRecord.ACK_ASPECT);
				showFields(vUpLayout, vPointVal, mCurrentRecord.ACK_POINT);
			} else if (mCurrentRecord.ACK_TYPE.compareTo("07") == 0) {
				if(! (GenericUtility.isEmptyString(mCurrentRecord.ACK_REFERENCE)))
					addLeftSideField(vUpLayout, GenericUtility.getString("Reference") + ": ", mCurrentRecord.ACK_REFERENCE );
			}
			editableFields(vRightLayout, mCurrentRecord, vCurrPosition, IS_READ_ONLY);
			vRightLayout.setFocusable(false);
			vTitleLayout.setFocusable(false);
			vUpLayout.setFocusable(false);

			final CustomEditText vNotesDesc = row.findViewById(R.id.etchNotes);
			vNotesDesc.setTag(vCurrPosition);
			vNotesDesc.setText(mVal.get(vCurrPosition).ACK_NOTES);
			vNotesDesc.setInputType(524288);
			vNotesDesc.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mNotesPosition = (Integer) vNotesDesc.getTag();
					highlightSelectedRow(mNotesPosition);
					v.requestFocus();
					((EditText) v).setCursorVisible(true);
					setListenerToRootView();

					return false;
				}
			});
			vNotesDesc.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int count,
				                          int before) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				                              int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					mNotesPosition = (Integer) vNotesDesc.getTag();
					R5OPERATORACTCHECKLISTS mySVal = mVal.get(mNotesPosition);
					mySVal.ACK_NOTES = s.toString();
					mIsValueChanged = true;
					addRecord(mySVal, mNotesPosition);

				}
			});
			vNotesDesc.setEnabled(IS_READ_ONLY);
			LinearLayout vChecklistCommentsLayout = row.findViewById(R.id.llCommentsLayout);
			Button btnCheckListComments = vChecklistCommentsLayout.findViewById(R.id.btnComments);
			if ((!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT)) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+")){
				final R5OPERATORACTCHECKLISTS vClickedRecord = mVal.get((vCurrPosition));
				vChecklistCommentsLayout.setVisibility(View.VISIBLE);
				btnCheckListComments.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent vCheckListIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
								R5ADDETAILS vR5ADDETAILS = new R5ADDETAILS();
								vR5ADDETAILS.ADD_ENTITY = "TCLI";
								vR5ADDETAILS.ADD_TYPE = "*";
								vR5ADDETAILS.ADD_CODE = vClickedRecord.ACK_TASKCHECKLISTCODE;
								vCheckListIntent.putExtra("R5ADDETAILS", vR5ADDETAILS);
								vCheckListIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment"); // tag to identify the fragment in activity
								vCheckListIntent.putExtra("IS_ADD_MODE", Boolean.FALSE); // fragment to set the mode of Fragment
								vCheckListIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
								vCheckListIntent.putExtra(Constants.CheckListComments, "CheckListComments");
								startActivity(vCheckListIntent);
							}
						}
				);
			} else {
				vChecklistCommentsLayout.setVisibility(View.GONE);
			}
}

		// The switch expects this map to already hold the widgets for the row type under these
		// keys. A missing key gives null, and the cast call then fails.
		HashMap<String, Object> vRowViewObjects = mViewObjects.get(vCurrPosition);
		// View Object Update for existing, by row view type
		switch (mRowType) {
			case 0:
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_COMPLETED)) {
					((CheckBox) vRowViewObjects.get("ACK_COMPLETED")).setChecked(GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_COMPLETED, false));
				}
				break;
			case 1:
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_YES)) {
					((CheckBox) vRowViewObjects.get("ACK_YES")).setChecked(GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_YES, false));
				}
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_NO)) {
					((CheckBox) vRowViewObjects.get("ACK_NO")).setChecked(GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_NO, false));
				}
				break;
			case 2:
				// The finding text is written only if the label's tag matches this row's index.
				if (Integer.valueOf(vCurrPosition).equals(((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).getTag())) {
					((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).setText(mCurrentRecord.ACK_FINDINGDISPLAY);
				}
				break;
			case 3:
				String vVal = null;
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_VALUE)) {
					// stripTrailingZeros plus toPlainString turns "12.500" into "12.5" and
					// "100.00" into "100", not "1E+2". Text that is not numeric makes the
					// BigDecimal constructor throw.
					vVal = new BigDecimal(mCurrentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
				}
				((EditText) vRowViewObjects.get("ACK_VALUE")).setText(vVal);
				((TextView) vRowViewObjects.get("ACK_UOM")).setText(mCurrentRecord.ACK_UOM);
				break;
			case 4:
				// vVal is declared in case 3 but is unassigned when control jumps straight here,
				// so each later case must assign it before use.
				vVal = null;
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_VALUE))
					vVal = new BigDecimal(mCurrentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
				((EditText) vRowViewObjects.get("ACK_VALUE")).setText(vVal);
				((TextView) vRowViewObjects.get("ACK_UOM")).setText(mCurrentRecord.ACK_UOM);
				break;
			case 5:
				vVal = null;
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_VALUE))
					vVal = new BigDecimal(mCurrentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
				((EditText) vRowViewObjects.get("ACK_VALUE")).setText(vVal);
				if (Integer.valueOf(vCurrPosition).equals(((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).getTag())) {
					((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).setText(mCurrentRecord.ACK_FINDINGDISPLAY);
				}
				((TextView) vRowViewObjects.get("ACK_UOM")).setText(mCurrentRecord.ACK_UOM);
				break;
			case 6:
				// Case 6 checkboxes are only ever set to checked here. A value other than "+"
				// leaves them as they are.
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_OK) &&
					mCurrentRecord.ACK_OK.compareTo("+") == 0) {
					((CheckBox) vRowViewObjects.get("ACK_OK")).setChecked(true);
				}
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_REPAIRSNEEDED) &&
					mCurrentRecord.ACK_REPAIRSNEEDED.compareTo("+") == 0) {
					((CheckBox) vRowViewObjects.get("ACK_REPAIRSNEEDED")).setChecked(true);
				}
				if(!GenericUtility.isStringBlank(mCurrentRecord.ACK_RESOLUTION)) {
					((TextView) vRowViewObjects.get("ACK_RESOLUTION")).setText(mCurrentRecord.ACK_RESOLUTION_DESC);
				}
				break;
			default:
				break;
		}
		// These two flags apply to every row type. The null check covers rows whose layout has no
		// such checkbox.
		if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_FINALOCCURRENCE)){
			CheckBox vFinalOccurrenceObj = ((CheckBox) vRowViewObjects.get("ACK_FINALOCCURRENCE"));
			if (vFinalOccurrenceObj != null) {
				boolean vChecked = GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_FINALOCCURRENCE, false);
				vFinalOccurrenceObj.setChecked(vChecked);
			}
		}
		if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_FOLLOWUP)){
			CheckBox vFollowupObj = ((CheckBox) vRowViewObjects.get("ACK_FOLLOWUP"));
			if (vFollowupObj != null) {
				boolean vChecked = GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_FOLLOWUP, false);
				vFollowupObj.setChecked(vChecked);
			}
		}
		final ProgressBar vProgressBar = row.findViewById(R.id.progressBar);
		vRowViewObjects.put("ProgressBar", vProgressBar);
		final int vCurrentPosition = vCurrPosition;
		final Button vSaveButton = row.findViewById(R.id.ibSingleSave);
		vSaveButton.setText(GenericUtility.getString("Save"));
		// ROW_POSITION is stored on the record so the save path can tie it back to its row, and
		// the record is written back into mVal at the same index.
		mCurrentRecord.additionalFields.put("ROW_POSITION", vCurrPosition);
		mVal.set(vCurrPosition, mCurrentRecord);
		vSaveButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConnectionCheck vConCheck = new ConnectionCheck();
						vConCheck.observer = OperatorCheckListFragment.this;
						// The save goes through a connection check with this fragment as observer.
						// The row index travels as a string along with the button and progress
						// bar.
						vConCheck.execute("SingleSave", Integer.toString(vCurrentPosition), vSaveButton, vProgressBar);
					}
				}
		);
		vRowViewObjects.put("SINGLE_SAVE_BUTTON", vSaveButton);
		mViewObjects.set(vCurrPosition, vRowViewObjects);
		// The row is tagged with its index and appended, so rows appear in the order this method
		// is called. mRowViews keeps each row by index for later lookup.
		row.setTag(vCurrPosition);
		mItemView.addView(row);
		mRowViews.put(vCurrPosition, row);
	}

}
