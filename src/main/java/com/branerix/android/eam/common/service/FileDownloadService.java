/*
 * Downloads a file on a background AsyncTask and reports the saved path or an error to a
 * FileDownloadEventHandler. The static getFile and getDocument entry points each build a fresh
 * instance, set its fields and execute it. doInBackground then picks HTTP(S) or FTP by the URL
 * prefix, or, when no URL was set, asks the EAM server for an attachment through a Query. HTTP and
 * FTP results are stored in mFileNameWithPath and mErrorMessage and reach the delegate from
 * onPostExecute. Attachments arrive in 5000000-byte chunks: QueryOnComplete appends each chunk to
 * the cached file, starts a new instance for the next offset, and calls onPostExecute itself after
 * the last one.
 */
package com.branerix.android.eam.common.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class uses Android's AsyncTask's functionality to make a HTTP or FTP request and 
 * get the file content and save it to file system/Application cache.
 * 
 * Two type of requests
 * Generic File download - from a HTTP or FTP url
 * Document download - attachment data from the EAM server, fetched in chunks
 * 
 *
 */
public class FileDownloadService extends AsyncTask<String,Void, String> implements QueryEventHandler {
	
	/**
	 * Gates the delegate callback in onPostExecute; it stays false while an attachment request is
	 * in flight, so QueryOnComplete, not AsyncTask, decides when the delegate hears back.
	 */
	private boolean mFileDownloadComplete = false;
	
	public interface FileDownloadEventHandler {
		/**
		 * 
		 * @param fileNameWithPath
		 * @param errorMessage
		 */
		public void fileDownloadOnComplete(String fileNameWithPath, String errorMessage);
	}

	public FileDownloadEventHandler mDelegate ;
	private String mUrl ;
	private List<NameValuePair> mPayload;
	private String mDocCode, mFileName,mFileDirPath;
	@SuppressLint("StaticFieldLeak")
	public Context mContext;
	/**
	 * 1-based start offset of the attachment chunk being requested; each later chunk advances it
	 * by 5000000, so the second request uses 5000001.
	 */
	private int mOffset ;
	/**
	 * Result pair handed to the delegate; both can be null together, for example when an HTTP body
	 * is empty and nothing is saved.
	 */
	private String mFileNameWithPath = null;
	private String mErrorMessage = null;
	
	/**
	 *  This method gets the file from web server.
	 * @param file
	 * @param payloadData
	 * @param delegate
	 */
	public static void getFile(Context context, String file, List<NameValuePair> payloadData,String LocalisedFileName, FileDownloadEventHandler delegate){
		// No save location is set, so an HTTP result goes under the per-user cache directory and
		// replaces any cached file of the same name.
		FileDownloadService service = new FileDownloadService();
		service.mDelegate = delegate;
		service.mUrl = file;
		service.mContext = context;
		service.mPayload = payloadData;
		service.mFileName = LocalisedFileName;
		service.execute("" );
	}
	
	/**
	 *  This method gets the file from web server.
	 * @param context
	 * @param file
	 * @param payload
	 * @param saveLocation
	 * @param LocalisedFileName
	 * @param delegate
	 */
	public static void getFile(Context context, String file, List<NameValuePair> payload,String saveLocation,String LocalisedFileName, FileDownloadEventHandler delegate){
		FileDownloadService service = new FileDownloadService();
		service.mDelegate = delegate;
		service.mContext = context;
		service.mUrl = file;
		service.mPayload = payload;
		// A non-blank saveLocation makes the HTTP path write there with saveFile instead of the
		// per-user cache.
		service.mFileDirPath = saveLocation;
		service.mFileName = LocalisedFileName;
		service.execute("" );
	}
	
	/**
	 * This method gets the attachment data from EAMS server.
	 * @param file
	 * @param documentCode
	 * @param delegate
	 */
	public static void getDocument(String file, String documentCode, FileDownloadEventHandler delegate){
		FileDownloadService service = new FileDownloadService();
		service.mDelegate = delegate;
		service.mDocCode = documentCode;
		service.mFileName =file;
		// Offset 1 lets getDocument reuse an already cached copy; later chunk requests pass a
		// larger offset and so always go to the server.
		service.mOffset= 1;
		service.execute("" );
	}
	
