/*
 * Shows the open work orders of one equipment record and lets the user tick some or all of them.
 * The user picks a new status, assigned user and scheduled start date, and the ticked rows go to
 * OpenWOForEquipmentDataController for update. Each server step runs through checkConnection, and
 * connectionCheck dispatches on the same key strings to load the list, open the assigned-user LOV
 * or run the update. Results come back through getOpenWOSForEquipment, updateSuccess, saveFailure
 * and failure, which either rebuild the list with reloadData or fetch it again. Selection lives in
 * each record's OPEVT_SELECT mark ("+" or "-") together with mSelectedRecCount, mIsSelectAll and
 * mIsFaultRecords. Row clicks, item clicks, select-all and the row binding all read and write this
 * state.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OpenWOForEquipmentDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OPENEVTFOREQUIPMENT;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements RecordViewInputHandler for notifyValueChange, which the LOV popup (given this
 * fragment) and the date dialog use to hand back picks. Implements ConnectionHandler so
 * ConnectionCheck can call connectionCheck.
 */
public class OpenWOForEquipViewFragment  extends BasePanelViewFragment implements RecordViewInputHandler,ConnectionHandler {

	/**
	 * Simple class name of the panel fragment, passed to panelToRefresh when the close button
	 * finishes the activity.
	 */
	private final String OPENWORKORDER_PANEL_FRAGMENT = OpenWOForEquipPanelFragment.class.getSimpleName();
	/**
	 * Rows of the list; every element is cast to R5OPENEVTFOREQUIPMENT where it is read, and its
	 * OPEVT_SELECT and OPEVT_MESSAGECOL fields carry the selection mark and the per-row error
	 * text. Replaced on each load and passed whole to the update.
	 */
	private ArrayList<RecordData> mListData;
	private ListView mListView;
	/**
	 * Built in reloadData only to supply the screen configuration that the row adapter renders
	 * from.
	 */
	private EAMBaseController mWODatacontroller;
    /**
     * Read-only fields showing the chosen start date, status and assigned user; the values sent
     * with the update are the copies kept on the data controller.
     */
    private EditText mDate = null, mStatus = null, mAssigenedUser = null;
    /**
     * Number of records marked "+". Row clicks, item clicks and select-all keep it in step with
     * the marks; updateWorkOrders refuses to run at zero and passes it to the controller with the
     * list.
     */
    private int mSelectedRecCount = 0;
    private Button mBtnUpdate = null;
    /**
     * Rebuilt by every reloadData; selectAllWorkOrders calls notifyDataSetChanged on it, so it
     * needs a completed load first.
     */
    private ListViewCustomAdapter mAdapter;
    /**
     * mIsSelectAll is true while every record is marked and decides the select-all button text.
     */
    private Boolean mIsSelectAll = false,mIsFaultRecords = false;
    /**
     * The select-all button's text switches between Select All and Clear All WOs; the other three
     * buttons open the status, user and date pickers.
     */
    private Button mBtnSelectAll = null, mStatusButton = null,  mUserButton =  null, mDateButton = null;
    private TextView mAssignedUserLable = null;

	/**
	 * 
     * Method Name:- onCreateView
     * Parameter:-  
    			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
     * Returns :-    View
     * Description:-  Function used to display view containing listview of Open workOrders.
     * 				  Calls getDefaultRootView for getting root view and add entities and its fields screenRenderer.
     */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Builds the header layout and its ScreenRenderer from the "OpenWorkOrdersForEquipHeader"
        // configuration, passing the equipment read from the activity intent.
        View root = getDefaultRootView(inflater, container, "Open Work Orders", "OpenWorkOrdersForEquipHeader", getR5OBJECTS(),this);

