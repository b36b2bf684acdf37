package com.branerix.android.eam.common.UIcls;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CONFIGSETTINGS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.SQLUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 Templated screen configuration.
 */
public class ScreenConfig implements QueryEventHandler {

    private static final String conmode = "BOTH"; //Both, OnLine Mode, Offline Mode
    private static final String readOnly = "NO"; //YES NO
    private static final String hidden = "NO"; //YES NO
    private List<UISection> mScreenConfigData;
    private List<UISection> mScreenConfigData_DB;
    public UserDefinedFields userFields;
    public static String SECTION_TYPE_CONSTANT_NORMAL = "SECTION_TYPE_CONSTANT_NORMAL";
    public static String SECTION_TYPE_CONSTANT_COMMENTS = "COMMENTS";
    public static String SECTION_TYPE_CONSTANT_DOCUMENTS = "DOCUMENTS";
    public static String SECTION_TYPE_CONSTANT_ATTACHMENTS = "ATTACHMENTS";
    public static String SECTION_TYPE_CONSTANT_LOCATION = "LOCATION";


    /**
     Set all fields read only(Yes/No).
     Can be Set/Reset UDFs also.
     @param isReadOnly Yes/No.
     */
    public void enableDisableAllFields(boolean isReadOnly) {
        if (mScreenConfigData != null) {
            for (int i = 0; i < mScreenConfigData.size(); i++) {
                List<UIParams> fields = mScreenConfigData.get(i).getFieldName();
                for (int j = 0; j < fields.size(); j++) {
                    //Skipping fields that are read only in the stored configuration.
                    if (canMakeFieldNotReadOnly(fields.get(j).getId())) {
                        fields.get(j).setRo((isReadOnly ? "YES" : "NO"));
                    }
                }
            }
        }
    }

    /**
     Find field based on the field ID
     @param fieldID fieldID.
     @return Matching UIParams object, if not null. null otherwise.
     */
    public UIParams findField(String fieldID) {

        UIParams returnField = null;
        if (mScreenConfigData == null) {
            return returnField;
        }

        for (int i = 0; i < mScreenConfigData.size(); i++) {
            List<UIParams> fields = mScreenConfigData.get(i).getFieldName();
            for (int j = 0; j < fields.size(); j++) {
                // fieldID must not be null. The first match wins, with sections searched in list
                // order.
                if (fieldID.equals(fields.get(j).getId())) {
                    return fields.get(j);
                }
            }
        }

        return returnField;
    }

    public UISection findSection(String secName) {

        UISection returnField = null;
        if (mScreenConfigData == null) {
            return returnField;
        }

        for (int i = 0; i < mScreenConfigData.size(); i++) {

            // Exact, case-sensitive name match; the first section with that name wins.
            if (secName.equals(mScreenConfigData.get(i).getSecName())) {
                returnField = mScreenConfigData.get(i);
                break;
            }
        }

        return returnField;
    }

    /*
     Find field based on the field ID- looks into mScreenConfigData_DB
     @param fieldID fieldID.
     @return Matching UIParams object, if not null. null otherwise.
     */
    private UIParams findField_db(String fieldID) {

        UIParams returnField = null;
        if (mScreenConfigData_DB == null) {
            return returnField;
        }

        // Same search as findField but over the copy parsed straight from storage, which holds the
        // flags as configured.
        for (int i = 0; i < mScreenConfigData_DB.size(); i++) {
            List<UIParams> fields = mScreenConfigData_DB.get(i).getFieldName();
            for (int j = 0; j < fields.size(); j++) {
                if (fieldID.equals(fields.get(j).getId())) {
                    return fields.get(j);
                }
            }
        }

        return returnField;
    }

    /**
     Find UDF field based on the field ID.
     @param fieldID fieldID.
     @return Matching UDF object, if not null. null otherwise.
     */
    private UserDefinedFields.UDF findUDFData(String fieldID) {


        if (mScreenConfigData == null) {
            return null;
        }

        for (int i = 0; i < mScreenConfigData.size(); i++) {
            List<UserDefinedFields.UDF> fields = mScreenConfigData.get(i).getUDFFields();
            for (int j = 0; j < fields.size(); j++) {
                if (fieldID.equals(fields.get(j).UDF_FIELD)) {
                    return fields.get(j);
                }
            }
        }

        return null;
    }

    /**
     * @return List of custom fields.
     */
    private List<UserDefinedFields.UDF> getListUDFData() {


        List<UserDefinedFields.UDF> finalUDFS_List = new ArrayList<>();

        if (mScreenConfigData == null) {
            // Returns null, not an empty list, when no configuration has been loaded.
            return null;
        }

        for (int i = 0; i < mScreenConfigData.size(); i++) {

            if (finalUDFS_List.size() != 0) {
                List<UserDefinedFields.UDF> fields = mScreenConfigData.get(i).getUDFFields();
                UserDefinedFields.UDF addedUDF = null;
                for (UserDefinedFields.UDF udf : fields) {
                    for (int j = 0; j < finalUDFS_List.size(); j++) {
                        //here udf configured in db and listview fields may be same
                        if (finalUDFS_List.get(j).UDF_FIELD.equals(udf.UDF_FIELD)) {
                            addedUDF = null;
                            break;
                        }
                        addedUDF = udf;
                    }
                }
                if (addedUDF != null) {
                    finalUDFS_List.add(addedUDF);
                }
            } else {
                // The first section's UDF list is copied whole; later sections add at most one
                // entry each.
                finalUDFS_List.addAll(mScreenConfigData.get(i).getUDFFields());
            }
        }

        return finalUDFS_List;
    }

    public List<UISection> getScreenConfig() {
        return mScreenConfigData;
    }

