/*
 * Shows a read-only table of the nonconformities (damages) recorded for the selected equipment,
 * then sends the user on to the next screen. onCreate shows a progress indicator and asks the
 * inherited data controller for the equipment's nonconformities. didGetNonconformities takes the
 * "data" list from the notification it is given and passes it to buildTableFromNonconformities,
 * which draws one row per entry and then hides the indicator. btnComplete picks the next screen
 * from the root activity name, and any options menu item returns to DisplayCondition.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.branerix.android.eam.common.cache.EquipmentInspectionDataCache;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;

public class InspectionSummaryActivity extends EquipmentInspectionBaseActivity {

    Button mCompleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle("Damage Summary");
        // The indicator is hidden only at the end of buildTableFromNonconformities, so it stays up
        // until a result has been drawn.
        Utility.currentActivity.showHideProgress (true, "Loading summary...");
        UIUtility.setActionBarProp(this, Boolean.TRUE);

        setContentView(R.layout.wkm_damagesummary);
        loadDamagesList();
    }

    private void loadUIControls() {
        mCompleteButton = (Button)findViewById(R.id.wkm_summary_btncomplete);
    }

    private void loadDamagesList() {
        // Code and organisation both come from getSelectedEquipment, so an equipment must be
        // selected before this screen opens. Nothing is returned here; the table is built once
        // didGetNonconformities receives the list.
        mEquipmentInspectionDataController.getNonconformities(getSelectedEquipment().OBJ_CODE, getSelectedEquipment().OBJ_ORG, "");
    }

    private void buildTableFromNonconformities(ArrayList nonconformitiesList) {
        LinearLayout table_layout = (LinearLayout) findViewById(R.id.wkm_summary_table_linear);
        // Clearing first means a second result replaces the table instead of adding a second one
        // below it.
        table_layout.removeAllViews();

        // The table is inflated with no parent, so it has to be attached by hand after all rows
        // are added.
        TableLayout damageTable = (TableLayout)getLayoutInflater().inflate(R.layout.wkm_damagesummary_row,null);

        for (int i = 0; i < nonconformitiesList.size(); i++){
            R5NONCONFORMITIES nonconformity = (R5NONCONFORMITIES) nonconformitiesList.get(i);
            TableRow damageRow = new TableRow(this);
            damageRow.setPadding(8, 8, 8, 8);
            // Each row's id is its index in the list, so ids run 0, 1, 2 and so on.
            damageRow.setId(i);

            TextView locationTextView = new TextView(this);
            locationTextView.setSingleLine(false);
            locationTextView.setTextSize(11);

            // The stored NCF_SYSLEVEL value is turned into display text by looking it up in the
            // cached Areas list.
            locationTextView.setText(EquipmentInspectionDataCache.FindDisplayByID(nonconformity.NCF_SYSLEVEL, EquipmentInspectionDataCache.Areas));
            locationTextView.setWidth(150);
            locationTextView.setPadding(5, 5, 5, 5);
            damageRow.addView(locationTextView);


            TextView sevAndTypeTextView = new TextView(this);
            sevAndTypeTextView.setTextSize(11);

            String sevAndTypeStr = "";
            // Concatenating with "" turns the severity into text whatever its type. Severity 3
            // with type DENT gives "3/DENT", type alone gives "DENT", and neither gives an empty
            // cell.
            if (nonconformity.NCF_SEVERITY != null) sevAndTypeStr = "" + nonconformity.NCF_SEVERITY;
            if (nonconformity.NCF_NCTTYPE != null) {
                if (sevAndTypeStr.isEmpty()) sevAndTypeStr = nonconformity.NCF_NCTTYPE;
                else sevAndTypeStr = sevAndTypeStr + "/" + nonconformity.NCF_NCTTYPE;
            }

            sevAndTypeTextView.setPadding(5, 5, 5, 5);
            sevAndTypeTextView.setText(sevAndTypeStr);
            sevAndTypeTextView.setWidth(170);
            damageRow.addView(sevAndTypeTextView);



            TextView noteVTextView = new TextView(this);
            noteVTextView.setText(nonconformity.NCO_NOTE);
            noteVTextView.setTextSize(11);
            noteVTextView.setEms(10);

            noteVTextView.setPadding(5, 5, 5, 5);
            // The location and type columns have fixed pixel widths (150 and 170), while weight 3
            // with FILL gravity lets the note column take the remaining width.
            TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
            rowLayoutParams.gravity = Gravity.FILL;
            noteVTextView.setLayoutParams(rowLayoutParams);
            damageRow.addView(noteVTextView);

            damageTable.addView(damageRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        table_layout.addView(damageTable);
        // An empty list still reaches this line, so the user sees an empty table and the indicator
        // is hidden.
        Utility.currentActivity.showHideProgress (false);
    }

    public void btnComplete(View view) {
        // A null or empty root activity goes home. "ReceiveAsset" reopens the receive-asset
        // fragment in the dialog activity, and "Equipment" reopens the equipment list. Any other
        // name starts nothing and only closes this screen.
        if (super.getRootActivity() != null && !super.getRootActivity().isEmpty()) {
            if (super.getRootActivity().equals ("ReceiveAsset")) {
                Intent i4 = new Intent(this, EAMBaseDialogActivity.class);
                i4.putExtra("FRAGMENT_TAG", "ReceiveAssetViewFragment");
                // CLEAR_TOP removes the activities above the target if it is already in the task,
                // so the inspection screens do not stay on the back stack.
                i4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i4);
            }

            if (super.getRootActivity().equals ("Equipment")) {
                // This global is set before the list opens.
                Variables.REC_POS_WO_EQUIP = 1;
                Intent i3 = new Intent(this, EquipmentListActivity.class);
                i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i3);
            }
        } else {
            Intent home = new Intent(this, MainActivity.class);
            startActivity(home);
        }

        // The screen closes on every path, including a root activity name that matched neither
        // branch.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Go to the display condition page
        Intent mnginspection = new Intent(this, DisplayCondition.class);
        Bundle extras = getIntent().getExtras();
        // Only the selected car area is passed back to DisplayCondition, and only when this screen
        // was started with it.
        if (extras.containsKey("selectedCarArea")) {
            mnginspection.putExtra("selectedCarArea", extras.get("selectedCarArea").toString());
        }

        startActivity(mnginspection);
        finish();
        return true;
    }

    public void didGetNonconformities(final NotificationData aNotificationData) {

        // The list is cast without checks, so every entry must be an R5NONCONFORMITIES or the cast
        // in the table builder fails.
        ArrayList nonconformitiesList = (ArrayList) aNotificationData.userInfo.get("data");
        buildTableFromNonconformities (nonconformitiesList);
    }
}
