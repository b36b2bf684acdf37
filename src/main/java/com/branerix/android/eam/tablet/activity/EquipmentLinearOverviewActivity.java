/*
 * Draws a horizontal linear overview of one piece of equipment: a row of numbered distance
 * columns, followed by five collapsible sections whose coloured bars sit at positions matching
 * their from and to points. onCreate hands the record to LinearOverviewDataController and asks it
 * for the overview. GetEquipmentLinearRefOverview then fixes the visible range (mColumnStart to
 * mColumnEnd) and builds the screen through createUI and createLinearReference. The spinner
 * chooses checklists, inspection results or work orders for the fifth section, and their grid data
 * returns through the *Successful callbacks into loadComponetDataArray. The zoom buttons, the
 * fit-screen button and the range seekbar change mZoomCount or the visible range, and each one
 * redraws everything through createLinearReference.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.controller.LinearOverviewDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.EAMLinearOverview;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderColorPaletteUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RangeSeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that the zoom-in, zoom-out, fit-screen and range-selector
 * images can all share the single onClick dispatcher near the end of the class.
 */
public class EquipmentLinearOverviewActivity extends EAMBaseActivity implements View.OnClickListener
{

	/**
	 * Replaced by the record that arrives in GetEquipmentLinearRefOverview. filterData reads its
	 * LinearRefs, PointOfInterest, RelatedEquipment and RelatedParts lists, and the date picker
	 * writes DATEEFFECTIVE back into it before a new request.
	 */
	private EAMLinearOverview mCurentRecord;// current Record of this activity
											// and which record enters from
											// Previous Activity

	private Context mContext;// this is used for refrence other context
								// using
	private ArrayList<HashMap<String, Object>> mArrComponentData;// This Array is used to data
																// store of
																// Different Sections
																// Like 0 as
																// Checklists,
																// 1 as Inspection Results,
																// 2 as work order

	private final LinearLayout.LayoutParams mLp_M_W = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Shared instance. It is handed out as text_lp in several places, and each of those places
	 * calls setMargins and sets gravity on this same object, so every view that holds it ends up
	 * with the last values written.
	 */
	private final LinearLayout.LayoutParams mLp_W_W = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Holds WRAP_CONTENT width with MATCH_PARENT height. The row containers in filterData use it
	 * for the reference and component sections.
	 */
	private final LinearLayout.LayoutParams mLp_M_M = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Five section titles whose indexes 0 to 4 match the pPosition cases in filterData. Index 4 is
	 * only a placeholder, because createSubTitle shows the current spinner category in that place.
	 */
	private String[] mSectionHeardersArr;

	/**
	 * Taken from R.id.main_lay inside createLinearReference. refreshUI reads it, so
	 * createLinearReference has to run once before refreshUI does.
	 */
	private LinearLayout mMainLinear;

	private Button mEffectiveDateBtn;
	/**
	 * Spinner labels in spinner order (0 checklists, 1 inspection results, 2 work order).
	 * loadComponetDataArray, getComponentData and filterData depend on this order for their switch
	 * cases.
	 */
	private List<String> mCategories;
	/**
	 * Build the popup text for the current bar: the first for sections 0 to 3, the second for
	 * section 4. Each is stored in a map under the bar's tag before the next bar is built.
	 */
	private String mGraphDescreptionStr, mGraphDescreptionStr1;
	/**
	 * Pixel width of one distance column in the header. It is also the scale used to turn
	 * distances into bar widths and left margins.
	 */
	private int mRightPartColumnWidth;

	/**
	 * A quarter of the screen width. It is reserved on the left of every row for the "Reference"
	 * label or a row caption.
	 */
	private int mLeftPartWidth;
	/**
	 * Remember whether each section's content is expanded. The header click listener in
	 * createSubTitle flips the matching flag.
	 */
	private boolean mLinearRefSectionVisible;
	private boolean mPoiSectionVisible;

	private boolean mRelatedEquipSectionVisible;
	private boolean mRelatedPartsSectionVisible;

	/**
	 * Popup descriptions for bars in sections 0 to 3, keyed by the string tag given to each bar
	 * view.
	 */
	private HashMap<String, String> mPopupDec;
	/**
	 * Popup descriptions for bars in the component-data section, keyed by section, row index and
	 * spinner position.
	 */
	private HashMap<String, String> mPopupEquipDec;
	private int mHeaderHeight;
	/**
	 * Visible distance range shown across the header columns. Every bar's position and whether it
	 * is drawn at all are measured against these two values.
	 */
	private float mColumnEnd;
	private float mColumnStart;
	/**
	 * Zoom step from 1 to 5. Only mZoomCount drives the layout; this value is kept alongside it.
	 */
	private int mZoomLevel;
	private RangeSeekBar<Integer> mSeekbar;
	/**
	 * Distance covered by one seekbar step: the initial span divided by 100. sliderValueChanged
	 * multiplies handle values by it to get the new range.
	 */
	private float mSliderUnit;
	/**
	 * Number of header columns. It takes the values 10, 40, 160, 640 and 2560, one per zoom level,
	 * each four times the previous. The column width is fixed, so the rows grow wider as it
	 * increases.
	 */
	private int mZoomCount;

	private boolean mComponentDataSectionVisible;
	/**
	 * Size of the arrow and icon images. It is set in createSubTitle, which runs before its own
	 * call to filterData, so the row icons built there already have a value.
	 */
	private int mArrowWidth;

	/**
	 * Category last chosen in the spinner. loadComponetDataArray reads it to decide how to map
	 * incoming grid data, so the mapping follows the current selection rather than whichever
	 * callback fired.
	 */
	private int mSpinnerPosition;

	private int mScreenWidth;

	private LinearLayout mSeekbarLayout;

	private ImageView mZoomIn, mZoomOut;

	/**
	 * Configures the screen, registers this activity as observer of a LinearOverviewDataController
	 * loaded with the passed record, and requests the equipment's linear overview. The UI is built
	 * only when that result comes back.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_linear_overview);
		
		setTitle(GenericUtility.getString("Linear Overview"));
		UIUtility.setActionBarProp(this, true);
		

		// Phones are locked to landscape, because the header columns need the full width of the
		// screen.
		if (!GenericUtility.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The order here sets the spinner positions that all the category switch statements depend
		// on.
		mCategories = new ArrayList<>();

		// Spinner Element
		mCategories.add(GenericUtility.getString("Checklists"));
		mCategories.add(GenericUtility.getString("Inspection Results"));
		mCategories.add(GenericUtility.getString("Work Order"));

		mContext = this;
		// The record is passed as a Serializable extra under this key. The controller needs it
		// before any request is made.
		mCurentRecord = (EAMLinearOverview) getIntent().getSerializableExtra("EAMLILEAROVERVIEW");

		// Setting observer to this is how the controller's result and Failure notifications reach
		// the public methods of this activity.
		mDataController = new LinearOverviewDataController();
		((LinearOverviewDataController) mDataController).setRecordData(mCurentRecord);
		mDataController.observer = this;
		
		((LinearOverviewDataController) mDataController).getLinearOverviewForEquipment();
		getScreenSize();

		// Start at zoom level 1 with 10 columns. mColumnEnd is 10 only until the overview result
		// replaces it.
		mZoomLevel = 1;// defining range Unit based Level
		mZoomCount = 10;
		mColumnEnd = 10;
		// all section visibility
		mLinearRefSectionVisible = true;
		// Every section starts expanded, which matches the 90-degree arrow rotation set in
		// createSubTitle.
		mPoiSectionVisible = true;
		mRelatedEquipSectionVisible = true;
		mRelatedPartsSectionVisible = true;
		mComponentDataSectionVisible = true;

	}

	/**
	 * when this called this create ui
	 */
	public void GetEquipmentLinearRefOverview(final NotificationData notification)
	{
		// Overview result. The record from the notification replaces the one received through the
		// intent, and the visible range is worked out from it. For example, a from point of "100"
		// and a length of "500" give an end of 600 and add 100 to mColumnStart.
		final EAMLinearOverview recInfo = (EAMLinearOverview) notification.userInfo.get("data");
		mCurentRecord = recInfo;
		/* Defining range based on the passed linear overview obj */
		if (!GenericUtility.isEmptyString(mCurentRecord.EQUIPMENTFROMPOINT)) { // calculating
																				// current
																				// range
																				// within
																				// a
																				// linear
																				// certain
																				// range
			mColumnEnd = Float.valueOf(mCurentRecord.EQUIPMENTLENGTH) + Float.valueOf(mCurentRecord.EQUIPMENTFROMPOINT);
			// mColumnStart is increased by the from point rather than set to it. Starting from its
			// default of 0, the result is the from point itself.
			mColumnStart = mColumnStart + Float.valueOf(mCurentRecord.EQUIPMENTFROMPOINT); // calculating
																							// current
																							// range
		} else {
			mColumnEnd = Float.valueOf(mCurentRecord.EQUIPMENTLENGTH);
			mColumnStart = mColumnStart + 0;
		}
		// A zero length would leave no span to divide into columns, so 10 is used instead.
		if (mColumnEnd == 0.0f) {
			mColumnEnd = 10; // if range is
								// coming as 0,
								// make it 10
		}

		// Example: a range of 100 to 600 gives 500 / 100 = 5 units per seekbar step.
		mSliderUnit = (mColumnEnd - mColumnStart) / 100; // get range per tick
															// of seekbar

		createUI();// creating ui
		// createUI must come first: it creates mSectionHeardersArr and the popup maps, and
		// createLinearReference reads both.
		createLinearReference();// creating linear reference
	}