    /**
     Returns UISection object configuration for a given code in local db.
     @param Code Code.
     @return List of UISection objects.
     @exception Exception JSON parsing errors.
     */
    public List<UISection> getUISections(String Code) throws Exception {
        List<UISection> listUISections;


        String jsonStr = getScreenConfigJSON(Code);

        try {
            listUISections = parseScreenConfig(jsonStr);
        } catch (Exception ex) {
            throw ex;
        }
        return listUISections;
    }

    /**
     Returns string JSON for given code.
     @param Code Code.
     @return JSON string.
     */
    public String getScreenConfigJSON(String Code) {
        DBManager dataBase = new DBManager();
        String sql = "SELECT CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_CODE = " + dataBase.sqlSafe(Code);
        // Callers read a null result as "no row" and then try the "*" group.
        return dataBase.queryScalar(sql);
    }

    /**
     Returns UISection object configuration for a given code in local db.
     If configuration for a desired group does not exists, returns for the default - *.
     @param Code Code.
     @param Group Group.
     @return List of UISection objects
     @exception Exception JSON parsing errors.
     */
    public List<UISection> getUISections(String Code, String Group) throws Exception {
        List<UISection> listUISections;


        String jsonStr = getScreenConfigJSON(Code, Group);

        // Falls back to the "*" group when the requested group has no row.
        if (jsonStr == null) {
            jsonStr = getScreenConfigJSON(Code, "*");
        }

        try {
            listUISections = parseScreenConfig(jsonStr);
        } catch (Exception ex) {
            throw ex;
        }


        return listUISections;
    }

