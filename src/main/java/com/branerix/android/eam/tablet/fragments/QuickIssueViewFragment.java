/*
 * Builds a quick-issue screen that turns the parts list carried by the launching intent into
 * editable issue lines, then submits the selected lines one at a time. onCreateView fills the
 * IssueReturnDataController's shared mRecordValue from the intent's event and activity. getStore
 * then starts getPartsData, which loads one part per controller round trip;
 * getIssueReturnPartInfoSuccessful appends lines and calls getPartsData again until
 * mActivePartIndex passes the end of the list. The header pickers, row pickers and quantity fields
 * write back into the line records through notifyValueChange and a text watcher.
 * issueSelectedParts, AddIssueReturn and Failure share mIRSelectedListData as a queue whose head
 * is the line being submitted, and they move invalid or failed lines into a list that is
 * redisplayed with their error text.
 */
package com.branerix.android.eam.tablet.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.IssueReturnDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.ArrayList;

public class QuickIssueViewFragment extends BasePanelViewFragment implements RecordViewInputHandler, ConnectionHandler {
	private LinearLayout mHeaderSectionLayout;
	private EditText mStoreEditText;
	private EditText mDepartmentEditText;
	/**
	 * Simple class name of the issue/return panel, passed to panelToRefresh when the selected
	 * lines have all been issued without a failure.
	 */
	private final String ISSURETURN_PANEL_FRAGMENT = IssueReturnPanelViewFragment.class.getSimpleName();
	
	/**
	 * Lines shown in the list, one or more per loaded part. After the first validation or submit
	 * failure in a run, this is replaced by a list that holds only the failed lines.
	 */
	private ArrayList<RecordData> mIRListData;
	/**
	 * Queue of selected lines waiting to be submitted. Index 0 is the line currently validated or
	 * sent, and AddIssueReturn and Failure each remove it before moving on. It stays null until a
	 * store is picked or a submit starts.
	 */
	private ArrayList<RecordData> mIRSelectedListData;
	
	/**
	 * mActivePartIndex walks the intent's parts list while loading and goes back to 0 when loading
	 * ends. mSelectedRecCount counts the lines marked "+", as kept by the row toggles and
	 * selectAllWorkParts.
	 */
	private int mActivePartIndex = 0, mSelectedRecCount = 0;
	
	/**
	 * True while select all is in effect; each row bound during that time is forced to TRA_SELECT
	 * "+".
	 */
	private Boolean mIsSelectAll = false;
	private final Boolean mIsFaultRecords = false;
	private Button mBtnSelectAll = null;
	/**
	 * Set by the first failed line of a submit run, which also replaces mIRListData. Later
	 * failures in the same run are appended to that list instead of starting a new one.
	 */
	private Boolean mHasFailureRecords = mIsFaultRecords;
	/**
	 * Row index of the last row whose bin, lot, asset or other-store control was tapped;
	 * notifyValueChange and connectionCheck apply their results to this row.
	 */
	private int mSelectedPosition;
	
	private ListViewCustomAdapter mAdapter;
	
	/**
	 * Marks that a bin was just picked for an existing line. The next part-info success for a line
	 * not tracked by asset then only redraws the list, without adding a line or advancing the
	 * loading.
	 */
	private boolean mIsBinupdated = false;
	
	/**
	 * These row widget fields are reassigned on every row bind, so outside getView they refer to
	 * the most recently bound row.
	 */
	private TextView mAssetIdLabel; 
	private TextView mErrorLabel; 
	private TextView mErrorDesc;
	
	private EditText mETBin;
	private EditText mETLot;
	private EditText mETQty;
	private EditText mETAssetId;
	private Button mBTNViewOtherStore;
	
