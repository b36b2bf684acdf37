/*
 * Carries the result of a service request back to the caller: response and request types, result
 * or grid data, any exception or fault text, session details, file contents, and the originating
 * parameters and record. Most fields are public and set directly. The field reference and label
 * use accessors because getFault reads them to put a readable field name in front of the fault
 * text.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;

public class QueryResponse {
    public QueryResponseType                responseType;
    public ArrayList<Object>                data;
    public Exception                        exception;
    public QueryRequestType                 requestType;
    public GridData                         gridData;
    public QueryParameters                  mQueryParameters;
    public String                           session;
    public String                           sesionID;
    public String                           fault;
    public String                           faultCode;
    public byte[]                           fileBytes;
    public String                           fileName;
    public String                           entityName;
    public ConnectionMode                   connectionMode;
    public RecordData                       requestObject;
    private String                          mFieldReference;
    private String                          mFieldlabel;

    public QueryResponse() {
    }
    
    public String getFieldReference() {
		return mFieldReference;
	}

	public void setFieldReference(String mFieldReference) {
		this.mFieldReference = mFieldReference;
	}

    /*
     * Returns the fault string, prefixed with the field label when the field reference
     * is a custom field or a user defined field.
     */
	public String getFault() {
    	String errorMessage = fault;
    	String label = "";
    	// Without a field reference the fault text is returned unchanged. This check also keeps
    	// the startsWith calls below from running on a null reference.
    	if (!GenericUtility.isStringBlank(mFieldReference)) {
    		
    		if (isCustomField()) {
    			// The custom field id is the fifth underscore-separated part, so "cust_a_b_c_42"
    			// gives "42". The reference must therefore have at least five parts.
    			String customFieldId = mFieldReference.split("_")[4];
    			label = CustomFields.getCustomFieldLabel(entityName, customFieldId);
    		} else if (isUserDefinedField()) {
    			// For user defined fields, the label must already have been supplied through
    			// setFieldLabel.
    			label = getFieldLabel();        
    		}
    		
    		if (!GenericUtility.isStringBlank(label)) {
    			// With the label "Due Date" and the fault "Required", the result is "Due Date :
    			// Required".
    			errorMessage = (new StringBuffer(label).append(" : ").append(errorMessage)).toString();
    		}
    	}
    	return errorMessage;
    }    

    /*
     *Returns the true when field is custom field else returns the false. 
     */
    public Boolean isCustomField() {
		// Requires a non-null field reference, and the prefix check is case-sensitive.
		return mFieldReference.startsWith("cust_");
	}  

    /*
     *Returns the true when field is User Defined field else returns the false. 
     */
    public Boolean isUserDefinedField() {
		return mFieldReference.startsWith("udf");
	}  

    public void setFieldLabel(String label){
    	mFieldlabel=label ;
    }

	public String getFieldLabel() {
		return mFieldlabel ;
	}
}
