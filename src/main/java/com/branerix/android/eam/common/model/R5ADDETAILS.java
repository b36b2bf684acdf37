/*
 * Record for one ADD_ text entry whose equality and hash rest on five key fields only.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.Date;
import java.util.Objects;

public class R5ADDETAILS extends RecordData {


	public String ADD_CODE;
	public Date   ADD_CREATED;
	public String ADD_ENTITY;
	public String ADD_INFO;
	public String ADD_LANG;
	public String ADD_LINE;
	public String ADD_RENTITY;
	public String ADD_RTYPE;
	public String ADD_TEXT;
	public String ADD_TYPE;
	public String ADD_USER;

	/**
	 * Equal when ADD_CODE, ADD_RENTITY, ADD_TYPE, ADD_LANG and ADD_LINE all match by
	 * GenericUtility.isStringEqual; ADD_TEXT, ADD_CREATED and the rest are ignored, so entries
	 * differing only in text count as equal, and a null argument gives false.
	 */
	@Override
	public boolean equals(Object anObject)
	{
		if(!(anObject instanceof R5ADDETAILS)) return false;
		R5ADDETAILS aRecord = (R5ADDETAILS)anObject;
		if(!GenericUtility.isStringEqual(aRecord.ADD_CODE, this.ADD_CODE)) return false;
		if(!GenericUtility.isStringEqual(aRecord.ADD_RENTITY, this.ADD_RENTITY)) return false;
		if(!GenericUtility.isStringEqual(aRecord.ADD_TYPE, this.ADD_TYPE)) return false;
		if(!GenericUtility.isStringEqual(aRecord.ADD_LANG, this.ADD_LANG)) return false;
		if(!GenericUtility.isStringEqual(aRecord.ADD_LINE, this.ADD_LINE)) return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same five fields as equals, so equal records produce equal hash codes.
		return Objects.hash(ADD_CODE, ADD_RENTITY, ADD_TYPE, ADD_LANG, ADD_LINE);
	}
}
