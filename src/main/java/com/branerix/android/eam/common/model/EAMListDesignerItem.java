package com.branerix.android.eam.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One header or field slot of a list designer; written to the list config JSON as "id", "lbl" and
 * "type", the same keys EAMListDesignerDataController reads back.
 */
public class EAMListDesignerItem extends RecordData {

	public String mCode;
	public String mLabel;
	public String mType;

	public EAMListDesignerItem(String code, String label, String type) {
		mCode = code;
		mLabel = label;
		mType = type;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject item = new JSONObject();
		item.put("id", mCode);
		item.put("lbl", mLabel);
		item.put("type", mType);
		return item;
	}
}
