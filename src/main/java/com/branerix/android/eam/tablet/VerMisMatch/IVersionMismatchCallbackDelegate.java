package com.branerix.android.eam.tablet.VerMisMatch;

/**
 * Receives the outcome of the version check made by VersionMisMatchHandler. The message may be
 * null when the check failed without a text.
 */
public interface IVersionMismatchCallbackDelegate {

	void callbackdelegateSuccessMethod(Object message);

	void callbackdelegateFailedMethod(Object message);
}
