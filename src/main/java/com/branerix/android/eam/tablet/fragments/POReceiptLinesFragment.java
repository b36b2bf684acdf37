/*
 * Lists the active lines of a PO dock receipt and lets the user select lines, cancel them, approve
 * the whole receipt or open one line for editing. On creation the controller makes two requests.
 * One returns the store-permission flag through GetPOReceiptActiveLineDefault. The other returns
 * the lines as GridData through ShowActiveLinesSummaryData, which turns them into R5DOCKLINES
 * records and binds them to the list. Selection is kept in mSelectedValuesArray, a list of
 * "YES"/"NO" strings parallel to mListData, with mSelectedRecCount tracking how many are "YES".
 * The cancel and approve actions check store permission and the SCRECV update right first. Success
 * callbacks then close the activity or reload the panel.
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
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class POReceiptLinesFragment extends BasePanelViewFragment {
	
	/**
	 * Counts successful cancel callbacks. It is only ever incremented, and it is compared with the
	 * full number of lines.
	 */
	private int mCancelCount=0;
	private TextView mReceiptUOMField;
	private TextView mReceiptUOMValue;
	private TextView mReceiptUOPField;
	private TextView mReceiptUOPValue;
	/**
	 * Number of "YES" entries in mSelectedValuesArray. It must stay in step with that list for the
	 * Select All / Cancel All label to be right.
	 */
	private int mSelectedRecCount=0;
	private int mListSize;
	private boolean mIsSelectAll = false;
	private boolean mHasStorePermission;
	private Button mSelectButton;
	private ListView mActiveLinelistView;
	private R5DOCKRECEIPTS mR5Receipt;
	private ArrayList<RecordData> mListData; 
	private ArrayList<String> mSelectedValuesArray;
	private ListViewCustomAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mR5Receipt = (R5DOCKRECEIPTS) getActivity().getIntent().getSerializableExtra(
				"R5DOCKRECEIPTS");
		
		// The controller is set up with this fragment as its observer. The data requests below
		// rely on it, so it is created before the view is built.
		mDataController = EAMBaseController.init(new POReceiptDataController(), this, getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		View view = getDefaultRootView(inflater, container, "Active Lines",
				"POReceiptActiveLinesPanel", mR5Receipt, this);

		// The list starts hidden behind the "No Active Lines" label state set by
		// showEmptyMsg(false) until data arrives.
		mActiveLinelistView = (ListView) mScreenRenderer.getField("DCK_LIST");	
		createEmptyListLabel("No Active Lines");
		showEmptyMsg(false);
		
		mSelectButton = (Button) mScreenRenderer.getField("SELECTALLBUTTON");
				
		((POReceiptDataController) mDataController).getPOReceiptActiveLineDefault(mR5Receipt.DCK_CODE);
	    ((POReceiptDataController) mDataController).getActiveLines(mR5Receipt.DCK_CODE);
		
		return view;
	}
	
	
	/**
	 * Binds the fetched grid to the list. Each load rebuilds the records, clears every selection
	 * and resets the button label to "Select All". A null grid, or a grid without fieldValues,
	 * shows the empty label instead.
	 */
	public void ShowActiveLinesSummaryData(NotificationData vNoticactionData) {
		Utility.currentActivity.showHideProgress(false);
		GridData vPoReceiptLinesGridData = (GridData) vNoticactionData.userInfo
				.get("gridData");
		
		if(vPoReceiptLinesGridData != null && vPoReceiptLinesGridData.fieldValues != null){
			mListData = getListData(vPoReceiptLinesGridData);
			
			mListSize = mListData.size();
			// The list is sized to the row count and filled with "NO", so index i always matches
			// mListData.get(i).
			mSelectedValuesArray = new ArrayList<String>(mListSize);
		    for(int index = 0; index < mListSize; index++){
		    	mSelectedValuesArray.add(index, "NO");
			}
		    mSelectedRecCount = 0;
		    mIsSelectAll = false;
		    mSelectButton.setText(GenericUtility.getString("Select All"));
		    
			mAdapter = new ListViewCustomAdapter(getActivity(), this.mObserver,
					mListData, "POReceiptActiveLinesListItem",
					mDataController.mScreenConfig.getScreenConfig()) {
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					final View view = super.getView(position, convertView,
							parent);
					// The renderer for this row is looked up by the row view that super.getView
					// returned.
					ScreenRenderer vRenderer = mScreenRendererHashMap
							.get(view);
					
					final Button vSelectBtn = (Button) vRenderer.getField("BTNSELECT");
					
					vSelectBtn.setFocusable(false);
					
					// These fields are overwritten on every getView call, so they always hold the
					// views of the most recently rendered row.
					mReceiptUOMField = (TextView) vRenderer.getField("RECEIPTUOMLBL");
					mReceiptUOMValue = (TextView) vRenderer.getField("DKL_RECVQTY");
					mReceiptUOPField = (TextView) vRenderer.getField("RECEIPTUOPLBL");
					mReceiptUOPValue = (TextView) vRenderer.getField("DKL_RECVQTYUOP");
					
					// Quantity labels and values are hidden for rows that have no mobile update
					// date. This happens only when the install parameter MOBSHWRV is "NO" and the
					// version check for "11.4.1" passes.
					if (GenericUtility.isStringEqual("NO", GenericUtility.getInstallParameterValue("MOBSHWRV").toUpperCase(Locale.US)) 
							&& GenericUtility.enableFeatureForVersion("11.4.1")) { 	
						Date mobileDateUpdated = vPoReceiptLinesGridData.getFieldAsDate("mobiledateupdated", position);
						if (null == mobileDateUpdated) {
							mReceiptUOMField.setVisibility(View.GONE);
							mReceiptUOMValue.setVisibility(View.GONE);
							mReceiptUOPField.setVisibility(View.GONE);
							mReceiptUOPValue.setVisibility(View.GONE);
						}
					}					
					
					vSelectBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							// Tapping a row's button flips its entry between "YES" and "NO" and
							// moves mSelectedRecCount by one. For example, selecting 3 of 3 rows
							// changes the shared button to "Cancel All".
							if (position >= 0) {						
								if(GenericUtility.isStringEqual(mSelectedValuesArray.get(position), "YES")){
									mSelectedRecCount--;
									mSelectedValuesArray.set(position, "NO");
									vSelectBtn.setBackgroundResource(R.drawable.radio_btn_off);
								}
								else{
									mSelectedRecCount++;
									mSelectedValuesArray.set(position, "YES");
									vSelectBtn.setBackgroundResource(R.drawable.radio_btn_on);
								}
							}
			                if(mSelectedRecCount == mListSize){
			                	mSelectButton.setText(GenericUtility.getString("Cancel All"));
			                }else{
			                	mSelectButton.setText(GenericUtility.getString("Select All"));
			                }
						}               
					});
					// The drawable is set from the selection list on every bind. A recycled row
					// view therefore shows this row's state and not the state of the row it last
					// displayed.
					vSelectBtn.setBackgroundResource(GenericUtility.isStringEqual(mSelectedValuesArray.get(position), "YES")?R.drawable.radio_btn_on : R.drawable.radio_btn_off);				

					// The item click listener is set again on every bind, and each call replaces
					// the previous one. Clicking a row opens the edit dialog with the line, the
					// receipt and the store-permission flag as extras.
					mActiveLinelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parentView, View itemView,
								int index, long id) {
							if (index >= 0) {
								R5DOCKLINES vLine = (R5DOCKLINES) mListData
										.get(index);
								Intent i = new Intent(POReceiptLinesFragment.this.getActivity(),
										EAMBaseDialogActivity.class);
								i.putExtra("R5DOCKLINES",
										vLine);
								i.putExtra("R5DOCKRECEIPTS",
										mR5Receipt);
								i.putExtra("PERMISSION",
										mHasStorePermission);
								i.putExtra("FRAGMENT_TAG", "POReceiptsActiveLinesEditFragment");
								POReceiptLinesFragment.this.startActivity(i);
							}
						}
					});
					return view;
				}
			};
			mActiveLinelistView.setAdapter(mAdapter);
			// After the adapter is set, the list view's height is made to fit all of its rows.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mActiveLinelistView);

			if(mListSize <= 0){
				showEmptyMsg(true);
			}
			else
				showEmptyMsg(false);
		}
		else{
			showEmptyMsg(true);
		}
	}

	/**
	 * Copies each grid row into an R5DOCKLINES record by field name. The result has one record per
	 * fieldValues entry, in the same order.
	 */
	private ArrayList<RecordData> getListData(GridData vPoGridData){
		ArrayList<RecordData> resultArray = new ArrayList<RecordData>(vPoGridData.fieldValues.size());
		for (int i = 0; i < vPoGridData.fieldValues.size(); i++) {
			R5DOCKLINES vReceiptLine = new R5DOCKLINES();
			vReceiptLine.DKL_LINE = vPoGridData.getFieldAsString("linenumber", i);
			vReceiptLine.DKL_PART = vPoGridData.getFieldAsString("partcode", i);
			vReceiptLine.DKL_RECVQTY = vPoGridData.getFieldAsBigDecimal("receiptquantity", i);
			vReceiptLine.DKL_LOT = vPoGridData.getFieldAsString("lotcode", i);
			vReceiptLine.DKL_BIN = vPoGridData.getFieldAsString("bincode", i);
			vReceiptLine.DKL_PART_DESC = vPoGridData.getFieldAsString("partdescription", i); 
			vReceiptLine.DKL_RECVQTYUOP = vPoGridData.getFieldAsBigDecimal("receiptuopquantity", i);
			vReceiptLine.DKL_UOP = vPoGridData.getFieldAsString("uop", i);
			vReceiptLine.DKL_UOM = vPoGridData.getFieldAsString("uom", i);
			vReceiptLine.DKL_DCKCODE = vPoGridData.getFieldAsString("receiptcode", i);
			vReceiptLine.DKL_ORDER_ORG = vPoGridData.getFieldAsString("purchaseorderorganization", i); 
			Number myNum = vPoGridData.getFieldAsNumber("quantityperuop", i);
            // A missing "quantityperuop" stays null instead of becoming 0, and any other number is
            // truncated to an int.
            Integer vIntQuantityPerUoP = null != myNum ? myNum.intValue() : null;
			vReceiptLine.DKL_QUANTITYPERUOP = vIntQuantityPerUoP;	
			vReceiptLine.DKL_LINERSTATUS = vPoGridData.getFieldAsString("statuscode", i);
			vReceiptLine.DKL_UPDATECOUNT = vPoGridData.getFieldAsNumber("updatecount", i);
			vReceiptLine.DKL_MOBILEDATEUPDATED = vPoGridData.getFieldAsDate("mobiledateupdated", i);
			resultArray.add(vReceiptLine);
		}
		return resultArray;
	}
	
	
	/**
	 * Only the exact string "false" in HASSTORESECURITY denies store permission. Any other value
	 * grants it.
	 */
	public void GetPOReceiptActiveLineDefault(NotificationData puNoticactionData) {
		String vSecurity = (String) puNoticactionData.userInfo.get("HASSTORESECURITY");
		mHasStorePermission = !GenericUtility.isStringEqual(vSecurity, "false");
	}
	
	
	/**
	 * true hides the list and shows the empty label, and false does the reverse.
	 */
	private void showEmptyMsg(boolean msg){
		if(msg){
			mActiveLinelistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mActiveLinelistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Acts as a toggle. If not every line is selected, all become selected; otherwise all are
	 * cleared. With 5 lines and 2 selected, one press selects all 5 and a second press clears
	 * them.
	 */
	public void selectAllPressed() {
		if(mListSize != mSelectedRecCount) {
			for (int i = 0; i < mListSize; i++) {
				mSelectedValuesArray.set(i, "YES");
			}
			mIsSelectAll = true;
			mSelectedRecCount = mListSize;
			mSelectButton.setText(GenericUtility.getString("Cancel All"));
		} else {
			for (int i = 0; i < mListSize; i++) {
				mSelectedValuesArray.set(i, "NO");
			}
			mIsSelectAll = false;
			mSelectedRecCount = 0;
			mSelectButton.setText(GenericUtility.getString("Select All"));
		}
		// Redraws the rows so each button picks up its new state from mSelectedValuesArray.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Checks are made in order: store permission, then the SCRECV update right, then at least one
	 * selection. The alert shows the first check that fails, and for SCRECV the text is whatever
	 * canUpdate wrote into errorMessage.
	 */
	public void cancelLines() {
		StringBuilder errorMessage=new StringBuilder();
		PermissionsController permissionsController = new PermissionsController() ;
		
		if (mHasStorePermission) {
			if (permissionsController.canUpdate("SCRECV", errorMessage)) {
				// One cancel request is sent for each "YES" line, so one success callback is
				// expected per selected line.
				if(mSelectedRecCount > 0) {
					for (int i = 0; i < mListSize; i++) {
						if(GenericUtility.isStringEqual(mSelectedValuesArray.get(i), "YES")){
							((POReceiptDataController) mDataController).cancelPOLine((R5DOCKLINES) mListData.get(i));
						}
					}
				} else {
					Utility.currentActivity.showAlertBox(GenericUtility.getString("You must select a record before performing this action."));
				}
			} else {
				Utility.currentActivity.showAlertBox(GenericUtility.getString(errorMessage.toString()));
			}

			
		} else {
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Permission to insert, update or delete PO receipts for this store denied."));
		}
	}
	
	/**
	 * Sends approval for the whole receipt, not just the selected lines, after the same permission
	 * checks as cancelLines.
	 */
	public void approvePOReceipt() {
		StringBuilder errorMessage = new StringBuilder();
		PermissionsController permissionsController = new PermissionsController();
		if (mHasStorePermission) {
			if (permissionsController.canUpdate("SCRECV", errorMessage)) {
				((POReceiptDataController) mDataController).approveLines(mR5Receipt); 				
			} else {
				Utility.currentActivity.showAlertBox(GenericUtility.getString(errorMessage.toString()));
			}	
		} else {
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Permission to insert, update or delete PO receipts for this store denied."));
		}
	}
	
	public void cancelLineSuccessful(NotificationData noticactionData) {
		mCancelCount++;
		// The activity finishes only when the success count reaches the total number of lines. For
		// example, cancelling all 3 of 3 lines finishes on the third callback, while cancelling 1
		// of 3 leads to a refresh.
		if(mCancelCount == mSelectedValuesArray.size()) {
			getActivity().finish();		
		} else {
			refreshPanel();
		}
	}	
	
	public void approvePOLineSuccessful(NotificationData noticactionData) {
		getActivity().finish();
	}
	
	/**
	 * Hides progress and shows the "fault" text from the notification.
	 */
	public void Failure(NotificationData noticactionData) {
        Utility.currentActivity.showHideProgress(false);
        String vMessage = (String) noticactionData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(vMessage);
	}

	/**
	 * Reloads from the intent's receipt and creates a new controller, wiring its observer and
	 * context by hand. It then repeats both requests, so the list and the permission flag are both
	 * refreshed.
	 */
	@Override
	public void refreshPanel() {
		mR5Receipt = (R5DOCKRECEIPTS) getActivity().getIntent().getSerializableExtra(
				"R5DOCKRECEIPTS");
		mScreenRenderer.setModel(mR5Receipt);
		mActiveLinelistView = (ListView) mScreenRenderer.getField("DCK_LIST");	
		createEmptyListLabel("No Active Lines");
		mDataController = new POReceiptDataController();
		mDataController.observer = this;
		mDataController.setContext(getActivity());	
		
		((POReceiptDataController) mDataController).getPOReceiptActiveLineDefault(mR5Receipt.DCK_CODE);
	    ((POReceiptDataController) mDataController).getActiveLines(mR5Receipt.DCK_CODE);
	}
}
