/*
 * Holds a nonconformity as one flat record of public NCF_ fields. It combines header values with
 * per-observation values, such as task, observation number, work order, and the recorded,
 * performed and reviewed details, which R5NONCONFORMITIES keeps under NCO_ names. It extends
 * RecordData directly rather than R5NONCONFORMITIESHEADER, so it shares no fields with the split
 * model. It declares no methods, and several field types differ from their counterparts there.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5NONCONFORMITIESLEGACY extends RecordData {

	public String NCF_CODE;
	public String NCF_DESC;
	/**
	 * A key field on the record itself, whereas the split model keeps it as NCO_PK on the
	 * observation.
	 */
	public String NCF_PK;
	public String NCF_ORG;
	public String NCF_CURRENCYCODE;
	public String NCF_LOCATION;
	public String NCF_LOCATION_ORG;
	public String NCF_LOCATION_DESC;	
	public String NCF_OBJECT;
	public String NCF_OBJECT_ORG;
	public String NCF_OBJECT_DESC;
	public String NCF_OBJECT_SAFETY;
	public String NCF_OBJECT_CRITICALITY;
	public String NCF_SYSLEVEL;
	public String NCF_SYSLEVEL_DISP;
	public String NCF_SYSLEVEL_NN_C2;
	public String NCF_SYSLEVEL_NN_C3;
	public String NCF_ASMLEVEL;
	public String NCF_ASMLEVEL_DISP;
	public String NCF_ASMLEVEL_NN_C2;
	public String NCF_ASMLEVEL_N_C3;
	public String NCF_COMPLEVEL;
	public String NCF_COMPLEVEL_DISP;
	public String NCF_COMPLEVEL_N_C2;
	public String NCF_COMPLEVEL_N_C3;
	public String NCF_CPR;
	public String NCF_CPR_ORG;
	public String NCF_PART;
	public String NCF_PART_ORG;
	public String NCF_PART_DESC;
	public String NCF_EMRS_DESC;
	public String NCF_OBTYPE;
	public String NCF_MRC;
	public String NCF_MRC_ORG;
	public String NCF_MRC_DESC;
	public String NCF_NCTTYPE;
	public String NCF_NCTTYPE_ORG;
	public String NCF_NCTTYPE_DESC;
	public String NCF_CLASS;
	public String NCF_CLASS_ORG;
	public String NCF_MATLTYPE;
	public String NCF_MATLTYPE_DESC;
	public String NCF_FROMPOINT;
	/**
	 * Typed Number, while the header class types this field BigDecimal. A BigDecimal can be stored
	 * here directly, but a plain Number needs converting going the other way.
	 */
	public Number NCF_FROMPOINT_UPLOAD;
	public String NCF_FROMGEOREF;
	public String NCF_FROMREFDESC;
	public String NCF_FROMPOINT_DESC;
	
	public String NCF_INSPECTIONDIRECTION;
	public String NCF_INSPECTIONDIRECTION_DESC;
	public String LINEARREFUOM;
	
	public String NCF_TOPOINT;
	public Number NCF_TOPOINT_UPLOAD;
	public String NCF_TOGEOREF;
	public String NCF_TOREFDESC;
	public String NCF_TOPOINT_DESC;
	
	
	public String NCF_TASK;
	/**
	 * String here, whereas R5NONCONFORMITIES.NCO_TASKREV is a Number, so moving values between the
	 * two needs a conversion.
	 */
	public String NCF_TASKREV;
	/**
	 * Per-observation number kept on the flat record, matching NCO_OBSERVATION in the split model.
	 */
	public Number NCF_OBSERVATION;
	public String NCF_STATUS;
	public String NCF_STATUS_DESC;
	public String NCF_RSTATUS;
	public String NCF_WORKORDER;
	public String NCF_ESTMATLCOST;
	public String NCF_ESTMATLCOST_DESC;
	public BigDecimal NCF_ESTMATLCOST_UPLOAD;
	public String NCF_ESTLABORCOST;
	public String NCF_ESTLABORCOST_DESC;
	public BigDecimal NCF_ESTLABORCOST_UPLOAD;
	public String NCF_ESTMISCCOST;
	public String NCF_ESTMISCCOST_DESC;
	public BigDecimal NCF_ESTMISCCOST_UPLOAD;
	/**
	 * String, with the numeric value in NCF_TOTALCOST_UPLOAD; R5NONCONFORMITIESHEADER declares
	 * NCF_TOTALCOST as BigDecimal.
	 */
	public String NCF_TOTALCOST;
	public String NCF_TOTALCOST_DESC;
	public BigDecimal NCF_TOTALCOST_UPLOAD;
	public Date NCF_RECOMMREPAIRDATE;
	public String NCF_FLOW;
	public String NCF_FLOW_DESC;
	public String NCF_SEVERITY;
	public String NCF_SEVERITY_DESC;
	public String NCF_INTENSITY;
	public String NCF_INTENSITY_DESC;
	/**
	 * Typed Number, whereas NCO_SIZE and the header's NCF_SIZE are BigDecimal.
	 */
	public Number NCF_SIZE;
	public String NCF_CONDITIONINDEX;
	public String NCF_CONDITIONINDEX_DESC;
	public String NCF_IMPORTANCE;
	public String NCF_IMPORTANCE_DESC;
	public String NCF_NOTE;
	public Date NCF_RECORDED;
	public String NCF_RECORDEDBY;
	public Date NCF_CREATED;	
	public String NCF_CREATEDBY;
	public Date NCF_UPDATED;
	public String NCF_UPDATEDBY;		
	public Number NCF_CONDITIONSCORE;
	public Date NCF_NEXTINSPECTDATE;
	public Date NCF_NEXTINSPECTDATEOVERRIDE;
	public String NCF_PERFORMED;
	public String NCF_PERFORMEDBY;
	public String NCF_PERFORMEDTYPE;
	public String NCF_REVIEWED;
	public String NCF_REVIEWEDBY;
	public String NCF_REVIEWEDTYPE;
	public String NCF_PRIORITY;
	public String NCF_PRIORITY_DESC;
	
	public String NCF_CONFIRMDELETE;
	public String NCF_COPYVMRSFIELDS;
	public String NCF_CODEBEFOREMERGE;
	public Number NCF_UPDATECOUNT;
	public String NCF_UPDATESTATUS;

	public String xmldata;
}
