package com.branerix.android.eam.tablet.custom;

import java.util.ArrayList;

/**
 * Receives the rows picked in a multi-select LOV popup, one String array per picked row.
 */
public interface RecordViewInputHandlerMultiSelect {

	void notifyValueChangeforMultiSelect(String tag, ArrayList<String[]> values);
}
