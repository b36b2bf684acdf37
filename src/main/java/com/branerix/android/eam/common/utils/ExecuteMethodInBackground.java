/*
 * Runs a public no-argument method, named by a string, on a given object off the main thread
 * through reflection. It then passes an enum id to a delegate on the main thread. doInBackground
 * takes its three inputs by position from the execute arguments and stores them in fields, so
 * onPostExecute can read the id later. If the named method is not found, it calls ProcessEvent
 * with a null NotificationData instead.
 */
package com.branerix.android.eam.common.utils;

import android.os.AsyncTask;

import com.branerix.android.eam.common.controller.NotificationData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExecuteMethodInBackground extends AsyncTask<Object, Void, Void> {
	private Object mExecuteClass;
	private String mMethodtoExecute;
	private Enum mMethodOnPostExecute;

	public IExecuteMethodInBackground mOnPostExecutionDelegate;

	@Override
	protected Void doInBackground(Object... params) {
		// Arguments must come in order: the target object, the method name as a String, then the
		// enum id, which may be null. Any other types throw ClassCastException.
		this.mExecuteClass = params[0];
		this.mMethodtoExecute = (String) params[1];
		this.mMethodOnPostExecute = (Enum) params[2];

		try {
			// getMethod with no parameter types finds only public methods that take no arguments,
			// inherited ones included.
			Method m = mExecuteClass.getClass().getMethod(mMethodtoExecute);
			try {
				m.invoke(mExecuteClass);
			} catch (IllegalArgumentException e) {
				Logger.printStackTrace(e);
			} catch (IllegalAccessException e) {
				Logger.printStackTrace(e);
			} catch (InvocationTargetException e) {
				Logger.printStackTrace(e);
			}
		} catch (NoSuchMethodException e) {
			Logger.log("Notifcation Warning", e.getMessage());
			// fall back to ProcessEvent(NotificationData)
			try {
				Method m = mExecuteClass.getClass().getMethod("ProcessEvent",
						NotificationData.class);

				try {
					m.invoke(mExecuteClass, (NotificationData) null);
				} catch (IllegalArgumentException e2) {
					Logger.printStackTrace(e2);
				} catch (IllegalAccessException e2) {
					Logger.printStackTrace(e2);
				} catch (InvocationTargetException e2) {
					Logger.printStackTrace(e2);
				}
			} catch (NoSuchMethodException e2) {
				Logger.log("Notifcation Warning", e2.getMessage());
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			// A null id skips the callback. If the id is set but no delegate was assigned, the
			// NullPointerException is caught and logged.
			if (null != mMethodOnPostExecute) {
				mOnPostExecutionDelegate
						.onPostMethodExecution(mMethodOnPostExecute);
			}
		} catch (NullPointerException e) {
			Logger.printStackTrace(e);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
