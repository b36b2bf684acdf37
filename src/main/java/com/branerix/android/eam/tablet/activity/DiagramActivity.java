/*
 * Shows a car diagram whose labels carry the number of recorded nonconformities in each body area
 * of the selected equipment, and opens DisplayCondition for the area the user taps. onCreate
 * measures the screen, sizes the labels as fractions of it, asks the controller for any lookup
 * lists not yet cached, and then asks for the equipment's nonconformities. Answers come back
 * through the didGet methods, which fill the static EquipmentInspectionDataCache lists shared with
 * other screens. Damage counts are matched against the cached areas, so a nonconformity response
 * that arrives before the areas is parked in mPendingNonconformities and replayed once
 * didGetNCFAreas has filled them.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branerix.android.eam.common.cache.CacheData;
import com.branerix.android.eam.common.cache.EquipmentInspectionDataCache;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.EquipmentInspection.Damage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Each label is tied to an area code twice: labelToAreaMapping goes from code to label to show
 * counts, and carDiagramClicked goes from label to code when a label is tapped. Both must be
 * changed together, or taps and counts will disagree.
 */
public class DiagramActivity extends EquipmentInspectionBaseActivity {
	// Car diagram labels
	TextView mFrontBumperLabel;
	TextView mFrontWindshieldLabel;
	TextView mTrunkLabel;
	TextView mOrientationLabel1;
	TextView mOrientationLabel2;
	TextView mHoodLabel;
	TextView mRoofLabel;
	TextView mRearWindshieldLabel;
	TextView mRearBumperLabel;
	TextView mDriverFrontLabel;
	TextView mDriverFrontDoorLabel;
	TextView mDriverRearDoorLabel;
	TextView mDriverFrontWindshieldLabel;
	TextView mDriverFrontTire;
	TextView mDriverRear;
	TextView mDriverRearTire;
	TextView mDriverRearWindshieldLabel;
	TextView mPassengerFrontLabel;
	TextView mPassengerFrontDoorLabel;
	TextView mPassengerRearDoorLabel;
	TextView mPassengerFrontWindshieldLabel;
	TextView mPassengerFrontTireLabel;
	TextView mPassengerRearLabel;
	TextView mPassengerRearTireLabel;
	TextView mPassengerRearWindshieldLabel;
	/**
	 * Filled by loadLabelsIntoArray from the views that loadUIControls looked up.
	 */
	ArrayList<TextView> mCarDiagramLabels;
	/**
	 * One Damage per nonconformity in the latest handled response. It stays null until a response
	 * is handled while areas are cached, and didGetNCFAreas checks that before recounting.
	 */
	ArrayList<Damage> mDamagesList;
	/**
	 * Holds a nonconformity response that arrived while EquipmentInspectionDataCache.Areas was
	 * still null. didGetNCFAreas clears it when it replays it.
	 */
	NotificationData mPendingNonconformities;
	/**
	 * Screen size in pixels, set by getScreenDimension. loadUIControls unboxes both values, so
	 * getScreenDimension must run first.
	 */
	Integer width, height;
	Double density;

