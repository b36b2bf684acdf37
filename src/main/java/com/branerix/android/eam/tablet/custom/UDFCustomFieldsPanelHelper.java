/*
 * Adds two panels to a screen renderer's JSON layout: a user-defined-field section and a
 * custom-field section. Each is a title row followed by one label/value row per field. For each
 * group the code parses the renderer's "sections" array and fills a JSON template per row with the
 * field's id, label and formatted value. It then either replaces the entry whose first subsection
 * has the same secid or appends the row at the end. The finished array is written back to
 * renderer.mJsonObject before the custom block reads it again, so the custom block sees the UDF
 * rows.
 */
package com.branerix.android.eam.tablet.custom;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state; its only fields are constant templates and a sentinel, so one instance
 * can be reused across calls.
 */
public class UDFCustomFieldsPanelHelper {
    /**
     * Title row template: %1$s is the section id, %2$s the field id and %3$s the label; the title
     * is always typed CHAR and laid out as TTL.
     */
    private final String mTitleTemplate = "{ \"subsections\":[ { \"secid\":\"%1$s\",\"pct\":\"100\", \"fields\":[[{\"id\":\"%2$s\", \"lbl\":\"%3$s\", \"disp\":\"\", \"type\":\"CHAR\", \"margin\": \"0,25,0,10\", \"layout\":\"TTL\", \"style\":\"TTL\", \"rq\":\"YES\", \"hid\":\"NO\" }] ] } ]}";
    /**
     * Label/value row template: arguments 1 to 5 fill the label cell (secid, id, ref, label, type)
     * and 6 to 8 fill the value cell (id, ref, lbl), where lbl carries the display text. The
     * doubled %% survive formatting as a literal %s: in disp and as LBL40% and LBL60% in layout.
     */
    private final String mFieldTemplate = "{ \"subsections\":[ { \"secid\":\"%1$s\",\"pct\":\"100\", \"fields\":[[{\"id\":\"%2$s\", \"ref\":\"%3$s\", \"lbl\":\"%4$s\", \"disp\":\"%%s:\", \"type\":\"%5$s\", \"margin\": \"0,0,5,5\", \"layout\":\"LBL40%%\", \"style\":\"NRL\", \"rq\":\"YES\", \"hid\":\"NO\" }, { \"id\":\"%6$s\", \"ref\":\"%7$s\", \"type\":\"CHAR\", \"lbl\":\"%8$s\", \"layout\":\"LBL60%%\", \"margin\": \"0,0,0,5\", \"style\":\"NRV\",\"rq\":\"YES\",\"hid\":\"NO\"}] ] } ]}";
    /**
     * Checkbox row template: it takes the same first seven arguments as the field template, but
     * the value cell is typed BOOL and %8$s goes into val instead of lbl.
     */
    private final String mSwitchTemplate = "{ \"subsections\":[ {\"secid\":\"%1$s\",\"pct\":\"100\", \"fields\":[[{\"id\":\"%2$s\", \"ref\":\"%3$s\", \"lbl\":\"%4$s\", \"disp\":\"%%s:\", \"type\":\"%5$s\",  \"margin\": \"0,3,5,0\", \"layout\":\"LBL40%%\", \"style\":\"NRL\", \"rq\":\"YES\", \"hid\":\"NO\" }, {\"id\":\"%6$s\", \"ref\":\"%7$s\", \"type\":\"BOOL\", \"layout\":\"LBL60%%\",\"rq\":\"YES\",\"hid\":\"NO\",\"val\":\"%8$s\"}] ] } ]}";
    /**
     * Sentinel returned by findObject when no section matches.
     */
    private final int mStringNotFound = -1;

