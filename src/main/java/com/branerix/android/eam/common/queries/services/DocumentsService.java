/*
 * Serves query requests for locally stored documents: runRequest routes each request by name or
 * type to a department-security lookup, a document search, an insert or a delete against
 * R5DOCUMENTS. Inserts and deletes also record the change through updateQueue or deleteQueue,
 * keyed by the strings built in getTableKey and getParamKey. Equipment ("OBJ") entity codes are
 * stored as "code#org" and split back to the bare code on read, so add, delete and search must all
 * use that form. Rows added here carry DMLTYPE 'A', and only rows with that mark can be deleted.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.service.FilterParameters;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DocumentsService extends BaseService{

    /**
     * Written unquoted into DOC_USERTAG by addDocument.
     */
    private String userTag = "1";
    /**
     * Read once when the service is built, so a logged-in user must already be in the session;
     * getParamKey sends it as ORGVALUE instead of the document's own org.
     */
    private String loginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();

    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {
        // Request names are tested before request types, so a BCDEPTSEC request is handled here
        // whatever its type.
        if(args.requestName.equals("BCDEPTSEC")){
            R5DOCUMENTS doc = (R5DOCUMENTS) args.model;
            ArrayList<Object> retObjs = new ArrayList<>();
            QueryParameters param = args.parameters;

            // The filter list is positional: entry 0 must hold the user code and entry 1 the MRC
            // code, and a list with fewer than two entries throws.
            FilterParameters userParam = param.getFilterParameters().get(0);
            FilterParameters mrcParam = param.getFilterParameters().get(1);
            retObjs.add(getDepartmentSecurity(userParam.value,mrcParam.value));

            return retObjs;
        } else if(args.requestName.equals("AddDocumentAssociation")){
            // association requests are not handled here
        }
        else if(args.requestType == QueryRequestType.QueryRequestTypeGetModel || args.requestName.equals("GetDocumentAssociation") || args.requestName.equals("GetEquipmentDocumentAssociation")){
            ArrayList<Object> retObjs = new ArrayList<>();

            // Model fetches and both association lookups share getDocuments, which chooses its
            // query from the request fields.
            retObjs = getDocuments(args.parameters);
            return retObjs;
        }
        else if (args.requestType == QueryRequestType.QueryRequestTypeAdd){
            R5DOCUMENTS doc = (R5DOCUMENTS) args.model;
            ArrayList<Object> retObjs = new ArrayList<>();
            Map<String, Object> retFields = new HashMap<String, Object>();
            ServiceError error = null;
            // Security checks run only for documents marked "Report"; any other document is
            // inserted without them.
            if(!GenericUtility.isStringBlank(doc.DOCREPORT) && doc.DOCREPORT.equals("Report")){
                error = checkSecurityPermissions(doc);
            }
            // A denial leaves the list empty: the ServiceError stays local, so callers see an
            // empty result, not the error text.
            if(error == null) {
                if(addDocument(doc)) {
                    // DOC_CODE here is the temporary code that addDocument has just written into
                    // the model.
                    retFields.put("DOC_CODE", doc.DOC_CODE);
                    retFields.put("DOC_DESC", doc.DOC_DESC);
                    retObjs.add(retFields);

                }
            }
            return retObjs;
        }
        else if (args.requestType == QueryRequestType.QueryRequestTypeDelete){
            R5DOCUMENTS doc = (R5DOCUMENTS) args.model;
            ArrayList<Object> retObjs = new ArrayList<>();
            Map<String, Object> retFields = new HashMap<String, Object>();

            // Only rows still marked 'A' may be removed; any other row, or a missing one, takes
            // the error branch and falls through to return null.
            if(isDeleteDmlType(doc)) {
                if (deleteDocument(doc)) {
                    retFields.put("DOC_CODE", doc.DOC_CODE);
                    retObjs.add(retFields);
                }
                return retObjs;
            }else{
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot delete this Document. This Document has already been synchronized."));
            }
        }
        // Reached by association-add requests, refused deletes and any request no branch matches.
        return null;
    }

    /**
     * Removes the row first, then clears its error-log and queue entries, so the key must match
     * the one recorded when the document was added; the method returns true in every case.
     */
    private Boolean deleteDocument(R5DOCUMENTS doc) {
        DBManager db = new DBManager();

        String sql = "Delete from R5DOCUMENTS where DOC_CODE =" + db.sqlSafe(doc.DOC_CODE) + " ";
        db.executeNonQuery(sql);
        String rentity = doc.DOC_RENTITY;
        // addDocument queued the key with "code#org" for equipment, so the code is rebuilt the
        // same way, e.g. "PUMP1" with org "ORG1" becomes "PUMP1#ORG1".
        if ("OBJ".equals(rentity)) {
            String org = doc.DOC_OBJECT_ORG;
            String objEntity = doc.DOC_ENTITYCODE;
            String entityCode = objEntity + "#" + org;
            doc.DOC_ENTITYCODE = entityCode;
        }
        String keyList = getTableKey(doc);

        // LIKE with no wildcard of its own, so in practice it matches error-log rows whose key
        // equals this document's key.
        sql = "Delete  from R5ErrorLog WHERE ERL_TABLEKEY like " + db.sqlSafe(keyList);
        db.executeNonQuery(sql);

        String tableName = "R5DOCUMENTS";
        deleteQueue(tableName, keyList);
        return true;
    }

    /**
     * Looks up the stored DMLTYPE by DOC_CODE; with no row, or a null value, the result is false.
     */
    private Boolean isDeleteDmlType(R5DOCUMENTS doc){
        DBManager db = new DBManager();
        GridData gridData;
        String entityCode = doc.DOC_CODE;

        String sql = "SELECT DMLTYPE from R5DOCUMENTS where DOC_CODE=" + db.sqlSafe(entityCode);

        gridData = db.getData(sql);
        String value = null;

        if (gridData.fieldValues.size() != 0) {
            value = gridData.getFieldAsString("DMLTYPE", 0);
        }
        if("A".equals(value)) {
            return true;
        }
        return false;
    }


    private Boolean addDocumentAssociation(QueryParameters params) {

        R5DOCUMENTS doc = new R5DOCUMENTS();
        Map fields = params.getFields();
        String docCode = (String) fields.get("DOC_TYPE");
        String prefix = (String) fields.get("DOCUMENTENTITY_DOCUMENTENTITYID_DOCUMENT");
        String rentity  = (String) fields.get("DOC_RENTITY");
        String code = (String) fields.get("DOCUMENTENTITY_DOCUMENTENTITYID_CODE");
        DBManager db = new DBManager();

        String sql = "SELECT * from r5documents where DOC_CODE=" + db.sqlSafe(prefix) + "  DOC_TYPE=" + db.sqlSafe(docCode) + " and DOC_RENTITY=" + db.sqlSafe(rentity) + " and DOC_ENTITYCODE=" + db.sqlSafe(code);
        GridData gridData = db.getData(sql);

        if (gridData.fieldValues.size() != 0) {
        }

        String tableName = "R5DOCUMENTS";
        String keyList = getTableKey(doc);
        String paramsList = getParamKey(doc);
        // Queues an add for the new model the same way addDocument does, with keys built from its
        // field values.
        updateQueue(tableName, keyList, DMLType.DMLTypeAdd, paramsList);
        return true;
    }


    /**
     * Runs four checks in order and returns the first failure as a ServiceError with a localized
     * message; null means every check passed.
     */
    ServiceError checkSecurityPermissions(R5DOCUMENTS doc) {
        // The security checks work on the entity the document is attached to, taken from
        // DOC_ENTITYCODE.
        BaseSecurityService serviceBase = new BaseSecurityService(doc.DOC_ENTITYCODE);

        // A "+" from the department security lookup means the user cannot save against this
        // entity.
        if (serviceBase.getDeptSecurity().equals("+")) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("Permission to save this record denied due to insufficient department security rights."));
            return error;
        }

        Map dto = serviceBase.getJAUTHSecurity();
        // The value is compared as the string "false", not as a boolean.
        String jta_update = (String) dto.get("JTA_UPDATE");
        if (jta_update.equals("false")) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("Work Order authorization denied for work order."));
            return error;
        }

        if (serviceBase.getWorkRequestSecurity()) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("The current status of this work order does not allow additions or modifications to this page."));
            return error;
        }

        if (serviceBase.getIsCompletedSecurity()) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("The current status of this work order does not allow additions or modifications to this page."));
            return error;
        }
        return null;

    }


    /**
     * Builds one of three queries from the request fields and maps every returned row to an
     * R5DOCUMENTS with a file path; an empty result gives an empty list.
     */
    private ArrayList getDocuments(QueryParameters params) {

        ArrayList retFields = new ArrayList();
        DBManager db = new DBManager();

        Map fields = params.getFields();
        String docCode = (String) fields.get("DOCCODE");
        String sql;
        // A non-blank DOCCODE wins and fetches that one document, ignoring RENTITY and CODEVALUE.
        if (!GenericUtility.isStringBlank(docCode)) {
            sql = "SELECT DOC_CODE," +
                    "DOC_DESC," +
                    "DOC_FILENAME, " +
                    "DOC_FILETYPE, " +
                    "DOC_RENTITY, " +
                    "DOC_FILEUPDATED, " +
                    "DOC_FILESIZE, " +
                    "DOC_TYPE, " +
                    "DOC_ENTITYCODE, " +
                    "DOC_OBJECT, " +
                    "DOC_OBJECT_ORG,"+
                    "DOC_USERTAG ," +
                    "DOC_PRINTONWO, " +
                    "DOC_TYPE, " +
                    "DOC_ORG,"+
                    "DMLTYPE from R5DOCUMENTS where DOC_CODE = " + db.sqlSafe(docCode) + " ";
        } else {
            String rentity = (String) fields.get("RENTITY");
            String prefix = (String) fields.get("CODEVALUE");
            String code = rentity;
            // For nonconformity observations, CODEVALUE is a primary key: the subqueries find the
            // observation with that key and match documents attached to it, newest code first.
            if (GenericUtility.isStringEqual("NOCO", rentity)) {
                sql = "SELECT DOC_CODE," +
                        "DOC_DESC," +
                        "DOC_FILENAME, " +
                        "DOC_FILETYPE, " +
                        "DOC_RENTITY, " +
                        "DOC_FILEUPDATED, " +
                        "DOC_FILESIZE, " +
                        "DOC_TYPE, " +
                        "DOC_ENTITYCODE, " +
                        "DOC_OBJECT, " +
                        "DOC_OBJECT_ORG, " +
                        "DOC_TYPE, " +
                        "DOC_ORG, " +
                        "DOC_USERTAG, " +
                        "DOC_PRINTONWO, " +
                        "DMLTYPE from R5DOCUMENTS " +
                        "where DOC_ENTITYCODE = ( SELECT a.nco_pk " +
                        "FROM r5nonconformobservations a " +
                        "WHERE a.nco_code = ( SELECT b.nco_code " +
                        "FROM r5nonconformobservations b " +
                        "WHERE b.nco_pk = " + db.sqlSafe(prefix) + ") and a.nco_pk = " + db.sqlSafe(prefix) + ") order by doc_code desc ";
            } else {
                // Equipment documents are stored under "code#org", so CODEVALUE "PUMP1" with
                // ORGVALUE "ORG1" searches for "PUMP1#ORG1"; other entity types match CODEVALUE as
                // is.
                if (rentity.equals("OBJ")) {
                    String org = (String) fields.get("ORGVALUE");
                    String objEntity = prefix;
                    String entityCode = objEntity + "#" + org;
                    code = entityCode;
                } else {
                    code = prefix;
                }
                sql = "SELECT DOC_CODE," +
                        "DOC_DESC," +
                        "DOC_FILENAME, " +
                        "DOC_FILETYPE, " +
                        "DOC_RENTITY, " +
                        "DOC_FILEUPDATED, " +
                        "DOC_FILESIZE, " +
                        "DOC_TYPE, " +
                        "DOC_ENTITYCODE, " +
                        "DOC_OBJECT, " +
                        "DOC_OBJECT_ORG, " +
                        "DOC_TYPE, " +
                        "DOC_ORG, " +
                        "DOC_USERTAG, " +
                        "DOC_PRINTONWO, " +
                        "DMLTYPE from R5DOCUMENTS " +
                        "where DOC_ENTITYCODE=" + db.sqlSafe(code);
            }
        }
        GridData gridData = db.getData(sql);


        if (gridData.fieldValues.size() != 0) {

            for (int i = 0; i < gridData.fieldValues.size(); ++i) {

                R5DOCUMENTS document = null;
                document = new R5DOCUMENTS();

                document.DOC_CODE = gridData.getFieldAsString("DOC_CODE", i);
                document.DOC_DESC = gridData.getFieldAsString("DOC_DESC", i);
                document.DOC_FILENAME = gridData.getFieldAsString("DOC_FILENAME", i);
                document.DOC_FILETYPE = gridData.getFieldAsString("DOC_FILETYPE", i);
                document.DOC_FILEUPDATED = gridData.getFieldAsDate("DOC_FILEUPDATED", i);
                document.DOC_FILESIZE = gridData.getFieldAsNumber("DOC_FILESIZE", i);
                document.DOC_TYPE = gridData.getFieldAsString("DOC_TYPE", i);
                document.DOC_RENTITY = gridData.getFieldAsString("DOC_RENTITY", i);
                document.DOC_OBJECT = gridData.getFieldAsString("DOC_OBJECT", i);
                document.DOC_OBJECT_ORG = gridData.getFieldAsString("DOC_OBJECT_ORG", i);
                document.DOC_TYPE = gridData.getFieldAsString("DOC_TYPE", i);
                document.DOC_ORG = gridData.getFieldAsString("DOC_ORG", i);
                document.DOC_USERTAG = gridData.getFieldAsString("DOC_USERTAG", i);
                document.DOC_ENTITYCODE = gridData.getFieldAsString("DOC_ENTITYCODE", i);
                document.DMLType = gridData.getFieldAsString("DMLTYPE", i);

                // equipment entity codes are stored as "code#org"
                if (document.DOC_RENTITY.equals("OBJ")) {
                    // Cuts at the first "#", so "PUMP1#ORG1" is returned to callers as "PUMP1".
                    String temp = document.DOC_ENTITYCODE;
                    int ind = temp.indexOf("#");
                    document.DOC_ENTITYCODE = temp.substring(0, ind);
                }
                if (document.DOC_FILENAME != null) {
                    // Web links are used as the path directly; any other name resolves under the
                    // app cache in a folder per user id, e.g. "manual.pdf" becomes
                    // cacheDir/<userId>/manual.pdf.
                    if (document.DOC_FILENAME.toLowerCase(Locale.US).startsWith("http:") || document.DOC_FILENAME.toLowerCase(Locale.US).startsWith("https:")) {
                        document.DOCFILEPATH = document.DOC_FILENAME;
                    } else {
                        String path = GenericUtility.getApplicationContext().getCacheDir().getPath() + "/" + GenericUtility.getSessionData().getLogInUser().getId().toString() + "/" + document.DOC_FILENAME;
                        document.DOCFILEPATH = path;
                    }
                }
                retFields.add(document);
            }
        }
        return retFields;
    }

    /**
     * Returns the raw DSE_READONLY grid for one user and MRC pair, which is empty when no security
     * row exists.
     */
    private GridData getDepartmentSecurity(String userCode, String mrcCode) {
        String userCodeStr = userCode;
        DBManager db = new DBManager();
        GridData gridData;

        String sql = "SELECT DSE_READONLY from R5DEPARTMENTSECURITY where DSE_MRC=" + db.sqlSafe(mrcCode) + " and DSE_USER=" + db.sqlSafe(userCodeStr);
        gridData = db.getData(sql);
        if (gridData.fieldValues.size() != 0) {
        }
        return gridData;
    }

    /**
     * Changes the caller's model: DOC_CODE is replaced by a generated temporary code and equipment
     * entity codes gain "#org" before the insert. The queue keys are built after these changes so
     * that they match what was stored.
     */
    private Boolean addDocument(R5DOCUMENTS doc) {

        String docCode = GenericUtility.generateTempIDForEntity("DOC");
        doc.DOC_CODE = docCode;
        String entityCode;
        if (doc.DOC_RENTITY.equals("OBJ")) {
            entityCode = doc.DOC_ENTITYCODE;
            entityCode += "#";
            entityCode += doc.DOC_OBJECT_ORG;
            doc.DOC_ENTITYCODE = entityCode;
        }

        DBManager db = new DBManager();
        String sql = "insert into r5documents(" +
                "DOC_CODE, " +
                "DOC_DESC, " +
                "DOC_FILENAME, " +
                "DOC_FILETYPE, " +
                "DOC_FILESIZE, "+
                "DOC_TYPE, "+
                "DOC_RENTITY, "+
                "DOC_USERTAG, "+
                "DOC_ENTITYCODE, " +
                "DOC_OBJECT, " +
                "DOC_OBJECT_ORG, " +
                "DOC_ORG, " +
                "DMLTYPE" +
                ") " + "values (" +
                db.sqlSafe(docCode) + ", " +
                db.sqlSafe(doc.DOC_DESC) + ", " +
                db.sqlSafe(doc.DOC_FILENAME) + ", " +
                db.sqlSafe(doc.DOC_FILETYPE) + ", " +
                db.sqlSafe(doc.DOC_FILESIZE) + ", " +
                db.sqlSafe(doc.DOC_TYPE) + ", "+
                db.sqlSafe(doc.DOC_RENTITY) + ","+
                userTag + "," +
                db.sqlSafe(doc.DOC_ENTITYCODE) + ", " +
                db.sqlSafe(doc.DOC_OBJECT) + "," +
                db.sqlSafe(doc.DOC_OBJECT_ORG) + "," +
                db.sqlSafe(doc.DOC_ORG) + "," +
                "'A'" +
                ")";
        db.executeNonQuery(sql);

        String tableName = "R5DOCUMENTS";
        String keyList = getTableKey(doc);
        String paramsList = getParamKey(doc);
        updateQueue(tableName, keyList, DMLType.DMLTypeAdd, paramsList);
        return true;

    }

    /**
     * Takes the highest DOC code not marked 'N', strips "DOC", adds one and pads to four digits:
     * "DOC0041" gives "DOC0042", and a null maximum gives "DOC0001".
     */
    private String generateTempDocCode() {
        String code = "";

        DBManager db = new DBManager();
        GridData gData;

        String sql = "SELECT MAX(DOC_CODE) as DOCCODE FROM R5DOCUMENTS where DOC_CODE like 'DOC%' and DMLTYPE <> 'N'";
        gData = db.getData(sql);
        int rowcount = gData.fieldValues.size();

        String id = "1";
        String docCode = "DOC";
        String val = "";
        String stringValue = "";

        if (rowcount > 0) {
            stringValue = gData.getFieldAsString("DOCCODE", 0);
            if (stringValue == null)
                stringValue = "";
            // Removes every "DOC" in the value; a suffix that still isn't numeric makes parseInt
            // throw.
            stringValue = stringValue.replace("DOC", "");
            if (GenericUtility.isStringBlank(stringValue)) {
                id = "1";
            } else {
                id = (Integer.parseInt(stringValue) + 1) + "";
            }

            // pad the number to at least four digits
            int result = Integer.parseInt(id);
            // Numbers of 1000 or more are left unpadded, e.g. 1234 gives "DOC1234".
            if (result < 1000) {
                if (result >= 100)
                    val = "0" + String.valueOf(result);
                else if (result >= 10)
                    val = "00" + String.valueOf(result);
                else
                    val = "000" + String.valueOf(result);

            } else {
                val = String.valueOf(result);
            }
        }

        code = docCode + val;
        return code;
    }

    /**
     * Produces "DOC_RENTITY=OBJ^DOC_ENTITYCODE=PUMP1#ORG1^DOC_ORG=ORG1^DOC_CODE=DOC0042"; a null
     * field appears as the text "null".
     */
    private String getTableKey(R5DOCUMENTS doc){
        String keyList = "DOC_RENTITY=";
        String val = doc.DOC_RENTITY;
        keyList += val;
        keyList += "^DOC_ENTITYCODE=";
        val = doc.DOC_ENTITYCODE;
        keyList += val;
        keyList += "^DOC_ORG=";
        val = doc.DOC_ORG;
        keyList += val;
        keyList += "^DOC_CODE=";
        val = doc.DOC_CODE;
        keyList += val;
        return keyList;
    }

    /**
     * Uses the same parameter names that getDocuments reads (RENTITY, CODEVALUE, ORGVALUE,
     * DOCCODE), with "^" between pairs, so a queued entry can be replayed as a document query.
     */
    private String getParamKey(R5DOCUMENTS doc){
        String keyList = "RENTITY=";
        String val = doc.DOC_RENTITY;
        keyList += val;

        keyList += "^PREFIX=";
        val = doc.DOC_RENTITY;
        keyList += val;

        keyList += "^CODEVALUE=";
        val = doc.DOC_ENTITYCODE;
        keyList += val;

        keyList += "^ORGVALUE=";
        val = loginOrg;
        keyList += val;

        keyList += "^DOCCODE=";
        val = doc.DOC_CODE;
        keyList += val;
        return keyList;
    }
    /**
     * Both public key methods cast the model to R5DOCUMENTS, so any other model type throws
     * ClassCastException.
     */
    @Override
    public String getTableParamAndValuesKey(Object model) {
        R5DOCUMENTS doc = (R5DOCUMENTS)model;
        return getTableKey(doc);
    }

    @Override
    public String getParamAndValuesKey(Object model) {
        R5DOCUMENTS doc = (R5DOCUMENTS)model;
        return getParamKey(doc);
    }

    /**
     * Documents supply no web query parameters, so callers get null.
     */
    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        return null;
    }
}
