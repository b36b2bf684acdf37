package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler
{
    private Integer recordPosition;
    private Boolean isValueChanged;
    private List<R5ACTCHECKLISTS> mVal;
    private LinearLayout itemView = null;

    /**
     * Touch listener for one editable field of the checklist row at recpos. Touching the field
     * starts a watcher that copies each text change into that row's record.
     */
    class setFieldChangeHandler implements View.OnTouchListener
    {
        public final int recpos;
        public final String fieldName;
        public final EnhancedCheckListEditFragment parentFragment;

        setFieldChangeHandler(int recpos, String fieldName, EnhancedCheckListEditFragment parentFragment) {
            super();
            this.recpos = recpos;
            this.fieldName = fieldName;
            this.parentFragment = parentFragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            highlightSelectedRow(recpos);
            final TextView tvFromPointUOM = (TextView) itemView.findViewById(R.id.tvFromPointUOM);
            final TextView tvToPointUOM = (TextView) itemView.findViewById(R.id.tvToPointUOM);
            // The record is fetched once per touch, and the watcher below writes into that same
            // object.
            final R5ACTCHECKLISTS record = mVal.get(recpos);

            v.requestFocus();
            EditText et = (EditText) v;
            et.setCursorVisible(true);
            setListnerToRootView();
            et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(
                        CharSequence s,
                        int start,
                        int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(
                        CharSequence s,
                        int start,
                        int count,
                        int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (GenericUtility.isStringEqual("ACK_FROMREFDESC", fieldName)) {
                        record.ACK_FROMREFDESC = s.toString();
                    } else if (GenericUtility.isStringEqual("ACK_FROMGEOREF", fieldName)) {
                        record.ACK_FROMGEOREF = s.toString();
                    } else if (GenericUtility.isStringEqual("ACK_FROMPOINT", fieldName)) {
                        record.ACK_FROMPOINT = s.toString();
                        if (!GenericUtility.isStringBlank(record.ACK_FROMPOINT)) {
                            // Converts the locale decimal separator to '.' before parsing. For
                            // example, "12,5" becomes "12.5" when the separator sign is ','.
                            record.ACK_FROMPOINT = UtilNum.replaceDecimalSeperator(record.ACK_FROMPOINT, UtilNum.getDecimalSeparatorSign(), '.');
                            // A lone separator is a number still being typed. It is not converted,
                            // and the record is neither flagged as changed nor stored.
                            if (record.ACK_FROMPOINT.equals(".")) {
                                return;
                            }
                            record.ACK_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(record.ACK_FROMPOINT);
                            // The alternate point comes from the parsed decimal. When it is empty,
                            // the UOM label shows only LINEARREFUOM.
                            record.ACK_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(record.ACK_FROMPOINT_UPLOAD.doubleValue());
                            if (!GenericUtility.isEmptyString(record.ACK_FROMPOINT_ALT_POINT)) {
                                tvFromPointUOM.setText(String.format("%s %s", record.ACK_FROMPOINT_ALT_POINT,record.LINEARREFUOM));
                            }
                            else {
                                tvFromPointUOM.setText(record.LINEARREFUOM);
                            }
                        } else {
                            // Reset happens only when the field is blanked and a parsed value was
                            // stored before, so a field that was never filled does not notify the
                            // parent.
                            if (record.ACK_FROMPOINT_UPLOAD != null) {
                                resetLinearAssetFields("ACK_FROMPOINT");
                            }
                        }
                    } else if (GenericUtility.isStringEqual("ACK_TOPOINT", fieldName)) {
                        record.ACK_TOPOINT = s.toString();
                        if (!GenericUtility.isStringBlank(record.ACK_TOPOINT)) {
                            record.ACK_TOPOINT = UtilNum.replaceDecimalSeperator(record.ACK_TOPOINT, UtilNum.getDecimalSeparatorSign(), '.');
                            if (record.ACK_TOPOINT.equals(".")) {
                                return;
                            }
                            record.ACK_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(record.ACK_TOPOINT);
                            record.ACK_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(record.ACK_TOPOINT_UPLOAD.doubleValue());
                            if (!GenericUtility.isEmptyString(record.ACK_TOPOINT_ALT_POINT)) {
                                tvToPointUOM.setText(String.format("%s %s", record.ACK_TOPOINT_ALT_POINT,record.LINEARREFUOM));
                            }
                            else {
                                tvToPointUOM.setText(record.LINEARREFUOM);
                            }
                        } else {
                            if (record.ACK_TOPOINT_UPLOAD != null) {
                                resetLinearAssetFields("ACK_TOPOINT");
                            }
                        }
                    } else if (GenericUtility.isStringEqual("ACK_TOREFDESC", fieldName)) {
                        record.ACK_TOREFDESC = s.toString();
                    } else if (GenericUtility.isStringEqual("ACK_TOGEOREF", fieldName)) {
                        record.ACK_TOGEOREF = s.toString();
                    }
                    // Any path that reaches here marks the fragment as changed and stores the
                    // record back at recpos on every text change.
                    isValueChanged = true;
                    addRecord(record, recpos);
                }

                private void resetLinearAssetFields(String s) {
                    // Both points and all their derived values are cleared, even when only one
                    // point field was emptied.
                    record.ACK_FROMPOINT_UPLOAD = null;
                    record.ACK_FROMPOINT = null;
                    record.ACK_TOPOINT_UPLOAD = null;
                    record.ACK_TOPOINT = null;
                    record.ACK_FROMPOINT_ALT_POINT = null;
                    record.ACK_TOPOINT_ALT_POINT = null;
                    // notify the parent with empty values for the cleared point
                    parentFragment.recordPosition = recpos;
                    // All four values are empty strings, which report the cleared point as having
                    // no value.
                    final String[] values = new String[4];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = "";
                    }
                    if (GenericUtility.isStringEqual("ACK_FROMPOINT", s)) {
                        parentFragment.notifyValueChange("ACK_FROMPOINT", values);
                    } else if (GenericUtility.isStringEqual("ACK_TOPOINT", s)) {
                        parentFragment.notifyValueChange("ACK_TOPOINT", values);
                    }
                }

            });
            // Returning false leaves the touch unconsumed, so the EditText still handles it itself
            // (cursor placement, keyboard).
            return false;
        }
    }
}
