/*
 * Shows a map fragment and a nonconformity list fragment for either an equipment record
 * (R5OBJECTS) or a work order record (R5EVENTS), chosen by the IsFromEquipment extra. onCreate
 * copies the intent extras into fields, sets the title, and adds a global layout listener that
 * lays the two containers out by orientation and device type. When onComplete fires,
 * createObjectExecutableList finds both fragments, passes them the record and the location
 * settings, and registers them in mCmdExecuteeObjList. The executeMethod methods and the fragment
 * getters read that map, so they only find the fragments after that call. The remaining public
 * methods show, hide or query the list container, or tell the list fragment to hide its filter.
 */
package com.branerix.android.eam.tablet.GIS.activity;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISBaseFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISNonconformityMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISNonconformityMapListFragment;
import com.branerix.android.eam.tablet.GIS.fragments.OnCompleteListener;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.HashMap;

@SuppressWarnings("unused")
public class NonconformityGISMapActivity extends EAMBaseActivity implements OnCompleteListener {

	/**
	 * Keys for the map and list fragments in mCmdExecuteeObjList.
	 */
	private static final String const_MapFragment = "MAP";
	private static final String const_NCFList = "NCFLIST";

	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = null;
	/**
	 * Fixed list widths in dp, converted to pixels in setContainerSize for side-by-side layouts.
	 */
	private final int mInfoContainerTabletWidth = 350;
	private final int mInfoContainerPhoneWidth = 250;
	private R5EVENTS mR5Events;
	private R5OBJECTS mR5OBJECTS;
	private Boolean mISGpsEnabled = false;
	private Boolean mISManuallocationEnabled = false;
	/**
	 * Manual location coordinates from the caller, 0 when the extras are missing, passed to the
	 * map fragment as they are.
	 */
	private double mLocationFromWOMapX;
	private double mLocationFromWOMapY;
	/**
	 * Stays empty until createObjectExecutableList registers at least one fragment.
	 */
	private HashMap<String, Object> mCmdExecuteeObjList;
	private Boolean mIsFromEquipment = false;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.nonconformity_gis_map);

		// Only the record chosen here is read and handed to the fragments; the other record field
		// stays null.
		mIsFromEquipment = getIntent().getBooleanExtra("IsFromEquipment", false);
		if (mIsFromEquipment) {
			mR5OBJECTS = (R5OBJECTS) getIntent().getSerializableExtra("R5OBJECTS");
			// The caller must supply R5OBJECTS whenever IsFromEquipment is true, since its code
			// and description are read at once; the same holds for R5EVENTS otherwise.
			setTitle(GenericUtility.getString("Equipment") + " " + mR5OBJECTS.OBJ_CODE + " - " + mR5OBJECTS.OBJ_DESC);
		} else {
			mR5Events = (R5EVENTS) getIntent().getSerializableExtra("R5EVENTS");
			setTitle(GenericUtility.getString("Work Order") + " " + mR5Events.EVT_CODE + " - " + mR5Events.EVT_DESC);
		}

		UIUtility.setActionBarProp(this, true);

		mISGpsEnabled = getIntent().getBooleanExtra("ISGPSENABLED", false);
		mISManuallocationEnabled = getIntent().getBooleanExtra("ISMANUALLOCATIONENABLED", false);

		mLocationFromWOMapX = getIntent().getDoubleExtra("MANUALLOCATIONX", 0);
		mLocationFromWOMapY = getIntent().getDoubleExtra("MANUALLOCATIONY", 0);

		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				setContainerSize();
			}
		};

		((LinearLayout) findViewById(R.id.llouterContainer)).getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

		mCmdExecuteeObjList = new HashMap<String, Object>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AuthenticationManager.setTrustAllSigners(false);
	}

	private void addToList(String pStrVal, Object pViewObj) {
		mCmdExecuteeObjList.put(pStrVal, pViewObj);
	}

	private void createObjectExecutableList() {
		FragmentManager fm = getFragmentManager();
		// The size check makes registration happen once; if neither fragment was found, the map
		// stays empty and a later onComplete tries again.
		if (mCmdExecuteeObjList.size() == 0) {
			// The fragment in mapFragment is cast to GISNonconformityMapFragment, so that
			// container must hold that type.
			GISBaseFragment bListFragment = (GISBaseFragment) fm.findFragmentById(R.id.mapFragment);
			if (bListFragment != null) {
				addToList(const_MapFragment, bListFragment);
				if (mIsFromEquipment) {
					((GISNonconformityMapFragment) bListFragment).setR5OBJECTS(mR5OBJECTS);
				} else {
					((GISNonconformityMapFragment) bListFragment).setR5EVENTS(mR5Events);
				}
				((GISNonconformityMapFragment) bListFragment).setISGPSENANBLED(mISGpsEnabled);
				((GISNonconformityMapFragment) bListFragment).setISMANUALLOCATIONENABLED(mISManuallocationEnabled);
				((GISNonconformityMapFragment) bListFragment).setLOCATIONFROMWOMAP(mLocationFromWOMapX, mLocationFromWOMapY);
			}

			// The same variable is reused for the list container, whose fragment must be a
			// GISNonconformityMapListFragment.
			bListFragment = (GISBaseFragment) fm.findFragmentById(R.id.listFragment);
			if (bListFragment != null) {
				addToList(const_NCFList, bListFragment);
				if (mIsFromEquipment) {
					((GISNonconformityMapListFragment) bListFragment).setR5OBJECTS(mR5OBJECTS);
				} else {
					((GISNonconformityMapListFragment) bListFragment).setR5EVENTS(mR5Events);
				}
			}
		}
	}

	/**
	 * Returns null until the list fragment has been registered.
	 */
	private GISNonconformityMapListFragment getListFragment() {
		return (GISNonconformityMapListFragment) mCmdExecuteeObjList.get(const_NCFList);
	}

	public GISNonconformityMapFragment getMapFragment() {
		return (GISNonconformityMapFragment) mCmdExecuteeObjList.get(const_MapFragment);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NonconformityGISMapActivity.this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void setContainerSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		int CURRENT_ROTATION = getResources().getConfiguration().orientation;

		LinearLayout outerContainer = (LinearLayout) findViewById(R.id.llouterContainer);

		LinearLayout mapContainer = (LinearLayout) findViewById(R.id.llmapContainer);
		LinearLayout.LayoutParams lpmapContainer = (android.widget.LinearLayout.LayoutParams) mapContainer.getLayoutParams();

		LinearLayout infoContainer = (LinearLayout) findViewById(R.id.lllistContainer);
		LinearLayout.LayoutParams lpinfoContainer = (android.widget.LinearLayout.LayoutParams) infoContainer.getLayoutParams();

		// only a phone in portrait stacks the list below the map
		if (CURRENT_ROTATION == Configuration.ORIENTATION_PORTRAIT && Flags.ISPHONEAPP) {
			// The list gets 45% of the display height: on a 1920 px tall phone that is 864 px, and
			// the map, with zero height and weight 1, takes the rest.
			int ChildlistHeight = (int) (height * 0.45f);
			lpmapContainer.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lpmapContainer.height = 0;
			lpmapContainer.weight = 1.0f;
			lpinfoContainer.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lpinfoContainer.height = ChildlistHeight;
			outerContainer.setOrientation(LinearLayout.VERTICAL);
		} else {
			// Side by side, the map takes the remaining width through weight 1, and the list gets
			// a fixed width, e.g. 350 dp on a tablet or 250 dp on a phone in landscape.
			lpmapContainer.height = LinearLayout.LayoutParams.MATCH_PARENT;
			lpmapContainer.width = 0;
			lpmapContainer.weight = 1.0f;
			if (Flags.ISPHONEAPP) {
				lpinfoContainer.width = (int) GenericUtility.convertDpToPixel(mInfoContainerPhoneWidth, this);
			} else {
				lpinfoContainer.width = (int) GenericUtility.convertDpToPixel(mInfoContainerTabletWidth, this);
			}
			lpinfoContainer.height = LinearLayout.LayoutParams.MATCH_PARENT;
			outerContainer.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Reapplied on every layout pass, so the soft keyboard stays hidden after rotations too.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
	 */
	public Boolean isNCFListVisibile() {
		LinearLayout infoContainer = (LinearLayout) findViewById(R.id.lllistContainer);
		if (infoContainer.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	public void OpenNCFList(NotificationData pNotificationData) {
		LinearLayout infoContainer = (LinearLayout) findViewById(R.id.lllistContainer);
		infoContainer.setVisibility(View.VISIBLE);
	}

	public void ToggleNCFList(NotificationData pNotificationData) {
		LinearLayout infoContainer = (LinearLayout) findViewById(R.id.lllistContainer);
		// Switches between VISIBLE and GONE, so GONE lets the map take the freed space; an
		// INVISIBLE list becomes VISIBLE.
		if (infoContainer.getVisibility() == View.VISIBLE) {
			infoContainer.setVisibility(View.GONE);
		} else {
			infoContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The target comes from mCmdExecuteeObjList, so it is null until createObjectExecutableList
	 * has registered the list fragment.
	 */
	public void executeMethodListFragment(HashMap<String, Object> pUserInfo, Enum pMethod) {
		GenericUtility.notify(getListFragment(), pUserInfo, pMethod);
	}

	public void executeMethodMapFragment(HashMap<String, Object> pUserInfo, Enum pMethod) {
		GenericUtility.notify(getMapFragment(), pUserInfo, pMethod);
	}

	@Override
	public void onComplete() {
		createObjectExecutableList();
	}

	public void hideApplyFilter(NotificationData pNotificationData) {
		// Looks the list fragment up through the fragment manager rather than the map, so it works
		// before onComplete has run.
		FragmentManager fm = getFragmentManager();
		GISBaseFragment bListFragment = null;
		bListFragment = (GISBaseFragment) fm.findFragmentById(R.id.listFragment);
		if (bListFragment != null) {
			((GISNonconformityMapListFragment) bListFragment).hideApplyFilter(true);
		}
	}

}
