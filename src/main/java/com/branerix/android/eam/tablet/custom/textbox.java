package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branerix.android.eam.tablet.R;

/**
 * Record view text field: the etTxt edit text and the btnScan button of layout textbox.
 * RecordView finds the class by its name in toString(), so the name must stay as it is.
 */
public class textbox extends LinearLayout {

	public textbox(Context context) {
		super(context);
		init(context);
	}

	public textbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.textbox, this, true);
	}
}
