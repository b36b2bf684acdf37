/*
 * Keeps one consent row in R5MAPSCONSENT for each combination of app, user, device and product,
 * and reads that row's last-updated time back. An add request inserts the row or, if it already
 * exists, updates its timestamp, in both cases setting DMLTYPE to 'A' and then queueing the change
 * under a composite key. A get-model request builds a model from the four key fields in the
 * parameters and fills in the stored timestamp. getTableKey produces that composite key for both
 * the queue and getTableParamAndValuesKey.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5MAPSCONSENT;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Date;

public class MapsConsentService extends BaseService 
{
    
    /**
     * Adds no behavior; the call is passed straight to BaseService.
     */
    @Override
    public boolean updateQueue(String tableName, String tableKey, DMLType dmlType, String key) 
    {
        return super.updateQueue(tableName, tableKey, dmlType, key);
    }
    
    @Override
    public String getTableParamAndValuesKey(Object param) 
    {
        // A param that is not an R5MAPSCONSENT throws a ClassCastException.
        R5MAPSCONSENT parWO = (R5MAPSCONSENT)(param);
        
        return getTableKey(parWO);
    }
    
    @Override
    public String getParamAndValuesKey(Object param) 
    {
        return null;
    }
    
    @Override
    public QueryParameters getWebQueryParameters(Object param) 
    {
        return null;
    }
    
    @Override
    public ArrayList<Object> runRequest(QueryArgs args)
    {
        // The result is never null: an add request and any request type other than add or
        // get-model return an empty list.
        ArrayList<Object> result = new ArrayList<Object>();
        
        // The model is cast before the request type is checked, so every request must carry an
        // R5MAPSCONSENT or a null model; get-model requests do not use it.
        R5MAPSCONSENT mapsConsent = (R5MAPSCONSENT)(args.model);
        
        QueryRequestType requestType = args.requestType;
        if(requestType == QueryRequestType.QueryRequestTypeAdd)
        {
            
            DBManager dbManager = new DBManager();
            
            String queryIns = "Insert into R5MAPSCONSENT (MCT_APPID,MCT_USERID,MCT_DEVICEID,MCT_PRODUCT,MCT_LASTUPDATED,DMLTYPE) VALUES(%s,%s,%s,%s,%s,%s)";
            queryIns = String.format(queryIns,
                                     dbManager.sqlSafe(mapsConsent.MCT_APPID),
                                     dbManager.sqlSafe(mapsConsent.MCT_USERID),
                                     dbManager.sqlSafe(mapsConsent.MCT_DEVICEID),
                                     dbManager.sqlSafe(mapsConsent.MCT_PRODUCT),
                                     dbManager.sqlSafe(GenericUtility.date_SimpleFormat(mapsConsent.MCT_LASTUPDATED)),
                                     "'"+"A"+"'");

        String queryUpdate = "UPDATE R5MAPSCONSENT set MCT_LASTUPDATED = %s, DMLTYPE = %s  WHERE MCT_APPID = %s AND MCT_USERID = %s AND MCT_DEVICEID = %s AND MCT_PRODUCT = %s";
        queryUpdate = String.format(queryUpdate, dbManager.sqlSafe(GenericUtility.date_SimpleFormat(mapsConsent.MCT_LASTUPDATED)), "'"+"A"+"'", dbManager.sqlSafe(mapsConsent.MCT_APPID), dbManager.sqlSafe(mapsConsent.MCT_USERID), dbManager.sqlSafe(mapsConsent.MCT_DEVICEID), dbManager.sqlSafe(mapsConsent.MCT_PRODUCT));
            
            // Both statements are built first, and the existence check then picks which one runs.
            if(!isRecordExists(mapsConsent))
            {
                dbManager.executeNonQuery(queryIns);
            }
            else
                dbManager.executeNonQuery(queryUpdate);

            // The change is queued as an add whether the row was inserted or updated, with the
            // same composite key passed as both table key and key.
            updateQueue("R5MAPSCONSENT", getTableKey(mapsConsent), DMLType.DMLTypeAdd, getTableKey(mapsConsent));
            
            
        }
        else if (requestType == QueryRequestType.QueryRequestTypeGetModel) {
            
            QueryParameters param = args.parameters;
            
            R5MAPSCONSENT targetMCT = new R5MAPSCONSENT();
            
            
            targetMCT.MCT_APPID = (String) param.getFields().get("MCT_APPID");
            targetMCT.MCT_DEVICEID = (String) param.getFields().get("MCT_DEVICEID");
            targetMCT.MCT_USERID = (String) param.getFields().get("MCT_USERID");
            targetMCT.MCT_PRODUCT = (String) param.getFields().get("MCT_PRODUCT");
            // The timestamp is null when no row matches the four key fields.
            targetMCT.MCT_LASTUPDATED = getLastUpdated(targetMCT);
            
            result.add(targetMCT);
        }
        return result;
    }
    
    private String getTableKey(R5MAPSCONSENT model){
        
        // For app a, user u, device d and product p, the key is
        // "MCT_APPID=a^MCT_USERID=u^MCT_DEVICEID=d^MCT_PRODUCT=p"; values are joined raw, so a
        // null field appears as "null".
        String idTable  = ("MCT_APPID"+"="+model.MCT_APPID+"^"+
                           "MCT_USERID"+"="+model.MCT_USERID+"^"+
                           "MCT_DEVICEID"+"="+model.MCT_DEVICEID+"^"+
                           "MCT_PRODUCT"+"="+model.MCT_PRODUCT);
        
        return idTable;
    }
    
    private Boolean isRecordExists(R5MAPSCONSENT mapsConsent){
        DBManager dbManager = new DBManager();
        Boolean rtn = false;
        
        String localTableQueryStringFormat = "select MCT_USERID from R5MAPSCONSENT where MCT_APPID =" + dbManager.sqlSafe(mapsConsent.MCT_APPID) + " and MCT_USERID =" + dbManager.sqlSafe(mapsConsent.MCT_USERID) + " and MCT_PRODUCT =" + dbManager.sqlSafe(mapsConsent.MCT_PRODUCT) + " and MCT_DEVICEID =" + dbManager.sqlSafe(mapsConsent.MCT_DEVICEID);
        localTableQueryStringFormat = String.format(localTableQueryStringFormat);
        // Only whether any row comes back matters; the selected column is not read.
        GridData result = dbManager.getData(localTableQueryStringFormat);
        
        if(result.fieldValues.size() > 0){
            rtn=true;
        }
        return rtn;
    }
    
    private Date getLastUpdated(R5MAPSCONSENT mapsConsent){
        DBManager dbManager = new DBManager();
        
        String localTableQueryStringFormat = "select MCT_LASTUPDATED from R5MAPSCONSENT where MCT_APPID =" + dbManager.sqlSafe(mapsConsent.MCT_APPID) + " and MCT_USERID =" + dbManager.sqlSafe(mapsConsent.MCT_USERID) + " and MCT_PRODUCT =" + dbManager.sqlSafe(mapsConsent.MCT_PRODUCT) + " and MCT_DEVICEID =" + dbManager.sqlSafe(mapsConsent.MCT_DEVICEID);
        localTableQueryStringFormat = String.format(localTableQueryStringFormat);
        GridData result = dbManager.getData(localTableQueryStringFormat);
        
        if(result.fieldValues.size() > 0){
            // If several rows match, only the first row's timestamp is returned.
            return result.getFieldAsDate("MCT_LASTUPDATED", 0);
        }
        return null;
    }
    
}
