package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checklist edit screen that builds one layout per checklist row. The UseSparseArrays lint warning
 * is suppressed because rows are keyed by Integer position in a HashMap.
 */
@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler,ESignatureDialogFragment.OkPressedHandler {

    private ArrayList<HashMap<String, Object>> viewObjects;
    private R5ACTCHECKLISTS mRecordValue = null;
    private LinearLayout itemView = null;
    private HashMap<Integer, Object> rowViews;
    private Integer rowType;
    private Integer notesPosition;
    private List<R5ACTCHECKLISTS> mVal;
    private R5ACTCHECKLISTS currentRecord;
    private Boolean isValueChanged;

    /**
     * Builds the layout of a single checklist row (titles, side fields, notes, comments,
     * per-type values and the save button) and adds it to the item container.
     */
    @SuppressLint("SetTextI18n")
    private void buildItemLayout(final int vCurrPosition, final View view) {
        // Takes its record from mRecordValue, so that field must hold this row's record before
        // each call. Other parts read mVal at vCurrPosition instead.
        currentRecord = mRecordValue;
        rowType = getItemViewType();
        final Boolean isEditable = enforceSecurityInUpdateMode();

        LinearLayout ll1 = view.findViewById(R.id.llchklisttitle);
        addTitleField(ll1, currentRecord);

        LinearLayout llLinearLayout = view.findViewById(R.id.llLinearReferencelayout);
        // The linear reference section is shown only when LINEARREFUOM is set.
        if (currentRecord.LINEARREFUOM == null) {
            llLinearLayout.setVisibility(View.GONE);
        } else {
            MapLinearSectionDetails(currentRecord, vCurrPosition, view, isEditable);
        }

        TextView tvEquipmentCode = view.findViewById(R.id.tvEquipmentCode);
        tvEquipmentCode.setText(currentRecord.ACK_OBJECT + ": ");
        tvEquipmentCode.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        TextView tvEquipmentDescription = view.findViewById(R.id.tvEquipmentDescription);
        tvEquipmentDescription.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        tvEquipmentDescription.setText(currentRecord.ACK_OBJECT_DESC);


        LinearLayout ll2 = view.findViewById(R.id.llchklistleft);
        // The date is formatted only when present. Otherwise null is passed as the value.
        String vDateUpdated = mVal.get(vCurrPosition).ACK_UPDATED != null ? GenericUtility.date_SimpleFormat(mVal.get(vCurrPosition).ACK_UPDATED) : null;
        addLeftSideField(ll2, GenericUtility.getString("Date Updated") + ": ", vDateUpdated);
        addLeftSideField(ll2, GenericUtility.getString("Follow-up WO-Activity") + ": ", currentRecord.ACK_FOLLOWUPEVENT);
        addLeftSideField(ll2, GenericUtility.getString("Occurrence") + ": ", currentRecord.ACK_OCCURRENCE);

        String vRefLabel = GenericUtility.getString("Reference") + ": ";
        // Reference is added only when non-empty, while the other side fields are added even when
        // their value is null.
        if (!GenericUtility.isEmptyString(currentRecord.ACK_REFERENCE)) {
            showFields(ll2, vRefLabel, currentRecord.ACK_REFERENCE);
        }


        // ACK_TYPE must be non-null here, or compareTo throws. "05" adds the meter reading, "06"
        // adds aspect and point.
        if (currentRecord.ACK_TYPE.compareTo("05") == 0) {
            addLeftSideField(ll2, GenericUtility.getString("Meter Reading") + ": ", currentRecord.ACK_READING);
        } else if (currentRecord.ACK_TYPE.compareTo("06") == 0) {
            String aspectLabel = GenericUtility.getString("Aspect") + ": ";
            String pointLabel = GenericUtility.getString("Point") + ": ";
            addLeftSideField(ll2, aspectLabel, currentRecord.ACK_ASPECT);
            addLeftSideField(ll2, pointLabel, currentRecord.ACK_POINT);

        }

        LinearLayout ll3 = view.findViewById(R.id.llchklistright);
        addRightSideField(ll3, vCurrPosition, view, isEditable);

        ll1.setFocusable(false);
        ll2.setFocusable(false);
        ll3.setFocusable(false);

        TextView tvNotesTitle = view.findViewById(R.id.tvNoteTitle);
        tvNotesTitle.setText(GenericUtility.getString("Note") + ": ");
        final EditText etNotes = view.findViewById(R.id.etchNotes);
        etNotes.setTag(vCurrPosition);
        etNotes.setText(mVal.get(vCurrPosition).ACK_NOTES);
        etNotes.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads the position from the view tag rather than from vCurrPosition, so the row
                // follows whatever tag the EditText currently holds.
                notesPosition = (Integer) etNotes.getTag();
                highlightSelectedRow(notesPosition);
                v.requestFocus();
                ((EditText) v).setCursorVisible(true);
                setListnerToRootView();

                // Returning false lets the EditText still handle the touch itself, such as cursor
                // placement and the keyboard.
                return false;
            }
        });

        etNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText above if the watcher is already
                // attached. Each change writes the notes into the mVal record, sets isValueChanged
                // and calls addRecord.
                notesPosition = (Integer) etNotes.getTag();
                R5ACTCHECKLISTS recorddata = mVal.get(notesPosition);
                recorddata.ACK_NOTES = s.toString();
                isValueChanged = true;
                addRecord(recorddata, notesPosition);
            }
        });

        // Only disables input when not editable. The touch listener and the text watcher stay
        // attached.
        etNotes.setEnabled(isEditable);

        LinearLayout llCommentsLayout = view.findViewById(R.id.llCommentsLayout);
        Button btnComments = llCommentsLayout.findViewById(R.id.btnComments);
        // The comments button is shown only when ACK_COMMENT is exactly "+". Null, empty or any
        // other value hides the layout.
        if (!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+")) {

            // Captured when the row is built, so the click always uses the record held at this
            // moment.
            final R5ACTCHECKLISTS vClickedRecord = mVal.get(vCurrPosition);

            llCommentsLayout.setVisibility(View.VISIBLE);
            btnComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comments for this task checklist code read-only: IS_ADD_MODE is
                    // false and HIDE_SAVE_BUTTON is true.
                    Intent commentsIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
                    R5ADDETAILS vAddetailsRecord = new R5ADDETAILS();
                    vAddetailsRecord.ADD_ENTITY = "TCLI";
                    vAddetailsRecord.ADD_TYPE = "*";
                    vAddetailsRecord.ADD_CODE = vClickedRecord.ACK_TASKCHECKLISTCODE;
                    commentsIntent.putExtra("R5ADDETAILS", vAddetailsRecord);
                    commentsIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment");
                    commentsIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
                    commentsIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
                    commentsIntent.putExtra(Constants.CheckListComments, "CheckListComments");
                    startActivity(commentsIntent);
                }
            });


        } else {
            llCommentsLayout.setVisibility(View.GONE);
        }


        // The map for this position must already hold the widgets for this row type under the
        // field names used below. A missing key yields null and the cast call throws.
        HashMap<String, Object> mixChildListObj = viewObjects.get(vCurrPosition);
        switch (rowType) {
            case 0:
                // Only case 0 clears the box when the value is not "+". The other cases only ever
                // check boxes and never uncheck them.
                if (!GenericUtility.isStringBlank(currentRecord.ACK_COMPLETED)) {
                    if (currentRecord.ACK_COMPLETED.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_COMPLETED")).setChecked(true);
                    } else {
                        ((CheckBox) mixChildListObj.get("ACK_COMPLETED")).setChecked(false);
                    }
                }
                break;
            case 1:
                if (!GenericUtility.isStringBlank(currentRecord.ACK_YES)) {
                    if (currentRecord.ACK_YES.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_YES")).setChecked(true);
                    }
                }
                if (!GenericUtility.isStringBlank(currentRecord.ACK_NO)) {
                    if (currentRecord.ACK_NO.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_NO")).setChecked(true);
                    }
                }
                break;
            case 2:
                // The finding text is set only when the display view is tagged with this row's
                // position.
                if (Integer.valueOf(vCurrPosition).equals(((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).getTag())) {
                    ((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);
                }
                break;
            case 3:
                String displayvalue = null;
                if (!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
                    // A non-numeric ACK_VALUE throws NumberFormatException. For example, "100.00"
                    // strips to 1E+2, and toPlainString gives "100" rather than "1E+2"; "12.500"
                    // gives "12.5".
                    displayvalue = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
                }
                ((EditText) mixChildListObj.get("ACK_VALUE")).setText(displayvalue);
                ((TextView) mixChildListObj.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
                break;
            case 4:
                String displayV2 = null;
                if (!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
                    displayV2 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
                }
                ((EditText) mixChildListObj.get("ACK_VALUE")).setText(displayV2);
                ((TextView) mixChildListObj.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
                break;
            case 5:
                String displayV3 = null;
                if (!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
                    displayV3 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
                }
                ((EditText) mixChildListObj.get("ACK_VALUE")).setText(displayV3);
                if (Integer.valueOf(vCurrPosition).equals(((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).getTag())) {
                    ((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);
                }
                ((TextView) mixChildListObj.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
                break;
            case 6:
                if (!GenericUtility.isStringBlank(currentRecord.ACK_OK)) {
                    if (currentRecord.ACK_OK.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_OK")).setChecked(true);
                    }
                }
                if (!GenericUtility.isStringBlank(currentRecord.ACK_REPAIRSNEEDED)) {
                    if (currentRecord.ACK_REPAIRSNEEDED.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_REPAIRSNEEDED")).setChecked(true);
                    }
                }
                if (!GenericUtility.isStringBlank(currentRecord.ACK_RESOLUTION)) {
                    ((TextView) mixChildListObj.get("ACK_RESOLUTION")).setText(currentRecord.ACK_RESOLUTION_DESC);
                }
                break;
            default:
                break;
        }
        if (!GenericUtility.isStringBlank(currentRecord.ACK_FINALOCCURRENCE)) {
            if (currentRecord.ACK_FINALOCCURRENCE.compareTo("+") == 0) {
                ((CheckBox) mixChildListObj.get("ACK_FINALOCCURRENCE")).setChecked(true);
            }
        }

        if (!GenericUtility.isStringBlank(currentRecord.ACK_FOLLOWUP)) {
            if (currentRecord.ACK_FOLLOWUP.compareTo("+") == 0) {
                ((CheckBox) mixChildListObj.get("ACK_FOLLOWUP")).setChecked(true);
            }
        }

        final ProgressBar vProgressBar = view.findViewById(R.id.progressBar);

        // Kept in the row's map under "ProgressBar", next to "SINGLE_SAVE_BUTTON", for lookup by
        // position.
        mixChildListObj.put("ProgressBar", vProgressBar);

        final Button vSaveButton = view.findViewById(R.id.ibSingleSave);
        vSaveButton.setText(GenericUtility.getString("Save"));
        // Stores the row index inside the record itself, so the record passed to
        // updateSingleCheckList carries its row position.
        currentRecord.additionalFields.put("ROW_POSITION", vCurrPosition);
        // Replaces the list entry at this position with currentRecord, now carrying ROW_POSITION.
        // The save button below reads the entry back from mVal when clicked, so it saves this
        // object.
        mVal.set(vCurrPosition,currentRecord);

        vSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the progress bar before the save starts. Nothing in this
                // listener restores them.
                vSaveButton.setVisibility(View.GONE);
                vProgressBar.setVisibility(View.VISIBLE);
                ((EnhancedCheckListDataController)(mDataController)).updateSingleCheckList(mVal.get(vCurrPosition), true);

            }


        });
        mixChildListObj.put("SINGLE_SAVE_BUTTON", vSaveButton);
        viewObjects.set(vCurrPosition, mixChildListObj);
        // The view tag, the rowViews key and the viewObjects index all use the same position.
        view.setTag(vCurrPosition);
        itemView.addView(view);
        rowViews.put(vCurrPosition, view);


    }

    /**
     * Sets the localized "From" and "To" point, geographical reference and description labels,
     * each ending in ": ".
     */
    private void setLinearSectionLocalizedText(View itemView) {


        TextView tvFromPointTitle = itemView.findViewById(R.id.tvFromPointTitle);
        tvFromPointTitle.setText(GenericUtility.getString("From Point") + ": ");
        TextView tvFromGeoRefTitle = itemView.findViewById(R.id.tvFromGeoRefTitle);
        tvFromGeoRefTitle.setText(GenericUtility.getString("From Geographical Ref.") + ": ");

        TextView tvFromRefDescTitle = itemView.findViewById(R.id.tvFromRefDescTitle);
        tvFromRefDescTitle.setText(GenericUtility.getString("From Ref. Description") + ": ");

        TextView tvToPointTitle = itemView.findViewById(R.id.tvToPointTitle);
        tvToPointTitle.setText(GenericUtility.getString("To Point") + ": ");

        TextView tvToGeoRefTitle = itemView.findViewById(R.id.tvToGeoRefTitle);
        tvToGeoRefTitle.setText(GenericUtility.getString("To Geographical Ref.") + ": ");

        TextView tvToRefDescTitle = itemView.findViewById(R.id.tvToRefDescTitle);
        tvToRefDescTitle.setText(GenericUtility.getString("To Ref. Description") + ": ");
    }
}
