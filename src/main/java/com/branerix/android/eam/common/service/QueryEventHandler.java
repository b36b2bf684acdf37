package com.branerix.android.eam.common.service;

/**
 * Receives the response of a Query on the main thread.
 */
public interface QueryEventHandler {

	void QueryOnComplete(QueryResponse response);
}
