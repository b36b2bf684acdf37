package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler, ConnectionHandler{

	private List<R5OPERATORACTCHECKLISTS> mVal;
	private List<R5OPERATORACTCHECKLISTS> mUpdatedRecords;
	private View mNoRecordsView;
	private EAMBaseActivity mChkLists;
	private R5OPERATORACTCHECKLISTS mRecordValue = null;
	private Boolean mIsCreateFollowupWO = false;
	private EditText mJobCode;
	private LinearLayout mllJob;

	private LinearLayout mItemView=null;
	private ArrayList<HashMap<String, Object>> mViewObjects;
	private Boolean mIsValueChanged;
	
	private R5OPERATORACTCHECKLISTS mCurrentRecord;

	/**
	 * Builds a new record field by field, so edits to mCurrentRecord leave the selected entry in
	 * mVal unchanged until addRecord puts a record back. Only ROW_POSITION is carried over from
	 * additionalFields. A field added to the model must also be copied here, or it is lost.
	 */
	private void copyValsFromSelectedRecord(R5OPERATORACTCHECKLISTS vSelectedRecord)
	{
		mCurrentRecord = new R5OPERATORACTCHECKLISTS();
		mCurrentRecord.ACK_CODE = vSelectedRecord.ACK_CODE;
		mCurrentRecord.ACK_ASMLEVEL = vSelectedRecord.ACK_ASMLEVEL;
		mCurrentRecord.ACK_ACT = vSelectedRecord.ACK_ACT;
		mCurrentRecord.ACK_COMPLETED = vSelectedRecord.ACK_COMPLETED;
		mCurrentRecord.ACK_DESC = vSelectedRecord.ACK_DESC;
		mCurrentRecord.ACK_COMPLEVEL = vSelectedRecord.ACK_COMPLEVEL;
		mCurrentRecord.ACK_COMPLOCATION = vSelectedRecord.ACK_COMPLOCATION;
		mCurrentRecord.ACK_CONDITION = vSelectedRecord.ACK_CONDITION;
		mCurrentRecord.ACK_ERRORMESSAGE = vSelectedRecord.ACK_ERRORMESSAGE;
		mCurrentRecord.ACK_EVENT = vSelectedRecord.ACK_EVENT;
		mCurrentRecord.ACK_EVENTORG = vSelectedRecord.ACK_EVENTORG;
		mCurrentRecord.ACK_FINDING = vSelectedRecord.ACK_FINDING;
		mCurrentRecord.ACK_FINDINGDISPLAY = vSelectedRecord.ACK_FINDINGDISPLAY;
		mCurrentRecord.ACK_FOLLOWUP = vSelectedRecord.ACK_FOLLOWUP;
		mCurrentRecord.ACK_FOLLOWUPACT = vSelectedRecord.ACK_FOLLOWUPACT;
		mCurrentRecord.ACK_FOLLOWUPEVENT = vSelectedRecord.ACK_FOLLOWUPEVENT;
		mCurrentRecord.ACK_LOTO = vSelectedRecord.ACK_LOTO;
		mCurrentRecord.ACK_MATLIST = vSelectedRecord.ACK_MATLIST;
		mCurrentRecord.ACK_NO = vSelectedRecord.ACK_NO;
		mCurrentRecord.ACK_NOTES = vSelectedRecord.ACK_NOTES;
		mCurrentRecord.ACK_OBJECT = vSelectedRecord.ACK_OBJECT;
		mCurrentRecord.ACK_OBJECT_ORG = vSelectedRecord.ACK_OBJECT_ORG;
		mCurrentRecord.ACK_OBJECTLEVEL = vSelectedRecord.ACK_OBJECTLEVEL;
		mCurrentRecord.ACK_OCCURRENCE = vSelectedRecord.ACK_OCCURRENCE;
		mCurrentRecord.ACK_PARENTKEY = vSelectedRecord.ACK_PARENTKEY;
		mCurrentRecord.ACK_POINT = vSelectedRecord.ACK_POINT;
		mCurrentRecord.ACK_POINTTYPE = vSelectedRecord.ACK_POINTTYPE;
		mCurrentRecord.ACK_POSSIBLEFINDINGS = vSelectedRecord.ACK_POSSIBLEFINDINGS;
		mCurrentRecord.ACK_READING = vSelectedRecord.ACK_READING;
		mCurrentRecord.ACK_RECORDID = vSelectedRecord.ACK_RECORDID;
		mCurrentRecord.ACK_REQUIREDTOCLOSE = vSelectedRecord.ACK_REQUIREDTOCLOSE;
		mCurrentRecord.ACK_SEQUENCE = vSelectedRecord.ACK_SEQUENCE;
		mCurrentRecord.ACK_SYSLEVEL = vSelectedRecord.ACK_SYSLEVEL;
		mCurrentRecord.ACK_TASK = vSelectedRecord.ACK_TASK;
		mCurrentRecord.ACK_TASKCHECKLISTCODE = vSelectedRecord.ACK_TASKCHECKLISTCODE;
		mCurrentRecord.ACK_TYPE = vSelectedRecord.ACK_TYPE;
		mCurrentRecord.ACK_UOM = vSelectedRecord.ACK_UOM;
		mCurrentRecord.ACK_UPDATECOUNT = vSelectedRecord.ACK_UPDATECOUNT;
		mCurrentRecord.ACK_UPDATED = vSelectedRecord.ACK_UPDATED;
		mCurrentRecord.ACK_UPDATEDBY = vSelectedRecord.ACK_UPDATEDBY;
		mCurrentRecord.ACK_VALUE = vSelectedRecord.ACK_VALUE;
		mCurrentRecord.ACK_YES = vSelectedRecord.ACK_YES;
		mCurrentRecord.ACK_FINALOCCURRENCE = vSelectedRecord.ACK_FINALOCCURRENCE;
		mCurrentRecord.ACK_FROMPOINT = vSelectedRecord.ACK_FROMPOINT;
		mCurrentRecord.ACK_FROMPOINT_UPLOAD = vSelectedRecord.ACK_FROMPOINT_UPLOAD;
		mCurrentRecord.ACK_FROMGEOREF = vSelectedRecord.ACK_FROMGEOREF;
		mCurrentRecord.ACK_FROMREFDESC = vSelectedRecord.ACK_FROMREFDESC;
		mCurrentRecord.ACK_TOPOINT = vSelectedRecord.ACK_TOPOINT;
		mCurrentRecord.ACK_TOPOINT_UPLOAD = vSelectedRecord.ACK_TOPOINT_UPLOAD;
		mCurrentRecord.ACK_TOGEOREF = vSelectedRecord.ACK_TOGEOREF;
		mCurrentRecord.ACK_TOREFDESC = vSelectedRecord.ACK_TOREFDESC;
		mCurrentRecord.additionalFields.put("ROW_POSITION", vSelectedRecord.additionalFields.get("ROW_POSITION"));
		
		mCurrentRecord.ACK_OK = vSelectedRecord.ACK_OK;
		mCurrentRecord.ACK_REPAIRSNEEDED = vSelectedRecord.ACK_REPAIRSNEEDED;
		mCurrentRecord.ACK_RESOLUTION = vSelectedRecord.ACK_RESOLUTION;
		mCurrentRecord.ACK_RESOLUTION_DESC = vSelectedRecord.ACK_RESOLUTION_DESC;
		mCurrentRecord.ACK_RESOLUTION_ENTITY = vSelectedRecord.ACK_RESOLUTION_ENTITY;
		mCurrentRecord.ACK_REFERENCE = vSelectedRecord.ACK_REFERENCE;
		mCurrentRecord.ACK_COLOR = vSelectedRecord.ACK_COLOR;
		mCurrentRecord.mREGULATED = vSelectedRecord.mREGULATED;
		mCurrentRecord.ACK_COMMENT = vSelectedRecord.ACK_COMMENT;
	}

	/**
	 * Returns null when the description is empty or no finding matches it. If several findings
	 * share a description, only the first row's code is used. A null description throws on
	 * isEmpty().
	 */
	private String getFindingCode(String vFindingDesc){
		DBManager mDBManager = new DBManager();
		String vFindingCode = null;
		if (!vFindingDesc.isEmpty()){
			GridData mCodeGrid = mDBManager.getData("select fnd_code from r5findings where fnd_desc = "
					+ mDBManager.sqlSafe (vFindingDesc));
			if (mCodeGrid.fieldValues.size() != 0){
				vFindingCode = mCodeGrid.getFieldAsString("FND_CODE",0);
			}
		}
		return vFindingCode;
	}

	/**
	 * Does nothing unless a value was changed since the last commit. It restores the row's save
	 * button, hides its progress bar, and resets the flag so the same edit is not queued twice.
	 */
	private void addRecord(R5OPERATORACTCHECKLISTS vRecord, int vCurrPosition){
		if(mIsValueChanged){
			HashMap<String, Object> mViewHolder = mViewObjects.get(vCurrPosition);
			Button mSingleSaveButton = (Button) mViewHolder.get("SINGLE_SAVE_BUTTON");
			ProgressBar mProgressBar = (ProgressBar) mViewHolder.get("ProgressBar");
			mProgressBar.setVisibility(View.GONE);
			mSingleSaveButton.setVisibility(View.VISIBLE);
			mItemView.findViewWithTag(vCurrPosition).refreshDrawableState();

			// Removing before adding keeps at most one pending entry per ACK_CODE in
			// mUpdatedRecords, always the latest edit.
			removeExistingRecord(vRecord);
			mUpdatedRecords.add(vRecord);
			// Overwrites the displayed record at the same position, so the list and the pending
			// updates stay in step.
			mVal.set(vCurrPosition, vRecord);
			mIsValueChanged = false;

			Utility.getSession().setisRecordChanged(true);
		}
	}

	/**
	 * Records are matched by ACK_CODE only; other fields are not compared.
	 */
	private void removeExistingRecord(R5OPERATORACTCHECKLISTS vRecord){
		int vTobeRemoved = -1;
		for (int i = 0; i < mUpdatedRecords.size(); i++) {
			if(mUpdatedRecords.get(i).ACK_CODE.compareTo(vRecord.ACK_CODE) == 0){
				vTobeRemoved = i;
				mUpdatedRecords.remove(vTobeRemoved);
			}
		}
	}

	@SuppressLint("InflateParams")
	public void ShowCheckListItems(NotificationData vND) {

		Utility.currentActivity.showHideProgress(false);
		List<R5OPERATORACTCHECKLISTS> vRecords = ((List<R5OPERATORACTCHECKLISTS>) vND.userInfo.get("RECORDS"));

		int vIndex = -1;
		resetValues();

		mRecordValue = vRecords.get(0);
		// A single new occurrence is inserted right after its previous, non-final occurrence
		if (vRecords.size() == 1 && !GenericUtility.isEmptyString(mRecordValue.ACK_OCCURRENCE) && Integer.parseInt(mRecordValue.ACK_OCCURRENCE) > 1){
			// Indexes the shown records by code, so an occurrence that is already listed is not
			// inserted a second time.
			HashMap<String, R5OPERATORACTCHECKLISTS> vCurrItems = new HashMap<String, R5OPERATORACTCHECKLISTS>();
			for (int j=0; j<this.mVal.size(); j++){
				vCurrItems.put(this.mVal.get(j).ACK_CODE, this.mVal.get(j));
			}

			R5OPERATORACTCHECKLISTS vPreviousRecord = null;
			// For a new occurrence 3, this finds the first row with occurrence 2 and the same
			// parent key that is not flagged final occurrence.
			for (int i=0; i<this.mVal.size() ; i++) {
				vPreviousRecord = this.mVal.get(i);
				// Rows without an occurrence are skipped, because parseInt would throw on an empty
				// string.
				if (GenericUtility.isEmptyString(vPreviousRecord.ACK_OCCURRENCE)) continue;
				if (Integer.parseInt(vPreviousRecord.ACK_OCCURRENCE) != Integer.parseInt(mRecordValue.ACK_OCCURRENCE)-1
						|| !(GenericUtility.isStringEqual(mRecordValue.ACK_PARENTKEY, vPreviousRecord.ACK_PARENTKEY))
						|| GenericUtility.isFlagValueChecked(vPreviousRecord.ACK_FINALOCCURRENCE, false))
				{
					// Cleared on every mismatch, so when the loop ends vIndex is still -1 unless a
					// predecessor matched.
					vPreviousRecord = null;
				}
				else
				{
					vIndex = i;
					break;
				}
			}

			// The record is inserted only when a predecessor exists, the predecessor is not the
			// record itself, and the code is not already listed. vIndex stays at the predecessor's
			// row either way.
			if (vIndex >= 0 && !GenericUtility.isStringEqual(vPreviousRecord.ACK_CODE, mRecordValue.ACK_CODE) && vCurrItems.get(mRecordValue.ACK_CODE) == null){
				this.mVal.add(vIndex+1, mRecordValue);
			}
		}else{
			// Any other payload replaces the whole list.
			this.mVal = vRecords;
		}

		if(this.mVal.size() > 0){
			drawChecklistItems(vIndex);
		}else{
			enableDisablefields(false);
			mNoRecordsView.setVisibility(View.VISIBLE);
			mItemView.setVisibility(View.GONE);
		}

		// Security is applied after the rows are drawn, so the fields it disables already exist.
		Boolean vMenuFlag = enforceSecurityInUpdateMode();

		if(!vMenuFlag){ 
			enableFields(vMenuFlag);
			Utility.currentActivity.showHideProgress(false);
			DialogUtility.showAlertDialog(getView(),GenericUtility.getString("You do not have permission to perform this function."),GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
		}else{
			Utility.currentActivity.showHideProgress(false);
		}

	}

	/**
	 * Rebuilds every row and mViewObjects from scratch. vIndex is the row to highlight and scroll
	 * to; a negative value scrolls to the top.
	 */
	private void drawChecklistItems(int vIndex){

		enableDisablefields(true);
		mItemView.removeAllViews(); 
		mNoRecordsView.setVisibility(View.GONE);
		mItemView.setVisibility(View.VISIBLE);

		mViewObjects = new ArrayList <HashMap<String, Object>>();
		LayoutInflater li;
		View vSelectedRow = null; // Required to Scroll to the inserted occurrence
		for(int i = 0; i < mVal.size(); i++){
			mRecordValue = (R5OPERATORACTCHECKLISTS)mVal.get(i);

			li = (LayoutInflater)mChkLists.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = null;
			if(Flags.ISPHONEAPP)
				convertView = li.inflate(R.layout.enhancedchecklist_rowitem_phone, null);
			else
				convertView = li.inflate(R.layout.enhancedchecklist_rowitem, null);

			buildItemLayout(i, convertView);

			if (i == vIndex) vSelectedRow = convertView;

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row tag is read back as an Integer position, so rows must be tagged with
					// their index. addRecord relies on the same tag.
					int vCurrPos1 = (Integer) v.getTag();
					highlightSelectedRow(vCurrPos1);
				}
			});
		}

		highlightSelectedRow(-1);
		final ScrollView vScrollView = (ScrollView)getView().findViewById(R.id.scroller);
		if (vScrollView != null && vIndex<0){
			vScrollView.fullScroll(ScrollView.FOCUS_UP);
		}else if (vScrollView != null && vIndex>=0){
			highlightSelectedRow(vIndex);
			final View viewToScroll = vSelectedRow;
			// Posted so the scroll runs after layout, when the row's X and Y positions are
			// measured.
			vScrollView.post(new Runnable() {
				@Override
				public void run() {
					vScrollView.smoothScrollTo((int)viewToScroll.getX(), (int)viewToScroll.getY());	
				}
			});
		}
	}

	/**
	 * Passing false disables the inputs but never hides llupdate; the layout is only made visible
	 * on true. llupdate is looked up in the activity, the other views in this fragment's view.
	 */
	private void enableDisablefields(Boolean vCheck) {
		LinearLayout mUpdateLayout = (LinearLayout)getActivity().findViewById(R.id.llupdate);
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		ImageButton mSaveButton = (ImageButton)getView().findViewById(R.id.ibSave);
		ImageButton mResetButton = (ImageButton)getView().findViewById(R.id.ibReset);
		mPerformedDesc.setEnabled(vCheck);
		mReviewDesc.setEnabled(vCheck);
		mSaveButton.setEnabled(vCheck);
		mResetButton.setEnabled(vCheck);
		
		if (vCheck){
			mUpdateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void clearFields(){
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		mPerformedDesc.setText("");
		mReviewDesc.setText("");
	}
	/**
	 * After a save, the follow-up flag is consumed once and the work order is created. Otherwise
	 * the list is reloaded.
	 */
	public void UpdateSuccess(NotificationData vND){
		Utility.getSession().setisRecordChanged(false);
		resetValues();
		if(mIsCreateFollowupWO){
			mIsCreateFollowupWO = false;
			((OperatorCheckListDataController)this.mDataController).createFollowUpWorkOrder();
		}else{
			showNotification(GenericUtility
					.getString("Record was successfully saved."));
			((OperatorCheckListDataController)this.mDataController).getCheckListItems(null);}
		
		// Performed-by and reviewed-by are cleared both on screen and in the header values, so the
		// next save does not reuse them.
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		mPerformedDesc.setText("");
		mReviewDesc.setText("");
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_PERFORMEDBY = null;
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_REVIEWEDBY = null;
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_PERFORMED = null;
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_REVIEWED = null;
	}

	/**
	 * Shows the saved header's performed-by and reviewed-by, then requests its jobs.
	 */
	public void getOperatorCheckList(NotificationData vND){
		Utility.getSession().setisRecordChanged(false);
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		R5OPERATORCHECKLISTS vRecord = ((OperatorCheckListDataController)this.mDataController).mHeaderValues;
		mPerformedDesc.setText(vRecord.OCK_PERFORMEDBY);
		mReviewDesc.setText(vRecord.OCK_REVIEWEDBY);
		((OperatorCheckListDataController)this.mDataController).getJobs(vRecord.OCK_CODE);
		String[] params = {GenericUtility.getString("Check List"), vRecord.OCK_CODE };
		String message = GenericUtility.getString(":PARAM1 :PARAM2 was saved successfully.");
		showNotification(GenericUtility.parseMessage(message, params));
	}
	
	public void OperatorChecklistDataControllerJobGetSuccess(NotificationData vND){
		Utility.currentActivity.showHideProgress(false);
		// The job selector is enabled only when SHOWJOB is "YES" and there is more than one job.
		// With a single job, or with the setting off, the selector is hidden and disabled.
		int mJobCount = (Integer) vND.userInfo.get("vJobCount");
		String vINCRLIST = GenericUtility.getINCRLINO("SHOWJOB");
		mllJob = (LinearLayout)getView().findViewById(R.id.lljobOperatorChecklist);
			if(vINCRLIST.equals("YES")){
				if (mJobCount > 1){
					((EditText)getView().findViewById(R.id.etvJobOperatorChecklist)).setText(GenericUtility.getString("Show All Records"));
					mllJob.setVisibility(View.VISIBLE);
					mJobCode.setEnabled(true);
				}else{
					mllJob.setVisibility(View.GONE);
					mJobCode.setEnabled(false);
				}
			}else{
				mllJob.setVisibility(View.GONE);
				mJobCode.setEnabled(false);
			}
			((OperatorCheckListDataController)this.mDataController).getCheckListItems(null);
	}
	
	
}
