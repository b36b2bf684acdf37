/*
 * Writes log messages to logcat and to a set of rotating text files in the app cache directory,
 * and can bundle those files into one zip. log decides from a preference flag, a debug flag and a
 * level string whether to write at all and at which logcat level. It then appends a tab-separated
 * line to file index 1, shifting older files up once that file passes the size cap. The preference
 * flag is shared static state, set by loadLogPreference and stored by saveLogPreference.
 */
package com.branerix.android.eam.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handles log information and exception handling.
 * 
 */
public class Logger {

    /**
     * File names are the base name, an index and the extension, so index 1 is EAMMobileLog1.txt in
     * the cache directory.
     */
    private static final String logFileName = "EAMMobileLog";

    /**
     * Stays enabled until loadLogPreference reads the stored setting.
     */
    public static boolean isLogPreferenceEnabled = true;
    private static final String logFileExtension = ".txt";
    /**
     * Highest file index that rotation fills and that zipping scans.
     */
    public static final int maxLogFileCount = 30;
    /**
     * Size is checked before appending, so a file can pass this cap by one message before the next
     * call rotates it.
     */
    private static final int maxFileSizeBytes = 1000000;

    private static final int ZIPBUFFER = 2048;
    private static String logInstallParamValue;

    /**
     * Log a message with a given category.
     * 
     * @param title The log category such as debug, exception,...
     * @param msg The actual log message.
     */
    public static synchronized void log(String title, String msg) {
        if (GenericUtility.isStringBlank(msg)) {
            msg = "";
        }
        // The level is read again on every call, and a blank value falls back to ERROR.
        logInstallParamValue = Variables.MOBLOG;

        if (GenericUtility.isStringBlank(logInstallParamValue)) {
            logInstallParamValue = "ERROR";
        }

        // Outside debug mode, returns early when the preference is off or the level is OFF. In
        // debug mode nothing is suppressed here.
        if ((!isLogPreferenceEnabled && !Flags.DEBUGMODE)
                || (isLogPreferenceEnabled && !Flags.DEBUGMODE
                        && GenericUtility.isStringEqual(logInstallParamValue, "OFF"))) {
            return;
        }

        // if DEBUGMODE = true , keep Logs for Debugging.
        if (Flags.DEBUGMODE) {
            // Logcat routing: debug mode sends everything, using the error level for the
            // "Exception" title. ERROR sends only "Exception" titles. ALL sends everything. DEBUG
            // sends all titles except those starting with SOAP, in any case. Any other level
            // writes nothing to logcat.
            if (GenericUtility.isStringEqual(title, "Exception"))
                Log.e(title, msg);
            else
                Log.d(title, msg);

        } else if (GenericUtility.isStringEqual(logInstallParamValue, "ERROR")) {
            if (GenericUtility.isStringEqual(title, "Exception"))
                Log.e(title, msg);
        } else if (GenericUtility.isStringEqual(logInstallParamValue, "ALL")) {
            Log.d(title, msg);
        }
        // Don't log SOAP request sent like as configuration
        else if (GenericUtility.isStringEqual(logInstallParamValue, "DEBUG")) {

            if (!title.toUpperCase(Locale.US).startsWith("SOAP")) {
                Log.d(title, msg);
            }
        }

        // Every message that passed the early return is appended to the file whatever the logcat
        // branch did, including SOAP titles and non-exception titles at ERROR level.
        File file;
        file =
                new File(GenericUtility.getApplicationContext().getCacheDir() + "/" + logFileName
                        + "1" + logFileExtension);

        // check if log file exists
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                Log.e("Exception", Log.getStackTraceString(e1));
            }
        }

        try {

            // Rotation renames index 1 to 2, so the append-mode FileWriter below creates a fresh
            // index 1 file.
            if (file.length() > maxFileSizeBytes) {
                rotateFileNames();
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            // Line format is timestamp, tab, title, tab, message. A stack trace message spans
            // several lines.
            writer.append(GenericUtility.currentDate_SimpleFormat() + "\t" + title + "\t" + msg);
            writer.newLine();
            writer.close();

        } catch (IOException e1) {
            Log.e("Exception", Log.getStackTraceString(e1));
        }

    }

    /**
     * Load the log preference from the shared preferences.
     */
    public static void loadLogPreference() {
        // The setting is stored as "+" for enabled, and a missing key defaults to "-", which
        // disables the preference.
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(GenericUtility
                        .getApplicationContext());
        String sLogEnableSetting = prefs.getString("eam.android.pref.logenabled", "-");
        if (GenericUtility.isStringEqual("+", sLogEnableSetting)) {
            isLogPreferenceEnabled = true;
        } else {
            isLogPreferenceEnabled = false;
        }
    }

    /**
     * Save the log preference state.
     */
    public static void saveLogPreference() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(GenericUtility
                        .getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        if (isLogPreferenceEnabled) {
            editor.putString("eam.android.pref.logenabled", "+");
        } else {
            editor.putString("eam.android.pref.logenabled", "-");
        }

        // commit writes the change synchronously.
        editor.commit();
    }

    /**
     * Logs are rotated in a fixed number of files.
     */
    private static void rotateFileNames() {
        // shift each log file up by one index
        File file, file2;

        // Goes from the highest index down, so each rename targets a slot just vacated. Going
        // upward would carry the same file from 1 to 2, then 2 to 3, and so on.
        for (int i = maxLogFileCount; i > 0; i--) {
            file =
                    new File(GenericUtility.getApplicationContext().getCacheDir() + "/"
                            + logFileName + Integer.toString(i) + logFileExtension);
            file2 =
                    new File(GenericUtility.getApplicationContext().getCacheDir() + "/"
                            + logFileName + Integer.toString(i - 1) + logFileExtension);
            if (file2.exists()) {
                file2.renameTo(file);
            }
        }
    }

    /**
     * Writes the stack trace to the logs.
     * 
     * @param e exception with the throwable stack trace.
     */
    public static synchronized void printStackTrace(Exception e) {
        // Captures the trace text in a string and logs it under "Exception", which log routes to
        // the error level and to the file.
        StringWriter strVwr = new StringWriter();
        PrintWriter writer = new PrintWriter(strVwr);
        e.printStackTrace(writer);
        log("Exception", strVwr.toString());
    }

    /**
     * Compresses the log files into a single zip file.
     * 
     * @param zipFile The zip file to compress the logs into.
     */
    public static void zipLogFiles(File zipFile) {
        try {
            if (zipFile.exists()) {
                zipFile.delete();
            }

            FileOutputStream fileWriter = new FileOutputStream(zipFile);
            ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(fileWriter));

            // Only one entry is created, so every log file is joined into a single entry named
            // EAMMobileLog.txt.
            zip.putNextEntry(new ZipEntry(logFileName + logFileExtension));

            File file;
            // Starts from the highest, oldest index, so the joined entry runs from older to newer.
            // Index 0 is included in the scan.
            for (int i = maxLogFileCount; i >= 0; i--) {
                file =
                        new File(GenericUtility.getApplicationContext().getCacheDir() + "/"
                                + logFileName + Integer.toString(i) + logFileExtension);

                if (file.exists()) {
                    addToZip(file, zip);
                }
            }

            // Closing the zip finishes the open entry and closes the underlying file stream.
            zip.close();
        } catch (Exception e) {
            // Failures go through log, so they land in the current log file.
            printStackTrace(e);
        }
    }

    /**
     * Adds a file to a zip.
     * 
     * @param file The file to be added into the zip.
     * @param zip The file will be added into this zip.
     */
    private static void addToZip(File file, ZipOutputStream zip) {
        try {
            byte data[] = null;
            data = new byte[ZIPBUFFER];
            int count;

            if (file.exists()) {
                FileInputStream fi;
                fi = new FileInputStream(file);
                BufferedInputStream origin =
                        new BufferedInputStream(fi, ZIPBUFFER);

                try {
                    // Copies in 2048-byte chunks and writes only the count bytes read. The source
                    // closes in finally, while the zip stays open for the caller.
                    while ((count = origin.read(data, 0, ZIPBUFFER)) != -1) {
                        zip.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

}
