package com.branerix.android.eam.common.service;

/**
 * Outcome of a query. Confirm is a server fault without detail, which asks the user to confirm.
 */
public enum QueryResponseType {
	QueryResponseTypeSuccess,
	QueryResponseTypeFailure,
	QueryResponseTypeConfirm
}
