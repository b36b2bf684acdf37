/*
 * Handles fetch, add, delete and default-flag requests for equipment lines on a work order, which
 * are stored as child R5EVENTS rows whose EVT_PARENT holds the header's code, working against the
 * local database through DBManager. runRequest dispatches on the request name and type. An add
 * passes a duplicate check and, for linear equipment, a range check before addEquipment inserts
 * the row and queues an 'A' change. A delete requires the stored DMLTYPE to be 'A', with no booked
 * hours, transactions or costs and no completed status. The header's EVT_MULTIEQUIP flag is set to
 * '+' on add and to '-' once a delete leaves no child rows, and failures surface through the
 * inherited error field and a null result list.
 */
package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTSMEC;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkOrderEquipmentService extends BaseService
{
    /**
     * Read once when the service is built and written into EVT_USERTAG of every inserted row;
     * Integer.parseInt throws NumberFormatException if the session user tag is not numeric.
     */
    private Integer mUserTag = Integer.parseInt( GenericUtility.getSessionData().getLogInUser().getUserTag() );
    
    /**
     * Delegates to getTableKey, so the key has the form EVT_CODE=<code>aEVT_PARENT=<parent>, the
     * same table key addEquipment passes to updateQueue.
     */
    @Override
    public String getTableParamAndValuesKey( Object model )
    {
        return getTableKey( (R5EVENTSMEC)model );
    }
    
    /**
     * Delegates to getParamKey; that parameter string is also what deleteWorkOrder matches against
     * when it purges queue rows.
     */
    @Override
    public String getParamAndValuesKey( Object model )
    {
        return getParamKey( (R5EVENTSMEC)model );
    }
    
    /**
     * The web query identifies the line only by its event code, sent under the name EVENTCODE.
     */
    @Override
    public QueryParameters getWebQueryParameters( Object model )
    {
        QueryParameters params = new QueryParameters();
        params.addField( "EVENTCODE", ((R5EVENTSMEC)model).EVT_CODE );
        return params;
    }
    
    @Override
    public ArrayList<Object> runRequest( QueryArgs args )
    {
        ArrayList<Object> list = null;

        // The default request answers with a single row of security flags, a model request with
        // the stored record. Add and delete each return a one-row JOBNUM list on success or null
        // on failure.
        if( args.requestName.equals( "GetWorkOrderEquipmentDefault" ) ) {
            // The work order code arrives under JOBNUM and is handed to BaseSecurityService to
            // build the flag row.
            String jobNum = (String)args.parameters.getFields().get( "JOBNUM" );
            list = new ArrayList<Object>();
            list = getDefaultEquipmentForWorkOrder( jobNum );
        }
        else if( args.requestType == QueryRequestType.QueryRequestTypeGetModel ) {
            // A model request looks the row up by EVT_CODE using the JOBNUM parameter, and
            // readRecord copies the columns carrying the EVT prefix into the model; with no
            // matching row the result stays null.
            GridData data = new DBManager().getData( "R5EVENTS", "EVT_CODE = ?", new String[] { (String)args.parameters.getFields().get( "JOBNUM" ) } );
            if( data.fieldValues.size() > 0 ) {
                R5EVENTSMEC record = new R5EVENTSMEC();
                WorkOrderService.readRecord( record, data, "EVT" );
                list = new ArrayList<Object>();
                list.add( record );
            }
        }
        else {
            if( args.requestType == QueryRequestType.QueryRequestTypeAdd ) {
                RecordData model = args.model;
                R5EVENTSMEC newWorkOrderEquip = (R5EVENTSMEC)model;
                // Both checks return null to mean success, and an error text (also stored in the
                // error field) otherwise. The linear range check is skipped, and counts as passed,
                // when LINEARREFUOM is empty.
                if( validateRecordExists( (R5EVENTSMEC)model ) == null ) {
                    if( ((GenericUtility.isEmptyString( ((R5EVENTSMEC)model).LINEARREFUOM )) == true ? null : validateLinearAssetInformation( (R5EVENTSMEC)model )) == null ) {
                        if( addEquipment( newWorkOrderEquip ) ) {
                            list = new ArrayList<Object>();
                            HashMap<String,Object> hashmap = new HashMap<String,Object>();
                            // addEquipment overwrote EVT_CODE on this same object, so the JOBNUM
                            // returned is the newly generated code, not the one the caller sent.
                            hashmap.put( "JOBNUM", ((R5EVENTSMEC)args.model).EVT_CODE );
                            list.add( hashmap );
                        }
                    }
                }
            }
            else if( args.requestType == QueryRequestType.QueryRequestTypeDelete ) {
                // Only rows created locally carry DMLTYPE 'A'. A missing row yields a null type
                // and falls into the else branch, just as a synchronized row does.
                if( isDeleteDmlType( (R5EVENTSMEC)args.model ) == true ) {
                    if( validateDeleteWorkOrder( (R5EVENTSMEC)args.model ) == null ) {
                        if( deleteWorkOrder( (R5EVENTSMEC)args.model ) ) {
                            list = new ArrayList<Object>();
                            HashMap<String,Object> hashmap = new HashMap<String,Object>();
                            hashmap.put( "JOBNUM", ((R5EVENTSMEC)args.model).EVT_CODE );
                            list.add( hashmap );
                        }
                    }
                }
                else { // ONLY ADD TYPE CAN HAVE DELETE DML TYPE
                    error = new ServiceError();
                    error.setFault( GenericUtility.getString( "Cannot delete this WO. This WO has already been synchronized." ) );
                    error.setFaultCode( "0" );
                }
            }
        }
        
       return list;
    }

    /**
     * Produces EVT_CODE=<code>aEVT_PARENT=<parent>; for code MEC1 and parent WO5 that is
     * EVT_CODE=MEC1aEVT_PARENT=WO5.
     */
    private String getTableKey( R5EVENTSMEC record )
    {
        String tableKey = "EVT_CODE=";
        tableKey = tableKey + record.EVT_CODE + "a";
        tableKey = tableKey + "EVT_PARENT=";
        tableKey = tableKey + record.EVT_PARENT;
        return tableKey;
    }

    /**
     * Produces JOBNUM=<code>^ORGANIZATIONCODE=<org>^MECWO=true. The first value is embedded in the
     * format string of the second String.format call, so it is formatted a second time.
     */
    private String getParamKey( R5EVENTSMEC record )
    {
        String paramKey = String.format( "JOBNUM=%s", record.EVT_CODE );
        paramKey = String.format( paramKey + "^ORGANIZATIONCODE=%s", record.EVT_ORG );
        paramKey += "^MECWO=true";
        return paramKey;
    }

    /**
     * Returns a one-element list holding string flags. JTAUTHCANUPDATE is only present when
     * getJAUTHSecurity returns a row; each other key is always set to "true" or "false".
     */
    private ArrayList getDefaultEquipmentForWorkOrder( String jobNum )
    {
        HashMap<String,String> dic = new HashMap<String,String>();
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
        BaseSecurityService s = new BaseSecurityService( jobNum );
        // CHECK WHETHER THE USER HAS DEPARTMENTE SECURITY ON THE JOB
        if( GenericUtility.isStringEqual( s.getDeptSecurity(), "+" ) ){
            dic.put( "HAS_DEPARTMENT_SECURITY", "true" );
        }
        else{
            dic.put( "HAS_DEPARTMENT_SECURITY", "false" );
        }
        
        // CHECK WHETHER THE USER HAS JAUTH SECURITY ON THE JOB
        HashMap<String,Object> row = s.getJAUTHSecurity();
        if( row != null ) {
            // Any JTA_UPDATE value other than the string "true", including null, yields "false".
            if( GenericUtility.isStringEqual( (String)row.get( "JTA_UPDATE" ), "true" ) ) {
                dic.put( "JTAUTHCANUPDATE", "true" );
            }
            else {
                dic.put( "JTAUTHCANUPDATE", "false" );
            }
        }
        
        // CHECK WHETHER THE WORK ORDER IS RELEASED
        if( s.getWorkReleaseSecurity() ) {
            dic.put( "ISWORKORDERRELEASED", "true" );
        }
        else {
            dic.put( "ISWORKORDERRELEASED", "false" );
        }
        
        // CHECK WHETHER THE WORK ORDER HAS NO EQUIPMENT
        if( s.getWorkOrderHasNoEquipment() ) {
            dic.put( "WORKORDERHASNOEQUIPMENT", "true" );
        }
        else {
            dic.put( "WORKORDERHASNOEQUIPMENT", "false" );
        }
        list.add( dic );
        return list;
    }

    /**
     * Finds the highest code starting with "**", adds one and left-pads it to four digits;
     * "**0009" gives 10 and then "**0010", and 1000 or more is appended unpadded. An empty table
     * or a blank maximum gives "**0001".
     */
    private String generateTempEvtCode()
    {
        String tempEvt_Code = null;
        DBManager dbmgr = new DBManager();
        String sql = "SELECT MAX(EVT_CODE) as WONUM FROM R5EVENTS where evt_code like '**%'";

        GridData data = dbmgr.getData( sql );
        // When the query returns no rows at all the result stays null. A numeric part that does
        // not parse as an int throws NumberFormatException.
        if( data.fieldValues.size() > 0 ) {
            String eventCode = data.getFieldAsString( "WONUM", 0 );
            if( !GenericUtility.isStringBlank( eventCode ) ) {
                tempEvt_Code = eventCode.replace( "**", "" );
                int intEvt_Code = Integer.parseInt( tempEvt_Code ) + 1;
                tempEvt_Code = "**";

                if( intEvt_Code < 1000 ) {
                    if( intEvt_Code < 100 ) {
                        if( intEvt_Code < 10 ) {
                            tempEvt_Code += "000" + String.valueOf( intEvt_Code );
                        }
                        else {
                            tempEvt_Code += "00" + String.valueOf( intEvt_Code );
                        }

                    }
                    else {
                        tempEvt_Code += "0" + String.valueOf( intEvt_Code );
                    }
                }
                else {
                    tempEvt_Code += String.valueOf( intEvt_Code );

                }

            }
            else {
                tempEvt_Code = "**0001";
            }
        }

        return tempEvt_Code;
    }
    
    
    @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
    private Boolean addEquipment( R5EVENTSMEC record ){
        // A new temporary code is generated for every add, so any EVT_CODE the caller set is
        // discarded. The queue keys built further down depend on this value.
        record.EVT_CODE = GenericUtility.generateTempIDForEntity( "MEC" );
        record.EVT_TYPE = "JOB";

        DBManager mgr = new DBManager();

        // UPDATE EVT_RSTATUS VALUE
        if( GenericUtility.isStringBlank( record.EVT_RSTATUS ) ) {
            //update Status
            record.EVT_RSTATUS = GenericUtility.getRCode( "EVST", record.EVT_STATUS );
        }

        // The flag is stored as '+' only for the exact string "true"; blank, null or any other
        // value becomes '-'.
        if( !GenericUtility.isStringBlank( record.EVT_SAFETY ) && record.EVT_SAFETY.equals( "true" ) ) {
            record.EVT_SAFETY = "+";
        }
        else {
            record.EVT_SAFETY = "-";
        }

        if( !GenericUtility.isStringBlank( record.EVT_WARRANTY ) && record.EVT_WARRANTY.equals( "true" ) ) {
            record.EVT_WARRANTY = "+";
        }
        else {
            record.EVT_WARRANTY = "-";
        }
        
        // For linear equipment with at least one point entered, the upload points become offsets
        // from the object's starting point. This has to happen before the insert, which writes
        // EVT_FROMPOINT_UPLOAD and EVT_TOPOINT_UPLOAD.
        if( ! GenericUtility.isStringBlank( record.LINEARREFUOM ) ) {
            if( ! GenericUtility.isStringBlank( record.EVT_FROMPOINT ) ||
                    ! GenericUtility.isStringBlank( record.EVT_TOPOINT ) ) {
                updateFromToPointWorkOrderWithStartingValue( record, "SAVE" );
            }
        }

        String strSql = null;

        // LOOK UP LINEAR REFERENCE DESCRIPTIONS FOR HEADER EQUIPMENT
        if( record.ISHEADEREQUIP ) {
            strSql = mgr.sqlSafe( record.EVT_OBJECT );

            String strSql2 = mgr.sqlSafe( record.EVT_OBJECT_ORG );

            // The first query picks the single-point reference sitting at the object's to point,
            // or at its length when no to point is set, and fills the TO description fields.
            String query = String.format( "SELECT lrf_refdesc, lrf_georef FROM r5objects, r5objlinearref WHERE lrf_objcode = obj_code AND lrf_objorg = obj_org AND obj_code = %s AND obj_org = %s" +
                         " AND lrf_dateeffective < lrf_dateexpired AND lrf_frompoint = lrf_topoint AND CASE WHEN obj_topoint IS NOT NULL THEN obj_topoint =lrf_frompoint " +
                         "ELSE obj_length = lrf_frompoint END", strSql, strSql2 );

            // GET FIRST (AND ONLY) RECORD
            GridData data = mgr.getData( query );
            // The fields are filled only when exactly one row matches; with zero rows or several,
            // they keep whatever the caller supplied.
            if( data.fieldValues.size() == 1 ) {
                record.EVT_TOREFDESC = data.getFieldAsString( "lrf_refdesc", 0 );
                record.EVT_TOGEOREF = data.getFieldAsString( "lrf_georef", 0 );
            }
            
            // The second query does the same for the object's from point and fills the FROM
            // description fields.
            query = String.format( "SELECT lrf_refdesc, lrf_georef FROM r5objects, r5objlinearref WHERE lrf_objcode = obj_code AND lrf_objorg = obj_org AND obj_code = %s AND " +
                        "obj_org = %s AND lrf_dateeffective < lrf_dateexpired AND lrf_frompoint = lrf_topoint AND CASE WHEN obj_frompoint IS NOT NULL THEN obj_frompoint =lrf_frompoint " +
                        "ELSE obj_length != lrf_frompoint END", strSql, strSql2 );

            // GET FIRST (AND ONLY) RECORD
            data = mgr.getData( query );
            if( data.fieldValues.size() == 1 ) {
                record.EVT_FROMREFDESC = data.getFieldAsString( "lrf_refdesc", 0 );
                record.EVT_FROMGEOREF = data.getFieldAsString( "lrf_georef", 0 );
            }
        }

        //INSERT EQUIPMENT
        String SQLTEXT = "Insert into R5EVENTS (EVT_DESC,EVT_ORG,EVT_STATUS,EVT_RSTATUS,EVT_PARENT,EVT_CREATEDBY,EVT_ROUTEPARENT,EVT_TYPE,EVT_RTYPE,EVT_CODE,EVT_OBJECT,EVT_OBJECT_ORG," +
        "EVT_OBJECT_DESC,EVT_OBTYPE,EVT_MRC,EVT_SAFETY,EVT_WARRANTY,EVT_LOCATION,EVT_LOCATION_ORG,EVT_COSTCODE,EVT_FROMPOINT,EVT_FROMREFDESC,EVT_FROMGEOREF," +
        "EVT_TOPOINT,EVT_TOREFDESC,EVT_TOGEOREF,EVT_FLOW,EVT_INSPECTIONDIRECTION,EVT_RELATIONSHIP_TYPE,EVT_JOBTYPE,EVT_USERTAG,DMLTYPE)" +
        " SELECT EVT_DESC,EVT_ORG,EVT_STATUS,EVT_RSTATUS,EVT_CODE,EVT_CREATEDBY,EVT_CODE,EVT_TYPE,EVT_RTYPE,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM R5EVENTS WHERE EVT_CODE  = %s";
        // INSERT ... SELECT copies description, org, status, creator and type columns from the
        // parent row and writes the parent's code into both EVT_PARENT and EVT_ROUTEPARENT. If no
        // row has that code, nothing is inserted. The upload points are passed without sqlSafe, so
        // a null prints as the SQL literal null.
        String sqlSrt = String.format( SQLTEXT, mgr.sqlSafe( record.EVT_CODE ), mgr.sqlSafe( record.EVT_OBJECT ), mgr.sqlSafe( record.EVT_OBJECT_ORG )
                        , mgr.sqlSafe( record.EVT_OBJECT_DESC ), mgr.sqlSafe( record.EVT_OBTYPE ), mgr.sqlSafe( record.EVT_MRC ), mgr.sqlSafe( record.EVT_SAFETY )
                        , mgr.sqlSafe( record.EVT_WARRANTY ), mgr.sqlSafe( record.EVT_LOCATION ), mgr.sqlSafe( record.EVT_LOCATION_ORG ), mgr.sqlSafe( record.EVT_COSTCODE )
                        , record.EVT_FROMPOINT_UPLOAD, mgr.sqlSafe( record.EVT_FROMREFDESC ), mgr.sqlSafe( record.EVT_FROMGEOREF ), record.EVT_TOPOINT_UPLOAD
                        , mgr.sqlSafe( record.EVT_TOREFDESC ), mgr.sqlSafe( record.EVT_TOGEOREF ), mgr.sqlSafe( record.EVT_FLOW ), mgr.sqlSafe( record.EVT_INSPECTIONDIRECTION )
                        , mgr.sqlSafe( record.EVT_RELATIONSHIP_TYPE ), "'MEC'", mUserTag, "'A'", mgr.sqlSafe( record.EVT_PARENT ));

        mgr.executeNonQuery( sqlSrt );
        
        // UPDATE MULTI EQUIPMENT  FLAG IN WORK ORDER HEADER RECORD
        updateHeaderWorkorder( record );
        
        // rollBackRecord comes from BaseService; only when it is false is the add recorded in the
        // queue, keyed with the new EVT_CODE.
        if(rollBackRecord == false){
            // INSERT INTO R5QUEUE.
            updateQueue( "R5EVENTSMEC", getTableKey(record), DMLType.DMLTypeAdd, getParamKey(record));
        }
        
        // Every path that completes returns true, so runRequest's success branch depends only on
        // the checks before the call.
        return true;
    }

    /**
     * Counts rows that already link the same object and object org to the same parent; any nonzero
     * count is reported as a duplicate.
     */
    private String validateRecordExists( R5EVENTSMEC record )
    {
        String errorMessage = null;
        DBManager mgr = new DBManager();
        String sql = String.format( "select count(*) as Counter from r5events where EVT_PARENT=%s and EVT_OBJECT=%s and EVT_OBJECT_ORG=%s", mgr.sqlSafe( record.EVT_PARENT ), 
                mgr.sqlSafe( record.EVT_OBJECT ), mgr.sqlSafe( record.EVT_OBJECT_ORG ) );
        GridData data = mgr.getData( sql );
        if( data.fieldValues.size() > 0 ) {
            // count(*) is read back as a string and parsed as a Double, so "0" and "0.0" both
            // count as no match.
            Double doubleValue = Double.parseDouble( data.getFieldAsString( "Counter", 0 ) );
            if( doubleValue != 0 ) {
                this.error = new ServiceError();
                error.setFault( GenericUtility.getString( "A Record using this value already exists" ) );
                error.setFaultCode( "0" );
                errorMessage = error.getFault();
            }
        }
        return errorMessage;
    }

    private String validateDeleteWorkOrder( R5EVENTSMEC record )
    {
        String errorMessage = null;
        DBManager mgr = new DBManager();
        // Three separate counts check booked hours, transactions and misc costs that point at this
        // event. Any nonzero count blocks the delete before the status is checked.
        String sql = String.format( "select count(*) as Counter from r5bookedhours WHERE  boo_event=%s", mgr.sqlSafe( record.EVT_CODE ) );
        String sql1 = String.format( "select count(*) as Counter from r5transactions WHERE tra_event=%s", mgr.sqlSafe( record.EVT_CODE ) );
        String sql2 = String.format( "select count(*) as Counter from r5misccosts WHERE mis_event=%s", mgr.sqlSafe( record.EVT_CODE ) );
        GridData data = mgr.getData( sql );
        GridData data1 = mgr.getData( sql1 );
        GridData data2 = mgr.getData( sql2 );
        // If one of the three result sets has no row, getFieldAsString is still called on it with
        // index 0.
        if( data.fieldValues.size() > 0 || data1.fieldValues.size() > 0 || data2.fieldValues.size() > 0) {
            String booked = data.getFieldAsString( "Counter", 0 );
            String transaction = data1.getFieldAsString( "Counter", 0 );
            String costs = data2.getFieldAsString( "Counter", 0 );
            
            if( Double.parseDouble( transaction ) != 0 || Double.parseDouble( booked ) != 0 || Double.parseDouble( costs ) != 0 ) {
                this.error = new ServiceError();
                error.setFault( GenericUtility.getString( "This record cannot be deleted because it is associated with another record in the system." ) );
                error.setFaultCode( "0" );
                errorMessage = error.getFault();
                return errorMessage;
            }
        }
        //CHECK WHETHER THE ORDER STATUS IS COMPLETE OR NOT
        GridData rstausGD = mgr.getData(String.format( "select evt_rstatus from r5events WHERE  evt_code=%s", mgr.sqlSafe( record.EVT_CODE )));
        if( rstausGD.fieldValues.size() > 0 ) {
            String rstatus = rstausGD.getFieldAsString( "evt_rstatus", 0 );
            if("C".equals(rstatus)){
                this.error = new ServiceError();
                error.setFault( GenericUtility.getString( "This work order cannot be deleted because it is a completed work order." ) );
                error.setFaultCode( "0" );
                errorMessage = error.getFault();
            }
        }
        
        return errorMessage;
    }
    
    /**
     * Sets the header's EVT_MULTIEQUIP to '+' unless the value read back is already '+'. It is
     * public, while the reset to '-' happens privately in deleteWorkOrder.
     */
    public void updateHeaderWorkorder(R5EVENTSMEC record)
    {
        DBManager mgr = new DBManager();
        String sql = String.format( "select evt_multiequip as multiequip from r5events where EVT_CODE=%s", mgr.sqlSafe( record.EVT_PARENT ));
        GridData data = mgr.getData( sql );
        if( data.fieldValues.size() > 0 ) {
            String multiEquipment = data.getFieldAsString( "evt_multiequip", 0);
            // A null value (no flag stored) also triggers the update, since "+".equals(null) is
            // false.
            if( !"+".equals( multiEquipment ) )
                {
                String strSQuerying = "update R5EVENTS set EVT_MULTIEQUIP=%s where EVT_CODE=%s";
                String strSQuerying1 = String.format( strSQuerying, "'+'", mgr.sqlSafe( record.EVT_PARENT ));
                mgr.executeNonQuery( strSQuerying1 );
                }
            }
    }
    
    @SuppressLint("DefaultLocale")
    private Boolean isDeleteDmlType(R5EVENTSMEC model)
    {
        DBManager mgr = new DBManager();
        String type = null;
        // Reads the row's stored DMLTYPE; the method returns true only for "A", and a missing row
        // or a null value gives false.
        String sqlEvents = String.format("select DMLTYPE from R5EVENTS where EVT_CODE=%s",mgr.sqlSafe((model.EVT_CODE)));
        GridData gridData = mgr.getData(sqlEvents);
        
        if(gridData.fieldValues.size() > 0)
        {
            type = gridData.getFieldAsString("DMLTYPE", 0);
        }
        if("A".equals(type))
        {
           return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Deletes the row, purges its queue entries, and then clears the header flag if no sibling
     * lines remain. Every path that completes returns true.
     */
    private Boolean deleteWorkOrder(R5EVENTSMEC model)
    {
        DBManager mgr = new DBManager();
        String strSQuerying = String.format("Delete from r5Events where EVT_CODE=%s", mgr.sqlSafe( model.EVT_CODE ));
        mgr.executeNonQuery( strSQuerying );
        
        //remove relative data from the r5queue: the entries with the code as one of their parameter values
        mgr.executeNonQuery("Delete from R5Queue WHERE '^' || QUE_PARAMETERS || '^' LIKE '%=' || ? || '^%'", new Object[] { model.EVT_CODE });
        
        // This runs after the delete, so a zero count means the deleted line was the last child of
        // its parent.
        if( isMultiEquip( model ) ){
            
            String strSQuerying1 = String.format("update R5EVENTS set EVT_MULTIEQUIP=%s where EVT_CODE=%s", "'-'", mgr.sqlSafe( model.EVT_PARENT ));
            mgr.executeNonQuery( strSQuerying1 );
        }
        return true;
    }

    /**
     * Returns TRUE when no R5EVENTS rows have this model's EVT_PARENT, and FALSE when some do or
     * when the count query returns no row.
     */
    private Boolean isMultiEquip(R5EVENTSMEC model)
    {
    	Boolean result = Boolean.FALSE;
        DBManager mgr = new DBManager();
        
        String sql1= String.format( "select count(*) as Counter from r5events WHERE  evt_parent=%s", mgr.sqlSafe( model.EVT_PARENT ) );
        GridData data = mgr.getData( sql1 );
        if( data.fieldValues.size() > 0 ) {
            String count = data.getFieldAsString( "Counter", 0 );
            if( Double.parseDouble( count ) == 0){
                result = Boolean.TRUE;
            }else{
            	
            	result = Boolean.FALSE;
            }
                
        }
        
        return result;
    }
    
    /**
     * SAVE turns entered absolute points into offsets from the object's from point, and DISPLAY
     * adds the from point back. With obj_frompoint 100 and points 120 to 150, SAVE stores 20 and
     * 50, and DISPLAY on 20 and 50 gives 120 and 150.
     */
    private void updateFromToPointWorkOrderWithStartingValue(R5EVENTSMEC newWorkOrderEquip, String operation)
    {
        // Both branches start from the string points freshly converted here, so any earlier upload
        // values are replaced. For an operation other than SAVE or DISPLAY, only this conversion
        // happens.
        newWorkOrderEquip.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal( newWorkOrderEquip.EVT_FROMPOINT );
        newWorkOrderEquip.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal( newWorkOrderEquip.EVT_TOPOINT );
        BigDecimal startingValue = BigDecimal.ZERO, linerPoint = BigDecimal.ZERO;
        HashMap<String,String> positionValues = new HashMap<String,String>();
        
        linerPoint = newWorkOrderEquip.EVT_FROMPOINT_UPLOAD;

        if( operation.equals( "SAVE" ) ) {
            if( !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_FROMPOINT ) || !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_TOPOINT ) ) {
                positionValues = GenericUtility.getObjectFromToPoint( newWorkOrderEquip.EVT_OBJECT, newWorkOrderEquip.EVT_OBJECT_ORG );
                // A missing or blank obj_frompoint means the object starts at zero, and the points
                // are then stored unchanged.
                if( positionValues.get( "obj_frompoint" ) != null && !GenericUtility.isStringBlank( positionValues.get( "obj_frompoint" ).toString() ) ) {
                    startingValue = UtilNum.convertStringToBigDecimal( positionValues.get( "obj_frompoint" ).toString() );
                }
                else {
                    startingValue = BigDecimal.ZERO;
                }

                // Rebuilding the result from toPlainString keeps the stored value in plain
                // notation, without exponent form.
                newWorkOrderEquip.EVT_FROMPOINT_UPLOAD = new BigDecimal( linerPoint.subtract( startingValue ).toPlainString() );
                linerPoint = newWorkOrderEquip.EVT_TOPOINT_UPLOAD;
                newWorkOrderEquip.EVT_TOPOINT_UPLOAD = new BigDecimal( linerPoint.subtract( startingValue ).toPlainString() );
            }
        }
        else if( operation.equals( "DISPLAY" ) ) {

            if( !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_FROMPOINT ) || !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_TOPOINT ) ) {
                positionValues = GenericUtility.getObjectFromToPoint( newWorkOrderEquip.EVT_OBJECT, newWorkOrderEquip.EVT_OBJECT_ORG );
                if( positionValues.get( "obj_frompoint" ) != null && !GenericUtility.isStringBlank( positionValues.get( "obj_frompoint" ).toString() ) ) {
                    startingValue = UtilNum.convertStringToBigDecimal( positionValues.get( "obj_frompoint" ).toString() );
                }
                else {
                    startingValue = BigDecimal.ZERO;
                }

                newWorkOrderEquip.EVT_FROMPOINT_UPLOAD = new BigDecimal( linerPoint.add( startingValue ).toPlainString() );
                linerPoint = newWorkOrderEquip.EVT_TOPOINT_UPLOAD;
                newWorkOrderEquip.EVT_TOPOINT_UPLOAD = new BigDecimal( linerPoint.add( startingValue ).toPlainString() );
            }
        }
    }
    
    /**
     * Returns null when the points pass both rules, and otherwise returns a ServiceError that is
     * also kept in the error field. runRequest calls it only when LINEARREFUOM is set.
     */
    private ServiceError validateLinearAssetInformation( R5EVENTSMEC newWorkOrderEquip )
    {
        DBManager dc = new DBManager();
        BigDecimal objstart = BigDecimal.ZERO, objEnd = BigDecimal.ZERO;
        HashMap<String,String> positionValues = new HashMap<String,String>();
        
        // The object's start is only looked up when at least one point is entered; otherwise it
        // stays zero.
        if( !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_FROMPOINT ) || !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_TOPOINT ) ) {
            positionValues = GenericUtility.getObjectFromToPoint( newWorkOrderEquip.EVT_OBJECT, newWorkOrderEquip.EVT_OBJECT_ORG );
            if( positionValues.get( "obj_frompoint" ) != null && !GenericUtility.isStringBlank(positionValues.get( "obj_frompoint" ).toString()) ){
                objstart = UtilNum.convertStringToBigDecimal( positionValues.get( "obj_frompoint" ).toString() );
            }
            else{
                objstart = BigDecimal.ZERO;
            }
        }
        
        String rule = null;

        //the to point and from point cannot be empty
        if( (!GenericUtility.isStringBlank( newWorkOrderEquip.EVT_FROMPOINT ) && GenericUtility.isStringBlank( newWorkOrderEquip.EVT_TOPOINT )) || (GenericUtility.isStringBlank( newWorkOrderEquip.EVT_FROMPOINT ) && !GenericUtility.isStringBlank( newWorkOrderEquip.EVT_TOPOINT ))
                            || newWorkOrderEquip.EVT_FROMPOINT_UPLOAD.compareTo( newWorkOrderEquip.EVT_TOPOINT_UPLOAD ) == 1 || newWorkOrderEquip.EVT_TOPOINT_UPLOAD.compareTo( newWorkOrderEquip.EVT_FROMPOINT_UPLOAD ) == -1 ) {
            rule = GenericUtility.getString( "The To Point must be greater than or equal to the From Point." );
            error = new ServiceError();
            error.setFault( rule );
            error.setFaultCode( "0" );
            return error;
        }

        //and to point and from point must be within the range of the object
        BigDecimal objLength = GenericUtility.getObjectLengthinBigDecimal( newWorkOrderEquip.EVT_OBJECT, newWorkOrderEquip.EVT_OBJECT_ORG );
        objEnd = objLength.add( objstart );
        // Both ends are inclusive. The from point must be at or after the start, and the to point
        // must lie between the start and the end.
        if( newWorkOrderEquip.EVT_FROMPOINT_UPLOAD.compareTo( objstart ) >= 0 && newWorkOrderEquip.EVT_TOPOINT_UPLOAD.compareTo( objEnd ) <= 0 && newWorkOrderEquip.EVT_TOPOINT_UPLOAD.compareTo( objstart ) >= 0){
            //VALID VALUE, NO ERROR
            return null;
        }
        
        rule = GenericUtility.getString( "The From Point and To Point must fall on or within the defined equipment length." );
        error = new ServiceError();
        error.setFault( rule );
        error.setFaultCode( "0" );
        return error;
    }
    

}
