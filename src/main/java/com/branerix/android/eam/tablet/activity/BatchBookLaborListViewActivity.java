/*
 * Shows a pull-to-refresh list of booked-labor records, loaded through a
 * BatchBookLaborDataController that has this activity as its observer. Results come back as a
 * NotificationData holding GridData in GetBatchBookLaborList, or holding a fault in Failure and
 * FailureMessage. getListData turns each grid row into an R5BOOKEDLABOR, and a
 * ListViewCustomAdapter draws the rows. Paging relies on the shared Variables.REC_POS_WO_EQUIP,
 * which is set back to 1 before each fresh query. The load-more button sets mIsLoadMoreCalled so
 * that the next result is appended rather than replacing the adapter, and the search text is
 * copied into the controller before every query.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.branerix.android.eam.common.controller.BatchBookLaborDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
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
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked", "ConstantConditions"})
public class BatchBookLaborListViewActivity extends EAMBaseActivity   {

    // Pull-to-refresh wrapper; its refreshable view is a listview_custom, and getBtn is the
    // load-more button under the rows.
    private PullToRefreshListView mBatchBookLaborPulltoRefreshList;
    // Active search filter, null when there is none; copied into the controller's mSearchText
    // before each query.
    private String mSearchTxt = null;
    // True until the first ShowBatchBookLaborList pass, which sets the adapter and then returns
    // early, skipping refresh, selection restore and onRefreshComplete.
    private Boolean mBatchBookLaborDef;
    private TextView mEmptyTextView;
    // Same object as this; handed to the list adapter as its observer.
    private Object mObserver;
    // Null until onCreateOptionsMenu runs, which is why ShowBatchBookLaborList and hideKeyboard
    // check it first.
    private MenuItem mSearchItem;
    // Set by the load-more button so the next result is appended; cleared only after the
    // first-pass early return has been passed.
    private Boolean mIsLoadMoreCalled = false;
    // Lets an empty, unfiltered result open the add dialog once; it is cleared only in that empty
    // branch, so a first load with rows leaves it true.
    private Boolean mIsLoadFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_opchecklist_main);

        super.setupDrawer();
        mBatchBookLaborDef = true;
        setTitle(com.branerix.android.eam.common.utils.GenericUtility.getString("Batch Book Labor"));
        UIUtility.setActionBarProp(this, true);
        mObserver = this;
        // Replaced by a new controller from EAMBaseController.init when getEmployeeBookLaborList
        // runs at the end of onCreate.
        mDataController = new BatchBookLaborDataController();
        mDataController.observer = this;
        mDataController.setContext(this);
        mBatchBookLaborPulltoRefreshList = (PullToRefreshListView) findViewById(R.id.lvOpCheckList);
        mEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
        mEmptyTextView.setText(com.branerix.android.eam.common.utils.GenericUtility.getString("No Batch Book Labor Found"));
        // Rows are separated by a 6-pixel strip in the default background colour; setDividerHeight
        // takes pixels.
        Drawable dividerDrawable = new ColorDrawable(ContextCompat.getColor(this,R.color.default_background));
        this.mBatchBookLaborPulltoRefreshList.getRefreshableView().setDivider(dividerDrawable);
        this.mBatchBookLaborPulltoRefreshList.getRefreshableView().setDividerHeight(6);
        setScreenSize();
        setControlEvents();

        //get employee details
        getEmployeeBookLaborList();
    }

    /**
     * setScreenSize to set up screen and its defaults
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    private void setScreenSize() {

        int screenOrientation = getResources().getConfiguration().orientation;
        int iLeft;
        int iBottom;

        // Tablets get wider side padding (100 dp portrait, 200 dp landscape) and 1 as the top
        // value; phones get 10 and 2.
        if (!Flags.ISPHONEAPP) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                iLeft = ScreenRenderUtility.convertToDp(this, 100);
            }
            else {
                iLeft = ScreenRenderUtility.convertToDp(this, 200);
            }
            iBottom = ScreenRenderUtility.convertToDp(this, 1);
        }
        else {
            iLeft = ScreenRenderUtility.convertToDp(this, 10);
            iBottom = ScreenRenderUtility.convertToDp(this, 2);
        }

        LinearLayout llListHeader = findViewById(R.id.llOpCheckList);
        // The same value goes on left and right; iBottom fills the top slot and the bottom stays
        // 0.
        llListHeader.setPadding(iLeft, iBottom, iLeft, 0);

        // Keeps the keyboard from opening when the screen appears, even though a search field
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * setControlEvents to set up events and logic for various controls
     */
    private void setControlEvents() {

        // A pull stamps the current time on the header, clears the rows (resetting paging to 1)
        // and queries again with whatever search text the controller already holds.
        mBatchBookLaborPulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {

            @Override
            public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {
                // Date and time both shown, in abbreviated form, in the device's locale.
                String label = DateUtils.formatDateTime(Utility.sharedContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //Do work to refresh the list here.
                clearBatchBookLaborList();
                ((BatchBookLaborDataController)mDataController).refreshBatchBookLaborList();
            }

        });

        mBatchBookLaborPulltoRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                try {
                    listview_custom lstView = (listview_custom) a;
                    // Click positions run one ahead of grid rows, so position 0 asks for row -1;
                    // the catch below treats the IndexOutOfBoundsException as a tap on the refresh
                    // header.
                    String recordId = lstView.gridData.getFieldAsString("booid", position-1);
                    // Opens the record for editing: booid is passed as BOO_ACD with screen WCBOOE,
                    // and the result is handled in onActivityResult under request code 0.
                    Intent dialogIntent = new Intent(BatchBookLaborListViewActivity.this, EAMBaseDialogActivity.class);
                    dialogIntent.putExtra("SCREEN_NAME", "WCBOOE");
                    dialogIntent.putExtra("BOO_ACD", recordId);
                    dialogIntent.putExtra("isAddMode", false);
                    dialogIntent.putExtra("FRAGMENT_TAG", "BatchBookLaborEditViewFragment");
                    startActivityForResult(dialogIntent, 0);

                }catch (IndexOutOfBoundsException ignored)
                {
                    //User has pulled down to refresh
                    Utility.currentActivity.showHideProgress(false);
                }
            }
        });

        //Array List view with button , after click load more data
        mBatchBookLaborPulltoRefreshList.getBtn().setOnClickListener(new View.OnClickListener() {

            // Load more leaves the paging position where it is, so the controller carries on from
            // it; a value of 0 is raised to 1 first.
            @Override
            public void onClick(View v) {

                //set global variable REC_POS to 1 if it is still 0
                if(Variables.REC_POS_WO_EQUIP == 0)
                    Variables.REC_POS_WO_EQUIP = 1;

                ((BatchBookLaborDataController)mDataController).mSearchText = mSearchTxt;
                ((BatchBookLaborDataController)mDataController).refreshBatchBookLaborList(); // to refresh the list on screen
                // ShowBatchBookLaborList reads this flag when the rows arrive and appends them to
                // the existing adapter instead of rebuilding it.
                mIsLoadMoreCalled = true;
            }
        });

    }

    /**
     * Get BatchBookLabor list
     */
    private void getEmployeeBookLaborList() {

        // The progress indicator is hidden again in GetBatchBookLaborList, Failure or
        // FailureMessage.
        Utility.currentActivity.showHideProgress(true);
        Variables.REC_POS_WO_EQUIP = 1;  // reset the record position before querying the list
        // Builds a new controller, passing this activity for both context arguments and no UDF
        // entity type, then queries with the current search text.
        mDataController = EAMBaseController.init(new BatchBookLaborDataController(), this, this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        ((BatchBookLaborDataController)mDataController).mSearchText = mSearchTxt;
        ((BatchBookLaborDataController)mDataController).refreshBatchBookLaborList();
    }

    /**
     * Refresh BatchBookLabor list
     */
    private void refreshEmployeeBookLaborList() {

        // Used after the dialog returns. Unlike the first load, it shows no progress and clears
        // the rows first, which also resets paging to 1.
        mDataController = EAMBaseController.init(new BatchBookLaborDataController(), this, this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        mDataController.setContext(this);
        ((BatchBookLaborDataController)mDataController).mSearchText = mSearchTxt;
        clearBatchBookLaborList();
        ((BatchBookLaborDataController)mDataController).refreshBatchBookLaborList();
    }
    /**
     * onCreateOptionsMenu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu calls, made after each load, run this method again, so the search
        // item and its key listener are set up anew each time.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.opchecklist_options, menu);

        // Stored so that ShowBatchBookLaborList can expand the search view again and put back the
        // active search text.
        mSearchItem = menu.findItem(R.id.menu_searchb);
        mSearchItem.setTitle(com.branerix.android.eam.common.utils.GenericUtility.getString("Search"));

        setSearchtext(mSearchItem);

        return true;
    }

    /**
     * Clear BatchBookLabor List
     */
    private void clearBatchBookLaborList(){

        // Hides load more and sets the selection to -1, meaning no row is highlighted; this also
        // resets the shared paging position, so the next query starts at record 1.
        mBatchBookLaborPulltoRefreshList.setBtnVisibility(false);
        mBatchBookLaborPulltoRefreshList.setList_sel_indx(-1);
        Variables.REC_POS_WO_EQUIP = 1;
        // The backing list may not exist before the first load, hence the null check.
        if(mBatchBookLaborPulltoRefreshList.getList()!=null)
                mBatchBookLaborPulltoRefreshList.getList().clear();

        mBatchBookLaborPulltoRefreshList.refreshList();
    }

    /**
     * Get BatchBookLabor list
     *
     * @param notification
     */
    public void GetBatchBookLaborList(NotificationData notification) {
        //Hide progress dialog...

        Utility.currentActivity.showHideProgress(false);

        // Both branches pass the grid on, so an empty result still replaces or appends rows; only
        // the empty message differs.
        GridData mGridData = (GridData) notification.userInfo.get("GridData");
        if (mGridData.fieldValues.size() > 0)
        {
            ShowBatchBookLaborList(mGridData);
            ShowEmptyMsg(false);
        }
        else {
            ShowBatchBookLaborList(mGridData);
            ShowEmptyMsg(true);
            // Only an empty result with no search opens the add dialog. The flag is cleared before
            // the permission check, so a denial alert also appears once.
            if(mIsLoadFirstTime && com.branerix.android.eam.common.utils.GenericUtility.isEmptyString(mSearchTxt)) {
                mIsLoadFirstTime = false;
                StringBuilder error = new StringBuilder();
                PermissionsController permissionsController = new PermissionsController();
                // canInsert writes its reason into error; the return also skips the menu refresh
                // and keyboard hiding below.
                if  (!permissionsController.canInsert("WCBOOE", error))
                {
                    Utility.currentActivity.showAlertBox(com.branerix.android.eam.common.utils.GenericUtility.getString(error.toString()));
                    return;
                }
                Intent dialogIntent = new Intent(BatchBookLaborListViewActivity.this, EAMBaseDialogActivity.class);
                dialogIntent.putExtra("isAddMode", true);
                dialogIntent.putExtra("FRAGMENT_TAG", "BatchBookLaborEditViewFragment");
                startActivityForResult(dialogIntent, 0);
            }
        }

        //update action bar items based on flushed data
        Utility.currentActivity.invalidateOptionsMenu();
        hideKeyboard();
    }

    // GONE rather than INVISIBLE, so the hidden message takes no layout space.
    private void ShowEmptyMsg(boolean state)
    {
        if(state) {
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
        else{
            mEmptyTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Display BatchBookLabor List
     *
     * @param gridData
     */
    private void ShowBatchBookLaborList(GridData gridData) {

        // Taken before setGridData so the append branch below works on the adapter already on
        // screen.
        Adapter lvAdapter = mBatchBookLaborPulltoRefreshList.getAdapter();
        mBatchBookLaborPulltoRefreshList.setGridData(gridData);

        //if user has done a search, the search list should be re-rendered
        if (!com.branerix.android.eam.common.utils.GenericUtility.isStringBlank(mSearchTxt) && mSearchItem != null) {
            LinearLayout vSearchLayout = (LinearLayout) mSearchItem.getActionView();
            LinearLayout v = (LinearLayout) vSearchLayout.findViewById(R.id.llnew2);
            if (!com.branerix.android.eam.common.utils.GenericUtility.isTablet(this)) {
                v.setVisibility(View.GONE);
            }

            mSearchItem.expandActionView();
            EditText vEditText = (EditText) vSearchLayout.findViewById(R.id.etNewSearch);
            vEditText.setText(mSearchTxt);
        }

        // A new query or search builds a fresh adapter; load more casts the current adapter to
        // ListViewCustomAdapter and appends the converted rows.
        if (!mIsLoadMoreCalled) {

            setListViewAdapter(gridData);
        } else {
            ListViewCustomAdapter customLVAdapter = (ListViewCustomAdapter) lvAdapter;
            customLVAdapter.appendData(getListData(gridData));
            mBatchBookLaborPulltoRefreshList.refreshList();
        }

        // The load-more button shows only while the grid reports mMoreData.
        mBatchBookLaborPulltoRefreshList.setBtnVisibility(gridData.mMoreData);
        // The first call returns here, so the refresh header is not completed on that pass and the
        // menu is not invalidated from this method.
        if (mBatchBookLaborDef) {
            mBatchBookLaborDef = false;
            return;
        }
        mBatchBookLaborPulltoRefreshList.refreshList();
        mBatchBookLaborPulltoRefreshList.invalidate();
        // Selection is restored only for a full reload; after an append, the flag is cleared so
        // the next result replaces the rows again.
        if (!mIsLoadMoreCalled) {
            //Show the selected item details
            if (mBatchBookLaborPulltoRefreshList.getList_sel_indx() != -1) {
                mBatchBookLaborPulltoRefreshList.setSelection(mBatchBookLaborPulltoRefreshList.getList_sel_indx());
            }
        } else {
            mIsLoadMoreCalled = false;
        }
        // Call onRefreshComplete when the list has been refreshed.
        mBatchBookLaborPulltoRefreshList.onRefreshComplete();
        // Rebuilds the action bar, which leads to onCreateOptionsMenu and setSearchtext running
        // again.
        invalidateOptionsMenu();

    }

    /**
     * Display search text box
     *
     * @param mSearchItem
     */
    private void setSearchtext(MenuItem mSearchItem) {

        // The action view is the layout holding the search field; llnew2 is hidden on non-tablets,
        // as in ShowBatchBookLaborList.
        LinearLayout vSearchLayout = (LinearLayout) mSearchItem.getActionView();
        LinearLayout v = (LinearLayout) vSearchLayout.findViewById(R.id.llnew2);

        if (!GenericUtility.isTablet(this)) {
            v.setVisibility(View.GONE);
        }
        final EditText vEditText = (EditText) vSearchLayout.findViewById(R.id.etNewSearch);
        vEditText.setHint(com.branerix.android.eam.common.utils.GenericUtility.getString("Search Batch Book Labor"));

        vEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter on key-down is handled and consumed; other keys return false so
                // typing goes on as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String mNewSearchTxt = null;
                    if (vEditText.getText() != null) {
                        mNewSearchTxt = vEditText.getText().toString();
                    }

                    // New, non-blank text that differs from the current filter becomes the filter
                    // and starts a cleared query; pressing Enter again on the same text only hides
                    // the keyboard.
                    if (!com.branerix.android.eam.common.utils.GenericUtility.isStringBlank(mNewSearchTxt) && !mNewSearchTxt.equals(mSearchTxt)) {
                        mSearchTxt = mNewSearchTxt;
                        clearBatchBookLaborList();
                        ((BatchBookLaborDataController)mDataController).mSearchText = mSearchTxt;
                        ((BatchBookLaborDataController)mDataController).refreshBatchBookLaborList();
                    }
                    else if (com.branerix.android.eam.common.utils.GenericUtility.isStringBlank(mNewSearchTxt)) {
                        mSearchTxt = null;
                        clearBatchBookLaborList();
                        ((BatchBookLaborDataController)mDataController).mSearchText = mSearchTxt;
                        ((BatchBookLaborDataController)mDataController).refreshBatchBookLaborList();
                        vEditText.setText("");  //To set hint text automatically when text is cleared.
                    }

                    // Runs for every Enter press, whichever branch ran above.
                    vEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        // Does nothing before the menu exists, because mSearchItem is still null then.
        if (mSearchItem != null) {
            LinearLayout vSearchLayout = (LinearLayout) mSearchItem.getActionView();
            final EditText vEditText = (EditText) vSearchLayout.findViewById(R.id.etNewSearch);
            vEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
        }
    }

    /**
     * setListViewAdapter
     *
     * @param gridData
     */
    private void setListViewAdapter(GridData gridData) {

        // Rows use the BatchBookLaborListItem layout and the controller's screen configuration.
        // getView looks up each row's ScreenRenderer in the adapter's mScreenRendererHashMap to
        // reach fields by their BOO_ names.
        ListViewCustomAdapter aAdapter = new ListViewCustomAdapter(this, mObserver, getListData(gridData), "BatchBookLaborListItem", mDataController.mScreenConfig.getScreenConfig()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view =  super.getView(position, convertView, parent);
                ScreenRenderer sr = mScreenRendererHashMap.get(view);

                TextView WO_TASK = (TextView) sr.getField("BOO_EVENT");
                TextView WO_COMMENTS = (TextView) sr.getField("BOO_ACT");
                TextView WO_DESC = (TextView) sr.getField("BOO_PERSON");
                TextView WO_CURSTAT = (TextView) sr.getField("BOO_OCTYPE_DESC");
                TextView WO_CONDDESC = (TextView) sr.getField("BOO_HOURS");
                TextView WO_CONDATE = (TextView) sr.getField("BOO_DATE");

                // The raw adapter position is compared with the list's selected index; both
                // branches set every colour, because a recycled view keeps the colours of its last
                // row.
                if(position==  ((listview_custom)parent).getList_sel_indx()) {
                    view.setSelected(true);
                    view.setPressed(true);
                    view.setBackgroundColor(ContextCompat.getColor(BatchBookLaborListViewActivity.this, R.color.listViewCellHilited));
                    int textSelectedColor = ContextCompat.getColor(BatchBookLaborListViewActivity.this, R.color.listViewTextSelected);
                    WO_TASK.setTextColor(textSelectedColor);
                    WO_COMMENTS.setTextColor(textSelectedColor);
                    WO_DESC.setTextColor(textSelectedColor);
                    WO_CURSTAT.setTextColor(textSelectedColor);
                    WO_CONDDESC.setTextColor(textSelectedColor);
                    WO_CONDATE.setTextColor(textSelectedColor);
                }
                else
                {
                    // Rows that are not selected get a white background, with BOO_EVENT in its own
                    // colour and the other fields in the normal text colour.
                    view.setBackgroundColor(ContextCompat.getColor(BatchBookLaborListViewActivity.this, R.color.white));
                    int textcolor = ContextCompat.getColor(BatchBookLaborListViewActivity.this, R.color.listViewText);
                    int WOTaskColor = ContextCompat.getColor(BatchBookLaborListViewActivity.this, R.color.inforBlue4);
                    WO_TASK.setTextColor(WOTaskColor);
                    WO_COMMENTS.setTextColor(textcolor);
                    WO_DESC.setTextColor(textcolor);
                    WO_CURSTAT.setTextColor(textcolor);
                    WO_CONDDESC.setTextColor(textcolor);
                    WO_CONDATE.setTextColor(textcolor);
                }


                return  view;
            }
        };
        mBatchBookLaborPulltoRefreshList.setAdapter(aAdapter);
        mBatchBookLaborPulltoRefreshList.refreshList();
    }

    /**
     * @param gridData
     * @return
     */
    private ArrayList<RecordData> getListData(GridData gridData) {

        // Builds one R5BOOKEDLABOR per grid row, in grid order, sized ahead to the row count; an
        // empty grid yields an empty list.
        int listCount = gridData.fieldValues.size();
        ArrayList<RecordData> dataList = new ArrayList<>(listCount);
        R5BOOKEDLABOR ent;
        for (int i = 0; i < listCount; i++) {
            ent = new R5BOOKEDLABOR();
            ent.BOO_ACT = gridData.getFieldAsString("booactivity", i);
            String hours = gridData.getFieldAsString("hours", i);
            // Text without a colon that is not a number makes Double.parseDouble throw
            // NumberFormatException, which nothing here catches.
            if(!com.branerix.android.eam.common.utils.GenericUtility.isStringBlank(hours)){
                // Hours in hh:mm form are turned into decimal hours, so "1:30" becomes 1.5;
                // decimal hours are read as they are. Blank hours leave BOO_HOURS at its default.
                ent.BOO_HOURS = hours.contains(":") ? ((BatchBookLaborDataController) mDataController).getRealHours(hours) : Double.parseDouble(hours);
            }
            // The date is read with getFieldAsDate, not as a string.
            ent.BOO_DATE = gridData.getFieldAsDate("boodate", i);
            ent.BOO_PERSON = gridData.getFieldAsString("employee", i);
            ent.BOO_OCTYPE = gridData.getFieldAsString("octype", i);
            // The OC type description is looked up under the OCTP code only when a type is
            // present; otherwise BOO_OCTYPE_DESC keeps its default.
            if(!com.branerix.android.eam.common.utils.GenericUtility.isStringBlank(ent.BOO_OCTYPE)){
                ent.BOO_OCTYPE_DESC = com.branerix.android.eam.common.utils.GenericUtility.getUCodeDesc("OCTP", ent.BOO_OCTYPE);
            }
            ent.BOO_MRC = gridData.getFieldAsString("department", i);
            // Same booid column that the click handler sends to the edit dialog as BOO_ACD.
            ent.BOO_ACD = gridData.getFieldAsString("booid", i);
            ent.BOO_EVENT = gridData.getFieldAsString("booevent", i);
            ent.BOO_TRADE = gridData.getFieldAsString("bootrade", i);
            dataList.add(ent);
        }
        return dataList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 3 and 1 both reload the list; any other code, including the platform's own
        // RESULT_OK (-1), leaves it as it is.
        if (resultCode == 3)// resultcode 3 comes back when the user has edited and saved the info
        {
            refreshEmployeeBookLaborList();
        } else if (resultCode == 1) // resultcode 1 comes back when the user has canceled the operation
        {
            refreshEmployeeBookLaborList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == R.id.opchlist_add) {
            // Same WCBOOE insert check as the automatic add in GetBatchBookLaborList; returning
            // false on denial leaves the dialog closed.
            StringBuilder error = new StringBuilder();
            PermissionsController permissionsController = new PermissionsController();
            if  (!permissionsController.canInsert("WCBOOE", error))
            {
                Utility.currentActivity.showAlertBox(com.branerix.android.eam.common.utils.GenericUtility.getString(error.toString()));
                return false;
            }
            Intent dialogIntent = new Intent(BatchBookLaborListViewActivity.this, EAMBaseDialogActivity.class);
            dialogIntent.putExtra("isAddMode", true);
            dialogIntent.putExtra("FRAGMENT_TAG", "BatchBookLaborEditViewFragment");
            startActivityForResult(dialogIntent, 0);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public void Failure(NotificationData notification) {
        // Also stops the pull-to-refresh animation, so a failed pull does not keep spinning; the
        // fault is shown through the current activity.
        Utility.currentActivity.showHideProgress(false);
        mBatchBookLaborPulltoRefreshList.onRefreshComplete();

        String fault = (String) notification.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }

    public void FailureMessage(NotificationData notification) {
        // Unlike Failure, this does not complete the refresh header, and it shows the alert on
        // this activity.
        Utility.currentActivity.showHideProgress(false);
        String message = (String) notification.userInfo.get("fault");
        showAlertBox(message);
    }

}
