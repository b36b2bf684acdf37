/*
 * Presents a login dialog for a GIS server. The caller passes a server URL to display and an
 * OnClickHandler, and the dialog hands back either the typed credentials or a cancel through that
 * handler. The layout is built in onCreateView and the two input fields are cached in onStart.
 * Each button click hides the keyboard, calls the handler and then dismisses. Touches outside the
 * dialog and the back key are ignored, so only the buttons close it.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class GISUserCredentialDialog extends DialogFragment 
{


	public interface OnClickHandler {


		public abstract void userLoginButtonClicked(HashMap<String, Object> pUserCredential);
		
		public abstract void userCancelButtonClicked();
	}


	private OnClickHandler mDelegate                   = null;   
	private String         mUserUrl                    = null;

	private EditText       etUser;
	private EditText       etPassword;

	public GISUserCredentialDialog(String pUserUrl, OnClickHandler pDelgate)
	{
		this.mUserUrl  = pUserUrl;
		this.mDelegate = pDelgate;
	}

	/**
	 * Only for the system, which recreates a showing dialog (after a rotation or a process
	 * restore) with it. Such a dialog has no URL and no delegate, so it closes at once.
	 */
	public GISUserCredentialDialog()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before the view is built, so an instance without a delegate is gone before its
		// buttons are wired to mDelegate.
		if (mDelegate == null)
			dismiss();
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		final int requiredStyle = 1;

		// setStyle comes before super.onCreateDialog because the base class builds the dialog with
		// the theme set here.
		setStyle(requiredStyle, android.R.style.Theme_Holo_Light_Dialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.setCanceledOnTouchOutside(false);

		// Swallow the back key so the dialog can only be closed via its buttons
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{

				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					// Returning true consumes both the down and the up event of the back key;
					// every other key falls through to default handling.
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.gis_user_credential, container, false);
		setupTexts(v);
		// setupControl runs after setupTexts and sets the button labels again, so the OK button
		// ends up showing the localized Ok rather than Login.
		setupControl(v);
		return v;
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		
		// The fields are looked up here because closeKeyboard needs them; onStart comes after
		// onCreateView, so getView() already returns the inflated layout.
		etUser     = (EditText)getView().findViewById(R.id.etUser);
		etPassword = (EditText)getView().findViewById(R.id.etPassword);
	}

	private void setupTexts(View pView)
	{
		
		GenericUtility.setButtonText(pView, R.id.btnCancel, "Cancel");
		GenericUtility.setButtonText(pView, R.id.btnOk,  "Login");
		
		
		if(!GenericUtility.isStringBlank(mUserUrl))
			GenericUtility.setLableText(pView, R.id.tvServerUrl, mUserUrl);
	}

	public void setupControl(View pView) 
	{
		Button cancelBtn = (Button)pView.findViewById(R.id.btnCancel);
		cancelBtn.setText(GenericUtility.getString("Cancel"));
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				closeKeyboard();
				mDelegate.userCancelButtonClicked();
				GISUserCredentialDialog.this.dismiss();
			}
		});

		Button okBtn =  (Button)pView.findViewById(R.id.btnOk);

		okBtn.setText(GenericUtility.getString("Ok"));
		okBtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				closeKeyboard();
				sendOkNotification();
				
				GISUserCredentialDialog.this.dismiss();
			}
		});
	}


	private void closeKeyboard()
	{
		InputMethodManager inputManager = (InputMethodManager) Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 

		inputManager.hideSoftInputFromWindow(this.etUser.getWindowToken(), 0); 
		inputManager.hideSoftInputFromWindow(this.etPassword.getWindowToken(), 0); 


	}



	private void sendOkNotification()
	{
		HashMap<String, Object> userCredential  = new HashMap<String, Object>();

		etUser     = (EditText)getView().findViewById(R.id.etUser);
		etPassword = (EditText)getView().findViewById(R.id.etPassword);

		// The user name is trimmed but the password is kept exactly as typed; a null Editable puts
		// a null value under its key.
		String userName = etUser.getText() !=null ?etUser.getText().toString().trim():null;
		String psw      = etPassword.getText() !=null ?etPassword.getText().toString():null;

		userCredential.put("gisUser", userName);
		userCredential.put("gisPassword", psw);

		mDelegate.userLoginButtonClicked(userCredential);
	}


}
