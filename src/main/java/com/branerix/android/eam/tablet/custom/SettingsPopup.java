/*
 * Builds the settings popup: the constructor inflates the settings layout through the base popup,
 * wires the buttons in setupControls, then fills the about fields in showData from the session
 * user, the device model and the stored device id. Each button hands work to the MainActivity that
 * opened the popup, either through its controller or by starting another activity, and then
 * dismisses the popup. The context passed in must be that MainActivity, because the constructor
 * casts it and the click handlers keep it. The upload-only row is offered only outside connected
 * mode; in connected mode it is removed from the layout while the controls are wired.
 */
package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.SyncConfigDataController;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScreenDesignerActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.activity.TranscLogActivity;

import java.util.Locale;

public class SettingsPopup extends EAMBasePopup
{

	private Context mContext = null;

	private LoginController mLoginController = null;
	private SyncConfigDataController mSynConfigController;

	public SettingsPopup(Context pContext)
	{
		super(pContext, R.layout.settings);
		mContext = pContext;
		mLoginController = new LoginController();
		mLoginController.observer = this;
		mLoginController.setContext(mContext);

		// Controls are wired before the data is shown, and both work on the content view the base
		// constructor inflated from R.layout.settings, so they must run after super. The cast
		// throws ClassCastException if the popup is opened from any other activity.
		setupControls((MainActivity) mContext, this.getContentView());
		showData(this.getContentView());
		
		// Any touch on the popup body is reported to the application object; returning false lets
		// normal touch handling continue instead of consuming the event.
		getContentView().setOnTouchListener(new View.OnTouchListener()
        {   @Override
           //main layout touch listener, for the main Settings view, all the rendered screen 
            public boolean onTouch(View v, MotionEvent event)
            {   Utility.currentActivity.getApp().touch();
                return false;
            }
        });
		

		setAnimationStyle(R.style.SettingAnimation);
	}

	/**
	 * Fills the about section: each value goes into its own EditText found by id, and the EAM
	 * version label text comes from GenericUtility.getString. A session user must exist, because
	 * four of the values are read from it.
	 */
	private void showData(View view)
	{
		EditText etvTemp = null;
		TextView tvTemp = null;
		
		etvTemp = (EditText) view.findViewById(R.id.tvVersion);
		etvTemp.setText(Constants.ANDR_EAM_VERSION);

		etvTemp = (EditText) view.findViewById(R.id.tvEAMVersion);
		tvTemp = (TextView) view.findViewById(R.id.tvEAMVersionlabel);
		tvTemp.setText(GenericUtility.getString("EAM Version"));
		etvTemp.setText(Variables.SERV_EAM_VERSION);

		etvTemp = (EditText) view.findViewById(R.id.tvUserID);
		etvTemp.setText(getUser());

		etvTemp = (EditText) view.findViewById(R.id.tvOrganization);
		etvTemp.setText(getOrg());

		etvTemp = (EditText) view.findViewById(R.id.tvConnID);
		etvTemp.setText(getConnectionID());

		etvTemp = (EditText) view.findViewById(R.id.tvServerAddr);
		etvTemp.setText(getServerAddress());

		etvTemp = (EditText) view.findViewById(R.id.tvDeviceName);
		etvTemp.setText(getDeviceName());

		etvTemp = (EditText) view.findViewById(R.id.tvDeviceKey);
		etvTemp.setText(getDeviceKey());
	}

	private String getOrg()
	{
		return GenericUtility.getSessionUser().getLoginOrg();
	}

	private String getUser()
	{
		return GenericUtility.getSessionUser().getId();
	}

	/**
	 * The connection id shown is the session user's tenant.
	 */
	private String getConnectionID()
	{
		return GenericUtility.getSessionUser().getTenant();
	}

	private String getServerAddress()
	{
		return GenericUtility.getSessionUser().getServerURL();
	}

	private String getDeviceName()
	{
		return Build.MODEL;
	}

	private String getDeviceKey()
	{
		return Variables.DEVICE_ID;
	}


