package com.branerix.android.eam.common.controller;
import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives every query result for nonconformities and observations, keeps the record being edited
 * in mRecordValue, and reports each outcome to listeners through a NotificationType.
 */
@SuppressWarnings("unchecked")
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

		/**
		 * The nonconformity or observation being viewed or edited. Most branches below write into
		 * it in place, so it must be non-null before any response other than a load or defaults
		 * arrives.
		 */
		public R5NONCONFORMITIES mRecordValue = null;
		/**
		 * When true, the next LVOBJL_MOB result is read as the location's own row rather than the
		 * equipment's. It is reset to false after one use. Because it is a Boolean, it must be set
		 * before that response or unboxing fails.
		 */
		private Boolean mLocationDesc;
		public Boolean mIsFromEquipment;
		/**
		 * Number of mass-acknowledge sync responses still expected. Only the response that finds
		 * it at 1 raises massAcknoledge.
		 */
		private int mMassAcknoledgeCount;
		public int mImportedRecordCount;
		/**
		 * Observation adds still outstanding in a batch import. It must hold the batch size before
		 * the first add response arrives.
		 */
		public int mSelectedCount;
		/**
		 * While true, a custom-field reload skips the confirmation prompt and applies the new
		 * fields directly.
		 */
		private boolean mIsCustomFieldTypeClassChange;
		public GridData mNonconformityGridData;
		   
		/**
		 * Events passed to listeners through notify(). Some carry a data map, others pass null and
		 * expect the listener to read mRecordValue or mNonconformityGridData.
		 */
		public static enum NotificationType {
			GetNonconformitiesSuccess,
			GetNonconformityDefaultSuccess,
			GetNonconformityObservationSuccess,
			GetObservationsSuccess,
			GetNonconformitySuccess,
			AddNonconformityObservation,
			SyncNonconformityObservation,
			DeleteNonconformityObservation,
			RefreshValidateCondMatrixVal,
			ValidateUpdateStatusFailed,
			ValidateLinearConformityEquipment,
			massAcknoledge,
			massAcknoledgeFailure,
			AddObservation,
			ShowMsg,
			Failure,
			SyncObservation,
			getCustomfieldsDefault,
			showCustomFieldConfirmationMessage,
			RefreshValidateNonconformityEquipment,
			GetRevisionControlSetupSuccessful
		}

		/**
		 * Dispatch order matters. Failure is checked first, then Add, Sync and Delete, then entity
		 * names. An Add or Sync for R5NONCONFORMITIES therefore never reaches the load branch
		 * below, and a REVCNTRL response is handled only when its request type is none of those
		 * three.
		 */
		@Override
		public void QueryOnComplete(QueryResponse response) {
		
			if(response.responseType == QueryResponseType.QueryResponseTypeSuccess){
				
				if(response.requestType == QueryRequestType.QueryRequestTypeAdd){
					
					if(GenericUtility.isStringEqual(response.entityName, "R5NONCONFORMITIES")){
						//Do record sync
						HashMap<String, String> data = (HashMap<String, String>) response.data.get(0);
						
						// With GIS nonconformities enabled, comments and documents are also added
						// before the listener is told the add is done.
						if(Flags.GISNONCONFORMITY){
							addNonconformityObservationComment();
							addNonconformityObservationDocument();
						}
												
						notify(data, NotificationType.AddNonconformityObservation);
					}else if(GenericUtility.isStringEqual(response.entityName, "R5OBSERVATIONS")){
					
						// With no R5objects in the session, each observation add belongs to a
						// batch. The listener is told only when the last one lands. Example:
						// mSelectedCount 3 gives three responses, mImportedRecordCount rises by 3,
						// and the notification fires on the third.
						if(GenericUtility.getSessionData().getR5objects() == null){
							mImportedRecordCount ++;
							mSelectedCount--;
							if(mSelectedCount == 0){
								notify(null, NotificationType.AddNonconformityObservation);
							}
						}else{
							notify(null, NotificationType.AddNonconformityObservation);	
						}
						
				}
				}else if (response.requestType == QueryRequestType.QueryRequestTypeSync){
					
					// Header and full nonconformity syncs are reported the same way.
					if(response.entityName.equals("R5NONCONFORMITIES") || response.entityName.equals("R5NONCONFORMITIESHEADER")){
						
							//Do record refresh
							HashMap<String, String> data = (HashMap<String, String>) response.data.get(0);
						
							if(Flags.GISNONCONFORMITY){
								addNonconformityObservationComment();
								addNonconformityObservationDocument();
							}
							
							notify(data, NotificationType.SyncNonconformityObservation);
					}else if (response.entityName.equals("R5OBSERVATIONS")) {
						
						//Do record refresh
						HashMap<String, String> data = (HashMap<String, String>) response.data.get(0);
						// Mass-acknowledge syncs are counted down until the final one. Example:
						// with a count of 3, the first two responses lower it to 1 and the third
						// notifies. The count itself is not reset here.
						if(Boolean.valueOf(data.get("ISFROMMASKACKNOLEDGE"))){
							if(mMassAcknoledgeCount == 1){
								notify(data, NotificationType.massAcknoledge);
							}else{
								mMassAcknoledgeCount--;
							}
						}else {
							notify(data, NotificationType.SyncObservation);
						}
					}
				} else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
					// Any successful delete is reported the same way, whatever its entity.
					HashMap<String, String> data = (HashMap<String, String>) response.data.get(0);
					notify(data, NotificationType.DeleteNonconformityObservation);
				}else if ("REVCNTRL".equals(response.entityName)) {
					
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("GridData", response.gridData);
					
					// An empty revision-control grid sends no notification at all.
					if (response.gridData.fieldValues.size() != 0) {
						
						for (int i = 0; i < response.gridData.fieldValues.size(); i++) {
							
							// Each row names a field and whether it is protected. NCF_MRC rows are
							// ignored.
							String fieldAlias = response.gridData.getFieldAsString("RCS_DDFIELDNAME", i);
							String protectedFlag = response.gridData.getFieldAsString("RCS_PROTECTED", i);
							
									if (fieldAlias != null && !GenericUtility.isStringEqual("NCF_MRC", fieldAlias)) {
										// Level fields are shown through their _DISP counterparts,
										// so the readonly state is applied there. Example:
										// NCF_SYSLEVEL becomes NCF_SYSLEVEL_DISP.
										if (fieldAlias.equals("NCF_ASMLEVEL") || fieldAlias.equals("NCF_COMPLEVEL") || fieldAlias.equals("NCF_SYSLEVEL")) {
											fieldAlias = fieldAlias + "_DISP";
										}
										
										if (fieldAlias.equals("NCF_NCFMTYPE")) {
											fieldAlias = "NCF_NCTTYPE";
										}
										
										// Only "-" (any case) makes a field editable. Any other
										// value, including null, makes it readonly.
										if (protectedFlag != null && GenericUtility.isStringEqualIgnoreCase(protectedFlag, "-")) {
											setFieldReadonly(fieldAlias, false);
										} else {
											setFieldReadonly(fieldAlias, true);
										}
									}
						}
						
						notify(data, NotificationType.GetRevisionControlSetupSuccessful);
					}
				}
				else if(response.entityName.equals("R5NONCONFORMITIES") || response.entityName.equals("R5OBSERVATIONS")){
					
						// Both entity names are read as R5NONCONFORMITIES.
						mRecordValue = (R5NONCONFORMITIES) response.data.get(0);
				
					if (response.entityName.equals("R5NONCONFORMITIES")) {
						// Without GIS, a loaded nonconformity is marked as a header. That flag
						// decides whether condition-score results later fill the NCF_ or NCO_
						// fields.
						if (!Flags.GISNONCONFORMITY) {
							mRecordValue.isNCFHeader = true;
						}
					}
					
					// R-codes are derived only from non-blank statuses.
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_STATUS))
					mRecordValue.NCF_RSTATUS = GenericUtility.getRCode("NCST",mRecordValue.NCF_STATUS);
					if(!GenericUtility.isStringBlank(mRecordValue.NCO_STATUS))
					mRecordValue.NCO_RSTATUS = GenericUtility.getRCode("NOST",mRecordValue.NCO_STATUS);
					
					if(response.connectionMode == ConnectionMode.ConnectedMode){
						// In connected mode, the update-status fields start equal to the current
						// statuses.
						mRecordValue.NCF_CODE = mRecordValue.NCO_CODE;
                        	mRecordValue.NCO_UPDATESTATUS = mRecordValue.NCO_STATUS;	
                            mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
                        	
                        	if(!GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION))
                        	mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
                        	if(!GenericUtility.isStringBlank(mRecordValue.NCF_FLOW))
                        	mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                        }
					
					// The VMRS display path is built only when at least one system-level value is
					// present.
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C2) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP))  
					{
						setVMRSCodeXMLPathForDisplay(mRecordValue);
					}
					
					//show point
					if (mRecordValue.LINEARREFUOM != null) {
						
						// Each uploaded point is shown as text with the linear UOM as its unit,
						// plus an alternate-point string built from its double value.
						if (mRecordValue.NCF_FROMPOINT_UPLOAD != null) {
							mRecordValue.NCF_FROMPOINT = mRecordValue.NCF_FROMPOINT_UPLOAD.toString();
							mRecordValue.NCF_FROMPOINT_DESC = mRecordValue.LINEARREFUOM;
							mRecordValue.NCF_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.NCF_FROMPOINT_UPLOAD.doubleValue()));
						}
						if (mRecordValue.NCF_TOPOINT_UPLOAD != null) {
							mRecordValue.NCF_TOPOINT = mRecordValue.NCF_TOPOINT_UPLOAD.toString();
							mRecordValue.NCF_TOPOINT_DESC = mRecordValue.LINEARREFUOM;
							mRecordValue.NCF_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.NCF_TOPOINT_UPLOAD.doubleValue()));
						}
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_INSPECTIONDIRECTION))
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_FLOW))
							mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
							
						// Here a non-null but blank UOM still shows the linear section. The header
						// branch below hides it for blank values too.
						hideLASection(false);
					} else{
						hideLASection(true);
					}
					
					
					if(!GenericUtility.isEmptyString(mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM))
						mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM_DESC = GenericUtility.getUCodeDesc("MAOB", mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM);
					
					setISLinearValue();
					
					// The record is handed to the session only after all derived fields are
					// filled.
					SessionData.getInstance().setR5NonconformObservations(mRecordValue);
					makeCustomFieldsRequired();
					notify(null, NotificationType.GetNonconformityObservationSuccess);
					
				} else if(response.entityName.equals("R5NONCONFORMITIESHEADER")){
					
					// Header results are converted into an R5NONCONFORMITIES. Unlike the branch
					// above, this adds no status R-codes and no required custom fields.
					mRecordValue = copyToNonconforObservation((R5NONCONFORMITIESHEADER) response.data.get(0));
					
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C2) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP))  
					{
						setVMRSCodeXMLPathForDisplay(mRecordValue);
					}
					
					//show point
					if (!GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)) {
						
						if (mRecordValue.NCF_FROMPOINT_UPLOAD != null) {
							mRecordValue.NCF_FROMPOINT = mRecordValue.NCF_FROMPOINT_UPLOAD.toString();
							mRecordValue.NCF_FROMPOINT_DESC = mRecordValue.LINEARREFUOM;
						}
						if (mRecordValue.NCF_TOPOINT_UPLOAD != null) {
							mRecordValue.NCF_TOPOINT = mRecordValue.NCF_TOPOINT_UPLOAD.toString();
							mRecordValue.NCF_TOPOINT_DESC = mRecordValue.LINEARREFUOM;
						}
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_INSPECTIONDIRECTION))
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_FLOW))
							mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
							
						hideLASection(false);
					} else{
						hideLASection(true);
					}
					
					setISLinearValue();
					
					SessionData.getInstance().setR5NonconformObservations(mRecordValue);
					notify(null, NotificationType.GetNonconformitySuccess);
					
				} else if(response.entityName.equals("GetNonconformityObservationDefault")){
					
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					
					// With GIS enabled, no new object is made: the defaults are written into the
					// existing mRecordValue, which must already exist.
					if (!Flags.GISNONCONFORMITY) {  // if GIS is set to "false" then instantiate the Nonconformity Object
						mRecordValue = new R5NONCONFORMITIES();
					}
					
					// This takes effect only when reusing an existing record, since a new one has
					// no type yet.
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE))
						mRecordValue.NCF_DESC = mRecordValue.NCF_NCTTYPE_DESC;
					mRecordValue.NCF_ORG = (String) data.get("ORGANIZATIONID_ORGANIZATIONCODE");
					mRecordValue.NCO_STATUS = (String) data.get("OBSERVATIONSTATUS_STATUSCODE");
					mRecordValue.NCO_RSTATUS = GenericUtility.getRCode("NOST", mRecordValue.NCO_STATUS);
					if(!GenericUtility.isStringBlank(mRecordValue.NCO_STATUS))
					mRecordValue.NCO_STATUS_DESC = GenericUtility.getUCodeDesc("NOST", mRecordValue.NCO_STATUS);
					mRecordValue.NCF_STATUS = (String) data.get("STATUS_STATUSCODE");
					mRecordValue.NCF_RSTATUS = GenericUtility.getRCode("NCST", mRecordValue.NCF_STATUS);
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_STATUS))
					mRecordValue.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", mRecordValue.NCF_STATUS);	
					mRecordValue.NCO_UPDATESTATUS = mRecordValue.NCO_STATUS;	
					mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
					mRecordValue.NCF_CURRENCYCODE = (String) data.get("CURRENCYID_CURRENCYCODE");
					// The currency code also serves as the unit label for all four cost fields.
					mRecordValue.NCF_ESTLABORCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					mRecordValue.NCF_ESTMISCCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					mRecordValue.NCF_ESTMATLCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					mRecordValue.NCF_TOTALCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					// The recorded date is overwritten only when the defaults supply one.
					if(data.get("RECORDEDDATE") != null)
						mRecordValue.NCO_RECORDED = (Date) data.get("RECORDEDDATE");
					mRecordValue.NCO_RECORDEDBY = (String) data.get("RECORDEDBY");
					mRecordValue.NCF_OBJECT = (String) data.get("EQUIPMENTCODE");
					mRecordValue.NCF_OBJECT_ORG = (String) data.get("EQUIPMENTID_ORGANIZATIONCODE");
					mRecordValue.NCF_OBJECT_DESC = (String) data.get("EQUIPMENTID_DESCRIPTION");
					mRecordValue.NCF_LOCATION = (String) data.get("LOCATIONCODE");
					mRecordValue.NCF_LOCATION_ORG = (String) data.get("LOCATIONID_ORGANIZATIONCODE");
					mRecordValue.NCF_LOCATION_DESC = (String) data.get("LOCATIONID_DESCRIPTION");
					mRecordValue.NCF_PART = (String) data.get("PARTCODE");
					mRecordValue.NCF_PART_ORG = (String) data.get("PARTCODE_ORGANIZATIONCODE");
					mRecordValue.NCF_PART_DESC = (String) data.get("PARTCODE_DESCRIPTION");
					mRecordValue.NCF_MRC = (String) data.get("DEPARTMENTID_DEPARTMENTCODE");
					mRecordValue.NCF_MRC_ORG = (String) data.get("DEPARTMENTID_ORGANIZATIONCODE");
					mRecordValue.NCF_MRC_DESC = (String) data.get("DEPARTMENTID_DESCRIPTION");
					// Safety and criticality come with the defaults only in disconnected mode. In
					// connected mode, the LVOBJL_MOB branch sets them.
					if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
						mRecordValue.NCF_OBJECT_SAFETY = (String) data.get("SAFETY");
						mRecordValue.NCF_OBJECT_CRITICALITY = (String) data.get("CRITICALITY");
					}
					
					// The work order is taken from the session event only when not opened from
					// equipment. mIsFromEquipment must be set, because a null Boolean fails to
					// unbox here.
					if (!mIsFromEquipment) {
						if (GenericUtility.getSessionData().getR5Events() != null && GenericUtility.getSessionData().getR5Events().EVT_CODE != null) {
							mRecordValue.NCO_WORKORDER = GenericUtility.getSessionData().getR5Events().EVT_CODE;
						}
					}
					// NCF_EMRS_DESC is overwritten in the order system, assembly, component, so
					// the last non-blank level wins. Example: with both NCF_SYSLEVEL_NN_C3 and
					// NCF_COMPLEVEL set, the component description remains.
					mRecordValue.NCF_SYSLEVEL_NN_C3 = (String) data.get("NCF_SYSLEVEL_NN_C3");
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3)){
						mRecordValue.NCF_EMRS_DESC = (String) data.get("SYSTEMLEVELID_DESCRIPTION");					
					}
					mRecordValue.NCF_SYSLEVEL_NN_C2 = (String) data.get("NCF_SYSLEVEL_NN_C2");
					mRecordValue.NCF_ASMLEVEL_NN_C2 = (String) data.get("NCF_ASMLEVEL_NN_C2");
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_NN_C2)){
						mRecordValue.NCF_EMRS_DESC = (String) data.get("ASSEMBLYLEVELID_DESCRIPTION");
					}
					mRecordValue.NCF_SYSLEVEL = (String) data.get("NCF_SYSLEVEL");
					mRecordValue.NCF_ASMLEVEL = (String) data.get("NCF_ASMLEVEL");
					mRecordValue.NCF_COMPLEVEL = (String) data.get("NCF_COMPLEVEL");
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL)){
						mRecordValue.NCF_EMRS_DESC = (String) data.get("COMPONENTLEVELID_DESCRIPTION");
					}
					// Called only after all level fields are in place, and unconditionally, unlike
					// the load branches.
					setVMRSCodeXMLPathForDisplay(mRecordValue);
					mRecordValue.NCF_INSPECTIONDIRECTION = (String) data.get("INSPECTIONDIRECTIONCODE");
					if (! GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) {
						mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
					}
					mRecordValue.NCF_FLOW = (String) data.get("FLOWCODE");
					if (! GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) {
						mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
					}
					
					//LINEAR UOM
					//hide the linear section
					String linearUOM = (String)data.get("LINEARREFUOM");
					// A missing UOM hides the section but leaves any earlier LINEARREFUOM on the
					// record.
					if (linearUOM != null) {
						mRecordValue.LINEARREFUOM = linearUOM;
						hideLASection(false);
					}
					else {
						hideLASection(true);
					}
					//assign equipment to observation
					mRecordValue.NCO_EVT_OBJECT_ORG = mRecordValue.NCF_OBJECT_ORG;
					// The observation's equipment mirrors the nonconformity's.
					mRecordValue.NCO_EVT_OBJECT = mRecordValue.NCF_OBJECT;
					
					SessionData.getInstance().setR5NonconformObservations(mRecordValue);
					
					// These steps run after the record is in the session. Custom fields are
					// requested last, and their result arrives in the GetCustomFields branch.
					assignDefaultValues();
					setDefaultLinearAssetSection();
					// keep the USE_OBSERVATION_STATUS flag returned with the defaults on the record
					String useObservationStatus = (String) data.get("USE_OBSERVATION_STATUS");
					// additionalFields must already be non-null.
					mRecordValue.additionalFields.put("USE_OBSERVATION_STATUS", useObservationStatus);
					
					notify(null, NotificationType.GetNonconformityDefaultSuccess);
					refreshRecordView();
					getNonconformityCustomFields();
				} else if(GenericUtility.isStringEqual("GetCustomFields", response.entityName)) {
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					ArrayList<CustomField> newCustomFields = (ArrayList<CustomField>) data.get("USERDEFINEDAREA");
					if (newCustomFields != null) {
						// Values already entered are carried over into the new field list when
						// both lists exist.
						if (mRecordValue.NCF_CUSTOMFIELDS != null) {
							CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.NCF_CUSTOMFIELDS, newCustomFields);						
						}
					}
					// In edit mode, if the new list would clear entered data, the listener is
					// asked to confirm instead. The new list is not applied yet and is passed
					// under NEW_CUSTOMFIELDS. A class change skips the prompt.
					if (CustomFields.isCustomFieldDataCleared(mRecordValue.NCF_CUSTOMFIELDS, newCustomFields) && Flags.WO_EDIT == true && mIsCustomFieldTypeClassChange == false) {
						HashMap<String, Object> customFieldData = new HashMap<String, Object>();
						customFieldData.put("NEW_CUSTOMFIELDS", newCustomFields);
						notify(customFieldData, NotificationType.showCustomFieldConfirmationMessage);
					} else {
						assignDefaultValues();
						// A null list from the server replaces any existing fields with null.
						mRecordValue.NCF_CUSTOMFIELDS = newCustomFields;
						// The class-change bypass applies to one reload only.
						mIsCustomFieldTypeClassChange = false;
						makeCustomFieldsRequired();
						refreshRecordView();
						notify(null, NotificationType.getCustomfieldsDefault);
					}
				} 
				else if(response.entityName.equals("MassAcknowledge"))
				{
					notify(null, NotificationType.massAcknoledge);
				}
			
				else if(response.entityName.equals("ValidateConditionScoreMatrix"))
				{
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					
					// A null or false isNCFHeader sends the result to the observation fields.
					if (mRecordValue.isNCFHeader != null && mRecordValue.isNCFHeader) {
						if (((Number) data.get("CONDITIONSCORE")) != null) {
							mRecordValue.NCF_CONDITIONSCORE = (Number) data.get("CONDITIONSCORE");
						} else {
							mRecordValue.NCF_CONDITIONSCORE = null;
						}
						mRecordValue.NCF_CONDITIONINDEX = (String) data.get("CONDITIONINDEX");
						mRecordValue.NCF_CONDITIONINDEX_DESC = (String) data.get("CONDITIONINDEX_DESCRIPTION");
						
						// A blank condition index is stored as null together with its description.
						// A missing score or date also clears the old value.
						if(GenericUtility.isStringBlank(mRecordValue.NCF_CONDITIONINDEX)){
							mRecordValue.NCF_CONDITIONINDEX = null;
							mRecordValue.NCF_CONDITIONINDEX_DESC = null;
						}
						
						if(data.get("NEXTINSPECTIONDATE") != null){
							mRecordValue.NCF_NEXTINSPECTDATE = (Date) data.get("NEXTINSPECTIONDATE");
						} else {
							mRecordValue.NCF_NEXTINSPECTDATE = null;
						}
					} else {
						if (((Number) data.get("CONDITIONSCORE")) != null) {
							mRecordValue.NCO_CONDITIONSCORE = (Number) data.get("CONDITIONSCORE");
						} else {
							mRecordValue.NCO_CONDITIONSCORE = null;
						}
						mRecordValue.NCO_CONDITIONINDEX = (String) data.get("CONDITIONINDEX");
						mRecordValue.NCO_CONDITIONINDEX_DESC = (String) data.get("CONDITIONINDEX_DESCRIPTION");
						
						if(GenericUtility.isStringBlank(mRecordValue.NCO_CONDITIONINDEX)){
							mRecordValue.NCO_CONDITIONINDEX = null;
							mRecordValue.NCO_CONDITIONINDEX_DESC = null;
						}
						
						if(data.get("NEXTINSPECTIONDATE") != null){
							mRecordValue.NCO_NEXTINSPECTDATE = (Date) data.get("NEXTINSPECTIONDATE");
						} else {
							mRecordValue.NCO_NEXTINSPECTDATE = null;
						}
					}
					
					notify(null, NotificationType.RefreshValidateCondMatrixVal);

				} else if(response.entityName.equals("ValidateNonconformityEquipment")) {
					// Reading and storing all the data received from the server
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
									
					// In connected mode, every equipment-derived field is replaced: blank values
					// become null rather than keeping earlier input.
					if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
						if (!GenericUtility.isStringBlank((String) data.get("LOCATIONCODE"))) {
							mRecordValue.NCF_LOCATION = (String) data.get("LOCATIONCODE");
						} else {
							mRecordValue.NCF_LOCATION = null;
						} 
						if (!GenericUtility.isStringBlank((String) data.get("LOCATIONID_ORGANIZATIONID"))) {
							mRecordValue.NCF_LOCATION_ORG = (String) data.get("LOCATIONID_ORGANIZATIONID");
						} else {
							mRecordValue.NCF_LOCATION_ORG = null;
						} 
						if (!GenericUtility.isStringBlank((String) data.get("LOCATIONID_DESCRIPTION"))) {
							mRecordValue.NCF_LOCATION_DESC = (String) data.get("LOCATIONID_DESCRIPTION");
						} else {
							mRecordValue.NCF_LOCATION_DESC = null;
						} 
						//linear floc
						if(! GenericUtility.isStringBlank((String)data.get("LINEARREFUOM"))){
							mRecordValue.LINEARREFUOM = (String) data.get("LINEARREFUOM");
						}else{
							mRecordValue.LINEARREFUOM = null;
						}
						// Setting the default value obtained from the Equipment to Nonconformity
						if (! GenericUtility.isStringBlank((String)data.get("INSPECTIONDIRECTIONCODE"))) {
							mRecordValue.NCF_INSPECTIONDIRECTION = (String)data.get("INSPECTIONDIRECTIONCODE");
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
						} else {
							mRecordValue.NCF_INSPECTIONDIRECTION = null;
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("FLOWCODE"))) {
							mRecordValue.NCF_FLOW = (String)data.get("FLOWCODE");
							mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
						} else {
							mRecordValue.NCF_FLOW = null;
							mRecordValue.NCF_FLOW_DESC = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("PARTCODE"))) {
							mRecordValue.NCF_PART = (String) data.get("PARTCODE");
						} else { 
							mRecordValue.NCF_PART = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("PARTCODE_ORGANIZATIONCODE"))) {
							mRecordValue.NCF_PART_ORG = (String) data.get("PARTCODE_ORGANIZATIONCODE");
						} else { 
							mRecordValue.NCF_PART_ORG = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("PARTCODE_DESCRIPTION"))) {
							mRecordValue.NCF_PART_DESC = (String) data.get("PARTCODE_DESCRIPTION");
						} else { 
							mRecordValue.NCF_PART_DESC = null;
						} 
						// The three VMRS checks run in order, and later ones win. Assembly clears
						// the component level and system clears both lower levels. Example: a
						// response carrying component, assembly and system IDs ends with only
						// NCF_SYSLEVEL set.
						if (! GenericUtility.isStringBlank((String)data.get("VMRSCOMPNENTID_COMPLEVEL")) && ! GenericUtility.isStringBlank((String)data.get("VMRSCOMPNENTID_ASMLEVEL")) && ! GenericUtility.isStringBlank((String)data.get("VMRSCOMPNENTID_SYSLEVEL"))) {
							mRecordValue.NCF_COMPLEVEL = (String) data.get("VMRSCOMPNENTID_COMPLEVEL");
							mRecordValue.NCF_ASMLEVEL = (String) data.get("VMRSCOMPNENTID_ASMLEVEL");
							mRecordValue.NCF_SYSLEVEL = (String) data.get("VMRSCOMPNENTID_SYSLEVEL");
							
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL_DISP = mRecordValue.NCF_ASMLEVEL;
							mRecordValue.NCF_COMPLEVEL_DISP = mRecordValue.NCF_COMPLEVEL;
						}
						if (! GenericUtility.isStringBlank((String)data.get("VMRSASSEMBLYID_ASMLEVEL")) && ! GenericUtility.isStringBlank((String)data.get("VMRSASSEMBLYID_SYSLEVEL"))) {
							mRecordValue.NCF_ASMLEVEL = (String) data.get("VMRSASSEMBLYID_ASMLEVEL");
							mRecordValue.NCF_SYSLEVEL = (String) data.get("VMRSASSEMBLYID_SYSLEVEL");
							
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL_DISP = mRecordValue.NCF_ASMLEVEL;
							mRecordValue.NCF_COMPLEVEL = null;
							mRecordValue.NCF_COMPLEVEL_DISP = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("VMRSSYSTEMLEVELID_SYSLEVEL"))) {
							mRecordValue.NCF_SYSLEVEL = (String) data.get("VMRSSYSTEMLEVELID_SYSLEVEL");
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL = null;
							mRecordValue.NCF_ASMLEVEL_DISP = null;
							mRecordValue.NCF_COMPLEVEL = null;
							mRecordValue.NCF_COMPLEVEL_DISP = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("NONCONFORMITYTYPECODE"))) {
							mRecordValue.NCF_NCTTYPE = (String) data.get("NONCONFORMITYTYPECODE");
						}
					}
					
					// Importance and material type are applied in both modes, but only when
					// present. Otherwise the earlier values stay.
					if (! GenericUtility.isStringBlank((String)data.get("NONCONFORMITYIMPORTANCE_USERDEFINEDCODE"))) {
						mRecordValue.NCO_IMPORTANCE = (String) data.get("NONCONFORMITYIMPORTANCE_USERDEFINEDCODE");
						mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
					}
					if (! GenericUtility.isStringBlank((String)data.get("MATERIALTYPE_USERDEFINEDCODE"))) {
						mRecordValue.NCF_MATLTYPE = (String) data.get("MATERIALTYPE_USERDEFINEDCODE");
						mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);
					}
					// Set Nonconformity type in DISCONNECTED Mode
					if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
						// In disconnected mode the type comes with its organization and
						// description. Connected mode sets the code alone.
						if (! GenericUtility.isStringBlank((String)data.get("NONCONFORMITYTYPECODE"))) {
							mRecordValue.NCF_NCTTYPE = (String) data.get("NONCONFORMITYTYPECODE");
							mRecordValue.NCF_NCTTYPE_ORG = (String) data.get("NONCONFORMITYTYPE_ORGANIZATION");
							mRecordValue.NCF_NCTTYPE_DESC = (String) data.get("NONCONFORMITYTYPE_DESCRIPTION");
						}
					}
					
					notify(null, NotificationType.RefreshValidateNonconformityEquipment);
					//Validate Condition Score Matrix
					validateCondScoreMatrix();
				} else if(response.entityName.equals("WCJOBS_NCF_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetNonconformitiesSuccess);
				} else if(response.entityName.equals("OCOBJC_NCF_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetNonconformitiesSuccess);
				} else if(response.entityName.equals("NONCONFORMITIES"))
				{
					// Besides the grid, the equipment of row 0 is copied onto mRecordValue.
					this.mNonconformityGridData = response.gridData;
					mRecordValue.NCF_OBJECT = mNonconformityGridData.getFieldAsString("equipment", 0);
					mRecordValue.NCF_OBJECT_ORG = response.gridData.getFieldAsString("equipmentorg", 0);
					notify(null, NotificationType.GetNonconformitiesSuccess);
				}
				else if(response.entityName.equals("OCOBJC_NCO_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetObservationsSuccess);
				}
				else if(response.entityName.equals("OSNCHD_OBS_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetObservationsSuccess);
				}  else if(response.entityName.equals("AddObservation")){
					
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					notify(data, NotificationType.AddObservation);
					
				}  
				else if(response.entityName.equals("LVOBJL_MOB")) {
					
					GridData data = response.gridData;
					
					// The record is touched only when the lookup returns rows.
					if (data != null && data.fieldValues.size() != 0) {
						mRecordValue.NCF_CLASS = data.getFieldAsString("equipclass", 0);
						mRecordValue.NCF_CLASS_ORG = data.getFieldAsString("equipclassorg", 0);
						mRecordValue.NCF_OBTYPE = data.getFieldAsString("equipmenttype", 0);
						
						String safety = data.getFieldAsString("equipsafety", 0);
						// "-1" or "+" mean safety-relevant. Anything else, including null, is
						// stored as "-".
						if (GenericUtility.isStringEqual("-1", safety) || GenericUtility.isStringEqual("+", safety)) {
							mRecordValue.NCF_OBJECT_SAFETY = "+";
						} else {
							mRecordValue.NCF_OBJECT_SAFETY = "-";
						}
						mRecordValue.NCF_OBJECT_CRITICALITY = data.getFieldAsString("criticality", 0);
						
						if (mLocationDesc) {
							mRecordValue.NCF_LOCATION = data.getFieldAsString("equipmentcode", 0);
							mRecordValue.NCF_LOCATION_ORG = data.getFieldAsString("equiporganization", 0);
							mRecordValue.NCF_LOCATION_DESC = data.getFieldAsString("equipmentdesc", 0);
							
							mLocationDesc = false;
						} else {
							mRecordValue.NCF_PART = data.getFieldAsString("obj_part", 0);
							mRecordValue.NCF_PART_ORG = data.getFieldAsString("obj_part_org", 0);
							
							mRecordValue.NCF_INSPECTIONDIRECTION = data.getFieldAsString("obj_inspectiondirection", 0);
							if (!GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) {
								mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
							}
							
							mRecordValue.NCF_FLOW = data.getFieldAsString("obj_flow", 0);
							if (!GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) {
								mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
							}
							
							mRecordValue.NCF_ASMLEVEL = data.getFieldAsString("obj_asmlevel", 0);
							mRecordValue.NCF_SYSLEVEL = data.getFieldAsString("obj_syslevel", 0);
							mRecordValue.NCF_COMPLEVEL = data.getFieldAsString("obj_complevel", 0);
							
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL_DISP = mRecordValue.NCF_ASMLEVEL;
							mRecordValue.NCF_COMPLEVEL_DISP = mRecordValue.NCF_COMPLEVEL;
							mRecordValue.NCF_EMRS_DESC = data.getFieldAsString("CSR_DESC", 0);
							
							mRecordValue.NCF_LOCATION = data.getFieldAsString("defaultlocation", 0);
							mRecordValue.NCF_LOCATION_ORG = data.getFieldAsString("defaultlocationorg", 0);
							mRecordValue.NCF_MRC = data.getFieldAsString("department", 0);
							
							// linear UOM
							mRecordValue.LINEARREFUOM = data.getFieldAsString("obj_linearrefuom", 0);
							// Without a linear UOM the record cannot be linear, so the flag is
							// forced to "-" and locked.
							if(GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)){
								setFieldReadonly("NCF_ISLINEAR", true);
								mRecordValue.NCF_ISLINEAR = "-";
							}else{
								setFieldReadonly("NCF_ISLINEAR", false);
							}
							
							//Get Descriptions
							if (!GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION) && !GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION_ORG)) {
								getLocationDescription();
							}
						}
					} else {
						// An empty result still clears the location flag.
						if (mLocationDesc) {
							mLocationDesc = false;
						}
					}
					
					// Any non-null grid refreshes the view, even an empty one.
					if (data != null) {
						refreshRecordView();
					}
				}
			}
			else {
				// A fault code of "1" raises no Failure notification.
				if(! GenericUtility.isStringEqual(response.faultCode, "1")){
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("fault", response.fault);
					notify(data, NotificationType.Failure);
				}
			}
		
		}
		

}
