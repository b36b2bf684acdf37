/*
 * Stores and reads device location records in R5LBSDATA, routing each request first by its request
 * type and then by its request name. An add request builds a single INSERT from the model's
 * fields, and only a successful add yields a one-element list holding true. Other requests either
 * list each user and day that has records or rebuild R5LBSDATA models for one user on one day.
 * Each helper opens its own DBManager, so no state is shared between calls.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;

public class LocationBasedService extends BaseService {
    
    @Override
    public ArrayList<Object> runRequest(QueryArgs args)
    {
        ArrayList<Object> result = null;
        QueryRequestType queryType = args.requestType;
        
        // Add, sync and delete each report success as a list holding true; a false result from the
        // helper leaves the result null.
        if(queryType == QueryRequestType.QueryRequestTypeAdd)
        {
            boolean resCreate = addUserLocation((R5LBSDATA)args.model);
            if(resCreate)
            {
                result = new ArrayList<Object>();
                result.add(true);
            }
        }
        else if(queryType == QueryRequestType.QueryRequestTypeSync)
        {
            // updateUserLocation returns false, so a sync request always returns null.
            boolean resCreate = updateUserLocation((R5LBSDATA)args.model);
            if(resCreate)
            {
                result = new ArrayList<Object>();
                result.add(true);
            }
        }
        else if(queryType == QueryRequestType.QueryRequestTypeDelete)
        {
            // deleteUserLocation returns false, so a delete request always returns null.
            boolean resCreate = deleteUserLocation((R5LBSDATA)args.model);
            if(resCreate)
            {
                result = new ArrayList<Object>();
                result.add(true);
            }
        }
        else
        {
            // Requests of any other type are matched by name; an unknown name returns null.
            if(args.requestName.equals("GetUserLogList"))
            {
                result = getUserLogList();
            }
            else if(args.requestName.equals("GetUserLogForDate"))
            {
                // LBS_USER and LBS_DATE are read from the parameter fields and cast to String, so
                // other value types throw a ClassCastException.
                result = getUserLog(
                (String)args.parameters.getFields().get("LBS_USER"),
                (String)args.parameters.getFields().get("LBS_DATE"));
                
            }
        }
        
        return result;
    }
    
    private boolean addUserLocation(R5LBSDATA userLocation)
    {
        String format = "INSERT INTO R5LBSDATA (LBS_DATE, LBS_DEVICEID, LBS_LATITUDE, LBS_LONGITUDE, LBS_USER, LBS_EMPLOYEE, LBS_OBJECT, LBS_OBJECT_ORG, LBS_EVENT, LBS_EVENT_ORG, LBS_EVENT_START, LBS_EVENT_STOP) VALUES(%s, %s, %s,%s, %s, %s, %s, %s, %s, %s, %s, %s)";
        
        String str_event_start = String.valueOf(GenericUtility.date_SimpleFormat(userLocation.LBS_EVENT_START));
        String str_event_stop = String.valueOf(GenericUtility.date_SimpleFormat(userLocation.LBS_EVENT_STOP));

        if(userLocation.LBS_EVENT_START != null && userLocation.LBS_EVENT_STOP != null)
        format = "INSERT INTO R5LBSDATA (LBS_DATE, LBS_DEVICEID, LBS_LATITUDE, LBS_LONGITUDE, LBS_USER, LBS_EMPLOYEE, LBS_OBJECT, LBS_OBJECT_ORG, LBS_EVENT, LBS_EVENT_ORG, LBS_EVENT_START, LBS_EVENT_STOP) VALUES(%s, %s, %s,%s, %s, %s, %s, %s, %s, %s, %s, %s)";
        
        DBManager dbManager = new DBManager();
        // Both bypass flags are set on this instance before the insert is executed.
        dbManager.mBypassAudit = true;
        dbManager.mBypassFlex = true;

        // Latitude and longitude go in unquoted as numbers, while the other values pass through
        // sqlSafe; String.valueOf turns a null field into the text "null", and a null event start
        // or stop is written as the SQL keyword NULL.
        format = String.format
        (format,
        dbManager.sqlSafe(GenericUtility.date_SimpleFormat(userLocation.LBS_DATE).toString()),
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_DEVICEID)),
        userLocation.LBS_LATITUDE,
        userLocation.LBS_LONGITUDE,
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_USER)),
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_EMPLOYEE)),
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_OBJECT)),
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_OBJECT_ORG)),
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_EVENT)),
        dbManager.sqlSafe(String.valueOf(userLocation.LBS_EVENT_ORG)),
        userLocation.LBS_EVENT_START != null ? dbManager.sqlSafe(str_event_start) : "NULL",
        userLocation.LBS_EVENT_STOP != null ? dbManager.sqlSafe(str_event_stop) : "NULL");

        
        
        // The return value of executeNonQuery is ignored, so true is returned whenever the call
        // completes without throwing.
        dbManager.executeNonQuery(format);
        return true;
    }
    
    
    private boolean updateUserLocation(R5LBSDATA userLocation)
    {
        return false;
    }
    
    private boolean deleteUserLocation(R5LBSDATA userLocation)
    {
        return false;
    }
    
    
    private ArrayList<Object> getUserLogList()
    {
        DBManager dbManager = new DBManager();
        
        // Grouping on date(LBS_DATE) yields one row for each user and calendar day, whatever the
        // number of records in that day.
        String sql = "SELECT LBS_USER, date(LBS_DATE) as LBS_DATE FROM R5LBSDATA GROUP BY LBS_USER, date(LBS_DATE)";
        
        GridData gdLogs = dbManager.getData(sql);
        
        ArrayList<Object> result = new ArrayList<Object>();
        // The caller always gets a one-element list holding the grid, even when the grid has no
        // rows.
        result.add(gdLogs);
        
        return result;
    }
    
    private ArrayList<Object> getUserLog(String userName, String logDate)
    {
        DBManager dbManager = new DBManager();
        
        // logDate is compared as text with date(LBS_DATE), so it must use the same day format that
        // date() produces.
        String sql = "SELECT * FROM R5LBSDATA WHERE LBS_USER = "+dbManager.sqlSafe(userName)+
                     " AND date(LBS_DATE) = "+dbManager.sqlSafe(logDate);
        
        GridData gdLogs = dbManager.getData(sql);
        
        // No matching rows give null instead of an empty list.
        if(gdLogs.fieldValues.size() > 0)
        {
            ArrayList<Object> result = new ArrayList<Object>();
            
            for(int i = 0; i < gdLogs.fieldValues.size(); i++)
            {
                R5LBSDATA userLocation = new R5LBSDATA();

                userLocation.LBS_CREATED_BY = gdLogs.getFieldAsString("LBS_CREATED_BY", i);
                userLocation.LBS_DATE = gdLogs.getFieldAsDate("LBS_DATE", i);
                userLocation.LBS_DEVICEID = gdLogs.getFieldAsString("LBS_DEVICEID", i);
                userLocation.LBS_EMPLOYEE = gdLogs.getFieldAsString("LBS_EMPLOYEE", i);
                userLocation.LBS_EVENT = gdLogs.getFieldAsString("LBS_EVENT", i);
                
                // The text "(null)" read back for an event is mapped to a real null; the object
                // field below gets the same treatment.
                if(userLocation.LBS_EVENT.equals("(null)"))
                    userLocation.LBS_EVENT = null;
                
                userLocation.LBS_EVENT_ORG = gdLogs.getFieldAsString("LBS_EVENT_ORG", i);
                userLocation.LBS_EVENT_START = gdLogs.getFieldAsDate("LBS_EVENT_START", i);
                userLocation.LBS_EVENT_STOP = gdLogs.getFieldAsDate("LBS_EVENT_STOP", i);
                // Coordinates are parsed from text, so a non-numeric value throws
                // NumberFormatException.
                userLocation.LBS_LATITUDE = Double.parseDouble(gdLogs.getFieldAsString("LBS_LATITUDE", i));
                userLocation.LBS_LONGITUDE = Double.parseDouble(gdLogs.getFieldAsString("LBS_LONGITUDE", i));
                userLocation.LBS_OBJECT = gdLogs.getFieldAsString("LBS_OBJECT", i);

                if(userLocation.LBS_OBJECT.equals("(null)"))
                    userLocation.LBS_OBJECT = null;                
                
                userLocation.LBS_OBJECT_ORG = gdLogs.getFieldAsString("LBS_OBJECT_ORG", i);
                userLocation.LBS_USER = gdLogs.getFieldAsString("LBS_USER", i);
                
                result.add(userLocation);
            }
            
            return result;
        }
        
        return null;
    }
    
    @Override
    public String getParamAndValuesKey(Object param)
    {
        return null;
    }
    
    @Override
    public String getTableParamAndValuesKey(Object param)
    {
        return null;
    }
    
    @Override
    public QueryParameters getWebQueryParameters(Object param)
    {
        return null;
    }
    
}
