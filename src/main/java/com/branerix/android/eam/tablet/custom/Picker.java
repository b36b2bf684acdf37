package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branerix.android.eam.tablet.R;

/**
 * Record view picker field: the tvPicker text (layout picker), tapped to open a PickerDialog.
 * RecordView finds the class by its name in toString(), so the name must stay as it is.
 */
public class Picker extends LinearLayout {

	public Picker(Context context) {
		super(context);
		init(context);
	}

	public Picker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.picker, this, true);
	}
}
