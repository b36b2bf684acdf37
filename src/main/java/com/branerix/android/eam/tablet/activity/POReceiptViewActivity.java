/*
 * Shows one PO receipt as swipeable panels. onCreate reads the receipt code from the RECEIPTCODE
 * extra and requests it from POReceiptDataController with this activity as observer. GetPOReceipt
 * takes the dock line and dock receipt records from the controller, stores them as extras on the
 * activity's own intent, sets the title and only then adds the header and lines panels.
 * refreshRecordData replaces the stored receipt and title when updated data arrives.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.fragments.POReceiptHeaderFragment;
import com.branerix.android.eam.tablet.fragments.POReceiptLinesFragment;

public class POReceiptViewActivity extends ScrollPanelsViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtility.setActionBarProp(this, true);

        POReceiptDataController poReceiptDataController = new POReceiptDataController();
        mDataController = poReceiptDataController;
        // The observer is set before the request so the result can reach this activity.
        mDataController.observer = this;

        Intent intent = getIntent();
        String mReceiptCode = intent.getStringExtra("RECEIPTCODE");
        poReceiptDataController.getPOReceipt(mReceiptCode);

    }

    /**
     * Both panels use screen code "SCRECV"; setViewpager runs after both are added.
     */
    private void addPanel() {
        addPanel(POReceiptHeaderFragment.class, R.drawable.tab_workorder, "SCRECV");
        addPanel(POReceiptLinesFragment.class, R.drawable.tab_detail, "SCRECV");
        setViewpager();
    }

    public void GetPOReceipt(NotificationData notificationData) {
        R5DOCKLINES mDockLines = (R5DOCKLINES)mDataController.getRecordData();
        R5DOCKRECEIPTS mDockReceipts = ((POReceiptDataController)mDataController).getReceipts();
        // Extras are written before addPanel so they are already present when the panels are
        // created.
        getIntent().putExtra("R5DOCKLINES", mDockLines);
        getIntent().putExtra("R5DOCKRECEIPTS", mDockReceipts);
        setTitle(mDockReceipts);
        addPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Handle presses
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On phones the title is the translated prefix, " # " and the code; tablets add " - " and the
     * description, so code R100 with description Pumps gives "PO Receipt # R100 - Pumps".
     */
    private void setTitle(R5DOCKRECEIPTS receipts) {
        String prefix = GenericUtility.getString("PO Receipt");
        StringBuilder title = null;
        if(Flags.ISPHONEAPP) {
            title = new StringBuilder(prefix).append(" # ").append(receipts.DCK_CODE);
            setTitle(title.toString());
        } else {
            title = new StringBuilder(prefix).append(" # ").append(receipts.DCK_CODE)
                    .append(" - ").append(receipts.DCK_DESC);
            setTitle(title.toString());
        }
        setTitle(title.toString());
    }

    @Override
    protected void refreshRecordData(RecordData result) {
        // A null result is ignored and the previous receipt and title stay.
        if (result != null) {
            getIntent().putExtra("R5DOCKRECEIPTS", result);
            setTitle((R5DOCKRECEIPTS)result);
        }

    }

}
