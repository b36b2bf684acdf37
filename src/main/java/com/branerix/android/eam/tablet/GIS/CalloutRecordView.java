/*
 * Builds a read-only list of label/value pairs as child views. renderUI walks two parallel lists
 * by index and, for each pair, appends a vertical sub-layout holding a label TextView and a value
 * TextView, with the value formatted by its runtime class. Only the one-argument constructor sets
 * vertical orientation; the other constructors leave orientation to XML attributes or the
 * LinearLayout default.
 */
package com.branerix.android.eam.tablet.GIS;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalloutRecordView extends LinearLayout {

	public CalloutRecordView(Context context) {
		super(context);
		assignLinearLayoutProperties();
	}
	
	public CalloutRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CalloutRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void assignLinearLayoutProperties() {
		setOrientation(VERTICAL);
	}
	
	/**
	 * Rows are appended after any children already present, so calling this twice shows both sets.
	 * values must hold at least fields.size() entries, or values.get throws
	 * IndexOutOfBoundsException.
	 */
	public void renderUI(List<String> fields, List<Object> values) {
		for (int i = 0 ; i < fields.size(); i ++) {
			LinearLayout mainLayout = new LinearLayout(getContext());
			mainLayout.setOrientation(VERTICAL);
			mainLayout.setBackgroundColor(Color.TRANSPARENT);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			String fl = fields.get(i);
			
			TextView fieldLabel = new TextView(getContext());
			fieldLabel.setText(fl);			
			fieldLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			fieldLabel.setTextAppearance(getContext(), R.style.RecordViewFieldTextLessFontSize);
			fieldLabel.setBackgroundColor(Color.TRANSPARENT);
			// Labels and values share one text style and differ only in color: labels use the
			// read-only color and values the field color.
			fieldLabel.setTextColor(Utility.getResources().getColor(R.color.recordViewFieldReadonly));
			fieldLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			mainLayout.addView(fieldLabel);
			
			Object fv_data = values.get(i);
			
			// A null value gives an empty value line, while the label still shows.
			String fv = "";
			if( fv_data != null) {
				// The test is on the class name text, such as "class java.lang.String". A Double
				// 3.5 goes to the number formatter and a GregorianCalendar to the medium date
				// formatter. Any other class, such as a Long 12, goes to String.valueOf and gives
				// "12".
				if(fv_data.getClass().toString().toLowerCase(Locale.US).contains("string")) {
					fv = (String) values.get(i);
				} else if(fv_data.getClass().toString().toLowerCase(Locale.US).contains("gregoriancalendar")) {
					fv = GenericUtility.formateDateMedium(((GregorianCalendar) values.get(i)).getTime());
				} else if(fv_data.getClass().toString().toLowerCase(Locale.US).contains("double")) {
					fv = UtilNum.getDisplayNumberValue(((Double) values.get(i)).doubleValue());
				}  else {
					fv = String.valueOf(values.get(i));
				}
			}
			
			TextView fieldText = new TextView(getContext());
			fieldText.setText(fv);
			
			fieldText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			fieldText.setTextAppearance(getContext(), R.style.RecordViewFieldTextLessFontSize);
			fieldText.setBackgroundColor(Color.TRANSPARENT);
			fieldText.setTextColor(Utility.getResources().getColor(R.color.recordViewField));
			fieldText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			mainLayout.addView(fieldText);
			
			this.addView(mainLayout);
		}
	}
}
