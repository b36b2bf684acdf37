/*
 * Checks whether a server can be reached by opening a TCP connection to its host and port, using
 * either the session user's server URL or a URL the caller gives. Each static check starts a
 * ReachabilityHandler AsyncTask and then blocks the calling thread, waiting 500 ms at a time,
 * until the task sets NetworkTestDone. It then reads serverAvailable from the same task object.
 * Both static methods are synchronized on the class, so only one check can run at a time.
 */
package com.branerix.android.eam.common.service;

import android.os.AsyncTask;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ReachabilityTest {
	
	public static synchronized boolean isEAMServerAvailable()
	{
		// The task is created without a URL, so it falls back to the session user's server URL.
		ReachabilityHandler service = new ReachabilityHandler();
		service.execute();
		
		// The flag, not the return value of get(), ends the loop. A get that times out throws
		// TimeoutException, which is ignored, and the wait starts again.
		while(!service.NetworkTestDone)
		{
			try {
				Logger.log("TimeoutException", "timeout start");
				service.get(500, TimeUnit.MILLISECONDS);
				Logger.log("TimeoutException", "timeout end");
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
			}
		}
		// The result is read from the task's field because doInBackground always returns null.
		return service.serverAvailable;
	}
	public static synchronized boolean isServerAvailable(String serverurl)
	{
		ReachabilityHandler service = new ReachabilityHandler(serverurl);
		service.execute();
		while(!service.NetworkTestDone)
		{
			try {
				Logger.log("TimeoutException", "timeout start");
				service.get(500, TimeUnit.MILLISECONDS);
				Logger.log("TimeoutException", "timeout end");
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
			}
		}
		return service.serverAvailable;
	}
		
	/**
	 * Holds the target URL and the result flags that the static callers poll from another thread.
	 */
	protected static class ReachabilityHandler extends AsyncTask<String, Void, String>{
		
    	public  String serverUrl;
    	public  boolean NetworkTestDone = false;
    	public boolean serverAvailable = false;
    	
    	public ReachabilityHandler(String url) {
    		serverUrl = url;
    	}
    	
    	public ReachabilityHandler(){
    		
    	}
    	
		@Override
		protected String doInBackground(String... params) {
			// When isEmptyString reports the URL as empty, the session server is probed instead.
			// These calls resolve to the handler's own private instance methods, not the outer
			// class's static methods of the same name, so nothing recurses.
			if( GenericUtility.isEmptyString(serverUrl) ){
	    		serverAvailable = isEAMServerAvailable();
	    		NetworkTestDone = true;
	    	}
	    	else {
	    		serverAvailable=isServerAvailable();
	    		NetworkTestDone = true;
	    	}
			return null;
		}
		
		
	    private String getHostName(final String urlStr)
	    {
			URL url;
			try {
				url = new URL(urlStr);
				return url.getHost();
			}
			catch (MalformedURLException e) {
				// A malformed URL yields an empty host name instead of an exception.
				return "";
			}
	    }
	    
	    private int getHostPort(final String urlStr)
	    {
	    	URL url;
	    	try {
				url = new URL(urlStr);
				if (url.getPort() < 0)
	        		return (url.getProtocol().equals("https")) ? 443 : 80;
				else
					return url.getPort();
			}
			catch (MalformedURLException e) {
				// A malformed URL gives port 0, so no exception escapes this method.
				return 0;
			}
	    }

	    private synchronized boolean isEAMServerAvailable()
	    {
			/* 
			 * if the boolean is found to be false for  Reachability server, 
			 * then there is loss in connectivity with the server path.
			 */
	    	boolean Reachable = false;
	    	Socket socket = new Socket();
	    	try 
	    	{
	    		// Any failure in the host lookup, the address or the 1500 ms connect lands in the
	    		// catch block and leaves Reachable false.
	    		InetAddress remote = InetAddress.getByName(getHostName
				(GenericUtility.getSessionUser().getServerURL()));
		    	
		    	final SocketAddress socketAddress = new InetSocketAddress(remote,
		    		getHostPort(GenericUtility.getSessionUser().getServerURL()));
		    	// Connect to the remote server
		    	socket.connect(socketAddress, 1500);
		    	// Reached only if connect returned, meaning the TCP handshake succeeded; no data
		    	// is sent.
		    	Reachable = true;
	    	}
	    	catch (Exception e) {
	    		Logger.log("NETWORK", "Network warning - unable to reach EAM server.");
		    } 
	    	finally {
	    		/* 
	    		 * close the socket connection.
	    		 */
	    		if (socket.isConnected()) {
		    		try {
		    			socket.close();
		    		} catch (Exception e) {/* nothing to do here */}
		    	}
	    	}
	    	return Reachable;
	    }
	    private synchronized boolean isServerAvailable() 
	    {
	    	boolean Reachable = false;
	    	Socket socket = new Socket();
	    	try 
	    	{
	    		// Performs the same probe as isEAMServerAvailable, but against the URL passed to
	    		// the constructor.
	    		InetAddress remote = InetAddress.getByName(getHostName(serverUrl));
		    	
		    	final SocketAddress socketAddress = new InetSocketAddress(remote,
		    			getHostPort(serverUrl));
		    	// Connect to the remote server
		    	socket.connect(socketAddress, 1500);
		    	Reachable = true;
	    	}
	    	catch (Exception e) {
	    		Logger.log("NETWORK", "Network warning - unable to reach EAM server.");
		    } finally {
		    	if (socket.isConnected()) {
		    		try {
		    			socket.close();
		    		} catch (Exception e) {/* nothing to do here */}
		    	}
		    }
	    	return Reachable;
	    }
    }

}
