/*
 * Shows a report, document or web page inside a dialog and, for proof of delivery, also collects a
 * signature and uploads a capture of the signed page. The caller picks a mode with one of the
 * setOpen methods before the dialog starts, and onStart then branches on mFileType to load a file,
 * start a download or ask ReportController to build a report. The controllers get this fragment as
 * their observer, and the public result methods read their values from NotificationData.userInfo
 * and usually call showFile or show an alert. In the proof-of-delivery path, Submit reloads the
 * WebView and sets mCaptureWebView, and the WebViewClient then captures the page, writes it to a
 * PNG and hands it to uploadDocument. Closing or a finished upload asks the current activity to
 * refresh the documents panel.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.ReportController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.SignatureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no constructor arguments, so the setOpen methods must be called before onStart runs, or
 * mFileType stays null and no content is loaded.
 */
public class ReportDialogFragment extends DialogFragment {

    /**
     * Only FileTypeURLDownload is changed by onStart, which turns it into FileTypeLocalFile. Every
     * other value stays as the setOpen method left it.
     */
    enum FileType {
        FileTypeURL,
        FileTypeURLDownload,
        FileTypeLocalFile,
        FileTypeWOReport,
        FileTypeProofOfDelivery
    }

    private String                          mTitle;
    /**
     * Holds different things in different modes: a local path or URL, the work order status code
     * for FileTypeWOReport, or the downloaded or generated file path once a result method has run.
     */
    private String                          mUrl;
    private FileType                        mFileType;
    private String                          woNumber;
    /**
     * Used as the panel key in notifyActivity, so only the documents panel is asked to refresh.
     */
    public static final String              DOCUMENT_PANEL_FRAGMENT         = DocumentsPanelFragment.class.getSimpleName();
    /**
     * Starts as the R5EVENTS extra on the activity intent and is replaced by
     * proofOfDeliveryReportDone. When it is null, Submit skips its permission checks and
     * uploadDocument uploads nothing.
     */
    private R5EVENTS                        mWOProofOfDelivery;

