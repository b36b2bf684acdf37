package com.branerix.android.eam.common.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Process-wide lists for the equipment inspection screens. DiagramActivity fills them from the
 * server replies; each stays null until its reply has arrived.
 */
public class EquipmentInspectionDataCache {

	public static ArrayList<CacheData> Areas = null;
	public static ArrayList<CacheData> Conditions = null;
	public static ArrayList<CacheData> Severities = null;
	public static LinkedHashMap<String, String> FuelLevels = null;

	/**
	 * The display texts in list order, so a spinner position indexes the same entry in the list.
	 */
	public static String[] CacheDataDisplayToStringArray(ArrayList<CacheData> list) {
		String[] displays = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			displays[i] = list.get(i).Display;
		}
		return displays;
	}

	/**
	 * Returns the ID of the entry with this ID, or "" when the list has none.
	 */
	public static String FindById(String id, ArrayList<CacheData> list) {
		if (list != null) {
			for (CacheData data : list) {
				if (data.ID != null && data.ID.equals(id)) {
					return data.ID;
				}
			}
		}
		return "";
	}

	/**
	 * Returns the display text of the entry with this ID, or "" when the list has none.
	 */
	public static String FindDisplayByID(String id, ArrayList<CacheData> list) {
		if (list != null) {
			for (CacheData data : list) {
				if (data.ID != null && data.ID.equals(id)) {
					return data.Display;
				}
			}
		}
		return "";
	}

	/**
	 * Returns the ID of the first entry showing this text, or "" when the list has none.
	 */
	public static String FindIDByDisplay(String display, ArrayList<CacheData> list) {
		if (list != null) {
			for (CacheData data : list) {
				if (data.Display != null && data.Display.equals(display)) {
					return data.ID;
				}
			}
		}
		return "";
	}
}