    /**
     * Either group is skipped when its list is null or empty, and a null uiSection means no UDF
     * block. Each block runs in its own try, so a JSONException in the UDF block still lets the
     * custom block run.
     */
    @SuppressWarnings("unchecked")
    public void createUDFCustomFieldsPanel(ScreenRenderer renderer, UISection uiSection,
            RecordData recData, ArrayList<CustomField> customList) {
        int addSectionCount = 0;
        if (uiSection != null) {
            addSectionCount = uiSection.getUDFFields().size();
        }
        int customFieldsCount = 0;
        if (customList != null) {
            customFieldsCount = customList.size();
        }
        if(addSectionCount > 0){
            try {
                // optString returns an empty string when sections is missing, and org.json throws
                // JSONException when parsing that, so nothing is added in that case.
                JSONArray originalArray = new JSONArray(renderer.mJsonObject.optString("sections"));
                String testString = String.format(mTitleTemplate, "UDFSECTION", "UDFSECTION",
                        GenericUtility.getString("User Defined Fields"));
                JSONObject jsonInner = new JSONObject(testString);
                // Replacing at the found index keeps the title where an earlier call put it, so a
                // repeated call does not add a second title.
                int uniqueIndex = findObject(originalArray, "UDFSECTION");
                if (uniqueIndex != mStringNotFound) {
                    JSONArray removedArray = removeJSONArray(originalArray, uniqueIndex);
                    originalArray = addJSONArray(removedArray, jsonInner, uniqueIndex);
                } else {
                    originalArray.put(jsonInner);
                }
                List udfFields = uiSection.getUDFFields();
            	// Reorders the fields by kind and keeps only names matching a known UDF pattern.
            	udfFields = sortUDFList(udfFields);
            	for (int i = 0; i < udfFields.size(); i++) {
                	UserDefinedFields.UDF udfData = (UserDefinedFields.UDF) udfFields.get(i);
                    String sectionData = "";
                    if (udfData.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)
                            || udfData.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
                        // Values under date UDF keys must be Date objects; UDFTypeDate1 is
                        // formatted with date and time, UDFTypeDate with the date only.
                        Date objDate = (Date) recData.additionalFields.get(udfData.UDF_FIELD);
                        if (objDate != null) {
                            if (udfData.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
                                sectionData = GenericUtility.getDtTime_Str(objDate);
                            } else {
                                sectionData = GenericUtility.getDt_Str(objDate);
                            }
                        }
                    } else if (udfData.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber)
                            || udfData.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
                        Object numData = recData.additionalFields.get(udfData.UDF_FIELD);
                        String udfDesc = "";
                        // Currency wins over unit of measure; for example, UDF_CURR USD with
                        // UDF_UOM KG gives a desc of USD.
                        if (!GenericUtility.isStringBlank(udfData.UDF_CURR)) {
                            udfDesc = udfData.UDF_CURR;
                        } else if (!GenericUtility.isStringBlank(udfData.UDF_UOM)) {
                            udfDesc = udfData.UDF_UOM;
                        }
                        if (numData != null) {
                            // The display number, four spaces, then the unit; a missing number
                            // instead yields an empty number slot followed by five spaces and the
                            // unit.
                            sectionData = String.format("%s    %s",
                                    UtilNum.getDisplayNumberValue(String.valueOf(numData)), udfDesc);
                        } else {
                            sectionData = String.format("%s     %s", "", udfDesc);
                        }
                    } else {
                        Object sectionObj = recData.additionalFields
                                .get(udfData.UDF_FIELD);
                        if (sectionObj != null) {
                            // Free-text values are escaped before being spliced into the JSON
                            // template.
                            sectionData = escapeJson(sectionObj.toString());
                        }
                    }
                    // Normalizes anything isEmptyString reports as empty to "" so the template's
                    // value slot receives an empty string.
                    if (GenericUtility.isEmptyString(sectionData)) {
                        sectionData = "";
                    }
                    // Checkbox UDFs get the switch template, whose value cell id is
                    // SWITCH_IMAGEURL plus the field name, for example UDFCHKBOX01 becomes
                    // SWITCH_IMAGEURLUDFCHKBOX01; the value lands in val.
                    if (udfData.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeCheckBox)) {
                        testString = String.format(mSwitchTemplate, udfData.UDF_FIELD,
                                udfData.UDF_FIELD, udfData.UDF_FIELD, udfData.UDF_FIELDLABEL, "CHAR",
                                "SWITCH_IMAGEURL" + udfData.UDF_FIELD, udfData.UDF_FIELD,
                                sectionData);
                    } else {
                        // The field name serves as secid, id and ref, so findObject on UDF_FIELD
                        // finds this row again on a later call and replaces it in place.
                        testString = String.format(mFieldTemplate, udfData.UDF_FIELD,
                                udfData.UDF_FIELD, udfData.UDF_FIELD, udfData.UDF_FIELDLABEL,
                                "CHAR", udfData.UDF_FIELDLABEL, udfData.UDF_FIELD,
                                sectionData);
                    }
                    jsonInner = new JSONObject(testString);
                    uniqueIndex = findObject(originalArray, udfData.UDF_FIELD);
                    if (uniqueIndex != mStringNotFound) {
                        JSONArray removedArray = removeJSONArray(originalArray, uniqueIndex);
                        originalArray = addJSONArray(removedArray, jsonInner, uniqueIndex);
                    } else {
                        originalArray.put(jsonInner);
                    }
                }
                // Written back only after every row is built; a JSONException midway discards
                // originalArray and leaves the renderer's sections as they were.
                renderer.mJsonObject.remove("sections");
                renderer.mJsonObject.put("sections", originalArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (customFieldsCount > 0) {
            try {
                // Re-read so the UDF rows written just above are included.
                JSONArray originalArray = new JSONArray(renderer.mJsonObject.optString("sections"));
                String testString = String.format(mTitleTemplate, "CUSTSECTION", "CUSTSECTION",
                        GenericUtility.getString("Custom Fields"));
                JSONObject jsonInner = new JSONObject(testString);
                int uniqueIndex = findObject(originalArray, "CUSTSECTION");
                if (uniqueIndex != mStringNotFound) {
                    JSONArray removedArray = removeJSONArray(originalArray, uniqueIndex);
                    originalArray = addJSONArray(removedArray, jsonInner, uniqueIndex);
                } else {
                    originalArray.put(jsonInner);
                }
                for (int i = 0; i < customFieldsCount; i++) {
                    CustomField cusFields = customList.get(i);
                    String fieldValue = "";
                    // Date values are cast to Date and formatted only when non-null; CFDTypeDate1
                    // adds the time.
                    if (cusFields.CFD_TYPE.equals(CustomFields.CFDType.CFDTypeDate)) {
                        if (cusFields.getCustomFieldValue() != null
                                && cusFields.getCustomFieldValue() != "") {
                            fieldValue = GenericUtility.getDt_Str((Date) (cusFields
                                    .getCustomFieldValue()));
                        }
                    } else if (cusFields.CFD_TYPE.equals(CustomFields.CFDType.CFDTypeDate1)) {
                        if (cusFields.getCustomFieldValue() != null
                                && cusFields.getCustomFieldValue() != "") {
                            fieldValue = GenericUtility.getDtTime_Str((Date) (cusFields
                                    .getCustomFieldValue()));
                        }
                    } else if (cusFields.CFD_TYPE.equals(CustomFields.CFDType.CFDTypeNumber)) {
                        Object data = cusFields.getCustomFieldValue();
                        if (data != null) {
                            fieldValue = UtilNum.getDisplayNumberValue(String.valueOf(data));
                        }
                    } else if (cusFields.CFD_TYPE.equals(CustomFields.CFDType.CFDTypeNumberDesc)) {
                        Object data = cusFields.getCustomFieldValue();
                        String numValue = "";
                        if (data != null) {
                            numValue = UtilNum.getDisplayNumberValue(String.valueOf(data));
                        }
                        if (GenericUtility.isEmptyString(numValue)) {
                            numValue = "";
                        }
                        // The number and the unit are separated by one space; for example, no
                        // value with CFD_APRUOM KG gives " KG".
                        fieldValue = String.format("%s %s", numValue, cusFields.CFD_APRUOM);
                    } else {
                        Object obj = cusFields.getCustomFieldValue();
                        if (obj != null) {
                            fieldValue = obj.toString();
                        }
                    }
                    if (GenericUtility.isEmptyString(fieldValue)) {
                        fieldValue = "";
                    }
                    String tag = "";
                    // When code and text are equal the code is doubled to form the tag, for
                    // example PRI and PRI give PRIPRI; otherwise the code alone is the tag. The
                    // tag serves as secid, id and ref of the row and is the key for replacement.
                    if (cusFields.CFD_PROCODE.equals(cusFields.CFD_PROTEXT)) {
                        tag = cusFields.CFD_PROCODE + cusFields.CFD_PROCODE;
                    } else {
                        tag = cusFields.CFD_PROCODE;
                    }
                    // Only non-empty values are escaped before insertion into the template.
                    if (!GenericUtility.isEmptyString(fieldValue)) {
                        fieldValue = escapeJson(fieldValue);
                    }
                    testString = String.format(mFieldTemplate, tag, tag, tag, cusFields.CFD_PROTEXT,
                            "CHAR", cusFields.CFD_PROTEXT, tag,
                            fieldValue);
                    jsonInner = new JSONObject(testString);
                    uniqueIndex = findObject(originalArray, tag);
                    if (uniqueIndex != mStringNotFound) {
                        JSONArray removedArray = removeJSONArray(originalArray, uniqueIndex);
                        originalArray = addJSONArray(removedArray, jsonInner, uniqueIndex);
                    } else {
                        originalArray.put(jsonInner);
                    }
                }
                renderer.mJsonObject.remove("sections");
                renderer.mJsonObject.put("sections", originalArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search for the first section whose first subsection has a secid equal to secId; later
     * subsections are not checked. An entry without a subsections array throws inside the loop, is
     * logged, and the search moves on to the next entry.
     */
    private int findObject(JSONArray searchObject, String secId) {
        int objectIndex = mStringNotFound;
        for (int index = 0; index < searchObject.length(); index++) {
            try {
                JSONArray jsonInner = searchObject.getJSONObject(index).getJSONArray("subsections");
                if (jsonInner.length() > 0) {
                    if (secId.equals(jsonInner.getJSONObject(0).optString("secid", ""))) {
                        objectIndex = index;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return objectIndex;
    }

    /**
     * Copies every element except the one at pos into a new array and leaves jarray untouched; a
     * pos outside the range yields a full copy.
     */
    private JSONArray removeJSONArray(JSONArray jarray, int pos) {
        JSONArray Njarray = new JSONArray();
        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos)
                    Njarray.put(jarray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Njarray;
    }

    /**
     * Returns a new array with jsonInner inserted at pos and later elements shifted right. pos
     * must lie from 0 to jarray's length and every element must be a JSONObject; otherwise the
     * catch logs the error and the empty array is returned. Paired with removeJSONArray at the
     * same index, it swaps one entry in place: removing index 2 of five and then inserting at 2
     * puts the new entry back in slot 2.
     */
    private JSONArray addJSONArray(JSONArray jarray, JSONObject jsonInner, int pos) {
        JSONArray newArray = new JSONArray();
        try {
            ArrayList<JSONObject> objectList = new ArrayList<JSONObject>();
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    objectList.add((JSONObject) jarray.get(i));
                }
            }
            objectList.add(pos, jsonInner);
            newArray = new JSONArray(objectList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newArray;
    }

    // Returns the value escaped for use inside a JSON string, without the surrounding quotes.
    private String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        // For the input a"b, quote returns "a\"b" with surrounding quotes, and the substring drops
        // the first and last character to leave a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }

    // Orders UDFs as text, number, date, checkbox and note fields; others are dropped.
    private List sortUDFList(List udfFields) {
    	List newList = new ArrayList();
    	List sortedUDFList = new ArrayList();
    	List sortedNumList = new ArrayList();
    	List sortedDateList = new ArrayList();
    	List sortedBoolList = new ArrayList();
    	List sortedNoteList = new ArrayList();
    	for(int i = 0; i < udfFields.size(); i++) {
    		UserDefinedFields.UDF udfData = (UserDefinedFields.UDF) udfFields.get(i);
	        // Buckets each field by a substring of UDF_FIELD, tested in the order CHAR, DATE,
	        // CHKBOX, NUM, NOTE, so the first matching test wins; entries keep their original
	        // order within a bucket.
	        if(udfData.UDF_FIELD.contains("UDFCHAR")) {
	        	sortedUDFList.add(udfData);
	        } else if (udfData.UDF_FIELD.contains("UDFDATE")) {
	        	sortedDateList.add(udfData);
	        } else if(udfData.UDF_FIELD.contains("CHKBOX")) {
	    		sortedBoolList.add(udfData);
	    	} else if(udfData.UDF_FIELD.contains("UDFNUM")) {
	    		sortedNumList.add(udfData);
	    	} else if(udfData.UDF_FIELD.contains("UDFNOTE")) {
	    		sortedNoteList.add(udfData);
	    	} 
    	}
    	// Buckets are joined in a different order than they are tested, with numbers placed before
    	// dates.
    	newList.addAll(sortedUDFList);
    	newList.addAll(sortedNumList);
    	newList.addAll(sortedDateList);
    	newList.addAll(sortedBoolList);
    	newList.addAll(sortedNoteList);
    	return newList;
    }
}
