/*
 * Holds one nonconformity observation as public NCO_ fields on top of the NCF_ header fields it
 * inherits, and converts between this form and R5OBSERVATIONS. copy builds a new R5OBSERVATIONS
 * from a given record. copyboth writes an R5OBSERVATIONS's values back into an existing record and
 * returns that record. Both assign field by field, so reference values such as Date, BigDecimal
 * and the additional fields end up shared between the two objects rather than duplicated. Neither
 * method reads or writes any inherited NCF_ field.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Inherits every NCF_ header field, so one instance carries both its header's values and a single
 * observation's values.
 */
public class R5NONCONFORMITIES extends R5NONCONFORMITIESHEADER {

	/**
	 * From here down to NCO_CHANGESTATUS, copy and copyboth transfer every field except
	 * NCO_MOBILEDATEACKNOWLEDGED. So adding a field in this group means adding it to both methods,
	 * or it will be silently dropped in conversion.
	 */
	public String NCO_CODE;
	public String NCO_DESC;
	public String NCO_PK;
	public String NCO_ORG;
	public Number NCO_OBSERVATION;
	public String NCO_TASK;
	public Number NCO_TASKREV;
	public String NCO_STATUS;
	public String NCO_UPDATESTATUS;
	public String NCO_STATUS_DESC;
	public String NCO_RSTATUS;

	public String NCO_SEVERITY;
	public String NCO_SEVERITY_DESC;
	public String NCO_INTENSITY;
	public String NCO_INTENSITY_DESC;
	public BigDecimal NCO_SIZE;
	public String NCO_IMPORTANCE;
	public String NCO_IMPORTANCE_DESC;
	public String NCO_NOTE;
	public Date NCO_RECORDED;
	public String NCO_RECORDEDBY;
	public Number NCO_CONDITIONSCORE;
	public String NCO_CONDITIONINDEX;
	public String NCO_CONDITIONINDEX_DESC;
	public Date NCO_NEXTINSPECTDATE;
	public Date NCO_NEXTINSPECTDATEOVERRIDE;
	public String NCO_WORKORDER;
	public Date NCO_CREATED;
	public String NCO_CREATEDBY;
	public Date NCO_UPDATED;
	/**
	 * Copied by neither method; on a record passed to copyboth it keeps whatever value it already
	 * had.
	 */
	public Date NCO_MOBILEDATEACKNOWLEDGED;
	public String NCO_UPDATEDBY;
	public String NCO_PERFORMED;
	public String NCO_PERFORMEDBY;
	public String NCO_PERFORMEDTYPE;
	public String NCO_REVIEWED;
	public String NCO_REVIEWEDBY;
	public String NCO_REVIEWEDTYPE;
	public String NCO_CODEBEFOREMERGE;
	public Number NCO_UPDATECOUNT;
	public String NCO_RECORDTYPE;
	
	public String NCO_CHANGESTATUS;
	
	
	/**
	 * Event-related values; both methods transfer all eleven fields in this group, in the same
	 * order.
	 */
	public String NCO_ERROR_DESC;
	public String NCO_EVT_STATUS_DESC;
	public String NCO_EVT_DESC;
	public String NCO_EVT_TYPE_DESC;
	public String NCO_EVT_PRIORITY_DESC;
	public String NCO_EVT_MRC;
	public String NCO_EVT_OBJECT;
	public String NCO_EVT_OBJECT_ORG;
	public String NCO_EVT_LOCATION;
	public String NCO_EVT_ASSIGNEDTO;
	public String NCO_EVT_ASSIGNEDBY;