         // Each control is looked up by its configured field name, so these names must match ids
         // defined in the header configuration.
         mListView = (ListView)mScreenRenderer.getField("OSVEVT_LIST");
         mDate = (EditText)mScreenRenderer.getField("NEW_SCHED_STARTDT_TEXTVIEW");
         mStatus = (EditText)mScreenRenderer.getField("EVT_STATUS");
         mAssigenedUser =(EditText)mScreenRenderer.getField("EVT_PERSON");
         mDateButton = (Button)mScreenRenderer.getField("DATEBUTTON");
         mStatusButton = (Button)mScreenRenderer.getField("BTNSTATUSLOV");
         mUserButton = (Button)mScreenRenderer.getField("BTNASSIGNEDUSERLOV");
         // Backgrounds are cleared and focus turned off so the three fields read like labels and a
         // tap fires the click listeners set in reloadData instead of opening the keyboard.
         mAssigenedUser.setBackgroundDrawable(null);
         mDate.setBackgroundDrawable(null);
         mStatus.setBackgroundDrawable(null);
         mBtnUpdate = (Button)mScreenRenderer.getField("UPDATEBTN");
         mBtnSelectAll = (Button)mScreenRenderer.getField("SELECTALLBTN");
         mAssignedUserLable = (TextView)mScreenRenderer.getField("ASSIGNEDUSER");
         mDate.setFocusable(false);
         mStatus.setFocusable(false);
         mAssigenedUser.setFocusable(false);
         // Only the close button is wired here; the field, button and row listeners are attached
         // in reloadData once data exists.
         setControlEvents(root);
         createEmptyListLabel("No Work Orders");
         // The controller is created before the first connection check because connectionCheck and
         // the result handlers cast mDataController to OpenWOForEquipmentDataController; observer
         // = this routes its results back to this fragment.
         mDataController =  new OpenWOForEquipmentDataController();
         mDataController.observer = this;
    	 // The progress view stays up until a result handler or the offline branch of
    	 // connectionCheck hides it.
    	 Utility.currentActivity.showHideProgress(true);//show progress view
    	 
