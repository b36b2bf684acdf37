/*
 * Stores per-server sign-in details (tenant, user name and an optional user image) in one
 * encrypted file on external storage and reports outcomes through a listener. The file holds a
 * single JSON object keyed by environment name, each value being an object with "tenant",
 * "username" and "userimage" fields. Each add, update or remove reads the whole file through
 * getInformationFromFile, changes the parsed object in memory, and writes the whole object back
 * through saveIntoFile, which encrypts it first. A tenant mismatch found by
 * checkUserDataAvailabilityForServe switches the AuthenticationManager into private mode, after
 * which add, update and remove stop at their first check.
 */
package com.branerix.authentication;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.branerix.authentication.listeners.SSODataListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import se.simbio.encryption.Encryption;

/**
 * Manages user information related to Server.
 */
public class SSODataManager 
{
	protected static final String UTF8 = "utf-8";
	/**
	 * Single shared instance created lazily by getSSODataManagerInstance; the context passed at
	 * creation is not kept.
	 */
	private static SSODataManager instance;
	private static final char[] SEKRIT = {};
	/**
	 * Listener shared by every operation; add and remove replace it, while update, the
	 * availability check and the file helpers report to whichever listener was set last.
	 */
	private SSODataListener mSSODataListener;
	/**
	 * Initializes a new instance of the SSODataManager class.
	 *
	 * @param applicationContext Context of your application
	 */
	public static synchronized SSODataManager getSSODataManagerInstance(Context applicationContext)
	{
		// The method is synchronized, so two threads calling at the same time still get one
		// instance.
		if(instance == null)
			instance = new SSODataManager(applicationContext);
		return instance;
	}

	public void setSSODataListener(SSODataListener listener){
		this.mSSODataListener=listener;
	}

	/**
	 * Private so that callers go through getSSODataManagerInstance; the context argument is
	 * ignored.
	 */
	private SSODataManager(Context  context)
	{
	}

	/**
	 * Validates the input Parameters.
	 * @param context Context of your application
	 * @param environment Name of the environment of server
	 * @param tenant Tenant name of the environment
	 * @param userName Logged in userName
	 * @param userImage User Image
	 */
	private boolean validateInputParams(Context context, String environment, String tenant, String userName, Bitmap userImage)
	{

		// Checks run in a fixed order and stop at the first failure, so only one error reaches the
		// listener; for example a null environment and an empty user name report just the
		// environment error. The context and image arguments are not inspected.
		if(environment==null)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Environment Variable cannot be null.");
			}

