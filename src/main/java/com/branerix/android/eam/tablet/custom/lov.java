package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branerix.android.eam.tablet.R;

/**
 * Record view LOV field: the tvLOV edit text, the tvLOVDesc description and the btnImageButton
 * that opens the LOV popup (layout lov).
 * RecordView finds the class by its name in toString(), so the name must stay as it is.
 */
public class lov extends LinearLayout {

	public lov(Context context) {
		super(context);
		init(context);
	}

	public lov(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.lov, this, true);
	}
}
