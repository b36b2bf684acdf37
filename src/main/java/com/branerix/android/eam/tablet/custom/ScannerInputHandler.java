package com.branerix.android.eam.tablet.custom;

/**
 * Receives what ScannerActivity read. The tag tells which kind of code was read and the array
 * holds the decoded values, the first one being the code's text.
 */
public interface ScannerInputHandler {

	void notifyScannerInput(String tag, String[] values);
}