	/**
	 * when this called this loads the data
	 * and refresh(load ui) ui
	 */
	public void GetWOListForEquipmentSuccessful(final NotificationData notification)
	{
		// Work order rows. Like the two callbacks below, this one hands the grid to
		// loadComponetDataArray, which decides the mapping from mSpinnerPosition.
		final GridData gridData = (GridData) notification.userInfo.get("gridData");
		loadComponetDataArray(gridData);
	}

	/**
	 * when this called this loads the data
	 * and refresh(load ui) ui
	 */
	public void GetInspectionResultListForEquipmentSuccessful(final NotificationData notification)
	{
		// Inspection result rows, handled the same way as the other two result callbacks.
		final GridData gridData = (GridData) notification.userInfo.get("gridData");
		loadComponetDataArray(gridData);
	}

	/**
	 * when this called this loads the data
	 * and refresh(load ui) ui
	 */
	public void GetChecklistListForEquipmentSuccessful(final NotificationData notification)
	{
		// Checklist rows, handled the same way as the other two result callbacks.
		final GridData gridData = (GridData) notification.userInfo.get("gridData");
		loadComponetDataArray(gridData);
	}

	/**
	 * this create liner data as per section sent by server
	 * 
	 * @param gridData
	 *            grid data of corresponding section
	 */
	private void loadComponetDataArray(final GridData gridData)
	{

		// Each arrival replaces the previous list. Rows from an earlier category are never mixed
		// with the new ones.
		mArrComponentData = new ArrayList<>();

		// Whatever the source columns are called, each category is mapped onto the common keys
		// frompoint, topoint and lrf_refdesc, so the section-4 branch of filterData can position
		// every row the same way. The remaining keys exist only for that category's popup text.
		switch (mSpinnerPosition)
		{
			// For checklist
			case 0:
				// One map per grid row, holding the checklist from and to points, the description,
				// the update date and the follow-up flag.
				for (int i = 0; i < gridData.fieldValues.size(); i++) {
					HashMap<String, Object> mListElement = null;

					mListElement = new HashMap<>();
					mListElement.put("frompoint", gridData.getFieldAsString("ack_frompoint", i));
					mListElement.put("topoint", gridData.getFieldAsString("ack_topoint", i));
					mListElement.put("lrf_refdesc", gridData.getFieldAsString("ACK_DESC", i));// checklist
																								// description
					mListElement.put("DATEUPDATED", gridData.getFieldAsString("ACK_UPDATED", i));
					mListElement.put("FOLLOWUP", gridData.getFieldAsString("ACK_FOLLOWUP", i)); // follow
																								// up
					mArrComponentData.add(mListElement);
				}
				break;

			// For insepn result
			case 1:
				// The inspection aspect is used as the bar text. The point description and the
				// value go into the popup, and VALUE also picks the bar colour in filterData.
				for (int i = 0; i < gridData.fieldValues.size(); i++) {
					HashMap<String, Object> mListElement = null;

					mListElement = new HashMap<>();
					mListElement.put("frompoint", gridData.getFieldAsString("epo_frompoint", i));
					mListElement.put("topoint", gridData.getFieldAsString("epo_topoint", i));

					mListElement.put("lrf_refdesc", gridData.getFieldAsString("EPO_ASPECT", i));// Aspect
																								// field
																								// is
																								// shown
																								// here
					mListElement.put("DATE", gridData.getFieldAsString("EPO_DATE", i));
					mListElement.put("POINTDESC", gridData.getFieldAsString("EPO_POINT", i));// Point
																								// description
																								// coming
																								// here
					mListElement.put("VALUE", gridData.getFieldAsString("EPO_VALUE", i));
					mArrComponentData.add(mListElement);
				}
				break;

			// For work order
			case 2:
				// Work order type and status codes are turned into readable descriptions before
				// they are stored, so the popup shows text rather than codes.
				for (int i = 0; i < gridData.fieldValues.size(); i++) {
					HashMap<String, Object> mListElement = null;
					// The type and status codes are both looked up through getUCodeDesc, each with
					// its own code list.
					String statusDesc = GenericUtility.getUCodeDesc("EVST", gridData.getFieldAsString("statuscode", i)); // get
																															// status
																															// description
					String typeDesc = GenericUtility.getUCodeDesc("JBTP", gridData.getFieldAsString("workordertype", i)); // get
																															// wotype
																															// description

					mListElement = new HashMap<>();
					mListElement.put("frompoint", gridData.getFieldAsString("frompoint", i));
					mListElement.put("topoint", gridData.getFieldAsString("topoint", i));

					mListElement.put("lrf_refdesc", gridData.getFieldAsString("workorderdesc", i));
					mListElement.put("STARTDATE", gridData.getFieldAsString("schedstartdate", i));
					mListElement.put("WORKORDER", gridData.getFieldAsString("workordernum", i));
					mListElement.put("WOTYPE", typeDesc);
					mListElement.put("WODEPT", gridData.getFieldAsString("department", i));
					mListElement.put("WOSTATUS", statusDesc);
					mListElement.put("WOOBJ", gridData.getFieldAsString("equipment", i));
					mArrComponentData.add(mListElement);
				}
				break;
		}

		// Rebuilds the whole screen so that section 4 shows the new rows.
		refreshUI();

	}

