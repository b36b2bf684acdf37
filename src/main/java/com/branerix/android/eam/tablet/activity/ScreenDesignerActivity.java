/*
 * Runs a screen designer that lets a user pick a screen and a pair of user groups, then edit and
 * save that screen's section and field layout. setupcontrols fills the id-to-label map, builds the
 * left list through setupScreenListView, and loads the default screen through setAdapterForScreen.
 * setAdapterForScreen flattens the sections returned by ScreenConfig into one row list and a
 * position-keyed attribute map, both handed to recordView. Group rows open a LovPopup, and picks
 * come back through notifyValueChangeforMultiSelect into slots 1 and 3 of screenNamesList. Save
 * validates default values, then passes sections, layout, screen id and the To groups to
 * ScreenConfig.saveScreenConfig.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.ScreenDesignerDataController;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ScreenDesignerAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandlerMultiSelect;
import com.branerix.android.eam.tablet.custom.ScreenDesignerListView;
import com.branerix.android.eam.tablet.custom.SettingsPopup2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint hint for HashMap maps with Integer keys, such as mRecordViewLayout.
 */
@SuppressLint("UseSparseArrays")
public class ScreenDesignerActivity extends EAMBaseActivity implements RecordViewInputHandlerMultiSelect, QueryEventHandler
{    
    /**
     * Shows the flattened section and field rows; its recordLayout is set to the same map that
     * Save later passes to saveScreenConfig.
     */
    private ScreenDesignerListView recordView; 
    /**
     * Display labels in row order: each section name, followed by the labels of that section's
     * fields. Index i matches key i in mRecordViewLayout.
     */
    private ArrayList<String> mCheeseList;
    /**
     * Screen ids from the data controller; the id at index i is shown at list position i + 5.
     */
    private ArrayList<String> screenIdsList;
    /**
     * Backs the left list: 0 is the From header, 1 the From group code, 2 the To header, 3 the
     * comma-separated To group codes, 4 the Screens header, then one label per screen id.
     */
    private ArrayList<String> screenNamesList;
    private ScreenDesignerAdapter mListAdapter;
    /**
     * Maps row position to attributes. A section row holds "S", the section index, its name and
     * its read-only flag. A field row holds "R", the field index within its section, the field id,
     * the section read-only flag and the section name.
     */
    private HashMap<Integer, ArrayList<String>> mRecordViewLayout;
    private ImageButton ibDelete,ibNew;
    private String mTitleText; //Text for Action bar and Page Title
    /**
     * Highlighted row of the screens list; 5 is the first screen row after the four group rows and
     * the Screens header.
     */
    private int mScreenListSelectedIndex = 5;
    private ListView screensListView;
    private ScreenDesignerDataController mScreenDesignerDataController;    
    private HashMap<String,String> screenNames;
    /**
     * Selected row in recordView; each screen load resets it to 1, the row after the first section
     * header.
     */
    private int _selectedIndex = 0;
    /**
     * Sections of the current screen for the From group; uiSystemSections holds the same screen
     * loaded with group "*".
     */
    private List<UISection> uiSections=null;
	private List<UISection> uiSystemSections=null;
    public String selectedScreenId;
    /**
     * Kept so the Save listener can point screenConfig.delegate back at this activity.
     */
    private ScreenDesignerActivity thisActivity=null;
    /**
     * Replaced by every setAdapterForScreen call and set to null when loading fails, which makes
     * Save do nothing.
     */
    private ScreenConfig screenConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState);
        super.setTheme(R.style.AppStyle); 
        setContentView(R.layout.screendesigner_mobile);
        mTitleText = GenericUtility.getString("Screen Designer");
        TextView tvPageTitle = (TextView) findViewById(R.id.tvPageTitle);
        tvPageTitle.setText(mTitleText);
        // Must be set before setupcontrols, because setupcontrols loads this screen into
        // recordView.
        selectedScreenId = "TCJACT_IPAD";
        this.setupcontrols();          
        // Replaces the instance that setupcontrols created so that it has a delegate.
        screenConfig = new ScreenConfig();
        screenConfig.delegate = this;
        // Points the static shared contexts of Utility and Query at this activity.
        Utility.sharedContext = this;
        Query.sharedContext = this;
        thisActivity=this;
        super.setupDrawer();
        getActionBar().setTitle(mTitleText);
        UIUtility.setActionBarProp(this, false);
        
        // The page title bar stays hidden until a phone user opens a screen.
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlPageTitle);
        rl.setVisibility(View.GONE);
        // On a phone only the screens list is visible at first; the record pane appears after a
        // screen is picked.
        if (Flags.ISPHONEAPP)
        { 
        	LinearLayout llRecordView = (LinearLayout)findViewById(R.id.llrecordview);  
            llRecordView.setVisibility(View.GONE);
        }     
    }	
    
    @Override
	public void onStart()
	{
		super.onStart();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    { 
        super.onConfigurationChanged(newConfig);                
    }  
    
    @Override
	public void onUserInteraction() {
		super.onUserInteraction();        		
		// Reports every user interaction to the application object through touch().
		getApp().touch();
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        if (item.getItemId() == R.id.settings) 
		{
        	SettingsPopup2 settings = new SettingsPopup2(this);
			// Places the popup at the right edge below the action bar. On a 1280-wide display with
			// a 300-wide popup, x = 1280 - 300 - 5 = 975, and y is the action bar height minus 10.
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
            int height = this.getActionBar().getHeight()-10;
            int width = size.x - settings.getWidth()-5;
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlLinearLayout);
			settings.Show(rl, width, height);            
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Order matters here: screenNames must be filled before setupScreenListView maps ids to
     * labels, and recordView must exist before setAdapterForScreen fills it.
     */
    private void setupcontrols () {
    	mScreenDesignerDataController=new ScreenDesignerDataController();
    	screenNames=new HashMap<String, String>();
    	// Labels come through GenericUtility.getString; a screen id the controller returns without
    	// an entry here gets a null label.
    	screenNames.put("TCJACT_IPAD", GenericUtility.getString("Activities"));
    	screenNames.put("TCJOBR_IPAD", GenericUtility.getString("Work Order"));
        screenNames.put("TCOPCL_IPAD", GenericUtility.getString("Operator CheckList"));
        screenNames.put("TCJOBQ_IPAD", GenericUtility.getString("Work Request"));  
        screenNames.put("TCJBOO_IPAD", GenericUtility.getString("Book Labor"));
        screenNames.put("TCJISU_IPAD", GenericUtility.getString("Issue/Return"));
        screenNames.put("TCJPAR_IPAD", GenericUtility.getString("Parts"));
        screenNames.put("TCJSCH_IPAD", GenericUtility.getString("Schedule Labor"));
        screenNames.put("TCJTOU_IPAD", GenericUtility.getString("Tool Usage"));
        screenNames.put("TCJEPO_IPAD", GenericUtility.getString("Inspection"));
        screenNames.put("TCJMIS_IPAD", GenericUtility.getString("Additional Costs"));
        screenNames.put("TCOBJA_IPAD", GenericUtility.getString("Equipment"));
    	screenNames.put("TCJWOEQR_IPAD", GenericUtility.getString("Work Order Equipment"));
        screenNames.put("TCJCLO_IPAD", GenericUtility.getString("Close Work Order"));
        screenNames.put("TCREAD_IPAD", GenericUtility.getString("Meter Reading"));
        screenNames.put("TCJTPL_IPAD", GenericUtility.getString("Plan Tools"));
        screenNames.put("TCJDKL_IPAD", GenericUtility.getString("PO Receipts"));
        screenNames.put("TCNOCF_IPAD", GenericUtility.getString("Nonconformity"));
    	screenNames.put("TCNOCO_IPAD", GenericUtility.getString("Observation"));
    	screenNames.put("TCJCNA_IPAD", GenericUtility.getString("New Asset"));
    	screenNames.put("TCFLEX_IPAD", GenericUtility.getString("Flex Business Rules"));
    	screenNames.put("TCGNCF_IPAD", GenericUtility.getString("Nonconformity Observation for GIS"));
    	screenNames.put("TCRECA_IPAD", GenericUtility.getString("Receive Asset"));
    	screenNames.put("TCPMTW_IPAD", GenericUtility.getString("Permit To Work"));
    	screenNames.put("TCMNBK_IPAD", GenericUtility.getString("Notebook"));
    	screenNames.put("TCPCSO_IPAD", GenericUtility.getString("Contractor Sign Off"));
    	screenNames.put("TCLOTO_IPAD", GenericUtility.getString("LOTO"));
    	screenNames.put("TCJBOE_IPAD", GenericUtility.getString("Batch Book Labor"));
    	screenNames.put("TCJBOC_IPAD", GenericUtility.getString("Book Labor by Crew"));
    	screenNames.put("TCJEAC_IPAD", GenericUtility.getString("Accomplishments"));    	
        
        setupScreenListView ();
        screensListView = (ListView)findViewById(R.id.screensListView);
		screensListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions 0, 2 and 4 are headers, 1 and 3 are the group pickers, and 5 onward
				// are screens.
				CustomAdapter adapter = (CustomAdapter)parent.getAdapter();
				// positions 0, 2 and 4 are headers
				if(position==0 ||position==2 ||position==4)
				{
					return;
				}
				else if(position==1||position==3)
				{
					if(position==1){
						showLov("From", view);
					}
					else
					{
						showLov("To", view);
					}
					adapter.mSelectedIndex = mScreenListSelectedIndex;
					adapter.notifyDataSetChanged();
				}
				else {
					// Screen rows sit five places after their screenIdsList index; position 7, for
					// example, selects screenIdsList.get(2).
					adapter.mSelectedIndex = position;
					mScreenListSelectedIndex = position;
                    selectedScreenId=screenIdsList.get(position-5); 
                    // Reloads the chosen screen for the From group, which is slot 1, starting at
                    // row 1.
                    _selectedIndex=1;
                    setAdapterForScreen(selectedScreenId,screenNamesList.get(1));
                    // On a phone, swaps the screens list for the record pane, shows the title bar
                    // with Back instead of Close, and hides the action bar.
                    if (Flags.ISPHONEAPP)
    				{
	    				LinearLayout llRecordView = (LinearLayout)findViewById(R.id.llgroupslist);
	    				llRecordView.setVisibility(View.GONE);
	    				llRecordView = (LinearLayout)findViewById(R.id.llrecordview);
	    				llRecordView.setVisibility(View.VISIBLE);
	    				final RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlPageTitle);
			            rl.setVisibility(View.VISIBLE);
			            ImageButton ib = (ImageButton)rl.findViewById(R.id.ibBack);
			            ib.setVisibility(View.VISIBLE);
			            ib = (ImageButton)rl.findViewById(R.id.ibClose);
			            ib.setVisibility(View.GONE); 
			            ActionBar actionBar = getActionBar(); 
			            
			           if (actionBar != null) 
			           { 
			        	  if(actionBar.isShowing())
			        		  actionBar.hide();
			           }
			           TextView tv = (TextView)findViewById(R.id.tvPageTitle); 
			            
			            // Titles the page with the screen's label, or with the designer title when
			            // the id is not in the map.
			            if(screenNames.containsKey(selectedScreenId))
			                tv.setText(screenNames.get(selectedScreenId));
			            else
			            	tv.setText(mTitleText);
		    		}
                    if (!GenericUtility.isStringBlank(selectedScreenId))
                	{                                          
                    	// New and Delete are hidden for the activities screen. Other screens show
                    	// both buttons disabled and hide the List View link.
                    	if ("TCJACT_IPAD".equalsIgnoreCase(selectedScreenId) )
                    	{
                    		ibNew.setVisibility(View.GONE); 
                    		ibDelete.setVisibility(View.GONE); 
                    	}  
                    	else
                    	{
                    		ibNew.setVisibility(View.VISIBLE); 
                    		ibNew.setEnabled(false);
                    		ibDelete.setVisibility(View.VISIBLE);
                    		ibDelete.setEnabled(false);
                    		TextView mainItem = (TextView)findViewById(R.id.tvActivityListView);
                        	mainItem.setVisibility(View.GONE);
                    	}
                	}                     
					// Redraws the list so the new highlight appears.
					adapter.notifyDataSetChanged();
				}
			} 
        });  
		recordView=new ScreenDesignerListView(this);
		if (!Flags.ISPHONEAPP)
			recordView.setDividerHeight(1);
		else
			recordView.setDividerHeight(5);
	    LinearLayout ll = (LinearLayout)findViewById(R.id.llScreenDesignerRecordView);	    
	    ll.addView(recordView);
	    _selectedIndex=1;
	    // First load, using the From group that setupScreenListView took from the logged-in user.
	    setAdapterForScreen(selectedScreenId,screenNamesList.get(1));
	    
	    recordView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {   
	        	// Saving and restoring the list state keeps the scroll position while setting the
	        	// adapter again to redraw the selection.
	        	final Parcelable parcelable = recordView.onSaveInstanceState();                
	           	_selectedIndex = position;
	            mListAdapter.selectedIndex = _selectedIndex;         
	            recordView.setAdapter(mListAdapter);
	            recordView.onRestoreInstanceState(parcelable);               
	        }
	    });
	    
	    // Close ends the activity; Back, used on a phone, reverses the pane swap made by a screen
	    // click.
	    ImageButton ib = (ImageButton)findViewById(R.id.ibClose);
		ib.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            {
            	finish();                   
            }            
        });
		final ImageButton btnBack = (ImageButton)findViewById(R.id.ibBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            {
            	LinearLayout groupsList = (LinearLayout)findViewById(R.id.llgroupslist); 
            	LinearLayout llRecordView = (LinearLayout)findViewById(R.id.llrecordview);
            	llRecordView.setVisibility(View.GONE);
            	groupsList.setVisibility(View.VISIBLE); 
            	final ActionBar actionBar = getActionBar(); 
            	if (actionBar != null && !actionBar.isShowing()) 
	            {                    
					actionBar.show();
				} 
	      
            	final RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlPageTitle);
	            rl.setVisibility(View.GONE);
	            // Hides any keyboard left open by field editing in the record pane.
	            InputMethodManager imm = (InputMethodManager)(Utility.currentActivity).getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(btnBack.getWindowToken(), 0); 
            }            
        });
      		
		ibNew = (ImageButton)findViewById(R.id.ibNew);
		ibDelete = (ImageButton)findViewById(R.id.ibDelete);
		
		
		// Sets the buttons for the default screen. For the activities screen, a List View link is
		// shown that opens ChildListViewConfigActivity with the To groups.
		if (!GenericUtility.isStringBlank(selectedScreenId) && "TCJACT_IPAD".equalsIgnoreCase(selectedScreenId))
    	{                                          
    		ibNew.setVisibility(View.GONE); 
    		ibDelete.setVisibility(View.GONE);
    		TextView mainItem = (TextView)findViewById(R.id.tvActivityListView);
    		mainItem.setVisibility(View.VISIBLE);
    		mainItem.setText(GenericUtility.getString("List View"));
    		mainItem.setOnClickListener(new View.OnClickListener()
    		{
	            public void onClick(View v) 
	            {    
	            	String toGroups = screenNamesList.get(3);
	            	// At least one To group is needed, since that string is passed to the child
	            	// configuration screen.
	            	if(GenericUtility.isStringBlank(toGroups))
	            	{Utility.showAlertBox(GenericUtility.getString("Please select atleast one to group."));}
	            	else
	            	{
    	            	Intent intent = new Intent(ScreenDesignerActivity.this, ChildListViewConfigActivity.class);
    	            	intent.putExtra("TO_GROUPS", toGroups);
    	            	// CLEAR_TOP reuses an existing ChildListViewConfigActivity in the task and
    	            	// clears the activities above it.
    	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	            	startActivity(intent);
	            	}
	            }            
	        });
    	}  
    	else
    	{
    		ibNew.setVisibility(View.VISIBLE); 
    		ibNew.setEnabled(false);
    		ibDelete.setVisibility(View.VISIBLE);
    		ibDelete.setEnabled(false);
    	}
		
		ImageButton ibSave = (ImageButton)findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            { 
            	// Nothing happens when the last load failed, because screenConfig is then null.
            	if(screenConfig!=null){	
            	String toGroups = screenNamesList.get(3);
            	if(toGroups.equals(""))
            	{Utility.showAlertBox(GenericUtility.getString("Please select atleast one to group."));}
            	else
            	{
	            	// The ScreenConfig that setAdapterForScreen creates has no delegate, so it is
	            	// set again before saving.
	            	if(thisActivity!=null)
	            	 screenConfig.delegate=thisActivity;
	            	//Check for invalid default values which are practically not applicable, but can be set.
	            	String invalidDefValue = validateDefaultValue(uiSections);
	            	if(!GenericUtility.isEmptyString(invalidDefValue))
	            	{
	            		Utility.currentActivity.showAlertBox(invalidDefValue);
	            	}
	            	else
	            	{
	                	boolean isSavedSuceesful = screenConfig.saveScreenConfig(uiSections,recordView.recordLayout,selectedScreenId,screenNamesList.get(3)); 
	                	// Save feedback is shown here only in DisconnectedMode; in any other mode
	                	// this listener shows nothing.
	                	if(isSavedSuceesful && Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode)
	                	{
	                		Utility.currentActivity.showNotification( GenericUtility.getString("Record was successfully saved."));
	                	}
	                	else if(!isSavedSuceesful && Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
	                		Utility.currentActivity.showAlertBox(GenericUtility.getString("People required must be an integer in a range of 1 to 9999999999999999."));
	                	}
	                	// Reloads the screen for the From group so the list matches what was
	                	// stored.
	                	setAdapterForScreen(selectedScreenId,screenNamesList.get(1));
	            	}
            	}
            	}
            }            
        });
		
		ImageButton ibReset = (ImageButton)findViewById(R.id.ibReset);
		ibReset.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            {
            	// Reset drops unsaved edits by reloading the screen for the From group.
            	_selectedIndex=1;
            	setAdapterForScreen(selectedScreenId,screenNamesList.get(1));
            }
        });
    }
     
    /**
     * Returns null when every default value is acceptable; otherwise it returns a message for the
     * last field that fails. BOOL defaults must be "+", "-" or empty. DATE and DATI defaults must
     * be "*" or empty. For example, a BOOL field with default "Y" yields the checkbox message.
     */
    private String validateDefaultValue(List<UISection> uisections)
    {
        String message = null;
	    for(int secCount=0; secCount < uisections.size(); secCount++)
	    {
	        for(int fieldCount=0; fieldCount <uisections.get(secCount).getFieldName().size();fieldCount++)
	        {	            
	            if(uisections.get(secCount).getFieldName().get(fieldCount).getType().equals("BOOL"))
	                if(!GenericUtility.isStringEqual(uisections.get(secCount).getFieldName().get(fieldCount).getDef(), "+") && !GenericUtility.isStringEqual(uisections.get(secCount).getFieldName().get(fieldCount).getDef(), "-") && !GenericUtility.isEmptyString(uisections.get(secCount).getFieldName().get(fieldCount).getDef()))
	                    message=GenericUtility.getString("Invalid default value. Please use +/- for checked/unchecked checkbox.");
	            if(uisections.get(secCount).getFieldName().get(fieldCount).getType().equals("DATE") || uisections.get(secCount).getFieldName().get(fieldCount).getType().equals("DATI"))
	                if(!GenericUtility.isStringEqual(uisections.get(secCount).getFieldName().get(fieldCount).getDef(), "*") && !GenericUtility.isEmptyString(uisections.get(secCount).getFieldName().get(fieldCount).getDef()))
	                    message=GenericUtility.getString("Invalid default value. Please use * to set current system date.");
	        }
	    }
        return message;
    }
        
    /**
     * Picks the user-defined-field entity type for the screen. Unlisted ids leave it null, and an
     * empty id maps to Observation. It then loads the screen's sections for the given group and
     * for group "*".
     */
    private void setAdapterForScreen(String screenId,String group)
    {
		try 
        {
			screenConfig = new ScreenConfig();
			UserDefinedFields.UDFEntityType entityType=null;
			switch (screenId) 
			{
			case "TCJOBR_IPAD":
			case "TCJOBQ_IPAD":
				entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeWorkOrder;
				break;
			case "TCJACT_IPAD":
				entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeActivity;
				break;
			case "TCOBJA_IPAD":
				entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
				break;	
			case "TCJBOO_IPAD":
			case "TCJBOE_IPAD":
			case "TCJBOC_IPAD":
				entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeBookLabor;
				break;
	        case "TCPMTW_IPAD":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWork;
	            break;
	        case "TCLOTO_IPAD":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWorkLOTO;
	            break;
	        case "TCMNBK_IPAD":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeNotebook;
	            break;
	        case "TCOPCL_IPAD":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeOperatorChecklist;
	            break;
	        case "TCJEAC_IPAD":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeAccomplishment;
	            break;
	        case "TCNOCF_IPAD":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeNonconformity;
	            break;           
	        case "TCNOCO_IPAD":
	        case "":
	        	entityType=UserDefinedFields.UDFEntityType.UDFEntityTypeObservation;
	            break;  
	        default:
	        	break;
            }
			uiSections = screenConfig.getUISections(screenId,group,entityType);
			uiSystemSections=screenConfig.getUISections(screenId,"*",entityType);
			
		} 
        catch (Exception e) {
        	screenConfig = null;
        	uiSections = new ArrayList<UISection>();
        	uiSystemSections = new ArrayList<UISection>();
        }
        
        // Flattens the sections into rows. Section A with fields X and Y, followed by section B
        // with field Z, gives rows "A ", X, Y, "B ", Z under keys 0 to 4.
        if(uiSections!=null)
        {        	
            mCheeseList = new ArrayList<String>();
            mRecordViewLayout = new HashMap<Integer, ArrayList<String>>();
            
            int count=0;
            //Preparing the list and record view layout in one loop
            for (int j = 0; j< uiSections.size(); j++)
            {        	
            	// Section names get a trailing space, which the field label checks below use to
            	// detect collisions.
            	mCheeseList.add(uiSections.get(j).getSecName() + " ");				
            	
            	ArrayList<String> AppConfigurartion001 = new ArrayList<String>();
            	AppConfigurartion001.add("S");
            	AppConfigurartion001.add(Integer.toString(j));
            	AppConfigurartion001.add(uiSections.get(j).getSecName());
            	AppConfigurartion001.add(uiSections.get(j).getSecReadOnly());
            	mRecordViewLayout.put(count++, AppConfigurartion001);
            	
            	List<UIParams> fieldName = uiSections.get(j).getFieldName();
            	for(int i=0;i<fieldName.size();i++)
            	{
            		String cheeseName = fieldName.get(i).getLbl();
            		// Pads repeated labels. A field labelled "Cost" under a section "Cost" becomes
            		// "Cost  ". A second field "Qty" after an earlier "Qty" becomes "Qty ".
            		if(mCheeseList.indexOf(cheeseName + " ")>=0)
            			cheeseName += "  ";
            		else if (mCheeseList.indexOf(cheeseName)>= 0)
            			cheeseName += " ";
            		
            		mCheeseList.add(cheeseName);
            		ArrayList<String> attributes = new ArrayList<String>();
    				attributes.add("R");
    				attributes.add(Integer.toString(i));
    				attributes.add(fieldName.get(i).getId());
    				attributes.add(uiSections.get(j).getSecReadOnly());
    				attributes.add(uiSections.get(j).getSecName());
    				mRecordViewLayout.put(count++, attributes);
            	}
            }
            
            // The adapter gets both section lists and the layout map, so it can resolve each row
            // position to its section or field.
            mListAdapter = new ScreenDesignerAdapter(this, mCheeseList);
            mListAdapter.uiSections=uiSections;
            mListAdapter.uiSystemSections=uiSystemSections;
            mListAdapter.recordViewLayout=mRecordViewLayout;
        }  
        
        // recordView and the adapter share mCheeseList and mRecordViewLayout, so row positions
        // mean the same in both.
        recordView.setCheeseList(mCheeseList);
        mListAdapter.selectedIndex = _selectedIndex;        
        recordView.setAdapter(mListAdapter);
        recordView.recordLayout=mRecordViewLayout;
        recordView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
    } 
   
    /**
     * Builds the left list. Both group slots start as the logged-in user's group, and screen
     * labels follow the controller's order.
     */
    private void setupScreenListView ()
    {   
    	screenIdsList = mScreenDesignerDataController.getScreenList();
    	screenNamesList=new ArrayList<String>();
    	String fromGroup=GenericUtility.getSessionData().getLogInUser().getGrp();
    	screenNamesList.add(GenericUtility.getString("From Group"));
    	screenNamesList.add(fromGroup);
    	screenNamesList.add(GenericUtility.getString("To Group"));
    	screenNamesList.add(fromGroup);
    	
    	screenNamesList.add(GenericUtility.getString("Screens"));
    	for (int j = 0; j < screenIdsList.size(); j++)
        	screenNamesList.add(screenNames.get(screenIdsList.get(j)));
    
    	CustomAdapter adapter = new CustomAdapter(this, screenNamesList); 
    	screensListView = (ListView)findViewById(R.id.screensListView);
    	screensListView.setAdapter(adapter);
    	// On a phone no row starts highlighted, since the screens list is the only pane shown.
    	if (Flags.ISPHONEAPP)
    	{
    		adapter.mSelectedIndex = -1;
    		screensListView.setSelection(-1);
    	}    	
    }

    /**
     * Opens the group picker anchored on the tapped row; the choice returns through
     * notifyValueChangeforMultiSelect.
     */
    private void showLov(String lovName,View view)
	{
		LOVData lovData = getLOVDataSource(lovName);
		LovPopup lov = new LovPopup(this, this, lovData);    	
    	lov.Show(view);
	}

	/**
	 * Describes the GetGroups lookup in DisconnectedMode. It starts at Variables.REC_POS_LOV,
	 * returns 50 records, is sorted by UGR_CODE ascending, and is also stored on the session.
	 */
	private LOVData getLOVDataSource(String lovName)
	{
		LOVData lovData = new LOVData();
		Integer recordPos = Variables.REC_POS_LOV;
    	       	
		lovData.lovGridName = "GetGroups"; 
		lovData.lovGridType = "LOV";
		lovData.lovUserFunction = "GetGroups";
		lovData.lovRecPos = Integer.toString(recordPos);
		lovData.lovRecRet = "50";
		lovData.lovName=lovName;
		lovData.connectionMode =  ConnectionMode.DisconnectedMode;	

		// From is single-select, passes an empty group type and defaults to slot 1. To is
		// multi-select, passes "*" and defaults to slot 3 split on commas.
		if(lovName.equals("From"))
    	{
			lovData.lovTitle = GenericUtility.getString("From Group");
			lovData.queryParameters.addOptionalParameter("param.grouptype", "", "text");
			String[] defValues=new String[1];    			
			defValues[0] = screenNamesList.get(1);
			lovData.lovDefaultValuesList = defValues;
			lovData.mAllowMultipleSelection=false;
    	}
		else
		{
			lovData.lovTitle = "To Groups";
			lovData.queryParameters.addOptionalParameter("param.grouptype", "*", "text");
			lovData.lovDefaultValuesList = screenNamesList.get(3).split(",");
			lovData.mAllowMultipleSelection=true;
		}
		lovData.queryParameters.addSort("UGR_CODE", SortType.SortTypeAsc);
		lovData.lovFields = GenericUtility.getString("Code")+";"+GenericUtility.getString("Description");
		// Each picked row carries group code then description, so index 0 of a returned row is the
		// group code.
		lovData.lovKeyField = "groupcode;description";
		lovData.lovFieldsID = "groupcode;description";
		lovData.lovFieldsVisible = "+;+";
		
		Utility.getSession().setLovData(lovData);
		return lovData;
	}

	@Override
	public void QueryOnComplete(QueryResponse response) {
		if (response!=null)
		{
		String fault = response.fault;
		if (fault != null)
		{
			Utility.sharedContext = this;
			Query.sharedContext = this; 
			Utility.showAlertBox(fault);
			return;
		}
		}	
		Utility.currentActivity.showNotification( GenericUtility.getString("Record was successfully saved."));
		
	}

	@Override
	public void notifyValueChangeforMultiSelect(String lovName,
			ArrayList<String[]> alSelectedValues) 
	{
		if(lovName.equals("From"))
    	{
    		screenNamesList.set(1, alSelectedValues.get(0)[0]);
    		if(!screenNamesList.get(1).equals(""))
            	setAdapterForScreen(selectedScreenId,screenNamesList.get(1));
    	}
    	else 
    	{
    		StringBuilder sb = new StringBuilder();
    		for (int i = 0; i < alSelectedValues.size(); i++) 		    		
    		{
    			sb.append(alSelectedValues.get(i)[0]);
    			if(i!=alSelectedValues.size()-1)
    				sb.append(",");
    		}
    		screenNamesList.set(3, sb.toString());   
    	}
		CustomAdapter adapter = new CustomAdapter(this, screenNamesList); 
        adapter.mSelectedIndex = mScreenListSelectedIndex;
        screensListView.setAdapter(adapter);
	}   
}
