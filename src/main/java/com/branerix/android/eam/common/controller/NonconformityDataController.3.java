package com.branerix.android.eam.common.controller;
import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies one edited field at a time to mRecordValue and keeps dependent fields consistent. As
 * QueryEventHandler, it also receives the equipment grid query it starts itself.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

    public enum NotificationType {GetNonconformitiesSuccess, GetNonconformityDefaultSuccess,
        GetNonconformityObservationSuccess, GetObservationsSuccess, GetNonconformitySuccess,
        AddNonconformityObservation, SyncNonconformityObservation, DeleteNonconformityObservation,
        RefreshValidateCondMatrixVal,ValidateUpdateStatusFailed,ValidateLinearConformityEquipment,
        massAcknoledge, massAcknoledgeFailure,AddObservation,ShowMsg,Failure,SyncObservation,getCustomfieldsDefault,
        showCustomFieldConfirmationMessage, RefreshValidateNonconformityEquipment, GetRevisionControlSetupSuccessful}

    /**
     * Set to true only when a type selection supplies a class, just before custom fields are
     * reloaded. Nothing in this method resets it.
     */
    private boolean         mIsCustomFieldTypeClassChange = false;

    /**
     * Must be non-null before updateFieldValue runs, because every branch writes into it.
     */
    public R5NONCONFORMITIES mRecordValue = null;

    @Override
    public void updateFieldValue(String fieldName, String[] values){
        if(fieldName.equals("NCO_PK")){
            mRecordValue.NCO_PK = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PK))
				mRecordValue.NCO_PK = null;
        }else if (fieldName.equals("NCF_CODE")) {
            mRecordValue.NCF_CODE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_CODE))
				mRecordValue.NCF_CODE = null;
        }else if(fieldName.equals("NCO_OBSERVATION")){
            // Integer.parseInt throws NumberFormatException on blank or non-numeric input. This
            // branch does not normalise blanks to null.
            mRecordValue.NCO_OBSERVATION = Integer.parseInt(values[0]);
        }
        else if(fieldName.equals("NCF_DESC")){
            mRecordValue.NCF_DESC = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_DESC))
                mRecordValue.NCF_DESC = null;
        }else if(fieldName.equals("NCF_ORG")){
            mRecordValue.NCF_ORG = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_ORG))
                mRecordValue.NCF_ORG = null;
        }else if(fieldName.equals("NCF_OBJECT")){

            // With GISNONCONFORMITY on, only code, description and org come from the picked row.
            // The remaining equipment details come from the LVOBJL_MOB grid query, whose results
            // reach this controller because it is set as the query delegate.
            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCF_OBJECT = values[0];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
                    mRecordValue.NCF_OBJECT_DESC = values[1];
                    mRecordValue.NCF_OBJECT_ORG = values[2];
                    Query query = new Query();
                    final QueryParameters params = new QueryParameters();
                    // The query is limited to the nonconformity's org and to exactly the selected
                    // equipment code and equipment org.
                    params.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
                    params.addFilter("equipmentcode",mRecordValue.NCF_OBJECT);
                    params.addFilter("equiporganization",mRecordValue.NCF_OBJECT_ORG);
                    query.delegate = this;
                    query.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100L, 1L, params, "3174");
                } else {
                    mRecordValue.NCF_OBJECT = null;
                    mRecordValue.NCF_OBJECT_DESC = null;
                    mRecordValue.NCF_OBJECT_ORG = null;
                }
            }else{
                // Without the GIS flag the picked row is read by fixed column position, up to
                // index 24. A shorter array throws ArrayIndexOutOfBoundsException before any later
                // field is set.
                mRecordValue.NCF_OBJECT = values[0];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
                    mRecordValue.NCF_OBJECT_DESC = values[1];
                    mRecordValue.NCF_OBJECT_ORG = values[2];
                    mRecordValue.NCF_MRC = values[3];
                    mRecordValue.NCF_OBTYPE = values[6];
                    String ncfObjhazard = values[7];
                    // "-1" and "+" both count as a safety-relevant object and are stored as "+".
                    // Anything else, including null, is stored as "-".
                    if (GenericUtility.isStringEqual("-1", values[8]) || GenericUtility.isStringEqual("+", values[8])){
                        mRecordValue.NCF_OBJECT_SAFETY ="+";
                    }else {
                        mRecordValue.NCF_OBJECT_SAFETY = "-";
                    }
                    String analysiscode = values[9];
                    String ncfObjEnviromant = values[10];
                    mRecordValue.NCF_OBJECT_CRITICALITY= values[11];
                    mRecordValue.NCF_LOCATION = values[12];
                    mRecordValue.NCF_LOCATION_ORG = values[13];
                    String ncfLocation = values[12];

                    // The location is kept only when both code and org came with the equipment.
                    // Otherwise code, description and org are all nulled, so a partial location
                    // never survives.
                    if (!GenericUtility.isStringBlank(ncfLocation) && !GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION_ORG)) {
                        getLocationDescription();
                    }else {
                        mRecordValue.NCF_LOCATION=null;
                        mRecordValue.NCF_LOCATION_DESC=null;
                        mRecordValue.NCF_LOCATION_ORG=null;
                    }

                    mRecordValue.NCF_PART = values[14];
                    mRecordValue.NCF_PART_ORG = values[15];
                    mRecordValue.NCF_PART_DESC = values[23];
                    String claimStatus = values[24];
                    String ncfLinearRefUom = values[16];
                    mRecordValue.NCF_MRC_DESC = claimStatus;
                    mRecordValue.LINEARREFUOM = ncfLinearRefUom;
                    // The linear-asset section is shown whenever the row carries a linear
                    // reference UOM, even an empty one. It is hidden only when the UOM is null.
                    if (mRecordValue.LINEARREFUOM != null) {
                        hideLASection(false);
                    } else {
                        hideLASection(true);
                    }

                    String ncfInsDirection = values[17];
                    mRecordValue.NCF_INSPECTIONDIRECTION = ncfInsDirection;
                    // Inspection direction and flow both take their description from the FLOW code
                    // list. A blank code leaves any previous description as it was.
                    if (!GenericUtility.isStringBlank(ncfInsDirection)) {
                        mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", ncfInsDirection);
                    }
                    String ncfFLOW = values[18];
                    mRecordValue.NCF_FLOW = ncfFLOW;
                    if (!GenericUtility.isStringBlank(ncfFLOW)) {
                        mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", ncfFLOW);
                    }
                    String ncfAsmlevel = values[19];
                    String ncfSyslevel = values[20];
                    String ncfCompLevel = values[21];

                    mRecordValue.NCF_ASMLEVEL = ncfAsmlevel;
                    mRecordValue.NCF_SYSLEVEL = ncfSyslevel;
                    mRecordValue.NCF_COMPLEVEL = ncfCompLevel;

                    // The display copies start from the equipment's own hierarchy levels, so the
                    // level pickers open positioned on them.
                    mRecordValue.NCF_SYSLEVEL_DISP = ncfSyslevel;
                    mRecordValue.NCF_ASMLEVEL_DISP = ncfAsmlevel;
                    mRecordValue.NCF_COMPLEVEL_DISP = ncfCompLevel;
                    String  ncfEmrs = values[22];


                    mRecordValue.NCF_EMRS_DESC = ncfEmrs;
                }else{
                    mRecordValue.NCF_OBJECT = null;
                    mRecordValue.NCF_OBJECT_DESC = null;
                    mRecordValue.NCF_OBJECT_ORG = null;
                }
            }
            // This runs on every equipment change, including clearing it, in both flag modes.
            // Linear-asset fields belong to the old equipment, so they are cleared before the new
            // equipment is validated. Keep that order.
            clearLinearAssetFields();
            validateNonconformityEquipment();
        }else if(fieldName.equals("NCF_LOCATION")){
            mRecordValue.NCF_LOCATION = values[0];
            mRecordValue.NCF_LOCATION_DESC = values[1];
            mRecordValue.NCF_LOCATION_ORG = values[2];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION)) {
                mRecordValue.NCF_LOCATION = null;
                mRecordValue.NCF_LOCATION_DESC = null;
                mRecordValue.NCF_LOCATION_ORG = null;
            }
        } else if(fieldName.equals("NCF_MRC")){
            mRecordValue.NCF_MRC = values[0];
            if(!GenericUtility.isStringBlank(mRecordValue.NCF_MRC))
                mRecordValue.NCF_MRC_DESC = values[1];
            else{
                mRecordValue.NCF_MRC = null;
                mRecordValue.NCF_MRC_DESC = null;
            }
        }else if(fieldName.equals("NCF_CLASS")){
            // Capture the class before it is overwritten, so a real change can be told apart from
            // re-picking the same class.
            String oldClassValue = mRecordValue.NCF_CLASS ;
            String NCF_CLSValue = mRecordValue.NCF_CLASS = values[0];
            mRecordValue.NCF_CLASS_ORG = values[2];

            if(GenericUtility.isStringBlank(NCF_CLSValue)) {
                mRecordValue.NCF_CLASS = null;
                mRecordValue.NCF_CLASS_ORG = null;
            }

            // Custom fields are reloaded only when the class actually differs, including changes
            // to or from null. The previous class is handed on under OLDCLASS before the reload.
            Boolean isClassUpdated = ! GenericUtility.isStringEqual(oldClassValue,mRecordValue.NCF_CLASS);
            if(isClassUpdated) {
                mRecordValue.additionalFields.put("OLDCLASS",oldClassValue);
                this.getNonconformityCustomFields();
            }

        }else if(fieldName.equals("NCO_TASK")){
            mRecordValue.NCO_TASK = values[0];
            // Revision comes from column 3, and a blank gives 0. If the task itself is blank, both
            // task and revision become null, so 0 is kept only alongside a task.
            mRecordValue.NCO_TASKREV = (!GenericUtility.isStringBlank(values[3])) ? Integer.parseInt(values[3]) : 0;
            if(GenericUtility.isStringBlank(mRecordValue.NCO_TASK)){
                mRecordValue.NCO_TASK = null;
                mRecordValue.NCO_TASKREV = null;
            }
        } else if(fieldName.equals("NCF_SYSLEVEL_DISP")){
            mRecordValue.NCF_SYSLEVEL_DISP = values[0];
            mRecordValue.NCF_EMRS_DESC = values[1];

            // Under the GIS flag, importance is stored on the observation (NCO_ fields); otherwise
            // it is stored on the nonconformity (NCF_ fields). The description is looked up in the
            // IMPT code list and left unchanged when the code is blank.
            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }

            mRecordValue.NCF_MATLTYPE  = values[3];
            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            // Choosing a system level resets the assembly and component levels beneath it. The
            // EMRS description is dropped only when the system level itself is cleared.
            mRecordValue.NCF_ASMLEVEL_DISP = null;
            mRecordValue.NCF_COMPLEVEL_DISP = null;


            if(GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
                mRecordValue.NCF_SYSLEVEL_DISP = null;
                mRecordValue.NCF_ASMLEVEL_DISP = null;
                mRecordValue.NCF_COMPLEVEL_DISP = null;
                mRecordValue.NCF_EMRS_DESC = null;
            }

        }else if(fieldName.equals("NCF_ASMLEVEL_DISP")){
            mRecordValue.NCF_ASMLEVEL_DISP = values[0];
            mRecordValue.NCF_EMRS_DESC = values[1];
            mRecordValue.NCF_MATLTYPE  = values[3];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }


            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            // An assembly change resets only the component level. The system level is left as
            // chosen.
            mRecordValue.NCF_COMPLEVEL_DISP = null;

            if(GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_DISP)) {
                mRecordValue.NCF_ASMLEVEL_DISP = null;
                mRecordValue.NCF_COMPLEVEL_DISP = null;
            }

        }else if(fieldName.equals("NCF_COMPLEVEL_DISP")){
            mRecordValue.NCF_COMPLEVEL_DISP = values[0];
            mRecordValue.NCF_EMRS_DESC = values[1];
            mRecordValue.NCF_MATLTYPE  = values[3];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }


            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            if(GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL_DISP)){
                mRecordValue.NCF_COMPLEVEL_DISP = null;
            }
        }else if(fieldName.equals("NCF_PART")){

            mRecordValue.NCF_PART = values[0];
            mRecordValue.NCF_PART_DESC = values[1];
            mRecordValue.NCF_PART_ORG = values[2];
            mRecordValue.NCF_MATLTYPE = values[4];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }

            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            // Clearing the part also clears the type fields, but importance and material type set
            // from the same row are left as they are.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_PART)) {
                mRecordValue.NCF_PART = null;
                mRecordValue.NCF_PART_DESC = null;
                mRecordValue.NCF_PART_ORG = null;
                mRecordValue.NCF_NCTTYPE = null;
                mRecordValue.NCF_NCTTYPE_DESC = null;
                mRecordValue.NCF_NCTTYPE_ORG = null;
            }
        }else if(fieldName.equals("NCF_MATLTYPE")){
            mRecordValue.NCF_MATLTYPE = values[0];
            mRecordValue.NCF_MATLTYPE_DESC = values[1];

            // Material type is cleared only when both code and description are blank.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE) && GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE_DESC)) {
                mRecordValue.NCF_MATLTYPE = null;
                mRecordValue.NCF_MATLTYPE_DESC = null;
            }
        }else if(fieldName.equals("NCF_STATUS")){
            mRecordValue.NCF_STATUS = values[0];
            // The status code is kept in both NCF_STATUS and NCF_RSTATUS. Custom-field
            // requirements are re-applied after every status change.
            mRecordValue.NCF_RSTATUS = values[0];
            mRecordValue.NCF_STATUS_DESC = values[1];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_STATUS) && GenericUtility.isStringBlank(mRecordValue.NCF_STATUS_DESC)) {
                mRecordValue.NCF_STATUS = null;
                mRecordValue.NCF_STATUS_DESC = null;
                mRecordValue.NCF_RSTATUS = null;
            }
            makeCustomFieldsRequired();
        }else if(fieldName.equals("NCO_STATUS")){
            mRecordValue.NCO_STATUS = values[0];
            mRecordValue.NCO_RSTATUS = values[0];
            mRecordValue.NCO_STATUS_DESC = values[1];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_STATUS) && GenericUtility.isStringBlank(mRecordValue.NCO_STATUS_DESC)) {
                mRecordValue.NCO_STATUS = null;
                mRecordValue.NCO_STATUS_DESC = null;
                mRecordValue.NCF_RSTATUS = null;
            }
        }
        else if(fieldName.equals("NCF_NCTTYPE")){
            mRecordValue.NCF_NCTTYPE = values[0];
            mRecordValue.NCF_NCTTYPE_DESC = values[1];
            mRecordValue.NCF_NCTTYPE_ORG = values[2];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_SEVERITY = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_SEVERITY))
                    mRecordValue.NCO_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", mRecordValue.NCO_SEVERITY);
            }else{
                mRecordValue.NCF_SEVERITY = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY))
                    mRecordValue.NCF_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", mRecordValue.NCF_SEVERITY);
            }



            // The description is replaced by the type description only when it is blank, or when
            // it is the "-" placeholder and a type is now chosen. A description the user typed is
            // kept.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_DESC) ||
                    (GenericUtility.isStringEqual(mRecordValue.NCF_DESC,"-")
                            && !GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)))
                mRecordValue.NCF_DESC = values[1];
            mRecordValue.NCO_TASK = values[4];
            // A null revision column leaves the existing revision untouched. A blank one gives 0,
            // and any other text must parse as an integer.
            if(values[5] != null)
				mRecordValue.NCO_TASKREV = (!GenericUtility.isStringBlank(values[5])) ? Integer.parseInt(values[5]) : 0;

            // A type may carry a default class in columns 6 and 7. Applying it sets the
            // type-driven class-change flag before custom fields reload. Here no OLDCLASS entry is
            // written, unlike a direct class pick.
            if(!GenericUtility.isStringBlank(values[6])){
                mRecordValue.NCF_CLASS = values[6];
                mRecordValue.NCF_CLASS_ORG = values[7];
                mIsCustomFieldTypeClassChange = true;
                this.getNonconformityCustomFields();
            }

            // Clearing the type also clears the severity it supplied and the task, on whichever
            // record level the GIS flag selects.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)){
                mRecordValue.NCF_NCTTYPE = null;
                mRecordValue.NCF_NCTTYPE_DESC = null;
                mRecordValue.NCF_NCTTYPE_ORG = null;

                if(Flags.GISNONCONFORMITY) {
                    mRecordValue.NCO_SEVERITY = null;
                    mRecordValue.NCO_SEVERITY_DESC = null;
                } else{
                    mRecordValue.NCF_SEVERITY = null;
                    mRecordValue.NCF_SEVERITY_DESC = null;
                }

                mRecordValue.NCO_TASK = null;
                mRecordValue.NCO_TASKREV = null;
            }

        }
        else if(fieldName.equals("NCO_SEVERITY")){
            mRecordValue.NCO_SEVERITY = values[0];
            mRecordValue.NCO_SEVERITY_DESC = values[1];


            if(GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY) && GenericUtility.isStringBlank(mRecordValue.NCO_SEVERITY_DESC)) {
                mRecordValue.NCO_SEVERITY = null;
                mRecordValue.NCO_SEVERITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            // Any change to severity, intensity, size or importance re-runs the condition matrix
            // check, even after clearing. The condition score, index and next inspection date that
            // depend on these inputs are nulled first when the input is cleared.
            validateCondScoreMatrix();
        }
        else if(fieldName.equals("NCF_SEVERITY")){
            mRecordValue.NCF_SEVERITY = values[0];
            mRecordValue.NCF_SEVERITY_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY)) {
                mRecordValue.NCF_SEVERITY = null;
                mRecordValue.NCF_SEVERITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }
            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_INTENSITY")){
            mRecordValue.NCF_INTENSITY = values[0];
            mRecordValue.NCF_INTENSITY_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY)) {
                mRecordValue.NCF_INTENSITY = null;
                mRecordValue.NCF_INTENSITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }
            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCO_INTENSITY")){
            mRecordValue.NCO_INTENSITY = values[0];
            mRecordValue.NCO_INTENSITY_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY) && GenericUtility.isStringBlank(mRecordValue.NCO_INTENSITY_DESC)) {
                mRecordValue.NCO_INTENSITY = null;
                mRecordValue.NCO_INTENSITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_SIZE")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCF_SIZE = UtilNum.convertStringToBigDecimal(values[0]);
            if(GenericUtility.isStringBlank(values[0])) {
                mRecordValue.NCF_SIZE=null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCO_SIZE")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_SIZE = UtilNum.convertStringToBigDecimal(values[0]);
            if(GenericUtility.isStringBlank(values[0])) {
                mRecordValue.NCO_SIZE=null;

                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_IMPORTANCE")){
            mRecordValue.NCF_IMPORTANCE = values[0];
            mRecordValue.NCF_IMPORTANCE_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE)) {
                mRecordValue.NCF_IMPORTANCE = null;
                mRecordValue.NCF_IMPORTANCE_DESC = null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }
            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCO_IMPORTANCE")){
            mRecordValue.NCO_IMPORTANCE = values[0];
            mRecordValue.NCO_IMPORTANCE_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE) && GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE_DESC)) {
                mRecordValue.NCO_IMPORTANCE = null;
                mRecordValue.NCO_IMPORTANCE_DESC = null;
                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_PRIORITY")){
            mRecordValue.NCF_PRIORITY = values[0];
            mRecordValue.NCF_PRIORITY_DESC = values[1];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_PRIORITY) && GenericUtility.isStringBlank(mRecordValue.NCF_PRIORITY_DESC)) {
                mRecordValue.NCF_PRIORITY = null;
                mRecordValue.NCF_PRIORITY_DESC = null;
            }
        }else if(fieldName.equals("NCO_NOTE")){
            mRecordValue.NCO_NOTE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_NOTE))
                mRecordValue.NCO_NOTE = null;
        }
        else if(fieldName.equals("NCF_NOTE")){
            mRecordValue.NCF_NOTE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_NOTE))
                mRecordValue.NCF_NOTE = null;
        }else if(fieldName.equals("NCO_RECORDED")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_RECORDED  =   GenericUtility.getStr_Dt(values[0]);
            else
                mRecordValue.NCO_RECORDED = null;
        }else if(fieldName.equals("NCO_RECORDEDBY")){
            mRecordValue.NCO_RECORDEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_RECORDEDBY))
                mRecordValue.NCO_RECORDEDBY = null;
        }else if(fieldName.equals("NCF_CONDITIONSCORE")){

            // Double.valueOf throws NullPointerException on null and NumberFormatException on
            // blank or non-numeric text. There is no blank handling here.
            mRecordValue.NCF_CONDITIONSCORE=Double.valueOf(values[0]);

        }else if(fieldName.equals("NCF_CONDITIONINDEX")){
            // Only the index description is stored. NCF_CONDITIONINDEX itself is not changed by
            // this branch.
            mRecordValue.NCF_CONDITIONINDEX_DESC = values[0];

        }
        else if(fieldName.equals("NCO_NEXTINSPECTDATE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCO_NEXTINSPECTDATE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCO_NEXTINSPECTDATE = null;
        }
        else if(fieldName.equals("NCO_NEXTINSPECTDATEOVERRIDE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCO_NEXTINSPECTDATEOVERRIDE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCO_NEXTINSPECTDATEOVERRIDE = null;
        }
        else if(fieldName.equals("NCF_NEXTINSPECTDATEOVERRIDE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = null;
        }
        else if(fieldName.equals("NCF_RECOMMREPAIRDATE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCF_RECOMMREPAIRDATE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCF_RECOMMREPAIRDATE = null;
        }else if(fieldName.equals("NCF_ESTLABORCOST")){
            // The typed text is kept for display, with a BigDecimal copy in the _UPLOAD field. The
            // total is recomputed from the whole record after each of the three cost fields
            // changes, so clearing one still updates the total.
            if(!GenericUtility.isEmptyString(values[0])){
                mRecordValue.NCF_ESTLABORCOST = values[0];
                mRecordValue.NCF_ESTLABORCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTLABORCOST);
            }
            else{
                mRecordValue.NCF_ESTLABORCOST = null;
                mRecordValue.NCF_ESTLABORCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST = this.calculateTotalEstimatedCosts(mRecordValue);
            if(mRecordValue.NCF_TOTALCOST == null)
				mRecordValue.NCF_TOTALCOST = null;
        }else if(fieldName.equals("NCF_ESTMATLCOST")){
            if(!GenericUtility.isEmptyString(values[0])){
                mRecordValue.NCF_ESTMATLCOST = values[0];
                mRecordValue.NCF_ESTMATLCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTMATLCOST);
            }
            else {
                mRecordValue.NCF_ESTMATLCOST = null;
                mRecordValue.NCF_ESTMATLCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST = this.calculateTotalEstimatedCosts(mRecordValue);
            if(mRecordValue.NCF_TOTALCOST == null)
				mRecordValue.NCF_TOTALCOST = null;
        } else if(fieldName.equals("NCF_ESTMISCCOST")){
            if(!GenericUtility.isEmptyString(values[0])){
                mRecordValue.NCF_ESTMISCCOST = values[0];
                mRecordValue.NCF_ESTMISCCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTMISCCOST);
            }
            else{
                mRecordValue.NCF_ESTMISCCOST = null;
                mRecordValue.NCF_ESTMISCCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST = this.calculateTotalEstimatedCosts(mRecordValue);
            if(mRecordValue.NCF_TOTALCOST == null)
				mRecordValue.NCF_TOTALCOST = null;
        }else if(fieldName.equals("NCO_WORKORDER")){
            mRecordValue.NCO_WORKORDER = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_WORKORDER))
                mRecordValue.NCO_WORKORDER = null;
        }else if(fieldName.equals("NCO_CREATED")){
            // A blank creation timestamp leaves the previous value untouched instead of nulling
            // it. The updated timestamp below behaves the same.
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_CREATED = GenericUtility.getStr_Dt(values[0]);
        }else if(fieldName.equals("NCO_CREATEDBY")){
            mRecordValue.NCO_CREATEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_CREATEDBY))
                mRecordValue.NCO_CREATEDBY = null;
        }else if(fieldName.equals("NCO_UPDATED")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_UPDATED = GenericUtility.getStr_Dt(values[0]);
        }else if(fieldName.equals("NCO_UPDATEDBY")){
            mRecordValue.NCO_UPDATEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_UPDATEDBY))
                mRecordValue.NCO_UPDATEDBY = null;
        }else if(fieldName.equals("NCF_FROMPOINT")){
            // A single value is the point itself. A multi-value row carries the point at index 3,
            // the reference description at 1 and the geo reference at 2, so it must hold at least
            // four entries.
            if (values.length > 1) {
                mRecordValue.NCF_FROMPOINT = values[3];
            }
            else{
                mRecordValue.NCF_FROMPOINT = values[0];
            }
            // A blank point clears all linear-asset fields, not just this end. Otherwise the
            // upload value and alternate point are derived from it, so the text must parse as a
            // number.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_FROMPOINT)) {
                clearLinearAssetFields();
            }
            else{
                mRecordValue.NCF_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_FROMPOINT);
                mRecordValue.NCF_FROMPOINT_ALT_POINT =  GenericUtility.getAlternatePointString(mRecordValue.NCF_FROMPOINT_UPLOAD.doubleValue());
                if (values.length > 1) {
                    // Reference description and geo reference are overwritten as a pair, and only
                    // if at least one of them is non-blank. Otherwise values already typed for
                    // this end stay in place.
                    if(!GenericUtility.isStringBlank(values[1]) || !GenericUtility.isStringBlank(values[2])){
                        mRecordValue.NCF_FROMREFDESC = values[1];
                        mRecordValue.NCF_FROMGEOREF = values[2];

                    }
                }
            }
        }else if(fieldName.equals("NCF_FROMREFDESC")){
            mRecordValue.NCF_FROMREFDESC = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_FROMREFDESC))
                mRecordValue.NCF_FROMREFDESC = null;
        }else if(fieldName.equals("NCF_FROMGEOREF")){
            mRecordValue.NCF_FROMGEOREF = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_FROMGEOREF))
                mRecordValue.NCF_FROMGEOREF = null;
        }else if(fieldName.equals("NCF_TOPOINT")){
            if (values.length > 1) {
                mRecordValue.NCF_TOPOINT = values[3];
            }
            else{
                mRecordValue.NCF_TOPOINT = values[0];
            }
            if(GenericUtility.isStringBlank(mRecordValue.NCF_TOPOINT)) {
                clearLinearAssetFields();
            }
            else{
                mRecordValue.NCF_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_TOPOINT);
                mRecordValue.NCF_TOPOINT_ALT_POINT =  GenericUtility.getAlternatePointString(mRecordValue.NCF_TOPOINT_UPLOAD.doubleValue());

                if (values.length > 1) {
                    if(!GenericUtility.isStringBlank(values[1]) || !GenericUtility.isStringBlank(values[2])){
                        mRecordValue.NCF_TOREFDESC = values[1];
                        mRecordValue.NCF_TOGEOREF = values[2];
                    }
                }
            }
        }else if(fieldName.equals("NCF_TOREFDESC")){
            mRecordValue.NCF_TOREFDESC = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_TOREFDESC))
                mRecordValue.NCF_TOREFDESC = null;
        }
        else if(fieldName.equals("NCF_TOGEOREF")){
            mRecordValue.NCF_TOGEOREF = values[0];
        }else if(fieldName.equals("NCF_INSPECTIONDIRECTION")) {
            mRecordValue.NCF_INSPECTIONDIRECTION = values[0];
            mRecordValue.NCF_INSPECTIONDIRECTION_DESC = values[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) && (GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION_DESC))) {
                mRecordValue.NCF_INSPECTIONDIRECTION = null;
                mRecordValue.NCF_INSPECTIONDIRECTION_DESC = null;
            }
        }else if(fieldName.equals("NCF_FLOW")) {
            mRecordValue.NCF_FLOW = values[0];
            mRecordValue.NCF_FLOW_DESC = values[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) && (GenericUtility.isStringBlank(mRecordValue.NCF_FLOW_DESC))) {
                mRecordValue.NCF_FLOW = null;
                mRecordValue.NCF_FLOW_DESC = null;
            }
        }else if(fieldName.equals("NCO_PERFORMED")){
            mRecordValue.NCO_PERFORMED = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PERFORMED))
                mRecordValue.NCO_PERFORMED = null;
        }else if(fieldName.equals("NCO_PERFORMEDBY")){
            mRecordValue.NCO_PERFORMEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PERFORMEDBY))
                mRecordValue.NCO_PERFORMEDBY = null;
        }else if(fieldName.equals("NCO_PERFORMEDTYPE")){
            mRecordValue.NCO_PERFORMEDTYPE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PERFORMEDTYPE))
                mRecordValue.NCO_PERFORMEDTYPE = null;
        }else if(fieldName.equals("NCO_REVIEWED")){
            mRecordValue.NCO_REVIEWED = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_REVIEWED))
                mRecordValue.NCO_REVIEWED = null;
        }else if(fieldName.equals("NCO_REVIEWEDBY")){
            mRecordValue.NCO_REVIEWEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_REVIEWEDBY))
                mRecordValue.NCO_REVIEWEDBY = null;
        }else if(fieldName.equals("NCO_REVIEWEDTYPE")){
            mRecordValue.NCO_REVIEWEDTYPE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_REVIEWEDTYPE))
                mRecordValue.NCO_REVIEWEDTYPE = null;
        }else if(fieldName.equals("NC0_CODEBEFOREMERGE")){
            mRecordValue.NCO_CODEBEFOREMERGE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_CODEBEFOREMERGE))
                mRecordValue.NCO_CODEBEFOREMERGE = null;
        }else if(fieldName.equals("NCF_CPR")){
            mRecordValue.NCF_CPR = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_CPR))
                mRecordValue.NCF_CPR = null;
        }else if(fieldName.equals("NCF_CPR_ORG")){
            mRecordValue.NCF_CPR_ORG = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_CPR_ORG))
                mRecordValue.NCF_CPR_ORG = null;
        }else if(fieldName.equals("NCF_ISLINEAR")){
            mRecordValue.NCF_ISLINEAR = values[0];
            boolean ncfIslinearStatus = GenericUtility.isFlagValueChecked(mRecordValue.NCF_ISLINEAR, Boolean.FALSE);
            // The to point, with its upload and alternate forms, is copied from the from point
            // whenever this test passes, so both ends match.
            if ((ncfIslinearStatus || GenericUtility.isStringEqual("-", mRecordValue.NCF_ISLINEAR))){
                    mRecordValue.NCF_TOPOINT = mRecordValue.NCF_FROMPOINT;
                    mRecordValue.NCF_TOPOINT_UPLOAD = mRecordValue.NCF_FROMPOINT_UPLOAD;
                    mRecordValue.NCF_TOPOINT_ALT_POINT = mRecordValue.NCF_FROMPOINT_ALT_POINT;
            }
            if(GenericUtility.isStringBlank(mRecordValue.NCF_ISLINEAR))
                mRecordValue.NCF_ISLINEAR = null;
                else {
            boolean ncwLinearRefUomEmpty = GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM);
            boolean ncfIslinearDash= GenericUtility.isStringEqual("+", mRecordValue.NCF_ISLINEAR);
            boolean ncfIslinearCheck = GenericUtility.isFlagValueChecked(mRecordValue.NCF_ISLINEAR, Boolean.TRUE);
            // A linear flag of "+" or checked is refused when the equipment has no linear
            // reference UOM. The flag is reset to "-" and ValidateLinearConformityEquipment is
            // notified with the fault text.
            if(ncwLinearRefUomEmpty&&(ncfIslinearDash || ncfIslinearCheck)){
                mRecordValue.NCF_ISLINEAR="-";
                HashMap<String, Object> dataDict = new HashMap<>();
                    dataDict.put("fault",GenericUtility.getString("A linear nonconformity cannot be created for a non-linear equipment. Select a linear equipment to perform this action."));
                    notify(dataDict,NotificationType.ValidateLinearConformityEquipment);
                }
                }
        }
        else {
            // Names not matched above are tried as custom fields first. The updated field is
            // written back at the same index in the record's list.
            ArrayList<CustomField> customFields = mRecordValue.NCF_CUSTOMFIELDS;
            Integer idx = CustomFields.getCustomFieldIndex(customFields, fieldName);

            if(idx != null){
                CustomField customField = customFields.get(idx);
                customField.setCustomFieldValue(values[0], false);
                mRecordValue.NCF_CUSTOMFIELDS.set(idx, customField);
            }
            else if(mScreenConfig.userFields != null){
                setUdfValues(fieldName, values);
            }
        }
        // The view is refreshed after every call, including names that matched nothing.
        refreshRecordView();
    }


}
