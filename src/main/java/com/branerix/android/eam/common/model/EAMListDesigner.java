/*
 * Serializes a fixed list layout to a JSON string: a "header" array holding one or two item
 * objects and a "data" array holding three or four, each built by the item's own toJSONObject.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.utils.GenericUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAMListDesigner extends RecordData {


    public EAMListDesignerItem HEADER1;
    public EAMListDesignerItem HEADER2;

    public EAMListDesignerItem FIELD1;
    public EAMListDesignerItem FIELD2;
    public EAMListDesignerItem FIELD3;
    public EAMListDesignerItem FIELD4;

    /**
     * HEADER1 and FIELD1 to FIELD3 are dereferenced with no null check, so all four must be set
     * before calling, or a NullPointerException escapes, since only JSONException is caught.
     */
    public String toJSON() {
        JSONObject eamListJSONObject = new JSONObject();
        try {
            JSONArray header = new JSONArray();
            header.put(HEADER1.toJSONObject());
            // The second header is added only when it exists and its mCode is not blank, so a
            // HEADER2 with a blank code yields a header array of length one.
            if(HEADER2 != null && !GenericUtility.isStringBlank(HEADER2.mCode))
            {
                header.put(HEADER2.toJSONObject());
            }

            eamListJSONObject.put("header", header);

            JSONArray	data = new JSONArray();
            data.put(FIELD1.toJSONObject());
            data.put(FIELD2.toJSONObject());
            data.put(FIELD3.toJSONObject());
            // Same rule for the fourth field: with FIELD4 null or blank-coded, "data" holds three
            // entries.
            if(FIELD4 != null && !GenericUtility.isStringBlank(FIELD4.mCode))
            {
                data.put(FIELD4.toJSONObject());
            }
            eamListJSONObject.put("data", data);

        } catch (JSONException e) {
            // After a JSONException the partly built object is still returned, so the string can
            // lack "data" or hold a short array.
            e.printStackTrace();
        }
        return eamListJSONObject.toString();
    }



}
