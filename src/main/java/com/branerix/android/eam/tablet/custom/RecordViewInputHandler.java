package com.branerix.android.eam.tablet.custom;

import android.view.View;

/**
 * Receives the values picked for a record view field, for example from an LOV popup or the
 * scanner. The tag names the field and the array holds its new values.
 */
public interface RecordViewInputHandler {

	void notifyValueChange(String tag, String[] values);

	/**
	 * Called when a picker field is tapped. Most handlers have no pickers, so this does nothing
	 * unless overridden.
	 */
	default void notifyPickerClick(View pickerView, String pickerName, String pickerTitle) {
	}
}
