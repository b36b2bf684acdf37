/*
 * Runs the screen for recording a condition (a nonconformity) against the selected equipment, or
 * for adding a new observation to an existing one when the intent carries "selectedNonconformity".
 * Spinners, size and comment fields are checked by isValid, copied into mSelectedNonConformity,
 * and sent through the inspection controller; its callbacks (didAddNonconformity or
 * didAddObservation, then didAddDocument) come back to this activity because it is set as each
 * controller's observer. Photos come from the camera or the media library, are recompressed at a
 * chosen quality, and are listed as thumbnails with delete buttons. After the record is saved,
 * queued photos upload one at a time before the screen returns to DisplayCondition.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.cache.CacheData;
import com.branerix.android.eam.common.cache.EquipmentInspectionDataCache;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.EquipmentInspectionNonConformityDataController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESLEGACY;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.EquipmentInspection.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AddCondition extends EquipmentInspectionBaseActivity {
	
	/**
	 * Each controller reports back by calling methods on this activity by name, such as
	 * didAddDocument or Failure, so those public method names must stay in step with the
	 * controllers.
	 */
	EquipmentInspectionNonConformityDataController mEquipmentInspectionNonConformityDataController;
	DocumentsDataController mDocumentsDataController;
	NonconformityDataController mNonconformityDataController;
	
	Spinner mAreaSpinner;
	Spinner mTypeSpinner;
	Spinner mSeveritySpinner;
	TextView mSizeTextView;
	TextView mCommentsTextView;
	Button mSaveButton;
	
	/**
	 * True when an existing nonconformity was passed in; it decides whether saving adds an
	 * observation or creates a new nonconformity, and whether photo deletes go to the server.
	 */
	Boolean mIsEditMode = false;
	/**
	 * Guards against raising NCO_OBSERVATION more than once when save is pressed again after a
	 * failed request, because mapControlsToNonconformity changes mSelectedNonConformity in place;
	 * it is cleared once the record comes back from the server.
	 */
	Boolean mObservationIncremented = false;
	
	/**
	 * All photos picked in this session, in the order they were added; in add mode these are the
	 * ones uploaded after the nonconformity is created.
	 */
	ArrayList<R5DOCUMENTS> mDocuments = new ArrayList<R5DOCUMENTS>();
	/**
	 * Only filled in edit mode: photos picked in this session that still need uploading, as
	 * opposed to the ones already on the server.
	 */
	ArrayList<R5DOCUMENTS> mNewDocuments = new ArrayList<R5DOCUMENTS>();
	/**
	 * Photos downloaded for an existing record; after a new observation is created, each of these
	 * is linked to it.
	 */
	ArrayList<R5DOCUMENTS> mDownloadedDocuments = new ArrayList<R5DOCUMENTS>();
	/**
	 * One entry per finished upload; its size is both the progress count and the index of the next
	 * document to upload.
	 */
	ArrayList<Boolean> mCompletedDocumentsUploads = new ArrayList<Boolean>();
	
	R5NONCONFORMITIES mSelectedNonConformity = new R5NONCONFORMITIES();
	/**
	 * Area ID (not display text) that is passed back to DisplayCondition when the screen closes.
	 */
	String mArea = "";
	
	Integer mPhotosCount = 0;
	
	/**
	 * mCameraImagePath holds the absolute path of the file the camera app was told to write; null
	 * means no target file could be made.
	 */
	Uri mUriImagePath = null;
	String mCameraImagePath = null;
	
	/**
	 * The thumbnail waiting for a server-side delete to finish, so DeleteDocumentSuccessful knows
	 * which row to remove.
	 */
	ImageView mSelectedImageView;
	
	/**
	 * The decoded, rotated image and its path, shared between onActivityResult and the compression
	 * dialog's click listener.
	 */
	Bitmap mUploadedBitmap;
	String mUploadedBitmapFilePath;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Add Condition");
        UIUtility.setActionBarProp (this, true) ;//show the action bar
        setContentView(R.layout.wkm_addcondition);
        
        mDocumentsDataController = new DocumentsDataController();
        mDocumentsDataController.observer = this;

        mEquipmentInspectionNonConformityDataController = new EquipmentInspectionNonConformityDataController();
        mEquipmentInspectionNonConformityDataController.observer = this;
        
        mNonconformityDataController = new NonconformityDataController(false);
        mNonconformityDataController.observer = this;
        
        setupUIControls();
        loadSpinners();
        
        // Edit mode is set up before "selectedCarArea" is read, so an area passed by the caller
        // overrides the area mapped from the record.
        Bundle b = getIntent().getExtras();
        if(b.containsKey("selectedNonconformity")){
        	mSelectedNonConformity = (R5NONCONFORMITIES)b.get("selectedNonconformity");
            // The controller reads the record from mRecordValue, so it has to be set before the
            // request; the reply arrives in GetNonconformityObservationSuccess, which replaces
            // mSelectedNonConformity.
            mNonconformityDataController.mRecordValue = mSelectedNonConformity;
        	mNonconformityDataController.getNonconformityObservationForEquipmentInspection();
        	mIsEditMode = true;
        	
        	// Controls are filled from the record passed in the intent right away, without waiting
        	// for the observation request to finish.
        	mapNonconformityToControls();
        	loadImagesList();
        	setTitle("Edit Condition");
        	mSaveButton.setText("Update");
        }
        
        if(b.containsKey("selectedCarArea")){
        	Object carAreaObject = b.get("selectedCarArea");
        	getSpinnerIndex(mAreaSpinner,carAreaObject.toString());
        }
    }
    
    private void mapNonconformityToControls(){
    	String area = "";
    	// Each stored ID is turned into its display text through the cache before being handed to
    	// getSpinnerIndex; empty or null IDs leave the spinner at its default item.
    	if(mSelectedNonConformity.NCF_SYSLEVEL != null && !mSelectedNonConformity.NCF_SYSLEVEL.isEmpty()){
    		area = EquipmentInspectionDataCache.FindDisplayByID(mSelectedNonConformity.NCF_SYSLEVEL, EquipmentInspectionDataCache.Areas);
    		getSpinnerIndex(mAreaSpinner, area); //needs to set after parsed
    	}
    	
    	String type = "";
    	if(mSelectedNonConformity.NCF_NCTTYPE != null && !mSelectedNonConformity.NCF_NCTTYPE.isEmpty()){
    		type = EquipmentInspectionDataCache.FindDisplayByID(mSelectedNonConformity.NCF_NCTTYPE, EquipmentInspectionDataCache.Conditions);
    		getSpinnerIndex(mTypeSpinner, type); //needs to set after parsed
    	}
    	
    	String severity = "";
    	if(mSelectedNonConformity.NCO_SEVERITY != null && !mSelectedNonConformity.NCO_SEVERITY.isEmpty()){
    		severity = EquipmentInspectionDataCache.FindDisplayByID(mSelectedNonConformity.NCO_SEVERITY, EquipmentInspectionDataCache.Severities);
    		getSpinnerIndex(mSeveritySpinner, severity); //needs to set after parsed
    	}
    	
    	if(mSelectedNonConformity.NCO_SIZE != null){
    		// NCO_SIZE is a BigDecimal, so its toString may use exponent notation for some values,
    		// for example 1E+3.
    		mSizeTextView.setText(mSelectedNonConformity.NCO_SIZE.toString() );
    	}
    	
    	// NCO_NOTE is set even when null, which clears the comments field.
    	mCommentsTextView.setText(mSelectedNonConformity.NCO_NOTE);
    }
    
    private void loadImagesList(){
    	// The counter and the photo row are reset before the download starts; each downloaded
    	// image is then added back through didGetImageBitmap.
    	mPhotosCount = 0;
     	TextView   lbl = (TextView)  findViewById(R.id.wkm_addcond_lbl_photocount);
     	lbl.setText("Photos (0)");
     	LinearLayout list =(LinearLayout) findViewById(R.id.wkm_addcond_photolinear);
     	list.removeAllViews();
     	
     	// The second argument is passed through as given; the images arrive one by one through
     	// didGetImageBitmap.
     	mEquipmentInspectionNonConformityDataController.getNonConformityDocuments(mSelectedNonConformity,1);//download images
    }
    
    private void setupUIControls(){
    	mAreaSpinner = (Spinner) findViewById(R.id.wkm_addcond_spn_areas);
    	mTypeSpinner = (Spinner) findViewById(R.id.wkm_addcond_spn_types);
    	mSeveritySpinner = (Spinner) findViewById(R.id.wkm_addcond_spn_severities);
    	
    	mSizeTextView = (TextView) findViewById(R.id.wkm_addcond_txt_size);
    	mCommentsTextView = (TextView) findViewById(R.id.wkm_addcond_txt_comments);
    	// Raw input type TYPE_CLASS_TEXT with IME_ACTION_DONE gives the comments field a Done key
    	// instead of a newline key.
    	mCommentsTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	mCommentsTextView.setRawInputType(InputType.TYPE_CLASS_TEXT);
    	
    	mSaveButton=(Button)findViewById(R.id.wkm_addcond_btn_save);
    }
    
    private void loadSpinners() {
    	// Each spinner is filled only when its cache list is loaded; if a list is null its spinner
    	// stays empty and isValid will flag it when it is required.
    	if(EquipmentInspectionDataCache.Areas != null){
    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item, EquipmentInspectionDataCache.CacheDataDisplayToStringArray(EquipmentInspectionDataCache.Areas));
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		mAreaSpinner.setAdapter(dataAdapter);
    		mAreaSpinner.setSelected(false);
    		// The listener is added in a posted Runnable, so it is attached after the current
    		// setup has finished on the main thread instead of during it.
    		mAreaSpinner.post(new Runnable() {
    			@Override
    			public void run() {
    				mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    					public void onItemSelected(AdapterView<?> v, View vv, int pos, long id) { 
    						// pos indexes the Areas list directly, so the adapter's items must
    						// stay in the same order as that list.
    						CacheData cache = EquipmentInspectionDataCache.Areas.get(pos);
    						mArea = cache.ID;
    					}
    				
    					public void onNothingSelected(AdapterView<?> v) {}
    				});
    			}
    		});
    	}
    	
    	if(EquipmentInspectionDataCache.Severities != null){
    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item, EquipmentInspectionDataCache.CacheDataDisplayToStringArray(EquipmentInspectionDataCache.Severities));
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		mSeveritySpinner.setAdapter(dataAdapter);
    		mSeveritySpinner.setSelected(false);
    		mSeveritySpinner.post(new Runnable() {
    			@Override
    			public void run() {
    				mSeveritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    					public void onItemSelected(AdapterView<?> v, View vv, int pos, long id) { 
    					}
    			
    					public void onNothingSelected(AdapterView<?> v) {}
    				});
    			}
    		});
    	}

    	if(EquipmentInspectionDataCache.Conditions != null){
    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item, EquipmentInspectionDataCache.CacheDataDisplayToStringArray(EquipmentInspectionDataCache.Conditions));
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		mTypeSpinner.setAdapter(dataAdapter);
    		mTypeSpinner.setSelected(false);
    		mTypeSpinner.post(new Runnable() {
    			@Override
    			public void run() {
    				mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    					public void onItemSelected(AdapterView<?> v, View vv, int pos, long id) { 
    						
    					}
    			
    					public void onNothingSelected(AdapterView<?> v) {}
    				});
    			}
    		});
    	}
    }
    
    private Boolean isValid(){
    	Boolean success = true;
    	String errorAlert = "";
 
    	// Each required spinner is first reset to the required look, so a field fixed since the
    	// last attempt loses its red marking.
    	mAreaSpinner.setBackgroundResource(ThemeManager.getRequiredIndicator());
    	if(mAreaSpinner.getSelectedItem() == null||mAreaSpinner.getSelectedItem().toString().isEmpty()){
    		success = false;
    		mAreaSpinner.setBackgroundResource(ThemeManager.getInvalidIndicator());
    	}
    	
    	mTypeSpinner.setBackgroundResource(ThemeManager.getRequiredIndicator());
    	if(mTypeSpinner.getSelectedItem() == null||mTypeSpinner.getSelectedItem().toString().isEmpty()){
    		success = false;
    		mTypeSpinner.setBackgroundResource(ThemeManager.getInvalidIndicator());
    	}
    	
    	// Size is optional: an empty field passes, but text that is not a valid number marks the
    	// field and blocks saving.
    	if(mSizeTextView.getText()!=null && !mSizeTextView.getText().toString().isEmpty() && !isValidBigDecimal(mSizeTextView.getText().toString())){
    		mSizeTextView.setBackgroundResource(ThemeManager.getInvalidIndicator());
    		errorAlert = GenericUtility.getString("Size is not a valid number");
    	}
    	
    	if(!success){
    		// Both messages can be joined into one alert when the size is invalid and required
    		// fields are missing.
    		errorAlert += GenericUtility.getString("Some required fields are missing!  Please check all fields marked in red");
    	}
    	
    	if(!errorAlert.isEmpty()){
    		Utility.currentActivity.showAlertBox(errorAlert);
    	}
    	
    	// Saving is blocked by a missing required field or by any error message, so an invalid
    	// size alone also returns false.
    	if(!success || !errorAlert.isEmpty()){
    		return false;
    	}
    	
    	return true;
    }
    
    private R5NONCONFORMITIESLEGACY mapControlsToNonconformityLegacy(){
    	R5NONCONFORMITIESLEGACY nonConformity = new R5NONCONFORMITIESLEGACY();
    	
    	nonConformity.NCF_PK = mSelectedNonConformity.NCO_PK==null? "":mSelectedNonConformity.NCO_PK;
    	nonConformity.NCF_CODE = mSelectedNonConformity.NCF_CODE == null?"":mSelectedNonConformity.NCF_CODE;
    	nonConformity.NCF_SYSLEVEL_DISP = mArea = EquipmentInspectionDataCache.FindIDByDisplay(mAreaSpinner.getSelectedItem().toString() , EquipmentInspectionDataCache.Areas);
    	nonConformity.NCF_SEVERITY = EquipmentInspectionDataCache.FindIDByDisplay(mSeveritySpinner.getSelectedItem().toString() , EquipmentInspectionDataCache.Severities);	
    	nonConformity.NCF_NCTTYPE = EquipmentInspectionDataCache.FindIDByDisplay(mTypeSpinner.getSelectedItem().toString() , EquipmentInspectionDataCache.Conditions);
    	nonConformity.NCF_DESC = getSelectedEquipment().OBJ_CODE + "-NC";//unique meaningful description
    	nonConformity.NCF_NOTE = mCommentsTextView.getText().toString();
    	String ncfNctTypeOrg = "";
    	for (CacheData data : EquipmentInspectionDataCache.Conditions){
			if(data.ID.equals(nonConformity.NCF_NCTTYPE)){
				if(data.Data.containsKey("ORG") && data.Data.get("ORG")!=null){
					ncfNctTypeOrg = data.Data.get("ORG").toString();
					break;
				}
			}
		}
    	nonConformity.NCF_ORG = mSelectedNonConformity.NCF_ORG==null? GenericUtility.getSessionUser().getLoginOrg():mSelectedNonConformity.NCF_ORG;
    	nonConformity.NCF_OBJECT = mSelectedNonConformity.NCF_OBJECT == null?getSelectedEquipment().OBJ_CODE:mSelectedNonConformity.NCF_OBJECT;	
    	nonConformity.NCF_OBJECT_ORG = mSelectedNonConformity.NCF_OBJECT_ORG==null?getSelectedEquipment().OBJ_ORG:mSelectedNonConformity.NCF_OBJECT_ORG;
    	nonConformity.NCF_OBSERVATION = mSelectedNonConformity.NCO_OBSERVATION;
    	nonConformity.NCF_NCTTYPE_ORG = mSelectedNonConformity.NCF_NCTTYPE_ORG!=null?mSelectedNonConformity.NCF_NCTTYPE_ORG:ncfNctTypeOrg;
    	
    	nonConformity.NCF_SIZE = (mSizeTextView.getText()!=null && !mSizeTextView.getText().toString().isEmpty())?new BigDecimal(mSizeTextView.getText().toString()):null;
    	nonConformity.NCF_STATUS = "U"; //TODO: StatusCode
    	nonConformity.NCF_RSTATUS = "U"; //TODO: Review StatusCode 
    	
    	return nonConformity;
    }
    
    private R5NONCONFORMITIES mapControlsToNonconformity(){
    	// Spinner text is turned back into IDs through the cache; the area ID is also kept in
    	// mArea so the display screen can reopen on the same area.
    	mSelectedNonConformity.NCF_SYSLEVEL_DISP = mArea = EquipmentInspectionDataCache.FindIDByDisplay(mAreaSpinner.getSelectedItem().toString() , EquipmentInspectionDataCache.Areas);
    	mSelectedNonConformity.NCO_SEVERITY = EquipmentInspectionDataCache.FindIDByDisplay(mSeveritySpinner.getSelectedItem().toString() , EquipmentInspectionDataCache.Severities);	
    	mSelectedNonConformity.NCF_NCTTYPE = EquipmentInspectionDataCache.FindIDByDisplay(mTypeSpinner.getSelectedItem().toString() , EquipmentInspectionDataCache.Conditions);
    	mSelectedNonConformity.NCF_DESC = getSelectedEquipment().OBJ_CODE + "-NC";//unique meaningful description
    	mSelectedNonConformity.NCO_NOTE = mCommentsTextView.getText().toString();
    	mSelectedNonConformity.NCO_SIZE = (mSizeTextView.getText()!=null && !mSizeTextView.getText().toString().isEmpty())?new BigDecimal(mSizeTextView.getText().toString()):null;
    	mSelectedNonConformity.NCO_OBSERVATION = mSelectedNonConformity.NCO_OBSERVATION;
    	String ncfNctTypeOrg = "";
    	// The ORG of the chosen condition type is looked up in the cached Conditions data; it is
    	// used only when the record has no NCF_NCTTYPE_ORG yet.
    	for (CacheData data : EquipmentInspectionDataCache.Conditions){
    		if(data.ID.equals(mSelectedNonConformity.NCF_NCTTYPE)){
    			if(data.Data.containsKey("ORG") && data.Data.get("ORG")!=null){
    				ncfNctTypeOrg = data.Data.get("ORG").toString();
    				break;
    			}
    		}
    	}
    	mSelectedNonConformity.NCF_NCTTYPE_ORG = mSelectedNonConformity.NCF_NCTTYPE_ORG!=null?mSelectedNonConformity.NCF_NCTTYPE_ORG:ncfNctTypeOrg;
    	mSelectedNonConformity.NCF_ORG = mSelectedNonConformity.NCF_ORG==null? GenericUtility.getSessionUser().getLoginOrg():mSelectedNonConformity.NCF_ORG;
    	// In edit mode only the observation number is raised, by one, for example 3 becomes 4;
    	// equipment, status and MRC stay as they are on the existing record.
    	if(mIsEditMode){
    		if(!mObservationIncremented){
    			mSelectedNonConformity.NCO_OBSERVATION = mSelectedNonConformity.NCO_OBSERVATION.intValue() + 1;//increase the observation count
    			mObservationIncremented = true;
    		}
    	}
    	else{
	    	// For a new record, object, object org and MRC come from the selected equipment unless
	    	// the record already holds them, and the statuses start as "U" and "O".
	    	mSelectedNonConformity.NCF_OBJECT = mSelectedNonConformity.NCF_OBJECT == null?getSelectedEquipment().OBJ_CODE:mSelectedNonConformity.NCF_OBJECT;	
	    	mSelectedNonConformity.NCF_OBJECT_ORG = mSelectedNonConformity.NCF_OBJECT_ORG==null?getSelectedEquipment().OBJ_ORG:mSelectedNonConformity.NCF_OBJECT_ORG;
	    	mSelectedNonConformity.NCO_STATUS = "U"; //TODO: StatusCode
	    	mSelectedNonConformity.NCO_RSTATUS = "U"; //TODO: Review StatusCode 
	    	mSelectedNonConformity.NCF_STATUS = "O"; //TODO: StatusCode
            mSelectedNonConformity.NCF_MRC = (mSelectedNonConformity.NCF_MRC!=null && !mSelectedNonConformity.NCF_MRC.isEmpty())?mSelectedNonConformity.NCF_MRC:super.getSelectedEquipment().OBJ_MRC;
		}
    	
    	return mSelectedNonConformity;
    }
    
    /**
     * Runs when the save button is pressed. After validation, edit mode creates a new observation
     * on the existing record and add mode creates the nonconformity itself; photo uploads start
     * from the matching success callback.
     */
    public void saveRecord(View v){
    	if(!isValid()){
    		return;
    	}
    	
    	R5NONCONFORMITIES nonConformity = mapControlsToNonconformity();    	
    	if(mIsEditMode){ //Edit mode
	    	Utility.currentActivity.showHideProgress(true, GenericUtility.getString("Adding Observation Record..."));
	    	mEquipmentInspectionNonConformityDataController.addObservation(nonConformity);
	    }else{ //Add Mode
	    	Utility.currentActivity.showHideProgress(true, GenericUtility.getString("Adding Nonconformity..."));
	    	mEquipmentInspectionNonConformityDataController.addNonconformity(nonConformity);
	    }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Any menu item, including the action bar up button, leaves for DisplayCondition without
	    // saving, passing the current area ID or "AREA01" when no area is chosen.
	    Intent intent = new Intent(this, DisplayCondition.class);
	    if(mAreaSpinner.getSelectedItem() != null&&!mAreaSpinner.getSelectedItem().toString().isEmpty()){
	    	intent.putExtra("selectedCarArea", EquipmentInspectionDataCache.FindIDByDisplay(mAreaSpinner.getSelectedItem().toString(), EquipmentInspectionDataCache.Areas));	
	    }else{
	    	intent.putExtra("selectedCarArea", "AREA01");
	    }
	    startActivity(intent);
	    finish();
	    return true;
    }

    /**
     * Builds a popup menu from the given labels, using each label's array index as its item ID.
     */
    private void showSubMenu(View v, String[] list)
	    {
		    PopupMenu popup = new PopupMenu(v.getContext(), v);
		    for (int i = 0; i < list.length;i++)
		    {
			    popup.getMenu().add(Menu.NONE, i,Menu.NONE, list[i]);
		    }
		    popup.show();
		    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			    public boolean onMenuItemClick(MenuItem item) {
			    	//TODO convert this to map
				    if (item.getTitle().toString().compareTo(GenericUtility.getString("Camera"))==0)
				    {
						// If the camera permission is missing, nothing opens here; the camera
						// opens from onRequestPermissionsResult once the user grants it.
						if(Utility.hasCameraPermission (AddCondition.this)){
				    		showCamera();
						}
				    }
			    	else
			    	{
				    	showMediaLibrary();
			    	}
				    return false;
			    }
		    });
	    }
    
    
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions,
												int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Only the first result is checked, and it is acted on for any request code; a grant
			// opens the camera right away.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showCamera();
				} else {
					Utility.showAlertBox(GenericUtility.getString("Please approve camera permissions to open camera."));
				}
			}
		}

   
    private void showCamera()
    {
        // Camera.getNumberOfCameras counts the device's cameras; with none, the user is sent an
        // alert instead.
        int cnt = Camera.getNumberOfCameras();
    	if (cnt > 0)
        {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The path is cleared first so that a failed file creation leaves it null, which
			// onActivityResult treats as no camera output.
			mCameraImagePath = null;
            File file = createCameraImageFile();
			if (file != null) {
				// The camera app writes into a file exposed through the FileProvider authority,
				// and its absolute path is kept for reading it back under request code 33.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GenericUtility.getApplicationContext(),Variables.FILEPROVIDER,file));
				mCameraImagePath = file.getAbsolutePath();
			}
            startActivityForResult(intent, 33);

        }
        else {
			DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Please select picture."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
		}
    }
    
    private void showMediaLibrary()
    {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.setType("*/*"); 
	    
	    String[] mimetypes = {"image/*","video/*"};
	    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
	    
	    startActivityForResult(Intent.createChooser(intent,GenericUtility.getString("Select Image or Video")), 32);
    }
    
    @Override
    public void onActivityResult(int requestCode,
    	    int resultCode,
    	    Intent data)
    {
	    // The session is marked changed for any result; a cancelled camera capture sets the flag
	    // back to false.
	    Utility.getSession().setisRecordChanged(true);
        if (requestCode == 32) {
        	 // A null intent means the picker was closed without a choice.
        	 if(data == null)
        		 return;
        	
        	try
			{
				String originalPath = getRealPathFromURI(Uri.parse(data.getData().toString()));
				R5DOCUMENTS nonconfImage = new R5DOCUMENTS();
				nonconfImage.DOCFILEPATH = originalPath;
				
				// The file name is the text after the last slash, for example "/sdcard/DCIM/a.jpg"
				// gives "a.jpg"; with no slash, lastIndexOf gives -1 and the whole path is used.
				nonconfImage.DOC_FILENAME = originalPath.substring(originalPath.lastIndexOf("/")+1); // last element is filename
				
				mUploadedBitmap = BitmapFactory.decodeFile(originalPath);
				// The decoded bitmap is rotated as needed before it is measured, compressed or
				// shown, so the thumbnail and the saved file share the same orientation.
				mUploadedBitmap = rotateBitmapIfNeeded(originalPath,mUploadedBitmap);
				
				mUploadedBitmapFilePath = originalPath;
				
				List<String> compressionOptionsInfo = createCompressionOptionsInfo(mUploadedBitmap);
				// getByteCount is the in-memory pixel size (width times height times bytes per
				// pixel), not the file size on disk.
				String humanReadableByteCount = humanReadableByteCount(mUploadedBitmap.getByteCount(), true);
				
				// The document is only added to the lists if the user picks a compression option
				// in this dialog; cancelling drops it.
				configurePopupWindowLayout(humanReadableByteCount, compressionOptionsInfo, nonconfImage, originalPath);
			}
	    	catch (Exception e)
	    	{
		    	Utility.currentActivity.showAlertBox(GenericUtility.getString("Error selecting photo"));
	    	}
        }
        else if (requestCode == 33)
        {
        	if(resultCode == RESULT_CANCELED){//camera cancelled
				mCameraImagePath = null;
				Utility.getSession().setisRecordChanged(false);
        		return;
        	}
        	
        	// Without a target file, the camera result cannot be read from a known path, so the
        	// user is sent to the file picker (request code 32) instead.
        	if(mCameraImagePath == null){
        		getFile();
        		return;
        	}

	    	try
	    	{
				R5DOCUMENTS nonconfImage = new R5DOCUMENTS();
				String cameraImagePath = getRealPathFromString(mCameraImagePath);
				nonconfImage.DOCFILEPATH = cameraImagePath;
				
				nonconfImage.DOC_FILENAME = cameraImagePath.substring(cameraImagePath.lastIndexOf("/")+1); // last element is filename
	    		
				mUploadedBitmap = BitmapFactory.decodeFile(cameraImagePath);
				mUploadedBitmap = rotateBitmapIfNeeded(cameraImagePath,mUploadedBitmap);
				
				mUploadedBitmapFilePath = cameraImagePath;
				
				List<String> compressionOptionsInfo = createCompressionOptionsInfo(mUploadedBitmap);
				String humanReadableByteCount = humanReadableByteCount(mUploadedBitmap.getByteCount(), true);
				
				configurePopupWindowLayout(humanReadableByteCount, compressionOptionsInfo, nonconfImage, cameraImagePath);
	    	}
	    	catch (Exception e)
	    	{
		    	Utility.currentActivity.showAlertBox(GenericUtility.getString("Error selecting camera photo"));
	    	}
        }


    }
    
    private void getFile(){
    	// Shares request code 32 with the media library, so its result is handled by the same
    	// branch of onActivityResult.
    	startActivityForResult(ImageUtility.getFile(), 32);
    }
    
    private void configurePopupWindowLayout(String humanReadableByteCount, final List<String> pData, final R5DOCUMENTS nonConfImage, final String imagePath){
    	LayoutInflater layoutInflater
        = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        
        View popupView = layoutInflater.inflate(R.layout.document_compression_options, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(popupView);
        final AlertDialog alertDialog = dialogBuilder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Touching outside the dialog does not close it, so the only ways out are choosing an
        // option or pressing Cancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        
        TextView dialogHeader = (TextView) popupView.findViewById(R.id.tvHeader);
        dialogHeader.setText(GenericUtility.parseMessage(GenericUtility.getString("The image size is over :PARAM1. You can reduce the image size to one of the sizes below."),new String[]{humanReadableByteCount}));
        
        ListView compressionOptionsList = (ListView) popupView.findViewById(R.id.lvCompressionOptionsList);
        ArrayAdapter pDropListAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, pData);
        compressionOptionsList.setAdapter(pDropListAdapter);
        pDropListAdapter.notifyDataSetChanged();
        compressionOptionsList.requestLayout();
        
        compressionOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String selectedItem = pData.get(i);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            
            int quality = 100;
            
            // The option is matched by the start of its localized label: Actual keeps quality 100,
            // High gives 75, Medium 50, Low 25, and any label not matched also stays at 100.
            if(!selectedItem.startsWith(GenericUtility.getString("Actual"))){
	            if(selectedItem.startsWith(GenericUtility.getString("High"))){
	            	quality = 75;
	            }
	            else if(selectedItem.startsWith(GenericUtility.getString("Medium"))){
	            	quality = 50;
	            }
	            else if(selectedItem.startsWith(GenericUtility.getString("Low"))){
	            	quality = 25;
	            }
            }
            
            // The compressed image replaces the file at imagePath, so the document's DOCFILEPATH
            // points to the reduced file that gets uploaded.
            saveCompressedBitmapToFile(mUploadedBitmap, imagePath, quality);
            mDocuments.add(nonConfImage);
    		ImageView imgView = createImageViewFromBitmap(mUploadedBitmap, imagePath);
        	addRowToPhotosTable(imgView,nonConfImage);
        	// In edit mode the photo is also queued in mNewDocuments, since only those are
        	// uploaded for an existing record.
        	if(mIsEditMode){
        		mNewDocuments.add(nonConfImage);
        	}
        	
            alertDialog.dismiss();
          }
        });
        
        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setText(GenericUtility.getString("Cancel"));
        btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
    }
    
    public void addPhotoButton(View v)
    {
	    // Runs when the add photo button is pressed; the labels here must match the text that
	    // showSubMenu compares against.
	    showSubMenu(v, new String[]{GenericUtility.getString("Camera"), GenericUtility.getString("Picture Library")});
	    return;
    }    
    

	/**
	 * The two association callbacks do nothing here; the save flow continues from
	 * didAddObservation without waiting for them.
	 */
	public void addNonConformityDocumentAssociationSuccessful(NotificationData data)
	{
		
	}
	
	public void addDocumentAssociationSuccessful(NotificationData data){
		
	}
    
	/**
	 * Called once for each image downloaded by loadImagesList, with the bitmap, its local file
	 * path and its document in userInfo.
	 */
	public void didGetImageBitmap(NotificationData data)
	{
		Bitmap imageBitmap = (Bitmap) data.userInfo.get("bitmap");
		String filePathFinal = data.userInfo.get("filepath").toString();
		R5DOCUMENTS nonconf_doc = (R5DOCUMENTS) data.userInfo.get("document");
		// Downloaded documents go only into mDownloadedDocuments, not mDocuments, so they are
		// never uploaded again, only linked to a new observation.
		mDownloadedDocuments.add(nonconf_doc);

		// add an imageView with the bitmap to a table.
		ImageView imgView = createImageViewFromBitmap(imageBitmap, filePathFinal);		
		// DOC_CODE is parsed as an integer to become the view ID, so a code that is not numeric
		// throws NumberFormatException here.
		imgView.setId(Integer.parseInt(nonconf_doc.DOC_CODE));
		addRowToPhotosTable(imgView,nonconf_doc);
	}
	
	/**
	 * Each photo takes two neighbouring children, the image and then its delete button; after the
	 * image is removed, the button moves into the image's old index, so removeViewAt(index) takes
	 * the button out.
	 */
	private void removeRowFromPhotoTable(ImageView img, R5DOCUMENTS doc){
		LinearLayout photoslinear = (LinearLayout) findViewById(R.id.wkm_addcond_photolinear);
		int index = photoslinear.indexOfChild(img);
		photoslinear.removeView(img);
		photoslinear.removeViewAt(index);
		mDocuments.remove(doc);
		// The count shown in the label drops by one along with the row.
		mPhotosCount--;
        TextView lbl = (TextView) findViewById(R.id.wkm_addcond_lbl_photocount);
        lbl.setText(GenericUtility.getString("Photos")+" (" + mPhotosCount + ")");
	}
	
	private void addRowToPhotosTable(ImageView image, R5DOCUMENTS doc){
		LinearLayout photoslinear = (LinearLayout) findViewById(R.id.wkm_addcond_photolinear);
		// The image has to be added before its delete button, since removeRowFromPhotoTable relies
		// on that order.
		photoslinear.addView(image);
		
		ImageButton deleteImage = new ImageButton(this);
		deleteImage.setBackgroundResource(android.R.drawable.ic_delete);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
		// A 50-pixel negative left margin on a 50-pixel button pulls it back over the right edge
		// of the image just added.
		layoutParams.setMargins(-50, 5, 0, 0);
		deleteImage.setLayoutParams(layoutParams);
		deleteImage.bringToFront();
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(GenericUtility.getString("Are you sure you want to delete this photo?"));
		builder.setCancelable(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
				// In edit mode, photos added in this session are only removed locally; the others
				// are deleted on the server, and their rows stay until DeleteDocumentSuccessful
				// confirms it.
				if(mIsEditMode){
					//documents added in this session are only removed locally, others are deleted on the server
					if(mNewDocuments.contains(doc)){
						mNewDocuments.remove(doc);
						removeRowFromPhotoTable(image,doc);
					}
					else{
						Utility.currentActivity.showHideProgress(true, GenericUtility.getString("Deleting Photo..."));
						// The view is kept so the success callback can remove the right row,
						// because the callback only gets the document back.
						mSelectedImageView = image;
						deleteNonconformityDocument(doc);
					}
				}else{
					removeRowFromPhotoTable(image,doc);
				}
			}
		});
		
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
				paramDialogInterface.cancel();
			}
		});
		
		deleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alert = builder.create();
				alert.show();
 			}
			
		});
		
		photoslinear.addView(deleteImage);
		TextView lbl = (TextView)findViewById(R.id.wkm_addcond_lbl_photocount);
        mPhotosCount++;
        lbl.setText(GenericUtility.getString("Photos")+" (" + mPhotosCount + ")");
	}
	
    private void deleteNonconformityDocument(R5DOCUMENTS doc){
    	// The document is tied to the current observation's primary key with entity "NOCO";
    	// mRecordValue then also serves as the document to drop once the delete succeeds.
    	doc.DOC_ENTITYCODE = mSelectedNonConformity.NCO_PK;
    	doc.DOC_RENTITY = "NOCO";
    	mDocumentsDataController.mRecordValue = doc;
    	mDocumentsDataController.entity = "NOCO";
    	mDocumentsDataController.deleteNonconformityDocument();
    }
    
	private ImageView createImageViewFromBitmap(Bitmap BMB,String filePathFinal){
		ImageView imgView = new ImageView(getApplicationContext());
    	// The bitmap is scaled to 512 pixels wide, keeping its aspect ratio: a 2048x1536 image
    	// gives a factor of 0.25 and becomes 512x384.
    	double scaleFactor = (double)512 / (double)BMB.getWidth();
    	BMB = Bitmap.createScaledBitmap(BMB, 512, (int)(BMB.getHeight() * scaleFactor), true);
    	imgView.setImageBitmap(BMB);
    	
    	// The scaled image is then drawn with FIT_XY in a 175x175 square with 10-pixel padding, so
    	// images that are not square look stretched.
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(175, 175);
	    imgView.setPadding(10,10,10,10);
    	imgView.setLayoutParams(p);
    	imgView.setScaleType(ImageView.ScaleType.FIT_XY);
    	
    	// Clicking a thumbnail opens the full-size file from disk, not the scaled bitmap.
    	imgView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			showFullImage(filePathFinal);
    		}
    	});
    	
    	return imgView;
	}
	
	public void showFullImage(String imageFilePath){
		Intent intent = new Intent(this, FullScreenImageActivity.class);
		intent.putExtra("image", imageFilePath);
		startActivity(intent);
	}
	
	public void DeleteDocumentSuccessful(NotificationData data){
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox(GenericUtility.getString("Successfully Deleted photo"));
		// mRecordValue still holds the document set in deleteNonconformityDocument, and
		// mSelectedImageView the matching thumbnail.
		removeRowFromPhotoTable(mSelectedImageView,mDocumentsDataController.mRecordValue);
		mDownloadedDocuments.remove(mDocumentsDataController.mRecordValue);
	}
	
	public void DeleteDocumentFailed(NotificationData data){
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox(GenericUtility.getString("Error deleting document"));
	}
	
	/**
	 * Called after each upload finishes and starts the next one, so uploads run one at a time. For
	 * example, with three new documents the first reply makes the count 1 and uploads index 1, the
	 * second uploads index 2, and the third makes 3 equal to the list size and closes the screen.
	 */
	public void didAddDocument(NotificationData data){
		mCompletedDocumentsUploads.add(true);
		if(mIsEditMode){//Edit mode / Existing nonconformity
			if(mNewDocuments.size() == mCompletedDocumentsUploads.size()){ //finished uploading new images
				loadDisplayConditionScreen();
			}
			else{    
				// If no progress dialog is showing, a new one is created here, starting at 1 and
				// with a maximum equal to the number of new documents.
				if(Utility.currentActivity.mProgress == null){
					Utility.currentActivity.showHideProgresswMsg(true,GenericUtility.getString("Uploading Photos") );
					Utility.currentActivity.mProgress.setProgress(1);
					Utility.currentActivity.mProgress.setMax(mNewDocuments.size());
				}
				
				Utility.currentActivity.mProgress.setProgress(mCompletedDocumentsUploads.size());
				mEquipmentInspectionNonConformityDataController.addDocument(mNewDocuments.get(mCompletedDocumentsUploads.size()), mSelectedNonConformity);
			}
		}else{//Add mode / New nonconformity
			// In add mode every photo from this session is uploaded, so the count is checked
			// against mDocuments instead.
			if(mDocuments.size() == mCompletedDocumentsUploads.size()){ //finished uploading images
				if(Utility.currentActivity.mProgress != null){
					Utility.currentActivity.mProgress.dismiss();
				}
				loadDisplayConditionScreen();
			}
			else{
				Utility.currentActivity.mProgress.setProgress(mCompletedDocumentsUploads.size());
				mEquipmentInspectionNonConformityDataController.addDocument(mDocuments.get(mCompletedDocumentsUploads.size()), mSelectedNonConformity);
			}
		}
	}
	
	/**
	 * Starts the chain at index 0; later documents are taken from the completed count in
	 * didAddDocument, so mCompletedDocumentsUploads must be empty before this call.
	 */
	private void uploadDocumentsForExistingNonconformity(){
		if(Utility.currentActivity.mProgress == null){
			Utility.currentActivity.showHideProgresswMsg(true,GenericUtility.getString("Uploading Photos") );
			Utility.currentActivity.mProgress.setProgress(1);
			Utility.currentActivity.mProgress.setMax(mNewDocuments.size());
		}else{
			Utility.currentActivity.mProgress.setProgress(mCompletedDocumentsUploads.size());
			Utility.currentActivity.mProgress.setMax(mNewDocuments.size());
		}
		mEquipmentInspectionNonConformityDataController.addDocument(mNewDocuments.get(0), mSelectedNonConformity);
	}
	
	private void uploadDocumentsForNewNonconformity(){
		if(Utility.currentActivity.mProgress == null){
			Utility.currentActivity.showHideProgresswMsg(true,GenericUtility.getString("Uploading Photos") );
			Utility.currentActivity.mProgress.setProgress(1);
			Utility.currentActivity.mProgress.setMax(mDocuments.size());
		}else{
			Utility.currentActivity.mProgress.setProgress(mCompletedDocumentsUploads.size());
			Utility.currentActivity.mProgress.setMax(mDocuments.size());
		}
		mEquipmentInspectionNonConformityDataController.addDocument(mDocuments.get(0), mSelectedNonConformity);
	}
	
	/**
	 * In add mode the server's reply gives the new observation number, nonconformity code and
	 * observation key; they are saved on the record first, because the uploads that follow attach
	 * photos to this record.
	 */
	public void didAddNonconformity(NotificationData data){
		Utility.currentActivity.showHideProgress(false);
		if(!mIsEditMode){ //new nonconformity
			//Store output attributes into record value object
			mSelectedNonConformity.NCO_OBSERVATION = new Double(data.userInfo.get("OBSERVATIONNUM").toString());
	        mSelectedNonConformity.NCF_CODE = data.userInfo.get("NONCONFORMITYCODE").toString();
	        mSelectedNonConformity.NCO_PK = data.userInfo.get("OBSERVATIONPK").toString();
		}
        
        // In add mode mNewDocuments stays empty, so when there are no photos the else-if fails and
        // the screen closes.
        if(!mIsEditMode && mDocuments.size() > 0){//Add mode / New nonconformity
            uploadDocumentsForNewNonconformity();
		}
        else if(mNewDocuments.size() > 0){//Edit mode / Existing nonconformity
        	uploadDocumentsForExistingNonconformity();
        }
		else{
			loadDisplayConditionScreen();
		}
	}
	
	public void createNonconformityObservationSuccessful(NotificationData data){
		Utility.currentActivity.showHideProgress(false);
	}
	
	public void didAddObservation(NotificationData data){
		// The new observation's key replaces the old one, and the increment guard is cleared
		// because the saved record now holds the raised number.
		mSelectedNonConformity.NCO_PK = data.userInfo.get("OBSERVATIONPK").toString();
		mObservationIncremented = false;

		// Each photo downloaded for the earlier observation is linked to the new observation, so
		// it stays with the latest observation.
		for(R5DOCUMENTS doc: mDownloadedDocuments){ //add document association for previous observation for each document
			mEquipmentInspectionNonConformityDataController.addDocumentAssociation(mSelectedNonConformity,doc);
		}
		
		Utility.currentActivity.showHideProgress(false);
		// Photos added in this session are uploaded next; without any, the screen returns to
		// DisplayCondition straight away.
		if(mNewDocuments.size() > 0){//additional nonconformity documents to upload
			uploadDocumentsForExistingNonconformity();
		}
		else{
			loadDisplayConditionScreen();
		}
	}
	
	/**
	 * Shared failure callback from the controllers: it hides the progress dialog and shows the
	 * "fault" message they send, leaving the form as it was so the user can try again.
	 */
	public void Failure(NotificationData data){
		Utility.currentActivity.showHideProgress(false);
		
		Utility.currentActivity.showAlertBox(data.userInfo.get("fault").toString());
	}
	
	/**
	 * Closes any progress dialog before finishing, then reopens DisplayCondition on mArea, the
	 * area ID set when the controls were last mapped.
	 */
	private void loadDisplayConditionScreen(){
		if(Utility.currentActivity.mProgress != null){
			Utility.currentActivity.mProgress.dismiss();
		}
		finish();
		Intent intent = new Intent(this,DisplayCondition.class);
		intent.putExtra("selectedCarArea", mArea);
		startActivity(intent);
	}
	
	
	/**
	 * Replaces the record from the intent with the one the controller loaded, so later saves build
	 * on the server's current observation; the increment guard is cleared to match.
	 */
	public void GetNonconformityObservationSuccess(NotificationData data){
		mSelectedNonConformity = mNonconformityDataController.mRecordValue;
		mObservationIncremented = false;
	}

}
