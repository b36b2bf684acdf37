package com.branerix.android.eam.common.service;

/**
 * What a Query asks for; set by the Query method that builds the request.
 */
public enum QueryRequestType {
	QueryRequestTypeAdd,
	QueryRequestTypeSync,
	QueryRequestTypeDelete,
	QueryRequestTypeRollback,
	QueryRequestTypeGetModel,
	QueryRequestTypeGetModelDefault,
	QueryRequestTypeGetGrid,
	QueryRequestTypeRunRequest,
	QueryRequestTypeUploadDocument
}
