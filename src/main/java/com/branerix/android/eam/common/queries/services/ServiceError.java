/*
 * Carries the details of a failed service call: fault text, fault code, an optional exception and
 * a response type. Both constructors set the response type to failure and leave the fault code
 * null. The exception stays null until setException is called, and the setter can replace the
 * failure type.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.service.QueryResponseType;

public class ServiceError {

	private String fault;
	private String faultCode;
	private Exception exception;
	private QueryResponseType responseType;

	public ServiceError() {
		this.fault = null;
		this.faultCode = null;
		this.responseType = QueryResponseType.QueryResponseTypeFailure;
	}

	public ServiceError(String faultString) {
		this.fault = faultString;
		this.faultCode = null;
		this.responseType = QueryResponseType.QueryResponseTypeFailure;
	}

	public String getFault() {
		return fault;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public Exception getException() {
		return exception;
	}

	public QueryResponseType getResponseType() {
		return responseType;
	}

	public void setFault(String fault) {
		this.fault = fault;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public void setResponseType(QueryResponseType responseType) {
		this.responseType = responseType;
	}
}
