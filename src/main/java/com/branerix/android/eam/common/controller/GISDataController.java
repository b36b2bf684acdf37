/*
 * Fetches GIS-related data for a maintenance app and reports each result to listeners through
 * notify with a NotificationType: work orders tied to a GIS object, equipment that has a GIS ID
 * inside a bounding box or a set of layers, user map configurations, GIS credentials and a REST
 * token. Each request sets this controller as the Query delegate, and QueryOnComplete dispatches
 * on the response entity name to build the payload map. Map configuration runs as a chain: getMaps
 * requests the user map list, handleMapList adds a row for the first map and requests its
 * parameters, and handleMapConfigurationParameters fills that row, drops the map and calls
 * handleMapList again until the list is empty. The fields mGridData and mUserMapsData are shared
 * by that chain, and mForGISObjectID and mByGISObjectID decide which notification an OCOBJS
 * response produces. Synchronous helpers read install parameters, app settings and local database
 * rows for map setup.
 */
package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GISDataController extends EAMBaseController implements QueryEventHandler{

    /**
     * Event kinds passed to notify; the accompanying map carries the payload under keys such as
     * GridData, ModelData, Result or fault, depending on which branch sends it.
     */
    public enum NotificationType {
        didGetAllWorkOrders,
        didGetMyWorkOrders,
        didGetEquipmentForGISObjectID,
        didGetEquipment,
        failure,
        showMapConfigurationList,
        didGetUserGISCredentials,
        didGetGISEquipment,
        didGetGISRestToken


    }

    /**
     * When false, getAllWorkOrders resets Variables.REC_POS_WO_EQUIP to 1 before querying; callers
     * set it through setIsLoadMore to keep the current position when loading more.
     */
    private Boolean isLoadMore = Boolean.FALSE;

    public static String mSearchText;
    /**
     * Checked in the OCOBJS branch of QueryOnComplete only after mForGISObjectID; when true, the
     * grid is reported as didGetEquipmentForGISObjectID instead of didGetEquipment.
     */
    private Boolean mByGISObjectID =  Boolean.FALSE;

    /**
     * Takes mByGISObjectID's value at construction, so it starts false; both getGISEquipment
     * overloads set it to true and the OCOBJS response clears it, so it marks a single pending GIS
     * equipment request.
     */
    private Boolean mForGISObjectID =  mByGISObjectID;


    /**
     * User map list returned by BCGUGM_IPAD; the chain consumes it from the front, so row 0 is
     * always the map currently being processed.
     */
    private GridData mUserMapsData;

    /**
     * Map configuration grid under construction, one row per map with the columns from
     * getMapGridFieldNames; it is the GridData payload of showMapConfigurationList.
     */
    private GridData mGridData = new GridData();

    /**
     * A fresh load restarts the shared record position at 1, while a load-more keeps it; the
     * result arrives in QueryOnComplete as didGetMyWorkOrders.
     */
    public void getAllWorkOrders(){
        if(!getIsLoadMore()){
            Variables.REC_POS_WO_EQUIP = 1;
        }

        getWorkOrders();
    }

    /**
     * Requests equipment that has a non-empty GIS object ID, an X location between strMinX and
     * strMaxX and a Y location between strMinY and strMaxY, inclusive, optionally limited to the
     * given layers. The first filter passes true in the first boolean flag and whichever filter
     * comes last passes true in the second, so the branch below moves that closing flag onto the
     * layer filter when one is added.
     */
    public void getGISEquipment(String strMaxX, String strMaxY, String strMinX, String strMinY, String[] layerID) {

        //x max, y max, x min, y min
        mForGISObjectID = Boolean.TRUE ;
        Query query = new Query();
        query.delegate = this;
        String strDelimJoinedStr = "";
        final String singleQuote = "'";

        // A null or empty layerID leaves the joined string empty and the layer filter is left out;
        // for example {"3", " 5 "} becomes "'3', '5'" for the IN filter.
        if (layerID != null && layerID.length > 0) {
            strDelimJoinedStr = getArrayAsString(layerID, singleQuote);
        }

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addFilter("OBJ_GISOBJID", "", QueryParameterOperatorType.QueryParameterNotEmpty, FilterJoinerType.FilterJoinerAnd, true, false, 1);
        queryParameters.addFilter("OBJ_XLOCATION", strMinX, QueryParameterOperatorType.QueryParameterGreaterThanEqualTo, FilterJoinerType.FilterJoinerAnd, false, false, 1);
        queryParameters.addFilter("OBJ_XLOCATION", strMaxX, QueryParameterOperatorType.QueryParameterLessThanEqualTo, FilterJoinerType.FilterJoinerAnd, false, false, 1);
        queryParameters.addFilter("OBJ_YLOCATION", strMinY, QueryParameterOperatorType.QueryParameterGreaterThanEqualTo, FilterJoinerType.FilterJoinerAnd, false, false, 1);
        if (GenericUtility.isStringBlank(strDelimJoinedStr)) {
            queryParameters.addFilter("OBJ_YLOCATION", strMaxY, QueryParameterOperatorType.QueryParameterLessThanEqualTo, FilterJoinerType.FilterJoinerAnd, false, true, 1);
        } else {
            queryParameters.addFilter("OBJ_YLOCATION", strMaxY, QueryParameterOperatorType.QueryParameterLessThanEqualTo, FilterJoinerType.FilterJoinerAnd, false, false, 1);
            queryParameters.addFilter("OBJ_GISLAYER", strDelimJoinedStr, QueryParameterOperatorType.QueryParameterOperatorIn, FilterJoinerType.FilterJoinerAnd, false, true, 1);
        }

        // Up to 10000 rows from offset 0; because mForGISObjectID is now true, QueryOnComplete
        // reports this response as didGetGISEquipment.
        query.getGrid("OCOBJS","OCOBJC", GridQueryType.GridQueryTypeList, 10000, 0, queryParameters,"3122");

    }

    /**
     * Requests equipment with a non-empty GIS object ID on the given layers, without any
     * coordinate bounds. Unlike the bounding-box overload, the layer IN filter is added even when
     * the joined list is empty, and it carries the closing flag.
     */
    public void getGISEquipment(String[] layerID) {

        mForGISObjectID = Boolean.TRUE ;
        Query query = new Query();
        query.delegate = this;
        String strDelimJoinedStr = "";
        final String singleQuote = "'";

        if (layerID != null && layerID.length > 0) {
            strDelimJoinedStr = getArrayAsString(layerID, singleQuote);
        }
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addFilter("OBJ_GISOBJID", "", QueryParameterOperatorType.QueryParameterNotEmpty, FilterJoinerType.FilterJoinerAnd, true, false, 1);
        queryParameters.addFilter("OBJ_GISLAYER", strDelimJoinedStr, QueryParameterOperatorType.QueryParameterOperatorIn, FilterJoinerType.FilterJoinerAnd, false, true, 1);

        query.getGrid("OCOBJS","OCOBJC", GridQueryType.GridQueryTypeList, 10000, 0, queryParameters,"3122");

    }

    /**
     * Builds the LOV definition for a linear reference point field of a work order. EVT_FROMPOINT
     * and EVT_TOPOINT produce the same grid, function, data spy and point type F and differ only
     * in name, title, labels and key field; any other fieldName returns a new LOVData with nothing
     * set. For the two recognised names, equipment must be non-null because its OBJ_CODE and
     * OBJ_ORG become query parameters.
     */
    public LOVData getLinearReferencePointLOVDefinition(R5OBJECTS equipment, String fieldName) {


        LOVData lovData = new LOVData();
        if (GenericUtility.isStringEqual(fieldName, "EVT_FROMPOINT")) {
            lovData.lovName = fieldName;
            lovData.lovGridName = "LVLRFPOINT";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSJOBS";
            lovData.lovTitle = GenericUtility.getString("From Point");
            lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
            // lovFields, lovFieldsID and lovFieldsVisible are parallel semicolon-separated lists
            // of three entries, giving label, column ID and visibility for each LOV column.
            lovData.lovFields = GenericUtility.getString("From Point") + ";" + GenericUtility.getString("From Ref. Description") + ";" + GenericUtility.getString("From Geographical Ref.");
            lovData.lovKeyField = "frompoint";
            lovData.lovFieldsID = "frompoint;refdesc;georef";
            lovData.queryParameters.addOptionalParameter("param.obj_code", equipment.OBJ_CODE, "text");
            lovData.queryParameters.addOptionalParameter("param.obj_org", equipment.OBJ_ORG, "text");
            lovData.lovFieldsVisible = "+;+;+";
            lovData.lovDataSpyID = "3633";
        } else if (GenericUtility.isStringEqual(fieldName, "EVT_TOPOINT")) {
            lovData.lovName = fieldName;
            lovData.lovGridName = "LVLRFPOINT";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSJOBS";
            lovData.lovTitle = GenericUtility.getString("To Point");
            lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
            lovData.lovFields = GenericUtility.getString("To Point") + ";" + GenericUtility.getString("To Ref. Description") + ";" + GenericUtility.getString("To Geographical Ref.");
            lovData.lovKeyField = "topoint";
            lovData.lovFieldsID = "topoint;refdesc;georef";
            lovData.queryParameters.addOptionalParameter("param.obj_code", equipment.OBJ_CODE, "text");
            lovData.queryParameters.addOptionalParameter("param.obj_org", equipment.OBJ_ORG, "text");
            lovData.lovFieldsVisible = "+;+;+";
            lovData.lovDataSpyID = "3633";
        }
        return lovData;
    }


    /**
     * Requests the R5USERSETUP model for the session user in connected mode; QueryOnComplete
     * forwards the first element of the response data as Result with didGetUserGISCredentials.
     */
    public void getUserGISCredentials() {
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("USERCODE", GenericUtility.getSessionUser().getId());

        query.getModel("R5USERSETUP", queryParameters);

    }

    /**
     * Builds a one-row map grid from the global install parameters, with values in the column
     * order of getMapGridFieldNames: MAPCODE, description and department are left empty, and
     * DEFAULT is "true". getMaps uses it for the GLOBAL mode.
     */
    public GridData getMapDefaultGrid() {
        GridData mapsGridData = new GridData();
        mapsGridData.mFieldName = getMapGridFieldNames();
        String loginOrgName = GenericUtility.getSessionUser().getLoginOrg();
        String serverURL = getGISServerURL();
        String basemapURL = getBasemapURL();
        String layerList = TextUtils.join(",", getLayersList());
        String extent = getExtentString();
        String geolocatorURL = getGeolocatorPath();
        // The MOBGBLOD range is expanded and joined with commas, for example "10-12" gives
        // "10,11,12", and a missing or invalid range gives the fallback "13,14,15,16".
        String listStringOfLOD = TextUtils.join(",", getLevelsOfDetailList(GenericUtility.getInstallParameterValue("MOBGBLOD")));
        // OFFLINE is "false" only when MOBGOFFL equals OFF; any other value gives "true".
        String offline = GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBGOFFL"), "OFF")?"false":"true";
        String mapIdentity = GenericUtility.getInstallParameterValue("MOBGIVLR");
        String initialLOD = GenericUtility.getInstallParameterValue("MOBGIMLR");

        //mapcode
        mapsGridData.addRowToGrid(new String[]{"",
                serverURL,
                basemapURL,
                layerList,
                extent,
                listStringOfLOD,
                geolocatorURL,
                "",
                loginOrgName,
                "",
                "true",
                offline,
                initialLOD,
                mapIdentity
        });

        return mapsGridData;

    }

    /**
     * Chooses how to build the map list from the GISMAPS install parameter. When it is empty, an
     * empty grid with headers is sent at once. GLOBAL, in any case, gives the single default row
     * with MAPCODE set to the localized GLOBAL label. Any other value starts the asynchronous
     * chain through the server map list.
     */
    public void getMaps(String singleMap) {
        String mapType;

        // A null value becomes empty so that the toUpperCase call in the GLOBAL check never runs
        // on null.
        if (GenericUtility.getInstallParameterValue("GISMAPS") == null)
            mapType = "";
        else
            mapType = GenericUtility.getInstallParameterValue("GISMAPS");


        if (GenericUtility.isEmptyString(mapType)) { // NO FUNCTIONALITY
            mGridData = new GridData();
            mGridData.mFieldName = getMapGridFieldNames();
            HashMap<String, Object> successMap = new HashMap<>();
            successMap.put("GridData", mGridData);
            notify(successMap, NotificationType.showMapConfigurationList);


            return;
        }
        if (GenericUtility.isStringEqual(mapType.toUpperCase(), "GLOBAL")) { // GLOBAL
            mGridData = getMapDefaultGrid();
            String globalTitle = GenericUtility.getString("GLOBAL");
            mGridData.setFieldAsString("MAPCODE",0,globalTitle);
            HashMap<String, Object> successMap = new HashMap<>();
            successMap.put("GridData", mGridData);
            notify(successMap, NotificationType.showMapConfigurationList);

            return;
        }


        // The grid is reset with headers before the chain starts, so rows from an earlier run do
        // not mix with this one.
        mGridData = new GridData();
        mGridData.mFieldName = getMapGridFieldNames();
        Query query = new Query();
        query.delegate = this;
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser().getLoginOrg(), "text");

        // Fetches up to 500 maps for the login organization; the BCGUGM_IPAD response stores the
        // list in mUserMapsData and calls handleMapList.
        query.getGrid("BCGUGM_IPAD", "BSUSER", GridQueryType.GridQueryTypeList, 500, 0, queryParameters, "4557");
    }

    /**
     * Processes the map at row 0 of mUserMapsData: adds a partial row to mGridData and requests
     * that map's parameters, which come back to handleMapConfigurationParameters. The chain ends
     * here, with showMapConfigurationList, once the list is missing or empty. It is reached only
     * through getMaps' server branch, where GISMAPS is non-empty, so the toUpperCase call below
     * has a value.
     */
    private void handleMapList() {
        if (mUserMapsData == null || mUserMapsData.fieldValues == null || mUserMapsData.fieldValues.size() <= 0) {
            HashMap<String, Object> successMap = new HashMap<>();
            successMap.put("GridData", mGridData);
            notify(successMap, NotificationType.showMapConfigurationList);
            return;
        }

        String mapType = GenericUtility.getInstallParameterValue("GISMAPS").toUpperCase();
        String mapCode = mUserMapsData.getFieldAsString("mapcode",0);
        String organization = mUserMapsData.getFieldAsString("maporg",0);
        String department = mUserMapsData.getFieldAsString("department",0);
        String _default = mUserMapsData.getFieldAsString("defaultmap",0);
        String description = mUserMapsData.getFieldAsString("description",0);

        // In DEPARTMENT mode a map without a department gets no row; it is removed and the next
        // map is tried at once. For example, rows with departments "" and "D1" leave only the D1
        // map in the grid.
        Boolean shouldNotAddRowValues = GenericUtility.isStringEqual(mapType,"DEPARTMENT") && GenericUtility.isEmptyString(department);
        if (shouldNotAddRowValues) {
            mUserMapsData.fieldValues.remove(0);
            handleMapList();
            return;
        }
        String offline = GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBGOFFL"), "OFF")?"false":"true";

        if (GenericUtility.isStringEqual(mapType,"DEPARTMENT") && !GenericUtility.isEmptyString(department)) {
            // Values follow getMapGridFieldNames; the URL, extent, level-of-detail and geolocator
            // columns stay empty until handleMapConfigurationParameters fills them. The department
            // is kept only in DEPARTMENT mode.
            mGridData.addRowToGrid(new String[]{mapCode,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    description,
                    organization,
                    department,
                    _default,
                    offline,
                    "",
                    ""
            });
        }else{

            mGridData.addRowToGrid(new String[]{mapCode,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    description,
                    organization,
                    "",
                    _default,
                    offline,
                    "",
                    ""
            });
        }

        // Requests up to 50 parameter rows for this map code and organization; if the request
        // fails, QueryOnComplete skips the map and continues the chain.
        Query query = new Query();
        query.delegate = this;
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("parameter.mapcode", mapCode, "text");
        queryParameters.addOptionalParameter("parameter.organization", organization, "text");

        query.getGrid("BCGGMP_IPAD", "BSGMAP", GridQueryType.GridQueryTypeList, 50, 0, queryParameters, "4556");

    }

    /**
     * The 14 column names of the map grid; every row array added in this class must list its
     * values in this order. Install codes returned for a map are matched against these names when
     * the parameter values are written.
     */
    private String[] getMapGridFieldNames() {
        return new String[]{"MAPCODE",
                "MOBGMAP",
                "MOBGBURL",
                "MOBGLYRS",
                "MOBGEXT",
                "MOBGBLOD",
                "MOBGEOFL",
                "MAPDESC",
                "ORGANIZATION",
                "DEPARTMENT",
                "DEFAULT",
                "OFFLINE",
                "MOBGIMLR",
                "MOBGIVLR"
        };
    }

    /**
     * Fills the row of the map just processed with its parameters. The row is the last one in
     * mGridData whose MAPCODE and ORGANIZATION match the first response row, or row 0 if none
     * matches. Each installcode that names a grid column has its installvalue written to that row,
     * and codes that are not columns are ignored. The processed map is then removed from
     * mUserMapsData, and the chain continues or ends with the notification.
     */
    private void handleMapConfigurationParameters(GridData enquiredGridData) {

        if (enquiredGridData != null && enquiredGridData.fieldValues != null && enquiredGridData.fieldValues.size() > 0) {
            int index = 0;
            for (int i = 0; i < mGridData.fieldValues.size(); i++) {

                boolean gridVal = GenericUtility.isStringEqual(mGridData.getFieldAsString("MAPCODE",i), enquiredGridData.getFieldAsString("mapcode",0)) &&
                        GenericUtility.isStringEqual(mGridData.getFieldAsString("ORGANIZATION",i), enquiredGridData.getFieldAsString("organization",0));

                if (gridVal) {
                    index = i;
                }
            }

            for (int i = 0; i < enquiredGridData.fieldValues.size(); i++) {
                String installcode = enquiredGridData.getFieldAsString("installcode",i);
                String installvalue = enquiredGridData.getFieldAsString("installvalue",i);
                // getIndex returns a negative value when the code is not a column of the grid, so
                // only the 14 known columns can be written.
                if (mGridData.getIndex(installcode) >= 0) {
                    if (GenericUtility.isEmptyString(installvalue)) {
                        if (GenericUtility.isStringEqual(installcode, "MOBGEXT")) {
                            // A blank extent gets the same "0/0,0/0" default as getExtentString,
                            // so getExtentCoordinates-style parsing of the value still finds two
                            // x/y pairs.
                            installvalue = "0/0,0/0";
                        } else {
                            installvalue = "";
                        }
                    }
                    mGridData.setFieldAsString(installcode, index, installvalue);
                }
            }
        }

        // The current map is still at row 0 here, so removing it moves the chain to the next map;
        // handleMapList sends the notification once nothing is left.
        if (mUserMapsData.fieldValues.size() > 0) {
            mUserMapsData.fieldValues.remove(0);
            handleMapList();
        } else {
            HashMap<String, Object> successMap = new HashMap<>();
            successMap.put("GridData", mGridData);
            notify(successMap, NotificationType.showMapConfigurationList);
        }

    }

    /**
     * Joins the trimmed values with ", " and turns null entries into empty strings. When
     * decoratingSymbol is non-empty, each value is wrapped in single quotes: {"A", null, " B "}
     * gives "'A', '', 'B'". A null array gives "".
     */
    private String getArrayAsString(String[] stringArray, String decoratingSymbol) {
        String result = "";
        if (stringArray != null) {
            for (int index = 0; index < stringArray.length; index++) {
                String strValue = "";
                if (stringArray[index] == null) {
                    strValue = "";
                } else {
                    strValue = stringArray[index].trim();
                }
                if (!GenericUtility.isEmptyString(decoratingSymbol)) {
                    result = result + "'" + strValue + "'";
                } else {
                    result = result + strValue;
                }
                if (index < stringArray.length - 1) {
                        result = result + ", ";
                }
            }
        }
        return result;
    }

    public String getGISServerURL(){
        return GenericUtility.getInstallParameterValue("MOBGMAP");
    }
    public String getBasemapURL(){
        return GenericUtility.getInstallParameterValue("MOBGBURL");
    }

    /**
     * Splits the GISLAYERIDS app setting on commas and parses each part as an integer; a null
     * setting gives an empty list. Parts are not trimmed, so a value such as "1, 2" or an empty
     * setting makes Integer.parseInt throw NumberFormatException.
     */
    public List<Integer> getLayerIDList(){
        String layerIDsStr = GenericUtility.getAppSetting("GISLAYERIDS");
        String[] layerIDArray;
        if (layerIDsStr != null) {
            layerIDArray = layerIDsStr.split(",");
        } else {
            layerIDArray = new String[]{};
        }

        List<Integer> layerIDList = new ArrayList<>();
        for(String currentValue : layerIDArray)
        {
            layerIDList.add(Integer.parseInt(currentValue));
        }

        return layerIDList;
    }

    /**
     * Removes all whitespace from MOBGLYRS and splits it on commas, so "0, 3 ,7" gives
     * ["0","3","7"]; a blank parameter gives an empty list. The list is a resizable ArrayList
     * copy.
     */
    private List<String> getLayersList(){

        String layerIdsString = "MOBGLYRS";

        String[] mobgLayerIds;
        if(!GenericUtility.isStringBlank(GenericUtility.getInstallParameterValue(layerIdsString))) {
            layerIdsString = GenericUtility.getInstallParameterValue(layerIdsString);
            String layerIdsStringWithoutWhiteSpace = layerIdsString.replaceAll("\\s","");
            mobgLayerIds =  layerIdsStringWithoutWhiteSpace.split(",");
        } else{
            mobgLayerIds = new String[]{};
        }

        return new ArrayList<>(Arrays.asList(mobgLayerIds));
    }

    /**
     * Expands a "min-max" string into the inclusive range, so "10-13" gives [10,11,12,13]. It
     * requires exactly one dash, min of at least 0 and min below max. Inputs such as "5-5", "-1-3"
     * (which splits into three parts) or non-numeric text produce nothing and fall back to
     * [13,14,15,16], as does an empty or null string.
     */
    public ArrayList<Integer> getLevelsOfDetailList(String levelsOfDetailString){

        ArrayList<Integer> results = new ArrayList<>();
        if(!GenericUtility.isEmptyString(levelsOfDetailString)){
            String[] valuePair = levelsOfDetailString.split("-");
            if (valuePair.length == 2) {
                int minLOD, maxLOD;
                try {
                    minLOD = Integer.parseInt(valuePair[0].trim());
                    maxLOD = Integer.parseInt(valuePair[1].trim());
                    if (minLOD >= 0 && minLOD < maxLOD) {
                        String listStringOfLOD = String.valueOf(minLOD);
                        for (int index = minLOD; index <= maxLOD; index++) {
                            listStringOfLOD.concat(","+index);
                            results.add(index);
                        }
                    }
                } catch (NumberFormatException ne) {
                    Logger.log("GetLevelsOfDetail : " ,"e.getMessage()");
                }
            }
        }
        // The fallback applies whenever parsing produced no levels, whatever the reason.
        if(results.size() == 0){
            results.add(13);
            results.add(14);
            results.add(15);
            results.add(16);
        }

        return results;
    }

    /**
     * Turns the extent string "x1/y1,x2/y2" into the flat array [x1, y1, x2, y2], so
     * "100/200,300/400" gives [100.0, 200.0, 300.0, 400.0] and the default gives four zeros. The
     * array holds two slots per comma-separated pair. A pair without "/" throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public Double[] getExtentCoordinates(){
        String extentString = getExtentString();
        String[] pointPairs = extentString.split(",");
        Double[] extentCoordinates = new Double[2 * pointPairs.length];



        if (pointPairs.length > 0) {


            for (int index = 0; index < pointPairs.length; index++) {
                String x_y[] = pointPairs[index].split("/");
                extentCoordinates[(index * 2)] = Double.parseDouble(x_y[0]);
                extentCoordinates[(index * 2) + 1] = Double.parseDouble(x_y[1]);

            }
        }
        return extentCoordinates;
    }

    /**
     * A blank MOBGEXT becomes "0/0,0/0", and all spaces are removed, so "1 / 2, 3/4" becomes
     * "1/2,3/4" before it is split and parsed.
     */
    private String getExtentString(){
        String extentValue = GenericUtility.getInstallParameterValue("MOBGEXT");
        extentValue = GenericUtility.isStringBlank(extentValue) ? "0/0,0/0" : extentValue;
        return extentValue.replace(" ","");
    }

    /**
     * The GISUSER app setting takes precedence, and the MOBGAGOU install parameter is used only
     * when the setting is empty; getArcGISOnlinePassword applies the same rule to GISPWD and
     * MOBGAGOP.
     */
    public String getArcGISOnlineUserID(){
        String userId = GenericUtility.getAppSetting("GISUSER");
        if(GenericUtility.isEmptyString(userId)){
            userId = GenericUtility.getInstallParameterValue("MOBGAGOU");
        }
        return userId;

    }

    public String getArcGISOnlinePassword(){
        String password = GenericUtility.getAppSetting("GISPWD");
        if(GenericUtility.isEmptyString(password)){
            password = GenericUtility.getInstallParameterValue("MOBGAGOP");
        }
        return password;
    }

    /**
     * Returns the MOBGSPRF parameter as an Integer, or null when it is blank; a non-numeric value
     * throws NumberFormatException.
     */
    public Number getSpatialReference(){
        String spatialReferenceString = GenericUtility.getInstallParameterValue("MOBGSPRF");
        if(!GenericUtility.isStringBlank(spatialReferenceString)){
            return Integer.parseInt(spatialReferenceString);
        }
        return null;
    }

    public String getGeocodingService(){
        return GenericUtility.getInstallParameterValue("GISGEOSV");
    }

    public String getGeolocatorPath(){
        return GenericUtility.getInstallParameterValue("MOBGEOFL");
    }

    /**
     * Reads the local r5configsettings row with code GISCID_IPAD and group '*' and returns its
     * CFS_XMLCONFIG from the first row, or null when there is no row. The query is a fixed literal
     * with no user input.
     */
    public String getArcGISClientID(){

        DBManager dbHelper = new DBManager();
        String query = "select * from r5configsettings where cfs_code = \'" + "GISCID_IPAD" + "\' and cfs_group = \'*\'";
        GridData gridData = dbHelper.getData(query);
        if (gridData.fieldValues.size() > 0) {
            return gridData.getFieldAsString("CFS_XMLCONFIG",0);
        }
        return null;
    }

    /**
     * When MOBGPURL is empty, a fixed public portal address is used instead.
     */
    public String getArcGISPortalUrl(){
        String portalURL = GenericUtility.getInstallParameterValue("MOBGPURL");
        portalURL = GenericUtility.isEmptyString(portalURL) ? "https://www.arcgis.com" : portalURL;
        return portalURL;

    }

    /**
     * Gets the work orders with a GIS object for the login organization
     */
    private void getWorkOrders()
    {
        Query query = new Query();
        query.delegate = this;

        // Starts from the sync configuration filters for WCJOBS; when none exist, a new parameter
        // set begins with an EVT_CODE equality filter on an empty value. The login-organization
        // and non-empty GIS object filters are added in both cases.
        QueryParameters queryParameters = DataSyncUtility.getSyncConfigParametersforGrid("WCJOBS");

        if(queryParameters == null){
            queryParameters = new QueryParameters();
            queryParameters.addFilter("EVT_CODE","", QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, false,1);
        }
        queryParameters.addFilter("EVT_ORG", GenericUtility.getSessionUser().getLoginOrg(), QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, false,1);
        queryParameters.addFilter("EVT_OBJECT_GISOBJID", "", QueryParameterOperatorType.QueryParameterNotEmpty, FilterJoinerType.FilterJoinerAnd, false, false,2);
        queryParameters.addOptionalParameter("parameter.org", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
        queryParameters.addOptionalParameter("parameter.lastupdated", "01/01/1900", "TEXT");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The sort preference is stored as "<order>:#:<column>". For example, "DESC:#:EVT_DUE"
        // sorts by EVT_DUE descending, because the order part contains DESC, and any other order
        // part sorts ascending. The default "0" has no separator, so the list falls back to
        // EVT_CODE descending.
        String sortBy = preferences.getString("WORKORDERSORTBY", "0");
        String sortTemp[] = sortBy.split(":#:");

        // The sort column and order are also passed as optional parameters only in disconnected
        // mode; the addSort call is made in both modes.
        boolean isMobile = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;
        if(sortTemp.length>1){
            if(isMobile) {
                queryParameters.addOptionalParameter("parameter.sortcolumn", sortTemp[1], "text");
                queryParameters.addOptionalParameter("parameter.sortorder", sortTemp[0], "text");
            }
            if(sortTemp[0].contains("DESC")) {
                queryParameters.addSort(sortTemp[1], SortType.SortTypeDesc);
            }else {
                queryParameters.addSort(sortTemp[1], SortType.SortTypeAsc);
            }
        }else {
            queryParameters.addSort("EVT_CODE",SortType.SortTypeDesc);
            if(isMobile) {
                queryParameters.addOptionalParameter("parameter.sortorder", "DESC", "text");
            }
        }

        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            queryParameters.addOptionalParameter("parameter.fieldname", "EVT_CODE", "text");
        }
        // The WCJOBSADR response is turned into R5EVENTS models by createWorkOrdersFromGrid in
        // QueryOnComplete.
        query.getGrid("WCJOBSADR", "WCJOBS", GridQueryType.GridQueryTypeList, 10000, 0, queryParameters, null);

    }

    /**
     * The completion handler for all the background queries
     */
    @Override
    public void QueryOnComplete(QueryResponse queryResponse) {
        // On success the entity name chooses the payload and notification; the map-list entities
        // do not notify here but continue the map chain.
        if(queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess)
        {
            HashMap<String, Object> successMap;
            switch (queryResponse.entityName){
                // WCJOBSADR and WCJOBSADS give the same payload: the raw grid under GridData and
                // the sorted R5EVENTS list under ModelData.
                case "WCJOBSADR":
                    successMap = new HashMap<>();
                    successMap.put("GridData", queryResponse.gridData);
                    successMap.put("ModelData", createWorkOrdersFromGrid(queryResponse.gridData));

                    notify(successMap, NotificationType.didGetMyWorkOrders);
                    break;
                case "WCJOBSADS":
                    successMap = new HashMap<>();
                    successMap.put("GridData", queryResponse.gridData);
                    successMap.put("ModelData", createWorkOrdersFromGrid(queryResponse.gridData));

                    notify(successMap, NotificationType.didGetMyWorkOrders);
                    break;
                // The flags are checked in order: a pending getGISEquipment request wins and is
                // cleared, so the next OCOBJS response falls through to the later checks; then
                // mByGISObjectID; otherwise the grid is reported as didGetEquipment.
                case "OCOBJS":
                    if (mForGISObjectID) {
                        successMap = new HashMap<>();
                        successMap.put("GridData", queryResponse.gridData);

                        mForGISObjectID = Boolean.FALSE;
                        notify(successMap, NotificationType.didGetGISEquipment);
                        return;

                    }
                    if (mByGISObjectID) {
                        successMap = new HashMap<>();
                        successMap.put("GridData", queryResponse.gridData);
                        notify(successMap, NotificationType.didGetEquipmentForGISObjectID);
                        return;
                    }
                    successMap = new HashMap<>();
                    successMap.put("GridData", queryResponse.gridData);
                    notify(successMap, NotificationType.didGetEquipment);
                    break;
                // Storing the list before calling handleMapList matters, because the chain reads
                // and shrinks mUserMapsData from row 0.
                case "BCGUGM_IPAD":
                    mUserMapsData = queryResponse.gridData;
                    handleMapList();
                    break;
                case "BCGGMP_IPAD":
                    handleMapConfigurationParameters(queryResponse.gridData);
                    break;
                case "R5USERSETUP":
                    HashMap<String,Object> resultMap = new HashMap<>();
                    resultMap.put("Result", queryResponse.data.get(0));
                    notify(resultMap, NotificationType.didGetUserGISCredentials);

                    break;
                // The first data element holds ARCGISJSONRESPONSE as JSON text; its
                // arcgisserverinfo object becomes the notification map. The ArcGIS runtime
                // credential cache is cleared in every outcome, and a parse failure still sends
                // didGetGISRestToken, with an empty map.
                case "GetGISCredentials":
                    //ArcGIS server info from the credentials request

                    HashMap<String,Object> didGetArcGISServerToken = new HashMap<>();
                    try {
                        JSONObject innerJSON = new JSONObject(((HashMap) queryResponse.data.get(0)).get("ARCGISJSONRESPONSE").toString());
                        didGetArcGISServerToken = GenericUtility.convertJsonToMap((JSONObject) innerJSON.get("arcgisserverinfo"));
                        AuthenticationManager.CredentialCache.clear();
                        notify(didGetArcGISServerToken, NotificationType.didGetGISRestToken);
                    }
                    catch (JSONException ex){
                        AuthenticationManager.CredentialCache.clear();
                        notify(didGetArcGISServerToken, NotificationType.didGetGISRestToken);
                    }
            }
        }
        else{
            // A failed parameter request for one map drops that map and continues with the next,
            // so one failure does not stop the rest of the list from being sent.
            if(queryResponse.entityName == "BCGGMP_IPAD"){
                if (mUserMapsData.fieldValues.size() > 0) {
                    mUserMapsData.fieldValues.remove(0);
                    handleMapList();
                } else {
                    HashMap<String, Object> successMap;
                    successMap = new HashMap<>();
                    successMap.put("GridData", mGridData);
                    notify(successMap, NotificationType.showMapConfigurationList);
                }
            }else if(queryResponse.entityName == "GetGISCredentials"){

                // A failed credentials request clears the credential cache and sends
                // didGetGISRestToken with an empty map, the same as a parse failure.
                AuthenticationManager.CredentialCache.clear();
                notify(new HashMap<String,Object>(), NotificationType.didGetGISRestToken);
            }
            else {
                // All other failures reach listeners as failure, with the query fault under the
                // key fault.
                HashMap<String, Object> failureMap;
                failureMap = new HashMap<>();
                failureMap.put("fault", queryResponse.getFault());
                notify(failureMap, GISDataController.NotificationType.failure);
            }
        }


    }

    /**
     * Converts each grid row to an R5EVENTS model. Rows that have a DIW_SEQUENCE come first,
     * sorted by it in ascending order, followed by rows without one in their original grid order.
     * For example, sequences [3, null, 1] give the rows with 1 and 3, then the null row. EVT_DUE
     * is read only when EVT_PPM is non-empty.
     */
    private ArrayList<R5EVENTS> createWorkOrdersFromGrid(GridData gridData){

        ArrayList<R5EVENTS> workOrders = new ArrayList<>(gridData.fieldValues.size());
        ArrayList<R5EVENTS> tempList = new ArrayList<>(gridData.fieldValues.size());

        for (int item = 0; item < gridData.fieldValues.size(); item++) {
            R5EVENTS eventsModel = new R5EVENTS();
            gridData.getFieldAsString("EVT_OBJECT",item);
            eventsModel.EVT_ADDRESS = gridData.getFieldAsString("EVT_ADDRESS",item);
            eventsModel.EVT_XCOORDINATE = gridData.getFieldAsNumber("EVT_XCOORDINATE",item);
            eventsModel.EVT_YCOORDINATE = gridData.getFieldAsNumber("EVT_YCOORDINATE",item);
            eventsModel.EVT_CODE = gridData.getFieldAsString("EVT_CODE",item);
            eventsModel.EVT_DESC = gridData.getFieldAsString("EVT_DESC",item);
            eventsModel.EVT_JOBTYPE = gridData.getFieldAsString("EVT_JOBTYPE",item);
            eventsModel.EVT_JOBTYPE_DESC = gridData.getFieldAsString("EVT_JOBTYPE_DESC",item);
            eventsModel.EVT_MRC = gridData.getFieldAsString("EVT_MRC",item);
            eventsModel.EVT_OBJECT = gridData.getFieldAsString("EVT_OBJECT",item);
            eventsModel.EVT_OBJECT_DESC = gridData.getFieldAsString("EVT_OBJECT_DESC",item);
            eventsModel.EVT_OBTYPE = gridData.getFieldAsString("EVT_OBTYPE",item);
            eventsModel.EVT_ORG = gridData.getFieldAsString("EVT_ORG",item);
            eventsModel.EVT_PPM = gridData.getFieldAsString("EVT_PPM",item);
            if(!GenericUtility.isEmptyString(eventsModel.EVT_PPM))
                eventsModel.EVT_DUE = gridData.getFieldAsDate("EVT_DUE", item);
            eventsModel.EVT_PRIORITY = gridData.getFieldAsString("EVT_PRIORITY",item);
            eventsModel.EVT_RSTATUS = gridData.getFieldAsString("EVT_RSTATUS",item);
            eventsModel.EVT_SAFETY = gridData.getFieldAsString("EVT_SAFETY",item);
            eventsModel.EVT_STATUS = gridData.getFieldAsString("EVT_STATUS",item);
            eventsModel.EVT_STATUS_DESC = gridData.getFieldAsString("EVT_STATUS_DESC",item);
            eventsModel.EVT_WARRANTY = gridData.getFieldAsString("EVT_WARRANTY",item);
            eventsModel.EVT_PERSON = gridData.getFieldAsString("EVT_PERSON",item);
            eventsModel.EVT_CLASS = gridData.getFieldAsString("EVT_CLASS",item);
            eventsModel.EVT_CLASS_ORG = gridData.getFieldAsString("EVT_CLASS_ORG",item);
            eventsModel.EVT_TOPOINT = gridData.getFieldAsString("EVT_TOPOINT",item);
            eventsModel.EVT_FROMPOINT = gridData.getFieldAsString("EVT_FROMPOINT",item);
            eventsModel.EVT_OBJECT_ORG = gridData.getFieldAsString("EVT_OBJECT_ORG",item);
            eventsModel.EVT_OBJECT_GISOBJID = gridData.getFieldAsString("EVT_OBJECT_GISOBJID",item);
            eventsModel.EVT_PPOINCLUDENONCONFORMITIES = gridData.getFieldAsString("EVT_PPOINCLUDENONCONFORMITIES",item);
            // The sequence is read as a number and stays null when the column has no value, which
            // is what places the row in the unsequenced group.
            if (gridData.getFieldAsNumber("DIW_SEQUENCE", item) != null) {
                eventsModel.DIW_SEQUENCE = gridData.getFieldAsNumber("DIW_SEQUENCE", item).intValue();
            }
            // The string check runs first, so the numeric read and intValue happen only when the
            // column has text; any count above 0 marks the work order as having non-conformity
            // records.
            if(!GenericUtility.isStringBlank(gridData.getFieldAsString("HASCONFORMITYRECORDS", item)) && gridData.getFieldAsNumber("HASCONFORMITYRECORDS", item).intValue()>0){
                eventsModel.hasNonConformityRecords = Boolean.TRUE;
            }
            else{
                eventsModel.hasNonConformityRecords = Boolean.FALSE;
            }

            if(eventsModel.DIW_SEQUENCE != null){
                workOrders.add(eventsModel);
            }else{
                tempList.add(eventsModel);
            }
        }
        Collections.sort(workOrders, new Comparator<R5EVENTS>() {
            @Override
            public int compare(R5EVENTS r5EVT1, R5EVENTS r5EVT2) {
               return r5EVT1.DIW_SEQUENCE.intValue() - r5EVT2.DIW_SEQUENCE.intValue();
            }
         });
        // Unsequenced work orders are appended after sorting, so they keep their grid order at the
        // end of the list.
        workOrders.addAll(tempList);
        return workOrders;
    }

    /**
     * Maps every grid row to an R5OBJECTS model with its address, classification, dates,
     * coordinates, GIS ID and layer, and returns them in grid order as RecordData.
     */
    private ArrayList<RecordData> createEquipmentFromGrid(GridData gridData){

        ArrayList<RecordData> equipment = new ArrayList<>(gridData.fieldValues.size());

        for (int item = 0; item < gridData.fieldValues.size(); item++)
        {
            R5OBJECTS objectsModel = new R5OBJECTS();
            objectsModel.OBJ_ADDRESS = gridData.getFieldAsString("OBJ_ADDRESS",item);
            objectsModel.OBJ_ASMLEVEL = gridData.getFieldAsString("OBJ_ASMLEVEL",item);
            objectsModel.OBJ_BIN = gridData.getFieldAsString("OBJ_BIN",item);
            objectsModel.OBJ_CATEGORY = gridData.getFieldAsString("OBJ_CATEGORY",item);
            objectsModel.OBJ_CRITICALITY = gridData.getFieldAsString("OBJ_CIRTICALITY",item);
            objectsModel.OBJ_CLASS = gridData.getFieldAsString("OBJ_CLASS",item);
            objectsModel.OBJ_CLASS_ORG = gridData.getFieldAsString("OBJ_CLASS_ORG",item);
            objectsModel.OBJ_CODE = gridData.getFieldAsString("OBJ_CODE",item);
            objectsModel.OBJ_COMMISS = gridData.getFieldAsDate("OBJ_COMMISS",item);
            objectsModel.OBJ_COMPLEVEL = gridData.getFieldAsString("OBJ_COMPLEVEL",item);
            objectsModel.OBJ_COSTCODE = gridData.getFieldAsString("OBJ_COSTCODE",item);
            objectsModel.OBJ_DESC = gridData.getFieldAsString("OBJ_DESC",item);
            objectsModel.OBJ_DORMEND = gridData.getFieldAsDate("OBJ_DORMEND",item);
            objectsModel.OBJ_DORMSTART = gridData.getFieldAsDate("OBJ_DORMSTART",item);
            objectsModel.OBJ_LOCATION = gridData.getFieldAsString("OBJ_LOCATION",item);
            objectsModel.OBJ_LOT = gridData.getFieldAsString("OBJ_LOT",item);
            objectsModel.OBJ_MANUFACT = gridData.getFieldAsString("OBJ_MANUFACT",item);
            objectsModel.OBJ_MANUFACTMODEL = gridData.getFieldAsString("OBJ_MANUFACTMODEL",item);
            objectsModel.OBJ_MRC = gridData.getFieldAsString("OBJ_MRC",item);
            objectsModel.OBJ_OBTYPE = gridData.getFieldAsString("OBJ_OBTYPE",item);
            objectsModel.OBJ_OBRTYPE = gridData.getFieldAsString("OBJ_OBRTYPE",item);
            objectsModel.OBJ_ORG = gridData.getFieldAsString("OBJ_ORG",item);
            objectsModel.OBJ_STATUS = gridData.getFieldAsString("OBJ_STATUS",item);
            objectsModel.OBJ_STATUS_DESC = gridData.getFieldAsString("OBJ_STATUS_DESC",item);
            objectsModel.OBJ_XCOORDINATE = gridData.getFieldAsNumber("OBJ_XCOORDINATE",item);
            objectsModel.OBJ_YCOORDINATE = gridData.getFieldAsNumber("OBJ_YCOORDINATE",item);
            objectsModel.OBJ_XLOCATION = gridData.getFieldAsNumber("OBJ_XLOCATION",item);
            objectsModel.OBJ_YLOCATION = gridData.getFieldAsNumber("OBJ_YLOCATION",item);
            objectsModel.OBJ_GISOBJID = gridData.getFieldAsBigDecimal("OBJ_GISOBJID", item);
            objectsModel.OBJ_LINEARREFUOM = gridData.getFieldAsString("OBJ_LINEARREFUOM",item);
            objectsModel.OBJ_GISLAYER = gridData.getFieldAsString("OBJ_GISLAYER",item);
            objectsModel.OBJ_CLASS_DESC = gridData.getFieldAsString("OBJ_CLASS_DESC",item);
            objectsModel.OBJ_CATEGORY_DESC = gridData.getFieldAsString("OBJ_CATEGORY_DESC",item);

            equipment.add(objectsModel);
        }

        return  equipment;
    }

    /**
     * Looks up equipment in the local database by GIS object ID, with the ID passed through
     * sqlSafe. The status description comes from a subquery on r5ucodes for entity OBST. Only the
     * first matching row is used, and the result is null when nothing matches.
     */
    public R5OBJECTS getEquipmentDetails(String gisObjectId) {
        DBManager dbHelper = new DBManager();
        String query = String.format("select OBJ_CATEGORY,OBJ_LENGTH,OBJ_FROMPOINT,OBJ_TOPOINT,OBJ_LINEARREFUOM,OBJ_LINEARREFPRECISION,OBJ_CLASS,OBJ_GISOBJID,OBJ_CODE,OBJ_DESC,OBJ_STATUS, OBJ_ORG, OBJ_OBRTYPE, (SELECT UCO_DESC FROM r5ucodes WHERE uco_rentity = 'OBST' AND UCO_CODE = OBJ_STATUS) as OBJ_STATUS_DESC  from r5objects where OBJ_GISOBJID = %s", dbHelper.sqlSafe( gisObjectId));
        GridData equipmentGrid = dbHelper.getData(query);
        R5OBJECTS objectModel = null;

        if (equipmentGrid.fieldValues.size() > 0) {
            objectModel = new R5OBJECTS();
            objectModel.OBJ_CODE = equipmentGrid.getFieldAsString("OBJ_CODE", 0);
            objectModel.OBJ_ORG = equipmentGrid.getFieldAsString("OBJ_ORG", 0);
            objectModel.OBJ_DESC = equipmentGrid.getFieldAsString("OBJ_DESC", 0);
            objectModel.OBJ_GISOBJID = equipmentGrid.getFieldAsBigDecimal("OBJ_GISOBJID", 0);
            objectModel.OBJ_CATEGORY = equipmentGrid.getFieldAsString("OBJ_CATEGORY", 0);
            objectModel.OBJ_CLASS = equipmentGrid.getFieldAsString("OBJ_CLASS", 0);
            objectModel.OBJ_STATUS_DESC = equipmentGrid.getFieldAsString("OBJ_STATUS_DESC", 0);
            objectModel.OBJ_OBRTYPE =  equipmentGrid.getFieldAsString("OBJ_OBRTYPE", 0);
            objectModel.OBJ_LENGTH = equipmentGrid.getFieldAsBigDecimal("OBJ_LENGTH", 0);
            objectModel.OBJ_FROMPOINT = equipmentGrid.getFieldAsBigDecimal("OBJ_FROMPOINT", 0);
            objectModel.OBJ_TOPOINT = equipmentGrid.getFieldAsBigDecimal("OBJ_TOPOINT", 0);
            objectModel.OBJ_LINEARREFUOM = equipmentGrid.getFieldAsString("OBJ_LINEARREFUOM", 0);
            objectModel.OBJ_LINEARREFPRECISION = equipmentGrid.getFieldAsString("OBJ_LINEARREFPRECISION", 0);
        }

        return objectModel;
    }

    /**
     * Builds the label-to-value pairs shown for one equipment record. The LinkedHashMap keeps the
     * display order Equipment, Description, Status, Class, Category, GIS ID. Class and category
     * fall back to their codes when the descriptions are empty, and the GIS ID is given as an int
     * or null. A null model gives an empty map.
     */
    public HashMap<String, Object> getRecordViewData(R5OBJECTS objectsModel) {
        LinkedHashMap<String, Object> recordData = new LinkedHashMap<>();
        if (objectsModel != null) {
            recordData.put(GenericUtility.getString("Equipment"), objectsModel.OBJ_CODE);
            recordData.put(GenericUtility.getString("Description"), objectsModel.OBJ_DESC);
            recordData.put(GenericUtility.getString("Status"), objectsModel.OBJ_STATUS_DESC);
            String s = GenericUtility.isEmptyString(objectsModel.OBJ_CLASS_DESC) ? objectsModel.OBJ_CLASS : objectsModel.OBJ_CLASS_DESC;
            recordData.put(GenericUtility.getString("Class"), s);
            s = GenericUtility.isEmptyString(objectsModel.OBJ_CATEGORY_DESC) ? objectsModel.OBJ_CATEGORY : objectsModel.OBJ_CATEGORY_DESC;
            recordData.put(GenericUtility.getString("Category"), s);
            recordData.put(GenericUtility.getString("GIS ID"), objectsModel.OBJ_GISOBJID != null ? objectsModel.OBJ_GISOBJID.intValue() : null);

        }
        return recordData;
    }

    /**
     * Appends "?f=json" unless the URL already contains it, so ".../MapServer" becomes
     * ".../MapServer?f=json". It then sends GetGISCredentials in connected mode with the user ID,
     * a fixed referer and that URL, and QueryOnComplete turns the reply into didGetGISRestToken.
     * serverURL must be non-null.
     */
    public void getGISRestToken(String serverURL){
        if(!serverURL.contains("?f=json")){
            serverURL = serverURL + "?f=json";
        }
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("USERCODE", GenericUtility.getSessionData().getLogInUser().getId());
        queryParameters.addField("HTTPREFERER", "EAMMobileAndroid");

        queryParameters.addField("MAPSERVICEURLE", serverURL);
        Query getGCC = new Query();
        getGCC.delegate = this;
        getGCC.connectionMode = ConnectionMode.ConnectedMode;
        getGCC.runRequest("GetGISCredentials",queryParameters);
    }

    public void setIsLoadMore(Boolean isLoadMore)
    {
        this.isLoadMore = isLoadMore;
    }

    public Boolean getIsLoadMore()
    {
        return this.isLoadMore;
    }

    /**
     * This controller has no single current record and always returns null; results reach callers
     * only through notifications and the getter methods.
     */
    @Override
    public RecordData getRecordData() {
        return null;
    }
}
