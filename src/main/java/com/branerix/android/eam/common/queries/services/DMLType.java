package com.branerix.android.eam.common.queries.services;

/**
 * Kind of a queued local change; stored in R5QUEUE.QUE_DMLFLAG as A, M or D.
 */
public enum DMLType {
	DMLTypeAdd,
	DMLTypeModfied,
	DMLTypeDelete
}