	/**
	 * Screen diagonal in inches, derived in getScreenDimension.
	 */
	Double screenInches;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setAppConnectionMode(Flags.CONNECTIONMODE);
		this.setTitle("Car Diagram");
		setContentView(R.layout.wkm_cardiagram);
		// The window fills the screen, and the label sizes below are taken as fractions of the
		// full display metrics.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The order matters. Label sizes need width and height, and the label list and orientation
		// texts need the views already looked up. The nonconformity request goes out last, after
		// the lookup fetches have started.
		getScreenDimension();
		loadUIControls();
		loadLabelsIntoArray();
		loadWorkspaceMoveDataCache();
		UIUtility.setActionBarProp(this, true);
		setupControls();
		getNonConformities();
	}

	/**
	 * Requests each lookup list only while its cache is null, and the controller answers in
	 * didGetNCFAreas, didGetNCFSeverities and didGetNCFTypes. When areas are already cached, no
	 * areas callback will follow, so the orientation labels are filled here at once.
	 */
	private void loadWorkspaceMoveDataCache() {

		if(EquipmentInspectionDataCache.Areas == null)
			mEquipmentInspectionDataController.getNCFAreas();
		else
			setOrientationLabels();
		if(EquipmentInspectionDataCache.Severities == null)
			mEquipmentInspectionDataController.getNCFSeverities();
		if(EquipmentInspectionDataCache.Conditions == null)
			mEquipmentInspectionDataController.getNCFTypes();
	}

	private void loadUIControls() {

		mFrontBumperLabel = (TextView) findViewById(R.id.wkm_cardiagram_fbumper);
		mFrontWindshieldLabel = (TextView) findViewById(R.id.wkm_cardiagram_fwindshield);
		mTrunkLabel = (TextView) findViewById(R.id.wkm_cardiagram_trunk);
		mHoodLabel = (TextView) findViewById(R.id.wkm_cardiagram_hood);
		mRoofLabel = (TextView) findViewById(R.id.wkm_cardiagram_roof);
		mRearWindshieldLabel = (TextView) findViewById(R.id.wkm_cardiagram_rwindshield);
		mRearBumperLabel = (TextView) findViewById(R.id.wkm_cardiagram_rbumper);
		mDriverFrontLabel = (TextView) findViewById(R.id.wkm_cardiagram_dsidefront);
		mDriverFrontDoorLabel = (TextView) findViewById(R.id.wkm_cardiagram_dsidefrontdoor);
		mDriverRearDoorLabel = (TextView) findViewById(R.id.wkm_cardiagram_dsidereardoor);
		mDriverFrontWindshieldLabel = (TextView) findViewById(R.id.wkm_cardiagram_dsidefrontwindshield);
		mDriverFrontTire = (TextView) findViewById(R.id.wkm_cardiagram_dsidefronttire);
		mDriverRear = (TextView) findViewById(R.id.wkm_cardiagram_dsiderear);
		mDriverRearTire = (TextView) findViewById(R.id.wkm_cardiagram_dsidereartire);
		mDriverRearWindshieldLabel = (TextView) findViewById(R.id.wkm_cardiagram_dsiderearwindshield);
		mPassengerFrontLabel = (TextView) findViewById(R.id.wkm_cardiagram_psidefront);
		mPassengerFrontDoorLabel = (TextView) findViewById(R.id.wkm_cardiagram_psidefrontdoor);
		mPassengerRearDoorLabel = (TextView) findViewById(R.id.wkm_cardiagram_psidereardoor);
		mPassengerFrontWindshieldLabel = (TextView) findViewById(R.id.wkm_cardiagram_psidefrontwindshield);
		mPassengerFrontTireLabel = (TextView) findViewById(R.id.wkm_cardiagram_psidefronttire);
		mPassengerRearLabel = (TextView) findViewById(R.id.wkm_cardiagram_psiderear);
		mPassengerRearTireLabel = (TextView) findViewById(R.id.wkm_cardiagram_psidereartire);
		mPassengerRearWindshieldLabel = (TextView) findViewById(R.id.wkm_cardiagram_psiderearwindshield);
		mOrientationLabel1 = (TextView) findViewById(R.id.wkm_cardiagram_orientation1);
		mOrientationLabel2 = (TextView) findViewById(R.id.wkm_cardiagram_orientation2);

		// Each label is sized as a fraction of the screen, and the int cast truncates it to whole
		// pixels. For example, on a 1920 x 1200 screen the front bumper gets 0.400 * 1920 = 768 by
		// 0.070 * 1200 = 84 pixels.
		android.view.ViewGroup.LayoutParams params = mFrontBumperLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .070);
		mFrontBumperLabel.setLayoutParams(params);

		params = mHoodLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .100);
		mHoodLabel.setLayoutParams(params);

		params = mFrontWindshieldLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .080);
		mFrontWindshieldLabel.setLayoutParams(params);

		params = mRoofLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .160);
		mRoofLabel.setLayoutParams(params);

		params = mRearWindshieldLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .080);
		mRearWindshieldLabel.setLayoutParams(params);

		params = mTrunkLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .080);
		mTrunkLabel.setLayoutParams(params);

		params = mRearBumperLabel.getLayoutParams();
		params.width = (int) (this.width * .400);
		params.height = (int) (this.height * .080);
		mRearBumperLabel.setLayoutParams(params);

		// Side panels are narrow and tall, at 8% of the width by 18% of the height.
		params = mDriverFrontLabel.getLayoutParams();
		params.width = (int) (this.width * .080);
		params.height = (int) (this.height * .180);
		mDriverFrontLabel.setLayoutParams(params);

		params = mPassengerFrontLabel.getLayoutParams();
		params.width = (int) (this.width * .080);
		params.height = (int) (this.height * .180);
		mPassengerFrontLabel.setLayoutParams(params);

		params = mDriverFrontLabel.getLayoutParams();
		params.width = (int) (this.width * .080);
		params.height = (int) (this.height * .180);
		mDriverFrontLabel.setLayoutParams(params);

		params = mDriverRear.getLayoutParams();
		params.width = (int) (this.width * .080);
		params.height = (int) (this.height * .180);
		mDriverRear.setLayoutParams(params);

		params = mPassengerRearLabel.getLayoutParams();
		params.width = (int) (this.width * .080);
		params.height = (int) (this.height * .180);
		mPassengerRearLabel.setLayoutParams(params);

		// Doors and side windows all share the same size of 6% of the width by 7% of the height.
		params = mDriverFrontDoorLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mDriverFrontDoorLabel.setLayoutParams(params);

		params = mDriverFrontWindshieldLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mDriverFrontWindshieldLabel.setLayoutParams(params);

		params = mPassengerFrontDoorLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mPassengerFrontDoorLabel.setLayoutParams(params);

		params = mPassengerFrontWindshieldLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mPassengerFrontWindshieldLabel.setLayoutParams(params);

		params = mDriverRearDoorLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mDriverRearDoorLabel.setLayoutParams(params);

		params = mDriverRearWindshieldLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mDriverRearWindshieldLabel.setLayoutParams(params);

		params = mPassengerRearDoorLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mPassengerRearDoorLabel.setLayoutParams(params);

		params = mPassengerRearWindshieldLabel.getLayoutParams();
		params.width = (int) (this.width * .060);
		params.height = (int) (this.height * .070);
		mPassengerRearWindshieldLabel.setLayoutParams(params);

		// Tires are 12% of the width by 6.5% of the height.
		params = mDriverFrontTire.getLayoutParams();
		params.width = (int) (this.width * .120);
		params.height = (int) (this.height * .065);
		mDriverFrontTire.setLayoutParams(params);

		params = mPassengerFrontTireLabel.getLayoutParams();
		params.width = (int) (this.width * .120);
		params.height = (int) (this.height * .065);
		mPassengerFrontTireLabel.setLayoutParams(params);
		params = mDriverRearTire.getLayoutParams();
		params.width = (int) (this.width * .120);
		params.height = (int) (this.height * .065);
		mDriverRearTire.setLayoutParams(params);

		params = mPassengerRearTireLabel.getLayoutParams();
		params.width = (int) (this.width * .120);
		params.height = (int) (this.height * .065);
		mPassengerRearTireLabel.setLayoutParams(params);



	}

	/**
	 * Must run after loadUIControls, because it stores the view references found there. The two
	 * orientation labels are not added.
	 */
	private void loadLabelsIntoArray() {
		mCarDiagramLabels = new ArrayList<TextView>(23);
		mCarDiagramLabels.add(mFrontBumperLabel);
		mCarDiagramLabels.add(mFrontWindshieldLabel);
		mCarDiagramLabels.add(mTrunkLabel);
		mCarDiagramLabels.add(mHoodLabel);
		mCarDiagramLabels.add(mRoofLabel);
		mCarDiagramLabels.add(mRearWindshieldLabel);
		mCarDiagramLabels.add(mRearBumperLabel);
		mCarDiagramLabels.add(mDriverFrontLabel);
		mCarDiagramLabels.add(mDriverFrontDoorLabel);
		mCarDiagramLabels.add(mDriverRearDoorLabel);
		mCarDiagramLabels.add(mDriverFrontWindshieldLabel);
		mCarDiagramLabels.add(mDriverFrontTire);
		mCarDiagramLabels.add(mDriverRearTire);
		mCarDiagramLabels.add(mDriverRearWindshieldLabel);
		mCarDiagramLabels.add(mPassengerFrontLabel);
		mCarDiagramLabels.add(mPassengerFrontDoorLabel);
		mCarDiagramLabels.add(mPassengerRearDoorLabel);
		mCarDiagramLabels.add(mPassengerFrontWindshieldLabel);
		mCarDiagramLabels.add(mPassengerFrontTireLabel);
		mCarDiagramLabels.add(mPassengerRearLabel);
		mCarDiagramLabels.add(mPassengerRearTireLabel);
		mCarDiagramLabels.add(mPassengerRearWindshieldLabel);
	}

	/**
	 * Puts the descriptions of AREA01 and AREA07 on the two orientation labels, which are the
	 * codes labelToAreaMapping gives the front and rear bumpers. It needs a non-null Areas list,
	 * and if either code is missing the label keeps its layout text.
	 */
	private void setOrientationLabels() {
		for (int i = 0; i < EquipmentInspectionDataCache.Areas.size(); i++) {
			String areacode = EquipmentInspectionDataCache.Areas.get(i).ID;
			String areadesc = EquipmentInspectionDataCache.Areas.get(i).Display;
			if(areacode.equals("AREA01")) {
				mOrientationLabel1.setText(areadesc);
			}
			if(areacode.equals("AREA07")) {
				mOrientationLabel2.setText(areadesc);
			}
		}
	}

	/**
	 * Requests the areas if they are still not cached; as in loadWorkspaceMoveDataCache, the
	 * result arrives in didGetNCFAreas.
	 */
	private void setupControls() {
		if(EquipmentInspectionDataCache.Areas == null) 
			mEquipmentInspectionDataController.getNCFAreas();
	}


	/**
	 * Sets the selected equipment from the intent extras when there are any, then asks the
	 * controller for that equipment's nonconformities, which come back in didGetNonconformities.
	 * Without extras, the equipment already selected in the base activity is used.
	 */
	private void getNonConformities() {
		//Check for data
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// If the bundle lacks equipmentCode or equipmentOrg, Bundle.get returns null and
			// toString throws NullPointerException.
			String equipCode = bundle.get("equipmentCode").toString();
			String equipOrg = bundle.get("equipmentOrg").toString();
			R5OBJECTS equipment = new R5OBJECTS();
			equipment.OBJ_CODE = equipCode;
			equipment.OBJ_ORG = equipOrg;
			super.setSelectedEquipment(equipment);
		}

		//Fetch Non conformities
		mEquipmentInspectionDataController.getNonconformities(super.getSelectedEquipment().OBJ_CODE, super.getSelectedEquipment().OBJ_ORG, null);
	}

	/**
	 * Preconditions: Areas and mDamagesList are both set. Cached area IDs that labelToAreaMapping
	 * does not know are skipped. Areas with no matching damage are cleared to blank.
	 */
	private void loadDamagesCount() {
		// For example, with damages whose areas equal AREA02, AREA02 and AREA09, the hood label
		// shows 2 and the driver front door shows 1. Every other label that an area maps to is
		// blanked.
		for (CacheData area : EquipmentInspectionDataCache.Areas) {
			TextView label = this.labelToAreaMapping(area.ID);
			if (label == null)
				continue;
			// Counts are rebuilt from scratch on each call, so numbers left from an earlier
			// response are overwritten.
			Integer count = 0;
			for (int i = 0; i < this.mDamagesList.size(); i++) {
				if(this.mDamagesList.get(i).getArea().equals(area.ID)) {
					count++;
				}
			}
			applyCountToAreaTextView(label,count);
		}
	}

	/**
	 * A zero count shows an empty label rather than 0, so only areas with damages carry a number.
	 */
	private void applyCountToAreaTextView(TextView label, Integer count) {
		if(count > 0) {
			label.setText(count.toString());
		}
		else {
			label.setText("");
		}
	}

	/**
	 * Looks up the label for an area code by exact, case-sensitive match. It returns null for a
	 * code with no label, and loadDamagesCount skips such codes.
	 */
	private TextView labelToAreaMapping(String ID) {
		if(ID.equals("AREA01")) {
			return mFrontBumperLabel;
		}
		if(ID.equals("AREA02")) {
			return mHoodLabel;
		}
		if(ID.equals("AREA03")) {
			return mFrontWindshieldLabel;
		}
		if(ID.equals("AREA04")) {
			return mRoofLabel;
		}
		if(ID.equals("AREA05")) {
			return mRearWindshieldLabel;
		}
		if(ID.equals("AREA06")) {
			return mTrunkLabel;

		}
		if(ID.equals("AREA07")) {
			return mRearBumperLabel;
		}
		if(ID.equals("AREA08")) {
			return mDriverFrontLabel;
		}
		if(ID.equals("AREA09")) {
			return mDriverFrontDoorLabel;
		}
		if(ID.equals("AREA10")) {
			return mDriverRearDoorLabel;
		}
		if(ID.equals("AREA11")) {
			return mDriverRear;
		}
		if(ID.equals("AREA12")) {
			return mDriverFrontWindshieldLabel;
		}
		if(ID.equals("AREA13")) {
			return mDriverRearWindshieldLabel;
		}
		if(ID.equals("AREA14")) {
			return mDriverFrontTire;
		}
		if(ID.equals("AREA15")) {
			return mDriverRearTire;
		}

		if(ID.equals("AREA16")) {
			return mPassengerFrontLabel;
		}
		if(ID.equals("AREA17")) {
			return mPassengerFrontDoorLabel;
		}
		if(ID.equals("AREA18")) {
			return mPassengerRearDoorLabel;
		}
		if(ID.equals("AREA19")) {
			return mPassengerRearLabel;
		}
		if(ID.equals("AREA20")) {
			return mPassengerFrontWindshieldLabel;
		}
		if(ID.equals("AREA21")) {
			return mPassengerRearWindshieldLabel;
		}
		if(ID.equals("AREA22")) {
			return mPassengerFrontTireLabel;
		}
		if(ID.equals("AREA23")) {
			return mPassengerRearTireLabel;
		}
		return null;
	}

	/**
	 * Turns the tapped label back into its area code, the reverse of labelToAreaMapping, and opens
	 * DisplayCondition with that code as selectedCarArea. A view that matches no label falls back
	 * to AREA01. The finish call removes this screen from the back stack.
	 */
	public void carDiagramClicked(View v) {
		String selectedArea = "AREA01";
		// TextView keeps the identity equals of Object, so each test checks which label instance
		// was tapped.
		if (v.equals(mFrontBumperLabel)) {
			selectedArea = "AREA01";
		}
		if (v.equals(mFrontWindshieldLabel)) {
			selectedArea = "AREA03";
		}
		if (v.equals(mTrunkLabel)) {
			selectedArea = "AREA06";
		}
		if (v.equals(mRoofLabel)) {
			selectedArea = "AREA04";
		}
		if (v.equals(mHoodLabel)) {
			selectedArea = "AREA02";
		}
		if (v.equals(mRearWindshieldLabel)) {
			selectedArea = "AREA05";
		}
		if (v.equals(mRearBumperLabel)) {
			selectedArea = "AREA07";
		}
		if (v.equals(mDriverFrontLabel)) {
			selectedArea = "AREA08";
		}
		if (v.equals(mDriverFrontDoorLabel)) {
			selectedArea = "AREA09";
		}
		if (v.equals(mDriverRearDoorLabel)) {
			selectedArea = "AREA10";
		}
		if (v.equals(mDriverFrontWindshieldLabel)) {
			selectedArea = "AREA12";
		}
		if (v.equals(mDriverFrontTire)) {
			selectedArea = "AREA14";

		}
		if (v.equals(mDriverRear)) {
			selectedArea = "AREA11";

		}
		if (v.equals(mDriverRearTire)) {
			selectedArea = "AREA15";

		}
		if (v.equals(mDriverRearWindshieldLabel)) {
			selectedArea = "AREA13";

		}
		if (v.equals(mPassengerFrontLabel)) {
			selectedArea = "AREA16";

		}
		if (v.equals(mPassengerFrontDoorLabel)) {
			selectedArea = "AREA17";

		}
		if (v.equals(mPassengerRearDoorLabel)) {
			selectedArea = "AREA18";

		}
		if (v.equals(mPassengerFrontWindshieldLabel)) {
			selectedArea = "AREA20";

		}
		if (v.equals(mPassengerRearWindshieldLabel)) {
			selectedArea = "AREA21";

		}
		if (v.equals(mPassengerFrontTireLabel)) {
			selectedArea = "AREA22";

		}
		if (v.equals(mPassengerRearLabel)) {
			selectedArea = "AREA19";

		}
		if (v.equals(mPassengerRearTireLabel)) {
			selectedArea = "AREA23";

		}

		Intent intent = new Intent(this, DisplayCondition.class);
		intent.putExtra("selectedCarArea", selectedArea);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Reads the display size in pixels and its dpi, then derives the diagonal by Pythagoras. For
	 * example, 1920 x 1200 pixels at 240 dpi is 8 x 5 inches, giving sqrt(64 + 25), about 9.43
	 * inches.
	 */
	private void getScreenDimension() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = (double) dm.densityDpi;
		double wi = (double)width/(double)density;
		double hi = (double)height/(double)density;
		double x = Math.pow(wi,2);
		double y = Math.pow(hi,2);
		screenInches = Math.sqrt(x+y);
	}

	/**
	 * Opens DisplayCondition on AREA01 whichever view was tapped, then finishes this screen in the
	 * same way as carDiagramClicked.
	 */
	public void carDiagramNextClicked(View v) {
		String selectedArea = "AREA01";
		Intent intent = new Intent(this, DisplayCondition.class);
		intent.putExtra("selectedCarArea", selectedArea);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item closes the screen and is reported as handled.
		this.finish(); 
		return true;
	}

	@SuppressWarnings("unchecked")
	public void didGetNonconformities(NotificationData notification) {
		// Until the areas arrive, the response is kept and handled again in didGetNCFAreas.
		if (EquipmentInspectionDataCache.Areas == null) {
			mPendingNonconformities = notification;
			return;
		}
		// The data entry is cast to a list of R5NONCONFORMITIES. The loop reads each one through
		// its R5NONCONFORMITIESHEADER type.
		ArrayList<R5NONCONFORMITIES> nonConformityData = (ArrayList<R5NONCONFORMITIES>) notification.userInfo.get("data");
		mDamagesList = new ArrayList<Damage>(nonConformityData.size());
		for (R5NONCONFORMITIESHEADER nonconformity : nonConformityData) {
			// A nonconformity without NCF_SYSLEVEL keeps an empty area. Otherwise FindById looks
			// the level up in the cached areas, and loadDamagesCount compares its result against
			// the area IDs.
			String area = "";
			if(nonconformity.NCF_SYSLEVEL != null && !nonconformity.NCF_SYSLEVEL.isEmpty()) {
				area = EquipmentInspectionDataCache.FindById(nonconformity.NCF_SYSLEVEL,EquipmentInspectionDataCache.Areas);
			}
			// Integer.parseInt throws NumberFormatException when NCF_CODE is not a plain integer,
			// which aborts the whole loop before any counts are shown.
			Damage damage = new Damage(Integer.parseInt(nonconformity.NCF_CODE),area,nonconformity.NCF_NCTTYPE,"","","");
			mDamagesList.add(damage);
		}
		loadDamagesCount();
	}

	/**
	 * Rebuilds the fuel level map with a blank first entry, then adds one entry per row keyed by
	 * its position. Rows A and B give "" to "", "0" to A and "1" to B, and LinkedHashMap keeps
	 * that order.
	 */
	public void didGetFuelLevels(NotificationData data) {
		ArrayList<?> fuels = (ArrayList<?>) data.userInfo.get("data");

		EquipmentInspectionDataCache.FuelLevels = new LinkedHashMap<String, String>();
		EquipmentInspectionDataCache.FuelLevels.put("","");
		for (int i = 0; i < fuels.size(); i++) {
			String description = fuels.get(i).toString();
			EquipmentInspectionDataCache.FuelLevels.put(String.valueOf(i),description);
		}
	}

	public void didGetNCFAreas(NotificationData data) {
		@SuppressWarnings("unchecked")
		ArrayList<ArrayList<?>> responseData = (ArrayList<ArrayList<?>>)data.userInfo.get("data");
		// The areas cache is replaced, not merged, so areas from an earlier response are dropped.
		EquipmentInspectionDataCache.Areas = new ArrayList<CacheData>();
		for (int i = 0; i < responseData.size(); i++) {
			// Each row holds the code at index 0 and the display name at index 1. Only codes that
			// start with AREA, ignoring case, are kept, since those are the codes the labels map
			// to.
			String ID = responseData.get(i).get(0).toString();
			String Name = responseData.get(i).get(1).toString();
			if (ID != null && ID.toUpperCase(Locale.US).startsWith("AREA"))
				EquipmentInspectionDataCache.Areas.add(new CacheData(ID,Name));
		}
		// Refreshes the orientation labels from the new list before any counts are applied.
		setOrientationLabels();
		// The damages may have come before the areas, whose labels show their counts
		if (mPendingNonconformities != null) {
			// The field is cleared before the replay, so the same response cannot be handled
			// twice.
			NotificationData pending = mPendingNonconformities;
			mPendingNonconformities = null;
			didGetNonconformities(pending);
		} else if (mDamagesList != null)
			loadDamagesCount();
	}

	/**
	 * Replaces the conditions cache with a blank first entry, followed by one entry per row. Each
	 * entry stores the row's third column under the ORG property.
	 */
	public void didGetNCFTypes(NotificationData data) {
		@SuppressWarnings("unchecked")
		ArrayList<ArrayList<?>> on = (ArrayList<ArrayList<?>>)data.userInfo.get("data");
		EquipmentInspectionDataCache.Conditions = new ArrayList<CacheData>();
		EquipmentInspectionDataCache.Conditions.add(new CacheData("",""));
		for (int i = 0; i < on.size(); i++) {
			String ID = on.get(i).get(0).toString();
			String Name = on.get(i).get(1).toString();
			String Org = on.get(i).get(2).toString();
			HashMap<String, Object> props = new HashMap<String, Object>();
			props.put("ORG", Org);
			EquipmentInspectionDataCache.Conditions.add(new CacheData(ID,Name,props));
		}
	}

	/**
	 * Works like didGetNCFTypes without the ORG property: a blank first entry, then the code and
	 * name from each row.
	 */
	public void didGetNCFSeverities(NotificationData data) {
		@SuppressWarnings("unchecked")
		ArrayList<ArrayList<?>> on = (ArrayList<ArrayList<?>>)data.userInfo.get("data");
		EquipmentInspectionDataCache.Severities = new ArrayList<CacheData>();
		EquipmentInspectionDataCache.Severities.add(new CacheData("",""));
		for (int i = 0; i < on.size(); i++) {
			String ID = on.get(i).get(0).toString();
			String Name = on.get(i).get(1).toString();
			EquipmentInspectionDataCache.Severities.add(new CacheData(ID,Name));
		}
	}
}
