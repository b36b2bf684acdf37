/*
 * Lets the user review and complete a GISMapConfiguration, then adds it to the saved GIS settings.
 * setOriginalMapConfiguration must supply that object before the view is built, because
 * setupControl reads its fields to prefill the form. Create runs createMapConfiguration, which
 * validates the inputs and writes them back into that same object. It then calls
 * completeCreateMapConfiguration, which saves the settings and the basemap directory, notifies
 * mObserver with the new id and dismisses the dialog. The organization or department field is
 * filled from an LOV popup that reports back through notifyValueChange. A basemap picked from the
 * basemap list arrives in basemapSelected.
 */
package com.branerix.android.eam.tablet.GIS;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.BasemapListFragment;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfoDirectory;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GISMapConfigurationCreationDialog extends DialogFragment implements RecordViewInputHandler {

	private EditText mEtMapCode, mEtMapDescription, mEtOrganizationDepartment, mEtFeatureServer, mEtBasemapServer;
	private CheckBox mChkOffline;
	/**
	 * Read once in onCreateView from the GISMAPS install parameter; it picks the field label, the
	 * LOV definition and the "required" message.
	 */
	private boolean mIsDepartmentMode;
	/**
	 * Holds the caller's object itself, not a copy, so every field assignment in this dialog
	 * changes the caller's configuration.
	 */
	private GISMapConfiguration mNewMapConfiguration;

	/**
	 * Method identifiers handed to GenericUtility.notify along with mObserver.
	 */
	public enum NotificationMethod {
		showNewMapConfigError,
		newMapConfigCreated
	};

	/**
	 * Set by the caller; it receives newMapConfigCreated with the new configuration's id under
	 * NEWMAPCONFIGID.
	 */
	public Object mObserver;

	/**
	 * The TXT_OBJ_* keys select which LOV definition getLOVDataSource builds; the two labels are
	 * resolved once, when the class loads.
	 */
	private static final String TXT_OBJ_MRC = "TXT_OBJ_MRC";
	private static final String TXT_OBJ_MRC_LBL = GenericUtility.getString("Department");
	private static final String TXT_OBJ_ORG = "TXT_OBJ_ORG";
	private static final String TXT_OBJ_ORG_LABEL = GenericUtility.getString("Organization");

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style has to be set before super.onCreateDialog builds the dialog, or it would not
		// apply to this dialog.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.gismapconfiguration_create, container, false);
		
		// Must be computed before setupControl, which uses it to choose the field label.
		mIsDepartmentMode = getDepartmentMode();
		
		setupControl(rootView);

		return rootView;
	}

	@Override
	public void onResume() {

		// By onResume the dialog window exists, so its attributes can be resized here.
		setScreenSize();
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputed after a rotation because the size percentages depend on orientation.
		setScreenSize();
	}

	/**
	 * Must be called before the view is created; with no configuration set, setupControl fails on
	 * its first field access.
	 */
	public void setOriginalMapConfiguration(GISMapConfiguration mapConfig){

		mNewMapConfiguration = mapConfig;
	}

	/**
	 * Sizes the window from the display size. Example: a landscape tablet of 1920x1200 gets
	 * 1267x960 (1920*0.66 and 1200*0.8). On a phone only the width is set, to the full display
	 * width, and the height is left as it was.
	 */
	private void setScreenSize() {
		Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

		if(GenericUtility.isTablet(Utility.currentActivity))
		{
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = (int) (size.x * 0.70);
				params.height = (int) (size.y *0.66);
			} else {
				params.width = (int) (size.x *0.66);
				params.height = (int) (size.y * 0.8);
			}
		}
		else if(!GenericUtility.isTablet(Utility.currentActivity))
		{
			params.width= (int) (size.x *1.0f);
		}

		getDialog().getWindow().setAttributes(params);
	}

	private void setupControl(View rootView) {
		//set title
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		tvTitle.setText(GenericUtility.getString("New Map Configuration"));

		//set cancel button
		Button btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		btnCancel.setText(GenericUtility.getString("Cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GISMapConfigurationCreationDialog.this.getDialog().dismiss();
			}
		});

		//set create button
		Button btnCreate = (Button)rootView.findViewById(R.id.btnCreate);
		btnCreate.setText(GenericUtility.getString("Create"));
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createMapConfiguration();
			}
		});

		//set choose basemap button
		final Button vChooseBasemap = (Button)rootView.findViewById(R.id.btnChooseBasemap);
		vChooseBasemap.setText(GenericUtility.getString("Change Basemap"));
		vChooseBasemap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBasemap();					
			}
		});

		// The basemap picker appears only for offline maps; INVISIBLE rather than GONE keeps its
		// layout space, so the form does not shift.
		if(mNewMapConfiguration.isOffline){
			vChooseBasemap.setVisibility(View.VISIBLE);
		}else{
			vChooseBasemap.setVisibility(View.INVISIBLE);
		}
		//MapCode
		mEtMapCode = (EditText)rootView.findViewById(R.id.etMapCode);
		((TextView) rootView.findViewById(R.id.tvMapCode)).setText(String.format("%s:", GenericUtility.getString("Map Code")));

		//map description
		mEtMapDescription = (EditText)rootView.findViewById(R.id.etMapDescription);
		((TextView) rootView.findViewById(R.id.tvMapDescription)).setText(String.format("%s:", GenericUtility.getString("Map Description")));

		//Organization or department
		mEtOrganizationDepartment = (EditText)rootView.findViewById(R.id.etOrganizationDepartment);

		TextView tvOrgOrDepartment = (TextView) rootView.findViewById(R.id.tvOrganizationDepartment);
		if(mIsDepartmentMode)
			tvOrgOrDepartment.setText(String.format("%s:", GenericUtility.getString("Department")));
		else 
			tvOrgOrDepartment.setText(String.format("%s:", GenericUtility.getString("Organization")));

		//FeatureServer
		mEtFeatureServer = (EditText)rootView.findViewById(R.id.etFeatureServerUrl);
		((TextView) rootView.findViewById(R.id.tvFeatureServerUrl)).setText(String.format("%s:", GenericUtility.getString("Feature Server")));

		//BasemapServer
		mEtBasemapServer = (EditText)rootView.findViewById(R.id.etBasemapServerUrl);
		((TextView) rootView.findViewById(R.id.tvBasemapServerUrl)).setText(String.format("%s:", GenericUtility.getString("Basemap Server")));

		//Offline
		mChkOffline = (CheckBox)rootView.findViewById(R.id.chkOffline);
		((CheckBox) rootView.findViewById(R.id.chkOffline)).setText(String.format("%s:", GenericUtility.getString("Offline")));
		// Toggles the picker as the box is clicked; the offline flag itself is copied into the
		// configuration only when Create succeeds.
		mChkOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mChkOffline.isChecked()){
					vChooseBasemap.setVisibility(View.VISIBLE);
				}else{
					vChooseBasemap.setVisibility(View.INVISIBLE);
				}
			}
		});
		// A programmatic setChecked does not fire the click listener, so the visibility set above
		// from the same flag is what stays in effect.
		mChkOffline.setChecked(mNewMapConfiguration.isOffline);

		mEtMapCode.setText(mNewMapConfiguration.mapCode);
		mEtMapDescription.setText(mNewMapConfiguration.mapDescription);
		mEtOrganizationDepartment.setText(mNewMapConfiguration.departmentOrganization);

		// Enabled but not focusable: the keyboard never opens, and a tap goes to the click
		// listener, which opens the LOV. Values therefore come from the LOV.
		mEtOrganizationDepartment.setEnabled(true);
		mEtOrganizationDepartment.setFocusable(false);

		mEtOrganizationDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mIsDepartmentMode){
					showLOV(getLOVDataSource(TXT_OBJ_MRC));
				}else{
					showLOV(getLOVDataSource(TXT_OBJ_ORG));
				}
			}
		});

		mEtFeatureServer.setText(mNewMapConfiguration.geodatabaseServerPath);
		mEtBasemapServer.setText(mNewMapConfiguration.basemapServerPath);

	}

	/**
	 * The list fragment gets the same configuration object and this dialog as its observer, so a
	 * chosen basemap can flow back into this form.
	 */
	private void chooseBasemap() {		
		android.app.FragmentManager fm = getFragmentManager();

		BasemapListFragment mapListFragment = new BasemapListFragment();
		mapListFragment.setMapConfig(mNewMapConfiguration);
		mapListFragment.mObserver = GISMapConfigurationCreationDialog.this;
		mapListFragment.show(fm, "");
	}

	/**
	 * Checks run in order: map code, feature server, basemap server, then organization or
	 * department. The first failure shows an alert and returns before anything is written.
	 * URLUtil.isValidUrl needs a recognised scheme prefix, so a bare host name fails it. The
	 * basemap URL is only required to be non-empty unless Offline is ticked.
	 */
	private void createMapConfiguration() {
		String mapCode = mEtMapCode.getText().toString();
		String featureServer = mEtFeatureServer.getText().toString();
		String basemapServer = mEtBasemapServer.getText().toString();

		if(GenericUtility.isEmptyString(mapCode)){
			Utility.showAlertBox(GenericUtility.getString("Map Code required."));
			return;
		}

		if(GenericUtility.isEmptyString(featureServer) || !URLUtil.isValidUrl(featureServer)){
			Utility.showAlertBox(GenericUtility.getString("A valid Feature Server url is required."));
			return;

		}
		// The basemap URL must always be non-empty. Its format is checked when the Offline
		// checkbox is ticked.
		if(GenericUtility.isEmptyString(basemapServer) || (mChkOffline.isChecked() && !URLUtil.isValidUrl(basemapServer))){
			Utility.showAlertBox(GenericUtility.getString("A valid Basemap Server url is required."));
			return;
		}

		if(mIsDepartmentMode){
			if(GenericUtility.isEmptyString(mEtOrganizationDepartment.getText().toString())){
				Utility.showAlertBox(GenericUtility.getString("Department is required."));
				return;
			}
		}else{

			if(GenericUtility.isEmptyString(mEtOrganizationDepartment.getText().toString())){
				Utility.showAlertBox(GenericUtility.getString("Organization is required."));
				return;
			}
		}

		// Fields are written only after every check passes, and a newly created configuration is
		// never the default.
		mNewMapConfiguration.mapCode = mapCode;
		mNewMapConfiguration.geodatabaseServerPath = featureServer;
		mNewMapConfiguration.basemapServerPath = basemapServer;
		mNewMapConfiguration.mapDescription = mEtMapDescription.getText().toString();
		mNewMapConfiguration.departmentOrganization = mEtOrganizationDepartment.getText().toString();
		mNewMapConfiguration.isOffline = mChkOffline.isChecked();
		mNewMapConfiguration.isDefault = false;

		completeCreateMapConfiguration();
	}

	/**
	 * True only when GISMAPS equals "DEPARTMENT", ignoring case; a null or empty parameter yields
	 * organization mode.
	 */
	public boolean getDepartmentMode(){

		String value = "";
		if(GenericUtility.getInstallParameterValue("GISMAPS") == null){
			value = "";
		}else{
			value = GenericUtility.getInstallParameterValue("GISMAPS");
		}
		return !GenericUtility.isEmptyString(value) && GenericUtility.isStringEqualIgnoreCase(value, "DEPARTMENT");		
	}

	/**
	 * Appends the configuration to the saved settings. If a basemap is linked, it also records the
	 * configuration's id on the matching basemap directory entry. It persists both, then notifies
	 * the observer and closes the dialog.
	 */
	public void completeCreateMapConfiguration(){

		HashMap<String, Object> notificationData = new HashMap<String, Object>();

		GISSettings savedSettings = GISSettingsManager.getSavedSettings();
		savedSettings.mapConfigurations.add(mNewMapConfiguration);
		// mapConfigIds is a comma-separated id list. Example: "a,b" plus id "c" becomes "a,b,c";
		// if "c" is already present, the list is rejoined unchanged; an empty list becomes just
		// "c".
		if(mNewMapConfiguration.basemapInfoId != null){
			GISBasemapInfoDirectory basemapDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();			
			for (GISBasemapInfo info: basemapDirectory.basemapInfos){
				if(GenericUtility.isStringEqual(mNewMapConfiguration.basemapInfoId, info.id)){							
					if(GenericUtility.isEmptyString(info.mapConfigIds)){
						info.mapConfigIds = mNewMapConfiguration.id;
					}else{
						List<String> mapConfigIds = new LinkedList<String>(Arrays.asList(info.mapConfigIds.split(",")));
						if(!mapConfigIds.contains(mNewMapConfiguration.id)){
							mapConfigIds.add(mNewMapConfiguration.id);
						}
						info.mapConfigIds = TextUtils.join(",", mapConfigIds);
					}
				}				
			}
			// The directory is saved only when a basemap id is set; the settings are saved in
			// either case.
			GISSettingsManager.saveGISBasemapInfoDirectory(basemapDirectory);			
		}		
		GISSettingsManager.saveSettings(savedSettings);		
		notificationData.put("NEWMAPCONFIGID", mNewMapConfiguration.id);
		GenericUtility.notify(mObserver,  notificationData, NotificationMethod.newMapConfigCreated);
		// Dismissed only after saving and notifying, so a failed save leaves the dialog open.
		getDialog().dismiss();
	}


	/**
	 * Looks up the saved directory entry with the selected id; if it is found, the configuration's
	 * basemap is cleared and refilled from that saved entry. The basemap server field takes the
	 * selected info's service path whether or not a match was found.
	 */
	public void basemapSelected(NotificationData dictionary)
	{
		GISBasemapInfo selectedInfo = (GISBasemapInfo) dictionary.userInfo.get("BASEMAPINFO");

		GISBasemapInfoDirectory basemapInfoDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();
		for(GISBasemapInfo info: basemapInfoDirectory.basemapInfos){
			if(GenericUtility.isStringEqual(info.id, selectedInfo.id)){
				mNewMapConfiguration.resetBasemap();
				mNewMapConfiguration.setBasemapProperties(info);
			}
		}
		mEtBasemapServer.setText(selectedInfo.servicePath);
	}
	
	/**
	 * Builds the LOV definition for organizations or departments and also stores it in session
	 * data through setLovData. The field's current text is passed as the default value. Any other
	 * objectType yields an empty LOVData, which is still stored.
	 */
	public LOVData getLOVDataSource(String objectType) {

		LOVData lovData = new LOVData();

		if (objectType.equals(TXT_OBJ_ORG)) {

			lovData.lovName = objectType;
			lovData.lovTitle = TXT_OBJ_ORG_LABEL;
			lovData.lovGridName = "LVORG_HEADERORCOMMON";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "BSLOVS";
			lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			lovData.lovFields = GenericUtility.getString("Organization") + ";" + GenericUtility.getString("Description");
			lovData.lovKeyField = "organization";
			lovData.lovFieldsID = "organization;description";
			lovData.lovFieldsVisible = "+;+";
			lovData.lovDataSpyID = "506";
			lovData.lovDefaultValuesList = new String[] {mEtOrganizationDepartment.getText().toString()};

		} else if(objectType.equals(TXT_OBJ_MRC)){

			lovData.lovName = objectType;
			lovData.lovTitle = TXT_OBJ_MRC_LBL;
			lovData.lovGridName = "LVMRCS";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "";
			lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			lovData.lovFields = GenericUtility.getString("Department") + ";" + GenericUtility.getString("Description");
			lovData.lovKeyField = "department;des_text";
			lovData.lovFieldsID = "department;des_text";
			lovData.lovFieldsVisible = "+;+";
			lovData.lovDataSpyID = "36";
			lovData.lovDefaultValuesList = new String[] {mEtOrganizationDepartment.getText().toString()};
		}

		GenericUtility.getSessionData().setLovData(lovData);

		return lovData;
	}

	private void showLOV(LOVData oLOVData){
		Variables.REC_POS_LOV = 1;

		LovPopup popupWindow;
		// Passing this dialog as the RecordViewInputHandler is what routes the chosen row back to
		// notifyValueChange.
		popupWindow = new LovPopup(getActivity().getBaseContext(), this, oLOVData);
		popupWindow.Show(getView());
	}

	@Override
	public void notifyValueChange(String keyField,String[] keyValues){
		// Only the first key value is used; for departments the key fields are
		// "department;des_text", so this is the department code.
		mEtOrganizationDepartment.setText(keyValues[0]);
	}

	/**
	 * Left empty; all view setup happens in onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

}
