package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.GIS.NCFDistanceCalculator;
import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.ArrayList;

/**
 * Controller for a nonconformity record. It implements QueryEventHandler and builds lookup
 * definitions from the values held in mRecordValue.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * Starts as null, and getLOVDataSource reads it without a null check in most branches, so it
     * must be assigned before any lookup is requested.
     */
    public R5NONCONFORMITIES mRecordValue=null;

    public String mEventCode;
    /**
     * Passed as an "object" parameter to the equipment lookup only when Flags.GISNONCONFORMITY is
     * on. The other lookups do not read it.
     */
    public NCFDistanceCalculator mNCFDistanceCalculator;

    //Builds the list-of-values data for the given LOV name and stores it in the session
    @Override
    public LOVData getLOVDataSource(String lovname){
        LOVData lovData = new LOVData();
        // Several lookups use this value as their starting record position. The GIS equipment
        // lookup uses "1" instead.
        final Integer REC_POS_LOV = Variables.REC_POS_LOV;
        if(lovname.equals("NCF_ORG")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Organization");
            lovData.lovGridName="LVORG_HEADERORCOMMON";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="BSLOVS";
            lovData.lovRecPos = Integer.toString(REC_POS_LOV);
            lovData.lovRecRet = "50";
            // Only the organization lookup sets isSmart.
            lovData.isSmart = true;
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            String  org= GenericUtility.getString("Organization");
            lovData.lovFields=GenericUtility.getString("Description")+";"+org;
            lovData.lovKeyField = "organization";
            lovData.lovFieldsID="organization;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDataSpyID="506";
            // Default values come from the record's current fields, so each lookup opens with what
            // the record already holds.
            lovData.lovDefaultValuesList = new String[] { mRecordValue.NCF_ORG };
        }else if (lovname.equals("NCF_OBJECT")) {
            // The flag chooses between two different grids for the same field. Each grid has its
            // own columns, manual-entry setting and defaults.
            if (Flags.GISNONCONFORMITY) {
                lovData.lovName = lovname;
                lovData.lovGridName= "LVOBJNCF_MOB";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = "1";
                lovData.lovRecRet = "50";
                lovData.lovDataSpyID = "3176";
                lovData.lovIsManual = false;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.queryParameters.addOptionalParameter("WOCODE", mRecordValue.NCO_WORKORDER, "text");
                lovData.queryParameters.addOptionalParameter("WOEQUIPMENTCODE", mRecordValue.NCO_EVT_OBJECT, "text");
                lovData.queryParameters.addOptionalParameter("WOEQUIPMENTORG", mRecordValue.NCO_EVT_OBJECT_ORG, "text");
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
                // This is the only parameter passed as an object rather than text.
                lovData.queryParameters.addOptionalParameter("NCFDistanceCalculator", mNCFDistanceCalculator,"object");
                lovData.lovFields = GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization")+";"+GenericUtility.getString("From Point")+";"+GenericUtility.getString("To Point")+";"+GenericUtility.getString("Distance");
                lovData.lovKeyField = "equipmentcode";
                // Eight columns are retrieved, but the visibility list shows the first six and
                // hides the two coordinate columns.
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;lrf_frompoint;lrf_topoint;distance;obj_xlocation;obj_ylocation";
                lovData.lovFieldsVisible = "+;+;+;+;+;+;-;-;";
                // The three defaults line up with the first three field IDs: equipment code,
                // description and organization.
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_OBJECT,mRecordValue.NCF_OBJECT_DESC,mRecordValue.NCF_OBJECT_ORG};
            }else{
                lovData.lovName = lovname;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_MOB";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(REC_POS_LOV);
                lovData.lovRecRet = "50";
                // Manual entry is allowed here but not in the GIS variant.
                lovData.lovIsManual = true;
                lovData.queryParameters.addOptionalParameter("control.org",mRecordValue.NCF_ORG,  "text");
                lovData.queryParameters.addOptionalParameter("param.wolocation", mRecordValue.NCF_LOCATION,  "text");
                lovData.queryParameters.addOptionalParameter("param.wolocationorg", mRecordValue.NCF_LOCATION_ORG,  "text");
                lovData.queryParameters.addOptionalParameter("param.filternonconformity", "true",  "text");
                lovData.lovFields = GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc" ;
                // Twenty-five columns come back with each row, but only the first three are marked
                // visible. The rest travel with the selected row without being displayed.
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;obj_part;obj_part_org;obj_linearrefuom;obj_inspectiondirection;obj_flow;obj_asmlevel;obj_syslevel;obj_complevel;csr_desc;partdesc;deptdesc";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID="3176";
                lovData.lovDefaultValuesList = new String[] { mRecordValue.NCF_OBJECT };
            }
        }else if(lovname.equals("IMPORTOBJ")){
           lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Equipment");
            lovData.lovGridName= "LVIMPORTOBJ";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.lovRecPos = Integer.toString(REC_POS_LOV);
            lovData.lovRecRet = "50";
            lovData.lovIsManual=false;
            // Filters by mEventCode, so that field must hold the work order number before this
            // lookup is requested.
            lovData.queryParameters.addOptionalParameter("param.workordernum", mEventCode,  "text");
            lovData.lovFields=GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="equipmentcode;equipmentdesc";
            lovData.lovFieldsID="equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;obj_part;obj_part_org;obj_linearrefuom;obj_inspectiondirection;obj_flow;obj_asmlevel;obj_syslevel;obj_complevel;csr_desc;partdesc;deptdesc";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "3176";
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_OBJECT};
        }else if (lovname.equals("NCF_LOCATION")) {
            lovData.lovName = lovname;
            lovData.lovTitle = GenericUtility.getString("Location");
            // Reuses the equipment grid. The differences from the non-GIS equipment lookup are the
            // object type parameter and the absence of the location filters.
            lovData.lovGridName = "LVOBJL_MOB";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovData.queryParameters.addOptionalParameter("param.objectrtype", "L", "text");
            lovData.queryParameters.addOptionalParameter("param.filternonconformity", Boolean.TRUE, "text");
            lovData.lovFields = GenericUtility.getString("Location") + ";" + GenericUtility.getString("Description");
            lovData.lovKeyField = "equipmentcode;equipmentdesc";
            lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization";
            lovData.lovFieldsVisible = "+;+;-;-";
            lovData.lovDataSpyID = "3176";
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_LOCATION};
        }else if(lovname.equals("NCF_NCTTYPE")){
            lovData.lovName=lovname;
            if(Flags.GISNONCONFORMITY){
                lovData.lovTitle= GenericUtility.getString("Select Nonconformity Type");
            }else{
                lovData.lovTitle= GenericUtility.getString("Type");
            }
            lovData.lovGridName= "LVNONCTYPES";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            // This writes the login organization back into the record when its organization is
            // empty. Every later lookup built from this controller then filters by that
            // organization as well.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_ORG)){
                mRecordValue.NCF_ORG=GenericUtility.getSessionData().getLogInUser().getLoginOrg();
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            }
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.queryParameters.addOptionalParameter("param.part",mRecordValue.NCF_PART,  "text");
            lovData.queryParameters.addOptionalParameter("param.part_org",mRecordValue.NCF_PART_ORG,  "text");
            lovData.queryParameters.addOptionalParameter("param.matltype",mRecordValue.NCF_MATLTYPE,  "text");
            // Empty record values are sent as "" so that each parameter is still passed to the
            // query.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_PART)){
                lovData.queryParameters.addOptionalParameter("param.part","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.part",mRecordValue.NCF_PART,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_PART_ORG)){
                lovData.queryParameters.addOptionalParameter("param.part_org","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.part_org",mRecordValue.NCF_PART_ORG,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_SYSLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.syslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.syslevel",mRecordValue.NCF_SYSLEVEL_DISP,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_ASMLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.asslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.asslevel",mRecordValue.NCF_ASMLEVEL_DISP,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_COMPLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.complevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.complevel",mRecordValue.NCF_COMPLEVEL_DISP,  "text");
            }
            lovData.lovFields=GenericUtility.getString("Nonconformity Type")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            // Type and organization together form the key, so the same type code in two
            // organizations stays distinct.
            lovData.lovKeyField="nonconformitytype;typeorganization";
            lovData.lovFieldsID="nonconformitytype;typedesc;typeorganization;severity;taskplanforchecklist;taskrevision;nonconformityclass;nonconformityclassorg";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_NCTTYPE };
        }else if(lovname.equals("NCF_CLASS")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Class");
            lovData.lovGridName= "LVCLAS";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            // Restricts classes to the entity code passed here as a literal.
            lovData.queryParameters.addOptionalParameter("parameter.rentity","NOCF",  "text");
            lovData.lovFields=GenericUtility.getString("Code")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="class;des_text";
            lovData.lovFieldsID="class;des_text;classorganization";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "44";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_CLASS };
        }else if(lovname.equals("NCO_TASK")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Task Plan");
            lovData.lovGridName= "LVTASK";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.queryParameters.addOptionalParameter("param.isolationmethodall",  "false", "text");
            lovData.queryParameters.addOptionalParameter("param.excludemultipletrades",  "false", "text");
            lovData.queryParameters.addOptionalParameter("param.excludejobplanning",  "false","text");
            lovData.queryParameters.addOptionalParameter("param.excludecasemanagement",  "false","text");
            // Of the task plan exclusion flags, only the nonconformity one is "true".
            lovData.queryParameters.addOptionalParameter("param.excludenonconformity",  "true","text");
            lovData.lovFields=GenericUtility.getString("Task Plan")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="task;taskdesc";
            lovData.lovFieldsID="task;taskdesc;taskorganization;taskrev";
            lovData.lovFieldsVisible="+;+;+;-";
            lovData.lovDataSpyID= "";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCO_TASK };
        }else if(lovname.equals("NCF_PART")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Parts");
            lovData.lovGridName= "LVPARTG";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            // Only parts tracked by condition are offered.
            lovData.queryParameters.addOptionalParameter("param.trackbycondition","true",  "text");
            lovData.lovFields=GenericUtility.getString("Parts")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="partcode;partorganization";
            lovData.lovFieldsID="partcode;description;partorganization;partimportance;partmaterialtype;partimportancedescription;partmaterialtypedescription";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_PART };
        }else if(lovname.equals("NCO_RECORDEDBY")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Recorded By");
            lovData.lovGridName= "LVPERS";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.lovFields=GenericUtility.getString("Recorded By")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="PERSONCODE;description";
            lovData.lovFieldsID="PERSONCODE;description";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "42";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCO_RECORDEDBY };
        }else if(lovname.equals("NCF_SYSLEVEL_DISP")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("System Level");
            lovData.lovGridName="LVSYSLEVEL";
            lovData.lovGridType="LOV";
            // The three level lookups share the user function WCJOBS and a return count of 50, but
            // pass no organization.
            lovData.lovUserFunction= "WCJOBS";
            lovData.lovRecRet = "50";
            lovData.lovFields=GenericUtility.getString("System Level")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="code;description";
            lovData.lovFieldsID="code;description;importance;materialtype;importancedescription;materialtypedescription";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "1065";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_SYSLEVEL_DISP };
        }else if(lovname.equals("NCF_ASMLEVEL_DISP")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Assembly Level");
            lovData.lovGridName="LVASSLEVEL";
            lovData.lovUserFunction= "WCJOBS";
            lovData.lovGridType="LOV";
            lovData.lovRecRet = "50";
            // Assembly levels are filtered by the chosen system level. When none is chosen, "" is
            // sent instead.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_SYSLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.syslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.syslevel",mRecordValue.NCF_SYSLEVEL_DISP,  "text");
            }
            lovData.lovFields=GenericUtility.getString("Assembly Level")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="code;description";
            lovData.lovFieldsID="code;description;importance;materialtype;importancedescription;materialtypedescription";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "1066";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_ASMLEVEL_DISP };
        }else if(lovname.equals("NCF_COMPLEVEL_DISP")) {
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Component Level");
            lovData.lovGridName="LVCOMPLEVEL";
            lovData.lovUserFunction= "WCJOBS";
            lovData.lovGridType="LOV";
            lovData.lovRecRet = "50";
            // Component levels are filtered by both the system and the assembly level chosen above
            // them.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_SYSLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.syslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.syslevel",mRecordValue.NCF_SYSLEVEL_DISP,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_ASMLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.asslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.asslevel",mRecordValue.NCF_ASMLEVEL_DISP,  "text");
            }
            lovData.lovFields=GenericUtility.getString("Component Level")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="code;description";
            lovData.lovFieldsID="code;description;importance;materialtype;importancedescription;materialtypedescription";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "1067";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_COMPLEVEL_DISP };
        }else if(lovname.equals("NCF_FROMPOINT")||lovname.equals("NCF_TOPOINT")){
            lovData.lovName=lovname;
            lovData.lovGridName= "LVLRFPOINT";
            lovData.lovUserFunction="WSJOBS";
            lovData.lovGridType="LOV";
            lovData.lovDataSpyID= "3633";
            if(lovname.equals("NCF_FROMPOINT")){
                lovData.lovTitle= GenericUtility.getString("From Point");
                lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
                lovData.lovFields=GenericUtility.getString("From Point")+";"+GenericUtility.getString("From Ref. Description")+";"+GenericUtility.getString("From Geographical Ref.");
                lovData.lovKeyField="frompoint";
                // When the ALTPOINT install parameter has a value, the alternate point moves to
                // the first column and the plain point to the last. The key field stays frompoint
                // either way.
                if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
                    lovData.lovFieldsID="fromaltpoint;refdesc;georef;frompoint";
                }else{
                    lovData.lovFieldsID="frompoint;refdesc;georef;fromaltpoint";
                }
                // The defaults follow the display order: point, reference description,
                // geographical reference.
                lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_FROMPOINT,mRecordValue.NCF_FROMREFDESC,mRecordValue.NCF_FROMGEOREF };
            }else{
                lovData.lovTitle= GenericUtility.getString("To Point");
                lovData.queryParameters.addOptionalParameter("param.pointtype", "T", "text");
                lovData.lovFields=GenericUtility.getString("To Point")+";"+GenericUtility.getString("To Ref. Description")+";"+GenericUtility.getString("To Geographical Ref.");
                lovData.lovKeyField="topoint";
                // Same column swap as the from point, driven by the same install parameter.
                if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
                    lovData.lovFieldsID="toaltpoint;refdesc;georef;topoint";
                }else{
                    lovData.lovFieldsID="topoint;refdesc;georef;toaltpoint";
                }
                lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_TOPOINT,mRecordValue.NCF_TOREFDESC,mRecordValue.NCF_TOGEOREF };
            }
            // Both point lookups are filtered by the record's current object and its organization.
            lovData.queryParameters.addOptionalParameter("param.obj_code", mRecordValue.NCF_OBJECT, "text");
            lovData.queryParameters.addOptionalParameter("param.obj_org", mRecordValue.NCF_OBJECT_ORG, "text");
            lovData.lovFieldsVisible="+;+;+";
        }else if(lovname.equals("NCF_MRC")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Department");
            lovData.lovGridName= "LVMRCS";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.lovFields=GenericUtility.getString("Department")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="department;des_text";
            lovData.lovFieldsID="department;des_text";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "36";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_MRC };
        }else if(lovname.equals("NCO_STATUS")||lovname.equals("NCF_STATUS")||lovname.equals("NCF_PRIORITY")||lovname.equals("NCF_MATLTYPE")||lovname.equals("NCO_SEVERITY")||lovname.equals("NCO_IMPORTANCE")||lovname.equals("NCO_INTENSITY")||lovname.equals("NCF_INSPECTIONDIRECTION")||lovname.equals("NCF_FLOW")||lovname.equals("NCF_CHANGESTATUS")||lovname.equals("NCO_CHANGESTATUS")||lovname.equals("NCF_SEVERITY")||lovname.equals("NCF_IMPORTANCE")||lovname.equals("NCF_INTENSITY")){
            // These fixed code lists come from getLocalLOVData. Unlike RECORDTYPE, the result
            // still reaches the session store below.
            lovData = getLocalLOVData(lovname);
        } else if(lovname.equals("RECORDTYPE")){
            // returned directly, without being stored in the session
            return getLocalLOVData(lovname);
        }else{
            // Custom fields are matched before user-defined fields. A null index means no custom
            // field has this name.
            ArrayList<CustomField> customFields = mRecordValue.NCF_CUSTOMFIELDS;
            Integer customFieldIndex = CustomFields.getCustomFieldIndex(customFields, lovname);
            if (customFieldIndex != null) {
                lovData = customFields.get(customFieldIndex).getLOVData();
            } else {
                // If there are no user field definitions, lovData stays the empty LOVData created
                // at the top, and that empty object is still stored and returned.
                if((mScreenConfig.userFields != null)&&(lovname != null)) {
                    UserDefinedFields.UDF udf = this.setUDFData(lovname);
                    // The user-defined field lookup is scoped to the record's organization.
                    udf.UDF_ORG = mRecordValue.NCF_ORG;
                    lovData = mScreenConfig.userFields.getLOVDataForUDF(udf);
                    // The cast requires the stored additional field value to be a String. Any
                    // other type throws ClassCastException.
                    lovData.lovDefaultValuesList = new String[]{(String) mRecordValue.additionalFields.get(lovname)};
                }
            }
        }
        // Every branch except RECORDTYPE reaches this point, so the session always holds the most
        // recently built lookup.
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

}
