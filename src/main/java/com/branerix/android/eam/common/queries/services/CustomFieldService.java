/*
 * Loads the custom fields (user-defined properties) for one record from the local database,
 * together with their stored values. It also checks edited values against their min and max limits
 * and writes them back to r5PropertyValues. runRequest and getCFDDefination turn query parameters
 * into a typed record and pass it to getCFDDefinationForEntity. That method builds one SQL
 * template per entity kind and runs it for up to four class/organization pairs.
 * addToCustomFieldCollection turns the rows into CustomField objects and drops repeated property
 * codes through isFldExist. The instance fields mCustomFields and isCategory carry state from one
 * of these calls to the next, so calls on one instance depend on their order. validateCFDFields
 * returns the first range or length error, and saveCFFields relies on getTypeOfControl to fill in
 * the column and value of each insert or update.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.CustomFields.CFDEntityType;
import com.branerix.android.eam.common.UIcls.CustomFields.CFDType;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static com.branerix.android.eam.common.utils.GenericUtility.compareDate;
import static com.branerix.android.eam.common.utils.GenericUtility.isEmptyString;
import static com.branerix.android.eam.common.utils.GenericUtility.isStringBlank;

/**
 * runRequest overrides the BaseService entry point, while the other public methods are called
 * directly to load, validate, save and delete custom-field values.
 */
public class CustomFieldService extends BaseService {

    /**
     * Result list filled by the current getCFDDefinationForEntity call. It is replaced at the
     * start of each call, and isFldExist and addToCustomFieldCollection read it and append to it,
     * so they only make sense during or after such a call.
     */
    ArrayList<CustomField> mCustomFields = null;
    /**
     * Holds the result of the last validateCFDFields call: null when every field passed, otherwise
     * the first failure found.
     */
    public ServiceError error = null;
    /**
     * Set by getCFDDefination when an OBJ request carries a non-blank category code.
     * getCFDDefinationForEntity reads it and resets it to false, so it selects the category-keyed
     * value query for exactly one load.
     */
    private Boolean isCategory = false;

    /**
     * Only the run-request type does any work. It loads the definitions and wraps them in one map
     * under the key USERDEFINEDAREA, so the result has one element; any other request type gives
     * an empty list.
     */
    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {


        ArrayList<Object> list = new ArrayList<Object>();

        if (args.requestType == QueryRequestType.QueryRequestTypeRunRequest) {
            ArrayList<CustomField> customFields = getCFDDefination(args.parameters);
            HashMap<String, Object> fields = new HashMap<String, Object>();
            fields.put("USERDEFINEDAREA", customFields);
            list.add(fields);
        }

        return list;
    }

