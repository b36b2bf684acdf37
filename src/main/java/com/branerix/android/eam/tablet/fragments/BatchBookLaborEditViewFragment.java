/*
 * Edit screen for one employee labor booking, driven by a BatchBookLaborDataController in its
 * employee mode, which reports its results back to the public methods below. onCreateView builds
 * the controller and wires the close, save and delete buttons. onViewCreated renders the book
 * labor fields and then, based on the isAddMode intent extra, loads default values or an existing
 * booking keyed by BOO_ACD. The result methods hide the progress indicator and reset the session's
 * record-changed flag. They then lock or unlock fields, finish the activity with a result code, or
 * show messages. Saving validates first and may come back through a Yes/No confirmation about
 * equipment with completed work before addBookLabor runs.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.BatchBookLaborDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandlerMultiSelect;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchBookLaborEditViewFragment extends EAMBaseFragment implements RecordViewInputHandlerMultiSelect
{

	/**
	 * Overwritten from the isAddMode intent extra in onViewCreated; Save only submits when this is
	 * true.
	 */
	private Boolean mIsAddMode = true;

	/**
	 * Raised once an add has succeeded and the activity is finishing; Failure reads it to forward
	 * the fault to the base activity instead of showing an alert, then clears it.
	 */
	private Boolean mFlag = false;
	/**
	 * Type passed to EAMBaseActivityNotify when a failure arrives after a successful add.
	 */
	public enum NotificationType
	{
		FailureMessage
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.woedit, container, false);
		
		// The controller is created here, before setControlEvents, because the button listeners
		// and onViewCreated all read mDataController; this fragment is set as its observer.
		mDataController = new BatchBookLaborDataController(BatchBookLaborDataController.BatchBookLaborType.BatchBookLaborTypeForEmployee);
		mDataController.setContext(getActivity());
		mDataController.observer = BatchBookLaborEditViewFragment.this;
		
		setControlEvents(mView);
		setText(mView);
		return mView;

	}

	private void setText(View mView) {
		GenericUtility.setLableText(mView, R.id.tvPageTitle, "Book Labor");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Load the book labor screen configuration and render its fields
		try 
		{
			// Fields are rendered from the book labor configuration before any booking data is
			// fetched; a failure here is only logged, and the booking load below still runs.
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeBookLabor);
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		} catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		
		
		
		try
		{
			// The progress indicator stays up until one of the result handlers below hides it.
			Utility.currentActivity.showHideProgress(true);
			
			// In edit mode, the BOO_ACD key from the intent is copied into the controller's record
			// before getLaborBooking; any exception from reading the extras or starting the load
			// is only logged.
			mIsAddMode = (Boolean)getActivity().getIntent().getSerializableExtra("isAddMode");
			if (mIsAddMode)
			{
				((BatchBookLaborDataController)mDataController).getLaborBookingDefault();
			}
			else
			{
				((BatchBookLaborDataController)mDataController).mRecordValue.BOO_ACD = String.valueOf(getActivity().getIntent().getSerializableExtra("BOO_ACD"));
				((BatchBookLaborDataController)mDataController).getLaborBooking();
			}
			
			
			
		} 
		catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		// Cleared so that rendering and loading do not count as unsaved user changes.
		Utility.getSession().setisRecordChanged(false);	
	}

	private void setControlEvents(View mView) 
	{
		ImageButton ibClose = (ImageButton) mView.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				getActivity().finish();
			}
		});

		
		Button ibSave = (Button) mView.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Field validation must pass first; in add mode the booking then goes on to
				// validateBatchBookLabors.
				if(mDataController.validateFields())
				{
					Utility.currentActivity.showHideProgress(true);
					if(mIsAddMode)
					{
						((BatchBookLaborDataController)mDataController).validateBatchBookLabors();
					}

				}

			}
		});
		ImageButton ibDelete = (ImageButton)mView.findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Delete is only attempted when the record has a non-blank BOO_ACD key; a record
				// without one is ignored.
				if(!GenericUtility.isStringBlank(((BatchBookLaborDataController)mDataController).mRecordValue.BOO_ACD))
				{
					Utility.currentActivity.showHideProgress(true);
					((BatchBookLaborDataController)mDataController).deleteBookLabor();
				}
				
			}
		});
		
	
	}
	public void GetLaborBookingDefault(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);	
	}

	/**
	 * Defaults for a new booking have arrived, so field access and the Save button are now set
	 * from the insert permission.
	 */
	public void GetBatchDefaultBookLaborSuccessful(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);		
		enforceSecurityInAddMode();
	}
	
	private void enforceSecurityInAddMode()
	{
		// Insert permission on WCBOOE decides both field editability and whether Save is enabled;
		// the button is only touched while getView returns a view.
		PermissionsController mPermission = new PermissionsController();
		Boolean isAddSelfPermissionAllowed = mPermission.canInsert("WCBOOE", null);
		
		if (!isAddSelfPermissionAllowed)
		{
			((BatchBookLaborDataController)mDataController).enableFields(false);
		}
		else
		{
			((BatchBookLaborDataController)mDataController).enableFields(true);
			
		}
		if(getView() != null) 
		{
			Button ibSave = (Button) getView().findViewById(R.id.ibSave);
			ibSave.setEnabled(isAddSelfPermissionAllowed);
		}
		
	}

	/**
	 * An existing booking has loaded: the record view is locked for update mode and Save is
	 * disabled, then the fields are refreshed with the loaded values.
	 */
	public void GetBatchBookLaborSuccessful(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);	
		enforceSecurityInUpdateMode();
		mDataController.refreshRecordView();
	}
	private void enforceSecurityInUpdateMode()
	{
				
		((BatchBookLaborDataController)mDataController).disableRecordViewForUpdateMode(true);
		if(getView() != null) 
		{
			Button ibSave = (Button) getView().findViewById(R.id.ibSave);
			ibSave.setEnabled(false);
		}
		
	}

	/**
	 * mFlag is raised before finishing, so a later Failure is forwarded rather than shown on this
	 * screen; the result code tells the calling activity that a booking was added.
	 */
	public void AddBatchBookLaborSuccessful(NotificationData data) 
	{
		
		mFlag = true;
		Utility.getSession().setisRecordChanged(false);	
		Utility.currentActivity.showHideProgress(false);
		
		getActivity().setResult(Constants.BATCHBOOKLABOR_RESULT_ADD);
		getActivity().finish();
		
	}


	/**
	 * Finishes with the delete result code so the caller can react to the removal.
	 */
	public void DeleteBatchBookLaborSuccessful(NotificationData data) 
	{
		Utility.getSession().setisRecordChanged(false);	
		Utility.currentActivity.showHideProgress(false);
		getActivity().setResult(Constants.BATCHBOOKLABOR_RESULT_DELETE);
		getActivity().finish();
		
	}

	public void Failure(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		
		// Normally the fault text is shown in an alert box. After a successful add, it is copied
		// into a new map under the same fault key and passed to the base activity as a
		// FailureMessage. The flag is then reset, so only one failure is routed that way.
		if (!mFlag)
		{
		Utility.currentActivity.showAlertBox((String) data.userInfo.get("fault"));
		}
		else
		{
			mFlag = false;
			HashMap<String,Object> userinfo = new HashMap<String,Object>();
			userinfo.put("fault",data.userInfo.get("fault"));
			EAMBaseActivityNotify(userinfo, NotificationType.FailureMessage);
			
		}
		
	}
	
	@Override
	public void notifyValueChangeforMultiSelect(String entryKey,
			ArrayList<String[]> selectedItemArr) 
	{
		// A multi-select field changed: progress is shown, and the selected rows, each a String
		// array, are handed to the controller under the field's entry key.
		Utility.currentActivity.showHideProgress(true);
		mDataController.updateFieldValueMultiSelect(entryKey, selectedItemArr);
		
	}
	/**
	 * Asks whether the booking should also apply to equipment whose work is completed.
	 */
	public void ShowWorkIsCompletedOnSomeEquipmentConfirmationBL(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		ShowConfirmation(GenericUtility.getString("Work is completed on one or more equipment for the work order.  Should the transaction apply to equipment whose work is completed?"));
	}

	private void ShowConfirmation(String msg)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Utility.currentActivity);
		alertDialog.setTitle(GenericUtility.getString("EAM Mobile"));
		alertDialog.setMessage(msg);
		// Not cancelable, so the user must answer Yes or No.
		alertDialog.setCancelable(false);
		try {
			// A snapshot taken when the dialog opens; only its hasAllChildClosed flag is read
			// later, while both buttons write to the controller's live record.
			final R5BOOKEDLABOR vRecord = (R5BOOKEDLABOR)((BatchBookLaborDataController)mDataController).mRecordValue.clone();
			alertDialog.setPositiveButton(GenericUtility.getString("Yes"),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which) 
					{
						// Yes sets BOO_ALL_EQUIP to false and BOO_SPLITHOURS to A on the live
						// record, then submits through addBookLabor.
						dialog.dismiss();
						((BatchBookLaborDataController)mDataController).mRecordValue.BOO_ALL_EQUIP = "false";
						((BatchBookLaborDataController)mDataController).mRecordValue.BOO_SPLITHOURS = "A";
						((BatchBookLaborDataController)mDataController).addBookLabor();
					}
				});
		
				alertDialog.setNegativeButton(GenericUtility.getString("No"),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which) 
					{
						dialog.dismiss();
						// No is refused when all child equipment is closed, as the message
						// explains; otherwise BOO_ALL_EQUIP is set to true and BOO_SPLITHOURS to O
						// before submitting.
						if (vRecord.hasAllChildClosed)
						{
							String errorMsg = GenericUtility.getString("The transaction cannot be created because work is completed on all work order equipment.");
							Utility.currentActivity.showAlertBox(errorMsg);
						}
						else
						{
							((BatchBookLaborDataController)mDataController).mRecordValue.BOO_ALL_EQUIP = "true";
							((BatchBookLaborDataController)mDataController).mRecordValue.BOO_SPLITHOURS = "O";
							((BatchBookLaborDataController)mDataController).addBookLabor();
						}
						
					}
				});
		} 
		catch (CloneNotSupportedException e) 
		{
			Logger.printStackTrace(e);
		}
		
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}
	@Override
	public void ShowMsg(NotificationData data)
	{
		// String.valueOf shows a missing MSG entry as the text null.
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox(String.valueOf(data.userInfo.get("MSG")));
	}
}
