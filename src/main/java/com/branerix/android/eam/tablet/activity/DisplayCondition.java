/*
 * Shows the nonconformities (conditions) recorded for one area of the selected equipment, with
 * photo thumbnails, and lets the user attach a new photo to a row or open a row for editing.
 * onCreate reads an optional area ID, registers this activity as observer on its controllers,
 * fills the area spinner and requests the list through the inherited
 * mEquipmentInspectionDataController. Results arrive in the Callbacks methods:
 * didGetNonconformities builds the table and requests each row's documents, and didGetImageBitmap
 * adds thumbnails. A new photo goes from a row's camera button through showSubMenu to the camera
 * (request 33) or a picker (request 32), then onActivityResult, then the compression dialog, then
 * addDocument, and finally didAddDocument. mSelectedNonConformity and mUploadedBitmap carry state
 * between these steps.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.cache.CacheData;
import com.branerix.android.eam.common.cache.EquipmentInspectionDataCache;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.EquipmentInspectionNonConformityDataController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DisplayCondition extends EquipmentInspectionBaseActivity {

    Spinner mAreaSpinner;
    /**
     * Rebuilt on every table build, in server order; loadImagesList walks it to request each row's
     * documents.
     */
    ArrayList<R5NONCONFORMITIES> mNonConformitesArray;
    NonconformityDataController mNonconformityDataController;
    /**
     * Set by a row's camera or edit button before anything else runs, so a later upload or edit
     * applies to the row that was tapped.
     */
    R5NONCONFORMITIES mSelectedNonConformity;
    EquipmentInspectionNonConformityDataController mEquipmentInspectionNonConformityDataController;
    /**
     * Area ID, not display text; null when none was passed and none was picked, and passed as is
     * to getNonconformities.
     */
    String mSelectedCarArea, mUploadedBitmapFilePath;
    /**
     * Holds the picked, rotated photo from onActivityResult until didAddDocument turns it into a
     * thumbnail and clears it.
     */
    Bitmap mUploadedBitmap;
    DocumentsDataController mDocumentsDataController;
    /**
     * Reset to 0 by loadImagesList and raised by one per thumbnail added.
     */
    Integer mPhotosCount = 0;
    private Uri mUriImagePath = null;
    /**
     * Absolute path of the file the camera was asked to write; null means no output file was
     * created, and onActivityResult then falls back to getFile.
     */
    private String mCameraImagePath = null;
    /**
     * Set true just before addDocument and cleared in didAddDocument.
     */
    Boolean mIsUploadingDocument = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Display Conditions");
        setContentView(R.layout.wkm_displaycondition);
        loadUIControls();
        UIUtility.setActionBarProp(this, true);

        Bundle bundle = getIntent().getExtras();

        // The area extra is optional; without it the first load runs with a null area.
        if (bundle.containsKey("selectedCarArea")) {
            mSelectedCarArea = bundle.get("selectedCarArea").toString();
        }

        // Observers are assigned before any request is made, so every result can reach this
        // activity's callback methods.
        mEquipmentInspectionNonConformityDataController = new EquipmentInspectionNonConformityDataController();
        mEquipmentInspectionNonConformityDataController.observer = this;
        mNonconformityDataController = new NonconformityDataController(false);
        mNonconformityDataController.observer = this;

        mDocumentsDataController = new DocumentsDataController();
        mDocumentsDataController.observer = this;

        // The spinner is filled before the first load, and the load uses mSelectedCarArea as set
        // from the extra.
        loadAreaSpinner();
        loadDamagesList();

    }

    private void loadUIControls() {
        mAreaSpinner = (Spinner) findViewById(R.id.wkm_dspcond_spn_areas);
    }

    private void loadAreaSpinner() {

        // When the area cache is null, the spinner stays empty and changing area is not possible.
        if (EquipmentInspectionDataCache.Areas != null) {

            ArrayAdapter<String> areasAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, EquipmentInspectionDataCache.CacheDataDisplayToStringArray(EquipmentInspectionDataCache.Areas));
            areasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.mAreaSpinner.setAdapter(areasAdapter);
            this.mAreaSpinner.setSelected(false);

            if (mSelectedCarArea != null && !mSelectedCarArea.isEmpty()) {
                String selectedAreaDisplay = EquipmentInspectionDataCache.FindDisplayByID(mSelectedCarArea, EquipmentInspectionDataCache.Areas);
                getSpinnerIndex(mAreaSpinner, selectedAreaDisplay);
            }

            // The listener is attached in a posted Runnable, so it is installed only after the
            // work already queued for the spinner runs. This keeps the spinner's initial selection
            // from repeating the load started in onCreate.
            this.mAreaSpinner.post(new Runnable() {
                public void run() {
                    mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView,
                                                   View selectedItemView, int position, long id) {

                            // position indexes Areas directly, which works because the adapter's
                            // strings were built from Areas in the same order.
                            CacheData cacheData = EquipmentInspectionDataCache.Areas.get(position);
                            mSelectedCarArea = cacheData.ID;
                            loadDamagesList();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });
                }
            });


        }
    }

    private void loadDamagesList() {
        // The progress indicator stays up until didGetNonconformities or Failure hides it.
        Utility.currentActivity.showHideProgress(true, "Please wait...");
        mEquipmentInspectionDataController.getNonconformities(this.getSelectedEquipment().OBJ_CODE, this.getSelectedEquipment().OBJ_ORG, mSelectedCarArea);
    }

    private void loadImagesList() {

        // Count and thumbnails are cleared first, because every nonconformity's photos are
        // requested again below and re-added one by one in didGetImageBitmap.
        mPhotosCount = 0;
        TextView lblCountLabel = (TextView) findViewById(R.id.wkm_dspcond_lbl_photocount);
        lblCountLabel.setText("Photos (" + mPhotosCount + ")");
        LinearLayout imagesLinear = (LinearLayout) findViewById(R.id.wkm_dspcond_photolinear);
        imagesLinear.removeAllViews();

        // One document request per row, each also given the total row count; an empty list sends
        // no requests and leaves "Photos (0)".
        for (R5NONCONFORMITIES item : mNonConformitesArray) {
            mEquipmentInspectionNonConformityDataController.getNonConformityDocuments(item, mNonConformitesArray.size());
        }
    }

    private void buildTableFromNonconformities(ArrayList data) {

        // Earlier rows are removed so that a change of area replaces the table instead of
        // appending to it.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.wkm_dspcond_nonconformslinear);
        linearLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        TableLayout table = (TableLayout) inflater.inflate(R.layout.wkm_dspcondition_row, null);

        // Replaced, not cleared, so loadImagesList sees only the rows of this response.
        mNonConformitesArray = new ArrayList<R5NONCONFORMITIES>();

        for (int i = 0; i < data.size(); i++) {

            final R5NONCONFORMITIES item = (R5NONCONFORMITIES) data.get(i);
            mNonConformitesArray.add(item);

            TableRow row = new TableRow(this);
            row.setPadding(8, 8, 8, 8);
            // The row's view ID is its index in the response.
            row.setId(i);

            TextView textCode = new TextView(this);
            String desc = EquipmentInspectionDataCache.FindDisplayByID(item.NCF_NCTTYPE, EquipmentInspectionDataCache.Conditions);
            textCode.setText(desc);
            textCode.setLayoutParams(new TableRow.LayoutParams(0));
            row.addView(textCode);

            TextView textSeverity = new TextView(this);
            // The occurrence severity wins when non-empty, otherwise the type's. For example,
            // NCO_SEVERITY "" and NCF_SEVERITY "H" gives "H", which is then looked up in
            // Severities for display.
            String sev = (item.NCO_SEVERITY != null && !item.NCO_SEVERITY.isEmpty()) ? item.NCO_SEVERITY : item.NCF_SEVERITY;
            sev = EquipmentInspectionDataCache.FindDisplayByID(sev, EquipmentInspectionDataCache.Severities);
            textSeverity.setText(sev);
            textSeverity.setLayoutParams(new TableRow.LayoutParams(1));
            row.addView(textSeverity);

            TextView textSize = new TextView(this);
            textSize.setLayoutParams(new TableRow.LayoutParams(2));
            // Same precedence for size, but only a null NCO_SIZE falls back; if both are null the
            // size cell stays blank.
            BigDecimal size = (item.NCO_SIZE != null) ? item.NCO_SIZE : item.NCF_SIZE;
            if (size != null) {
                textSize.setText(size.toString());
            }
            row.addView(textSize);

            TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            param.column = 3;
            param.setMarginEnd(15);

            LinearLayout layout = new LinearLayout(this);
            layout.setGravity(Gravity.RIGHT);
            layout.setLayoutParams(param);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // One params object (height 50) is shared by both buttons, so the end margin set on it
            // below applies to both.
            TableRow.LayoutParams paramButton = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 50);
            paramButton.column = 3;

            ImageButton addPhotoButton = new ImageButton(this);
            addPhotoButton.setImageResource(android.R.drawable.ic_menu_camera);
            paramButton.setMarginEnd(10);
            addPhotoButton.setBackgroundColor(Color.TRANSPARENT);
            addPhotoButton.setLayoutParams(paramButton);
            addPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // item is the row's own final copy, so each button selects its own
                    // nonconformity.
                    mSelectedNonConformity = item;
                    String[] options = {GenericUtility.getString("Camera"), GenericUtility.getString("Picture Library")};
                    showSubMenu(view, options);
                }
            });
            layout.addView(addPhotoButton);

            ImageButton btn = new ImageButton(this);
            btn.setImageResource(R.drawable.ic_button_edit);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setLayoutParams(paramButton);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedNonConformity = item;
                    launchEditionConditionScreen();
                }
            });
            layout.addView(btn);
            row.addView(layout);
            table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        linearLayout.addView(table);
    }

    private void launchEditionConditionScreen() {

        Intent intent = new Intent(this, AddCondition.class);
        // The selected nonconformity travels as an extra, and finish() removes this screen from
        // the back stack.
        intent.putExtra("selectedNonconformity", mSelectedNonConformity);
        startActivity(intent);
        finish();
    }

    public void nextButtonClicked(View view) {
        Intent intent = new Intent(this, InspectionSummaryActivity.class);
        // Passes the area ID so the summary screen knows which area was shown.
        intent.putExtra("selectedCarArea", mSelectedCarArea);
        startActivity(intent);
        finish();
    }

    private void addRowToPhotosTable(ImageView imageView) {
        LinearLayout imagesLinear = (LinearLayout) findViewById(R.id.wkm_dspcond_photolinear);
        TextView lblCountLabel = (TextView) findViewById(R.id.wkm_dspcond_lbl_photocount);
        // Counter and label are updated together, so the label matches the number of thumbnails
        // added since the last loadImagesList.
        mPhotosCount++;
        imagesLinear.addView(imageView);
        lblCountLabel.setText("Photos (" + mPhotosCount + ")");
    }

    private void showSubMenu(View view, String[] subMenuArray) {

        PopupMenu popup = new PopupMenu(view.getContext(), view);

        for (int i = 0; i < subMenuArray.length; i++) {

            // Each option's item ID is its array index, but the click handler tells options apart
            // by title.
            popup.getMenu().add(0, i, 0, subMenuArray[i]);
        }

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                // Only a title equal to the localized "Camera" opens the camera, and any other
                // option opens the library. Without camera permission nothing opens here;
                // onRequestPermissionsResult opens the camera if a later grant arrives.
                if (item.getTitle().toString().compareTo(GenericUtility.getString("Camera")) == 0) {
                    if (Utility.hasCameraPermission(DisplayCondition.this)) {
                        showCamera();
                    }
                } else {
                    showMediaLibrary();
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if the only required permission has been granted
        if (grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                showCamera();

            } else {
                Utility.showAlertBox(GenericUtility.getString("Please approve camera permissions to open camera."));
            }

        }
    }

    private void showCamera() {

        // Devices with no camera get an alert instead of the capture intent.
        if (Camera.getNumberOfCameras() > 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File fileCamera = null;

            mCameraImagePath = null;

            // When a file is created, the camera writes to it through a FileProvider content URI
            // and its path is kept for onActivityResult. If none is created, the intent has no
            // EXTRA_OUTPUT and mCameraImagePath stays null.
            fileCamera = createCameraImageFile();
            if (fileCamera != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GenericUtility.getApplicationContext(), Variables.FILEPROVIDER, fileCamera));

                mCameraImagePath = fileCamera.getAbsolutePath();
            }

            // Request code 33 marks a camera capture in onActivityResult.
            startActivityForResult(intent, 33);

        } else {
            DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Please select picture."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }

    }

    private void showMediaLibrary() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The chooser accepts images and videos. A video cannot be decoded by BitmapFactory, so
        // onActivityResult then shows "Error processing photo".
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // Request code 32 marks a picker result in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, GenericUtility.getString("Select Image or Video")), 32);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Every menu item, including the action bar's home button, leaves for the diagram screen.
        startActivity(new Intent(this, DiagramActivity.class));
        finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {

        switch (requestCode) {

            case 33:

                // Cancelling clears the pending path and resets the session's record-changed flag.
                if (resultCode == RESULT_CANCELED) {
                    mCameraImagePath = null;
                    Utility.getSession().setisRecordChanged(false);
                } else {
                    // Without an output file, the fallback in getFile starts a request 32, so the
                    // photo comes back through the picker branch.
                    if(mCameraImagePath ==null){
                        getFile();
                    }else {
                        try {
                            String filepath = getRealPathFromString(mCameraImagePath);
                            R5DOCUMENTS doc = new R5DOCUMENTS();
                            doc.DOCFILEPATH = filepath;
                            doc.DOC_FILENAME = filepath.substring(filepath.lastIndexOf("/") + 1);
                            // decodeFile yields the full bitmap; a failed decode leaves null, and
                            // the getByteCount call below then throws into the catch.
                            mUploadedBitmap = BitmapFactory.decodeFile(filepath);
                            mUploadedBitmap = rotateBitmapIfNeeded(filepath,mUploadedBitmap);
                            mUploadedBitmapFilePath = filepath;

                            List<String> compressOptions = createCompressionOptionsInfo(mUploadedBitmap);
                            // The header shows the decoded bitmap's in-memory size (getByteCount),
                            // not the file size on disk.
                            configurePopupWindowLayout(humanReadableByteCount(mUploadedBitmap.getByteCount(), true), compressOptions, doc, filepath);
                        } catch (Exception ex) {
                            Utility.currentActivity.showAlertBox(GenericUtility.getString("Error selecting camera photo"));
                        }
                    }

                }
            break;
            case 32:

                // A null intent, as on cancel, does nothing; resultCode is not checked for this
                // request.
                if (imageData != null) {
                    try {
                        String inpath = imageData.getData().toString();
                        imageData.getData();
                        // The content URI is resolved to a file path, because the document and the
                        // compression step both work on a path.
                        String filepath = getRealPathFromURI(Uri.parse(inpath));
                        R5DOCUMENTS doc = new R5DOCUMENTS();
                        doc.DOCFILEPATH = filepath;
                        doc.DOC_FILENAME = filepath.substring(filepath.lastIndexOf("/") + 1);
                        mUploadedBitmap = BitmapFactory.decodeFile(filepath);
                        // Unlike the camera branch, a failed decode here gets its own alert.
                        if (mUploadedBitmap != null) {

                            mUploadedBitmap = rotateBitmapIfNeeded(filepath,mUploadedBitmap);
                            mUploadedBitmapFilePath = filepath;

                            List<String> compressOptions = createCompressionOptionsInfo(mUploadedBitmap);
                            configurePopupWindowLayout(humanReadableByteCount(mUploadedBitmap.getByteCount(), true), compressOptions, doc, filepath);
                        } else {
                            Utility.currentActivity.showAlertBox(GenericUtility.getString("Error processing photo"));
                        }
                    } catch (Exception ex) {
                        Utility.currentActivity.showAlertBox(GenericUtility.getString("Error selecting photo"));
                    }
                }
                break;
        }
    }


    protected void getFile() {
        Intent i = ImageUtility.getFile();
        startActivityForResult(i, 32);
    }

    private void configurePopupWindowLayout(String imageSize, List<String> list, final R5DOCUMENTS doc, final String filePath) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.document_compression_options, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(layout);
        final AlertDialog b = dialog.create();

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The dialog can only be closed by choosing a size or pressing Cancel.
        b.setCanceledOnTouchOutside(false);
        b.show();

        TextView headerMessageLabel = (TextView) layout.findViewById(R.id.tvHeader);

        String messageString = "The image size is :PARAM1. You can reduce the image size to one of the sizes below.";
        String localizedMessage = GenericUtility.getString(messageString);

        String[] parameters = {imageSize};
        // :PARAM1 in the localized text is replaced by the image size, for example "The image size
        // is 12 MB. ...".
        String message = GenericUtility.parseMessage(localizedMessage, parameters);

        headerMessageLabel.setText(message);

        ListView compressionOptionsListView = (ListView) layout.findViewById(R.id.lvCompressionOptionsList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        compressionOptionsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        compressionOptionsListView.requestLayout();
        compressionOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                String selectedOption = list.get(position);
                int compressionRate = 100;
                ByteArrayOutputStream bs = new ByteArrayOutputStream();

                // Options are matched by localized prefix: "Actual" keeps 100, "High" 75, "Medium"
                // 50, "Low" 25, and anything else stays 100.
                if (!selectedOption.startsWith(GenericUtility.getString("Actual"))) {
                    if (selectedOption.startsWith(GenericUtility.getString("High"))) {
                        compressionRate = 75;
                    } else if (selectedOption.startsWith(GenericUtility.getString("Medium"))) {
                        compressionRate = 50;
                    } else if (selectedOption.startsWith(GenericUtility.getString("Low"))) {
                        compressionRate = 25;
                    }
                }

                // The compressed image is written back over the picked file, so the upload reads
                // the reduced file from doc's path.
                saveCompressedBitmapToFile(mUploadedBitmap, filePath, compressionRate);
                mIsUploadingDocument = true;
                Utility.currentActivity.showHideProgress(true, GenericUtility.getString("Uploading Photo..."));
                // The upload applies to mSelectedNonConformity, the row whose camera button
                // started this flow.
                mEquipmentInspectionNonConformityDataController.addDocument(doc, mSelectedNonConformity);
                b.dismiss();
            }
        });

        // Cancel only closes the dialog: nothing is uploaded, and mUploadedBitmap keeps the picked
        // image.
        final Button b_confirm = (Button) layout.findViewById(R.id.btnCancel);
        b_confirm.setText(GenericUtility.getString("Cancel"));
        b_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
    }

    public void btnAdd(View view) {

        if (mAreaSpinner.getSelectedItem() != null) {

            Intent intent = new Intent(this, AddCondition.class);
            // Passes the spinner's display string, whereas nextButtonClicked passes the area ID.
            intent.putExtra("selectedCarArea", mAreaSpinner.getSelectedItem().toString());
            startActivity(intent);
            finish();
        }
    }


    //// Callbacks

    public void didGetNonconformities(NotificationData notificationData) {
        // The response list is stored under "data" and holds R5NONCONFORMITIES items, which
        // buildTableFromNonconformities casts.
        ArrayList dataArray = (ArrayList) notificationData.userInfo.get("data");
        buildTableFromNonconformities(dataArray);
        // The table is built before loadImagesList runs, because it refills mNonConformitesArray,
        // which that method iterates.
        this.loadImagesList();
        Utility.currentActivity.showHideProgress(false);
    }

    public void didGetImageBitmap(NotificationData data) {

        final Bitmap bitmap = (Bitmap) data.userInfo.get("bitmap");
        // The file path is kept with the thumbnail so that tapping it can open the full image.
        final String filepath = data.userInfo.get("filepath").toString();

        // View work is run through runOnUiThread, so it lands on the UI thread whatever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ImageView imageView = createImageViewFromBitmap(bitmap, filepath);
                    addRowToPhotosTable(imageView);
                } catch (Exception e) {
                    Utility.currentActivity.showAlertBox(GenericUtility.getString("Error processing photo"));
                }
            }
        });

    }

    private ImageView createImageViewFromBitmap(Bitmap bitmap, final String fileName) {
        ImageView imageView = new ImageView(getApplicationContext());
        // Width is fixed at 512, so the zero check never chooses the bitmap's own width.
        Double width = 512.0;
        width = (width == 0) ? bitmap.getWidth() : width;
        // Height keeps the aspect ratio: a 2048x1536 bitmap gives ratio 0.25 and a 512x384 copy.
        Double ratio = width / bitmap.getWidth();
        Double height = bitmap.getHeight() * ratio;

        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), true));

        // The view is 175x175 with FIT_XY, so non-square images are stretched to fill it.
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(175, 175);
        imageView.setPadding(10, 10, 10, 10);
        imageView.setLayoutParams(lparam);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullImage(fileName);
            }
        });
        return imageView;
    }

    public void didAddDocument(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        mIsUploadingDocument = false;
        // The thumbnail is built from the bitmap kept since onActivityResult, then both fields are
        // cleared for the next photo.
        if(mUploadedBitmap!=null){
            ImageView imageView = createImageViewFromBitmap(mUploadedBitmap,mUploadedBitmapFilePath);
            addRowToPhotosTable(imageView);
            mUploadedBitmap = null;
            mUploadedBitmapFilePath =null;
        }

        Utility.showAlertBox("Photo Successfully Uploaded");
    }



    public void showFullImage(String filePath){

        final String file = filePath;

        Intent detailsIntent = new Intent(DisplayCondition.this, FullScreenImageActivity.class);
        // The viewer receives the file path under "image".
        detailsIntent.putExtra("image", file);
        startActivity(detailsIntent);

    }
    /**
     * A failed request only hides the progress indicator; no message is shown and
     * mIsUploadingDocument is left as it was.
     */
    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
    }

}
