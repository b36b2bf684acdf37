/*
 * Fragment counterpart of the equipment inspection base. onCreate reads the optional
 * "rootActivity" extra from the host activity's intent and creates a data controller that reports
 * to this fragment, so the fragment must already be attached. Selecting equipment without OBJ_MRC
 * starts a department lookup and remembers that equipment. didGetWorkspaceMoveEquipmentDepartment
 * then writes the result onto it rather than onto the current selection. The static fields are
 * separate from the activity's but shared by all instances of this fragment class.
 */
package com.branerix.android.eam.tablet.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.Spinner;

import com.branerix.android.eam.common.controller.EquipmentInspectionDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.BasePanelViewFragment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class EquipmentInspectionBaseFragment extends BasePanelViewFragment {


    protected EquipmentInspectionDataController mEquipmentInspectionDataController;
    /**
     * Static, so every instance of this fragment class reads and writes the same selection.
     */
    private static R5OBJECTS mSelectedEquipment;
    private static String mRootActivity;
    /**
     * Equipment whose department lookup is pending, kept apart from mSelectedEquipment so a later
     * selection does not receive an earlier result. It is replaced only when another equipment
     * without OBJ_MRC is selected.
     */
    private static R5OBJECTS mDepartmentEquipment;
    public enum NotificationType {
        didLoadLookups
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity must be non-null here, so this relies on onCreate running after attachment.
        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // any parameters have been sent from the parent activity ..
            if (extras.containsKey("rootActivity")) {
                mRootActivity = extras.get("rootActivity").toString();
            }
        }
        mEquipmentInspectionDataController = new EquipmentInspectionDataController();
        mEquipmentInspectionDataController.observer = this;
    }
    public String getRootActivity(){
        return mRootActivity;
    }

    protected R5OBJECTS getSelectedEquipment() {
        return mSelectedEquipment;
    }

    protected void setSelectedEquipment(R5OBJECTS value) {
        mSelectedEquipment = value;

        if (mSelectedEquipment != null) {
            if (mSelectedEquipment.OBJ_MRC == null) {
                // The target is recorded before the lookup starts, so it is in place whenever the
                // result arrives.
                mDepartmentEquipment = mSelectedEquipment;
                mEquipmentInspectionDataController.getDepartment(mSelectedEquipment.OBJ_CODE, mSelectedEquipment.OBJ_ORG, mSelectedEquipment.OBJ_DESC);
            }
        }
    }

    /**
     * Returns 0 both for a match at position 0 and for no match; only a case-insensitive match
     * changes the spinner's selection.
     */
    public int getSpinnerIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                spinner.setSelection(i);
                break;
            }
        }
        return index;
    }

    /**
     * Copies the file to a uniquely numbered .jpg in the cache of the current activity's
     * application, returning null after an alert on IOException.
     */
    public String getRealPathFromString(String filePath) {
        File mFile = new File(filePath);

        InputStream in = null;
        OutputStream output = null;
        try {
            in = new FileInputStream(mFile);
            final File destinationPath = new File(Utility.currentActivity.getApplicationContext().getCacheDir(), UtilNum.genarateUniqueNumber()+".jpg");

            output = new FileOutputStream(destinationPath,false);
            final byte[] buffer = new byte[8 * 1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.close();
            in.close();
            destinationPath.setReadable(true,false);
            return destinationPath.getAbsolutePath();
        } catch (IOException e) {
            DialogUtility.showAlertDialog(Utility.currentActivity,e.getMessage(), GenericUtility.getString("Ok"),GenericUtility.getString("EAM Mobile"));
        } finally {
            closeQuietly(output);
            closeQuietly(in);
        }
        return null;
    }

    /**
     * Writes into a cache subfolder named after the logged-in user's id, using _out.mp4 when the
     * URI path contains "video" and .jpg otherwise. Returns null if no stream opens or on
     * IOException.
     */
    public String getRealPathFromURI(final Uri uri) {
        InputStream in = null;
        OutputStream output = null;
        try {
            in = Utility.currentActivity.getContentResolver().openInputStream(uri);
            if (in != null) {
                String cacheDirectory = Utility.currentActivity.getApplicationContext().getCacheDir().getPath()+"/"+ GenericUtility.getSessionData().getLogInUser().getId();
                new File(cacheDirectory).mkdirs();
                final File destinationPath;
                if(uri.getPath().contains("video")){
                    destinationPath = new File(cacheDirectory, UtilNum.genarateUniqueNumber()+"_out.mp4");
                }else{
                    destinationPath = new File(cacheDirectory, UtilNum.genarateUniqueNumber()+".jpg");
                }

                output = new FileOutputStream(destinationPath,false);
                final byte[] buffer = new byte[8 * 1024];
                int read;

                while ((read = in.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.close();
                in.close();
                destinationPath.setReadable(true,false);
                return destinationPath.getAbsolutePath();
            }
        }
        catch (IOException e) {
            DialogUtility.showAlertDialog(Utility.currentActivity,e.getMessage(), GenericUtility.getString("Ok"),GenericUtility.getString("EAM Mobile"));
        }
        finally {
            closeQuietly(output);
            closeQuietly(in);
        }
        return null;
    }

    /**
     * The storage directory comes from the host activity, so the fragment must be attached.
     */
    public File createCameraImageFile() {
        //create media file
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EAMImages");
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        File mediaFile = null;
        try {
            mediaFile = File.createTempFile(UtilNum.genarateUniqueNumber(), ".jpg", mediaStorageDir);
            mediaFile.setReadable(true,false);
        }catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return mediaFile;
    }

    /**
     * False only on NumberFormatException, such as "12a" or an empty string.
     */
    public boolean isValidBigDecimal(String value)
    {
        try
        {
            new BigDecimal(value);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a "department" entry in userInfo; it is written onto the equipment the lookup was
     * requested for.
     */
    public void didGetWorkspaceMoveEquipmentDepartment(NotificationData data) {
            final String department = data.userInfo.get("department").toString();
            // With no pending equipment the department is dropped; after writing, the reference
            // stays set.
            if (mDepartmentEquipment != null) {
                mDepartmentEquipment.OBJ_MRC = department;
            }
    }

    /**
     * Unlike the activity's version, close failures are dropped without being logged.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

}
