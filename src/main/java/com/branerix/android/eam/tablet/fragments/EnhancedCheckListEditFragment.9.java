package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.CustomEditText;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
	public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler
													, ESignatureDialogFragment.OkPressedHandler
{
	private EAMBaseActivity mChkLists;
	/**
	 * One map per row position, holding that row's input views by field name plus "ProgressBar"
	 * and "SINGLE_SAVE_BUTTON".
	 */
	private ArrayList<HashMap<String, Object>> viewObjects; //objects(of views) holder
	private HashMap<Integer,Object> rowViews;

	private List<R5ACTCHECKLISTS> mVal;
	private R5ACTCHECKLISTS mRecordValue = null;
	private LinearLayout itemView = null;
	
	private Integer rowType;
	/**
	 * Position of the row whose note was last touched or edited.
	 */
	private Integer notesPosition;
	private R5ACTCHECKLISTS currentRecord;
	/**
	 * Set to true whenever a note is edited.
	 */
	private Boolean isValueChanged;
	
	/**
	 * Builds one checklist row from mRecordValue at position vCurrPosition, fills its inputs from
	 * the record, wires its listeners and appends it to itemView. mRecordValue is expected to be
	 * the record at that position, because mVal is overwritten with it further down.
	 */
	@SuppressLint("SetTextI18n")
	private void buildItemLayoutPhone(final int vCurrPosition, View view)
	{
		  		currentRecord = mRecordValue;

				rowType = getItemViewType();
				Boolean mLastOneSelected = enforceSecurityInUpdateMode();

				LinearLayout llchklisttitle = (LinearLayout) view.findViewById(R.id.llchklisttitle);
				addTitleField(llchklisttitle, currentRecord);

				LinearLayout llLinearReferencelayout = (LinearLayout) view.findViewById(R.id.llLinearReferencelayout);
				if(currentRecord.LINEARREFUOM == null) {
					llLinearReferencelayout.setVisibility(View.GONE);
				} else {
					MapLinearSectionDetailsPhone(currentRecord, vCurrPosition, view, mLastOneSelected);
				}

				TextView  tvEquipmentCode = (TextView) view.findViewById(R.id.tvEquipmentCode);
				tvEquipmentCode.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
				tvEquipmentCode.setText(currentRecord.ACK_OBJECT+": ");

				TextView  tvEquipmentDescription = (TextView) view.findViewById(R.id.tvEquipmentDescription);
				tvEquipmentDescription.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
				tvEquipmentDescription.setText(currentRecord.ACK_OBJECT_DESC);

				LinearLayout llUpdatedLayout = (LinearLayout) view.findViewById(R.id.llchklistup);

				String dateStringSimple = null;
				if(mVal.get(vCurrPosition).ACK_UPDATED != null) {
					dateStringSimple = GenericUtility.date_SimpleFormat(mVal.get(vCurrPosition).ACK_UPDATED);
				}
				showFields(llUpdatedLayout, GenericUtility.getString("Date Updated") + ": ", dateStringSimple);

				showFields(llUpdatedLayout, GenericUtility.getString("Follow-up WO-Activity") + ": ", currentRecord.ACK_FOLLOWUPEVENT);
				showFields(llUpdatedLayout, GenericUtility.getString("Occurrence") + ": ", currentRecord.ACK_OCCURRENCE);

				// Unlike the lines above, Reference is only shown when it has a value. The other
				// lines are shown even with a null value.
				if(!GenericUtility.isEmptyString(currentRecord.ACK_REFERENCE))
				{
					showFields(llUpdatedLayout, GenericUtility.getString("Reference") + ": ", currentRecord.ACK_REFERENCE);
				}

				// ACK_TYPE must not be null here, or compareTo throws. Type "05" adds a meter
				// reading line, and type "06" adds aspect and point lines.
				if(currentRecord.ACK_TYPE.compareTo("05") == 0)
				{
					showFields(llUpdatedLayout, GenericUtility.getString("Meter Reading") + ": ", currentRecord.ACK_READING);
				}
				else if(currentRecord.ACK_TYPE.compareTo("06") == 0)
				{
					String aspectText = GenericUtility.getString("Aspect")+ ": ";
					String pointText = GenericUtility.getString("Point")+ ": ";
					showFields(llUpdatedLayout, aspectText,currentRecord.ACK_ASPECT);
					showFields(llUpdatedLayout, pointText,currentRecord.ACK_POINT);
				}

				LinearLayout llchklistright = (LinearLayout) view.findViewById(R.id.llchklistright);

				/*
				Make sure we show the correct fields for each type of row.
				*/


				editableFields(llchklistright, currentRecord, vCurrPosition, mLastOneSelected);

				// The title and updated-info blocks are display only and are made non-focusable.
				llchklisttitle.setFocusable(false);
				llUpdatedLayout.setFocusable(false);

				// Add Note field
				TextView noteStr = (TextView)view.findViewById(R.id.tvNoteTitle);
				noteStr.setText( GenericUtility.getString("Note")+": ");
				final CustomEditText etNotes = (CustomEditText) view.findViewById(R.id.etchNotes);
				// The row position lives in the tag. The note listeners read it when they fire
				// instead of capturing it, so they follow the tag.
				etNotes.setTag(vCurrPosition);

				// The text is set before the TextWatcher is attached. Filling the note on bind
				// therefore does not set isValueChanged or call addRecord.
				etNotes.setText(mVal.get(vCurrPosition).ACK_NOTES);
				etNotes.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

				etNotes.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View touchedView, MotionEvent event){
						notesPosition = (Integer)etNotes.getTag();
						highlightSelectedRow(notesPosition);
						touchedView.requestFocus();
						((EditText) touchedView).setCursorVisible(true);
						setListnerToRootView();
						// Returning false lets the EditText still handle the touch itself, such as
						// cursor placement and the keyboard.
						return false;
					}
				});

				etNotes.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						notesPosition = (Integer)etNotes.getTag();
						R5ACTCHECKLISTS checklist = mVal.get(notesPosition);
						checklist.ACK_NOTES = s.toString();
						isValueChanged=true;
						addRecord(checklist, notesPosition);
					}


				});

				// Notes can only be edited when enforceSecurityInUpdateMode returned true for this
				// row.
				etNotes.setEnabled(mLastOneSelected);

				// Add Notes-- Comments Icon
				final LinearLayout llCommentsLayout = (LinearLayout) view.findViewById(R.id.llCommentsLayout);
				final Button btnComments = (Button) llCommentsLayout.findViewById(R.id.btnComments);

				// The comments button is shown only when ACK_COMMENT is exactly "+". The empty
				// check runs first so a null never reaches equals.
				if (!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+"))
				{

					final R5ACTCHECKLISTS vClickedRecord = mVal.get(vCurrPosition);

					llCommentsLayout.setVisibility(View.VISIBLE);

					btnComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent commentIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
							R5ADDETAILS addetails = new R5ADDETAILS();
							addetails.ADD_ENTITY = "TCLI";
							addetails.ADD_TYPE = "*";
							addetails.ADD_CODE = vClickedRecord.ACK_TASKCHECKLISTCODE;
							commentIntent.putExtra("R5ADDETAILS", addetails);
							commentIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment");
							commentIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
							commentIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
							commentIntent.putExtra(Constants.CheckListComments, "CheckListComments");
							startActivity(commentIntent);

						}
					});

				}
				else
				{
					llCommentsLayout.setVisibility(View.GONE);
				}

				// The map at this position must already hold every key read below for this row
				// type. A missing key gives null, and the cast call then throws.
				HashMap<String, Object> rowObjects = viewObjects.get(vCurrPosition);

				// rowType is unboxed here, so it must not be null. Only case 0 clears its checkbox
				// when the flag is not "+". The other cases only ever check boxes.
				switch (rowType)
				{
					case 0:
						if(!GenericUtility.isStringBlank(currentRecord.ACK_COMPLETED)) {
							if(currentRecord.ACK_COMPLETED.compareTo("+") == 0) {
								((CheckBox)rowObjects.get("ACK_COMPLETED")).setChecked(true);
							} else {
								((CheckBox)rowObjects.get("ACK_COMPLETED")).setChecked(false);
							}
						}
						break;

					case 1:
						if(!GenericUtility.isStringBlank(currentRecord.ACK_YES)) {
							if(currentRecord.ACK_YES.compareTo("+") == 0) {
								((CheckBox)rowObjects.get("ACK_YES")).setChecked(true);
							}
						}

						if(!GenericUtility.isStringBlank(currentRecord.ACK_NO)) {
							if(currentRecord.ACK_NO.compareTo("+") == 0) {
								((CheckBox)rowObjects.get("ACK_NO")).setChecked(true);
							}
						}
						break;

					case 2:
						if(((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).getTag() == Integer.valueOf(vCurrPosition))
							((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);

						break;

					case 3:
						String valueString = null;
						if(!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
							// Non-numeric ACK_VALUE throws NumberFormatException here. Example:
							// "12.500" shows as "12.5", and "100.00" shows as "100", not "1E+2".
							valueString = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
						}
						((EditText)rowObjects.get("ACK_VALUE")).setText(valueString);
						((TextView)rowObjects.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
						break;

					case 5:
						String valueString5 = null;
						if(!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
							valueString5 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
						}
						((EditText)rowObjects.get("ACK_VALUE")).setText(valueString5);

						if(((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).getTag() == Integer.valueOf(vCurrPosition))
							((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);

						((TextView)rowObjects.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
						break;

					case 4:
						String valueString4 = null;
						if(!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
							valueString4 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
						}
						((EditText)rowObjects.get("ACK_VALUE")).setText(valueString4);
						((TextView)rowObjects.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
						break;

					case 6:
						if(!GenericUtility.isStringBlank(currentRecord.ACK_OK)) {
							if(currentRecord.ACK_OK.compareTo("+") == 0)
								((CheckBox)rowObjects.get("ACK_OK")).setChecked(true);
						}

						if(!GenericUtility.isStringBlank(currentRecord.ACK_REPAIRSNEEDED)) {
							if(currentRecord.ACK_REPAIRSNEEDED.compareTo("+") == 0)
								((CheckBox)rowObjects.get("ACK_REPAIRSNEEDED")).setChecked(true);
						}

						if(!GenericUtility.isStringBlank(currentRecord.ACK_RESOLUTION)) {
							((TextView)rowObjects.get("ACK_RESOLUTION")).setText(currentRecord.ACK_RESOLUTION_DESC);
						}
						break;
				}

				// These two checkboxes apply to every row type. So the map needs the keys
				// ACK_FINALOCCURRENCE and ACK_FOLLOWUP whenever these flags are "+".
				if(!GenericUtility.isStringBlank(currentRecord.ACK_FINALOCCURRENCE))
				{
					if( currentRecord.ACK_FINALOCCURRENCE.compareTo("+") == 0 )
					{
						((CheckBox) rowObjects.get("ACK_FINALOCCURRENCE")).setChecked(true);
					}
				}

				if(!GenericUtility.isStringBlank(currentRecord.ACK_FOLLOWUP))
				{
					if( currentRecord.ACK_FOLLOWUP.compareTo("+") == 0 )
					{
						((CheckBox) rowObjects.get("ACK_FOLLOWUP")).setChecked(true);
					}
				}

				// Store Progress bar as we'll need it to indicate active saving or transmitting.
				ProgressBar vProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
				rowObjects.put("ProgressBar", vProgressBar);

				// Single row Save Button
				Button vSaveButton = (Button)view.findViewById(R.id.ibSingleSave);
				vSaveButton.setText(GenericUtility.getString("Save"));
				// The record carries its own row position in additionalFields.
				currentRecord.additionalFields.put("ROW_POSITION", vCurrPosition);
				// From here on, mVal at this position is currentRecord. Both the save listener and
				// the note watcher update that object.
				mVal.set(vCurrPosition, currentRecord);
				final int rowPos = vCurrPosition;

				final Button vLastSaveButton = vSaveButton;
				final ProgressBar vLastProgressBar = vProgressBar;
				vSaveButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
				  		/*
				  		Change the visibility of the SAVE button to be nothing and enabling the Progress Bar
				  		*/
						vLastSaveButton.setVisibility(View.GONE);
						// The button is hidden and the progress bar shown before the save is
						// handed to the controller. The record is read from mVal at click time, so
						// the latest edits are saved.
						vLastProgressBar.setVisibility(View.VISIBLE);
						((EnhancedCheckListDataController) mDataController).updateSingleCheckList(mVal.get(rowPos), true);

					}
				});

				rowObjects.put("SINGLE_SAVE_BUTTON", vSaveButton);

				viewObjects.set(vCurrPosition, rowObjects);

				view.setTag(vCurrPosition);
				itemView.addView(view);

				// Rows are kept by position in rowViews, and the view tag holds the same position.
				rowViews.put(vCurrPosition, view);

	}

	/**
	 * Appends one label/value line to pParent. The label and value halves both have weight 1, so
	 * each gets half the width.
	 */
	private void showFields(LinearLayout pParent, String fieldName, String fieldValue) {
		LinearLayout llLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		llLayout.setLayoutParams(lpLayout);
		llLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout llTitle = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		lpTitle.leftMargin=5;
		lpTitle.rightMargin=2;
		lpTitle.weight=1.00f;
		lpTitle.gravity = Gravity.CENTER_VERTICAL;
		llTitle.setLayoutParams(lpTitle);

		LinearLayout llValue = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams lpValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		lpValue.leftMargin=2;
		lpValue.rightMargin=5;
		lpValue.weight=1.00f;
		llValue.setLayoutParams(lpValue);

		TextView tvString = new TextView(mChkLists);
		tvString.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		tvString.setGravity(Gravity.CENTER_VERTICAL);
		tvString.setText(fieldName);
		tvString.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

		llTitle.setGravity(Gravity.END);
		llTitle.addView(tvString);

		llLayout.addView(llTitle);

		if(fieldName.compareTo(GenericUtility.getString("Meter Reading") + ":") == 0) {
			CheckBox cb = new CheckBox(mChkLists);
			if(fieldValue == null)
				cb.setSelected(false);
			else
				cb.setSelected(true);

			cb.setFocusable(false);
			cb.setGravity(Gravity.START);
			cb.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			llValue.setGravity(Gravity.START);

			llValue.addView(cb);
		} else {
		TextView tvValue = new TextView(mChkLists);
		tvValue.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumBlackText);
		tvValue.setGravity(Gravity.START);
		tvValue.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		tvValue.setText(fieldValue);

		llValue.setGravity(Gravity.START);
		llValue.addView(tvValue);
		}
		llLayout.addView(llValue);

		pParent.addView(llLayout);

	}

	/**
	 * Cancelling the e-signature dialog takes no action in this fragment.
	 */
	@Override
	public void onDialogNOClick() {

	}

}