    /**
     Returns UISection objects for a given code and group, with the custom fields of the entity type merged in.
     @return UISection
     */
    public List<UISection> getUISections(String Code, String Group, UserDefinedFields.UDFEntityType type) throws Exception {

        List<UISection> listUISections;

        String jsonStr = getScreenConfigJSON(Code, Group);

        if (jsonStr == null) {
            jsonStr = getScreenConfigJSON(Code, "*");
        }
        try {
            listUISections = parseScreenConfig(jsonStr);

            if (type != null) {
                Boolean isExists = false;
                int index = -1;

                if (userFields == null) {
                    userFields = new UserDefinedFields();
                }

                for (int i = 0; i < listUISections.size(); i++) {

                    // Only the first UDF section is merged with the entity's definitions.
                    if (listUISections.get(i).getIsUDFSection() == true) {
                        isExists = true;
                        index = i;
                        break;
                    }
                }

                // With no UDF section configured, the sections built from the entity's definitions
                // are appended instead of being merged.
                if (!isExists) {
                    // Get a UISection List item with UserDefinedFields
                    List<UISection> listUDFs = userFields.loadingParamsData(type);

                    //Load UDF fields data
                    for (int i = 0; i < listUDFs.size(); i++) {
                        if (listUDFs.get(i).getFieldName().size() > 0) {
                            listUISections.addAll(listUDFs);
                        }
                    }
                } else {
                    return mergeUDFs(listUISections, type, index);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return listUISections;
    }

    /**
     Returns JSON string configuration for a given code and group in local db.
     @param Code Code.
     @param Group Group.
     @return JSON String.
     */
    public static String getScreenConfigJSON(String Code, String Group) {
        DBManager dataBase = new DBManager();
        String sql = "SELECT CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_CODE = " + dataBase.sqlSafe(Code) + " AND CFS_GROUP = " + dataBase.sqlSafe(Group);
        return dataBase.queryScalar(sql);
    }


    /**
     * True only when the first section with this name, or a later section with the same name, has
     * one of the four special types; blank and normal types give false.
     */
    private boolean hasSecType(String secName, List<UISection> sections) {
        for (UISection section : sections) {
            if (GenericUtility.isStringEqual(section.getSecName(), secName)) {
                //return false if the section type is neither empty or null nor one of the configured list
                if (!GenericUtility.isStringBlank(section.getSecType()) &&
                        (GenericUtility.equal(SECTION_TYPE_CONSTANT_COMMENTS, section.getSecType()) ||
                                GenericUtility.equal(SECTION_TYPE_CONSTANT_DOCUMENTS, section.getSecType()) ||
                                GenericUtility.equal(SECTION_TYPE_CONSTANT_ATTACHMENTS, section.getSecType()) ||
                                GenericUtility.equal(SECTION_TYPE_CONSTANT_LOCATION, section.getSecType())
                        )
                ) {
                    return true;
                }
            }
        }
        return false;
    }

    private UISection getSection(String secName, List<UISection> sections) {
        for (UISection section : sections) {
            if (GenericUtility.isStringEqual(section.getSecName(), secName)) {
                return section;
            }
        }
        return null;
    }

    /*
     Builds the configuration JSON from the sections in the given field order.
     Returns null if the ACT_PERSONS default is too large.
     */
    private String createJSONString(List<UISection> listUISections, HashMap<Integer, ArrayList<String>> orderedFields) {

        // The CODEVERSION setting is inserted without quotes, so it must be valid as a bare JSON
        // value.
        String version = "{ \"version\" : " + GenericUtility.getAppSetting("CODEVERSION") + ", \n";

        String sections = "\"sections\":[";

        int i = 0;
        String flag;
        String previousFlag = null;
        String sectionName = null;
        String fieldName = null;
        String pureJsonString = version + sections;

        // Walks orderedFields by key 0, 1, 2 and so on, so the keys must run without gaps from
        // zero. Each entry holds a flag at index 0 ("S" starts a section, any other flag is a
        // field) and a section or field name at index 2. For example, {0:[S,_,"General"],
        // 1:[R,_,"ID"], 2:[R,_,"DESC"], 3:[S,_,"Dates"], 4:[R,_,"START"]} writes "General" with ID
        // and DESC, then "Dates" with START.
        while (i < orderedFields.keySet().size()) {

            ArrayList<String> sectionFlag = orderedFields.get(i);
            flag = sectionFlag.get(0);
            if (!flag.equals("S")) {
                fieldName = sectionFlag.get(2);
                // Let us get the attributes of Field Here
                breakpoint:
                for (int index = 0; index < listUISections.size(); index++) {
                    List<UIParams> fields = listUISections.get(index).getFieldName();

                    for (int fieldsIndex = 0; fieldsIndex < fields.size(); fieldsIndex++) {

                        UIParams params = fields.get(fieldsIndex);
                        String roValue = params.getRo();
                        String rqValue = params.getRq();
                        String hidValue = params.getHid();
                        String defValue = params.getDef();


                        //A missing default is written as empty.
                        if (defValue == null) {
                            defValue = "";
                        }

                        // Only "true" or "YES" become "YES"; any other value, including "false"
                        // and lowercase "yes", is written as "NO". ro, rq and hid must not be null
                        // here.
                        hidValue = ((hidValue.equals("true")) || (hidValue.equals("YES"))) ? "YES" : "NO";
                        roValue = ((roValue.equals("true")) || (roValue.equals("YES"))) ? "YES" : "NO";
                        rqValue = ((rqValue.equals("true")) || (rqValue.equals("YES"))) ? "YES" : "NO";

                        String value = params.getId();
                        // Only the first field with this id, searched section by section, is
                        // written; the labelled break leaves both loops.
                        if (value.equals(fieldName)) {
                            pureJsonString += "\n{";
                            pureJsonString += "\"id\":\"" + params.getId() + "\",\n";
                            // Only the label goes through replaceJSONInvalidChar; id, type and len
                            // are written as they are.
                            pureJsonString += "\"lbl\":\"" + SQLUtility.replaceJSONInvalidChar(params.getLbl().trim()) + "\",\n";
                            pureJsonString += "\"type\":\"" + params.getType() + "\",\n";

                            if ((!GenericUtility.isStringBlank(defValue)) && (GenericUtility.isStringEqual(params.getId(), "ACT_PERSONS"))) {

                                // The ACT_PERSONS default must be numeric text; the BigDecimal
                                // constructor throws NumberFormatException for anything else.
                                BigDecimal b = new BigDecimal(defValue);

                                // ROUND_UP rounds away from zero, so "2.1" becomes "3" and "-2.1"
                                // becomes "-3". A rounded value above eighteen nines makes the
                                // whole build return null, and saveScreenConfig then returns false
                                // before writing any group.
                                if (b.setScale(0, BigDecimal.ROUND_UP).compareTo(new BigDecimal("999999999999999999")) == 1) {
                                    return null;
                                } else {
                                    defValue = b.setScale(0, BigDecimal.ROUND_UP).toString();
                                }

                            }
                            pureJsonString += "\"def\":\"" + defValue + "\",\n";
                            pureJsonString += "\"ro\":\"" + roValue + "\",\n";
                            pureJsonString += "\"rq\":\"" + rqValue + "\",\n";
                            pureJsonString += "\"len\":\"" + params.getLen() + "\",\n";
                            pureJsonString += "\"hid\":\"" + hidValue + "\"\n";
                            pureJsonString += "}";
                            break breakpoint;
                        }
                    }
                }
            } else {
                sectionName = sectionFlag.get(2).trim();

                // A section carrying the localized UDF name is stored under the fixed English
                // name; parseScreenConfig accepts either form and maps it back to the localized
                // name.
                if (GenericUtility.isStringEqual(sectionName, GenericUtility.getString("User Defined Fields"))) {
                    sectionName = "User Defined Fields";
                }

                pureJsonString += "{\n\"name\":\"" + SQLUtility.fixSingleQuoteOnly(sectionName) + "\"" + ",\n";
                // Only comments, documents, attachments and location sections get a sectype entry;
                // normal sections are written without one.
                if (hasSecType(sectionName, listUISections)) {
                    UISection section = getSection(sectionName, listUISections);
                    if (section != null) {
                        pureJsonString += "\n\"sectype\":\"" + SQLUtility.fixSingleQuoteOnly(section.getSecType()) + "\",\n";
                    }
                }
                pureJsonString = pureJsonString + "\"fields\":[";
            }

            i++;
            // The separator depends on the next entry. A field followed by an "R" gets ",\n". Any
            // entry followed by "S" closes its field list and section with "]\n},". The last entry
            // closes with "]\n}". A section header followed by a field gets no separator, and a
            // header followed directly by another header yields an empty field list.
            if (i < orderedFields.keySet().size()) {
                ArrayList<String> sectionFlag1 = orderedFields.get(i);
                previousFlag = sectionFlag1.get(0);
                if ((previousFlag.equals("R")) && (!flag.equals("S"))) {
                    pureJsonString += ",\n";
                } else if (previousFlag.equals("S")) {
                    pureJsonString += "]\n},";
                }
            } else {
                pureJsonString += "]\n}";
            }

        }


        pureJsonString = pureJsonString + "]}";

        return pureJsonString;
    }

    /**
     Updates configuration for a given code and group in server and local db.
     @param sectionsArray sectionsArray.
     @param order order.
     @param Code Code.
     @param groups List of groups for which configuration has to be updated.
     */
    public boolean saveScreenConfig(List<UISection> sectionsArray, HashMap<Integer, ArrayList<String>> order, String Code, String groups) {

        DBManager dbMngr = new DBManager();
        GridData result;
        String pureJsonString = null;

        pureJsonString = createJSONString(sectionsArray, order);
        if (GenericUtility.isEmptyString(pureJsonString)) {
            return false;
        }

        // groups is a comma-separated list. Empty entries such as the middle of "A,,B" are
        // skipped, and entries are not trimmed, so " B" is a group of its own.
        String[] group_List = groups.split(",");
        Query saveScreenConfig = new Query();
        // Server responses come back through QueryOnComplete, which passes them on to delegate.
        saveScreenConfig.delegate = this;

        R5CONFIGSETTINGS config;
        for (int i = 0; i < group_List.length; i++) {
            String group = group_List[i];
            if (group.equals(""))
                continue;
            //check have entry for fields
            result = dbMngr.getData("select * from " + "R5CONFIGSETTINGS" + " where CFS_CODE = " + dbMngr.sqlSafe(Code) + " AND CFS_GROUP = " + dbMngr.sqlSafe(group));

            QueryParameters requestPrams = new QueryParameters();
            requestPrams.addField("CFS_CODE", Code);
            requestPrams.addField("CFS_GROUP", group);
            requestPrams.addField("CFS_XMLCONFIG", pureJsonString);

            config = new R5CONFIGSETTINGS();
            // Whether a group is inserted or updated depends only on the local table; each group
            // in the list is decided on its own.
            if (result.fieldValues.size() == 0) {
                //If there is no entry for fields then we are doing insert.
                config.CFS_CODE = Code;
                config.CFS_GROUP = group;
                config.CFS_XMLCONFIG = pureJsonString;
                config.CFS_COMPTYPE = "U";
                config.CFS_USER = "*";
                config.CFS_CONFIG = "1";
                config.CFS_USERTAG = "0";
                config.CFS_DESK = "1";
                config.CFS_UPDATED = new Date();
                //In connected mode the new entry is also stored locally
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                    saveScreenConfig.addModel(config);
                    addScreenConfigLocally(config);
                } else {
                    saveScreenConfig.addModel(config);
                }
            } else {
                //If there is entry for fields then we are doing update.
                config.CFS_CODE = result.getFieldAsString("CFS_CODE", 0);
                config.CFS_COMPTYPE = result.getFieldAsString("CFS_COMPTYPE", 0);
                config.CFS_CONFIG = result.getFieldAsString("CFS_CONFIG", 0);
                config.CFS_DESK = result.getFieldAsString("CFS_DESK", 0);
                config.CFS_GROUP = result.getFieldAsString("CFS_GROUP", 0);
                config.CFS_USER = result.getFieldAsString("CFS_USER", 0);
                config.CFS_USERTAG = result.getFieldAsString("CFS_USERTAG", 0);
                config.CFS_UPDATED = result.getFieldAsDate("CFS_UPDATED", 0);
                config.CFS_XMLCONFIG = pureJsonString;
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                    saveScreenConfig.updateModel(config);
                    updateScreenConfigLocally(config);
                } else {
                    saveScreenConfig.updateModel(config);
                    updateScreenConfigLocally(config);
                }

            }
        }

        // The result does not depend on the outcome of the Query calls; false is returned only
        // when the JSON could not be built.
        return true;
    }

    /**
     Updates configuration for a given code and group in server and local db.
     @param pureJsonString pureJsonString.
     @param Code Code.
     @param groups List of groups for which configuration has to be updated.
     */
    public void saveScreenConfig(String pureJsonString, String Code, String groups) {

        DBManager dbMngr = new DBManager();
        GridData result;

        String[] group_List = groups.split(",");
        Query saveScreenConfig = new Query();
        saveScreenConfig.delegate = this;

        R5CONFIGSETTINGS config;
        for (int i = 0; i < group_List.length; i++) {
            String group = group_List[i];
            if (group.equals(""))
                continue;
            //check have entry for fields
            result = dbMngr.getData("select * from " + "R5CONFIGSETTINGS" + " where CFS_CODE = " + dbMngr.sqlSafe(Code) + " AND CFS_GROUP = " + dbMngr.sqlSafe(group));

            QueryParameters requestPrams = new QueryParameters();
            requestPrams.addField("CFS_CODE", Code);
            requestPrams.addField("CFS_GROUP", group);
            requestPrams.addField("CFS_XMLCONFIG", pureJsonString);

            config = new R5CONFIGSETTINGS();
            if (result.fieldValues.size() == 0) {
                //If there is no entry for fields then we are doing insert.
                config.CFS_CODE = Code;
                config.CFS_GROUP = group;
                config.CFS_XMLCONFIG = pureJsonString;
                config.CFS_COMPTYPE = "U";
                config.CFS_USER = "*";
                config.CFS_CONFIG = "1";
                config.CFS_USERTAG = "0";
                config.CFS_DESK = "1";
                config.CFS_UPDATED = new Date();
                //In connected mode the new entry is also stored locally
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                    saveScreenConfig.addModel(config);
                    addScreenConfigLocally(config);
                } else {
                    saveScreenConfig.addModel(config);
                }
            } else {
                //If there is entry for fields then we are doing update.
                config.CFS_CODE = result.getFieldAsString("CFS_CODE", 0);
                config.CFS_COMPTYPE = result.getFieldAsString("CFS_COMPTYPE", 0);
                config.CFS_CONFIG = result.getFieldAsString("CFS_CONFIG", 0);
                config.CFS_DESK = result.getFieldAsString("CFS_DESK", 0);
                config.CFS_GROUP = result.getFieldAsString("CFS_GROUP", 0);
                config.CFS_USER = result.getFieldAsString("CFS_USER", 0);
                config.CFS_USERTAG = result.getFieldAsString("CFS_USERTAG", 0);
                config.CFS_UPDATED = result.getFieldAsDate("CFS_UPDATED", 0);
                config.CFS_XMLCONFIG = pureJsonString;
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                    saveScreenConfig.updateModel(config);
                    updateScreenConfigLocally(config);
                } else {
                    saveScreenConfig.updateModel(config);
                    updateScreenConfigLocally(config);
                }

            }
        }
    }

    /**
     Persists new configuration to local database.
     @param config_Local R5CONFIGSETTINGS object.
     @return true if success. false otherwise.
     */
    private boolean addScreenConfigLocally(R5CONFIGSETTINGS config_Local) {

        DBManager manager = new DBManager();
        // The fixed values '*', 'U', 1, 1 and 0 match the defaults set on the model before insert.
        // CFS_UPDATED uses a fresh timestamp rather than config_Local.CFS_UPDATED, and
        // date_SimpleFormat must produce text that SQLite datetime() accepts.
        String query = "insert into R5CONFIGSETTINGS " +
                "(CFS_CODE, CFS_GROUP, CFS_USER, CFS_COMPTYPE, CFS_CONFIG, CFS_DESK, CFS_XMLCONFIG, CFS_UPDATED, CFS_USERTAG, DMLTYPE) " +
                " values(" + manager.sqlSafe(config_Local.CFS_CODE) + ", " + manager.sqlSafe(config_Local.CFS_GROUP) + ", '*', 'U', 1, 1, " + manager.sqlSafe(config_Local.CFS_XMLCONFIG) + ", datetime('" + GenericUtility.date_SimpleFormat(new Date()) + "'), 0, 'N')";

        // Always returns true; this method does not check the result of executeNonQuery.
        manager.executeNonQuery(query);
        return true;
    }

    /**
     Updates configuration in local database.
     @param config_Local config_Local.
     @return true if success. false otherwise.
     */
    private boolean updateScreenConfigLocally(R5CONFIGSETTINGS config_Local) {

        DBManager dbMngr = new DBManager();
        // Rows are matched by code and group only, so every local row for that pair is updated.
        String query = "Update R5CONFIGSETTINGS set CFS_XMLCONFIG = " + dbMngr.sqlSafe(config_Local.CFS_XMLCONFIG) + ", CFS_UPDATED = " + "datetime('" + GenericUtility.date_SimpleFormat(new Date()) + "')" + ", DMLTYPE = 'N' WHERE CFS_CODE = " + dbMngr.sqlSafe(config_Local.CFS_CODE) + " AND CFS_GROUP = " + dbMngr.sqlSafe(config_Local.CFS_GROUP);

        dbMngr.executeNonQuery(query);
        return true;
    }

    /**
     Retrieves custom fields configuration for an entity-UDFEntityType, array of UISection objects, found in local db and appends it to existing object for a given modelTemplateCode.
     */
    public void loadScreenConfig(String modelTemplateCodeIn, UserDefinedFields.UDFEntityType udfEntityType) throws Exception {

        List<UISection> listUISections;
        List<UISection> listUISections_DB;
        // The configuration for the logged-in user's group is used when present; otherwise the "*"
        // row is used.
        String group = GenericUtility.getSessionData().getLogInUser().getGrp();


        String jsonStr = getScreenConfigJSON(modelTemplateCodeIn, group);

        if (jsonStr == null) {
            jsonStr = getScreenConfigJSON(modelTemplateCodeIn, "*");
        }


        try {
            listUISections = parseScreenConfig(jsonStr);
            // The JSON is parsed twice so that mScreenConfigData_DB holds its own section and
            // field objects. Changes made through setFieldReadonly, setFieldHidden and the like
            // touch only mScreenConfigData, while the canMakeField* checks read the stored flags
            // from the second copy.
            listUISections_DB = parseScreenConfig(jsonStr);

            if (udfEntityType != null) {
                Boolean isExists = false;
                int index = -1;

                userFields = new UserDefinedFields();

                List<UserDefinedFields.UDF> listUDF = new ArrayList<>();
                listUDF = userFields.getUDFDefinitionForEntity(udfEntityType);

                for (int i = 0; i < listUISections.size(); i++) {


                    // This loop has no break, so index ends up at the last UDF section;
                    // getUISections and screenConfigParseCompleted stop at the first one.
                    if (listUISections.get(i).getIsUDFSection() == true) {
                        isExists = true;
                        index = i;
                    }

                    // Every section receives the full UDF definition list, so findUDFData finds a
                    // definition whichever section it searches first.
                    listUISections.get(i).setUDFFields(listUDF);
                }

                if (!isExists) {
                    // Get a UISection List item with UserDefinedFields
                    List<UISection> listUDFs = userFields.loadingParamsData(udfEntityType);

                    //Load UDF fields data
                    for (int i = 0; i < listUDFs.size(); i++) {
                        if (secShouldHidden(listUDFs.get(i).getFieldName())) {
                            listUDFs.get(i).setSecHidden("YES");
                        } else {
                            listUDFs.get(i).setSecHidden("NO");
                        }
                        if (listUDFs.get(i).getFieldName().size() > 0) {
                            listUISections.addAll(listUDFs);
                            listUISections_DB.addAll(listUDFs);
                        }
                    }
                } else {
                    // mergeUDFs replaces userFields on each call, so after these two calls
                    // userFields is the instance created by the second one.
                    listUISections = mergeUDFs(listUISections, udfEntityType, index);
                    listUISections_DB = mergeUDFs(listUISections_DB, udfEntityType, index);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        mScreenConfigData = listUISections;
        mScreenConfigData_DB = listUISections_DB;
    }

    /*
     Applies the entity's UDF definitions to the sections: configured UDFs get their label and type,
     unknown UDF fields are dropped and the remaining definitions are added to the UDF section.
     */
    private List<UISection> mergeUDFs(List<UISection> listUISections, UserDefinedFields.UDFEntityType udfEntityType, int index) {
        userFields = new UserDefinedFields();

        List<UserDefinedFields.UDF> list = new ArrayList<>();
        list = userFields.getUDFDefinitionForEntity(udfEntityType);
        List<UIParams> removeParams = new ArrayList<>();

        int i, j;
        Boolean isMatch;
        if (listUISections != null) {
            for (i = 0; i < listUISections.size(); i++) {


                for (j = 0; j < listUISections.get(i).getFieldName().size(); j++) {
                    isMatch = false;
                    UIParams uiParams = listUISections.get(i).getFieldName().get(j);
                    for (int k = 0; k < list.size(); k++) {

                        UserDefinedFields.UDF udf = list.get(k);
                        // A configured field whose id equals a UDF definition takes that
                        // definition's label and control type. foundInConfig marks the definition
                        // so the add step below does not add it a second time.
                        if (uiParams.getId().equals(udf.UDF_FIELD)) {
                            isMatch = true;
                            list.get(k).foundInConfig = true;
                            listUISections.get(i).getFieldName().get(j).setLbl(udf.UDF_FIELDLABEL);
                            listUISections.get(i).getFieldName().get(j).setType(userFields.createUDFControls(udf).getType());
                        }
                    }
                    // A field whose id starts with "UDF" is dropped when no definition for this
                    // entity matches it; all other fields stay. Removal waits until the field loop
                    // ends so that index j stays valid during the scan.
                    if (uiParams.getId().startsWith("UDF") && !isMatch) {
                        removeParams.add(listUISections.get(i).getFieldName().get(j));
                    }
                }

                if (removeParams.size() > 0) {
                    for (int id = 0; id < removeParams.size(); id++) {
                        listUISections.get(i).getFieldName().remove(removeParams.get(id));
                    }
                    removeParams.clear();
                }
            }
        }

        if (index == -1) {
            // Get a UISection List item with UserDefinedFields
            List<UISection> listUDFs = userFields.loadingParamsData(udfEntityType);

            //Load UDF fields data
            for (i = 0; i < listUDFs.size(); i++) {
                listUDFs.get(i).getFieldName().clear();

                for (UserDefinedFields.UDF udf : list) {
                    listUDFs.get(i).getFieldName().add(userFields.createUDFControls(udf));
                }

                listUDFs.get(index).setUDFFields(list);
                listUISections.addAll(listUDFs);
            }
        } else {
            // With no definitions for the entity, the UDF section is removed instead of being left
            // empty.
            if (list.size() > 0) {
                List<UIParams> params = listUISections.get(index).getFieldName();
                // Definitions not already placed in the configuration are appended after the
                // configured fields, in definition order.
                for (UserDefinedFields.UDF udf : list) {
                    if (!udf.foundInConfig) {
                        params.add(userFields.createUDFControls(udf));
                    }
                }
                listUISections.get(index).setFieldName(params);
                listUISections.get(index).setUDFFields(list);
            } else {
                listUISections.remove(index);
            }
        }

        // Visibility is recomputed for every section after the merge. Unlike parseScreenConfig,
        // special section types are not exempt here, so one whose fields are all hidden is marked
        // hidden.
        for (i = 0; i < listUISections.size(); i++) {
            if (secShouldHidden(listUISections.get(i).getFieldName())) {
                listUISections.get(i).setSecHidden("YES");
            } else {
                listUISections.get(i).setSecHidden("NO");
            }
        }
        return listUISections;
    }


    /*Merges the custom fields of the entity type given by modelTemplateId (A, P, S or L)
    into the loaded sections.*/
    public void screenConfigParseCompleted(String modelTemplateId) throws Exception {

        List<UISection> listUDFs = null;
        Boolean isExists = false;
        int index = -1;
        UserDefinedFields.UDFEntityType udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
        // A blank modelTemplateId skips the merge. Otherwise mScreenConfigData must already be
        // loaded.
        if (!GenericUtility.isStringBlank(modelTemplateId)) {
            try {

                for (int i = 0; i < mScreenConfigData.size(); i++) {
                    if (mScreenConfigData.get(i).getIsUDFSection() == true) {
                        isExists = true;
                        index = i;
                        break;
                    }
                }

                userFields = new UserDefinedFields();

                // Any id other than A, P, S or L keeps the equipment entity type.
                if (modelTemplateId.equals("A")) {
                    udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
                } else if (modelTemplateId.equals("P")) {
                    udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypePosition;
                } else if (modelTemplateId.equals("S")) {
                    udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeSystem;
                } else if (modelTemplateId.equals("L")) {
                    udfEntityType = UserDefinedFields.UDFEntityType.UDFEntityTypeLocation;
                }
                listUDFs = userFields.loadingParamsData(udfEntityType);
            } catch (Exception ex) {
                throw ex;
            }

        } else {
            listUDFs = null;
        }


        // isExists can only be true when modelTemplateId is not blank, so a blank id changes
        // nothing.
        if (isExists == true) {
            mScreenConfigData = mergeUDFs(mScreenConfigData, udfEntityType, index);
        } else if (listUDFs != null) {
            for (int i = 0; i < listUDFs.size(); i++) {

                if (listUDFs.get(i).getFieldName().size() > 0) {
                    mScreenConfigData.addAll(listUDFs);
                }
            }
        }
    }


    /**
     Parses input JSON string in to list of UISection objects.
     @param jsonStr Input JSON String.
     @return List of UISection objects
     @exception Exception JSON parsing errors.
     */
    public List<UISection> parseScreenConfig(String jsonStr) throws Exception {

        List<UISection> listUISections = new ArrayList<>();

        try {
            // Every field must carry id, lbl, type, ro, rq, len, hid and def as strings; getString
            // throws JSONException when one is missing, and the exception reaches the caller.
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray sectionsArray = jsonObj.getJSONArray("sections");


            for (int i = 0; i < sectionsArray.length(); i++) {

                UISection screenConfig_Section = new UISection();
                List<UIParams> listUIParams = new ArrayList<>();

                //section name
                String secName = sectionsArray.getJSONObject(i).getString("name");
                // Sections without a recognised sectype are treated as normal sections.
                String secType = SECTION_TYPE_CONSTANT_NORMAL;
                // isNull is true both for an absent key and for a JSON null, so sectype is
                // optional. Unrecognised values fall back to the normal type.
                if (!sectionsArray.getJSONObject(i).isNull("sectype")) {
                    String sectype = sectionsArray.getJSONObject(i).getString("sectype");
                    if (GenericUtility.equal(SECTION_TYPE_CONSTANT_COMMENTS, sectype) ||
                            GenericUtility.equal(SECTION_TYPE_CONSTANT_DOCUMENTS, sectype) ||
                            GenericUtility.equal(SECTION_TYPE_CONSTANT_ATTACHMENTS, sectype) ||
                            GenericUtility.equal(SECTION_TYPE_CONSTANT_LOCATION, sectype)) {
                        secType = sectype;
                    }
                }
                //section type will default to normal type if we have not configured properly


                screenConfig_Section.setSecType(secType);
                JSONArray fieldArray = sectionsArray.getJSONObject(i).getJSONArray("fields");

                for (int j = 0; j < fieldArray.length(); j++) {

                    // Here Taking all the fields one by one
                    UIParams screenConfig_Params = new UIParams();

                    String id = fieldArray.getJSONObject(j).getString("id");
                    String lbl = fieldArray.getJSONObject(j).getString("lbl");
                    String type = fieldArray.getJSONObject(j).getString("type");
                    String ro = fieldArray.getJSONObject(j).getString("ro");
                    String rq = fieldArray.getJSONObject(j).getString("rq");
                    String len = fieldArray.getJSONObject(j).getString("len");
                    String hid = fieldArray.getJSONObject(j).getString("hid");
                    String def = fieldArray.getJSONObject(j).getString("def");

                    screenConfig_Params.setId(id);
                    screenConfig_Params.setLbl(lbl);
                    screenConfig_Params.setType(type);
                    screenConfig_Params.setRo(ro);
                    screenConfig_Params.setRq(rq);
                    screenConfig_Params.setLen(len);
                    screenConfig_Params.setHid(hid);
                    screenConfig_Params.setDef(def);

                    // decimals is optional, but when present it must be integer text, or parseInt
                    // throws NumberFormatException.
                    if (fieldArray.getJSONObject(j).has("decimals")) {
                        String decimals_str = fieldArray.getJSONObject(j).getString("decimals");
                        screenConfig_Params.setDecimals(Integer.parseInt(decimals_str));
                    }

                    // Here putting the all fields to a Array List
                    listUIParams.add(screenConfig_Params);
                }

                String secHidden = "NO";

                Boolean hide = secShouldHidden(listUIParams);
                //should not be hidden if it is a special section
                if (hide && !GenericUtility.equal(SECTION_TYPE_CONSTANT_COMMENTS, secType) &&
                        !GenericUtility.equal(SECTION_TYPE_CONSTANT_DOCUMENTS, secType) &&
                        !GenericUtility.equal(SECTION_TYPE_CONSTANT_ATTACHMENTS, secType) &&
                        !GenericUtility.equal(SECTION_TYPE_CONSTANT_LOCATION, secType)) {
                    secHidden = "YES";
                }
                // The UDF section is recognised by its English or its localized name and is always
                // stored under the localized one, which findSection and the UDF checks then match.
                screenConfig_Section.setIsUDFSection(GenericUtility.isStringEqual("User Defined Fields", secName) || GenericUtility.isStringEqual(GenericUtility.getString("User Defined Fields"), secName));
                if (screenConfig_Section.getIsUDFSection()) {
                    screenConfig_Section.setSecName(GenericUtility.getString("User Defined Fields"));
                } else {
                    screenConfig_Section.setSecName(secName);
                }
                screenConfig_Section.setSecReadOnly("NO");
                screenConfig_Section.setSecHidden(secHidden);
                screenConfig_Section.setSecConMode("BOTH");
                screenConfig_Section.setFieldName(listUIParams);

                listUISections.add(screenConfig_Section);
            }
        } catch (Exception ex) {
            throw ex;
        }
        return listUISections;
    }

    /**
     Used for determine section will have atleast one field to be visible.
     Check done for all input fields are hidden.
     @param listParams Input List of UIParams objects.
     @return true if input is empty or all fields are hidden. false if visible list has atleast one field.
     */
    private Boolean secShouldHidden(List<UIParams> listParams) {

        //Hiding the Entire section if all the fields in the section are hidden.

        for (int i = 0; i < listParams.size(); i++) {
            // Only a hid of "no", in any letter case, keeps the section visible; blank or other
            // values count as hidden. A list with no fields returns true.
            if (GenericUtility.isStringEqual("no", listParams.get(i).getHid().toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     Makes the field hidden if it can made non-hidden.
     @param fieldID Field ID.
     @param isHidden Yes/No.
     */
    public void setFieldHidden(String fieldID, boolean isHidden) {

        UIParams field = findField(fieldID);
        if (field != null) {

            //Here We Can make field non hidden only if there is no hidden of field to yes in the parent
            if (canMakeFieldNotHidden(fieldID)) {
                field.setHid((isHidden ? "YES" : "NO"));
            }
        }
    }

    /**
     Makes the section hidden.
     @param secName secName.
     @param isHidden Yes/No.
     */
    public void setSectionHidden(String secName, boolean isHidden) {

        UISection section = findSection(secName);
        if (section != null) {
            if (isHidden) {
                section.setSecHidden("YES");
            } else {
                section.setSecHidden("NO");
            }
        }
    }

    /**
     Makes the field read only/edit
     @param fieldID fieldID.
     @param isReadOnly Yes/No.
     */
    public void setFieldReadonly(String fieldID, boolean isReadOnly) {

        UIParams field = findField(fieldID);
        if (field != null) {

            //Here We Can make field non ReadOnly only if there is no  readonly of field to yes in the parent
            if (canMakeFieldNotReadOnly(fieldID)) {
                field.setRo((isReadOnly) ? "YES" : "NO");
            }
        }
    }

    /**
     Makes the field required or not.
     @param fieldID fieldID.
     @param isRequired Yes/No.
     */
    public void setFieldRequired(String fieldID, boolean isRequired) {

        UIParams field = findField(fieldID);
        if (field != null) {

            //Here We Can make field non Reqired only if there is no  required of field to yes in the parent
            if (canMakeFieldNotRequired(fieldID)) {
                field.setRq((isRequired) ? "YES" : "NO");
            }
        }
    }

    /**
     Updates connection status to be checked for a given field.
     @param fieldID fieldID.
     @param isCoonnected Has/No connection.
     */
    public void setFieldHasConnection(String fieldID, UIParams.ConnectionCheck isCoonnected) {

        UIParams field = findField(fieldID);
        if (field != null) {

            // Any value other than the two connection states is stored as none; a null argument
            // throws.
            if (isCoonnected.equals(UIParams.ConnectionCheck.HasCoonnection)) {
                field.setConnectionStatus(UIParams.ConnectionCheck.HasCoonnection);
            } else if (isCoonnected.equals(UIParams.ConnectionCheck.NoCoonnection)) {
                field.setConnectionStatus(UIParams.ConnectionCheck.NoCoonnection);
            } else {
                field.setConnectionStatus(UIParams.ConnectionCheck.none);
            }
        }
    }

    /**
     Retrieves matching UDF object, if exists, for a given fieldID.
     @param fieldID fieldID.
     @return Matching UDF object.
     */
    public UserDefinedFields.UDF setUDFData(String fieldID) {

        UserDefinedFields.UDF udf = findUDFData(fieldID);

        if (udf != null) {
            udf.setUDFFields(udf);
        }

        return udf;
    }

    /**
     Determines whether a given field can made non-Read only with respect to UISection object configuration at db level.
     @param fieldID fieldID.
     @return false if field is already read only. true otherwise.
     */
    public Boolean canMakeFieldNotReadOnly(String fieldID) {

        UIParams fieldData = findField_db(fieldID);
        if (fieldData != null) {
            // Only the exact text "YES" blocks the change, so a stored "true" or "yes" does not. A
            // field absent from the stored configuration can always be changed.
            if (fieldData.getRo().equals("YES")) {
                return false;
            }
        }
        return true;
    }

    /**
     Determines whether a given field can made non-Hidden with respect to UISection object configuration at db level.
     @param fieldID fieldID.
     @return false if field is already hidden. true otherwise.
     */
    public Boolean canMakeFieldNotHidden(String fieldID) {

        UIParams fieldData = findField_db(fieldID);
        if (fieldData != null) {
            // Only the exact text "YES" in the stored copy blocks making the field visible.
            if (fieldData.getHid().equals("YES")) {
                return false;
            }
        }
        return true;
    }

    /**
     Determines whether a given field can made non-required with respect to UISection object configuration at db level.
     @param fieldID fieldID.
     @return false if field is already required. true otherwise.
     */
    public Boolean canMakeFieldNotRequired(String fieldID) {

        UIParams fieldData = findField_db(fieldID);
        if (fieldData != null) {
            // Only the exact text "YES" in the stored copy blocks making the field optional.
            if (fieldData.getRq().equals("YES")) {
                return false;
            }
        }
        return true;
    }

    /**
     Retrieves list of custom fields.
     @return List of custom fields.
     */
    public List<UserDefinedFields.UDF> setListUDFData() {

        return getListUDFData();
    }

    /**
     Set UDF fields to read only/editable.
     @param isReadOnly Yes/No.
     */
    public void enableDisableUDFFields(boolean isReadOnly) {

        for (int i = 0; i < mScreenConfigData.size(); i++) {
            if (mScreenConfigData.get(i).getIsUDFSection() == true) {

                List<UIParams> fields = mScreenConfigData.get(i).getFieldName();
                for (int j = 0; j < fields.size(); j++) {
                    // Making fields editable respects the stored read-only flag; making them read
                    // only always applies. mScreenConfigData must already be loaded.
                    if (!isReadOnly) {
                        if (canMakeFieldNotReadOnly(fields.get(j).getId())) {
                            fields.get(j).setRo((isReadOnly) ? "YES" : "NO");
                        }
                    } else {
                        fields.get(j).setRo((isReadOnly) ? "YES" : "NO");
                    }


                }
            }
        }
    }

    public void enableDisableCustomFields(boolean isReadOnly) {


        for (int i = 0; i < mScreenConfigData.size(); i++) {
            // The section is matched by the localized "Custom Fields" name, and the stored
            // read-only flag is not consulted.
            if (mScreenConfigData.get(i).getSecName().equals(GenericUtility.getString("Custom Fields"))) {

                List<UIParams> fields = mScreenConfigData.get(i).getFieldName();
                for (int j = 0; j < fields.size(); j++) {
                    fields.get(j).setRo((isReadOnly) ? "YES" : "NO");
                }
            }
        }
    }

    public void enableDisableUDFsFromRevControlSetup(String id, boolean isReadOnly) {
        UIParams field = findField(id);
        if (field != null) {
            // Unlike setFieldReadonly, this ignores the stored configuration and can make a stored
            // read-only field editable.
            field.setRo((isReadOnly) ? "YES" : "NO");
        }
    }

    @Override
    public void QueryOnComplete(QueryResponse response) {
        // Without a delegate the response is dropped.
        if (delegate != null)
            delegate.QueryOnComplete(response);
    }

    public QueryEventHandler delegate;

    public Object observer;
}
