/*
 * Shows purchase-order receipts in a pull-to-refresh list, with search from the action bar, from
 * scanned codes and from a load-more button. Each load goes through a POReceiptDataController that
 * has this activity as its observer, and the results come back through GetDockReceiptsSuccessful.
 * That method passes them to ShowPOReceiptList, which either builds a new adapter or appends a
 * page, then restores the highlighted row from the session's current dock receipt. Loads are
 * started by onResume, pull-to-refresh, Enter in the search field, collapsing the search item,
 * scanner input and the load-more button. Tapping a row opens POReceiptViewActivity for that
 * receipt code.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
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

public class POReceiptsListActivity extends EAMBaseActivity implements ScannerInputHandler {
    /**
     * Set to this activity in onCreate and passed to every list adapter as its observer.
     */
    private Object mObserver;
    private Menu optionsMenu;
    /**
     * True until the first list with data has been shown, and set true again when the search is
     * cleared or collapsed. While true, ShowPOReceiptList passes the selection to the controller's
     * model and the expand listener focuses the search field.
     */
    private Boolean mSearchItemCollapsed = true;
    private PullToRefreshListView mPOReceiptPulltoRefreshList;
    private String mEquipmentFilter;
    private Activity mRootActivity;
    /**
     * Rebuilt by getListData on every page, so it holds only the latest page's records, not the
     * whole list.
     */
    private ArrayList<RecordData> mListData;
    private MenuItem mSearchItem;
    private TextView mEmptyTextView;
    /**
     * Set when the search item is expanded. Tells onDialogYESClick to finish the activity.
     */
    private Boolean mSearchClicked = false;
    private Boolean mMapClicked = false;
    private EAMBaseFragment mSelectedFrgmt;
    private Boolean mHomeClicked = false;
    /**
     * True only for the first ShowPOReceiptList after onCreate. That call returns early, before
     * the model update, the scroll to the selection and the menu refresh.
     */
    private Boolean mGetEquipDef = false;
    /**
     * List position of the last accepted row tap, used with mLastClickTime to drop quick repeat
     * taps.
     */
    private int mSelectedIndex = -1;
    private Long mLastClickTime = null;
    /**
     * Current search text sent with every list request. Null means no filter.
     */
    private String mSearchTxt = null;
    /**
     * Set by the load-more button so the next result is appended, not used to replace the adapter.
     * Cleared once that page is shown.
     */
    private Boolean mIsLoadMoreCalled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup must run before the drawer and layout calls below touch the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_po_receipts_main);
        super.setupDrawer();
        setScreenSize();
        setTitle(GenericUtility.getString("PO Receipts"));
        UIUtility.setActionBarProp(this,true);
        //Setup the observer to notify on updates from model
        mObserver = this;
        //Setup the data controller and set the observer for notification
        mDataController = new POReceiptDataController();
        mDataController.observer = this;
        mDataController.setContext(this);
        mRootActivity = this;
        // Makes the first result skip the model update in ShowPOReceiptList.
        mGetEquipDef = true;
        //FindViews and add Events
        mPOReceiptPulltoRefreshList = (PullToRefreshListView) this.findViewById(R.id.lvPOReceiptList);
        mEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
        mEmptyTextView.setText(GenericUtility.getString("No Receipts Found"));
        // Uses the background colour as a 6-pixel divider, which leaves a gap between cards.
        ColorDrawable myColor = new ColorDrawable(ContextCompat.getColor(this, R.color.default_background));
        mPOReceiptPulltoRefreshList.getRefreshableView().setDivider(myColor);
        mPOReceiptPulltoRefreshList.getRefreshableView().setDividerHeight(6);
        setControlEvents();
    }

    /**
     * Starts a fresh, non-refresh list request with the current search text, using a new
     * controller wired to this activity. Called for new search text, a cleared search and scanner
     * input, usually right after clearEquipList.
     */
    private void GetPOReceiptList()
    {
        // Setup the data controller and set the observer for notification
        mDataController = new POReceiptDataController();
        mDataController.observer = this;
        mDataController.setContext(this);
        // Set to 1 before the request, matching the pull-to-refresh and clearEquipList paths.
        // refreshList is the only one that sends 0.
        Variables.REC_POS_WO_EQUIP = 1;
        ((POReceiptDataController) mDataController).getPOReceiptsList(mSearchTxt);
    }

        /**
         * Sets the side padding of the list container by device type and orientation. On a tablet
         * in portrait the sides get convertToDp(100) and the top convertToDp(1); in landscape the
         * sides get 200. On a phone the sides get 10 and the top 2. Also called from
         * onConfigurationChanged, so rotating updates the padding.
         */
        private void setScreenSize(){
            int padding = 0;
            int top = 0;
            int orientation = this.getResources().getConfiguration().orientation;
            if (!Flags.ISPHONEAPP) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    padding = ScreenRenderUtility.convertToDp(this, 100);
                } else {
                    padding = ScreenRenderUtility.convertToDp(this, 200);
                }
                top = ScreenRenderUtility.convertToDp(this, 1);
            }else{
                padding = ScreenRenderUtility.convertToDp(this, 10);
                top = ScreenRenderUtility.convertToDp(this, 2);

            }
            LinearLayout screenLayout = (LinearLayout) findViewById(R.id.llPOReceiptList);
            screenLayout.setPadding(padding, top, padding, 0);
            // Keeps the soft keyboard hidden when the window opens, so it shows only when the
            // search field asks for it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        /**
         * Turns each GridData row into an R5DOCKRECEIPTS record for the adapter, reading columns
         * by name, with the date read as a date. The result keeps the row order, so list index i
         * matches grid row i. It also replaces mListData.
         */
        private ArrayList<RecordData> getListData(GridData gridData)
    {

        mListData = new ArrayList<RecordData>(gridData.fieldValues.size());
        for (int i = 0; i < gridData.fieldValues.size(); i++)
        {
            R5DOCKRECEIPTS record = new R5DOCKRECEIPTS();
            record.DCK_CODE = gridData.getFieldAsString("RECEIPTCODE", i);
            record.DCK_ORG = gridData.getFieldAsString("RECEIPTORGANIZATION", i);
            record.DCK_SUPPLIER = gridData.getFieldAsString("SUPPLIERCODE", i);
            record.DCK_DOCKID = gridData.getFieldAsString("STORECODE", i);
            record.DCK_REFERENCE = gridData.getFieldAsString("REFERENCENUMBER", i);
            record.DCK_DESC = gridData.getFieldAsString("RECEIPTDESCRIPTION", i);
            record.DCK_ORDER = gridData.getFieldAsString("PURCHASEORDERCODE", i);
            record.DCK_CLASS = gridData.getFieldAsString("CLASSCODE", i);
            record.DCK_RECVDATE = gridData.getFieldAsDate("DATERECEIVED", i);
            record.DCK_RECEIVER = gridData.getFieldAsString("RECEIVEDBY", i);
            record.DCK_SHIPVIA = gridData.getFieldAsString("SHIPVIA", i);
            record.DCK_STATUS = gridData.getFieldAsString("PORECEIPTSTATUSDESCRIPTION", i);
            mListData.add(record);
        }
        return mListData;
    }

    /**
     * Shows a returned page: a new adapter for a first or refreshed load, or an append when
     * mIsLoadMoreCalled is set. It then looks up the session's current receipt code in the grid to
     * pick the highlighted row, sets the load-more button from gridData.mMoreData and ends the
     * pull animation.
     */
    private void ShowPOReceiptList(GridData gridData)
    {
        // Read before setGridData so the append path can cast the existing adapter.
        Adapter eamLstViewAdapter = mPOReceiptPulltoRefreshList.getAdapter();
        // Stored on the list first because getPOReceiptListIndxNum searches the list's grid, not
        // the parameter.
        mPOReceiptPulltoRefreshList.setGridData(gridData);
        if(!mIsLoadMoreCalled)
        {
            setListViewAdapter(gridData);
        }
        else
        {
            ((ListViewCustomAdapter) eamLstViewAdapter).appendData(getListData(gridData));
            mPOReceiptPulltoRefreshList.refreshList();
        }
        // Stays -1 unless the session receipt is found while mSearchItemCollapsed is true. Then it
        // is passed to setModel as index + 1.
        Integer mNewEquipSelIdx = -1;
        String mPOReceiptListItemDlt = GenericUtility.getSessionData().getR5DockReceipts().DCK_CODE;
        int mEquipSelIdx = 0;
        // If the session's receipt is not in this result, mSearchItemCollapsed is turned off, so
        // this load does not push a model update.
        if (mSearchItemCollapsed && (!GenericUtility.isStringBlank(mPOReceiptListItemDlt))) {
            mEquipSelIdx = getPOReceiptListIndxNum(mPOReceiptListItemDlt);
            if(mEquipSelIdx != -1)
                mNewEquipSelIdx = mEquipSelIdx;
            else
                mSearchItemCollapsed = false;
        }

        if (!GenericUtility.isStringBlank(mPOReceiptListItemDlt))
        {
            // Lookup runs again outside the collapsed check. The highlight follows the session
            // receipt even during a search, and becomes -1 (no highlight) when the receipt is
            // absent.
            mEquipSelIdx = getPOReceiptListIndxNum(mPOReceiptListItemDlt);
            mPOReceiptPulltoRefreshList.setList_sel_indx(mEquipSelIdx);
        }

        mPOReceiptPulltoRefreshList.refreshList();

        // Shows the load-more button only when the server says more rows exist.
        boolean hasMoreData = gridData.mMoreData;
        mPOReceiptPulltoRefreshList.setBtnVisibility(hasMoreData);

        // Runs before the early return below, so the pull-to-refresh spinner always stops.
        mPOReceiptPulltoRefreshList.onRefreshComplete();

        // First result after onCreate: returns here without setModel, without the scroll and
        // without invalidateOptionsMenu.
        if(mGetEquipDef) {
            mGetEquipDef = false;
            return;
        }
        // Hands the grid and a one-based position to the controller: a match at grid row 3 sends
        // 4, and no match sends 0. An empty grid is skipped.
        if (mSearchItemCollapsed && (gridData.fieldValues.size() > 0)) {
            ((POReceiptDataController) mDataController).setModel(gridData, mNewEquipSelIdx + 1);

            mPOReceiptPulltoRefreshList.refreshList();
        }
        // After the first full display, later loads do not update the model until the search is
        // reset to collapsed.
        if(mSearchItemCollapsed) {
            mSearchItemCollapsed = false;
        }

        // On a fresh load, scrolls to the highlighted row. A load-more keeps the scroll position
        // and only clears the flag so the next result replaces the list again.
        if(!mIsLoadMoreCalled)
        {
            if(mPOReceiptPulltoRefreshList.getList_sel_indx() != -1)
            {
                mPOReceiptPulltoRefreshList.setSelection(mPOReceiptPulltoRefreshList.getList_sel_indx());
            }
        }
        else
        {
            mIsLoadMoreCalled = false;
        }
        invalidateOptionsMenu();
        return ;
    }

    /**
     * Returns the zero-based row in the list's stored grid whose RECEIPTCODE equals the given
     * code, or -1 when there is no grid or no match. The counter goes up only for rows that do not
     * match, so with codes A, B, C a search for C stops at 2. On duplicate codes the first match
     * wins.
     */
    private Integer getPOReceiptListIndxNum(String poReceiptItemCode)
    {
        Integer mPOReceiptsListIndexNum = 0;
        Boolean mPOReceiptItemFound = false;
        GridData gridData = mPOReceiptPulltoRefreshList.getGridData();
        if (gridData == null)
        {
            mPOReceiptsListIndexNum =-1; //indicates -- grid data is null
            return mPOReceiptsListIndexNum;
        }
        for (int i = 0; i < mPOReceiptPulltoRefreshList.getGridData().fieldValues.size(); i++)
        {
            String mPOReceiptCode = mPOReceiptPulltoRefreshList.getGridData().getFieldAsString("RECEIPTCODE", i);
            if (mPOReceiptCode.equals(poReceiptItemCode))
            {
                mPOReceiptItemFound = true;
                break;
            }
            mPOReceiptsListIndexNum++;
        }

        if (mPOReceiptItemFound == false)
            mPOReceiptsListIndexNum = -1;
        return mPOReceiptsListIndexNum;
    }

    /**
     * Observer callback for a finished list request. Reads the GridData stored under "GRIDDATA" in
     * the notification. Rows are shown with the empty label hidden. An empty row list is still
     * shown, so the adapter is reset, and the empty label appears. A null row list only stops the
     * refresh UI and shows an alert.
     */
    public void GetDockReceiptsSuccessful(NotificationData notificationData) {
        GridData mGridData = (GridData) notificationData.userInfo.get("GRIDDATA");
        if ((mGridData.fieldValues != null) && (mGridData.fieldValues.size() > 0)) {
            ShowPOReceiptList(mGridData);
            showEmptyMsg(false);
        } else if ((mGridData.fieldValues != null) && (mGridData.fieldValues.size() == 0)) {
            ShowPOReceiptList(mGridData);
            showEmptyMsg(true);
        } else {
            //No data returned
            mPOReceiptPulltoRefreshList.setBtnVisibility(false);
            mPOReceiptPulltoRefreshList.onRefreshComplete();
            Utility.currentActivity.showAlertBox(GenericUtility.getString("No Equipment Found"));
        }
        // The menu is rebuilt and the search keyboard hidden after every result, whichever branch
        // ran.
        Utility.currentActivity.invalidateOptionsMenu();
        hideKeyboard();
    }

    /**
     * Toggles the "No Receipts Found" label. GONE, not INVISIBLE, so it takes no space when rows
     * are shown.
     */
    private void showEmptyMsg(boolean setVisible) {
        if (setVisible) {
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.poreceipts_options, menu);
        mSearchItem = menu.findItem(R.id.menu_search);
        mSearchItem.setTitle(GenericUtility.getString("Search"));
        // Wires the search field, scan button and expand/collapse listeners to the inflated search
        // item. This must happen here because the item's action view exists only after inflation.
        setSearchtext(mSearchItem);
        getParent();
        this.optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Attaches the pull-to-refresh, row-tap and load-more handlers to the list. Called once from
     * onCreate after the views are found.
     */
    private void setControlEvents() {
        mPOReceiptPulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {
            @Override
            public void onRefresh(final PullToRefreshBase<listview_custom> refreshView) {
                // Stamps the pull header with the current date and time, abbreviated, as the
                // last-updated label.
                String label = DateUtils.formatDateTime(Utility.sharedContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Clears the old rows first, so a refresh replaces the list rather than appending
                // to it.
                clearEquipList();
                Variables.REC_POS_WO_EQUIP = 1;
                ((POReceiptDataController) mDataController).refreshPOReceiptList(mSearchTxt);
            }
        });

        mPOReceiptPulltoRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Row taps are ignored only when the same position is tapped again within 1000 ms. A
            // different row, or the same row after one second, opens the view screen.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //Check for duplicate clicks
                if(null != mLastClickTime && (SystemClock.elapsedRealtime() - mLastClickTime < 1000))
                {
                    int index = mSelectedIndex;
                    if(index == position)
                    {
                        Log.d("Duplicate Clicks", "Ignored duplicate clicks");
                        return;
                    }
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mSelectedIndex = position ;
                Flags.EQUIP_EDIT = true;
                Flags.isAddMode = false;
                listview_custom lstView = ((listview_custom) parent);
                GridData gridData = lstView.gridData;
                // List positions are one higher than grid rows: tapping position 1 reads grid row
                // 0 and highlights index 0, the same index the adapter compares in getView.
                String receiptCode = gridData.getFieldAsString("RECEIPTCODE", (position - 1));
                lstView.setList_sel_indx(position - 1);
                Intent parentEquipIntent = new Intent(POReceiptsListActivity.this,POReceiptViewActivity.class);
                // The view screen receives the screen name SCRECV and the tapped receipt code.
                parentEquipIntent.putExtra("SCREEN_NAME","SCRECV");
                parentEquipIntent.putExtra("RECEIPTCODE",receiptCode);
                POReceiptsListActivity.this.startActivity(parentEquipIntent);
                lstView.refreshList();
            }
        });

        // Next page: reuses the current controller with the same search text. The flag set after
        // the call makes ShowPOReceiptList append the result.
        mPOReceiptPulltoRefreshList.getBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // load the next page
                ((POReceiptDataController) mDataController).getPOReceiptsList(mSearchTxt);
                mIsLoadMoreCalled = true;
            }
        });
    }

    /**
     * Reloads the list every time the activity comes to the front, including after onCreate and on
     * return from the view screen, so edits made there show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenSize();
    }

    /**
     * Called with scanned values. Only the first value is used: it is put into the search field
     * and starts a new search if it is not blank and differs from the current search text.
     * Rescanning the same code does not reload.
     */
    @Override
    public void notifyScannerInput(String scanString, String [] values) {
        if(values.length > 0) {
            String qrCode = "";
            qrCode = values[0];
            LinearLayout searchView = (LinearLayout) mSearchItem.getActionView();
            EditText searchViewTxt = (EditText) searchView.findViewById(R.id.etSearch);
            searchViewTxt.setText(qrCode);

            InputMethodManager imm = (InputMethodManager) getSystemService(POReceiptsListActivity.this
                    .INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard after the text is set, as the expand listener does.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            if (!GenericUtility.isStringBlank(qrCode)) {
                if (!qrCode.equals(mSearchTxt)) {
                    mSearchTxt = qrCode;
                    clearEquipList();
                    GetPOReceiptList();
                }
            }
        }
    }

    /**
     * Refresh used by onResume: a new controller, a cleared list, then a refresh request with the
     * current search text.
     */
    private void refreshList(){
        // Setup the data controller and set the observer for notification
        mDataController = new POReceiptDataController();
        mDataController.observer = this;
        mDataController.setContext(this);
        clearEquipList();
        // Must come after clearEquipList, which sets this value to 1. This path is the only one
        // that sends 0.
        Variables.REC_POS_WO_EQUIP = 0;
        ((POReceiptDataController) mDataController).refreshPOReceiptList(mSearchTxt);
    }

    /**
     * Empties the shown list before a new load: hides the load-more button, clears the highlight
     * index to -1, sets REC_POS_WO_EQUIP to 1 and clears the list's backing data if present.
     */
    private void clearEquipList()
    {
        mPOReceiptPulltoRefreshList.setBtnVisibility(false);
        mPOReceiptPulltoRefreshList.setList_sel_indx(-1);
        Variables.REC_POS_WO_EQUIP = 1;
        if (mPOReceiptPulltoRefreshList.getList() != null)
            mPOReceiptPulltoRefreshList.getList().clear();
        mPOReceiptPulltoRefreshList.refreshList();
    }

    /**
     * Sets up the search action view. It hides the second row on phones, sets up Enter-key search,
     * handles expand and collapse, and adds a scan button that is removed on devices without a
     * camera.
     */
    private void setSearchtext(MenuItem mnuItem) {
        LinearLayout searchView = (LinearLayout) mnuItem.getActionView();
        LinearLayout ll2Layout = (LinearLayout) searchView.findViewById(R.id.ll2);
        if(!GenericUtility.isTablet(this))
            ll2Layout.setVisibility(View.GONE);
        final EditText searchViewTxt = (EditText) searchView.findViewById(R.id.etSearch);
        searchViewTxt.setHint(GenericUtility.getString("Search PO Receipt"));
        ImageButton ibScan = (ImageButton) searchView.findViewById(R.id.ibScan);
        searchViewTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While a record has unsaved changes, any key press in the field is consumed and
                // raises the discard prompt, so nothing can be typed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (Utility.getSession().isRecordChanged) {
                        showAlertDialogForRecordChange();
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (Utility.getSession().isRecordChanged) {
                            showAlertDialogForRecordChange();
                            return true;
                        }
                        String searchTxt = null;
                        if(searchViewTxt.getText() != null){
                            searchTxt = searchViewTxt.getText().toString();
                        }
                        // Non-blank text loads only when it differs from the current search. Blank
                        // text clears the filter, marks the search collapsed and always reloads
                        // the full list.
                        if (!GenericUtility.isStringBlank(searchTxt)) {
                            if (!searchTxt.equals(mSearchTxt)) {
                                mSearchTxt = searchTxt;
                                clearEquipList();
                                GetPOReceiptList();
                            }
                        }else if(GenericUtility.isStringBlank(searchTxt)){
                            mSearchTxt = null;
                            clearEquipList();
                            mSearchItemCollapsed = true;
                            GetPOReceiptList();
                            searchViewTxt.setText("");
                        }
                        searchViewTxt.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(POReceiptsListActivity.this
                                .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchViewTxt.getWindowToken(), 0);
                        // Enter is consumed. Other keys return false, so the field still gets
                        // normal typing.
                        return true;
                    }
                }
                return false;
            }
        });

        mnuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                LinearLayout searchView = (LinearLayout) item
                        .getActionView();
                // Focus and keyboard are forced only when expanding from the collapsed state. It
                // also records that search was opened, for onDialogYESClick.
                if (mSearchItemCollapsed) {
                    mSearchItemCollapsed = false;
                    mSearchClicked = true;
                    EditText searchViewTxt = (EditText) searchView.findViewById(R.id.etSearch);
                    searchViewTxt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(POReceiptsListActivity.this
                            .INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (Utility.getSession().isRecordChanged) {
                    return true;
                }
                mSearchTxt = null;
                clearEquipList();
                mSearchItemCollapsed = true;
                Variables.REC_POS_WO_EQUIP = 1;
                GetPOReceiptList();
                searchViewTxt.clearFocus();
                searchViewTxt.setText("");
                hideKeyboard();
                return true;
            }
        });

        // The scan button is shown only when a camera exists, and does nothing while a record is
        // unsaved. The camera opens only if permission is already held.
        if (Flags.ISCAMERAEXISTS) {
            ibScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.getSession().isRecordChanged) {
                        return;
                    }
                    hideKeyboard();
                    if (Utility.hasCameraPermission(POReceiptsListActivity.this))
                        Utility.showCamera(POReceiptsListActivity.this, POReceiptsListActivity.this);
                }
            });
        } else {
            ibScan.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the permission result to Utility, which reports on the camera permission for this
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utility.showCameraPermissionMessage(grantResults, this, this);
    }

    /**
     * Clears focus from the search field and hides the keyboard. Does nothing before the options
     * menu is created, because mSearchItem is still null then.
     */
    private void hideKeyboard()
    {
        if(mSearchItem != null) {
            LinearLayout searchView = (LinearLayout) mSearchItem.getActionView();
            EditText searchViewTxt = (EditText) searchView.findViewById(R.id.etSearch);
            searchViewTxt.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(POReceiptsListActivity.this
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchViewTxt.getWindowToken(), 0);
        }
    }

    /**
     * Builds a new adapter from the grid's records. Its getView colours rows by comparing each
     * position with the list's highlight index. The highlighted row is marked selected and
     * pressed, with one colour for every field. Other rows get a white background, one colour for
     * code and description, and a label colour for supplier, order, store and organisation.
     */
    private void setListViewAdapter(GridData gridData){
        ListViewCustomAdapter mylistViewAdapter = new ListViewCustomAdapter(this, mObserver, getListData(gridData),"POReceiptListItem") {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                // Each row view maps to the ScreenRenderer that laid it out, and fields are looked
                // up in it by their DCK_ names.
                ScreenRenderer rootScreen = mScreenRendererHashMap.get(itemView);
                TextView tvCode = (TextView) rootScreen.getField("DCK_CODE");
                TextView tvDesc = (TextView) rootScreen.getField("DCK_DESC");
                TextView tvSupplier = (TextView) rootScreen.getField("DCK_SUPPLIER");
                TextView tvPurschaseOrder = (TextView) rootScreen.getField("DCK_ORDER");
                TextView tvStore = (TextView) rootScreen.getField("DCK_DOCKID");
                TextView tvOrgId = (TextView) rootScreen.getField("DCK_ORG");
                int equipSelPosition =((listview_custom) parent).getList_sel_indx();
                if(position == equipSelPosition){
                    itemView.setSelected(true);
                    itemView.setPressed(true);
                    itemView.setBackgroundColor(ContextCompat.getColor(POReceiptsListActivity.this, R.color.listViewCellHilited));
                    int valColor = ContextCompat.getColor(POReceiptsListActivity.this, R.color.listViewTextSelected);
                    tvCode.setTextColor(valColor);
                    tvDesc.setTextColor(valColor);
                    tvSupplier.setTextColor(valColor);
                    tvPurschaseOrder.setTextColor(valColor);
                    tvStore.setTextColor(valColor);
                    tvOrgId.setTextColor(valColor);
                }
                else
                {
                    itemView.setBackgroundColor(ContextCompat.getColor(POReceiptsListActivity.this, R.color.white));
                    int labelColor = ContextCompat.getColor(POReceiptsListActivity.this, R.color.inforGrayNRV);
                    int valColor = ContextCompat.getColor(POReceiptsListActivity.this, R.color.inforBlue4);
                    tvCode.setTextColor(valColor);
                    tvDesc.setTextColor(valColor);
                    tvSupplier.setTextColor(labelColor);
                    tvPurschaseOrder.setTextColor(labelColor);
                    tvStore.setTextColor(labelColor);
                    tvOrgId.setTextColor(labelColor);
                }
                return itemView;
            }
        };
        mPOReceiptPulltoRefreshList.setAdapter(mylistViewAdapter);
    }

    /**
     * Asks whether to drop unsaved record changes. Yes goes to onDialogYESClick and No to
     * onDialogNOClick.
     */
    private void showAlertDialogForRecordChange() {
        String message = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
        String title = GenericUtility.getString("EAM Mobile");
        String btnOk = GenericUtility.getString("Yes");
        String btnCancel = GenericUtility.getString("No");
        AlertDialog alertDialog;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertDialog = alertBuilder.create();
        alertDialog.setMessage(message);
        alertDialog.setTitle(title);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onDialogYESClick();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btnCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onDialogNOClick();
            }
        });
        alertDialog.show();
    }

    /**
     * Clears the record-changed flag first, then continues the action that raised the prompt:
     * finish if search was opened, open the drawer if home was tapped, otherwise show the stored
     * fragment. With the flag now false, showFragment does nothing more.
     */
    private void onDialogYESClick() {
        Utility.getSession().setisRecordChanged(false);
        if (mSearchClicked) {
            this.finish();
        } else if (mHomeClicked) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else{
            showFragment(mSelectedFrgmt);
        }
    }

    /**
     * Forgets which action raised the prompt, so a later Yes does not act on a cancelled choice.
     */
    private void onDialogNOClick() {
        mHomeClicked = false;
        mMapClicked = false;
        mSearchClicked = false;
    }
    /**
     * Only when a record is unsaved: stores the fragment and raises the discard prompt. Without
     * unsaved changes it does nothing.
     */
    private void showFragment(Fragment fragment) {
        if (Utility.getSession().isRecordChanged) {
            mSelectedFrgmt = (EAMBaseFragment) fragment;
            showAlertDialogForRecordChange();
            return;
        }
    }
}
