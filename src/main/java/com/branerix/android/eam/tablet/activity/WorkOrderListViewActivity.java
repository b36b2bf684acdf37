/*
 * Shows a pull-to-refresh list of work orders that a data controller fills page by page, and opens
 * the detail screen for a tapped row. The active filter text in mSearchTxt is passed on every
 * fetch; it can come from the ASSETID extra, the search box or a barcode scan. A fresh fetch first
 * clears the list and resets the shared paging counter Variables.REC_POS_WO_EQUIP to 1. The
 * load-more button sets bIsLoadMoreCalled so the next page is appended rather than replacing the
 * adapter. Results arrive as NotificationData whose userInfo map carries GridData or R5EVENTS, and
 * actions that would leave while the session marks a record as changed first pass through a Yes/No
 * dialog. The sort choice is kept in default shared preferences under WORKORDERSORTBY as
 * "DIRECTION:#:COLUMN", and both the toolbar icon and the sort popup's check mark are driven from
 * it.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.TempIDHandler;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderColorPaletteUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.util.ArrayList;

public class WorkOrderListViewActivity extends EAMBaseActivity implements
		ScannerInputHandler, ConnectionHandler {
	private MenuItem mSearchItem;
	/**
	 * Pending-action flags for the record-changed dialog: onDialogYESClick picks the action to
	 * resume from whichever of these is set, and onDialogNOClick resets them all.
	 */
	private Boolean bSearchItemCollapsed = true, bSearchClicked = false, bMapClicked = false, bHomeClicked = false, bSortOrderClicked = false; 
	/**
	 * Holds this activity as the observer handed to each list adapter it builds.
	 */
	private Object mObserver;
	private String mSearchTxt = null;
	/**
	 * Row index and elapsed-realtime stamp of the last accepted item click, used together to drop
	 * a repeated tap on the same row.
	 */
	private int mSelectedIndex = -1;
	private Long mLastClickTime = null;	
	/**
	 * bgetWODef starts out null and onCreate sets it true; ShowWOList unboxes it, so onCreate must
	 * run before the first list result arrives. bIsLoadMoreCalled is true only between a load-more
	 * tap and the ShowWOList call that appends that page.
	 */
	private Boolean  bgetWODef,bIsLoadMoreCalled = false;;
	private TempIDHandler mTempIDHandler = TempIDHandler.getInstance();
	private Activity mRootActivity;
	private PullToRefreshListView woPulltoRefreshList;
	private TextView mEmptyTextView;
	/**
	 * Fragment remembered while the record-changed dialog is open, so that a Yes with no other
	 * pending flag set goes back to showFragment with it.
	 */
	private EAMBaseFragment mSelectedfrgmt;
	private PopupWindow mOrderByPopupWindow;
	private Menu pMenu;
	/**
	 * Sort key "DIRECTION:#:COLUMN" picked in the popup, kept so a Yes in the record-changed
	 * dialog can still apply it; null when none is pending.
	 */
	private String mSortByOption = null;


	 /**
	  * Builds the view and the controller but fetches no list; the first fetch comes from
	  * refreshList in onResume, which runs right after this.
	  */
	 protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_wo_main);		
		super.setupDrawer();
		setTitle(GenericUtility.getString("Work Order"));
		UIUtility.setActionBarProp(this, true);
		setScreenSize();

		mObserver = this;
		// The controller is created with this activity as both its observer and its context;
		// refreshList replaces it with a new one on every resume.
		super.mDataController = EAMBaseController.init(new WODataController(), this, this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		mRootActivity = this;
		woPulltoRefreshList = (PullToRefreshListView) findViewById(R.id.lvWOList);
		mEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
		mEmptyTextView.setText(GenericUtility.getString("No Work Orders Found"));

		ColorDrawable woDivider = new ColorDrawable(ContextCompat.getColor(this, R.color.default_background));
		woPulltoRefreshList.getRefreshableView().setDivider(woDivider);
		// Six pixels of background-coloured divider separate the cards.
		woPulltoRefreshList.getRefreshableView().setDividerHeight(6);
		setControlEvents();
		// Makes the first list result skip the step that re-selects the session's current work
		// order.
		bgetWODef = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		 Intent intent = getIntent();
		   
		   // An asset ID passed in the intent becomes the initial filter, so the first fetch from
		   // onResume lists only that asset's work orders.
		   if(!GenericUtility.isStringBlank((String) intent.getSerializableExtra("ASSETID"))){
		     mSearchTxt = (String)intent.getSerializableExtra("ASSETID");
		   }else
		    mSearchTxt=null;
		   
		   // When the base activity holds a work order code from an incoming link, that single
		   // record is requested at once; GetWorkOrder later opens the detail screen with that
		   // same code.
		   if(!GenericUtility.isStringBlank(mIncomingURLWorkOrder)){
		   super.mDataController.observer = this;
		   super.mDataController.setContext(this);
		   ((WODataController) super.mDataController).getWorkOrder(mIncomingURLWorkOrder);
		  }
		 
	}
	 
	/**
	 * Opens the detail screen for the linked work order when the session now holds an event with a
	 * code. If it does not, it shows a not-available message and clears both incoming link fields.
	 */
	public void GetWorkOrder(NotificationData nofData) {
	  
	 if (SessionData.getInstance().getR5Events().EVT_CODE != null){
	  
	        Intent openWorkOrderActivity = new Intent(this, WorkOrderViewActivity.class);
	        openWorkOrderActivity.putExtra("SCREEN_NAME", "WCJOBS");
	        openWorkOrderActivity.putExtra("EVT_CODE", mIncomingURLWorkOrder);
		    startActivity(openWorkOrderActivity);
	   } else{
	     
	    DialogUtility.showAlertDialog(Utility.currentActivity, "The record is not available or you do not have access to see this record", "OK", "EAM Mobile");
	    mIncomingURLWorkOrder = null;
	    mIncomingURLActivity = null;
	   }
	  
	}

	/**
	 * Wires three listeners on the list: pull to refresh, row tap and the load-more button.
	 */
	private void setControlEvents() {

		woPulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {
			@Override
			public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {
				// Stamps the refresh header with the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(Utility.sharedContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Starts again from record 1 with the current filter, dropping any pages already
				// loaded.
				clearWOList();
				Variables.REC_POS_WO_EQUIP = 1;
				((WODataController) mDataController).refreshWOList(mSearchTxt,"");
			}
		});

		// A row tap copies the code, address, coordinates and GIS object ID of the chosen record
		// into the extras of WorkOrderViewActivity and then hides the keyboard.
		woPulltoRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Drops a second tap only when it hits the same row within 1000 ms; for example, a
				// tap at 5000 ms followed by the same row at 5600 ms gives 600 < 1000 and is
				// ignored, while a different row at 5600 ms opens normally.
				if (mLastClickTime != null) {
					if ((SystemClock.elapsedRealtime() - mLastClickTime < 1000)
							&& mSelectedIndex == position) {
						Log.d("Dupilcate Cllcks", "Ignored duplicate clicks");
						return;
					}
				}

				mLastClickTime = SystemClock.elapsedRealtime();
				mSelectedIndex = position;

				// Marks that an existing work order is being opened for editing; the add action
				// and onDestroy set it back to false.
				Flags.WO_EDIT = true;

				listview_custom ListViewer = (listview_custom) parent;
				String eventCodeS, eventAddress, eventXCoordinate, eventYCoordinate, eventGISObjId;
				int selectedPosition;
				// the first list row is the pull-to-refresh header
				selectedPosition =  position - 1;
				// The stored index is the grid row, which is the same as the adapter position that
				// getView compares for highlighting; tapping list row 3 highlights adapter row 2.
				ListViewer.setList_sel_indx(selectedPosition);
				eventCodeS = ListViewer.gridData.getFieldAsString("EVT_CODE", selectedPosition);
				eventAddress = ListViewer.gridData.getFieldAsString("EVT_ADDRESS", selectedPosition);
				eventXCoordinate = ListViewer.gridData.getFieldAsString("EVT_XCOORDINATE", selectedPosition);
				eventYCoordinate = ListViewer.gridData.getFieldAsString("EVT_YCOORDINATE", selectedPosition);
				eventGISObjId = ListViewer.gridData.getFieldAsString("EVT_OBJECT_GISOBJID", selectedPosition);

				Intent openWorkOrderActivity = new Intent(
						WorkOrderListViewActivity.this,
						WorkOrderViewActivity.class);
				openWorkOrderActivity.putExtra("SCREEN_NAME", "WCJOBS");
				openWorkOrderActivity.putExtra("EVT_CODE", eventCodeS);
				openWorkOrderActivity.putExtra("EVT_ADDRESS", eventAddress);
				openWorkOrderActivity.putExtra("EVT_XCOORDINATE", eventXCoordinate);
				openWorkOrderActivity.putExtra("EVT_YCOORDINATE", eventYCoordinate);
				openWorkOrderActivity.putExtra("EVT_OBJECT_GISOBJID", eventGISObjId);
				startActivity(openWorkOrderActivity);
				hideKeyboard();
			}
		});

		// Load more asks for the next page; setting bIsLoadMoreCalled tells ShowWOList to append
		// that page to the current adapter and to skip scrolling to the selection.
		woPulltoRefreshList.getBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetWOList();
				bIsLoadMoreCalled =true;
			}
		});

	}  

	/**
	 * Requests one page starting at the shared record position with the current filter; a position
	 * of 0 is raised to 1 because counting starts at 1.
	 */
	private void GetWOList() {
		if (Variables.REC_POS_WO_EQUIP == 0)
			Variables.REC_POS_WO_EQUIP = 1;

		((WODataController) mDataController).getWOList(mSearchTxt);
	}

	/**
	 * Inserts a newly saved work order at the top of the list and opens it. It builds a row array
	 * as wide as the grid's field list and fills six columns by their index; other columns stay
	 * null.
	 */
	public void AddWOinList(NotificationData nofData) {
		R5EVENTS R5Events = (R5EVENTS) nofData.userInfo.get("recordData");
		String[] fieldValues = new String[woPulltoRefreshList.getRefreshableView().gridData.mFieldName.length];

			fieldValues[getPosOfFieldInList("EVT_CODE")] = GenericUtility.getstrfromstrField(R5Events.EVT_CODE);
			fieldValues[getPosOfFieldInList("EVT_DESC")] = GenericUtility.getstrfromstrField(R5Events.EVT_DESC);
			fieldValues[getPosOfFieldInList("EVT_OBJECT")] = GenericUtility.getstrfromstrField(R5Events.EVT_OBJECT);
			fieldValues[getPosOfFieldInList("EVT_PRIORITY")] = GenericUtility.getstrfromstrField(R5Events.EVT_PRIORITY);
			fieldValues[getPosOfFieldInList("EVT_JOBTYPE")] = GenericUtility.getstrfromstrField(R5Events.EVT_JOBTYPE);
			fieldValues[getPosOfFieldInList("EVT_STATUS")] = GenericUtility.getstrfromstrField(R5Events.EVT_STATUS);


		// The row goes into the grid and into the adapter at index 0, so both stay aligned row for
		// row.
		woPulltoRefreshList.getRefreshableView().gridData.addRowToGridAtLocation(fieldValues, 0);
		((ListViewCustomAdapter) woPulltoRefreshList.getAdapter()).appendDataToList(R5Events, 0);
		// Moves the shared record position up by one to keep it in step with the extra row now
		// shown.
		Variables.REC_POS_WO_EQUIP++;
		woPulltoRefreshList.refreshList();
		// List position 1 is the first data row, because position 0 is the pull-to-refresh header,
		// so this clicks the row just inserted and opens its detail screen.
		woPulltoRefreshList.getRefreshableView().performItemClick(woPulltoRefreshList.getRefreshableView(), 1, 0);
	}

	/**
	 * Maps a field name to its column index in the list's grid data.
	 */
	private int getPosOfFieldInList(String pFieldName) {
		return woPulltoRefreshList.getRefreshableView().getPosOfFieldinList(pFieldName);
	}

	/**
	 * Handles a page of results in three cases: rows present (list shown, empty text hidden), an
	 * empty list (list shown with the empty text), or no value list at all (load-more hidden,
	 * refresh spinner stopped and an alert shown).
	 */
	@SuppressWarnings("unchecked")
	public void GetWOList(NotificationData nofData) {

		GridData gridData = (GridData) nofData.userInfo.get("GridData");

		// Every result, whatever its content, first releases the work order upload lock held by
		// TempIDHandler.
		mTempIDHandler.clearWorkOrderLockForUpload();

		if (gridData.fieldValues != null && gridData.fieldValues.size() > 0) {
			ShowWOList(gridData);
			ShowEmptyMsg(false);

		} else
		if (gridData.fieldValues != null && gridData.fieldValues.size() == 0) {
			ShowWOList(gridData);
			ShowEmptyMsg(true);
		}else{

			woPulltoRefreshList.setBtnVisibility(false);
			woPulltoRefreshList.onRefreshComplete();
			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Work Orders Found"));

		}
		// Rebuilds the options menu so that onPrepareOptionsMenu re-checks whether the map item
		// may be shown.
		Utility.currentActivity.invalidateOptionsMenu();
		hideKeyboard();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void ShowEmptyMsg(boolean bShow) {
		if (bShow)
			mEmptyTextView.setVisibility(View.VISIBLE);
		else
			mEmptyTextView.setVisibility(View.GONE);
	}

	/**
	 * Installs a new adapter over the page's records; its getView colours the status and priority
	 * markers and highlights the selected row.
	 */
	private void setListViewAdapter(GridData gridData) {
		ListViewCustomAdapter listAdapter = new ListViewCustomAdapter(

				this, mObserver, getListData(gridData), "WorkOrderListItem", mDataController.mScreenConfig.getScreenConfig()) {

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);
				// The base adapter keeps a renderer for each row view; the named fields and the
				// R5EVENTS model of that row are read from it.
				ScreenRenderer screenRenderer = mScreenRendererHashMap.get(view);
				TextView tvCode = ((TextView) screenRenderer.getField("EVT_CODE"));
				TextView tvDesc = ((TextView) screenRenderer.getField("EVT_DESC"));
				TextView tvAstnum = ((TextView) screenRenderer.getField("EVT_OBJECT"));
				TextView tvStatusDescValue = ((TextView) screenRenderer.getField("EVT_STATUS_DESC"));
				TextView tvPriorityCodeDesc = ((TextView) screenRenderer.getField("EVT_PRIORITY_DESC"));
				TextView tvJobTypeDesc = ((TextView) screenRenderer.getField("EVT_JOBTYPE_DESC"));
				TextView tvEquipmentCodeDesc = ((TextView) screenRenderer.getField("EVT_OBJECT_DESC"));
				TextView tvTarget = ((TextView) screenRenderer.getField("EVT_TARGET"));
				ImageView statusImage = ((ImageView) screenRenderer.getField("EVT_STATUS_ICON"));
				ImageView priorityImage = ((ImageView) screenRenderer.getField("EVT_PRIORITY_ICON"));

				// The status colour comes from the "EVST" code table for the row's status; a blank
				// result hides the status icon.
				String statusCode = GenericUtility.getCodeColor("EVST",((R5EVENTS) screenRenderer.getModel()).EVT_STATUS);
				if(!GenericUtility.isStringBlank(statusCode)){
					statusImage.setVisibility(View.VISIBLE);
					String hex = ScreenRenderColorPaletteUtility.getColorValue(statusCode,"6");
					// A colour value that cannot be parsed is only logged, and the icon stays
					// visible with whatever background it had before.
					try{
						statusImage.setBackgroundColor(Color.parseColor(hex));}
					catch(Exception e){
						Logger.log("Warning","Unable to parse color");
					}
				}else{
					statusImage.setVisibility(View.GONE);
				}

				// A blank priority description hides both the priority text and its icon;
				// otherwise the icon is coloured from the "JBPR" code table in the same way as the
				// status.
				if(!GenericUtility.isStringBlank(((R5EVENTS) screenRenderer.getModel()).EVT_PRIORITY_DESC)) {
					tvPriorityCodeDesc.setVisibility(View.VISIBLE);
					String code = GenericUtility.getCodeColor("JBPR",((R5EVENTS) screenRenderer.getModel()).EVT_PRIORITY);
					if(!GenericUtility.isStringBlank(code)){
						priorityImage.setVisibility(View.VISIBLE);
						String hex = ScreenRenderColorPaletteUtility.getColorValue(code,"6");
						try{
							priorityImage.setBackgroundColor(Color.parseColor(hex));}
						catch(Exception e){
							Logger.log("Warning","Unable to parse color");
						}
					}else{
						priorityImage.setVisibility(View.GONE);
					}}else{
						tvPriorityCodeDesc.setVisibility(View.GONE);
						priorityImage.setVisibility(View.GONE);
				}

				// Each branch sets every colour explicitly, because row views are recycled and a
				// view highlighted earlier could otherwise keep its highlight colours on another
				// row.
				if (position == (((listview_custom) parent).getList_sel_indx())) {
					view.setSelected(true);
					view.setPressed(true);
					view.setBackgroundColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewCellHilited));
					tvEquipmentCodeDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvPriorityCodeDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvJobTypeDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvCode.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvAstnum.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvStatusDescValue.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
					tvTarget.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewTextSelected));
				} else {

					view.setBackgroundColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.white));
					tvEquipmentCodeDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewText));
					tvPriorityCodeDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewText));
					tvJobTypeDesc.setTextColor(ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewText));
					tvCode.setTextColor(	ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.inforBlue4));
					tvDesc.setTextColor(	ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.inforBlue4));
					tvAstnum.setTextColor(	ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewText));;
					tvStatusDescValue.setTextColor(	ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewText));
					tvTarget.setTextColor(	ContextCompat.getColor(WorkOrderListViewActivity.this, R.color.listViewText));
				}

				return view;
			}
		};

		woPulltoRefreshList.setAdapter(listAdapter);
	}

	/**
	 * Maps status "R" and "Q" to their own colour resources; any other status, null included,
	 * gives black.
	 */
	@SuppressWarnings("unused")
	private int getStatusIconColor(String eventStatus) {
		if (GenericUtility.isStringEqual(eventStatus, "R"))
			return R.color.panel_icon_color;
		else if (GenericUtility.isStringEqual(eventStatus, "Q"))
			return R.color.inforBlue1;
		else
			return R.color.black;
	}

	/**
	 * Turns each grid row, in order, into an R5EVENTS model for the adapter, giving one model per
	 * row.
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {
		ArrayList<RecordData> eventsData = new ArrayList<>(gridData.fieldValues.size());

		for (int i = 0; i < gridData.fieldValues.size(); i++) {

			R5EVENTS childData = new R5EVENTS();
			childData.EVT_OBJECT = gridData.getFieldAsString("EVT_OBJECT", i);
			childData.EVT_CODE = gridData.getFieldAsString("EVT_CODE", i);
			childData.EVT_DESC = gridData.getFieldAsString("EVT_DESC", i);
			childData.EVT_STATUS_DESC = gridData.getFieldAsString("EVT_STATUS_DESC", i);
			childData.EVT_PRIORITY = gridData.getFieldAsString("EVT_PRIORITY", i);
			// The priority description is looked up in the "JBPR" code table rather than read from
			// the grid; a null lookup becomes "", which getView treats as blank and uses to hide
			// priority.
			String EVT_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", gridData.getFieldAsString("EVT_PRIORITY", i));
			childData.EVT_OBJECT_DESC = gridData.getFieldAsString("EVT_OBJECT_DESC", i);
			childData.EVT_PRIORITY_DESC = (EVT_PRIORITY_DESC != null) ? EVT_PRIORITY_DESC : "";
			childData.EVT_JOBTYPE_DESC = gridData.getFieldAsString("EVT_JOBTYPE_DESC", i);
			// The target date is read as a date value, unlike the string fields around it.
			childData.EVT_TARGET = gridData.getFieldAsDate("EVT_TARGET", i);

			childData.EVT_RSTATUS = gridData.getFieldAsString("EVT_RSTATUS", i);
			childData.EVT_STATUS = gridData.getFieldAsString("EVT_STATUS", i);
			eventsData.add(childData);
		}
		return eventsData;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Each return to this screen reloads the list from record 1 with a new controller, so
		// changes made on the detail screens show up.
		refreshList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; exitByBackKey decides whether to prompt or to
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With a changed record, back sets bHomeClicked and prompts; a Yes then opens the drawer
	 * rather than finishing, unless bSearchClicked is also set, in which case onDialogYESClick
	 * finishes the activity.
	 */
	private void exitByBackKey() {
		if(Utility.getSession().isRecordChanged) {
			bHomeClicked = true;
			showAlertDialogForRecordChange();
		}
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves edit mode and clears the session's current work order when the screen goes away.
		Flags.WO_EDIT = false;
		Utility.getSession().setR5Events(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.wo_options, menu);

		mSearchItem = menu.findItem(R.id.menu_search);
		mSearchItem.setTitle(GenericUtility.getString("Search"));
		setSearchtext(mSearchItem);
		// pMenu has to be stored before setSortIcon runs, because setSortIcon looks up the sort
		// item through it.
		pMenu = menu;
		setSortIcon();

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem map = menu.findItem(R.id.wo_showmap);
		// The map item is shown only when the "BCBGIS" permission grants select.
		map.setVisible(PermissionsController.getPermissions("BCBGIS").select);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		getApp().touch();

		int itemid = item.getItemId();
		// Home with a changed record prompts and consumes the event; without one it falls through
		// to the superclass.
		if (itemid == android.R.id.home) {
			if(Utility.getSession().isRecordChanged) {
				bHomeClicked = true;
				showAlertDialogForRecordChange();
				return true;
			}

		} else if (itemid == R.id.wo_showmap) {			
			if (PermissionsController.getPermissions("BCBGIS").select)
				openExecuteNavItem(0, getScreenPositionInTray(0));

		}else if (itemid == R.id.wo_sort){
			// Set before any prompt, so a Yes in the record-changed dialog applies the sort picked
			// in the popup.
			bSortOrderClicked = true;
			View menuItemView = findViewById(R.id.wo_sort);
			int x,y;
			int [] location = new int[2];
			// The popup is placed at the sort icon's screen x, and lowered by the action bar
			// height below its y.
			menuItemView.getLocationOnScreen(location);
			x= location[0];
			y= location[1];

			ArrayList<String> sortLabels = new ArrayList<String>();

			String workOrder = GenericUtility.getString("Work Order");
			String equipment = GenericUtility.getString("Equipment");
			String dateCreated = GenericUtility.getString("Date Created");
			String scheduledSatrtDate = GenericUtility.getString("Scheduled Start Date");
			String classLabel = GenericUtility.getString("Class");
			String priority= GenericUtility.getString("Priority");
			String status= GenericUtility.getString("Status");
			String woType= GenericUtility.getString("WO Type");
			String scheduledEndDate= GenericUtility.getString("Scheduled End Date");
			String requestedStartDate= GenericUtility.getString("Requested Start Date");
			String requestedEndDate= GenericUtility.getString("Requested End Date");
			String fromPoint= GenericUtility.getString("From Point");
			String toPoint= GenericUtility.getString("To Point");


			// Row 0 is the header; each later row has the form "label:#:DIRECTION:#:COLUMN", where
			// only the label is localised. Thirteen columns, each in both directions, give 26 sort
			// rows under the header.
			sortLabels.add("Sort By");

			sortLabels.add(String.format("%s:#:%s:#:%s", workOrder,"ASC","EVT_CODE"));
			sortLabels.add(String.format("%s:#:%s:#:%s", workOrder,"DESC","EVT_CODE"));
			sortLabels.add(String.format("%s:#:%s:#:%s", equipment,"ASC","EVT_OBJECT"));
			sortLabels.add(String.format("%s:#:%s:#:%s", equipment,"DESC","EVT_OBJECT"));
			sortLabels.add(String.format("%s:#:%s:#:%s", dateCreated,"ASC","EVT_CREATED"));
			sortLabels.add(String.format("%s:#:%s:#:%s", dateCreated,"DESC","EVT_CREATED"));
			sortLabels.add(String.format("%s:#:%s:#:%s", scheduledSatrtDate,"ASC","EVT_TARGET"));
			sortLabels.add(String.format("%s:#:%s:#:%s", scheduledSatrtDate,"DESC","EVT_TARGET"));
			sortLabels.add(String.format("%s:#:%s:#:%s", classLabel,"ASC","EVT_CLASS"));
			sortLabels.add(String.format("%s:#:%s:#:%s", classLabel,"DESC","EVT_CLASS"));
			sortLabels.add(String.format("%s:#:%s:#:%s", priority,"ASC","EVT_PRIORITY"));
			sortLabels.add(String.format("%s:#:%s:#:%s", priority,"DESC","EVT_PRIORITY"));
			sortLabels.add(String.format("%s:#:%s:#:%s", status,"ASC","EVT_STATUS"));
			sortLabels.add(String.format("%s:#:%s:#:%s", status,"DESC","EVT_STATUS"));
			sortLabels.add(String.format("%s:#:%s:#:%s", woType,"ASC","EVT_JOBTYPE"));
			sortLabels.add(String.format("%s:#:%s:#:%s", woType,"DESC","EVT_JOBTYPE"));
			sortLabels.add(String.format("%s:#:%s:#:%s", scheduledEndDate,"ASC","EVT_DUE"));
			sortLabels.add(String.format("%s:#:%s:#:%s", scheduledEndDate,"DESC","EVT_DUE"));
			sortLabels.add(String.format("%s:#:%s:#:%s", requestedStartDate,"ASC","EVT_REQUESTSTART"));
			sortLabels.add(String.format("%s:#:%s:#:%s", requestedStartDate,"DESC","EVT_REQUESTSTART"));
			sortLabels.add(String.format("%s:#:%s:#:%s", requestedEndDate,"ASC","EVT_REQUESTEND"));
			sortLabels.add(String.format("%s:#:%s:#:%s", requestedEndDate,"DESC","EVT_REQUESTEND"));
			sortLabels.add(String.format("%s:#:%s:#:%s", fromPoint,"ASC","EVT_FROMPOINT"));
			sortLabels.add(String.format("%s:#:%s:#:%s", fromPoint,"DESC","EVT_FROMPOINT"));
			sortLabels.add(String.format("%s:#:%s:#:%s", toPoint,"ASC","EVT_TOPOINT"));
			sortLabels.add(String.format("%s:#:%s:#:%s", toPoint,"DESC","EVT_TOPOINT"));

			// Rebuilt on each tap, so the check mark always reflects the currently saved
			// preference.
			mOrderByPopupWindow= OrderByPopupWindow(sortLabels);
			mOrderByPopupWindow.showAtLocation((View) findViewById(R.id.content_frame), Gravity.TOP, x, y+getActionBarHeight() );
			invalidateOptionsMenu();
			return true;
		}
		else if (itemid == R.id.wo_add) {
			Flags.WO_EDIT = false;
			// canInsert writes its reason into this builder; when insert is refused, that message
			// is shown and the event is not consumed.
			StringBuilder stbpermissionErrorMsg = new StringBuilder();
			R5EVENTS newWorkOrder = (R5EVENTS) new Intent(this, EAMBaseDialogActivity.class)
					.getSerializableExtra("R5EVENTS");
			if (!new WorkOrderPermissionController(newWorkOrder).canInsert("WCJOBS",
					stbpermissionErrorMsg)) {
				DialogUtility.showAlertDialog(
						mRootActivity,
						stbpermissionErrorMsg.toString(),
						GenericUtility.getString("OK"),
						GenericUtility.getString("EAM Mobile"));
				return false;
			}
			
			// Adding goes through an asynchronous connection check, and connectionCheck opens the
			// editor once the answer is known.
			ConnectionCheck checkConnection = new ConnectionCheck();
			checkConnection.observer = this;
			checkConnection.execute("hasConnection");
			return true;
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses the real action bar height; if reading it throws, 40 dp converted to pixels is used
	 * instead.
	 */
	private int getActionBarHeight() {
		int actionBarHeight ;
		try{
			actionBarHeight= getActionBar().getHeight();
		}catch(Exception e){
			actionBarHeight=(int) GenericUtility.convertDpToPixel(40,this);
			e.printStackTrace();
		}
		return actionBarHeight;
	}


	/**
	 * Acts only while a record is changed, storing the fragment and prompting; otherwise it does
	 * nothing.
	 */
	private void showFragment(Fragment frgmt) {
		if (Utility.getSession().isRecordChanged) {
			mSelectedfrgmt =(EAMBaseFragment) frgmt;
			showAlertDialogForRecordChange();
		}
	}

	/**
	 * Linear search of the grid for a work order code; it returns the 0-based row, or -1 when
	 * there is no grid or no match. For codes [A, B, C], searching for C returns 2.
	 */
	private Integer getWOListIndxwNum(String wonum) {
		Integer iIndx = 0, iRet = -1;
		Boolean bFound = false;
		GridData itemList = woPulltoRefreshList.getGridData();

		if (itemList == null)
			return iRet;

		for (int intx = 0; intx < woPulltoRefreshList.getGridData().fieldValues
				.size(); intx++) {
			if (woPulltoRefreshList.getGridData().getFieldAsString("EVT_CODE", intx).equals(wonum)) {
				bFound = true;
				break;
			}
			iIndx++;
		}

		if (bFound)
			iRet = iIndx;
		return iRet;

	}

	/**
	 * Wires the action-view search box: its key handling, expand and collapse of the search item,
	 * and the scan button.
	 */
	private void setSearchtext(MenuItem item) {
		MenuItem searchItem;
		searchItem = item;
		LinearLayout searchview = (LinearLayout) searchItem.getActionView();
		LinearLayout ll2=(LinearLayout)searchview.findViewById(R.id.ll2);
		// On phones the ll2 part of the search view is hidden.
		if(!GenericUtility.isTablet(this)){
			ll2.setVisibility(View.GONE);
		}
		final EditText searchEditText = (EditText) searchview.findViewById(R.id.etSearch);
		searchEditText.setHint(GenericUtility.getString("Search Work Orders"));
		final ImageButton scanbutton = (ImageButton) searchview.findViewById(R.id.ibScan);

		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While a record is changed, any key-down in the box opens the prompt and the key
				// is swallowed, so no text can be typed.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					if(Utility.getSession().isRecordChanged) {
						showAlertDialogForRecordChange();
						return true;
					}
					else
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if(Utility.getSession().isRecordChanged) {
							showAlertDialogForRecordChange();
							return true;
						}

						String searchTxt = null;
						if (searchEditText.getText() != null)
							searchTxt = searchEditText.getText().toString();

						// Enter with new non-blank text re-filters from record 1; blank text drops
						// the filter and reloads everything; the same text as before triggers no
						// fetch. For example, "PUMP" after "PUMP" only hides the keyboard.
						if (!GenericUtility.isStringBlank(searchTxt) && !searchTxt.equals(mSearchTxt)) {
							mSearchTxt = searchTxt;
							clearWOList();
							GetWOList();

						} else if (GenericUtility.isStringBlank(searchTxt)) {
							mSearchTxt = null;
							clearWOList();
							GetWOList();
							searchEditText.setText("");
						}

						searchEditText.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

						return true;
					}

				}
				return false;
			}
		});

		searchItem.setOnActionExpandListener(
				new MenuItem.OnActionExpandListener() {

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {

						LinearLayout AsView = (LinearLayout) item.getActionView();
						// Only the first expansion after a collapse focuses the box and forces the
						// keyboard open; it also sets bSearchClicked, so a later Yes in the prompt
						// finishes the activity.
						if (bSearchItemCollapsed) {
							bSearchItemCollapsed = false;
							bSearchClicked = true;
							EditText etextSearch = (EditText) AsView
									.findViewById(R.id.etSearch);
							etextSearch.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
									InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
						}

						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						// Collapsing drops the filter and reloads from record 1; bSearchClicked
						// stays set while a record is changed, so the pending prompt can still act
						// on it.
						mSearchTxt = null;
						clearWOList();
						if (!Utility.getSession().isRecordChanged)
							bSearchClicked = false;
						bSearchItemCollapsed = true;
						Variables.REC_POS_WO_EQUIP = 1;
						GetWOList();
						searchEditText.clearFocus();
						searchEditText.setText("");
						// hide virtual keyboard if opened
						hideKeyboard();
						return true;
					}
				});

		// Without a camera the scan button is hidden. With one, a tap is blocked while a record is
		// changed or while camera permission is missing; otherwise the scanner opens with this
		// activity as its input handler.
		if (Flags.ISCAMERAEXISTS)
			scanbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utility.getSession().isRecordChanged) {
						showAlertDialogForRecordChange();
						return ;
					}
					hideKeyboard();
					if (!Utility.hasCameraPermission(WorkOrderListViewActivity.this))
						return;
					Utility.showCamera(WorkOrderListViewActivity.this, WorkOrderListViewActivity.this);
				}
			});
		else
			scanbutton.setVisibility(View.GONE);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//If the permission granted show camera or show accessing permission not granted message.
		Utility.showCameraPermissionMessage(grantResults, this, WorkOrderListViewActivity.this);
	}

	/**
	 * Does nothing until the options menu has been created, because mSearchItem is set there.
	 */
	private void hideKeyboard() {

		if (mSearchItem != null) {
			LinearLayout AsView = (LinearLayout) mSearchItem.getActionView();
			final EditText searchEditText = (EditText) AsView
					.findViewById(R.id.etSearch);
			searchEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	}


	
	/**
	 * Uses the first scanned value as the search text, shown in the box; mSearchItem must already
	 * exist. A blank scan does nothing more, and a scan equal to the current filter triggers no
	 * refetch.
	 */
	@Override
	  public void notifyScannerInput(String type, String[] barCodeData) {

	  if(barCodeData.length>0){
	    String ScannedWC=barCodeData[0];
	        
	    LinearLayout AsViw = (LinearLayout) mSearchItem.getActionView();
	   
	    EditText editText = (EditText) AsViw
	      .findViewById(R.id.etSearch);
	    
	    editText.setText(ScannedWC);
	    
	    if (GenericUtility.isStringBlank(ScannedWC))
	    {
	    }
	    else if(!ScannedWC.equals(mSearchTxt)){
	     mSearchTxt = ScannedWC;
	     clearWOList();
	     GetWOList();
	    }
	  }
	  
	 }
	

	/**
	 * Builds the changed-record prompt; Yes runs onDialogYESClick and No runs onDialogNOClick.
	 */
	private void showAlertDialogForRecordChange() {

		String msg, title, btn1LabelText, btn2LabelText;

		msg = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
		title = GenericUtility.getString("EAM Mobile");
		btn1LabelText = GenericUtility.getString("Yes");
		btn2LabelText = GenericUtility.getString("No");

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setTitle(title);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btn1LabelText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDialogYESClick();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btn2LabelText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDialogNOClick();
					}
				});
		alertDialog.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the list padding for the new orientation.
		setScreenSize();
	}

	/**
	 * Tablets get a horizontal padding of 100 in portrait and 200 in landscape with a top padding
	 * of 1; phones get 10 and 2. Left and right padding match, and the bottom padding is 0.
	 */
	private void setScreenSize(){
		int padding_Left = 0;
		int padding_top = 0;

		int orientation = getResources().getConfiguration().orientation;

		if (!Flags.ISPHONEAPP) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				padding_Left = ScreenRenderUtility.convertToDp(this, 100);
			} else {
				padding_Left = ScreenRenderUtility.convertToDp(this, 200);
			}
			padding_top = ScreenRenderUtility.convertToDp(this, 1);

		} else {
			padding_Left = ScreenRenderUtility.convertToDp(this, 10);
			padding_top = ScreenRenderUtility.convertToDp(this, 2);
		}
		LinearLayout wOlistContainer = (LinearLayout) findViewById(R.id.llWOlist);
		wOlistContainer.setPadding(padding_Left, padding_top, padding_Left, 0);

		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Clears the changed flag first, so the resumed action does not prompt again. It then checks
	 * the flags in a fixed order: map, search (finish), home (open drawer), sort (apply
	 * mSortByOption), and otherwise the stored fragment.
	 */
	private void onDialogYESClick() {

		Utility.getSession().setisRecordChanged(false);

		if(bMapClicked)
		{
			bMapClicked = false;
		}
		else 
			if(bSearchClicked)
			{
				finish();
			}else if (bHomeClicked) {
				bHomeClicked = false;
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}else if(bSortOrderClicked){
				// Applies the sort through a new listener instance, since orderBySortColumn only
				// works on this activity's state.
				new OrderByOnItemClickListener().orderBySortColumn(mSortByOption);
				mSortByOption = null;
			}

			else{
				showFragment(mSelectedfrgmt);
			}	


	}

	/**
	 * Resets every pending action and sort choice, so a later Yes cannot replay an old request.
	 */
	private void onDialogNOClick() {
		bHomeClicked = false;
		bMapClicked = false;
		bSearchClicked = false;
		bSortOrderClicked = false;
		mSortByOption = null;
	}

	/**
	 * Shows a page of results, either replacing the adapter or appending to it, then restores the
	 * selection and ends the refresh animation.
	 */
	private void ShowWOList(GridData gridData) {

		Adapter listAdapter = woPulltoRefreshList.getAdapter();

		woPulltoRefreshList.setGridData(gridData);
		// With an active filter, the search item is re-expanded and refilled with that text;
		// expandActionView also runs the expand listener.
		if (!GenericUtility.isStringBlank(mSearchTxt) && mSearchItem != null) {
			LinearLayout AsViw = (LinearLayout) mSearchItem.getActionView();
			LinearLayout ll2=(LinearLayout)AsViw.findViewById(R.id.ll2);
			if(!GenericUtility.isTablet(this)){
				ll2.setVisibility(View.GONE);
			}
			mSearchItem.expandActionView();
			EditText editText = (EditText) AsViw.findViewById(R.id.etSearch);
			editText.setText(mSearchTxt);
		}


		// A normal load builds a new adapter; a load-more page is turned into models and appended
		// to the existing one.
		if(!bIsLoadMoreCalled) {
			 setListViewAdapter(gridData);
		}else{
				((ListViewCustomAdapter) listAdapter).appendData(getListData(gridData));
				woPulltoRefreshList.refreshList();
		}
		// The load-more button is shown only when the grid reports more data.
		woPulltoRefreshList.setBtnVisibility(gridData.mMoreData);

		// On the first result this returns before the reselection and the final refresh calls,
		// including onRefreshComplete.
		if (bgetWODef) {
			bgetWODef = false;
			return;
		} else {

			// Re-selects the session's current work order by its code; codes containing "Auto" are
			// skipped. If the code is not found, the default work order is requested.
			String WOnumber = Utility.getSession().getR5Events().EVT_CODE;
			if (!GenericUtility.isStringBlank(WOnumber)
					&& !WOnumber.contains("Auto")) {
				Integer intx = getWOListIndxwNum(WOnumber);
				woPulltoRefreshList.setList_sel_indx(intx);
				if (intx == -1)
					getWorkOrderDef();
			}
		}

		woPulltoRefreshList.refreshList();
		woPulltoRefreshList.invalidate();
		// Scrolls to the selection only for a full load; after a load-more page it only clears the
		// flag so the next fetch replaces the list again.
		if(!bIsLoadMoreCalled) {
			if (woPulltoRefreshList.getList_sel_indx() != -1)
				woPulltoRefreshList.setSelection(woPulltoRefreshList.getList_sel_indx());
		}else{
			bIsLoadMoreCalled =false;
		}
		woPulltoRefreshList.onRefreshComplete();
	}

	/**
	 * Asks the controller for the default work order when the session's work order is not in the
	 * list.
	 */
	private void getWorkOrderDef() {
		((WODataController) mDataController).getWorkOrderDefault();

	}

	@Override
	public void connectionCheck(Object[] arg, Boolean isConnected) {
		if (isConnected) {
			if (GenericUtility.isStringEqual(arg[0].toString(),"hasConnection")) {
				Intent openNewWo = new Intent(this, EAMBaseDialogActivity.class);
				R5EVENTS selectedWorkOrder = (R5EVENTS) openNewWo.getSerializableExtra("R5EVENTS");
				openNewWo.putExtra("FRAGMENT_TAG", "WorkOrderEditViewFragment");

				Flags.WOCHKCONNECTEDMODE = true;
				startActivity(openNewWo);
			}

		} else {
			    Intent openNewWo = new Intent(this, EAMBaseDialogActivity.class);                
				R5EVENTS selectedWorkOrder = (R5EVENTS) openNewWo.getSerializableExtra("R5EVENTS");
				openNewWo.putExtra("FRAGMENT_TAG", "WorkOrderEditViewFragment");

				Flags.WOCHKCONNECTEDMODE = false;
				startActivity(openNewWo);
		}
	}
	/**
	 * Handles taps in the sort popup. The header row, whose title is visible, is ignored; other
	 * rows give their "DIRECTION:#:COLUMN" tag.
	 */
	public class OrderByOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tvPageTitle = (TextView) view.findViewById(R.id.tvPageTitle);

			if(tvPageTitle.getVisibility() == View.GONE ){
				TextView tvSortBy = (TextView) view.findViewById(R.id.txtSortBy);
				mSortByOption = tvSortBy.getTag().toString();

				// With a changed record the choice is kept in mSortByOption and the prompt
				// decides; otherwise it is applied at once.
				if(Utility.getSession().isRecordChanged) {
					showAlertDialogForRecordChange();
					return ;
				}
				else
					orderBySortColumn(mSortByOption);

			}

		}


		/**
		 * Saves the choice, updates the toolbar icon, closes the popup and reloads the list from
		 * record 1.
		 */
		private void orderBySortColumn(String sortColumn){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();


			editor.putString("WORKORDERSORTBY", sortColumn);
			editor.apply();
			setSortIcon();
			mOrderByPopupWindow.dismiss();
			refreshList();
		}
	};

	/**
	 * Builds a 250 dp wide popup whose height fits its content, listing the sort rows with this
	 * listener attached.
	 */
	private PopupWindow OrderByPopupWindow(ArrayList<String> orderBySourceData ){
		PopupWindow popupWindow = new PopupWindow(this);
		ListView listView = new ListView(this);
		ArrayAdapter<String> sortAdapter = SortOrderAdapter(orderBySourceData,this);
		listView.setAdapter(sortAdapter);
		listView.setOnItemClickListener(new OrderByOnItemClickListener());
		popupWindow.setFocusable(true);// Need focus to focus out the popup
		popupWindow.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getApplicationContext().getResources().getDisplayMetrics()));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listView);

		return popupWindow;
	}
	/**
	 * With no saved preference the default "0" gives the ascending icon; any saved value
	 * containing "DESC" gives the descending icon.
	 */
	private void setSortIcon(){

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String sortOrder = settings.getString("WORKORDERSORTBY", "0");
		MenuItem item = pMenu.findItem(R.id.wo_sort);
		if(sortOrder.contains("DESC"))
			item.setIcon(R.drawable.ic_sort_desc);
		else
			item.setIcon(R.drawable.ic_sort_asc);

	}
	/**
	 * Each row view is inflated anew on every call, without reusing convertView.
	 */
	@SuppressLint("ViewHolder")
	private ArrayAdapter<String> SortOrderAdapter(ArrayList<String> sourceData,
												  Activity context) {

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1,
				sourceData) {

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v ;

				LayoutInflater Inflator = context.getLayoutInflater();
				v = Inflator.inflate(R.layout.order_by_list_item,  null, true);

				ImageView checkMark = (ImageView) v.findViewById(R.id.imgSortSelectedIcon);
				TextView tvSortByData = (TextView) v.findViewById(R.id.txtSortBy);
				TextView tvSortIcon = (TextView) v.findViewById(R.id.imgSortIcon);

				TextView tvPageTitle = (TextView) v.findViewById(R.id.tvPageTitle);
				LinearLayout llMain = (LinearLayout) v.findViewById(R.id.llOrderByListItem);
				// Position 0 is drawn as the "Sort By" title with the label, direction icon and
				// check mark hidden, which is the visibility OrderByOnItemClickListener checks.
				if(position == 0){
					llMain.setBackgroundColor(ContextCompat.getColor(context,R.color.eamheader_background));
					tvPageTitle.setText(GenericUtility.getString("Sort By"));

					tvPageTitle.setTextSize(18);
					tvPageTitle.setPadding(10,10,10,10);

					tvPageTitle.setVisibility(View.VISIBLE);
					tvSortByData.setVisibility(View.GONE);
					tvSortIcon.setVisibility(View.GONE);
					checkMark.setVisibility(View.GONE);
				}else{
					llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
					tvPageTitle.setVisibility(View.GONE);
					String sData,sKey;
					String sValue = getItem(position);
					// Splits a row such as "Equipment:#:DESC:#:EVT_OBJECT" into a label
					// "Equipment" and a tag "DESC:#:EVT_OBJECT", which is the form stored in
					// preferences.
					String[] arSplitData = (sValue != null) ? sValue.split(":#:") : new String[0];
					sData = arSplitData[0];
					sKey = String.format("%s:#:%s",arSplitData[1],arSplitData[2]);

					v.setBackgroundColor(Color.WHITE);
					tvSortByData.setText(sData);
					tvSortByData.setTextSize(18);
					tvSortByData.setPadding(0,10,10,10);
					tvSortByData.setTag(sKey);
					tvSortByData.setTextColor(Color.BLACK);
					// The direction glyph is drawn from an icon font loaded from the assets.
					if(GenericUtility.isStringEqual("ASC", arSplitData[1]))
						tvSortIcon.setText(Utility.getResources().getString(R.string.font_sort_asc));
					else
						tvSortIcon.setText(Utility.getResources().getString(R.string.font_sort_desc));

					tvSortIcon.setTextColor(Utility.getResources().getColor(R.color.inforBlue3));

					tvSortIcon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
					String sortOrder = settings.getString("WORKORDERSORTBY", "0");
					// The check mark is shown only on the row whose tag equals the saved
					// preference exactly.
					if(sortOrder.equals(sKey))
						checkMark.setVisibility(View.VISIBLE);
					else
						checkMark.setVisibility(View.GONE);

				}
				return v;
			}
		};

		return arrayAdapter;

	}
	/**
	 * Full reload: a new controller, an emptied list, and a fetch from record 1 with the current
	 * filter.
	 */
	private void refreshList(){
		mDataController = EAMBaseController.init(new WODataController(), this, this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		clearWOList();
		Variables.REC_POS_WO_EQUIP = 1;
		((WODataController) mDataController).refreshWOList(mSearchTxt,"");

	}
	/**
	 * Hides load-more, clears the selection and the adapter's backing list, resets paging to
	 * record 1 and redraws the now empty list.
	 */
	private void clearWOList(){
		woPulltoRefreshList.setBtnVisibility(false);
		woPulltoRefreshList.setList_sel_indx(-1);
		Variables.REC_POS_WO_EQUIP = 1;
		if(woPulltoRefreshList.getList()!= null)
			woPulltoRefreshList.getList().clear();
		woPulltoRefreshList.refreshList();

	}
}
