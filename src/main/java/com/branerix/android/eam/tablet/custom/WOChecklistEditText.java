package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text of the work order checklist rows (layouts wo_checklist_child_header_tablet and
 * _phone). WOChecklistAdapter uses it as a plain EditText.
 */
public class WOChecklistEditText extends EditText {

	public WOChecklistEditText(Context context) {
		super(context);
	}

	public WOChecklistEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WOChecklistEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
