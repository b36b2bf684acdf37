/*
 * Lets the user choose nonconformities of one piece of equipment and import them into the work
 * order event that arrives as the "R5EVENTS" intent extra. onCreateView reads that event, sets up
 * a NonconformityDataController and asks it for importable nonconformities of the event's
 * equipment. Picking other equipment through the LOV popup repeats the request.
 * GetNonconformitiesSuccess turns the grid the controller holds into list rows. Selection lives in
 * a "YES"/"NO" string list kept index-aligned with mListData, plus a running count. submitButton
 * hands each selected row to the controller, and the list load that follows reports how many rows
 * were imported.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.ArrayList;

public class ImportNonconformitiesFragment extends BasePanelViewFragment implements RecordViewInputHandler {

	/**
	 * Simple class name of NonconformityPanelFragment, passed to panelToRefresh once the import
	 * finishes.
	 */
	public static final String NONCONFORMITY_LIST_FRAGMENT	= NonconformityPanelFragment.class.getSimpleName();

	
	/**
	 * Equipment code and organization used for every list request: taken first from the event,
	 * then replaced by each LOV pick.
	 */
	private String equip, equipOrg;

	private ListViewCustomAdapter adapter	= null;
	private int listSize;
	/**
	 * Number of "YES" entries in mSelectedValuesArray. Row taps, select-all and submit keep it in
	 * step, and it becomes the second number of the import message.
	 */
	private int selectedRecCount			= 0;
	private boolean mIsSelectAll			= false;
	/**
	 * True from an observation add until the next list load, so that load shows the "out of"
	 * import message once and then clears the flag.
	 */
	private boolean mIsRefresh				= false;

	private R5NONCONFORMITIES mNonconformObservations;
	private ArrayList<RecordData> mListData;
	/**
	 * Per-row selection flags, "YES" or "NO", at the same index as the row in mListData. They are
	 * rebuilt with every entry "NO" on each non-empty load.
	 */
	private ArrayList<String> mSelectedValuesArray;
	private LinearLayout mHeaderSectionLayout;

	private EditText mEquipmentEditText;
	private ImageButton mEquipmentLovButton;
	private R5EVENTS pEvent;
	private Button mSelectAllButton;
	private Button msubmitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The event must be present in the intent: its EVT_OBJECT, EVT_OBJECT_ORG and EVT_CODE are
		// read below without a null check.
		pEvent = (R5EVENTS)getActivity().getIntent().getSerializableExtra("R5EVENTS");
		// Builds the controller before the root view. reloadData later depends on its screen
		// config and the cast to NonconformityDataController.
		setController();
		final View rootView = this.getDefaultRootView(inflater, container, "Nonconformity Import", "ImportNonconformityListPanel", pEvent, this);

		mListView = (ListView)mScreenRenderer.getField("NONCONFORMITY_LIST");
		createEmptyListLabel(GenericUtility.getString("No Import Nonconformities"));
		mHeaderSectionLayout = (LinearLayout)rootView.findViewById(R.id.search_layout);
		setSearchText();
		mSelectAllButton = (Button) mScreenRenderer.getField("SELECTALLBUTTON");
		msubmitButton = (Button) mScreenRenderer.getField("SUBMITBUTTON");
		setControlEvents(rootView);
		
		// The progress indicator stays up until a result handler or showLov turns it off.
		Utility.currentActivity.showHideProgress(true);

		equip = pEvent.EVT_OBJECT;
		equipOrg = pEvent.EVT_OBJECT_ORG;
		((NonconformityDataController)mDataController).getImportNonconformities(equip, equipOrg, pEvent.EVT_CODE);

		return rootView;
	}

	/**Method to set Controller
	 */

	private void setController(){
		// Creates the controller for the nonconformity screen type and registers this fragment as
		// its observer and the activity as its context.
		mDataController = new NonconformityDataController(true,NonconformityDataController.NonconformityScreenConfigType.NonconformityType);
		mDataController.observer = this;
		mDataController.setContext(getActivity());
		try {
			// A failure to load the screen config is only logged, so the view is still built and
			// the list request still goes out.
			mDataController.loadScreenConfig(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);	
		}
	}

	/**
	 * Builds the header section in code as three stacked rows: a centred instruction text, the
	 * required equipment field with its LOV button, and a "For Repair" checkbox.
	 */
	private void setSearchText(){
		mHeaderSectionLayout.setVisibility(LinearLayout.VISIBLE);
		mHeaderSectionLayout.setOrientation(1);

		LinearLayout descRow = new LinearLayout(getActivity());
		LinearLayout descLayout = new LinearLayout(getActivity());

		LinearLayout equipRow = new LinearLayout(getActivity());
		LinearLayout equipLabelRow = new LinearLayout(getActivity());
		LinearLayout equipInputRow = new LinearLayout(getActivity());

		LinearLayout repairRow = new LinearLayout(getActivity());
		LinearLayout repairLabelRow = new LinearLayout(getActivity());
		LinearLayout repairInputRow = new LinearLayout(getActivity());

		// Each row gets a 40dp height and weight 1 in the vertical header. The label and input
		// params only differ in their margins.
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)GenericUtility.convertDpToPixel(40, getActivity()),1f);	
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)GenericUtility.convertDpToPixel(40, getActivity()),1f);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)GenericUtility.convertDpToPixel(40, getActivity()),1f);
		labelParams.setMargins(30, 10, 0, 0);
		editParams.setMargins(-1, 7, 0, 7);

		TextView dummyDescTxtView = new TextView(getActivity());
		dummyDescTxtView.setText(GenericUtility.getString("Select the Equipment, then select one or more Nonconformities of the selected Equipment for re-inspection or repair, and click Submit."));
		dummyDescTxtView.setTextColor(Utility.getResources().getColor(R.color.inforGray1));
		dummyDescTxtView.setTextSize(15);
		dummyDescTxtView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams BackButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		BackButtonParams.setMargins(35, 0, 35, 0);
		dummyDescTxtView.setLayoutParams(BackButtonParams);

		ImageView equipIcon = new ImageView(getActivity());
		equipIcon.setImageResource(R.drawable.icon_required);

		TextView equipTxtView = new TextView(getActivity());
		equipTxtView.setText(GenericUtility.getString("Equipment"));
		equipTxtView.setTextColor(Utility.getResources().getColor(R.color.inforHeaderLabel));
		equipTxtView.setTextSize(15);

		TextView repairTxtView = new TextView(getActivity());
		repairTxtView.setText(" "+GenericUtility.getString("For Repair"));
		repairTxtView.setTextColor(Utility.getResources().getColor(R.color.inforHeaderLabel));
		repairTxtView.setTextSize(15);


		mEquipmentEditText = new EditText(getActivity());
		mEquipmentEditText.setBackgroundResource(R.color.transparent);
		// Not focusable, so the field can't be typed into. The equipment only changes through the
		// LOV opened by its click listener or by the button.
		mEquipmentEditText.setFocusable(false);
		mEquipmentEditText.setTextColor(Utility.getResources().getColor(R.color.listViewText));
		mEquipmentEditText.setTextSize(15);
		mEquipmentEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showEquipment();

			}
		});

		CheckBox chkRepair = new CheckBox(getActivity());
		chkRepair.setGravity(Gravity.START);
		chkRepair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View pView) {
				// Mirrors the checkbox state into the controller's mRepair flag on every tap. The
				// box starts unchecked, and this class never sets the flag until the first tap.
				if (((CheckBox) pView).isChecked()) {
					((NonconformityDataController)mDataController).mRepair = true;		
				}
				else {
					((NonconformityDataController)mDataController).mRepair = false;
				}
			}
		});

		mEquipmentLovButton = new ImageButton(getActivity());
		mEquipmentLovButton.setBackgroundResource(R.drawable.icn_map_workorder_open_small);   			

		LinearLayout.LayoutParams mLovButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)GenericUtility.convertDpToPixel(40, getActivity()), 1f);
		LinearLayout.LayoutParams mLovButtonParamsicon = new LinearLayout.LayoutParams((int)GenericUtility.convertDpToPixel(15, getActivity()),(int)GenericUtility.convertDpToPixel(25, getActivity()));
		mLovButtonParamsicon.setMargins(0, 7, 15, 7);


		descRow.setLayoutParams(labelParams);
		descRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		descLayout.addView(dummyDescTxtView);


		equipLabelRow.setLayoutParams(labelParams);
		equipInputRow.setLayoutParams(editParams);
		equipRow.setLayoutParams(parentParams);
		equipLabelRow.addView(equipIcon);
		equipLabelRow.addView(equipTxtView);
		equipInputRow.addView(mEquipmentEditText , mLovButtonParams);
		equipInputRow.addView(mEquipmentLovButton , mLovButtonParamsicon);

		repairLabelRow.setLayoutParams(labelParams);
		repairInputRow.setLayoutParams(editParams);
		repairRow.setLayoutParams(parentParams);
		repairLabelRow.addView(repairTxtView);
		repairInputRow.addView(chkRepair, mLovButtonParams);


		descRow.addView(descLayout);
		equipRow.addView(equipLabelRow);
		equipRow.addView(equipInputRow);
		repairRow.addView(repairLabelRow);
		repairRow.addView(repairInputRow);

		mHeaderSectionLayout.addView(descRow);
		mHeaderSectionLayout.addView(equipRow);
		mHeaderSectionLayout.addView(repairRow);

		mEquipmentLovButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showEquipment();
			}
		});  	
	}

	/**
	 * Shows the close button and makes it finish the whole host activity rather than just this
	 * fragment.
	 */
	private  void setControlEvents(final View pView){
		final ImageButton pCloseButton = (ImageButton) pView.findViewById(R.id.ibClose);
		pCloseButton.setVisibility(View.VISIBLE);
		pCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Stores the event code on the controller before the "IMPORTOBJ" LOV data source is requested,
	 * then opens the popup on it.
	 */
	public void showEquipment(){
		((NonconformityDataController)mDataController).mEventCode = pEvent.EVT_CODE;
		final LOVData pLovDS =mDataController.getLOVDataSource("IMPORTOBJ");
		showLov(pLovDS);
	}

	private void showLov(final LOVData pLovDataSource) {
		// Hides progress and sets the global Variables.REC_POS_LOV to 1 before the popup is shown.
		// The popup calls back through notifyValueChange with this fragment as its handler.
		Utility.currentActivity.showHideProgress(false);
		Variables.REC_POS_LOV = 1;
		LovPopup obj = new LovPopup(getActivity(),this,pLovDataSource);
		obj.Show(getView());
	}

	@Override
	public void notifyValueChange(final String pKey, final String[] pValue) {
		// Only the "IMPORTOBJ" key, the same one showEquipment asks for, is handled. The value
		// array gives the equipment code at index 0 and its organization at index 2.
		if(GenericUtility.isStringEqual(pKey, "IMPORTOBJ")){

			mEquipmentEditText.setText(pValue[0]);
			equip = pValue[0];
			equipOrg= pValue[2];
			((NonconformityDataController)mDataController).mRecordValue.NCF_OBJECT= equip;
			((NonconformityDataController)mDataController).mRecordValue.NCF_OBJECT_ORG= equipOrg;
			((NonconformityDataController)mDataController).getImportNonconformities(equip, equipOrg, pEvent.EVT_CODE);

		}
	}

	/**
	 * Reads the grid held on the controller, not the notification. A null or empty grid and an
	 * empty converted list both end in the empty state.
	 */
	public void GetNonconformitiesSuccess(final NotificationData pNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		// Clears the session's record-changed flag on every successful load.
		Utility.getSession().setisRecordChanged(false);
		if(((NonconformityDataController)mDataController).mNonconformityGridData !=null && ((NonconformityDataController)mDataController).mNonconformityGridData.fieldValues.size() >0){
			mListData = getListData(((NonconformityDataController)mDataController).mNonconformityGridData);

			if(mListData.size() >0){
				mEquipmentEditText.setText(equip);

				// After an import, the count is kept so reloadData can report it as the second
				// number. A fresh load starts from zero.
				if(!mIsRefresh){
					selectedRecCount = 0;
				}
				mIsSelectAll = false;
				mSelectAllButton.setText(GenericUtility.getString("Select All"));
				// Every row starts unselected. For example, 4 rows give ["NO","NO","NO","NO"] and
				// the Select All caption.
				mSelectedValuesArray = new ArrayList<String>(mListData.size());
				for(int x=0; x<mListData.size(); x++){
					mSelectedValuesArray.add(x, "NO");
				}	
				reloadData();
				ShowEmptyMsg(false);
			}
			else{
				ShowEmptyMsg(true);
			}
		}
		else{
			ShowEmptyMsg(true);
			// If the reload after an import returns no rows, the import message is shown here,
			// because reloadData is not reached on this path.
			if(mIsRefresh){
				final String mMessage[] = {((NonconformityDataController)mDataController).mImportedRecordCount + "",selectedRecCount+""};
				selectedRecCount=0;	
				String mMsg = GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 out of :PARAM2 selected records were imported successfully."), mMessage);
				Utility.currentActivity.showAlertNotification(mMsg);
				mIsRefresh = false;	
			}
		}
	}

	/**
	 * Hides progress and shows the notification's "fault" entry from userInfo in an alert box.
	 */
	public void Failure(final NotificationData pNotificationData) {

		Utility.currentActivity.showHideProgress(false);

		final String faultstring = (String) pNotificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultstring);

	}

	/**
	 * Builds a new adapter on mListData with the "ImportNonconformityListItem" layout, binds it,
	 * then sizes the ListView to its items.
	 */
	private void reloadData() {

		adapter = new ListViewCustomAdapter(getActivity(), mObserver, mListData, "ImportNonconformityListItem",
				mDataController.mScreenConfig.getScreenConfig()) {

			@Override
			public View getView(final int pPosition, final View convertView, final ViewGroup parent) {
				final View vView = super.getView(pPosition, convertView, parent);

				// The row's BTNSELECT button is found through the adapter's renderer map, keyed by
				// the row view.
				final Button vSelectButton = (Button) mScreenRendererHashMap.get(vView).getField("BTNSELECT");
				vSelectButton.setFocusable(false);
				vSelectButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View pView) {

						listSize = mListData.size();

						if (mListData != null && mListData.size() > 0) {

							if (pPosition >= 0) {

								// Toggles this row's flag and count together. When the count
								// reaches the row count the caption becomes "Cancel All". For
								// example, with 3 rows and 2 selected, tapping the third gives
								// count 3, so the caption is "Cancel All".
								if (GenericUtility.isStringEqual(mSelectedValuesArray.get(pPosition), "YES")) {
									selectedRecCount=selectedRecCount-1;
									mSelectedValuesArray.set(pPosition, "NO");
									vSelectButton.setBackgroundResource(R.drawable.radio_btn_off);
								}
								else{
									selectedRecCount=selectedRecCount+1;
									mSelectedValuesArray.set(pPosition, "YES");
									vSelectButton.setBackgroundResource(R.drawable.radio_btn_on);
								}
							}
						}

						if(selectedRecCount == listSize){
							mSelectAllButton.setText(GenericUtility.getString("Cancel All"));	
						}
						else{
							mSelectAllButton.setText(GenericUtility.getString("Select All"));
						}
					}
				});

				// On bind, the button shows the row's own entry.
				vSelectButton.setBackgroundResource(GenericUtility.isStringEqual(mSelectedValuesArray.get(pPosition), "YES") ? R.drawable.radio_btn_on : R.drawable.radio_btn_off);

				return vView;
			}
		};

		// Assign the adapter to ListView
		mListView.setAdapter(adapter);
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);

		// Shows the import result once, using the controller's imported count and the remembered
		// selection count. For example, "2 out of 3 selected records were imported successfully".
		// Both the count and the flag are then reset.
		if(mIsRefresh){
			final String mMessage[] = {((NonconformityDataController)mDataController).mImportedRecordCount + "",selectedRecCount+""};
			selectedRecCount=0;		
			String mMsg = GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 out of :PARAM2 selected records were imported successfully."), mMessage);
			Utility.currentActivity.showAlertNotification(mMsg);
			mIsRefresh = false;	
		}
	}

	/**
	 * Maps each grid row to an R5OBSERVATIONS, filling NCF_CODE and NCO_CODE from the same
	 * "nonconformity" column. submitButton relies on every element being this type when it casts
	 * rows back.
	 */
	private ArrayList<RecordData> getListData(final GridData pGridData) {


		ArrayList<RecordData> pListData = new ArrayList<RecordData>(pGridData.fieldValues.size());

		for (int i = 0; i < pGridData.fieldValues.size(); i++) {
			final R5OBSERVATIONS pNonconformObservations = new R5OBSERVATIONS();
			pNonconformObservations.NCF_CODE = pGridData.getFieldAsString("nonconformity", i);
			pNonconformObservations.NCO_CODE = pGridData.getFieldAsString("nonconformity", i);
			pNonconformObservations.NCF_DESC = pGridData.getFieldAsString("description", i);
			pNonconformObservations.NCO_ORG = pGridData.getFieldAsString("organization", i);
			pNonconformObservations.NCF_OBJECT = pGridData.getFieldAsString("equipment", i);
			pNonconformObservations.NCF_OBJECT_ORG = pGridData.getFieldAsString("equipmentorg", i);
			pNonconformObservations.NCF_OBJECT_DESC =pGridData.getFieldAsString("equipmentdesc", i);
			pNonconformObservations.NCF_NCTTYPE =pGridData.getFieldAsString("type", i);
			pNonconformObservations.NCF_NCTTYPE_DESC =pGridData.getFieldAsString("typedesc", i);
			pNonconformObservations.NCF_STATUS =pGridData.getFieldAsString("status", i);
			pNonconformObservations.NCF_SEVERITY =pGridData.getFieldAsString("severity", i);
			pNonconformObservations.NCF_SEVERITY_DESC =pGridData.getFieldAsString("headerseverity", i);
			pNonconformObservations.NCF_RSTATUS =pGridData.getFieldAsString("rstatus", i);
			pNonconformObservations.NCF_STATUS_DESC =pGridData.getFieldAsString("headerstatus", i);
			pNonconformObservations.NCF_INTENSITY =pGridData.getFieldAsString("NCF_INTENSITY", i);
			pNonconformObservations.NCF_SIZE =pGridData.getFieldAsBigDecimal("NCF_SIZE", i);
			pNonconformObservations.NCF_IMPORTANCE =pGridData.getFieldAsString("NCF_IMPORTANCE", i);
			pNonconformObservations.NCF_NEXTINSPECTDATEOVERRIDE =pGridData.getFieldAsDate("NCF_NEXTINSPECTDATEOVERRIDE", i);
			pListData.add(pNonconformObservations);
		}
		return pListData;
	}


	/**
	 * Switches between the list and the empty label and enables or disables submit, select-all and
	 * the LOV button together. The equipment text field keeps its click listener either way.
	 */
	private void ShowEmptyMsg(final boolean show){

		if(show)
		{
			mListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
			msubmitButton.setEnabled(false);
			mSelectAllButton.setEnabled(false);
			mEquipmentLovButton.setEnabled(false);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
			msubmitButton.setEnabled(true);
			mSelectAllButton.setEnabled(true);
			mEquipmentLovButton.setEnabled(true);
		}
	}

	/**
	 * If not every row is selected, it marks all rows "YES". Otherwise it clears them all. For
	 * example, 4 rows with 2 selected become 4 of 4, and pressing again gives 0.
	 */
	public void selectAllPressed() {

		if(mListData != null && mListData.size()>0)
		{
			listSize=mListData.size();
			if(listSize != selectedRecCount)
			{
				for (int i=0; i< listSize;i++)
				{
					mSelectedValuesArray.set(i, "YES");
				}
				mIsSelectAll = true;
				selectedRecCount=listSize;
				mSelectAllButton.setText(GenericUtility.getString("Cancel All"));

			}
			else
			{
				for (int i=0; i< listSize;i++)
				{
					mSelectedValuesArray.set(i, "NO");
				}
				mIsSelectAll = false;
				selectedRecCount=0;
				mSelectAllButton.setText(GenericUtility.getString("Select All"));
			}
			// Rebinds visible rows so their buttons follow the entries set above.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Sets the controller's selected count, then passes each "YES" row to addObservation in list
	 * order, stamped with the event code as its work order.
	 */
	public void submitButton() {

		if(selectedRecCount > 0){

			((NonconformityDataController)mDataController).mSelectedCount = selectedRecCount;
			for (int i=0; i< mListData.size();i++)
			{
				if(GenericUtility.isStringEqual(mSelectedValuesArray.get(i), "YES")){
					R5OBSERVATIONS pNCFimport =  (R5OBSERVATIONS) mListData.get(i);
					pNCFimport.NCO_WORKORDER= pEvent.EVT_CODE;
					((NonconformityDataController)mDataController).addObservation(pNCFimport);
				}
			}
			// Rebuilds the list from the current rows and selection flags. With mIsRefresh still
			// false, no message is shown here.
			reloadData();

		}
		else{
			// With nothing selected, the user gets an alert and nothing reaches the controller.
			String mMsg = GenericUtility.getString("You must select a record before performing this action.");			
			Utility.currentActivity.showAlertBox(mMsg);
		}
	}

	/**
	 * Hides progress, finishes the activity and asks for the nonconformity list panel to be
	 * refreshed.
	 */
	public void SyncNonconformityObservation(final NotificationData pNotificationData) {
		Utility.currentActivity.showHideProgress(false);

		getActivity().finish();
		panelToRefresh(NONCONFORMITY_LIST_FRAGMENT);

	}
	/**
	 * Sets mIsRefresh before re-requesting the list, so the next successful load shows the
	 * imported-count message and keeps selectedRecCount for it.
	 */
	public void AddNonconformityObservation(final NotificationData pNotificationData) {
		Utility.currentActivity.showHideProgress(false);

		mIsRefresh = true;
		((NonconformityDataController)mDataController).getImportNonconformities(equip, equipOrg, pEvent.EVT_CODE);


	}

}
