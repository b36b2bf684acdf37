/*
 * Carries one request from Query to QueryAsyncTask: what to run, its inputs and session settings,
 * plus the response slot that the worker fills and the callbacks read.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.model.RecordData;

public class QueryArgs {
    
    public QueryRequestType requestType;
    public RecordData model;
    public QueryParameters parameters;
    public String requestName;
    public String functionName;
    public String docCode;
    /**
     * For grids, rows holds the number of records to skip and currentPosition the page size.
     */
    public long rows;
    public long currentPosition;
    public GridQueryType type;
    public QueryEventHandler delegate;
    public QueryResponse response;
    public ConnectionMode connectionMode;
    public boolean terminateSession = true;    		
    public String sessionID = "";
    public String dataSpyId;
    public boolean useDeviceLicense = true;
    public byte[] fileData;
    public String fileName;
    public String filePath;    
}
