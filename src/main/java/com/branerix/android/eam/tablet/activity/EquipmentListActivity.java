/*
 * Shows a searchable, sortable, pull-to-refresh list of equipment records and opens a chosen
 * record in EquipmentViewActivity. Loads go through EquipDataController: GetEquipList, the swipe
 * handler and the search box ask it for data, and results come back through
 * ShowEquipList(NotificationData), which maps GridData rows to R5OBJECTS and rebuilds the
 * RecyclerView adapter, or through Failure. While the session reports an unsaved change, actions
 * that would leave the screen first raise a Yes/No dialog. Boolean flags remember which action
 * asked, and onDialogYESClick replays it. The chosen sort key is kept in default SharedPreferences
 * under EQUIPMENTSORTBY and drives both the sort icon and the popup's checkmark.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.RCListViewCustomAdapter;
import com.branerix.android.eam.tablet.adapter.RecyclerTouchListener;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.util.ArrayList;

/**
 * Also receives scanned codes through ScannerInputHandler; notifyScannerInput sends them down the
 * same search path as typed text.
 */
public class EquipmentListActivity extends EAMBaseActivity implements ScannerInputHandler{

    //region Variable Declarations

    private RecyclerView mEquipPulltoRefreshList;
    /**
     * Its spinner is stopped once ShowEquipList has rebuilt the adapter, and its pull gesture
     * triggers refreshEquipList on the controller.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onCreateOptionsMenu. hideKeyboard and notifyScannerInput read its action view, and
     * notifyScannerInput needs it to be set already.
     */
    private MenuItem mSearchItem;
    /**
     * Set true after each list load, so that the rebuilt menu puts focus on the search field.
     */
    private Boolean bPutFocusonEquipSearchTxt = false;
    /**
     * True while the search box is closed. onMenuItemActionExpand uses it to force the keyboard
     * open only on the first expand, and ShowEquipList uses it to decide whether to push a record
     * into the controller's model.
     */
    private Boolean bSearchItemCollapsed = true;
    private TextView mEmptyTextView;
    /**
     * This flag and bmapClicked, bHomeClicked and bSortOrderClicked record which action raised the
     * unsaved-change dialog. onDialogYESClick checks them in the order map, search, home, sort,
     * and onDialogNOClick clears all of them.
     */
    private Boolean bSearchClicked = false;
    private Boolean bmapClicked = false;
    private Boolean bHomeClicked = false;
    /**
     * True from onCreate until the first ShowEquipList. That call requests the equipment default
     * instead of finishing its usual steps.
     */
    private Boolean bGetEquipDef = false;
    /**
     * Rows currently bound to the adapter. A tap's position indexes straight into this list.
     */
    private ArrayList<RecordData> mListData;
    /**
     * Position of the last accepted tap, highlighted by onBindViewHolder; -1 means no row has been
     * tapped.
     */
    private int mSelectedIndex = -1;
    private EAMBaseFragment mSelectedFrgmt;
    /**
     * elapsedRealtime of the last accepted tap, null until the first one. Used with mSelectedIndex
     * to drop repeat taps on the same row within one second.
     */
    private Long mLastClickTime = null;
    /**
     * Kept so that setSortIcon can reach the sort item after the menu has been built.
     */
    private Menu pMenu;
    private Activity mRootActivity;
	/**
	 * Search text sent with every load; null means no filter. Enter and scanner input compare new
	 * text against it, so repeating the same text does not reload.
	 */
	private String mSearchTxt = null;
	private Boolean bSortOrderClicked = false;
	/**
	 * Created each time the sort item is chosen, and dismissed by orderBySortColumn.
	 */
	private PopupWindow mOrderByPopupWindow;
    private Boolean bIsLoadMoreCalled = false;
    /**
     * Sort key picked in the popup. It is held here so it can still be applied after the user
     * confirms discarding changes.
     */
    private String mSortByOption = null;
	//endregion
    private Object mObserver; // observer handed to the list adapter
    /**
     * Kept so the previous touch listener can be removed before a new one is added on each adapter
     * rebuild.
     */
    private RecyclerTouchListener mTouchListener;

	//region Overrides

	//region CommonFunctions

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Create the content view
        setContentView(R.layout.drawer_equip_main);

		// Initialize the drawer & menu items
        super.setupDrawer();

        // Needs the content view set above, because it pads llEquipList.
        setScreenSize();

        setTitle(GenericUtility.getString("Equipment"));
        UIUtility.setActionBarProp(this, true);

        mObserver = this; // this activity acts as the adapter's observer

        // This activity is passed in both of init's activity arguments. GetEquipList later
        // replaces mDataController with a fresh controller for each load.
        mDataController = EAMBaseController.init(new EquipDataController(),this,this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        // A failure to load the screen config is only printed; creation goes on.
        try {
            mDataController.loadScreenConfig(null);
        }catch(Exception ex){
            ex.printStackTrace();
        }

		//Get the RootAcitvity
        mRootActivity=this;


       // An optional filter string under intent.action.key is handed to the controller. A blank or
       // missing value leaves the controller's filter untouched.
       Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String equipFilter = extras.getString("intent.action.key");
            // To specify additional details to be appended to the OBJECT list
            if(!GenericUtility.isStringBlank(equipFilter)) {
                ((EquipDataController)mDataController).setEquipmentListFilter(equipFilter);
            }
        }

