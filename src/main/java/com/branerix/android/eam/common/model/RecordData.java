/*
 * Base class for the record models. Each record starts with its own empty comment and document
 * lists and an empty map for extra fields, is editable by default, and can carry a raw SOAP
 * object, a DML type and a sync path.
 */
package com.branerix.android.eam.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.repackage.ksoap2.serialization.SoapObject;

public class RecordData implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<R5ADDETAILS> COMMENTLIST = new ArrayList<R5ADDETAILS>();
    public ArrayList<R5DOCUMENTS> DOCUMENTLIST = new ArrayList<R5DOCUMENTS>();
    public SoapObject xmldata;
    public Boolean mRecordEditable = Boolean.TRUE;

    public String DMLType;
    public String syncPath;

    public HashMap<String, Object> additionalFields = new HashMap<String, Object>();
}
