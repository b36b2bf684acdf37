/*
 * Lists the labor booked against one activity of an event and opens screens to add, edit or
 * correct those bookings. onCreateView reads the R5EVENTS and R5ACTIVITIES intent extras, binds a
 * BookLaborDataController for the event and, depending on the activity's ACT_HIRE flag and the
 * ACTHINTL option, asks it for the bookings. The rows arrive in GetBookLabors as a GridData, which
 * getListData turns into R5BOOKEDLABOR records for the list adapter. refreshPanel re-renders the
 * panel and reloads without those hire checks. Each add path and the correction path go through
 * checkPermissionForAddBookLabor first.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.BookLaborDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class BookLaborListFragment extends BasePanelViewFragment{
	
	private ListView mListView;
	private R5EVENTS mEvent;
	private R5ACTIVITIES mActivity;
	private ArrayList<RecordData> mListData;
	private Button mBookLaborCrewButon;
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Both extras must be present, because mEvent and mActivity are dereferenced a few lines
		// below.
		mEvent = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		// The controller is keyed by the event code and reports back to this fragment.
		mDataController = EAMBaseController.init(new BookLaborDataController(mEvent.EVT_CODE), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		View view =  getDefaultRootView(inflater, container, "Book Labor", "BookLaborPanel", mEvent, this);
		mListView = (ListView) mScreenRenderer.getField("BL_LIST");
		Button bookLaborButton =(Button)mScreenRenderer.getField("BOOKLABORBUTTON");
		mBookLaborCrewButon=(Button)mScreenRenderer.getField("BOOKLABORCREWBUTTON");
		createEmptyListLabel("No Labor Booked");
		// ACTHINTL is an organization option that is read together with the activity's ACT_HIRE
		// flag to decide whether booking is allowed.
		String valueOfACTHINTL=GenericUtility.getWoOrgOption("ACTHINTL");
		BookLaborDataController dataController=((BookLaborDataController)mDataController);
		dataController.activitySelected=mActivity.ACT_ACT;
		// A hired activity ("+") with ACTHINTL set to "NO" in any letter case keeps both booking
		// buttons visible but disables and grays them.
		if(GenericUtility.isStringEqual("+", mActivity.ACT_HIRE) && !GenericUtility.isStringBlank(valueOfACTHINTL))
		{
			if(GenericUtility.isStringEqual("NO", valueOfACTHINTL.toUpperCase(Locale.US)))
			{
				bookLaborButton.setVisibility(View.VISIBLE);
				bookLaborButton.setEnabled(false);
				bookLaborButton.setBackgroundColor(android.graphics.Color.GRAY);
				mBookLaborCrewButon.setVisibility(View.VISIBLE);
				mBookLaborCrewButon.setEnabled(false);
				mBookLaborCrewButon.setBackgroundColor(android.graphics.Color.GRAY);
			}
		}
		
		// This runs after the block above, so below feature version 11.6 the crew button is hidden
		// even if it was just made visible.
		if(!GenericUtility.enableFeatureForVersion("11.6")) {
			mBookLaborCrewButon = (Button) mScreenRenderer.getField("BOOKLABORCREWBUTTON");mBookLaborCrewButon.setVisibility(android.view.View.GONE);
		}
		// Because && binds tighter than ||, this reads: ACT_HIRE is "-", or ACT_HIRE is "+" and
		// ACTHINTL is "YES". For example, "+" with a blank ACTHINTL skips the load, and so does
		// any other ACT_HIRE value.
		if(GenericUtility.isStringEqual("-", mActivity.ACT_HIRE) ||
				GenericUtility.isStringEqual("+", mActivity.ACT_HIRE) && !GenericUtility.isStringBlank(valueOfACTHINTL)
				&& GenericUtility.isStringEqual("YES", valueOfACTHINTL.toUpperCase(Locale.US))
		  ){
			 dataController.getBookLabor();
			}
		return view;
		
	};
	
	/**
	 * Rebuilds the list from the "GridData" entry of the notification, clears the session's
	 * record-changed flag, and switches between the list and the empty label.
	 */
	public void GetBookLabors(NotificationData notification) {
		GridData data= (GridData) notification.userInfo.get("GridData");
		mListData=getListData(data);
		Utility.getSession().setisRecordChanged(false);
		if(mListData!=null)
		{
			// The adapter subclass adjusts each row after the base class renders it, using the
			// row's own ScreenRenderer from mScreenRendererHashMap.
			ListViewCustomAdapter listViewCustomAdapter= new ListViewCustomAdapter(getActivity(), mObserver, mListData, "BookLaborListItem", mDataController.mScreenConfig.getScreenConfig()){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final R5BOOKEDLABOR vBooklabor = (R5BOOKEDLABOR) BookLaborListFragment.this.mListData.get(position);
					View rowView= super.getView(position, convertView, parent);
					ScreenRenderer screenRenderer=mScreenRendererHashMap.get(rowView);
					TextView txtEquipment = (TextView)screenRenderer.getField("EQUIPMENT");
					TextView lblEquipment= (TextView)screenRenderer.getField("BOO_EQUIP");
					// Equipment label and value are shown only when the event's EVT_MULTIEQUIP is
					// "+".
					if(GenericUtility.isStringEqual(BookLaborListFragment.this.mEvent.EVT_MULTIEQUIP,"+")){
						lblEquipment.setVisibility(View.VISIBLE);
						txtEquipment.setVisibility(View.VISIBLE);
					}else{
						lblEquipment.setVisibility(View.GONE);
						txtEquipment.setVisibility(View.GONE);
					}
					
					
					Button createCorrection = (Button)screenRenderer.getField("CREATECORRECTION");
					// A focusable button inside a ListView row would take the touch focus and stop
					// onItemClick from firing for that row.
					createCorrection.setFocusable(false);
					
					// Rows are recycled, so each bind either sets a fresh listener bound to this
					// row's record or hides the button. Without the else branch, a reused row
					// would keep the previous row's button.
					if(vBooklabor.showHideCreateCorrection)
					{
						createCorrection.setVisibility(View.VISIBLE);
						createCorrection.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openCreateCorrection(vBooklabor.BOO_ACD);
							}
						});
					}
					else
					{
						createCorrection.setVisibility(View.GONE);
					}
					
					return rowView;
				}
			};
			mListView.setAdapter(listViewCustomAdapter);
			// Sizes the ListView to the combined height of its rows.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
					if(position >=0){
						R5BOOKEDLABOR clickedRecord=(R5BOOKEDLABOR) (mListData.get(position));
						Intent intent1 = new Intent(getActivity(), EAMBaseDialogActivity.class);
						intent1.putExtra("R5ACTIVITIES",mActivity);
						intent1.putExtra("R5EVENTS",mEvent);
						// IsAdd is passed as the string "false", which opens BookLaborEditFragment
						// on the tapped record.
						intent1.putExtra("BookLabor" , clickedRecord);
						intent1.putExtra("IsAdd", "false");
						intent1.putExtra("FRAGMENT_TAG", "BookLaborEditFragment");
						startActivity(intent1);

					}
				}
			});
			
			// An empty but non-null result still shows the "No Labor Booked" label.
			if(mListData.size() > 0){
				ShowEmptyMsg(false);
			}else{
				ShowEmptyMsg(true);
			}
		}else{
			ShowEmptyMsg(true);
		}
		// Refreshes the host activity's options menu after each load.
		Utility.currentActivity.invalidateOptionsMenu();
	}
	
	
	/**
	 * Builds one R5BOOKEDLABOR per grid row, mapping grid field names such as "booactivity" and
	 * "hours" to record fields. The result list is sized to the row count up front.
	 */
	private ArrayList<RecordData> getListData(GridData data)
	{
		ArrayList<RecordData> listData=new ArrayList<RecordData>(data.fieldValues.size());
		for(int i = 0;  i < data.fieldValues.size() ; i++) {
			R5BOOKEDLABOR dataRecord =new R5BOOKEDLABOR();
			dataRecord.BOO_ACT=data.getFieldAsString("booactivity", i);
			dataRecord.BOO_MRC=data.getFieldAsString("department", i);
			dataRecord.BOO_DATE=data.getFieldAsDate("boodate", i);
			dataRecord.BOO_EQUIP=data.getFieldAsString("equipmentcode", i);
			dataRecord.BOO_PERSON=data.getFieldAsString("employee", i);
			String hours=data.getFieldAsString("hours", i);
			// Blank hours leave BOO_HOURS at its default. A value containing ":" goes through the
			// controller's getRealHours. Anything else is parsed as a decimal, so "2.5" becomes
			// 2.5, and a non-numeric string without ":" throws NumberFormatException.
			if(!GenericUtility.isStringBlank(hours))
				dataRecord.BOO_HOURS=hours.contains(":") ? ((BookLaborDataController)mDataController).getRealHours(hours) : Double.parseDouble(hours);
			dataRecord.BOO_ACD=data.getFieldAsString("booid", i);
			dataRecord.BOO_EVENT=data.getFieldAsString("booevent", i);
			dataRecord.BOO_TRADE=data.getFieldAsString("bootrade", i);
			dataRecord.BOO_OCTYPE=data.getFieldAsString("octype", i);
			// The OCTP code description is looked up only when an occupation type is present.
			if(!GenericUtility.isStringBlank(dataRecord.BOO_OCTYPE))
				dataRecord.BOO_OCTYPE_DESC=GenericUtility.getUCodeDesc("OCTP",dataRecord.BOO_OCTYPE);
			
			dataRecord.DMLType=data.getFieldAsString("boodmltype", i);
			dataRecord.BOO_CORRECTION_REF=data.getFieldAsString("boocorrectionref", i);
			dataRecord.BOO_CORRECTIONDATE=data.getFieldAsDate("boocorrectiondate", i);
			dataRecord.BOO_MAXCLOSINGDATE=data.getFieldAsDate("boomaxclosingdate", i);
			// This is set last, after every other field is filled, because the whole record is
			// passed to the controller.
			dataRecord.showHideCreateCorrection=((BookLaborDataController) mDataController).showHideCreateCorrection(dataRecord);
			listData.add(dataRecord);
		}
		return listData;
	}
	
	/**
	 * Returns false and shows one alert if the user lacks insert rights for "WCBKEV". If the
	 * rights check passes, it also returns false and alerts for a hired activity whose ACTHINTL is
	 * "NO". The permission message is written into permissionMessage by canInsert.
	 */
	private Boolean checkPermissionForAddBookLabor() {
		StringBuilder permissionMessage = new StringBuilder();
		Boolean isAllowedToAdd = new ActivityPermissionController(mEvent, mActivity)
		.canInsert("WCBKEV", permissionMessage);
		String isPersonForeGround = GenericUtility.getString("No booking on person and activity if activity is for service order. Manually post the labor record.");
		String valueOfACTHINTL=GenericUtility.getWoOrgOption("ACTHINTL");
		
		if (!isAllowedToAdd) {
			DialogUtility.showAlertDialog(getView(),
					permissionMessage.toString(),
					GenericUtility.getString("OK"),
					GenericUtility.getString("EAM Mobile"));
			return false;
		}
		
		if(GenericUtility.isStringEqual("+", mActivity.ACT_HIRE) && !GenericUtility.isStringBlank(valueOfACTHINTL) && GenericUtility.isStringEqual("NO", valueOfACTHINTL.toUpperCase(Locale.US)))
		{
			DialogUtility.showAlertDialog(getView(),
					isPersonForeGround.toString(),
					GenericUtility.getString("OK"),
					GenericUtility.getString("EAM Mobile"));
			return false;
		}
		
		return true;
	}

	/**
	 * Runs the add checks first; if they fail, their alert has already been shown and no second
	 * alert appears. Only after they pass is canInsertCorrectionBookLabor asked, with its own
	 * message.
	 */
	private Boolean checkPermissionForCorrectionBookLabor() {
		StringBuilder permissionMessage = new StringBuilder();
		ActivityPermissionController activityPermissionController=new ActivityPermissionController(mEvent, mActivity);
		Boolean isAllowedToAdd = checkPermissionForAddBookLabor();
		if(isAllowedToAdd)
		{
			isAllowedToAdd=activityPermissionController.canInsertCorrectionBookLabor(permissionMessage);
			if (!isAllowedToAdd) {
				DialogUtility.showAlertDialog(
						getView(),
						permissionMessage.toString(),
						GenericUtility.getString("OK"),
						GenericUtility.getString("EAM Mobile"));
				return false;
			}
		}
		return isAllowedToAdd;
	}

	/**
	 * Opens BookLaborEditFragment in add mode once the add checks pass.
	 */
	public void addBookLabor()
	{
		Boolean isAllowedToAdd = checkPermissionForAddBookLabor();
		if (isAllowedToAdd) {
			Intent intent1 = new Intent(getActivity(), EAMBaseDialogActivity.class);
			intent1.putExtra("R5ACTIVITIES",mActivity);
			intent1.putExtra("R5EVENTS",mEvent);
			intent1.putExtra("IsAdd", "true");
			intent1.putExtra("FRAGMENT_TAG", "BookLaborEditFragment");
			startActivity(intent1);
		}

	}

	
	/**
	 * Same as addBookLabor but opens BookLaborByCrewEditViewFragment.
	 */
	public void addBookLaborByCrew()
	{
		Boolean isAllowedToAdd = checkPermissionForAddBookLabor();
		if (isAllowedToAdd) {
			Intent intent1 = new Intent(getActivity(), EAMBaseDialogActivity.class);
			intent1.putExtra("R5ACTIVITIES",mActivity);
			intent1.putExtra("R5EVENTS",mEvent);
			intent1.putExtra("IsAdd", "true");
			intent1.putExtra("FRAGMENT_TAG", "BookLaborByCrewEditViewFragment");
			startActivity(intent1);

		}

	}

	/**
	 * Re-renders onto mParent_layout using the session's event as the model, then looks the list
	 * field up again. It builds a new controller and always reloads, without the ACT_HIRE/ACTHINTL
	 * gate used in onCreateView.
	 */
	@Override
	public void refreshPanel() {
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(Utility.getSession().getR5Events());
		mListView = (ListView) mScreenRenderer.getField("BL_LIST");
		if(!GenericUtility.enableFeatureForVersion("11.6")) {
			mBookLaborCrewButon = (Button) mScreenRenderer.getField("BOOKLABORCREWBUTTON");mBookLaborCrewButon.setVisibility(android.view.View.GONE);
		}
		mDataController = EAMBaseController.init(new BookLaborDataController(mEvent.EVT_CODE), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		BookLaborDataController controller = (BookLaborDataController)mDataController;
		controller.activitySelected=mActivity.ACT_ACT;
		controller.getBookLabor();
	}

	/**
	 * emptyListLabel is the label created by createEmptyListLabel in onCreateView.
	 */
	private void ShowEmptyMsg(boolean isVisible){
		if(isVisible){
			mListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Passes only the activity and the booking id BOO_ACD, with no event, to
	 * BookLaborCorrectionEditFragment.
	 */
	private void openCreateCorrection(String bookID) {
		
		Boolean isAllowedToAdd = checkPermissionForCorrectionBookLabor();
		if (isAllowedToAdd) {
			Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
			intent.putExtra("R5ACTIVITIES",mActivity);
			intent.putExtra("BOO_ACD", bookID);
			intent.putExtra("FRAGMENT_TAG", "BookLaborCorrectionEditFragment");
			startActivity(intent);
		}
	}
	
}