        // Marks the first load, so that ShowEquipList requests the equipment default once.
        bGetEquipDef = true;
        mEquipPulltoRefreshList = (RecyclerView) findViewById(R.id.lvEquipList);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.lvSwipeView);
        mEmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
        mEmptyTextView.setText(GenericUtility.getString("No Equipment Found"));
        new ColorDrawable(ContextCompat.getColor(this,R.color.default_background));
        setControlEvents();

        // When the activity was opened for one linked record, its record type is looked up from
        // code and org. A blank type or a missing org shows an alert instead of loading the
        // record.
        if (mIncomingURLObject != null)
        {
            R5OBJECTS objects = new R5OBJECTS();
            objects.OBJ_CODE = mIncomingURLObject;
            objects.OBJ_ORG = mIncomingURLOrg;
            objects.OBJ_OBRTYPE = GenericUtility.getObjectRType(mIncomingURLObject, mIncomingURLOrg);
            if(GenericUtility.isStringBlank(objects.OBJ_OBRTYPE) || mIncomingURLOrg == null)
            {
                DialogUtility.showAlertDialog(Utility.currentActivity,"The record is not available or you do not have access to see this record","OK","EAM Mobile");
                // Both link fields are cleared after the alert, as GetEquipment also does when its
                // lookup finds nothing.
                mIncomingURLObject = null;
                mIncomingURLOrg = null;
            }
            else
            {
                // The session record is set before getEquipment is called. GetEquipment later
                // reads the controller's record to open the view screen.
                GenericUtility.getSessionData().setR5objects(objects);
                ((EquipDataController)mDataController).getEquipment();
            }
        }
    }

	//region Click Events
	
	private void GetEquipList()
	{
        // Each load builds a new controller, resets the shared record position to 1 and shows
        // progress. ShowEquipList(NotificationData) or Failure hides the progress again.
        mDataController = EAMBaseController.init(new EquipDataController(),this,this, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        Variables.REC_POS_WO_EQUIP = 1;
        showHideProgress(true);
        ((EquipDataController)mDataController).getEquipList(mSearchTxt);
    }

    /**
     * Maps each GridData row to an R5OBJECTS with ten copied columns, in row order, so list
     * positions match grid rows. An empty grid gives an empty list.
     */
    private ArrayList<RecordData> getListData(GridData aGridData) {
        ArrayList<RecordData> alData = new ArrayList<RecordData>(aGridData.fieldValues.size());
        R5OBJECTS objects;
        for (int row = 0; row < aGridData.fieldValues.size(); row++) {
            objects = new R5OBJECTS();
            objects.OBJ_MRC = aGridData.getFieldAsString("OBJ_MRC", row);
            objects.OBJ_OBTYPE = aGridData.getFieldAsString("OBJ_OBTYPE", row);
            objects.OBJ_OBTYPE_DESC = aGridData.getFieldAsString("OBJ_OBTYPE_DESC", row);
            objects.OBJ_CODE = aGridData.getFieldAsString("OBJ_CODE", row);
            objects.OBJ_DESC = aGridData.getFieldAsString("OBJ_DESC", row);
            objects.OBJ_STATUS = aGridData.getFieldAsString("OBJ_STATUS", row);
            objects.OBJ_STATUS_DESC = aGridData.getFieldAsString("OBJ_STATUS_DESC", row);
            objects.OBJ_OBRTYPE = aGridData.getFieldAsString("OBJ_OBRTYPE", row);
            objects.OBJ_ADDRESS = aGridData.getFieldAsString("OBJ_ADDRESS", row);
            objects.OBJ_ORG = aGridData.getFieldAsString("OBJ_ORG", row);
            alData.add(objects);
        }
        return alData;
    }


    /**
     * Resets the shared record position to 1 and drops the RecyclerView's child views. The adapter
     * itself is replaced on the next load.
     */
    private void clearEquipList() {
        Variables.REC_POS_WO_EQUIP = 1;
        if(mEquipPulltoRefreshList.getChildCount() != 0) {
            mEquipPulltoRefreshList.removeAllViews();
        }
    }

    /**
     * Clears the list and reloads with the current search text. GetEquipList sets the record
     * position to 1 before the request goes out.
     */
    private void refrshEquiplist() {
        clearEquipList();
        Variables.REC_POS_WO_EQUIP = 0;
        GetEquipList();
    }

    //To check whether Back key is pressed or not.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. exitByBackKey decides between finishing and asking about
        // unsaved changes.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            exitByBackKey();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitByBackKey() {
        if (Utility.getSession().isRecordChanged)
        {
            // Back shares bHomeClicked with the home button, so confirming the dialog opens the
            // navigation drawer rather than finishing.
            bHomeClicked = true;
            showAlertDialogForRecordChange();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static flags and the session record outlive the activity, so they are reset here.
        Flags.EQUIP_EDIT = false;
        Flags.isAddMode = false;
        Utility.getSession().setR5objects(null);
    }

    //endregion

    //region Menu Options Related

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection calls touch on the app, just as onUserInteraction does.
        getApp().touch();
        switch (item.getItemId()) {
            case android.R.id.home:
                // With unsaved changes, home is consumed and the dialog opens. Otherwise it falls
                // through to the base class handling.
                if(Utility.getSession().isRecordChanged)
                {
                    bHomeClicked = true;
                    showAlertDialogForRecordChange();
                    return true;
                }
                break;
            case R.id.equip_showmap:
                // The map item acts only with select permission on BCBGIS. The same check hides
                // the item in onPrepareOptionsMenu.
                if(PermissionsController.getPermissions("BCBGIS").select) {
                    openExecuteNavItem(0,getScreenPositionInTray(0));
                }
                break;
            case R.id.equip_sort:
                // Set each time the sort popup opens and cleared only when an unsaved-change
                // dialog closes, so a later Yes can still apply mSortByOption.
                bSortOrderClicked = true;
                // The popup is anchored under the sort item: at the item's screen x, and at its
                // screen y plus the action bar height.
                View menuItemView = findViewById(R.id.equip_sort);
                int[] location = new int[2];
                menuItemView.getLocationOnScreen(location);
                int locationX = location[0];
                int locationY = location[1];
                ArrayList<String> arrLst = new ArrayList<String>();
                String strEquipWO = GenericUtility.getString("Equipment");
                String strTypeWO = GenericUtility.getString("Type");
                String strEquipDescWO = GenericUtility.getString("Equipment Description");
                String strClassWO = GenericUtility.getString("Class");
                String strCatWO = GenericUtility.getString("Category");
                String strFPointWO = GenericUtility.getString("From Point");
                String strTPointWO = GenericUtility.getString("To Point");
                // Entry 0 is the header row. Every other entry has the form
                // label:#:direction:#:column, e.g. Equipment:#:DESC:#:OBJ_CODE. SortOrderAdapter
                // splits it and keeps DESC:#:OBJ_CODE as the key.
                arrLst.add("Sort By");
                arrLst.add(String.format("%s:#:%s:#:%s",strEquipWO,"ASC","OBJ_CODE"));
                arrLst.add(String.format("%s:#:%s:#:%s",strEquipWO,"DESC","OBJ_CODE"));
                arrLst.add(String.format("%s:#:%s:#:%s",strTypeWO,"ASC","OBJ_OBTYPE"));
                arrLst.add(String.format("%s:#:%s:#:%s",strTypeWO,"DESC","OBJ_OBTYPE"));
                arrLst.add(String.format("%s:#:%s:#:%s",strEquipDescWO,"ASC","OBJ_DESC"));
                arrLst.add(String.format("%s:#:%s:#:%s",strEquipDescWO,"DESC","OBJ_DESC"));
                arrLst.add(String.format("%s:#:%s:#:%s",strClassWO,"ASC","OBJ_CLASS"));
                arrLst.add(String.format("%s:#:%s:#:%s",strClassWO,"DESC","OBJ_CLASS"));
                arrLst.add(String.format("%s:#:%s:#:%s",strCatWO,"ASC","OBJ_CATEGORY"));
                arrLst.add(String.format("%s:#:%s:#:%s",strCatWO,"DESC","OBJ_CATEGORY"));
                arrLst.add(String.format("%s:#:%s:#:%s",strFPointWO,"ASC","OBJ_FROMPOINT"));
                arrLst.add(String.format("%s:#:%s:#:%s",strFPointWO,"DESC","OBJ_FROMPOINT"));
                arrLst.add(String.format("%s:#:%s:#:%s",strTPointWO,"ASC","OBJ_TOPOINT"));
                arrLst.add(String.format("%s:#:%s:#:%s",strTPointWO,"DESC","OBJ_TOPOINT"));
                mOrderByPopupWindow = OrderByPopupWindow(arrLst);
                mOrderByPopupWindow.showAtLocation((View) findViewById(R.id.content_frame), Gravity.TOP, locationX, locationY + getActionBarHeight());
                invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Falls back to 40 dp converted to pixels when the action bar height cannot be read, for
     * example when getActionBar returns null.
     */
    private int getActionBarHeight()
    {
        int height = 0;
        try {
            height = getActionBar().getHeight();
        }
        catch (Exception ex)
        {
            height = (int) GenericUtility.convertDpToPixel(40,this);
            ex.printStackTrace();
        }
        return height;
    }

    /**
     * Initialize the contents of the Activity's standard options menu. You
     * should place your menu items in to <var>menu</var>.
     * <p/>
     * <p/>
     * This is only called once, the first time the options menu is
     * displayed.  To update the menu every time it is displayed, see
     * {@link #onPrepareOptionsMenu}.
     * <p/>
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.equip_options, menu);

        // The search item is re-wired each time the menu is rebuilt, which invalidateOptionsMenu
        // triggers after every list load.
        mSearchItem = menu.findItem(R.id.menu_search);
        mSearchItem.setTitle(GenericUtility.getString("Search"));
        setSearchtext(mSearchItem);
        // After a load the search field gets focus. On phones the ll2 part of the search view is
        // hidden, as in setSearchtext.
        if (bPutFocusonEquipSearchTxt) {
            LinearLayout ll1 = (LinearLayout)mSearchItem.getActionView();
            LinearLayout ll2 = (LinearLayout)ll1.findViewById(R.id.ll2);
            if (!GenericUtility.isTablet(this)) {
                ll2.setVisibility(View.GONE);
            }
            EditText et = (EditText)ll1.findViewById(R.id.etSearch);
            et.requestFocus();
        }

        this.getParent();

        // Adding needs insert permission on OCOBJA; a denial shows the reason the permission
        // controller wrote into permissionReason. When allowed, it opens EAMBaseDialogActivity in
        // add mode on EquipmentEditFragment. Returning false leaves the click unconsumed, so
        // normal menu dispatch continues.
        menu.findItem(R.id.equip_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(mRootActivity,EAMBaseDialogActivity.class);
                StringBuilder permissionReason = new StringBuilder();
                R5OBJECTS objectObj = (R5OBJECTS) intent.getSerializableExtra("R5OBJECTS");
                EquipmentPermissionController mPermissionController = new EquipmentPermissionController(objectObj);

                if(!mPermissionController.canInsert("OCOBJA",permissionReason)){
                    DialogUtility.showAlertDialog(mRootActivity,permissionReason.toString(),GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
                    return false;
                }
                intent.putExtra("isAddMode", true);
                intent.putExtra("FRAGMENT_TAG", "EquipmentEditFragment");
                startActivity(intent);
                return false;
            }
        });
        // setSortIcon reads pMenu, so the menu must be stored before that call.
        pMenu = menu;
        setSortIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.equip_showmap).setVisible(PermissionsController.getPermissions("BCBGIS").select);
        return true;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
    }

    //endregion

    private void setSearchtext(MenuItem searchItem) {
        // On phones the ll2 part of the search view is hidden.
        LinearLayout ll1 = (LinearLayout)searchItem.getActionView();
        LinearLayout ll2 = (LinearLayout)ll1.findViewById(R.id.ll2);
        if (!GenericUtility.isTablet(this)) {
            ll2.setVisibility(View.GONE);
        }
        final EditText vEditText = (EditText) ll1.findViewById(R.id.etSearch);
        vEditText.setHint(GenericUtility.getString("Search Equipment"));
        final ImageButton vCamerabutton = (ImageButton) ll1.findViewById(R.id.ibScan);
        vEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, int keyCode, KeyEvent event) {
                // While the record is changed, any key press is swallowed and raises the dialog,
                // not just Enter.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if(Utility.getSession().isRecordChanged)
                    {
                        bSearchClicked = true;
                        showAlertDialogForRecordChange();
                        return true;
                    }

                    // Enter runs the search. New non-blank text reloads with that text. Blank text
                    // clears the filter, marks the box collapsed and reloads everything. Text
                    // equal to mSearchTxt reloads nothing. The keyboard is hidden in every case.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String curString = vEditText.getText() != null ? vEditText.getText().toString() : null;

                        if (!GenericUtility.isStringBlank(curString) && !curString.equals(mSearchTxt)) {
                            mSearchTxt = curString;
                            clearEquipList();
                            GetEquipList();
                        } else if (GenericUtility.isStringBlank(curString)) {
                            mSearchTxt = null;
                            clearEquipList();
                            bSearchItemCollapsed = true;
                            GetEquipList();
                            vEditText.setText("");
                        }

                        vEditText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });


        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                final LinearLayout ll1 = (LinearLayout)menuItem.getActionView();
                // Only the first expand after a collapse forces the keyboard open.
                if(bSearchItemCollapsed) {
                    bSearchItemCollapsed = false;
                    final EditText vEditText = (EditText) ll1.findViewById(R.id.etSearch);
                    vEditText.requestFocus();
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                // While changes are unsaved, the collapse still goes ahead, but the filter and the
                // list are left as they were.
                if(Utility.getSession().isRecordChanged)
                {
                    return true;
                }

                // Collapsing clears the filter and reloads the full list from record position 1.
                mSearchTxt = null;
                clearEquipList();
                bSearchItemCollapsed = true;
                Variables.REC_POS_WO_EQUIP = 1;
                GetEquipList();
                vEditText.clearFocus();
                vEditText.setText("");
                hideKeyboard();
                return true;
            }
        });

        // The scan button is shown only when a camera exists. It also defers to the unsaved-change
        // dialog, and it opens the camera only when camera permission is already granted.
        if (Flags.ISCAMERAEXISTS) {
            vCamerabutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(Utility.getSession().isRecordChanged)
                    {
                        bSearchClicked = true;
                        showAlertDialogForRecordChange();
                        return;
                    }

                    hideKeyboard();
                    if(Utility.hasCameraPermission(EquipmentListActivity.this)) {
                        EquipmentListActivity activity = EquipmentListActivity.this;
                        Utility.showCamera(activity,activity);
                    }
                }
            });
        }
        else {
            vCamerabutton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to Utility.showCameraPermissionMessage, with this activity in
        // both of its activity arguments.
        Utility.showCameraPermissionMessage(grantResults,this,this);
    }
	
	private void hideKeyboard() {
		// Does nothing before the menu is built, because mSearchItem is still null then.
		if (mSearchItem != null) {
            LinearLayout ll1 = (LinearLayout)mSearchItem.getActionView();
            final EditText vEditText = (EditText) ll1.findViewById(R.id.etSearch);
			vEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
		}
	}
	
	private void refreshList() {
        refrshEquiplist();
    }
	
	private void showFragment(Fragment frame) {
        // Stores the fragment and asks for confirmation only while the session reports unsaved
        // changes.
        if(Utility.getSession().isRecordChanged)
        {
            mSelectedFrgmt = (EAMBaseFragment) frame;
            showAlertDialogForRecordChange();
        }
    }

	
	//endregion

	//region Helper Methods

    private Integer getEquipListIndxwNum(String pEquipNumber) {
        return -1;
    }


    @Override
    public void notifyScannerInput(String origINput, String[] input) {
        // Only the first parsed token is used. It is written into the search box and triggers a
        // load only when it is non-blank and differs from mSearchTxt.
        if (input.length > 0) {
          String resultText = input[0];
                LinearLayout ll1 = (LinearLayout)mSearchItem.getActionView();
                EditText vEditText = (EditText) ll1.findViewById(R.id.etSearch);
                vEditText.setText(resultText);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);

            if (!GenericUtility.isStringBlank(resultText) &&  !resultText.equals(mSearchTxt)) {
                mSearchTxt = resultText;
                clearEquipList();
                GetEquipList();
            }
        }
    }

    /**
     * Builds a two-button dialog. Yes goes through onDialogYESClick; No goes through
     * onDialogNOClick, which only clears the pending-action flags.
     */
    private void showAlertDialogForRecordChange()
    {
        {
            {
                String msg = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
                String title = GenericUtility.getString("EAM Mobile");
                String yes = GenericUtility.getString("Yes");
                String no = GenericUtility.getString("No");

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage(msg);
                alertDialog.setTitle(title);
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton(Dialog.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onDialogYESClick();
                    }
                });
                alertDialog.setButton(Dialog.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                      onDialogNOClick();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Clears the unsaved flag first, so the replayed action is not stopped again. It then runs the
     * first matching pending action: map does nothing more, search finishes the activity, home
     * opens the drawer, sort applies mSortByOption, and otherwise the stored fragment is used. All
     * flags are reset at the end.
     */
    private void onDialogYESClick()
    {
        EquipmentListActivity activity = this;
        Utility.getSession().setisRecordChanged(false);
        if(bmapClicked)
        {
            bmapClicked = false;
        }
        else if (bSearchClicked)
        {
            activity.finish();
        }
        else if (bHomeClicked)
        {
            activity.mDrawerLayout.openDrawer(Gravity.LEFT);
        }
        else if (bSortOrderClicked)
        {
            // A new listener instance works here, because orderBySortColumn uses only activity
            // state.
            new OrderByOnItemClickListener().orderBySortColumn(mSortByOption);
            mSortByOption = null;
        }
        else
        {
            activity.showFragment(mSelectedFrgmt);
        }
        onDialogNOClick();
    }

    private void onDialogNOClick()
    {
        bHomeClicked = false;
        bmapClicked = false;
        bSearchClicked = false;
        bSortOrderClicked = false;
    }

    /**
     * Builds a focusable 250 dp wide popup holding a ListView of the sort entries. It also stops
     * any pull-to-refresh spinner that is running.
     */
    private PopupWindow OrderByPopupWindow(final ArrayList<String> sortOrderList) {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listViewSort = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewSort.setAdapter(SortOrderAdapter(sortOrderList, this));

        // set the item click listener
        listViewSort.setOnItemClickListener(new OrderByOnItemClickListener());

        mSwipeRefreshLayout.setRefreshing(false);

        // some other visual settings
        popupWindow.setFocusable(true);
        // 250 dp converted to pixels for the current display.
        popupWindow.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getApplicationContext().getResources().getDisplayMetrics()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    private void setSortIcon() {
        MenuItem sortButton = pMenu.findItem(R.id.equip_sort);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When no key has been saved the default is "0", which shows the ascending icon. Any saved
        // key containing DESC shows the descending one.
        String sortBy = prefs.getString("EQUIPMENTSORTBY", "0");

        if (sortBy.contains("DESC")) {
            sortButton.setIcon(R.drawable.ic_sort_desc);
        } else {
            sortButton.setIcon(R.drawable.ic_sort_asc);
        }
    }

    @SuppressLint("ViewHolder")
    private ArrayAdapter<String> SortOrderAdapter(final ArrayList<String> strSortCriteria_aList, final Activity context) {
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strSortCriteria_aList) {
            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = context.getLayoutInflater();

                // Each row is inflated fresh rather than reused from convertView.
                View v = inflater.inflate(R.layout.order_by_list_item, null, true);
                ImageView imgSelectedIcon = (ImageView) v.findViewById(R.id.imgSortSelectedIcon);
                TextView txtSortBy = (TextView) v.findViewById(R.id.txtSortBy);
                TextView imgSortIcon = (TextView) v.findViewById(R.id.imgSortIcon);
                TextView tvPageTitle = (TextView) v.findViewById(R.id.tvPageTitle);
                LinearLayout llOrderByListItem = (LinearLayout) v.findViewById(R.id.llOrderByListItem);

                // Row 0 is the header: the title is shown and the sort parts are hidden.
                // onItemClick recognizes this row by its visible tvPageTitle.
                if (position == 0) {
                    llOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
                    tvPageTitle.setText(GenericUtility.getString("Sort By"));
                    tvPageTitle.setTextSize(18);
                    tvPageTitle.setPadding(10, 10, 10, 10);
                    tvPageTitle.setVisibility(View.VISIBLE);
                    txtSortBy.setVisibility(View.GONE);
                    imgSortIcon.setVisibility(View.GONE);
                    imgSelectedIcon.setVisibility(View.GONE);
                    return v;
                } else {
                    llOrderByListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    tvPageTitle.setVisibility(View.GONE);
                }

                String sItem = getItem(position);
                String strSortByDslyText = null;
                String strSortBy = null;
                String[] strSplitArray = null;
                if (sItem != null) {
                    // Example: Type:#:ASC:#:OBJ_OBTYPE splits into Type, ASC and OBJ_OBTYPE. The
                    // label is shown, and ASC:#:OBJ_OBTYPE goes into the tag, the same form that
                    // is saved under EQUIPMENTSORTBY.
                    strSplitArray = sItem.split(":#:");
                }
                else {
                    strSplitArray = new String[0];
                }
                strSortByDslyText = strSplitArray[0];
                strSortBy = String.format("%s:#:%s",strSplitArray[1],strSplitArray[2]);
                v.setBackgroundColor(Color.WHITE);
                txtSortBy.setText(strSortByDslyText);
                txtSortBy.setTextSize(18);
                txtSortBy.setPadding(10, 10, 10, 10);
                txtSortBy.setTag(strSortBy);
                txtSortBy.setTextColor(Color.BLACK);

                // The arrow glyph from the icon font is chosen by the direction part.
                if(GenericUtility.isStringEqual("ASC",strSplitArray[1])) {
                    imgSortIcon.setText(Utility.getResources().getString(R.string.font_sort_asc));
                }
                else {
                    imgSortIcon.setText(Utility.getResources().getString(R.string.font_sort_desc));
                }
                imgSortIcon.setTextColor(Utility.getResources().getColor(R.color.inforBlue3));
                imgSortIcon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String sortBy = prefs.getString("EQUIPMENTSORTBY", "0");

                // The checkmark appears only on the row whose key equals the saved preference.
                if (sortBy.equals(strSortBy)) {
                    imgSelectedIcon.setVisibility(View.VISIBLE);
                }
                else {
                    imgSelectedIcon.setVisibility(View.GONE);
                }

                return v;
            }
        };
    }

    /**
     * Used both by the popup list and by onDialogYESClick.
     */
    public class OrderByOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TextView txtsortIcon = (TextView) view.findViewById(R.id.tvPageTitle);

            // Only non-header rows carry a key. The key is stored in mSortByOption before the
            // unsaved-change check, so a Yes in that dialog can still apply it.
            if(txtsortIcon.getVisibility() == View.GONE) {
                TextView txtSortBy = (TextView) view.findViewById(R.id.txtSortBy);
                mSortByOption = txtSortBy.getTag().toString();
                if(Utility.getSession().isRecordChanged)
                {
                    showAlertDialogForRecordChange();
                    return ;
                }

                orderBySortColumn(mSortByOption);

            }
        }

        /**
         * Saves the key with apply, then updates the sort icon, closes the popup and reloads the
         * list.
         */
        private void orderBySortColumn (String strSortBy) {
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString("EQUIPMENTSORTBY", strSortBy);
            editor.apply();
            setSortIcon();
            mOrderByPopupWindow.dismiss();
            refreshList();
        }
    }



    private void setControlEvents() {
        // A pull clears the list and asks the controller to refresh from position 1 with the
        // current search text. The spinner stops in ShowEquipList.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CharSequence strDateTimeFormate = DateUtils.formatDateTime(Utility.sharedContext,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                clearEquipList();

                Variables.REC_POS_WO_EQUIP = 1;
                ((EquipDataController)mDataController).refreshEquipList(mSearchTxt);
            }
        });
    }

    /**
     * Rebuilds the adapter and stops the spinner. While the box is collapsed and the session holds
     * a record code, that code is looked up, and a result of -1 clears bSearchItemCollapsed. On
     * the first load only the equipment default is requested, and the method returns early.
     * Otherwise, with the box still collapsed and rows present, the model gets the found index
     * plus one, e.g. 0 when the index is -1. The search field is then refocused through a menu
     * rebuild.
     */
    private void ShowEquipList(GridData mGridData) {

        mEquipPulltoRefreshList.getAdapter();
        setListViewAdapter(mGridData);

        mSwipeRefreshLayout.setRefreshing(false);
        Integer iEquipIndx = -1;
        String strEquipId = Utility.getSession().getR5objects() != null ? Utility.getSession().getR5objects().OBJ_CODE : null;
        if(bSearchItemCollapsed)
        {
            if (!GenericUtility.isStringBlank(strEquipId)) {
                iEquipIndx = getEquipListIndxwNum(strEquipId);
                if (iEquipIndx == -1) {
                    bSearchItemCollapsed = false;
                }
            }
        }

        if(bGetEquipDef) {
            bGetEquipDef = false;
            getEquipmentDefault();
            return;

        } else if(bSearchItemCollapsed) {
            if (mGridData.fieldValues.size() > 0) {
                ((EquipDataController)mDataController).setModel(mGridData, iEquipIndx + 1);
            }
        }
        if (bSearchItemCollapsed) bSearchItemCollapsed = false;

        bPutFocusonEquipSearchTxt = true;
        invalidateOptionsMenu();
    }


    /**
     * Opens EquipmentViewActivity for the controller's current record, with the same extras a row
     * tap sends. A null record or a blank code shows an alert and clears the link fields.
     */
    public void GetEquipment (NotificationData pNotification)
    {
        R5OBJECTS objRecord = (R5OBJECTS) this.mDataController.getRecordData();
        if (objRecord == null || GenericUtility.isStringBlank(objRecord.OBJ_CODE)){
            DialogUtility.showAlertDialog(Utility.currentActivity, "The record is not available or you do not have access to see this record", "OK", "EAM Mobile");
            mIncomingURLObject = null;
            mIncomingURLOrg = null;
        }
        else
        {
            Intent intent = new Intent(this, EquipmentViewActivity.class);
            intent.putExtra("SCREEN_NAME", "OCOBJA");
            intent.putExtra("OBJ_CODE", objRecord.OBJ_CODE);
            intent.putExtra("OBJ_ORG", objRecord.OBJ_ORG);
            intent.putExtra("OBJ_DESC", objRecord.OBJ_DESC);
            intent.putExtra("OBJ_OBRTYPE", objRecord.OBJ_OBRTYPE);
            startActivity(intent);
        }
    }

    private void setListViewAdapter(GridData mGridData) {

        RCListViewCustomAdapter mAdapter;
        // Runs on every load: a new row list, a new adapter, and the touch listener swapped out.
        mListData = getListData(mGridData);

        mAdapter = new RCListViewCustomAdapter(this, mObserver, mListData, "EquipmentListViewCell",mDataController.mScreenConfig.getScreenConfig())
        {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ScreenRenderer renderer = mScreenRendererHashMap.get(holder.mRowView);
                TextView OBJ_CODE = (TextView) renderer.getField("OBJ_CODE");
                TextView OBJ_DESC = (TextView) renderer.getField("OBJ_DESC");
                TextView OBJ_STATUS = (TextView) renderer.getField("OBJ_STATUS_DESC");
                TextView OBJ_OBTYPE = (TextView) renderer.getField("OBJ_OBTYPE_DESC");
                TextView OBJ_MRC = (TextView) renderer.getField("OBJ_MRC");
                // The tapped row gets the highlight background and the selected text colour. Every
                // other row is reset to white with blue code and description and gray details,
                // because recycled holders keep the colours set for earlier rows.
                if(position == mSelectedIndex ){
                    holder.mRowView.setSelected(true);
                    holder.mRowView.setPressed(true);
                    holder.mRowView.setBackgroundColor(ContextCompat.getColor(EquipmentListActivity.this,R.color.listViewCellHilited));
                    int textSelColor = ContextCompat.getColor(EquipmentListActivity.this, R.color.listViewTextSelected);
                    OBJ_CODE.setTextColor(textSelColor);
                    OBJ_DESC.setTextColor(textSelColor);
                    OBJ_STATUS.setTextColor(textSelColor);
                    OBJ_OBTYPE.setTextColor(textSelColor);
                    OBJ_MRC.setTextColor(textSelColor);
                }else{
                    holder.mRowView.setBackgroundColor(ContextCompat.getColor(EquipmentListActivity.this, R.color.white));
                    int gray = ContextCompat.getColor(EquipmentListActivity.this, R.color.inforGrayNRV);
                    int blue = ContextCompat.getColor(EquipmentListActivity.this, R.color.inforBlue4);
                    OBJ_CODE.setTextColor(blue);
                    OBJ_DESC.setTextColor(blue);
                    OBJ_STATUS.setTextColor(gray);
                    OBJ_OBTYPE.setTextColor(gray);
                    OBJ_MRC.setTextColor(gray);
                }
            }
        };
        // If the previous listener were not removed, each rebuild would add another one, and a
        // single tap would start several activities.
        if (mTouchListener != null) mEquipPulltoRefreshList.removeOnItemTouchListener(mTouchListener);
        mEquipPulltoRefreshList.addOnItemTouchListener(mTouchListener = new RecyclerTouchListener(this,mEquipPulltoRefreshList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Negative positions are ignored.
                if(position < 0)return;
                // ignore repeated taps on the same row within one second
                if (mLastClickTime != null && (SystemClock.elapsedRealtime() - mLastClickTime < 1000) && mSelectedIndex == position)
                {
                    Log.d("Dupilcate Cllcks", "Ignored duplicate clicks");
                } else {
                    // Example: tapping row 3 at 5000 ms and again at 5600 ms drops the second tap.
                    // A tap at 6100 ms opens the record, and so does a tap on another row at any
                    // time.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    mSelectedIndex = position;
                    // Marks the next screen as editing an existing record rather than adding one.
                    Flags.EQUIP_EDIT = true;
                    Flags.isAddMode = false;
                    mSelectedIndex = position;
                    R5OBJECTS obj = (R5OBJECTS)mListData.get(position);
                    Intent intent = new Intent(EquipmentListActivity.this, EquipmentViewActivity.class);
                    intent.putExtra("SCREEN_NAME", "OCOBJA");
                    intent.putExtra("OBJ_CODE", obj.OBJ_CODE);
                    intent.putExtra("OBJ_ORG", obj.OBJ_ORG);
                    intent.putExtra("OBJ_DESC", obj.OBJ_DESC);
                    intent.putExtra("OBJ_OBRTYPE", obj.OBJ_OBRTYPE);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The divider is added only once, because decorations persist across adapter swaps.
        if(mEquipPulltoRefreshList.getItemDecorationCount() == 0)
            mEquipPulltoRefreshList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mEquipPulltoRefreshList.setHasFixedSize(true);
        mEquipPulltoRefreshList.setLayoutManager(new LinearLayoutManager(this));
        mEquipPulltoRefreshList.setAdapter(mAdapter);
    }
    //endregion

	//region BroadCast Events
    public void ShowEquipList(NotificationData pNotification) {
        try {
            GridData mGridData = (GridData) pNotification.userInfo.get("GridData");
            // Rows present show the list. An empty list still rebuilds the adapter and shows the
            // empty message. Null field values show an alert instead of a list.
            if (mGridData.fieldValues != null && mGridData.fieldValues.size() > 0) {
                ShowEquipList(mGridData);
                ShowEmptyMsg(false);
            } else if (mGridData.fieldValues != null && mGridData.fieldValues.size() == 0) {
                ShowEquipList(mGridData);
                ShowEmptyMsg(true);
            } else {
                Utility.currentActivity.showAlertBox(GenericUtility.getString("No Equipment Found"));
            }
            Utility.currentActivity.invalidateOptionsMenu();


            hideKeyboard();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            // Progress is hidden here even when an exception was caught and logged above.
            showHideProgress(false);
        }
    }
	
	public void Failure(NotificationData pNotification) {
        // Hides progress and shows the fault string taken from userInfo.
        showHideProgress(false);
        String faultResponse = (String)pNotification.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(faultResponse);
    }
	
	private void ShowEmptyMsg(boolean pShow) {
        if (pShow) {
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyTextView.setVisibility(View.GONE);
        }
    }
	
	//endregion
	
	
	//endregion

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so the list is fetched
        // again whenever the screen comes back into view.
        refreshList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        setScreenSize();
    }

    private void setScreenSize() {
        // On tablets the side padding is 100 in portrait and 200 in landscape, with a top of 1.
        // Phones get 10 and 2. The same side value is used on both left and right.
        int orientation = getResources().getConfiguration().orientation;
        int paddingleft = 0;
        int paddingtop = 0;
        if(!Flags.ISPHONEAPP) {

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                paddingleft = ScreenRenderUtility.convertToDp(this, 100);
            }else {
                paddingleft = ScreenRenderUtility.convertToDp(this, 200);
            }
            paddingtop = ScreenRenderUtility.convertToDp(this, 1);
        }else{
            paddingleft = ScreenRenderUtility.convertToDp(this,10);
            paddingtop = ScreenRenderUtility.convertToDp(this,2);
        }
        LinearLayout llequipment = (LinearLayout)findViewById(R.id.llEquipList);
        llequipment.setPadding(paddingleft,paddingtop,paddingleft,0);


        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void getEquipmentDefault() {
        // Clears the controller's static type field before asking for the default.
        EquipDataController.objOBRType = "";
        ((EquipDataController)mDataController).getEquipmentDefault();
    }
}