	/**
	 * This method gets the attachment data from EAMS server.
	 * @param file
	 * @param documentCode
	 * @param offset
	 * @param delegate
	 */
	private static void getDocument(String file, String documentCode, int offset, FileDownloadEventHandler delegate){
		// Used by QueryOnComplete to fetch the next chunk on a new task, because an AsyncTask
		// instance can be executed only once.
		FileDownloadService service = new FileDownloadService();
		service.mDelegate = delegate;
		service.mDocCode = documentCode;
		service.mFileName =file;
		service.mOffset= offset;
		service.execute("" );
	}
	
	@Override
	protected String doInBackground(String... args) {
		mErrorMessage=null;
		mFileNameWithPath = null;
		if (mUrl != null){
			// Matches both http and https; a URL with any other prefix downloads nothing yet still
			// marks the task complete, so the delegate receives two nulls.
			if (mUrl.toLowerCase(Locale.US).startsWith("http")){
				downloadFileFromHttp(mUrl, mPayload);
			} else if (mUrl.toLowerCase(Locale.US).startsWith("ftp")){
				downloadFileFromFTP(mUrl, mFileName);
			}
			
			this.mFileDownloadComplete = true;
		
		}else{
			// No URL means an attachment request; completion is then signalled by getDocument or
			// QueryOnComplete rather than here.
			getDocument(mFileName, mDocCode, mOffset);
		}
		return null;
	}
	