	/**
	 * The acknowledgement fields from here to NCO_MASSACKNOWLEDGEDENTITY, the two _DESC fields
	 * below and has_comments and has_documents are transferred by neither copy nor copyboth. A
	 * record passed to copyboth keeps their prior values.
	 */
	public String NCO_ACKNOWLEDGEDBY;
	public Date NCO_DATEACKNOWLEDGED;
	public String NCO_ACKNOWLEDGEDCOPIEDFROM;
	public String NCO_ACKNOWLEDGEDSOURCEOBSERV;
	public String NCO_MASSACKNOWLEDGED;
	public String NCO_RMASSACKNOWLEDGED;
	public String NCO_MASSACKNOWLEDGEDENTITY;
	/**
	 * Defaults to false; neither copy method reads or sets it.
	 */
	public boolean ISFROMMASKACKNOLEDGE = false;
	/**
	 * Defaults to false; copy carries it over to R5OBSERVATIONS, but copyboth never sets it back.
	 */
	public boolean hasMinObservation = false;

	public String NCO_ACKNOWLEDGEDCOPIEDFROM_DESC;
	public String NCO_MASSACKNOWLEDGED_DESC;

	public String has_comments;
	public String has_documents;

	/**
	 * Boxed, so it stays null until assigned; copy passes it on, null included, while copyboth
	 * leaves it unchanged on the target.
	 */
	public Boolean isWOObservation;

