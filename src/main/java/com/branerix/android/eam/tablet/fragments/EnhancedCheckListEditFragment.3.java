package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.activity.GISPointSelActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.CustomEditText;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the Android lint advice to use SparseArray for Integer-keyed maps.
 */
@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler,
        ESignatureDialogFragment.OkPressedHandler {

    /**
     * Row index set by the from/to point list buttons; the map button uses mRecordPosition
     * instead.
     */
    private Integer recordPosition;
    private R5ACTCHECKLISTS currentRecord;
    private List<R5ACTCHECKLISTS> mVal;
    private HashMap<String, Object> uiViews;
    private R5ACTCHECKLISTS mCurrentRecord;
    private View mCurrentView;
    private int mRecordPosition;

    private R5ACTCHECKLISTS mRecordValue = null;

    /**
     * Binds the linear-reference section of one checklist row on the tablet layout. It covers the
     * map button, the from/to points with their UOM labels, and the reference and geo-reference
     * fields. editMode enables or disables every input and button.
     */
    private void MapLinearSectionDetails(final R5ACTCHECKLISTS record, final int position, View row, Boolean editMode) {
        R5EVENTS event = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        final String vGISMaps = GenericUtility.getInstallParameterValue("GISMAPS");

        ImageButton btnMap = (ImageButton) row.findViewById(R.id.icnMap);
        btnMap.setEnabled(editMode);

        btnMap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                GISMapConfiguration mapConfig = getMapConfig(record);
                String errorMessage = "";

                // A map error is raised only when the GISMAPS install parameter is GLOBAL (any
                // case) and either no map configuration exists or an offline one has no
                // geodatabase path yet.
                if (GenericUtility.isStringEqualIgnoreCase(vGISMaps, "GLOBAL") &&
                        (mapConfig == null || (mapConfig.isOffline && GenericUtility.isEmptyString(mapConfig.geodatabaseDestinationPath)))) {
                    // The last sync error is shown in preference to the generic message, since it
                    // says why the map files are missing.
                    if (mapConfig != null && !GenericUtility.isEmptyString(mapConfig.lastSyncErrors)) {
                        errorMessage = mapConfig.lastSyncErrors;
                    }
                    else {
                        errorMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
                    }
                }

                // An empty message means the map checks passed; the auth error check below can
                // still stop the launch.
                if (GenericUtility.isEmptyString(errorMessage)) {
                    // show an alert message when GIS authorization error exists
                    if (mapConfig != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists())) {
                        DialogUtility.showAlertDialog(Utility.currentActivity,
                                GISHelper.getAuthErrorIfExists(), GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Mobile"));
                    } else {
                        Intent intent = new Intent(getActivity(), GISPointSelActivity.class);
                        // If GISPointSelActivity is already in the task, the activities above it
                        // are cleared and that instance is reused, instead of a second copy being
                        // stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("MAPCONFIGURATIONID", mapConfig.id);
                        intent.putExtra("EQUIPMENT", record.ACK_OBJECT);
                        intent.putExtra("EQUIPMENT_ORG", record.ACK_OBJECT_ORG);
                        intent.putExtra("EQUIPMENT_FROMPOINT", record.ACK_FROMPOINT);
                        intent.putExtra("EQUIPMENT_TOPOINT", record.ACK_TOPOINT);
                        // The row, its view and its position are kept in fields because the click
                        // listener's locals are gone by the time the point-selection result comes
                        // back for request code 1.
                        mCurrentRecord = record;
                        mCurrentView = row;
                        mRecordPosition = position;
                        startActivityForResult(intent, 1);
                    }
                }
                else {
                    DialogUtility.showAlertDialog(Utility.currentActivity,
                            errorMessage, GenericUtility.getString("OK"),
                            GenericUtility.getString("EAM Mobile"));
                }
            }
        });

        // Localized captions are set first so the UOM and point texts below are not overwritten by
        // them.
        setLinearSectionLocalizedText(row);

        // These labels are only set when the record has a linear UOM. With an alt point of 12 the
        // label reads 12 followed by the UOM description; without one it shows only the
        // description.
        if(record.LINEARREFUOM != null) {
            //From Alt Point UOM
            TextView txtFromAltPointUOM = (TextView) row.findViewById(R.id.tvFromPointUOM);
            if (!GenericUtility.isEmptyString(record.ACK_FROMPOINT_ALT_POINT))
                txtFromAltPointUOM.setText(String.format("%s %s", record.ACK_FROMPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(record.LINEARREFUOM)));
            else
                txtFromAltPointUOM.setText(GenericUtility.getLinearUOMDesc(record.LINEARREFUOM));
            // The tag holds the row position so a handler can map this view back to its entry in
            // mVal.
            txtFromAltPointUOM.setTag(position);
            // uiViews is keyed by field name only, so each call overwrites the previous row's
            // entries. It holds the views of the most recently bound row.
            uiViews.put("ACK_FROMPOINT_ALT_POINT", txtFromAltPointUOM);

            //To Alt Point UOM
            TextView txtToAltPointUOM = (TextView) row.findViewById(R.id.tvToPointUOM);
            if (!GenericUtility.isEmptyString(record.ACK_TOPOINT_ALT_POINT))
                txtToAltPointUOM.setText(String.format("%s %s", record.ACK_TOPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(record.LINEARREFUOM)));
            else
                txtToAltPointUOM.setText(GenericUtility.getLinearUOMDesc(record.LINEARREFUOM));
            txtToAltPointUOM.setTag(position);
            uiViews.put("ACK_TOPOINT_ALT_POINT", txtToAltPointUOM);
        }

        EditText txtFromPoint = (EditText)row.findViewById(R.id.etfrompoint);
        txtFromPoint.setTag(position);
        txtFromPoint.setEnabled(editMode);
        uiViews.put("ACK_FROMPOINT", txtFromPoint);
        Double temp_val1 = UtilNum.convertStringToDouble(mVal.get(position).ACK_FROMPOINT);
        if (temp_val1 != null)
        {
            // The value is rounded to the precision of currentRecord's object, not this row's. If
            // the text does not parse, the field is left as it is. Example: 5.0 rounded to
            // precision 2 is trimmed and shown as 5.
            Double display_val1 = UtilNum.round(temp_val1.doubleValue(), GenericUtility.getObjectPrecision(currentRecord.ACK_OBJECT, currentRecord.ACK_OBJECT_ORG), 0);
            txtFromPoint.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(display_val1.toString())));
        }

        // Each field gets its own handler carrying the row position and column name, so a change
        // is written to the right record and column.
        txtFromPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMPOINT", this));

        UtilNum.setupNumberFields(txtFromPoint);
        // setFilters replaces the whole filter array, so any input filter that setupNumberFields
        // may have put on this view is dropped; only the number-format filter stays.
        txtFromPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton fromPointView = (ImageButton) row.findViewById(R.id.btnFromImageButton);
        fromPointView.setEnabled(editMode);

        fromPointView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // recordPosition and the controller's mRecordValue must be set before
                // getLOVDataSource, so the list is built for this row and not the last one picked.
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = record;

                ShowLov(mDataController.getLOVDataSource("ACK_FROMPOINT"));
            }
        });

        EditText txtFromReferenceDesc = (EditText)row.findViewById(R.id.etfromrefdesc);
        txtFromReferenceDesc.setEnabled(editMode);
        txtFromReferenceDesc.setTag(position);
        uiViews.put("ACK_FROMREFDESC", txtFromReferenceDesc);
        txtFromReferenceDesc.setText(mVal.get(position).ACK_FROMREFDESC);
        txtFromReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMREFDESC", this));

        EditText txtFromGeo = (EditText)row.findViewById(R.id.etfromGeoref);
        txtFromGeo.setTag(position);
        txtFromGeo.setEnabled(editMode);
        uiViews.put("ACK_FROMGEOREF", txtFromGeo);
        txtFromGeo.setText(mVal.get(position).ACK_FROMGEOREF);

        txtFromGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMGEOREF", this));

        EditText txtToPoint = (EditText)row.findViewById(R.id.ettopoint);
        txtToPoint.setTag(position);
        txtToPoint.setEnabled(editMode);
        uiViews.put("ACK_TOPOINT", txtToPoint);
        Double temp_val2 = UtilNum.convertStringToDouble(mVal.get(position).ACK_TOPOINT);
        if (temp_val2 != null)
        {
            // Same rounding as the from point, again using currentRecord's object precision.
            Double display_val2 = UtilNum.round(temp_val2.doubleValue(),  GenericUtility.getObjectPrecision(currentRecord.ACK_OBJECT, currentRecord.ACK_OBJECT_ORG), 0);
            txtToPoint.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(display_val2.toString())));
        }

        txtToPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOPOINT", this));

        UtilNum.setupNumberFields(txtToPoint);
        // As with the from point, this replaces any filter set by setupNumberFields.
        txtToPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton imgbtnToPoint = (ImageButton) row.findViewById(R.id.btnToImageButton);
        imgbtnToPoint.setEnabled(editMode);

        imgbtnToPoint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Set before the list is built, as for the from point.
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = record;

                ShowLov(mDataController.getLOVDataSource("ACK_TOPOINT"));
            }
        });

        EditText txtToReferenceDesc = (EditText)row.findViewById(R.id.ettorefdesc);
        txtToReferenceDesc.setEnabled(editMode);
        txtToReferenceDesc.setTag(position);
        uiViews.put("ACK_TOREFDESC", txtToReferenceDesc);
        txtToReferenceDesc.setText(mVal.get(position).ACK_TOREFDESC);
        txtToReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOREFDESC", this));

        EditText txtToGeo = (EditText)row.findViewById(R.id.ettoGeoref);
        txtToGeo.setEnabled(editMode);
        txtToGeo.setTag(position);
        uiViews.put("ACK_TOGEOREF", txtToGeo);
        txtToGeo.setText(mVal.get(position).ACK_TOGEOREF);

        txtToGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOGEOREF", this));
    }

    /**
     * Phone variant of the same binding. The UOM label shows the raw LINEARREFUOM rather than its
     * description, is set even when that UOM is null, and shows point values as stored, without
     * rounding.
     */
    private void MapLinearSectionDetailsPhone(final R5ACTCHECKLISTS record, final int position, View row, Boolean editMode) {
        R5EVENTS event = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        final String vGISMaps = GenericUtility.getInstallParameterValue("GISMAPS");

        ImageButton btnMap = (ImageButton) row.findViewById(R.id.icnMap);
        btnMap.setEnabled(editMode);
        btnMap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                GISMapConfiguration mapConfig = getMapConfig(record);
                String errorMessage = "";

                // Same map checks and launch rules as the tablet map button.
                if (GenericUtility.isStringEqualIgnoreCase(vGISMaps, "GLOBAL") &&
                        (mapConfig == null || (mapConfig.isOffline && GenericUtility.isEmptyString(mapConfig.geodatabaseDestinationPath)))) {
                    if (mapConfig != null && !GenericUtility.isEmptyString(mapConfig.lastSyncErrors)) {
                        errorMessage = mapConfig.lastSyncErrors;
                    }
                    else {
                        errorMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
                    }
                }

                if (GenericUtility.isEmptyString(errorMessage)) {
                    // show an alert message when GIS authorization error exists
                    if (mapConfig != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists())) {
                        DialogUtility.showAlertDialog(Utility.currentActivity,
                                GISHelper.getAuthErrorIfExists(), GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Mobile"));
                    } else {
                        Intent intent = new Intent(getActivity(), GISPointSelActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("MAPCONFIGURATIONID", mapConfig.id);
                        intent.putExtra("EQUIPMENT", record.ACK_OBJECT);
                        intent.putExtra("EQUIPMENT_ORG", record.ACK_OBJECT_ORG);
                        intent.putExtra("EQUIPMENT_FROMPOINT", record.ACK_FROMPOINT);
                        intent.putExtra("EQUIPMENT_TOPOINT", record.ACK_TOPOINT);
                        mCurrentRecord = record;
                        mCurrentView = row;
                        mRecordPosition = position;
                        startActivityForResult(intent, 1);
                    }
                }
                else {
                    DialogUtility.showAlertDialog(Utility.currentActivity,
                            errorMessage, GenericUtility.getString("OK"),
                            GenericUtility.getString("EAM Mobile"));
                }
            }
        });

        //From Alt point uom
        TextView txtFromAltPointUOM  = (TextView) row.findViewById(R.id.tvFromPointUOM);
        txtFromAltPointUOM.setEnabled(editMode);
        setLinearSectionLocalizedText(row);
        if (!GenericUtility.isEmptyString(record.ACK_FROMPOINT_ALT_POINT))
            txtFromAltPointUOM.setText(String.format("%s %s", record.ACK_FROMPOINT_ALT_POINT, record.LINEARREFUOM));
        else
            txtFromAltPointUOM.setText(record.LINEARREFUOM);

        txtFromAltPointUOM.setTag(position);
        uiViews.put("ACK_FROMPOINT_ALT_POINT", txtFromAltPointUOM);

        //To Alt Point UOM
        TextView txtToAltPointUOM  = (TextView) row.findViewById(R.id.tvToPointUOM);
        txtToAltPointUOM.setEnabled(editMode);
        if (!GenericUtility.isEmptyString(record.ACK_TOPOINT_ALT_POINT))
            txtToAltPointUOM.setText(String.format("%s %s", record.ACK_TOPOINT_ALT_POINT, record.LINEARREFUOM));
        else
            txtToAltPointUOM.setText(record.LINEARREFUOM);

        txtToAltPointUOM.setTag(position);
        uiViews.put("ACK_TOPOINT_ALT_POINT", txtToAltPointUOM);

        // The cast requires the phone layout to use CustomEditText for this id; any other view
        // type throws ClassCastException.
        EditText txtFromPoint = (CustomEditText)row.findViewById(R.id.etfrompoint);
        txtFromPoint.setEnabled(editMode);
        txtFromPoint.setTag(position);
        uiViews.put("ACK_FROMPOINT", txtFromPoint);
        // Unlike the tablet layout, the stored text is shown unrounded, so it may carry more
        // decimals than the object precision allows.
        txtFromPoint.setText(mVal.get(position).ACK_FROMPOINT);
        txtFromPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMPOINT", this));

        UtilNum.setupNumberFields(txtFromPoint);
        // This filter array replaces any filter set on the view before.
        txtFromPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton imgbtnFromPoint = (ImageButton) row.findViewById(R.id.btnFromImageButton);
        imgbtnFromPoint.setEnabled(editMode);

        imgbtnFromPoint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The row must be recorded before getLOVDataSource reads the controller's
                // mRecordValue.
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = record;

                ShowLov(mDataController.getLOVDataSource("ACK_FROMPOINT"));
            }
        });

        EditText txtFromReferenceDesc = (CustomEditText)row.findViewById(R.id.etfromrefdesc);
        txtFromReferenceDesc.setEnabled(editMode);
        txtFromReferenceDesc.setTag(position);
        uiViews.put("ACK_FROMREFDESC", txtFromReferenceDesc);
        txtFromReferenceDesc.setText(mVal.get(position).ACK_FROMREFDESC);
        txtFromReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMREFDESC", this));

        EditText txtFromGeo = (CustomEditText)row.findViewById(R.id.etfromGeoref);
        txtFromGeo.setEnabled(editMode);
        txtFromGeo.setTag(position);
        uiViews.put("ACK_FROMGEOREF", txtFromGeo);
        txtFromGeo.setText(mVal.get(position).ACK_FROMGEOREF);
        txtFromGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMGEOREF", this));

        EditText txtToPoint = (CustomEditText)row.findViewById(R.id.ettopoint);
        txtToPoint.setEnabled(editMode);
        txtToPoint.setTag(position);
        uiViews.put("ACK_TOPOINT", txtToPoint);
        txtToPoint.setText(mVal.get(position).ACK_TOPOINT);
        txtToPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOPOINT", this));

        UtilNum.setupNumberFields(txtToPoint);
        txtToPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton imgbtnToPoint = (ImageButton) row.findViewById(R.id.btnToImageButton);
        imgbtnToPoint.setEnabled(editMode);

        imgbtnToPoint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = record;

                ShowLov(mDataController.getLOVDataSource("ACK_TOPOINT"));
            }
        });

        EditText txtToReferenceDesc = (CustomEditText)row.findViewById(R.id.ettorefdesc);
        txtToReferenceDesc.setEnabled(editMode);
        txtToReferenceDesc.setTag(position);
        uiViews.put("ACK_TOREFDESC", txtToReferenceDesc);
        txtToReferenceDesc.setText(mVal.get(position).ACK_TOREFDESC);
        txtToReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOREFDESC", this));

        EditText txtToGeo = (CustomEditText)row.findViewById(R.id.ettoGeoref);
        txtToGeo.setEnabled(editMode);
        txtToGeo.setTag(position);
        uiViews.put("ACK_TOGEOREF", txtToGeo);
        txtToGeo.setText(mVal.get(position).ACK_TOGEOREF);
        txtToGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOGEOREF", this));
    }

}
