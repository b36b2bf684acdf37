/*
 * Shows one equipment record as a set of scrollable panels. onCreate clears any pending incoming
 * URL data, creates an EquipDataController with this activity as its observer, and then either
 * shows a map consent dialog or requests the record at once, using the code, org, description and
 * type extras of the launching intent. When GetEquipment is invoked with the result, it writes the
 * loaded record and the screen name back into the intent, sets the title and builds the panels.
 * The panels come either from a fixed list gated by version checks or in the order given by
 * PermissionsController's tab list, and setViewpager runs last. Results from the consent dialog
 * come back through onActivityResult, which then starts the deferred request.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentHistoryPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentStructurePanelFragment;
import com.branerix.android.eam.tablet.fragments.MapPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.MetersPanelFragment;
import com.branerix.android.eam.tablet.fragments.NonconformityPanelFragment;
import com.branerix.android.eam.tablet.fragments.OpenWOForEquipPanelFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class EquipmentViewActivity extends ScrollPanelsViewActivity {

    /**
     * Held as the base type and cast to EquipDataController at each use; it stays null until
     * onCreate assigns it, so nothing that uses it may run earlier.
     */
    private EAMBaseController mDataController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clear any pending incoming URL data
        if(EAMBaseActivity.mIncomingURLObject != null ) {
            EAMBaseActivity.mIncomingURLObject = null ;
        }
        if(EAMBaseActivity.mIncomingURLOrg != null ) {
            EAMBaseActivity.mIncomingURLOrg = null;
        }

        UIUtility.setActionBarProp(this,true);

        mDataController = new EquipDataController();
        // Set before either getEquipment call below, so the controller already has this activity
        // to report back to.
        mDataController.observer = this;

        // The consent dialog is only considered when BCBGIS select is off, BCBMAP select is on,
        // Play services are available and consent is not yet agreed; e.g. GIS off, MAP on,
        // services present, consent false takes this branch. If showConsentDialog returns false
        // the record loads immediately; otherwise loading waits for onActivityResult.
        if (!PermissionsController.getPermissions("BCBGIS").select &&
                PermissionsController.getPermissions("BCBMAP").select &&
                Utility.googlePlayServiceAvailable(this) && !Flags.IS_CONSENT_AGREED) {
            if (!Utility.showConsentDialog(this))
                getEquipment();
        } else {
            getEquipment();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.equipdetail_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The map item is visible only with BCBGIS select; onOptionsItemSelected checks the same
        // permission again before acting on it.
        MenuItem item = menu.findItem(R.id.equipdetail_showmap);
        item.setVisible(PermissionsController.getPermissions("BCBGIS").select);
        return true;
    }

    /**
     * Called from onCreate, or from onActivityResult once consent is resolved; any of the four
     * extras missing from the intent is passed on as null.
     */
    private void getEquipment() {

        ((EquipDataController)mDataController).getEquipment(
                getIntent().getStringExtra("OBJ_CODE"),
                getIntent().getStringExtra("OBJ_ORG"),
                getIntent().getStringExtra("OBJ_DESC"),
                getIntent().getStringExtra("OBJ_OBRTYPE"));
    }

    /**
     * Returns false when the ISFROMGIS extra is absent or reading it throws.
     */
    public Boolean isFromGIS(){
        boolean bValue = false;

        try {
            bValue =  getIntent().getBooleanExtra("ISFROMGIS",false);
        }catch (Exception e) {}

        return bValue;
    }

    /**
     * The data argument is not used; the record is read back from the controller instead. Both
     * extras are written to the activity's own intent before addPanel runs, so anything that reads
     * the intent while panels are built already sees them.
     */
    public void GetEquipment(NotificationData data)
    {
        R5OBJECTS equipment = (R5OBJECTS)((EquipDataController)mDataController).getRecordData();
        getIntent().putExtra("R5OBJECTS", equipment);
        getIntent().putExtra("SCREEN_NAME", "OCOBJA");
        setTitle(equipment);
        addPanel();
    }

    private void addPanel(){
        // Shared global flag, cleared before any panel is added so the panels built here see a
        // non-work-order state.
        Flags.ISWORKORDER = false;
        addPanel(EquipmentHeaderPanelFragment.class, R.drawable.tab_equipment, "OCOBJA");
        addPanel(EquipmentDetailPanelFragment.class, R.drawable.tab_detail, "OCOBJA");
        // Header and detail always come first; without the 11.6 feature the remaining panels
        // follow in a fixed order, otherwise their order comes from the tab list.
        if(!GenericUtility.enableFeatureForVersion("11.6")) {
            // Same gate as the consent check in onCreate, except that consent must now be agreed,
            // and records whose OBJ_OBRTYPE is "L" never get a map.
            if (!PermissionsController.getPermissions("BCBGIS").select
                    && PermissionsController.getPermissions("BCBMAP").select
                    && Utility.googlePlayServiceAvailable(this) && Flags.IS_CONSENT_AGREED
                    && !GenericUtility.isStringEqual("L", ((R5OBJECTS) ((EquipDataController) mDataController).getRecordData()).OBJ_OBRTYPE)) {
                addPanel(MapPanelViewFragment.class, R.drawable.tab_map, "BCBMAP");
            }

            addPanel(EquipmentHistoryPanelFragment.class, R.drawable.tab_history, "OCHIST");
            addPanel(EquipmentStructurePanelFragment.class, R.drawable.tab_structure, "OCSTRU");
            addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "WCCOMM");
            addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "OCDOCW");
            addPanel(MetersPanelFragment.class, R.drawable.tab_meter, "OCMETR");
            // Open work orders need the 11.3 feature and nonconformities the 11.4 feature.
            if(GenericUtility.enableFeatureForVersion("11.3")) {
                addPanel(OpenWOForEquipPanelFragment.class, R.drawable.tab_workorder, "OCORWO");
            }
            if(GenericUtility.enableFeatureForVersion("11.4"))
                addPanel(NonconformityPanelFragment.class, R.drawable.tab_nonconformity, "OCNOCF");
        }
        else
            addPanelsInOrder();
        // Runs after both branches, once every panel has been added.
        setViewpager();
    }

    /**
     * Walks the tab list for screen OCOBJA and adds one panel per known code, in list order,
     * passing the code as tab id and OCOBJA as the screen. For example, a list of DOC then HST
     * gives documents before history. Unknown codes are skipped, and a null or empty list adds
     * nothing beyond header and detail.
     */
    private void addPanelsInOrder() {
        ArrayList<String> tablist = PermissionsController.getTabList("OCOBJA");
        if (tablist != null && tablist.size() > 0) {
            for (int i = 0; i < tablist.size(); i++) {
                switch (tablist.get(i)) {
                    case "MMP":
                        // The map panel keeps the same gate as in the fixed layout, even when MMP
                        // is listed.
                        if (!PermissionsController.getPermissions("BCBGIS").select
                                && PermissionsController.getPermissions("BCBMAP").select
                                && Utility.googlePlayServiceAvailable(this) && Flags.IS_CONSENT_AGREED
                                && !GenericUtility.isStringEqual("L", ((R5OBJECTS) ((EquipDataController) mDataController).getRecordData()).OBJ_OBRTYPE)) {
                            addPanel(MapPanelViewFragment.class, R.drawable.tab_map, "MMP", "OCOBJA");
                        }
                        break;
                    case "HST":
                        addPanel(EquipmentHistoryPanelFragment.class, R.drawable.tab_history, "HST", "OCOBJA");
                        break;
                    case "STC":
                        addPanel(EquipmentStructurePanelFragment.class, R.drawable.tab_structure, "STC", "OCOBJA");
                        break;
                    case "CMT":
                        addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "CMT", "OCOBJA");
                        break;
                    case "DOC":
                        addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "DOC", "OCOBJA");
                        break;
                    case "MET":
                        addPanel(MetersPanelFragment.class, R.drawable.tab_meter, "MET", "OCOBJA");
                        break;
                    case "RWO":
                        addPanel(OpenWOForEquipPanelFragment.class, R.drawable.tab_workorder, "RWO", "OCOBJA");
                        break;
                    case "MEN":
                        addPanel(NonconformityPanelFragment.class, R.drawable.tab_nonconformity, "MEN", "OCOBJA");
                        break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no return in this branch, so after the nav item opens, the item still reaches
        // the superclass handler.
        if (item.getItemId() == R.id.equipdetail_showmap) {
            if (PermissionsController.getPermissions("BCBGIS").select)
                openExecuteNavItem(0, getScreenPositionInTray(0));
        }
        else if(item.getItemId() == android.R.id.home) {
            // When opened from GIS, the caller gets RESULT_OK with ISEQIP set to true before the
            // activity finishes.
            if (isFromGIS()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ISEQIP",true);
                setResult(Activity.RESULT_OK, resultIntent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Accepted consent (RESULT_OK on the consent request) or a result code equal to the
        // consent-close constant both start the deferred load. Any other RESULT_OK not belonging
        // to a document request closes this screen. The superclass sees every result afterwards.
        if ((resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CODE_USERCONSENTACTIVITY)
                    || (resultCode == Constants.REQ_CODE_USERCONSENTCLOSE))
            getEquipment();
        else if(resultCode == Activity.RESULT_OK && !GenericUtility.isDocumentRequestCode(requestCode))
            finish();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds e.g. "Equipment # P-100 - Pump" from the translated label, code and description; on
     * phones the description part is left off.
     */
    private void setTitle(R5OBJECTS equipment)
    {
        StringBuilder sb = new StringBuilder(GenericUtility.getString("Equipment"));
        sb.append(" # ").append(equipment.OBJ_CODE);
        if (!Flags.ISPHONEAPP) {
            sb.append(" - ").append(equipment.OBJ_DESC);
        }

        setTitle(sb.toString());
    }

    @Override
    protected void refreshRecordData(RecordData recordData)
    {
        // A null record is ignored, keeping the previous extra and title; a non-null one is
        // assumed to be an R5OBJECTS.
        if (recordData != null) {
            getIntent().putExtra("R5OBJECTS", recordData);
            setTitle((R5OBJECTS) recordData);
        }
    }

    public void EAMBaseActivityNotify(NotificationData data)
    {
        // Expects userInfo to hold the map under "usernotify" and the method enum under
        // "NotificationMethod"; both casts are unchecked.
        HashMap info = data.userInfo;
        notify((HashMap<String, Object>) info.get("usernotify"),(Enum)info.get("NotificationMethod"));
    }

    private void notify(HashMap<String, Object> usernotify, Enum notifyMethod)
    {
        GenericUtility.notify(this, usernotify, notifyMethod);
    }
}
