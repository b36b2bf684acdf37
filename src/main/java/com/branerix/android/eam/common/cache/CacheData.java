/*
 * Holds one cache entry: an ID, a display string and an optional map of extra values, which the
 * two-argument constructor leaves null.
 */
package com.branerix.android.eam.common.cache;

import java.util.HashMap;

public class CacheData {
	
	public CacheData(String ID, String Display)
	{
		this.ID = ID;
		this.Display = Display;
	}

	public CacheData(String ID, String Display, HashMap<String,Object> Data)
	{
		this.ID = ID;
		this.Display = Display;
		this.Data = Data;
	}

	 public String ID;
	 public String Display;
	 public HashMap<String,Object> Data;
	
}
