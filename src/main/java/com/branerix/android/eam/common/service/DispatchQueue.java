/*
 * Thread that, when started, hands its request data to the delegate's DispatchQueueComplete;
 * queueWait and queueNotify block and wake threads on this object's monitor.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.utils.Logger;

public class DispatchQueue extends Thread {

	public DispatchQueueHandler mDelegate;

	public Object mRequestData;
	public Object mResponseData;

	@Override
	public void run() {
		if (mDelegate != null) {
			mDelegate.DispatchQueueComplete(mRequestData, this);
		}
	}

	public void queueWait() {
		synchronized (this) {

			try {
				wait();
			} catch (Exception exception) {
				Logger.printStackTrace(exception);
			}
		}
	}

	public void queueNotify() {
		synchronized (this) {

			notify();
		}
	}

}
