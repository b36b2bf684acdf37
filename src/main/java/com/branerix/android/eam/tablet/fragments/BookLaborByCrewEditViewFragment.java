/*
 * Labor booking screen for the crew mode of BatchBookLaborDataController, opened for the work
 * order activity passed in the R5ACTIVITIES intent extra. onCreateView reads that activity and
 * wires the buttons. onViewCreated creates the controller and renders the book labor fields. It
 * then either builds a new booking from the activity and the logged-in employee, or loads the
 * BookLabor record passed in the intent. Result methods hide progress and clear the record-changed
 * flag. In add mode they apply activity-level insert permission, and in edit mode they lock
 * fields. On add or delete they finish the activity and ask the booking list panel to refresh.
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
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.BatchBookLaborDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class BookLaborByCrewEditViewFragment extends EAMBaseFragment
{
	/**
	 * Key passed to panelToRefresh after an add or delete: the simple class name of the booking
	 * list fragment.
	 */
	private final String BOOKLABOR_PANEL_FRAGMENT = BookLaborListFragment.class.getSimpleName();
	/**
	 * Set from the IsAdd extra in onViewCreated; only add mode lets Save submit.
	 */
	private Boolean mIsAddMode = true;
	/**
	 * Work order activity from the intent; it supplies the activity and event codes for new
	 * bookings and for the permission check.
	 */
	private R5ACTIVITIES mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.woedit, container, false);
		// Read here because onCreateView runs before onViewCreated, which needs it to build a new
		// booking.
		mActivity = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		setControlEvents(mView);
		setText(mView);
		return mView;

	}

	private void setText(View mView) {
		GenericUtility.setLableText(mView, R.id.tvPageTitle, "Book Labor");	
	}

	private void setControlEvents(View mView) 
	{
		ImageButton ibClose = (ImageButton) mView.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		Button ibSave = (Button) mView.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only when field validation passes and the screen is in add mode is the booking
				// sent to validateBatchBookLabors.
				if(mDataController.validateFields())
				{
					if(mIsAddMode)
					{
						Utility.currentActivity.showHideProgress(true);
						((BatchBookLaborDataController)mDataController).validateBatchBookLabors();
					}

				}

			}
		});
		ImageButton ibDelete = (ImageButton)mView.findViewById(R.id.ibDelete);

		ibDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Delete needs the controller's delete authorization flag and a non-blank BOO_ACD
				// key. Without authorization, a permission alert is shown, but only while the view
				// exists.
				if(((BatchBookLaborDataController)mDataController).mJTAuthIsDelete)
				{
					if(!GenericUtility.isStringBlank(((BatchBookLaborDataController)mDataController).mRecordValue.BOO_ACD))
					{
						Utility.currentActivity.showHideProgress(true);
						((BatchBookLaborDataController)mDataController).deleteBookLabor();
					}
				}				
				else
				{
					Utility.currentActivity.showHideProgress(false);
					if(getView() != null) 
					{
						DialogUtility.showAlertDialog(getView(), GenericUtility.getString("You do not have permission to perform this function."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
					}
				}

			}
		});

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// The controller is created here rather than in onCreateView, so the button listeners rely
		// on this having run before any press.
		mDataController =  new BatchBookLaborDataController(BatchBookLaborDataController.BatchBookLaborType.BatchBookLaborTypeForCrew);
		mDataController.observer = BookLaborByCrewEditViewFragment.this;
		
		try 
		{
			// Configuration is loaded first with no entity type, then with the book labor type,
			// whose result is rendered; each step logs its own failure so the other still runs.
			mDataController.loadScreenConfig(null);
		} 
		catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		
		try 
		{
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeBookLabor);
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		} catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		     
		// IsAdd arrives as a string. Boolean.valueOf gives true only for "true" in any letter
		// case, so "false", any other text or a missing extra all mean edit mode.
		mIsAddMode = Boolean.valueOf((String) getActivity().getIntent().getSerializableExtra("IsAdd"));
		// Progress is shown before either load and hidden by the result handlers below.
		Utility.currentActivity.showHideProgress(true);
		if (mIsAddMode)
		{
			// A new booking starts from the activity's ACT_ACT and ACT_EVENT and the logged-in
			// user's employee, before the controller fills in defaults.
			R5BOOKEDLABOR mRLabor = new R5BOOKEDLABOR();
			mRLabor.BOO_ACT = mActivity.ACT_ACT;
			mRLabor.BOO_EVENT = mActivity.ACT_EVENT;
			mRLabor.BOO_PERSON =GenericUtility.getSessionData().getLogInUser().getEmployee();
			((BatchBookLaborDataController)mDataController).mRecordValue =mRLabor;
			((BatchBookLaborDataController)mDataController).getLaborBookingDefault();
		}
		else
		{
			
			((BatchBookLaborDataController)mDataController).mRecordValue =(R5BOOKEDLABOR)getActivity().getIntent().getSerializableExtra("BookLabor");
			((BatchBookLaborDataController)mDataController).getLaborBooking();
		}
		
	}

	/**
	 * Edit-mode load done: fields are refreshed with the booking, then the record view is locked
	 * for update.
	 */
	public void GetBookLaborSuccessful(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		mDataController.refreshRecordView();
		((BatchBookLaborDataController)mDataController).disableRecordViewForUpdateMode(true);
	}
	
	public void GetBatchDefaultBookLaborSuccessful(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);	
		enforceSecurityInAddMode();
	}
	
	/**
	 * Insert permission WCBKEV is checked against the R5EVENTS extra and the work order activity;
	 * the result sets both field editability and the Save button.
	 */
	private void enforceSecurityInAddMode()
	{
		
		R5EVENTS mREvents = (R5EVENTS)getActivity().getIntent().getSerializableExtra("R5EVENTS");
		ActivityPermissionController mPermission = new ActivityPermissionController(mREvents,mActivity);
		Boolean isAddSelfPermissionAllowed = mPermission.canInsert("WCBKEV", null);
		
		if (!isAddSelfPermissionAllowed)
		{
			((BatchBookLaborDataController)mDataController).enableFields(false);
		}
		else
		{
			((BatchBookLaborDataController)mDataController).enableFields(true);
			
		}
		Button ibSave = (Button) getView().findViewById(R.id.ibSave);
		ibSave.setEnabled(isAddSelfPermissionAllowed);
		
	}
	
	/**
	 * Redraws the fields once crew employees are available.
	 */
	public void GetCrewEmployeesSuccessful(NotificationData data)
	{
		mDataController.refreshRecordView();
	}
	
	/**
	 * The list panel is refreshed after finishing so it shows the added booking.
	 */
	public void AddBatchBookLaborByCrewSuccessful(NotificationData data) 
	{
		Utility.getSession().setisRecordChanged(false);
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		panelToRefresh(BOOKLABOR_PANEL_FRAGMENT);
	}
	
	

	public void DeleteBatchBookLaborByCrewSuccessful(NotificationData data) 
	{
		Utility.getSession().setisRecordChanged(false);
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		panelToRefresh(BOOKLABOR_PANEL_FRAGMENT);
	}
	
	
	/**
	 * String.valueOf shows a missing fault entry as the text null.
	 */
	public void Failure(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox(String.valueOf(data.userInfo.get("fault")));
		
	}
	@Override
	public void ShowMsg(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox(String.valueOf(data.userInfo.get("MSG")));
	}
	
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
		alertDialog.setCancelable(false);
		try {
			// Unlike the live-record approach, the choice is written to this copy, which then
			// replaces the controller's record before addBookLabor.
			final R5BOOKEDLABOR vRecord = (R5BOOKEDLABOR)((BatchBookLaborDataController)mDataController).mRecordValue.clone();
			alertDialog.setPositiveButton(GenericUtility.getString("Yes"),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which) 
					{
						dialog.dismiss();
						// Yes sets BOO_ALL_EQUIP to false and BOO_SPLITHOURS to A.
						vRecord.BOO_ALL_EQUIP = "false";
						vRecord.BOO_SPLITHOURS = "A";
						((BatchBookLaborDataController)mDataController).mRecordValue = vRecord;
						((BatchBookLaborDataController)mDataController).addBookLabor();
					}
				});
		
				alertDialog.setNegativeButton(GenericUtility.getString("No"),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which) 
					{
						dialog.dismiss();
						// No is refused when all child equipment is closed; otherwise
						// BOO_ALL_EQUIP is set to true and BOO_SPLITHOURS to O before submitting.
						if (vRecord.hasAllChildClosed)
						{
							String errorMsg = GenericUtility.getString("The transaction cannot be created because work is completed on all work order equipment.");
							Utility.currentActivity.showAlertBox(errorMsg);
						}
						else
						{
							vRecord.BOO_ALL_EQUIP = "true";
							vRecord.BOO_SPLITHOURS = "O";
							((BatchBookLaborDataController)mDataController).mRecordValue = vRecord;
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
	
}
