package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler
{
	private LinearLayout itemView = null;
	private int mLastposition;
	private EAMBaseActivity mChkLists;

	private List<R5ACTCHECKLISTS> mVal;
	private R5ACTCHECKLISTS mRecordValue = null;
	private Boolean isCreateFollowupWO = false;
	private List<R5ACTCHECKLISTS> updatedRecords;
	private Boolean isValueChanged;
	private R5ACTCHECKLISTS currentRecord;
	private LinearLayout mllJob;

	private View mNoRecordsView;
	// variable used for single check list update.
	private ArrayList<HashMap<String, Object>> viewObjects;

	/**
	 * copying values from one object to another object as call by value with in the class
	 * @param selRec
	 */
	private void copyValsFromSelectedRecord(R5ACTCHECKLISTS selRec)
	{
		// Build a new object so later edits to currentRecord leave selRec's own fields unchanged.
		// Field values themselves are assigned, not cloned.
		currentRecord = new R5ACTCHECKLISTS();
		currentRecord.ACK_CODE = selRec.ACK_CODE;
		currentRecord.ACK_ASMLEVEL = selRec.ACK_ASMLEVEL;
		currentRecord.ACK_ACT = selRec.ACK_ACT;
		currentRecord.ACK_COMPLETED = selRec.ACK_COMPLETED;
		currentRecord.ACK_DESC = selRec.ACK_DESC;
		currentRecord.ACK_COMPLEVEL = selRec.ACK_COMPLEVEL;
		currentRecord.ACK_COMPLOCATION = selRec.ACK_COMPLOCATION;
		currentRecord.ACK_CONDITION = selRec.ACK_CONDITION;
		currentRecord.ACK_ERRORMESSAGE = selRec.ACK_ERRORMESSAGE;
		currentRecord.ACK_EVENT = selRec.ACK_EVENT;
		currentRecord.ACK_EVENTORG = selRec.ACK_EVENTORG;
		currentRecord.ACK_FINDING = selRec.ACK_FINDING;
		currentRecord.ACK_FINDINGDISPLAY = selRec.ACK_FINDINGDISPLAY;
		currentRecord.ACK_FOLLOWUP = selRec.ACK_FOLLOWUP;
		currentRecord.ACK_FOLLOWUPACT = selRec.ACK_FOLLOWUPACT;
		currentRecord.ACK_FOLLOWUPEVENT = selRec.ACK_FOLLOWUPEVENT;
		currentRecord.ACK_LOTO = selRec.ACK_LOTO;
		currentRecord.ACK_MATLIST = selRec.ACK_MATLIST;
		currentRecord.ACK_NO = selRec.ACK_NO;
		currentRecord.ACK_NOTES = selRec.ACK_NOTES;
		currentRecord.ACK_OBJECT = selRec.ACK_OBJECT;
		currentRecord.ACK_OBJECT_ORG = selRec.ACK_OBJECT_ORG;
		currentRecord.ACK_OBJECTLEVEL = selRec.ACK_OBJECTLEVEL;
		currentRecord.ACK_OCCURRENCE = selRec.ACK_OCCURRENCE;
		currentRecord.ACK_PARENTKEY = selRec.ACK_PARENTKEY;
		currentRecord.ACK_POINT = selRec.ACK_POINT;
		currentRecord.ACK_POINTTYPE = selRec.ACK_POINTTYPE;
		currentRecord.ACK_POSSIBLEFINDINGS = selRec.ACK_POSSIBLEFINDINGS;
		currentRecord.ACK_READING = selRec.ACK_READING;
		currentRecord.ACK_RECORDID = selRec.ACK_RECORDID;
		currentRecord.ACK_REQUIREDTOCLOSE = selRec.ACK_REQUIREDTOCLOSE;
		currentRecord.ACK_SEQUENCE = selRec.ACK_SEQUENCE;
		currentRecord.ACK_SYSLEVEL = selRec.ACK_SYSLEVEL;
		currentRecord.ACK_TASK = selRec.ACK_TASK;
		currentRecord.ACK_TASKCHECKLISTCODE = selRec.ACK_TASKCHECKLISTCODE;
		currentRecord.ACK_TYPE = selRec.ACK_TYPE;
		currentRecord.ACK_UOM = selRec.ACK_UOM;
		currentRecord.ACK_UPDATECOUNT = selRec.ACK_UPDATECOUNT;
		currentRecord.ACK_UPDATED = selRec.ACK_UPDATED;
		currentRecord.ACK_UPDATEDBY = selRec.ACK_UPDATEDBY;
		currentRecord.ACK_VALUE = selRec.ACK_VALUE;
		currentRecord.ACK_YES = selRec.ACK_YES;
		currentRecord.ACK_FINALOCCURRENCE = selRec.ACK_FINALOCCURRENCE;
    currentRecord.ACK_OK = selRec.ACK_OK;
    currentRecord.ACK_REPAIRSNEEDED = selRec.ACK_REPAIRSNEEDED;
		currentRecord.ACK_RESOLUTION = selRec.ACK_RESOLUTION;
		currentRecord.ACK_RESOLUTION_DESC = selRec.ACK_RESOLUTION_DESC;
		currentRecord.ACK_RESOLUTION_ENTITY = selRec.ACK_RESOLUTION_ENTITY;
		currentRecord.ACK_REFERENCE = selRec.ACK_REFERENCE;
		currentRecord.ACK_COLOR = selRec.ACK_COLOR;
	    currentRecord.mREGULATED = selRec.mREGULATED;
		currentRecord.ACK_COMMENT = selRec.ACK_COMMENT;

		currentRecord.ACK_FROMPOINT=selRec.ACK_FROMPOINT;
		currentRecord.ACK_FROMPOINT_UPLOAD = selRec.ACK_FROMPOINT_UPLOAD;
		currentRecord.ACK_FROMGEOREF = selRec.ACK_FROMGEOREF;
		currentRecord.ACK_FROMREFDESC = selRec.ACK_FROMREFDESC;

		currentRecord.ACK_TOPOINT=selRec.ACK_TOPOINT;
		currentRecord.ACK_TOPOINT_UPLOAD = selRec.ACK_TOPOINT_UPLOAD;
		currentRecord.ACK_TOGEOREF = selRec.ACK_TOGEOREF;
		currentRecord.ACK_TOREFDESC = selRec.ACK_TOREFDESC;



		// Of the additional fields, only ROW_POSITION is carried over. SingleUpdateSuccess reads
		// it to find the screen row to refresh.
		currentRecord.additionalFields.put("ROW_POSITION", selRec.additionalFields.get("ROW_POSITION"));


	}

	/**
	 * Looks up the finding code for the given finding description.
	 * @param findingDesc
	 * @return the finding code, or null when none is found
	 */
	private String getFindingCode(String findingDesc)
	{
		String val = null;
		DBManager rManager = new DBManager();
		// An empty description returns null without a query. A null description is not handled
		// here.
		if(!findingDesc.isEmpty()){
			String sq1 = "select fnd_code from r5findings where fnd_desc = " + rManager.sqlSafe(findingDesc);
			GridData gd = rManager.getData(sq1);

			if(gd.fieldValues.size() != 0){
				// If several findings share the description, the code from the first returned row
				// is used.
				val = gd.getFieldAsString("FND_CODE", 0);
			}
		}

		return val;
	}

	@Override
	public void notifyPickerClick(View view, String fieldName,String recordViewSubroutine) {
		HashMap<String, Object>  userInfo = new HashMap<String, Object>() ;
		userInfo.put( "VIEW", view );
		userInfo.put( "PICKERNAME", fieldName );
		userInfo.put( "PICKERTITLE", recordViewSubroutine );

		notify(userInfo, RecordView.RecordViewNotificationType.recordViewPICKERClick);
	}
	/***
	 * Store the changed record in the list of updated records
	 * @param record
	 */
	private void addRecord(R5ACTCHECKLISTS record, int position)
	{
		// Does nothing unless a change was flagged. The flag is cleared below, so a repeat call
		// without a new change adds nothing.
		if(isValueChanged)
		{

			// position indexes viewObjects and mVal, and it is also the row view's tag.
			HashMap<String, Object> objects = viewObjects.get(position);
			Button saveButton = (Button)objects.get("SINGLE_SAVE_BUTTON");
			ProgressBar progressBar = (ProgressBar)objects.get("ProgressBar");
			progressBar.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			//Refresh the item layout with the new details
			itemView.findViewWithTag(position).refreshDrawableState();

			//Whenever the user makes changes to the record, remove it and then add the new record
			removeExistingRecord(record);
			// Removing first keeps one pending entry per ACK_CODE. Records with an empty ACK_CODE
			// never match, so each change to one adds another entry.
			updatedRecords.add(record);
			//Update the record with so that its value is shown in correct control
			mVal.set(position, record);
			isValueChanged = false;
			// Marks the session as having unsaved checklist changes.
			Utility.getSession().setisRecordChanged((true));
			Logger.log("Record changed","for record "+position);
		}
	}

	/**
	 * Drops pending entries whose ACK_CODE equals the record's. An empty code on either side never
	 * matches.
	 */
	private void removeExistingRecord(R5ACTCHECKLISTS record)
	{
		for(int i =0;i<updatedRecords.size();i++)
		{
			if(!GenericUtility.isEmptyString(updatedRecords.get(i).ACK_CODE)
					&& !GenericUtility.isEmptyString(record.ACK_CODE)
					&& updatedRecords.get(i).ACK_CODE.compareTo(record.ACK_CODE) == 0)
			{
				updatedRecords.remove(i);
			}
		}
	}

	/*****
	 * Setting text View values after SUCCESS Notification of CheckList get
	 */
	@SuppressLint("InflateParams")
	public void ShowCheckListItems(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged((false));
		// records must hold at least one item, because get(0) is read before any size check.
		List<R5ACTCHECKLISTS> records = (List<R5ACTCHECKLISTS>) notification.userInfo.get("RECORDS");
		resetValues();
		int createdElement = -1;
		mRecordValue = records.get(0);

		//when a repeated occurrence is returned.
		if(records.size() == 1 && !GenericUtility.isEmptyString(mRecordValue.ACK_OCCURRENCE)
				&& Integer.parseInt(mRecordValue.ACK_OCCURRENCE) > 1 )
		{
			// Maps ACK_CODE to the rows already shown, so a returned occurrence already on screen
			// is not inserted twice.
			HashMap<String,R5ACTCHECKLISTS> dict = new HashMap<String, R5ACTCHECKLISTS>();
			for(int i = 0; i < mVal.size(); i++)
			{
				R5ACTCHECKLISTS rec = mVal.get(i);
				dict.put(rec.ACK_CODE, mVal.get(i));
			}

			//find the previous occurrence of the item.
			R5ACTCHECKLISTS tempRecord= null;
			// Finds the non-final row with the same parent key and the previous occurrence number.
			// For example, occurrence 3 is placed after the row holding occurrence 2.
			for(int i = 0; i < mVal.size(); i++)
			{
				R5ACTCHECKLISTS rec = mVal.get(i);
				if(!GenericUtility.isEmptyString(rec.ACK_OCCURRENCE)
						&& Integer.parseInt(rec.ACK_OCCURRENCE) == Integer.parseInt(mRecordValue.ACK_OCCURRENCE) - 1
						&& GenericUtility.isStringEqual(mRecordValue.ACK_PARENTKEY, rec.ACK_PARENTKEY)
						&& 	 !GenericUtility.isFlagValueChecked(rec.ACK_FINALOCCURRENCE, false))
				{
					tempRecord =  mVal.get(i);
					createdElement = i;
					break;
				}
			}

			//create the new single row.
			if(createdElement >= 0)
			{
				List<R5ACTCHECKLISTS> records1 = mVal;

				if(!GenericUtility.isStringEqual(tempRecord.ACK_CODE, mRecordValue.ACK_CODE)
						&& dict.get(mRecordValue.ACK_CODE) == null )
				{
					// records1 is the same list object as mVal, so this insert changes mVal
					// directly. The new row lands right below its previous occurrence.
					records1.add(createdElement + 1, mRecordValue);
					mVal = records1;
				}
			}
		}

		//when simple check list item.
		else
		{
			// Any other result replaces the whole list.
			mVal = records;
			createdElement = -1;
		}

		if ((mVal.size() > 0)) {
			drawChecklistItems(createdElement);
		} else {
			enableFields(false);
			mNoRecordsView.setVisibility(View.VISIBLE);
			itemView.setVisibility(View.GONE);
		}

		// Runs after drawing, so the rows exist when fields are disabled for a user without update
		// rights.
		Boolean isSecurityEnabled = enforceSecurityInUpdateMode();
		if(!isSecurityEnabled)
		{
			this.enableFields(isSecurityEnabled);
			Utility.currentActivity.showHideProgress(false);
			DialogUtility.showAlertDialog(getView(), GenericUtility.getString("You do not have permission to perform this function."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
		}
		else
		{
			Utility.currentActivity.showHideProgress(false);
		}

	}

	/**
	 * Rebuilds every row and a new viewObjects list, so both stay index-aligned with mVal. A value
	 * of -1 or less opens and scrolls to no row.
	 */
	private void  drawChecklistItems(final int openedPanelForContainer)
	{
		mNoRecordsView.setVisibility(View.GONE);

		itemView.removeAllViews();
		itemView.setVisibility(View.VISIBLE);

		viewObjects = new ArrayList<HashMap<String, Object>>();
		View vViewToScroll = null;
		for (int i = 0; i < mVal.size(); i++) {
			mRecordValue = mVal.get(i);
			LayoutInflater mInflater = null;
			View vCurrView = null;

			if(Flags.ISPHONEAPP)
			{

				mInflater = (LayoutInflater) mChkLists.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				vCurrView = mInflater.inflate(R.layout.enhancedchecklist_rowitem_phone, null);
				buildItemLayoutPhone(i,vCurrView);
			}
			else
			{
				mInflater = (LayoutInflater) mChkLists.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				vCurrView = mInflater.inflate(R.layout.enhancedchecklist_rowitem, null);
				buildItemLayout(i,vCurrView);
			}

			if(i == openedPanelForContainer)
				vViewToScroll = vCurrView;

			vCurrView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row's tag must be its Integer index in mVal.
					highlightSelectedRow((Integer) v.getTag());
				}
			});
		}

		//disable and enable the buttons before scrolling to the currently selected record item.
		highlightSelectedRow(-1);


		final ScrollView sView = (ScrollView) getView().findViewById(R.id.scroller);
		// Comparing against "-1" as a string is the same as mLastposition != -1. When no row is to
		// be opened, focus returns to the last updated row.
		if(openedPanelForContainer < 0 && !GenericUtility.isStringEqual("-1", String.valueOf(mLastposition)))
		{
			itemView.getChildAt(mLastposition).requestFocus();//getting From Default(Record Which Updated)
		}
		else if((sView != null) && openedPanelForContainer >= 0)
		{
			highlightSelectedRow(openedPanelForContainer);
			final View finalVViewToScroll = vViewToScroll;
			// Posted so the scroll runs after the new rows are laid out. Before that, the row's
			// getX/getY may not yet hold its final position.
			sView.post(new Runnable()
			{
				public void run() {
					sView.smoothScrollTo((int)finalVViewToScroll.getX(), (int)finalVViewToScroll.getY());
				}
			});
		}
	}

	/*************
	 * ARGUMENTS GET-CHECKLIST SUCCESS FROM CONTROLER.
	 *
	 **********************************/
	public void GetDefaultCheckListSuccess(NotificationData notification) {
		Utility.getSession().setisRecordChanged((false));
		String strTaskDesc = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("TASKDESCRIPTION");
		String strTradeCode = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("TRADECODE");

		String strPerfUsr = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("PERFORMEDBYUSERCODE");

		if (strPerfUsr != null) {
			TextView mTxtView = (TextView) getView().findViewById(R.id.tvPerform);
			if (GenericUtility.isStringBlank(strPerfUsr))
				mTxtView.setText("");
			else
				mTxtView.setText(strPerfUsr);
		}
		String strRevUsr = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("REVIEWEDBYUSERCODE");
		if (strRevUsr != null) {
			TextView mTxtView = (TextView) getView().findViewById(R.id.tvReview);
			if (GenericUtility.isStringBlank(strRevUsr))
				mTxtView.setText("");
			else
				mTxtView.setText(strRevUsr);
		}
		String strAct = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("ACTIVITYCODE");

		TextView actLTxtView = (TextView) getView().findViewById(R.id.TextView03);

		// For example, activity "10" and trade "ELEC" show as "10 - ELEC". A missing value prints
		// as "null".
		actLTxtView.setText(String.format("%s - %s", strAct, strTradeCode));

		Utility.getSession().isRecordChanged = false;
		final String strShowJobFlag = GenericUtility.getINCRLINO("SHOWJOB");

		mllJob = (LinearLayout) getView().findViewById(R.id.llJob);
		int jobCount = 0;
		// A missing job count is treated as 0, which hides the job row.
		if (((EnhancedCheckListDataController) mDataController).headerData.get("number_of_jobs") != null) {
			jobCount = (Integer)((EnhancedCheckListDataController) mDataController).headerData.get("number_of_jobs");

		}
		// Only the exact value "YES" shows the job row. Otherwise the selected job is reset to "0"
		// before the items are requested.
		if (strShowJobFlag.equals("YES")) {
			if (jobCount > 0) {
				mllJob.setVisibility(View.VISIBLE);
				String mJobLabName = String.format("%s - %s", ((EnhancedCheckListDataController) mDataController).headerData.get("JOBSEQUENCE"), ((EnhancedCheckListDataController) mDataController).headerData.get("TASKDESCRIPTION"));
				actLTxtView = (TextView) getView().findViewById(R.id.JobTextView03);
				actLTxtView.setText(mJobLabName);
			} else {
				mllJob.setVisibility(View.GONE);
			}
		} else {
			mllJob.setVisibility(View.GONE);
			((EnhancedCheckListDataController) mDataController)._mSelectedJob = "0"; // reset Job
		}

		((EnhancedCheckListDataController) mDataController).getCheckListItems(null,null);


	}


	/*************
	 * ARGUMENTS GET-CHECKLIST SUCCESS FROM CONTROLER.
	 *
	 **********************************/
	public void GetCheckListSuccess(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged((false));
		String strTaskDesc = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("TASKDESCRIPTION");
		String strAct = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("ACTIVITYCODE");

		TextView actLTxtView = (TextView) getView().findViewById(R.id.TextView03);
		actLTxtView.setText(strAct);

		Utility.getSession().isRecordChanged = false;
		String mShowJob = (String)notification.userInfo.get("Items");
		Boolean isSecurityEnabled = enforceSecurityInUpdateMode();

	}

	/*************
	 * UPDATE SUCCESS FOR NOTIFICATION
	 *
	 **********************************/
	public void UpdateSuccess(NotificationData notification)
	{
		Utility.getSession().setisRecordChanged((false));
		resetValues();

		// The flag is cleared before the call, so the follow-up work order is requested once per
		// save.
		if(isCreateFollowupWO)
		{
			isCreateFollowupWO = false;
			((EnhancedCheckListDataController)mDataController).createFollowUpWorkOrder();
		}
		else
		{
			// After a full save, the defaults are reloaded, which requests and redraws the
			// checklist items again.
			showNotification(GenericUtility.getString("Record was successfully saved."));
			// After the update, reload the checklist default values
			((EnhancedCheckListDataController)mDataController).getCheckListsDefault();
		}
	}

	/*************
	 * SINGLE UPDATE SUCCESS FOR NOTIFICATION
	 *
	 **********************************/
	public void SingleUpdateSuccess(NotificationData notification)
	{
		if(isCreateFollowupWO)
		{
			isCreateFollowupWO = false;
			((EnhancedCheckListDataController)mDataController).createFollowUpWorkOrder();
		}
		else
		{
			showNotification(GenericUtility.getString("Record was successfully saved."));
		}


		R5ACTCHECKLISTS successItem = (R5ACTCHECKLISTS)notification.userInfo.get("SUCCESS_ITEM");

		// The saved item leaves the pending list before the isEmpty check below, so saving the
		// last pending item clears the changed flag.
		removeExistingRecord(successItem);

		if(!GenericUtility.isEmptyString(successItem.ACK_OCCURRENCE) && !GenericUtility.isFlagValueChecked(successItem.ACK_FINALOCCURRENCE, false)
			)
		{
			// A non-final repeated item triggers a fetch of its next occurrence. The progress
			// indicator is shown while that request runs.
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController)mDataController).getRepeatedOccurenceRecord(successItem);
		}

		else if(!GenericUtility.isEmptyString(successItem.ACK_OCCURRENCE) && GenericUtility.isFlagValueChecked(successItem.ACK_FINALOCCURRENCE, false))
		{
			//remove the single row.
			R5ACTCHECKLISTS tempRecord = null;
			// For a final occurrence, the first row with the same parent key and no update dates
			// is removed. That row is the occurrence left unsaved.
			int pos = -1;

			for(int i =0;i<mVal.size();i++)
			{
				R5ACTCHECKLISTS record = mVal.get(i);
				if(record.ACK_MOBILEDATEUPDATED == null && record.ACK_UPDATED == null )
				{
					if(GenericUtility.isStringEqual(record.ACK_PARENTKEY, successItem.ACK_PARENTKEY))
					{
						tempRecord = record;
						pos = i;
						break;
					}
				}
			}

			if(tempRecord != null)
			{
				List<R5ACTCHECKLISTS> records = mVal;
				records.remove(pos);
				mVal = records;
				// Redraws and opens the row above the removed one. Removing row 0 passes -1, so no
				// row is opened.
				drawChecklistItems(pos - 1);
			}
		}

		//when there is no single record left to save.
		if(updatedRecords.isEmpty())
		{
			Utility.getSession().isRecordChanged= false;
		}

		// ROW_POSITION is set by copyValsFromSelectedRecord. When it is absent, the row on screen
		// is left as it was.
		Integer position = (Integer) successItem.additionalFields.get("ROW_POSITION");
		if(position != null)
		{
			mVal.set(position, successItem);
			HashMap<String, Object> objects = viewObjects.get(position);
			View view = itemView.findViewWithTag(position);
			LinearLayout layout = (LinearLayout)view;
			ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
			TextView error = (TextView)objects.get("ACK_ERRORMESSAGE");
			// A successful save clears any earlier error text shown for this row.
			error.setText(""); //Errors should be cleared
			layout.refreshDrawableState();
		}
	}}
