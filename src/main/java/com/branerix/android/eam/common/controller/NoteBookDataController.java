package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKREFERENCES;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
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
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteBookDataController extends EAMBaseController implements QueryEventHandler {

    public R5MOBILENOTEBOOKS mRecordValue;
    public R5MOBILENOTEBOOKEMAILS mMobileNoteBookEmail;
    public R5MOBILENOTEBOOKREFERENCES mMobilenotebookreferences;
    public Boolean mISaveAsDraft = Boolean.FALSE;
    public Boolean mIsAddmode = Boolean.FALSE;
    public Boolean mIsCopyFlag = Boolean.FALSE;

    public NoteBookDataController() {
        mScreenID = Constants.CFS_CODE_NOTEBOOK;
        mScreenConfig = new ScreenConfig();
        mFunctionType="OCMNBK";
        if (mRecordValue == null) {
            mRecordValue = new R5MOBILENOTEBOOKS();
        }
        if(mMobileNoteBookEmail == null) {
            mMobileNoteBookEmail = new R5MOBILENOTEBOOKEMAILS();
        }
        if(mMobilenotebookreferences == null) {
            mMobilenotebookreferences = new R5MOBILENOTEBOOKREFERENCES();
        }
    }
    public void getNotebookList(String strSearchKey){

        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();

        if(!(GenericUtility.isStringBlank(strSearchKey))) {
            queryParameters.addFilter("MNB_CODE", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true, false, 1);
            queryParameters.addFilter("MNB_NOTE", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 2);
            queryParameters.addFilter("MNB_ORG", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 3);
            queryParameters.addFilter("MNB_OBJECT_DESC", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 4);
            queryParameters.addFilter("MNB_OBJECT", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 5);
            queryParameters.addFilter("MNB_OBJECT_ORG", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 6);
            queryParameters.addFilter("MNB_NCFSEVERITY", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 7);
            queryParameters.addFilter("MNB_MTASEVERITY", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 8);
            queryParameters.addFilter("MNB_NCTTYPE", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 9);
            queryParameters.addFilter("MNB_NCTTYPE_ORG", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 10);
            queryParameters.addFilter("MNB_CLASS", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 11);
            queryParameters.addFilter("MNB_CLASS_ORG", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 12);
            queryParameters.addFilter("MNB_NCFCLASS", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 13);
            queryParameters.addFilter("MNB_NCFCLASS_ORG", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 14);
            queryParameters.addFilter("MNB_LEVEL1", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 15);
            queryParameters.addFilter("MNB_LEVEL2", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 16);
            queryParameters.addFilter("MNB_LEVEL3A", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 17);
            queryParameters.addFilter("MNB_LEVEL3", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 18);
            queryParameters.addFilter("MNB_LEVEL4", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 19);
            queryParameters.addFilter("MNB_STATIONING_MAJOR", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 20);
            queryParameters.addFilter("MNB_STATIONING_MINOR", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 21);
            queryParameters.addFilter("MNB_DETAILED_LOCATION", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 22);
            queryParameters.addFilter("MNB_MOBILECREATED", strSearchKey, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true, 23);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sortCriterias =  sharedPref.getString("NOTEBOOKSORTBY", "0");
        String [] arr_SortVals = sortCriterias.split(":#:");
        Boolean isDisconnectedMode = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;
        if(arr_SortVals.length >  1) {
            if(isDisconnectedMode) {
                queryParameters.addOptionalParameter("parameter.sortcolumn", arr_SortVals[1], "text");
                queryParameters.addOptionalParameter("parameter.sortorder", arr_SortVals[0], "text");
            }
            if(arr_SortVals[0].contains("DESC"))
                queryParameters.addSort(arr_SortVals[1],  SortType.SortTypeDesc);
            else
                queryParameters.addSort(arr_SortVals[1],  SortType.SortTypeAsc);
        } else {
            queryParameters.addSort("MNB_CODE", SortType.SortTypeDesc);
            if(isDisconnectedMode) {
                queryParameters.addOptionalParameter("parameter.sortcolumn", "MNB_CODE", "text");
                queryParameters.addOptionalParameter("parameter.sortorder", "DESC", "text");
            }
        }
        query.delegate = this;
        query.getGrid("OCMNBK_IPAD", "OSMNBK", GridQueryType.GridQueryTypeList, 50L,
                Variables.REC_POS_WO_EQUIP.intValue(), queryParameters, "4272");
        Variables.REC_POS_WO_EQUIP = Variables.REC_POS_WO_EQUIP + 50;
    }

    @Override
    public LOVData getLOVDataSource(String key){
        LOVData lovData = new LOVData();
        Integer mREC_POS = Variables.REC_POS_LOV;
        switch (key){
            case "MNB_EMAILS":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Email Addresses");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKEMAILS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.mAllowMultipleSelection = true;
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                String strfields = GenericUtility.getString("Person") +";"+ GenericUtility.getString("Description");
                strfields  = GenericUtility.getString("Person") +";"+ GenericUtility.getString("Email Address") +";"+ GenericUtility.getString("Phone") ;
                lovData.lovFields= strfields;
                lovData.lovKeyField  = "personcode;emailaddress;phone";
                lovData.lovFieldsID  = "personcode;emailaddress";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                if (mRecordValue.MNB_EMAILS == null) {
                    mRecordValue.MNB_EMAILS = new ArrayList<String []>();
                }
                lovData.lovDefaultValuesListArray = mRecordValue.MNB_EMAILS;
                break;

            case "MNB_REFERENCES":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("References");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKREFERENCES";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.mAllowMultipleSelection = true;
                lovData.queryParameters.addOptionalParameter("MNB_CODE", mRecordValue.MNB_CODE, "text");
                lovData.queryParameters.addSort("mrc_code", SortType.SortTypeAsc);
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Note");
                strfields  = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Mobile Created Time");
                lovData.lovFields= strfields;
                lovData.lovKeyField  = "code;mobilecreatedtime";
                lovData.lovFieldsID  = "code;mobilecreatedtime";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                if (mRecordValue.MNB_REFERENCES == null) {
                    mRecordValue.MNB_REFERENCES = new ArrayList<>();
                }
                lovData.lovDefaultValuesListArray = mRecordValue.MNB_REFERENCES;
                break;


            case "MNB_ORG":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Organization");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVORG_HEADERORCOMMON";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
                strfields = GenericUtility.getString("Organization") +";"+ GenericUtility.getString("Description");
                lovData.lovFields= strfields;
                lovData.lovKeyField  = "organization";
                lovData.lovFieldsID  = "organization;description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "506";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_ORG
                };

                break;

            case "MNB_OBJECT":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKOBJS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL1))) {
                    lovData.queryParameters.addOptionalParameter("param.level1", mRecordValue.MNB_LEVEL1, "text");
                    lovData.queryParameters.addOptionalParameter("param.level1org", mRecordValue.MNB_LEVEL1_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL2))) {
                    lovData.queryParameters.addOptionalParameter("param.level2", mRecordValue.MNB_LEVEL2, "text");
                    lovData.queryParameters.addOptionalParameter("param.level2org", mRecordValue.MNB_LEVEL2_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL3A))) {
                    lovData.queryParameters.addOptionalParameter("param.level3a", mRecordValue.MNB_LEVEL3A, "text");
                    lovData.queryParameters.addOptionalParameter("param.level3aorg", mRecordValue.MNB_LEVEL3A_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL3))) {
                    lovData.queryParameters.addOptionalParameter("param.level3", mRecordValue.MNB_LEVEL3, "text");
                    lovData.queryParameters.addOptionalParameter("param.level3org", mRecordValue.MNB_LEVEL3_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL4))) {
                    lovData.queryParameters.addOptionalParameter("param.level4", mRecordValue.MNB_LEVEL4, "text");
                    lovData.queryParameters.addOptionalParameter("param.level4org", mRecordValue.MNB_LEVEL4_ORG, "text");
                }
                strfields = GenericUtility.getString("Equipment") +";"+ GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "equipmentcode;equipmentdesc;equiporganization;level1;level1org;level2;level2org;level3a;level3aorg;level3;level3org;level4;level4org";
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;level1;level1org;level2;level2org;level3a;level3aorg;level3;level3org;level4;level4org";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "4264";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_OBJECT
                };

                break;

            case "MNB_NCTTYPE":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Nonconformity Type");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNONCTYPES";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                lovData.queryParameters.addOptionalParameter("param.part", "", "text");
                lovData.queryParameters.addOptionalParameter("param.part_org", "", "text");
                strfields = GenericUtility.getString("Nonconformity Type") +";"+ GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "nonconformitytype;typedesc;typeorganization";
                lovData.lovFieldsID = "nonconformitytype;typedesc;typeorganization;severity;nonconformityclass;nonconformityclassorg;taskrevision;";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_NCTTYPE
                };
                break;

            case "MNB_NCFCLASS":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Nonconformity Class");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVCLAS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                lovData.queryParameters.addOptionalParameter("parameter.rentity", "NOCF", "text");
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "class;des_text";
                lovData.lovFieldsID = "class;des_text;classorganization";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_NCFCLASS
                };
                break;

            case "MNB_MTASEVERITY":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("MTA Severity");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVMTASEVERITIES";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_MTASEVERITY
                };
                break;

            case "MNB_CLASS":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Notebook Class");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVCLAS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                lovData.queryParameters.addOptionalParameter("parameter.rentity", "MNBK", "text");
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "class;des_text";
                lovData.lovFieldsID = "class;des_text;classorganization";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_CLASS
                };
                break;

            case "MNB_DIVISION":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Division");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKDIVISIONS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_DIVISION
                };
                break;

            case "MNB_LINE":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Line");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKLINES";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                if (!(GenericUtility.isEmptyString(mRecordValue.MNB_DIVISION))) {
                    lovData.queryParameters.addOptionalParameter("param.division", mRecordValue.MNB_DIVISION, "text");
                }
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "LNS_CODE;LNS_DESC";
                lovData.lovFieldsID = "code;description;division";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_LINE
                };
                break;

            case "MNB_TRACK":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Track");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKTRACKS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("param.division", mRecordValue.MNB_DIVISION, "text");
                lovData.queryParameters.addOptionalParameter("param.line", mRecordValue.MNB_LINE, "text");
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "TRC_CODE;TRC_DESC";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_TRACK
                };
                break;

            case "MNB_SECTION":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Section");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKSECTIONS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("param.division", mRecordValue.MNB_DIVISION, "text");
                lovData.queryParameters.addOptionalParameter("param.line", mRecordValue.MNB_LINE, "text");
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "SEC_CODE;SEC_DESC";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_SECTION
                };
                break;

            case "MNB_STATION":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("In/Nearest Station");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKSTATIONS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("param.division", mRecordValue.MNB_DIVISION, "text");
                lovData.queryParameters.addOptionalParameter("param.line", mRecordValue.MNB_LINE, "text");
                if (!(GenericUtility.isEmptyString(mRecordValue.MNB_LINE))) {
                    lovData.queryParameters.addOptionalParameter("param.section", mRecordValue.MNB_SECTION, "text");
                }
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "STS_CODE;STS_DESC";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_STATION
                };
                break;

            case "MNB_LEVEL1":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Level 1");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKLEVEL1";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";"+ GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code;description;organization";
                lovData.lovFieldsID = "code;description;organization";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_LEVEL1
                };
                break;

            case "MNB_LEVEL2":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Level 2");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKLEVEL2";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL1))) {
                    lovData.queryParameters.addOptionalParameter("param.level1", mRecordValue.MNB_LEVEL1, "text");
                    lovData.queryParameters.addOptionalParameter("param.level1org", mRecordValue.MNB_LEVEL1_ORG, "text");
                }
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";"+ GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code;description;organization;level1;level1org";
                lovData.lovFieldsID = "code;description;organization;level1;level1org";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_LEVEL2
                };
                break;

            case "MNB_LEVEL3A":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Level 3A");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKLEVEL3A";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL1))) {
                    lovData.queryParameters.addOptionalParameter("param.level1", mRecordValue.MNB_LEVEL1, "text");
                    lovData.queryParameters.addOptionalParameter("param.level1org", mRecordValue.MNB_LEVEL1_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL2))) {
                    lovData.queryParameters.addOptionalParameter("param.level2", mRecordValue.MNB_LEVEL2, "text");
                    lovData.queryParameters.addOptionalParameter("param.level2org", mRecordValue.MNB_LEVEL2_ORG, "text");
                }
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";"+ GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code;description;organization;level1;level1org;level2;level2org";
                lovData.lovFieldsID = "code;description;organization;level1;level1org;level2;level2org";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_LEVEL3A
                };
                break;

            case "MNB_LEVEL3":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Level 3");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKLEVEL3";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL1))) {
                    lovData.queryParameters.addOptionalParameter("param.level1", mRecordValue.MNB_LEVEL1, "text");
                    lovData.queryParameters.addOptionalParameter("param.level1org", mRecordValue.MNB_LEVEL1_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL2))) {
                    lovData.queryParameters.addOptionalParameter("param.level2", mRecordValue.MNB_LEVEL2, "text");
                    lovData.queryParameters.addOptionalParameter("param.level2org", mRecordValue.MNB_LEVEL2_ORG, "text");
                }
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";"+ GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code;description;organization;level1;level1org;level2;level2org";
                lovData.lovFieldsID = "code;description;organization;level1;level1org;level2;level2org";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_LEVEL3
                };
                break;

            case "MNB_LEVEL4":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Level 4");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNOTEBOOKLEVEL4";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.MNB_ORG, "text");
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL1))) {
                    lovData.queryParameters.addOptionalParameter("param.level1", mRecordValue.MNB_LEVEL1, "text");
                    lovData.queryParameters.addOptionalParameter("param.level1org", mRecordValue.MNB_LEVEL1_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL2))) {
                    lovData.queryParameters.addOptionalParameter("param.level2", mRecordValue.MNB_LEVEL2, "text");
                    lovData.queryParameters.addOptionalParameter("param.level2org", mRecordValue.MNB_LEVEL2_ORG, "text");
                }
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL3))) {
                    lovData.queryParameters.addOptionalParameter("param.level3", mRecordValue.MNB_LEVEL3, "text");
                    lovData.queryParameters.addOptionalParameter("param.level3org", mRecordValue.MNB_LEVEL3_ORG, "text");
                }
                strfields = GenericUtility.getString("Code") +";"+ GenericUtility.getString("Description") + ";"+ GenericUtility.getString("Organization");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "code;description;organization;level1;level1org;level2;level2org;level3;level3org";
                lovData.lovFieldsID = "code;description;organization;level1;level1org;level2;level2org;level3;level3org";
                lovData.lovFieldsVisible  = "+;+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_LEVEL4
                };
                break;

            case "MNB_NCFSEVERITY":
                lovData.lovName = key;
                lovData.lovTitle = GenericUtility.getString("Nonconformity Severity");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVNCFSEVERITIES";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(mREC_POS);
                lovData.lovRecRet = "50";
                strfields = GenericUtility.getString("Severity") +";"+ GenericUtility.getString("Description");
                lovData.lovFields = strfields;
                lovData.lovKeyField = "Severity;Description";
                lovData.lovFieldsID = "Severity;Description";
                lovData.lovFieldsVisible  = "+;+";
                lovData.lovDataSpyID = "";
                lovData.lovDefaultValuesList = new String[]{
                        mRecordValue.MNB_NCFSEVERITY
                };

                break;

            default:
                ArrayList<CustomField> customFields = mRecordValue.MNB_CUSTOMFIELDS;
                Integer m_customFieldIndex = CustomFields.getCustomFieldIndex(customFields, key);

                if(m_customFieldIndex !=null) {
                    lovData = customFields.get(m_customFieldIndex).getLOVData();
                }  else {
                    if (mScreenConfig.userFields != null) {
                        if (key != null) {
                            UserDefinedFields.UDF udf = setUDFData(key);
                            udf.UDF_ORG = mRecordValue.MNB_ORG;
                            lovData = mScreenConfig.userFields.getLOVDataForUDF(udf);
                            lovData.lovDefaultValuesList = new String[]{
                                    (String) mRecordValue.additionalFields.get(key)
                            };
                        }
                    }
                }
                break;
        }

        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    public LOVData getLocalLOVData(String key){
        LOVData lovData = new LOVData();
        lovData.lovName = key;
        if (!(GenericUtility.isStringBlank(key))) {
            UserDefinedFields.UDF udf = setUDFData(key);
            lovData.lovTitle = udf.UDF_FIELDLABEL;
            List list =  mScreenConfig.userFields.getPickerQuery(key,"MNBK");
            GridData gridData = new GridData();
            gridData.fieldValues = list;
            lovData.localLOVData = gridData;
        }
        return lovData;
    }

    @Override
    public RecordData getRecordData(){
        return mRecordValue;
    }

    public void setRecordData(RecordData recordData){
        mRecordValue = (R5MOBILENOTEBOOKS) recordData;
    }

    @Override
    public void QueryOnComplete(QueryResponse queryResponse) {
        HashMap<String, Object> returnData;
        if (queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {

            if (queryResponse.requestType == QueryRequestType.QueryRequestTypeSync) {
                notify(null, NotificationType.updateNoteBook);
            } else if (queryResponse.requestType == QueryRequestType.QueryRequestTypeAdd) {
                //After adding the notebook, add its documents if any and notify
                HashMap<String, String> response = (HashMap<String, String>) queryResponse.data.get(0);
                mRecordValue.MNB_CODE = response.get("MNB_CODE");
                mRecordValue.MNB_ORG = response.get("MNB_ORG");
                addMobileNotebookDocuments();
                notify(null, NotificationType.addNoteBook);
            } else if (queryResponse.requestType == QueryRequestType.QueryRequestTypeDelete) {
                HashMap responseDelete = (HashMap) queryResponse.data.get(0);
                notify(responseDelete,  NotificationType.deletNoteBook);
            } else if (queryResponse.entityName.equals("OCMNBK_IPAD")) {
                returnData = new HashMap<>();
                returnData.put("GridData", queryResponse.gridData);
                notify(returnData, NotificationType.ShowNoteBookList);
            } else if (queryResponse.entityName.equals("R5MOBILENOTEBOOKS")) {
                mRecordValue = (R5MOBILENOTEBOOKS) queryResponse.data.get(0);
                refreshRecordView();
                notify(null, NotificationType.getNOteBook);
            } else if (queryResponse.entityName.equals("GetCustomFields")) {
                HashMap<String, ArrayList<CustomField>> customFieldentry = (HashMap<String, ArrayList<CustomField>>) queryResponse.data.get(0);
                if (customFieldentry.size() > 0 ) {
                    ArrayList<CustomField> list = customFieldentry.get("USERDEFINEDAREA");
                    if (list != null) {
                        ArrayList<CustomField> fieldList = mRecordValue.MNB_CUSTOMFIELDS;
                        if (fieldList != null) {
                            CustomFields.retainCustomFieldValuesIfAlreadyExists(fieldList, list);
                        }
                    }
                    mRecordValue.MNB_CUSTOMFIELDS = list;
                    assignDefaultValues();
                    refreshRecordView();
                    notify(null, NotificationType.getNoteBookDefault);
                }
            }  else if (GenericUtility.isStringEqual("GetMobileNotebookDefault", queryResponse.entityName)) {
                HashMap<String, String> response = (HashMap<String, String>) queryResponse.data.get(0);
                mRecordValue.MNB_CODE = "<Auto-Generated>";
                mRecordValue.MNB_ORG = response.get("ORGANIZATIONCODE");
                mRecordValue.MNB_CREATEDBY = response.get("USERID");
                mRecordValue.MNB_CREATEDBY_NAME = response.get("USERDESCRIPTION");

                mRecordValue.MNB_HISTORY = response.get("HISTORY");
                mRecordValue.MNB_DEFECT = response.get("DEFECT");
                mRecordValue.MNB_PRIVATE = response.get("PRIVATE");
                refreshRecordView();
                getNoteBookCustomFields();
            }
        }
        if (queryResponse.fault != null ) {
            HashMap<String, Object> fault = new HashMap<>();
            fault.put("fault",queryResponse.getFault());
            notify(fault, NotificationType.Failure);
        }
    }

    private void getNoteBookCustomFields(){
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("NOTEBOOKCODE", mRecordValue.MNB_CODE);
        queryParameters.addField("CLASSCODE", mRecordValue.MNB_CLASS);
        queryParameters.addField("CLASSORG", mRecordValue.MNB_CLASS_ORG);
        queryParameters.addField("ORGANIZATIONCODE", mRecordValue.MNB_ORG);
        queryParameters.addField("ENTITYNAME", "MNBK");
        query.delegate = this;
        query.runRequest ("GetCustomFields", queryParameters);
    }

    public void deleteNoteBook(){
        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);
    }

    public void updateNoteBook(){
        Query query = new Query();
        query.delegate = this;
        if(mISaveAsDraft) {
            mRecordValue.MNB_DRAFT = "+";
        } else {
            mRecordValue.MNB_DRAFT = "-";
        }
        query.updateModel(mRecordValue);
    }

    public void addNoteBook(){
        Query query = new Query();
        // If Edit Page open through Copy clicked
        if (mIsCopyFlag) {
            mRecordValue.MNB_COPIED = true;
            mRecordValue.MNB_REF_MOBILENOTEBOOK = mRecordValue.MNB_CODE;
            mRecordValue.MNB_CODE = null;
        }
        //Validate Non Employees
        if(!(GenericUtility.isEmptyString(mRecordValue.MNB_NONEMPLOYEEEMAILS))) {
            String[] splittedString = mRecordValue.MNB_NONEMPLOYEEEMAILS.split(";");
            mRecordValue.MNB_NONEMPLOYEEEMAILS_ARRAY = new ArrayList<>();
            for (String s : splittedString) {
                if(!(validateEmail(s))){
                    HashMap<String, Object> fault = new HashMap<>();
                    fault.put("fault",GenericUtility.getString("An e-mail address must include an @ symbol and at least 1 character before and after the symbol as well as a decimal after the symbol followed by a character (e.g., x@x.x). Enter the correct format and try again."));
                    notify(fault, NotificationType.Failure);
                    return;

                }
                mRecordValue.MNB_NONEMPLOYEEEMAILS_ARRAY.add(s);
            }
        }
        query.delegate = this;
        if(mISaveAsDraft) {
            mRecordValue.MNB_DRAFT = "+";
        } else {
            mRecordValue.MNB_DRAFT = "-";
        }

        query.addModel(mRecordValue);
    }

    public void getMobileNotebookDefault() {
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.runRequest ("GetMobileNotebookDefault", queryParameters);
    }

    public void getNoteBook( String strNoteBookCode, String strNoteBookOrg ){
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("MNB_CODE", strNoteBookCode);
        queryParameters.addField("MNB_ORG", strNoteBookOrg);
        queryParameters.addField("MNB_COPIED", mIsCopyFlag);
        query.delegate = this;
        query.getModel ("R5MOBILENOTEBOOKS", queryParameters);
    }

    public void enableFields(boolean enable){

        enableDisableAllFields(enable);
        enableDisableUDFFields(enable);
        enableDisableCustomFields(enable);

        if(!GenericUtility.isFlagValueChecked(mRecordValue.MNB_DEFECT, false)) {
            setFieldReadonly("MNB_NCFSEVERITY", true);
            setFieldReadonly("MNB_NCFCLASS", true);
            setFieldReadonly("MNB_NCTTYPE", true);
            setFieldRequired("MNB_OBJECT", false);
        } else {
            setFieldReadonly("MNB_NCFSEVERITY", false);
            setFieldReadonly("MNB_NCFCLASS", false);
            setFieldReadonly("MNB_NCTTYPE", false);
            setFieldRequired("MNB_OBJECT", true);
        }

        if(!(mIsCopyFlag || mIsAddmode)) {
            setFieldHidden("MNB_EMAILS", true);
            setFieldHidden("MNB_REFERENCES", true);
            setFieldHidden("MNB_NONEMPLOYEEEMAILS", true);
            setSectionHidden("Attachments",true);
            mDocumentEnabled = Boolean.FALSE;
        }

        if(!mIsAddmode && !(GenericUtility.isFlagValueChecked(mRecordValue.MNB_DRAFT, false)) && !(mIsCopyFlag ) && GenericUtility.isFlagValueChecked(mRecordValue.MNB_PRIVATE, false)) {
            setFieldReadonly("MNB_PRIVATE", true);
        }

    }

    public void refreshNoteBookList(String strSearchKey){
        Variables.REC_POS_WO_EQUIP = 1;
        getNotebookList(strSearchKey);
    }

    @Override
    public void updateFieldValueMultiSelect(String key, ArrayList<String []> array) {
        GenericUtility.getSessionData().setisRecordChanged(true);
        if (GenericUtility.isStringEqual(key, "MNB_REFERENCES")) {
            if (array != null && array.size() > 0) {
                mRecordValue.MNB_REFERENCES = array;
                mRecordValue.MNB_REFERENCESDISPLAY = null;
                for (int i = 0; i < array.size(); i++) {
                    if (GenericUtility.isEmptyString(mRecordValue.MNB_REFERENCESDISPLAY)){
                        mRecordValue.MNB_REFERENCESDISPLAY = array.get(i)[0];
                    } else {
                        mRecordValue.MNB_REFERENCESDISPLAY = mRecordValue.MNB_REFERENCESDISPLAY + ";" + array.get(i)[0];
                    }
                }
            } else {
                mRecordValue.MNB_REFERENCES = array;
                mRecordValue.MNB_REFERENCESDISPLAY = null;
            }
        }

        if (GenericUtility.isStringEqual(key, "MNB_EMAILS")) {
            if (array != null && array.size() > 0) {
                mRecordValue.MNB_EMAILS = array;
                mRecordValue.MNB_EMAILDISPLAY = null;
                for (int i = 0; i < array.size(); i++) {
                    if (GenericUtility.isEmptyString(mRecordValue.MNB_EMAILDISPLAY)){
                        mRecordValue.MNB_EMAILDISPLAY = array.get(i)[1];
                    } else {
                        mRecordValue.MNB_EMAILDISPLAY = mRecordValue.MNB_EMAILDISPLAY + ";" + array.get(i)[1];
                    }
                }
            } else {
                mRecordValue.MNB_EMAILS = array;
                mRecordValue.MNB_EMAILDISPLAY = null;
            }
        }
        refreshRecordView();
    }

    @Override
    public void updateFieldValue(String key, String [] value){
        GenericUtility.getSessionData().setisRecordChanged(true);
        switch (key) {
            case "MNB_NOTE":
                mRecordValue.MNB_NOTE = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_NOTE)) {
                    mRecordValue.MNB_NOTE = null;
                }
                break;

            case "MNB_ORG":
                mRecordValue.MNB_ORG = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_ORG)) {
                    mRecordValue.MNB_ORG = null;
                }
                break;

            case "MNB_PRIVATE":
                mRecordValue.MNB_PRIVATE = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_PRIVATE)) {
                    mRecordValue.MNB_PRIVATE = null;
                }
                break;

            case "MNB_HISTORY":
                mRecordValue.MNB_HISTORY = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_HISTORY)) {
                    mRecordValue.MNB_HISTORY = null;
                }
                break;

            case "MNB_DEFECT":
                mRecordValue.MNB_DEFECT = value[0];
                if(!(GenericUtility.isFlagValueChecked(mRecordValue.MNB_DEFECT, false))) {
                    mRecordValue.MNB_DEFECT = null;
                    mRecordValue.MNB_NCFSEVERITY = null;
                    mRecordValue.MNB_NCFSEVERITY_DESC = null;
                    mRecordValue.MNB_NCTTYPE = null;
                    mRecordValue.MNB_NCTTYPE_DESC = null;
                    mRecordValue.MNB_NCTTYPE_ORG = null;
                    mRecordValue.MNB_NCFCLASS = null;
                    mRecordValue.MNB_NCFCLASS_ORG = null;
                }
                enableFields(false);
                break;

            case "MNB_OBJECT":
                mRecordValue.MNB_OBJECT = value[0];
                mRecordValue.MNB_OBJECT_DESC = value[1];
                mRecordValue.MNB_OBJECT_ORG = value[2];
                mRecordValue.MNB_LEVEL1 = value[3];
                mRecordValue.MNB_LEVEL1_ORG = value[4];
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL1))){
                    mRecordValue.MNB_LEVEL1_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL1, mRecordValue.MNB_LEVEL1_ORG, "LEVEL1");
                } else {
                    mRecordValue.MNB_LEVEL1_DESC = null;
                }
                mRecordValue.MNB_LEVEL2 = value[5];
                mRecordValue.MNB_LEVEL2_ORG = value[6];
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL2))){
                    mRecordValue.MNB_LEVEL2_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL2, mRecordValue.MNB_LEVEL2_ORG, "LEVEL2");
                } else {
                    mRecordValue.MNB_LEVEL2_DESC = null;
                }
                mRecordValue.MNB_LEVEL3A = value[7];
                mRecordValue.MNB_LEVEL3A_ORG = value[8];
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL3A))){
                    mRecordValue.MNB_LEVEL3A_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL3A, mRecordValue.MNB_LEVEL3A_ORG, "LEVEL3A");
                } else {
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                }
                mRecordValue.MNB_LEVEL3 = value[9];
                mRecordValue.MNB_LEVEL3_ORG = value[10];
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL3))){
                    mRecordValue.MNB_LEVEL3_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL3, mRecordValue.MNB_LEVEL3_ORG, "LEVEL3");
                } else {
                    mRecordValue.MNB_LEVEL3_DESC = null;
                }
                mRecordValue.MNB_LEVEL4 = value[11];
                mRecordValue.MNB_LEVEL4_ORG = value[12];
                if(!(GenericUtility.isEmptyString(mRecordValue.MNB_LEVEL4))){
                    mRecordValue.MNB_LEVEL4_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL4, mRecordValue.MNB_LEVEL4_ORG, "LEVEL4");
                } else {
                    mRecordValue.MNB_LEVEL4_DESC = null;
                }

                if(GenericUtility.isStringBlank(mRecordValue.MNB_OBJECT)) {
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                }
                break;

            case "MNB_NCFSEVERITY":
                mRecordValue.MNB_NCFSEVERITY = value[0];
                mRecordValue.MNB_NCFSEVERITY_DESC = value[1];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_NCFSEVERITY)) {
                    mRecordValue.MNB_NCFSEVERITY = null;
                    mRecordValue.MNB_NCFSEVERITY_DESC = null;
                }
                break;

            case "MNB_NCTTYPE":
                mRecordValue.MNB_NCTTYPE = value[0];
                mRecordValue.MNB_NCTTYPE_DESC = value[1];
                mRecordValue.MNB_NCTTYPE_ORG = value[2];
                if (!GenericUtility.isStringBlank(value[3])) {
                    mRecordValue.MNB_NCFSEVERITY = value[3];
                    mRecordValue.MNB_NCFSEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", mRecordValue.MNB_NCFSEVERITY);
                }
                if (!GenericUtility.isStringBlank(value[4])) {
                    mRecordValue.MNB_NCFCLASS = value[4];
                }
                if (!GenericUtility.isStringBlank(value[5])) {
                    mRecordValue.MNB_NCFCLASS_ORG = value[5];
                }
                if(GenericUtility.isStringBlank(mRecordValue.MNB_NCTTYPE)) {
                    mRecordValue.MNB_NCTTYPE = null;
                    mRecordValue.MNB_NCTTYPE_DESC = null;
                    mRecordValue.MNB_NCTTYPE_ORG = null;
                }
                break;

            case "MNB_NCFCLASS":
                mRecordValue.MNB_NCFCLASS = value[0];
                mRecordValue.MNB_NCFCLASS_ORG = value[2];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_NCFCLASS)) {
                    mRecordValue.MNB_NCFCLASS = null;
                    mRecordValue.MNB_NCFCLASS_ORG = null;
                }
                break;

            case "MNB_MTASEVERITY":
                mRecordValue.MNB_MTASEVERITY = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_MTASEVERITY)) {
                    mRecordValue.MNB_MTASEVERITY = null;
                }
                break;

            case "MNB_CLASS":
                mRecordValue.MNB_CLASS = value[0];
                mRecordValue.MNB_CLASS_ORG = value[2];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_CLASS)) {
                    mRecordValue.MNB_CLASS = null;
                    mRecordValue.MNB_CLASS_ORG = null;
                }
                getNoteBookCustomFields();
                break;

            case "MNB_LEVEL1":
                if(!(GenericUtility.isStringBlank(value[0])) && !(GenericUtility.isStringEqual(mRecordValue.MNB_LEVEL1,value[0]))) {
                    mRecordValue.MNB_LEVEL2 = null;
                    mRecordValue.MNB_LEVEL2_ORG = null;
                    mRecordValue.MNB_LEVEL2_DESC = null;
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                }
                mRecordValue.MNB_LEVEL1 = value[0];
                mRecordValue.MNB_LEVEL1_DESC = value[1];
                mRecordValue.MNB_LEVEL1_ORG = value[2];

                mRecordValue.MNB_OBJECT = null;
                mRecordValue.MNB_OBJECT_DESC = null;
                mRecordValue.MNB_OBJECT_ORG = null;

                if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL1)) {
                    mRecordValue.MNB_LEVEL1 = null;
                    mRecordValue.MNB_LEVEL1_ORG = null;
                    mRecordValue.MNB_LEVEL1_DESC = null;
                    mRecordValue.MNB_LEVEL2 = null;
                    mRecordValue.MNB_LEVEL2_ORG = null;
                    mRecordValue.MNB_LEVEL2_DESC = null;
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                }
                break;

            case "MNB_LEVEL2":
                if(!(GenericUtility.isStringBlank(value[0])) && !(GenericUtility.isStringEqual(mRecordValue.MNB_LEVEL2,value[0]))) {
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                }
                mRecordValue.MNB_LEVEL2 = value[0];
                mRecordValue.MNB_LEVEL2_DESC = value[1];
                mRecordValue.MNB_LEVEL2_ORG = value[2];
                mRecordValue.MNB_OBJECT = null;
                mRecordValue.MNB_OBJECT_DESC = null;
                mRecordValue.MNB_OBJECT_ORG = null;

                if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL2)) {
                    mRecordValue.MNB_LEVEL2 = null;
                    mRecordValue.MNB_LEVEL2_ORG = null;
                    mRecordValue.MNB_LEVEL2_DESC = null;
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                } else {
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL1)) {
                        mRecordValue.MNB_LEVEL1 = value[3];
                        mRecordValue.MNB_LEVEL1_ORG = value[4];
                        mRecordValue.MNB_LEVEL1_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL1, mRecordValue.MNB_LEVEL1_ORG, "LEVEL1");
                    }
                }
                break;

            case "MNB_LEVEL3A":
                if(!(GenericUtility.isStringBlank(value[0])) && !(GenericUtility.isStringEqual(mRecordValue.MNB_LEVEL3A,value[0]))) {
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                }

                mRecordValue.MNB_LEVEL3A = value[0];
                mRecordValue.MNB_LEVEL3A_DESC = value[1];
                mRecordValue.MNB_LEVEL3A_ORG = value[2];

                mRecordValue.MNB_OBJECT = null;
                mRecordValue.MNB_OBJECT_DESC = null;
                mRecordValue.MNB_OBJECT_ORG = null;
                mRecordValue.MNB_LEVEL3 = null;
                mRecordValue.MNB_LEVEL3_DESC = null;
                mRecordValue.MNB_LEVEL3_ORG = null;
                mRecordValue.MNB_LEVEL4 = null;
                mRecordValue.MNB_LEVEL4_DESC = null;
                mRecordValue.MNB_LEVEL4_ORG = null;
                if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL3A)) {
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                } else {
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL1)) {
                        mRecordValue.MNB_LEVEL1 = value[3];
                        mRecordValue.MNB_LEVEL1_ORG = value[4];
                        mRecordValue.MNB_LEVEL1_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL1, mRecordValue.MNB_LEVEL1_ORG, "LEVEL1");
                    }

                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL2)) {
                        mRecordValue.MNB_LEVEL2 = value[5];
                        mRecordValue.MNB_LEVEL2_ORG = value[6];
                        mRecordValue.MNB_LEVEL2_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL2, mRecordValue.MNB_LEVEL2_ORG, "LEVEL2");
                    }
                }
                break;

            case "MNB_LEVEL3":
                if(!(GenericUtility.isStringBlank(value[0])) && !(GenericUtility.isStringEqual(mRecordValue.MNB_LEVEL3,value[0]))) {
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                }
                mRecordValue.MNB_LEVEL3 = value[0];
                mRecordValue.MNB_LEVEL3_DESC = value[1];
                mRecordValue.MNB_LEVEL3_ORG = value[2];

                mRecordValue.MNB_OBJECT = null;
                mRecordValue.MNB_OBJECT_DESC = null;
                mRecordValue.MNB_OBJECT_ORG = null;
                mRecordValue.MNB_LEVEL3A = null;
                mRecordValue.MNB_LEVEL3A_DESC = null;
                mRecordValue.MNB_LEVEL3A_ORG = null;

                if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL3)) {
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                    mRecordValue.MNB_LEVEL3 = null;
                    mRecordValue.MNB_LEVEL3_DESC = null;
                    mRecordValue.MNB_LEVEL3_ORG = null;
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                } else {
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL1)) {
                        mRecordValue.MNB_LEVEL1 = value[3];
                        mRecordValue.MNB_LEVEL1_ORG = value[4];
                        mRecordValue.MNB_LEVEL1_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL1, mRecordValue.MNB_LEVEL1_ORG, "LEVEL1");
                    }

                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL2)) {
                        mRecordValue.MNB_LEVEL2 = value[5];
                        mRecordValue.MNB_LEVEL2_ORG = value[6];
                        mRecordValue.MNB_LEVEL2_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL2, mRecordValue.MNB_LEVEL2_ORG, "LEVEL2");
                    }
                }


                break;

            case "MNB_LEVEL4":
                mRecordValue.MNB_LEVEL4 = value[0];
                mRecordValue.MNB_LEVEL4_DESC = value[1];
                mRecordValue.MNB_LEVEL4_ORG = value[2];
                mRecordValue.MNB_OBJECT = null;
                mRecordValue.MNB_OBJECT_DESC = null;
                mRecordValue.MNB_OBJECT_ORG = null;


                if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL4)) {
                    mRecordValue.MNB_LEVEL4 = null;
                    mRecordValue.MNB_LEVEL4_DESC = null;
                    mRecordValue.MNB_LEVEL4_ORG = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                } else {
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL1)) {
                        mRecordValue.MNB_LEVEL1 = value[3];
                        mRecordValue.MNB_LEVEL1_ORG = value[4];
                        mRecordValue.MNB_LEVEL1_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL1, mRecordValue.MNB_LEVEL1_ORG, "LEVEL1");
                    }

                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL2)) {
                        mRecordValue.MNB_LEVEL2 = value[5];
                        mRecordValue.MNB_LEVEL2_ORG = value[6];
                        mRecordValue.MNB_LEVEL2_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL2, mRecordValue.MNB_LEVEL2_ORG, "LEVEL2");
                    }

                    if(GenericUtility.isStringBlank(mRecordValue.MNB_LEVEL3)) {
                        mRecordValue.MNB_LEVEL3 = value[7];
                        mRecordValue.MNB_LEVEL3_ORG = value[8];
                        mRecordValue.MNB_LEVEL3_DESC = GenericUtility.getLevelDescriptionForCode(mRecordValue.MNB_LEVEL3, mRecordValue.MNB_LEVEL3_ORG, "LEVEL3");
                    }
                    mRecordValue.MNB_LEVEL3A = null;
                    mRecordValue.MNB_LEVEL3A_ORG = null;
                    mRecordValue.MNB_LEVEL3A_DESC = null;
                }
                break;

            case "MNB_DIVISION":
                mRecordValue.MNB_DIVISION = value[0];
                mRecordValue.MNB_OBJECT = null;
                mRecordValue.MNB_OBJECT_DESC = null;
                mRecordValue.MNB_OBJECT_ORG = null;
                if(GenericUtility.isStringBlank(mRecordValue.MNB_DIVISION)) {
                    mRecordValue.MNB_DIVISION = null;
                    mRecordValue.MNB_LINE = null;
                    mRecordValue.MNB_TRACK = null;
                    mRecordValue.MNB_SECTION = null;
                    mRecordValue.MNB_STATION = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                }
                break;

            case "MNB_LINE":
                mRecordValue.MNB_LINE = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_LINE)) {
                    mRecordValue.MNB_LINE = null;
                    mRecordValue.MNB_TRACK = null;
                    mRecordValue.MNB_SECTION = null;
                    mRecordValue.MNB_STATION = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                } else{
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_DIVISION)) {
                        mRecordValue.MNB_DIVISION = value[2];
                    }
                }
                break;

            case "MNB_TRACK":
                mRecordValue.MNB_TRACK = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_TRACK)) {
                    mRecordValue.MNB_TRACK = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                }
                break;

            case "MNB_SECTION":
                mRecordValue.MNB_SECTION = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_SECTION)) {
                    mRecordValue.MNB_SECTION = null;
                    mRecordValue.MNB_STATION = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                }
                break;

            case "MNB_STATION":
                mRecordValue.MNB_STATION = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_STATION)) {
                    mRecordValue.MNB_STATION = null;
                    mRecordValue.MNB_OBJECT = null;
                    mRecordValue.MNB_OBJECT_DESC = null;
                    mRecordValue.MNB_OBJECT_ORG = null;
                } else{
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_STATION)) {
                        mRecordValue.MNB_STATION = value[2];
                    }
                }
                break;

            case "MNB_STATIONING_MAJOR":
                if(!GenericUtility.isEmptyString(value[0])) {
                    mRecordValue.MNB_STATIONING_MAJOR = Integer.parseInt(value[0]);
                } else {
                    mRecordValue.MNB_STATIONING_MAJOR = null;
                }
                break;

            case "MNB_STATIONING_MINOR":
                if(!GenericUtility.isEmptyString(value[0])) {
                    mRecordValue.MNB_STATIONING_MINOR = Integer.parseInt(value[0]);
                } else {
                    mRecordValue.MNB_STATIONING_MINOR = null;
                }
                break;

            case "MNB_DETAILED_LOCATION":
                mRecordValue.MNB_DETAILED_LOCATION = value[0];
                if(GenericUtility.isStringBlank(mRecordValue.MNB_DETAILED_LOCATION)) {
                    mRecordValue.MNB_DETAILED_LOCATION = null;
                }
                break;

            case "MNB_NONEMPLOYEEEMAILS":
                if(Flags.ISCONTACTlOV) {
                    Flags.ISCONTACTlOV = false;
                    if(!(GenericUtility.isEmptyString(value[0]))) {
                        if(GenericUtility.isEmptyString(mRecordValue.MNB_NONEMPLOYEEEMAILS)) {
                            mRecordValue.MNB_NONEMPLOYEEEMAILS = value[0];
                        } else{
                            mRecordValue.MNB_NONEMPLOYEEEMAILS = mRecordValue.MNB_NONEMPLOYEEEMAILS + ";" + value[0];
                        }
                    }
                } else {
                    mRecordValue.MNB_NONEMPLOYEEEMAILS = value[0];
                    if(GenericUtility.isStringBlank(mRecordValue.MNB_NONEMPLOYEEEMAILS)) {
                        mRecordValue.MNB_NONEMPLOYEEEMAILS = null;
                    }
                }
                break;

            default:
                ArrayList<CustomField> customFields = mRecordValue.MNB_CUSTOMFIELDS;
                Integer m_customFieldIndex = CustomFields.getCustomFieldIndex(customFields, key);
                if(m_customFieldIndex != null) {
                    CustomField customField = customFields.get(m_customFieldIndex);
                    customField.setCustomFieldValue(value[0], false);
                    mRecordValue.MNB_CUSTOMFIELDS.set(m_customFieldIndex, customField);
                } else {
                    if (mScreenConfig.userFields != null) {
                        setUdfValues(key, value);
                    }
                }
                break;
        }
        refreshRecordView();
    }

    @Override
    public Boolean validateFields() {

        if (GenericUtility.isStringBlank(mRecordValue.MNB_ORG)) {
            showFieldError("MNB_ORG", GenericUtility.getString("Please select Organization."));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValue.MNB_NOTE)) {
            showFieldError("MNB_NOTE", GenericUtility.getString("Please enter Note."));
            return false;
        }
        if (mRecordValue.MNB_STATIONING_MAJOR != null &&
                (mRecordValue.MNB_STATIONING_MAJOR.intValue()  < 0 ||  mRecordValue.MNB_STATIONING_MAJOR.intValue() > 999999)) {
            showFieldError( "MNB_STATIONING_MAJOR", GenericUtility.getString("Stationing Major must be in a range of 0 to 999999."));
            return false;
        }
        if (mRecordValue.MNB_STATIONING_MINOR != null &&
                (mRecordValue.MNB_STATIONING_MINOR.intValue()  < 0 ||  mRecordValue.MNB_STATIONING_MINOR.intValue() > 99)) {
            showFieldError( "MNB_STATIONING_MINOR", GenericUtility.getString("Stationing Minor must be in a range of 0 to 99."));
            return false;
        }

        if(!(GenericUtility.isStringBlank(mRecordValue.MNB_NONEMPLOYEEEMAILS))) {
            String[] splittedString = mRecordValue.MNB_NONEMPLOYEEEMAILS.split(";");
            for (String s : splittedString) {
                if(!(validateEmail(s))){
                    showFieldError( "MNB_NONEMPLOYEEEMAILS", GenericUtility.getString("An e-mail address must include an @ symbol and at least 1 character before and after the symbol as well as a decimal after the symbol followed by a character (e.g., x@x.x). Enter the correct format and try again."));
                    return false;
                }
            }
        }

        if((mRecordValue.additionalFields) !=null) {
            if ((mRecordValue.additionalFields.size() > 0) && (mScreenConfig.userFields != null)) {
                HashMap<String, Object> fault = new HashMap<>();
                List<UserDefinedFields.UDF> data = setListUDFData();
                String validationError = mScreenConfig.userFields.validateUDFFields(data, mRecordValue);
                if (!(GenericUtility.isStringBlank(validationError))) {
                    fault.put( "MSG", validationError);
                    notify(fault, NotificationType.showMsg);
                    return false;
                }
            }
        }
        return validateInputForRequiredFields();

    }

    private Boolean validateEmail(String email) {
        String str = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        if (email.matches(str)) {
            return true;
        }
        return false;
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("MNB_REFERENCES", mRecordValue.MNB_REFERENCESDISPLAY );
        map.put("MNB_EMAILS", mRecordValue.MNB_EMAILDISPLAY );
        map.put("MNB_NCFSEVERITY", mRecordValue.MNB_NCFSEVERITY_DESC );
        return map;
    }

    public enum NotificationType {
        ShowNoteBookList,
        Failure,
        getNOteBook,
        addNoteBook,
        updateNoteBook,
        deletNoteBook,
        showMsg,
        getNoteBookDefault
    }


    private void setUdfValues(String key, String [] value) {
        UserDefinedFields.UDF udf = setUDFData(key);
        if (udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            if (!(GenericUtility.isStringBlank(value[0]))) {
                mRecordValue.additionalFields.put(key, GenericUtility.getStr_Dt(value[0]));
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        } else if (udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            if (!(GenericUtility.isStringBlank(value[0]))) {
                mRecordValue.additionalFields.put(key, GenericUtility.getStr_DtTime(value[0]));
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        } else if (udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            if (!(GenericUtility.isStringBlank(value[0]))) {
                mRecordValue.additionalFields.put(key, UtilNum.getDisplayNumberValue(value[0]));
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        } else {
            if (!(GenericUtility.isStringBlank(value[0]))) {
                mRecordValue.additionalFields.put(key, value[0]);
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        }
    }

    private void addMobileNotebookDocuments () {
        if (getRecordData().DOCUMENTLIST!= null && getRecordData().DOCUMENTLIST.size() > 0) {
            for (int i =0; i < getRecordData().DOCUMENTLIST.size(); i++) {
                R5DOCUMENTS document = getRecordData().DOCUMENTLIST.get(i);
                if(GenericUtility.isStringBlank(document.DOC_ENTITYCODE)){
                    DocumentsDataController documentsDataController = new DocumentsDataController();
                    documentsDataController.observer = this;
                    document.DOC_CODE = "<Auto-Generated>";
                    documentsDataController.mRecordValue = document;
                    documentsDataController.entity = "MNBK";
                    documentsDataController.codeNumber = mRecordValue.MNB_CODE;
                    documentsDataController.mFunctionType = "WCNOCF";
                    documentsDataController.addDocument();
                }
            }
        }
    }
}
