/*
 * Callback contract that builds a RecordData model for the row at a given index of a GridData.
 */
package com.branerix.android.eam.tablet.adapter;

import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;

public interface IRCLISTViewGetModelDelegate {
	RecordData getModel(GridData gridData, int index);
}
