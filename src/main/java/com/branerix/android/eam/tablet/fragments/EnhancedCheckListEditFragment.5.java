package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit fragment for enhanced checklist rows. It builds the controls for each row and passes
 * changed flags and values back through addRecord.
 */
@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler {

	/**
	 * Selects the controls addRightSideField builds: 0 is a Completed box, 1 a Yes/No pair, 2 a
	 * finding picked from a list, 3 and 4 a numeric result with unit, 5 a finding plus numeric
	 * value plus unit, and 6 an Ok/Repairs Needed pair with a resolution. Any other value builds
	 * only the follow-up row.
	 */
	private Integer 	   			rowType;
	private EAMBaseActivity			mChkLists;
	/**
	 * Index into mVal of the row last touched. Every handler overwrites it before reading mVal.
	 */
	private Integer					recordPosition;
	/**
	 * Row of the numeric field last touched.
	 */
	private Integer					notesPosition;
	private List<R5ACTCHECKLISTS>   mVal;
	private ArrayList<HashMap<String, Object>> viewObjects;
	private R5ACTCHECKLISTS         currentRecord;
	/**
	 * Views of the row being built, keyed by record field name. addRightSideField hands the map to
	 * viewObjects and then sets this to null, so a new map must be assigned before each call.
	 */
	private HashMap<String, Object> uiViews;
	/**
	 * Must be non-null when addRightSideField runs. Its ACK_OCCURRENCE decides whether the Final
	 * Occurrence box is added.
	 */
	private R5ACTCHECKLISTS 		mRecordValue 		= null;
	/**
	 * Set to true whenever a handler passes a change to addRecord. Nothing here sets it back.
	 */
	private Boolean 				isValueChanged; 

	@SuppressLint("SetTextI18n")
	private void addRightSideField(LinearLayout vRightSide1, final int position, View view, Boolean isView) {

		LinearLayout rowLayout = new LinearLayout(view.getContext());
		rowLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											1.0f));
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout followUpLayout = new LinearLayout(view.getContext());
		followUpLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											1.0f));
		followUpLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Leading caption of the value row for every rowType. Each branch sets its text and
		// weight.
		TextView vColon1 = new TextView(mChkLists);
		vColon1.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
		vColon1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		vColon1.setGravity(Gravity.RIGHT);
		LayoutParams lparams1 = new LayoutParams(
									LayoutParams.WRAP_CONTENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
		lparams1.leftMargin = 0;
		// A width of 0 with a weight makes the horizontal LinearLayout share the row by weight
		// ratio instead of by content width.
		lparams1.width = 0;
		lparams1.weight = (float) 0.01;
		vColon1.setLayoutParams(lparams1);
		
		TextView vResolutionLabel = new TextView(mChkLists);
		vResolutionLabel.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
		// Created for every row type but placed in the layout only for type 6. The type 6 check
		// box handlers clear its text.
		TextView vResolutionTextView = new TextView(mChkLists);
		vResolutionLabel.setGravity(Gravity.RIGHT);
		
		LayoutParams resolutionLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				1.0f);
		resolutionLayoutParams.leftMargin = 0;
		resolutionLayoutParams.topMargin = 20;
		resolutionLayoutParams.width = 0;
		resolutionLayoutParams.bottomMargin = 10;
		resolutionLayoutParams.weight = (float) 0.01;
		vResolutionLabel.setLayoutParams(resolutionLayoutParams);
		 	
		
		TextView columnLabel = new TextView(mChkLists);
		// setLayoutParams keeps this object rather than a copy. vColon1 and columnLabel therefore
		// both hold lparams1, and any later field change, such as this weight of 3, applies to
		// every view holding it.
		lparams1.leftMargin = 0;
		lparams1.width = 0;
		lparams1.weight = 3;
		columnLabel.setLayoutParams(lparams1);
		columnLabel.setGravity(Gravity.RIGHT);
		columnLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		columnLabel.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		if(rowType == 0){
			final CheckBox chkCompleted = new CheckBox(mChkLists);
			chkCompleted.setFocusable(false);
			chkCompleted.setEnabled(isView);
			// The tag carries the row position. Handlers read recordPosition back from it.
			chkCompleted.setTag(position);
			chkCompleted.setGravity(Gravity.END);
			chkCompleted.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 	  = (Integer) chkCompleted.getTag();		
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);

					// A null stored flag counts as "-", so the first tick of a never-set field is
					// a change.
					String refValue = mVal.get(recordPosition).ACK_COMPLETED;

					if (refValue == null) {
						refValue = "-";
					}

					if (chkCompleted.isChecked()) {
						currentRecord.ACK_COMPLETED = "+";
					} else {
						currentRecord.ACK_COMPLETED = "-";
					} 

					// addRecord runs only when the new flag differs from the value read from mVal
					// at the start of this click.
					if (currentRecord.ACK_COMPLETED.compareTo(refValue) != 0) {

						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});
		
			vColon1.setText(GenericUtility.getString("Completed") + ":");
			vColon1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			rowLayout.addView(vColon1);	
			rowLayout.addView(chkCompleted);

			uiViews.put((String) "ACK_COMPLETED", chkCompleted);
		
		} else if(rowType == 1){
			  		 
			lparams1.leftMargin = 0;
			lparams1.width = 0;
			lparams1.weight = (float) 0.01;
			vColon1.setLayoutParams(lparams1);			 
			vColon1.setText(GenericUtility.getString("Yes") + ":");
			columnLabel.setText(GenericUtility.getString("No") + ":");

			final CheckBox chkYes = new CheckBox(mChkLists);
			final CheckBox chkNo  = new CheckBox(mChkLists);

			chkYes.setTag(position);
			chkNo.setTag(position);
			chkNo.setEnabled(isView);
			chkYes.setEnabled(isView);

			chkYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 						= (Integer) chkYes.getTag();

					R5ACTCHECKLISTS actchecklists = mVal.get(recordPosition);
					copyValsFromSelectedRecord(actchecklists);
					highlightSelectedRow(position);

					// Yes and No exclude each other. Ticking one clears the other box and sets its
					// flag to "-". Unticking leaves the other box as it is.
					if(chkYes.isChecked()){

						chkNo.setChecked(false);
						currentRecord.ACK_YES = "+";
						currentRecord.ACK_NO = "-";
					}else{
						currentRecord.ACK_YES = "-";		
					}

					String refValue = "-";

					if (actchecklists != null) {
						refValue = actchecklists.ACK_YES;
					}		

					if (!GenericUtility.isStringEqual(currentRecord.ACK_YES, refValue)) {
						
						isValueChanged = true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});

			chkNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 	   = (Integer) chkNo.getTag();				
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);

					String refValue = mVal.get(recordPosition).ACK_NO;

					if (refValue == null) {
						refValue = "-";
					}

					if (chkNo.isChecked()) {

						chkYes.setChecked(false);
						currentRecord.ACK_NO  = "+";
						currentRecord.ACK_YES = "-";
					} else{
						currentRecord.ACK_NO = "-";
					}

					if (currentRecord.ACK_NO.compareTo(refValue) != 0) {

						isValueChanged = true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});       		 
			rowLayout.addView(vColon1);
			rowLayout.addView(chkYes);
			rowLayout.addView(columnLabel);
			rowLayout.addView(chkNo);

			uiViews.put((String) "ACK_YES"	, chkYes);
			uiViews.put((String) "ACK_NO"	, chkNo);

		} else if(rowType == 2){

			vColon1.setText(GenericUtility.getString("Result") + ":");
			lparams1.leftMargin = 2;
			lparams1.weight = 2;
			vColon1.setLayoutParams(lparams1);

			final TextView 	vResultTextView = new TextView(mChkLists);
			vResultTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			lparams1.leftMargin = 2;
			lparams1.weight = 4;			      	 
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setLayoutParams(lparams1);
			vResultTextView.setTag(position);
			uiViews.put((String) "ACK_FINDING_DISPLAY", vResultTextView);

			vResultTextView.setEnabled(isView);

			vResultTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// Uses the captured position rather than the tag. Both hold the same value.
					recordPosition 	   = position;
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					
					//set RecordValue for Lov Data
					((EnhancedCheckListDataController)mDataController).mRecordValue = currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).getLocalLOVData("ACK_FINDING"));
				}
			});

			rowLayout.addView(vColon1);
			rowLayout.addView(vResultTextView);

		} else if(rowType == 3){

			LayoutParams resultLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			resultLayoutParams.weight = 2;
			resultLayoutParams.leftMargin = 2;
			vColon1.setText(GenericUtility.getString("Result") + ":");
			vColon1.setLayoutParams(resultLayoutParams);
			resultLayoutParams.weight = 4;
			final EditText etResult = new EditText(mChkLists);
			etResult.setEnabled(isView);
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setLayoutParams(resultLayoutParams);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(position);

			uiViews.put((String) "ACK_VALUE", etResult);

			etResult.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					recordPosition 			= (Integer) etResult.getTag();
					highlightSelectedRow(position);
					v.requestFocus();
					EditText et = ((EditText)v);
					et.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();				

					// addTextChangedListener adds rather than replaces. Each touch registers one
					// more watcher, and every edit runs all watchers registered so far.
					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable s) {
							
							 recordPosition = (Integer) etResult.getTag();		
							 copyValsFromSelectedRecord(mVal.get(recordPosition));
							 // The stored value always uses '.' as the decimal point. For example,
							 // with ',' as the locale sign, "12,5" is saved as "12.5".
							 currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(),UtilNum.getDecimalSeparatorSign(),'.');
							 
							 // Every text edit counts as a change and goes to addRecord without
							 // comparing against the stored value.
							 isValueChanged   = true;
							 addRecord(currentRecord, recordPosition);			
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {	

						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {	}
					});
					// Returning false leaves the touch unconsumed, so the EditText still handles
					// focus and cursor placement itself.
					return false;
				}
			});

			etResult.setBackgroundResource(R.drawable.checklist_txt_background);
			// resultLayoutParams is shared by vColon1, etResult and this unit view. This last
			// weight of 0.05 therefore applies to all three.
			resultLayoutParams.weight = (float) 0.05;
			TextView vUomTextView = new TextView(mChkLists);
			vUomTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomTextView.setBackgroundResource(R.drawable.checklist_txt_background);		 	 
			vUomTextView.setLayoutParams(resultLayoutParams);
			vUomTextView.setEnabled(isView);

			uiViews.put((String) "ACK_UOM", vUomTextView);

			rowLayout.addView(vColon1);
			rowLayout.addView(etResult);
			rowLayout.addView(vUomTextView);
		} else if(rowType == 4){

			// Same controls and keys as type 3.
			LayoutParams resultLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			resultLayoutParams.weight = 2;
			resultLayoutParams.leftMargin = 2;
			vColon1.setText(GenericUtility.getString("Result") + ":");
			vColon1.setLayoutParams(resultLayoutParams);
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 4;

			final EditText etResult = new EditText(mChkLists);			 	 
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setLayoutParams(resultLayoutParams);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(position);
			etResult.setEnabled(isView);

			uiViews.put((String) "ACK_VALUE", etResult);

			etResult.setOnTouchListener(new OnTouchListener() {


				@Override
				public boolean onTouch(View v, MotionEvent event) {

					recordPosition 			= (Integer) etResult.getTag();
					highlightSelectedRow(position);
					v.requestFocus();
					EditText et = ((EditText)v);
					et.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();				

					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable s) {

							recordPosition = (Integer) etResult.getTag();		
							copyValsFromSelectedRecord(mVal.get(recordPosition));
							 currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(),UtilNum.getDecimalSeparatorSign(),'.');
							isValueChanged   = true;
							 addRecord(currentRecord, recordPosition);			
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}

						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {	}
					});
					return false;
				}
			});

			etResult.setBackgroundResource(R.drawable.checklist_txt_background);
			 
			TextView vUomTextView = new TextView(mChkLists);
			vUomTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			vUomTextView.setEnabled(isView);
			// Set after etResult and vColon1 received resultLayoutParams, so they also end up with
			// this weight.
			resultLayoutParams.weight = (float) 0.05;
			vUomTextView.setLayoutParams(resultLayoutParams);

			uiViews.put((String) "ACK_UOM", vUomTextView);
			rowLayout.addView(vColon1);
			rowLayout.addView(etResult);
			rowLayout.addView(vUomTextView);

		} else if(rowType == 5){

			LayoutParams resultLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			resultLayoutParams.weight = 4;
			resultLayoutParams.leftMargin = 2;
			vColon1.setText(GenericUtility.getString("Result") + ":");
			vColon1.setLayoutParams(resultLayoutParams);
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 4;

			// Finding chosen from the same ACK_FINDING list as type 2. It sits beside a numeric
			// value and a unit view.
			final TextView vPCheckListFinding = new TextView(mChkLists);
			vPCheckListFinding.setEnabled(isView);
			vPCheckListFinding.setLayoutParams(resultLayoutParams);
			vPCheckListFinding.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vPCheckListFinding.setBackgroundResource(R.drawable.checklist_txt_background);
			vPCheckListFinding.setTag(position);
			vPCheckListFinding.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 	   = position;
					highlightSelectedRow(position);
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					
					((EnhancedCheckListDataController)mDataController).mRecordValue = currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).getLocalLOVData("ACK_FINDING"));
				}
			});
			// resultLayoutParams is still the object held by vColon1 and vPCheckListFinding, so
			// these weights change them too.
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 3;
			 
			final EditText vResultValue1 = new EditText(mChkLists); 
			vResultValue1.setEnabled(isView);
			vResultValue1.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue1.setBackgroundResource(R.drawable.checklist_txt_background);     
			vResultValue1.setLayoutParams(resultLayoutParams);
			vResultValue1.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(vResultValue1);		
			vResultValue1.setFilters(UtilNum.setNumberFormatFilter());
			vResultValue1.setTag(position);
			vResultValue1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					recordPosition 			= (Integer) vResultValue1.getTag();				
					highlightSelectedRow(position);
					v.requestFocus();
					EditText et = ((EditText)v);			
					et.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();				

					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable s) {	

							 recordPosition = (Integer) vResultValue1.getTag();	
							 copyValsFromSelectedRecord(mVal.get(recordPosition));
							 currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(),UtilNum.getDecimalSeparatorSign(),'.');
							 isValueChanged   = true;
							 addRecord(currentRecord, recordPosition);						 
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}

						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {	}
					});
					return false;
				}
			});

			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 1;
			TextView vResultValue2 = new TextView(mChkLists);	
			vResultValue2.setEnabled(isView);
			vResultValue2.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue2.setBackgroundResource(R.drawable.checklist_txt_background);
			vResultValue2.setLayoutParams(resultLayoutParams);			
			rowLayout.addView(vColon1);
			rowLayout.addView(vPCheckListFinding);
			rowLayout.addView(vResultValue1);
			rowLayout.addView(vResultValue2);
 
			uiViews.put((String) "ACK_FINDING_DISPLAY"  	, vPCheckListFinding);
			uiViews.put((String) "ACK_VALUE"	   			, vResultValue1);
			uiViews.put((String) "ACK_UOM"					, vResultValue2);
		} else if(rowType == 6){

			LayoutParams okLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			okLayoutParams.leftMargin = 0;
			okLayoutParams.width = 0;
			okLayoutParams.weight = 1;
			vColon1.setLayoutParams(okLayoutParams);		 
			vColon1.setText(GenericUtility.getString("Ok")+":");		 	

			columnLabel.setText(GenericUtility.getString("Repairs Needed")+":");

			final CheckBox vOk  				  = new CheckBox(mChkLists);
			final CheckBox vRepairsNeeded  = new CheckBox(mChkLists);
			vOk.setTag(position);
			vRepairsNeeded.setTag(position);
			vRepairsNeeded.setEnabled(isView);
			vOk.setEnabled(isView);
			vOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 						= (Integer) vOk.getTag();						
					R5ACTCHECKLISTS mValues = mVal.get(recordPosition);
					copyValsFromSelectedRecord(mValues);
					highlightSelectedRow(position);
					// Any click on Ok or Repairs Needed clears the resolution code, its
					// description and the shown resolution text. The cleared fields reach
					// addRecord only if the clicked flag itself changed.
					currentRecord.ACK_RESOLUTION = null;
					currentRecord.ACK_RESOLUTION_DESC = null;				
					vResolutionTextView.setText("");
					
					// Ok and Repairs Needed exclude each other the same way as Yes and No.
					if(vOk.isChecked()){
						vRepairsNeeded.setChecked(false);
						currentRecord.ACK_OK = "+";
						currentRecord.ACK_REPAIRSNEEDED = "-";
					}else{
						currentRecord.ACK_OK = "-";
					}

					String refValue = "-";

					if (mValues != null) {
						refValue = mValues.ACK_OK;
					}		

					if (!GenericUtility.isStringEqual(currentRecord.ACK_OK, refValue)) {
					
						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});

			vRepairsNeeded.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 						= (Integer) vRepairsNeeded.getTag();
				    copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					String refValue = mVal.get(recordPosition).ACK_REPAIRSNEEDED;

					if (refValue == null) {
						refValue = "-";
					}
					
					currentRecord.ACK_RESOLUTION= null;
					currentRecord.ACK_RESOLUTION_DESC = null;				
					vResolutionTextView.setText("");
					
					if(vRepairsNeeded.isChecked()){
							vOk.setChecked(false);
							currentRecord.ACK_REPAIRSNEEDED = "+";
							currentRecord.ACK_OK = "-";
					}else{
						currentRecord.ACK_REPAIRSNEEDED = "-";
					}
					if (currentRecord.ACK_REPAIRSNEEDED.compareTo(refValue) != 0) {
						
						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});			
			
			 
			vResolutionLabel.setText(GenericUtility.getString("Resolution")+":");
			// resolutionLayoutParams is shared by the label and the text view. The margins set
			// below (left 2, top 5) therefore hold for the label as well.
			resolutionLayoutParams.leftMargin = 0;
			resolutionLayoutParams.rightMargin = 2;
			resolutionLayoutParams.topMargin = 0;
			vResolutionLabel.setLayoutParams(resolutionLayoutParams);
			 
			resolutionLayoutParams.leftMargin = 2;
			resolutionLayoutParams.topMargin = 5;
			vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			vResolutionTextView.setTextAppearance(mChkLists,R.style.TextFieldMediumText);
			vResolutionTextView.setLayoutParams(resolutionLayoutParams);
			vResolutionTextView.setTag(position);
			uiViews.put((String) "ACK_RESOLUTION", vResolutionTextView);
			
			vResolutionTextView.setEnabled(isView);

			vResolutionTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 	   = position;
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					
					//set RecordValue for Lov Data
					((EnhancedCheckListDataController)mDataController).mRecordValue = currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).getLocalLOVData("ACK_RESOLUTION"));
				}
			});
			 
			rowLayout.addView(vColon1);
			rowLayout.addView(vOk);
			rowLayout.addView(columnLabel);
			rowLayout.addView(vRepairsNeeded);

			uiViews.put((String) "ACK_OK"		, vOk);
			uiViews.put((String) "ACK_REPAIRSNEEDED"	, vRepairsNeeded);
		}
		vRightSide1.addView(rowLayout);	
		
		// Resolution label and text view come first on the follow-up row, only for type 6.
		if(rowType == 6){
			followUpLayout.addView(vResolutionLabel);
			followUpLayout.addView(vResolutionTextView);
		}
		TextView vColon2 = new TextView(mChkLists);
		LayoutParams lparams2 =  new LayoutParams(
								LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT, 
								1.0f);

		lparams2.leftMargin = 0;
		lparams2.width = 0;
		lparams2.weight = (float) 0.012;
		vColon2.setLayoutParams(lparams2);
		vColon2.setText(GenericUtility.getString("Follow-up")+":");

		vColon2.setText(GenericUtility.getString("Follow-up")+":");
		vColon2.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		vColon2.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		vColon2.setGravity(Gravity.END);	
		followUpLayout.addView(vColon2);

		final CheckBox vCheckList_Follow_up_CheckBox  = new CheckBox(mChkLists);
		vCheckList_Follow_up_CheckBox.setTag(position);
		vCheckList_Follow_up_CheckBox.setEnabled(isView);
		vCheckList_Follow_up_CheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				recordPosition 						= (Integer) vCheckList_Follow_up_CheckBox.getTag();
				highlightSelectedRow(position);    
				copyValsFromSelectedRecord(mVal.get(recordPosition));
				String refValue = mVal.get(recordPosition).ACK_FOLLOWUP;

				if (refValue == null) {
					refValue = "-";
				}

				// Follow-up is built for every rowType and follows the same "+"/"-" and change
				// rules as the other boxes.
				if (vCheckList_Follow_up_CheckBox.isChecked()) {
					currentRecord.ACK_FOLLOWUP = "+";
				} else {
					currentRecord.ACK_FOLLOWUP = "-";
				}

				if (currentRecord.ACK_FOLLOWUP.compareTo(refValue) != 0) {

					isValueChanged	= true;
					addRecord(currentRecord, recordPosition);
				}
			}
		});			 

		followUpLayout.addView(vCheckList_Follow_up_CheckBox);
		uiViews.put((String) "ACK_FOLLOWUP"	, vCheckList_Follow_up_CheckBox);
		// Offered only when the record has a non-blank ACK_OCCURRENCE. The test reads
		// mRecordValue, not mVal.get(position).
		if(!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)){
		
			LayoutParams lparams4 =  new LayoutParams(
									LayoutParams.WRAP_CONTENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);

			TextView vFinalOccurrenceTextView = new TextView(mChkLists);
			lparams4.leftMargin = 0;
			lparams4.width = 0;
			lparams4.weight = (float) 0.015;
			lparams4.bottomMargin = 10;
			vFinalOccurrenceTextView.setLayoutParams(lparams4);
			vFinalOccurrenceTextView.setGravity(Gravity.RIGHT);
			vFinalOccurrenceTextView.setText(GenericUtility.getString("Final Occurrence")+":");
			vFinalOccurrenceTextView.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
			followUpLayout.addView(vFinalOccurrenceTextView); 

			final CheckBox vFinalOccurrenceCheckBox  = new CheckBox(mChkLists);
			vFinalOccurrenceCheckBox.setTag(position);
			vFinalOccurrenceCheckBox.setEnabled(isView);

			vFinalOccurrenceCheckBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 						= (Integer) vFinalOccurrenceCheckBox.getTag();    
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);

					String refValue = mVal.get(recordPosition).ACK_FINALOCCURRENCE;

					if (refValue == null) {
						refValue = "-";
					}

					if (vFinalOccurrenceCheckBox.isChecked()) {
						currentRecord.ACK_FINALOCCURRENCE = "+";
					} else {
						currentRecord.ACK_FINALOCCURRENCE = "-";
					}

					if (currentRecord.ACK_FINALOCCURRENCE.compareTo(refValue) != 0) {

						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});
			followUpLayout.addView(vFinalOccurrenceCheckBox);			 
			uiViews.put((String) "ACK_FINALOCCURRENCE", vFinalOccurrenceCheckBox);
		}
		// viewObjects gets one map per call, in call order. Setting uiViews to null forces a new
		// map before the next row is built.
		viewObjects.add(uiViews);
		uiViews = null;
		// The follow-up row is always added after the value row.
		vRightSide1.addView(followUpLayout);
	}
}
