package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branerix.android.eam.tablet.R;

/**
 * Record view check box field: the CheckList check box of layout checkbox.
 * RecordView finds the class by its name in toString(), so the name must stay as it is.
 */
public class checkBox extends LinearLayout {

	public checkBox(Context context) {
		super(context);
		init(context);
	}

	public checkBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.checkbox, this, true);
	}
}
