/*
 * Lets the user switch file logging on or off and send the collected logs as a zip attachment.
 * setupControls labels the views through GenericUtility.getString and binds the checkbox to the
 * static Logger.isLogPreferenceEnabled flag, saving it on each change. It also wires the email
 * button to zip the log files into a temporary file and hand it to a share chooser as a
 * FileProvider URI. Permission results are passed to Utility so the user sees the messages.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.io.File;
import java.io.IOException;

public class LogSetupActivity extends EAMBaseActivity {

    private static final String zipFileName = "EAMMobileLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; Android throws if it is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.logsetup);

        setupControls();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key press on this screen is reported to the application object through
        // touch().
        this.getApp().touch();
    }

    private void setupControls() {
        TextView textViewLabelLogSetup = (TextView) findViewById(R.id.textVieLogSetup);
        textViewLabelLogSetup.setText(GenericUtility.getString("Log Setup"));

        Button doneButton = (Button) findViewById(R.id.buttonDone);
        doneButton.setText(GenericUtility.getString("Done"));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textViewLabelEnableLog = (TextView) findViewById(R.id.textViewEnableLog);
        textViewLabelEnableLog.setText(GenericUtility.getString("Enable Log"));

        CheckBox checkBoxEnableLog = (CheckBox) findViewById(R.id.checkBoxEnableLog);
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger a save.
        if (Logger.isLogPreferenceEnabled) {
            checkBoxEnableLog.setChecked(true);
        }
        checkBoxEnableLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Logger.isLogPreferenceEnabled = isChecked;
                // Every toggle is saved at once, not when the screen is closed.
                Logger.saveLogPreference();
            }
        });

        Button emailButton = (Button) findViewById(R.id.buttonEmailLog);
        emailButton.setText(GenericUtility.getString("Email Log"));
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without all required permissions, a click does nothing in this handler.
                if (Utility.hasAllRequiredPermission(LogSetupActivity.this)) {
                    try {
                        // createTempFile puts a random part between the prefix and ".zip", such as
                        // EAMMobileLog123.zip, so each click creates a new file that is not
                        // deleted here.
                        File tempFile = File.createTempFile(zipFileName, ".zip", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
                        Logger.zipLogFiles(tempFile);
                        sendEmail(tempFile);
                    } catch (IOException e) {
                        // A failure to create or fill the zip ends with a toast, and no email is
                        // started.
                        e.printStackTrace();
                        Toast.makeText(LogSetupActivity.this, "Unable to create the log file.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utility.showRequiredPermissionMessages(grantResults);
    }

    private void sendEmail(File file) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/zip");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EAM Mobile Log");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find the attached log file for EAM Mobile application.");
        // The file is shared as a content URI built with the Variables.FILEPROVIDER authority, not
        // as a raw file path, so the receiving app can open it.
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), Variables.FILEPROVIDER, file));
        // The chooser lets the user pick which app sends the zip.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
