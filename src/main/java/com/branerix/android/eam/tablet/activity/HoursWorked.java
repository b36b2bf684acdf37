/*
 * Shows the signed-in employee's hours for the current organisation date. onCreate sizes the
 * window and calls getHoursWorkedGrid, which sends an asynchronous grid query with this activity
 * as delegate. QueryOnComplete hides the progress indicator. On a WCEMPHRS_IPAD success it hands
 * the grid to BuildHoursWorkedList, which fills the date header and narrows the grid to six BOO_
 * columns. ShowWorkHoursList then totals the hours and fills the SummaryListView through
 * BuildListItems. The labels from buildLabels must follow the displayFields column order, because
 * BuildListItems pairs labels and values by index.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.SummaryListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * Hours Worked This Class will show the work order hours list of the
 * logged in user.
 */
public class HoursWorked extends EAMBaseActivity implements QueryEventHandler{
	/**
	 * Looked up from the same id in both setEvents and ShowWorkHoursList.
	 */
	private SummaryListView lvHoursWorkedSummary;
	private String[] fieldLables;
	private GridData hoursWorkedGridData;
	// Constant Variables
	private static final String BOO_EVENT = "BOO_EVENT";
	private static final String BOO_ACT = "BOO_ACT";
	private static final String BOO_OCTYPE = "BOO_OCTYPE";
	private static final String BOO_HOURS = "BOO_HOURS";
	private static final String BOO_ON = "BOO_ON";
	private static final String BOO_OFF = "BOO_OFF";

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
	 *            null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Android framework requires window features to be requested before any content is
		// set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Phones get AppStyle before setContentView, so the layout inflates with that theme.
		if (!GenericUtility.isTablet(this)) {
			super.setTheme(R.style.AppStyle);
		}
		setContentView(R.layout.hoursworked);
		TextView tvPageTitle = (TextView) findViewById(R.id.tvPageTitle);
		tvPageTitle.setText(GenericUtility.getString("Hours Worked"));
		TextView tvNoRecords = (TextView) findViewById(R.id.tvNoRecords);
		tvNoRecords.setText(GenericUtility.getString("No Records"));
		TextView tvTotalHoursText = (TextView) findViewById(R.id.tvTotalHoursText);
		tvTotalHoursText.setText(GenericUtility.getString("Total Hours"));
		setupControls();
		setEvents();
		// Sizing runs again from onConfigurationChanged after each rotation.
		setScreenWidthHeight();
		getHoursWorkedGrid();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setScreenWidthHeight();

	}

	/**
	 * set the screen width and height for tablet and phone
	 */
	private void setScreenWidthHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Tablet portrait on a 1200x1920 screen gives 840x1267. Tablet landscape on 1920x1200
		// gives 1267x960. Phones use the full width and keep the default height.
		if (GenericUtility.isTablet(this)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = (int) (size.x * 0.7);
				params.height = (int) (size.y * 0.66);
			} else {
				params.width = (int) (size.x * 0.66);
				params.height = (int) (size.y * 0.8);
			}
		} else if (!GenericUtility.isTablet(this)) {
			params.width = (int) (size.x * 1.0f);
		}

		this.getWindow().setAttributes(params);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
	}

	/**
	 * Sets events.
	 */
	private void setEvents() {
		// Tapping a row selects that position in the summary list.
		lvHoursWorkedSummary = (SummaryListView) findViewById(R.id.summarylistview);
		lvHoursWorkedSummary.lvActivityList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						lvHoursWorkedSummary.setSelection(position);
					}
				});
	}

	private void setupControls() {
		ImageView ibClose = (ImageView) findViewById(R.id.ibClose);
		View.OnClickListener onCloseButtonListener = new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		};
		ibClose.setOnClickListener(onCloseButtonListener);
	}

	/**
	 * Localized labels in the same order as displayFields; BuildListItems matches columns by
	 * comparing against these localized strings.
	 */
	private String[] buildLabels() {
		return new String[] { GenericUtility.getString("Work Order"),
				GenericUtility.getString("Activity"),
				GenericUtility.getString("Type of Hours"),
				GenericUtility.getString("Hours"),
				GenericUtility.getString("Start Time"),
				GenericUtility.getString("End Time") };
	}

	@SuppressWarnings({ "rawtypes" })
	private void ShowWorkHoursList(String[] fieldLables, GridData gridData) {
		fieldLables = buildLabels();
		fieldLables = buildLabels();   
		LinearLayout llNoRecords = (LinearLayout) findViewById(R.id.llNoRecords);
		lvHoursWorkedSummary = (SummaryListView) findViewById(R.id.summarylistview);   
		lvHoursWorkedSummary.setfieldLabels(fieldLables);
		TextView tvTotalHours = (TextView) findViewById(R.id.tvTotalHours);
		ArrayList<HashMap> listItems = new ArrayList<HashMap>();
		// A null or empty grid goes to the no-records branch, which shows a 0.00 total and hides
		// the list.
		if ((gridData != null && gridData.fieldValues.size() > 0)) {

			llNoRecords.setVisibility(View.GONE);
			float totalHours = 0.0f;
			if (gridData.fieldValues.size() > 0) {
				for (int i = 0; i < gridData.fieldValues.size(); i++) {
					// Sums BOO_HOURS as float, then rounds to two places half-up; for example 1.5
					// + 2.25 shows 3.75, and the rounding hides float error such as 0.1f + 0.2f.
					float hours = gridData.getFieldAsNumber(BOO_HOURS, i).floatValue();

					totalHours = totalHours + hours;
				}
				String totalHoursVal = UtilNum
						.getDisplayNumberValue(new BigDecimal(totalHours).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				tvTotalHours.setText(totalHoursVal);
			}
			BuildListItems(gridData, fieldLables, listItems);
			lvHoursWorkedSummary.setListItems(listItems);
			// All six columns are visible.
			lvHoursWorkedSummary.setColumnVisibilityCount(fieldLables.length);
			lvHoursWorkedSummary.loadListViewData();
			lvHoursWorkedSummary.setTitle("");
		} else { 
			tvTotalHours.setText(UtilNum.getDisplayNumberValue("0.00"));
			lvHoursWorkedSummary.setVisibility(View.GONE);
			llNoRecords.setVisibility(View.VISIBLE); 
			
		}
	}
	/**
	 * Helper method to build the details list items with field type.
	 *
	 * @param data
	 *            The GridData returned by query string
	 * @param fieldLables
	 *            The array of literal in Base language
	 * @param listItems
	 *            the list where the list items will be added
	 */
	@SuppressWarnings("rawtypes")
	private void BuildListItems(GridData data, String[] fieldLables, ArrayList<HashMap> listItems) {
		// Each row becomes a map keyed by label text. Values are rewritten in place inside the
		// grid's row arrays, and a row longer than the six labels throws
		// ArrayIndexOutOfBoundsException.
		for (int j = 0; j < data.fieldValues.size(); j++) {
			HashMap map = new HashMap();
			String[] values = data.fieldValues.get(j);
			for (int i = 0; i < values.length; i++) {
				
				// Hours get number formatting, and Type of Hours codes become their OCTP
				// descriptions.
				if (fieldLables[i].equals(GenericUtility.getString("Hours")))
					values[i] = UtilNum.getDisplayNumberValue(values[i]);
				else if (fieldLables[i].equals(GenericUtility
						.getString("Type of Hours")))
					values[i] = GenericUtility.getUCodeDesc("OCTP",
							values[i]);
				
				else if (fieldLables[i].equals(GenericUtility
						.getString("Start Time"))) {
					
					// Null or empty Start and End values keep their raw text. Other values go
					// through convertSecondsToHoursMinutes, and parseInt throws if the formatted
					// text is not a plain integer.
					if((!(UtilNum
							.getDisplayNumberValue(values[i]) == null ) ) && !GenericUtility.isEmptyString(UtilNum.getDisplayNumberValue(values[i])) )
						values[i] = GenericUtility
							.convertSecondsToHoursMinutes(Integer
									.parseInt(UtilNum.getDisplayNumberValue(values[i])));
				}
					
				else if (fieldLables[i].equals(GenericUtility
						.getString("End Time")))  
						
				{   
					if (!(UtilNum
									.getDisplayNumberValue(values[i])  == null ) && !GenericUtility.isEmptyString(UtilNum.getDisplayNumberValue(values[i])) )
						
						values[i] = GenericUtility
							.convertSecondsToHoursMinutes(Integer
									.parseInt(UtilNum.getDisplayNumberValue(values[i])));
				}
				map.put(fieldLables[i], values[i]);
				
			}
			listItems.add(map);
		}
	}
	@SuppressLint("SimpleDateFormat")
	public void getHoursWorkedGrid()
	{
		// The progress indicator shown here is hidden in QueryOnComplete, on both the success path
		// and the failure path.
		Utility.currentActivity.showHideProgress(true);
		EAMBaseController controller = new LoginController();
		// The controller reports back to this activity as its observer.
		mDataController = controller;
		controller.observer = this;
		controller.setContext(this);
		String employee = GenericUtility.getSessionUser().getEmployee();
		Query query = new Query();
		QueryParameters queryPrams = new QueryParameters();
        // The one date is formatted two ways because the query takes both parameter.* and param.*
        // names. Start and end are the same day, so only that day is fetched.
        String parameterDateFormat = "MM/dd/yyyy";
        String parameterDateFormat2 = "yyyy-MM-dd";
        SimpleDateFormat parameterSdf = new SimpleDateFormat(parameterDateFormat);
        String formattedParameterDateAsString = parameterSdf.format(GenericUtility.currentOrgDate().getTime());
        

        SimpleDateFormat parameterSdf2 = new SimpleDateFormat(parameterDateFormat2);
        String formattedParameterDateAsString2 = parameterSdf2.format(GenericUtility.currentOrgDate().getTime());

		queryPrams.addOptionalParameter ( "parameter.employee", employee, "TEXT");
    	queryPrams.addOptionalParameter (  "parameter.startdate", formattedParameterDateAsString, "DATE");
    	queryPrams.addOptionalParameter (  "parameter.enddate",  formattedParameterDateAsString, "DATE");
    	queryPrams.addOptionalParameter ( "param.startdate", formattedParameterDateAsString2, "DATE");
    	queryPrams.addOptionalParameter (  "param.enddate",  formattedParameterDateAsString2, "DATE");
		query.delegate =  this;
		// Both grid name arguments are WCEMPHRS_IPAD, and QueryOnComplete acts only on a response
		// with that entity name.
		query.getGrid("WCEMPHRS_IPAD", "WCEMPHRS_IPAD",GridQueryType.GridQueryTypeList, 500L, 1L, queryPrams, "3287");
	}

	@Override
	public void QueryOnComplete(QueryResponse queryResponse) { 
		 Utility.currentActivity.showHideProgress(false); 
    	 // A success for another entity name is ignored; a failure with a null fault shows
    	 // nothing.
    	 if (queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess)
    	 {
    		 String tempEntityName = queryResponse.entityName;
    		 
    		 if ( tempEntityName.equals("WCEMPHRS_IPAD"))
    		 { 
     	    	 HashMap gridDataForHoursPopup = new HashMap();
     			 gridDataForHoursPopup.put("GridData",queryResponse.gridData);
     			 BuildHoursWorkedList(queryResponse.gridData); 
    		 }
    	 }
    	 else
    	 { 
    		 String message = queryResponse.fault ;
    		 if (message != null)
    			Utility.currentActivity.showAlertBox(message);
    	 }
		
	}
	
	/**
	 * Shows the date header and the hours worked list for the given grid.
	 *
	 * @param gridData
	 *            The GridData returned by the hours worked query
	 */
	@SuppressLint("SimpleDateFormat")
	private void BuildHoursWorkedList(GridData gridData) {
		// Created on first use, then replaced below by the narrowed grid.
		if (hoursWorkedGridData == null)
			hoursWorkedGridData = new GridData();

		TextView tvDate = (TextView) findViewById(R.id.tvDate);
		TextView tvDay = (TextView) findViewById(R.id.tvDay);

		String date;
		String newDate;
		SimpleDateFormat formatter = new SimpleDateFormat("M/dd/yyyy");
		if(gridData.fieldValues.size() > 0 )
		{
			 // The header date comes from the first row's BOO_DATE only; an empty grid falls back
			 // to the current organisation date.
			 date = (formatter.format(gridData.getFieldAsDate("BOO_DATE", 0).getTime())); // Gets record from startdate 
		}
		else
		{
			 date = formatter.format(GenericUtility.currentOrgDate().getTime());
		}
		
		// The M/dd/yyyy text splits on "/": the month is parsed as an int for formatMonth, and the
		// day keeps its two-digit text.
		String[] dateSplitArray = date.split("/");

		int month = Integer.parseInt(dateSplitArray[0]);
		String dayOfMonth = dateSplitArray[1];
		String year = dateSplitArray[2];
		
		tvDay.setText(dayOfMonth);
		newDate = GenericUtility.formatMonth(month) + "  ,  " + year;

		tvDate.setText(newDate);
		  
		fieldLables = buildLabels();
		 
		String[] displayFields = new String[] { BOO_EVENT, BOO_ACT,
				BOO_OCTYPE, BOO_HOURS, BOO_ON, BOO_OFF };
		hoursWorkedGridData.mFieldName = new String[6];
		// The rebuilt grid keeps only the six displayFields columns, in that order, so they line
		// up with fieldLables.
		hoursWorkedGridData = gridData.reBuildGridForChildListView(displayFields); 
		ShowWorkHoursList(fieldLables, hoursWorkedGridData);
	}

	
}
