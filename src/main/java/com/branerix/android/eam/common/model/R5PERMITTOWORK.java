/*
 * Holds one record as public mutable fields on RecordData, plus two methods that hand its
 * custom-field list to the CustomFields helper. Numeric values use the abstract Number type rather
 * than BigDecimal, dates use Date, and codes, descriptions and flags are Strings. PTW_CUSTOMFIELDS
 * is the only state the two methods read. Both pass it as it stands, so whatever it holds, null
 * included, reaches CustomFields unchanged.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.UIcls.CustomFields;

import java.util.ArrayList;
import java.util.Date;

public class R5PERMITTOWORK extends RecordData {

	public String PTW_CODE;
	public String PTW_ORG;
	public String PTW_DESC;

	
	/**
	 * Declared as Number, so arithmetic needs a cast or a call such as doubleValue(), and a reader
	 * gets back whichever Number subclass was assigned.
	 */
	public Number PTW_DURATIONTOTAL;
	public Number PTW_DURATION;
	public Date PTW_DATEREQUIRED;
	public Number PTW_MAXIMUMTOTALDURATION;
	public Number PTW_MAXIMUMEXTENSIONS;
	public Number PTW_EXTENSIONCOUNT;
	public Number PTW_EXTENSION;
	public String PTW_LOCKOUTBOX;
	public String PTW_LOCKOUTBOX_ORG;
	public String PTW_LOCKOUTBOX_DESC;
	
	public String PTW_ISOLATED;
	
	public String PTW_NOTE;
	public String PTW_STATUS;
	public String PTW_STATUS_DESC;
	public String PTW_TYPE_DESC;
	
	public String PTW_SUSPENSIONREASON;
	
	public String PTW_UPDATESTATUS;
	
	public String PTW_REPLACEDBYPTW;
	public String PTW_REPLACESPTW;
	
	public String PTW_TYPE;
	public String PTW_PRIORITY_DESC;
	public String PTW_PRIORITY;
	public String PTW_OBJECT;
	public String PTW_OBJECT_ORG;
	public String PTW_OBJECT_DESC;
	public String PTW_EVENT;
	public String PTW_EVENT_ORG;
	public String PTW_EVENT_DESC;
	

	public String PTW_ASSIGNEDTO;
	public String PTW_ASSIGNEDTO_DESC;
	public String PTW_REQUESTEDBY;
	public String PTW_REQUESTEDBY_DESC;
	public String PTW_PREPAREDBY;
	public String PTW_PREPAREDBY_DESC;
	public String PTW_RESPONSIBLE;
	public String PTW_RESPONSIBLE_DESC;
	public String PTW_HOLDER;
	public String PTW_HOLDER_DESC;
	public String PTW_REVIEWEDBY;
	public String PTW_REVIEWEDBY_DESC;
	public String PTW_CREATEDBY;
	public String PTW_CREATEDBY_DESC;
	public String PTW_UPDATEDBY;
	public String PTW_UPDATEDBY_DESC;
	
	
	public String PTW_RISK;
	public String PTW_RISK_DESC;
	public String PTW_REVIEWEDTYPE;
	public String PTW_PERMIT;
	public String PTW_PERMIT_DESC;
	public Number PTW_PERMITREV;
	public String PTW_PERMIT_ORG;
	public String PTW_TYPEOFWORK;
	public String PTW_TYPEOFWORK_DESC;
	
	public String PTW_CLASS;
	public String PTW_CLASS_DESC;
	public String PTW_CLASS_ORG;
	public String PTW_LOCATION;
	public String PTW_LOCATION_DESC;
	public String PTW_LOCATION_ORG;
	public String PTW_MRC;
	public String PTW_MRC_DESC;
	public String PTW_MRC_ORG;
	public String PTW_LOCATIONNOTE;
	public Date PTW_PREPARED;
	public Date PTW_REQUESTED;
	public Date PTW_VALIDUNTIL;
	public Date PTW_EXTERNALDATE;
	public Date PTW_CREATED;
	/**
	 * The elements are CustomField from this package, while the helper is CustomFields from the
	 * UIcls package; the list starts null.
	 */
	public ArrayList<CustomField> PTW_CUSTOMFIELDS;
	public Date PTW_UPDATED;
	public Date PTW_REVIEWED;
	
	public String PTW_ESUSER ;
    public String PTW_ESPASSWORD ;
    public String PTW_ESCERTTYPE ;
    public String PTW_ESCERTNUM ;
    public String PTW_ESTYPE ;
    
    public String PTW_REVIEWEDBY_PASSWORD;
    public String PTW_REVIEWEDBY_CERTTYPE ;
    public String PTW_REVIEWEDBY_CERTNO ;
    public String PTW_REVIEWEDBY_NOESIGNATURE ;
    public String PTW_REVIEWEDBY_MFAPASSWORD;
    public String PTW_REVIEWEDBY_SIGNATURETYPE ;
    
    public String PTW_UNASSESSEDCONFLICTS;
    
    public String PTW_RSTATUS;
	
	public Number PTW_ACT;
	public Number PTW_ACT_NOTE;
	
	/**
	 * Looks up pCustomFieldId by calling CustomFields.getCustomField on PTW_CUSTOMFIELDS, so the
	 * matching rule and the result for an unknown id are that helper's.
	 */
	public CustomField getCustomField(String pCustomFieldId) {
		return CustomFields.getCustomField(PTW_CUSTOMFIELDS, pCustomFieldId);
	}
	
	
	/**
	 * Passes the same list reference this record holds, so any change the helper makes to the list
	 * is seen afterwards through PTW_CUSTOMFIELDS.
	 */
	public void cleanUpEntityCustomFields() {
		CustomFields.cleanUpEntityCustomFields(PTW_CUSTOMFIELDS);
		
	}
	
	/**
	 * Unlike the other fields it starts as false instead of null, but as a Boolean object it can
	 * still be set to null later.
	 */
	public Boolean mIsDepartmentSecurityReadOnly = false;
}
