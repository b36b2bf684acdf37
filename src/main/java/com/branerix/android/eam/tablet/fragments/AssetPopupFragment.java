/*
 * Provides the form for creating a new asset during asset inventory. Once the view exists, it
 * builds an AssetPopupDataController, loads the screen config, renders it into the record view and
 * requests default values. GetDefaultAsset then adds an upper-case filter to the AIR_OBJ field and
 * enables the fields, save and reset. Save validates the fields and may open an e-signature
 * dialog; the dialog's callback stores the credentials and runs save again, and a completed add
 * closes the activity. Close asks for confirmation when the session marks the record as changed.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.branerix.android.eam.common.controller.AssetPopupDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

/**
 * Fragment for Asset Inventory - Create new asset
 */
public class AssetPopupFragment extends EAMBaseFragment implements ESignatureDialogFragment.OkPressedHandler {
	
	/**
	 * Only eSigOkPressed changes this flag, setting it true when user, password and type are all
	 * non-blank; once true, later saves skip the signature check.
	 */
	private Boolean mIsESignatureDone = false;
	/**
	 * True while a signature dialog is open for the current save, which stops addAsset on that
	 * pass.
	 */
	private Boolean mIsESignature = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
		super.onCreateView(inflater, container, savedInstanceState); // Invoke super class for common tasks
        View view =inflater.inflate(R.layout.create_asset_popup, container, false); // Create a Asset Inventory Create Asset Fragment
       
        setupTexts(view);
        setControlEvents(view);
        // Delete is disabled for the life of this form; nothing shown here enables it again.
        disableAllAsset(view);
        
