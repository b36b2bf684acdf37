/*
 * Lets the user pick a from and a to point on a map and returns both to the caller as the
 * FROMPOINT and TOPOINT extras. onCreate checks the GISMAPS install parameter and the current map
 * configuration to decide between loading the layout, asking the user to choose a map, or showing
 * an error. loadPointsSelection sets the layout and decides from the EQUIPMENT_ISLINEAR extra
 * whether the equipment is linear. The Done menu item reads both values from the fragment in
 * R.id.mapFragment and puts them in ascending order. For non-linear equipment it returns one point
 * twice. MapConfigSelected instead returns the chosen map configuration id so that the caller can
 * reload with it.
 */
package com.branerix.android.eam.tablet.GIS.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.GISMapConfigurationSelectionDialog;
import com.branerix.android.eam.tablet.GIS.fragments.GISPointSelFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.Locale;

public class GISPointSelActivity extends EAMBaseActivity {


	/**
	 * Extra keys under which the Done handler returns the points; the caller reads them from the
	 * result intent.
	 */
	public static final String CONST_EQUIP_FROMPOINT = "FROMPOINT";
	public static final String CONST_EQUIP_TOPOINT = "TOPOINT";
	/**
	 * Set in loadPointsSelection and read by the Done handler, so it keeps its default of false if
	 * the layout is never loaded.
	 */
	private Boolean vBlnEquipIsLinear = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GISMapConfiguration currentMapConfig = GISSettingsManager.getCurrentMapConfig();

