/*
 * Creates or edits an operator checklist record in a dialog screen. onCreateView reads the code,
 * organization and add/edit flag from the hosting activity's intent, creates an
 * OperatorCheckListDataController and registers the fragment as its observer. onViewCreated loads
 * the screen configuration, renders the record view, shows a progress indicator and asks the
 * controller for either default values or the existing record. The public methods that take
 * NotificationData handle controller results: they hide the progress indicator, toggle the
 * condition-as-found field, apply update permissions or finish the activity. Save validates the
 * fields, then adds or updates depending on the mode fixed at creation.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

import java.util.ArrayList;

public class OperatorCheckListEditViewFragment extends EAMBaseFragment
{
	/**
	 * Starts in add mode and is replaced from the "isAddMode" intent extra, which also falls back
	 * to true when absent.
	 */
	private Boolean					mIsAddMode	= true;
	/**
	 * Holds only the code and organization until getOperatorCheckList replaces it with the
	 * controller's loaded header.
	 */
	private R5OPERATORCHECKLISTS	mR5OPERATORCHECKLISTS;
	private Activity				mRootActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View activityView = inflater.inflate(R.layout.woedit, container, false);
		mR5OPERATORCHECKLISTS = new R5OPERATORCHECKLISTS();

		// Missing extras leave OCK_CODE and OCK_ORG null.
		mR5OPERATORCHECKLISTS.OCK_CODE = getActivity().getIntent().getStringExtra("OCK_CODE"); 
		mR5OPERATORCHECKLISTS.OCK_ORG = getActivity().getIntent().getStringExtra("OCK_ORG");
		mIsAddMode = getActivity().getIntent().getBooleanExtra("isAddMode", true);

		OperatorCheckListDataController operatorCheckListDataController = new OperatorCheckListDataController();
		// Stored in the base field so inherited calls such as screen config, validation and record
		// refresh go through this controller, while the typed local reference keeps the setContext
		// call.
		mDataController = operatorCheckListDataController;
		operatorCheckListDataController.setContext(getActivity());
		mDataController.observer = this;

		setControlEvents(activityView);

		setText(activityView);
		return activityView;
	}

	private void setText(View activityView)
	{
		GenericUtility.setLableText(activityView, R.id.tvPageTitle, "Operator CheckList");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try
		{
			// The configuration must be loaded before renderRecordView reads it; a failure is only
			// logged, and the load request below still runs.
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeOperatorChecklist);
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		}
		catch(Exception e)
		{
			Logger.printStackTrace(e);
		}

		// Both branches turn the progress indicator on, and the result handlers below turn it off.
		if (mIsAddMode)
		{
			// enable Add function
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).getOperatorCheckListsDefault();
		}
		else
		{
			// enable update function
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).mHeaderValues = mR5OPERATORCHECKLISTS;
			((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
		}
	}

	public void GetDefaultOperatorCheckListSuccess(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		// New records start with the condition-as-found field hidden.
		mDataController.setFieldHidden("OCK_CONDITION_AS_FOUND", true);
		mDataController.refreshRecordView();
	}

	public void AddOperatorCheckLists(NotificationData notificationData)
	{
		Intent listRefreshTriggerIntent = new Intent();
		// Passes the header's code, organization and enhanced-planning flag back to the caller
		// with OPERATORCHECKLIST_RESULT_ADD, then closes the screen.
		listRefreshTriggerIntent.putExtra("OCK_CODE", ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CODE);
		listRefreshTriggerIntent.putExtra("OCK_ORG", ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ORG);
		listRefreshTriggerIntent.putExtra("enableenhancedplanning", ((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ENABLEENHACEDPLANNING);

		// Set the result with the intent
		getActivity().setResult(Constants.OPERATORCHECKLIST_RESULT_ADD, listRefreshTriggerIntent);
		getActivity().finish();
	}

	private void setControlEvents(View view)
	{
		// Close is always shown and finishes the activity without saving, so unsaved edits are
		// lost.
		ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});

		Button saveButton = (Button) view.findViewById(R.id.ibSave);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveButtonPressed();
			}
		});

		ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((OperatorCheckListDataController) mDataController).deleteOperatorChecklist();
			}
		});
	}

	public void getOperatorCheckList(NotificationData notificationData)
	{
		// Runs before the header is copied, so the BCOPCL update permission sets field editability
		// and the Save state.
		enforceSecurityInUpdateMode();
		this.mR5OPERATORCHECKLISTS = ((OperatorCheckListDataController) mDataController).mHeaderValues;
		// Trims user-defined field values only in connected mode and only when the header has at
		// least one additional field; the null checks cover a missing header or list.
		if (Flags.OPCHKCONNECTEDMODE
				&& this.mR5OPERATORCHECKLISTS != null
				&& this.mR5OPERATORCHECKLISTS.additionalFields != null
				&& this.mR5OPERATORCHECKLISTS.additionalFields.size() > 0)
		{
			GenericUtility.udfFieldTrim(this.mR5OPERATORCHECKLISTS.additionalFields);
		}

		// When the feature check passes, the indicator stays on while condition-as-found values
		// are fetched and showConditionAsFoundList hides it; otherwise loading ends here.
		if (GenericUtility.enableFeatureForVersion("11.4"))
		{
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).getConditionAsFound();
		}
		else
		{
			Utility.currentActivity.showHideProgress(false);
		}
	}

	private void saveButtonPressed()
	{
		// validate the mandatory fields
		if (mDataController.validateFields())
		{
			// The mode comes from the intent and does not change here, so the same record keeps
			// going through add on each save in add mode.
			if (mIsAddMode)
			{
				((OperatorCheckListDataController) mDataController).addOperatorChecklist();
			}
			else
			{
				((OperatorCheckListDataController) mDataController).updateOperatorChecklist();
			}
		}
	}

	public void syncOperatorChecklists(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		// The activity is finished first; then the header and detail panels named by
		// getRefreshPanels are refreshed with the controller's record data.
		getActivity().finish();
		
		ArrayList<String> ojectNames = getRefreshPanels();
		panelToRefresh(ojectNames, mDataController.getRecordData());
	}
	
	private ArrayList<String> getRefreshPanels()
	{
		ArrayList<String> refreshPanels = new ArrayList<String>();
		refreshPanels.add(OperatorChecklistHeaderPanelFragment.class.getSimpleName());
		refreshPanels.add(OperatorChecklistDetailPanelFragment.class.getSimpleName());
		return refreshPanels;
	}

	private void enforceSecurityInUpdateMode()
	{
		StringBuilder message = new StringBuilder();
		PermissionsController controller = new PermissionsController();
		// One flag drives both field editability and the Save button.
		Boolean enableSave = controller.canUpdate("BCOPCL", message);

		((OperatorCheckListDataController) mDataController).enableFields(Boolean.TRUE, enableSave);
		// getView is null before the view exists or after it is destroyed, and the check skips the
		// button in that case.
		if (this.getView() != null)
		{
			Button saveButton = (Button) this.getView().findViewById(R.id.ibSave);
			saveButton.setEnabled(enableSave);
		}
	}

	public void showConditionAsFoundList(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);

		// Expects a "GridData" entry in userInfo. The field is hidden when fieldValues is null or
		// empty, for example when zero rows come back, and shown when there is one row or more.
		GridData gridData = (GridData) notificationData.userInfo.get("GridData");

		if (gridData.fieldValues == null || gridData.fieldValues.size() <= 0)
			mDataController.setFieldHidden("OCK_CONDITION_AS_FOUND", true);
		else
			mDataController.setFieldHidden("OCK_CONDITION_AS_FOUND", false);
		mDataController.refreshRecordView();
	}

	public void Failure(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		// Hides the indicator, then shows the "fault" text unchanged in an alert.
		String errorMsg = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errorMsg);
	}

	/**
	 * After a delete, the dialog activity is closed through its onBackPressed overload with -1.
	 */
	public void DeleteOperatorChecklist(NotificationData notificationData)
	{
		((EAMBaseDialogActivity) getActivity()).onBackPressed(-1);
	}
}