			return false;
		}

		if(environment.length()==0)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Environment Variable cannot be empty.");
			}

			return false;
		}

		if(tenant==null)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Tenant cannot be null.");
			}

			return false;
		}

		if(tenant.length()==0)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Tenant cannot be empty.");
			}

			return false;
		}

		if(userName==null)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("User Name cannot be null.");
			}

			return false;
		}

		if(userName.length()==0)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("User Name cannot be empty.");
			}

			return false;
		}

		return true;
	}


	/**
	 * Same checks as the tenant overload minus the tenant, used by updateUserDataForServer, which
	 * leaves the stored tenant as it is.
	 */
	private boolean validateInputParams(Context context, String environment, String userName, Bitmap userImage)
	{
		if(environment==null)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Environment Variable cannot be null.");
			}

			return false;
		}

		if(environment.length()==0)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Environment Variable cannot be empty.");
			}

			return false;
		}

		if(userName==null)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("User Name cannot be null.");
			}

			return false;
		}

		if(userName.length()==0)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("User Name cannot be empty.");
			}

			return false;
		}

		return true;
	}


	/**
	 * Checks only that the string is non-null and non-empty; checkUserDataAvailabilityForServe
	 * also passes the tenant through here, so a bad tenant is reported with the environment
	 * messages.
	 */
	private boolean validateInputParams(Context context, String environment)
	{
		if(environment==null)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Environment Variable cannot be null.");
			}

			return false;
		}

		if(environment.length()==0)
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("Environment Variable cannot be empty.");
			}

			return false;
		}



		return true;
	}


	/**
	 * Encoding bitmap to String.
	 *
	 * @param image user image
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private String BitMapToString(Bitmap image)
	{
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect; the PNG bytes are then
		// Base64 encoded for storage as a JSON string.
		image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	/**
	 * Decoding String to bitmap.
	 *
	 * @param encodedString encoded String to Bitmap
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public Bitmap getBitmapFromString(String encodedString)
	{
		try
		{
			// Base64.decode throws on malformed input, which lands in the catch and yields null;
			// BitmapFactory itself returns null when the bytes are not a decodable image.
			byte [] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		}
		catch(Exception exception)
		{
			if(mSSODataListener!=null && exception.getMessage()!=null){
				mSSODataListener.onError(exception.getMessage().toString());
			}

			// The message is read but not used; the caller only sees null.
			exception.getMessage();
			return null;
		}
	}
	
	/**
	 * Add or Update User Details required to log in to a Server.
	 * @param context Context of your application
	 * @param environment Name of the environment of server
	 * @param tenant Tenant name of the environment
	 * @param userName User name of the Logged in user to Server
	 * @param userImage User Image
	 */
	public void addUserDataForServer(Context context, String environment, String tenant, String userName, Bitmap userImage,SSODataListener listener)
	{
		// The listener must be set before the private-mode check so that the refusal below reaches
		// this caller.
		setSSODataListener(listener);

		if(AuthenticationManager.getInstance(context).isPrivateModeAuthentication(context))
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("You cannot add data in Private Mode Authentication");
			}

			return;
		}

		boolean isValidInput = validateInputParams(context, environment,tenant, userName, userImage);

		if(!isValidInput)
			return;
		boolean success = true;
		JSONObject oneEnvironmentObject = null;
		String fileData = getData(context);
		// An empty string here means no file, an unreadable file or a failed decryption, so a
		// fresh object holding only this environment is written and any earlier content is
		// replaced.
		if(fileData.length() == 0)
		{
			try {
				oneEnvironmentObject = new JSONObject();
				oneEnvironmentObject.put("tenant", tenant);
				oneEnvironmentObject.put("username", userName);
				// A null image is stored as an empty string rather than omitted, keeping all three
				// fields present in every entry.
				if(userImage == null)
					oneEnvironmentObject.put("userimage", "");
				else
					oneEnvironmentObject.put("userimage", BitMapToString(userImage));

				JSONObject jsonObject = new JSONObject();
				jsonObject.put(environment, oneEnvironmentObject);
				success = saveIntoFile(jsonObject.toString());
			} catch (JSONException e) {
				success = false;
				if(mSSODataListener!=null && e.getMessage()!=null){
					mSSODataListener.onError(e.getMessage().toString());
				}

				e.printStackTrace();
			}
		}
		else
		{
			oneEnvironmentObject = new JSONObject();
			try {
				oneEnvironmentObject.put("tenant", tenant);
				oneEnvironmentObject.put("username", userName);

				if(userImage == null)
					oneEnvironmentObject.put("userimage", "");
				else
					oneEnvironmentObject.put("userimage", BitMapToString(userImage));
				// Built but not written; the write below uses the object parsed from the file.
				JSONObject jsonObject_Default = new JSONObject();
				jsonObject_Default.put(environment, oneEnvironmentObject);

				try
				{
					// Content that does not parse as JSON makes the inner catch report the error
					// and nothing is written.
					JSONObject allEnvironmentObjects = new JSONObject(fileData);
					// put replaces any existing entry for this environment, so adding twice keeps
					// only the latest tenant, user name and image.
					allEnvironmentObjects.put(environment, oneEnvironmentObject);
					 success = saveIntoFile(allEnvironmentObjects.toString());
				}
				catch (JSONException e) {

					e.printStackTrace();
					success = false;
					if(mSSODataListener!=null && e.getMessage()!=null){
						mSSODataListener.onError(e.getMessage().toString());
					}
				}
				
			} catch (JSONException e) {
				success = false;

				if(mSSODataListener!=null && e.getMessage()!=null){
					mSSODataListener.onError(e.getMessage().toString());
				}

				e.printStackTrace();
			}
		}

		// The success callback fires only when no JSON error occurred and saveIntoFile returned
		// true.
		if(success){
			if(mSSODataListener!=null){
				mSSODataListener.oSuccessfullyAddedUserDetails();
			}
		}

	}



	/**
	 * Update User Details required to log in to a Server.
	 * @param context Context of your application
	 * @param environment Name of the environment of server
	 * @param userName User name of the Logged in user to Server
	 * @param userImage User Image
	 */
	public void updateUserDataForServer(Context context, String environment, String userName, Bitmap userImage)
	{
		if(AuthenticationManager.getInstance(context).isPrivateModeAuthentication(context))
		{
			if(mSSODataListener!=null){
				mSSODataListener.onError("You cannot update data in Private Mode Authentication");
			}
			return;
		}

		boolean isValidInput = validateInputParams(context, environment, userName, userImage);

		if(!isValidInput)
			return;

		boolean success = true;
		// Returns "" when the file is empty or has no entry for this environment; in that case
		// nothing is written below.
		String prevUserDetailEnvironment = getUserDetailsForServer(context, environment);

		if(prevUserDetailEnvironment.length() != 0)
		{	// Environment information was present in the stored file.
			JSONObject prevUserObject;
			try 
			{

				// prevUserObject is changed in memory only; the file is rewritten from a fresh
				// parse of the stored data, so the tenant stays as stored.
				prevUserObject = new JSONObject(prevUserDetailEnvironment);

				prevUserObject.put("username", userName);
				if(userImage == null)
				{
					prevUserObject.put("userimage", "");
				}

				else
				{
					prevUserObject.put("userimage", BitMapToString(userImage));
				}


				String fileData = getData(context);
				if(fileData.length() != 0)
				{
					try
					{
						JSONObject allEnvironmentObjects = new JSONObject(fileData);
						// The entry is known to exist from getUserDetailsForServer above, so
						// optJSONObject is expected to find an object here.
						JSONObject existingObject = allEnvironmentObjects.optJSONObject(environment);

						existingObject.put("username", userName);
						if(userImage == null)
						{
							existingObject.put("userimage", "");
						}

						else
						{
							existingObject.put("userimage", BitMapToString(userImage));
						}

						// Reinserting under the same key replaces the old entry before the whole
						// object is written back.
						allEnvironmentObjects.put(environment, existingObject);

						success = saveIntoFile(allEnvironmentObjects.toString());
					}
					catch (JSONException e) {

						success = false;

						if(mSSODataListener!=null && e.getMessage()!=null){
							mSSODataListener.onError(e.getMessage().toString());
						}

						e.printStackTrace();
					}
				}

			} catch (JSONException e) {
				success = false;

				if(mSSODataListener!=null && e.getMessage()!=null){
					mSSODataListener.onError(e.getMessage().toString());
				}

				e.printStackTrace();
			}
		}

		if(success){
			if(mSSODataListener!=null){
				mSSODataListener.onSuccessfullyUpdatedUserDetails();
			}
		}

	}



	/**
	 * Remove User details of a particular environment from the storage.
	 * @param context Context of your application
	 * @param environment Name of the environment of server
	 */
	public void removeUserData(Context context, String environment,SSODataListener listener)
	{
		setSSODataListener(listener);
		if(AuthenticationManager.getInstance(context).isPrivateModeAuthentication(context)){

			if(mSSODataListener!=null){
				mSSODataListener.onError("You cannot remove data in Private Mode Authentication");
			}

			return;
		}


		boolean isValidInput = validateInputParams(context, environment);

		if(!isValidInput)
			return;

		boolean success = true;
		// Read directly rather than through getData; both return the same decrypted text.
		String data = getInformationFromFile(context);
		
		// With no stored data there is nothing to remove and the method returns without calling
		// the listener.
		if(data.length() == 0)
			return;
		else
		{
			try
			{
				JSONObject jsonObj = new JSONObject(data);
				if(jsonObj.has(environment))
				{
					jsonObj.remove(environment);
				}
				// The file is rewritten even when the environment was absent, so removing an
				// unknown environment still reports success.
				success = saveIntoFile(jsonObj.toString());
			}
			catch (JSONException e) {
				
				success = false;
				if(mSSODataListener!=null && e.getMessage()!=null){
					mSSODataListener.onError(e.getMessage().toString());
				}

				e.printStackTrace();
			}

			if(success){
				if(mSSODataListener!=null){
					// Removal reports through the update callback; the listener has no separate
					// removal callback.
					mSSODataListener.onSuccessfullyUpdatedUserDetails();
				}
			}

		}
	}


	/**
	 * Check Availability of User Details for a particular user logging in to a Server in to the application.
	 * @param context Context of your application
	 * @param environment Name of the environment of server
	 * @param tenant Tenant name on the server, who is logging in
	 */
	public SSOData.SSODataAvailablity checkUserDataAvailabilityForServe(Context context, String environment, String tenant)
	{
		boolean isValidInput = validateInputParams(context, environment);

		if(!isValidInput)
			return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;



		// Unlike add, update and remove, this check does not set a listener and runs even in
		// private mode.
		String data = getInformationFromFile(context);
		if(data.length() == 0)
		{
			return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;
		}
		else
		{
			try {
				JSONObject allEnvironmentObjects = new JSONObject(data);
				if(allEnvironmentObjects.has(environment))
				{
					if(validateInputParams(context, tenant))
					{
						JSONObject oneEnvironmentObject = allEnvironmentObjects.optJSONObject(environment);
						if(oneEnvironmentObject != null)
						{	//tenant has to match
							String tenantName = oneEnvironmentObject.optString("tenant");
							// Tenants compare without regard to case, so a stored "abc" matches a
							// requested "ABC" and returns Found.
							if(tenantName.equalsIgnoreCase(tenant))
							{
								return SSOData.SSODataAvailablity.SSODataAvailabilityFound;
							}
							else
							{
								// A stored entry under another tenant turns on private mode, so
								// later add, update and remove calls are refused until it is
								// turned off elsewhere.
								AuthenticationManager.getInstance(context).setPrivateModeAuthentication(context, true);
								return SSOData.SSODataAvailablity.SSODataAvailabilityFoundWithDifferentTenant;
							}
						}
						else
						{
							return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;
						}
					}
					else
					{
						return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;
					}
				}
				else
				{
					return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;
				}
			} catch (JSONException e) 
			{
				if(mSSODataListener!=null && e.getMessage()!=null){
					mSSODataListener.onError(e.getMessage().toString());
				}

				e.printStackTrace();
			}

		}

		// Reached only after a JSON parse error, so corrupt stored data reads as not found.
		return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;
	}



	/**
	 * Please check whether user details are available before calling this method.
	 * @param context Context of your application
	 * @param environment Name of the environment of server
	 */
	public String getUserDetailsForServer(Context context, String environment)
	{
		// Returns the stored entry as JSON text, or "" when the file is empty, lacks the
		// environment or fails to parse; update relies on "" meaning no entry.
		String data = getInformationFromFile(context);
		if(data.length() == 0)
		{
			return "";
		}
		else
		{
			try {
				JSONObject allEnvironmentObjects = new JSONObject(data);
				if(allEnvironmentObjects.has(environment))
				{
					JSONObject oneEnvironmentObject = allEnvironmentObjects.optJSONObject(environment);
					return oneEnvironmentObject.toString();
				}
				else
				{
					return "";
				}
			}catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}

		return "";
	}


	/**
	 * Read Data from file
	 * @param context Context of your application
	 */
	private String getData(Context context)
	{
		// Kept as a separate name for reads by add and update; it behaves exactly like
		// getInformationFromFile.
		return getInformationFromFile(context);
	}



	/**
	 * Write information in to the file
	 * @return true when the file was written
	 */
	private boolean saveIntoFile(String information)
	{
		// Everything written goes through encrypt, so the matching read must go through decrypt
		// with the same settings.
		String content= encrypt(information);


		File externalStorageRootDirectory = Environment.getExternalStorageDirectory();

		// Must match the folder and file name used by getInformationFromFile, or saved data will
		// not be read back.
		final File myNewFolder = new File(externalStorageRootDirectory + "/.InforSSOFileSecurity/");

		// create the folder if needed; only continue when it is available
		boolean folderAvailable = myNewFolder.exists() || myNewFolder.mkdirs();

		if(folderAvailable){

			// create a File object for the output file
			File outputFile = new File(myNewFolder, "InforSSOInformation");
			try {
				if(!outputFile.exists()) {
					outputFile.createNewFile();
				}
			}   catch (IOException e) {
				e.printStackTrace();

			}

			try
			{
				// FileOutputStream without append mode truncates the file, so each save replaces
				// the whole stored object.
				FileOutputStream fos = new FileOutputStream(outputFile);
				// getBytes uses the platform default charset, while the first read attempt decodes
				// as UTF-8; for Base64 text both give the same result.
				fos.write(content.toString().getBytes());
				fos.close();
				// Returns true only after the write and close both succeed; the earlier
				// createNewFile failure is only logged, because opening the stream creates the
				// file anyway.
				return true;

			}
			catch (Exception e)
			{
				if(mSSODataListener!=null && e.getMessage()!=null){
					mSSODataListener.onError(e.getMessage().toString());
				}

				e.printStackTrace();
			}
		}
		return false;
	}

	private String getInformationFromFile(Context context)
	{
		String content="";
		File externalStorageRootDirectory = Environment.getExternalStorageDirectory();
		final File myNewFolder = new File(externalStorageRootDirectory + "/.InforSSOFileSecurity/");

		// create the folder if needed; only continue when it is available
		boolean folderAvailable = myNewFolder.exists() || myNewFolder.mkdirs();

		// When the folder cannot be created the method still returns content, which is "" at this
		// point.
		if(folderAvailable){

			File file = new File(myNewFolder.getAbsolutePath()+"/InforSSOInformation");


			if (file.exists()) {

				try {

					content = getFileContent(context, file);

					// Any exception from reading or decrypting is reported to the listener and
					// turns into "", which callers treat as no stored data.
					content = decrypt(content).toString();


				} catch (Exception e) {
					if(mSSODataListener!=null && e.getMessage()!=null){
						mSSODataListener.onError(e.getMessage().toString());
					}

					e.printStackTrace();
					return "";
				}
			} else {
				return "";
			}
		}


		return content;

	}



	private String getFileContent(Context context, File file){
		String fileContent="";

		// On API 23 and later, storage permissions are granted at run time, so both are checked
		// before opening the file; a missing one gives a permission callback and "".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				if(mSSODataListener!=null){
					mSSODataListener.onPermissionError(context,"Allow application to access media and files on your device.");
				}
				return fileContent;
			}

			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				if(mSSODataListener!=null){
					mSSODataListener.onPermissionError(context,"Allow application to access media and files on your device.");
				}
				return fileContent;
			}
		}
		FileInputStream fin=null;
		try {
			fin=new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			if(mSSODataListener!=null && e1.getMessage()!=null){
				mSSODataListener.onError(e1.getMessage().toString());
			}

			e1.printStackTrace();
		}

		if (fin != null) {
			// The "\\A" delimiter matches only the start of input, so next returns the whole file
			// as one token with its line breaks kept; an empty file has no token and gives "".
			Scanner scanner1 = new Scanner(fin, "UTF-8").useDelimiter("\\A");
			String x1 = scanner1.hasNext() ? scanner1.next() : "";
			scanner1.close();

			// The two fallback reads below run only when the Scanner read returned nothing; both
			// join lines without their line breaks, so "ab" and "cd" on two lines become "abcd".
			if(x1.length() == 0)
			{

				FileInputStream fileInputStream=null;

				try {

					fileInputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}




				String myString = null;
				// If the stream above failed to open, fileInputStream is null and the read below
				// fails when it first touches the stream.
				DataInputStream in = new DataInputStream(fileInputStream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				String temp = "";
				try {
					while ((strLine = br.readLine()) != null) {
						temp += strLine;
					}
				} catch (IOException e) {
					if(mSSODataListener!=null && e.getMessage()!=null){
						mSSODataListener.onError(e.getMessage().toString());
					}

					e.printStackTrace();
				}
				try
				{
					in.close();
				} catch (IOException e) {
					if(mSSODataListener!=null && e.getMessage()!=null){
						mSSODataListener.onError(e.getMessage().toString());
					}

					e.printStackTrace();
				}


				myString = temp;




				// A second line-based read, tried only when the first fallback also produced
				// nothing.
				if(myString.length()==0){

					try {
						FileInputStream fis = new FileInputStream(file);
						BufferedReader reader1 = new BufferedReader(new InputStreamReader(fis));
						StringBuilder sb = new StringBuilder();
						String line = null;
						try {
							while ((line = reader1.readLine()) != null) {
								sb.append(line);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

						myString = sb.toString();

						try {
							reader1.close();
						} catch (IOException e) {
							if(mSSODataListener!=null && e.getMessage()!=null){
								mSSODataListener.onError(e.getMessage().toString());
							}

							e.printStackTrace();
						}


					} catch (FileNotFoundException e) {
						if(mSSODataListener!=null && e.getMessage()!=null){
							mSSODataListener.onError(e.getMessage().toString());
						}

						e.printStackTrace();
					}



				}


				fileContent=myString;
			}
			else
			{
				fileContent=x1;
			}
		}

		return fileContent;

	}


	private String encrypt(String content){

		// A new Encryption object is built on each call; encrypt and decrypt must keep identical
		// arguments, or stored data can no longer be read.
		Encryption encryption = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "", new byte[16]);
		return encryption.encryptOrNull(content);


	}

	private String decrypt(String res){

		Encryption encryption = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "", new byte[16]);
		// The decrypted text is the JSON object written by saveIntoFile.
		return encryption.decryptOrNull(res);
	}
}