        // Starts the load; the list is filled later, when getOpenWOSForEquipment receives it.
        checkConnection("GetWorkOrders");
        return root;
	}

	
	private void setControlEvents(View root)
	{
		// The close button lives in the root layout and is hidden until made visible here.
		ImageButton btnClose = (ImageButton) root.findViewById(R.id.ibClose);
		btnClose.setVisibility(View.VISIBLE);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the hosting activity first, then asks for the equipment's open work
				// order panel to be refreshed.
				getActivity().finish();
				panelToRefresh(OPENWORKORDER_PANEL_FRAGMENT);

			}
		});
	}

	  /**
     * Method Name:- getOpenWOSForEquipment
     * Parameter:-  NotificationData data
     * Returns :-    void
     * Description:-  Function is called after fetching list of Opened workorders of an equipment from server side.Once it gets data
     * 				  It will set the return values to corresponding label,text and list views.
     */
	public void getOpenWOSForEquipment(NotificationData data) {
		((OpenWOForEquipmentDataController)mDataController).mLatestAssignedUser = GenericUtility.getSessionData().getLogInUser().getEmployee();
        ((OpenWOForEquipmentDataController)mDataController).mStartDate = GenericUtility.currentOrgDate();

        // Before this, the controller defaults to the logged-in employee as assigned user and
        // today's organisation date as start date. The assigned-user field and label show only
        // when the 11.3 feature check passes; otherwise they are hidden while the controller still
        // holds the employee.
        if(GenericUtility.enableFeatureForVersion("11.3")) {
        	mAssigenedUser.setText(GenericUtility.getSessionData().getLogInUser().getEmployee());
    	} else {
        	mAssigenedUser.setVisibility(View.GONE);
        	mAssignedUserLable.setVisibility(View.GONE);
        }
        // Shows the same date the controller holds, formatted by getDt_Str.
        mDate.setText(GenericUtility.getDt_Str(GenericUtility.currentOrgDate()));
		// Rows come from the "RECORDS" entry; a missing entry leaves mListData null, so the empty
		// label is shown and reloadData is not called.
		mListData = (ArrayList<RecordData>)data.userInfo.get("RECORDS");
		if(mListData!=null)
		{
			ShowEmptyMsg(false);
			reloadData();
		}
		else
		{
			ShowEmptyMsg(true);
            mBtnUpdate.setEnabled(false);
		}
        // Sets the update button from the OCORWO update permission, then asks the activity to
        // rebuild its options menu and drops the progress view.
        enforceSecurityInUpdateMode();
        Utility.currentActivity.invalidateOptionsMenu();
        Utility.currentActivity.showHideProgress(false);
	}
	
	/**
     * Method Name:- ShowEmptyMsg
     * Parameter:-  boolean isOn
     * Returns :-    void
     * Description:-   Shows the empty message instead of the open workorder list when isOn is true, otherwise shows the list.
     */
	
	private void ShowEmptyMsg(boolean isOn)
	{
		if (isOn) {
			mListView.setVisibility(View.GONE);
			// emptyListLabel comes from createEmptyListLabel in onCreateView, which must have run
			// before this.
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}
	
	/**
     * Method Name:- notifyValueChange
     * Parameter: String screenName
     				String[] args
     * Returns :-    void
     * Description:-   Function is getting called when values gets selected from LOV screen or the date picker.
     */
	@Override
	public void notifyValueChange( String screenName,String[] args)
	{
		// screenName is the field key the pick belongs to; args[0] holds the picked code or
		// formatted date.
		if(GenericUtility.isStringEqual(screenName, "EVT_STATUS"))
		{
			mStatus.setText(args[0]);
			((OpenWOForEquipmentDataController)mDataController).mStatusCode = args[0];
		}
		else if(GenericUtility.isStringEqual(screenName, "EVT_PERSON"))
		{
			// The assigned-user path raised the progress view before its connection check, so it
			// is lowered here as well.
			Utility.currentActivity.showHideProgress(false);
			mAssigenedUser.setText(args[0]);
			((OpenWOForEquipmentDataController)mDataController).mLatestAssignedUser = args[0];
		}
		else if(GenericUtility.isStringEqual(screenName, "NEW_SCHED_STARTDT_TEXTVIEW"))
		{
			// The date dialog's Clear button sends an empty string here, which is shown as is and
			// handed to getStr_Dt.
			mDate.setText(args[0]);
			((OpenWOForEquipmentDataController)mDataController).mStartDate = GenericUtility.getStr_Dt(args[0]);
		}
	}



    /**
     * Method Name:- showLov
     * Parameter: LOVData lovData
     * Returns :-    void
     * Description:-   For showing LOV for list of Assigned user and list of Status
     */
    private void showLov(LOVData lovData)
    {
        // Lowers the progress view raised by the assigned-user path; the status path never raised
        // it.
        Utility.currentActivity.showHideProgress(false);
    	// REC_POS_LOV is a shared static, set before each popup opens.
    	Variables.REC_POS_LOV = 1;
    	// The popup gets this fragment as its handler, so a pick returns through
    	// notifyValueChange.
    	LovPopup popUp = new LovPopup((EAMBaseActivity)getActivity(), this,lovData);
    	popUp.Show(getView());
    }

    private void getDatePicker() {
        // Builds a three-button date dialog: Done stores the picked day, Clear stores an empty
        // date and Cancel closes with no change. btnClearDateTime carries the Clear label and
        // btnCancelDateTime the Cancel label.
        LinearLayout layout = (LinearLayout) View.inflate(getActivity(), R.layout.date_picker, null);

        Button vDone = (Button) layout.findViewById(R.id.btnSetDateTime);
        vDone.setText(GenericUtility.getString("Done"));

        Button vCancel = (Button) layout.findViewById(R.id.btnClearDateTime);
        vCancel.setText(GenericUtility.getString("Clear"));

        Button vClose = (Button) layout.findViewById(R.id.btnCancelDateTime);
        vClose.setText(GenericUtility.getString("Cancel"));



              final DatePicker vDatePicker = (DatePicker) layout.findViewById(R.id.datePicker);
              // The touch listeners report activity to the app through touch() and return false so
              // the picker still handles the event.
              vDatePicker.setOnTouchListener(new View.OnTouchListener() {

                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                      Utility.currentActivity.getApp().touch();
                      return false;
                  }
              });;


        // Opens on the date the controller already holds, or on today's organisation date when
        // that is null. Calendar months are zero-based like DatePicker.init, so no adjustment is
        // needed.
        Date date = ((OpenWOForEquipmentDataController)mDataController).mStartDate;
        Calendar cal = Calendar.getInstance();
        if(date != null) {
            cal.setTime(date);
        } else {

            Date dt = GenericUtility.currentOrgDate();
            cal.setTime(dt);
        }
        // No change listener is given; the picked day is read only when Done is pressed.
        vDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

        final AlertDialog vAlert = new AlertDialog.Builder(getActivity()).create();

        vAlert.setTitle(GenericUtility.getString("Scheduled Start Date"));

        // The whole layout gets the same listener, so touches anywhere in the dialog count as
        // activity.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.currentActivity.getApp().touch();
                return false;
            }
        });

              vAlert.setView(layout);



        vDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                          // Starts from the current moment and overwrites only year, month and
                          // day. Picking 5 March at 14:20 gives 5 March 14:20.
                          Calendar cal = Calendar.getInstance();
                          cal.set(vDatePicker.getYear(),vDatePicker.getMonth(),vDatePicker.getDayOfMonth());
                          Date date = cal.getTime();
                          // The day leaves as a medium-format string and notifyValueChange parses
                          // it back with getStr_Dt, so the two formats must agree for the stored
                          // date to match the shown one.
                          String dt_str = GenericUtility.formateDateMedium(date);
                          String formattedDate = dt_str;
                          notifyValueChange("NEW_SCHED_STARTDT_TEXTVIEW", new String[]{formattedDate});
                Utility.currentActivity.getApp().touch();
                vAlert.cancel();
            }
        });
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.currentActivity.getApp().touch();
                vAlert.cancel();
            }
        });

        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the same path with an empty string, so field and
                // controller are both updated.
                notifyValueChange("NEW_SCHED_STARTDT_TEXTVIEW", new String[]{""});
                Utility.currentActivity.getApp().touch();
                vAlert.cancel();
            }
        });
        vAlert.show();
        }


    /**
     * Method Name:- updateWorkOrders
     * Parameter:- 
     * Returns :-    void
     * Description:-  Checks the connection and then updates the selected workOrders, or alerts when none is selected
     */
	public void updateWorkOrders() {
		// The count is the only check before sending, so it must match the records actually marked
		// "+".
		if(mSelectedRecCount > 0)
		checkConnection("UpdateWorkOrders");
		else
		Utility.currentActivity.showAlertBox(GenericUtility.getString("One or more work orders must be selected before continuing"));
			
	}

    /**
     * Method Name:- connectionCheck
     * Parameter:- Object[] parms, Boolean isConnected
     * Returns :-    void
     * Description:-  The action triggers based on parms[0].toString() value:
     * 				  loads the workOrders, shows the assigned user LOV or updates the workOrders

     */	@Override
	public void connectionCheck(Object[] parms, Boolean isConnected) {
		 // parms[0] is compared with the three keys used with checkConnection; an unmatched key
		 // while connected does nothing.
		 if(isConnected)
		 {
              if(GenericUtility.isStringEqual(parms[0].toString(), "GetWorkOrders"))
               {
            	   // Fetches by the equipment's OBJ_CODE and OBJ_ORG and passes the session's
            	   // getisPMWorkOrderDisplayed flag along.
            	   R5OBJECTS r5Obj = getR5OBJECTS();
            	   ((OpenWOForEquipmentDataController)mDataController).getWorkOrders(r5Obj.OBJ_CODE, r5Obj.OBJ_ORG,Utility.getSession().getisPMWorkOrderDisplayed());
               }
              else if(GenericUtility.isStringEqual(parms[0].toString(), "EVT_PERSON"))
              {
            	  // The user list is fetched only when online, whereas showStatusLOV opens the
            	  // status list with no connection check.
            	  showLov(mDataController.getLOVDataSource("EVT_PERSON"));
              }
              else if(GenericUtility.isStringEqual(parms[0].toString(), "UpdateWorkOrders"))
              {
            	  ((OpenWOForEquipmentDataController)mDataController).updateWorkOrders(mListData,mSelectedRecCount);
              }
		 }
		 else
         {
			 // Offline, the progress view raised by the load or the user LOV is lowered and only
			 // an alert is shown; nothing is retried.
			 Utility.currentActivity.showHideProgress(false);
             Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection."));
         }
	}

    /**
     * Method Name:- checkConnection

     * Returns :-    void
     * Description:-  Checks for connection
     */
	    private void checkConnection(String key){
          // Each call uses a new ConnectionCheck with this fragment as observer and the key as its
          // argument.
          ConnectionCheck connectionCheck = new ConnectionCheck();
          connectionCheck.observer = this;
          connectionCheck.execute(key);
    }



    /**
     * Method Name:- showAssignedUserLOV

     * Returns :-    void
     * Description:-   Function for displaying the list of Assigned users
     */
	public void showAssignedUserLOV() {
         // Raises the progress view; showLov, notifyValueChange or the offline branch lowers it
         // again.
         Utility.currentActivity.showHideProgress(true);
         checkConnection("EVT_PERSON");
	}

  /**
     * Method Name:- showStatusLOV

     * Returns :-    void
     * Description:-   Funtion for displaying list of work order status
     */
	public void showStatusLOV() {
		// Opens the status list straight away, without a connection check.
		showLov(mDataController.getLOVDataSource("EVT_STATUS"));
	}

     /**
     * Method Name:- showDateControl

     * Returns :-    void
     * Description:-   Function for displaying the date
     */
	public void showDateControl() {
		getDatePicker();
	}

	  /**
     * Method Name:- updateSuccess
     * Parameter:- NotificationData data
     * Returns :-    void
     * Description:-  Called when updation of workOrder is successful
     */
	public void updateSuccess(NotificationData data) {
		// Clears the select-all flag, the count and the session's changed flag, then fetches the
		// list again from the server rather than rebinding the old rows.
		mIsSelectAll = false;
	     Utility.getSession().setisRecordChanged(false);
	     mSelectedRecCount = 0;
	    showNotification(GenericUtility.getString("Record was successfully saved."));
		checkConnection("GetWorkOrders");
		
	}
	 /**
     * Method Name:- reloadData

     * Returns :-    void
     * Description:-  Loads the data to listView in the view when the  userInterface is loaded from file and when refershed
     */
	private void reloadData() {
		// A WODataController is set up only for its screen configuration, which the adapter needs
		// to render "OpenWorkOrdersForEquipListItem" rows; a new adapter and controller are made
		// on every reload.
		mWODatacontroller = EAMBaseController.init(new WODataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        // The adapter subclass lets the base getView build and render the row, then adds labels
        // and selection logic on top.
        mAdapter = new ListViewCustomAdapter(getActivity(), mObserver, mListData, "OpenWorkOrdersForEquipListItem", mWODatacontroller.mScreenConfig.getScreenConfig())
        {
			      public View getView(final int pPosition, View pConvertView, ViewGroup pParent) 
			      {
			    	  View view = super.getView(pPosition, pConvertView, pParent);

			    	  final R5OPENEVTFOREQUIPMENT openevtforequipment =(R5OPENEVTFOREQUIPMENT)OpenWOForEquipViewFragment.this.mListData.get(pPosition);
			    	  // The row's ScreenRenderer is looked up by its view in
			    	  // mScreenRendererHashMap, and each row control is fetched from it by field
			    	  // name.
			    	  ScreenRenderer rowRenderer = mScreenRendererHashMap.get(view);
			    	  final Button vRedio = (Button)rowRenderer.getField("CHKBOX_SELECT");
			    	  TextView mssg = (TextView)rowRenderer.getField("OPEVT_MESSAGECOL");
			    	  ImageView nearwindowicon = (ImageView)rowRenderer.getField("NearWindowImage");
			    	  TextView nearwindow = (TextView)rowRenderer.getField("NEARCHKBOX");
			    	  ImageView relasewindowicon = (ImageView)rowRenderer.getField("ReleaseWindowImage");
			    	  TextView relasewinndow = (TextView)rowRenderer.getField("RELEASECHKBOX");
			    	  CheckBox relese = (CheckBox)rowRenderer.getField("OPEVT_RELEASEWINDOW");
			          TextView near = (TextView)rowRenderer.getField("OPEVT_NEARWINDOW");

                      TextView assiginedUser = (TextView)rowRenderer.getField("ASSIGNEDUSER");
                      // The captions are set on every bind through getString.
                      assiginedUser.setText(GenericUtility.getString("Assigned User"));

                      TextView WoType = (TextView)rowRenderer.getField("WOTYPE");
                      WoType.setText(GenericUtility.getString("WO Type"));

                      TextView Status = (TextView)rowRenderer.getField("STATUS");
                      Status.setText(GenericUtility.getString("WO Status"));

                      TextView ScheDdate = (TextView)rowRenderer.getField("SCHEDDATE");
                      ScheDdate.setText(GenericUtility.getString("Scheduled Start Date"));

			    	  nearwindow.setText(GenericUtility.getString("Near Window"));
				      relasewinndow.setText(GenericUtility.getString("Release Window"));

				      // Focus is taken off the row's controls so a tap elsewhere on the row still
				      // reaches onItemClick; the radio button keeps its own click listener.
				      near.setFocusable(false);
				      relese.setFocusable(false);
				      vRedio.setFocusable(false);
			          // Toggles the record at this row: "-" becomes "+" and raises the count,
			          // anything else becomes "-" and lowers it. Marking the 4th of 4 rows
			          // switches the button to Clear All WOs, and any unmark switches it back to
			          // Select All.
			          vRedio.setOnClickListener( new View.OnClickListener()
			          { 
				             public void onClick(View vw)
				             {
                                 if(pPosition>=0)
                                 {
                                R5OPENEVTFOREQUIPMENT selectedRecord = (R5OPENEVTFOREQUIPMENT)OpenWOForEquipViewFragment.this.mListData.get(pPosition);

				                if(GenericUtility.isStringEqual(selectedRecord.OPEVT_SELECT, "-"))
                                {
                                      vRedio.setBackgroundResource(R.drawable.radio_btn_on);
				                	  selectedRecord.OPEVT_SELECT = "+";
				                	  mSelectedRecCount++;
				                	  
				                	  if(mSelectedRecCount == OpenWOForEquipViewFragment.this.mListData.size())
				                	  {  
				                		  mIsSelectAll = true;
				                	      mBtnSelectAll.setText(GenericUtility.getString("Clear All WOs")); 
				                	  }
                                }
				                else
                                {
				                	vRedio.setBackgroundResource(R.drawable.radio_btn_off);
				                	selectedRecord.OPEVT_SELECT = "-";
				                	mSelectedRecCount--;
				                	mIsSelectAll = false;
				                    mBtnSelectAll.setText(GenericUtility.getString("Select All")); 
				                }
				             }
                         }
			          });

			    	  // Each bind shows the record's OPEVT_SELECT. A row marked "+" stays selected.
			    	  // Otherwise a row keeps its mark only after a save reported faults, and is
			    	  // reset to "-" in every other case.
			    	  if(GenericUtility.isStringEqual(openevtforequipment.OPEVT_SELECT, "+"))
			    	  {
			    		  vRedio.setBackgroundResource(R.drawable.radio_btn_on);
                          openevtforequipment.OPEVT_SELECT = "+";

			    	  }
			    	  else 
			    	  {

                          // mIsFaultRecords is set to true in saveFailure and cleared when
                          // select-all clears the selection. While set, rebinding keeps each
                          // record's own "+"/"-" mark, so the selection
                          // survives the list reload that follows a partial save.
                          if (mIsFaultRecords == true) {

                              if (GenericUtility.isStringEqual(openevtforequipment.OPEVT_SELECT, "+")) {
                                  vRedio.setBackgroundResource(R.drawable.radio_btn_on);
                              } else {
                                  vRedio.setBackgroundResource(R.drawable.radio_btn_off);
                              }

                          } else {
                              vRedio.setBackgroundResource(R.drawable.radio_btn_off);
                              openevtforequipment.OPEVT_SELECT = "-";
                          }
			    	  }
                      // The message line shows only when the record carries error text, which
                      // saveFailure sets for faulted records and clears for updated ones.
                      if(!GenericUtility.isEmptyString(openevtforequipment.OPEVT_MESSAGECOL))
                      {
                          mssg.setVisibility(View.VISIBLE);
                      }
                      else
                      {
                          mssg.setVisibility(View.GONE);
                      }
			    	  
			    	  return view;
			      }
			      
			      
			  };					
			  
             mListView.setAdapter(mAdapter);
			  
			  // Taps elsewhere on the row repeat the radio button's toggle; the button is found
			  // through the adapter's renderer map by the clicked view. Both handlers must stay
			  // alike so the count and marks agree.
			  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,
				            int position, long id) {
				    	ListViewCustomAdapter customAdapter = ((ListViewCustomAdapter)mListView.getAdapter());
				    	ScreenRenderer rowRenderer = customAdapter.mScreenRendererHashMap.get(view);
				    	Button vChkbox = (Button)rowRenderer.getField("CHKBOX_SELECT");
				    	
				    	if(position>=0)
					    {
					    	R5OPENEVTFOREQUIPMENT openevtforequipment = (R5OPENEVTFOREQUIPMENT)mListData.get(position);
					    	
					    	if(GenericUtility.isStringEqual(openevtforequipment.OPEVT_SELECT, "-"))
	                        {
							    vChkbox.setBackgroundResource(R.drawable.radio_btn_on);
	                		    openevtforequipment.OPEVT_SELECT = "+";
	                		    mSelectedRecCount++;
					    	    if(mSelectedRecCount == mListData.size())
					    	    { 
					    		       mIsSelectAll = true;
					    		       mBtnSelectAll.setText(GenericUtility.getString("Clear All WOs"));
					    	    }
	                		    
	                		    
	                        }
					    	else
					    	{
					    		vChkbox.setBackgroundResource(R.drawable.radio_btn_off);
					    		openevtforequipment.OPEVT_SELECT = "-";
					    		mSelectedRecCount--;
					    		mIsSelectAll = false;
					    		mBtnSelectAll.setText(GenericUtility.getString("Select All"));
					    	}
					    }

				    }
				});

			  // Sizes the ListView to fit its rows, rerun on each reload since the row count can
			  // change.
			  ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);

			  // setOnClickListener replaces any earlier listener, so reattaching these on each
			  // reload does not stack handlers.
			  mDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDateControl();
				}
			});
			
			mStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStatusLOV();
				}
			});
			
			mAssigenedUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same path as showAssignedUserLOV: progress up, then a connection check keyed
					// "EVT_PERSON".
					Utility.currentActivity.showHideProgress(true);
					checkConnection("EVT_PERSON");
				}
			});
			
			mDateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDatePicker();
				}
			});
			
			mStatusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStatusLOV();
				}
			});
			
			mUserButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.currentActivity.showHideProgress(true);
					checkConnection("EVT_PERSON");
				}
			});
			
			// Lowers the progress view for paths that end in a rebuild, such as saveFailure.
			Utility.currentActivity.showHideProgress(false);

	}

    /**
     * Method Name:- saveFailure
     * Parameter:- NotificationData data
     * Returns :-    void
     * Description:-  Called after the workOrder update with the failed and the updated records
     */
	public void saveFailure(NotificationData data) {

		Utility.currentActivity.showHideProgress(false);
		// Both lists are read from userInfo, and each entry is matched to a row by EVT_CODE.
		List<R5OPENEVTFOREQUIPMENT> mFaultRecords = (List<R5OPENEVTFOREQUIPMENT>)data.userInfo.get("WorkOrderFaultRecords");
		List<R5OPENEVTFOREQUIPMENT> mUpdatedRecords = (List<R5OPENEVTFOREQUIPMENT>)data.userInfo.get("WorkOrderUpdatedRecords");
		int index=0;
		// With faults, the alert fills both counts; 3 updated and 2 failed give "3 records are
		// processed succesfully. 2 records are in error."
		if(mFaultRecords.size()>0)
		{
			String []faults = {""+mUpdatedRecords.size(),""+mFaultRecords.size()};
            mIsFaultRecords = true;
			String msgText = GenericUtility.getString(":PARAM1 records are processed succesfully. :PARAM2 records are in error.");
			Utility.currentActivity.showAlertBox(GenericUtility.parseMessage(msgText, faults));
			// For each fault, the rows are scanned for the first matching EVT_CODE and its message
			// is copied; a code with no row is skipped. The cost is faults times rows.
			for(index = 0; index < mFaultRecords.size(); index++)
			{
                for (RecordData data1 : mListData) {
                    R5OPENEVTFOREQUIPMENT openevtforequipment = (R5OPENEVTFOREQUIPMENT) data1;
                    if (GenericUtility.isStringEqual(openevtforequipment.EVT_CODE, mFaultRecords.get(index).EVT_CODE)) {
                        openevtforequipment.OPEVT_MESSAGECOL = mFaultRecords.get(index).OPEVT_MESSAGECOL;
                        break;
                    }
                }
			}
            ((OpenWOForEquipmentDataController)mDataController).mFaultRecords.clear();
		}
		// Updated records get a success notice and their error text cleared, so their message line
		// hides on the rebind.
		if(mUpdatedRecords.size()>0)
		{
			showNotification(GenericUtility.getString("Record was successfully saved."));
			for(index = 0; index < mUpdatedRecords.size(); index++)
			{
                for (RecordData data1 : mListData) {
                    R5OPENEVTFOREQUIPMENT openevtforequipment = (R5OPENEVTFOREQUIPMENT) data1;
                    if (GenericUtility.isStringEqual(openevtforequipment.EVT_CODE, mUpdatedRecords.get(index).EVT_CODE)) {
                        openevtforequipment.OPEVT_MESSAGECOL = null;
                        break;
                    }
                }
				
			}
            ((OpenWOForEquipmentDataController)mDataController).mUpdatedRecords.clear();
		}
		
		// Rebuilds the adapter over the same mListData so the new messages and marks show; unlike
		// updateSuccess, nothing is fetched again.
		reloadData();
	}

      /**
     * Method Name:- failure
     * Parameter:- NotificationData data
     * Returns :-    void
     * Description:-  If gets failure returns to this function for setting error message.
	 */
	public void failure(NotificationData data) {
		// Lowers the progress view and shows the "fault" string from userInfo as the alert text.
		Utility.currentActivity.showHideProgress(false);
		String error = (String)data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(error);
	}

	

	  /**
     * Method Name:- enforceSecurityInUpdateMode

     * Returns :-    void
     * Description:-   Used to get the object level security information
     */
    private void enforceSecurityInUpdateMode() {
        //check object detail permissions
        Boolean canUpdate = new PermissionsController().canUpdate("OCORWO", null);
        // The button is enabled exactly when the permission check returns true.
        mBtnUpdate.setEnabled(canUpdate);
    }
	
	public void selectAllWorkOrders()
	{   
		 // Toggles all rows at once. If every record is selected, the selection is cleared;
		 // otherwise all are selected. For example, with 4 records and 2 selected, the count
		 // becomes 4. The rows' marks are set here, and the rebind shows them.
		 if(mListData.size() == mSelectedRecCount)
		 {
			 mIsSelectAll = false;
			 mIsFaultRecords = false;
			 mSelectedRecCount = 0;
		     mBtnSelectAll.setText(GenericUtility.getString("Select All"));

		 }
		 else
		 {
			 mIsSelectAll = true;
			 mSelectedRecCount = mListData.size();
		     mBtnSelectAll.setText(GenericUtility.getString("Clear All WOs"));
		 }
		 // Writes the new mark to every record, so the marks and the count agree after the toggle.
		 for (RecordData record : mListData) {
			 ((R5OPENEVTFOREQUIPMENT) record).OPEVT_SELECT = mIsSelectAll ? "+" : "-";
		 }

        // Rebinds the visible rows so they draw the new marks.
        mAdapter.notifyDataSetChanged();
	}

    private R5OBJECTS getR5OBJECTS() {
        // Reads the equipment passed to the hosting activity under "R5OBJECTS"; it feeds the
        // header and the load request.
        Intent in = getActivity().getIntent();
        return (R5OBJECTS)in.getSerializableExtra("R5OBJECTS");
    }
}
