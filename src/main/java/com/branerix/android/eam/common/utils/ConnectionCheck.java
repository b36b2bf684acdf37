/*
 * Checks on a background thread whether the server named in the session user's server URL accepts
 * a TCP connection within 1.5 seconds. It then hands the caller's original arguments and the
 * true/false result to observer on the main thread. The host and the port are parsed separately
 * from the same URL. observer must be set before execute, since onPostExecute calls it without a
 * check.
 */
package com.branerix.android.eam.common.utils;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public class ConnectionCheck  extends AsyncTask<Object, Void, Void> {
	/**
	 * Stays false if doInBackground throws before the check finishes.
	 */
	Boolean connectionSuccess = false;
	public ConnectionHandler observer;
	Object[] params;
	@Override
	protected Void doInBackground(Object... params) {
		try
		{
			this.params = params;
			connectionSuccess = isEAMServerAvailable();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	private String getEAMHostName() {
	    String result = "";
	    //http://<machine.name>
	    String serverURL = GenericUtility.getSessionUser().getServerURL();
	    try {
			URL url = new URL(serverURL);
			result = url.getHost();
		} catch (MalformedURLException e) {
			//serverURL is invalid
		}
	    return result;
	}
	private int getEAMHostPort() {
	    int result = 0;
	    //http://<machine.name>
	    String serverURL = GenericUtility.getSessionUser().getServerURL();
	    try {
			URL url = new URL(serverURL);
			if (url.getPort() < 0) {
				if (url.getProtocol().equals("https")) {
					result = 443;
				} else {
					result = 80;
				}
			} else {
				result = url.getPort();
			}
		} catch (MalformedURLException e) {
			//serverURL is invalid
		}
	    return result;
	}
	private synchronized boolean isEAMServerAvailable() {
		boolean result = true;// assume success
        final Socket tempSocket = new Socket();
        try {
            final InetAddress address = InetAddress.getByName(getEAMHostName());
            // The timeout is in milliseconds, and any failure, including an unknown host, is
            // caught below and reported as false.
            tempSocket.connect(new InetSocketAddress(address, getEAMHostPort()), 1500);
        } catch (Exception ignore) {
        	Logger.log("NETWORK", "Network warning - unable to reach EAM server.");
			result = false;// catch any exception and return false
        } finally {
            if (tempSocket.isConnected()) {
                try {
                	tempSocket.close();
                } catch (Exception ignore) {}
            }
        }
        return result;
    }
	@Override
	protected void onPostExecute(Void result) {
		observer.connectionCheck(params, connectionSuccess);
	}

}
