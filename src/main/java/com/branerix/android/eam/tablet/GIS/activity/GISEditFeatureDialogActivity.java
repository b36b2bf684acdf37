/*
 * Shows a dialog for editing the attributes of a map feature and can also create equipment from
 * that feature. The caller sets the static feature, add-mode flag and map fragment, and passes
 * parallel key and value lists as extras. The form is built from those lists, and the edited
 * values are copied back onto the feature. The feature is then added to or updated in its feature
 * table, and edits are applied to the service when the current map config is online. The map
 * fragment is notified, and the dialog finishes with RESULT_OK. The Add Equipment path creates the
 * feature first when needed, maps its attributes to an equipment record, saves that record through
 * EquipDataController and writes the returned GIS object id back into the form.
 */
package com.branerix.android.eam.tablet.GIS.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.FeatureEditResult;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.branerix.android.eam.common.GIS.GISFeatureMapping;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.CommentsDataController;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.GISAttributeController;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISAttribute;
import com.branerix.android.eam.tablet.GIS.model.GISAttributeRecordData;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The dialog is driven by notification callbacks: the controllers and the record view are given
 * this activity as their observer, and methods such as refreshRecordView, Failure and AddEquipment
 * take a NotificationData and are not called from within this class.
 */
public class GISEditFeatureDialogActivity extends EAMBaseActivity {
    /**
     * RecordView
     */
    private RecordView mRecordView = null;
    /**
     * List of UI sections.
     */
    private List<UISection> mUISections;

    /**
     * Save is disabled for an existing feature when the license is LITE or its table refuses
     * updates; in add mode it stays enabled.
     */
    private Button mBtnSave;
    private Button mBtnAddEquipment;

    /**
     * Equipment Data Controller
     */
    private EquipDataController mEquipDataController;
    /**
     * Field value pairs.
     */
    private ArrayList<String> mAttributeKey;
    /**
     * Parallel to mAttributeKey: the value at index i belongs to the key at index i. Both lists
     * start from the intent extras and are replaced with fresh lists read from the form on each
     * save or equipment mapping.
     */
    private ArrayList<Object> mAttributeValues;

    /**
     * GISObjectsData Mobile-Objects data.
     */
    private R5OBJECTS mObjects = null;

    /**
     * Created lazily on the first equipment mapping and then reused, so the layer, location and
     * feature it copies are the ones current at that first call.
     */
    private GISFeatureMapping mGISFeatureMapping;
    /**
     * Static target for every GenericUtility.notify call here; it must be set before the dialog
     * opens, since its map config supplies the geodatabase path.
     */
    @SuppressLint("StaticFieldLeak")
    public static GISMapFragment mGISMapFragment;
    private String mLayerName;
    /**
     * Read from the intent extras only when an equipment is about to be created, not in onCreate.
     */
    private Double mXLocation;
    private Double mYLocation;

    /**
     * NotificationMethod
     */
    public enum NotificationMethod {
        /**
         * Passed to GenericUtility.notify to select which handler on the map fragment receives the
         * notification.
         */
        showGISEquipmentSuccess,
        showFeatureCallout
    }

    /**
     * Becomes true once addFeatureAsync succeeds; after that, Save, Cancel and Add Equipment no
     * longer add the feature again but go on to the callout or equipment steps.
     */
    private Boolean mIsFeatureCreated = false;

    /**
     * Static input set by the caller before launch; after a feature is created online it is
     * replaced with the reloaded server copy.
     */
    public static ArcGISFeature mSelectedFeature;
    /**
     * Static input that must be non-null before onCreate, because setControlEvent unboxes it.
     */
    public static Boolean mIsAddMode;

    /**
     * True when the ArcGIS runtime license level is LITE, which this dialog treats as read-only
     * for every feature.
     */
    private Boolean vIsReadOnlyLicense;

