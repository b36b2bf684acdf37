package com.branerix.android.eam.common.service;

/**
 * ConnectedMode sends a query to the server; DisconnectedMode runs it on the local database
 * through LocalService.
 */
public enum ConnectionMode {
	ConnectedMode,
	DisconnectedMode
}