	/**
	 * Sets up the view and fills the controller's shared record with the work order event, object
	 * and activity before asking for work order part defaults. The list is filled later by
	 * getPartsData, which getStore and a store pick start.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Create the IssueReturnDataController
		mDataController = EAMBaseController.init(
				new IssueReturnDataController(getR5Events().EVT_CODE), this,
				getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

		// Create a default root view.
		View rootView = getDefaultRootView(inflater, container, "Quick Issue",
				"QuickIssueReturnHeader", getR5Events(), this);

		mListView = (ListView) mScreenRenderer.getField("QUICKISSUE_LIST");
		mBtnSelectAll = (Button) mScreenRenderer
				.getField("SELECTALLBTN");

		createEmptyListLabel("No Work Orders");
		
		mHeaderSectionLayout = (LinearLayout) rootView
				.findViewById(R.id.search_layout); 

		// Builds the store and department pickers into the header; this must run before any
		// callback writes to mStoreEditText or mDepartmentEditText.
		setSearchText();

		setControlEvents(rootView);

		((IssueReturnDataController) mDataController).r5events = getR5Events();
		((IssueReturnDataController) mDataController).mIsFromQuickIssue = true;
		// Created here so the first loading round has a list to append to; a store pick replaces
		// it with a fresh list.
		mIRListData = new ArrayList<RecordData>();

		((IssueReturnDataController) mDataController).mRecordValue.TRA_EVENT = getR5Events().EVT_CODE;
		((IssueReturnDataController) mDataController).mRecordValue.TRA_OBJECT = getR5Events().EVT_OBJECT;
		((IssueReturnDataController) mDataController).mRecordValue.TRA_OBJECT_ORG = getR5Events().EVT_OBJECT_ORG;
		((IssueReturnDataController) mDataController).mRecordValue.TRA_ACT = getR5Activities().ACT_ACT;
		((IssueReturnDataController) mDataController).getWorkOrderPartDefault();

		return rootView;
	}


	/**
	 * Adds two header rows, store and department, each made of a label, a read-only text field and
	 * a picker button that opens the matching LOV.
	 */
	private void setSearchText() {
		mHeaderSectionLayout.setVisibility(View.VISIBLE);
		mHeaderSectionLayout.setOrientation(LinearLayout.VERTICAL);

		
		LinearLayout layout1 = new LinearLayout(getActivity());
		LinearLayout storeLaybelLayout = new LinearLayout(getActivity());
		LinearLayout storeTextLayout = new LinearLayout(getActivity());

		LinearLayout layout2 = new LinearLayout(getActivity());
		LinearLayout departmentLaybelLayout = new LinearLayout(getActivity());
		LinearLayout departmentTextLayout = new LinearLayout(getActivity());

		// Here we define the weight value to LayoutParams which will allow us to set values as percentage
		LinearLayout.LayoutParams lp1;
		LinearLayout.LayoutParams lp2;
		LinearLayout.LayoutParams lp3;
		
		// Each row is 40 dp high, converted to pixels for the current screen, and the weight of 1
		// shares the width evenly among siblings.
		lp1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, (int) GenericUtility.convertDpToPixel((float) 40, getActivity()), 1f );
		lp2 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, (int) GenericUtility.convertDpToPixel((float) 40, getActivity()), 1f );
		lp3 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, (int) GenericUtility.convertDpToPixel((float) 40, getActivity()), 1f );
		
		// These margins are raw pixels, unlike the dp-based heights. lp2 is shared by both label
		// layouts, so changing it moves both labels.
		lp2.setMargins(15, 10, 0, 0);
		
		TextView storeTitle = new TextView(getActivity());
		storeTitle.setText(GenericUtility.getString("Store"));
		storeTitle.setTextColor(Utility.getResources().getColor(R.color.inforHeaderLabel));
		storeTitle.setTextSize(16);
		
		TextView departmentTitle = new TextView(getActivity());
		departmentTitle.setText(GenericUtility.getString("Department"));
		departmentTitle.setTextColor((Utility.getResources()).getColor(R.color.inforHeaderLabel));
		departmentTitle.setTextSize(16);
		
		// The header fields cannot take focus, so their text changes only through LOV picks and
		// getStore.
		mStoreEditText = new EditText(getActivity());
		mStoreEditText.setBackgroundResource(R.color.transparent);
		mStoreEditText.setFocusable(false);
		mDepartmentEditText = new EditText(getActivity());
		mDepartmentEditText.setBackgroundResource(R.color.transparent);
		mDepartmentEditText.setFocusable(false);
		
		ImageButton ibStore = new ImageButton(getActivity());
		ibStore.setBackgroundResource(R.drawable.icn_map_workorder_open_small);
		ImageButton ibDepartment = new ImageButton(getActivity());
		ibDepartment.setBackgroundResource(R.drawable.icn_map_workorder_open_small);
		
		
		LinearLayout.LayoutParams tRlp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, (int) GenericUtility.convertDpToPixel((float) 40, getActivity()), 1f);
		// Picker buttons are 15 by 25 dp, with pixel margins keeping them off the row edges.
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams( (int) GenericUtility.convertDpToPixel((float) 15, getActivity()), (int) GenericUtility.convertDpToPixel((float) 25, getActivity()));
		blp.setMargins(0, 7, 15, 7);
		
		storeLaybelLayout.setLayoutParams(lp2);
		storeTextLayout.setLayoutParams(lp3);

		layout1.setLayoutParams(lp1);
		
		storeLaybelLayout.addView(storeTitle);
		storeTextLayout.addView(mStoreEditText, tRlp);
		storeTextLayout.addView(ibStore, blp);
		
		departmentLaybelLayout.setLayoutParams(lp2);
		departmentTextLayout.setLayoutParams(lp3);
		
		departmentTextLayout.setLayoutParams(lp1);
		
		departmentLaybelLayout.addView(departmentTitle);
		departmentTextLayout.addView(mDepartmentEditText, tRlp);	
		departmentTextLayout.addView(ibDepartment, blp);
		
		layout1.addView(storeLaybelLayout);
		layout1.addView(storeTextLayout);
		
		layout2.addView(departmentLaybelLayout);
		layout2.addView(departmentTextLayout);
		
		mHeaderSectionLayout.addView(layout1);
		mHeaderSectionLayout.addView(layout2);
		
		ibStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStoreLOV(); 
			}
		});
		
		ibDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDepartementLOV(); 
			}
		});
		
	}
		
	/**
	 * Applies a picked or entered value by field key. Header keys write to the controller's shared
	 * record. Row keys write to the line at mSelectedPosition, which the tap handler set before
	 * opening the picker, and then redraw the list.
	 */
	@Override
	public void notifyValueChange(String fieldKeyName, final String[] keyData) {
		R5ISSUERETURNTRANSACTIONS transProp = ((IssueReturnDataController) mDataController).mRecordValue;
		if (GenericUtility.isStringEqual(fieldKeyName, "TRA_STORE")) {
			mStoreEditText.setText(keyData[0]);

			transProp.TRA_STORE = keyData[0]; // store
			transProp.TRL_STORE = keyData[0];
			
			// A new store invalidates all lines and selections, so both lists, the count and the
			// select-all label are reset before loading restarts.
			mIRListData = new ArrayList<RecordData>();
			mIRSelectedListData = new ArrayList<RecordData>();
			mSelectedRecCount = 0;
			mIsSelectAll = false;
			mBtnSelectAll.setText(GenericUtility.getString("Select All"));
			
			// Restarts loading from mActivePartIndex, which is 0 unless an earlier load is still
			// in progress.
			getPartsData();

		} else if (GenericUtility.isStringEqual(fieldKeyName, "TRA_MRC")) {
			Utility.currentActivity.showHideProgress(false);
			mDepartmentEditText.setText(keyData[0]);
			
			// TRA_MRC is assigned inside the test. A non-empty department takes its description
			// and organisation from keyData[1] and keyData[2]. A cleared one drops the description
			// but still reads keyData[2], so keyData needs at least three entries either way.
			if (!GenericUtility.isEmptyString(transProp.TRA_MRC = keyData[0])) {
				transProp.TRA_MRC_DESC = keyData[1]; // department desc
				transProp.TRA_MRC_ORG = keyData[2]; // department Org
			} else {
				transProp.TRA_MRC_DESC = null;
				transProp.TRA_MRC_ORG = keyData[2];
			}
			// Existing lines take the new department and organisation, because validateFields
			// checks TRA_MRC per line.
			for (RecordData rec : mIRListData) {
				((R5ISSUERETURNTRANSACTIONS) rec).TRA_MRC = transProp.TRA_MRC;
				((R5ISSUERETURNTRANSACTIONS) rec).TRA_MRC_ORG = transProp.TRA_MRC_ORG;
			}

		} else if (GenericUtility.isStringEqual(fieldKeyName, "TRL_BIN")) {
			// showBinLOV pointed the controller's record at this same line, so the
			// getIssueReturnPartInfo request below works on it; the flag is set first so its
			// success callback only redraws.
			R5ISSUERETURNTRANSACTIONS transPropObj = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition); 
			transPropObj.TRL_BIN = keyData[0];
			mIsBinupdated = true;
			((IssueReturnDataController) mDataController).getIssueReturnPartInfo();
			
			// A non-blank bin on a line not tracked by asset clears lot and quantity so they are
			// entered again for that bin. A blank bin clears bin, lot and TRL_BYASSET.
			if (!GenericUtility.isStringBlank(transPropObj.TRL_BIN)) {
				if (GenericUtility.isStringEqual(transPropObj.TRL_BYASSET, "true")) {

				} else {
					transPropObj.TRL_LOT = "*";
					transPropObj.TRL_LOT = null;
					transPropObj.TRL_QTY = null;
				}
			} else {
				transPropObj.TRL_BIN = null;
				transPropObj.TRL_LOT = null;
				transPropObj.TRL_BYASSET = null;
			}
			reloadData();
		
		} else if (GenericUtility.isStringEqual(fieldKeyName, "TRL_LOT")) {
			R5ISSUERETURNTRANSACTIONS transPropObj = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);

			transPropObj.TRL_LOT = keyData[0];
			reloadData();
			
		} else if (GenericUtility.isStringEqual(fieldKeyName, "TRL_QTY")) {
			
			R5ISSUERETURNTRANSACTIONS transPropObj = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);
			
			// A blank entry stores a null quantity, which validateFields later rejects.
			if (!GenericUtility.isStringBlank(keyData[0])) {
				transPropObj.TRL_QTY = UtilNum.convertStringToBigDecimal(keyData[0]);
			} else {
				transPropObj.TRL_QTY = null;
			}

			reloadData();

		} else if (GenericUtility.isStringEqual(fieldKeyName, "TRL_OBJECT")) { 
			// If another line already holds the picked asset ID, the pick is refused with an alert
			// and the method returns before writing anything.
			R5ISSUERETURNTRANSACTIONS transPropObj = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);

			for(int i=0; i<mIRListData.size(); i++) 
			{
				R5ISSUERETURNTRANSACTIONS transProp2 = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(i);
				
				if(i==mSelectedPosition)
					continue;
				
				if(GenericUtility.isStringEqual(transProp2.TRL_OBJECT, keyData[0])) 
				{
					Utility.currentActivity.showAlertBox(GenericUtility.getString("Combination of Part and Asset ID must be unique for every line"));
					return;
				}
			}
			
			transPropObj.TRL_OBJECT = keyData[0];
			transPropObj.TRA_OBJECT = keyData[0];
			
			// For an issue, the asset pick also supplies the organisation in keyData[2], the bin
			// in keyData[3] and the lot in keyData[4]. For a return it supplies the organisation
			// in keyData[2] and the lot in keyData[3]. Any other TRA_IR value sets only the asset
			// ID.
			if (!GenericUtility.isStringBlank(transPropObj.TRL_OBJECT)) {
				if (GenericUtility.isStringEqual(transPropObj.TRA_IR, "ISSUE")) {
					transPropObj.TRL_OBJECT_ORG = keyData[2]; 
					transPropObj.TRA_OBJECT_ORG = keyData[2]; 
					transPropObj.TRL_BIN = keyData[3];
					transPropObj.TRL_LOT = keyData[4];

				} else if (GenericUtility.isStringEqual(transPropObj.TRA_IR, "RETURN")) {

					transPropObj.TRL_OBJECT_ORG = keyData[2]; 
					transPropObj.TRA_OBJECT_ORG = keyData[2];

					transPropObj.TRL_LOT = keyData[3];
				}
			} else {
				// Clearing the asset clears its organisation and lot as well; the bin is cleared
				// only for issues, where the asset pick had supplied it.
				transPropObj.TRL_OBJECT = null;
				transPropObj.TRA_OBJECT = null; 
				transPropObj.TRL_OBJECT_ORG = null;
				transPropObj.TRA_OBJECT_ORG = null; 
				transPropObj.TRL_LOT = null;

				if (GenericUtility.isStringEqual(transPropObj.TRA_IR, "ISSUE")) {
					transPropObj.TRL_BIN = null;
				}
			}
			reloadData();
		}
	}

	/**
	 * Each of these getters reads the launching intent's extra again on every call; nothing is
	 * cached in the fragment.
	 */
	private R5EVENTS getR5Events() {
		return (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
	}

	/**
	 * The parts to load, in order; getPartsData indexes it with mActivePartIndex and checks its
	 * size on every round.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<R5ISSUERETURNTRANSACTIONS> getR5ISSUERETURNTRANSACTIONSList() {
		return (ArrayList<R5ISSUERETURNTRANSACTIONS>) getActivity()
					   										   			    .getIntent().getSerializableExtra("R5ISSUERETURNTRANSACTIONS");
	}

	private R5ACTIVITIES getR5Activities() {
		return (R5ACTIVITIES) getActivity()
									   .getIntent().getSerializableExtra("R5ACTIVITIES");
	}

	/**
	 * The close button finishes the whole activity, so any lines not yet submitted are dropped.
	 */
	private void setControlEvents(View rootView) {

		final ImageButton ibClose = (ImageButton) rootView
				.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Part defaults need no screen work here beyond hiding the progress indicator.
	 */
	public void GetWorkOrderPartDefault(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
	}

	/**
	 * Shows the store and department held in the controller's record, copies the store into
	 * TRL_STORE and then starts loading the parts for that store.
	 */
	public void getStore(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		mStoreEditText.setText(((IssueReturnDataController) mDataController).mRecordValue.TRA_STORE);
		mDepartmentEditText.setText(((IssueReturnDataController) mDataController).mRecordValue.TRA_MRC);
		((IssueReturnDataController) mDataController).mRecordValue.TRL_STORE = ((IssueReturnDataController) mDataController).mRecordValue.TRA_STORE;
		
		getPartsData();
	}

	/**
	 * Turns the part info now in the controller's record into one or more lines. It then advances
	 * mActivePartIndex and asks for the next part, so each success drives the next request until
	 * getPartsData reaches the end of the list.
	 */
	public void getIssueReturnPartInfoSuccessful(NotificationData data) {

		R5ISSUERETURNTRANSACTIONS transProp = ((IssueReturnDataController) mDataController).mRecordValue; 
		
		int j=0;
		
		if (GenericUtility.isStringEqual(transProp.TRL_BYASSET, "true")) {
			
			// Parts tracked by asset get one line per unit
			j = transProp.TRL_QTY.intValue();
			
			// Each by-asset line carries quantity 1. Example: quantity 3, not optional, gives
			// three lines of quantity 1. Quantity 0 gives none, yet the index still advances.
			// intValue truncates, so 2.7 gives two lines.
			transProp.TRL_QTY = UtilNum.convertStringToBigDecimal("1");
			
			// A "+" MATOPTIONAL part always yields exactly one line. A count of zero is raised to
			// one, and the assignment inside the loop drops j to 0, ending it after the first
			// pass. Example: quantity 4 with "+" gives one line of quantity 1.
			if(GenericUtility.isStringEqual(transProp.MATOPTIONAL, "+"))
			{
				if(j==0)
					j=1;
			}
			
			for (int i = 0; i < j; i++) {
				R5ISSUERETURNTRANSACTIONS irTransProp1 = new R5ISSUERETURNTRANSACTIONS();
				irTransProp1.TRA_EVENT = transProp.TRA_EVENT;
				irTransProp1.TRA_ACT = transProp.TRA_ACT;

				irTransProp1.TRA_STORE = transProp.TRA_STORE;
				irTransProp1.TRA_STOREORG = transProp.TRA_STOREORG;
				irTransProp1.TRA_ORG = GenericUtility.getSessionUser().getLoginOrg();
				irTransProp1.TRL_STORE = transProp.TRL_STORE;

				irTransProp1.TRA_MRC = transProp.TRA_MRC;
				irTransProp1.TRA_MRC_ORG = transProp.TRA_MRC_ORG;

				irTransProp1.TRL_PART = transProp.TRL_PART;
				irTransProp1.TRL_PART_DESC = transProp.TRL_PART_DESC;
				irTransProp1.TRL_PART_ORG = transProp.TRL_PART_ORG;
				irTransProp1.TRL_AVAILQTY = transProp.TRL_AVAILQTY;

				irTransProp1.TRA_OBJECT = transProp.TRA_OBJECT;
				irTransProp1.TRA_OBJECT_ORG = transProp.TRA_OBJECT_ORG;
				irTransProp1.TRL_OBJECT = transProp.TRL_OBJECT;
				irTransProp1.TRL_OBJECT_ORG = transProp.TRL_OBJECT_ORG;

				irTransProp1.TRL_BYASSET = transProp.TRL_BYASSET;
				irTransProp1.TRL_QTY = transProp.TRL_QTY;

				irTransProp1.TRA_IR = transProp.TRA_IR;
				
				irTransProp1.hasChildWoClosed = transProp.hasChildWoClosed;
				irTransProp1.hasAllChildClosed =transProp.hasAllChildClosed;
				irTransProp1.TRA_RELATED_WO = transProp.TRA_RELATED_WO;
				irTransProp1.isMECWo = transProp.isMECWo;
				
				if(GenericUtility.isStringEqual(transProp.MATOPTIONAL, "+"))
				{
					transProp.TRL_QTY = UtilNum.convertStringToBigDecimal("1");
					j=0;
				}
				// Reassigned after the optional check, so an optional line also gets 1.
				// transProp.TRL_QTY itself is also left at 1.
				irTransProp1.TRL_QTY = transProp.TRL_QTY;

				irTransProp1.TRL_BIN = transProp.TRL_BIN;
				irTransProp1.TRL_LOT = transProp.TRL_LOT;

				// Each line gets a freshly generated TRA_CODE of its own, even when several lines
				// come from one part.
				irTransProp1.TRA_CODE = UtilNum.genarateUniqueNumber();
				
				mIRListData.add(irTransProp1);
				
			}
			
			
		} else {
			
			// A bin pick on an existing line reuses this callback; the flag makes it redraw and
			// return before a line is added or mActivePartIndex moves.
			if(mIsBinupdated)
			{
				mIsBinupdated = false;
				reloadData();
				return;
				
			}
			
			R5ISSUERETURNTRANSACTIONS irTransProp = new R5ISSUERETURNTRANSACTIONS();
			irTransProp.TRA_EVENT = transProp.TRA_EVENT;
			irTransProp.TRA_ACT = transProp.TRA_ACT;

			irTransProp.TRA_STORE = transProp.TRA_STORE;
			irTransProp.TRA_STOREORG = transProp.TRA_STOREORG;
			irTransProp.TRL_STORE = transProp.TRL_STORE;

			irTransProp.TRA_MRC = transProp.TRA_MRC;
			irTransProp.TRA_MRC_ORG = transProp.TRA_MRC_ORG;

			irTransProp.TRL_PART = transProp.TRL_PART;
			irTransProp.TRL_PART_DESC = transProp.TRL_PART_DESC;
			irTransProp.TRL_PART_ORG = transProp.TRL_PART_ORG;
			irTransProp.TRL_AVAILQTY = transProp.TRL_AVAILQTY;


			irTransProp.TRA_OBJECT = transProp.TRA_OBJECT;
			irTransProp.TRA_OBJECT_ORG = transProp.TRA_OBJECT_ORG; 

			irTransProp.TRL_OBJECT = transProp.TRL_OBJECT;
			irTransProp.TRL_OBJECT_ORG = transProp.TRL_OBJECT_ORG;

			irTransProp.TRL_BYASSET = transProp.TRL_BYASSET;

			irTransProp.TRL_BIN = transProp.TRL_BIN;
			irTransProp.TRL_LOT = transProp.TRL_LOT;

			irTransProp.TRA_IR = transProp.TRA_IR;

			irTransProp.TRL_QTY = transProp.TRL_QTY;
			
			irTransProp.hasChildWoClosed = transProp.hasChildWoClosed;
			irTransProp.hasAllChildClosed =transProp.hasAllChildClosed;
			irTransProp.TRA_RELATED_WO = transProp.TRA_RELATED_WO;
			irTransProp.isMECWo = transProp.isMECWo;

			irTransProp.TRA_ORG = GenericUtility.getSessionUser().getLoginOrg();
			
			// Split-transaction values are carried only for MEC work orders, and only on this path
			// for parts not tracked by asset.
			if(transProp.isMECWo)
			{
				irTransProp.tra_splittrans = transProp.tra_splittrans;
				irTransProp.trl_splittrans = transProp.trl_splittrans;
			}
			
			// An optional part starts at quantity 0, so validateFields rejects it until a quantity
			// is entered.
			if(GenericUtility.isStringEqual(transProp.MATOPTIONAL, "+"))
			{
				irTransProp.TRL_QTY = UtilNum.convertStringToBigDecimal("0");
			}

			irTransProp.TRA_CODE = UtilNum.genarateUniqueNumber();
			mIRListData.add(irTransProp);
		}
		
		// Advances only after this part's lines are added. The chain through getPartsData stops
		// once the index reaches the list size.
		mActivePartIndex ++;
		
		getPartsData();
		
	}

	/**
	 * Checks insert permission for SCISSU against the intent's event and activity, then enables or
	 * disables the controller's fields and the Save button to match. The button is only touched
	 * when the fragment has a view.
	 */
	private void enforceSecurityInAddMode() {
		Boolean blnPermitValue;
		StringBuilder restrictionApplied = new StringBuilder();

		blnPermitValue = new ActivityPermissionController(
				getR5Events(), getR5Activities()).canInsert("SCISSU",
				restrictionApplied);

		if (!blnPermitValue) {
			((IssueReturnDataController) mDataController).enableFields(false);    
		} else {
			((IssueReturnDataController) mDataController).enableFields(true);
		}

		if (getView() != null) {
			final Button ibSave = (Button) getView().findViewById(R.id.ibSave);
			ibSave.setEnabled(blnPermitValue);
		}
	}

	/**
	 * Loads one part per call. It copies the indexed part's fields into the controller's shared
	 * record, marks it as a quick ISSUE with a fresh TRA_CODE and requests its part info. Past the
	 * last part, it shows either the list or the empty label.
	 */
	private void getPartsData() {
		
		if(mActivePartIndex < getR5ISSUERETURNTRANSACTIONSList().size()) {
			
			R5ISSUERETURNTRANSACTIONS part = getR5ISSUERETURNTRANSACTIONSList().get(mActivePartIndex);

			((IssueReturnDataController) mDataController).mRecordValue.TRA_CODE = UtilNum.genarateUniqueNumber();
			
			((IssueReturnDataController) mDataController).mRecordValue.TRL_PART = part.TRL_PART;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_PART_DESC = part.TRL_PART_DESC;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_PART_ORG = part.TRL_PART_ORG;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_BIN = part.TRL_BIN;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_LOT = part.TRL_LOT;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_AVAILQTY = part.TRL_AVAILQTY;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_RETCON = part.TRL_RETCON;

			((IssueReturnDataController) mDataController).mRecordValue.TRA_IR = "ISSUE";
			((IssueReturnDataController) mDataController).quickIR = true;
			((IssueReturnDataController) mDataController).mRecordValue.TRL_QTY = part.TRL_QTY;
			
			((IssueReturnDataController) mDataController).getIssueReturnPartInfo();
		} else {
			// Reset so a later restart, such as a store change, begins again with the first part.
			// An empty list shows the empty label instead of the list view.
			mActivePartIndex = 0;
			if (!mIRListData.isEmpty()) {
				ShowEmptyMsg(false);
				reloadData();
			} else {
				ShowEmptyMsg(true);
			}
		}
	}

	/**
	 * Shows exactly one of the empty label and the list.
	 */
	private void ShowEmptyMsg(boolean hasLabelMsg) {
		if (hasLabelMsg) {
			mListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the adapter over the current mIRListData, which a store pick or a failure may have
	 * replaced, and rewires row clicks. It then sizes the list to its rows and hides the progress
	 * indicator.
	 */
	private void reloadData() {
		
		String screenName = "QuickIssueList";

		if (Flags.ISPHONEAPP) {
			screenName = "QuickIssueList_iPhone";
		}

		// A reload with no line left in flight clears this flag, so the next validation or submit
		// failure starts a new mIRListData holding only that failed line.
		if (mIRSelectedListData == null || mIRSelectedListData.isEmpty()) {
			mHasFailureRecords = false;
		}

		mAdapter = new ListViewCustomAdapter(getActivity() ,mObserver, mIRListData, screenName ,mDataController.mScreenConfig.getScreenConfig()) {
		
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View rowView = super.getView(position, convertView, parent);
				final R5ISSUERETURNTRANSACTIONS transProp = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(position);
				
				ScreenRenderer sr = mScreenRendererHashMap.get(rowView);
				
				// Row widgets are looked up by field key in the renderer that the adapter stored
				// for this row view.
				mETBin = (EditText) sr.getField("TRL_BIN");
				mAssetIdLabel = (TextView) sr.getField("ASSETIDTITLE_LABEL");
				mErrorLabel = (TextView) sr.getField("ERROR_LABEL");
				mErrorDesc = (TextView) sr.getField("ERROR_DESC");
				mETLot= (EditText) sr.getField("TRL_LOT");
				mETQty = (EditText) sr.getField("TRL_QTY");
				mETAssetId = (EditText) sr.getField("TRL_OBJECT");
				
				
				// The error label and text are made visible only for lines with an ERROR_DESC,
				// which validation or a submit failure sets.
				if(!GenericUtility.isEmptyString(transProp.ERROR_DESC))
				{
					mErrorDesc.setVisibility(View.VISIBLE);
					mErrorLabel.setVisibility(View.VISIBLE);
					mErrorLabel.setTextColor(Color.RED);
				}
				
				mETLot.setGravity(Gravity.CENTER_VERTICAL);
				
				mETBin.setGravity(Gravity.CENTER_VERTICAL);
				
				mETQty.setGravity(Gravity.CENTER_VERTICAL);
				// Quantity input is limited to numbers.
				mETQty.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				mETAssetId.setGravity(Gravity.CENTER_VERTICAL);
				
				
				mBTNViewOtherStore = (Button) sr.getField("OTHERSTORE_BUTTON");
				mBTNViewOtherStore.setTextSize(12);
				mBTNViewOtherStore.setBackground(getResources().getDrawable(R.color.white));
				mBTNViewOtherStore.setPaintFlags(mBTNViewOtherStore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				
				// The other-store view checks connectivity first. connectionCheck then finds the
				// line through mSelectedPosition.
				mBTNViewOtherStore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectedPosition = position;
						checkConnection();
					}
				});
				
				
				// Lines tracked by asset take their bin and lot from the asset pick and keep
				// quantity 1, so those fields are disabled and greyed and only the asset ID stays
				// editable. Other lines disable the asset ID instead.
				if (!GenericUtility.isStringEqual(transProp.TRL_BYASSET, "true")) {
					mAssetIdLabel.setEnabled(false);
					mETAssetId.setEnabled(false);
					mAssetIdLabel.setTextColor(Utility.getResources().getColor(R.color.inforGray5));
					
					mETBin.setBackgroundResource(R.drawable.txt_background);
					mETLot.setBackgroundResource(R.drawable.txt_background);
					mETQty.setBackgroundResource(R.drawable.txt_background);
					
				} else {
					
					mETQty.setEnabled(false);
					mETBin.setEnabled(false);
					mETLot.setEnabled(false);
					
					mETBin.setBackgroundResource(R.drawable.txt_backgroundgrey);
					mETLot.setBackgroundResource(R.drawable.txt_backgroundgrey);
					mETQty.setBackgroundResource(R.drawable.txt_backgroundgrey);
					mETAssetId.setBackgroundResource(R.drawable.txt_background);
				}

				final Button chkboxSelect = (Button) sr.getField("CHKBOX_SELECT");
				
				chkboxSelect.setFocusable(false);
				
				// Bin, lot and asset fields cannot take focus, so they change only through their
				// pickers.
				mETBin.setFocusable(false);
				mETLot.setFocusable(false);
				mETAssetId.setFocusable(false);
				
				// Quantity shows as a whole number, with any fraction dropped; for example, 2.5
				// shows as 2.
				if(transProp.TRL_QTY !=null) {
					mETQty.setText(String.valueOf(transProp.TRL_QTY.intValue()));
				}
				
				// Toggles this line's TRA_SELECT and keeps mSelectedRecCount in step. The count is
				// compared before it is lowered, so leaving a full selection resets the button.
				// Example: 3 lines, all selected; a tap finds count 3 equal to size, switches back
				// to Select All, then lowers the count to 2.
				chkboxSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position >= 0) {
							R5ISSUERETURNTRANSACTIONS recProp = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(position);

							if (GenericUtility.isStringEqual(recProp.TRA_SELECT, "-")) {   
								
								chkboxSelect.setBackgroundResource(R.drawable.radio_btn_on);
								recProp.TRA_SELECT = "+";
								mSelectedRecCount++;

								if (mSelectedRecCount == mIRListData.size()) {
									mIsSelectAll = true;
									mBtnSelectAll.setText(GenericUtility.getString("Unselect All"));
								}
							} else {
								chkboxSelect.setBackgroundResource(R.drawable.radio_btn_off);
								recProp.TRA_SELECT = "-";

								if (mSelectedRecCount == mIRListData.size()) {
									mIsSelectAll = false;
									mBtnSelectAll.setText(GenericUtility.getString("Select All"));
								}
								mSelectedRecCount--;
							}
							
						}
					}
				});
				
	
				// Each picker tap records its row in mSelectedPosition before opening the LOV,
				// because the show methods and notifyValueChange read it later.
				mETBin.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						mSelectedPosition = position;
						showBinLOV();
					}
				});
				
				mETLot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectedPosition = position;
						showLotLOV();
					}
				});
				
				mETAssetId.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectedPosition = position;
						mIRListData.get(mSelectedPosition);
						showEquipLOV();
					}
				});
				
				// Typed quantity is written straight into this row's record on every change, and
				// an empty field stores null.
				mETQty.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						R5ISSUERETURNTRANSACTIONS transPropObj = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(position);
						if (!GenericUtility.isEmptyString(s.toString())) {
							transPropObj.TRL_QTY = UtilNum.convertStringToBigDecimal(s.toString());
						} else {
							transPropObj.TRL_QTY = null;
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				// Binding writes the selection back into the record. mIsFaultRecords is always
				// false, so unless select-all is on, a bind keeps a selected line and sets every
				// other line's TRA_SELECT to "-".
				if (mIsSelectAll) {
					chkboxSelect.setBackgroundResource(R.drawable.radio_btn_on);
					transProp.TRA_SELECT = "+";
				} else {
					if (mIsFaultRecords) {
						if (GenericUtility.isStringEqual(transProp.TRA_SELECT, "+")) {
							chkboxSelect.setBackgroundResource(R.drawable.radio_btn_on);
						} else {
							chkboxSelect.setBackgroundResource(R.drawable.radio_btn_off);
						}
					} else if (GenericUtility.isStringEqual(transProp.TRA_SELECT, "+")) {
						chkboxSelect.setBackgroundResource(R.drawable.radio_btn_on);
					} else {
						chkboxSelect.setBackgroundResource(R.drawable.radio_btn_off);
						transProp.TRA_SELECT = "-";
					}
				}
				
				return rowView;
			}
		};
			
		mListView.setAdapter(mAdapter);
		
		// For row click
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View rowView, int position,
					long id) {
				
				// A row click repeats the checkbox toggle, finding the checkbox through the
				// renderer that the adapter keeps for the clicked row.
				final Button chkboxSelect = (Button) ((ListViewCustomAdapter) (mListView.getAdapter())).mScreenRendererHashMap.get(rowView)
																														   .getField("CHKBOX_SELECT");

				if (position >= 0) {
					R5ISSUERETURNTRANSACTIONS recProp = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(position);

					if (GenericUtility.isStringEqual(recProp.TRA_SELECT, "-")) {   
						
						chkboxSelect.setBackgroundResource(R.drawable.radio_btn_on);
						recProp.TRA_SELECT = "+";
						
						mSelectedRecCount++;

						if (mSelectedRecCount == mIRListData.size()) {
							mIsSelectAll = true;
							mBtnSelectAll.setText(GenericUtility.getString("Unselect All"));
						}
					} else {
						chkboxSelect.setBackgroundResource(R.drawable.radio_btn_off);		
						recProp.TRA_SELECT = "-";

						if (mSelectedRecCount == mIRListData.size()) {
							mIsSelectAll = false;
							mBtnSelectAll.setText(GenericUtility.getString("Select All"));
						}
						mSelectedRecCount--;
					}
				}
			}
		});

		ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
		Utility.currentActivity.showHideProgress(false);
	}

	/**
	 * Starts a connectivity check tagged ViewPartsInOtherStore; connectionCheck acts only on that
	 * tag.
	 */
	private void checkConnection() {
		ConnectionCheck chk = new ConnectionCheck();
		chk.observer = this;
		chk.execute("ViewPartsInOtherStore");
	}
	

	public void selectAllWorkParts() {
		// Toggles on whether every line is counted as selected. Unselect all clears the rows'
		// TRA_SELECT values here; select all sets them when notifyDataSetChanged rebinds them.
		if (mIRListData.size() == mSelectedRecCount) {
			mIsSelectAll = false;
			mSelectedRecCount = 0;
			for (RecordData rec : mIRListData) {
				((R5ISSUERETURNTRANSACTIONS) rec).TRA_SELECT = "-";
			}
			mBtnSelectAll.setText(GenericUtility.getString("Select All"));
		} else {
			mIsSelectAll = true;
			mSelectedRecCount = mIRListData.size();
			mBtnSelectAll.setText(GenericUtility.getString("Unselect All"));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Queues the lines marked "+" in list order and starts submitting from the head. An invalid
	 * head gets its message and moves into the failure list. The following lines are checked the
	 * same way until one is valid and sent or the queue runs out, and AddIssueReturn and Failure
	 * carry on from there.
	 */
	public void issueSelectedParts() {
		
		mIRSelectedListData = new ArrayList<RecordData>();

		for(int i=0; i<mIRListData.size(); i++)
		{
			R5ISSUERETURNTRANSACTIONS transProp = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(i);
			
			if(GenericUtility.isStringEqual(transProp.TRA_SELECT, "+"))
			{
				mIRSelectedListData.add(mIRListData.get(i));
			}
		}
		
		if (mIRSelectedListData.size() > 0) {
			((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0);
			
			String response = validateFields();
			
			if(!GenericUtility.isEmptyString(response)) {
				
				((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0)).ERROR_DESC = response;
				
				// The first failure of a run replaces mIRListData, so the redrawn list shows only
				// failed lines, each with its ERROR_DESC.
				if (!mHasFailureRecords) {
					mHasFailureRecords = true;
					mIRListData = new ArrayList<RecordData>();
					mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
				} else {
					mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
				}
				// The head is dropped here. In the loop below, i is never raised: each pass either
				// sends the head and breaks, or moves the head out. The loop therefore ends when a
				// valid line is sent or the queue is empty.
				mIRSelectedListData.remove(0);
				
				// Skip invalid records until one can be submitted
				for (int i = 0; i < mIRSelectedListData.size();) {
					((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0);
					
					String tmpResponse = validateFields();
					
					if(GenericUtility.isEmptyString(tmpResponse)) {
						((IssueReturnDataController) mDataController).mIsFromQuickIssue = true;
						((IssueReturnDataController) mDataController).addIssueReturnTransaction();
						break;
					}else {
						((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0)).ERROR_DESC = tmpResponse;
						
						mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
						mIRSelectedListData.remove(0);
					}
				}
				
				// Redraws while any line that was sent is still at the queue head, so
				// mHasFailureRecords stays set until its outcome arrives.
				reloadData();
				
			}else {
				((IssueReturnDataController) mDataController).mIsFromQuickIssue = true;
				((IssueReturnDataController) mDataController).addIssueReturnTransaction();
			}
			
		} else {
			String sMessage = GenericUtility.getString("One or more Parts must be selected before continuing");
			Utility.currentActivity.showAlertBox(sMessage);
		}
	}
	
	public void showDepartementLOV() {
		showLov(((IssueReturnDataController) mDataController)
				.getLOVDataSource("TRA_MRC"));
	}

	public void showStoreLOV() {
		showLov(((IssueReturnDataController) mDataController)
				.getLOVDataSource("TRA_STORE"));
	}

	/**
	 * Row pickers first point the controller's shared record at the tapped line, so the LOV data
	 * source is requested with that line as the record.
	 */
	private void showBinLOV() {
		((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);
		showLov(((IssueReturnDataController) mDataController).getLOVDataSource("TRL_BIN"));
	}

	private void showLotLOV() {
		((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);
		showLov(((IssueReturnDataController) mDataController).getLOVDataSource("TRL_LOT"));
	}

	private void showEquipLOV() {
		((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);
		showLov(((IssueReturnDataController) mDataController).getLOVDataSource("TRL_OBJECT"));
	}

	/**
	 * Hides any progress indicator and sets Variables.REC_POS_LOV to 1 before showing the popup,
	 * which is given this fragment as its input handler.
	 */
	private void showLov(LOVData lovData) {
		Utility.currentActivity.showHideProgress(false);
		Variables.REC_POS_LOV = 1;
		LovPopup Lov = new LovPopup(getActivity(), this, lovData);
		Lov.Show(getView());
	}


	/**
	 * Treats the queue head as sent: removes it, then handles the next line as issueSelectedParts
	 * does. With the queue empty, it redisplays the failed lines if there were any; otherwise it
	 * refreshes the issue/return panel and closes the activity.
	 */
	public void AddIssueReturn(NotificationData data) {
		mIRSelectedListData.remove(0);
		
		if (mIRSelectedListData.size() > 0) {
			((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0);
			
			String response = validateFields();
			
			if(!GenericUtility.isEmptyString(response)) {
				
				((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0)).ERROR_DESC = response;
				
				if (!mHasFailureRecords) {
					mHasFailureRecords = true;
					mIRListData = new ArrayList<RecordData>();
					mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
				} else {
					mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
				}
				mIRSelectedListData.remove(0);
				
				// As in issueSelectedParts, i stays 0, and the loop ends on a break or when the
				// queue empties.
				for (int i = 0; i < mIRSelectedListData.size();) {
					((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0);
					
					String tmpResponse = validateFields();
					
					if(GenericUtility.isEmptyString(tmpResponse)) {
						((IssueReturnDataController) mDataController).mIsFromQuickIssue = true;
						((IssueReturnDataController) mDataController).addIssueReturnTransaction();
						break;
					}else {
						((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0)).ERROR_DESC = tmpResponse;
						
						mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
						mIRSelectedListData.remove(0);
					}
				}
				
				reloadData();
				
			}else {
				((IssueReturnDataController) mDataController).mIsFromQuickIssue = true;
				((IssueReturnDataController) mDataController).addIssueReturnTransaction();
			}
			
		} else {
			if(mHasFailureRecords){
				reloadData();
			}else {
				Utility.currentActivity.showHideProgress(false);
				panelToRefresh(ISSURETURN_PANEL_FRAGMENT);
				getActivity().finish();
			}
		}
	}

	/**
	 * Checks the controller's current record in a fixed order and returns the first message that
	 * applies, or null when all checks pass; callers test the result with isEmptyString.
	 */
	private String validateFields() {

		String strMsg = null;
		R5ISSUERETURNTRANSACTIONS transProp = ((IssueReturnDataController) mDataController).mRecordValue;

		if (GenericUtility.isStringBlank(transProp.TRA_MRC)) {
			strMsg = GenericUtility
					.getString("Department Should not be null");
		} else if (GenericUtility.isStringBlank(transProp.TRA_STORE)) {
			strMsg = GenericUtility.getString("Store should not be null");
		} else if (GenericUtility.isStringBlank(transProp.TRL_PART)) {
			strMsg = GenericUtility.getString("Store should not be null");
		} else if (GenericUtility.isStringBlank(transProp.TRL_BIN)) {
			strMsg = GenericUtility
					.getString("Bin should not be null");
		} else if (GenericUtility.isStringBlank(transProp.TRL_LOT)) {
			strMsg = GenericUtility
					.getString("Lot should not be null");
		} else if ((transProp.TRL_RETCON != null && GenericUtility
				.isStringBlank(transProp.TRL_RETCON) && transProp.TRA_IR
				.equals("RETURN"))
				&& (transProp.TRL_TRACKBYCOND.equals("true") || transProp.TRL_TRACKBYCOND
						.equals("+"))) {
			strMsg = GenericUtility
					.getString("Return should not be null");
		} else if (transProp.TRL_QTY == null) {
			strMsg = GenericUtility.getString("Qty. should not be null");
		} else if (transProp.TRL_QTY.doubleValue() <= 0) {
			// Zero or negative quantities fail here, which is how an optional part left at 0 is
			// rejected.
			strMsg = GenericUtility
					.getString("Planned must not be less than zero.");
		} else if (transProp.TRA_IR.equals("ISSUE")
				&& (transProp.TRL_AVAILQTY.doubleValue() < transProp.TRL_QTY
						.doubleValue())) {
			// For issues, a quantity above the stock on hand fails: with 5 available, 6 fails and
			// 5 passes.
			strMsg = GenericUtility
					.getString("The Transaction Qty. exceeds the quantity currently available in stock.");
		} else {
			strMsg = null;
		}

		// This check runs last and overrides any earlier result. A line tracked by asset
		// (TRL_BYASSET "-1" or "true") with no asset ID always gets the asset message.
		if (!GenericUtility.isStringBlank(transProp.TRL_BYASSET)
				&& (transProp.TRL_BYASSET.equals("-1") || transProp.TRL_BYASSET.equals("true"))
				&& GenericUtility.isStringBlank(transProp.TRL_OBJECT)) {
			if(!Flags.ISPHONEAPP)
				strMsg = GenericUtility.getString("An Asset ID is required to issue/return parts that are tracked by asset.");
			else
				strMsg = GenericUtility.getString("An Asset ID is required to issue/return parts that are tracked by asset.");
		}

		return strMsg;
	}

	/**
	 * Marks the queue head with the fault text from data.userInfo and moves it into the failure
	 * list. It then sends the next valid queued line, if any, and redraws.
	 */
	public void Failure(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
		
		((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0)).ERROR_DESC = (String) data.userInfo.get("fault");
		
		if (!mHasFailureRecords) {
			mHasFailureRecords = true;
			mIRListData = new ArrayList<RecordData>();
			mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
		} else {
			mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
		}
		mIRSelectedListData.remove(0);
		
		// i stays 0, and the loop ends on a break or when the queue empties.
		for (int i = 0; i < mIRSelectedListData.size();) {
			((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0);
			
			String tmpResponse = validateFields();
			
			if(GenericUtility.isEmptyString(tmpResponse)) {
				((IssueReturnDataController) mDataController).mIsFromQuickIssue = true;
				((IssueReturnDataController) mDataController).addIssueReturnTransaction();
				break;
			}else {
				((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0)).ERROR_DESC = tmpResponse;
				
				mIRListData.add((R5ISSUERETURNTRANSACTIONS) mIRSelectedListData.get(0));
				mIRSelectedListData.remove(0);
			}
		}
		
		reloadData();
	}

	
	/**
	 * Only the ViewPartsInOtherStore tag is handled. When connected, the controller's record is
	 * pointed at the tapped line and the other-store LOV opens; when offline, an alert is shown
	 * whatever the tag.
	 */
	@Override
	public void connectionCheck(Object[] methodName, Boolean isconnected) {
		if (isconnected) {
			if (GenericUtility.isStringEqual(methodName[0].toString(),"ViewPartsInOtherStore")) {
				((IssueReturnDataController) mDataController).mRecordValue = (R5ISSUERETURNTRANSACTIONS) mIRListData.get(mSelectedPosition);
				showLov(((IssueReturnDataController) mDataController)
						.getLOVDataSource("OTHERSTORE"));
			}
		} else {
			Utility.currentActivity.showHideProgress(false);
			Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection."));
		}
		
	}

}
