package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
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
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that builds the operator checklist rows by hand, one vertical block per record, and
 * tracks which row the user last touched and whether anything was edited.
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements RecordViewInputHandler, 
																		  ESignatureDialogFragment.OkPressedHandler, ConnectionHandler {
	
	/**
	 * One map per built row, added in build order, from ACK_* field name to the view that shows
	 * that field.
	 */
	private ArrayList<HashMap<String, Object>> mViewObjects;
	
	/**
	 * Map for the row being built; editableFields fills it, adds it to mViewObjects and then sets
	 * it to null, so a fresh map must be assigned before each call.
	 */
	private HashMap<String, Object> mUIViews;
	private R5OPERATORACTCHECKLISTS mRecordValue = null;
	/**
	 * Stored rows, indexed by row position; every handler reads its old value from here to decide
	 * whether a click really changed anything.
	 */
	private List<R5OPERATORACTCHECKLISTS> mVal;
	private EAMBaseActivity mChkLists; 
	
	/**
	 * Working copy that each handler edits after calling copyValsFromSelectedRecord with the
	 * stored row, and then passes to addRecord.
	 */
	private R5OPERATORACTCHECKLISTS mCurrentRecord;
    private Integer mNotesPosition;
    /**
     * Set to true on the first detected change and never set back to false in this code.
     */
    private Boolean mIsValueChanged;
    /**
     * Position of the row the user last clicked or typed in; every handler overwrites it before
     * reading mVal.
     */
    private Integer mRecordPosition;
    /**
     * Chooses the row layout: 0 Completed, 1 Yes/No, 2 Result list, 3 and 4 numeric Result with
     * UOM, 5 Result list plus numeric value, 6 Ok/Repairs with Resolution. It is unboxed for each
     * comparison, so it must not be null.
     */
    private Integer mRowType;

	//This method sets the editable field for displaying the data on the view
		@SuppressLint("SetTextI18n")
		private void editableFields(LinearLayout recordRowLL , final R5OPERATORACTCHECKLISTS rDAT, final int pPosition,
				final Boolean pEditable ) {

			LinearLayout bLayout = new LinearLayout(mChkLists);
			LayoutParams bLParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			bLayout.setLayoutParams(bLParams);
			bLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout linearLayout = new LinearLayout(mChkLists);
			LayoutParams linearLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout.setLayoutParams(linearLayoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			// lLayoutParams is also set on finlLayout and the final-occurrence layouts, so all of
			// them share one params object and a change to it moves every one of them.
			final LinearLayout lLayout = new LinearLayout(mChkLists);
			LayoutParams lLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			lLayoutParams.leftMargin = 5;
			lLayoutParams.rightMargin = 2;
			lLayoutParams.weight = 1.0f;
			lLayoutParams.gravity=Gravity.CENTER_VERTICAL;
			lLayout.setLayoutParams(lLayoutParams);
			lLayout.setGravity(Gravity.RIGHT);

			final LinearLayout rLayout = new LinearLayout(mChkLists);
			LayoutParams rLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			rLayoutParams.leftMargin = 2;
			rLayoutParams.rightMargin = 5;
			rLayoutParams.weight = 1.0f;
			rLayout.setLayoutParams(rLayoutParams);
			
            final TextView vResolutionTextView=new TextView(mChkLists);
            
			final LinearLayout finlLayout = new LinearLayout(mChkLists);
			finlLayout.setLayoutParams(lLayoutParams);

			final LinearLayout finrLayout = new LinearLayout(mChkLists);
			finrLayout.setLayoutParams(rLayoutParams);

		    // Flags are stored as "+" for set and "-" for clear; a null stored flag is treated as
		    // "-" when it is compared.
		    if (mRowType == 0)
			{
		    	final CheckBox vCompletedChkbox= new CheckBox(mChkLists);
					vCompletedChkbox.setFocusable(false);
					vCompletedChkbox.setEnabled(pEditable);
					vCompletedChkbox.setTag(pPosition);
					vCompletedChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag is always pPosition, so this reads the row this checkbox was
						// built for, not the row that was selected before.
						mRecordPosition = (Integer) vCompletedChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						String ACK_COMPLETED = mVal.get(mRecordPosition).ACK_COMPLETED;
						if (ACK_COMPLETED == null) {
							ACK_COMPLETED = "-";
						}

						if (vCompletedChkbox.isChecked()) {
							mCurrentRecord.ACK_COMPLETED = "+";
						} else {
							mCurrentRecord.ACK_COMPLETED = "-";
						}
						// addRecord runs only when the new flag differs from the stored one, e.g.
						// stored null (taken as "-") and now checked "+".
						if (mCurrentRecord.ACK_COMPLETED.compareTo(ACK_COMPLETED) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}

					}
				});

					final TextView vCompletedTextView = new TextView(mChkLists);
					vCompletedTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vCompletedTextView.setGravity(Gravity.CENTER_VERTICAL);

					String sCompleted = GenericUtility.getString("Completed");
					vCompletedTextView.setText(sCompleted + ":");
					vCompletedChkbox.setFocusable(false);
					vCompletedChkbox.setGravity(Gravity.LEFT);
					rLayout.setGravity(Gravity.LEFT);
					rLayout.addView(vCompletedChkbox);
					lLayout.setGravity(Gravity.RIGHT);
					lLayout.addView(vCompletedTextView);
					linearLayout.addView(lLayout);
					linearLayout.addView(rLayout);
                    bLayout.addView(linearLayout);
				

				mUIViews.put("ACK_COMPLETED", vCompletedChkbox);
			} else if (mRowType == 1) {// ACK_yes and no

				final TextView vYesTextView = new TextView(mChkLists);
				vYesTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vYesTextView.setGravity(Gravity.CENTER_VERTICAL);

				final TextView vNoTextView = new TextView(mChkLists);
				vNoTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vNoTextView.setGravity(Gravity.CENTER_VERTICAL);

				String sYes = GenericUtility.getString("Yes");
				String sNo = GenericUtility.getString("No");

				vYesTextView.setText(sYes + ":");
				vNoTextView.setText(sNo + ":");

				// Yes and No act as a pair: checking one clears the other on screen and in the
				// record, but unchecking one leaves the other as it is.
				final CheckBox vYesChkbox = new CheckBox(mChkLists);
				final CheckBox vNoChkbox = new CheckBox(mChkLists);
				vNoChkbox.setEnabled(pEditable);
				vYesChkbox.setEnabled(pEditable);
				vYesChkbox.setTag(pPosition);
				vNoChkbox.setTag(pPosition);
				
				vYesChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mRecordPosition = (Integer) vYesChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						String ACK_yes = "-";
						if (vYesChkbox.isChecked()) {
							vNoChkbox.setChecked(false);
							mCurrentRecord.ACK_YES = "+";
							mCurrentRecord.ACK_NO = "-";
						} else {
							mCurrentRecord.ACK_YES = "-";
						}
						
						// oldRecord comes from mVal.get, so this keeps the "-" default only when
						// the stored row itself is null.
						if (oldRecord != null) {
							ACK_yes = oldRecord.ACK_YES;
						}	
						
						if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_YES,ACK_yes)){
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});
				vNoChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mRecordPosition = (Integer) vNoChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						String ACK_NO = mVal.get(mRecordPosition).ACK_NO;
						if (ACK_NO == null) {
							ACK_NO = "-";
						}
						if (vNoChkbox.isChecked()) {
							vYesChkbox.setChecked(false);
							mCurrentRecord.ACK_NO = "+";
							mCurrentRecord.ACK_YES = "-";
						} else {
							mCurrentRecord.ACK_NO = "-";
						}
						
						if (mCurrentRecord.ACK_NO.compareTo(ACK_NO) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});

				vNoChkbox.setFocusable(false);

				lLayout.setGravity(Gravity.RIGHT);
				lLayout.addView(vYesTextView);
				lLayout.addView(vYesChkbox);
				vYesChkbox.setFocusable(false);
				rLayout.setGravity(Gravity.LEFT);
				// This second call replaces the LEFT gravity just above; only RIGHT takes effect.
				rLayout.setGravity(Gravity.RIGHT);
				rLayout.addView(vNoTextView);
				rLayout.addView(vNoChkbox);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);

				mUIViews.put("ACK_YES",vYesChkbox);
				mUIViews.put("ACK_NO",vNoChkbox);
			} else if (mRowType == 2) {
				LinearLayout.LayoutParams rLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				// Weight 2 instead of 1 gives the value view twice the share of spare width of a
				// weight-1 sibling.
				rLayoutParams1.weight = 2.0f;
				rLayoutParams1.leftMargin = 2;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				String sResult = GenericUtility.getString("Result");
				vResultTextView.setText(sResult + ":");
				final TextView vResultValueTextView = new TextView(mChkLists);
				vResultValueTextView.setBackgroundResource(R.drawable.checklist_txt_background);
				vResultValueTextView.setLayoutParams(rLayoutParams1);
				vResultValueTextView.setEnabled(pEditable);
				vResultValueTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultValueTextView.setTag(pPosition);

				mUIViews.put("ACK_FINDING_DISPLAY",vResultValueTextView);

				vResultValueTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition = pPosition;
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						((OperatorCheckListDataController) mDataController).mRecordValue = mCurrentRecord;
						showLov(((OperatorCheckListDataController) mDataController).getLocalLOVData("ACK_FINDING"));

					}
				});

				lLayout.addView(vResultTextView);
				rLayout.addView(vResultValueTextView);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);
			} else if (mRowType == 3) {
				LinearLayout.LayoutParams rLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams1.weight = 2.0f;
				rLayoutParams1.leftMargin = 2;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				
				String sResult = GenericUtility.getString("Result");
				vResultTextView.setText(sResult + ":");
				final EditText vResultValue = new EditText(mChkLists);
				vResultValue.setEnabled(pEditable);
				vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultValue.setGravity(Gravity.CENTER_VERTICAL);
				vResultValue.setLayoutParams(rLayoutParams1);
				// Numeric keyboard that accepts a sign and a decimal point, e.g. "-12.5", with a
				// Done action instead of Enter.
				vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
				vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				vResultValue.setTag(pPosition);

				// The text watcher is attached when the field is touched, not when it is built, so
				// typing is only recorded after the user touches the field.
				vResultValue.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mRecordPosition = (Integer) vResultValue.getTag();
						highlightSelectedRow(pPosition);

						v.requestFocus();
						((EditText) v).setCursorVisible(true);

						mNotesPosition = mRecordPosition;

						setListenerToRootView();

						((EditText) v).addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								// The position is read again from the tag, since other rows'
								// handlers overwrite mRecordPosition in the meantime.
								mRecordPosition = (Integer) vResultValue.getTag();
								R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
								copyValsFromSelectedRecord(oldRecord);

								// The value is stored as the raw text, so an empty field sets
								// ACK_VALUE to "".
								mCurrentRecord.ACK_VALUE = s.toString();
								mIsValueChanged = true;

								addRecord(mCurrentRecord, mRecordPosition);
							}
						});

						// Returning false lets the EditText handle the touch as usual, so focus
						// and cursor placement still work.
						return false;
					}
				});
				vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);

				final TextView vUOMTextView = new TextView(mChkLists);
				vUOMTextView.setEnabled(pEditable);
				// The UOM view shares rLayoutParams1 with the value field, so both have weight 2
				// and split rLayout evenly.
				vUOMTextView.setLayoutParams(rLayoutParams1);
				vUOMTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vUOMTextView.setBackgroundResource(R.drawable.checklist_txt_background);

				lLayout.addView(vResultTextView);
				rLayout.addView(vResultValue);
				rLayout.addView(vUOMTextView);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);

				mUIViews.put("ACK_VALUE",vResultValue);
				mUIViews.put("ACK_UOM",vUOMTextView);
			} else if (mRowType == 4) {
								
				LinearLayout.LayoutParams rLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams1.weight = 2.0f;
				rLayoutParams1.leftMargin = 2;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				String sResult = GenericUtility.getString("Result");
				vResultTextView.setText(sResult + ":");
				final EditText vResultValue = new EditText(mChkLists);
				vResultValue.setEnabled(pEditable);
				vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
				vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				vResultValue.setTag(pPosition);
				vResultValue.setLayoutParams(rLayoutParams1);
				vResultValue.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mRecordPosition = (Integer) vResultValue.getTag();
						highlightSelectedRow(pPosition);

						v.requestFocus();
						((EditText) v).setCursorVisible(true);
						mNotesPosition = mRecordPosition;
						setListenerToRootView();

						((EditText) v).addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								
								mRecordPosition = (Integer) vResultValue.getTag();
								R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
								copyValsFromSelectedRecord(oldRecord);
								mCurrentRecord.ACK_VALUE = s.toString();
								mIsValueChanged = true;
								addRecord(mCurrentRecord, mRecordPosition);
							}
						});
						return false;
					}
				});
				vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);

				final TextView vUOMTextView = new TextView(mChkLists);
				vUOMTextView.setEnabled(pEditable);
				vUOMTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vUOMTextView.setBackgroundResource(R.drawable.checklist_txt_background);
				vUOMTextView.setLayoutParams(rLayoutParams1);

				lLayout.addView(vResultTextView);

				rLayout.addView(vResultValue);
				rLayout.addView(vUOMTextView);

				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);

				mUIViews.put("ACK_VALUE",vResultValue);
				mUIViews.put("ACK_UOM",vUOMTextView);
			} else if (mRowType == 5) {
				// Weight 4 on both the list view and the numeric field gives each an equal share
				// of its parent's spare width.
				LinearLayout.LayoutParams rLayoutParams_new = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams_new.leftMargin = 2;
				rLayoutParams_new.weight = 4.0f;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				String sResult = GenericUtility.getString("Result");
					vResultTextView.setText(sResult + ":");
				    final TextView vResultValueTextView = new TextView(mChkLists);
				    vResultValueTextView.setEnabled(pEditable);
					vResultValueTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vResultValueTextView.setLayoutParams(rLayoutParams_new);
					vResultValueTextView.setBackgroundResource(R.drawable.checklist_txt_background);
					vResultValueTextView.setTag(pPosition);
					mUIViews.put("ACK_FINDING_DISPLAY",vResultValueTextView);
					vResultValueTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Uses the captured position directly; the tag holds the same value.
							mRecordPosition = pPosition;
							highlightSelectedRow(pPosition);

							R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
							copyValsFromSelectedRecord(oldRecord);
							((OperatorCheckListDataController) mDataController).mRecordValue = mCurrentRecord;
							showLov(((OperatorCheckListDataController) mDataController).getLocalLOVData("ACK_FINDING"));
						}
					});

				    final  EditText vResultValue1 = new EditText(mChkLists);
					vResultValue1.setEnabled(pEditable);
					vResultValue1.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vResultValue1.setBackgroundResource(R.drawable.checklist_txt_background);
					vResultValue1.setLayoutParams(rLayoutParams_new);
					vResultValue1.setImeOptions(EditorInfo.IME_ACTION_DONE);
					vResultValue1.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					vResultValue1.setTag(pPosition);

					vResultValue1.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							mRecordPosition = (Integer) vResultValue1.getTag();
							highlightSelectedRow(pPosition);

							v.requestFocus();
							((EditText) v).setCursorVisible(true);
							mNotesPosition = mRecordPosition;
							setListenerToRootView();

							((EditText) v)
									.addTextChangedListener(new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s,
												int start, int before, int count) {
										}

										@Override
										public void beforeTextChanged(
												CharSequence s, int start,
												int count, int after) {
										}

										@Override
										public void afterTextChanged(Editable s) {
											mRecordPosition = (Integer) vResultValue1
													.getTag();
											R5OPERATORACTCHECKLISTS oldRecord = (R5OPERATORACTCHECKLISTS) mVal
													.get(mRecordPosition);
										
											copyValsFromSelectedRecord(oldRecord);

											mCurrentRecord.ACK_VALUE = s
													.toString();
											mIsValueChanged = true;
									
											addRecord(mCurrentRecord, mRecordPosition);
										}
									});

							return false;
						}
					});

					final TextView vUOMTextView = new TextView(mChkLists);
					vUOMTextView.setEnabled(pEditable);
					vUOMTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vUOMTextView.setBackgroundResource(R.drawable.checklist_txt_background);
					vUOMTextView.setLayoutParams(rLayoutParams_new);

					lLayout.addView(vResultTextView);
					lLayout.addView(vResultValueTextView);

					rLayout.addView(vResultValue1);
					rLayout.addView(vUOMTextView);

					linearLayout.addView(lLayout);
					linearLayout.addView(rLayout);
					bLayout.addView(linearLayout);

					mUIViews.put("ACK_VALUE",vResultValue1);
					mUIViews.put("ACK_UOM",vUOMTextView);


			} else if (mRowType == 6) // ACK_OK and ACK_REPAIRSNEEDED
			{
				final TextView vOKNTextView = new TextView(mChkLists);
				vOKNTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vOKNTextView.setGravity(Gravity.CENTER_VERTICAL);

				final TextView vRepairsTextView = new TextView(mChkLists);
				vRepairsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vRepairsTextView.setGravity(Gravity.CENTER_VERTICAL);

				String sOk = GenericUtility.getString("Ok");
				String sRepairs = GenericUtility.getString("Repairs Needed");
				vOKNTextView.setText(sOk + ":");
				vRepairsTextView.setText(sRepairs + ":");

				final CheckBox vOkChkbox = new CheckBox(mChkLists);
				final CheckBox vRepairsChkbox = new CheckBox(mChkLists);
				vRepairsChkbox.setEnabled(pEditable);
				vOkChkbox.setEnabled(pEditable);
				vOkChkbox.setTag(pPosition);
				vRepairsChkbox.setTag(pPosition);

				vOkChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition = (Integer) vOkChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord =  mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);

						// Toggling Ok clears any chosen resolution, both in the record and on
						// screen, before the flag is compared.
						mCurrentRecord.ACK_RESOLUTION = null;
						mCurrentRecord.ACK_RESOLUTION_DESC = null;
						vResolutionTextView.setText("");

						String ACK_Ok = "-";
						if (vOkChkbox.isChecked()) {
							// Ok and Repairs Needed work like Yes and No: checking one clears the
							// other.
							vRepairsChkbox.setChecked(false);
							mCurrentRecord.ACK_OK = "+";
							mCurrentRecord.ACK_REPAIRSNEEDED = "-";
						} else {
							mCurrentRecord.ACK_OK = "-";
						}
						if (oldRecord != null) {
							ACK_Ok = oldRecord.ACK_OK;
						}
						
						if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_OK, ACK_Ok)){
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}	
					}
				});
				vRepairsChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition = (Integer) vRepairsChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord =  mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);

						String ACK_Repairs = mVal.get(mRecordPosition).ACK_REPAIRSNEEDED;
						if (ACK_Repairs == null) {
							ACK_Repairs = "-";
						}

						// Same resolution reset as for Ok, so the Resolution field is always
						// cleared when either checkbox is toggled.
						mCurrentRecord.ACK_RESOLUTION = null;
						mCurrentRecord.ACK_RESOLUTION_DESC = null;

						vResolutionTextView.setText("");
						if (vRepairsChkbox.isChecked()) {
							vOkChkbox.setChecked(false);
							mCurrentRecord.ACK_REPAIRSNEEDED = "+";
							mCurrentRecord.ACK_OK = "-";
						} else {
							mCurrentRecord.ACK_REPAIRSNEEDED = "-";
						}
						if (mCurrentRecord.ACK_REPAIRSNEEDED.compareTo(ACK_Repairs) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});

				LinearLayout.LayoutParams rLayoutParams_ack = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);

				rLayoutParams_ack.weight = 2.0f;
				rLayoutParams_ack.leftMargin = 2;
				rLayoutParams_ack.rightMargin = 15;
				// A fixed 30-pixel width replaces MATCH_PARENT; the weight then shares out
				// whatever width is left.
				rLayoutParams_ack.width=30;
			
				final TextView ResolutionTextView = new TextView(mChkLists);
				ResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				ResolutionTextView.setGravity(Gravity.CENTER_VERTICAL);

				String Resolution = GenericUtility.getString("Resolution");
				ResolutionTextView.setText(Resolution + ":");

				vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);
				vResolutionTextView.setLayoutParams(rLayoutParams_ack);
				vResolutionTextView.setEnabled(pEditable);
				vResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResolutionTextView.setTag(pPosition);

				mUIViews.put("ACK_RESOLUTION",vResolutionTextView);

				vResolutionTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mRecordPosition = pPosition;
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);

						((OperatorCheckListDataController) mDataController).mRecordValue = mCurrentRecord;
						// Resolution values come from getLOVDataSource, while the finding lists
						// use getLocalLOVData.
						showLov(((OperatorCheckListDataController) mDataController).getLOVDataSource("ACK_RESOLUTION"));
					}
				});
				LinearLayout resolutionlayout=new LinearLayout(mChkLists);
				LayoutParams resolutionLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f);
				resolutionlayout.setLayoutParams(resolutionLayoutParams);
				resolutionlayout.setOrientation(LinearLayout.HORIZONTAL);
				resolutionlayout.setGravity(Gravity.CENTER);
				resolutionlayout.addView(ResolutionTextView);
				resolutionlayout.addView(vResolutionTextView);
				

				// Only the last gravity call counts, so rLayout ends up with RIGHT gravity.
				rLayout.setGravity(Gravity.LEFT);
				rLayout.setGravity(Gravity.RIGHT);

				vRepairsChkbox.setFocusable(false);
				lLayout.setGravity(Gravity.RIGHT);
				lLayout.addView(vOKNTextView);
				lLayout.addView(vOkChkbox);
				vOkChkbox.setFocusable(false);
				rLayout.addView(vRepairsTextView);
				rLayout.addView(vRepairsChkbox);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);
				// The Resolution row is added under the Ok/Repairs row, only for row type 6.
				bLayout.addView(resolutionlayout);

				mUIViews.put("ACK_OK",vOkChkbox);
				mUIViews.put("ACK_REPAIRSNEEDED",vRepairsChkbox);		
			}
			// The Follow-up row is built for every row type, including values not matched above.
			final TextView vFollowUpTextView = new TextView(mChkLists);
			vFollowUpTextView
					.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFollowUpTextView.setGravity(Gravity.CENTER_VERTICAL);

			String sFollowUp = GenericUtility.getString("Follow-up");

			vFollowUpTextView.setText(sFollowUp + ":");

			
			finlLayout.setGravity(Gravity.RIGHT);
			finlLayout.addView(vFollowUpTextView);

			final CheckBox vFollowUpChkbox = new CheckBox(mChkLists);
			vFollowUpChkbox.setEnabled(pEditable);
			vFollowUpChkbox.setTag(pPosition);

			vFollowUpChkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mRecordPosition = (Integer) vFollowUpChkbox.getTag();
					highlightSelectedRow(pPosition);

					R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
					copyValsFromSelectedRecord(oldRecord);

					String ACK_followup = mVal.get(mRecordPosition).ACK_FOLLOWUP;
					if (ACK_followup == null) {
						ACK_followup = "-";
					}
					if (vFollowUpChkbox.isChecked()) {
						mCurrentRecord.ACK_FOLLOWUP = "+";
					} else {
						mCurrentRecord.ACK_FOLLOWUP = "-";
					}
					if (mCurrentRecord.ACK_FOLLOWUP.compareTo(ACK_followup) != 0) {
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			// The initial Follow-up state is read from ACK_FINALOCCURRENCE of rDAT; only "+"
			// checks the box, and null or blank leaves it unchecked.
			if (!GenericUtility.isStringBlank(rDAT.ACK_FINALOCCURRENCE)
					&& rDAT.ACK_FINALOCCURRENCE.compareTo("+") == 0) {
				vFollowUpChkbox.setChecked(true);
			}

			final LinearLayout followUplayout=new LinearLayout(mChkLists);
			LayoutParams followUplayoutParams_new = new LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f);
			followUplayout.setLayoutParams(followUplayoutParams_new);
			followUplayout.setOrientation(LinearLayout.HORIZONTAL);
			finrLayout.addView(vFollowUpChkbox);

			followUplayout.addView(finlLayout);
			followUplayout.addView(finrLayout);
			bLayout.addView(followUplayout);
			mUIViews.put("ACK_FOLLOWUP",vFollowUpChkbox);

			// Final occurrence
			if (!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)) {

				LinearLayout finalOccurrenceLTRLayout = new LinearLayout(mChkLists);
				finalOccurrenceLTRLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f));
				finalOccurrenceLTRLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout finalOccurrenceLTLLayout = new LinearLayout(mChkLists);
				finalOccurrenceLTLLayout.setLayoutParams(lLayoutParams);
				finalOccurrenceLTLLayout.setGravity(Gravity.RIGHT);

				LinearLayout finalOccurrenceLTRLayout1 = new LinearLayout(mChkLists);
				finalOccurrenceLTRLayout1.setLayoutParams(lLayoutParams);

				TextView FinalOccurrenceTextView = new TextView(mChkLists);
				FinalOccurrenceTextView.setTextAppearance(mChkLists,
						R.style.TextFieldMediumText);

				FinalOccurrenceTextView.setGravity(Gravity.CENTER_VERTICAL);

				String sFinalOccurrence = GenericUtility.getString("Final Occurrence");
				FinalOccurrenceTextView.setText(sFinalOccurrence + ":");

				finalOccurrenceLTLLayout.addView(FinalOccurrenceTextView);
				// Its click handler compares and writes ACK_FINALOCCURRENCE, the same as the other
				// flags.
				final CheckBox chkFinalOccurence = new CheckBox(mChkLists);
				chkFinalOccurence.setEnabled(pEditable);
				chkFinalOccurence.setTag(pPosition);
				chkFinalOccurence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition= (Integer) chkFinalOccurence.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						
						String ACK_FinalOccur = mVal.get(mRecordPosition).ACK_FINALOCCURRENCE;
						if (ACK_FinalOccur == null) {
							ACK_FinalOccur = "-";
						}
						if (chkFinalOccurence.isChecked()) {
							mCurrentRecord.ACK_FINALOCCURRENCE = "+";
						} else {
							mCurrentRecord.ACK_FINALOCCURRENCE = "-";
						}
						if (mCurrentRecord.ACK_FINALOCCURRENCE.compareTo(ACK_FinalOccur) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});
				// The initial state of this checkbox is read from ACK_FOLLOWUP of rDAT; only "+"
				// checks it.
				if (!GenericUtility.isStringBlank(rDAT.ACK_FOLLOWUP)
						&& rDAT.ACK_FOLLOWUP.compareTo("+") == 0) {
					chkFinalOccurence.setChecked(true);
				}
				finalOccurrenceLTRLayout1.addView(chkFinalOccurence);
				finalOccurrenceLTRLayout.addView(finalOccurrenceLTLLayout);
				finalOccurrenceLTRLayout.addView(finalOccurrenceLTRLayout1);

				bLayout.addView(finalOccurrenceLTRLayout);

				mUIViews.put("ACK_FINALOCCURRENCE",chkFinalOccurence);

			}

			// The map is added by reference and the field is then set to null, so the next row
			// cannot write into this row's map and instead gets a NullPointerException unless a
			// new map is assigned.
			mViewObjects.add(mUIViews);
			mUIViews = null;

			((LinearLayout) recordRowLL).addView(bLayout);
		}
}