    /**
     * This method helps to initialize UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less window feature is requested before super.onCreate and setContentView,
        // because Android rejects window features requested after content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //this code is used for direct feature edit in phone app
        if (Flags.ISPHONEAPP) {
            super.setTheme(R.style.AppStyle);
        }
        Bundle bundle = this.getIntent().getExtras();
        // Read before setContentView because setControlEvent, called next, uses it to enable or
        // disable the buttons.
        vIsReadOnlyLicense = ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE;
        // GISKeys and GISValue are parallel lists of the same length; index i of one pairs with
        // index i of the other.
        mAttributeKey = (ArrayList<String>) bundle.getSerializable("GISKeys");
        mAttributeValues = (ArrayList<Object>) bundle.getSerializable("GISValue");
        setContentView(R.layout.editgisfeature_layout);
        // Runs after setContentView because it looks up the layout's buttons and title view.
        setControlEvent();

        mBtnAddEquipment = (Button)findViewById(R.id.btnAddEquipment);
        mBtnAddEquipment.setText(GenericUtility.getString("Add Equipment"));
        // The button shows only when the GISOBJID attribute is present and null, meaning the
        // feature has no linked equipment yet.
        if(showAddEquipmentButton()){
          mBtnAddEquipment.setVisibility(View.VISIBLE);
        }else {
          mBtnAddEquipment.setVisibility(View.GONE);
        }

        if (!Flags.ISPHONEAPP) {
            // On tablets the dialog width is a share of the screen; the phone app keeps the
            // full-screen theme set above.
            setScreenSize();
        }
        renderUI();
    }

  /**
   * Checks whether the GISOBJID field is present and has no value.
   * @return true when GISOBJID is empty, false otherwise
   */
  private Boolean showAddEquipmentButton() {
        // Walks keys and values in step. The first GISOBJID key decides the result: for example,
        // keys [NAME, GISOBJID] with values ["P1", null] give true. A missing GISOBJID key gives
        // false.
        Iterator<String> itr = mAttributeKey.iterator();
        Iterator<Object> itrVal = mAttributeValues.iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = itrVal.next();

            if(key.equals("GISOBJID")){
                if (value == null){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
  }

  /**
   * This method helps to display gis edit feature customise controls.
   */
    private void renderUI() {

        try {
            // Assigns the base activity's mDataController field; later steps cast it back to
            // GISAttributeController to reach its record data, validation and save.
            mDataController = new GISAttributeController();
            mDataController.observer = this;

            Boolean vIsFeatureReadOnly = false;
            // canUpdate is asked for this particular feature, so permission can differ between
            // features of the same table.
            if (!mSelectedFeature.getFeatureTable().canUpdate(mSelectedFeature)) {
                vIsFeatureReadOnly = true;
            }
            // A LITE license makes the whole form read-only, even when the table would allow the
            // update.
            vIsFeatureReadOnly = vIsReadOnlyLicense || vIsFeatureReadOnly;
            // The static add-mode flag is copied into the helper before the attribute list is
            // built.
            GISAttributeHelper.mIsAddmode = mIsAddMode;
            // The attributes and sections built here are shared: the controller's record data
            // holds the same list that the record view renders and that later save steps read
            // back.
            List<GISAttribute> vGISAttributes = GISAttributeHelper.getGISAttributes(mAttributeKey, mAttributeValues, vIsFeatureReadOnly);
            mUISections = GISAttributeHelper.getUISection(vGISAttributes);

            ((GISAttributeController) mDataController).mRecordData.mGISAttribute = vGISAttributes;

            mRecordView = (RecordView) findViewById(R.id.llRecordView);
            mRecordView.renderGISAttributeFields(vGISAttributes);
            mRecordView.observer = this;
            // Loads the record into the view. refreshRecordView below repaints it from the
            // controller's record data, the sections and the special field map.
            mDataController.refreshRecordView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method helps to set details screen display size.
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!Flags.ISPHONEAPP) {
            // Width is recomputed on rotation because the portrait and landscape ratios differ.
            this.setScreenSize();
        }
    }

    /**
     * This method helps to set details screen display size.
     */
    private void setScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (!Flags.ISPHONEAPP) {
            // On a screen 1200 px wide the dialog becomes 1140 px in portrait (95%); on a screen
            // 1920 px wide it becomes 1440 px in landscape (75%).
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (size.x * 0.95f);
            } else {
                params.width = (int) (size.x * 0.75f);
            }
        } else {
            params.width = (int) (size.x * 1.0f);
        }
        getWindow().setAttributes(params);
        // Keeps the soft keyboard hidden when the dialog opens, so the form is not covered on
        // start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * This method helps to initialize UI controls.
     */
    @SuppressWarnings("WeakerAccess")
    private void setControlEvent() {
        TextView tvTitle = (TextView) findViewById(R.id.tvPageTitle);
        tvTitle.setText(GenericUtility.getString("Edit Feature"));
        mBtnSave = (Button) findViewById(R.id.btnSave);
        mBtnSave.setText(GenericUtility.getString("Save"));

        if (!mIsAddMode) {
            // Same permission test as the click handler below; disabling the button only affects
            // edit mode.
            if (vIsReadOnlyLicense || !mSelectedFeature.getFeatureTable().canUpdate(mSelectedFeature)) {
                mBtnSave.setEnabled(false);
            }
        }
        mBtnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (!mIsAddMode) {
                    // Even if the button is enabled, edit mode re-checks the permission on click
                    // and shows the capability message instead of saving.
                    if (vIsReadOnlyLicense || !mSelectedFeature.getFeatureTable().canUpdate(mSelectedFeature)) {
                        String errorMessage = GenericUtility.getString("You do not have permissions to perform this function. The following Capability checkboxes must be selected for the feature server") + ": " + GenericUtility.getString("Update")+ ".";
                        DialogUtility.showAlertDialog(Utility.currentActivity, errorMessage, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    }
                    else {
                        savButtonAction();
                    }
                }
                else {
                    savButtonAction();
                }
            }
        });

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setText(GenericUtility.getString("Cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel in add mode still adds the pending feature, with dismiss and skip-error
                // both set, so a failed add closes the dialog as well as raising an alert.
                if(mIsAddMode){
                    addFeatureToFeatureTable(true, true);
                }else{
                    finish();
                }
            }
        });

        mBtnAddEquipment = (Button) findViewById(R.id.btnAddEquipment);
        if (!mIsAddMode) {
            if (vIsReadOnlyLicense || !mSelectedFeature.getFeatureTable().canUpdate(mSelectedFeature)) {
                mBtnAddEquipment.setEnabled(false);
            }
        }

        mBtnAddEquipment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Before the feature exists, the form values are copied onto it without running
                // validation, and it is added with dismiss false. After creation succeeds,
                // addFeatureToFeatureTable continues into addEquipmentAction.
                if(mIsAddMode && !mIsFeatureCreated) {
                    updateSelectedFeatureModelAttributes();
                    addFeatureToFeatureTable(false, false);
                }else{
                    addEquipmentAction();
                }
            }
        });
    }

    /**
     * This method helps to refresh record view bases on changes
     */
    @SuppressWarnings("unused")
    public void refreshRecordView(NotificationData notData) {
        if (mRecordView != null) {
            // Repaints the view from the controller's current record data, so controller-side
            // changes become visible.
            mRecordView.reloadData(mDataController.getRecordData(), mUISections, mDataController.getSpecialFieldMap());
        }
    }

    /**
     * This method helps to recordView field value change
     */
    @SuppressWarnings("unused")
    public void recordViewFieldValueChange(NotificationData notData) {

        for (Map.Entry<String, Object> entry : notData.userInfo.entrySet()) {
            // Each entry maps a field id to its new value as a String array; the cast fails if a
            // sender supplies another type.
            mDataController.updateFieldValue(entry.getKey(), (String[]) entry.getValue());
        }
    }

    /**
     * This method helps to record view LOV click
     */
    public void recordViewLOVClick(NotificationData notData) {

        for (Map.Entry<String, Object> entry : notData.userInfo.entrySet()) {
            // Only the first LOVNAME entry is handled; the loop stops after showing its list.
            if (entry.getKey().equals("LOVNAME")) {
                String code = (String) entry.getValue();
                /*
                 * now get data source for this LOV
                 */
                LOVData allData = mDataController.getLOVDataSource(code);
                /*
                 * now send this to record view to show lov fragment.
                 */
                if (mRecordView != null) {
                    mRecordView.showLOV(allData);
                }
                break;
            }
        }
    }

    /**
     * Returns the edited form in the same GISKeys and GISValue extras the dialog received. It also
     * sends the attribute list under MSG to the map fragment before finishing with RESULT_OK.
     */
    public void saveEditFeatures(NotificationData notData) {
        Intent mIntent = new Intent();
        List<GISAttribute> vRecordValue = ((GISAttributeRecordData) mDataController.getRecordData()).mGISAttribute;
        mIntent.putExtra("GISKeys", GISAttributeHelper.getGISAttributeKey(vRecordValue));
        mIntent.putExtra("GISValue", GISAttributeHelper.getGISAttributeFld(vRecordValue));
        HashMap<String, Object> vNotifyData = new HashMap<>();
        vNotifyData.put("MSG", vRecordValue);

        GenericUtility.notify(GISEditFeatureDialogActivity.mGISMapFragment, vNotifyData, GISEditFeatureDialogActivity.NotificationMethod.showGISEquipmentSuccess);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Used once the new feature exists: the map fragment receives showFeatureCallout with no data,
     * and the dialog closes with an empty RESULT_OK intent.
     */
    public void showFeatureCallout(){

        Intent mIntent = new Intent();
        GenericUtility.notify(GISEditFeatureDialogActivity.mGISMapFragment, null, GISEditFeatureDialogActivity.NotificationMethod.showFeatureCallout);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    public void Failure(NotificationData notData) {
        // The error text comes from the fault entry of the notification and is shown as an alert
        // on the current activity.
        String errMsg = (String) notData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(errMsg);
    }

    private void addEquipmentAction(){
        // Equipment creation needs update permission on the feature even in add mode, because the
        // equipment link is written back to the feature.
        if (vIsReadOnlyLicense || !mSelectedFeature.getFeatureTable().canUpdate(mSelectedFeature)) {
            String errorMessage = GenericUtility.getString("You do not have permissions to perform this function. The following Capability checkboxes must be selected for the feature server") + ": " + GenericUtility.getString("Update")+ ".";
            DialogUtility.showAlertDialog(Utility.currentActivity, errorMessage, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }else {

            Bundle bundle = this.getIntent().getExtras();
            // Layer name and map coordinates come from the launching intent and feed the equipment
            // mapping in getEquimentFromMapView.
            mLayerName = (String) bundle.getSerializable("LAYERNAME");
            mXLocation = (Double) bundle.getSerializable("XLOCATION");
            mYLocation = (Double) bundle.getSerializable("YLOCATION");
            createEquipmentFromMapView();
        }
    }

    private void createEquipmentFromMapView() {

        try {
            // A null result means the mapping failed validation, and nothing more happens here.
            mObjects = getEquimentFromMapView();
            if (mObjects != null) {
                /*
                 * now add equipment.
                 */
                addEquipment(mObjects);
            }
            /*
             * controller will call when add equipment fails. this method will
             * handle error and displays proper error
             */
        } catch (Exception e) {
            // The message is concatenated before lookup, so the translated-string lookup receives
            // the exception text as part of its key.
            String errMsg = GenericUtility.getString("could not save feature." + e.getMessage());
            Utility.currentActivity.showAlertBox(errMsg);
        }
    }

    private void savButtonAction(){

        // Validation failure stops the save before any attribute is written to the feature.
        if (!((GISAttributeController) mDataController).validateFields()) {
            return;
        }
        updateSelectedFeatureModelAttributes();

        // Add mode adds the feature and then shows its callout; edit mode updates the existing
        // feature.
        if (mIsAddMode) {
            addFeatureToFeatureTable(true,false);
        } else {
            updateFeatureToFeatureTable();
        }
    }

    private void updateSelectedFeatureModelAttributes(){

        List<GISAttribute> vRecordValue = ((GISAttributeRecordData) mDataController.getRecordData()).mGISAttribute;
        mAttributeKey = GISAttributeHelper.getGISAttributeKey(vRecordValue);
        mAttributeValues = GISAttributeHelper.getGISAttributeFld(vRecordValue);

        // For example, with keys [A, B] and values [5, null], A is set to 5 and B is set to null
        // only if the feature already has a B attribute; otherwise B is skipped.
        int length =  mAttributeKey.size();
        for(int intIndex=0;intIndex < length;intIndex++){

            try{
                // Null form values are written to attributes the feature already has, so clearing
                // a field clears the feature's attribute value.
                if(mAttributeValues.get(intIndex)!=null || mSelectedFeature.getAttributes().containsKey(mAttributeKey.get(intIndex))){

                    String vStrKey = mAttributeKey.get(intIndex);
                    Object vStrValue = mAttributeValues.get(intIndex);
                    // Writes straight into the feature's attribute map; the table sees the change
                    // on the following add or update call.
                    mSelectedFeature.getAttributes().put(vStrKey,vStrValue);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void addFeatureToFeatureTable(final Boolean pIsDismiss,final Boolean pIsSkipError){
        // A second add request after success goes straight to the callout instead of adding a
        // duplicate feature.
        if(mIsFeatureCreated){
            showFeatureCallout();
        }else {
            // The listener may run off the UI thread. The blocking future.get calls inside it wait
            // for the add and for applying the edits.
            final ListenableFuture resultFeature = mSelectedFeature.getFeatureTable().addFeatureAsync(mSelectedFeature);
            resultFeature.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get rethrows any failure of the add, which sends control to the catch
                        // block below.
                        resultFeature.get();
                        if (resultFeature.isDone()) {
                            mIsFeatureCreated = true;
                            // Online service tables need applyEditsAsync to push the local add to
                            // the server; an offline geodatabase skips this and continues at once.
                            if (GISSettingsManager.getCurrentMapConfig() != null && !GISSettingsManager.getCurrentMapConfig().isOffline) {
                                ServiceFeatureTable serviceTable = (ServiceFeatureTable) mSelectedFeature.getFeatureTable();
                                Future<List<FeatureEditResult>> future = serviceTable.applyEditsAsync();
                                /*Handle completion of the asynchronous edit operation*/
                                try {
                                    List<FeatureEditResult> edits = future.get();
                                    // Only the first edit result is examined; its object id is the
                                    // server id of the newly added feature.
                                    if (edits.get(0).hasCompletedWithErrors()) {
                                        DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Create Feature Failed"), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                                        Log.e("Error", "Create Feature Failed ");
                                    } else {
                                        // The feature is queried back by its new object id so that
                                        // mSelectedFeature becomes the server copy before the
                                        // callout or equipment step.
                                        getFeatureByObjectID(edits.get(0).getObjectId(), pIsDismiss);
                                    }
                                } catch (InterruptedException | ExecutionException e) {
                                    DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Create Feature Failed."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                                    Log.e("Error", "Create Feature Failed");
                                }

                            } else {
                                if (pIsDismiss) {
                                    showFeatureCallout();
                                } else {
                                    addEquipmentAction();
                                }
                            }
                        } else {
                            // With skip-error set (the Cancel path) the dialog is finished, and
                            // the alert is still raised on the current activity.
                            if (pIsSkipError) {
                                finish();
                            }
                            DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Create Feature Failed."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                            Log.e("Error", "Create Feature Failed");
                        }
                    } catch (Exception e) {
                        if (pIsSkipError) {
                            finish();
                        }
                        DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString(e.getLocalizedMessage()), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                        Log.e("Error", "Create Feature Failed " + e.getMessage());
                    }
                }
            });
        }
    }

    private void updateFeatureToFeatureTable(){

        // Update follows the same pattern as add, but the service apply is started without waiting
        // for its result.
        final ListenableFuture resultFeature = mSelectedFeature.getFeatureTable().updateFeatureAsync(mSelectedFeature);
        resultFeature.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    resultFeature.get();
                    if(resultFeature.isDone()){
                        if(GISSettingsManager.getCurrentMapConfig() != null && !GISSettingsManager.getCurrentMapConfig().isOffline){
                            ServiceFeatureTable serviceTable = (ServiceFeatureTable) mSelectedFeature.getFeatureTable();
                            // The apply result is not awaited, so server errors from this call are
                            // not reported here.
                            serviceTable.applyEditsAsync();
                        }
                        ((GISAttributeController) mDataController).saveEditFeatures();
                    }else{
                        DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Update Feature Failed."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                        Log.e("Error", "Update Feature Failed.");
                    }
                }catch (Exception e) {
                    DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString(e.getLocalizedMessage()), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    Log.e("Error", "Update feature failed: "+e.getMessage());
                }
            }
        });
    }

    /**
     * This method helps to call equipment mapping on map view
     *
     * @return R5OBJECTS
     */
    private R5OBJECTS getEquimentFromMapView() {

        // Only the first call builds the controller and mapping and copies the feature, location
        // and geodatabase path into it.
        if (mGISFeatureMapping == null) {
            mEquipDataController = new EquipDataController();
            mEquipDataController.observer = GISEditFeatureDialogActivity.this;

            mGISFeatureMapping = new GISFeatureMapping();
            // The mapping's observer is static, so it points at whichever dialog set it last.
            GISFeatureMapping.mObserver = GISEditFeatureDialogActivity.this;
            mGISFeatureMapping.mGDBPath = mGISMapFragment.getMapConfig().geodatabaseDestinationPath;
            mGISFeatureMapping.mSelectedFeature = mSelectedFeature;
            mGISFeatureMapping.mXLocation = mXLocation;
            mGISFeatureMapping.mYLocation = mYLocation;
            mGISFeatureMapping.mEquipDataController = mEquipDataController;
        }

        List<GISAttribute> vRecordValue = ((GISAttributeRecordData) mDataController.getRecordData()).mGISAttribute;
        mAttributeKey = GISAttributeHelper.getGISAttributeKey(vRecordValue);
        mAttributeValues = GISAttributeHelper.getGISAttributeFld(vRecordValue);

        final HashMap<String, Object> vGISAttributes = new HashMap<>();

        int length =  mAttributeKey.size();
        for(int intIndex=0;intIndex < length;intIndex++){

            try{
                // Unlike updateSelectedFeatureModelAttributes, null form values are left out
                // entirely, so the mapping sees only attributes that have values.
                if(mAttributeValues.get(intIndex)!=null){

                    String vStrKey = mAttributeKey.get(intIndex);
                    Object vStrValue = mAttributeValues.get(intIndex);
                    vGISAttributes.put(vStrKey,vStrValue);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Builds the equipment record from the layer, the non-null attributes and the current map
        // config's map code. The map config must be non-null here.
        mObjects = mGISFeatureMapping.createEquipmentModel(mLayerName ,vGISAttributes, GISSettingsManager.getCurrentMapConfig().mapCode);
        // The record is returned only when the mapping's field check passes; otherwise the caller
        // gets null.
        if (mGISFeatureMapping.validateMappingFields(mObjects)) {
            return mObjects;
        }
        return null;
    }


    /**
     * This method helps to validate add equipment input parameters when
     * creating
     * new equipment.
     */
    private void addEquipment(R5OBJECTS mRecordValue) {
        // A fresh controller replaces the one set up in getEquimentFromMapView, so that controller
        // is only used while the mapping builds the record.
        mEquipDataController = new EquipDataController();
        mEquipDataController.observer = this;
        // isAddMode is static on EquipDataController, so this switches every user of that class
        // into add mode.
        EquipDataController.isAddMode = true;
        mEquipDataController.mRecordValue = mRecordValue;
        // The record is not saved here. Saving happens in renderCustomFieldsForGetDefault, which
        // calls addEquipment on this controller.
        if (mEquipDataController.validateFields()) {
            /*
             * now render custom fields.
			 */
            mEquipDataController.getEquipmentCustomFields();
        }
    }

    /**
     * This method helps to render custom fields
     */
    @SuppressWarnings("unused")
    public void renderCustomFieldsForGetDefault(NotificationData notData) {
        // Takes the record from the controller, which by now may carry custom fields that the
        // record built from the mapping did not have.
        mObjects = (R5OBJECTS) mEquipDataController.getRecordData();
        try {
            if (mObjects.OBJ_CUSTOMFIELDS != null && mObjects.OBJ_CUSTOMFIELDS.size() > 0) {
                for (int i = 0; i < mObjects.OBJ_CUSTOMFIELDS.size(); i++) {

                    CustomField mCustomField = mObjects.OBJ_CUSTOMFIELDS.get(i);

                    // Each custom field whose CFD_PROCODE matches a key in the mapping's custom
                    // field map takes that value as a one-element string array. For example, a key
                    // CF1 holding 12 becomes {"12"}.
                    if(mGISFeatureMapping.mCustomField.size() > 0) {
                        Iterator<String> itr = mGISFeatureMapping.mCustomField.keySet().iterator();
                        while(itr.hasNext()){
                            String key = itr.next();
                            if(key.equals(mCustomField.CFD_PROCODE)){
                                Object mValues = mGISFeatureMapping.mCustomField.get(key);
                                // toString throws on a null mapped value; the catch below then
                                // logs it and the equipment is not added.
                                String[] strValue = new String[]{mValues.toString()};
                                mEquipDataController.updateFieldValue(mCustomField.CFD_PROCODE, strValue);
                            }
                        }
                    }
                }
            }

            // Runs whether or not any custom field matched, so the equipment is added even with no
            // custom fields.
            mEquipDataController.addEquipment();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void getFeatureByObjectID(final long pObjectID, final Boolean pIsDismiss){

        // For object id 42 the clause reads "OBJECTID IS NOT NULL AND OBJECTID = 42"; one feature
        // at most is returned, with its geometry.
        String vQuery = "OBJECTID IS NOT NULL AND OBJECTID = "+pObjectID;
        QueryParameters mQueryParameters = new QueryParameters();
        mQueryParameters.setWhereClause(vQuery);
        mQueryParameters.setMaxFeatures(1);
        mQueryParameters.setReturnGeometry(true);

        final ListenableFuture<FeatureQueryResult> vResult = mSelectedFeature.getFeatureTable().queryFeaturesAsync(mQueryParameters);
        vResult.addDoneListener(new Runnable() {
            public void run() {
                try {
                    if (vResult.get() != null) {

                        if(vResult.get().iterator() != null && vResult.get().iterator().hasNext()) {
                            final ArcGISFeature vFeature = (ArcGISFeature) vResult.get().iterator().next();
                            // The feature is loaded before it replaces mSelectedFeature, so the
                            // callout or the equipment step works with its full attributes.
                            vFeature.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    mSelectedFeature = vFeature;
                                    if (pIsDismiss) {
                                        showFeatureCallout();
                                    } else {
                                        addEquipmentAction();
                                    }
                                }
                            });
                            vFeature.loadAsync();
                        }else{
                            // No matching feature counts as a failed create, even though the add
                            // itself succeeded.
                            DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Create Feature Failed"), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                            Log.e("Error", "Create Feature Failed ");
                        }

                    } else {
                        DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Create Feature Failed"), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                        Log.e("Error", "Create Feature Failed ");
                    }
                } catch (Exception e) {
                    DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString(e.getLocalizedMessage()), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    Log.e("Error", "Create Feature Failed " + e.getMessage());
                }

            }
        });
    }

    public void AddEquipment(NotificationData notData) {

        // The record-changed flag and the progress display are reset before reading the result and
        // set again before notifying the map fragment.
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);

        try {
            mObjects = (R5OBJECTS) mEquipDataController.getRecordData();
            // The GIS object id given to the new equipment is copied into the form's GISOBJID
            // attribute, linking the feature to the equipment in the list sent to the map.
            BigDecimal vStrGEOId = mObjects.OBJ_GISOBJID;
            final HashMap<String, Object> vNotifyData = new HashMap<>();

            List<GISAttribute> vRecordValue = ((GISAttributeRecordData) mDataController.getRecordData()).mGISAttribute;
            if (vRecordValue != null) {
                for (int intIndex = 0; intIndex < vRecordValue.size(); intIndex++) {

                    if (vRecordValue.get(intIndex).getFldID().equals("GISOBJID")) {
                        vRecordValue.get(intIndex).setFldValue(vStrGEOId);
                    }
                }
            }
            vNotifyData.put("MSG", vRecordValue);

            Utility.getSession().setisRecordChanged(true);
            Utility.currentActivity.showHideProgress(true);
            // The map fragment receives the updated attribute list under MSG, in the same shape
            // saveEditFeatures sends.
            GenericUtility.notify(GISEditFeatureDialogActivity.mGISMapFragment, vNotifyData, GISEditFeatureDialogActivity.NotificationMethod.showGISEquipmentSuccess);

            // A comment is added only when the mapping produced non-blank comment text; the dialog
            // finishes right after the request is made.
            if (!GenericUtility.isStringBlank(mGISFeatureMapping.mEquipmentCommentText)) {
                addEquipmentComment(mObjects);
            }

            finish();
        } catch (Exception e) {
            String errMsg = GenericUtility.getString("could not save feature." + e.getMessage());
            Utility.currentActivity.showAlertBox(errMsg);
        }

    }

    private void addEquipmentComment(R5OBJECTS objects) {

        R5ADDETAILS vEquipmentAddetails = new R5ADDETAILS();
        vEquipmentAddetails.ADD_TEXT = mGISFeatureMapping.mEquipmentCommentText;
        String entityType = "OBJ";
        // Records with OBJ_OBRTYPE "L" take the LOC entity type; all others take OBJ.
        if (GenericUtility.isStringEqual("L", objects.OBJ_OBRTYPE)) {
            entityType = "LOC";
        } else {
            entityType = "OBJ";
        }
        String callNumber = GenericUtility.getEntity(entityType);
        vEquipmentAddetails.ADD_RENTITY = entityType;
        vEquipmentAddetails.ADD_TYPE = "*";
        vEquipmentAddetails.ADD_RTYPE = "*";
        // Falls back to the plain entity type when GenericUtility.getEntity returns a blank value.
        vEquipmentAddetails.ADD_ENTITY = (!GenericUtility.isStringBlank(callNumber)) ? callNumber
                : entityType;
        // The comment is keyed by equipment code and organization joined by '#', for example
        // PUMP-01#ORG1.
        vEquipmentAddetails.ADD_CODE = objects.OBJ_CODE + "#"
                + objects.OBJ_ORG;
        vEquipmentAddetails.ADD_USER = GenericUtility.getSessionData().getLogInUser().getId();
        vEquipmentAddetails.ADD_LANG = GenericUtility.getSessionData().getLogInUser().getLang();

        CommentsDataController commentData = new CommentsDataController(vEquipmentAddetails);
        commentData.observer = this;
        commentData.mRecordValue = vEquipmentAddetails;
        commentData.addComment(mGISFeatureMapping.mEquipmentCommentText);
    }

    /**
     * Receives the add-comment notification and takes no further action.
     */
    public void AddComment(NotificationData notData) {

    }
}
