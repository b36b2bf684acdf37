/*
 * Shows a pull-to-refresh list of operator checklists loaded through
 * OperatorCheckListDataController, with text search, paged "load more", adding a checklist and
 * opening an existing one. onCreate builds the view and calls getCheckList, which creates the
 * controller and picks a connection path. Results come back as NotificationData through
 * showOperatorChecklist or Failure, and showOPList either replaces the adapter or appends a page
 * depending on bIsLoadMoreCalled. The paging position is the shared static
 * Variables.REC_POS_WO_EQUIP, which every fresh load resets to 1 before refreshChecklist runs.
 * Child screens report back through onActivityResult, whose result code decides whether to open a
 * new checklist or reload the list.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;

public class OperatorChecklistViewActivity extends EAMBaseActivity implements
		ConnectionHandler {
	private PullToRefreshListView mOpCheckPulltoRefreshList;
	private TextView mOpCheckEmptyTextView;
	/**
	 * Last submitted search text; null means no filter. It is copied into the controller's
	 * mSearchText before each search or load-more request.
	 */
	private String mSearchTxt = null;
	private MenuItem mSearchItem;
	private GridData mGridData = null;
	/**
	 * True from a "load more" press until showOPList appends the returned rows to the existing
	 * adapter instead of replacing it; showOPList clears it after appending, except on the very
	 * first result.
	 */
	private Boolean bIsLoadMoreCalled = false;
	/**
	 * Set to this in onCreate and handed to the list adapter as its observer.
	 */
	private Object mObserver;
	/**
	 * True until the first result is shown; showOPList uses it to skip the redraw, selection
	 * restore and onRefreshComplete for that first load.
	 */
	private Boolean bgetOPDef;
	/**
	 * While true, an empty result with no search text opens the add-checklist dialog
	 * automatically; cleared when that happens and set again when a child returns result code 2.
	 */
	private Boolean mIsLoadFirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Connected mode starts off and is switched on only by connectionCheck; refreshList reads
		// it to decide whether to fetch.
		Flags.OPCHKCONNECTEDMODE = false;
		bgetOPDef = true;
		mObserver = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_opchecklist_main);
		super.setupDrawer();
		setTitle(GenericUtility.getString("Operator CheckList"));
		UIUtility.setActionBarProp(this, true);
		mOpCheckPulltoRefreshList = (PullToRefreshListView) findViewById(R.id.lvOpCheckList);
		mOpCheckEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
		mOpCheckEmptyTextView
				.setText(GenericUtility.getString("No Records Found"));
		ColorDrawable colorDrawable = new ColorDrawable(
				ContextCompat.getColor(this, R.color.default_background));
		mOpCheckPulltoRefreshList.getRefreshableView()
				.setDivider(colorDrawable);
		mOpCheckPulltoRefreshList.getRefreshableView().setDividerHeight(6);
		setScreenSize();
		// Puts the paging position at 1 so the first request starts at the first record.
		refreshOPCheckList();
		// Listener bodies only run after onCreate returns, by which time getCheckList has assigned
		// the mDataController they cast.
		setControlEvents();
		getCheckList();
	}

	private void setControlEvents() {

		mOpCheckPulltoRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<listview_custom> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								Utility.sharedContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Empties the rows and resets paging before asking for the first page
						// again; the controller keeps whatever search text it was last given.
						clearOPList();
						((OperatorCheckListDataController) mDataController)
								.refreshChecklist();
					}
				});

		mOpCheckPulltoRefreshList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The progress indicator is hidden here only when the row lookup throws.
						Utility.currentActivity.showHideProgress(true);
						try {
							// Adapter positions are one ahead of gridData rows, so position 1
							// reads row 0; a position outside the data throws
							// IndexOutOfBoundsException, caught below.
							String ock_code = ((listview_custom) parent).gridData
									.getFieldAsString("OCK_CODE", position - 1);
							String ock_org = ((listview_custom) parent).gridData
									.getFieldAsString("OCK_ORG", position - 1);
							String enableenhancedplanning = ((listview_custom) parent).gridData
									.getFieldAsString(
											"enableenhancedplanning",
											position - 1);

							Intent intent = new Intent(
									OperatorChecklistViewActivity.this,
									OperatorCLViewActivity.class);
							intent.putExtra("SCREEN_NAME", "BCOPCL");
							intent.putExtra("OCK_CODE", ock_code);
							intent.putExtra("OCK_ORG", ock_org);
							intent.putExtra("enableenhancedplanning", enableenhancedplanning);
							// Every child is started with request code 0; onActivityResult tells
							// outcomes apart by result code alone.
							startActivityForResult(intent, 0);
						} catch (IndexOutOfBoundsException ex) {
							Utility.currentActivity.showHideProgress(false);
						}
					}
				});

		mOpCheckPulltoRefreshList.getBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike a new search, this neither clears the list nor resets the paging
						// position, only correcting 0 to 1, so the returned rows are appended to
						// the current ones.
						if (Variables.REC_POS_WO_EQUIP == 0)
							Variables.REC_POS_WO_EQUIP = 1;
						((OperatorCheckListDataController) mDataController).mSearchText = mSearchTxt;
						((OperatorCheckListDataController) mDataController)
								.refreshChecklist();

						// Read when the result reaches showOPList, which then appends instead of
						// rebuilding the adapter.
						bIsLoadMoreCalled = true;

					}
				});
	}

	private void refreshOPCheckList() {
		Variables.REC_POS_WO_EQUIP = 1;
	}

	private void getCheckList() {
		// Hidden again by showOperatorChecklist, Failure, or the offline branch of
		// connectionCheck.
		Utility.currentActivity.showHideProgress(true);
		if (Variables.REC_POS_WO_EQUIP == 0)
			Variables.REC_POS_WO_EQUIP = 1;
		// A fresh controller is created with this activity passed twice to init and no
		// user-defined-field entity.
		mDataController = EAMBaseController.init(
				new OperatorCheckListDataController(), this, this,
				UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		((OperatorCheckListDataController) mDataController).mSearchText = mSearchTxt;

		// When either GenericUtility version check passes, the controller sets its own connection
		// mode; otherwise an asynchronous ConnectionCheck runs and reports back to
		// connectionCheck.
		if (GenericUtility.enableFeatureForVersion("11.4.1") || (GenericUtility.enableFeatureForVersionAndBuild("11.4", "201810"))) {
			((OperatorCheckListDataController) mDataController).setOpChkConnectionMode();

		} else {
			ConnectionCheck connectionCheck = new ConnectionCheck();
			connectionCheck.observer = this;
			connectionCheck.execute("OpenAction");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opchecklist_options, menu);
		// mSearchItem is only assigned here, which is why hideKeyboard and showOPList check it for
		// null before the menu exists.
		mSearchItem = menu.findItem(R.id.menu_searchb);

		mSearchItem.setTitle(GenericUtility.getString("Search"));
		setSearchtext(mSearchItem);
		return true;
	}

	/**
	 * Pads the list container on left and right: on tablets 100 in portrait or 200 in landscape
	 * with 1 on top, on phones 10 with 2 on top, all passed through convertToDp, then keeps the
	 * soft keyboard hidden on entry.
	 */
	private void setScreenSize() {
		int pad_left = 0;
		int pad_top = 0;
		int orientation = this.getResources().getConfiguration().orientation;
		if (!Flags.ISPHONEAPP) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				pad_left = ScreenRenderUtility.convertToDp(this, 100);
			} else {
				pad_left = ScreenRenderUtility.convertToDp(this, 200);
			}

			pad_top = ScreenRenderUtility.convertToDp(this, 1);
		} else {
			pad_left = ScreenRenderUtility.convertToDp(this, 10);
			pad_top = ScreenRenderUtility.convertToDp(this, 2);
		}
		LinearLayout LLOnHold = (LinearLayout) findViewById(R.id.llOpCheckList);
		LLOnHold.setPadding(pad_left, pad_top, pad_left,0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Hides the load-more button, sets the selection to -1 (no row selected), resets paging to 1,
	 * empties the backing list if one exists and redraws.
	 */
	private void clearOPList() {
		mOpCheckPulltoRefreshList.setBtnVisibility(false);
		mOpCheckPulltoRefreshList.setList_sel_indx(-1);
		refreshOPCheckList();
		if (mOpCheckPulltoRefreshList.getList() != null)
			mOpCheckPulltoRefreshList.getList().clear();
		mOpCheckPulltoRefreshList.refreshList();
	}

	/**
	 * Three cases by fieldValues: rows present show the list and hide the empty text; zero rows
	 * show an empty list with the empty message; null fieldValues stop the refresh spinner and
	 * show an alert instead.
	 */
	public void showOperatorChecklist(NotificationData notificationData) {
		String strMsg = null;
		Utility.currentActivity.showHideProgress(false);

		mGridData = (GridData) notificationData.userInfo.get("GridData");

		if (mGridData.fieldValues != null && mGridData.fieldValues.size() > 0) {
			showOPList(mGridData);
			mOpCheckEmptyTextView.setVisibility(View.GONE);
		} else if (mGridData.fieldValues != null
				&& mGridData.fieldValues.size() == 0) {
			showOPList(mGridData);
			ShowEmptyMsg(true);
			// Only an empty first load without a search opens the add dialog; a search that finds
			// nothing just shows the empty message.
			if (mIsLoadFirstTime && GenericUtility.isEmptyString(mSearchTxt)) {
				mIsLoadFirstTime = false;
				Intent intent = new Intent(OperatorChecklistViewActivity.this,
						EAMBaseDialogActivity.class);
				intent.putExtra("FRAGMENT_TAG",
						"OperatorCheckListEditViewFragment");
				startActivityForResult(intent, 0);
			}
		} else {
			mOpCheckPulltoRefreshList.setBtnVisibility(false);
			mOpCheckPulltoRefreshList.onRefreshComplete();
			strMsg = GenericUtility.getString("No Operator Checklist Found");
			Utility.currentActivity.showAlertBox(strMsg);
		}
		// Rebuilding the menu reruns onCreateOptionsMenu, which reassigns mSearchItem and
		// reattaches the search key listener.
		Utility.currentActivity.invalidateOptionsMenu();
		hideKeyboard();

	}

	private void ShowEmptyMsg(boolean empty) {
		if (empty == true) {
			mOpCheckEmptyTextView.setVisibility(View.VISIBLE);

		} else {
			mOpCheckEmptyTextView.setVisibility(View.GONE);
		}
	}

	private void showOPList(GridData gridData) {
		// The current adapter is fetched before the new grid data is set; it is only used when
		// appending a page.
		Adapter adapter = mOpCheckPulltoRefreshList
				.getAdapter();
		mOpCheckPulltoRefreshList.setGridData(gridData);

		// With an active search, the search action view is expanded and refilled so the filter
		// text stays visible after the menu is rebuilt.
		if (!GenericUtility.isStringBlank(mSearchTxt)
				&& mSearchItem != null) {
			LinearLayout llSearch = (LinearLayout) mSearchItem.getActionView();
			LinearLayout llNewSearch = (LinearLayout) llSearch
					.findViewById(R.id.llnew2);
			if (!GenericUtility.isTablet(this))
				llNewSearch.setVisibility(View.GONE);
			mSearchItem.expandActionView();
			EditText et_search = (EditText) llSearch
					.findViewById(R.id.etNewSearch);
			et_search.setText(mSearchTxt);
		}

		if (!bIsLoadMoreCalled) // if not load more.
			setListViewAdapter(gridData);
		else { // Load more is called. Append data to adapter
			((ListViewCustomAdapter) adapter).appendData(getListData(gridData));
			mOpCheckPulltoRefreshList.refreshList();
		}
		// The load-more button is shown only while the result reports more data through mMoreData.
		mOpCheckPulltoRefreshList.setBtnVisibility(gridData.mMoreData);

		// On the first result the method stops here, after the adapter and button are set.
		if (bgetOPDef) // If only View is loaded
		{
			bgetOPDef = false;
			return;
		}
		mOpCheckPulltoRefreshList.refreshList();
		mOpCheckPulltoRefreshList.invalidate();

		// A fresh load restores the previously selected row if there is one; an append only clears
		// the load-more flag.
		if (!bIsLoadMoreCalled) {
			if (mOpCheckPulltoRefreshList.getList_sel_indx() != -1)
				mOpCheckPulltoRefreshList
						.setSelection(mOpCheckPulltoRefreshList
								.getList_sel_indx());
		} else
			bIsLoadMoreCalled = false;
		mOpCheckPulltoRefreshList.onRefreshComplete();

	}

	/**
	 * On Enter: non-blank text different from mSearchTxt starts a new filtered load from record 1;
	 * blank text drops the filter and reloads; the same text again does no fetch. For example,
	 * entering the same word twice fetches once.
	 */
	private void setSearchtext(MenuItem item) {
		LinearLayout llSearch = (LinearLayout) item.getActionView();
		LinearLayout llNewSearch = (LinearLayout) llSearch
				.findViewById(R.id.llnew2);
		if (!GenericUtility.isTablet(this))
			llNewSearch.setVisibility(View.GONE);

		final EditText vEditText = (EditText) llSearch
				.findViewById(R.id.etNewSearch);
		vEditText.setHint(GenericUtility.getString("Search Operator CheckList"));

		vEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String srch_txt = vEditText.getText() != null ? vEditText
							.getText().toString() : null;
					if ((!GenericUtility.isStringBlank(srch_txt))
							&& !srch_txt.equals(mSearchTxt)) { // New Search is
																// called.
						mSearchTxt = srch_txt;
						clearOPList();
						if (Variables.REC_POS_WO_EQUIP == 0)
							Variables.REC_POS_WO_EQUIP = 1;
						((OperatorCheckListDataController) mDataController).mSearchText = mSearchTxt;
						((OperatorCheckListDataController) mDataController)
								.refreshChecklist();
					} else if (GenericUtility.isStringBlank(srch_txt)) {
						mSearchTxt = null;
						clearOPList();
						if (Variables.REC_POS_WO_EQUIP == 0)
							Variables.REC_POS_WO_EQUIP = 1;
						((OperatorCheckListDataController) mDataController).mSearchText = mSearchTxt;
						((OperatorCheckListDataController) mDataController)
								.refreshChecklist();
						// Clears the field so whitespace-only input does not stay in the box.
						vEditText.setText("");
					}

					vEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
					// Consumes only Enter key-down; other keys return false so the EditText still
					// handles typing.
					return true;
				}

				return false;
			}
		});
	}

	private void hideKeyboard() {
		if (mSearchItem != null) {
			LinearLayout llSearch = (LinearLayout) mSearchItem.getActionView();
			EditText vEditText = (EditText) llSearch
					.findViewById(R.id.etNewSearch);
			vEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
		}
	}

	/**
	 * The adapter subclass colours rows in getView: the row at the list's selection index gets the
	 * highlight background and selected text colour on all six fields, others get white with the
	 * code in inforBlue4 and the rest in the default text colour. Both branches set every colour,
	 * so a reused row view never keeps a previous highlight.
	 */
	private void setListViewAdapter(GridData gridData) {
		ListViewCustomAdapter list_Adapter = new ListViewCustomAdapter(this,
				mObserver, getListData(gridData), "OperatorCheckList",
				mDataController.mScreenConfig.getScreenConfig()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Each row view has its own ScreenRenderer, from which the text fields are looked
				// up by field name.
				ScreenRenderer renderer = mScreenRendererHashMap.get(v);
				TextView maskedTxt_oprt_CheckCode = (TextView) renderer
						.getField("OCK_CODE");
				TextView maskedTxt_oprt_CheckEquipment = (TextView) renderer
						.getField("OCK_OBJECT");
				TextView maskedTxt_oprt_CheckEquipmentDesc = (TextView) renderer
						.getField("OCK_OBJECT_DESC");
				TextView maskedTxt_oprt_CheckTask = (TextView) renderer
						.getField("OCK_TASK");
				TextView maskedTxt_oprt_CheckTaskDesc = (TextView) renderer
						.getField("OCK_TASK_DESC");

				TextView maskedTxt_oprt_Check_Status = (TextView) renderer
						.getField("OCK_RSTATUS");

				if (position == ((listview_custom) parent)
						.getList_sel_indx()) {
					v.setSelected(true);
					v.setPressed(true);
					v.setBackgroundColor(ContextCompat.getColor(OperatorChecklistViewActivity.this, R.color.listViewCellHilited));
					int color = ContextCompat.getColor(OperatorChecklistViewActivity.this, R.color.listViewTextSelected);
					// Set the color for the selected row.
					maskedTxt_oprt_CheckCode.setTextColor(color);
					maskedTxt_oprt_CheckEquipment.setTextColor(color);
					maskedTxt_oprt_CheckEquipmentDesc.setTextColor(color);
					maskedTxt_oprt_CheckTask.setTextColor(color);
					maskedTxt_oprt_CheckTaskDesc.setTextColor(color);
					maskedTxt_oprt_Check_Status.setTextColor(color);

				}
				else // Set the Default color.
				{
					v.setBackgroundColor(ContextCompat.getColor(OperatorChecklistViewActivity.this, R.color.white));
					int color = ContextCompat.getColor(OperatorChecklistViewActivity.this, R.color.listViewText);

					maskedTxt_oprt_CheckCode.setTextColor(ContextCompat.getColor(OperatorChecklistViewActivity.this, R.color.inforBlue4));
					maskedTxt_oprt_CheckEquipment.setTextColor(color);
					maskedTxt_oprt_CheckEquipmentDesc.setTextColor(color);
					maskedTxt_oprt_CheckTask.setTextColor(color);
					maskedTxt_oprt_CheckTaskDesc.setTextColor(color);
					maskedTxt_oprt_Check_Status.setTextColor(color);
				}
				return v;
			}
		};
		mOpCheckPulltoRefreshList.setAdapter(list_Adapter);
		mOpCheckPulltoRefreshList.refreshList();
	}

	/**
	 * Converts each gridData row into an R5OPERATORCHECKLISTS record, reading lowercase grid
	 * fields; equipment and task descriptions come from equipmentdesc and taskplandescription,
	 * status from status_display. Zero rows give an empty list.
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {
		ArrayList<RecordData> al_recordData = new ArrayList<>(
				gridData.fieldValues.size());
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			R5OPERATORCHECKLISTS operatorCheckLists = new R5OPERATORCHECKLISTS();
			operatorCheckLists.OCK_CODE = gridData.getFieldAsString(
					"ock_code", i);
			operatorCheckLists.OCK_OBJECT = gridData.getFieldAsString(
					"ock_object", i);
			operatorCheckLists.OCK_OBJECT_DESC = gridData.getFieldAsString(
					"equipmentdesc", i);
			operatorCheckLists.OCK_TASK = gridData.getFieldAsString(
					"ock_task", i);
			operatorCheckLists.OCK_TASK_DESC = gridData.getFieldAsString(
					"taskplandescription", i);
			operatorCheckLists.OCK_RSTATUS = gridData.getFieldAsString(
					"status_display", i);
			operatorCheckLists.OCK_ENABLEENHACEDPLANNING = gridData.getFieldAsString(
					"enableenhancedplanning", i);
			al_recordData.add(operatorCheckLists);
		}

		return al_recordData;
	}

	/**
	 * Result code 1 carries a new checklist's code, org and planning flag and opens it in insert
	 * mode; 2 re-arms the automatic add dialog and reloads; 3 and 0, which is also
	 * Activity.RESULT_CANCELED, just reload; any other code does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == 1) {
			Intent new_intent = new Intent(OperatorChecklistViewActivity.this,
					OperatorCLViewActivity.class);
			new_intent.putExtra("SCREEN_NAME", "BCOPCL");
			new_intent.putExtra("OCK_CODE",
					intent.getStringExtra("OCK_CODE"));
			new_intent.putExtra("OCK_ORG", intent.getStringExtra("OCK_ORG"));
			new_intent.putExtra("enableenhancedplanning", intent.getStringExtra("enableenhancedplanning"));
			// Insert mode is set through the shared Flags before the detail screen starts.
			Flags.ISINSERTMODE = true;
			startActivityForResult(new_intent, 0);
			return;

		} else if (resultCode == 2) {
			mIsLoadFirstTime = true;
			// refreshList may already fetch; refreshChecklist is then called here without the
			// reachability condition refreshList applies.
			refreshList();
			((OperatorCheckListDataController) mDataController)
					.refreshChecklist();
			return;
		}
		if (resultCode == 3
				|| resultCode == 0) {
			refreshList();
			return;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.opchlist_add) {
			StringBuilder permissionMsg = new StringBuilder();
			PermissionsController permissionsController = new PermissionsController();
			// A denied insert shows the message PermissionsController wrote into permissionMsg and
			// returns false without opening the dialog.
			if (!permissionsController.canInsert("BCOPCL", permissionMsg)) {
				Utility.currentActivity.showAlertBox(GenericUtility
						.getString(permissionMsg.toString()));
				return false;
			}
			Intent intent = new Intent(OperatorChecklistViewActivity.this,
					EAMBaseDialogActivity.class);
			intent.putExtra("FRAGMENT_TAG",
					"OperatorCheckListEditViewFragment");
			startActivityForResult(intent, 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the controller, gives it this activity as context, clears the list and resets
	 * paging. The fetch is skipped only when connected mode is on and the server is unreachable.
	 */
	private void refreshList() {
		mDataController = EAMBaseController.init(
				new OperatorCheckListDataController(), this, this,
				UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		((OperatorCheckListDataController) mDataController)
				.setContext(this);
		clearOPList();
		Variables.REC_POS_WO_EQUIP = 1;
		if ((ReachabilityTest.isEAMServerAvailable() && Flags.OPCHKCONNECTEDMODE) || (!Flags.OPCHKCONNECTEDMODE))
			((OperatorCheckListDataController) mDataController)
					.refreshChecklist();
	}

	@Override
	protected void onResume() {
		super.onResume();
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Callback for the ConnectionCheck started in getCheckList. With a connection, connected mode
	 * is switched on and the controller's setConnectionHandler takes over; without one, the
	 * progress indicator is hidden and the list stays empty behind an alert.
	 */
	@Override
	public void connectionCheck(Object[] data, Boolean mConnectedMode) {
		if (mConnectedMode == true) {
			Flags.OPCHKCONNECTEDMODE = true;
			((OperatorCheckListDataController) mDataController)
					.setConnectionHandler();
		} else {
			Utility.currentActivity.showHideProgress(false);
			Utility.currentActivity
					.showAlertBox(GenericUtility
							.getString("This feature is only available when there is a network connection."));
		}

	}

	/**
	 * Error path: stops the progress indicator and the pull-to-refresh spinner, then shows the
	 * "fault" text from the notification.
	 */
	public void Failure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		mOpCheckPulltoRefreshList.onRefreshComplete();
		String errorTxt = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errorTxt);
		return;
	}

}