	/**
	 * Builds a client with a thread-safe connection manager and the given timeouts; if that setup
	 * throws, a default client without those parameters is returned instead.
	 */
	private DefaultHttpClient getHttpClient(HttpParams httpParams){
		
		try{
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 80));
	        registry.register(new Scheme("https", sf, 443));

	        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, registry);

	        return new DefaultHttpClient(ccm, httpParams);
		} catch (Exception e){
				    return 	new DefaultHttpClient();
	    }
	}
	
	/**
	 * This method create the HTTP client and use it to get the file. 
	 * @param url
	 */
	private void downloadFileFromHttp(String url, List<NameValuePair> payload) {
		HttpResponse response = null;
		InputStream inputStream = null;
		// A non-null payload turns the request into a URL-encoded form POST; otherwise a plain GET
		// is sent.
		boolean isPostType = (payload!=null);
		HttpParams httpParams = new BasicHttpParams();
		// 5 * 60 * 1000 ms is 300000 ms, i.e. five minutes for connecting and for each wait on a
		// read.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 60 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 5 * 60 * 1000);
		DefaultHttpClient client = getHttpClient(httpParams);
		HttpRequestBase httpRequest = (isPostType)?new HttpPost(url):new HttpGet(url);
		try {
			// Setup POST data, if needed.
			if (isPostType) {
				((HttpPost)httpRequest).setEntity( new UrlEncodedFormEntity(payload, "UTF-8") );
			}
			response = client.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode >= 400) {
				mErrorMessage = "FILEDOWNLOADERROR";
				Logger.log("HTTP File ", "Server returned status " + statusCode);
				// Dropping the response skips reading the error body, so nothing gets saved for
				// this status.
				response = null;
			}
		} catch (IOException e) {
			mErrorMessage = e.getMessage();
			Logger.printStackTrace(e);
		}
		
		HttpEntity entity = (response != null)?response.getEntity():null;
		
		if (entity != null){
			try {
				inputStream = entity.getContent( );
			} catch ( IllegalStateException | IOException e ) {
				mErrorMessage = e.getMessage();
				Logger.printStackTrace(e);
			}
		}
		
		// The whole body is buffered in memory in 8 KB reads before anything is written to disk.
		byte[] data = new byte[8 * 1024];
		int byteRead = 0;
	    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
	    
	    if (inputStream != null){
			
			try {
				while ((byteRead = inputStream.read(data)) != -1) {
				    bytesOut.write(data, 0, byteRead);
				} 
			} catch (IOException e) {
				mErrorMessage = e.getMessage();
				Logger.printStackTrace(e);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.printStackTrace(e);
				}
			}
			
			
		}
	    // Shut down only after the entity stream has been read, since that stream depends on the
	    // open connection.
	    client.getConnectionManager().shutdown();
	    byte[] fileBytes = bytesOut.toByteArray();
	    
	    // An empty or failed body leaves mFileNameWithPath null.
	    if (fileBytes!=null && fileBytes.length>0){
	    	
	    	if ( !GenericUtility.isStringBlank( this.mFileDirPath ) ) {
	    		
	    		mFileNameWithPath = saveFile( this.mFileDirPath, this.mFileName, fileBytes );
			} else {
				
				String existingPath = getFileAbsolutePath(mFileName);
				if (existingPath != null) {
					// saveFileToAppCache opens in append mode, so an older cached copy is deleted
					// first to keep the new bytes from being added after it.
					new File(existingPath).delete();
				}
				mFileNameWithPath = saveFileToAppCache(mFileName, fileBytes);
			}
	    	
	    }
	}

	@SuppressLint("SetWorldReadable")
	private void downloadFileFromFTP(String url, String fileName){
		String url1 = url.replace("ftp://", "").replace("ftps://", "");
		int index = url1.indexOf("/");
		String host,remotefile,userPwd,user,pwd,port;
		FTPClient client = new FTPClient();
		// index must be above 0, so a URL with no path after the host is rejected in the final
		// else branch.
		if (index>0) {
			remotefile = url1.substring(index+1);
			url1 = url1.substring(0,index);
			index = url1.indexOf("@");
			if (index>0) {
				userPwd = url1.substring(0,index);
				url1 = url1.substring(index+1);
				index = userPwd.indexOf(":");
				if (index>0) {
					user = userPwd.substring(0,index);
					pwd = userPwd.substring(index+1);
				} else 
				{
					user = userPwd;
					pwd = null;
				}
			} else
			{
				user = null;
				pwd = null;
			}
			index = url1.indexOf(":");
			if (index>0) {
				port = url1.substring(index+1);
				host = url1.substring(0,index);
			} else 
			{
				port = null;
				host = url1;
			}
			
			try {

				int reply;
				// Without a port the FTP client's default port is used.
				if (GenericUtility.isStringBlank(port)){
					client.connect(host);
				} else {
					client.connect(host, Integer.parseInt(port));
				}
				reply = client.getReplyCode();
				// The server's greeting must be a 2xx reply before logging in; otherwise the error
				// is set and the method returns early.
				if (!FTPReply.isPositiveCompletion(reply)) {
					client.disconnect();
					mErrorMessage = "FILEDOWNLOADERROR";
					Logger.log("FTP File ", "Failed to connect to server"+host);
					return;
				}

				client.enterLocalPassiveMode();
				
				// A blank user logs in as anonymous with an empty password.
				if (GenericUtility.isStringBlank(user)){
					client.login("anonymous", "");
				} else{
					client.login(user, pwd);
				}
				client.setFileType(FTP.BINARY_FILE_TYPE);
				client.setAutodetectUTF8(true);
				// FTP downloads go straight into the cache directory, not the per-user
				// subdirectory, and overwrite any file of the same name.
				File cacheDir = GenericUtility.getApplicationContext().getCacheDir();
				File newFile  = new File(cacheDir,fileName);
				// Rejects names such as ../x that would resolve outside the cache directory.
				if (!isFileInDirectory(cacheDir, newFile)){
					throw new IOException("Invalid file name: " + fileName);
				}
				InputStream fileStream = client.retrieveFileStream(remotefile);
				if (fileStream!=null){
					FileOutputStream newFileStream = null;
					byte[] data = new byte[8 * 1024];
					int byteRead = 0;
					try {
					newFileStream= new FileOutputStream(newFile,false);
					
					while((byteRead= fileStream.read(data)) != -1){
						newFileStream.write(data, 0, byteRead);
						
					}
					} finally {
						try {
							if (newFileStream != null) {
								newFileStream.close();
							}
						} finally {
							fileStream.close();
						}
					}
					// Commons Net requires completePendingCommand after the retrieve stream is
					// closed, to read the server's final reply for the transfer.
					if (!client.completePendingCommand()) {
						throw new IOException("Failed to complete transfer of " + remotefile);
					}
					// Made readable by all users, not only the owner, like the HTTP saves.
					newFile.setReadable(true, false);
					mFileNameWithPath= newFile.getAbsolutePath();
				}else{
					mErrorMessage = "FILEDOWNLOADERROR";
					Logger.log("FTP File ", "Failed to retrieve file stream "+remotefile);
				}
				client.logout();
			} catch (Exception e) {
				mErrorMessage = e.getMessage();
				Logger.printStackTrace(e);
			}
			finally {
				if (client.isConnected()) {
					try {
						client.disconnect();
					} catch (IOException e) {
						Logger.printStackTrace(e);
					}
				}
			}
		} else 
		{
			Logger.log("FTP File ", "FTP file name is not found in the url");
			mErrorMessage = "FILEDOWNLOADERROR";
		}
	}
	
	/**
	 * This method verify the availability of EAM web server and make a request to download attachment data.
	 * @param file - file name
	 * @param documentCode - document code associated with file
	 * @param offset - start offset of the chunk to download
	 */
	private void getDocument(String file, String documentCode, int offset) {
		
		// When S3STOR is ON, or IDM is enabled, the document code is sent along with the file
		// name.
		String S3STOR = GenericUtility.getInstallParameterValue("S3STOR");
		
		String documentPath = getFileAbsolutePath(file);
		
		// A cached copy is reused only for the first chunk; offsets above 1 mean a download is in
		// progress, so the server is always queried.
		if (documentPath==null || offset >1){
			mOffset = offset;
			
			Query query = new Query();
			
			// Checked before querying, so an unreachable server fails fast with a translated
			// message and the delegate is told at once.
			if (!isEAMServerAvailable()){
				mFileDownloadComplete = true;
				mErrorMessage = GenericUtility.getString("This document cannot be viewed in disconnected mode.");
				return;
			}
			
			query.connectionMode = ConnectionMode.ConnectedMode;
			QueryParameters queryParams = new QueryParameters();
			queryParams.addField("FILE", file);
			if (GenericUtility.isIDMEnabled() || GenericUtility.isStringEqual("ON", S3STOR.toUpperCase(Locale.US))){
				queryParams.addField("DOCUMENTCODE", documentCode);
			}
			queryParams.addField("STARTOFFSET",String.valueOf(offset) );
			// Each request asks for up to 5000000 bytes starting at STARTOFFSET; QueryOnComplete
			// adds the same amount for the next request.
			queryParams.addField("CHUNKSIZE", "5000000");
			queryParams.addField("UPLOADTYPE", "MOBILE");
			// The response comes back through QueryOnComplete on this same instance.
			query.delegate = this;
			query.runRequest("DownloadAttachment", queryParams);
		}else{
			mFileNameWithPath = documentPath;
			mFileDownloadComplete = true;
		}
	}


	/**
	 * Host of the session user's server URL, or an empty string if the URL is malformed.
	 */
	private String getEAMHostName( ) {
		
		String serverURL = GenericUtility.getSessionUser().getServerURL();
		String hostName = "" ;
		
		try {
			URL serverPath = new URL( serverURL );
			hostName = serverPath.getHost( );
			
		} catch ( MalformedURLException e ) {
		
		}
		
		return hostName;
	}
	private int getEAMHostPort( ) {
		
		String serverURL = GenericUtility.getSessionUser().getServerURL();
		int hostPort = 0 ;
		
		try {
			URL serverPath = new URL( serverURL );
			hostPort = serverPath.getPort( );
			
			if ( serverPath.getPort( ) < 0 ) {
				
				hostPort = serverPath.getProtocol().equals("https")?443:80;
			} else {
				
				hostPort = serverPath.getPort( );
			}
			
		} catch ( MalformedURLException e ) {
			
		}
		
		return hostPort;
	}
	/**
	 * Probes reachability with a plain TCP connect to the server's host and port, limited to 1500
	 * ms; any failure, including name lookup, yields false.
	 */
	private boolean isEAMServerAvailable( ) {
		
		Socket connSocket = new Socket( ) ;
		boolean isConnectionAvailable = false;
		
		try {
			
			String hostName = getEAMHostName( );
			int hostPort = getEAMHostPort( );
			
			// At most 1.5 seconds are given to connect
			// to the server
			InetAddress connAddress = InetAddress.getByName( hostName );
			
			SocketAddress sockaddr = new InetSocketAddress( connAddress, hostPort );
			connSocket.connect( sockaddr, 1500);
			
			isConnectionAvailable = true;
			return isConnectionAvailable;
			
		} catch (Exception e) {
			
			isConnectionAvailable = false;
			
		} finally {
			
			if ( connSocket.isConnected() ) {
				
				try {
					connSocket.close();
				} catch (Exception e) {
				}
			}
		}
		return isConnectionAvailable;
	}
	
	/**
	 * Reports only when mFileDownloadComplete is set, so a task still waiting on an attachment
	 * chunk stays silent.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (mDelegate!=null && mFileDownloadComplete){
			mDelegate.fileDownloadOnComplete(mFileNameWithPath,mErrorMessage);
		}
	}
	
	@Override
	public void QueryOnComplete(QueryResponse query) {
		boolean isDoneFileDownload;
		if (query.data!=null && GenericUtility.isStringBlank(query.fault)){
			HashMap<String, String> recordData = (HashMap<String, String>) query.data.get(0);
			String endOfFile = recordData.get("ENDOFFILE");
			// Each chunk is appended to the same cached file.
			mFileNameWithPath = saveFileToAppCache(mFileName, query.fileBytes);
			
			isDoneFileDownload = GenericUtility.isStringEqual(endOfFile, "false") ? false : true;
			if (!isDoneFileDownload){
				mFileDownloadComplete = false;
				// The next chunk runs on a new task with the same delegate; offsets go 1, then
				// 5000001, then 10000001.
				getDocument(mFileName, mDocCode, mOffset+5000000,mDelegate);
			}else{
				this.mFileDownloadComplete = true;
				onPostExecute(null);
			}
		}else{
			// A fault or missing data ends the download, with the fault text as the error.
			mErrorMessage = query.fault;
			this.mFileDownloadComplete = true;
			onPostExecute(null);
		}
		
	}
	
	/**
	 * Writes into a per-user cache subdirectory in append mode, which lets attachment chunks
	 * accumulate in one file. Returns null, and may set mErrorMessage, on a bad name or a failed
	 * write.
	 */
	private String saveFileToAppCache(String fileName ,byte[] bytes){
		File file = new File(GenericUtility.getApplicationContext().getCacheDir(),GenericUtility.getSessionUser().getId());
		if (!file.exists()){
			file.mkdirs();
		}
		File newFile = new File(file,fileName);
		if (!isFileInDirectory(file, newFile)){
			Logger.log("File ", "Invalid file name "+fileName);
			return null;
		}
		 
		try {
			FileOutputStream newFileStream= new FileOutputStream(newFile,true);
			newFileStream.write(bytes);
			newFileStream.close();
			
		} catch (Exception e) {
			mErrorMessage = e.getMessage();
			Logger.printStackTrace(e);
			return null;
		}

		newFile.setReadable(true, false);
		return newFile.getAbsolutePath();
	}

	/**
	 * This method stores the file into user provided location
	 * @param filePath
	 * @param fileName
	 * @param fileBytes
	 * @return File absolute path
	 */
	private String saveFile( String filePath, String fileName, byte[] fileBytes ) {
		
		// Creates the target directory if needed. It overwrites any earlier file of the same
		// name.
		File fileLocation = new File( filePath );
		if ( !fileLocation.exists( ) ) {
			
			fileLocation.mkdirs( );
		}
		
		File newFile = new File( fileLocation, fileName );
		if ( !isFileInDirectory( fileLocation, newFile ) ) {
			
			Logger.log( "File ", "Invalid file name " + fileName );
			return null;
		}
		 
		try {
			
			// false opens the file in overwrite mode, unlike the append used for the app cache.
			FileOutputStream newFileStream = new FileOutputStream( newFile, false );
			try {
				newFileStream.write( fileBytes );
			} finally {
				newFileStream.close();
			}
			
		} catch ( Exception e ) {

			mErrorMessage = e.getMessage();
			Logger.printStackTrace( e );
			return null;
		}

		newFile.setReadable(true, false);
		return newFile.getAbsolutePath();
	}
	
	/**
	 * Returns the cached path only if the file already exists and its name stays inside the
	 * per-user directory; it also creates that directory if it is missing.
	 */
	private String getFileAbsolutePath(String file){
		File fileLocation = new File(GenericUtility.getApplicationContext().getCacheDir(),GenericUtility.getSessionUser().getId());
		if (!fileLocation.exists()){
			fileLocation.mkdirs();
		}
		File newFile  = new File(fileLocation,file);
		if (isFileInDirectory(fileLocation, newFile) && newFile.exists()){
			return newFile.getAbsolutePath();
		}else{
			return null;
		}
		
	}

	/**
	 * Compares canonical paths, so .. parts and symbolic links are resolved first. The separator
	 * is appended so that /cache/u2/a does not count as inside /cache/u. An IOException counts as
	 * outside.
	 */
	private static boolean isFileInDirectory(File directory, File file){
		try {
			String dirPath = directory.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		}
	}
}
