/*
 * Drives the list-designer screen, whose record holds up to two header items and four field items
 * read from a JSON list configuration. The configuration is taken from the screen config stored
 * for the user's group, and a bundled mapping file is used when none is stored. Each item slot can
 * then be picked from a local LOV whose default value is the code currently in that slot.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.model.EAMListDesigner;
import com.branerix.android.eam.common.model.EAMListDesignerItem;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.JSONUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAMListDesignerDataController extends EAMBaseController {


    public EAMListDesigner mRecordValue = null;
    public String mListConfigKey = "";
    public String mToGroups = "";
    /**
     * Path of the bundled fallback file; %s is replaced with the configuration key.
     */
    private static final String XML_MAPPINGS_FILE_TEMPLATE = "/XMLMappings/%s.json";

    /**
     * Leaves the record empty; only the String constructor parses a configuration.
     */
    public EAMListDesignerDataController() {

        mRecordValue = new EAMListDesigner();
    }

    /**
     * Stores the key and parses at once, so the header and field items are set as soon as
     * construction ends.
     */
    public EAMListDesignerDataController(String xmlJson) {
        mListConfigKey = xmlJson;
        mRecordValue = new EAMListDesigner();
        parseChildListViewConfigJSON(mListConfigKey);
    }


    @Override
    public LOVData getLOVDataSource(String lovName) {
        LOVData lovData = new LOVData();
        lovData.lovName = lovName;
        lovData.lovIsManual = true;
        lovData.lovHeader = "MP0118_GetGridHeaderData_001";
        lovData.lovGridName = "LVACTLD";
        lovData.lovDataSpyID = "";
        lovData.lovUserFunction = "";
        lovData.lovGridType = "LOV";
        lovData.connectionMode = ConnectionMode.DisconnectedMode;
        lovData.lovTitle = GenericUtility.getString("Fields");
        lovData.lovKeyField = "code";
        lovData.lovFields = "localizedlabel;code;label;type";
        lovData.lovFieldsID = "localizedlabel;code;label;type";
        lovData.lovFieldsVisible = "+;-;-;-";
        lovData.lovDefaultValuesList = getDefaultValue(lovName);
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    /**
     * Returns a two-element array whose first entry is "continue" and whose second entry is the
     * slot's current code, or null for an unknown name or an unset HEADER2 or FIELD4.
     */
    private String[] getDefaultValue(String lovName){
        String[] value = new String[2];
        value[0] = "continue";

        if ("HEADER1".equalsIgnoreCase(lovName)){
            value[1] = mRecordValue.HEADER1.mCode;
        } else if ("HEADER2".equalsIgnoreCase(lovName)){
            if (mRecordValue != null && mRecordValue.HEADER2 != null) {
                value[1] = mRecordValue.HEADER2.mCode;
            }
        } else if ("FIELD1".equalsIgnoreCase(lovName)){
            value[1] = mRecordValue.FIELD1.mCode;
        } else if ("FIELD2".equalsIgnoreCase(lovName)){
            value[1] = mRecordValue.FIELD2.mCode;
        } else if ("FIELD3".equalsIgnoreCase(lovName)){
            value[1] = mRecordValue.FIELD3.mCode;
        } else if ("FIELD4".equalsIgnoreCase(lovName)){
            if (mRecordValue != null && mRecordValue.FIELD4 != null) {
                value[1] = mRecordValue.FIELD4.mCode;
            }
        }
        return value;
    }
    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /**
     * Expects "header" and "data" arrays. The first header is required and the second is optional;
     * data entries 0 to 3 fill FIELD1 to FIELD4. On a JSONException the trace is printed and the
     * items set before the error are kept.
     */
    public void parseChildListViewConfigJSON(String childXMLVal) {

        try {

            String xmlData = getChildListViewJSON(childXMLVal);

            JSONObject mjsnobject = new JSONObject(xmlData);
            JSONArray headerArray = mjsnobject.getJSONArray("header");
            JSONArray dataArray = mjsnobject.getJSONArray("data");

            int fieldSize = dataArray.length();
            int headerSize = headerArray.length();

            JSONObject mJSONObject_header = headerArray.getJSONObject(0);
            mRecordValue.HEADER1 = new EAMListDesignerItem(mJSONObject_header.optString("id"), mJSONObject_header.optString("lbl"), mJSONObject_header.optString("type"));
            if (headerSize>1){
                mJSONObject_header = headerArray.getJSONObject(1);
                mRecordValue.HEADER2 = new EAMListDesignerItem(mJSONObject_header.optString("id"), mJSONObject_header.optString("lbl"), mJSONObject_header.optString("type"));
            }
            for (int i = 0; i < fieldSize; i++) {
                setField(i, getField(dataArray, i));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private EAMListDesignerItem getField(JSONArray dataArray, int i) throws JSONException {
        JSONObject mjsonobj = dataArray.getJSONObject(i);
        String mCode = mjsonobj.optString("id");
        String mLabel = mjsonobj.optString("lbl");
        String mType = mjsonobj.optString("type");
        return new EAMListDesignerItem(mCode, mLabel, mType);
    }

    /**
     * Indexes beyond 3 match no case, so a fifth data entry or any later one is ignored.
     */
    private void setField(int i, EAMListDesignerItem field){
        switch (i) {
            case 0:
                mRecordValue.FIELD1 = field;
                break;
            case 1:
                mRecordValue.FIELD2 = field;
                break;
            case 2:
                mRecordValue.FIELD3 = field;
                break;
            case 3:
                mRecordValue.FIELD4 = field;
                break;
        }

    }

    /**
     * A blank group-specific screen config makes the method read the bundled file, for example
     * "/XMLMappings/LISTKEY.json" for key "LISTKEY".
     */
    public static String getChildListViewJSON(String configKey) {
        String sConfigJSON;
        String childXMLJSON;
        String grpId = GenericUtility.getSessionData().getLogInUser().getGrp();
        sConfigJSON = ScreenConfig.getScreenConfigJSON(configKey, grpId);

        if (GenericUtility.isStringBlank(sConfigJSON)) {
            childXMLJSON = JSONUtility.readJSONFromFile(String.format(XML_MAPPINGS_FILE_TEMPLATE, configKey));
        } else {
            childXMLJSON = sConfigJSON;
        }

        return childXMLJSON;
    }

}