	/**
	 * Labels are set through GenericUtility.getString. Section headings are upper-cased with
	 * Locale.US, so the result does not depend on the device locale; a Turkish locale, for
	 * example, would otherwise change how the letter i is upper-cased.
	 */
	private void setupControls(final MainActivity act, View controlView )
	{
		TextView helpTxt = (TextView) this.getContentView().findViewById(R.id.tvTitle);
		helpTxt.setText(GenericUtility.getString("Setting"));

		helpTxt = (TextView) this.getContentView().findViewById(R.id.tvSyncDataPrimaryLabel);
		helpTxt.setText(GenericUtility.getString("Sync Data").toUpperCase(Locale.US));

		helpTxt = (TextView) this.getContentView().findViewById(R.id.tvAboutLabel);

		helpTxt.setText(GenericUtility.getString("About").toUpperCase(Locale.US));

		Button btn = (Button) controlView.findViewById(R.id.bSyncData);
		btn.setText(GenericUtility.getString("Sync Data"));
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sync Data passes true to getSetupData and Upload Only passes false; both close
				// the popup right after the request is made.
				act.mMainController.getSetupData(true);
				dismiss();
			}
		});

		// In connected mode the upload-only row and the viewUploadOnly view are removed from their
		// parent layouts rather than hidden, so neither the button nor its space is left on
		// screen.
		if(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode){
			
			View viewUploadOnly = controlView.findViewById(R.id.viewUploadOnly);
			RelativeLayout  rlUploadOnly = (RelativeLayout) controlView.findViewById(R.id.rlUploadOnly);
			ViewGroup vu = (ViewGroup) rlUploadOnly.getParent();
			vu.removeView(rlUploadOnly);
			
			 vu = (ViewGroup) viewUploadOnly.getParent();
			vu.removeView(viewUploadOnly);
			
		}else{
			
			Button btnUploadOnly = (Button) controlView.findViewById(R.id.bUploadOnly);
			btnUploadOnly.setText(GenericUtility.getString("Upload Only"));
			btnUploadOnly.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					act.mMainController.getSetupData(false);
					dismiss();
				}
			});
			
		}
		
		

		Button btnSyncConfig = (Button) controlView.findViewById(R.id.bSyncConfig);
		btnSyncConfig.setText(GenericUtility.getString("Sync Config"));
		// Sync config data when click.
		btnSyncConfig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(act,SyncConfigActivity.class);
				act.startActivity(intent);
				dismiss();
			}
		});
		//Button for Transaction Log
		Button btnTrnsLog= (Button) controlView.findViewById(R.id.bTrnsLog);
		btnTrnsLog.setText(GenericUtility.getString("Transaction Log"));
		// Load Transaction Log Screen.
		btnTrnsLog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(act,TranscLogActivity.class);
				act.startActivity(intent);
				dismiss();
			}
		});
		
		Button btnScrDesign = (Button) controlView.findViewById(R.id.bScreenDesigner);
		btnScrDesign.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(act, ScreenDesignerActivity.class);
				// If a ScreenDesignerActivity is already in the task, CLEAR_TOP finishes the
				// activities above it instead of stacking another copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(intent);
				dismiss();
			}
		});
		
		Button btnLogout = (Button) controlView.findViewById(R.id.btnlogout);
		btnLogout.setText(GenericUtility.getString("Sign Out"));
		btnLogout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				//Cancel location tracking
				EAMLocationServices.sharedInstance(mContext).stopCollectingLocations();
				
				// Components registered for this action are told about the sign-out through this
				// broadcast, sent after location collection has stopped and before the login
				// screen starts.
				Intent broadIntent = new Intent();
				broadIntent.setAction("com.package.ACTION_LOGOUT");
				act.sendBroadcast(broadIntent);

				Intent intent = new Intent(act, LogInActivity.class);
				// NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task with
				// the old back stack cleared, so Back cannot return to the signed-out screens. The
				// main activity is also finished explicitly.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				act.startActivity(intent);
				act.finish();
				dismiss();
			}
		});
	}

}
