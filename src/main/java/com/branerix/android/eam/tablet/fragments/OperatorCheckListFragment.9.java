package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements RecordViewInputHandler,
		ESignatureDialogFragment.OkPressedHandler,ConnectionHandler{
	private Button mCreateFollowupWOButton;
	private LinearLayout mItemView = null;
	private List<R5OPERATORACTCHECKLISTS> mVal;
	private Integer mRecordPosition;
	private Boolean mIsValueChanged;
	private EAMBaseActivity mChkLists;
	/**
	 * Touch handler bound to one row position and one field name; it installs a watcher that
	 * writes each edit of that field back into the row's record and re-adds the record at the same
	 * position.
	 */
	class setFieldChangeHandler implements View.OnTouchListener
	{      
		public final int mRecpos;
		public final String mFieldName;
		public final OperatorCheckListFragment pParentFragment;

		public setFieldChangeHandler(int recpos,String fieldName, OperatorCheckListFragment pOpChkListFragment) 
		{
			mRecpos = recpos;
			mFieldName = fieldName;
			pParentFragment = pOpChkListFragment;
		}
		public boolean onTouch(View v,MotionEvent event) 
		{
			highlightSelectedRow(mRecpos);
			final TextView tvFromPointUOM = (TextView) mItemView.findViewById(R.id.tvFromPointUOM);
			final TextView tvToPointUOM = (TextView) mItemView.findViewById(R.id.tvToPointUOM);
			// The record is fetched once per touch, so later edits go to the row that was current
			// when the field was touched.
			final R5OPERATORACTCHECKLISTS vRecord = mVal.get(mRecpos);

			v.requestFocus();
			final EditText etvGeneral = (EditText)v;  // get refrence for edittext general
			etvGeneral.setCursorVisible(true);  // Set cursor visible

			setListenerToRootView();


			// FromRef 
			if(GenericUtility.isStringEqual("ACK_FROMREFDESC", mFieldName))
			{
				etvGeneral.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						vRecord.ACK_FROMREFDESC = s.toString();
						mIsValueChanged= true;
						addRecord(vRecord, mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
			}

			// FromGeoRef	
			else if(GenericUtility.isStringEqual("ACK_FROMGEOREF", mFieldName))
			{
				etvGeneral.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						vRecord.ACK_FROMGEOREF = s.toString();
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
			}

			//From Point
			else if(GenericUtility.isStringEqual("ACK_FROMPOINT", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() {			
					public void afterTextChanged(Editable s) 
					{
						vRecord.ACK_FROMPOINT = s.toString();
						if(!GenericUtility.isStringBlank(vRecord.ACK_FROMPOINT)){
							// BigDecimal accepts text like "12.5" or "-3"; any other non-blank
							// text, such as "." or "-", throws NumberFormatException here.
							vRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(vRecord.ACK_FROMPOINT);
							vRecord.ACK_FROMPOINT_ALT_POINT=GenericUtility.getAlternatePointString(vRecord.ACK_FROMPOINT_UPLOAD.doubleValue());
							if(!GenericUtility.isEmptyString(vRecord.ACK_FROMPOINT_ALT_POINT))
								tvFromPointUOM.setText(String.format("%s %s", vRecord.ACK_FROMPOINT_ALT_POINT,vRecord.LINEARREFUOM));
							else
								tvFromPointUOM.setText(vRecord.LINEARREFUOM);
						}else if(vRecord.ACK_FROMPOINT_UPLOAD!=null)
						{
							// Clearing either point clears both points and both alternate points,
							// so a range is never left with one end only.
							vRecord.ACK_FROMPOINT_UPLOAD=null;
							vRecord.ACK_FROMPOINT=null;
							vRecord.ACK_TOPOINT_UPLOAD=null;
							vRecord.ACK_TOPOINT=null;
							vRecord.ACK_FROMPOINT_ALT_POINT=null;
							vRecord.ACK_TOPOINT_ALT_POINT=null;
							// The parent must know the row position before notifyValueChange runs,
							// because the notification carries only the field name and the values.
							pParentFragment.mRecordPosition=mRecpos;
							String refValue[]={"","","",""};
							pParentFragment.notifyValueChange("ACK_FROMPOINT", refValue);
						}
						// Reached for every edit, including blank text, so any change marks the
						// record as modified.
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			//	To Point
			else if(GenericUtility.isStringEqual("ACK_TOPOINT", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() {			
					public void afterTextChanged(Editable s) 
					{
						vRecord.ACK_TOPOINT = s.toString();
						if(!GenericUtility.isStringBlank(vRecord.ACK_TOPOINT)){
							vRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(vRecord.ACK_TOPOINT);
							vRecord.ACK_TOPOINT_ALT_POINT=GenericUtility.getAlternatePointString(vRecord.ACK_TOPOINT_UPLOAD.doubleValue());
							if(!GenericUtility.isEmptyString(vRecord.ACK_TOPOINT_ALT_POINT))
								tvToPointUOM.setText(String.format("%s %s", vRecord.ACK_TOPOINT_ALT_POINT,vRecord.LINEARREFUOM));
							else
								tvToPointUOM.setText(vRecord.LINEARREFUOM);
						}else if(vRecord.ACK_TOPOINT_UPLOAD!=null)
						{
							vRecord.ACK_FROMPOINT_UPLOAD=null;
							vRecord.ACK_FROMPOINT=null;
							vRecord.ACK_TOPOINT_UPLOAD=null;
							vRecord.ACK_TOPOINT=null;
							vRecord.ACK_FROMPOINT_ALT_POINT=null;
							vRecord.ACK_TOPOINT_ALT_POINT=null;
							pParentFragment.mRecordPosition=mRecpos;
							String refValue[]={"","","",""};
							pParentFragment.notifyValueChange("ACK_TOPOINT", refValue);
						}
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos);
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// ToRef
			else if(GenericUtility.isStringEqual("ACK_TOREFDESC", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() 
				{
					public void afterTextChanged(Editable s) 
					{
						vRecord.ACK_TOREFDESC = s.toString();
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// ToGeoRef
			else if(GenericUtility.isStringEqual("ACK_TOGEOREF", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						vRecord.ACK_TOGEOREF = s.toString();
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// Any other field: only mark the record as changed
			else
				etvGeneral.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// Returning false leaves the touch unconsumed, so the EditText still handles it as
			// usual.
			return false;
		}
		
	}
	/**
	 * Hides the progress indicator before the value list popup is shown.
	 */
	private void showLov(LOVData lovData) {
		Utility.currentActivity.showHideProgress(false);
		Variables.REC_POS_LOV=1;
		new LovPopup(mChkLists, this,lovData).Show(getView());
	}

	/**
	 * True only when the user may update the "BCOPCL" entity.
	 */
	private Boolean enforceSecurityInUpdateMode() {
		StringBuilder sbMessage = new StringBuilder();
		PermissionsController permissionsController = new PermissionsController();  //  enforce security on entity
		boolean canSelect = permissionsController.canUpdate("BCOPCL", sbMessage);
		return (canSelect) ? true : false;
	}

	/**
	 * getView() must already exist; this enables or disables the editable controls and the save
	 * and reset buttons together.
	 */
	private void enableFields(boolean isEdited) {
		EditText etPerformedByDesc = (EditText) getView().findViewById(R.id.etvPerformedByDesc);
		EditText etReviewedByDesc = (EditText) getView().findViewById(R.id.etReviewedByDesc);		
		mCreateFollowupWOButton.setEnabled(isEdited);
		etReviewedByDesc.setEnabled(isEdited);
		etPerformedByDesc.setEnabled(isEdited);
		ImageButton ibSave = (ImageButton) getView().findViewById(R.id.ibSave);
		ImageButton ibReset = (ImageButton) getView().findViewById(R.id.ibReset);
		ibSave.setEnabled(isEdited);
		ibReset.setEnabled(isEdited);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Phone layout only: the summary panel takes 20% of the display height at full width, for
		// example 384 px on a 1920 px tall display. It runs again on each configuration change
		// because the display height differs between orientations.
		if (Flags.ISPHONEAPP == true) {
			LinearLayout lnrLayout = (LinearLayout) getActivity().findViewById(R.id.enhancedchecklistviewsummary);
			ViewGroup.LayoutParams params = lnrLayout.getLayoutParams();
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			params.height = (int) (outSize.y * 0.2);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lnrLayout.setLayoutParams(params);
		}
	}
	/**
	 * Choosing NO in the dialog takes no action.
	 */
	@Override
	public void onDialogNOClick() {

	}


}