	/**
	 * creating ui of header(i.e heard part) , progress bar part and spinner part
	 */
	@SuppressLint("SetTextI18n")
	private void createUI()
	{
		// New maps on every createUI call, so popup text from an earlier overview result is
		// dropped.
		mPopupDec = new HashMap<>();
		mPopupEquipDec = new HashMap<>();

		// get the spinner
		Spinner spinner = (Spinner) findViewById(R.id.refference_spinner);

		// The spinner entries come from mCategories, so position 0, 1 and 2 in the spinner match
		// the switch cases that use them.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
				R.layout.linear_spinner_item, mCategories);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
		// Work Order is selected before the listener is attached. Each later selection stores the
		// position and requests that category's data, and the result then arrives through one of
		// the *Successful callbacks.
		spinner.setSelection(2);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Spinner item selection Listener
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is stored before the request is sent, so that loadComponetDataArray
				// maps the incoming grid by this category.
				mSpinnerPosition = position;
				getComponentData(mSpinnerPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Index order matches the pPosition cases 0 to 4 in filterData and the header click cases
		// in createSubTitle.
		mSectionHeardersArr = new String[]{GenericUtility.getString("Linear References"),
				GenericUtility.getString("Points of Interest"), GenericUtility.getString("Related Equipment"),
				GenericUtility.getString("Related Parts"), GenericUtility.getString("Work Order")};

		TextView effectiveTxt = (TextView) findViewById(R.id.effective_text);
		effectiveTxt.setText(GenericUtility.getString("Effective") + " : ");

		// Tapping the effective date opens the date picker dialog. Choosing a date there requests
		// the overview again.
		mEffectiveDateBtn = (Button) findViewById(R.id.effective_date_btn);
		mEffectiveDateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getDatePicker();
			}
		});

		// Date Set
		String effectiveDate = GenericUtility.formateDateMedium(mCurentRecord.DATEEFFECTIVE);
		// With no effective date on the record, the button shows the organisation's current date.
		if (mCurentRecord.DATEEFFECTIVE == null) {
			Calendar c = Calendar.getInstance(); // gets the current date
			c.setTime(GenericUtility.currentOrgDate());
			effectiveDate = GenericUtility.formateDateMedium(c.getTime());
		}

		mEffectiveDateBtn.setText(effectiveDate);

		// progress section above linear ref section
		// feet text
		TextView feetLbel = (TextView) findViewById(R.id.feet_text);
		String defaultUOM = GenericUtility.getString("FEET"); // default label same like equipment
		// A unit of measure on the record is shown through its description. An empty one falls
		// back to the translated "FEET" label.
		String linearUOM = !GenericUtility.isEmptyString(mCurentRecord.EQUIPMENTLENGTHUOM) ? GenericUtility.getLinearUOMDesc(mCurentRecord.EQUIPMENTLENGTHUOM)
				: defaultUOM; // get linear uom desc
		feetLbel.setText(linearUOM);

		// creating and adding the seekbar
		mSeekbar = new RangeSeekBar<>(mContext);
		// The seekbar is built in code and placed into the frame placeholder from the layout.
		FrameLayout seekbarPlaceholder = (FrameLayout) findViewById(R.id.seekbar_placeholder);
		seekbarPlaceholder.addView(mSeekbar);
		// Values are reported while a handle is dragged, so sliderValueChanged rebuilds the rows
		// continuously during the drag.
		mSeekbar.setNotifyWhileDragging(true);
		mSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>()
		{

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<Integer> bar, Integer minValue, Integer maxValue)
			{
				sliderValueChanged(minValue, maxValue);
			}
		});

		// The seekbar row starts hidden. The range-selector button toggles it in onClick.
		mSeekbarLayout = (LinearLayout) findViewById(R.id.seekbarLayout);
		mSeekbarLayout.setVisibility(View.GONE);

		mZoomIn = (ImageView) findViewById(R.id.zoomIn);
		mZoomIn.setOnClickListener(this);
		mZoomOut = (ImageView) findViewById(R.id.zoomOut);
		mZoomOut.setOnClickListener(this);
		ImageView fitScreenBtn = (ImageView) findViewById(R.id.fitScreen);
		fitScreenBtn.setOnClickListener(this);
		ImageView seekbarBtn = (ImageView) findViewById(R.id.rangeSelector);
		seekbarBtn.setOnClickListener(this);

		// Level 1 is the lowest zoom, so zoom-out starts disabled. zoomInPressed enables it again.
		if (mZoomLevel == 1) { // if level is 1 confirms this is minimum range, so disable zoomOut
			mZoomOut.setEnabled(false);
		}

	}

	/**
	 * Clears the main layout and rebuilds it. It relies on mMainLinear having been assigned by an
	 * earlier createLinearReference call.
	 */
	private void refreshUI()
	{
		if (mMainLinear.getChildCount() > 0) {
			mMainLinear.removeAllViews();
		}

		createLinearReference();
	}

	/**
	 * get component data as per section sent from spinner
	 *
	 * @param value
	 *            section value
	 */
	private void getComponentData(final int value)
	{
		// Any position other than 0 or 1 falls to the work order request. The result comes back
		// through the matching *Successful callback.
		switch (value)
		{
			// Checklist data
			// call the api for checklist data

			case 0:
				((LinearOverviewDataController) mDataController).getChecklistListForEquipment();
				break;

			// Inspection Result data
			// call the api for inspection result

			case 1:
				((LinearOverviewDataController) mDataController).getInspectionResultListForEquipment();
				break;

			// Work Order data
			// call the api for work order

			default:
				((LinearOverviewDataController) mDataController).getWOListForEquipment();
				break;
		}
	}

	/**
	 * creating linear reference UI
	 */
	@SuppressLint("DefaultLocale")
	private void createLinearReference()
	{
		// Example: a 1200 px wide screen gives a 300 px left part for labels.
		mLeftPartWidth = (int) (mScreenWidth * 0.25);
		// Converts the screen width to dp, takes 25 dp off, converts back to pixels and keeps 7.5
		// percent of that. Example: 1200 px at density 2 is 600 dp, minus 25 gives 575 dp, which
		// is 1150 px, and 7.5 percent of that is 86 px per column. Ten columns then fill 860 px
		// plus their 1 px gaps.
		mRightPartColumnWidth = (int) ((GenericUtility.convertDpToPixel(GenericUtility.convertPixelsToDp(mScreenWidth, mContext) - 25, mContext)) * 7.5) / 100;

		// Shared height for the header row and the section title rows.
		mHeaderHeight = (int) GenericUtility.convertDpToPixel(40, mContext);

		// Everything below the static controls is rebuilt from scratch on every call. Zoom, fit
		// screen and the seekbar all rely on this.
		mMainLinear = (LinearLayout) findViewById(R.id.main_lay);

		if (mMainLinear.getChildCount() > 0) {
			mMainLinear.removeAllViews();
		}

		LinearLayout dynamicContentLinear;

		LinearLayout headerRefLinear = new LinearLayout(mContext);
		headerRefLinear.setOrientation(LinearLayout.HORIZONTAL);
		headerRefLinear.setLayoutParams(mLp_M_W);

		TextView lblRefTxt = new TextView(mContext);
		lblRefTxt.setBackgroundColor(Color.BLACK);
		lblRefTxt.setTextColor(Color.WHITE);
		lblRefTxt.setText(GenericUtility.getString("Reference"));
		lblRefTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams headerRefLp = new LinearLayout.LayoutParams(mLeftPartWidth, mHeaderHeight);
		lblRefTxt.setGravity(Gravity.CENTER);
		lblRefTxt.setLayoutParams(headerRefLp);

		LinearLayout columnLinear = new LinearLayout(mContext);
		// columnLParam is the same object as mLp_M_W, so this 3 dp left margin also applies to
		// every other view given mLp_M_W, including the header row and the reference rows.
		LinearLayout.LayoutParams columnLParam = mLp_M_W;
		columnLParam.setMargins((int) GenericUtility.convertDpToPixel(3, mContext), 0, 0, 0);
		columnLinear.setLayoutParams(columnLParam);
		TextView lblText;

		// Header labels use 11 sp on phones and 14 sp on tablets.
		int textSize = 11; // default font size

		if (GenericUtility.isTablet(mContext)) { // increase font size for tablet

			textSize = 14;
		}

		// Distance covered by one column. Example: a range of 0 to 500 with 10 columns gives 50. A
		// zero span is replaced by 1 so the labels do not all repeat the start value.
		float unit = (mColumnEnd - mColumnStart) / mZoomCount; // calculating range per tick

		if (unit == 0) {
			unit = 1;
		}

		// Each label shows the distance at the left edge of its column: the start plus k times the
		// unit.
		for (int k = 0; k < mZoomCount; k++) { // creating individual column based on range set by seekbar handles
			float column = (k * unit) + mColumnStart;

			// The number of decimals grows as the unit shrinks, so neighbouring labels stay
			// distinct. A unit of 50 shows "100" and a unit of 0.195 shows "97.7". Formatting uses
			// the default locale.
			String columnValue;

			// range adjustment based on the variations
			if (unit >= 1) {
				columnValue = String.format("%.0f", column);
			} else if (unit >= 0.1 && unit < 1) {
				columnValue = String.format("%.1f", column);
			} else if (unit >= 0.01 && unit < 0.1) {
				columnValue = String.format("%.2f", column);
			} else {
				columnValue = String.format("%.3f", column);
			}

			lblText = new TextView(mContext);
			lblText.setBackgroundColor(Color.BLACK);
			lblText.setText(columnValue);
			lblText.setTextColor(Color.WHITE);
			lblText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			lblText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(mRightPartColumnWidth, mHeaderHeight);
			parameter.setMargins(0, 0, 1, 0);
			lblText.setLayoutParams(parameter); // column layout

			columnLinear.addView(lblText);
			// Measuring with unspecified specs (0, 0) only computes the label's desired size. The
			// fixed layout params still set its final size.
			lblText.measure(0, 0);
		}

		headerRefLinear.addView(lblRefTxt);
		headerRefLinear.addView(columnLinear);

		mMainLinear.addView(headerRefLinear);

		// Each of the five sections gets its own vertical container. createSubTitle adds the
		// clickable title as child 0 and the content as child 1, and the collapse logic depends on
		// that order.
		for (int i = 0; i < mSectionHeardersArr.length; i++) {
			dynamicContentLinear = new LinearLayout(mContext);
			dynamicContentLinear.setOrientation(LinearLayout.VERTICAL);
			createSubTitle(dynamicContentLinear, i);

			mMainLinear.addView(dynamicContentLinear);
		}

	}

	/**
	 * this method builds the graph rows of the given section
	 *
	 * @param linear
	 *            linear where data to be filtered
	 * @param pPosition
	 *            section
	 */
	private void filterData(final LinearLayout linear, final int pPosition)
	{
		// Builds one row per entry of the chosen section and adds it to linear. Sections 0 to 3
		// read the record's lists of references, each holding several bars. Section 4 draws one
		// bar per row of mArrComponentData. A bar is added only when its from point falls inside
		// the visible range or its span reaches across mColumnStart.
		float fromPointValue, startingPoint;
		ArrayList detailList = null;

		switch (pPosition)
		{

			// Linear Referenice
			case 0:
				detailList = mCurentRecord.LinearRefs;
				break;

			// Point of interest
			case 1:
				detailList = mCurentRecord.PointOfInterest;
				break;

			// Related Equipments
			case 2:
				detailList = mCurentRecord.RelatedEquipment;
				break;

			// Part assemblies
			case 3:
				detailList = mCurentRecord.RelatedParts;
				break;

			// work order, checklist, insp result data only
			case 4:
				// Stays null until a component result has arrived, and then section 4 draws no
				// rows.
				detailList = mArrComponentData != null ? mArrComponentData : null;

				break;
		}

		// Number parsing from text is used throughout the loop. A NumberFormatException from any
		// row ends the whole section, and only the rows added before it remain.
		try {
			// Checking live data
			if ((detailList != null) && (pPosition != 4)) {

				for (int j = 0; j < detailList.size(); j++) {

					// Each entry is a map with a caption under "classdesc" and its bars under
					// "overviewitems".
					HashMap<String, Object> dic = (HashMap<String, Object>) detailList.get(j);

					String linearRefDescription; // desc

					// The caption is shown in the left part of the row, next to the document icon.
					String referenceDescription = dic.get("classdesc").toString();
					// Every bar of this reference is drawn into the single childRelative below, so
					// all of them share one row.
					ArrayList<HashMap<String, Object>> juiceList = (ArrayList<HashMap<String, Object>>) dic.get("overviewitems");

					//Create a linear layout

					LinearLayout childLinear = new LinearLayout(mContext);
					childLinear.setOrientation(LinearLayout.HORIZONTAL);
					childLinear.setLayoutParams(mLp_M_M);

					boolean isCollide;
					// Bars are placed inside this relative layout by their left and top margins.
					RelativeLayout childRelative = new RelativeLayout(mContext); // Created Relative
																					// layout for
																					// non
																					// collide
																					// layout by
																					// max level
					childRelative.setLayoutParams(mLp_M_W);

					// Track the last drawn bar (its end point, left margin and width) and the
					// current vertical offset. They are used to place the next bar after it or on
					// a lower line.
					float topMargin = 0;
					float lastHorizantalPt = 0, lastLeftMargin = 0, lastPointWidth = 0;

					int leftMargin;
					for (int k = 0; k < juiceList.size(); k++) {
						isCollide = false;

						HashMap<String, Object> lineField = juiceList.get(k);

						// frompoint is the bar's start and topoint is its end, despite the
						// variable name startingPoint.
						fromPointValue = Float.valueOf(lineField.get("frompoint").toString());
						startingPoint = Float.valueOf(lineField.get("topoint").toString());

						// String.valueOf turns a missing key into the text "null". That is why the
						// colour and icon checks below also compare against "null".
						String item_followUp = String.valueOf(lineField.get("FOLLOWUP"));
						String item_icon = String.valueOf(lineField.get("icon"));
						String item_value = String.valueOf(lineField.get("VALUE"));
						String item_description = String.valueOf(lineField.get("lrf_refdesc"));
						String item_date = String.valueOf(lineField.get("lrf_dateeffective"));
						String item_color = String.valueOf(lineField.get("lrf_color"));
						String item_textColor = "#000000";

						// Example with a range of 100 to 300: a bar from 50 to 120 is drawn
						// because it spans the start, a bar from 50 to 80 is not, and a bar from
						// 320 to 400 is not.
						if (fromPointValue <= mColumnStart) {
							if (startingPoint >= mColumnStart) {
								isCollide = true;
							}
						} else if (fromPointValue <= mColumnEnd) {
							isCollide = true;
						}

						if (isCollide) {

							// Without a follow-up flag, a numeric VALUE sets the colour: strictly
							// between the bar's from and to points gives green (#008000), and at
							// or beyond either end gives red. A follow-up of "+" is always red. In
							// every other case the row's own lrf_color is kept.
							if (GenericUtility.isEmptyString(item_followUp)) {

								if (GenericUtility.isEmptyString(item_value)) {

								} else if ((Float.valueOf(item_value) > fromPointValue) && (Float.valueOf(item_value) < startingPoint)) { // 0 to 100
									item_color = "#008000";
								} else if ((Float.valueOf(item_value) <= fromPointValue) || (Float.valueOf(item_value) >= startingPoint)) { // <0
																																			// or
																																			// >=100
									item_color = "#ff0000";
								} else {
									item_color = "#FFFF00"; // default
								}
							} else {
								if (GenericUtility.isStringEqual(item_followUp, "+")) {
									item_color = "#ff0000";
								}
							}

							// Fallback order for the colour: the row's own colour, then the
							// record's DefaultColor, then light gray #D3D3D3.
							if (GenericUtility.isEmptyString(item_color) || GenericUtility.isStringEqual(item_color, "null")) {
								item_color = mCurentRecord.DefaultColor;
								if (GenericUtility.isEmptyString(item_color) || GenericUtility.isStringEqual(item_color, "null")) {
									item_color = "#D3D3D3";
								}
							}

							// Colours may arrive without the leading "#". Color.parseColor below
							// needs it.
							if (!item_color.startsWith("#")) {
								item_color = "#" + item_color;
							}

							// White text is used on a black bar; every other colour keeps black
							// text.
							if (GenericUtility.isStringEqual(item_color, "#000000")) {
								item_textColor = "#FFFFFF";
							}

							if (!item_textColor.startsWith("#")) {
								item_textColor = "#" + item_textColor;
							}

							// Calculate sizes to display graph
							float pointLeft;

							// The width is the span in columns times the column width, plus the
							// span itself, covering the 1 px gaps between columns. Example: from
							// 100 to 200 with a unit of 50 gives 2 columns and 2 + 86 * 2 = 174
							// px.
							pointLeft = startingPoint - fromPointValue;
							float unit = (mColumnEnd - mColumnStart) / mZoomCount;

							pointLeft = pointLeft / unit;
							float mGraphPointWidth = pointLeft + (mRightPartColumnWidth * pointLeft);

							// Scales the bar's offset from mColumnStart by the total header width,
							// which is (column width + 1) times the column count. Example: a range
							// of 0 to 500, from 100, 86 px columns and 10 columns give 870 / (500
							// / 100) = 174 px. A bar starting exactly at mColumnStart divides by
							// infinity and gets 0.
							leftMargin = (int) (((mRightPartColumnWidth + 1.0F) * mZoomCount) / ((mColumnEnd - mColumnStart) / (fromPointValue - mColumnStart)));

							// After the first bar, a bar starting at or after the previous end has
							// the previous end's pixel offset subtracted. If the result is
							// narrower than the previous bar, it goes right after that bar. A bar
							// that starts earlier, or has zero length, moves down 25 dp, and that
							// offset stays for the rest of the row.
							if (lastHorizantalPt > 0) {
								if (fromPointValue >= lastHorizantalPt) {
									leftMargin -= ((mRightPartColumnWidth + 1.0F) * mZoomCount) / ((mColumnEnd - mColumnStart) / (lastHorizantalPt - mColumnStart));

									if (leftMargin < lastPointWidth) {
										leftMargin = (int) lastLeftMargin + (int) lastPointWidth + 1;
									}
								} else if ((fromPointValue == startingPoint) || (fromPointValue < lastHorizantalPt)) {
									// overlapping item goes to the next row
									topMargin += (int) GenericUtility.convertDpToPixel(25, mContext);
								} else {
									leftMargin = 1;
								}
							}

							// Create relative view for point graph
							RelativeLayout graphItem = new RelativeLayout(mContext);

							// Bars are 20 dp tall. The two margins computed above set where each
							// one sits inside childRelative.
							RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams((int) mGraphPointWidth, (int) GenericUtility.convertDpToPixel(20, mContext));
							relativeLp.setMargins(leftMargin, (int) topMargin, 0, 0);

							graphItem.setLayoutParams(relativeLp);
							graphItem.setBackgroundColor(Color.parseColor(item_color));

							// Create TextView to show linear ref in poing graph
							TextView lblTitle = new TextView(mContext);
							lblTitle.setTextColor(Color.parseColor(item_textColor));

							lblTitle.setText(item_description);
							lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

							// Popup text for sections 0 to 3 starts with the reference, the range
							// with the unit of measure, and the effective date. Sections 2 and 3
							// then add the object code, organisation and description.
							mGraphDescreptionStr = "";
							if (pPosition != 4) {
								linearRefDescription = GenericUtility.getString("Reference") + " : " + item_description;
								String mRangeStr = GenericUtility.getString("Range") + " : " + fromPointValue + "-" + startingPoint + " " + mCurentRecord.EQUIPMENTLENGTHUOM + ""; // "Range"
								String effectStr = GenericUtility.getString("Effective") + ": " + item_date; // "Effective"
								mGraphDescreptionStr = linearRefDescription + "\n" + mRangeStr + "\n" + effectStr;
							}
							// Related equipment adds the object code with its organisation in
							// parentheses, then the description.
							if (pPosition == 2) {

								String equipStr = GenericUtility.getString("Equipment") + " : " + String.valueOf(lineField.get("lrf_re_objcode") + "(" + String.valueOf(lineField.get("lrf_re_objorg") + ")"));
								String descStr = GenericUtility.getString("Description") + " : " + item_description;

								mGraphDescreptionStr = mGraphDescreptionStr + "\n" + equipStr + "\n" + descStr;
							} else if (pPosition == 3) // part
							{
								String partStr = GenericUtility.getString("Part") + " : " + String.valueOf(lineField.get("lrf_part") + "(" + String.valueOf(lineField.get("lrf_part_org") + ")"));
								String descStr = GenericUtility.getString("Description") + " : " + item_description;

								mGraphDescreptionStr = mGraphDescreptionStr + "\n" + partStr + "\n" + descStr;
							}

							// The tag joins the section, row and bar indexes as digits. Example:
							// section 1, row 0, bar 12 gives "1012". The click listener reads the
							// popup text back from mPopupDec under this tag.
							final String tag = "" + pPosition + j + k;
							graphItem.setTag(tag);

							mPopupDec.put(tag, mGraphDescreptionStr);

							// A tap opens a popup near this bar showing the description stored for
							// it.
							graphItem.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(final View view)
								{
									initiatePopupWindow(graphItem, mPopupDec.get(tag));
								}
							});

							// If have icon, add text in linear & image view in linear and add linear in relative // Else add text in relative
							if (!GenericUtility.isEmptyString(item_icon) && !GenericUtility.isStringEqual(item_icon, "null")) {
								// With an icon, the bar holds a centred horizontal strip made of a
								// coloured image and the title. Without one, the title alone is
								// centred in the bar.
								LinearLayout strLinear = new LinearLayout(mContext);
								RelativeLayout.LayoutParams csLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

								csLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

								strLinear.setLayoutParams(csLP);
								strLinear.setOrientation(LinearLayout.HORIZONTAL);

								ImageView icon = new ImageView(mContext);
								icon.setImageResource(R.drawable.icon_inverse);
								// The icon's background colour is looked up through
								// ScreenRenderColorPaletteUtility from the row's icon value.
								icon.setBackgroundColor(Color.parseColor(ScreenRenderColorPaletteUtility.getColorValue(item_icon, "6")));

								RelativeLayout.LayoutParams ipm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								icon.setLayoutParams(ipm);

								strLinear.addView(icon);

								lblTitle.setTextColor(Color.parseColor(item_textColor));

								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

								lblTitle.setLayoutParams(lp);

								strLinear.addView(lblTitle);

								graphItem.addView(strLinear);
							} else {
								RelativeLayout.LayoutParams csLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

								csLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

								lblTitle.setLayoutParams(csLP);

								lblTitle.setGravity(Gravity.CENTER);

								graphItem.addView(lblTitle);
							}

							// Add graph item to Relative
							childRelative.addView(graphItem);

							// Updated only for bars that were drawn, so bars outside the range do
							// not affect where the next one is placed.
							lastLeftMargin = leftMargin;

							lastHorizantalPt = startingPoint;

							lastPointWidth = mGraphPointWidth;
						}
					}

					// Left part of the row: an invisible arrow spacer, so captions line up under
					// the section titles, then a document icon and the caption.
					LinearLayout alphaLinear = new LinearLayout(mContext);

					alphaLinear.setOrientation(LinearLayout.HORIZONTAL);

					LinearLayout.LayoutParams linLP = new LinearLayout.LayoutParams(mLeftPartWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

					linLP.setMargins(0, (int) (GenericUtility.convertDpToPixel(5, mContext)), 0, 0);

					alphaLinear.setLayoutParams(linLP);

					ImageView v = new ImageView(mContext);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mArrowWidth, mArrowWidth);

					lp.gravity = Gravity.CENTER_VERTICAL;

					v.setLayoutParams(lp);

					// Kept INVISIBLE rather than GONE, so it still takes up the arrow's width.
					v.setRotation((float) 90); // add rotation

					v.setVisibility(View.INVISIBLE);

					alphaLinear.addView(v);

					ImageView docImage = new ImageView(mContext);

					LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(mArrowWidth, mArrowWidth);

					lpd.setMargins((int) GenericUtility.convertDpToPixel(5, mContext), 0, 0, 0);
					lpd.gravity = Gravity.CENTER_VERTICAL;
					docImage.setLayoutParams(lpd);
					docImage.setImageResource(R.drawable.tab_document);

					alphaLinear.addView(docImage);
					TextView txt = new TextView(mContext);
					txt.setTextColor(ContextCompat.getColor(mContext,R.color.inforGray7));
					txt.setText(referenceDescription);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					txt.setGravity(Gravity.CENTER_VERTICAL);

					// text_lp is the shared mLp_W_W instance, so this margin and gravity are
					// written onto the same object the section titles use.
					LinearLayout.LayoutParams text_lp = mLp_W_W;

					text_lp.setMargins((int) (GenericUtility.convertDpToPixel(5, mContext)), 0, 0, 0);
					text_lp.gravity = Gravity.CENTER_VERTICAL;
					txt.setLayoutParams(text_lp);

					alphaLinear.addView(txt);

					// A 1 px light gray line separates each row from the next.
					LinearLayout graphLineBreak = new LinearLayout(mContext);

					LinearLayout.LayoutParams graphLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

					graphLineBreak.setLayoutParams(graphLayout);
					graphLineBreak.setBackgroundColor(ContextCompat.getColor(mContext,R.color.lightgray));

					// Finally add linear and relative
					childLinear.addView(alphaLinear);

					childLinear.addView(childRelative);
					// Each reference adds its row and then its separator, so linear alternates
					// between row and line.
					linear.addView(childLinear);
					linear.addView(graphLineBreak);

				}
			} else if (pPosition == 4 && detailList != null) {

				// Caption for the left part: the description for checklists and inspection
				// results, the work order number for work orders.
				String values = "";
				// Create a linear layout
				for (int k = 0; k < mArrComponentData.size(); k++) {
					// Create a linear layout
					LinearLayout childLinear = new LinearLayout(mContext);
					// Section 4 gets one row per component entry, unlike sections 0 to 3, where
					// several bars share a row.
					childLinear.setOrientation(LinearLayout.HORIZONTAL);
					childLinear.setLayoutParams(mLp_M_M);

					RelativeLayout childRelative = new RelativeLayout(mContext); // Created Relative
																					// layout for
																					// non
																					// collide
																					// layout by
																					// max level
					childRelative.setLayoutParams(mLp_M_M);
					// The keys here are the common ones written by loadComponetDataArray.
					HashMap<String, Object> dic = mArrComponentData.get(k);

					fromPointValue = Float.valueOf(dic.get("frompoint").toString());
					startingPoint = Float.valueOf(dic.get("topoint").toString());

					String item_followUp = String.valueOf(dic.get("FOLLOWUP"));
					String item_value = String.valueOf(dic.get("VALUE"));
					String item_description = String.valueOf(dic.get("lrf_refdesc"));
					String item_color = String.valueOf(dic.get("lrf_color"));
					String item_textColor = "#000000";

					// The caption depends on the current spinner position, which is also the
					// position whose data was loaded.
					switch (mSpinnerPosition)
					{
						case 0:
							values = String.valueOf(dic.get("lrf_refdesc"));
							break;

						case 1:
							values = String.valueOf(dic.get("lrf_refdesc"));
							break;

						case 2:
							values = String.valueOf(dic.get("WORKORDER"));
							break;

						default:
							break;
					}

					// Uses the same visibility test as sections 0 to 3: the from point lies inside
					// the range, or the span reaches across mColumnStart.
					boolean isCollide = false;
					if (fromPointValue <= mColumnStart) {
						if (startingPoint >= mColumnStart) {
							isCollide = true;
						}
					} else if (fromPointValue <= mColumnEnd) {
						isCollide = true;
					}

					if (isCollide) {

						// Same colour rules as sections 0 to 3. Only inspection rows carry VALUE
						// and only checklist rows carry FOLLOWUP, so work orders keep lrf_color,
						// which these maps never set, and fall back to DefaultColor or light gray.
						if (GenericUtility.isEmptyString(item_followUp)) {
							if (GenericUtility.isEmptyString(item_value)) {

							} else if ((Float.valueOf(item_value) > fromPointValue) && (Float.valueOf(item_value) < startingPoint)) {
								item_color = "#008000";
							} // 0 to 100
							else if ((Float.valueOf(item_value) <= fromPointValue) || (Float.valueOf(item_value) >= startingPoint)) {
								item_color = "#ff0000";
							} // <0 or >=100
							else {
								item_color = "#FFFF00";
							} // default
						} else {
							if (GenericUtility.isStringEqual(item_followUp, "+")) {
								item_color = "#ff0000";
							}
						}

						if (GenericUtility.isEmptyString(item_color) || GenericUtility.isStringEqual(item_color, "null")) {
							item_color = mCurentRecord.DefaultColor;
							if (GenericUtility.isEmptyString(item_color) || GenericUtility.isStringEqual(item_color, "null")) {
								item_color = "#D3D3D3";
							}
						}

						if (!item_color.startsWith("#")) {
							item_color = "#" + item_color;
						}

						if (GenericUtility.isStringEqual(item_color, "#000000")) {
							item_textColor = "#FFFFFF";
						}

						if (!item_textColor.startsWith("#")) {
							item_textColor = "#" + item_textColor;
						}

						// Calculate sizes to display graph
						float pointWidth;

						// Width works as in sections 0 to 3: the span in columns times the column
						// width, plus the span itself.
						float unit = (mColumnEnd - mColumnStart) / mZoomCount;
						pointWidth = (startingPoint - fromPointValue) / unit;
						float mGraphPointWidth = (mRightPartColumnWidth * pointWidth) + pointWidth;

						// The offset is the from point divided by the unit, times the column
						// width. Example: from 100, unit 50 and 86 px columns give 172 px. There
						// is no 1 px gap term here, and no mColumnStart term.
						int leftMargin = (int) (fromPointValue / unit * mRightPartColumnWidth);
						LinearLayout llGraphRow = new LinearLayout(mContext); // Create linear layout

						RelativeLayout.LayoutParams graphRowLp = new RelativeLayout.LayoutParams((int) mGraphPointWidth, (int) GenericUtility.convertDpToPixel(20, mContext));

						graphRowLp.setMargins(leftMargin, 0, 0, 0);
						llGraphRow.setLayoutParams(graphRowLp);
						llGraphRow.setBackgroundColor(Color.parseColor(item_color));

						// The popup always starts with the description, from point and to point.
						// Extra lines are added per category.
						mGraphDescreptionStr1 = "";

						String descStr = GenericUtility.getString("Description") + " : " + item_description;
						String fromPointStr = GenericUtility.getString("From Point") + " : " + fromPointValue;
						String toPointStr = GenericUtility.getString("To Point") + " : " + startingPoint;

						mGraphDescreptionStr1 = descStr + "\n" + fromPointStr + "\n" + toPointStr;

						switch (mSpinnerPosition)
						{
							case 0:
								String updatedDate = GenericUtility.getString("Date Updated") + " : " + dic.get("DATEUPDATED");
								// Follow-up shows "No" when the stored update date is "-" and
								// "Yes" for any other value.
								String followup = GenericUtility.isStringEqual(String.valueOf(dic.get("DATEUPDATED")), "-") ? "No" : "Yes";
								String followupStr = GenericUtility.getString("Follow-up") + " : " + followup;
								mGraphDescreptionStr1 = mGraphDescreptionStr1 + "\n" + updatedDate + "\n" + followupStr;
								break;

							case 1:
								String dateStr = GenericUtility.getString("Date") + " : " + dic.get("DATE");
								String pointDesc = GenericUtility.getString("Point Description") + " : " + dic.get("POINTDESC");
								String mValueStr = GenericUtility.getString("Value") + " : " + dic.get("VALUE");
								mGraphDescreptionStr1 = mGraphDescreptionStr1 + "\n" + dateStr + "\n" + pointDesc + "\n" + mValueStr;
								break;

							case 2:
								String startDateStr = GenericUtility.getString("Sched. Start Date") + " : " + dic.get("STARTDATE");
								String workOrderStr = GenericUtility.getString("Work Order") + " : " + dic.get("WORKORDER");
								String workOrderTypeStr = GenericUtility.getString("Type") + " : " + dic.get("WOTYPE");
								String departmentStr = GenericUtility.getString("Department") + " : " + dic.get("WODEPT");
								String statusStr = GenericUtility.getString("Status") + " : " + dic.get("WOSTATUS");
								String equipmentStr = GenericUtility.getString("Equipment") + " : " + dic.get("WOOBJ");

								mGraphDescreptionStr1 = mGraphDescreptionStr1 + "\n" + startDateStr + "\n" + workOrderStr + "\n" + workOrderTypeStr + "\n" + departmentStr + "\n" + statusStr + "\n" + equipmentStr;
								break;
						}

						// The tag joins the section, row index and spinner position. The click
						// listener rebuilds the same key to fetch the popup text.
						final String tag = "" + pPosition + k + mSpinnerPosition;

						llGraphRow.setTag(tag);

						mPopupEquipDec.put(tag, mGraphDescreptionStr1);
						// Create the title shown inside the graph row
						TextView lblTitle = new TextView(mContext);
						lblTitle.setTextColor(Color.parseColor(item_textColor));
						lblTitle.setText(item_description);
						lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						lblTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						lblTitle.setGravity(Gravity.CENTER);

						llGraphRow.addView(lblTitle);

						childRelative.addView(llGraphRow);

						// k is copied into a final local so the click listener can rebuild this
						// row's key.
						final int pos = k;
						llGraphRow.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(final View view)
							{
								// The key uses mSpinnerPosition at click time, so it matches the
								// stored text only while that category is still selected.
								initiatePopupWindow(llGraphRow, mPopupEquipDec.get("" + pPosition + pos + mSpinnerPosition));
							}
						});

						// The left part mirrors the reference rows: an invisible arrow spacer, a
						// document icon and the caption.
						LinearLayout alphaLinear = new LinearLayout(mContext); // Create linear layout
						alphaLinear.setOrientation(LinearLayout.HORIZONTAL);

						LinearLayout.LayoutParams linLP = new LinearLayout.LayoutParams(mLeftPartWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

						linLP.setMargins(0, (int) (GenericUtility.convertDpToPixel(5, mContext)), 0, 0);

						alphaLinear.setLayoutParams(linLP);

						ImageView v = new ImageView(mContext);

						LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(mArrowWidth, mArrowWidth);

						lpa.gravity = Gravity.CENTER_VERTICAL;
						v.setLayoutParams(lpa);
						v.setRotation((float) 90);
						v.setVisibility(View.INVISIBLE);

						alphaLinear.addView(v);

						ImageView docImage = new ImageView(mContext);
						LinearLayout.LayoutParams lpaDoc = new LinearLayout.LayoutParams(mArrowWidth, mArrowWidth);

						lpaDoc.setMargins((int) GenericUtility.convertDpToPixel(5, mContext), 0, 0, 0);
						lpaDoc.gravity = Gravity.CENTER_VERTICAL;
						docImage.setLayoutParams(lpaDoc);
						docImage.setImageResource(R.drawable.tab_document);

						alphaLinear.addView(docImage);
						TextView txt = new TextView(mContext);
						txt.setTextColor(ContextCompat.getColor(mContext,R.color.inforGray7));
						txt.setText(values);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						txt.setGravity(Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams text_lp = mLp_W_W;

						text_lp.setMargins((int) (GenericUtility.convertDpToPixel(5, mContext)), 0, 0, 0);
						text_lp.gravity = Gravity.CENTER_VERTICAL;
						txt.setLayoutParams(text_lp);

						alphaLinear.addView(txt);
						LinearLayout graphLineBreak = new LinearLayout(mContext);

						LinearLayout.LayoutParams graphLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

						graphLineBreak.setLayoutParams(graphLayout);
						graphLineBreak.setBackgroundColor(ContextCompat.getColor(mContext,R.color.lightgray));
						// Finally add linear and relative
						childLinear.addView(alphaLinear);
						childLinear.addView(childRelative);
						linear.addView(childLinear);
						linear.addView(graphLineBreak);
					}
				}
			}
		} catch (NumberFormatException e) {
			// A parse failure is only printed. The rows already added stay on screen.
			e.printStackTrace();
		}
	}

	/**
	 * createing sub title of every section
	 *
	 * @param pTitleBaseLinear
	 *            linear where title to be created
	 * @param i
	 *            section
	 */
	private void createSubTitle(final LinearLayout pTitleBaseLinear, final int i)
	{

		// Builds a section's title row and its content container, then fills the content through
		// filterData. Clicking the title collapses or expands the content.
		int imgResource = R.drawable.icn_forward_button;
		// Set here, before filterData, which sizes its row icons with this value.
		mArrowWidth = (int) GenericUtility.convertDpToPixel(20, mContext);

		LinearLayout dynamicContentLinear = new LinearLayout(mContext);
		// The section index is kept in the tag. The click listener reads it back to choose which
		// visibility flag to flip.
		dynamicContentLinear.setTag(i);
		dynamicContentLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams crl = new LinearLayout.LayoutParams(mLeftPartWidth, mHeaderHeight);

		crl.setMargins(0, (int) (GenericUtility.convertDpToPixel(5, mContext)), 0, 0);
		dynamicContentLinear.setLayoutParams(crl);
		final ImageView v = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mArrowWidth, mArrowWidth);

		lp.gravity = Gravity.CENTER_VERTICAL;
		v.setLayoutParams(lp);
		v.setImageResource(imgResource);
		v.setRotation((float) 90);
		dynamicContentLinear.addView(v);
		ImageView sectionLogo = new ImageView(mContext);
		LinearLayout.LayoutParams lplogo = new LinearLayout.LayoutParams(mArrowWidth, mArrowWidth);

		lplogo.setMargins((int) GenericUtility.convertDpToPixel(5, mContext), 0, 0, 0);
		lplogo.gravity = Gravity.CENTER_VERTICAL;
		sectionLogo.setLayoutParams(lplogo);
		sectionLogo.setImageResource(R.drawable.tab_task_instructions);
		dynamicContentLinear.addView(sectionLogo);
		TextView txt = new TextView(mContext);
		txt.setTextColor(ContextCompat.getColor(mContext,R.color.inforGray7));
		// The component section shows the current spinner category as its title instead of the
		// placeholder in mSectionHeardersArr.
		if (i == 4) {
			txt.setText(GenericUtility.getString(mCategories.get(mSpinnerPosition)));
		} else {
			txt.setText(GenericUtility.getString(mSectionHeardersArr[i]));
		}

		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		// Shared mLp_W_W again, so every title and caption ends up holding the same params object.
		LinearLayout.LayoutParams text_lp = mLp_W_W;

		text_lp.setMargins((int) (GenericUtility.convertDpToPixel(5, mContext)), 0, 0, 0);
		text_lp.gravity = Gravity.CENTER_VERTICAL;
		txt.setLayoutParams(text_lp);

		dynamicContentLinear.addView(txt);

		// White container that receives the section's rows. It becomes child 1 of
		// pTitleBaseLinear, the one the collapse logic hides.
		LinearLayout contentLinear = new LinearLayout(mContext);
		contentLinear.setBackgroundColor(Color.WHITE);
		contentLinear.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		clp.setMargins((int) GenericUtility.convertDpToPixel(5, mContext), 0, 0, 0);
		contentLinear.setLayoutParams(clp);

		// Filled before being attached. Rows for section 4 exist only if component data has
		// already arrived.
		filterData(contentLinear, i);

		// The title must be added first and the content second, because the click listener toggles
		// getChildAt(1).
		pTitleBaseLinear.addView(dynamicContentLinear);
		pTitleBaseLinear.addView(contentLinear);

		dynamicContentLinear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{

				// Each case hides or shows child 1 and turns the arrow to 0 degrees when collapsed
				// or 90 when expanded. The flags survive a rebuild, but the rebuilt sections start
				// expanded.
				switch ((Integer) view.getTag())
				{
					case 0:
						if (mLinearRefSectionVisible) {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.GONE);
							v.setRotation((float) 0);
						} else {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.VISIBLE);
							v.setRotation((float) 90);
						}
						mLinearRefSectionVisible = !mLinearRefSectionVisible;
						break;

					case 1:
						if (mPoiSectionVisible) {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.GONE);
							v.setRotation((float) 0);
						} else {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.VISIBLE);
							v.setRotation((float) 90);
						}
						mPoiSectionVisible = !mPoiSectionVisible;
						break;

					case 2:
						if (mRelatedEquipSectionVisible) {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.GONE);
							v.setRotation((float) 0);
						} else {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.VISIBLE);
							v.setRotation((float) 90);
						}
						mRelatedEquipSectionVisible = !mRelatedEquipSectionVisible;
						break;

					case 3:
						if (mRelatedPartsSectionVisible) {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.GONE);
							v.setRotation((float) 0);
						} else {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.VISIBLE);
							v.setRotation((float) 90);
						}
						mRelatedPartsSectionVisible = !mRelatedPartsSectionVisible;
						break;

					case 4:
						if (mComponentDataSectionVisible) {
							pTitleBaseLinear.getChildAt(1).setVisibility(View.GONE);
							v.setRotation((float) 0);
						} else {

							pTitleBaseLinear.getChildAt(1).setVisibility(View.VISIBLE);
							v.setRotation((float) 90);
						}
						mComponentDataSectionVisible = !mComponentDataSectionVisible;
						break;
				}
			}
		});

	}

	/**
	 * showing date picker dialog
	 */
	private void getDatePicker()
	{
		// Shows a dialog with a date picker set to the organisation's current date. Done stores
		// the chosen date on the record and requests the overview again. Clear and Cancel both
		// just close the dialog.
		final AlertDialog vAlert;

		final LinearLayout vLayout;

		Button setBtn, clearBtn, cancelBtn;

		LayoutInflater dateInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

		vLayout = (LinearLayout) dateInflater.inflate(R.layout.date_picker, null);
		setBtn = (Button) vLayout.findViewById(R.id.btnSetDateTime);
		setBtn.setText(GenericUtility.getString("Done"));
		clearBtn = (Button) vLayout.findViewById(R.id.btnClearDateTime);
		clearBtn.setText(GenericUtility.getString("Clear"));
		cancelBtn = (Button) vLayout.findViewById(R.id.btnCancelDateTime);
		cancelBtn.setText(GenericUtility.getString("Cancel"));
		final DatePicker vDatePicker = (DatePicker) vLayout.findViewById(R.id.datePicker);
		// Forwards each touch to the application's touch() and returns false, so the picker still
		// handles the event itself.
		vDatePicker.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});
		// Starts from the organisation's current date, not from the record's effective date.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(GenericUtility.currentOrgDate());
		vDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), null);
		// The dialog is created first so the button listeners can close it through vAlert.
		vAlert = new AlertDialog.Builder(mContext).create();
		vAlert.setTitle(GenericUtility.getString("Effective Date"));
		vLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});
		vAlert.setView(vLayout);
		setBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Calendar mCalendar = Calendar.getInstance();
				// Only the picker's year, month and day are set. The other fields keep the current
				// time of day from Calendar.getInstance().
				mCalendar.set(vDatePicker.getYear(), vDatePicker.getMonth(), vDatePicker.getDayOfMonth());
				String date = GenericUtility.formateDateMedium(mCalendar.getTime());

				// datetimeSelected already stores the date and requests the overview. The lines
				// after it update the button text, store the date again and send another request
				// with the record passed to the controller.
				datetimeSelected(mCalendar.getTime());

				mEffectiveDateBtn.setText(date);
				mCurentRecord.DATEEFFECTIVE = mCalendar.getTime();

				((LinearOverviewDataController) mDataController).setRecordData(mCurentRecord);
				((LinearOverviewDataController) mDataController).getLinearOverviewForEquipment();

				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});

		// Clear leaves the record's date unchanged and only closes the dialog, just as Cancel
		// does.
		clearBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();

			}
		});

		// Shown only after all listeners are attached.
		vAlert.show();
	}

	/**
	 * @param anchorView
	 *            anchor view
	 * @param text
	 *            text to be shown there
	 */
	private void initiatePopupWindow(final View anchorView, final String text)
	{
		// Opens a 250 dp wide focusable popup centred over the window holding anchorView, showing
		// text, with a close button that dismisses it. Any failure while inflating or showing it
		// is only printed.
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.popup, (ViewGroup) findViewById(R.id.popup_element));

			// Focusable, so the popup takes input until it is dismissed.
			final PopupWindow pwindo = new PopupWindow(layout, (int) GenericUtility.convertDpToPixel(250, mContext), ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// The text is set after showing; the TextView updates in place.
			pwindo.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

			TextView txtStr = (TextView) layout.findViewById(R.id.textStr);
			txtStr.setText(text);

			ImageButton btnClose = (ImageButton) layout.findViewById(R.id.ibClose);

			btnClose.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(final View view)
				{

					pwindo.dismiss();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param date
	 *            date selected from datepicker
	 */
	private void datetimeSelected(Date date)
	{
		// Stores the chosen date on the record and asks the controller for the overview, whose
		// result rebuilds the screen through GetEquipmentLinearRefOverview.
		mCurentRecord.DATEEFFECTIVE = date;

		((LinearOverviewDataController) mDataController).getLinearOverviewForEquipment();

	}

	/**
	 * The action bar home button closes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
		}
		// Returns true for every item, so no menu item is passed on to the superclass.
		return true;
	}

	/**
	 * Stores the default display's width in pixels. createLinearReference derives the left part
	 * and the column widths from it.
	 */
	@SuppressWarnings("deprecation")
	private void getScreenSize()
	{
		final Display display = getWindowManager().getDefaultDisplay();

		final Point point = new Point();
		display.getSize(point);
		mScreenWidth = point.x;

	}

	/**
	 * Dispatches the four toolbar images registered in createUI by view id.
	 */
	@Override
	public void onClick(final View v)
	{
		final int id = v.getId();
		if (id == R.id.zoomIn) {
			zoomInPressed();
		} else if (id == R.id.zoomOut) {
			zoomOutPressed();
		} else if (id == R.id.fitScreen) {
			fitScreenPressed();
		} else if (id == R.id.rangeSelector) {
			// Toggles the seekbar row. The seekbar keeps its handle positions while hidden.
			if (mSeekbarLayout.getVisibility() == View.VISIBLE) { // hide seekbar
				mSeekbarLayout.setVisibility(View.GONE);
			} else { // show seekbar
				mSeekbarLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * when this called it hides the progress and shows the fault message
	 */
	public void Failure(final NotificationData notification)
	{

		// The progress indicator is hidden before the alert is shown, so the fault message is not
		// left behind a spinner.
		Utility.currentActivity.showHideProgress(false);
		final String mFaultStr = (String) notification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(mFaultStr);
	}

	/**
	 * Steps the column count down one level (2560, 640, 160, 40, 10), dividing by four each time.
	 * Zoom-out is disabled on reaching 10. Any other count is left alone, but the view is rebuilt
	 * anyway.
	 */
	private void zoomOutPressed()
	{
		if (mZoomCount == 2560) { // for Zoom level 5, value at this point
			mZoomCount = 640;
			mZoomIn.setEnabled(true);
			mZoomLevel--;
		} else if (mZoomCount == 640) { // for Zoom level 4, value at this point
			mZoomCount = 160;
			mZoomIn.setEnabled(true);
			mZoomLevel--;
		} else if (mZoomCount == 160) { // for Zoom level 3, value at this point
			mZoomCount = 40;
			mZoomIn.setEnabled(true);
			mZoomLevel--;
		} else if (mZoomCount == 40) { // for Zoom level 2, value at this point
			mZoomCount = 10;
			mZoomOut.setEnabled(false);
			mZoomLevel--;
		}
		createLinearReference();
	}

	/**
	 * Steps the column count up one level (10, 40, 160, 640, 2560), multiplying by four each time.
	 * Zoom-in is disabled at 2560. With a range of 0 to 500, the unit per column drops from 50 to
	 * about 0.195.
	 */
	private void zoomInPressed()
	{
		if (mZoomCount == 10) { // for Zoom level 1 value of this point
			mZoomCount = 40;
			mZoomOut.setEnabled(true);
			mZoomLevel++;
		} else if (mZoomCount == 40) { // for Zoom level 2 value of this point
			mZoomCount = 160;
			mZoomOut.setEnabled(true);
			mZoomLevel++;
		}
		else if (mZoomCount == 160) { // for Zoom level 3 value of this point
			mZoomCount = 640;
			mZoomOut.setEnabled(true);
			mZoomLevel++;
		}
		else if (mZoomCount == 640) { // for Zoom level 4 value of this point
			mZoomCount = 2560;
			mZoomIn.setEnabled(false);
			mZoomLevel++;
		}

		createLinearReference();
	}

	/**
	 * called when the fit screen button is pressed
	 */
	private void fitScreenPressed()
	{

		// Returns to level 1 with 10 columns and the matching button states.
		mZoomLevel = 1;// Make reset the zoom to normal state
		mZoomCount = 10; // Make reset the zoom to normal state
		mZoomIn.setEnabled(true);
		mZoomOut.setEnabled(false);

		// Restores the full equipment range: from 0 to the length, or from the from point to the
		// from point plus the length.
		if (GenericUtility.isEmptyString(mCurentRecord.EQUIPMENTFROMPOINT)) {
			mColumnStart = 0;
			mColumnEnd = Float.valueOf(mCurentRecord.EQUIPMENTLENGTH); // actual without any chage of
																		// range
		} else {
			mColumnStart = Float.valueOf(mCurentRecord.EQUIPMENTFROMPOINT);
			mColumnEnd = Float.valueOf(mCurentRecord.EQUIPMENTLENGTH) + Float.valueOf(mCurentRecord.EQUIPMENTFROMPOINT);
		}

		// Any zero or negative end is replaced by 10, so the range always has width.
		if (mColumnEnd <= 0) {
			mColumnEnd = 10;
		}

		// Moves the seekbar handles back to their defaults, so they match the restored full range.
		mSeekbar.resetSelectedValues(); // reset the seekbar selected values

		createLinearReference();
	}

	/**
	 * it reset ui on and of each seek bar handle
	 *
	 * @param min
	 *            min value of seek bar range
	 * @param max
	 *            max value of seek bar range
	 */
	private void sliderValueChanged(Integer min, Integer max)
	{
		// Handle values times mSliderUnit, truncated to whole units. Example: with 2.5 per step,
		// handles at 3 and 40 give a range of 7 to 100.
		mColumnStart = (int) (mSliderUnit * min);
		mColumnEnd = (int) (mSliderUnit * max);

		// Rebuilds every section for the new range on each change; while dragging, this happens
		// continuously.
		refreshUI();
	}

}
