package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This fragment builds the editable rows of an enhanced checklist and routes each input change
 * back into the matching record.
 */
@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment  implements RecordViewInputHandler, 
																                									ESignatureDialogFragment.OkPressedHandler
{
	
	private EAMBaseActivity mChkLists;
	private R5ACTCHECKLISTS mRecordValue = null;
	/**
	 * Handlers call copyValsFromSelectedRecord before writing flags into this record, then pass it
	 * to addRecord.
	 */
	private R5ACTCHECKLISTS currentRecord;
	/**
	 * Handlers set this to true on a change; nothing in this method sets it back.
	 */
	private Boolean isValueChanged;
	private Integer rowType;
	/**
	 * This is shared by every row's handlers, so it holds the row touched last. Each handler sets
	 * it before reading mVal.
	 */
	private Integer recordPosition;
	/**
	 * The records are indexed by the position passed to editableFields, and the views carry that
	 * index as their tag.
	 */
	private List<R5ACTCHECKLISTS> mVal;
	/**
	 * This holds one map per built row, keyed by field name, in the order the rows were built.
	 */
	private ArrayList<HashMap<String, Object>> viewObjects;
	/**
	 * This is the per-row map of field name to input view, filled during one editableFields call.
	 */
	private HashMap<String,Object> uiViews;
	private Integer notesPosition;
	
	/**
	 * Builds the editable input row for a checklist record according to the row type,
	 * wires each input to its listeners and stores the created views in the shared map.
	 */
	@SuppressLint("SetTextI18n")
	private void editableFields(LinearLayout viewToAdd, final R5ACTCHECKLISTS vals, final int position, Boolean enabled)
	{
		// This is the outer vertical container for one record. It holds the type-specific line,
		// the resolution line for row type 6, the follow-up line and, when present, the
		// final-occurrence line.
		LinearLayout vCheckListTypeLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vCheckListTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vCheckListTypeLayout.setLayoutParams(vCheckListTypeLayoutParams);
		vCheckListTypeLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout vCheckListLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vCheckListLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vCheckListLayout.setLayoutParams(vCheckListLayoutParams);
		vCheckListLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout vPassCheckLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vPassCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vPassCheckParams.leftMargin = 5;
		vPassCheckParams.rightMargin = 2;
		vPassCheckParams.weight = 1;
		vPassCheckParams.gravity = Gravity.CENTER_VERTICAL;
		
		vPassCheckLayout.setLayoutParams(vPassCheckParams);
		vPassCheckLayout.setGravity(Gravity.RIGHT);

		
		LinearLayout vFailCheckLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vFailCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		vFailCheckParams.leftMargin = 2;
		vFailCheckParams.rightMargin = 5;
		vFailCheckParams.weight = 1;
		
		vFailCheckLayout.setLayoutParams(vFailCheckParams);
		final TextView vResolutionTextView = new TextView(mChkLists);
		LinearLayout vSingleCheckLayout = new LinearLayout(mChkLists);
		// These two containers and the final-occurrence containers reuse vPassCheckParams and
		// vFailCheckParams by reference. Any change to those params objects also resizes the
		// follow-up and final-occurrence lines.
		vSingleCheckLayout.setLayoutParams(vPassCheckParams);
		LinearLayout vSingleNumberLayout = new LinearLayout(mChkLists);
		vSingleNumberLayout.setLayoutParams(vFailCheckParams);

		// The layout is chosen by the rowType field, not by anything in vals. Values 0 to 6 each
		// add one input line; any other value adds only the follow-up and final-occurrence lines.
		if(rowType==0)
		{
			final CheckBox chkCompleted = new CheckBox(mChkLists);
			chkCompleted.setFocusable(false);
			chkCompleted.setTag(Integer.valueOf(position));

			TextView vCompletedTextView = new TextView(mChkLists);
			vCompletedTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vCompletedTextView.setGravity(Gravity.CENTER_VERTICAL);

			vCompletedTextView.setText(GenericUtility.getString("Completed")+":");

			chkCompleted.setEnabled(enabled);
			chkCompleted.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// The tag holds the same position captured at build time. It is read back so
					// recordPosition indexes mVal for this row.
					recordPosition = (Integer) chkCompleted.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					String value = mVal.get(recordPosition).ACK_COMPLETED;
					if(value == null)
					{
						value = "-"; 
					}
					if(chkCompleted.isChecked())
					{
						// Checklist flags use "+" for checked and "-" for unchecked.
						currentRecord.ACK_COMPLETED = "+";
					}
					else
					{
						currentRecord.ACK_COMPLETED = "-";
					}
					// A stored null counts as "-", so addRecord runs only when the flag really
					// changes. For example, stored null and the box left unchecked gives "-"
					// against "-", so nothing is recorded.
					if(currentRecord.ACK_COMPLETED.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			
			chkCompleted.setFocusable(false);
			chkCompleted.setGravity(Gravity.START);
			vFailCheckLayout.setGravity(Gravity.START);
			vFailCheckLayout.addView(chkCompleted);
			
			vPassCheckLayout.setGravity(Gravity.END);
			vPassCheckLayout.addView(vCompletedTextView);
			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			// The key is the record field name, so callers can find the view that edits each
			// field.
			uiViews.put("ACK_COMPLETED",chkCompleted);
		}
		else if(rowType==1)
		{
			final TextView vPassCheckTextView = new TextView(mChkLists);
			vPassCheckTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vPassCheckTextView.setGravity(Gravity.CENTER_VERTICAL);

			final TextView vFailCheckTextView = new TextView(mChkLists);
			vFailCheckTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFailCheckTextView.setGravity(Gravity.CENTER_VERTICAL);

			vPassCheckTextView.setText(GenericUtility.getString("Yes")+":");
			vFailCheckTextView.setText(GenericUtility.getString("No")+":");
			final CheckBox chkYes = new CheckBox(mChkLists);
			final CheckBox chkNo = new CheckBox(mChkLists);

			chkNo.setEnabled(enabled);
			chkYes.setEnabled(enabled);

			chkYes.setTag(Integer.valueOf(position));
			chkNo.setTag(Integer.valueOf(position));
			
			chkYes.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkYes.getTag();
					R5ACTCHECKLISTS obj = mVal.get(recordPosition);
					copyValsFromSelectedRecord(obj);
					highlightSelectedRow(position);

					// In this handler value is the stored ACK_YES as is, without the null-to-"-"
					// default the other handlers apply. It is compared with isStringEqual rather
					// than compareTo.
					String value = "-";
					if(chkYes.isChecked())
					{
						// setChecked does not fire the other box's OnClickListener, so ACK_NO is
						// set here directly to keep Yes and No exclusive. Unchecking Yes leaves
						// ACK_NO as it was.
						chkNo.setChecked(false);
						currentRecord.ACK_YES = "+";
						currentRecord.ACK_NO  = "-";
					}
					else
					{
						currentRecord.ACK_YES = "-";
					}
					if(obj != null)
					{
						value = obj.ACK_YES;
					}
						
					if(!GenericUtility.isStringEqual(currentRecord.ACK_YES, value))
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			chkNo.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkNo.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					String value = mVal.get(recordPosition).ACK_NO;
					if(value == null)
					{
						value = "-"; 
					}
					if(chkNo.isChecked())
					{
						// This mirrors the Yes handler: checking No clears Yes in both the view
						// and the record. Unchecking No leaves ACK_YES unchanged.
						chkYes.setChecked(false);
						currentRecord.ACK_NO = "+";
						currentRecord.ACK_YES = "-";
					}
					else
					{
						currentRecord.ACK_NO = "-";
					}
					if(currentRecord.ACK_NO.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			chkNo.setFocusable(false);	
			vPassCheckLayout.setGravity(Gravity.RIGHT);
			vPassCheckLayout.addView(vPassCheckTextView);
			vPassCheckLayout.addView(chkYes);
			chkYes.setFocusable(false);
			vFailCheckLayout.setGravity(Gravity.LEFT);
			vFailCheckLayout.setGravity(Gravity.RIGHT);
			vFailCheckLayout.addView(vFailCheckTextView);
			vFailCheckLayout.addView(chkNo);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			uiViews.put("ACK_YES",chkYes);
			uiViews.put("ACK_NO",chkNo);
			
		}
		else if(rowType==2)
		{
			LinearLayout.LayoutParams vTextFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vTextFieldParams.weight = 2;
			vTextFieldParams.leftMargin = 2;

			TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");

			final TextView mLOVTextView = new TextView(mChkLists);
			mLOVTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mLOVTextView.setLayoutParams(vTextFieldParams);
			mLOVTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mLOVTextView.setEnabled(enabled);
			mLOVTextView.setTag(Integer.valueOf(position));
			// Row types 2 and 5 both register their finding view under ACK_FINDING_DISPLAY.
			uiViews.put("ACK_FINDING_DISPLAY",mLOVTextView);
			mLOVTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The click handler uses the captured position rather than the view tag. The
					// row's working copy is handed to the controller before the ACK_FINDING list
					// is shown.
					recordPosition = position; 
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					((EnhancedCheckListDataController)mDataController).mRecordValue = 
							currentRecord;
					// Findings come from getLocalLOVData, while the resolution list below uses
					// getLOVDataSource.
					ShowLov(((EnhancedCheckListDataController)mDataController).
							getLocalLOVData("ACK_FINDING"));
				}
			});
			
			vPassCheckLayout.addView(vResultTextView);
			
			vFailCheckLayout.addView(mLOVTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);

		
		}
		else if(rowType==3)
		{
			LinearLayout.LayoutParams vTextFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vTextFieldParams.weight = 2;
			vTextFieldParams.leftMargin = 2;

			TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");

			final EditText etResult = new EditText(mChkLists);
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setEnabled(enabled);
			etResult.setGravity(Gravity.CENTER_VERTICAL);
			etResult.setLayoutParams(vTextFieldParams);
			// This makes the keyboard show a Done action instead of moving to another field.
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// These restrict the field to numeric input in the locale number format that the
			// watcher converts back.
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(Integer.valueOf(position));
			// Touching the field marks its row as selected and records it in notesPosition before
			// any text is typed. The watcher added below then tracks the edits.
			etResult.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View view, MotionEvent arg1) 
				{
					recordPosition = (Integer) etResult.getTag();
					highlightSelectedRow(position);
					view.requestFocus();
					EditText editText = (EditText) view;
					editText.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();
					
					editText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							recordPosition = (Integer) etResult.getTag();
							R5ACTCHECKLISTS obj = mVal.get(recordPosition);
							copyValsFromSelectedRecord(obj);
							// The locale decimal separator is replaced with '.', so ACK_VALUE is
							// stored in one format. For example, "12,5" typed where the separator
							// is ',' is stored as "12.5".
							currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(), UtilNum.
									getDecimalSeparatorSign(),'.');
							// For this row type every text change is written through addRecord at
							// once.
							isValueChanged = true;
							addRecord(currentRecord,recordPosition);
						}
					});
					// Returning false lets the EditText still handle the touch itself, so cursor
					// placement and the keyboard work as usual.
					return false;
				}
			});
			etResult.setBackgroundResource(R.drawable.checklist_txt_background); 

			final TextView mUnitsTextView = new TextView(mChkLists);
			mUnitsTextView.setEnabled(enabled);
			mUnitsTextView.setLayoutParams(vTextFieldParams);
			mUnitsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mUnitsTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			
			vPassCheckLayout.addView(vResultTextView);
			
			vFailCheckLayout.addView(etResult);
			vFailCheckLayout.addView(mUnitsTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			
			uiViews.put("ACK_VALUE",etResult);
			uiViews.put("ACK_UOM",mUnitsTextView);
			
		}
		else if(rowType==4)
		{
			

			LinearLayout.LayoutParams vFailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vFailParams.weight = 2;
			vFailParams.leftMargin = 2;
			
			final EditText etResult = new EditText(mChkLists);
			etResult.setEnabled(enabled);
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(Integer.valueOf(position));
			etResult.setLayoutParams(vFailParams);
			etResult.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View view, MotionEvent arg1) 
				{
					recordPosition = (Integer) etResult.getTag();
					highlightSelectedRow(position);
					view.requestFocus();
					EditText editText = (EditText) view;
					editText.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();
					editText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							recordPosition = (Integer) etResult.getTag();
							R5ACTCHECKLISTS obj = mVal.get(recordPosition);
							copyValsFromSelectedRecord(obj);
							currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(), UtilNum.
									getDecimalSeparatorSign(),'.');
							// This watcher updates currentRecord and the changed flag only. Unlike
							// row type 3, it does not call addRecord.
							isValueChanged = true;
						}
					});
					return false;
				}
			});
			etResult.setBackgroundResource(R.drawable.checklist_txt_background); 
			

			TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");
			
			final TextView mUnitsTextView = new TextView(mChkLists);
			mUnitsTextView.setEnabled(enabled);
			mUnitsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mUnitsTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mUnitsTextView.setLayoutParams(vFailParams);
			
			vPassCheckLayout.addView(vResultTextView);
			
			vFailCheckLayout.addView(etResult);
			vFailCheckLayout.addView(mUnitsTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			// Row types 3, 4 and 5 all store their numeric field under ACK_VALUE and the units
			// view under ACK_UOM.
			uiViews.put("ACK_VALUE",etResult);
			uiViews.put("ACK_UOM",mUnitsTextView);
		
		}
		
		else if(rowType==5)
		{
			LinearLayout.LayoutParams vFailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vFailParams.leftMargin = 2;
			vFailParams.weight = 4;

			final TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");

			final TextView mResultTextView = new TextView(mChkLists);
			mResultTextView.setEnabled(enabled);
			mResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mResultTextView.setLayoutParams(vFailParams);
			mResultTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mResultTextView.setTag(Integer.valueOf(position));
			mResultTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					recordPosition = position;
					highlightSelectedRow(position);
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					((EnhancedCheckListDataController)mDataController).mRecordValue = 
							currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).
							getLocalLOVData("ACK_FINDING"));
				}
			});
			final EditText etResultValue = new EditText(mChkLists);
			etResultValue.setEnabled(enabled);
			etResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResultValue.setBackgroundResource(R.drawable.checklist_txt_background);
			etResultValue.setLayoutParams(vFailParams);
			etResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResultValue);
			etResultValue.setFilters(UtilNum.setNumberFormatFilter());
			etResultValue.setTag(Integer.valueOf(position));
			etResultValue.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View view, MotionEvent arg1) 
				{
					recordPosition = (Integer) etResultValue.getTag();
					highlightSelectedRow(position);
					view.requestFocus();
					EditText editText = (EditText) view;
					editText.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();
					editText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							recordPosition = (Integer) etResultValue.getTag();
							R5ACTCHECKLISTS obj = mVal.get(recordPosition);
							copyValsFromSelectedRecord(obj);
							currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(), UtilNum.
									getDecimalSeparatorSign(),'.');
							// As in row type 4, the typed value reaches currentRecord and
							// isValueChanged but is not passed to addRecord here.
							isValueChanged = true;
						}

					});
					return false;
				}
			});
			final TextView mUnitsTextView = new TextView(mChkLists);
			mUnitsTextView.setEnabled(enabled);
			mUnitsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mUnitsTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mUnitsTextView.setLayoutParams(vFailParams);
			vPassCheckLayout.addView(vResultTextView);
			vPassCheckLayout.addView(mResultTextView);
			
			vFailCheckLayout.addView(etResultValue);
			vFailCheckLayout.addView(mUnitsTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			
			uiViews.put("ACK_FINDING_DISPLAY",mResultTextView);
			uiViews.put("ACK_VALUE",etResultValue);
			uiViews.put("ACK_UOM",mUnitsTextView);
		}
		else if(rowType==6)
		{
			final TextView vOkCheckTextView = new TextView(mChkLists);
			vOkCheckTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vOkCheckTextView.setGravity(Gravity.CENTER_VERTICAL);

			final TextView vRepairsNeededTextView = new TextView(mChkLists);
			vRepairsNeededTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vRepairsNeededTextView.setGravity(Gravity.CENTER_VERTICAL);

			vOkCheckTextView.setText(GenericUtility.getString("Ok")+":");
			vRepairsNeededTextView.setText(GenericUtility.getString("Repairs Needed")+":");
			
			final CheckBox vOk = new CheckBox(mChkLists);
			final CheckBox vRepairsNeeded= new CheckBox(mChkLists);

			vRepairsNeeded.setEnabled(enabled);
			vOk.setEnabled(enabled);
			vOk.setTag(Integer.valueOf(position));
			vRepairsNeeded.setTag(Integer.valueOf(position));
			vRepairsNeeded.setFocusable(false);
			
			vPassCheckLayout.setGravity(Gravity.RIGHT);
			vPassCheckLayout.addView(vOkCheckTextView);
			vPassCheckLayout.addView(vOk);
			vOk.setFocusable(false);
			vOk.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) vOk.getTag();
					R5ACTCHECKLISTS obj = mVal.get(recordPosition);
					copyValsFromSelectedRecord(obj);
					highlightSelectedRow(position);
					// The Ok and Repairs Needed handlers write their flags to mRecordValue rather
					// than currentRecord. mRecordValue is also what they pass to addRecord and
					// what the resolution list receives.
					mRecordValue.ACK_RESOLUTION = null;
					mRecordValue.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");

					String value = "-";
					if(vOk.isChecked())
					{
						vRepairsNeeded.setChecked(false);
						mRecordValue.ACK_OK= "+";
						mRecordValue.ACK_REPAIRSNEEDED= "-";
					}
					else
					{
						mRecordValue.ACK_OK= "-";
					}
					if(obj != null)
					{
						value = obj.ACK_OK;
					}
						
					
					if(!GenericUtility.isStringEqual(mRecordValue.ACK_OK, value))
					{
						isValueChanged = true;
						addRecord(mRecordValue,recordPosition);
					}
				}
			});
			vRepairsNeeded.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) vRepairsNeeded.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					String value = mVal.get(recordPosition).ACK_REPAIRSNEEDED;
					if(value == null)
					{
						value = "-"; 
					}
					// Any click on Repairs Needed, checking or unchecking, clears the stored
					// resolution code, its description and the shown text. The Ok handler does the
					// same.
					mRecordValue.ACK_RESOLUTION = null;
					mRecordValue.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");
					
					if(vRepairsNeeded.isChecked())
					{
						vOk.setChecked(false);
						mRecordValue.ACK_REPAIRSNEEDED= "+";
						mRecordValue.ACK_OK= "-";
					}
					else
					{
						mRecordValue.ACK_REPAIRSNEEDED= "-";
					}
					if(mRecordValue.ACK_REPAIRSNEEDED.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(mRecordValue,recordPosition);
					}
				}
			});
			// The resolution line is its own horizontal row under the Ok and Repairs Needed row.
			LinearLayout.LayoutParams vFailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vFailParams.weight = 2;
			vFailParams.leftMargin = 2;
			vFailParams.rightMargin = 15;
			// A width of 30 replaces MATCH_PARENT, so weight 2 decides how much of the leftover
			// row width the resolution field gets.
			vFailParams.width=30;

			TextView vResolutionTextLabel = new TextView(mChkLists);
			vResolutionTextLabel.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResolutionTextLabel.setGravity(Gravity.CENTER_VERTICAL);
			vResolutionTextLabel.setText(GenericUtility.getString("Resolution")+":");
			vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);

			vResolutionTextView.setLayoutParams(vFailParams);
			vResolutionTextView.setEnabled(enabled);
			vResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResolutionTextView.setTag(Integer.valueOf(position));

			uiViews.put("ACK_RESOLUTION",vResolutionTextView);
			
			vResolutionTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					recordPosition = position;
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					((EnhancedCheckListDataController)mDataController).mRecordValue = 
							mRecordValue;
					// The controller receives mRecordValue here, matching the record the Ok and
					// Repairs Needed handlers edit.
					ShowLov(((EnhancedCheckListDataController)mDataController).
							getLOVDataSource("ACK_RESOLUTION"));
				}
			});

			LinearLayout vResolutionLayout = new LinearLayout(mChkLists);
			LinearLayout.LayoutParams vResolutionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vResolutionLayout.setLayoutParams(vResolutionLayoutParams);
			vResolutionLayout.setOrientation(LinearLayout.HORIZONTAL);
			vResolutionLayout.setGravity(Gravity.CENTER);
			vResolutionLayout.addView(vResolutionTextLabel);
			vResolutionLayout.addView(vResolutionTextView);
			
			vFailCheckLayout.setGravity(Gravity.LEFT);
			vFailCheckLayout.setGravity(Gravity.RIGHT);
			vFailCheckLayout.addView(vRepairsNeededTextView);
			vFailCheckLayout.addView(vRepairsNeeded);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			vCheckListTypeLayout.addView(vResolutionLayout);
			// These are registered last, after the resolution view was stored above.
			uiViews.put("ACK_OK",vOk);
			uiViews.put("ACK_REPAIRSNEEDED",vRepairsNeeded);
			
		}
		
		final TextView vFollowUpTextView = new TextView(mChkLists);
		vFollowUpTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		vFollowUpTextView.setGravity(Gravity.CENTER_VERTICAL);

		vFollowUpTextView.setText(GenericUtility.getString("Follow-up")+":");
		vSingleCheckLayout.setGravity(Gravity.END);
		vFollowUpTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		vSingleCheckLayout.addView(vFollowUpTextView);
		CheckBox chkFollowUp = new CheckBox(mChkLists);
		chkFollowUp.setEnabled(enabled);
		chkFollowUp.setTag(Integer.valueOf(position));
		chkFollowUp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				recordPosition = (Integer) chkFollowUp.getTag();
				highlightSelectedRow(position);
				copyValsFromSelectedRecord(mVal.get(recordPosition));
				String value = mVal.get(recordPosition).ACK_FOLLOWUP;
				if(value == null)
				{
					value = "-"; 
				}
				if(chkFollowUp.isChecked())
				{
					currentRecord.ACK_FOLLOWUP = "+";
				}
				else
				{
					currentRecord.ACK_FOLLOWUP = "-";
				}
				if(currentRecord.ACK_FOLLOWUP.compareTo(value) != 0)
				{
					isValueChanged = true;
					addRecord(currentRecord,recordPosition);
				}
			}
		});
		// Only the follow-up and final-occurrence boxes are preset from vals in this method. Any
		// value other than "+", including blank, leaves the box unchecked.
		if(!GenericUtility.isStringBlank(vals.ACK_FOLLOWUP))
		{
			if(vals.ACK_FOLLOWUP.compareTo("+")==0)
				chkFollowUp.setChecked(true);
		}

		LinearLayout vFollowUpLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vFollowUpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vFollowUpLayout.setLayoutParams(vFollowUpLayoutParams);
		vFollowUpLayout.setOrientation(LinearLayout.HORIZONTAL);

		vSingleNumberLayout.addView(chkFollowUp);
		vFollowUpLayout.addView(vSingleCheckLayout);
		vFollowUpLayout.addView(vSingleNumberLayout);
		vCheckListTypeLayout.addView(vFollowUpLayout);

		// Every row type gets a follow-up box, so ACK_FOLLOWUP is always present in the map.
		uiViews.put("ACK_FOLLOWUP",chkFollowUp);
		
		// This tests mRecordValue.ACK_OCCURRENCE, not vals, so mRecordValue must be non-null when
		// a row is built. The Final Occurrence line appears only when that field is not blank.
		if(Boolean.valueOf(!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)))
		{
			LinearLayout mFinalOccuranceLayout = new LinearLayout(mChkLists);
			LinearLayout.LayoutParams vFinalOccuranceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			mFinalOccuranceLayout.setLayoutParams(vFinalOccuranceLayoutParams);
			mFinalOccuranceLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout mFinalOccuranceTitleLayout = new LinearLayout(mChkLists);
			mFinalOccuranceTitleLayout.setLayoutParams(vPassCheckParams);
			mFinalOccuranceTitleLayout.setGravity(Gravity.RIGHT);
			
			LinearLayout mFinalOccuranceCheckLayout = new LinearLayout(mChkLists);
			mFinalOccuranceCheckLayout .setLayoutParams(vFailCheckParams);
			
			TextView vFinallOccuranceTextView = new TextView(mChkLists);
			vFinallOccuranceTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFinallOccuranceTextView.setGravity(Gravity.CENTER_VERTICAL);

			vFinallOccuranceTextView.setText(GenericUtility.getString("Final Occurrence")+":");
			mFinalOccuranceTitleLayout.addView(vFinallOccuranceTextView);
			CheckBox chkFinalOccurence = new CheckBox(mChkLists);
			chkFinalOccurence.setEnabled(enabled);
			chkFinalOccurence.setTag(Integer.valueOf(position));
			chkFinalOccurence.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkFinalOccurence.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					String value = mVal.get(recordPosition).ACK_FINALOCCURRENCE;
					if(value == null)
					{
						value = "-"; 
					}
					if(chkFinalOccurence.isChecked())
					{
						currentRecord.ACK_FINALOCCURRENCE = "+";
					}
					else
					{
						currentRecord.ACK_FINALOCCURRENCE = "-";
					}
					if(currentRecord.ACK_FINALOCCURRENCE.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			if(!GenericUtility.isStringBlank(vals.ACK_FINALOCCURRENCE))
			{
				if(vals.ACK_FINALOCCURRENCE.compareTo("+")==0)
					chkFinalOccurence.setChecked(true);
			}
			mFinalOccuranceCheckLayout.addView(chkFinalOccurence);
			
			mFinalOccuranceLayout.addView(mFinalOccuranceTitleLayout);
			
			mFinalOccuranceLayout.addView(mFinalOccuranceCheckLayout);
			vCheckListTypeLayout.addView(mFinalOccuranceLayout);
			// ACK_FINALOCCURRENCE is in the map only when ACK_OCCURRENCE was not blank.
			uiViews.put("ACK_FINALOCCURRENCE",chkFinalOccurence);
		}
		
		viewObjects.add(uiViews);
		// The map has been appended above and is nulled here, so the caller must assign a fresh
		// uiViews before each call, or the first put into it fails. Each row thus owns its own
		// map, and viewObjects keeps rows in call order.
		uiViews = null;
		viewToAdd.addView(vCheckListTypeLayout);
	}
	
}
