/*
 * Builds and runs a list-of-values query: the LOVDATA field names a source table and its code,
 * description and organization columns, and the query selects code and description pairs from that
 * table. An organization filter, and for R5DESCRIPTIONS an entity and language filter, are added
 * before any caller filters, and the resulting grid is returned wrapped in a list.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LVUDCFE extends BaseService 
{
    
    @Override
    public ArrayList<Object> runRequest(QueryArgs args)
    {
        ArrayList<Object> result = null;
        
        QueryParameters param = args.parameters;
        
        
        // The three request names share one handler; any other name leaves the result null.
        if (("LVUDCFE").equals(args.requestName) ||
            ("LVUDE").equals(args.requestName) ||
            ("LVCFE").equals(args.requestName))
        {            
            result = addToList(getLOVUDCFFields(param));                        
        }       
       
        return result;
    }
    
    @Override
    public String getTableParamAndValuesKey(Object param) {
        return null;
    }
    
    @Override
    public QueryParameters getWebQueryParameters(Object param) {
        return null;
    }
    
    @Override
    public String getParamAndValuesKey(Object param) {
        return null;
    }
    
    private GridData getLOVUDCFFields(QueryParameters param){

        DBManager dbm = new DBManager();
        GridData gridData =  new GridData();
        String control_org = null;
        String organization = null;

        // Only the first entry of the control.org list is used; without that key the organization
        // stays null.
        if(param.getOptionalParameters().containsKey("control.org"))
            organization = ((ArrayList<String>)param.getOptionalParameters().get("control.org")).get(0).toString();


        String LOVDATATable = (String) param.getFields().get("LOVDATA");
        // LOVDATA is a ';'-separated list: entity;table;code column;description column;organization column
        String arrTable[] = String.valueOf( param.getFields().get( "LOVDATA" ) ).split( ";" );
        // The list needs at least five entries; with "A;T;C;D;O", the table is T, the code column
        // C, the description column D and the organization column O, and fewer entries make get(4)
        // throw.
        List<String> LOVTableList = new ArrayList<String>( Arrays.asList( arrTable  )  );


        String lov_table = LOVTableList.get(1);
        String lov_coln = LOVTableList.get(2);
        String lov_desc = LOVTableList.get(3);
        String lov_org = LOVTableList.get(4);
        String lovQuery;

        String isUdf = (String) param.getFields().get("ISUDF");

        // The organization restriction is applied only when ISUDF is not "false" or the table is
        // R5DESCRIPTIONS; otherwise control_org stays null.
        if(!GenericUtility.isStringEqual(isUdf, "false") || GenericUtility.isStringEqual("R5DESCRIPTIONS", lov_table)){
            control_org = organization;

        }

        // The fourth placeholder is the quoted control organization, not a column, so if that
        // value renders as NULL the first test lets every row through.
        lovQuery =  String.format( "SELECT %s AS code, %s AS description FROM %s WHERE  (%s IS NULL OR (%s IN (SELECT uog_org FROM r5userorganization WHERE uog_org = %s OR   uog_common = '+'))) ",lov_coln,lov_desc,lov_table, dbm.sqlSafe(control_org), lov_org, dbm.sqlSafe(control_org) );


        if (GenericUtility.isStringEqual("R5DESCRIPTIONS", LOVTableList.get(1)))
            lovQuery = String.format( lovQuery + "AND des_rentity=%s AND des_lang=%s", dbm.sqlSafe(LOVTableList.get(0)), dbm.sqlSafe(GenericUtility.getCurrentUserLanguage()) );


        try
        {                                                       
            // Caller filters are merged only when any are present; on an exception the trace is
            // printed and the empty grid created above is returned.
            gridData = dbm.getData( param.getFilterParameters().size() > 0 ? GenericUtility.setFilters(lovQuery,  param) : lovQuery );
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }            

        return gridData;
    }
    
}
