/*
 * Shows a read-only pop-up with the full details of one checklist item, which the launching intent
 * passes as a serialized record under "RECORD_DATA". onCreate fills nine labels, each built as a
 * localized caption followed by a value. Depending on the record and on the work-order
 * organization option "WOFUTYPE", it hides some labels or shows a localized "none" instead of a
 * value. setScreenSize turns the window into a centered, dimmed dialog sized from the display
 * width, and onConfigurationChanged reruns it so a rotation resizes the pop-up.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;

import java.text.SimpleDateFormat;

/**
 * @purpose 	It holds the WOChecklistDetailedInfoViewActivity for displaying 
 * the entire details of checklists in an window Pop up.
 */
public class WOChecklistDetailedInfoViewActivity extends EAMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.wo_checklist_detailed_info_view);
        setScreenSize();
        // The cast passes a missing extra through as null, and then the first field read below
        // throws a NullPointerException.
        R5ACTCHECKLISTS recordData = (R5ACTCHECKLISTS) getIntent()
                .getSerializableExtra(
                        "RECORD_DATA");

        ImageButton b = (ImageButton) findViewById(R.id.ibClose);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only ends this activity; no result is sent back to the caller.
                finish();
            }
        });

        TextView checklistItemDesc_Label = (TextView) findViewById(R.id.checklistItemDescLabel);
        TextView equipment_Label = (TextView) findViewById(R.id.equipmentLabel);
        TextView sequence_Label = (TextView) findViewById(R.id.sequenceLabel);
        TextView dateUpdated_Label = (TextView) findViewById(R.id.dateUpdatedLabel);
        TextView followUpWOActivity_Label = (TextView) findViewById(R.id.followUpWOActivityLabel);
        TextView defMaintno_Label = (TextView) findViewById(R.id.deferredMaintNoLabel);
        TextView occurence_Label = (TextView) findViewById(R.id.occurenceLabel);
        TextView meterReading_Label = (TextView) findViewById(R.id.meterReadingLabel);
        TextView reference_Label = (TextView) findViewById(R.id.referenceLabel);

        checklistItemDesc_Label.setText(recordData.ACK_DESC);

        // For example, object "P-100", organization "ORG1" and description "Pump" show as "P-100
        // (ORG1) - Pump".
        equipment_Label.setText(recordData.ACK_OBJECT + " (" + recordData.ACK_OBJECT_ORG + ") - "
                + recordData.ACK_OBJECT_DESC);

        sequence_Label.setText(GenericUtility
                .getString("Sequence") + ": " + recordData.ACK_SEQUENCE);

        // "HH" is a 24-hour hour, so an update at 14:05:09 shows its time as
        // 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        // A null update date shows the localized "none", so the formatter is never given a null
        // value.
        if (recordData.ACK_MOBILEDATEUPDATED == null) {
            dateUpdated_Label.setText(GenericUtility.getString("Date Updated") + ": "
                    + GenericUtility.getString("none"));
        } else {
            dateUpdated_Label.setText(GenericUtility.getString("Date Updated") + ": "
                    + format.format(recordData.ACK_MOBILEDATEUPDATED));
        }

        // When the "WOFUTYPE" option equals "DM", the follow-up row is hidden. Otherwise it shows
        // "none" for a blank activity, or "event - activity" when one is set.
        if (GenericUtility.isStringEqual("DM", GenericUtility.getWoOrgOption("WOFUTYPE"))) {
            followUpWOActivity_Label.setVisibility(View.GONE);
        } else if (GenericUtility.isStringBlank(recordData.ACK_FOLLOWUPACT)) {
            followUpWOActivity_Label.setText(GenericUtility
                    .getString("Follow-up WO-Activity") + ": "
                    + GenericUtility.getString("none"));
        } else {
            followUpWOActivity_Label
                    .setText(GenericUtility
                            .getString("Follow-up WO-Activity")
                            + ": "
                            + recordData.ACK_FOLLOWUPEVENT + " - " + recordData.ACK_FOLLOWUPACT);
        }

        // This mirrors the follow-up rule. "DM" keeps this row and "WO" hides it, so each of those
        // two values shows only one of the two rows, and any other option value shows both.
        if (GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("WOFUTYPE"), "WO")) {
            defMaintno_Label.setVisibility(View.GONE);
        } else if (GenericUtility.isStringBlank(recordData.ACK_DEFMAINT)) {
            defMaintno_Label
                    .setText(GenericUtility.getString("Deferred Maintenance") + ":"
                            + GenericUtility.getString("none"));
        } else {
            defMaintno_Label.setText(GenericUtility.getString("Deferred Maintenance") + ":"
                    + recordData.ACK_DEFMAINT);
        }

        // A blank occurrence hides the row instead of showing "none".
        if (GenericUtility.isStringBlank(recordData.ACK_OCCURRENCE)) {
            occurence_Label.setVisibility(View.GONE);
        } else {
            if (GenericUtility.isStringBlank(recordData.ACK_OCCURRENCE)) {

                occurence_Label.setText(GenericUtility
                        .getString("Occurrence") + ": "
                        + GenericUtility.getString("none"));

            } else {
                occurence_Label
                        .setText(GenericUtility
                                .getString("Occurrence")
                                + ": "
                                + recordData.ACK_OCCURRENCE);
            }
        }

        // The meter reading row appears only for checklist type "05"; every other type hides it.
        if (!GenericUtility.isStringEqual(recordData.ACK_TYPE,
                "05"))

        {
            meterReading_Label.setVisibility(View.GONE);
        } else {

            // "Processed" is shown only when isFlagValueChecked returns true for the reading flag
            // against Boolean.FALSE; otherwise "Not processed" is shown.
            if (!GenericUtility.isFlagValueChecked(recordData.ACK_READING, Boolean.FALSE)) {
                meterReading_Label.setText(GenericUtility
                        .getString("Meter Reading") + ": "
                        + GenericUtility.getString("Not processed"));
            } else {
                meterReading_Label.setText(GenericUtility
                        .getString("Meter Reading") + ": "
                        + GenericUtility.getString("Processed"));
            }
        }

        // A blank reference is hidden rather than shown as "none", like the occurrence row.
        if (GenericUtility.isStringBlank(recordData.ACK_REFERENCE)) {
            reference_Label.setVisibility(View.GONE);
        } else {
            reference_Label.setText(GenericUtility
                    .getString("Reference") + ": "
                    + recordData.ACK_REFERENCE);
        }
    }

    /**
     * @purpose Dynamically sets the screen size according to screen resolution
     */
    private void setScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // getSize fills the Point with the display's width and height in pixels, and the width is
        // the base for the window size below.
        display.getSize(size);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // if flag is false , it is for tablet.
        if (!Flags.ISPHONEAPP) {

            // Tablet widths are a share of the display width. A 1200 px portrait display gives
            // 1140 px (95%), and a 1920 px landscape display gives 1440 px (75%).
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (size.x * 0.95f);
            } else {
                params.width = (int) (size.x * 0.75f);
            }

        } else { // if true , it is for phone.
            // On the phone app the pop-up spans the full display width.
            params.width = (int) (size.x * 1.0f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone, which
        // dims the screen behind the pop-up.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The changed attributes take effect only once they are set back on the window.
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles the configuration change itself
        // instead of being recreated; the width is then recomputed for the new orientation.
        setScreenSize();
    }

}
