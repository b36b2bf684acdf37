package com.branerix.android.eam.tablet.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;

/**
 * Dialog with one spinning wheel per column of the grid data, for picker fields of a record view.
 * Column headers come from mFieldName, and the wheel of column c lists the non-null values
 * fieldValues[row][c]; for example hours 00-23 and minutes 00-59. Done reports one value per
 * column to the record view, Clear reports a single empty value, Cancel reports nothing.
 */
public class PickerDialog {

	private final Context mContext;
	private final RecordViewInputHandler mDelegate;
	private final GridData mGridData;
	private final String mPickerName;
	private final String mPickerTitle;
	/** Values shown when the dialog opens, one per column; null opens every wheel at its start. */
	private final String[] mSelectedValues;

	public PickerDialog(Context context, RecordView recordView, GridData gridData, String pickerName,
			String pickerTitle, String[] selectedValues) {
		mContext = context;
		mDelegate = recordView;
		mGridData = gridData;
		mPickerName = pickerName;
		mPickerTitle = pickerTitle;
		mSelectedValues = selectedValues;
	}

	/**
	 * Builds and shows the dialog; the record view is the dialog's owner and gets the values.
	 */
	public void Show(RecordView recordView) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout containerLayout = (LinearLayout) inflater.inflate(R.layout.picker_container, null);
		LinearLayout pickerContainer = (LinearLayout) containerLayout.findViewById(R.id.llpickerContainer);

		final ArrayList<NumberPicker> pickers = new ArrayList<NumberPicker>();
		final ArrayList<String[]> columns = new ArrayList<String[]>();
		int columnCount = mGridData.mFieldName == null ? 0 : mGridData.mFieldName.length;
		for (int column = 0; column < columnCount; column++) {
			ArrayList<String> values = new ArrayList<String>();
			for (String[] row : mGridData.fieldValues) {
				if (column < row.length && row[column] != null) {
					values.add(row[column]);
				}
			}
			String[] displayed = values.toArray(new String[values.size()]);

			LinearLayout pickerLayout = (LinearLayout) inflater.inflate(R.layout.picker_layout, pickerContainer, false);
			TextView header = (TextView) pickerLayout.findViewById(R.id.txtHeader);
			header.setText(mGridData.mFieldName[column]);
			NumberPicker picker = (NumberPicker) pickerLayout.findViewById(R.id.pickercontrol);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			if (displayed.length > 0) {
				picker.setMinValue(0);
				picker.setMaxValue(displayed.length - 1);
				picker.setDisplayedValues(displayed);
				picker.setWrapSelectorWheel(true);
				if (mSelectedValues != null && column < mSelectedValues.length) {
					int index = values.indexOf(mSelectedValues[column]);
					if (index >= 0) {
						picker.setValue(index);
					}
				}
			}
			// The separator only goes between wheels.
			if (column == columnCount - 1) {
				pickerLayout.findViewById(R.id.sep1).setVisibility(View.GONE);
			}
			pickerContainer.addView(pickerLayout);
			pickers.add(picker);
			columns.add(displayed);
		}

		final AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setTitle(mPickerTitle);
		alert.setView(containerLayout);

		Button btnDone = (Button) containerLayout.findViewById(R.id.btnDone);
		btnDone.setText(GenericUtility.getString("Done"));
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] result = new String[pickers.size()];
				for (int i = 0; i < pickers.size(); i++) {
					String[] displayed = columns.get(i);
					result[i] = displayed.length > 0 ? displayed[pickers.get(i).getValue()] : "";
				}
				mDelegate.notifyValueChange(mPickerName, result);
				Utility.currentActivity.getApp().touch();
				alert.cancel();
			}
		});
		Button btnClear = (Button) containerLayout.findViewById(R.id.btnClear);
		btnClear.setText(GenericUtility.getString("Clear"));
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelegate.notifyValueChange(mPickerName, new String[] { "" });
				Utility.currentActivity.getApp().touch();
				alert.cancel();
			}
		});
		Button btnCancel = (Button) containerLayout.findViewById(R.id.btnCancel);
		btnCancel.setText(GenericUtility.getString("Cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.currentActivity.getApp().touch();
				alert.cancel();
			}
		});

		alert.show();
	}
}
