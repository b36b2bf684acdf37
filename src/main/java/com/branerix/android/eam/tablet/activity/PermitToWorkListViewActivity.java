/*
 * Shows permit-to-work records in a pull-to-refresh list, lets the user filter them by typed or
 * scanned text and pick a sort order, and opens a detail screen for a tapped row. Loads go through
 * a PermitToWorkDataController created in onCreate and again on every onResume. Results come back
 * as GridData in GetPermitToWorkList(NotificationData), which turns rows into R5PERMITTOWORK
 * records and either builds a fresh adapter or, after a load-more tap, appends to the current one.
 * Fresh loads (refresh, search, sort) reset the shared Variables.REC_POS_WO_EQUIP to 1. While the
 * session reports a changed record, leaving or reloading goes through a Yes/No dialog whose
 * pending action is remembered in the b*Clicked flags and mSortByOption.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import android.view.MenuInflater;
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
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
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

public class PermitToWorkListViewActivity extends EAMBaseActivity implements
		ScannerInputHandler {

	/**
	 * The refreshable view inside is a listview_custom that carries the GridData and the selected
	 * row index used for highlighting.
	 */
	private PullToRefreshListView mPTWPulltoRefreshList;
	private TextView mEmptyTextView;
	/**
	 * Set to this activity in onCreate and passed to each new list adapter as its observer.
	 */
	private Object mObserver;
	/**
	 * bSearchItemCollapsed gates the focus-and-keyboard step on search expansion; the other three
	 * record which action raised the record-changed dialog, so onDialogYESClick knows what to
	 * resume, and onDialogNOClick clears them.
	 */
	private Boolean bSearchItemCollapsed = true, bSearchClicked = false,
			bHomeClicked = false, bSortOrderClicked = false;
	private MenuItem mSearchItem;
	/**
	 * Only assigned by showFragment, and used on Yes when none of the three action flags is set.
	 */
	private EAMBaseFragment mSelectedfrgmt;
	/**
	 * Current filter text passed to the controller on every load; null means no filter.
	 */
	private String mSearchText = null;
	/**
	 * Together with mLastClickTime this debounces row taps: a repeat tap on the same position
	 * within 1000 ms is dropped.
	 */
	private int mSelectedIndex = -1;
	private Long mLastClickTime = null;
	/**
	 * Set by the load-more button so the next result is appended to the existing adapter instead
	 * of replacing it; ShowPermitToWorkList clears it again.
	 */
	private Boolean bIsLoadMoreCalled = false;
	private PopupWindow mOrderByPopupWindow;
	/**
	 * Holds the chosen option's tag, such as "DESC:#:PTW_CODE", while the record-changed dialog is
	 * open; reset to null when the dialog is answered.
	 */
	private String mSortByOption = null;
	/**
	 * Kept from onCreateOptionsMenu so setSortIcon can find the sort item later.
	 */
	private Menu pMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before setupDrawer and the findViewById calls below, which look
		// up views in it.
		this.setContentView(R.layout.drawer_permittowork_main);

		this.setupDrawer();

		this.setTitle(GenericUtility.getString("Permit To Work"));

		UIUtility.setActionBarProp(this, true);
		// Applies orientation-dependent padding now; onConfigurationChanged repeats it on
		// rotation.
		setScreenSize();

		/*
		 * controller instance for this screen
		 */
		mDataController = EAMBaseController.init(
				new PermitToWorkDataController(), PermitToWorkListViewActivity.this,
				this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		// The same object is later handed to ListViewCustomAdapter as its observer.
		mObserver = this;

		mPTWPulltoRefreshList = (PullToRefreshListView) findViewById(R.id.lvPermitToWorkListView);

		mEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
		mEmptyTextView.setText(GenericUtility.getString("No Permit To Work found"));


		// Rows are separated by a 6 pixel band in the default background color, so cards appear
		// spaced apart.
		ColorDrawable dividerColor = new ColorDrawable(ContextCompat.getColor(PermitToWorkListViewActivity.this,
				R.color.default_background));
		mPTWPulltoRefreshList.getRefreshableView().setDivider(dividerColor);
		mPTWPulltoRefreshList.getRefreshableView().setDividerHeight(6);

		setControlEvents();

		// Keeps the soft keyboard closed when the screen opens, even though the search field
		// exists in the action bar.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs the padding logic because the orientation may have switched between portrait and
		// landscape.
		setScreenSize();
	}

	/**
	 * Picks list padding from device type and orientation: on tablets 100 dp horizontal in
	 * portrait (orientation value 1) and 200 dp otherwise, with 1 dp top; on phones 10 dp
	 * horizontal and 2 dp top; bottom padding is always 0.
	 */
	private void setScreenSize() {
		LinearLayout llPermitToWorkList;
		int hpadding;
		int vpadding;
		int orientation = getResources().getConfiguration().orientation;

		if (!Flags.ISPHONEAPP) {
			if (orientation == 1)
				hpadding = ScreenRenderUtility.convertToDp(
						PermitToWorkListViewActivity.this, 100);
			else
				hpadding = ScreenRenderUtility.convertToDp(
						PermitToWorkListViewActivity.this, 200);
			vpadding = ScreenRenderUtility.convertToDp(
					PermitToWorkListViewActivity.this, 1);
		} else {
			hpadding = ScreenRenderUtility.convertToDp(
					PermitToWorkListViewActivity.this, 10);
			vpadding = ScreenRenderUtility.convertToDp(
					PermitToWorkListViewActivity.this, 2);
		}

		llPermitToWorkList = (LinearLayout) findViewById(R.id.llPermitToWorkList);
		llPermitToWorkList.setPadding(hpadding, vpadding, hpadding, 0);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Wires the three list interactions: pull-to-refresh reloads from the first position, a row
	 * tap opens the detail screen, and the footer button requests the next page.
	 */
	private void setControlEvents() {
		mPTWPulltoRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<listview_custom> refreshView) {

						// Shows the refresh time with date and time in abbreviated form on the
						// pull header.
						String label = DateUtils.formatDateTime(Utility.sharedContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// The list is emptied and the position reset to 1 before asking for data,
						// so the reply starts a new list with the current filter.
						clearPermitToWorkList();
						Variables.REC_POS_WO_EQUIP = 1;
						((PermitToWorkDataController) mDataController)
								.refreshPermitToWorkList(mSearchText);
					}
				});


		mPTWPulltoRefreshList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Example: a tap on position 3 at 5000 ms elapsed followed by another on
						// position 3 at 5600 ms is ignored; a tap on position 4 at 5600 ms, or on
						// position 3 at 6100 ms, goes through.
						if (mLastClickTime != null
								&& (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
								&& (mSelectedIndex == position)) {
							Log.d("Dupilcate Cllcks",
									"Ignored duplicate clicks");
							return;
						}

						mLastClickTime = SystemClock.elapsedRealtime();
						mSelectedIndex = position;

						// Flags.WO_EDIT stays true until onDestroy clears it.
						Flags.WO_EDIT = true;

						listview_custom lv = (listview_custom) parent;
						// List positions sit one above GridData row indexes, so position 1 selects
						// and reads row 0.
						lv.setList_sel_indx(position-1);

						String wonum = lv.gridData.getFieldAsString("PTW_CODE",
								position-1);

						// The detail screen receives the screen name "WCPMTW" and the tapped row's
						// code under "PTW_CODE".
						Intent intent = new Intent(PermitToWorkListViewActivity.this,
								PermitToWorkViewActivity.class);
						intent.putExtra("SCREEN_NAME", "WCPMTW");
						intent.putExtra("PTW_CODE", wonum);
						startActivity(intent);
						hideKeyboard();
					}
				});

		mPTWPulltoRefreshList.getBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Requests the next page; the flag set next makes ShowPermitToWorkList
						// append the reply rather than rebuild the adapter.
						GetPermitToWorkList();
						bIsLoadMoreCalled = true;
					}
				});
	}

	/**
	 * Unlike the refresh paths, this only raises the position to 1 when it is 0, so a load-more
	 * request continues from whatever position is already set.
	 */
	private void GetPermitToWorkList() {
		if (Variables.REC_POS_WO_EQUIP == 0)
			Variables.REC_POS_WO_EQUIP = 1;

		((PermitToWorkDataController) mDataController)
				.getPermitToWorkList(mSearchText);
	}

	/**
	 * Handles a load result carried as a GridData under the "GridData" key: rows present shows
	 * them and hides the empty text; an empty row list shows the empty list and the empty text; a
	 * null row list hides the load-more button, stops the refresh indicator and shows an alert.
	 */
	public void GetPermitToWorkList(NotificationData notificationData) {

		GridData gridData = (GridData) notificationData.userInfo
				.get("GridData");

		if (gridData.fieldValues != null && gridData.fieldValues.size() > 0) {
			ShowPermitToWorkList(gridData);

			ShowEmptyMsg(false);
		} else if (gridData.fieldValues != null
				&& gridData.fieldValues.size() == 0) {
			/*
			 * Show the query result has empty message
			 */
			ShowPermitToWorkList(gridData);

			ShowEmptyMsg(true);
		} else {
			/*
			 * it is an error message. Show the error pop up
			 */
			mPTWPulltoRefreshList.setBtnVisibility(false);

			mPTWPulltoRefreshList.onRefreshComplete();

			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Permit To Work found"));

		}
        // Runs in all three cases so the menu is rebuilt and the keyboard closed after every
        // result.
        Utility.currentActivity.invalidateOptionsMenu();
		hideKeyboard();
	}

	/*
	 * Set Empty message when PullToRefreshList is Empty
	 */
	private void ShowEmptyMsg(boolean ToShow) {
		if (ToShow) {
			mEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			mEmptyTextView.setVisibility(View.GONE);
		}
	}

	/*
	 * Set the adapter of the permit to work list
	 */
	private void setListViewAdapter(GridData gridData) {

		// A new adapter is built over records from getListData and the "PermitToWorkListItem"
		// layout config; getView is overridden so the selected row is colored differently from the
		// rest.
		ListViewCustomAdapter adapter = new ListViewCustomAdapter(this,
				mObserver, getListData(gridData), "PermitToWorkListItem",
				mDataController.mScreenConfig.getScreenConfig()) {

			/*
			 * we need to override and implement this method because need to
			 * change the styles for label and text fields of list item when the
			 * list item is selected
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				convertView = super.getView(position, convertView, parent);
				// The base getView has already rendered the row; its ScreenRenderer is looked up
				// by the returned view to reach each named field.
				ScreenRenderer screenRenderer = mScreenRendererHashMap.get(convertView);

				TextView tvCode = (TextView) screenRenderer.getField("PTW_CODE");
				TextView tvDesc = (TextView) screenRenderer.getField("PTW_DESC");
				TextView tvObject = (TextView) screenRenderer.getField("PTW_OBJECT_DESC");
				TextView tvStatus = (TextView) screenRenderer.getField("PTW_STATUS_DESC");
				TextView tvType = (TextView) screenRenderer.getField("PTW_TYPE_DESC");
				TextView tvClass = (TextView) screenRenderer.getField("PTW_CLASS");

				TextView tvDate = (TextView) screenRenderer.getField("PTW_DATEREQUIRED");

				listview_custom listview = (listview_custom) parent;
				// The highlighted row is the one matching the list's selected index; it gets the
				// highlight background and the selected text color on all seven fields, while
				// other rows get a white background, blue code and description, and the normal
				// text color elsewhere.
				if (position == listview.getList_sel_indx().intValue()) {
					convertView.setSelected(true);
					convertView.setPressed(true);
					convertView.setBackgroundColor(ContextCompat.getColor(PermitToWorkListViewActivity.this,
							R.color.listViewCellHilited));

					int color = ContextCompat.getColor(PermitToWorkListViewActivity.this,
							R.color.listViewTextSelected);

					tvDesc.setTextColor(color);
					tvCode.setTextColor(color);
					tvObject.setTextColor(color);
					tvStatus.setTextColor(color);
					tvType.setTextColor(color);
					tvClass.setTextColor(color);
					tvDate.setTextColor(color);

				} else {
					convertView.setBackgroundColor(ContextCompat.getColor(PermitToWorkListViewActivity.this,
							R.color.white));

					int color = ContextCompat.getColor(PermitToWorkListViewActivity.this,
							R.color.listViewText);
					int colorBlue = ContextCompat.getColor(PermitToWorkListViewActivity.this,
							R.color.inforBlue4);

					tvDesc.setTextColor(colorBlue);
					tvCode.setTextColor(colorBlue);
					tvObject.setTextColor(color);
					tvStatus.setTextColor(color);
					tvType.setTextColor(color);
					tvClass.setTextColor(color);
					tvDate.setTextColor(color);
				}

				return convertView;
			}
		};

		// Replacing the adapter resets the list to its top, which is why load-more appends instead
		// of calling this method.
		mPTWPulltoRefreshList.setAdapter(adapter);

	}

	/**
	 * Builds one R5PERMITTOWORK per GridData row, reading lowercase column names; an empty row
	 * list gives an empty result.
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {

		ArrayList<RecordData> gridRecordArrayList;
		gridRecordArrayList = new ArrayList<>(gridData.fieldValues.size());

		RecordData recordData;

		for (int
			 i = 0; i < gridData.fieldValues.size(); i++
		)
		{
			recordData = new R5PERMITTOWORK();

			/*
			 * For ListView we used different system records. We need to
			 * sync these fields with permit to work data class fields
			 */
			((R5PERMITTOWORK) recordData).PTW_CODE = gridData.getFieldAsString(
					"ptw_code", i);
			((R5PERMITTOWORK) recordData).PTW_DESC = gridData.getFieldAsString(
					"ptw_desc", i);
			((R5PERMITTOWORK) recordData).PTW_OBJECT = gridData
					.getFieldAsString("ptw_object", i);
			((R5PERMITTOWORK) recordData).PTW_OBJECT_DESC = ((R5PERMITTOWORK) recordData).PTW_OBJECT
					+ " - "
					+ gridData.getFieldAsString("ptw_object_desc", i);
			((R5PERMITTOWORK) recordData).PTW_STATUS = gridData
					.getFieldAsString("ptw_status", i);
			((R5PERMITTOWORK) recordData).PTW_STATUS_DESC = gridData.getFieldAsString(
					"status_desc", i);
			((R5PERMITTOWORK) recordData).PTW_TYPE = gridData
					.getFieldAsString("ptw_type", i);
			((R5PERMITTOWORK) recordData).PTW_TYPE_DESC = gridData.getFieldAsString(
					"type_desc", i);
			((R5PERMITTOWORK) recordData).PTW_CLASS = gridData
					.getFieldAsString("ptw_class", i);
			((R5PERMITTOWORK) recordData).PTW_DATEREQUIRED = gridData.getFieldAsDate(
					"ptw_daterequired", i);

			gridRecordArrayList.add(recordData);
		}

		return gridRecordArrayList;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		// Set the last touched time as the current system time
		getApp().touch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first position each time the screen returns to the foreground, such as
		// after closing the detail screen, so edits made there show up.
		refreshList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; exitByBackKey decides between finishing and asking
		// first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitByBackKey() {
		// bSearchClicked is reused as the marker that a Yes answer should finish this activity.
		if (Utility.getSession().isRecordChanged) {
			bSearchClicked = true;
			showAlertDialogForRecordChange();
		} else
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the edit flag set by row taps and drops the session's current permit so it does
		// not leak into other screens.
		Flags.WO_EDIT = false;
		Utility.getSession().setR5PermitToWork(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.permittowork_options, menu);
		// The search item's action view holds the search field and scan button that setSearchtext
		// wires up.
		mSearchItem = menu.findItem(R.id.menu_search);
		mSearchItem.setTitle(GenericUtility.getString("Search"));
		setSearchtext(mSearchItem);
        // pMenu must be stored before setSortIcon, which reads the sort item from it.
        this.pMenu = menu;
        setSortIcon();
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		getApp().touch();
		int id = item.getItemId();

		/*
		 * home button clicked
		 */
		if (id == android.R.id.home) {

			// With no pending record change, the home press falls through to the base class
			// handling.
			if (Utility.getSession().isRecordChanged) {
				bHomeClicked = true;
				showAlertDialogForRecordChange();
				return true;
			}
		} else if (id == R.id.permittowork_sort ){
            // Marks the sort action so a Yes answer to the record-changed dialog applies the
            // chosen option.
            bSortOrderClicked = true;
            final View menuItemView = findViewById(R.id.permittowork_sort);
            int [] location = new int[2];
            // The popup is placed at the sort icon's screen position, pushed down by the action
            // bar height so it opens below the bar.
            menuItemView.getLocationOnScreen(location);

            int x = location[0];
            int y = location[1];

            ArrayList<String> sortOptions = new ArrayList<>();

            String strPermitToWork = GenericUtility.getString("Permit To Work");
            String strEquipment = GenericUtility.getString("Equipment");

            // The first entry is a header; each following entry is "label:#:direction:#:column",
            // which SortOrderAdapter splits into three parts.
            sortOptions.add("Sort By");
            sortOptions.add(String.format("%s:#:%s:#:%s",
                    strPermitToWork, "ASC", "PTW_CODE"));
            sortOptions.add(String.format("%s:#:%s:#:%s",
                    strPermitToWork, "DESC", "PTW_CODE"));
            sortOptions.add(String.format("%s:#:%s:#:%s",
                    strEquipment, "ASC", "PTW_OBJECT"));
            sortOptions.add(String.format("%s:#:%s:#:%s",
                    strEquipment, "DESC", "PTW_OBJECT"));

            mOrderByPopupWindow = OrderByPopupWindow(sortOptions);
            mOrderByPopupWindow.showAtLocation((View) findViewById(R.id.content_frame)
                    , Gravity.TOP, x, y + getActionBarHeight());

            invalidateOptionsMenu();
            return true;
        }

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Returns 0 when there is no action bar, and falls back to 40 dp converted to pixels if
	 * reading the height throws.
	 */
	private int getActionBarHeight() {
		int actionBarHeight;
		try {
			ActionBar ab = getActionBar();
			if (ab != null) {
				actionBarHeight = ab.getHeight();
			} else {
				actionBarHeight = 0;
			}
		} catch (Exception e) {
			actionBarHeight = (int) GenericUtility.convertDpToPixel(40, this);
			e.printStackTrace();
		}
		return actionBarHeight;
	}
	/**
	 * Acts only when the session reports a changed record: it remembers the fragment and raises
	 * the dialog; otherwise it does nothing.
	 */
	private void showFragment(Fragment frgmt) {

		if (Utility.getSession().isRecordChanged) {
			mSelectedfrgmt = (EAMBaseFragment) frgmt;
			showAlertDialogForRecordChange();
		}
	}

	/**
	 * Linear search of the grid's "PTW_CODE" column; returns the first matching row index, or -1
	 * when no grid is loaded or no row matches, e.g. codes A, B, C searched for "B" give 1.
	 */
	private Integer getPermitToWorkListIndxwNum(String ptwnum) {
		Integer index = 0;
		Boolean bfound = false;

		GridData gridData = mPTWPulltoRefreshList.getGridData();

		if (gridData == null)
			return -1;

		for (int i = 0; i < mPTWPulltoRefreshList.getGridData().fieldValues
				.size(); i++) {
			String WO = mPTWPulltoRefreshList.getGridData().getFieldAsString(
					"PTW_CODE", i);
			if (WO.equals(ptwnum)) {
				index = Integer.valueOf(i);
				bfound = true;
				break;
			}
		}

		return (bfound) ? index : -1;
	}

	/**
	 * Sets up the action-bar search view: key handling for the text field, expand and collapse
	 * behavior, and the scan button.
	 */
	private void setSearchtext(MenuItem searchItem) {
		LinearLayout view = (LinearLayout) searchItem.getActionView();

		LinearLayout ll2 = (LinearLayout) view
				.findViewById(R.id.ll2);

		// The secondary row of the search view is hidden on phones.
		if(!GenericUtility.isTablet(this)) {
			ll2.setVisibility(View.GONE);
		}
		final EditText vEditText = (EditText) view
				.findViewById(R.id.etSearch);

		vEditText.setHint(GenericUtility.getString("Search Permit To Work"));

		ImageButton ibScan = (ImageButton) view
				.findViewById(R.id.ibScan);

		vEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

				    // While a record is changed, any key press in the field raises the dialog and
				    // is consumed, so typing does nothing until the dialog is answered.
				    if (Utility.getSession().isRecordChanged) {
                        showAlertDialogForRecordChange();
                        return true;
                    }

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (Utility.getSession().isRecordChanged) {
							showAlertDialogForRecordChange();
							return true;
						}
						String enteredText = null;

						if (vEditText.getText() != null)
							enteredText = vEditText.getText().toString();

						// New non-blank text becomes the filter and reloads; blank text removes
						// the filter and reloads; repeating the current filter, e.g. "P100" again,
						// reloads nothing; in every Enter case focus and keyboard are dropped and
						// the key is consumed.
						if (!GenericUtility.isStringBlank(enteredText)
								&& !enteredText.equals(mSearchText)) {
							mSearchText = enteredText;
							PermitToWorkListViewActivity.this.clearPermitToWorkList();
                            PermitToWorkListViewActivity.this.GetPermitToWorkList();
						} else if (GenericUtility
								.isStringBlank(enteredText)) {
							mSearchText = null;
							PermitToWorkListViewActivity.this.clearPermitToWorkList();
                            PermitToWorkListViewActivity.this.GetPermitToWorkList();
							vEditText.setText("");
						}

						vEditText.clearFocus();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								vEditText.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}
		});

		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {

					LinearLayout view = (LinearLayout) item.getActionView();

					// Only an expansion from the collapsed state focuses the field and forces the
					// keyboard open; bSearchClicked marks that Yes should finish the activity.
					if (bSearchItemCollapsed) {
						bSearchItemCollapsed = false;
						bSearchClicked = true;
						EditText input = (EditText) view
								.findViewById(R.id.etSearch);
						input.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								InputMethodManager.HIDE_IMPLICIT_ONLY
										| InputMethodManager.HIDE_NOT_ALWAYS);
					}
					return true;
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					// Collapsing always drops the filter and empties the list first.
					mSearchText = null;
					PermitToWorkListViewActivity.this.clearPermitToWorkList();
					// While a record is changed bSearchClicked is left set, so a later Yes still
					// finishes the activity.
					if (!Utility.getSession().isRecordChanged)
						bSearchClicked = false;
					bSearchItemCollapsed = true;
					// Reload the list without the search filter
					Variables.REC_POS_WO_EQUIP = 1;
					PermitToWorkListViewActivity.this.GetPermitToWorkList();
					vEditText.clearFocus();
					vEditText.setText("");

					hideKeyboard();
					return true;
				}
			});

		// The scan button appears only when the device has a camera, and the camera opens only if
		// permission is already granted.
		if (Flags.ISCAMERAEXISTS) {
			ibScan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (Utility.getSession().isRecordChanged) {
						showAlertDialogForRecordChange();
						return;
					}

					hideKeyboard();

					if (Utility.hasCameraPermission(PermitToWorkListViewActivity.this)) {
						Utility.showCamera(PermitToWorkListViewActivity.this,
								PermitToWorkListViewActivity.this);
					}

				}
			});
		} else {
			ibScan.setVisibility(View.GONE);
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The permission outcome is passed on to Utility.showCameraPermissionMessage.
		Utility.showCameraPermissionMessage(grantResults, this, PermitToWorkListViewActivity.this);
	}

	private void hideKeyboard() {
		// Before the options menu exists there is no search field, so this does nothing.
		if (mSearchItem != null) {
			LinearLayout view = (LinearLayout) mSearchItem.getActionView();
			EditText etvSearch = (EditText) view.findViewById(R.id.etSearch);
			etvSearch.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etvSearch.getWindowToken(), 0);

		}
	}

	@Override
	/*
	 * Get Scanned values and validate
	 */
	public void notifyScannerInput(String tag, String[] scan_vals) {
		// Scans with no values are ignored; the first value is put into the search field and used
		// as the filter only when it is non-blank and differs from the current filter.
		if (scan_vals.length > 0) {

			String enteredText = scan_vals[0];

			LinearLayout view = (LinearLayout) mSearchItem.getActionView();
			EditText etvSearch = (EditText) view.findViewById(R.id.etSearch);
			etvSearch.setText(enteredText);

			if (!GenericUtility.isStringBlank(enteredText)
					&& !enteredText.equals(mSearchText)) {
				mSearchText = enteredText;
				PermitToWorkListViewActivity.this.clearPermitToWorkList();
				PermitToWorkListViewActivity.this.GetPermitToWorkList();
			}

		}
	}

	/*
	    Show the alert dialog asking whether to discard the record changes.
	 */
	private void showAlertDialogForRecordChange() {

		// The dialog does not change any flags itself; Yes and No hand off to onDialogYESClick and
		// onDialogNOClick.
		String message = GenericUtility
				.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
		String title = GenericUtility.getString("EAM Mobile");

		String yesString = GenericUtility.getString("Yes");
		String noString = GenericUtility.getString("No");

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(message);
		alertDialog.setTitle(title);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				yesString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDialogYESClick();

					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDialogNOClick();
			}
		});

		alertDialog.show();
	}

	/*
        method to perform action on clicking Yes button on AlertDialog
     */
	@SuppressLint("RtlHardcoded")
	private void onDialogYESClick() {

		// The changed flag is cleared first so the resumed action is not blocked by the same check
		// again.
		Utility.getSession().setisRecordChanged(false);

		// Pending actions are resumed in a fixed priority: finish for search or back, open the
		// drawer for home, apply the stored sort option, or else the stored fragment.
		if (bSearchClicked) {
			PermitToWorkListViewActivity.this.finish();
		} else if (bHomeClicked) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		} else if(bSortOrderClicked) {
            (new OrderByOnItemClickListener()).orderBySortColumn(this.mSortByOption);
            this.mSortByOption = null;
        } else {
			showFragment(mSelectedfrgmt);
		}
		// All pending-action state is reset after Yes as well as after No.
		onDialogNOClick();

	}

	/**
	 * Clears every pending action so a later dialog cannot resume a stale one.
	 */
	private void onDialogNOClick() {
		bHomeClicked = false;
		bSearchClicked = false;
        bSortOrderClicked = false;
        this.mSortByOption = null;
	}

	/**
	 * Builds a 250 dp wide, content-height popup holding a list of sort options; it is focusable
	 * so it takes input while shown.
	 */
	private PopupWindow OrderByPopupWindow(ArrayList<String> listData) {
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
				, 250
				, getApplicationContext().getResources().getDisplayMetrics());
		PopupWindow popupWindow = new PopupWindow(this);

		ListView lv = new ListView(this);

		ArrayAdapter<String> arrayAdapter = SortOrderAdapter(listData, this);
		lv.setAdapter(arrayAdapter);
		lv.setOnItemClickListener(new OrderByOnItemClickListener());

		popupWindow.setFocusable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setContentView(lv);
		return popupWindow;
	}
    /**
     * Reads the saved sort option; any value containing "DESC" shows the descending icon, anything
     * else, including the default "0" when nothing was saved, shows ascending.
     */
    private void setSortIcon() {
        MenuItem item = this.pMenu.findItem(R.id.permittowork_sort);
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(this);
        String workOrderSortItem = sharedPref.getString("PERMITOWORKSORTBY","0");
		if(workOrderSortItem.contains("DESC")) {
            item.setIcon(R.drawable.ic_sort_desc);
        } else {
            item.setIcon(R.drawable.ic_sort_asc);
        }
    }
    @SuppressLint("ViewHolder")
    private ArrayAdapter<String> SortOrderAdapter(ArrayList<String> listData, final Activity context) {

        // Each row is freshly inflated from order_by_list_item, so convertView is never reused.
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listData) {

            @Override
            @SuppressLint("InflateParams")
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = context.getLayoutInflater();
                View listItem = inflater.inflate(R.layout.order_by_list_item, null, true);

                ImageView ivSortSelectedIcon = (ImageView) listItem.findViewById(R.id.imgSortSelectedIcon);
                TextView tvSortBy = (TextView) listItem.findViewById(R.id.txtSortBy);
                TextView tvSortIcon = (TextView) listItem.findViewById(R.id.imgSortIcon);
                TextView tvPageTitle = (TextView) listItem.findViewById(R.id.tvPageTitle);
                LinearLayout rlOrderByListItem = (LinearLayout) listItem.findViewById(R.id.llOrderByListItem);

                // Row 0 is the "Sort By" header: only its title is visible, on the header
                // background.
                if(position == 0) {

                    rlOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
                    tvPageTitle.setText(GenericUtility.getString("Sort By"));
                    tvPageTitle.setTextSize(18);
                    tvPageTitle.setPadding(10, 10, 10, 10);
                    tvPageTitle.setVisibility(View.VISIBLE);

                    tvSortBy.setVisibility(View.GONE);
                    tvSortIcon.setVisibility(View.GONE);
                    ivSortSelectedIcon.setVisibility(View.GONE);

                } else {

                    rlOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    tvPageTitle.setVisibility(View.GONE);
                    String item = getItem(position);
                    String[] stringArray = new String[0];
                    if (item != null) {
                        stringArray = item.split(":#:");
                    }

                    String option1 = stringArray[0];
                    String option2 = stringArray[1];
                    String option3 = stringArray[2];
                    // The tag keeps only direction and column, e.g.
                    // "Equipment:#:DESC:#:PTW_OBJECT" gives tag "DESC:#:PTW_OBJECT", which is the
                    // form saved in preferences.
                    String sortIconText = String.format("%s:#:%s", option2, option3);
                    listItem.setBackgroundColor(Color.WHITE);
                    tvSortBy.setText(option1);
                    tvSortBy.setTextSize(18);
                    tvSortBy.setPadding(10, 10, 10, 10);
                    tvSortBy.setTag(sortIconText);
                    tvSortBy.setTextColor(Color.BLACK);
                    // The arrow glyph comes from a string resource drawn with the bundled solid
                    // icon font.
                    if (GenericUtility.isStringEqual("ASC", option2)) {
                        tvSortIcon.setText(Utility.getResources().getString(R.string.font_sort_asc));
                    } else {
                        tvSortIcon.setText(Utility.getResources().getString(R.string.font_sort_desc));
                    }
                    tvSortIcon.setTextColor(Utility.getResources().getColor(R.color.inforBlue3));
                    Typeface font = Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
                    tvSortIcon.setTypeface(font);
                    SharedPreferences sharedPref =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    String workOrderSortItem = sharedPref.getString
                            ("PERMITOWORKSORTBY","0");
                    // The check mark appears on the row whose tag equals the saved sort option.
                    if(workOrderSortItem.equals(sortIconText)) {
                        ivSortSelectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        ivSortSelectedIcon.setVisibility(View.GONE);
                    }
                }
                return listItem;
            }
        };
    }

	/**
	 * Re-creates the controller, empties the list and asks for a fresh load from position 1 with
	 * the current filter.
	 */
	private void refreshList() {
		mDataController = EAMBaseController.init(
				new PermitToWorkDataController(), PermitToWorkListViewActivity.this,
				this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

		this.clearPermitToWorkList();
		Variables.REC_POS_WO_EQUIP = 1;
		((PermitToWorkDataController) mDataController)
				.refreshPermitToWorkList(mSearchText);
	}

	/**
	 * Hides the load-more button, clears the selected row, resets the position to 1 and empties
	 * the adapter's list before redrawing.
	 */
	private void clearPermitToWorkList() {
		mPTWPulltoRefreshList.setBtnVisibility(false);
		mPTWPulltoRefreshList.setList_sel_indx(-1);
		Variables.REC_POS_WO_EQUIP = 1;

		if (mPTWPulltoRefreshList.getList() != null)
			mPTWPulltoRefreshList.getList().clear();

		mPTWPulltoRefreshList.refreshList();

	}

	private void ShowPermitToWorkList(GridData gridData) {
        // The adapter is read before setGridData so the load-more branch can append to it.
        Adapter adapter = mPTWPulltoRefreshList.getAdapter();

		mPTWPulltoRefreshList.setGridData(gridData);

		// When a filter is active, the search item is re-expanded and shows the filter text again
		// after each load.
		if(!GenericUtility.isStringBlank(mSearchText) && mSearchItem != null) {

			LinearLayout view = (LinearLayout) mSearchItem.getActionView();

			LinearLayout ll2 = (LinearLayout) view
					.findViewById(R.id.ll2);
			if(!GenericUtility.isTablet(this)) {
				ll2.setVisibility(View.GONE);
			}
			mSearchItem.expandActionView();

			EditText etSearch = (EditText) view
					.findViewById(R.id.etSearch);
			etSearch.setText(mSearchText);
		}
		// Do not create adapter every time when load data, response from
		// server. If called then reset the listview to Top.
		if (!bIsLoadMoreCalled) {
			setListViewAdapter(gridData);
		} else {
		    ListViewCustomAdapter listViewCustomAdapter =
                        (ListViewCustomAdapter)adapter;
            listViewCustomAdapter.appendData(getListData(gridData));
            mPTWPulltoRefreshList.refreshList();
        }

		// The load-more button is shown only when the result reports more data.
		mPTWPulltoRefreshList.setBtnVisibility((gridData.mMoreData));

		Integer list_indx = -1;

		// Restores the highlight to the permit currently held in the session; an index of -1 means
		// it is not among the loaded rows.
		String ptwCode = Utility.getSession()
				.getR5PermitToWork().PTW_CODE;

		if (bSearchItemCollapsed && !GenericUtility.isStringBlank(ptwCode) &&
				getPermitToWorkListIndxwNum(ptwCode) == -1) {
            bSearchItemCollapsed = false;
        }

		if (!GenericUtility.isStringBlank(ptwCode)) {
			list_indx = getPermitToWorkListIndxwNum(ptwCode);
			mPTWPulltoRefreshList.setList_sel_indx(list_indx);

		}
		// After this point bSearchItemCollapsed is always false, so the next search expansion
		// skips the focus-and-keyboard step until a collapse sets it true again.
		if(bSearchItemCollapsed)
        	bSearchItemCollapsed = false;

		mPTWPulltoRefreshList.refreshList();
		mPTWPulltoRefreshList.invalidate();

		// Only fresh loads scroll to the selected row; after a load-more the scroll position stays
		// and the flag is cleared.
		if (!bIsLoadMoreCalled) {
			if (mPTWPulltoRefreshList.getList_sel_indx() != -1) {
				mPTWPulltoRefreshList.setSelection(mPTWPulltoRefreshList
						.getList_sel_indx());
			}
		} else
			bIsLoadMoreCalled = false;

		// Stops the pull-to-refresh indicator and rebuilds the menu once the list is updated.
		mPTWPulltoRefreshList.onRefreshComplete();
		invalidateOptionsMenu();
	}

	/*
     * Order By Options
     */
    public class OrderByOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Taps on the header row, whose title is visible, are ignored; an option tap stores its
         * tag and either applies it now or waits for a Yes on the record-changed dialog.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tvPageTitle = (TextView) view.findViewById(R.id.tvPageTitle);
            if(tvPageTitle.getVisibility()==View.GONE) {
                TextView textView = (TextView) view.findViewById(R.id.txtSortBy);

                mSortByOption = textView.getTag().toString();
                if (Utility.getSession().isRecordChanged) {
                    showAlertDialogForRecordChange();
                } else {
                    orderBySortColumn(mSortByOption);
                }
            }
        }
        /**
         * Saves the option under "PERMITOWORKSORTBY", updates the action-bar icon, closes the
         * popup and reloads the list from the first position.
         */
        private void orderBySortColumn(String sortBy) {
            SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences
                            (PermitToWorkListViewActivity.this.getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("PERMITOWORKSORTBY",
                    sortBy);
            editor.apply();
            PermitToWorkListViewActivity.this.setSortIcon();
            mOrderByPopupWindow.dismiss();
            refreshList();
        }
    }
}