    /**
     * Set after Submit reloads the page, so that only the next onPageFinished starts a capture.
     * Ordinary page loads finish with it false.
     */
    protected Boolean                       mCaptureWebView                 = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the superclass builds the dialog, so the dialog is created with
        // no title bar and the given theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reportview, container, false);
        // The phone build gets a white background and a header colour taken from resources, while
        // the tablet keeps the layout's own colours.
        if(Flags.ISPHONEAPP){
            view.setBackgroundColor(Color.WHITE);
            RelativeLayout rlPageTitle = (RelativeLayout) view.findViewById(R.id.llPageTitle2);
            rlPageTitle.setBackgroundColor(Color.parseColor(GenericUtility.getString(R.color.eamheader_background)));
        }
        mWOProofOfDelivery = (R5EVENTS) getActivity().getIntent().getSerializableExtra(R5EVENTS.class.getSimpleName());
        setupTexts(view);
        WebView wvMain = (WebView) view.findViewById(R.id.webView);
        wvMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After the signed page has been reloaded, capture it and upload it
                if(mCaptureWebView) {
                    // The flag is cleared first so that further page loads do not capture and
                    // upload a second time.
                    mCaptureWebView = false;
                    Handler h = new Handler();
                    // Waits 1000 ms after onPageFinished before capturing, giving the reloaded
                    // page time to draw before capturePicture reads it.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitProofOfDelivery();
                        }
                    }, 1000);
                }
            }
        });


        wvMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Calls the app's touch() and returns false, so the WebView still gets the event
                // for scrolling and zooming.
                Utility.currentActivity.getApp().touch();
                return false;
            }
        });
        ImageView ibClose = (ImageView) view.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The documents panel is refreshed on close too, because a document may have been
                // uploaded while the dialog was open.
                notifyActivity();
                dismiss();
            }
        });
        ibClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.currentActivity.getApp().touch();
                return false;
            }
        });

        return view;
    }

    private void notifyActivity() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        ArrayList<String> panelsToSync = new ArrayList<String>();
        panelsToSync.add(DOCUMENT_PANEL_FRAGMENT);
        data.put("PANEL_NAMES", panelsToSync);
        data.put("RECORD_DATA", null);
        GenericUtility.notify(Utility.currentActivity, data, EAMBaseFragment.NotificationType.panelToRefresh);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Nothing is positioned or loaded when the fragment has no dialog, since every step below
        // looks views up through getDialog().
        if (getDialog() == null)
            return;

        if(!Flags.ISPHONEAPP) {
            // The tablet sets gravity twice, and the second call wins: the window ends at bottom
            // centre with x and y offsets of convertToDp(2).
            getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.x = ScreenRenderUtility.convertToDp(getActivity(), 2);
            params.y = ScreenRenderUtility.convertToDp(getActivity(), 2);
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params = getDialog().getWindow().getAttributes();
            params.x = ScreenRenderUtility.convertToDp(getActivity(), 2);
            params.y = ScreenRenderUtility.convertToDp(getActivity(), 2);
            getDialog().getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            // The phone shows the dialog fullscreen with no window background, filling the parent
            // in both directions.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setBackgroundDrawable(null);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
        TextView tvTitle = (TextView) getDialog().findViewById(R.id.tvTitle);

        // Content loads in onStart and not in onCreateView because showFile and the signature
        // panel find their views through getDialog(). This runs again every time the fragment
        // starts.
        if (mFileType == FileType.FileTypeLocalFile || mFileType == FileType.FileTypeURL) {
            showFile(mUrl);
        } else if (mFileType == FileType.FileTypeProofOfDelivery) {
            mTitle = GenericUtility.getString("Proof of Delivery");
            showProofOfDelivery();
            showSignaturePanel();
        } else if(mFileType == FileType.FileTypeURLDownload) {
            downloadFileFromURL();
            // After the download starts, the mode becomes a local file, so a later onStart opens
            // mUrl (set by downloadFileFromURLDone) instead of downloading again.
            mFileType = FileType.FileTypeLocalFile;
        } else if(mFileType == FileType.FileTypeWOReport) {
            mTitle = GenericUtility.getString("Work Order");
            downloadWOReport();
        }

        // Fixed localized titles replace mTitle for proof-of-delivery and work order reports.
        // Other modes show the title passed to their setOpen method.
        tvTitle.setText(mTitle);
    }

    private void setupTexts(View view) {
        GenericUtility.setButtonText(view, R.id.signatureClear, "Clear");
        GenericUtility.setButtonText(view, R.id.signatureSubmit, "Submit");
        GenericUtility.setLableText(view, R.id.signatureText, "Please sign here.");

    }


    /**
     * Must run after the dialog exists. It only shows the panel and wires the Clear and Submit
     * buttons, and nothing is sent until Submit is pressed.
     */
    private void showSignaturePanel() {
        RelativeLayout lLayout = (RelativeLayout) getDialog().findViewById(R.id.signaturelayout);
        lLayout.setVisibility(View.VISIBLE);
        Button bClear = (Button) getDialog().findViewById(R.id.signatureClear);
        bClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SignatureView view = (SignatureView) getDialog().findViewById(R.id.signatureview);
                view.clearSig();
                // Clearing also resets the pad background to a partly transparent grey.
                view.setBackgroundColor(0x55AAAAAA);

                Utility.currentActivity.getApp().touch();
            }
        });

        Button bSubmit = (Button) getDialog().findViewById(R.id.signatureSubmit);
        bSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mWOProofOfDelivery != null) {
                    RecordData woEventData = mWOProofOfDelivery;
                    String JTAUTH_CAN_UPDATE = null;
                    // The work order's additionalFields gate the submit: JTAUTH_CAN_UPDATE
                    // "false", HAS_DEPARTMENT_SECURITY "true" or IS_COMPLETED "true" each stop it
                    // with an alert. A missing or blank key lets it through, and a non-String
                    // value would fail the cast.
                    if (woEventData.additionalFields.containsKey("JTAUTH_CAN_UPDATE")) {
                        JTAUTH_CAN_UPDATE = (String) woEventData.additionalFields.get("JTAUTH_CAN_UPDATE");
                    }
                    if (!GenericUtility.isStringBlank(JTAUTH_CAN_UPDATE) && JTAUTH_CAN_UPDATE.equals("false")) {
                        String errMsg = GenericUtility.getString("Work Order authorization denied for work order.");
                        Utility.currentActivity.showAlertBox(errMsg);
                        return;
                    }

                    String HAS_DEPARTMENT_SECURITY = null;
                    if (woEventData.additionalFields.containsKey("HAS_DEPARTMENT_SECURITY")) {
                        HAS_DEPARTMENT_SECURITY = (String) woEventData.additionalFields.get("HAS_DEPARTMENT_SECURITY");
                    }
                    if (!GenericUtility.isStringBlank(HAS_DEPARTMENT_SECURITY) && HAS_DEPARTMENT_SECURITY.equals("true")) {
                        String errMsg = GenericUtility.getString("Permission to update this record is denied due to insufficient department security rights.");
                        Utility.currentActivity.showAlertBox(errMsg);
                        return;
                    }

                    String IS_COMPLETED = null;
                    if (woEventData.additionalFields.containsKey("IS_COMPLETED")) {
                        IS_COMPLETED = (String) woEventData.additionalFields.get("IS_COMPLETED");
                    }
                    if (!GenericUtility.isStringBlank(IS_COMPLETED) && IS_COMPLETED.equals("true")) {
                        String errMsg = GenericUtility.getString("The current status of this work order does not allow additions or modifications to this page.");
                        Utility.currentActivity.showAlertBox(errMsg);
                        return;
                    }
                }
                // The progress indicator shown here stays up through the capture and upload, and
                // is hidden by uploadDocument or by the result methods.
                Utility.currentActivity.showHideProgress(true);
                SignatureView view = (SignatureView) getDialog().findViewById(R.id.signatureview);
                Bitmap bitmap = view.getImage();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 0 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);

                // The signature is saved to the app cache under a fixed name before the reload,
                // and each submit overwrites the previous signature.png.
                GenericUtility.saveFileToAppCache("signature.png", bos.toByteArray(), false);
                try {
                    bos.close();
                } catch (Exception e) {
                }

                WebView webView = (WebView) getDialog().findViewById(R.id.webView);
                webView.clearCache(true);
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.getSettings().setAppCacheEnabled(true);
                webView.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setJavaScriptEnabled(true);
                // reload() returns before the page loads, and onPageFinished runs later on the
                // same main thread, so setting mCaptureWebView after this call still happens
                // before the callback checks it.
                webView.reload();

                mCaptureWebView = true;
                Utility.currentActivity.getApp().touch();
            }
        });
    }

    /**
     * Runs only from the delayed task in onPageFinished and needs the dialog to still exist, since
     * it finds the WebView through getDialog().
     */
    protected void submitProofOfDelivery() {
        WebView webView = (WebView) getDialog().findViewById(R.id.webView);
        // capturePicture records the whole page, not just the visible part, and the bitmap gets
        // the picture's width and height.
        Picture p = webView.capturePicture();
        Bitmap bitMap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitMap);
        p.draw(c);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] imgData = bos.toByteArray();

        String fileName = UtilNum.genarateUniqueNumber() + ".png";
        // Files go into a cache subfolder named after the logged-in user's id, and
        // UtilNum.genarateUniqueNumber supplies the file name.
        String filePath = Utility.currentActivity.getApplicationContext().getCacheDir().getPath() + "/" + GenericUtility.getSessionData().getLogInUser().getId();
        File file = new File(filePath, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file,false);
            out.write(imgData);
            out.close();
        } catch (Exception e) {
            // A failed write is only logged, and uploadDocument is still called with the same name
            // and path.
            Logger.printStackTrace(e);
        }
        // Makes the file readable by everyone, not just its owner.
        file.setReadable(true,false);
        uploadDocument(fileName,filePath);
    }

    public void setOpenFile(String fileName, String title) {
        mFileType = FileType.FileTypeLocalFile;
        mTitle = title;
        mUrl = fileName;
    }

    public void setOpenUrl(String surl, String title) {
        // Files the WebView can show load directly. Any other URL is downloaded first and then
        // opened as a local file.
        if(GenericUtility.isFileSupportedInWebView(surl))
            mFileType = FileType.FileTypeURL;
        else mFileType = FileType.FileTypeURLDownload;
        mTitle = title;
        mUrl = surl;
    }

    public void setOpenWOReport(String woNumber, String woStatusCode) {
        mFileType = FileType.FileTypeWOReport;
        this.woNumber = woNumber;
        // mUrl holds the status code here, and downloadWOReport passes it to callWOReportService.
        this.mUrl = woStatusCode;
    }
    /**
     * Sets no title, because onStart replaces it with the proof-of-delivery title.
     */
    public void setOpenWOProofOfDelivery(String woNumber) {
        mFileType = FileType.FileTypeProofOfDelivery;
        this.woNumber = woNumber;
    }

    /**
     * Supported files are loaded into the WebView at 200 percent text zoom. Other files open in an
     * external viewer, but only if they exist on disk, and a missing file leaves the dialog
     * unchanged.
     */
    private void showFile(String fileName) {
        String url;
        if(GenericUtility.isFileSupportedInWebView(fileName)) {
            if (mFileType != FileType.FileTypeURL && !fileName.startsWith("file:/")) {
                url = "file://" + fileName;
            } else {
                url = fileName;
            }
            WebView webView = (WebView) getDialog().findViewById(R.id.webView);
            webView.getSettings().setTextZoom(200);
            webView.clearCache(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            // File access is allowed, but pages loaded from file URLs are kept from reading other
            // files or other origins.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.loadUrl(url);
        }
        else {
            File file = new File(fileName);
            if(file.exists()) {
                // The file goes to the viewer as a FileProvider content URI with a read grant, not
                // as a raw path.
                Uri url1 = FileProvider.getUriForFile(GenericUtility.getApplicationContext(), Variables.FILEPROVIDER, file);
                Intent myIntent = new Intent(Intent.ACTION_VIEW);

                myIntent.setDataAndType(url1, GenericUtility.getMimeType(fileName));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(myIntent);
                    // The dialog closes only once a viewer has opened. If no app can handle the
                    // type, the WebView shows a message instead.
                    dismiss();
                } catch(ActivityNotFoundException e) {
                    showThirdPartyAppMessage(fileName);
                    Logger.printStackTrace(e);
                }
            }
        }
    }
    private void downloadWOReport() {
        // The progress indicator shown here is hidden again only by the result methods.
        Utility.currentActivity.showHideProgress(true);
        ReportController viewMgr = new ReportController();
        viewMgr.observer    = ReportDialogFragment.this;
        viewMgr.setContext(getActivity());
        viewMgr.callWOReportService(woNumber, mUrl);
    }

    private void showProofOfDelivery() {
        Utility.currentActivity.showHideProgress(true);
        ReportController viewMgr    = new ReportController();
        viewMgr.observer            = ReportDialogFragment.this;
        viewMgr.setContext(getActivity());
        viewMgr.createProofOfDeliveryReport(woNumber);
    }

    private void showThirdPartyAppMessage(String fileName) {
        // Keeps only the name after the last slash, so /a/b/doc.xyz becomes doc.xyz. A name with
        // no slash gives index -1 and stays whole. The name then replaces %@ in the localized
        // message.
        int index = fileName.lastIndexOf("/");
        fileName = fileName.substring(index+1);
        String template = "<html><head><title>Infor EAM Mobile</title></head><body><br/><br/><h2>##Message##</h2></body></html>";
        String htmlString = template.replace("##Message##", GenericUtility.getString("Preview not available.").replace("%@", fileName));
        WebView wv = (WebView) getDialog().findViewById(R.id.webView);
        wv.loadDataWithBaseURL("", htmlString, "text/html", "utf-8", "");
    }

    /**
     * Shows no progress indicator of its own, although downloadFileFromURLDone hides one.
     */
    private void downloadFileFromURL() {
        ReportController viewMgr = new ReportController();
        viewMgr.observer = ReportDialogFragment.this;
        viewMgr.setContext(getActivity());
        viewMgr.downloadFileFromURL(mUrl);
    }
    /**
     * Clears mUrl and mWOProofOfDelivery first, then fills them from FILENAME and the R5EVENTS
     * entry. The report is shown only when both are present, and otherwise the progress indicator
     * just disappears.
     */
    public void proofOfDeliveryReportDone(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String fileName         = null;
        mUrl                    = null;
        mWOProofOfDelivery      = null;

        for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) {
            if (entry.getKey().equals("FILENAME")) {
                fileName    = (String) entry.getValue();
                Logger.log("Show File",fileName);
                mUrl        = fileName;
                continue;
            }
            if (entry.getKey().equals(R5EVENTS.class.getSimpleName()))
                mWOProofOfDelivery  = (R5EVENTS) entry.getValue();
        }
        if(mUrl != null && mWOProofOfDelivery != null) {
            showFile(mUrl);
        }
    }

    /**
     * A non-blank ERROR wins over any FILENAME: its text is shown, with FILEDOWNLOADERROR swapped
     * for a localized message, and the dialog closes. With no error, the downloaded path becomes
     * mUrl and is shown.
     */
    public void downloadFileFromURLDone(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String fileName = "";
        String err = "";
        for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) {
            if (entry.getKey().equals("FILENAME")) {
                fileName = (String) entry.getValue();
                continue;
            }
            if (entry.getKey().equals("ERROR")) {
                err = (String) entry.getValue();
            }
        }
        if(!GenericUtility.isStringBlank(err)) {
            Logger.log("Download URL Type File Error",err);
            if(err.equals("FILEDOWNLOADERROR"))
                err = GenericUtility.getString("Error receiving data from server.");

            Utility.currentActivity.showAlertBox(err);
            dismiss();
        } else {
            Logger.log("Show File", fileName);
            mUrl = fileName;
            showFile(fileName);
        }
    }

    /**
     * Describes the captured PNG as a document on the work order and sends it through
     * DocumentsDataController. Permission is checked first with
     * WorkOrderPermissionController.canInsert, which fills message with the reason when it
     * refuses.
     */
    private void uploadDocument(String fileName, String filePath) {
        DocumentsDataController docMgr = new DocumentsDataController();
        docMgr.mFunctionType    = "WCDOCW";
        docMgr.observer         = ReportDialogFragment.this;
        docMgr.entity           = "EVNT";
        // The work order number is both mWONum and codeNumber, and is also added to the document
        // description after the localized title and a #.
        docMgr.mWONum = docMgr.codeNumber         =   woNumber;
        R5DOCUMENTS doc  = new R5DOCUMENTS();
        doc.DOC_DESC           =  GenericUtility.getString("Proof of Delivery") + " #" + woNumber;
        doc.DOC_RENTITY        =   "EVNT";
        doc.DOC_FILENAME       =   fileName;
        doc.DOCFILEPATH        =   filePath;

        docMgr.mRecordValue = doc;
        docMgr.displayMsg = true;

        if(mWOProofOfDelivery != null) {
            WorkOrderPermissionController woAttachmentPermissionController =
                    new WorkOrderPermissionController(mWOProofOfDelivery);
            StringBuilder message = new StringBuilder();
            boolean canInsert = woAttachmentPermissionController.canInsert("WCDOCW", message);
            if (!canInsert) {
                Utility.currentActivity.showHideProgress(false);
                DialogUtility.showAlertDialog(getView(), message.toString(), GenericUtility
                        .getString("OK"), GenericUtility
                        .getString("EAM Mobile"));
            }
            else docMgr.addDocument();
        } else Utility.currentActivity.showHideProgress(false);
    }

    /**
     * Hides progress and shows the MSG text from userInfo.
     */
    public void ShowMsg(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String msg = (String) notificationData.userInfo.get("MSG");
        Utility.currentActivity.showAlertBox(msg);
    }

    /**
     * After a successful upload, shows a confirmation, refreshes the documents panel and closes
     * the dialog.
     */
    public void AddDocumentAssociation(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String msg = GenericUtility.getString("The file has been uploaded successfully.");
        Utility.currentActivity.showAlertBox(msg);
        notifyActivity();
        getDialog().dismiss();
    }

    /**
     * The failure text comes from userInfo under fault. The dialog stays open, so the user can
     * sign and submit again.
     */
    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String msg = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(msg);
    }
}
