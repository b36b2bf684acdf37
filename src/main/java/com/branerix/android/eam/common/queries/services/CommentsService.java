/*
 * Reads, adds, edits and deletes comment lines in the local R5ADDETAILS table for the logged-in
 * user. runRequest dispatches on the request type to getComments, updateComments, addComments or
 * deleteComment. Each write also maintains the inherited sync queue unless the inherited
 * rollBackRecord flag is set. The DMLTYPE column tracks sync state: 'A' marks a line created
 * locally and not yet synchronized, and isDmlTypeA reads that stored value. The result of
 * isDmlTypeA decides whether edits keep the add type and whether a delete is allowed.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentsService extends BaseService {
	/**
	 * User, language and tag are read once from the session when the service is constructed, so
	 * they stay fixed for the life of the instance.
	 */
	private final String loginUser = GenericUtility.getSessionData().getLogInUser().getId();
	private final String loginLang = GenericUtility.getSessionData().getLogInUser().getLang();
	/**
	 * The tag must parse as a decimal integer, or construction throws NumberFormatException. It is
	 * later written into the insert as an unquoted number.
	 */
	private final Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());

	@Override
	public java.util.ArrayList<Object> runRequest(final QueryArgs args) {
		
		final QueryRequestType reqType = args.requestType;
		
		// A sync, add or allowed delete returns a one-element list holding a map of ADD_CODE.
		if (reqType == QueryRequestType.QueryRequestTypeGetModel) {
			return this.getComments(args.parameters);
		} else if (reqType == QueryRequestType.QueryRequestTypeSync) {
			if (this.updateComments((R5ADDETAILS) args.model)) {
				final ArrayList<Object> obj = new ArrayList<Object>();
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ADD_CODE", ((R5ADDETAILS) args.model).ADD_CODE);
				obj.add(map);
				return obj;
			}
		} else if (reqType == QueryRequestType.QueryRequestTypeAdd) {			
			if (this.addComments((R5ADDETAILS) args.model)) {
				final ArrayList<Object> ads = new ArrayList<Object>();
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ADD_CODE", ((R5ADDETAILS) args.model).ADD_CODE);
				ads.add(map);
				return ads;
			}
		} else if (reqType == QueryRequestType.QueryRequestTypeDelete) {
			 // Only a stored line whose DMLTYPE is 'A' has never reached the server, so only such
			 // a line can be deleted locally. Otherwise the inherited error is set and null is
			 // returned.
			 if(this.isDmlTypeA((R5ADDETAILS) args.model)){
			if (this.deleteComment((R5ADDETAILS) args.model)) {
				final ArrayList<Object> ads = new ArrayList<Object>();
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ADD_CODE", ((R5ADDETAILS) args.model).ADD_CODE);
				ads.add(map);
				return ads;
			}
			 } 
			 else {
				 error = new ServiceError();
             	 error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
                 error.setFaultCode("0");
			 }
		}

		return null;
	}
	
	private Boolean updateComments(final R5ADDETAILS model) {
		final DBManager manager = new DBManager();
		// During a rollback the line is marked 'N' instead of 'M' and no queue entry is written.
		String dmlType = (this.rollBackRecord == true) ? "N" : "M";
		
		// The model's own DMLType or the stored row can each keep the add state. For example, a
		// stored 'A' edited again stays 'A'.
		if (GenericUtility.isStringEqual("A", model.DMLType) || this.isDmlTypeA(model)) {
			//For records in creation the dmlType records will not be modified
			model.DMLType = "A";
		} else {
			model.DMLType = dmlType;
		}
		// The row is matched on code, parent entity, line and type together. A model whose type or
		// line differs from the stored row therefore updates nothing.
		manager.executeNonQuery("UPDATE R5ADDETAILS set ADD_CODE=" + manager.sqlSafe(model.ADD_CODE) 
				+ ",ADD_ENTITY=" + manager.sqlSafe(model.ADD_ENTITY)
				+ ", ADD_RTYPE=" + manager.sqlSafe(model.ADD_RTYPE)
				 + ", ADD_TEXT=" + manager.sqlSafe(model.ADD_TEXT)
				 + ", DMLTYPE= " + manager.sqlSafe(model.DMLType)
				+ " where ADD_CODE=" + manager.sqlSafe(model.ADD_CODE)
				+ " and ADD_RENTITY=" + manager.sqlSafe(model.ADD_RENTITY) 
				+ " and ADD_LINE=" + manager.sqlSafe(model.ADD_LINE) 
				+ " and ADD_TYPE=" + manager.sqlSafe(model.ADD_TYPE));
		// isDmlTypeA runs after the update, so it sees the DMLTYPE just written. A line kept as
		// 'A' is re-queued as an add, and any other line as a modification.
		if (!this.rollBackRecord) {
			if(isDmlTypeA(model)){
			this.updateQueue("R5ADDETAILS", this.getTableKey(model), DMLType.DMLTypeAdd, this.getParamKey(model));
			} 
			else {
				this.updateQueue("R5ADDETAILS", this.getTableKey(model), DMLType.DMLTypeModfied, this.getParamKey(model));

			} 
		}
		return true;
	}
	// Line number built from the current time; a leading zero is avoided by prefixing "1"
	private String getAndFormatAddLineDate() {
		// The format gives 11 digits, day through milliseconds. On day 05 at 14:30:12.345 it
		// yields "05143012345", which starts with 0 and becomes "105143012345". Days 10 to 31 keep
		// 11 digits.
		final String date = new SimpleDateFormat("ddHHmmssSSS").format(GenericUtility.currentOrgDate());
		return date.startsWith("0")  ? String.format("1%s", date) : date;
	}
	/**
	 * Fills in the line number, creation date, user and language before inserting, so any values
	 * the caller set for those are overwritten.
	 */
	private Boolean addComments(final R5ADDETAILS addComments) {
		final Integer mUserTag = this.userTag;
		addComments.ADD_LINE = this.getAndFormatAddLineDate();
		addComments.ADD_CREATED = GenericUtility.currentOrgDate();
		// Any type other than "*" or "+", including null, is forced to "*".
		if (!GenericUtility.isStringEqual("*", addComments.ADD_TYPE) && !GenericUtility.isStringEqual("+", addComments.ADD_TYPE)) {
			addComments.ADD_TYPE = "*";
		}
		String dmlType = "A";
		// A rollback re-inserts a line with the DMLTYPE that getComments stored in
		// additionalFields. A blank or missing value becomes 'N', and no queue entry is added.
		if(this.rollBackRecord) {
			final Object storedDmlType = addComments.additionalFields.get("DMLTYPE");
			dmlType = storedDmlType == null ? null : String.valueOf(storedDmlType);
			if(GenericUtility.isStringBlank(dmlType)) {
				dmlType = "N";
			}
		}
		addComments.ADD_USER = this.loginUser;
		addComments.ADD_LANG = this.loginLang;
		addComments.DMLType = dmlType;

		final DBManager manager = new DBManager();

        // The creation date is written through date_SimpleFormat, the same formatting used when
        // checklist rows are saved.
        String query = "INSERT into R5ADDETAILS(ADD_CODE, ADD_RENTITY, ADD_LINE, ADD_ENTITY, ADD_TYPE, ADD_RTYPE, ADD_TEXT, ADD_USER," +
                        " ADD_LANG, ADD_USERTAG,ADD_CREATED, DMLTYPE) values (" + manager.sqlSafe(addComments.ADD_CODE) + ", " +
                        manager.sqlSafe(addComments.ADD_RENTITY) + ", " + manager.sqlSafe(addComments.ADD_LINE) + "," +
                        manager.sqlSafe(addComments.ADD_ENTITY) + "," +  manager.sqlSafe(addComments.ADD_TYPE) + "," +
                        manager.sqlSafe(addComments.ADD_RTYPE) + "," + manager.sqlSafe(addComments.ADD_TEXT) + ","+
                        manager.sqlSafe(addComments.ADD_USER) + "," + manager.sqlSafe(addComments.ADD_LANG) + "," +
                        mUserTag + "," + manager.sqlSafe(GenericUtility.date_SimpleFormat(addComments.ADD_CREATED)) + "," +
                        manager.sqlSafe(addComments.DMLType) + ")";

        manager.executeNonQuery(query);
		if (!this.rollBackRecord) {
			this.updateQueue("R5ADDETAILS", this.getTableKey(addComments), DMLType.DMLTypeAdd, this.getParamKey(addComments));
		}
		return true;
	}
	
	/**
	 * Deletes by code and line only. It clears both the queue entry and the error log under the
	 * table key.
	 */
	private Boolean deleteComment(final R5ADDETAILS model) {
		final DBManager manager = new DBManager();
		String query = "DELETE from r5addetails where ADD_CODE = " + manager.sqlSafe(model.ADD_CODE) + " and ADD_LINE = " + manager.sqlSafe(model.ADD_LINE);
		manager.executeNonQuery(query);
		this.deleteQueueandErrorLog("R5ADDETAILS", this.getTableKey(model));
		return true;
	}
	
	private ArrayList<Object> getComments(QueryParameters parameters) {
		ArrayList<Object> objs = new ArrayList<Object>();
		final DBManager manager = new DBManager();
		
		String adLine = (String) parameters.getFields().get("ADD_LINE");
		String entity = (String) parameters.getFields().get("ADD_RENTITY");
		
		// DMLTYPE is only selected when no single line is requested
		String queryDMLType = GenericUtility.isStringBlank(adLine) ? ", DMLTYPE" : "";
		// The base query filters on entity, type and code. ADD_LINE, when present, narrows it to
		// one line.
		String queryName = "Select ADD_CODE, ADD_RENTITY, ADD_TYPE, ADD_LINE, ADD_ENTITY, ADD_RTYPE, ADD_TEXT, ADD_CREATED, ADD_USER, ADD_LANG" + queryDMLType + " from R5ADDETAILS Where "
				+ "ADD_ENTITY = " + manager.sqlSafe((String)parameters.getFields().get("ADD_ENTITY")) + " and ADD_TYPE = " + manager.sqlSafe((String)parameters.getFields().get("ADD_TYPE")) + " and ADD_CODE=" + manager.sqlSafe((String)parameters.getFields().get("ADD_CODE"));
		
		String atadQueryName = "";
		 boolean mAtad = false;
		
		if (!GenericUtility.isStringBlank(adLine)) {
			queryName += " and ADD_LINE=" + manager.sqlSafe(adLine);
		} 
		
		// For the parent entity NOCO a separate join is used instead. It adds each line's
		// nonconformity code and observation but ignores the entity, type and line filters of the
		// base query.
		if(!GenericUtility.isStringBlank(entity) && entity.equals("NOCO")) {
			atadQueryName = "SELECT add_code, add_rentity, add_type, add_line, add_entity, add_rtype, add_text, add_created, add_user, " +
					 		"add_lang, d.dmltype, nco_code, nco_observation FROM r5addetails d, r5nonconformobservations a WHERE " +
							"add_rentity = 'NOCO' AND add_code = a.nco_pk AND a.nco_code = " +
							"( SELECT b.nco_code FROM r5nonconformobservations b WHERE b.nco_pk="+ manager.sqlSafe((String)parameters.getFields().get("ADD_CODE")) +
							" ) and a.nco_pk=" + manager.sqlSafe((String)parameters.getFields().get("ADD_CODE")) + "ORDER BY add_code DESC, add_line DESC";
			mAtad = true;
			
		}

		GridData gd;
		
		if(mAtad){
			gd = manager.getData(atadQueryName);
		} else {
			gd = manager.getData(queryName);
		}
		
		// An empty result returns an empty list, never null.
		if (gd.fieldValues.size() == 0) {
			return objs;
		}
		for (int i = 0; i < gd.fieldValues.size(); i++) {
			R5ADDETAILS details = new R5ADDETAILS();

			details.ADD_CODE = gd.getFieldAsString("ADD_CODE", i);
			details.ADD_RENTITY = gd.getFieldAsString("ADD_RENTITY", i);
			details.ADD_TYPE = gd.getFieldAsString("ADD_TYPE", i);
			details.ADD_LINE = gd.getFieldAsString("ADD_LINE", i);
			details.ADD_ENTITY = gd.getFieldAsString("ADD_ENTITY", i);
			details.ADD_RTYPE = gd.getFieldAsString("ADD_RTYPE", i);
			details.ADD_TEXT = gd.getFieldAsString("ADD_TEXT", i);
			details.ADD_USER = gd.getFieldAsString("ADD_USER", i);
			details.ADD_CREATED = gd.getFieldAsDate("ADD_CREATED", i);
			details.ADD_LANG = gd.getFieldAsString("ADD_LANG", i);
			
			final String DMLTYPE = gd.getFieldAsString("DMLTYPE", i);
			details.DMLType = DMLTYPE;
			details.additionalFields.put("DMLTYPE",DMLTYPE);
			
			// A line is editable only when its ADD_CODE equals the requested ADD_CODE.
			details.mRecordEditable = parameters.getFields().get("ADD_CODE").equals(gd.getFieldAsString("ADD_CODE", i));
			
			final String defs = gd.getFieldAsString("NCO_CODE", i);
			if(!GenericUtility.isStringBlank(defs)) {
				// With NCO_CODE "N1" and observation "Crack", ADD_INFO becomes "N1(Crack)". Rows
				// without a code leave ADD_INFO unset.
				details.ADD_INFO = String.format("%s(%s)", defs, gd.getFieldAsString("NCO_OBSERVATION", i)); 
			}
			objs.add(details);
			
		}

		return objs;
	}

	/**
	 * Returns false when no row matches the code and line or when the stored DMLTYPE is blank. It
	 * returns true only for exactly "A".
	 */
	private Boolean isDmlTypeA(R5ADDETAILS model) {
		final DBManager manager = new DBManager();

		String DMLTYPE = null;
		String query = "SELECT DMLTYPE from R5ADDETAILS where ADD_CODE=" + manager.sqlSafe(model.ADD_CODE) + " and ADD_LINE = " + manager.sqlSafe(model.ADD_LINE);

		final GridData gd = manager.getData(query);
		if (gd.fieldValues.size() != 0) {
			DMLTYPE = gd.getFieldAsString("DMLTYPE", 0);
		}
		return !GenericUtility.isStringBlank(DMLTYPE) ? DMLTYPE.equals("A") : false;
	}
	
	/**
	 * Starts from the highest line number stored for this parent entity and code, or 0 when none
	 * is found. It then adds the INCRLINO step: a maximum of 20 with a step of 10 gives "30", and
	 * no rows gives "10". A blank step returns the maximum unchanged.
	 */
	private String getAddLine(R5ADDETAILS model) {
		
		final DBManager manager = new DBManager();

		int addLine = 0;
		String query = "SELECT Max(add_line) as ADD_LINE from R5ADDETAILS where ADD_RENTITY=" 
				+ manager.sqlSafe(model.ADD_RENTITY) + " and ADD_CODE= " + manager.sqlSafe(model.ADD_CODE);

		final GridData gd = manager.getData(query);
		if (gd.fieldValues.size() != 0 && !GenericUtility.isStringBlank(gd.getFieldAsString("ADD_LINE", 0))) {
				addLine =  Integer.parseInt(gd.getFieldAsString("ADD_LINE", 0));
			}
		
				
		final String incrlino = GenericUtility.getINCRLINO("INCRLINO");
		
		if (addLine == 0 && !GenericUtility.isStringBlank(incrlino)) 
			addLine = Integer.parseInt(incrlino);
		else if(!GenericUtility.isStringBlank(incrlino))
			addLine = addLine + Integer.parseInt(incrlino);

		return Integer.toString(addLine);
	}

	private String getTableKey(R5ADDETAILS model) {
		final StringBuilder sb = new StringBuilder();
		sb.append("ADD_CODE=" + model.ADD_CODE );

		sb.append("^ADD_ENTITY=" + model.ADD_ENTITY );
		sb.append("^ADD_TYPE=" + model.ADD_TYPE );
		// Uses the session language, not the model's ADD_LANG, so the key for a line depends on
		// who is logged in.
		sb.append("^ADD_LANG=" + this.loginLang );
		sb.append("^ADD_LINE=" + String.valueOf(model.ADD_LINE) );
		return sb.toString();
	}
	
	/**
	 * Leaves out the language that getTableKey includes, and uses the four fields that
	 * getWebQueryParameters sends.
	 */
	private String getParamKey(final R5ADDETAILS model) {
		final StringBuilder _sb = new StringBuilder();
		_sb.append("ADD_CODE=" + model.ADD_CODE);
		_sb.append("^ADD_ENTITY=" + model.ADD_ENTITY);
		_sb.append("^ADD_TYPE=" + model.ADD_TYPE);
		_sb.append("^ADD_LINE=" + model.ADD_LINE);
		
		return _sb.toString();
	}
	
	@Override
	public String getParamAndValuesKey(Object model) {
		final R5ADDETAILS value = (R5ADDETAILS)model;
		return this.getParamKey(value);
	}

	@Override
	public String getTableParamAndValuesKey(Object model) {
		final R5ADDETAILS value = (R5ADDETAILS)model;
		return this.getTableKey(value);
	}

	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		final QueryParameters params = new QueryParameters();
		
		final R5ADDETAILS value = (R5ADDETAILS)model;
		
		params.addField("ADD_ENTITY", value.ADD_ENTITY);
		params.addField("ADD_TYPE", value.ADD_TYPE);
		params.addField("ADD_CODE", value.ADD_CODE);
		params.addField("ADD_LINE", value.ADD_LINE);
		
		return params;
	}

}
