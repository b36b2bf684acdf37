/*
 * Shows the parts of the physical inventory transaction held in the session and lets the user
 * search, scan, sort, page and reset that list. Every reload goes through getPartList, which asks
 * PhysicalInventoryDataController for the parts of the current transaction using the current
 * searchText. Results come back through the notification handlers ShowInventoryPartsList,
 * UpdatePhysicalInventory, Failure and NetworkNotAvailable. Most reload paths first set
 * Variables.REC_POS_WO_EQUIP to 1 and empty the list, while the load-more button keeps the rows so
 * the next page is appended. The chosen sort is stored in default SharedPreferences under
 * PHYSICALINVENTORYSORTBY, and both the sort popup rows and the sort icon read it back.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PhysicalInventoryDataController;
import com.branerix.android.eam.common.model.R5TRANSACTIONS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.PhysicalInventoryActivity;
import com.branerix.android.eam.tablet.adapter.PhysicalInvPartListAdapter;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;

public class PhysicalInvFragment extends EAMBaseFragment implements ScannerInputHandler {

	/**
	 * True only between a load-more click and the next result (or failure), so that ShowPartsList
	 * appends the page instead of clearing the list first.
	 */
	private Boolean mIsLoadButton = false;
	/**
	 * Search text last applied to the list, where null means unfiltered; new queries equal to it
	 * are ignored so the same search is not reloaded.
	 */
	private String searchText = null;
	/**
	 * Tag of the chosen sort row in the form direction:#:column, for example "ASC:#:STL_PART".
	 */
	private String mSortByOption = null;
	private PopupWindow mOrderByPopupWindow;
	private SearchView mSearchView = null;
	private LinearLayout mSearchLinear;
	/**
	 * Copied into the data controller in onActivityCreated, so it has to be set before that
	 * callback runs.
	 */
	public ConnectionMode mPhysicalConnectionMode;
	/**
	 * Shows the message the controller placed under "NetworkErrorMessage" in the notification's
	 * userInfo.
	 */
	public void NetworkNotAvailable(NotificationData i_NotificationData) {
		String message = (String) i_NotificationData.userInfo.get("NetworkErrorMessage");
		Utility.currentActivity.showAlertBox(message);
	}
	
	/**
	 * The search row stays hidden until sendDataRVFrgmnt runs for a chosen transaction.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.physicalinv, container, false);
		setupTexts(rootView);
		mSearchLinear = (LinearLayout) rootView.findViewById(R.id.searchItem);
		mSearchLinear.setVisibility(View.GONE);
		setControlEvents(rootView);

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The controller is created here rather than in onCreateView, and this fragment becomes
		// its observer so it receives the result notifications; getPartList depends on it
		// existing.
		mDataController = new PhysicalInventoryDataController();
		mDataController.observer = this;
		((PhysicalInventoryDataController)mDataController).mConnectionMode = mPhysicalConnectionMode;
		enableDisableDelete(false);

	}

	private void setupTexts(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvNoRecords, GenericUtility.getString("Please Select Transaction."));
		GenericUtility.setLableText(rootView, R.id.tvPageTitle, GenericUtility.getString("Parts"));
	}

	private void setControlEvents(final View rootView) {
		final listview_custom lv = (listview_custom) rootView.findViewById(R.id.lvPhysicalInvPartList);

		mSearchView = (SearchView) rootView.findViewById(R.id.svSearch);
		mSearchView.setVisibility(View.GONE);
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing the search restarts paging at the first record and reloads the list
				// without a filter.
				Variables.REC_POS_WO_EQUIP = 1;
				clearPartsList();
				mSearchView.clearFocus();
				mSearchView.onActionViewCollapsed();
				searchText = null;
				getPartList();
				return true;
			}
		});
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Blank queries and repeats of the current search are ignored. With unsaved
				// changes, searchText is stored but the reload waits for the dialog: YES reloads
				// with it, NO forgets it.
				if (!GenericUtility.isStringBlank(query) && !query.equals(searchText)) {
					searchText = query;
					if (Utility.getSession().isRecordChanged) {
						showRecordChangeAlertDialog();
					} else {
						Variables.REC_POS_WO_EQUIP = 1;
						clearPartsList();
						getPartList();
					}
				}
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Only clearing the box to blank does anything, dropping the filter; typing is
				// otherwise applied only on submit.
				if (GenericUtility.isStringBlank(newText)) {
					searchText = null;
					if (Utility.getSession().isRecordChanged) {
						showRecordChangeAlertDialog();
					} else {
						Variables.REC_POS_WO_EQUIP = 1;
						clearPartsList();
						getPartList();
					}
				}
				return true;
			}
		});
		lv.getBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// REC_POS_WO_EQUIP is not reset here, unlike the other reload paths, so the next
				// page is requested and then appended to the shown rows.
				mIsLoadButton = true;
				getPartList();
			}
		});
		final ImageButton btnSort = (ImageButton) rootView.findViewById(R.id.btnPhyInv_sort);
		btnSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int[] location = new int[2];
				btnSort.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				ArrayList<String> orderByArr = new ArrayList<String>();
				String strLine = GenericUtility.getString("Line");
				String strPart = GenericUtility.getString("Part");
				String strBin = GenericUtility.getString("Bin");

				// Entry 0 is the header row. The rest use label:#:direction:#:column, which
				// SortOrderAdapter splits on ":#:".
				orderByArr.add("Sort By");
				orderByArr.add(String.format("%s:#:%s:#:%s", strLine, "ASC", "STL_LINE"));
				orderByArr.add(String.format("%s:#:%s:#:%s", strLine, "DESC", "STL_LINE"));
				orderByArr.add(String.format("%s:#:%s:#:%s", strPart, "ASC", "STL_PART"));
				orderByArr.add(String.format("%s:#:%s:#:%s", strPart, "DESC", "STL_PART"));
				orderByArr.add(String.format("%s:#:%s:#:%s", strBin, "ASC", "STL_BIN"));
				orderByArr.add(String.format("%s:#:%s:#:%s", strBin, "DESC", "STL_BIN"));

				mOrderByPopupWindow = orderByPopupWindow(orderByArr);
				// The popup opens at the button's screen position, shifted down by the action bar
				// height.
				mOrderByPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.content_frame), Gravity.TOP, x, y + getActionBarHeight());
			}
			private PopupWindow orderByPopupWindow(ArrayList<String> items) {
				final PopupWindow popUpWindow = new PopupWindow(getActivity());
				ListView listViewContainer = new ListView(getActivity());
				listViewContainer.setAdapter(SortOrderAdapter(items, getActivity()));
				listViewContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						TextView tvPageTitle = (TextView) v.findViewById(R.id.tvPageTitle);
						// Only the header row shows tvPageTitle, so a click on it is ignored and
						// only real options apply a sort.
						if (tvPageTitle.getVisibility() == View.GONE) {
							TextView txtSortBy = (TextView) v.findViewById(R.id.txtSortBy);
							mSortByOption = txtSortBy.getTag().toString();
							orderBySortColumn(mSortByOption);
						}
					}
					// Saves the option, updates the toolbar icon, closes the popup and reloads
					// from the first record.
					private void orderBySortColumn(String orderByData) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GenericUtility.getApplicationContext());
						SharedPreferences.Editor edtr = prefs.edit();
						edtr.putString("PHYSICALINVENTORYSORTBY", orderByData);
						edtr.apply();
						setSortIcon();
						mOrderByPopupWindow.dismiss();
						Variables.REC_POS_WO_EQUIP = 1;
						clearPartsList();
						getPartList();
					}
				});

				// some other visual settings
				popUpWindow.setFocusable(true);
				// Converts 250 dp into pixels for the current screen density.
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, GenericUtility.getApplicationContext().getResources()
						.getDisplayMetrics());
				popUpWindow.setWidth(width);
				popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popUpWindow.setContentView(listViewContainer);
				return popUpWindow;

			}
		});

		ImageButton btnScan = (ImageButton) rootView.findViewById(R.id.btnScan);
		// The scan button stays hidden until a transaction is chosen, and its listener is attached
		// only when the device reports a camera.
		btnScan.setVisibility(View.GONE);
		if (Flags.ISCAMERAEXISTS) {
			btnScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (Utility.hasCameraPermission(PhysicalInvFragment.this)) {
						Utility.showCamera(getActivity(), PhysicalInvFragment.this);
					}
				}
			});
		}
		((ImageButton) rootView.findViewById(R.id.ibSave)).setEnabled(false);

		ImageButton ibReset = (ImageButton) rootView.findViewById(R.id.ibReset);
		ibReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing without a session transaction. Otherwise it drops the controller's
				// selected records, clears the changed-record flag and reloads; ShowPartsList then
				// replaces the rows because mIsLoadButton is false.
				if (Utility.getSession().getR5transactions() != null) {
					Variables.REC_POS_WO_EQUIP = 1;
					((PhysicalInventoryDataController) mDataController).mSelRecList = null;
					Utility.getSession().setisRecordChanged(false);
					getPartList();
				}
			}
		});

		((ImageButton) rootView.findViewById(R.id.ibNew)).setEnabled(false);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Utility.showCameraPermissionMessage(grantResults,Utility.currentActivity,this);

	}

	@Override
	public void sendDataRVFrgmnt(String[] message) {
		// Runs when a transaction is picked. It reveals the search and scan controls, drops any
		// previous search so the new transaction's parts load unfiltered, and turns on the menu
		// flag.
		mSearchView = (SearchView) getView().findViewById(R.id.svSearch);
		mSearchView.setVisibility(View.VISIBLE);
		if (!GenericUtility.isStringBlank(searchText)) {
			searchText = null;
			mSearchView.setQuery(null, false);
		}
		ImageButton btnscan = (ImageButton) getView().findViewById(R.id.btnScan);
		btnscan.setVisibility(View.VISIBLE);
		Flags.ASSET_INV_ENAB_MENU = true;
		getActivity().invalidateOptionsMenu();
		mSearchLinear.setVisibility(View.VISIBLE);
		Variables.REC_POS_WO_EQUIP = 1;
		getPartList();
	}
	/**
	 * The activity is passed to the controller on every call, and nothing is requested while the
	 * session has no transaction.
	 */
	private void getPartList() {
		R5TRANSACTIONS r5Transaction = Utility.getSession().getR5transactions();
		mDataController.setContext(getActivity());
		if (r5Transaction != null) {
			((PhysicalInventoryDataController) mDataController).getPartsList(r5Transaction.TRA_CODE.toString(), searchText);
		}
	}

	/**
	 * Hides the load-more button, clears the selection to -1, empties the backing list if there is
	 * one and redraws, so the next result starts from an empty list.
	 */
	private void clearPartsList() {
		listview_custom lv = (listview_custom) getView().findViewById(R.id.lvPhysicalInvPartList);
		lv.setBtnVisibility(false);
		lv.setList_sel_indx(-1);
		if (lv.getList() != null) {
			lv.getList().clear();
		}
		lv.refreshList();
	}

	/**
	 * Result handler for a parts request. The "no records" panel is shown exactly when the
	 * returned grid has zero rows.
	 */
	public void ShowInventoryPartsList(NotificationData i_NotificationData) {
		GridData gdFullList = (GridData) i_NotificationData.userInfo.get("GridData");
		ShowPartsList(gdFullList);
		enableDisableDelete(false);
		getView().findViewById(R.id.rlNoRecords).setVisibility((gdFullList.fieldValues.size() > 0) ? View.GONE : View.VISIBLE);
	}

	private void ShowPartsList(GridData gdTempList) {
		listview_custom lv = (listview_custom) getView().findViewById(R.id.lvPhysicalInvPartList);
		// A normal load replaces the rows; a load-more result keeps them, and the flag is consumed
		// here so the next load replaces again.
		if (!mIsLoadButton) {
			clearPartsList();
		} else {
			mIsLoadButton = false;
		}

		lv.setGridData(gdTempList);
		lv.setList_sel_indx(-1);

		if (gdTempList.fieldValues.size() > 0) {
			// The adapter is created once over lv.getList(), and later results only refresh it.
			if (lv.getAdapter() == null) {
				lv.setAdapter(new PhysicalInvPartListAdapter(((PhysicalInventoryActivity) getActivity()), lv.getList()));
			} else {
				lv.refreshList();
			}
			// The menu flag follows whether the last result had rows, and invalidateOptionsMenu
			// makes the activity rebuild its menu.
			Flags.ASSET_INV_ENAB_MENU = true;
			getActivity().invalidateOptionsMenu();
		} else {
			Flags.ASSET_INV_ENAB_MENU = false;
			getActivity().invalidateOptionsMenu();
		}
		// The load-more button shows only when the grid reports more data.
		lv.setBtnVisibility(gdTempList.mMoreData);
	}

	/**
	 * In disconnected mode the argument decides, in connected mode delete is always disabled, and
	 * any other mode leaves the button unchanged.
	 */
	private void enableDisableDelete(Boolean blnEnable) {
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			((ImageButton) getView().findViewById(R.id.ibDelete)).setEnabled(blnEnable);
		} else if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			((ImageButton) getView().findViewById(R.id.ibDelete)).setEnabled(false);
		}
	}

	/**
	 * Shows progress and asks the controller to save the row at pos; the NotificationData overload
	 * below hides it again on success.
	 */
	public void UpdatePhysicalInventory(GridData griddata, int pos) {
		Utility.currentActivity.showHideProgress(true);
		((PhysicalInventoryDataController) mDataController).updatePart(griddata, pos);
	}

	public void UpdatePhysicalInventory(NotificationData i_NotificationData) {
		Utility.currentActivity.showHideProgress(false);
		showNotification(GenericUtility.getString("The record was saved successfully."));
	}

	/**
	 * Also clears mIsLoadButton, so a failed load-more does not make the next result append.
	 */
	public void Failure(NotificationData i_notificationData) {
		Utility.currentActivity.showHideProgress(false);
		mIsLoadButton = false;
		String mMessage = (String) i_notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(mMessage);
	}

	@Override
	public void notifyScannerInput(String type, String[] message) {
		if (message.length > 0) {
			String imessage = message[0];
			// setQuery with submit true hands a non-empty value to the submit listener above,
			// which may already apply it. The check below then reloads only if searchText still
			// differs.
			mSearchView.setIconified(false);
			mSearchView.setQuery(imessage, true);
			mSearchView.clearFocus();
			if (!GenericUtility.isStringBlank(imessage) && !imessage.equals(searchText)) {
				searchText = imessage;
				clearPartsList();
				getPartList();
			}

		}

	}

	@Override
	public void onDialogYESClick() {
		// Discards the unsaved changes and reloads from the first record with the searchText
		// stored before the dialog.
		Utility.getSession().setisRecordChanged(false);
		Variables.REC_POS_WO_EQUIP = 1;
		clearPartsList();
		getPartList();
		
	}

	@Override
	public void onDialogNOClick() {
		// Forgets the query that opened the dialog, so submitting the same text again is not
		// treated as a repeat.
		searchText = null;
	}
	private int getActionBarHeight() {
		int actionBarHeight;
		try{
			// Without an action bar this call throws, and a 40 dp fallback in pixels is used
			// instead.
			actionBarHeight = getActivity().getActionBar().getHeight();
		}
		catch(Exception e)
		{ 
			actionBarHeight = (int) GenericUtility.convertDpToPixel(40, getActivity());
			e.printStackTrace();
		}
		return actionBarHeight;
	}

	private ArrayAdapter<String> SortOrderAdapter(ArrayList<String> arrayListSortoptions, final Activity context) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayListSortoptions) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View rowView = context.getLayoutInflater().inflate(R.layout.order_by_list_item, null, true);
				ImageView imgSortSelectedIcon = (ImageView) rowView.findViewById(R.id.imgSortSelectedIcon);
				TextView txtSort_By = (TextView) rowView.findViewById(R.id.txtSortBy);
				TextView imgSort_Icon = (TextView) rowView.findViewById(R.id.imgSortIcon);
				TextView tvPageTitle = (TextView) rowView.findViewById(R.id.tvPageTitle);
				LinearLayout llOrderByListItem = (LinearLayout) rowView.findViewById(R.id.llOrderByListItem);

				// Position 0 is the header: title shown, option views hidden.
				if (position == 0) {
					llOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
					tvPageTitle.setText(GenericUtility.getString("Sort By"));
					tvPageTitle.setTextSize(18);
					tvPageTitle.setPadding(10, 10, 10, 10);
					tvPageTitle.setVisibility(View.VISIBLE);
					txtSort_By.setVisibility(View.GONE);
					imgSort_Icon.setVisibility(View.GONE);
					imgSortSelectedIcon.setVisibility(View.GONE);
					return rowView;
				}
				llOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				tvPageTitle.setVisibility(View.GONE);

				String strRow = getItem(position);
				String labelCaptionSortValueDirection[];
				if (strRow != null) {
					// For example "Part:#:DESC:#:STL_PART" splits into label "Part", direction
					// "DESC" and column "STL_PART", giving the tag "DESC:#:STL_PART".
					labelCaptionSortValueDirection = strRow.split(":#:");
				} else {
					labelCaptionSortValueDirection = new String[0];
				}
				String labelCaption = labelCaptionSortValueDirection[0];
				String valueSortName = labelCaptionSortValueDirection[2];
				String direction = labelCaptionSortValueDirection[1];
				String txtSortbyItem = String.format("%s:#:%s", direction, valueSortName);
				rowView.setBackgroundColor(Color.WHITE);
				txtSort_By.setText(labelCaption);
				txtSort_By.setTextSize(18);
				txtSort_By.setPadding(10, 10, 10, 10);
				txtSort_By.setTag(txtSortbyItem);
				txtSort_By.setTextColor(Color.BLACK);

				if (GenericUtility.isStringEqual("ASC", direction)) {
					imgSort_Icon.setText(Utility.getResources().getString(R.string.font_sort_asc));
				} else {
					imgSort_Icon.setText(Utility.getResources().getString(R.string.font_sort_desc));
				}
				imgSort_Icon.setTextColor(Utility.getResources().getColor(R.color.inforBlue3));
				imgSort_Icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// The default "0" matches no tag, so no row gets the check mark until a sort has
				// been chosen.
				String selectedOptionPref = prefs.getString("PHYSICALINVENTORYSORTBY", "0");
				if ((selectedOptionPref.equals(txtSortbyItem)))
					imgSortSelectedIcon.setVisibility(View.VISIBLE);
				else
					imgSortSelectedIcon.setVisibility(View.GONE);

				return rowView;
			}
		};
		return adapter;

	}
	private void setSortIcon() {
		ImageButton ibSort = (ImageButton)getActivity().findViewById(R.id.btnPhyInv_sort);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String prefStr = prefs.getString("PHYSICALINVENTORYSORTBY", "0");
		// Any stored value containing "DESC" shows the descending icon; otherwise, including the
		// default "0", the ascending icon is shown.
		if(prefStr.contains("DESC"))
			ibSort.setImageResource(R.drawable.ic_sort_desc);
		else
			ibSort.setImageResource(R.drawable.ic_sort_asc);
	}
}