        return view;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The button listeners from onCreateView cast this controller, so it has to be set before
		// they fire.
		mDataController = new AssetPopupDataController();
		mDataController.observer = this; // assign the observer	
		// Any exception from loading the config, rendering or requesting defaults is logged and
		// swallowed, leaving the form as far as it got.
		try {
			mDataController.loadScreenConfig(null);
			renderRecordView(
					mDataController.getScreenConfig(),
					R.id.llAssetPopupRecordView);
			getAssetDefault();
			
		} catch (Exception e) {
			Logger.printStackTrace(e);

		}
	}
	public void getAssetDefault() {

		((AssetPopupDataController) mDataController).getAssetInventoryResultAssetDefault();
	}
	
	@Override
	public void ShowMsg(NotificationData data) {
		String message = (String) data.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(message);
	}
	
	private void setupTexts(View view)
	{
		GenericUtility.setLableText(view, R.id.tvPageTitle, "Create New Asset");		
	}
	private void setControlEvents(View view)
	{
		((ImageButton)view.findViewById(R.id.ibSave)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				saveButtonPressed();
			}
			
			
		});
		
		((ImageButton)view.findViewById(R.id.ibNew)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				((AssetPopupDataController) mDataController).getAssetInventoryResultAssetDefault();
			}
			
		});
		
		((ImageButton)view.findViewById(R.id.ibReset)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Unlike New, Reset first clears the changed flag, so a following Close finishes
				// without asking.
				Utility.getSession().setisRecordChanged(false);
				((AssetPopupDataController) mDataController).getAssetInventoryResultAssetDefault();		
			}
			
		});
		
		
		((ImageButton)view.findViewById(R.id.ibClose)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
					// The confirmation path ends in onDialogYESClick, which finishes;
					// onDialogNOClick leaves the form open.
					if (Utility.getSession().isRecordChanged) {
						showRecordChangeAlertDialog();	
					} else {
						getActivity().finish();
					}
			}
			
			
		});
	}

	private void disableAllAsset(View view) {
		((ImageButton) view.findViewById(R.id.ibDelete)).setEnabled(false);
	}
	
	public void GetDefaultAsset(NotificationData data)
	{
		
		// Finds the rendered AIR_OBJ control by its tag, then finds its inner EditText.
		View arvView=getView().findViewWithTag("AIR_OBJ");
		EditText et=(EditText)arvView.findViewById(R.id.etTxt);
		InputFilter[] FilterArray = et.getFilters();
		InputFilter[] newFilterArray;
		
		// Existing filters are copied and AllCaps is appended last; for example, one existing
		// filter gives an array of two with AllCaps at index 1, and no filters gives an array of
		// one.
		if(FilterArray.length>0) 
		{
			newFilterArray = new InputFilter[FilterArray.length + 1];
			System.arraycopy(FilterArray, 0, newFilterArray, 0, FilterArray.length);
		}
		else
		{
			newFilterArray = new InputFilter[1];
		}
			
		newFilterArray[newFilterArray.length - 1] = new InputFilter.AllCaps();
		
		et.setFilters(newFilterArray);		
		enforceSecurityInAddMode();
	}
	
	public void enforceSecurityInAddMode() {
		((AssetPopupDataController) mDataController).enableFields(true);
		((ImageButton) getView().findViewById(R.id.ibSave)).setEnabled(true);
		((ImageButton) getView().findViewById(R.id.ibReset)).setEnabled(true);
	}
	
	public void AddAsset(NotificationData data) {
			getActivity().finish();
	}
	private void saveButtonPressed()
	{
		// If validation fails, nothing is saved and no dialog opens.
		if (mDataController.validateFields())
		{
			
			String le_stat = ((AssetPopupDataController) mDataController).mRecordValue.AIR_OBJ_STATUS;
			String le = ((AssetPopupDataController) mDataController).mRecordValue.AIR_OBJ;
			// A status of "-" or a completed signature skips the check and adds at once. For
			// example, status "A" with a signature required opens the dialog and does not add;
			// after OK with all three values, the re-entry skips the check and adds. If any value
			// is blank, the dialog opens again.
			if(!le_stat.equals("-") && !mIsESignatureDone)
			{
				String screenName = "OBJ";
				Boolean isESignatureRequired = ((AssetPopupDataController) mDataController)
						.checkESignatureRequired(screenName, "-", le_stat, le);
				if(isESignatureRequired)
				{
					mIsESignature=true;
					FragmentManager fm = getFragmentManager();
					ESignatureDialogFragment dialogFragment = new ESignatureDialogFragment(
							 this);
					dialogFragment.show(fm, "");
					dialogFragment.isEnableCert = false;
				}
				else
					mIsESignature=false;
			}
			else
				mIsESignature=false;

			if(!mIsESignature)
			{
				((AssetPopupDataController) mDataController).addAsset();	
			}
		}
	}

	@Override
	public void onDialogYESClick() {
			// The changed flag is cleared before finishing so that it does not remain set in the
			// session.
			Utility.getSession().setisRecordChanged(false);
			getActivity().finish();
	}

	@Override
	public void onDialogNOClick() {
		
	}

	@Override
	public void eSigOkPressed(HashMap<String, Object> controlData) {
		((AssetPopupDataController) mDataController).mRecordValue.AIR_ESUSER = controlData
				.get("etUser").toString();
		((AssetPopupDataController) mDataController).mRecordValue.AIR_ESPASSWORD = controlData
				.get("etPassword").toString();
		((AssetPopupDataController) mDataController).mRecordValue.AIR_ESTYPE = controlData
				.get("etSigType").toString();
		if (GenericUtility.isStringBlank(((AssetPopupDataController) mDataController).mRecordValue.AIR_ESUSER)
				|| GenericUtility.isStringBlank(((AssetPopupDataController) mDataController).mRecordValue.AIR_ESPASSWORD)
				|| GenericUtility.isStringBlank(((AssetPopupDataController) mDataController).mRecordValue.AIR_ESTYPE)) {
			mIsESignatureDone = false;
			// If E-Sign not provided or cancelled
		} else {
			mIsESignatureDone = true;
			// If E-Sign provided
		}
		// Running save again repeats validation and then either adds the asset or asks for the
		// signature again.
		saveButtonPressed();
	}

}
