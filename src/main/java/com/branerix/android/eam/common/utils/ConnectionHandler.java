package com.branerix.android.eam.common.utils;

/**
 * Receives the result of a ConnectionCheck: the parameters the check was started with, and
 * whether the server answered.
 */
public interface ConnectionHandler {

	public void connectionCheck(Object[] params, Boolean connectionSuccess);
}
