/*
 * Gives equipment inspection screens shared state and media helpers. onCreate reads the optional
 * "rootActivity" extra and creates a data controller that reports to this activity, so
 * setSelectedEquipment must run after onCreate. setSelectedEquipment asks the controller for the
 * department when the equipment has none, and didGetWorkspaceMoveEquipmentDepartment writes a
 * received department onto the current selection. The selection and root activity are static,
 * shared by every instance of this class and its subclasses. The other helpers rotate bitmaps by
 * EXIF orientation, preview JPEG compression sizes, save JPEGs, copy files or content URIs into
 * the cache and create camera files.
 */
package com.branerix.android.eam.tablet.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.Spinner;

import com.branerix.android.eam.common.controller.EquipmentInspectionDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.Utility;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EquipmentInspectionBaseActivity extends EAMBaseActivity {

    protected EquipmentInspectionDataController mEquipmentInspectionDataController;
    /**
     * Static, so choosing equipment on one screen changes what getSelectedEquipment returns on
     * another.
     */
    private static R5OBJECTS mSelectedEquipment;
    private ConnectionMode mAppConnectionMode;
    /**
     * Also static; an intent without the "rootActivity" extra keeps the value left by an earlier
     * instance.
     */
    private static String mRootActivity;
    public enum NotificationType {
        didLoadLookups
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // any parameters have been sent from the parent activity ..
            if (extras.containsKey("rootActivity")) {
                mRootActivity = extras.get("rootActivity").toString();
            }
        }
        mEquipmentInspectionDataController = new EquipmentInspectionDataController();
        // Makes this activity the controller's observer, so lookup results are delivered back to
        // it.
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
            // Only equipment lacking OBJ_MRC triggers a department lookup; passing null clears the
            // selection with no lookup.
            if (mSelectedEquipment.OBJ_MRC == null) {
                mEquipmentInspectionDataController.getDepartment(mSelectedEquipment.OBJ_CODE, mSelectedEquipment.OBJ_ORG ,mSelectedEquipment.OBJ_DESC);
            }
        }
    }

    protected void setAppConnectionMode(ConnectionMode connectionMode) {
        mAppConnectionMode = connectionMode;        
    }
    
    /**
     * Compares each item's toString case-insensitively, selects the first match and returns its
     * index. Returns 0 both when item 0 matches and when nothing matches; with no match the
     * selection is unchanged.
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
     * The exponent picks the prefix. For 1500 bytes with SI, log(1500)/log(1000) is about 1.06,
     * truncated to 1, giving "1.5 KB". With SI false, 1536 bytes gives "1.5 KiB". Values below one
     * unit print as plain bytes, such as "999 B".
     */
    public String humanReadableByteCount(long bytes, boolean SI) {
        int unit = SI ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "KMGTPE".charAt(exp-1) + (SI ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public Bitmap rotateBitmap(Bitmap source, int angle)
    {
          int w = source.getWidth();
          int h = source.getHeight();
          Matrix matrix = new Matrix();
          matrix.postRotate(angle);
          return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }

    public Bitmap rotateBitmapIfNeeded(String filePath,Bitmap bitmap){
        if (bitmap == null)
        {
            return bitmap;
        }
        try
        {
            String attribute;
            // Orientation tag 6 rotates by 90 degrees, 8 by 270 and 3 by 180. Any other value, a
            // missing tag or an IOException returns the bitmap unchanged; a null bitmap returns
            // before the file is read.
            ExifInterface ei = new ExifInterface(filePath);
            attribute = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

            if ("6".equalsIgnoreCase(attribute)) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if ("8".equalsIgnoreCase(attribute)) {
                bitmap = rotateBitmap(bitmap, 270);
            } else if ("3".equalsIgnoreCase(attribute)) {
                bitmap = rotateBitmap(bitmap, 180);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    public List<String> createCompressionOptionsInfo(Bitmap bitmap){
        List<String> compressionOptionsList = new ArrayList<>();
        ByteArrayOutputStream image;
        int length;
        try {
            image = new ByteArrayOutputStream();
            // The uncompressed entry appears only under MAX_PHOTOSIZE, so the list holds four or
            // three entries and later options shift by one position. For example, a 2000×2000
            // ARGB_8888 bitmap has 16,000,000 bytes and gets only High, Medium and Low.
            if(bitmap.getByteCount()<MAX_PHOTOSIZE){
                compressionOptionsList.add(GenericUtility.getString("Actual")+" ("+humanReadableByteCount(bitmap.getByteCount(),true)+")");
            }
            // Each level compresses the whole bitmap into the same stream, reset in between, at
            // JPEG quality 75, 50 and 25, and is labelled with the resulting byte length.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, image);
            byte[] high = image.toByteArray();
            length = high.length;
            compressionOptionsList.add(GenericUtility.getString("High")+" ("+humanReadableByteCount(length,true)+")");

            image.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, image);
            byte[] med = image.toByteArray();
            length = med.length;
            compressionOptionsList.add(GenericUtility.getString("Medium")+" ("+humanReadableByteCount(length,true)+")");

            image.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, image);
            byte[] small = image.toByteArray();
            length = small.length;
            compressionOptionsList.add(GenericUtility.getString("Low")+" ("+humanReadableByteCount(length,true)+")");
            image.close();

        } catch (Exception e) {
            // ignored; the options collected so far are returned
        }

        return compressionOptionsList;
    }

    /**
     * Overwrites filePath with a JPEG at the given quality. The inner catch logs open or compress
     * failures; the outer one logs an IOException from the close in the finally block.
     */
    public void saveCompressedBitmapToFile(Bitmap bitmapImage,String filePath,int quality){
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = new FileOutputStream(filePath);
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (fileOutputStream != null){
                    fileOutputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file in 8 KB chunks to a uniquely numbered .jpg in the app cache, whatever its
     * real type, and makes the copy readable by all. On IOException it shows an alert and returns
     * null; the finally block closes both streams again.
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
     * Copies from a content URI into a cache subfolder named after the logged-in user's id. The
     * name ends in _out.mp4 when the URI path contains "video" and .jpg otherwise. Returns null if
     * the resolver gives no stream, or after an alert on IOException.
     */
    public String getRealPathFromURI(final Uri uri) {
        InputStream in = null;
        OutputStream output = null;
        try {
            in = Utility.currentActivity.getContentResolver().openInputStream(uri);
            if (in != null) {
                String cacheDirectory = Utility.currentActivity.getApplicationContext().getCacheDir().getPath()+"/"+GenericUtility.getSessionData().getLogInUser().getId();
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
        } finally {
            closeQuietly(output);
            closeQuietly(in);
        }
        return null;
    }

    /**
     * Close failures are only logged, so cleanup in finally cannot replace the method's own
     * result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compared with Bitmap.getByteCount, which is the in-memory pixel size, not a file size.
     */
    private final int MAX_PHOTOSIZE = 5000000;

    /**
     * Creates a uniquely prefixed, all-readable .jpg in an EAMImages folder under the app's
     * external Pictures directory. Returns null if the folder cannot be made or the file creation
     * throws.
     */
    public File createCameraImageFile() {
        //create media file
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EAMImages");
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
     * True when BigDecimal accepts the text, such as "12.50" or "1e3"; false for "abc" or an empty
     * string.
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
        // Every menu item, not only Up, finishes the activity before the default handling runs.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    public void didGetWorkspaceMoveEquipmentDepartment(NotificationData data) {
            // Needs a "department" entry in userInfo and a current selection; the value goes onto
            // whatever equipment is selected when the notification arrives.
            final String department = data.userInfo.get("department").toString();
            getSelectedEquipment().OBJ_MRC = department;
    }

}