		// A blank GISMAPS loads at once. DEPARTMENT or ORGANIZATION loads when the current config
		// has an id and is online or has a geodatabase path, or when no configurations are saved
		// at all; otherwise the user is asked to pick a map. Any other value loads when the config
		// is online or has a path, else shows its last sync errors, else a generic message.
		String installParam = GenericUtility.getInstallParameterValue("GISMAPS");
		if(!GenericUtility.isEmptyString(installParam)){
			if(GenericUtility.isStringEqualIgnoreCase(installParam, "DEPARTMENT")
					|| GenericUtility.isStringEqualIgnoreCase(installParam, "ORGANIZATION")){
				if((currentMapConfig != null && !GenericUtility.isEmptyString(currentMapConfig.id)
						&& (!GenericUtility.isEmptyString(currentMapConfig.geodatabaseDestinationPath) || !currentMapConfig.isOffline))
						|| GISSettingsManager.getSavedSettings().mapConfigurations == null
						|| GISSettingsManager.getSavedSettings().mapConfigurations.size() <= 0){
					loadPointsSelection();
				}
				else{
					// no usable default map, let the user pick one
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setMessage(GenericUtility.getString("A default map could not be found. Select a map to continue."));
					// The prompt cannot be cancelled, so OK, which opens the map selection dialog,
					// is the only way past it.
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton(GenericUtility.getString("OK"),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									FragmentManager fm = getFragmentManager();
									GISMapConfigurationSelectionDialog mapConfirgSelDialog = new GISMapConfigurationSelectionDialog();
									mapConfirgSelDialog.show(fm, "");
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
			else if(currentMapConfig != null && (!currentMapConfig.isOffline
					|| !GenericUtility.isEmptyString(currentMapConfig.geodatabaseDestinationPath))){
				loadPointsSelection();
			}
			else if(currentMapConfig != null && !GenericUtility.isEmptyString(currentMapConfig.lastSyncErrors)){
				Utility.showAlertBox(currentMapConfig.lastSyncErrors);
			}
			else{
				Utility.showAlertBox(GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again"));
			}
		}
		else{
			loadPointsSelection();
		}
		
				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so the trust-all-signers setting is false whenever this screen is
		// in front.
		AuthenticationManager.setTrustAllSigners(false);
	}
	
	
		
	/**
	 * setContentView is only called here, so the onCreate branches that show a prompt or alert
	 * leave the activity without this layout.
	 */
	private void loadPointsSelection(){
		
		setContentView(R.layout.gis_mapselpoint);		
		// A missing extra means linear; a present extra means linear only for "+" or "true" in any
		// case, so "-", "false" or blank give non-linear.
		if (getIntent().hasExtra("EQUIPMENT_ISLINEAR")) {
			String strVal = getIntent().getStringExtra("EQUIPMENT_ISLINEAR");
			if (!GenericUtility.isStringBlank(strVal)
					&& (strVal.toLowerCase(Locale.US).equals("+") || strVal.toLowerCase(Locale.US).equals("true"))) {
				vBlnEquipIsLinear = true;
			} else {
				vBlnEquipIsLinear = false;
			}
		} else {
			vBlnEquipIsLinear = true;
		}
				
		if (vBlnEquipIsLinear){
			setTitle(GenericUtility.getString("Set Linear Location"));
		}
		else{
			setTitle(GenericUtility.getString("Set Non-Linear Location"));
		}
		UIUtility.setActionBarProp(this, true);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.gispointsel_options, menu);
		
		
		MenuItem itemDone = menu.findItem(R.id.itemDone);
		itemDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
		itemDone.setTitle(GenericUtility.getString("Done"));
		itemDone.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent resultData = new Intent();
				
				String vStrFromPoint = "";
				String vStrToPoint = "";
				
				// If no fragment is found, both values stay empty strings and are still returned
				// with RESULT_OK.
				GISPointSelFragment gisPointSelFragment = (GISPointSelFragment) (getFragmentManager().findFragmentById(R.id.mapFragment));
				if(gisPointSelFragment!= null){
					vStrFromPoint = Double.toString(gisPointSelFragment.getFromPointVal());
					vStrToPoint = Double.toString(gisPointSelFragment.getToPointVal());
					
					// Puts the points in ascending order: from 12.5 and to 3.0 are returned as
					// FROMPOINT 3.0 and TOPOINT 12.5.
					if (gisPointSelFragment.getFromPointVal() > gisPointSelFragment.getToPointVal()){
						vStrFromPoint = Double.toString(gisPointSelFragment.getToPointVal());
						vStrToPoint = Double.toString(gisPointSelFragment.getFromPointVal());
					}
					
					// This runs after the swap, so a non-linear result uses the smaller value for
					// both points; with 12.5 and 3.0 both become 3.0.
					if (!vBlnEquipIsLinear) {
						vStrToPoint = vStrFromPoint;
					}
				}
				
				resultData.putExtra(CONST_EQUIP_FROMPOINT, UtilNum.trimDecimalZero(vStrFromPoint));
				resultData.putExtra(CONST_EQUIP_TOPOINT, UtilNum.trimDecimalZero(vStrToPoint));
				setResult(RESULT_OK, resultData);
				finish();
				
				// Returning false does not consume the click, so after finish the item is still
				// passed on to onOptionsItemSelected, which gives it to the superclass.
				return false;
			}
		});
		
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Reads MAPCONFIGURATIONID from the notification's userInfo and stores it as
	 * MAPCONFIGURATIONID on the intent of Utility.currentActivity. It is also stored as
	 * RELOADMAPCONFIGURATIONID on this activity's own intent, which is returned with RESULT_OK
	 * before finishing.
	 */
	public void MapConfigSelected(NotificationData pNotificationData) {
		String strRelaoaMapConfigID = (String) pNotificationData.userInfo.get("MAPCONFIGURATIONID");
		
		Utility.currentActivity.getIntent().putExtra("MAPCONFIGURATIONID", strRelaoaMapConfigID);
		Intent intentGISDefaultMap = getIntent();
		intentGISDefaultMap.putExtra("RELOADMAPCONFIGURATIONID", strRelaoaMapConfigID);
		GISPointSelActivity.this.setResult(RESULT_OK, intentGISDefaultMap);
		
		finish();
	}
}
