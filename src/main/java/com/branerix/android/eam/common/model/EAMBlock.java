/*
 * Holds a block's main id, numeric block id, GIS object ids and isolation valves.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.ArrayList;

public class EAMBlock extends RecordData {
	public String mainid;
	public BigDecimal blockid;
	public ArrayList<String> gisobjids;
	public ArrayList<R5MAINISOLATIONVALVES> valves;
}
