/*
 * Hosts the asset-inventory screen, which has a list area and a record area in one layout; on a
 * phone it starts on the list, and Back or Home return from the record to the list. While the
 * record area is visible, the options menu holds a search field, and the last submitted text is
 * kept in the static mSearchText. Enter, collapsing the field and scanner input all restart the
 * AssetInvFragment query: they clear its results, reset Variables.REC_POS_WO_EQUIP to 1 and fetch
 * again. A scan button opens the camera when the device has one and the camera permission check
 * passes.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.fragments.AssetInvFragment;

public class AssetInventoryActivity extends EAMBaseActivity implements
		ScannerInputHandler {
	/**
	 * Last search text sent to the fragment, or null for no filter; it is compared with new input
	 * so that repeating the same search does not reload. Being static, it is shared by every
	 * instance.
	 */
	public static String mSearchText;
	private MenuItem mSearchItem;
	public LinearLayout mLlAssetInvlist;
	public LinearLayout mLlRecordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_assetinv_main);
		super.setupDrawer();
		setTitle(GenericUtility.getString("Asset Inventory"));
		UIUtility.setActionBarProp(this, true);
		mLlAssetInvlist = (LinearLayout) findViewById(R.id.llAssetInvlist);
		mLlRecordView = (LinearLayout) findViewById(R.id.llRecordView);
		
		// On a phone the list is shown first and the record area is hidden until a record is
		// opened.
		if(Flags.ISPHONEAPP){
			mLlAssetInvlist.setVisibility(View.VISIBLE);
			mLlRecordView.setVisibility(View.GONE);
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The search menu is inflated only while the record area is visible, so mSearchItem stays
		// unset until that happens; the method returns true either way.
		if(mLlRecordView.getVisibility() ==View.VISIBLE){
		// Create the options menu from the XML
		getMenuInflater().inflate(R.menu.assetinv_options, menu);
		MenuItem item = menu.findItem(R.id.menu_search);
		item.setTitle(GenericUtility.getString("Search"));
		item.setEnabled(Flags.ASSET_INV_ENAB_MENU);
		mSearchItem = menu.findItem(R.id.menu_search);
		setSearchtext(mSearchItem);
		}
		return true;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Reports every user interaction to the application object through touch().
		getApp().touch();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
	
			case android.R.id.home:
				// When this condition fails, control falls through into default and the superclass
				// handles Home.
				if (Flags.ISPHONEAPP && mLlRecordView.getVisibility() ==View.VISIBLE) {
					backToListScreen();	
					return true;
				}
			default:
				return super.onOptionsItemSelected(item);			
			}
		}
	

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onResume() {
		
		// Stores this screen's class name as last_activity before resuming, then asks the fragment
		// to show a new asset.
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putString("last_activity", AssetInventoryActivity.class
				.getSimpleName());
		edit.commit();
		super.onResume();

		((AssetInvFragment) getFragmentManager().findFragmentById(
				R.id.woAssetInvFragment)).showNewAsset();

	}

	@Override
	protected void onPause() {
		super.onPause();
		AssetInventoryDataController engine = new AssetInventoryDataController();
		engine.mRecordValue = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Wires the search action view. Enter runs or clears the search, collapsing the field resets
	 * it to the full list, expanding it focuses the field and forces the keyboard, and the scan
	 * button opens the camera.
	 */
	private void setSearchtext(final MenuItem item) {
		final AssetInvFragment assetFragment = (AssetInvFragment) getFragmentManager()
				.findFragmentById(R.id.woAssetInvFragment);
		LinearLayout searchView = (LinearLayout) item.getActionView();
		final EditText searchEditText = (EditText) searchView
				.findViewById(R.id.etSearch);
		searchEditText.setHint(GenericUtility.getString("Search Asset"));
		final ImageButton ibScan = (ImageButton) searchView
				.findViewById(R.id.ibScan);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					String contents=null;
					if(searchEditText.getText() != null){
						contents = searchEditText.getText().toString();
					}
					
					// New non-blank text starts a fresh query from position 1. Blank text clears
					// the filter, reloads and empties the field. Text equal to the current search
					// does nothing beyond hiding the keyboard.
					if (!GenericUtility.isStringBlank(contents)
							&& !contents.equals(mSearchText)) {
						mSearchText = contents;
						assetFragment.clearSessionResultList();
						Variables.REC_POS_WO_EQUIP = 1;
						assetFragment.getSessionResults();
					} else {
						if (GenericUtility.isStringBlank(contents)) {
							mSearchText = null;
							assetFragment.clearSessionResultList();
							Variables.REC_POS_WO_EQUIP = 1;
							assetFragment.getSessionResults();
							searchEditText.setText("");
						}
					}

					searchEditText.clearFocus();
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							0);
					// Consuming Enter keeps the key from reaching the EditText as a newline.
					return true;
				}
				return false;
			}
		});

		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing always drops the filter and reloads, even when no search was active.
				mSearchText = null;
				assetFragment.clearSessionResultList();
				Variables.REC_POS_WO_EQUIP = 1;
				assetFragment.getSessionResults();
				searchEditText.clearFocus();
				searchEditText.setText("");
				hideKeyboard();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				LinearLayout searchView = (LinearLayout) item.getActionView();
				EditText searchEditText = (EditText) searchView
						.findViewById(R.id.etSearch);
				searchEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});

		// Without a camera the scan button is hidden; with one, the camera opens only if the
		// permission check passes.
		if (Flags.ISCAMERAEXISTS) {
			ibScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					if (Utility.hasCameraPermission(AssetInventoryActivity.this)) {
						Utility.showCamera(AssetInventoryActivity.this,
								AssetInventoryActivity.this);
					}
				}
			});
		} else {
			ibScan.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] grantResult, int[] grantRes) {

		super.onRequestPermissionsResult(requestCode, grantResult, grantRes);
		// Passes the grant results to a shared helper that shows the camera-permission outcome.
		Utility.showCameraPermissionMessage(grantRes,AssetInventoryActivity.this,this);
	}
				
	
	/**
	 * Depends on mSearchItem having been set when the menu was inflated with the record area
	 * visible.
	 */
	private void hideKeyboard() {
		LinearLayout searchView = (LinearLayout) mSearchItem.getActionView();
		EditText searchEditText = (EditText) searchView
				.findViewById(R.id.etSearch);
		searchEditText.clearFocus();
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

	}

	/**
	 * Only the first scanned value is used. It is placed in the search field, and a query runs
	 * only when it is non-blank and differs from the current search, so a blank scan leaves the
	 * results as they are.
	 */
	@Override
	public void notifyScannerInput(String sender, String[] listOfScannedInputs) {

		if (listOfScannedInputs.length > 0) {
			final String contents = listOfScannedInputs[0];
			LinearLayout searchView = (LinearLayout) mSearchItem.getActionView();
			EditText searchEditText = (EditText) searchView
					.findViewById(R.id.etSearch);
			searchEditText.setText(contents);
			final AssetInvFragment assetFragment = (AssetInvFragment) getFragmentManager()
					.findFragmentById(R.id.woAssetInvFragment);
			if (!GenericUtility.isStringBlank(contents) && !contents.equals(mSearchText)) {
				mSearchText = contents;
				assetFragment.clearSessionResultList();
				Variables.REC_POS_WO_EQUIP = 1;
				assetFragment.getSessionResults();
			}
		}
		
	}
	
	/**
	 * Returns to the list and restores the drawer indicator; invalidating the menu rebuilds it
	 * without the search item, because the record area is now hidden.
	 */
	private void backToListScreen(){
		mLlAssetInvlist.setVisibility(View.VISIBLE);
		mLlRecordView.setVisibility(View.GONE);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerToggle.syncState();					
		invalidateOptionsMenu();
	}
	
	@Override
	public void onBackPressed() {
			
	    // On a phone with a record open, Back returns to the list; otherwise the default Back
	    // handling runs.
	    if (Flags.ISPHONEAPP && mLlRecordView.getVisibility() ==View.VISIBLE) {
	    	backToListScreen();
	    } else {
	        super.onBackPressed();
	    }
	}	

}
