package com.branerix.android.eam.common.dal;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Schema version is 1 and onCreate/onUpgrade are empty, so the tables come only from the database
 * file copied out of assets.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order
	 * to access to the application assets and resources.
	 * 
	 * @param context
	 */
	public SQLiteHelper(Context context,String paramDBPath){

		// Version 1 with an empty onUpgrade means no schema migration ever runs through this
		// helper.
		super(context, paramDBPath, null, 1);
		this.myContext = context;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring ByteStream.
	 * It copies assets db to database path and overwrites the existing database it is found.
	 * @param paramDBPathInAssets :DB file name with out relative path.
	 * @param paramDestinationdbPath :DB file name with full path.
	 * 
	 * */
	public void copyDataBase(String paramDBPathInAssets,String paramDestinationdbPath) throws IOException{
		InputStream	myInput = null;
		OutputStream myOutput = null;
		
		try{
			try
			{
				//Open your local db as the input stream
				myInput = myContext.getAssets().open(paramDBPathInAssets);

				// On older Android versions let the helper create the database first
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !new File(paramDestinationdbPath).exists()) {
					myDataBase = getWritableDatabase();
				}

				// FileOutputStream truncates an existing file, so any database already at this
				// path is replaced entirely.
				myOutput = new FileOutputStream(paramDestinationdbPath);

				//transfer bytes from the input file to the output file
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0){
											
					myOutput.write(buffer, 0, length);				
				}
			}
			catch (IOException e) {
				Logger.printStackTrace(e);
				// Logged, then rethrown so the caller still sees the copy failure.
				throw e;
			}
		}
		finally{

			//Close the streams
			if (myInput != null){
				myInput.close();
			}
			if (myOutput != null)
				myOutput.close();

			// Closes the database that getWritableDatabase may have opened above, so the copied
			// file is not left held open.
			if(myDataBase != null){
				myDataBase.close();
			}
		}
	}

	/**
	 * Opens the default database
	 * 
	 * @throws SQLException
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		
		String myPath = DBAdmin.getDBPath();
		return openDataBase(myPath);

	}

	/**
	 * Opens specified database
	 * 
	 * @param searchString
	 * @throws SQLException
	 */
	public SQLiteDatabase openDataBase(String searchString) throws SQLException {
		return openDataBase(searchString, null);
	}

	public SQLiteDatabase openDataBase(String searchString, String key) throws SQLException {

		// Open the database
		try {
			// On success the handle is also kept in myDataBase, so close() releases it later.
			myDataBase = SQLiteDatabase.openDatabase(searchString, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException e) {
			// Only this message triggers recovery; any other SQLException is rethrown.
			if (e.getMessage() != null && e.getMessage().contains("file is encrypted or is not a database")) {
				// Takes the part after the last '/'; a path with no '/' yields the whole string.
				String fileName = searchString.substring(searchString.lastIndexOf("/") + 1);
				// The file is resolved in the app's databases directory, not at the full path
				// passed in.
				File dbFile = myContext.getDatabasePath(fileName);
				if (dbFile.exists()) {
					// The base database is passed to encrypt; any other unreadable database is
					// deleted and copied again.
					if (GenericUtility.isStringEqual(DBAdmin.BASE_DB_NAME, fileName)) {
					encrypt(fileName);
				} else {
					// Replace an unreadable database with a fresh copy
					dbFile.delete();
					DBAdmin.copyDatabaseIfNeeded(searchString);
				}
			}
			myDataBase = SQLiteDatabase.openDatabase(searchString, null,
					SQLiteDatabase.OPEN_READWRITE);
		} else {
			throw e;
		}
	}
	return myDataBase;
}

@Override
public synchronized void close() {

	if (myDataBase != null) {
		myDataBase.close();
	}
	super.close();
	// Cleared after closing so a later openDataBase assigns a fresh handle.
	myDataBase = null;
}

/**
 * Database encryption hook; currently does nothing. Parameter filename with relative path.
 */

public void encrypt(String filename) {

}
/**
 * Database decryption hook; currently does nothing. Parameter absolutefilename with full path.
 */

public static void decrypt(String absolutefilename) {


}

@Override
public void onCreate(SQLiteDatabase db) {

}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


}

}
