/*
 * Handles uncaught exceptions for an activity. It builds a report of the stack trace, a timestamp
 * in seconds, device and OS build fields and the app version, and passes it to Logger under
 * 'UncaughtException'. It then finishes the task stacks of the given activity and of the current
 * one, kills the process and exits with status 1.
 */
package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The platform line separator, so the report's line breaks match the device.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final Activity myContext;

    public ExceptionHandler(Activity context) {

        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        // The report is written before anything is closed, because nothing after killProcess is
        // expected to run.
        prepareLogs(exception);
        // Closing the application
        myContext.finishAffinity();
        Activity currentActivity = Utility.currentActivity;
        // Utility.currentActivity may be null or a different activity from myContext, so both are
        // finished to close every stack either one belongs to.
        if (currentActivity != null) {
            currentActivity.finishAffinity();
        }
        // killProcess ends this process, and System.exit(1) follows as a second way out.
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(1);
    }

    public void reportLogs(String errorLogs) {
        Logger.log("UncaughtException", errorLogs.toString());
    }

    public void prepareLogs(final Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        StringBuilder errorReport = new StringBuilder();

        //Get the exception cause
        errorReport.append("************ CAUSE OF ERROR ************" + LINE_SEPARATOR);
        errorReport.append(stackTrace.toString());
        // The timestamp is Unix time in whole seconds, appended straight after the stack trace
        // text.
        errorReport.append("************ Timestamp ************" + (Long.valueOf(System.currentTimeMillis() / 1000)).toString());

        //Phone Device Information
        errorReport.append(LINE_SEPARATOR + "************ DEVICE INFORMATION ***********" + LINE_SEPARATOR);
        errorReport.append("Brand: " + Build.BRAND);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append("Device: " + Build.DEVICE);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append("Model: " + Build.MODEL);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append("Id: " + Build.ID);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append("Product: " + Build.PRODUCT);
        errorReport.append(LINE_SEPARATOR);

        //Device OS Build Version Information
        errorReport.append(LINE_SEPARATOR + "************ BUILD INFO ************" + LINE_SEPARATOR);
        // Build.VERSION.SDK holds the API level as a string.
        errorReport.append("SDK: " + Build.VERSION.SDK);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append("Release: " + Build.VERSION.RELEASE);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append("Incremental: " + Build.VERSION.INCREMENTAL);
        errorReport.append(LINE_SEPARATOR);

        //App Information
        errorReport.append("App Release Version: " + Constants.ANDR_EAM_VERSION);
        errorReport.append(LINE_SEPARATOR);

        reportLogs(errorReport.toString());
    }

    /**
     * Starts an ACTION_SEND intent from myContext with a fixed recipient and subject, and a body
     * of 'Log file attached.' followed by the given text. A null argument sends nothing.
     */
    private void sendLogFile(String subject) {
        String log;

        log = subject;

          if (log == null) {
             return;
        }
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        
         String[] to = new String[]{
                 "support@company.example"
        };
		
        sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Error reported from EAMTransit - Android");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Log file attached." + log);
      
        
        myContext.startActivity(sendIntent);
           
    }
}
