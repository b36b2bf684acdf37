/*
 * Builds two kinds of work order reports and hands each result to listeners through notify, with a
 * NotificationType and a map of values. The printed work order report is downloaded from the print
 * server URL, using a form payload built from session data and a report path looked up in
 * R5REPORTS; fileDownloadOnComplete then checks the downloaded file. createProofOfDeliveryReport
 * starts three asynchronous queries whose answers all arrive in QueryOnComplete, which stores each
 * in a field and calls buildProofOfDeliveryReport. That method returns without output until both
 * activity and work order data are present, then fills an asset HTML template and saves it to the
 * app cache. Because every later answer also triggers a build, the report can be produced and
 * notified more than once, and comments arriving after the first build appear only in the later
 * one.
 */
package com.branerix.android.eam.common.controller;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.URLUtil;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.FileDownloadService;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportController extends EAMBaseController implements QueryEventHandler, FileDownloadService.FileDownloadEventHandler {

    /**
     * Name of the signature image asset, used both as the asset copied into the cache and as the
     * img src in the report HTML.
     */
    private final String signatureFileName = "signature.png";

    /**
     * Shared report state: the work order number is read by all three query methods, and the other
     * three fields are filled one by one by QueryOnComplete as results come back.
     */
    private String mWONumber;
    private GridData mActivityDetails;
    private R5EVENTS mWorkOrderDetails;
    private List<R5ADDETAILS> mWorkOrderCloseComments;

    /**
     * Sent with notify: downloadFileFromURLDone carries FILENAME and ERROR,
     * proofOfDeliveryReportDone carries FILENAME and R5EVENTS, and Failure carries fault.
     */
    public enum NotificationType {
        downloadFileFromURLDone,
        proofOfDeliveryReportDone,
        Failure
    }

    /**
     * Always null, since this controller builds reports rather than editing a record.
     */
    @Override
    public RecordData getRecordData() {
        return null;
    }

    /**
     * Get Print server URL
     *
     * @return Print server URL
     */
    public static String getReportURL() {
        DBManager dbManager = new DBManager();
        // The print server URL is kept in the description column of the r5install row with code
        // IORURL.
        String reportURL = dbManager.queryScalar("SELECT ins_desc FROM r5install WHERE ins_code='IORURL'");
        Logger.log("IORURL", "Print server URL:" + reportURL);
        return reportURL;
    }

    //region Download File From Url
    public void downloadFileFromURL(String fileUrl) {
        // The local name is guessed from the URL alone; a null payload is passed, unlike
        // callWOReportService, which sends form fields.
        String fileName = URLUtil.guessFileName(fileUrl, null, null);
        FileDownloadService.getFile(getContext(), fileUrl, null, fileName, this);
    }

    @Override
    public void fileDownloadOnComplete(String fileName, String error) {
        // Normalising null to an empty name keeps toLowerCase from throwing; an empty name fails
        // the .pdf test and is passed on as "".
        if (fileName == null)
            fileName = "";

        if (fileName.toLowerCase(Locale.US).endsWith(".pdf")) {
            // A body saved under a .pdf name whose first line does not start with %PDF is treated
            // as HTML, so for example 1234.pdf is renamed to 1234.pdf.html and that name is what
            // listeners receive.
            if (!isPDFReport(fileName)) {
                String newFileName = fileName + ".html";
                renameFile(fileName, newFileName);
                fileName = newFileName;
            }
        }
        HashMap<String, Object> notificationObject = new HashMap<String, Object>();
        notificationObject.put("FILENAME", fileName);
        notificationObject.put("ERROR", error);
        notify(notificationObject, NotificationType.downloadFileFromURLDone);
    }
    //endregion

    //region Work Order Report by querying print server
    public void callWOReportService(String fileName, String reportURL) {
        // The given name is the work order number: it fills SEL_JOB in the parameters and, with
        // .pdf added, names the downloaded file, which fileDownloadOnComplete later checks.
        FileDownloadService.getFile(getContext(), reportURL, buildWOReportPayload(fileName), fileName + ".pdf", this);
    }

    private List<NameValuePair> buildWOReportPayload(String wonum) {
        String tenantId = GenericUtility.getSessionUser().getTenant();
        String userName = GenericUtility.getSessionUser().getId();
        String password = GlobalInfo.getEncGlobalInfoProperty("password");
        String org = GenericUtility.getSessionUser().getLoginOrg();
        String version = GenericUtility.getSessionData().serverVersion;
        String bld = GenericUtility.getSessionData().serverBuild;
        // Version and build are joined only when both are present, so 11.2 and 5 give 11.2.5;
        // otherwise the version is sent as it is, empty or not.
        if (!GenericUtility.isEmptyString(version) && !GenericUtility.isEmptyString(bld)) {
            version = String.format("%s.%s", version, bld);
        }

        //Report Parameters:
        String reportParams = String.format("R5_EDITIONS | Y_ R5_FUNC | WZJOBF R5_LANG | %s R5_USER | %s R5_VERSION | %s R5_ORG | %s R5_DUALCURR | EUR R5_DEFORG | %s R5_DESTYPE | PREVIEW R5_TIMEZONE | 0.0 DIS_ACT_MATLST | - DIS_ACT_QUAL | - DIS_ACT_STOCKREQ | - DIS_ACT_STOCKRES | - DIS_ACT_TOOLS | - DIS_DIAG_ITEMS | - DIS_EQRISK | - DIS_ERECORDS | - DIS_INSROUTE | - DIS_PARTS_ASSOC | - DIS_PERMITS | - DIS_REBIN | - DIS_ROUTES | - DIS_SER_REQ | - SEL_BARCODE | - SEL_BUILDING | %% SEL_CUSTOMER | %% SEL_DMOUTPUT_IOFR | - SEL_ELD_IOFR | - SEL_END | %% SEL_FLOOR | %% SEL_FROMPOINT | %% SEL_INCLDEFACT | - SEL_INCLMEC | - SEL_INCLREQUEST | - SEL_JOB | %s SEL_JOBCHILD | - SEL_JOBTP | %% SEL_LOC | %% SEL_LOCUDFSCRN | OSOBJL SEL_MECATTACH_IOFR | - SEL_MRC | %% SEL_OBJ | %% SEL_OBJCRIT | %% SEL_OBJUDFSCRN | OSOBJA SEL_OBTP | %% SEL_ORG | %s SEL_PERSON | %% SEL_POSUDFSCRN | OSOBJP SEL_PPM | %% SEL_PRINTATTACH_IOFR | - SEL_PRINTCFEVNT | - SEL_PRINTCFOBJ | - SEL_PRINTUDFEVNT | - SEL_PRINTUDFOBJ | - SEL_PRIOR | %% SEL_PROJ | %% SEL_PROPERTY | %% SEL_REPRINT | - SEL_RESPPERSON | %% SEL_SCHED | - SEL_SCHGRP | %% SEL_START | %% SEL_STATUS | %% SEL_SYSUDFSCRN | OSOBJS SEL_TOPOINT | %% SEL_TRAD | %% SEL_WOUDFSCRN | WSJOBS R5_FRONTPG | + R5_CONFIDENTIAL | - outputFormat | PDF R5_BATCHTRANSACTIONID | 0 R5_PRINTSUBID | 0",
                GenericUtility.getSessionData().getLogInUser().getLang(), userName, version, org, org, wonum, "%");
        // The seven %s slots above take, in order, the login language, user, version, org twice,
        // the work order number and a literal "%" for SEL_ORG, while each %% in the format becomes
        // a single %.
        Logger.log("Report Parameters", reportParams);

        // The payload is built twice with the same helper so that the logged copy matches the real
        // one except for the masked password.
        List<NameValuePair> payLoad = new ArrayList<NameValuePair>();
        setWOPayLoad(tenantId, userName, password, reportParams, payLoad);

        // For logging, masking the password
        List<NameValuePair> loggingPayLoad = new ArrayList<NameValuePair>();
        setWOPayLoad(tenantId, userName, "******", reportParams, loggingPayLoad);

        Logger.log("Report Payload", loggingPayLoad.toString());
        return payLoad;
    }

    private void setWOPayLoad(String tenantId, String userName, String password, String reportParams,
                              List<NameValuePair> payLoad) {
        // Fields are added in a fixed order: report path, user, password, tenant and the selection
        // parameter string.
        payLoad.add(new BasicNameValuePair("reportPath", getReportPath("WZJOBF")));// WorkOrder
        payLoad.add(new BasicNameValuePair("userName", userName));
        payLoad.add(new BasicNameValuePair("userPassword", password));
        payLoad.add(new BasicNameValuePair("tenant", tenantId));
        payLoad.add(new BasicNameValuePair("selparameters", reportParams));
    }

    @SuppressWarnings("resource")
    private String getReportPath(String rep_code) {
        StringBuilder reportPath = new StringBuilder();
        DBManager manager = new DBManager();
        // The report code is placed directly into the SQL text; here it is only ever the constant
        // WZJOBF.
        String sql = String.format("select REP_FILENAME from R5REPORTS where REP_CODE = '%s'", rep_code);
        String reportFileName = manager.queryScalar(sql);
        Logger.log("Report PATH", reportFileName);
        // A missing R5REPORTS row leaves the path empty. A file name such as Reports/WO/Job
        // becomes /content/folder[@name='Reports']/folder[@name='WO']/report[@name='Job'], and a
        // name without slashes yields only the report element.
        if (reportFileName != null) {
            reportPath.append("/content");
            String[] pathParts = reportFileName.split("/");
            for (int i = 0; i < pathParts.length - 1; i++) {
                reportPath.append(String.format("/folder[@name='%s']", pathParts[i]));
            }
            reportPath.append(String.format("/report[@name='%s']", pathParts[pathParts.length - 1]));
        }
        Logger.log("Report PATH encoded", reportPath.toString());
        return reportPath.toString();
    }

    //endregion

    //region Proof Of Delivery Report
    public void createProofOfDeliveryReport(String wonum) {
        // The number must be stored before the three queries start, because each query method
        // reads it; the answers may come back in any order.
        mWONumber = wonum;
        getActivityData();
        getCommentsData();
        getWorkOrderData();
    }

    // Create Report data
    private String buildProofOfDeliveryReport() {
        // Comments are optional, since buildDetailComments accepts null, but activity and work
        // order data are both required; until then nothing is saved or notified.
        if (mActivityDetails == null || mWorkOrderDetails == null)
            return "";

        String desc = htmlText(mWorkOrderDetails.EVT_DESC);
        String object = htmlText(mWorkOrderDetails.EVT_OBJECT);
        String objectDesc = htmlText(mWorkOrderDetails.EVT_OBJECT_DESC);
        // If the template asset cannot be read, the template is empty and the formatted report is
        // empty as well.
        String template = readTemplate();

        // The logo and signature are copied into the cache before the HTML is saved, so the
        // relative img src names used below have files of those names.
        copyTempFiles();

        // The fifteen arguments fill the template's placeholders strictly in order, from the title
        // and headings through the activity and comment blocks, the signature and the footer, so
        // the template asset must list its placeholders in the same order.
        String reportHtmlData = String.format(template, "EAM", GenericUtility.getString("Proof of Delivery"),
                "<img height=\"40\" width=\"35\" src=\"infor_redlogo.png\"/>", GenericUtility.getString("Work Order"),
                htmlText(mWONumber), desc, GenericUtility.getString("Equipment"),
                object, objectDesc, buildDetailActivities(mActivityDetails),
                GenericUtility.getString("Closing Comment"), buildDetailComments(mWorkOrderCloseComments),
                "<img height=\"150\" width=\"500\" src=\"signature.png\"/>",
                GenericUtility.getString("Customer Signature"), buildPageFooter());

        Logger.log("Proof Of Delivery", reportHtmlData);
        // getBytes uses the platform default charset; the returned URI, not the HTML, is what
        // listeners receive.
        String fileUri = GenericUtility.saveFileToAppCache("ProofOfDelivery.html", reportHtmlData.getBytes(), false);

        HashMap<String, Object> notificationObject = new HashMap<String, Object>();
        notificationObject.put("FILENAME", fileUri);
        notificationObject.put("R5EVENTS", mWorkOrderDetails);
        notify(notificationObject, NotificationType.proofOfDeliveryReportDone);
        return reportHtmlData;
    }

    // Comments data
    private String buildDetailComments(List<R5ADDETAILS> r5ADDETAILS) {
        StringBuilder html = new StringBuilder();
        if (r5ADDETAILS != null) {
            for (int i = 0; i < r5ADDETAILS.size(); i++) {
                // Each comment becomes one block: a bold line with its creator and formatted
                // creation time, then its HTML-encoded text with newlines turned into br tags.
                html.append(String.format("<div style=\"position:relative;left:6.688;\"><nobr>"));
                String comment = TextUtils.htmlEncode(r5ADDETAILS.get(i).ADD_TEXT).replace("\n", "<br>");
                String user = htmlText(r5ADDETAILS.get(i).ADD_USER);
                String dt_time = GenericUtility.getDtTime_Str(r5ADDETAILS.get(i).ADD_CREATED);

                html.append(String.format("<span style=\"font-size:11.147;font-weight:bold\">%s: %s [%s] </span>",
                        GenericUtility.getString("Created"), user, dt_time));
                // The %% in this format produces the literal width:100% in the style; pre-wrap
                // keeps long comment lines wrapped inside the page.
                html.append(String.format("<pre style=\"position:relative;width:100%%;word-wrap:break-word;white-space: pre-wrap\"><span style=\"font-size:9.147\">%s </span></pre>" +
                        "<br></nobr></div>", comment));
            }
            Logger.log("Comment html", html.toString());
        }

        return html.toString();
    }

    // Activity row
    private String buildDetailActivities(GridData ga_data) {
        StringBuilder html = new StringBuilder();
        // Both column headings are written even when the grid is null, so the activity section
        // always has its header.
        html.append(String.format("<div style=\"position:absolute;top:110.839;left:6.688;padding-right:55px\"><nobr><span style=\"font-size:11.147;font-weight:bold;\">%s</span></nobr></div>",
                GenericUtility.getString("Activity")));
        html.append(String.format("<div style=\"position:absolute;top:110.839;left:115.688;\"><nobr><span style=\"font-size:11.147;font-weight:bold;\">%s</span></nobr></div><br>",
                GenericUtility.getString("Work Details")));
        if (ga_data != null) {
            // One row is emitted for each row in the grid's fieldValues, showing the activity code
            // and a work description.
            for (int i = 0; i < ga_data.fieldValues.size(); i++) {
                html.append("<div style=\"position:relative;left:6.688;\"><nobr>");

                String act = ga_data.getFieldAsString("act_act", i);
                String worknum = ga_data.getFieldAsString("act_taskdesc", i);
                // The description falls back from act_taskdesc to act_note and then to an empty
                // string; a task description of "Check valve" is kept even if a note exists.
                if (worknum == null || worknum.equals(""))
                    if (!GenericUtility.isStringBlank(ga_data.getFieldAsString("act_note", i)))
                        worknum = ga_data.getFieldAsString("act_note", i);
                    else
                        worknum = "";

                html.append(String.format("<span style=\"font-size:9.147;padding-right:95px\">%s</span></nobr>", htmlText(act)));
                html.append(String.format("<span style=\"font-size:9.147;\">%s</span></nobr></div>", htmlText(worknum)));
            }
            Logger.log("Activity html", html.toString());
        }
        return html.toString();
    }

    /**
     * A null value stays null, and String.format then writes it into the page as the text null.
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    // Footer
    private String buildPageFooter() {
        StringBuilder html = new StringBuilder();

        Date currentDate = new Date();
        // The date and time follow the device's locale and 12/24-hour settings taken from the
        // context.
        String dateOut = android.text.format.DateFormat.getDateFormat(this.getContext()).format(currentDate);
        String timeOut = DateFormat.getTimeFormat(this.getContext()).format(currentDate);

        html.append("<div style=\"position:relative;top:0;left:0;\"><nobr>");
        html.append(String.format("<span style=\"font-size:8.131;font-weight:bold;color: #808080;\">%s </span>", dateOut));
        html.append(String.format("<span style=\"font-size:8.131;font-weight:bold;color: #808080;\">%s </span>", timeOut));
        // The page number is always 1, as the report is laid out as a single page.
        html.append(String.format("<span style=\"font-size:8.131;font-weight:bold;color: #808080;padding-left:270px;\">%s  %d</span></nobr></div>",
                "Page", 1));

        Logger.log("pageFooter html", html.toString());
        return html.toString();
    }

    // Common File functions
    private String readTemplate() {
        // The template is read line by line with newlines added back; on an error the exception is
        // logged and whatever was read so far, possibly nothing, is returned.
        InputStream is = null;
        StringBuilder buf = new StringBuilder();
        try {
            is = getContext().getAssets().open("pg00001.html");
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            String str = "";
            while ((str = in.readLine()) != null) {
                buf.append(str);
                buf.append("\n");
            }
            is.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return buf.toString();
    }

    /**
     * Returns the whole asset as bytes, or null when it cannot be opened or read.
     */
    private byte[] readAssetFile(String name) {
        InputStream is;
        byte[] buffer = null;
        try {
            is = getContext().getAssets().open(name);
            // The whole file is read in chunks until the end of the stream. On any exception
            // the result is null, and copyAssetFileToCache then skips the file.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = is.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            buffer = out.toByteArray();
            is.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return buffer;
    }

    /**
     * The logo is copied only when no cached file of that name exists, but the signature is copied
     * on every build, replacing any cached file of that name.
     */
    private void copyTempFiles() {
        copyAssetFileToCache("infor_redlogo.png", false);
        copyAssetFileToCache(signatureFileName, true);
    }

    private void copyAssetFileToCache(String name, Boolean replaceFile) {
        File file = new File(getContext().getCacheDir(), name);
        // The cache directory is checked for an existing file before the asset is read, so a
        // cached copy of a non-replaced asset is kept as it is.
        if (!file.exists() || replaceFile) {
            byte[] content = readAssetFile(name);
            if (content != null)
                GenericUtility.saveFileToAppCache(name, content, false);
        }
    }

    /************************************************************
     * Report data building methods
     ***********************************************************/
    private void getActivityData() {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // The work order number is the only filter on the activity grid, sent as an optional
        // STRING parameter.
        params.addOptionalParameter("parameter.wonum", mWONumber, "STRING");
        query.delegate = this;
        query.getGrid("WCPROF_IPAD", "WCPROF_IPAD", GridQueryType.GridQueryTypeList, 200L, 1L, params, null);
    }

    private void getCommentsData() {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // The comment entity comes from the entity mapping for EVNT and falls back to EVNT itself
        // when that mapping is blank.
        String entity = GenericUtility.getEntity("EVNT");
        if (!GenericUtility.isStringBlank(entity))
            params.addField("ADD_ENTITY", entity);
        else
            params.addField("ADD_ENTITY", "EVNT");
        params.addField("ADD_TYPE", "+");
        params.addField("ADD_CODE", mWONumber);
        query.delegate = this;
        query.getModel("R5ADDETAILS", params);
    }

    @Override
    public void QueryOnComplete(QueryResponse queryResponse) {
        // Responses are told apart by entity name; a successful response for any other entity is
        // ignored, while any failed response becomes a Failure notification carrying its fault.
        if (queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (queryResponse.entityName.equals("WCPROF_IPAD")) {
                mActivityDetails = queryResponse.gridData;
                buildProofOfDeliveryReport();
            } else if (queryResponse.entityName.equals("R5EVENTS")) {
                // A work order query with no rows is reported as a failure, and mWorkOrderDetails
                // stays unset, so the report is never built.
                if (queryResponse.data == null || queryResponse.data.isEmpty()) {
                    HashMap<String, Object> notificationObject = new HashMap<String, Object>();
                    notificationObject.put("fault", queryResponse.fault);
                    notify(notificationObject, NotificationType.Failure);
                    return;
                }
                mWorkOrderDetails = (R5EVENTS) queryResponse.data.get(0);
                buildProofOfDeliveryReport();
            } else if (queryResponse.entityName.equals("R5ADDETAILS")) {
                // The double cast through List<?> reinterprets the generic result list as comment
                // records without checking each element.
                mWorkOrderCloseComments = (List<R5ADDETAILS>) (List<?>) queryResponse.data;
                buildProofOfDeliveryReport();
            }
        } else {
            HashMap<String, Object> notificationObject = new HashMap<String, Object>();
            notificationObject.put("fault", queryResponse.fault);
            notify(notificationObject, NotificationType.Failure);
        }
    }

    private void getWorkOrderData() {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // The work order is looked up by its number within the logged-in user's organisation.
        params.addField("JOBNUM", mWONumber);
        params.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5EVENTS", params);
    }
    //endregion

    private Boolean isPDFReport(String fileName) {
        // Only the first line is read: the file counts as a PDF when that line starts with %PDF,
        // and an empty file or a read error counts as not a PDF.
        String str = "";
        File f = new File(fileName);
        try {
            FileInputStream fin = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            str = reader.readLine();
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (str != null && str.startsWith("%PDF")) {
            return true;
        } else {
            return false;
        }
    }

    // renames a downloaded file that is not really a PDF, e.g. to an .html name
    private void renameFile(String fileName, String newFileName) {
        // Both names are full paths as given by the download callback, so the file stays in the
        // same folder and only gains the new suffix.
        File from = new File(fileName);
        try {
            File to = new File(newFileName);
            from.renameTo(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