	/** Builds a new R5OBSERVATIONS holding the observation fields of the given record. */
	public R5OBSERVATIONS copy(R5NONCONFORMITIES _obj){
		// The receiver is never read; everything comes from _obj, and a null _obj throws
		// NullPointerException on the next line.
		R5OBSERVATIONS _obs = new R5OBSERVATIONS();
		_obs.NCO_CODE = _obj.NCO_CODE;
		_obs.NCO_DESC = _obj.NCO_DESC;
		_obs.NCO_PK = _obj.NCO_PK;
		_obs.NCO_ORG = _obj.NCO_ORG;
		_obs.NCO_OBSERVATION = _obj.NCO_OBSERVATION;
		_obs.NCO_TASK = _obj.NCO_TASK ;
		_obs.NCO_TASKREV = _obj.NCO_TASKREV; 
		_obs.NCO_STATUS = _obj.NCO_STATUS; 
		_obs.NCO_UPDATESTATUS = _obj.NCO_UPDATESTATUS;
		_obs.NCO_STATUS_DESC = _obj.NCO_STATUS_DESC;
		_obs.NCO_RSTATUS = _obj.NCO_RSTATUS;
		_obs.NCO_SEVERITY = _obj.NCO_SEVERITY;
		_obs.NCO_SEVERITY_DESC = _obj.NCO_SEVERITY_DESC;
		_obs.NCO_INTENSITY = _obj.NCO_INTENSITY;
		_obs.NCO_INTENSITY_DESC = _obj.NCO_INTENSITY_DESC;
		_obs.NCO_SIZE = _obj.NCO_SIZE;
		_obs.NCO_IMPORTANCE = _obj.NCO_IMPORTANCE;
		_obs.NCO_IMPORTANCE_DESC = _obj.NCO_IMPORTANCE_DESC;
		_obs.NCO_NOTE = _obj.NCO_NOTE;
		_obs.NCO_RECORDED = _obj.NCO_RECORDED;
		_obs.NCO_RECORDEDBY = _obj.NCO_RECORDEDBY;
		_obs.NCO_CONDITIONSCORE = _obj.NCO_CONDITIONSCORE;				
		_obs.NCO_CONDITIONINDEX = _obj.NCO_CONDITIONINDEX;
		_obs.NCO_CONDITIONINDEX_DESC = _obj.NCO_CONDITIONINDEX_DESC;
		_obs.NCO_NEXTINSPECTDATE = _obj.NCO_NEXTINSPECTDATE;
		_obs.NCO_NEXTINSPECTDATEOVERRIDE = _obj.NCO_NEXTINSPECTDATEOVERRIDE;
		_obs.NCO_WORKORDER = _obj.NCO_WORKORDER; 			
		_obs.NCO_CREATED = _obj.NCO_CREATED; 
		_obs.NCO_CREATEDBY =  _obj.NCO_CREATEDBY;
		_obs.NCO_UPDATED = _obj.NCO_UPDATED;
		_obs.NCO_UPDATEDBY = _obj.NCO_UPDATEDBY;
		_obs.NCO_PERFORMED = _obj.NCO_PERFORMED;
		_obs.NCO_PERFORMEDBY = _obj.NCO_PERFORMEDBY;
		_obs.NCO_PERFORMEDTYPE = _obj.NCO_PERFORMEDTYPE;
		_obs.NCO_REVIEWED = _obj.NCO_REVIEWED;
		_obs.NCO_REVIEWEDBY = _obj.NCO_REVIEWEDBY;
		_obs.NCO_REVIEWEDTYPE = _obj.NCO_REVIEWEDTYPE;
		_obs.NCO_CODEBEFOREMERGE = _obj.NCO_CODEBEFOREMERGE;
		_obs.NCO_UPDATECOUNT =  _obj.NCO_UPDATECOUNT;
		_obs.NCO_RECORDTYPE = _obj.NCO_RECORDTYPE;
		_obs.NCO_CHANGESTATUS = _obj.NCO_CHANGESTATUS;

		_obs.NCO_ERROR_DESC  = _obj.NCO_ERROR_DESC;
		_obs.NCO_EVT_STATUS_DESC  = _obj.NCO_EVT_STATUS_DESC;
		_obs.NCO_EVT_DESC   = _obj.NCO_EVT_DESC;
		_obs.NCO_EVT_TYPE_DESC  = _obj.NCO_EVT_TYPE_DESC;
		_obs.NCO_EVT_PRIORITY_DESC   = _obj.NCO_EVT_PRIORITY_DESC;
		_obs.NCO_EVT_MRC   = _obj.NCO_EVT_MRC;
		_obs.NCO_EVT_OBJECT   = _obj.NCO_EVT_OBJECT;
		_obs.NCO_EVT_OBJECT_ORG   = _obj.NCO_EVT_OBJECT_ORG;
		_obs.NCO_EVT_LOCATION  = _obj.NCO_EVT_LOCATION;
		_obs.NCO_EVT_ASSIGNEDTO   = _obj.NCO_EVT_ASSIGNEDTO;
		_obs.NCO_EVT_ASSIGNEDBY   = _obj.NCO_EVT_ASSIGNEDBY;

		// These four values move only in this direction. copyboth sets none of the flags from
		// _obs, and it takes the additional fields from a separate argument rather than from _obs.
		_obs.isNCFHeader = _obj.isNCFHeader;
		_obs.isWOObservation = _obj.isWOObservation;
		_obs.hasMinObservation = _obj.hasMinObservation;
		// Assigns the same reference, so later changes to the additional fields through either
		// object are seen by both.
		_obs.additionalFields = _obj.additionalFields;

		return _obs;
	}
	/** Copies the observation fields of _obs into _nc, sets its additional fields and returns _nc. */
	public R5NONCONFORMITIES copyboth(R5NONCONFORMITIES _nc, R5OBSERVATIONS _obs,  HashMap additionalFields){
		// Mutates the caller's _nc in place and returns that same instance, so nc == copyboth(nc,
		// obs, map) holds. A null _nc or _obs throws NullPointerException here.
		_nc.NCO_CODE = _obs.NCO_CODE; 
		_nc.NCO_DESC = _obs.NCO_DESC ;
		_nc.NCO_PK = _obs.NCO_PK;
		_nc.NCO_ORG = _obs.NCO_ORG;
		_nc.NCO_OBSERVATION = _obs.NCO_OBSERVATION;
		_nc.NCO_TASK = _obs.NCO_TASK ;
		_nc.NCO_TASKREV = _obs.NCO_TASKREV; 
		_nc.NCO_STATUS = _obs.NCO_STATUS; 
		_nc.NCO_UPDATESTATUS = _obs.NCO_UPDATESTATUS;
		_nc.NCO_STATUS_DESC = _obs.NCO_STATUS_DESC; 
		_nc.NCO_RSTATUS = _obs.NCO_RSTATUS;
		_nc.NCO_SEVERITY = _obs.NCO_SEVERITY;
		_nc.NCO_SEVERITY_DESC = _obs.NCO_SEVERITY_DESC;
		_nc.NCO_INTENSITY = _obs.NCO_INTENSITY;
		_nc.NCO_INTENSITY_DESC = _obs.NCO_INTENSITY_DESC;
		_nc.NCO_SIZE = _obs.NCO_SIZE;
		_nc.NCO_IMPORTANCE = _obs.NCO_IMPORTANCE;
		_nc.NCO_IMPORTANCE_DESC = _obs.NCO_IMPORTANCE_DESC;
		_nc.NCO_NOTE = _obs.NCO_NOTE;
		_nc.NCO_RECORDED = _obs.NCO_RECORDED;
		_nc.NCO_RECORDEDBY = _obs.NCO_RECORDEDBY;
		_nc.NCO_CONDITIONSCORE = _obs.NCO_CONDITIONSCORE;				
		_nc.NCO_CONDITIONINDEX = _obs.NCO_CONDITIONINDEX;
		_nc.NCO_CONDITIONINDEX_DESC = _obs.NCO_CONDITIONINDEX_DESC;
		_nc.NCO_NEXTINSPECTDATE = _obs.NCO_NEXTINSPECTDATE;
		_nc.NCO_NEXTINSPECTDATEOVERRIDE = _obs.NCO_NEXTINSPECTDATEOVERRIDE;
		_nc.NCO_WORKORDER = _obs.NCO_WORKORDER; 			
		_nc.NCO_CREATED = _obs.NCO_CREATED; 
		_nc.NCO_CREATEDBY = _obs.NCO_CREATEDBY;
		_nc.NCO_UPDATED = _obs.NCO_UPDATED;
		_nc.NCO_UPDATEDBY = _obs.NCO_UPDATEDBY;
		_nc.NCO_PERFORMED = _obs.NCO_PERFORMED;
		_nc.NCO_PERFORMEDBY = _obs.NCO_PERFORMEDBY;
		_nc.NCO_PERFORMEDTYPE = _obs.NCO_PERFORMEDTYPE;
		_nc.NCO_REVIEWED =_obs.NCO_REVIEWED;
		_nc.NCO_REVIEWEDBY = _obs.NCO_REVIEWEDBY;
		_nc.NCO_REVIEWEDTYPE = _obs.NCO_REVIEWEDTYPE;
		_nc.NCO_CODEBEFOREMERGE =_obs.NCO_CODEBEFOREMERGE;
		_nc.NCO_UPDATECOUNT =  _obs.NCO_UPDATECOUNT;
		_nc.NCO_RECORDTYPE = _obs.NCO_RECORDTYPE;
		_nc.NCO_CHANGESTATUS = _obs.NCO_CHANGESTATUS;

		_nc.NCO_ERROR_DESC  = _obs.NCO_ERROR_DESC;
		_nc.NCO_EVT_STATUS_DESC = _obs.NCO_EVT_STATUS_DESC;
		_nc.NCO_EVT_DESC   = _obs.NCO_EVT_DESC;
		_nc.NCO_EVT_TYPE_DESC  = _obs.NCO_EVT_TYPE_DESC;
		_nc.NCO_EVT_PRIORITY_DESC  = _obs.NCO_EVT_PRIORITY_DESC;
		_nc.NCO_EVT_MRC  = _obs.NCO_EVT_MRC;
		_nc.NCO_EVT_OBJECT  = _obs.NCO_EVT_OBJECT;
		_nc.NCO_EVT_OBJECT_ORG  = _obs.NCO_EVT_OBJECT_ORG;
		_nc.NCO_EVT_LOCATION  = _obs.NCO_EVT_LOCATION;
		_nc.NCO_EVT_ASSIGNEDTO  = _obs.NCO_EVT_ASSIGNEDTO;
		_nc.NCO_EVT_ASSIGNEDBY  = _obs.NCO_EVT_ASSIGNEDBY;

		// Replaces _nc's additional fields with the argument, not with _obs.additionalFields;
		// passing null leaves the field null.
		_nc.additionalFields = additionalFields;

		return _nc;
	}

}