    /**
     * Reads ENTITYNAME, copies organization, class, class org and the entity's own code fields
     * from the parameter map into the matching record type, then delegates. EVNT, PTW, OBJ, LOC,
     * MNBK and NOCF are recognized. Any other value, including null, loads equipment definitions
     * for an empty R5OBJECTS whose fields keep their defaults.
     */
    public ArrayList<CustomField> getCFDDefination(QueryParameters parameters) {
        String entity = (String) parameters.getFields().get("ENTITYNAME");
        // Created up front because the final else branch also passes this object.
        R5OBJECTS equip = new R5OBJECTS();
        if ("EVNT".equals(entity)) {
            R5EVENTS wo = new R5EVENTS();
            if (parameters != null) {
                // For work orders the record code is left null; only organization and class come
                // from the parameters.
                wo.EVT_CODE = null;
                wo.EVT_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
                wo.EVT_CLASS = (String) parameters.getFields().get("CLASSCODE");
                wo.EVT_CLASS_ORG = (String) parameters.getFields().get("CLASSORG");
            }
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypeWorkOrder, wo);
        } else if ("PTW".equals(entity)) {
            R5PERMITTOWORK ptw = new R5PERMITTOWORK();
            if (parameters != null) {
                // Permits likewise leave the record code null and take only organization and class
                // from the parameters.
                ptw.PTW_CODE = null;
                ptw.PTW_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
                ptw.PTW_CLASS = (String) parameters.getFields().get("CLASSCODE");
                ptw.PTW_CLASS_ORG = (String) parameters.getFields().get("CLASSORG");
            }
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypePermitToWork, ptw);
        } else if ("OBJ".equals(entity)) {
            if (parameters != null) {
                equip.OBJ_CODE = (String) parameters.getFields().get("EQUIPCODE");
                equip.OBJ_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
                equip.OBJ_CLASS = (String) parameters.getFields().get("CLASSCODE");
                equip.OBJ_CLASS_ORG = (String) parameters.getFields().get("CLASSORG");
                equip.OBJ_OBRTYPE = (String) parameters.getFields().get("OBJ_OBRTYPE");
                // A non-blank category makes the next getCFDDefinationForEntity call look up
                // values by the category code instead of code#organization. The flag stays set
                // until that call clears it.
                equip.OBJ_CATEGORY = (String) parameters.getFields().get("CATEGORYCODE");
                if(!isStringBlank(equip.OBJ_CATEGORY)){
                    isCategory = true;
                }
            }
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypeEquipment, equip);

        } else if ("LOC".equals(entity)) {
            // Location requests reuse the object record but never read CATEGORYCODE, so isCategory
            // is not set here.
            equip = new R5OBJECTS();
            if (parameters != null) {
                equip.OBJ_CODE = (String) parameters.getFields().get("EQUIPCODE");
                equip.OBJ_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
                equip.OBJ_CLASS = (String) parameters.getFields().get("CLASSCODE");
                equip.OBJ_CLASS_ORG = (String) parameters.getFields().get("CLASSORG");
                equip.OBJ_OBRTYPE = (String) parameters.getFields().get("OBJ_OBRTYPE");
            }
            // Passing CFDEntityTypeLocation makes the queries compare against the LOC entity code
            // rather than OBJ.
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypeLocation, equip);

        } else if ("MNBK".equals(entity)) {
            R5MOBILENOTEBOOKS notebook = new R5MOBILENOTEBOOKS();
            if (parameters != null) {
                notebook.MNB_CODE = (String) parameters.getFields().get("NOTEBOOKCODE");
                notebook.MNB_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
                notebook.MNB_CLASS = (String) parameters.getFields().get("CLASSCODE");
                notebook.MNB_CLASS_ORG = (String) parameters.getFields().get("CLASSORG");
            }
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypeNoteBook, notebook);
        } else if ("NOCF".equals(entity)) {
            R5NONCONFORMITIESHEADER nonConformity = new R5NONCONFORMITIESHEADER();
            if (parameters != null) {
                nonConformity.NCF_CODE = (String) parameters.getFields().get("NONCONFORMITYCODE");
                nonConformity.NCF_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
                nonConformity.NCF_CLASS = (String) parameters.getFields().get("CLASSCODE");
                nonConformity.NCF_CLASS_ORG = (String) parameters.getFields().get("CLASSORG");
            }
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypeNonconformity, nonConformity);
        } else
            return getCFDDefinationForEntity(CFDEntityType.CFDEntityTypeEquipment, equip);
    }

    /**
     * Builds one SQL template for the entity kind, with %s placeholders for the property's class
     * and class organization. It then runs the template for a series of (class, organization)
     * pairs and merges the results so the first row seen for each property code wins. The record's
     * code, organization, class and class org come from data. The cast in each branch requires
     * data to be of the class that matches entityType.
     */
    public ArrayList<CustomField> getCFDDefinationForEntity(CFDEntityType entityType, RecordData data) {

        // A fresh list for each call, so a list returned by an earlier load is not changed by
        // later ones.
        mCustomFields = new ArrayList<CustomField>();

        String code = "";
        String orgcode = "";
        String classcode = null;
        String classorgcode = null;
        String obrtype = null;
        String catCode ="";
        String sqlOrgQuery, neworgcode, newclasscode;
        String sSQL;
        String sqlQueryPattern = "", query = "";

        DBManager mDBManager;
        mDBManager = new DBManager();

        GridData recordData = null;

        // Work-order kinds (work order, standard, close) read R5EVENTS fields, while permit,
        // notebook and nonconformity read their own headers. Every other kind, including equipment
        // and location, is read as R5OBJECTS. Only the object branch supplies a real obrtype and
        // category code; the others set obrtype to an empty string.
        if (entityType.equals(CFDEntityType.CFDEntityTypeWorkOrder) ||
                entityType.equals(CFDEntityType.CFDEntityTypeStandardWorkOrder)
                || entityType.equals(CFDEntityType.CFDEntityTypeCloseWO)) {
            // When data is null, code and orgcode stay empty strings, while class, class org and
            // obrtype stay null.
            if (data != null) {
                R5EVENTS wo = (R5EVENTS) data;
                code = wo.EVT_CODE;
                orgcode = wo.EVT_ORG;
                classcode = wo.EVT_CLASS;
                classorgcode = wo.EVT_CLASS_ORG;
                obrtype = "";
            }
        } else if(entityType.equals(CFDEntityType.CFDEntityTypePermitToWork)) {
            if (data != null) {
                R5PERMITTOWORK permittoworkData = (R5PERMITTOWORK) data;
                code = permittoworkData.PTW_CODE;
                orgcode = permittoworkData.PTW_ORG;
                classcode = permittoworkData.PTW_CLASS;
                classorgcode = permittoworkData.PTW_CLASS_ORG;
                obrtype = "";
            }
        } else if(entityType.equals(CFDEntityType.CFDEntityTypeNoteBook)) {
            if (data != null) {
                R5MOBILENOTEBOOKS noteboobkData = (R5MOBILENOTEBOOKS) data;
                code = noteboobkData.MNB_CODE;
                orgcode = noteboobkData.MNB_ORG;
                classcode = noteboobkData.MNB_CLASS;
                classorgcode = noteboobkData.MNB_CLASS_ORG;
                obrtype = "";
            }
        }
            else if (entityType.equals(CFDEntityType.CFDEntityTypeNonconformity)) {
            if (data != null) {
                R5NONCONFORMITIESHEADER nonConformity = (R5NONCONFORMITIESHEADER) data;
                code = nonConformity.NCF_CODE;
                orgcode = nonConformity.NCF_ORG;
                classcode = nonConformity.NCF_CLASS;
                classorgcode = nonConformity.NCF_CLASS_ORG;
                obrtype = "";
            }
        } else {
            if (data != null) {
                R5OBJECTS equip = (R5OBJECTS) data;
                code = equip.OBJ_CODE;
                orgcode = equip.OBJ_ORG;
                classcode = equip.OBJ_CLASS;
                classorgcode = equip.OBJ_CLASS_ORG;
                obrtype = equip.OBJ_OBRTYPE;
                catCode = equip.OBJ_CATEGORY;
            }
        }

        // Doubles single quotes for the SQL literal, and percent signs because the finished query
        // goes through String.format later. For example, code A%B'C becomes A%%B''C, and format
        // turns that into A%B''C in the SQL text.
        if (code != null) code = code.replace("'", "''").replace("%", "%%");
        // Every branch yields the same column list and join shape. They differ only in the entity
        // code compared with Apr_rentity and in what prv_code must equal; work orders, permits,
        // notebooks and nonconformities match values by the plain record code.
        if (entityType.equals(CFDEntityType.CFDEntityTypeWorkOrder)) {
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom,"+
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }
        else if (entityType.equals(CFDEntityType.CFDEntityTypeStandardWorkOrder)) {
            // Standard work orders take their definitions from the EVNT entity but their values
            // from rows whose prv_rentity is SWCF, which is the code getEntityParamsForEntity
            // gives for this kind.
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom,"+
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity= 'EVNT' ";

            sqlQueryPattern += " left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "' order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }
        else if (entityType.equals(CFDEntityType.CFDEntityTypePermitToWork)) {
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom,"+
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }
        else if (entityType.equals(CFDEntityType.CFDEntityTypeNoteBook)) {
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom,"+
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }
        else if (entityType.equals(CFDEntityType.CFDEntityTypeNonconformity)) {
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom,"+
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }
        else if (GenericUtility.isStringEqual("L", obrtype.toUpperCase(Locale.US))) {
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom," +
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "#" + orgcode + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }
        else if(isCategory) {
            // Category requests match stored values by the category code instead of the record
            // code, so the values defined for the category are returned.
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom," +
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + catCode + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
            isCategory =false;
        }
        else {
            // Default for object records, using the same code#organization key as the L branch.
            sqlQueryPattern = "Select Aprop.apr_line,Aprop.apr_uom," +
                    " Aprop.apr_rentity,Aprop.Apr_List, Aprop.Apr_ListValid," +
                    " Aprop.Apr_class, Aprop.Apr_class_org, prop.Pro_Code," +
                    " prop.Pro_Type, prop.Pro_Text, prop.Pro_Min, prop.Pro_Max," +
                    " prop.Pro_Rentity,  propV.Prv_Code, propV.Prv_Value," +
                    " propV.Prv_Nvalue, propV.Prv_Dvalue, propV.prv_changed " +
                    " from r5AddProperties Aprop" +
                    " inner join r5Properties prop" +
                    " on Aprop.Apr_Property = prop.Pro_Code and Aprop.apr_class='%s' and Aprop.apr_class_org ='%s' and Aprop.Apr_rentity='" +
                    getEntityParamsForEntity(entityType) + "' ";

            sqlQueryPattern += "left outer join r5PropertyValues propV" +
                    " on Aprop.Apr_Property = propV.prv_Property and Aprop.Apr_Class=propV.Prv_Class and Aprop.Apr_Class_Org=propV.Prv_Class_Org " +
                    "and propV.prv_code='" + code + "#" + orgcode + "' and propV.prv_rentity='" + getEntityParamsForEntity(entityType) + "'" +
                    " order by apr_class, apr_class_org, apr_line";
            query = sqlQueryPattern;
        }

        // Reset on every path, not only the category one, so a flag set by getCFDDefination never
        // carries over into a later call of a different kind.
        isCategory = false;
        mCustomFields.clear();

        // Fetch the default organization from the install table
        sqlOrgQuery = "Select ins_desc from R5INSTALL where ins_code='DEFORG'";
        // Default organization: when R5INSTALL has no DEFORG row, or its description is blank or
        // *, the wildcard * is used as the organization for the first lookup.
        GridData recordDataOrg = mDBManager.getData(sqlOrgQuery);
        if (recordDataOrg.fieldValues.size() <= 0 || isStringBlank(recordDataOrg
                .getFieldAsString("ins_desc", 0))
                || recordDataOrg.getFieldAsString("ins_desc", 0) == null ||recordDataOrg.getFieldAsString("ins_desc", 0).equalsIgnoreCase("*")) {
            neworgcode = "*";
        } else {
            neworgcode = recordDataOrg.getFieldAsString("ins_desc", 0);
        }


        // First pass: properties attached to class * for the default organization.
        // addToCustomFieldCollection keeps only the first row per property code, so these take
        // precedence over the same property found in later passes.
        sSQL = String.format(query, "*", neworgcode);
        recordData = mDBManager.getData(sSQL);
        addToCustomFieldCollection(recordData);

        // The second pass runs only when the record's organization differs, ignoring case, from
        // the one already queried, so the same pair is not fetched twice.
        if (!isStringBlank(orgcode) && !orgcode.equalsIgnoreCase(neworgcode)) {
            sSQL = String.format(query, "*", orgcode);
            recordData = mDBManager.getData(sSQL);
            addToCustomFieldCollection(recordData);
        }

        // Third pass, for the record's own class. A * class is queried only when its organization
        // differs from the record's organization, because (*, record organization) was already
        // covered above. A named class is always queried with its class organization. Example:
        // DEFORG ORG0, record organization ORG1, class PUMPS in ORG1 gives the queries (*, ORG0),
        // (*, ORG1), (PUMPS, ORG1) in that order.
        if (!isEmptyString(classcode) && !isEmptyString(classorgcode)) {
            newclasscode = classcode;
            if ("*".equalsIgnoreCase(newclasscode)) {

                neworgcode = classorgcode;
                if (!classorgcode.equalsIgnoreCase(orgcode)) {
                    sSQL = String.format(query, newclasscode, neworgcode);
                    recordData = mDBManager.getData(sSQL);
                    addToCustomFieldCollection(recordData);
                }
            } else {
                neworgcode = classorgcode;
                sSQL = String.format(query, newclasscode, neworgcode);
                recordData = mDBManager.getData(sSQL);
                addToCustomFieldCollection(recordData);
            }
        }
        // Returns the list object that is also held in mCustomFields.
        return mCustomFields;
    }

    /**
     * Maps the entity kind to the code stored in Apr_rentity and prv_rentity: work order EVNT,
     * standard work order SWCF, equipment OBJ, location LOC, permit PTW, notebook MNBK,
     * nonconformity NOCF. Any other kind returns null.
     */
    public String getEntityParamsForEntity(CFDEntityType entityType) {
        String entityParameters = null;

        if (entityType.equals(CFDEntityType.CFDEntityTypeWorkOrder)) {
            entityParameters = "EVNT";
        }
        // The work-order test stands apart from this chain. The chain leaves its value as set,
        // because a work order matches none of the branches below.
        if (entityType.equals(CFDEntityType.CFDEntityTypeStandardWorkOrder)) {
            entityParameters = "SWCF";
        } else if (entityType.equals(CFDEntityType.CFDEntityTypeEquipment)) {
            entityParameters = "OBJ";
        } else if (entityType.equals(CFDEntityType.CFDEntityTypeLocation)) {
            entityParameters = "LOC";
        } else if (entityType.equals(CFDEntityType.CFDEntityTypePermitToWork)) {
            entityParameters = "PTW";
        } else if (entityType.equals(CFDEntityType.CFDEntityTypeNoteBook)) {
            entityParameters = "MNBK";
        } else if (entityType.equals(CFDEntityType.CFDEntityTypeNonconformity)) {
            entityParameters = "NOCF";
        }
        return entityParameters;
    }

    /**
     * Turns each result row into a CustomField and appends it to mCustomFields. Rows whose
     * Pro_Code is already present are skipped, so earlier passes win; an empty grid adds nothing.
     */
    public void addToCustomFieldCollection(GridData recordData) {
        for (int i = 0; i < recordData.fieldValues.size(); i++) {
            String proCode = recordData.getFieldAsString("Pro_Code", i);

            if (!isFldExist(proCode)) {
                CustomField customField = new CustomField();
                customField.CFD_PRVLOVTYPE = recordData.getFieldAsString("Apr_List", i);  // Adding LOVType Values
                // Apr_ListValid + marks a validated list. Any other value, including null, gives -
                // and also sets ISNUMVALUE to true.
                if (GenericUtility.isStringEqual("+", recordData.getFieldAsString("Apr_ListValid", i))) {
                    customField.CFD_PRVLOVVALIDATE = "+";
                }
                else {
                    customField.CFD_PRVLOVVALIDATE = "-";
                    customField.ISNUMVALUE = "true";
                }

                customField.CFD_PROCODE = proCode;
                customField.CFD_PROTYPE = recordData.getFieldAsString("Pro_Type", i);
                customField.CFD_PROTEXT = recordData.getFieldAsString("Pro_Text", i);
                customField.CFD_PROMIN = recordData.getFieldAsString("Pro_Min", i);
                customField.CFD_PROMAX = recordData.getFieldAsString("Pro_Max", i);
                customField.CFD_PRVCODE = recordData.getFieldAsString("Prv_Code", i);
                customField.CFD_APRRENTITY = recordData.getFieldAsString("apr_rentity", i);
                customField.CFD_LINE = recordData.getFieldAsString("apr_line", i);
                customField.CFD_APRUOM = recordData.getFieldAsString("apr_uom", i);
                customField.CFD_PROENTITYCODE = recordData.getFieldAsString("Pro_Rentity", i);

                String tempCFD_Changed = recordData.getFieldAsString("prv_changed", i);
                // A prv_changed value of + becomes the string true; null or anything else becomes
                // false.
                tempCFD_Changed = tempCFD_Changed != null && "+".equalsIgnoreCase(tempCFD_Changed) ? "true" : "false";
                customField.CFD_CHANGED = tempCFD_Changed;


                // Read the stored property value according to its type
                String tmpText = recordData.getFieldAsString("Prv_Value", i);
                // The text, number and date columns are all read up front; only the one matching
                // Pro_Type is used below.
                String tmpNum = recordData.getFieldAsString("Prv_NValue", i);

                BigDecimal tmpNum1;
                String tempDVAlue = recordData.getFieldAsString("Prv_DValue", i);


                // Text-like types (CHAR, CODE, RENT) take Prv_Value. A blank RENT value is still
                // set to an empty string, while blank CHAR and CODE values are left unset.
                if (GenericUtility.isStringEqual(CustomFields.CHAR, customField.CFD_PROTYPE) || GenericUtility.isStringEqual(CustomFields.CODE, customField.CFD_PROTYPE)
                        || GenericUtility.isStringEqual(CustomFields.RENT, customField.CFD_PROTYPE)) {
                    if (!isStringBlank(tmpText)) {
                        customField.setCustomFieldValue(tmpText, true);
                    } else if (GenericUtility.isStringEqual(CustomFields.RENT, customField.CFD_PROTYPE)) {
                        customField.setCustomFieldValue("", true);
                    }
                } else if (GenericUtility.isStringEqual(CustomFields.NUM, customField.CFD_PROTYPE)) {
                    // Numbers are read again as BigDecimal and stored through toString, so the
                    // stored text is BigDecimal's form rather than the raw column text.
                    if (!isStringBlank(tmpNum)) {
                        tmpNum1 = recordData.getFieldAsBigDecimal("Prv_NValue", i);
                        customField.setCustomFieldValue(tmpNum1.toString(), true);
                    }
                } else if (GenericUtility.isStringEqual(CustomFields.DATE, customField.CFD_PROTYPE)) {
                    // DATE and DATI both store the column as a Date object; a blank column leaves
                    // the value unset.
                    if (!isStringBlank(tempDVAlue)) {
                        customField.setCustomFieldValue(recordData.getFieldAsDate("Prv_DValue", i));
                    }
                } else if (GenericUtility.isStringEqual(CustomFields.DATI, customField.CFD_PROTYPE)) {
                    if (!isStringBlank(tempDVAlue)) {
                        customField.setCustomFieldValue(recordData.getFieldAsDate("Prv_DValue", i));
                    }
                }


                // Map the property type to the control type
                if (customField.CFD_PROTYPE != null && customField.CFD_PROTYPE.equals(CustomFields.DATE)) {
                    // Date, date-time, number and character fields become an LOV control whenever
                    // CFD_APRLIST holds anything other than -; otherwise each gets its own control
                    // type.
                    if (!customField.CFD_APRLIST.equals("-")) {
                        customField.CFD_TYPE = CFDType.CFDTypeLOV; //LOV
                    } else {
                        customField.CFD_TYPE = CFDType.CFDTypeDate;
                    }
                } else if (customField.CFD_PROTYPE != null && customField.CFD_PROTYPE.equals(CustomFields.DATI)) {
                    if (!customField.CFD_APRLIST.equals("-")) {
                        customField.CFD_TYPE = CFDType.CFDTypeLOV; //LOV
                    } else {
                        customField.CFD_TYPE = CFDType.CFDTypeDate1;
                    }

                } else if (customField.CFD_PROTYPE != null && customField.CFD_PROTYPE.equals(CustomFields.NUM)) {
                    if (!customField.CFD_APRLIST.equals("-")) {
                        customField.CFD_TYPE = CFDType.CFDTypeLOV; //LOV
                    } else {
                        // A number with a unit of measure gets the described number control
                        // (CFDTypeNumberDesc); without one it gets a plain number control.
                        customField.CFD_TYPE = isEmptyString(customField.CFD_APRUOM) ? CFDType.CFDTypeNumber : CFDType.CFDTypeNumberDesc;
                    }

                } else if (customField.CFD_PROTYPE != null && customField.CFD_PROTYPE.equals(CustomFields.CHAR)) {
                    if (!customField.CFD_APRLIST.equals("-")) {
                        customField.CFD_TYPE = CFDType.CFDTypeLOV; //LOV
                    } else {
                        customField.CFD_TYPE = CFDType.CFDTypeText;

                    }
                } else if (customField.CFD_PROTYPE != null && customField.CFD_PROTYPE.equals(CustomFields.RENT)) {
                    // Referenced-entity properties become LOVs only for the entity codes TRAD,
                    // CSTC, PERS, CREW and COMM; any other entity gets a free-text control.
                    if (GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE, "TRAD") || GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE, "CSTC") //Entity Code=> TRADER
                            || GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE, "PERS") || GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE, "CREW")
                            || GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE, "COMM"))
                        customField.CFD_TYPE = CFDType.CFDTypeLOV; //LOV
                    else {
                        customField.CFD_TYPE = CFDType.CFDTypeText;
                    }
                } else if (customField.CFD_PROTYPE != null && customField.CFD_PROTYPE.equals(CustomFields.CODE)) {
                    // CODE properties are always LOVs. A type that matches none of these branches
                    // gets no CFD_TYPE assigned here.
                    customField.CFD_TYPE = CFDType.CFDTypeLOV; //LOV
                }


                // Class and class organization are kept so that saveCFFields can address the exact
                // r5PropertyValues row later.
                customField.CFD_APRCLASS = recordData.getFieldAsString("Apr_Class", i);
                customField.CFD_APRCLASSORG = recordData.getFieldAsString("Apr_Class_Org", i);
                mCustomFields.add(customField);
            }
        }
    }

    /*Check that the feild is not added again. For example, if user has 3 org and 2 of those organizations
     are under one class the custom fld should be displayed only one*/
    public Boolean isFldExist(String proCode) {
        // Linear scan over the list built so far. It keeps looping after a match, and an empty
        // list gives false.
        Boolean fldExist = false;
        for (int i = 0; i < mCustomFields.size(); i++) {
            if (mCustomFields.get(i).CFD_PROCODE.equals(proCode))
                fldExist = true;

        }
        return fldExist;
    }

    /**
     * Checks each field against its min and max and returns at the first failure, also storing
     * that ServiceError in error. Returns null when every field passes or when the list is null or
     * empty.
     */
    public ServiceError validateCFDFields(ArrayList<CustomField> customFields, RecordData data) {

        Boolean logicValidation=true, bDatesOK=true, bLenValidation=true;
        error = null;
        if(customFields != null && customFields.size() > 0 ) {
            for(CustomField customField : customFields) {
                String min, max;
                Object dataObject;
                min = customField.CFD_PROMIN;
                max = customField.CFD_PROMAX;

                // bDatesOK means the field has no list type (blank or -), so a date value is read
                // as a Date object. For list fields the value is taken as a string and parsed
                // instead.
                if (GenericUtility.isStringBlank(customField.CFD_PRVLOVTYPE)
                        || GenericUtility.isStringEqual("-", customField.CFD_PRVLOVTYPE)) {
                    bDatesOK = true;
                } else {
                    bDatesOK = false;
                }
                dataObject = customField.getCustomFieldValue();
                // Only fields that have a limit and a value are checked; a field with max 100 but
                // no value is skipped.
                if ((isStringBlank(min) && isStringBlank(max)) || dataObject == null) {
                    continue;
                }


                // Numbers are checked on CFD_PRVNUMERICVALUE as doubles, with inclusive limits.
                // With min 0 and max 100, the value 150 fails the max test while 100 passes. A
                // non-numeric string throws NumberFormatException.
                if (GenericUtility.isStringEqual(CustomFields.NUM, customField.CFD_PROTYPE)) {
                    String strData = customField.CFD_PRVNUMERICVALUE;
                    if(isStringBlank(strData))
                        continue;

                    Double dblData = Double.valueOf(strData);
                    if (!isStringBlank(min)) {
                        Double dblDataMin = Double.parseDouble(min);
                        if (!(dblData >= dblDataMin)) {
                            logicValidation = false;
                        }
                    }
                    if (!isStringBlank(max)) {
                        Double dblDataMax = Double.parseDouble(max);
                        if (!(dblData <= dblDataMax)) {
                            logicValidation = false;
                        }
                    }
                } else if(GenericUtility.isStringEqual(CustomFields.DATE, customField.CFD_PROTYPE)
                        || GenericUtility.isStringEqual(CustomFields.DATI, customField.CFD_PROTYPE)) {
                    Date dateValue;
                    // A blank string value is skipped, and a value that is not a string leaves
                    // strData null.
                    String strData = dataObject instanceof String ? (String) dataObject : null;
                    if(dataObject instanceof String && isStringBlank(strData))
                        continue;

                    if(!bDatesOK)
                        dateValue = GenericUtility.getStr_Dt(strData);
                    else
                        dateValue = (Date) dataObject;

                    // The limits are parsed with getStr_Dt. The field fails when compareDate
                    // returns true for (value, max) or for (min, value).
                    Date minDate =  GenericUtility.getStr_Dt(min);
                    Date maxDate =  GenericUtility.getStr_Dt(max);
                    if(compareDate(dateValue, maxDate) == true || compareDate(minDate, dateValue) == true)
                        logicValidation = false;
                } else {
                    // All other types compare as strings, so the order is lexicographic. With max
                    // 9, the value 10 passes because 1 sorts before 9, while 95 fails. Values
                    // longer than 40 characters fail the length check.
                    String strValue = (String) dataObject;
                    if (!isStringBlank(max) && (strValue.compareTo(max) > 0)) {
                        logicValidation = false;
                    }

                    if (!isStringBlank(min) && (strValue.compareTo(min) < 0)) {
                        logicValidation = false;
                    }
                    if (!isStringBlank(strValue) && strValue.length() > 40) {
                        bLenValidation = false;
                    }
                }

                //return if error
                if (!logicValidation) {
                    // Range failures are reported before length failures. The message is the field
                    // label, the text GenericUtility.getString returns for Must be in range, then
                    // min - max, for example Pressure:  Must be in range  0  -  100.
                    error = new ServiceError();
                    error.setFault(customField.CFD_PROTEXT + ":  " + GenericUtility.getString("Must be in range") + "  " + min + "  -  " + max);
                    return error;
                }

                if (!bLenValidation) {
                    error = new ServiceError();
                    error.setFault(customField.CFD_PROTEXT + ": " + "Length of data exceeds maximum.");
                    return error;
                }

            }
        }
        return error;
    }

    /**
     * Writes each field as one statement on r5PropertyValues, keyed by entity code, entity kind,
     * property, class and class org. Empty fields are cleared or deleted; filled fields are
     * inserted when no row exists and updated otherwise.
     */
    public void saveCFFields(CFDEntityType entityType, String entityCode, ArrayList<CustomField> customFields) {
        String userTag = GenericUtility.getSessionData().getLogInUser().getUserTag();
        // The logged-in user's tag must be numeric, since Integer.parseInt throws
        // NumberFormatException otherwise, before anything is written.
        Integer usertag = Integer.parseInt(userTag);

        DBManager mDBManager = new DBManager();
        String query = "";
        if(customFields != null) {
            for (int i = 0; i < customFields.size(); i++) {
                query = "";
                // WHERE clause shared by the update, delete and count statements; its string parts
                // have their quotes doubled by escapeQuotes.
                String paramOfQueries = " where Prv_Code ='" + escapeQuotes(entityCode) + "' and Prv_Rentity='" + getEntityParamsForEntity(entityType) +
                        "' and Prv_Property='" + escapeQuotes(customFields.get(i).CFD_PROCODE) + "' and Prv_Class= '" +
                        escapeQuotes(customFields.get(i).CFD_APRCLASS) + "' and Prv_Class_Org= '" + escapeQuotes(customFields.get(i).CFD_APRCLASSORG) + "'";
                String r5sqlAddFin1, r5sqlPartInstaledFin;
                String tmpSQL;
                String tmpSQL1;
                String prvChanged = "";

                // CFD_CHANGED true, in any case, maps to the + flag; anything else maps to -.
                if ("true".equalsIgnoreCase(customFields.get(i).CFD_CHANGED)) {
                    prvChanged = "+";
                } else {
                    prvChanged = "-";
                }

                // A field counts as empty only when all six value holders are blank; the date
                // values are turned into strings first, with a null check.
                if (isStringBlank(customFields.get(i).CFD_PRVTEXTFIELD)
                        && isStringBlank(customFields.get(i).CFD_PRVNUMERICVALUE)
                        && isStringBlank(customFields.get(i).CFD_PRVDATEVALUE==null?null:customFields.get(i).CFD_PRVDATEVALUE.toString())
                        && isStringBlank(customFields.get(i).CFD_PRVDATETIMEVALUE==null?null:customFields.get(i).CFD_PRVDATETIMEVALUE.toString())
                        && isStringBlank(customFields.get(i).CFD_PROENTITYCODEVALUE)
                        && isStringBlank(customFields.get(i).CFD_PRVCODEVALUE))
                {
                    // An emptied field that is marked changed keeps its row, with all three value
                    // columns set to NULL. One that is not marked changed has its row deleted.
                    // DMLTYPE stays A for a row still marked A and becomes M otherwise.
                    if (prvChanged.equalsIgnoreCase("+")) { // if changed then set to blank
                        query = "Update r5PropertyValues set prv_value=NULL, prv_nvalue=NULL, prv_dvalue=NULL,PRV_USERTAG="+ usertag + ", prv_changed ='" + prvChanged + "',  DMLTYPE= Case DMLTYPE when 'A' Then 'A' Else 'M' End " + paramOfQueries;
                    } else { // if not changed then delete from table
                        query = "Delete from R5PropertyValues" + paramOfQueries;
                    }
                } else {
                    tmpSQL = "Select Count(*) from r5PropertyValues";
                    tmpSQL1 = tmpSQL + paramOfQueries;
                    String rectSet = mDBManager.queryScalar(tmpSQL1);
                    // queryScalar's text result is compared with 0: zero rows means insert, and
                    // any other count means update.
                    if (rectSet.equals("0")) { // Create a new Property
                        // Insert template with ColName and ColVal placeholders for
                        // getTypeOfControl to fill. New rows are marked DMLTYPE A and prv_changed
                        // +, whatever CFD_CHANGED holds.
                        r5sqlAddFin1 = "Insert into r5PropertyValues(Prv_Code, Prv_Property, Prv_Class, Prv_Class_Org, Prv_Rentity, ColName, DMLTYPE, PRV_USERTAG, prv_changed)" +
                                "Values " + "('" + escapeQuotes(entityCode) + "','"
                                + escapeQuotes(customFields.get(i).CFD_PROCODE) + "','"
                                + escapeQuotes(customFields.get(i).CFD_APRCLASS) + "','"
                                + escapeQuotes(customFields.get(i).CFD_APRCLASSORG) + "','"
                                + getEntityParamsForEntity(entityType) + "',ColVal,'A',"
                                + usertag + ",'" + "+" + "')";

                        query = getTypeOfControl(customFields.get(i), r5sqlAddFin1);

                    } else {
                        // Update template: the placeholders become column=value, and the changed
                        // flag is taken from the field.
                        r5sqlPartInstaledFin = "Update r5PropertyValues set ColName=ColVal,PRV_USERTAG="
                                + usertag + ", prv_changed ='" + prvChanged + "',  DMLTYPE= Case DMLTYPE when 'A' Then 'A' Else 'M' End ";
                        r5sqlAddFin1 = r5sqlPartInstaledFin + paramOfQueries;

                        query = getTypeOfControl(customFields.get(i), r5sqlAddFin1);
                    }
                }
                // Runs one statement per field, in list order.
                mDBManager.executeNonQuery(query);
            }
        }
    }

    /**
     * Doubles single quotes for use inside a SQL string literal; null is returned as null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fills the ColName and ColVal placeholders of an insert or update template according to the
     * field's control type. ColName is replaced first with the value column (Prv_Value, Prv_NValue
     * or Prv_DValue). ColVal stands unquoted in both templates, so dates get their quotes added
     * here, numbers go in bare, and text goes through DBManager.sqlSafe. A type with no case
     * returns null.
     */
    private String getTypeOfControl(CustomField cField ,String r5sqlAddFin1) {
        DBManager mDBManager = new DBManager();
        String sqlToRet = null;
        switch(cField.CFD_TYPE) {
            case CFDTypeText:
                sqlToRet = r5sqlAddFin1;
                sqlToRet =  sqlToRet.replace("ColName","Prv_Value");
                // Text fields write to Prv_Value, preferring the typed text over an entity-code
                // value.
                if(!isStringBlank(cField.CFD_PRVTEXTFIELD)) {
                    CharSequence  replacement = mDBManager.sqlSafe(cField.CFD_PRVTEXTFIELD);
                    sqlToRet = sqlToRet.replace("ColVal", replacement);
                } else if(!isStringBlank(cField.CFD_PROENTITYCODEVALUE)) {
                    CharSequence replacement =  mDBManager.sqlSafe(cField.CFD_PROENTITYCODEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", replacement);
                } else {
                    // With neither a text value nor an entity value, the quoted word NULL is
                    // written into Prv_Value.
                    sqlToRet = sqlToRet.replace("ColVal", "'" + "NULL" + "'");
                }
                break;
            case CFDTypeDate:
                sqlToRet = r5sqlAddFin1;
                sqlToRet =  sqlToRet.replace("ColName","Prv_DValue");
                // Dates are formatted with date_SimpleFormat and wrapped in quotes.
                if(!isStringBlank( cField.CFD_PRVDATEVALUE.toString())) {
                    String replacement =  GenericUtility.date_SimpleFormat(cField.CFD_PRVDATEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", "'" + replacement + "'");
                } else {
                    sqlToRet = sqlToRet.replace("ColVal", "'" + "NULL" + "'");
                }
                break;
            case CFDTypeDate1:
                sqlToRet = r5sqlAddFin1;
                sqlToRet =  sqlToRet.replace("ColName","Prv_DValue");
                // Date-time fields use the same column and format as plain dates.
                if(!isStringBlank( cField.CFD_PRVDATETIMEVALUE.toString())) {
                    String replacement =  GenericUtility.date_SimpleFormat(cField.CFD_PRVDATETIMEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", "'" + replacement + "'");
                } else {
                    sqlToRet = sqlToRet.replace("ColVal", "'" + "NULL" + "'");
                }
                break;
            case CFDTypeLOV:
                // LOV fields take the first non-blank source in this order: code value, numeric
                // value (into Prv_NValue, unquoted), date-time, date, text, entity code. With none
                // of these, Prv_Value gets the quoted word NULL.
                if(!isStringBlank( cField.CFD_PRVCODEVALUE)) {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_Value");
                    CharSequence replacement = mDBManager.sqlSafe(cField.CFD_PRVCODEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", replacement);
                } else if(!isStringBlank( cField.CFD_PRVNUMERICVALUE)) {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_NValue");
                    sqlToRet = sqlToRet.replace("ColVal", cField.CFD_PRVNUMERICVALUE);
                } else if (!isStringBlank( cField.CFD_PRVDATETIMEVALUE==null? null:cField.CFD_PRVDATETIMEVALUE.toString())) {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_DValue");
                    String replacement =  GenericUtility.date_SimpleFormat(cField.CFD_PRVDATETIMEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", "'" + replacement + "'");
                } else if (!isStringBlank(cField.CFD_PRVDATEVALUE==null?null:cField.CFD_PRVDATEVALUE.toString())) {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_DValue");
                    String replacement =  GenericUtility.date_SimpleFormat(cField.CFD_PRVDATEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", "'" + replacement + "'");
                } else if(!isStringBlank( cField.CFD_PRVTEXTFIELD)) {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_Value");
                    CharSequence replacement = mDBManager.sqlSafe(cField.CFD_PRVTEXTFIELD);
                    sqlToRet = sqlToRet.replace("ColVal", replacement);
                } else if(!isStringBlank( cField.CFD_PROENTITYCODEVALUE)) {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_Value");
                    CharSequence replacement = mDBManager.sqlSafe(cField.CFD_PROENTITYCODEVALUE);
                    sqlToRet = sqlToRet.replace("ColVal", replacement);
                } else {
                    sqlToRet = r5sqlAddFin1;
                    sqlToRet =  sqlToRet.replace("ColName","Prv_Value");
                    sqlToRet = sqlToRet.replace("ColVal", "'" + "NULL"  + "'");
                }
                break;

            // Both number types write to Prv_NValue, and a blank value becomes an unquoted SQL
            // NULL.
            case CFDTypeNumber:
            case CFDTypeNumberDesc:
                sqlToRet = r5sqlAddFin1;
                sqlToRet =  sqlToRet.replace("ColName","Prv_NValue");
                if(!isStringBlank(cField.CFD_PRVNUMERICVALUE)) {
                    sqlToRet = sqlToRet.replace("ColVal", cField.CFD_PRVNUMERICVALUE);
                } else {
                    sqlToRet = sqlToRet.replace("ColVal", "NULL");
                }
                break;
            default:
                break;
        }
        return sqlToRet;
    }

    /**
     * Removes every stored value for one record code and entity code, whatever the property or
     * class; both values go into the statement through String.format as given.
     */
    public void deleteCFFields(String entityCode, String r7Code) {
        DBManager mDBManager = new DBManager();
        mDBManager.executeNonQuery(String.format("Delete from R5PROPERTYVALUES Where PRV_CODE='%s' AND prv_rentity='%s'", entityCode, r7Code));
    }

    /**
     * This service builds no web query parameters or keys; each of these three overrides returns
     * null.
     */
    @Override
    public QueryParameters getWebQueryParameters(Object input) {
        return null;
    }

    @Override
    public String getParamAndValuesKey(Object input) {
        return null;
    }

    @Override
    public String getTableParamAndValuesKey(Object input) {
        return null;
    }

}
