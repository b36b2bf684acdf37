/*
 * Shows notebook records in a pull-to-refresh list, with a search box in the action bar, a sort
 * popup, a load-more button and taps that open a single notebook. GetNoteBookList starts a fetch
 * on a fresh NoteBookDataController. The public ShowNoteBookList takes the resulting GridData from
 * a NotificationData and passes it to the private overload. That overload either builds a new
 * adapter or, after load-more, appends rows to the current one. Fetches share the static
 * Variables.REC_POS_WO_EQUIP position and the current search text. When the session reports an
 * unsaved record change, search, home and sort actions first ask for confirmation, and three flags
 * remember which action asked.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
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

public class NoteBookListActivity extends EAMBaseActivity{

	/**
	 * Wraps a listview_custom that holds the current GridData and the selected row index; item
	 * clicks and row rendering both read them.
	 */
	private PullToRefreshListView mNoteBookPulltoRefreshList;
	private Activity mRootActivity;
	private Menu pMenu;
	/**
	 * Built again each time the sort menu item is chosen; orderBySortColumn dismisses whichever
	 * popup was built last.
	 */
	private PopupWindow mOrderByPopupWindow;
	/**
	 * Lets the search expand handler focus the box and show the keyboard once, then set this to
	 * false; a collapse or any completed load sets it back to true.
	 */
	private Boolean mSearchItemCollapsed = true;
	/**
	 * Set when a key press in the search box triggers the unsaved-change dialog; Yes then finishes
	 * the activity.
	 */
	private Boolean mSearchClicked = false;
	/**
	 * Set by back or home while a record is changed; Yes then opens the drawer instead of leaving.
	 */
	private Boolean mHomeClicked = false;
	/**
	 * Last tapped list position, used with mLastClickTime to drop a repeated tap on the same row.
	 */
	private int mSelectedIndex = -1;
	private Long mLastClickTime = null;
	/**
	 * Set to this activity in onCreate and handed to the list adapter.
	 */
	private Object mObserver ;
	/**
	 * Current search filter; null means no filter, and every fetch and pull-to-refresh passes it
	 * to the controller.
	 */
	private String mSearchTxt = null;
	/**
	 * Row models built by the last full load; the row renderer indexes it by adapter position.
	 */
	private ArrayList<RecordData> mListData;
	/**
	 * Set when the sort menu opens, so a Yes in the unsaved-change dialog applies the stored
	 * mSortByOption.
	 */
	private Boolean mSortOrderClicked = false;
	/**
	 * True between a load-more tap and the next ShowNoteBookList, which then appends rows instead
	 * of replacing the adapter, and clears it.
	 */
	private Boolean mIsLoadMoreCalled = false;
	/**
	 * Tag of the sort row picked while a record was changed, such as "DESC:#:MNB_CREATED", kept so
	 * a Yes can still apply it.
	 */
	private String mSortByOption = null;
	private TextView mEmptyTextView;
	private MenuItem mSearchItem;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The drawer layout used by onDialogYESClick comes from setupDrawer, so it must run after
		// the content view is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_notebook_main);
		super.setupDrawer();
		setScreenSize();
		setTitle(GenericUtility.getString("Notebook"));

		// Apply the default action bar properties.
		UIUtility.setActionBarProp(this, true);

		// No fetch happens here; onResume runs refreshList, which performs the first load and
		// every reload after returning to this screen.
		mObserver = this;

		/*
		 * Create the dataController object.
		 */
		mDataController = EAMBaseController.init(new NoteBookDataController(), this, this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);


		/*
		 * find the views
		 */
		mRootActivity = this;
		mNoteBookPulltoRefreshList = (PullToRefreshListView) findViewById(R.id.lvNotebookList);
		mEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
		mEmptyTextView.setText(GenericUtility.getString("No Records Found")); 
		ColorDrawable dividerDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.default_background));    
		// The dividers are a 6-pixel strip in the default background colour, which separates the
		// rows visually.
		mNoteBookPulltoRefreshList.getRefreshableView().setDivider(dividerDrawable);
		mNoteBookPulltoRefreshList.getRefreshableView().setDividerHeight(6);
		// Listeners are attached last because they need mNoteBookPulltoRefreshList to be found
		// first.
		setControlEvents();
	}
	
	/**
	 * Starts a fetch: it shows the progress indicator and replaces mDataController with a new
	 * controller observing this activity. It then resets the shared record position to 1 and asks
	 * for the list filtered by mSearchTxt.
	 */
	private void GetNoteBookList() {
		Utility.currentActivity.showHideProgress(true);
		mDataController = new NoteBookDataController();
		mDataController.observer = this;
		mDataController.setContext(this);
		Variables.REC_POS_WO_EQUIP = 1;
		((NoteBookDataController) mDataController).getNotebookList(mSearchTxt);
	}

	/**
	 * Converts every row of gridData into an R5MOBILENOTEBOOKS model, with string, number and date
	 * columns read by name at row index i. It also derives two display fields, the note label and
	 * the formatted mobile-created date.
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {

		// Sized from the row count, so an empty grid gives an empty list.
		ArrayList<RecordData> userData = new ArrayList<RecordData>(gridData.fieldValues.size());

		for (int i = 0; i < gridData.fieldValues.size(); i++) {

			R5MOBILENOTEBOOKS data = new R5MOBILENOTEBOOKS();
			data.MNB_CODE = gridData.getFieldAsString("MNB_CODE", i);
			data.MNB_ORG = gridData.getFieldAsString("MNB_ORG", i);
			data.MNB_PRIVATE = gridData.getFieldAsString("MNB_PRIVATE", i);
			data.MNB_HISTORY = gridData.getFieldAsString("MNB_HISTORY", i);
			data.MNB_NOTE = gridData.getFieldAsString("MNB_NOTE", i);
			data.MNB_DEFECT = gridData.getFieldAsString("MNB_DEFECT", i);
			// The label is the note cut to 50 characters: an 80-character note keeps characters 0
			// to 49, while an empty or short note is used unchanged. The empty check comes first
			// so that length() is never called on a missing note.
			if (GenericUtility.isEmptyString(data.MNB_NOTE) || data.MNB_NOTE.length() <= 50) {
				data.MNB_NOTE_LABEL = data.MNB_NOTE; 
			} else {
				data.MNB_NOTE_LABEL = data.MNB_NOTE.substring(0,50); 
			}
			data.MNB_DRAFT = gridData.getFieldAsString("MNB_DRAFT", i);
			data.MNB_OBJECT = gridData.getFieldAsString("MNB_OBJECT", i);
			data.MNB_OBJECT_ORG = gridData.getFieldAsString("MNB_OBJECT_ORG", i);
			data.MNB_NCFSEVERITY = gridData.getFieldAsString("MNB_NCFSEVERITY", i);
			data.MNB_MTASEVERITY= gridData.getFieldAsString("MNB_MTASEVERITY", i);
			data.MNB_NCTTYPE = gridData.getFieldAsString("MNB_NCTTYPE", i);
			data.MNB_NCTTYPE_ORG = gridData.getFieldAsString("MNB_NCTTYPE_ORG", i);
			data.MNB_CLASS = gridData.getFieldAsString("MNB_CLASS", i);
			data.MNB_CLASS_ORG = gridData.getFieldAsString("MNB_CLASS_ORG", i);
			data.MNB_NCFCLASS = gridData.getFieldAsString("MNB_NCFCLASS", i);
			data.MNB_NCFCLASS_ORG = gridData.getFieldAsString("MNB_NCFCLASS_ORG", i);
			data.MNB_LEVEL1 = gridData.getFieldAsString("MNB_LEVEL1", i);
			data.MNB_LEVEL2 = gridData.getFieldAsString("MNB_LEVEL2", i);
			data.MNB_LEVEL3A = gridData.getFieldAsString("MNB_LEVEL3A", i);
			data.MNB_LEVEL3 = gridData.getFieldAsString("MNB_LEVEL3", i);
			data.MNB_LEVEL4 = gridData.getFieldAsString("MNB_LEVEL4", i);
			data.MNB_STATIONING_MAJOR = gridData.getFieldAsNumber("MNB_STATIONING_MAJOR", i);
			data.MNB_STATIONING_MINOR = gridData.getFieldAsNumber("MNB_STATIONING_MINOR", i);
			data.MNB_DETAILED_LOCATION = gridData.getFieldAsString("MNB_DETAILED_LOCATION", i);
			data.MNB_CREATED = gridData.getFieldAsDate("MNB_CREATED", i);
			data.MNB_CREATEDBY = gridData.getFieldAsString("MNB_CREATEDBY", i);
			data.MNB_MOBILECREATED = gridData.getFieldAsDate("MNB_MOBILECREATED", i);
			// Only rows with a mobile-created date get a formatted string; otherwise
			// MNB_STR_MOBILECREATED stays unset.
			if (data.MNB_MOBILECREATED != null) {
				data.MNB_STR_MOBILECREATED = GenericUtility.date_SimpleFormat4(data.MNB_MOBILECREATED);
			}
			data.MNB_DOCUMENTS = gridData.getFieldAsNumber("MNB_DOCUMENTS", i);
		
			userData.add(data);
		}
		return userData;
	}
	
	/**
	 * Empties the list without fetching: it hides the load-more button, drops the selection,
	 * resets the record position to 1 and redraws.
	 */
	private void clearNoteBookList() {
		mNoteBookPulltoRefreshList.setBtnVisibility(false);
		mNoteBookPulltoRefreshList.setList_sel_indx(-1);
		Variables.REC_POS_WO_EQUIP = 1;
		if(mNoteBookPulltoRefreshList.getList() != null)
			mNoteBookPulltoRefreshList.getList().clear();
		mNoteBookPulltoRefreshList.refreshList();
	}
	
	
	/**
	 * This method will clear the list and load the notebook list again
	 */
	private void refreshNoteBooklist() {
		clearNoteBookList();
		Variables.REC_POS_WO_EQUIP = 0;
		GetNoteBookList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it goes through exitByBackKey instead of the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
	      	return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Exit the activity using back key
	 */
	private void exitByBackKey() {
		// With unsaved changes, back does not leave: it asks first, and a Yes opens the drawer
		// because mHomeClicked is set.
		if (Utility.getSession().isRecordChanged) {
			mHomeClicked = true;
			showAlertDialogForRecordChange();
		} else {
			finish();
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu selection counts as activity for the application's touch tracking.
		getApp().touch();
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home is only intercepted when a record has changed; otherwise it falls through to
			// the superclass.
			if (Utility.getSession().isRecordChanged) {
				mHomeClicked = true;
				showAlertDialogForRecordChange();
				return true;
			}
			break;

		case R.id.equip_sort:
			// Set now because a row chosen in the popup may trigger the unsaved-change dialog, and
			// a Yes only applies the sort when this flag is set.
			mSortOrderClicked = true;
			View menuItemView = findViewById(R.id.equip_sort);
			int[] location = new int[2];
			// The popup is placed at the menu item's screen x, and at its y plus the action bar
			// height so it opens just below the bar.
			menuItemView.getLocationOnScreen(location);
			int buttonX = location[0];
			int buttonY = location[1];
			ArrayList<String> sortOptionsList = new ArrayList<String>();
			String notebookSortText = GenericUtility.getString("Notebook");
			String mobileCreatedDateText = GenericUtility.getString("Mobile Created Date");
			String equipmentText = GenericUtility.getString("Equipment");
			String notebookTypeText = GenericUtility.getString("Notebook Class"); 
			String nccName = GenericUtility.getString("Nonconformity Class");
			// Entry 0 is a header; the adapter draws it as a title and the click listener ignores
			// it.
			sortOptionsList.add("Sort By");
			// Every other entry has the form "label:#:ORDER:#:COLUMN", for example
			// "Notebook:#:ASC:#:MNB_CODE". The adapter splits on ":#:" and keeps "ASC:#:MNB_CODE"
			// as the row tag and the stored preference value.
			sortOptionsList.add(String.format("%s:#:%s:#:%s", notebookSortText, "ASC", "MNB_CODE"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", notebookSortText, "DESC", "MNB_CODE")); 
			sortOptionsList.add(String.format("%s:#:%s:#:%s", mobileCreatedDateText, "ASC", "MNB_CREATED"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", mobileCreatedDateText, "DESC", "MNB_CREATED"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", equipmentText, "ASC", "MNB_OBJECT"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", equipmentText, "DESC", "MNB_OBJECT")); 
			sortOptionsList.add(String.format("%s:#:%s:#:%s", notebookTypeText, "ASC", "MNB_CLASS"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", notebookTypeText, "DESC", "MNB_CLASS"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", nccName, "ASC", "MNB_NCFCLASS"));
			sortOptionsList.add(String.format("%s:#:%s:#:%s", nccName, "DESC", "MNB_NCFCLASS"));
			mOrderByPopupWindow = OrderByPopupWindow(sortOptionsList);
			mOrderByPopupWindow.showAtLocation((View) findViewById(R.id.content_frame), Gravity.TOP, buttonX, buttonY + (getActionBarHeight()));
			// Rebuilds the options menu, which runs onCreateOptionsMenu and setSortIcon again.
			invalidateOptionsMenu();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns the action bar height in pixels, or 0 when there is no action bar. If reading it
	 * throws, it falls back to 40 dp converted to pixels.
	 */
	private int getActionBarHeight() {
		int height = 0;

		try {
			ActionBar actionBar = getActionBar();
			if (null != actionBar) {
				height = actionBar.getHeight();
			}
		} catch (Exception e) {
			height = (int) GenericUtility.convertDpToPixel(40F, this);
			e.printStackTrace();
		}

		return height;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the shared options menu, wires the add item and the search box, then sets the
		// sort icon.
		getMenuInflater().inflate(R.menu.equip_options, menu);
		MenuItem addEquip = menu.findItem(R.id.equip_add);
		mSearchItem = menu.findItem(R.id.menu_search);
		mSearchItem.setTitle(GenericUtility.getString("Search"));
		setSearchtext(mSearchItem);

		getParent();
		addEquip.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(mRootActivity, EAMBaseDialogActivity.class);
				StringBuilder errorMessage = new StringBuilder();
				PermissionsController controller = new PermissionsController();
				// Adding needs insert permission on "OCMNBK"; on refusal the controller's message
				// filled into errorMessage is shown and nothing opens.
				if (!controller.canInsert("OCMNBK", errorMessage)) {
					DialogUtility.showAlertDialog(mRootActivity, errorMessage.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile")); 
					return false;
				}
				// Opens the shared dialog activity in add mode, and the fragment tag picks the
				// notebook edit screen.
				intent.putExtra("isAddMode", true);
				intent.putExtra("FRAGMENT_TAG", "NoteBookEditFragment");
				startActivity(intent);
				// Returning false leaves the click unconsumed, so it also reaches
				// onOptionsItemSelected, which passes this id to the superclass.
				return false;
			}
		});
		// Must be stored before setSortIcon, which looks up the sort item through pMenu.
		pMenu = menu;
		setSortIcon();	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every user interaction also refreshes the application's touch tracking.
		getApp().touch();
	}
	
	/**
	 * Sets up the search action view: on phones it hides ll2, it always hides the scan button, and
	 * it attaches key and expand/collapse handling.
	 */
	private void setSearchtext(MenuItem item) {
		LinearLayout ll = (LinearLayout) item.getActionView();
		LinearLayout ll2 = (LinearLayout) ll.findViewById(R.id.ll2);
		if (!GenericUtility.isTablet(this))
			ll2.setVisibility(View.GONE);
		final EditText searchEditText = (EditText) ll.findViewById(R.id.etSearch);
		searchEditText.setHint(GenericUtility.getString("Search NoteBook"));
		ImageButton ibScan = (ImageButton) ll.findViewById(R.id.ibScan);
		ibScan.setVisibility(View.GONE);		
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Handle key-down events; the "enter" key runs the search
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					
					// Any key-down, not only Enter, is blocked while a record is changed; a Yes in
					// the dialog then finishes the activity.
					if (Utility.getSession().isRecordChanged) {
						mSearchClicked = true;
						showAlertDialogForRecordChange();
						return true;
					}
					
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						
						if (Utility.getSession().isRecordChanged) {
							showAlertDialogForRecordChange();
							return true;
						}
						
						String search = null;

						if (searchEditText.getText() != null) {
							search = searchEditText.getText().toString();
						}

						// New non-blank text replaces the filter and reloads. Blank text clears
						// the filter and reloads the full list. Pressing Enter again on the same
						// text, such as "pump" twice, does not reload and only hides the keyboard.
						if (!GenericUtility.isStringBlank(search) && !search.equals(mSearchTxt)) {

							mSearchTxt = search;
							clearNoteBookList();
							GetNoteBookList();

						} else if (GenericUtility.isStringBlank(search)) {
							mSearchTxt = null;
							clearNoteBookList();
							mSearchItemCollapsed = true;
							GetNoteBookList();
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

		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				LinearLayout ll = (LinearLayout) item.getActionView();
				
				// The expand work runs only once per collapse.
				if (mSearchItemCollapsed) {
					mSearchItemCollapsed = false;
					final EditText editText = (EditText) ll.findViewById(R.id.etSearch);
					editText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				return true;

			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				
				// Collapsing still goes ahead, but with unsaved changes the filter and list are
				// left untouched.
				if (Utility.getSession().isRecordChanged) {
					return true;
				}
				
				// Otherwise collapsing drops the filter, reloads the unfiltered list and empties
				// and unfocuses the box.
				mSearchTxt = null;
				clearNoteBookList();
				mSearchItemCollapsed = true;
				Variables.REC_POS_WO_EQUIP = 1;
				GetNoteBookList();
				searchEditText.clearFocus();
				searchEditText.setText("");
				hideKeyboard();
				return true;
			}
		});

	}
	
	/**
	 * Does nothing until onCreateOptionsMenu has stored mSearchItem.
	 */
	private void hideKeyboard() {
		
		if (mSearchItem != null) {
			LinearLayout ll = (LinearLayout) mSearchItem.getActionView();
			EditText editText = (EditText) ll.findViewById(R.id.etSearch);
			editText.clearFocus();
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		
	}
	
	private void refreshList() {
		refreshNoteBooklist();
	}
	
	/**
	 * Shows the Yes/No prompt for discarding changes. The buttons only read the three flags and
	 * mSortByOption, so callers must set those before calling this.
	 */
	private void showAlertDialogForRecordChange() {

		String message = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
		String title = GenericUtility.getString("EAM Mobile");
		String strYES = GenericUtility.getString("Yes"); 
		String strNO = GenericUtility.getString("No");

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(message);
		alertDialog.setTitle(title);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYES,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						onDialogYESClick();
					}

				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNO,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						onDialogNOClick();
					}
				});
		alertDialog.show();
	}
	
	@SuppressLint("RtlHardcoded")
	private void onDialogYESClick() {
		// The changed state is cleared first, so the action chosen below does not prompt again.
		Utility.getSession().setisRecordChanged(false);
		// If several flags are set, only the first in this order acts: search finishes, home opens
		// the drawer, and sort applies the stored option.
		if (mSearchClicked) {
			finish();
		} else if (mHomeClicked) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		} else if(mSortOrderClicked) {
			new OrderByOnItemClickListener().orderBySortColumn(mSortByOption);
			mSortByOption = null;
		}
		// All three flags are reset after Yes, whichever branch ran.
		mSearchClicked = false;
		mHomeClicked = false;
		mSortOrderClicked = false;
	}

	private void onDialogNOClick() {
		// No keeps the unsaved change and only forgets which action asked; mSortByOption is left
		// for the next row tap to overwrite.
		mHomeClicked = false;
		mSearchClicked = false;
		mSortOrderClicked = false;
	}
	
	/**
	 * Listener interface to capture onClick events on an item in OrderBy popup window
	 **/
	public class OrderByOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {

			TextView tvPageTitle = (TextView) view.findViewById(R.id.tvPageTitle);
			// Only non-header rows have tvPageTitle hidden, so header taps are ignored.
			if (tvPageTitle.getVisibility() == View.GONE) {
				TextView sortByText = (TextView) view.findViewById(R.id.txtSortBy);
				// The tag is "ORDER:#:COLUMN" as set by SortOrderAdapter.
				mSortByOption = sortByText.getTag().toString();

				if (Utility.getSession().isRecordChanged) {
					showAlertDialogForRecordChange();
					return;
				}

				orderBySortColumn(mSortByOption);
			}
		}

		/**
		 * Stores the choice under "NOTEBOOKSORTBY", updates the icon, closes the popup and reloads
		 * from the first page. It reads only outer fields, so the new instance created in
		 * onDialogYESClick works the same as the popup's own listener.
		 */
		private void orderBySortColumn(String sortByOption) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("NOTEBOOKSORTBY", sortByOption);
			editor.apply();
			setSortIcon();
			mOrderByPopupWindow.dismiss();
			refreshList();
		}
	}
	
	/**
	 * This method will initiate a PopupWindow object for given arrayList 
	 * @param inputArray
	 * @return PopupWindow
	 */
	private PopupWindow OrderByPopupWindow(ArrayList<String> inputArray) {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		ListView listView = new ListView(this);

		// set our adapter and pass our pop up window contents
		listView.setAdapter(SortOrderAdapter(inputArray, this));

		// set the item click listener
		listView.setOnItemClickListener(new OrderByOnItemClickListener());

		// make pop up focusable and set its size
		popupWindow.setFocusable(true);

		// The width is 250 dp in pixels; on a 2.0-density screen that is 500 px, while the height
		// follows the content.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				250, getApplicationContext().getResources().getDisplayMetrics());
		popupWindow.setWidth(pixels);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listView);

		return popupWindow;
	}
	
	/**
	 * This method hides the sort menu item and sets its icon to the preferred sort order
	 */
	private void setSortIcon() {
		// The sort item is hidden every time this runs, but its icon still follows the stored
		// preference.
		MenuItem sortMenuItem = pMenu.findItem(R.id.equip_sort);
		sortMenuItem.setVisible(false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default "0" holds no "DESC", so with nothing stored the ascending icon is used.
		String prefOption = prefs.getString("NOTEBOOKSORTBY", "0");	
		if (prefOption.contains("DESC")) {
			sortMenuItem.setIcon(R.drawable.ic_sort_desc);
		} else {
			sortMenuItem.setIcon(R.drawable.ic_sort_asc);
		}
	}
	
	/**
	 * This method will invokes an instance for ArrayAdapter
	 * @param list
	 * @param context
	 * @return ArrayAdapter
	 */
	@SuppressLint("ViewHolder")
	private ArrayAdapter<String> SortOrderAdapter(ArrayList<String> list, final Activity context) {

		// setting the ArrayAdapter data in the ListView
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list) {

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// setting the ID and text for every items in the list
				LayoutInflater inflater = context.getLayoutInflater();
				// A new row view is inflated on every call; convertView is not reused.
				View view = inflater.inflate(R.layout.order_by_list_item, null, true);

				// visual settings for the list item
				ImageView imgOrderByIcon = (ImageView) view.findViewById(R.id.imgSortSelectedIcon);
				TextView txtSortBy = (TextView) view.findViewById(R.id.txtSortBy);
				TextView txtOrderIcon = (TextView) view.findViewById(R.id.imgSortIcon);

				TextView tvPageTitle = (TextView) view.findViewById(R.id.tvPageTitle);
				LinearLayout llOrderByListItem = (LinearLayout) view.findViewById(R.id.llOrderByListItem);

				// Position 0 is drawn as the "Sort By" title with the sort text and icons hidden.
				if (position == 0) {
					llOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
					tvPageTitle.setText(GenericUtility.getString("Sort By"));
					tvPageTitle.setTextSize(18);
					tvPageTitle.setPadding(10, 10, 10, 10);
					tvPageTitle.setVisibility(View.VISIBLE);
					txtSortBy.setVisibility(View.GONE);
					txtOrderIcon.setVisibility(View.GONE);
					imgOrderByIcon.setVisibility(View.GONE);

					return view;

				}
				
				llOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				tvPageTitle.setVisibility(View.GONE);

				// Entries after position 0 come from onOptionsItemSelected and have three ":#:"
				// parts: label, order and column.
				String strOrderByListDesFilter = getItem(position);
				String[] split = null;
				if (strOrderByListDesFilter != null) {
					split = strOrderByListDesFilter.split(":#:");
				} else {
					split = new String[0];
				}
				String columnDescription = split[0];
				String sortingOrderAndColumn = String.format("%s:#:%s",
						split[1], split[2]);
				view.setBackgroundColor(Color.WHITE);
				txtSortBy.setText(columnDescription);
				txtSortBy.setTextSize(18);
				txtSortBy.setPadding(10, 10, 10, 10);
				txtSortBy.setTag(sortingOrderAndColumn);
				txtSortBy.setTextColor(Color.BLACK);
				// The order glyph comes from a string rendered in the bundled font asset loaded
				// below.
				if (GenericUtility.isStringEqual("ASC", split[1])) {
					txtOrderIcon.setText(Utility.getResources().getString(R.string.font_sort_asc));
				} else {
					txtOrderIcon.setText(Utility.getResources().getString(R.string.font_sort_desc));
				}
				txtOrderIcon.setTextColor(Utility.getResources().getColor(R.color.inforBlue3));
				Typeface typ = Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
				txtOrderIcon.setTypeface(typ);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				String prefOption = prefs.getString("NOTEBOOKSORTBY", "0");
				// The selected mark shows only on the row whose tag equals the stored preference.
				// For example, a stored "DESC:#:MNB_CREATED" marks only the descending
				// mobile-created-date row.
				if (prefOption.equals(sortingOrderAndColumn)) {
					imgOrderByIcon.setVisibility(View.VISIBLE);
				} else {
					imgOrderByIcon.setVisibility(View.GONE);
				}

				return view;
			}
		};

		return arrayAdapter;
	}
	
	/**
	 * Method sets the control events for the ListView
	 */
	private void setControlEvents(){
		
		// Pull-to-refresh stamps the label with the current date and time, empties the list and
		// asks the existing controller to refresh from position 1. Unlike GetNoteBookList, it
		// shows no progress indicator and keeps the same controller.
		mNoteBookPulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {

			@Override
			public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {

				String label = DateUtils.formatDateTime(Utility.sharedContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				clearNoteBookList();
				Variables.REC_POS_WO_EQUIP = 1;
				((NoteBookDataController) mDataController).refreshNoteBookList(mSearchTxt);
			}
		});
		
		mNoteBookPulltoRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent , View view, int position,long id) {
				
				// A second tap on the same position within 1000 ms is dropped: taps at 5000 and
				// 5600 ms on row 3 open it once, while a tap at 6100 ms opens it again.
				if (mLastClickTime != null && SystemClock.elapsedRealtime() - mLastClickTime < 1000 && mSelectedIndex == position) {
					 Log.d("Duplicate Cllcks","Ignored duplicate clicks");
					 return;
			    }
				mLastClickTime = SystemClock.elapsedRealtime();
				mSelectedIndex = position;
				
				Flags.NOTEBOOK_EDIT = true;
				Flags.isAddMode = false;
				
				listview_custom list = (listview_custom) parent;
				// The clicked position is one ahead of the row index in gridData, so position - 1
				// is used for both the selection and the field lookup.
				list.setList_sel_indx(position-1);				
								
				String mnbcode = list.gridData.getFieldAsString("MNB_CODE", position-1);
				String mnborg = list.gridData.getFieldAsString("MNB_ORG", position-1);				
				// Opens the notebook view screen for the tapped record's code and organisation
				// under screen name OCMNBK.
				Intent intent = new Intent(NoteBookListActivity.this, NoteBookViewActivity.class);
				intent.putExtra("isAddMode", true);
				intent.putExtra("SCREEN_NAME", "OCMNBK");
				intent.putExtra("MNB_CODE", mnbcode);
				intent.putExtra("MNB_ORG", mnborg);
				startActivity(intent);
				list.refreshList();
							
			}
		});

		// Load-more asks the current controller for more rows without touching REC_POS_WO_EQUIP,
		// and the flag makes the result append.
		mNoteBookPulltoRefreshList.getBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NoteBookDataController) mDataController).getNotebookList(mSearchTxt);
				mIsLoadMoreCalled = true;
			}
		});


	}
	
	
	/**
	 * Applies fetched rows to the list: it stores the grid on the widget, then either builds a new
	 * adapter or appends rows to the current one. It then redraws, shows load-more only when
	 * gridData.mMoreData is set and ends the pull animation.
	 */
	private void ShowNoteBookList(GridData gridData){
		// Read before setGridData, so a load-more appends to the adapter that is already showing.
		Adapter adapter = mNoteBookPulltoRefreshList.getAdapter();
		mNoteBookPulltoRefreshList.setGridData(gridData);

		if (!mIsLoadMoreCalled) {
			setListViewAdapter(gridData);
		} else{
			((ListViewCustomAdapter) adapter).appendData(getListData(gridData));
		}

		mNoteBookPulltoRefreshList.refreshList();
		mNoteBookPulltoRefreshList.setBtnVisibility(gridData.mMoreData);
		mNoteBookPulltoRefreshList.onRefreshComplete();

		if (!mSearchItemCollapsed) {
			mSearchItemCollapsed = true;
		}

		if (!mIsLoadMoreCalled) {
			// After a full load the stored selected index is scrolled into view; after load-more
			// the scroll position is kept and the flag is cleared.
			if (mNoteBookPulltoRefreshList.getList_sel_indx() != -1) {
				mNoteBookPulltoRefreshList.setSelection(mNoteBookPulltoRefreshList.getList_sel_indx());
			}
		} else{
			mIsLoadMoreCalled = false;
		}
		
		invalidateOptionsMenu();

	}
	
	private void setListViewAdapter(GridData gridData) {

		// Rebuilds mListData from the grid; the row renderer below reads models from it by
		// position.
		mListData =  getListData(gridData);
		try {
			// A failure to load the notebook screen configuration is only logged, and the adapter
			// is still built from mScreenConfig.
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeNotebook);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListViewCustomAdapter adapter = new ListViewCustomAdapter(this, mObserver, mListData, "NotebookListItem", mDataController.mScreenConfig.getScreenConfig()) {

			@Override
			public View getView(int position, View view, ViewGroup parent) {

				View vi = super.getView(position, view, parent);

				// Each row view has its own ScreenRenderer, and the renderer's named fields are
				// the widgets filled below.
				ScreenRenderer screenRenderer = mScreenRendererHashMap.get(vi);

				TextView mnb_code = (TextView) screenRenderer.getField("MNB_CODE");
				TextView mnb_str_mobilecreated = (TextView) screenRenderer.getField("MNB_STR_MOBILECREATED");
				TextView mnb_note_label = (TextView) screenRenderer.getField("MNB_NOTE_LABEL");
				TextView mnb_level4 = (TextView) screenRenderer.getField("MNB_LEVEL4");
				TextView mnb_detailed_location = (TextView) screenRenderer.getField("MNB_DETAILED_LOCATION");
				TextView mnb_draft_label = (TextView) screenRenderer.getField("MNB_DRAFT_LABEL");
				ImageView mnb_attachments_image = (ImageView) screenRenderer.getField("MNB_ATTACHMENTS_IMAGE");
				ImageView mnb_private_image = (ImageView) screenRenderer.getField("MNB_PRIVATE_IMAGE");
				ImageView mnb_defect_image = (ImageView) screenRenderer.getField("MNB_DEFECT_IMAGE");

				R5MOBILENOTEBOOKS notebook = (R5MOBILENOTEBOOKS) NoteBookListActivity.this.mListData.get(position);

				// The attachments icon appears only when MNB_DOCUMENTS is set and above 0.
				if (notebook.MNB_DOCUMENTS != null && notebook.MNB_DOCUMENTS.intValue() > 0) {
					mnb_attachments_image.setImageResource(R.drawable.icn_attachments);
					mnb_attachments_image.setColorFilter(Color.TRANSPARENT);
					mnb_attachments_image.setVisibility(View.VISIBLE);
				} else {
					mnb_attachments_image.setVisibility(View.GONE);
				}

				// The private and defect icons appear when their flag values count as checked;
				// false is passed as the fallback.
				if (GenericUtility.isFlagValueChecked(notebook.MNB_PRIVATE, false)) {
					mnb_private_image.setImageResource(R.drawable.icn_locked);
					mnb_private_image.setColorFilter(Color.TRANSPARENT);
					mnb_private_image.setVisibility(View.VISIBLE);
				} else {
					mnb_private_image.setVisibility(View.GONE);
				}
				
				if (GenericUtility.isFlagValueChecked(notebook.MNB_DEFECT, false)) {
					mnb_defect_image.setImageResource(R.drawable.tab_nonconformity);
					mnb_defect_image.setColorFilter(Color.TRANSPARENT);
					mnb_defect_image.setVisibility(View.VISIBLE);
				} else {
					mnb_defect_image.setVisibility(View.GONE);
				}

				// The draft label gets its text only when MNB_DRAFT is "+".
				if (GenericUtility.isStringEqual(notebook.MNB_DRAFT, "+")) {
					mnb_draft_label.setText(GenericUtility.getString("Draft"));
				}

				// The row whose adapter position equals the stored selection (position - 1 from
				// the click) is highlighted with selected colours; every other row is reset to
				// white with the normal text colour.
				if (position == ((listview_custom) parent).getList_sel_indx()) {
					vi.setSelected(true);
					vi.setPressed(true);
					vi.setBackgroundColor(ContextCompat.getColor(NoteBookListActivity.this, R.color.listViewCellHilited));

					int textColor = ContextCompat.getColor(NoteBookListActivity.this, R.color.listViewTextSelected);

					mnb_code.setTextColor(textColor);
					mnb_str_mobilecreated.setTextColor(textColor);
					mnb_note_label.setTextColor(textColor);
					mnb_level4.setTextColor(textColor);
					mnb_detailed_location.setTextColor(textColor);
					mnb_draft_label.setTextColor(textColor);

				} else {
					vi.setBackgroundColor(ContextCompat.getColor(NoteBookListActivity.this, R.color.white));

					int textColor = ContextCompat.getColor(NoteBookListActivity.this, R.color.inforBlue4);

					mnb_code.setTextColor(textColor);
					mnb_str_mobilecreated.setTextColor(textColor);
					mnb_note_label.setTextColor(textColor);
					mnb_level4.setTextColor(textColor);
					mnb_detailed_location.setTextColor(textColor);
					mnb_draft_label.setTextColor(textColor);

				}
				return vi;
			}
		};

		mNoteBookPulltoRefreshList.setAdapter(adapter);

	}
	
	/**
	 * Handles a finished fetch: it hides the progress indicator and picks one of three cases from
	 * the GridData in the notification.
	 */
	public void ShowNoteBookList(NotificationData notification) {
		
		GridData gridData = (GridData) notification.userInfo.get("GridData");
		Utility.currentActivity.showHideProgress(false);

		// With rows, they are shown and the empty text is hidden. With zero rows, the list is
		// still applied so the adapter and button are updated, and the empty text is shown. With
		// no field values, only the refresh state is ended and an alert is raised.
		if (gridData.fieldValues != null && gridData.fieldValues.size() > 0) {
			ShowNoteBookList(gridData);
			ShowEmptyMsg(false);
		} else if (gridData.fieldValues != null && gridData.fieldValues.size() == 0) {
			ShowNoteBookList(gridData);
			ShowEmptyMsg(true);
		} else {
			mNoteBookPulltoRefreshList.setBtnVisibility(false);
			mNoteBookPulltoRefreshList.onRefreshComplete();
			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Notebook Found"));
		}
		// Rebuilding the menu re-runs setSortIcon and the search setup after each load.
		Utility.currentActivity.invalidateOptionsMenu();
		hideKeyboard();
	}
	
	private void ShowEmptyMsg(boolean isEmpty) {
		if (isEmpty) {
			mEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			mEmptyTextView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground. Because clearNoteBookList sets the selection to
		// -1, the row highlighted before opening a notebook is not restored.
		refreshList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Padding depends on orientation, so it is recomputed when the configuration changes.
		setScreenSize();
	}
	
	/**
	 * This will set the screen layout size
	 */
	private void setScreenSize() {
		// Sets side and top padding on llEquipList from device type and orientation and keeps the
		// soft keyboard hidden on entry. The values go through ScreenRenderUtility.convertToDp:
		// 100 for a tablet in portrait, 200 for a tablet in landscape with 1 on top, and 10 with 2
		// on top for a phone. Bottom padding is always 0.
		int padding_left_right = 0;
		int padding_top = 0;

		int currentOrientation = getResources().getConfiguration().orientation;

		if (!Flags.ISPHONEAPP) { // For Tab
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				padding_left_right = ScreenRenderUtility.convertToDp(NoteBookListActivity.this, 100);
			} else {
				padding_left_right = ScreenRenderUtility.convertToDp(NoteBookListActivity.this, 200);
			}
			padding_top = ScreenRenderUtility.convertToDp(NoteBookListActivity.this, 1);
		} else { // For Phone
			padding_left_right = ScreenRenderUtility.convertToDp(NoteBookListActivity.this, 10);
			padding_top = ScreenRenderUtility.convertToDp(NoteBookListActivity.this, 2);
		}

		final LinearLayout layout = (LinearLayout) findViewById(R.id.llEquipList);
		layout.setPadding(padding_left_right, padding_top, padding_left_right, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
