/*
 * Shows a user record taken from the "R5USER" intent extra and lets the user enter current, new
 * and confirmation passwords, which are sent through a UserDataController. onCreateView wires the
 * fields, onViewCreated requests the user, and the get/sync success and failure callbacks update
 * progress, alerts and field state. mRecordValue is shared by the text watchers, the save path and
 * the load callback, which replaces it.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.UserDataController;
import com.branerix.android.eam.common.model.R5USER;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class ChangePasswordFragment extends BasePanelViewFragment {

	private TextView mUserName;
	private TextView mUserID;
	private EditText mCurrentPassword;
	private EditText mConfirmPassword;
	private EditText mPassword;
	private R5USER mRecordValue = null;
	private Button mSave = null ;
	private Button mClear = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Every text watcher writes into mRecordValue, so this extra must be present before any
		// field changes.
		mRecordValue = (R5USER)getActivity().getIntent().getSerializableExtra("R5USER");
		// The controller is created directly and given this fragment as its observer so it can
		// report results back here.
		mDataController=new UserDataController();
		mDataController.observer=this;
		View view =  getDefaultRootView(inflater, container, GenericUtility.getString("Change password"),"ChangePassword",mRecordValue,this);
		setControlEvents(view); 
		return view;

	}
	/**
	 * This method is being used to set the events of the controls.
	 * @param parentView, This is the parent view of the fragment. 
	 */
	private void setControlEvents(View parentView)
	{
		// The close button finishes the whole hosting activity.
		ImageButton mCloseButton = (ImageButton)parentView.findViewById(R.id.ibClose);
		mCloseButton.setVisibility(View.VISIBLE);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mClear = (Button)mScreenRenderer.getField("CLEARBUTTON");
		mClear.setEnabled(true);
		mSave = (Button)mScreenRenderer.getField("SAVEBUTTON");
		mSave.setEnabled(true);
		// User code and name are display-only: disabled, single line and ellipsized at the end.
		mUserID = (TextView) mScreenRenderer.getField("USR_CODE");
		mUserID.setSingleLine(true);
		mUserID.setEnabled(false);
		mUserID.setEllipsize(TextUtils.TruncateAt.END);
		mUserName = (TextView) mScreenRenderer.getField("USR_DESC");
		mUserName.setSingleLine(true);
		mUserName.setEnabled(false);
		mUserName.setEllipsize(TextUtils.TruncateAt.END);
		mCurrentPassword = (EditText) mScreenRenderer.getField("USR_CURRENT_PASSWORD");
		mConfirmPassword = (EditText) mScreenRenderer.getField("USR_CONFIRM_PASSWORD");
		mPassword = (EditText) mScreenRenderer.getField("USR_PASSWORD");
		mCurrentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		
		// Each watcher mirrors its field into mRecordValue and stores null instead of an empty
		// string. The watchers read the field at call time, so after getUserSetupSuccessful swaps
		// the record, they write into the new one.
		mUserID.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!GenericUtility.isEmptyString(s.toString())){
					mRecordValue.USR_CODE = s.toString();
					
				}else{
					mRecordValue.USR_CODE = null;
				}
			}
		});
		
		mCurrentPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!GenericUtility.isEmptyString(s.toString())){
					mRecordValue.USR_CURRENT_PASSWORD = s.toString();
				}else{
					mRecordValue.USR_CURRENT_PASSWORD = null;
				}
			}
		});
		
		
		mConfirmPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!GenericUtility.isEmptyString(s.toString())){
					mRecordValue.USR_CONFIRM_PASSWORD = s.toString();

				}else{
					mRecordValue.USR_CONFIRM_PASSWORD = null;
				}
			}
		});
		
		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!GenericUtility.isEmptyString(s.toString())){
					mRecordValue.USR_PASSWORD = s.toString();
				}else{
					mRecordValue.USR_PASSWORD = null;
				}
			}
		});
		
		mScreenRenderer.setModel(mRecordValue);
	}


	/**
	 * This method is being used to set the page title.
	 * @param parentView, This is the parent view of the fragment.
	 */
	private void setText(View parentView){
		GenericUtility.setLableText(parentView, R.id.tvPageTitle, "Change password");
	}

	/**
	 * Clears the password fields and reloads the user.
	 */
	public void clearFields() {
		// Setting the texts to "" fires the watchers, which null the three password values. It
		// then re-enables the inputs disabled by getUserSetupFailed and reloads the user.
		mCurrentPassword.setText("");
		mPassword.setText("");
		mConfirmPassword.setText("");
		mSave.setEnabled(true);
		mPassword.setEnabled(true);
		mCurrentPassword.setEnabled(true);
		mConfirmPassword.setEnabled(true);
		((UserDataController)mDataController).getUser();
	}


	public void saveButtonTapped() {
		// Reads the fields directly, so empty inputs become "" here rather than the null the
		// watchers store.
		mRecordValue.USR_CURRENT_PASSWORD = mCurrentPassword.getText().toString();
		mRecordValue.USR_PASSWORD = mPassword.getText().toString();
		mRecordValue.USR_CONFIRM_PASSWORD = mConfirmPassword.getText().toString();
		((UserDataController)this.mDataController).mRecordValue = mRecordValue;
		// The record is handed to the controller before validateFields runs. The progress
		// indicator is shown only when validation passes.
		if(mDataController.validateFields()){
			Utility.currentActivity.showHideProgress(true);
			((UserDataController)mDataController).changePassword();
		}
	}
	
	/**
	 * After a successful change, clears the inputs and reloads the user.
	 */
	public void syncUserSetupSuccessful(NotificationData noti){
		Utility.currentActivity.showHideProgress(false);
		showNotification(GenericUtility.getString("Password has been updated successfully"));
		clearFields();
	}
	
	/**
	 * Adopts the controller's loaded record as the shared model and rebinds the screen to it.
	 */
	public void getUserSetupSuccessful(NotificationData noti){
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = ((UserDataController)mDataController).mRecordValue;
		mScreenRenderer.setModel(mRecordValue);
	}
	
	/**
	 * Shows the "fault" text and disables saving and all password inputs until clearFields
	 * re-enables them.
	 */
	public void getUserSetupFailed(NotificationData noti){
		Utility.currentActivity.showHideProgress(false);
		String faultMessage = (String)noti.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultMessage);
		mSave.setEnabled(false);
		mPassword.setEnabled(false);
		mCurrentPassword.setEnabled(false);
		mConfirmPassword.setEnabled(false);
	}
	
	/**
	 * Unlike a load failure, a failed change leaves the fields enabled with their typed values.
	 */
	public void syncUserSetupFailed(NotificationData noti){
		Utility.currentActivity.showHideProgress(false);
		String faultMessage = (String)noti.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultMessage);
	}
	
	/**
	 * Starts the initial user load once the view exists.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
	((UserDataController)mDataController).getUser();
	}
}
