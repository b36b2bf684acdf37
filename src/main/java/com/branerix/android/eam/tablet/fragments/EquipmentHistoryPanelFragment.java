/*
 * Shows the work order history of one equipment record as a list, with a search bar and a checkbox
 * that toggles preventive maintenance work orders. The equipment comes from the activity intent's
 * "R5OBJECTS" extra and is handed to an EquipmentHistoryDataController, which has this fragment
 * set as its observer. Results come back as NotificationData, which ShowEquipmentHistoryList turns
 * into a RecyclerView and Failure turns into an alert. Searching, clearing and toggling all ask
 * the controller for data again. mSearchText, mDataController and the list view are shared state
 * across these calls.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipmentHistoryDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.TempIDHandler;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.adapter.IRCLISTViewGetModelDelegate;
import com.branerix.android.eam.tablet.adapter.RCListViewCustomAdapter;
import com.branerix.android.eam.tablet.adapter.RecyclerTouchListener;

import java.util.List;

/**
 * Acts as the adapter's IRCLISTViewGetModelDelegate: getModel turns one row of the grid into an
 * R5EVENTS record, both for the adapter and for the tap handler.
 */
public class EquipmentHistoryPanelFragment extends BasePanelViewFragment
		implements IRCLISTViewGetModelDelegate {

	private View mRootView;
	private EditText mSearchEditText;
	
	/**
	 * Kept in step with the session flag for displaying PM work orders, in both directions.
	 */
	private CheckBox mSwitchPMWOs;

	private RecyclerView mEquipHistoryListView;

	private ListView mEquipHistoryActivityListView;

	private LinearLayout mSearchBar_Layout;

	private LinearLayout mFooter_Layout;

	private LinearLayout mEquipHistory_ActivityLayout;

	/**
	 * Last term sent to getEquipmentsList; null when no search is active, so an Enter on the same
	 * text does not search again.
	 */
	private String mSearchText;

	private GridData mEquipmentHistoryGridData;

	/**
	 * Read from the intent extra again on every refreshPanel, not just once.
	 */
	private R5OBJECTS mObjects = null;
	
	/**
	 * Created anew each time the list is populated; only its screen configuration is used, to
	 * build the adapter.
	 */
	private EAMBaseController mWODataController ;
	
	/**
	 * Set true when the first row of a result has an ACT_ACT value, and reset to false on each
	 * search or clear.
	 */
	private Boolean mSearchFlag = false;

	/**
	 * Held so the next population can remove the old listener first; otherwise listeners would
	 * stack and one tap would open the work order several times.
	 */
	private RecyclerTouchListener mHistoryTouchListener;

	/**
	 * Held for the same reason as the touch listener: without removal, each reload adds another
	 * divider decoration.
	 */
	private DividerItemDecoration mHistoryDivider;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mObjects is assigned inside the argument list, so it is set before getDefaultRootView
		// gets it; the field lookups below rely on this view having been built.
		mRootView = getDefaultRootView(inflater, container,
				"Equipment History", "EquipmentHistoryPanel",
				mObjects = (R5OBJECTS)getActivity().getIntent()
						.getSerializableExtra("R5OBJECTS"), this);
		mEquipHistoryListView = (RecyclerView) mScreenRenderer
				.getField("EQHISTORY_LIST");
		mFooter_Layout = (LinearLayout) mRootView
				.findViewById(R.id.footer_layout);
		// checkbox toggling display of PM work orders
		mSwitchPMWOs = (CheckBox) mScreenRenderer
					.getField("EVT_PPMWO");
		
		// Created before any data arrives, because ShowEmptyMsg toggles emptyListLabel.
		createEmptyListLabel("No Equipment History");
		// Null checks here and below let a recreated view reuse the existing grid and controller
		// instead of replacing them.
		if (mEquipmentHistoryGridData == null) {
			mEquipmentHistoryGridData = new GridData();
		}
		mSearchBar_Layout = (LinearLayout) mRootView
				.findViewById(R.id.search_layout);
		setSearchText();
		if (mDataController == null) {
			mDataController = new EquipmentHistoryDataController();
		}
		// Observer and context are reset on every view creation, so a reused controller reports to
		// the current fragment and activity.
		mDataController.observer = this;
		mDataController.setContext(getActivity());
		((EquipmentHistoryDataController) mDataController)
				.setRecordData(mObjects);
		
		// Start mark for load timing; ShowEquipmentHistoryList logs the matching finish mark.
		Logger.log("Equipment history grid start loading", Long.toString(SystemClock.uptimeMillis()));
		Log.d("Equiphistory start load", Long.toString(SystemClock.uptimeMillis()));
		
		((EquipmentHistoryDataController) mDataController)
				.getEquipmentHistoryGrid();
		showPMWOs();
		return mRootView;
	}

	/**
	 * Builds the search field and its cancel button in code. The field takes the remaining width
	 * (weight 1.0); the button is fixed at 80dp by 40dp. Each call adds new views to the layout,
	 * so it runs once per onCreateView.
	 */
	private void setSearchText() {

		mSearchBar_Layout.setVisibility(LinearLayout.VISIBLE);
		mSearchEditText = new EditText(getActivity());
		mSearchEditText.setHint(GenericUtility.getString("Search Work Orders"));
		final Button cancelButton = new Button(getActivity());
		cancelButton.setText(GenericUtility.getString("Cancel"));
		cancelButton.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)GenericUtility
						.convertDpToPixel(40, getActivity()), 1.0f);
		mSearchBar_Layout.addView(mSearchEditText, params);
		params = new LinearLayout.LayoutParams((int) GenericUtility
				.convertDpToPixel(80, getActivity()),
				(int) GenericUtility.convertDpToPixel(40, getActivity()));
		mSearchBar_Layout.addView(cancelButton, params);

		// The cancel button is visible only while the field holds non-empty text.
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// This is right place to check if we have entered some text in
				// edittext
				if (!GenericUtility.isEmptyString(s.toString())) {
					cancelButton.setVisibility(View.VISIBLE);
				} else {
					cancelButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		/* Set on Return Key Press Listener for search */
		mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is handled; every other event returns false so the
				// field processes it normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String text = null;
					if (mSearchEditText.getText() != null) {
						text = mSearchEditText.getText().toString();
					}
					// A search runs only for non-blank text that differs from the last search.
					// mSearchText is reset by the blank and cancel paths, so entering the
					// previous term again searches.
					if (!GenericUtility.isStringBlank(text)
							&& !text.equals(mSearchText)) {
						mSearchFlag = false;
						mSearchText = text;
						((EquipmentHistoryDataController) mDataController)
								.getEquipmentsList(mSearchText, 1);
					} 
					else if (GenericUtility.isStringBlank(text)) {				
						mSearchFlag = false;
						mSearchText = null;
						mSearchEditText.setText("");
						mSearchEditText.setHint(GenericUtility.getString("Search Work Orders"));						
						if(mEquipHistoryActivityListView!=null)
						mEquipHistoryActivityListView.setFocusable(false);						
						if(mEquipHistory_ActivityLayout!=null)
						mEquipHistory_ActivityLayout.setVisibility(View.GONE);
						cancelButton.setVisibility(View.GONE);
						refreshPanel();
					} 
					
						// Runs for every Enter press. Returning true consumes the key, so the
						// field does not receive it.
						mSearchEditText.clearFocus();
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								mSearchEditText.getWindowToken(), 0);
						return true;
					
				}
				return false;
			}
		});

		// Cancel does the same reset as a blank Enter, but also clears focus before refreshing.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				cancelButton.setVisibility(View.GONE);		
				
				if(mEquipHistory_ActivityLayout!=null){
					mEquipHistory_ActivityLayout.setVisibility(View.GONE);					
				}
				mSearchFlag = false;
				mSearchText = null;
				mSearchEditText.setText("");
				mSearchEditText.setHint(GenericUtility.getString("Search Work Orders"));
				
				mSearchEditText.clearFocus();
				refreshPanel();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
			}
		});

	}

	/**
	 * Shows either the list or the empty label, never both.
	 */
	private void ShowEmptyMsg(boolean flag) {
		if (flag) {
			mEquipHistoryListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mEquipHistoryListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	// reload the equipment record and refresh the history list
	public void refreshPanel() {
		// The model is re-read and pushed into the renderer before the list field is fetched
		// again. mEquipHistoryListView then refers to whatever view the renderer returns for the
		// new model.
		mObjects = (R5OBJECTS)getActivity().getIntent()
				.getSerializableExtra("R5OBJECTS");
		mScreenRenderer.setModel(mObjects);
		mEquipHistoryListView = (RecyclerView) mScreenRenderer
				.getField("EQHISTORY_LIST");
		((EquipmentHistoryDataController) mDataController)
				.getEquipmentHistoryGrid();
		// Replaces the checkbox listener; a CompoundButton holds only one.
		showPMWOs();
	}
	
	/**
	 * Each real change of the checkbox stores the state in the session and reloads the grid.
	 * Calling setChecked with the value the box already has raises no further callback, so the
	 * calls inside do not loop.
	 */
	private void showPMWOs() {
		mSwitchPMWOs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSwitchPMWOs.setChecked(true);
					Utility.getSession().setisPMWorkOrderDisplayed(true);
				}else{
					mSwitchPMWOs.setChecked(false);
					Utility.getSession().setisPMWorkOrderDisplayed(false);
				}
				((EquipmentHistoryDataController) mDataController)
						.getEquipmentHistoryGrid();
			}
		});
	}

	/**
	 * Handles a loaded grid, passed under the "gridData" key. It hides the progress indicator,
	 * syncs the checkbox, and either builds the adapter, tap handler and sizing, or shows the
	 * empty label.
	 */
	public void ShowEquipmentHistoryList(NotificationData notificationData) {
		
		Logger.log("Equipment history grid finish loading", Long.toString(SystemClock.uptimeMillis()));
		Log.d("Equiphist finish load", Long.toString(SystemClock.uptimeMillis()));
		
		Utility.currentActivity.showHideProgress(false);
		GridData result = (GridData) notificationData.userInfo
				.get("gridData");
		// Only the first row is checked for ACT_ACT.
		if (result.getFieldAsString("ACT_ACT", 0) != null)
			mSearchFlag = true;
		
		// The box already matches the session value, so these calls fire the listener (and a
		// reload) only when the two differ.
		if(Utility.getSession().getisPMWorkOrderDisplayed()){
			mSwitchPMWOs.setChecked(true);
		}else{
			mSwitchPMWOs.setChecked(false);
		}
		
		// Set data received from event firing
		List records = result.fieldValues;
		// A null or empty list goes straight to the empty label.
		if (records != null && records.size() > 0) {
			Logger.log("populating list", Long.toString(SystemClock.uptimeMillis()));
			Log.d("populating list", Long.toString(SystemClock.uptimeMillis()));	
			Logger.log("list population finish", Long.toString(SystemClock.uptimeMillis()));
			Log.d("list population finish", Long.toString(SystemClock.uptimeMillis()));
			Log.d("list inflate start", Long.toString(SystemClock.uptimeMillis()));

			mWODataController = EAMBaseController.init(new WODataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

			// The anonymous subclass only adds a timing log each time a row is bound.
			RCListViewCustomAdapter listViewAdapter = new RCListViewCustomAdapter(getActivity(),
					 this,  result, this.mObserver, "EquipmentHistoryListItem",mWODataController.mScreenConfig.getScreenConfig()) {

				public void onBindViewHolder(RCListViewCustomAdapter.ViewHolder hldr, int position) {
					super.onBindViewHolder(hldr, position);

					Log.d("list inflate finish", Long.toString(SystemClock.uptimeMillis()));
				}
			};

			// work orders are opened from the list only when not reached from a work order
			if (!getActivity().getIntent().getBooleanExtra("FROMWO", false)) {
				// Removing the previous listener before adding keeps exactly one listener per list
				// across reloads.
				if (mHistoryTouchListener != null) {
					mEquipHistoryListView.removeOnItemTouchListener(mHistoryTouchListener);
				}
				mEquipHistoryListView.addOnItemTouchListener(mHistoryTouchListener = new RecyclerTouchListener(this.getActivity(), mEquipHistoryListView, new RecyclerTouchListener.ClickListener() {
					@Override
					public void onClick(View view, int clickPosition) {
						try {
							// A negative position means the touch hit no item, so no work order is
							// opened.
							if (clickPosition >= 0) {
								// Set before the validity check, so it stays true even when the
								// alert is shown instead.
								Flags.WO_EDIT = true;
								// The record is rebuilt from the grid row at the tapped position
								// through getModel; only EVT_CODE is used.
								String evtCode = ((R5EVENTS) getModel(
										result,
										clickPosition)).EVT_CODE;
								TempIDHandler tempIDHandler = TempIDHandler
										.getInstance();
								// Only codes TempIDHandler accepts open WorkOrderViewActivity; any
								// other code shows an alert asking for a refresh.
								if (tempIDHandler
										.isValidWorkOrder(evtCode)) {
									Intent woView = new Intent(
											getActivity(),
											WorkOrderViewActivity.class);
									woView.putExtra(
											"SCREEN_NAME",
											"WCJOBS");
									woView.putExtra(
											"EVT_CODE",
											evtCode);
									woView.putExtra("EQUIPMENTHISTORYFLAG", true); // For Equipment History
									
									startActivity(woView);
								} else {
									Utility.currentActivity
											.showAlertBox(GenericUtility
													.getString("Invalid Work Order Number. Please refresh the screen."));
								}
							}

							// After a tap, the tapped row view gets an empty click listener.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

								}
							});
						} catch (Exception e) {
							Logger.printStackTrace(e);
						}
					}

					@Override
					public void onLongClick(View view, int position) {

					}
				}));
			}

			// list height: 96% of the screen height minus 100dp
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Example: a display height of 2000px gives 1920; if 100dp converts to 200px, the list
			// gets 1720px.
			int screenHeight = (int) (size.y * 0.96F);
			
			// Same remove-then-add pattern as the touch listener, so reloads do not pile up
			// dividers.
			if (mHistoryDivider != null) {
				mEquipHistoryListView.removeItemDecoration(mHistoryDivider);
			}
			mEquipHistoryListView.addItemDecoration(mHistoryDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
			// A new layout manager and adapter are set on every population, replacing the previous
			// ones.
			mEquipHistoryListView.setHasFixedSize(true);
			mEquipHistoryListView.setLayoutManager(new LinearLayoutManager(getActivity()));
			mEquipHistoryListView.setAdapter(listViewAdapter);

			Float puttopValue = (screenHeight - GenericUtility.convertDpToPixel(100, getActivity()));
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					mRootView.getWidth(), puttopValue.intValue());
			
			mEquipHistoryListView.setLayoutParams(param);

			if (result != null && result.fieldValues != null
					&& result.fieldValues.size() <= 0) {
				ShowEmptyMsg(true);
			} else {
				ShowEmptyMsg(false);
			}

		} else {
			ShowEmptyMsg(true);
		}
	}
	
	/**
	 * Reads the named columns of row index into a fresh R5EVENTS. The status code is replaced by
	 * its description from the "EVST" code list. EVT_MRC_DESC is looked up only when EVT_MRC is
	 * non-empty; otherwise it keeps its default.
	 */
	public RecordData getModel(GridData modelData, int index) {
		R5EVENTS record = new R5EVENTS();
		record.EVT_CODE = modelData.getFieldAsString("EVT_CODE", index);
		record.EVT_DESC = modelData.getFieldAsString("EVT_DESC", index);
		record.EVT_OBJECT = modelData.getFieldAsString("EVT_OBJECT", index);
		record.EVT_JOBTYPE = modelData.getFieldAsString("EVT_JOBTYPE", index);
		record.EVT_COMPLETED = modelData.getFieldAsDate("EVT_COMPLETED", index);
		record.EVT_START = modelData.getFieldAsDate("EVT_START", index);
		record.ACT_ACT = modelData.getFieldAsString("ACT_ACT", index);
		record.ACT_TRADE = modelData.getFieldAsString("ACT_TRADE", index);
		record.ACT_TASK = modelData.getFieldAsString("ACT_TASK", index);
		record.EVT_STATUS = GenericUtility.getUCodeDesc("EVST",modelData.getFieldAsString("EVT_STATUS", index));
		record.EVT_OBJECT_ORG = modelData.getFieldAsString("EVT_OBJECT_ORG",
				index);
		record.EVT_MRC = modelData.getFieldAsString(("EVT_MRC"), index);
		if (!GenericUtility.isEmptyString(record.EVT_MRC)) {
			record.EVT_MRC_DESC = GenericUtility
					.getDepartmentDesc(record.EVT_MRC);
		}
		return record;

	}

	/**
	 * Hides the progress indicator and shows the string stored under "fault" in an alert box.
	 */
	public void Failure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		String faultMessage = (String) notificationData.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(faultMessage);
	}
}
