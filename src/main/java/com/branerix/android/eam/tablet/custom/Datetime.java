package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branerix.android.eam.tablet.R;

/**
 * Record view date and time field: the tvdtDate text (layout date), tapped to open the
 * date_time_picker dialog.
 * RecordView finds the class by its name in toString(), so the name must stay as it is.
 */
public class Datetime extends LinearLayout {

	public Datetime(Context context) {
		super(context);
		init(context);
	}

	public Datetime(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.date, this, true);
	}
}
