/*
 * Stores contractor sign-off records for a permit to work in the local R5CONTRACTORSIGNOFF table
 * and records each change in the queue. runRequest routes a request to a read by CSO_PK, an
 * insert, a delete or a default-values lookup, and returns null for any other request. Insert and
 * delete both pass the queue a key built by getTableParamAndValuesKey, so an added row and its
 * later removal are identified by the same key format.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CONTRACTORSIGNOFF;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ContractorSignOffService extends BaseService {

    @Override
    public ArrayList runRequest(QueryArgs args) {
        if(args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            return this.getContractorSignOff(args);
        } else if(args.requestType == QueryRequestType.QueryRequestTypeAdd) {
            return this.addContractorSignOff(args);
        } else if(args.requestType == QueryRequestType.QueryRequestTypeDelete) {
            return this.deleteContractorSignOff(args);
        } else if(args.requestName.equals("GetDefaultContractorSignOff")) {
            return this.getDefaultContractorSignOff();
        }
        return null;
    }

    @Override
    public String getParamAndValuesKey(Object model) {
        // Both keys are the same string here, so on add the queue receives the table key twice.
        return this.getTableParamAndValuesKey(model);
    }

    @Override
    public String getTableParamAndValuesKey(Object model) {
        R5CONTRACTORSIGNOFF csoModel = (R5CONTRACTORSIGNOFF)model;
        // Builds a caret-separated key. For example, PK T1 with permit P9 gives
        // "CSO_PK=T1^CSO_PERMITTOWORKCODE=P9". Add and delete both hand this to the queue, so its
        // format must stay the same for both.
        String paramsAndValue = "";

        paramsAndValue += "CSO_PK=" + csoModel.CSO_PK;

        paramsAndValue += "^CSO_PERMITTOWORKCODE=" + csoModel.CSO_PERMITTOWORKCODE;

        return paramsAndValue;
    }

    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        R5CONTRACTORSIGNOFF csoModel = (R5CONTRACTORSIGNOFF)model;
        QueryParameters params = new QueryParameters();
        // Only the primary key is sent, and it is the one field getContractorSignOff reads back
        // from the parameter fields.
        params.addField("CSO_PK", csoModel.CSO_PK);
        return params;
    }

    private ArrayList getContractorSignOff(QueryArgs args) {
        // String.valueOf turns a missing CSO_PK field into the text "null" instead of throwing.
        String csoPK = String.valueOf(args.parameters.getFields().get("CSO_PK"));
        R5CONTRACTORSIGNOFF modelCSO = new R5CONTRACTORSIGNOFF();
        DBManager manger = new DBManager();
        String query = "SELECT * FROM R5CONTRACTORSIGNOFF WHERE CSO_PK = " + manger.sqlSafe(csoPK);
        GridData ctData = manger.getData(query);
        // With no matching row the list still holds one model with its default field values, so
        // callers always get exactly one element.
        if(ctData.fieldValues.size() > 0) {
            modelCSO.CSO_PK = ctData.getFieldAsString("CSO_PK", 0);
            modelCSO.CSO_PERMITTOWORKCODE = ctData.getFieldAsString("CSO_PERMITTOWORKCODE", 0);
            modelCSO.CSO_NAME = ctData.getFieldAsString("CSO_NAME", 0);
            modelCSO.CSO_DATESIGNED = ctData.getFieldAsDate("CSO_DATESIGNED", 0);
            modelCSO.CSO_SIGNATURETYPE = ctData.getFieldAsString("CSO_SIGNATURETYPE", 0);
            modelCSO.CSO_REMARK = ctData.getFieldAsString("CSO_REMARK", 0);
            modelCSO.CSO_COMPANY = ctData.getFieldAsString("CSO_COMPANY", 0);
            modelCSO.CSO_RESPONSIBILITY = ctData.getFieldAsString("CSO_RESPONSIBILITY", 0);
            modelCSO.CSO_CREATED = ctData.getFieldAsDate("CSO_CREATED", 0);
            modelCSO.CSO_MOBILEDATECREATED = ctData.getFieldAsDate("CSO_MOBILEDATECREATED", 0);
        }
        ArrayList list = new ArrayList();
        list.add(modelCSO);
        return list;
    }

    private ArrayList getDefaultContractorSignOff() {
        HashMap defaults = new HashMap();

        // Only the signed date is defaulted, to the current organisation date, under the key
        // DATESIGNED.
        defaults.put("DATESIGNED", GenericUtility.currentOrgDate());

        ArrayList list = new ArrayList();
        list.add(defaults);

        return list;
    }

    private ArrayList deleteContractorSignOff(QueryArgs args) {
        R5CONTRACTORSIGNOFF modelCSO = (R5CONTRACTORSIGNOFF)args.model;
        DBManager mangaer = new DBManager();
        // The local row is removed first. deleteQueue then gets a key built from the same model,
        // so CSO_PK and CSO_PERMITTOWORKCODE must still be set on it.
        mangaer.executeNonQuery("DELETE FROM R5CONTRACTORSIGNOFF WHERE CSO_PK =" + mangaer.sqlSafe(modelCSO.CSO_PK));

        deleteQueue("R5CONTRACTORSIGNOFF", getTableParamAndValuesKey(modelCSO));

        // Both key fields are returned so the caller can tell which record was removed.
        ArrayList list = new ArrayList();
        HashMap data = new HashMap();
        data.put("CSO_PK", modelCSO.CSO_PK);
        data.put("CSO_PERMITTOWORKCODE", modelCSO.CSO_PERMITTOWORKCODE);
        list.add(data);

        return list;
    }

    private ArrayList addContractorSignOff(QueryArgs args) {
        R5CONTRACTORSIGNOFF modelCSO = (R5CONTRACTORSIGNOFF)args.model;
        DBManager mangaer = new DBManager();
        // Any primary key on the incoming model is replaced in place by a new temporary ID. This
        // must happen before the queue key is built below, because that key contains CSO_PK.
        modelCSO.CSO_PK = GenericUtility.generateTempIDForEntity("CSO");

        // CSO_CREATED is not written, CSO_MOBILEDATECREATED gets the current organisation date
        // rather than the model's value, and DMLTYPE is set to 'A'.
        String query = "INSERT INTO R5CONTRACTORSIGNOFF(CSO_PK, CSO_PERMITTOWORKCODE, CSO_NAME, CSO_DATESIGNED, CSO_SIGNATURETYPE,"
                + "CSO_REMARK, CSO_COMPANY, CSO_RESPONSIBILITY, CSO_MOBILEDATECREATED, DMLTYPE) VALUES (";

        query += mangaer.sqlSafe(modelCSO.CSO_PK) + "," + mangaer.sqlSafe(modelCSO.CSO_PERMITTOWORKCODE) + ", "
                + mangaer.sqlSafe(modelCSO.CSO_NAME) + ", " + mangaer.sqlSafe(GenericUtility.date_SimpleFormat(modelCSO.CSO_DATESIGNED)) + ", "
                +  mangaer.sqlSafe(modelCSO.CSO_SIGNATURETYPE) + ", " +  mangaer.sqlSafe(modelCSO.CSO_REMARK) + ", " +  mangaer.sqlSafe(modelCSO.CSO_COMPANY) + ", "
                +  mangaer.sqlSafe(modelCSO.CSO_RESPONSIBILITY) + ", " + mangaer.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate()))
                + ", " + mangaer.sqlSafe("A")+
                ") ;";

        mangaer.executeNonQuery(query);

        this.updateQueue("R5CONTRACTORSIGNOFF", this.getTableParamAndValuesKey(modelCSO), DMLType.DMLTypeAdd, getParamAndValuesKey(modelCSO));

        ArrayList list = new ArrayList();
        HashMap data = new HashMap();
        // The new temporary key is returned under CONTRACTORSIGNOFFPK, not CSO_PK.
        data.put("CONTRACTORSIGNOFFPK", modelCSO.CSO_PK);
        list.add(data);

        return list;
    }
}
