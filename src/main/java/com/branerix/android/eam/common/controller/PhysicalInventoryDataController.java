/*
 * Loads physical inventory (stock take) headers and the part lines of one transaction, sends one
 * edited line back as an update, and reports each outcome to listeners through notify with a
 * NotificationType. Each request is a Query whose delegate is this controller, so every answer
 * arrives later in QueryOnComplete. That method routes the answer by request type and entity name.
 * getPartsList creates mSelRecList, and updatePart sets mgridData and mPos; the update branch of
 * QueryOnComplete reads all three, so both methods must have run before an update answer arrives.
 * List requests fetch 50 rows at a time from the shared position Variables.REC_POS_WO_EQUIP.
 */
package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5STOCKTAKELINES;
import com.branerix.android.eam.common.model.R5TRANSACTIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhysicalInventoryDataController extends EAMBaseController implements QueryEventHandler  {

    /**
     * Record built by updatePart from one grid row. getRecordData returns it, and it is reset to
     * an empty R5STOCKTAKELINES when a parts list arrives.
     */
    public R5STOCKTAKELINES mRecordValue = null;
    List<R5STOCKTAKELINES> mlist = null;
    public ConnectionMode mConnectionMode;
    /**
     * Row positions in the parts grid. A successful update removes the entry equal to mPos, and
     * when the list becomes empty the session's record-changed flag is cleared.
     */
    public List<Integer> mSelRecList = null;
    public List<Integer> mErrorRecList = null;
    /**
     * Row currently being updated, or -1 when none; a successful update resets it to -1.
     */
    public int mPos = -1;
    /**
     * Grid passed to updatePart. The new update count of row mPos is written back into it when the
     * save succeeds.
     */
    public GridData mgridData = null;


    public PhysicalInventoryDataController() {
        mFunctionType  = "SCPINV";
    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /**
     * Returns true when the server is reachable. Otherwise it notifies NetworkNotAvailable with a
     * localized message and returns false, and the caller then sends no query.
     */
    private Boolean NetworkAvailable() {
        if (ReachabilityTest.isEAMServerAvailable())
            return true;
        HashMap<String,Object> data= new HashMap<String,Object>();

        data.put("NetworkErrorMessage", GenericUtility.getString("Lost network connection to the server. Please check connection."));

        notify(data, NotificationType.NetworkNotAvailable);
        return false;
    }

    public void getPhysicalInventoryList() {
        Query query = new Query();
        QueryParameters criterias = new QueryParameters();

        criterias.addOptionalParameter("parameter.lastupdated", "01/01/1900", "DATE");
        criterias.addOptionalParameter("parameter.storesec",GenericUtility.getInstallParameterValue("STORESEC"),"STRING");
        criterias.addOptionalParameter("parameter.org",GenericUtility.getSessionData().getLogInUser().getLoginOrg(),"STRING");


        query.delegate = this;
        // In disconnected mode the grid is requested without a reachability check, and the query
        // keeps its own default connection mode. Otherwise the query gets mConnectionMode and is
        // sent only if the server answers.
        if(mConnectionMode == ConnectionMode.DisconnectedMode)
        {
            query.getGrid("SCPHYS_IPAD", "SCPHYS_IPAD", GridQueryType.GridQueryTypeList, 50, Variables.REC_POS_WO_EQUIP, criterias, "");
        }
        else
        {
            query.connectionMode = mConnectionMode;
            if(NetworkAvailable())
                query.getGrid("SCPHYS_IPAD", "SCPHYS_IPAD", GridQueryType.GridQueryTypeList, 50, Variables.REC_POS_WO_EQUIP, criterias, "");
        }
        // The position advances by 50 even when no request was sent because the network was down.
        // For example, a value of 1 becomes 51, so the next call asks for the following page.
        Variables.REC_POS_WO_EQUIP = Variables.REC_POS_WO_EQUIP + 50;
    }

    public void getPartsList(String transId,String filter){

        mlist=new ArrayList<>();

        // With no unsaved changes in the session, the selection and error lists are dropped and
        // rebuilt empty. With pending changes they are kept, so the positions survive a reload.
        if(!GenericUtility.getSessionData().getisRecordChanged() ) {
            mSelRecList = null;
            mErrorRecList = null;
        }

        if (mSelRecList == null) {
            mSelRecList = new ArrayList<>();
        }
        if (mErrorRecList == null) {
            mErrorRecList = new ArrayList<>();
        }

        Query query = new Query();
        QueryParameters parms = new QueryParameters();

        // Rows must belong to the given transaction. A non-blank filter also requires a part code
        // starting with it or a description containing it; the Or joiner and the true flags on
        // filters 2 and 3 group these two conditions.
        parms.addFilter("STL_TRANS", transId, QueryParameterOperatorType.QueryParameterOperatorEqual,
                FilterJoinerType.FilterJoinerAnd,false,false,1);
        if (!GenericUtility.isStringBlank(filter)) {
            parms.addFilter("STL_PART", filter, QueryParameterOperatorType.QueryParameterOperatorStartsWith,
                    FilterJoinerType.FilterJoinerOr, true, false, 2);
            parms.addFilter("STL_PART_DESC", filter, QueryParameterOperatorType.QueryParameterOperatorContains,
                    FilterJoinerType.FilterJoinerAnd, false, true, 3);
        }
        parms.addOptionalParameter("parameter.lastupdated", "01/01/1900", "DATE");

        query.delegate = this;

        String sortBy  = "";
        SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored value has the form "<order>:#:<column>". For "DESC:#:STL_PART", sort[0] is
        // "DESC" and sort[1] is "STL_PART", giving a descending sort on STL_PART. The default "0"
        // has no separator, so the split yields one element and the else branch applies.
        sortBy = sh_Pref.getString("PHYSICALINVENTORYSORTBY", "0");

        Boolean isDisconnected = mConnectionMode == ConnectionMode.DisconnectedMode;
        // Stored sort preference has the form "<order>:#:<column>"
        String[] sort = sortBy.split(":#:");
        if (sort.length > 1) {
            // Disconnected mode also passes the column and order as optional parameters. addSort
            // is applied in both modes.
            if (isDisconnected) {
                parms.addOptionalParameter("parameter.sortcolumn", sort[1], "text");
                parms.addOptionalParameter("parameter.sortorder", sort[0], "text");
            }
            if (sort[0].contains("DESC"))
                parms.addSort(sort[1],SortType.SortTypeDesc);
            else
                parms.addSort(sort[1],SortType.SortTypeAsc);

        } else {
            // Without a stored preference, lines are ordered by STL_LINE.
            parms.addSort("STL_LINE" ,SortType.SortTypeDesc);
            if (isDisconnected) {
                parms.addOptionalParameter("parameter.sortcolumn", "STL_LINE", "text");
                parms.addOptionalParameter("parameter.sortorder", "ASC", "text");
            }
        }

        // Offline requests use grid SCPHYL and online requests use SCPHYL_IPAD. QueryOnComplete
        // handles both names in the same branch.
        if(mConnectionMode == ConnectionMode.DisconnectedMode)
        {
            query.getGrid("SCPHYL", "SSPINV", GridQueryType.GridQueryTypeList, 50, Variables.REC_POS_WO_EQUIP, parms, "");
        }
        else
        {
            query.connectionMode = mConnectionMode;
            if(NetworkAvailable())
                query.getGrid("SCPHYL_IPAD", "SSPINV", GridQueryType.GridQueryTypeList, 50, Variables.REC_POS_WO_EQUIP, parms, "");
        }
        Variables.REC_POS_WO_EQUIP = Variables.REC_POS_WO_EQUIP + 50;

    }

    /**
     * Takes transaction and line from the criteria fields, cast to String. It asks SCPHYU for up
     * to 100 rows from position 1, always in connected mode and without a reachability check. The
     * answer is reported as GetPhysicalInventoryUpdateCount.
     */
    public void getPhysicalInventoryResults(QueryParameters criteria){
        mlist=new ArrayList<>();
        Query query = new Query();
        QueryParameters parms = new QueryParameters();
        String trans=(String)(criteria.getFields().get("STL_TRANS"));
        String line=(String)(criteria.getFields().get("STL_LINE"));

        parms.addOptionalParameter("parameter.trans", trans, "String");
        parms.addOptionalParameter("parameter.line",line,"String");
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;

        query.getGrid("SCPHYU", "SSPINV", GridQueryType.GridQueryTypeList, 100, 1, parms, "");
    }

    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            // A sync answer for R5STOCKTAKELINES carries the saved line. Its STL_UPDATECOUNT, when
            // not blank, is written into row mPos of mgridData, which is where updatePart reads
            // the count for the next save of that row.
            if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
                if (response.entityName.equals("R5STOCKTAKELINES")) {
                    HashMap<String, String> data = (HashMap<String, String>) response.data.get(0);
                    if(!GenericUtility.isStringBlank(data.get("STL_UPDATECOUNT"))) {
                        mgridData.setFieldAsString("STL_UPDATECOUNT", mPos, data.get("STL_UPDATECOUNT"));
                    }

                    for (int i = 0; i < mSelRecList.size(); i++) {
                        // The Integer is unboxed for the comparison. Only the first matching entry
                        // is removed, and mPos is reset only when a match exists.
                        if (mSelRecList.get(i) == mPos) {

                            mSelRecList.remove(i);
                            mPos = -1;
                            if (mSelRecList.size() == 0) {
                                GenericUtility.getSessionData().setisRecordChanged(false);
                            }
                            break;
                        }
                    }

                    notify(null, NotificationType.UpdatePhysicalInventory);
                }
            } else if (response.entityName.equals("SCPHYS_IPAD")) {

                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("GridData", response.gridData);
                notify(data, NotificationType.ShowPhysicalInventoryList);

            } else if (response.entityName.equals("SCPHYL") || response.entityName.equals("SCPHYL_IPAD")) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("GridData", response.gridData);

                // A freshly loaded parts list resets the record. The session flag is cleared only
                // when no selected positions remain.
                mRecordValue = new R5STOCKTAKELINES();
                if(mSelRecList.size() == 0)
                {
                    GenericUtility.getSessionData().setisRecordChanged(false);
                }
                notify(data, NotificationType.ShowInventoryPartsList);

            } else if (response.entityName.equals("SCPHYU")) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                GridData gridData = response.gridData;

                String updateCount = null;

                // An empty grid leaves the count null, and listeners receive null under
                // UPDATECOUNT. The field is read with a lowercase name.
                if (gridData.fieldValues.size() > 0)
                    updateCount = gridData.getFieldAsString("stl_updatecount", 0);

                data.put("UPDATECOUNT", updateCount);


                notify(data, NotificationType.GetPhysicalInventoryUpdateCount);

            }
        } else {
            if (response != null) {
                if (response.fault != null) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("fault", response.fault);
                    notify(data, NotificationType.Failure);
                }
            }
        }
    }

    /**
     * Copies row pos of the grid into a new record and saves it. STL_TRANS_ORG comes from the
     * login organization, not the grid. The grid and position are kept so QueryOnComplete can
     * update that row afterwards.
     */
    public void updatePart(GridData model, int pos) {
        mRecordValue=new R5STOCKTAKELINES();
        mgridData = model;
        mRecordValue.STL_LINE = model.getFieldAsString("STL_LINE", pos);
        mRecordValue.STL_BIN = mgridData.getFieldAsString("STL_BIN", pos);//BIN
        mRecordValue.STL_EXPQTY = mgridData.getFieldAsBigDecimal("STL_EXPQTY", pos);
        mRecordValue.STL_LOT = mgridData.getFieldAsString("STL_LOT", pos);
        mRecordValue.STL_MANUFACTPART = mgridData.getFieldAsString("STL_MANUFACTPART", pos);
        mRecordValue.STL_MANUFACTURER = mgridData.getFieldAsString("STL_MANUFACTURER",pos);
        mRecordValue.STL_PART = mgridData.getFieldAsString("STL_PART",pos);//PART
        mRecordValue.STL_PART_DESC = mgridData.getFieldAsString("STL_PART_DESC",pos);
        mRecordValue.STL_PART_ORG = mgridData.getFieldAsString("STL_PART_ORG",pos);
        mRecordValue.STL_PHYQTY= mgridData.getFieldAsBigDecimal("STL_PHYQTY",pos);
        mRecordValue.STL_STORE = mgridData.getFieldAsString("STL_STORE",pos);//LOCATION
        mRecordValue.STL_TRANS = mgridData.getFieldAsString("STL_TRANS",pos);
        mRecordValue.STL_TRANS_ORG = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
        mRecordValue.STL_UPDATECOUNT= mgridData.getFieldAsString("STL_UPDATECOUNT",pos);
        mPos = pos;

        Query query = new Query();

        query.delegate = this;
        query.connectionMode = mConnectionMode;
        // Unlike the list requests, no reachability check is made before the update.
        query.updateModel(mRecordValue);

    }


    /**
     * Builds the transaction header from grid row pos and stores it in the SessionData singleton.
     */
    public void setr5PhysicalInvParamModel(GridData data, int pos) {

        R5TRANSACTIONS SCPinvParamModel = new R5TRANSACTIONS();
            // Positions above zero are shifted down by one: pos 3 reads row 2, while pos 0 and pos
            // 1 both read row 0.
            if(pos > 0 )
             pos-=1;
        SCPinvParamModel.TRA_CODE = data.getFieldAsString("tra_code",pos);
        SCPinvParamModel.TRA_DATE = data.getFieldAsDate("tra_date",pos);
        SCPinvParamModel.TRA_DESC = data.getFieldAsString("tra_desc",pos);
        SCPinvParamModel.TRA_FROMCODE = data.getFieldAsString("tra_fromcode",pos);
        SCPinvParamModel.TRA_FROMCODE_ORG = data.getFieldAsString("tra_fromcode_org",pos);
        SCPinvParamModel.TRA_FROMENTITY = data.getFieldAsString("tra_fromentity",pos);
        SCPinvParamModel.TRA_FROMRENTITY = data.getFieldAsString("tra_fromrentity",pos);
        SCPinvParamModel.TRA_FROMRTYPE = data.getFieldAsString("tra_fromrtype",pos);
        SCPinvParamModel.TRA_FROMTYPE = data.getFieldAsString("tra_fromtype",pos);
        SCPinvParamModel.TRA_ORG = data.getFieldAsString("tra_org",pos);
        SCPinvParamModel.TRA_RSTATUS = data.getFieldAsString("tra_rstatus",pos);
        SCPinvParamModel.TRA_RTYPE = data.getFieldAsString("tra_rtype",pos);
        SCPinvParamModel.TRA_STATUS = data.getFieldAsString("tra_status",pos);
        SCPinvParamModel.TRA_TYPE = data.getFieldAsString("tra_type",pos);
        SCPinvParamModel.TRA_PERS = data.getFieldAsString("tra_pers",pos);
        SessionData.getInstance().setR5transactions(SCPinvParamModel);

    }

    /**
     * Event kinds passed to notify; listeners tell results apart by these values.
     */
    public static enum NotificationType {
        ShowPhysicalInventoryList,
        ShowInventoryPartsList,
        UpdatePhysicalInventory,
        RollBackSessionResultList,
        Failure,
        GetPhysicalInventoryUpdateCount,
        ShowConfirmation,
        NetworkNotAvailable
    }



}
