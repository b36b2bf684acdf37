/*
 * Sends SOAP requests to the server over Apache HttpClient and returns the reply either as a raw
 * string or as a parsed ksoap2 envelope, optionally pulling out a binary attachment. Each execute
 * method builds a fresh client with timeouts, chooses the endpoint and SOAP header by whether the
 * session user is an ION user, attaches a cookie store, serializes the envelope to UTF-8, logs a
 * masked copy and posts it with gzip negotiation. Cookie stores are shared by all instances
 * through a static map keyed by the session ID that the reply's sessionId element carries, and
 * terminateSession drops the current entry. Replies whose content type is not text/xml are read
 * line by line as a multipart stream, whose XML part fills the envelope and whose binary part goes
 * to fileBytes or to a file under filePath.
 */
package com.branerix.android.eam.common.service;

import android.util.Xml;
import android.webkit.URLUtil;

import com.branerix.android.eam.common.ION.IONException;
import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.ION.IONLogin;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.ssl.TrustSSLSocketFactory;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.WSUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.io.input.ReaderInputStream;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.Transport;

public class WebService {
    private static final String SERVICE_URL = "/axis/services";
    public static final String IONService = "EAM/APIServices";
    private static final String SERVICE = "EWSConnector";
    private static final String HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String HTTP_WWW_W3_ORG_2001_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    private static final String ATSIGN = "@";
    private static final String HTTPSPREFIX = "https://";
    private static final String HTTPPREFIX = "http://";
    private static final String HTTPS = "https";
    private static final String FORWARDSLASH = "/";

    private static final String XML_REASON_CODE_BEGIN = ":ReasonCode>";
    private static final String XML_MESSAGE_END = ":Message>";
    private static final String XML_EXCEPTION_NAME_BEGIN = "Exception name=\"";

    private static final String XML_VERSION_TAG = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private static final String XML_ELEMENT_BEGIN = "</";
    private static final String XML_ELEMENT_END = "\">";

    /**
     * Used by the request interceptor, which asks for gzip, and by the response interceptor, which
     * checks the reply's Content-Encoding for the same token.
     */
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";

    /**
     * Maps a server session ID to the CookieStore sent on the request that returned it, so later
     * calls with that sessionID reuse the same JSESSIONID cookie; static, so it is shared by every
     * instance, and each read or write locks on the map itself.
     */
    private static HashMap<String, Object> cookies = new HashMap<>();

    /**
     * Key into the cookies map and also passed into the non-ION SOAP header; when null or empty a
     * new cookie store is built for each call.
     */
    public String sessionID;

    private Transport mClient = null;
    private String mServerAddress = null;
    private String mServiceUrl = null;
    /**
     * When both fileName and filePath are non-blank, execute4 appends the binary part to
     * filePath/fileName; afterwards fileName holds that full path, or null when nothing was
     * written or parsing failed.
     */
    public String fileName;
    public String filePath;
    /**
     * Set by parseResponse to the bytes of the binary part, or null when the reply had none.
     */
    public byte[] fileBytes;
    /**
     * Chooses both timeouts: 300000 ms (five minutes) when true, 60000 ms when false.
     */
    public boolean waitForResponse = true;
    /**
     * Read only by execute4, where a non-zero value in milliseconds replaces both the connection
     * and socket timeout chosen by waitForResponse.
     */
    public int webserviceTimeOut = 0;
    protected boolean certDownloaded;
    /**
     * Passed into both SOAP header builders; after a reply the cookie store cached under the
     * current sessionID is removed from the map.
     */
    public boolean terminateSession;
    /**
     * In the non-ION header selects getEAMWSSecHeader when true and getEAMWSSecHeader_SuperKey
     * when false; the ION header builder receives it as a flag.
     */
    public boolean useDeviceLicense;

    /**
     * Returns the cookie store cached for sessionID, or builds a new one holding a random-UUID
     * JSESSIONID cookie scoped to the server's domain, path "/" and secure; the result is typed
     * Object but callers cast it to CookieStore. Building a new store throws when the server URL
     * is not a valid URL.
     */
    private Object getSessionCookie() throws Exception {

        // The map lookup happens under the map's lock because other instances may be adding or
        // removing entries at the same time.
        Object cached = null;
        if (sessionID != null && !sessionID.equals("")) {
            synchronized (cookies) {
                cached = cookies.get(sessionID);
            }
        }
        if (cached != null) {
            return cached;

        } else {

            CookieStore cs = new BasicCookieStore();
            BasicClientCookie c = new BasicClientCookie("JSESSIONID", UUID.randomUUID().toString());
            c.setDomain(getDomainName(GenericUtility.getSessionUser().getServerURL()));
            c.setPath("/");
            c.setSecure(true);
            cs.addCookie(c);
            return cs;
        }
    }

    public static String getDomainName(String url) throws Exception {
        String strDomain = "";

        try {
            if (URLUtil.isValidUrl(url)) {
                URI uri = new URI(url);
                String tokenHost = uri.getHost();
                strDomain = tokenHost.startsWith("www.") ? tokenHost.substring(4) : tokenHost;

            } else {
                throw new Exception(GenericUtility.getString("Unsupported URL"));
            }

        } catch (MalformedURLException e) {
            Logger.printStackTrace(e);
            throw new Exception(GenericUtility.getString("Unsupported URL"));

        } catch (URISyntaxException e) {
            e.printStackTrace();
            Logger.printStackTrace(e);
            throw new Exception(GenericUtility.getString("Invalid Server. Please enter a valid server address."));

        } catch (NullPointerException e) {
            Logger.printStackTrace(e);
            throw new Exception(GenericUtility.getString("Invalid Server. Please enter a valid server address."));
        }

        return strDomain;
    }

    /**
     * Posts the envelope built around soapObject and returns the reply body as text, without
     * parsing it. For ION users a 401 reply throws IONException and any other non-200 reply with a
     * JSON body clears stored tokens and throws the JSON message; a non-200 reply that is not JSON
     * is returned like a normal one.
     */
    public synchronized String execute2(SoapObject soapObject) throws Exception {

        String strResponse = "";

        HttpParams httpParameters = new BasicHttpParams();
        // Same value for connecting and for waiting on data, picked by waitForResponse.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                waitForResponse ? 300000 : 60000);
        HttpConnectionParams.setSoTimeout(httpParameters,
                waitForResponse ? 300000 : 60000);

        // A new client is built on each call and its connection manager is shut down in the
        // finally block below, so no connection outlives the call.
        AbstractHttpClient httpClient = getHttpClient(httpParameters);

        String serviceURL = "";

        // ION users reach a tenant-specific path and authenticate with a bearer token; other users
        // reach the fixed service path and authenticate through the SOAP header.
        if (!SessionData.getInstance().getISIONUser()) {
            serviceURL = GenericUtility.getSessionUser().getServerURL() + SERVICE_URL + FORWARDSLASH + SERVICE;
        } else {
            serviceURL = GenericUtility.getSessionUser().getServerURL() + FORWARDSLASH +
                    IONHelper.getIONSettingsModel().getTenantId() + FORWARDSLASH + IONService;
        }
        final HttpPost httpPost = new HttpPost(serviceURL);

        // Reusing the cached store sends the same JSESSIONID the server saw before; if this call
        // was given a new store, it is cached below under the session ID the reply returns.
        Object sessionCookie = getSessionCookie();
        httpClient.setCookieStore((CookieStore) sessionCookie);

        httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
        if (SessionData.getInstance().getISIONUser()) {
            httpPost.setHeader("Authorization", "Bearer " + SessionData.getInstance().getAccessToken());
        }
        String useragent = GenericUtility.getAppNameForHTTPHeader();
        httpPost.setHeader("User-Agent", useragent);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.xsd = HTTP_WWW_W3_ORG_2001_XML_SCHEMA;
        envelope.xsi = HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE;
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        // The non-ION header carries user name, password and sessionID; the ION header carries
        // only tenant, login org and flags, as the token travels in the Authorization header
        // instead.
        if (!SessionData.getInstance().getISIONUser()) {
            envelope.headerOut = getEAMSoapHeader();
        } else {
            envelope.headerOut = getEAMSoapHeaderION();
        }

        envelope.setOutputSoapObject(soapObject);
        // The envelope is written to bytes first so the exact request text can be logged and sent
        // as one string entity.
        org.xmlpull.v1.XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        serializer.setOutput(bos, "UTF-8");

        envelope.write(serializer);
        serializer.flush();
        String strXML = new String(bos.toByteArray());
        // Only this copy has the password element, device ID and bypass key replaced by asterisks;
        // strXML goes out unchanged. An exception from any of these lookups is logged and the
        // request still proceeds.
        String strLogXML = new String(strXML);
        if (!SessionData.getInstance().getISIONUser()) {
            try {
                String sPassword = "<Password>" + GlobalInfo.getEncGlobalInfoProperty("password") + "</Password>";
                strLogXML = strLogXML.replace(sPassword, "<Password>******</Password>");
                strLogXML = strLogXML.replace(Variables.DEVICE_ID, "******");
                strLogXML = strLogXML.replace(WSUtils.getByPassKey(), "******");
            } catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
        }

        writeToLog("Soap Request", strLogXML);

        StringEntity entity = new StringEntity(strXML, "UTF-8");
        entity.setContentType("text/xml");

        httpPost.setEntity(entity);
        // Adds Accept-Encoding: gzip unless the request already has that header.
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

            public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        // When the reply's Content-Encoding lists gzip, case-insensitively, the entity is swapped
        // for an InflatingEntity wrapper, so EntityUtils below reads through that wrapper; replies
        // without the header keep their entity.
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

            public void process(final HttpResponse response, final HttpContext context) {
                final HttpEntity entity = response.getEntity();
                final Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (HeaderElement codec : codecs) {
                        if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                            response.setEntity(new InflatingEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }

        });
        HttpResponse response;
        // The body is read into a string before the finally block shuts the connection manager
        // down, which also runs when execute or reading throws; the status line is still usable
        // afterwards.
        try {
            response = httpClient.execute(httpPost);
            strResponse = EntityUtils.toString(response.getEntity());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        Logger.log("Soap Response", strResponse);
        int httpStatusCode = response.getStatusLine().getStatusCode();
        // Status is checked only for ION users; a non-ION reply of any status continues to session
        // handling and is returned.
        if (SessionData.getInstance().getISIONUser()) {
            if (httpStatusCode != 200) {
                if (httpStatusCode == 401) {
                    throw new IONException("unauthorized user");
                } else {
                    if (GenericUtility.isJSONValid(strResponse)) {
                        IONLogin login = new IONLogin();
                        login.setIONLoginContext(Query.sharedContext);
                        login.clearTokens();
                        String strMsg = GenericUtility.getJsonString(strResponse);
                        throw new Exception(strMsg);
                    }
                }
            }
        }

        // Only the first cookie store seen for a given session ID is cached; later stores for the
        // same ID are not stored. The removal under terminateSession uses the field sessionID, the
        // one sent with this request, not the ID just read from the reply.
        String strSessionID = getSessionId(strResponse);
        synchronized (cookies) {
            if (sessionCookie != null && strSessionID != null && !strSessionID.equals("") && !cookies.containsKey(strSessionID)) {
                cookies.put(strSessionID, sessionCookie);
            }
            if (terminateSession) {
                if (!GenericUtility.isEmptyString(sessionID)) {
                    cookies.remove(sessionID);
                    Logger.log(sessionID, "Termination Session");
                }
            }
        }

        return strResponse;
    }

    /**
     * Returns the text between the first "<sessionId>" and the next "</sessionId>", or "" for null
     * input or a missing tag; 11 is the length of "<sessionId>". For
     * "<a><sessionId>ab</sessionId>" the start tag is at 3, content starts at 14, the end tag is
     * at 16, giving "ab". A prefixed tag such as "<ns:sessionId>" is not matched.
     */
    public static String getSessionId(String sZML) {
        String sessionID = "";
        if (sZML == null) return "";
        int startTagIndex = sZML.indexOf("<sessionId>");
        int endTagIndex = (startTagIndex < 0) ? -1 :
                sZML.indexOf("</sessionId>", startTagIndex);
        if (endTagIndex > 0 && startTagIndex < endTagIndex) {
            startTagIndex += 11;
            sessionID = sZML.substring(startTagIndex, endTagIndex);
        }
        return sessionID;
    }

    /**
     * Same request, status and session handling as execute2, then turns the reply into an
     * envelope: a text/xml reply is decoded by XMLDecoder, any other content type is split as a
     * multipart stream by parseResponse with the attachment left in fileBytes.
     */
    public synchronized SoapSerializationEnvelope execute3(SoapObject soapObject) throws Exception {

        String strResponse = "";

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                waitForResponse ? 300000 : 60000);
        HttpConnectionParams.setSoTimeout(httpParameters,
                waitForResponse ? 300000 : 60000);

        AbstractHttpClient httpClient = getHttpClient(httpParameters);

        String serviceURL = "";

        if (!SessionData.getInstance().getISIONUser()) {
            serviceURL = GenericUtility.getSessionUser().getServerURL() + SERVICE_URL + FORWARDSLASH + SERVICE;
        } else {
            serviceURL = GenericUtility.getSessionUser().getServerURL() + FORWARDSLASH +
                    IONHelper.getIONSettingsModel().getTenantId() + FORWARDSLASH + IONService;
        }
        final HttpPost httpPost = new HttpPost(serviceURL);

        Object sessionCookie = getSessionCookie();
        httpClient.setCookieStore((CookieStore) sessionCookie);

        httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
        if (SessionData.getInstance().getISIONUser()) {
            httpPost.setHeader("Authorization", "Bearer " + SessionData.getInstance().getAccessToken());
        }
        String useragent = GenericUtility.getAppNameForHTTPHeader();
        httpPost.setHeader("User-Agent", useragent);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.xsd = HTTP_WWW_W3_ORG_2001_XML_SCHEMA;
        envelope.xsi = HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE;
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        if (!SessionData.getInstance().getISIONUser()) {
            envelope.headerOut = getEAMSoapHeader();
        } else {
            envelope.headerOut = getEAMSoapHeaderION();
        }

        envelope.setOutputSoapObject(soapObject);
        org.xmlpull.v1.XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        serializer.setOutput(bos, "UTF-8");

        envelope.write(serializer);
        serializer.flush();
        String strXML = new String(bos.toByteArray());
        String strLogXML = new String(strXML);
        if (!SessionData.getInstance().getISIONUser()) {
            try {
                String sPassword = "<Password>" + GlobalInfo.getEncGlobalInfoProperty("password") + "</Password>";
                strLogXML = strLogXML.replace(sPassword, "<Password>******</Password>");
                strLogXML = strLogXML.replace(Variables.DEVICE_ID, "******");
                strLogXML = strLogXML.replace(WSUtils.getByPassKey(), "******");
            } catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
        }

        writeToLog("Soap Request", strLogXML);

        StringEntity entity = new StringEntity(strXML, "UTF-8");
        entity.setContentType("text/xml");

        httpPost.setEntity(entity);

        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

            public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

            public void process(final HttpResponse response, final HttpContext context) {
                final HttpEntity entity = response.getEntity();
                final Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (HeaderElement codec : codecs) {
                        if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                            response.setEntity(new InflatingEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }

        });

        HttpResponse response;
        HttpEntity responseEntity;
        try {
            response = httpClient.execute(httpPost);
            responseEntity = response.getEntity();
            // The whole body is read as a string here even for multipart replies; the multipart
            // split below works on bytes rebuilt from this string.
            strResponse = EntityUtils.toString(responseEntity);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        int httpStatusCode = response.getStatusLine().getStatusCode();
        if (SessionData.getInstance().getISIONUser()) {
            if (httpStatusCode != 200) {
                if (httpStatusCode == 401) {
                    throw new IONException("unauthorized user");
                } else {
                    if (GenericUtility.isJSONValid(strResponse)) {
                        IONLogin login = new IONLogin();
                        login.setIONLoginContext(Query.sharedContext);
                        login.clearTokens();
                        String strMsg = GenericUtility.getJsonString(strResponse);
                        throw new Exception(strMsg);
                    }
                }
            }
        }

        String strSessionID = getSessionId(strResponse);
        synchronized (cookies) {
            if (sessionCookie != null && strSessionID != null && !strSessionID.equals("") && !cookies.containsKey(strSessionID)) {
                cookies.put(strSessionID, sessionCookie);
            }
            if (terminateSession) {
                if (!GenericUtility.isEmptyString(sessionID)) {
                    cookies.remove(sessionID);
                    Logger.log(sessionID, "Termination Session");
                }
            }
        }

        if (!isXML(responseEntity)) {
            // EntityUtils falls back to ISO-8859-1 when the entity names no charset, and encoding
            // back with ISO-8859-1 maps each character to one byte, so in that case the parser
            // sees the bytes as received.
            parseResponse(envelope, new ByteArrayInputStream(strResponse.getBytes(Charset.forName("ISO-8859-1"))), true);
        } else {
            writeToLog("Soap Response", strResponse);
            // The returned envelope is the one XMLDecoder builds, replacing the envelope used for
            // the request.
            envelope = XMLDecoder.deserializeSoapSerializationEnvelope(strResponse);
        }
        return envelope;
    }

    /**
     * Like execute3 but streams the reply instead of reading it into a string first, honours
     * webserviceTimeOut, and can save the binary part to a file. Status is checked before the body
     * is read, and the connection manager is shut down only after parsing finishes, because the
     * parser reads straight from the open connection.
     */
    public synchronized SoapSerializationEnvelope execute4(SoapObject soapObject) throws Exception {
        String strResponse = "";
        HttpParams httpParameters = new BasicHttpParams();
        // Example: webserviceTimeOut 15000 sets both timeouts to 15 seconds whatever
        // waitForResponse is; 0 keeps the 300000 or 60000 ms choice.
        if (webserviceTimeOut != 0) {
            HttpConnectionParams.setConnectionTimeout(httpParameters, webserviceTimeOut);
            HttpConnectionParams.setSoTimeout(httpParameters, webserviceTimeOut);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    waitForResponse ? 300000 : 60000);
            HttpConnectionParams.setSoTimeout(httpParameters,
                    waitForResponse ? 300000 : 60000);
        }
        AbstractHttpClient httpClient = getHttpClient(httpParameters);
        String serviceURL = "";

        if (!SessionData.getInstance().getISIONUser()) {
            serviceURL = GenericUtility.getSessionUser().getServerURL() + SERVICE_URL + FORWARDSLASH + SERVICE;
        } else {
            serviceURL = GenericUtility.getSessionUser().getServerURL() + FORWARDSLASH +
                    IONHelper.getIONSettingsModel().getTenantId() + FORWARDSLASH + IONService;
        }
        final HttpPost httpPost = new HttpPost(serviceURL);

        Object sessionCookie = getSessionCookie();
        httpClient.setCookieStore((CookieStore) sessionCookie);
        httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");

        if (SessionData.getInstance().getISIONUser()) {
            httpPost.setHeader("Authorization", "Bearer " + SessionData.getInstance().getAccessToken());
        }
        String useragent = GenericUtility.getAppNameForHTTPHeader();
        httpPost.setHeader("User-Agent", useragent);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.xsd = HTTP_WWW_W3_ORG_2001_XML_SCHEMA;
        envelope.xsi = HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE;
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        if (!SessionData.getInstance().getISIONUser()) {
            envelope.headerOut = getEAMSoapHeader();
        } else {
            envelope.headerOut = getEAMSoapHeaderION();
        }
        envelope.setOutputSoapObject(soapObject);
        org.xmlpull.v1.XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        serializer.setOutput(bos, "UTF-8");

        envelope.write(serializer);
        serializer.flush();
        String strXML = new String(bos.toByteArray());
        String strLogXML = new String(strXML);

        if (!SessionData.getInstance().getISIONUser()) {
            try {
                String sPassword = "<Password>" + GlobalInfo.getEncGlobalInfoProperty("password") + "</Password>";
                strLogXML = strLogXML.replace(sPassword, "<Password>******</Password>");
                strLogXML = strLogXML.replace(Variables.DEVICE_ID, "******");
                strLogXML = strLogXML.replace(WSUtils.getByPassKey(), "******");
            } catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
        }

        writeToLog("Soap Request", strLogXML);

        StringEntity entity = new StringEntity(strXML, "UTF-8");
        entity.setContentType("text/xml");

        httpPost.setEntity(entity);

        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

            public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

            public void process(final HttpResponse response, final HttpContext context) {
                final HttpEntity entity = response.getEntity();
                final Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (HeaderElement codec : codecs) {
                        if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                            response.setEntity(new InflatingEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }

        });

        try {
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity responseEntity = response.getEntity();
            int httpStatusCode = response.getStatusLine().getStatusCode();
            if (SessionData.getInstance().getISIONUser()) {
                if (httpStatusCode != 200) {
                    if (httpStatusCode == 401) {
                        throw new IONException("unauthorized user");
                    } else {
                        // Unlike execute2 and execute3, stored tokens are cleared for every
                        // non-200, non-401 ION reply; an exception is thrown only when the reply's
                        // content type is application/json, otherwise the body is parsed as usual.
                        IONLogin login = new IONLogin();
                        login.setIONLoginContext(Query.sharedContext);
                        login.clearTokens();
                        if (isJson(responseEntity)) {
                            String strMsg = GenericUtility.getJsonString(EntityUtils.toString(responseEntity));
                            throw new Exception(strMsg);
                        }
                    }
                }
            }

            if (!isXML(responseEntity)) {

                // Decoding and re-encoding with ISO-8859-1 maps each byte to one character and
                // back, so the multipart parser receives the stream's bytes as sent.
                InputStreamReader inStream = new InputStreamReader(responseEntity.getContent(), Charset.forName("ISO-8859-1"));
                ReaderInputStream r = new ReaderInputStream(inStream, Charset.forName("ISO-8859-1"));
                // Without both a file name and a directory the binary part is kept in memory in
                // fileBytes; with both it is appended to filePath/fileName.
                if (GenericUtility.isStringBlank(fileName) || GenericUtility.isStringBlank(filePath))
                    parseResponse(envelope, r, true);
                else
                    parseResponseAndSaveFile(envelope, r);
            } else {
                strResponse = EntityUtils.toString(responseEntity);
                writeToLog("Soap Response", strResponse);
                envelope = XMLDecoder.deserializeSoapSerializationEnvelope(strResponse);
            }

            // The return value is computed before the finally block shuts the connection manager
            // down.
            return envelope;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns the charset parameter of the first element of the entity's Content-Type, e.g.
     * "utf-8" for "text/xml; charset=utf-8", or null when there is no Content-Type or no charset
     * parameter; a null entity throws IllegalArgumentException.
     */
    public static String getContentCharSet(final HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        return charset;
    }

    /**
     * Example: "application/octet-stream" with no charset gives "ISO-8859-1"; "text/xml;
     * charset=utf-8" gives "utf-8".
     */
    public String getEntityCharSet(HttpEntity entity) throws ParseException {
        String charset = getContentCharSet(entity);
        if (GenericUtility.isStringBlank(charset))
            return "ISO-8859-1";
        else
            return charset;
    }

    /**
     * Compares only the media type name of the first Content-Type element, so "text/xml;
     * charset=utf-8" counts as XML while "application/soap+xml" or a missing Content-Type do not;
     * a null entity throws.
     */
    public boolean isXML(HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        boolean isXML = false;
        if (entity.getContentType() != null) {
            String strContentType = entity.getContentType().getElements()[0].getName();
            if (!GenericUtility.isStringBlank(strContentType))
                isXML = "text/xml".equals(strContentType);
        }
        return isXML;
    }

    /**
     * Same test as isXML for "application/json", except that a null entity returns false instead
     * of throwing.
     */
    public boolean isJson(HttpEntity entity) throws ParseException {
        boolean isJson = false;
        if (entity != null) {
            if (entity.getContentType() != null) {
                String strContentType = entity.getContentType().getElements()[0].getName();
                if (!GenericUtility.isStringBlank(strContentType))
                    isJson = "application/json".equals(strContentType);
            }
        }
        return isJson;
    }

    // Multipart response: the first line is the part boundary, the second tells whether the part is XML
    protected void parseResponse(SoapEnvelope envelope, InputStream servletInputStream, boolean isFile) {
        // Zero until a binary part starts; getLine receives it but reads up to CR LF either way.
        int chunkLen = 0;

        if (isFile) {
            try {
                String responese = "";
                StringBuilder sb = new StringBuilder();
                int lineIndex = 1;
                boolean isXML = true;
                byte[] fileByte = null;

                while (true) {
                    byte[] bytes = getLine(servletInputStream, chunkLen);

                    if (bytes == null)
                        break;

                    String temp = new String(bytes);
                    if (lineIndex == 1) {
                        responese = temp;
                        lineIndex++;
                    } else if (lineIndex == 2) {
                        isXML = (temp.indexOf("xml") >= 0) ? true : false;
                        lineIndex++;
                    } else if (lineIndex == 3 || lineIndex == 4 || lineIndex == 5) {
                        lineIndex++;
                    } else if (temp.indexOf(responese) >= 0 && lineIndex != 1) {
                        lineIndex = 2;
                    } else {
                        if (isXML) {
                            // XML lines are appended without their CR LF, so the parsed XML is the
                            // part's lines joined together.
                            sb.append(temp);
                        } else {
                            if (fileByte == null)
                                fileByte = bytes;
                            else {
                                byte[] combined = new byte[fileByte.length + bytes.length];
                                System.arraycopy(fileByte, 0, combined, 0, fileByte.length);
                                System.arraycopy(bytes, 0, combined, fileByte.length, bytes.length);
                                fileByte = combined;
                            }
                        }
                    }
                    // As soon as the fifth line of a non-XML part is consumed, the rest is read as
                    // raw bytes whose length comes from the CHUNKSIZE element in the XML already
                    // collected, and the loop stops. Example: an earlier XML part holding
                    // "<CHUNKSIZE>2048</CHUNKSIZE>" makes readChunk read 2048 bytes; without
                    // CHUNKSIZE the size is -1 and readChunk throws.
                    if (lineIndex > 5 && !isXML) {
                        chunkLen = getChunkSize(sb.toString());
                        fileByte = readChunk(servletInputStream, chunkLen);
                        break;
                    }
                }

                // The XML text is parsed with namespace processing into the caller's envelope, and
                // only then is fileBytes replaced.
                ByteArrayInputStream responseByteStream = new ByteArrayInputStream(sb.toString().getBytes());
                KXmlParser parser = new KXmlParser();
                parser.setFeature(KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(responseByteStream, null);
                envelope.parse(parser);
                fileBytes = fileByte;
                writeToLog("Soap response", sb.toString());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
                // Any failure, including a missing CHUNKSIZE or malformed XML, is rethrown
                // unchecked to the execute method.
                throw new RuntimeException(e);
            }
        } else {
            // Without multipart handling the stream is parsed directly; a parse error is only
            // logged, leaving the envelope without a body.
            KXmlParser parser = new KXmlParser();
            try {
                parser.setFeature(KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(servletInputStream, null);
                envelope.parse(parser);

            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Uses the same line-by-line split as parseResponse, but appends the binary part to
     * filePath/fileName instead of keeping it in memory. Errors are logged rather than thrown and
     * leave fileName null; on success fileName becomes the full path, and the XML part is parsed
     * into the envelope.
     */
    protected void parseResponseAndSaveFile(SoapEnvelope envelope, InputStream servletInputStream) {
        KXmlParser parser = new KXmlParser();
        try {
            String responese = "";
            StringBuilder sb = new StringBuilder();
            // This local shadows the field and holds directory and name joined by "/", e.g.
            // "/data/x" and "a.pdf" give "/data/x/a.pdf".
            String filePath = String.format("%s/%s", this.filePath, fileName);
            Boolean isFileSaved = false;
            int chunkLen = 0;
            int lineIndex = 1;
            boolean isXML = true;
            byte[] fileByte = null;

            while (true) {
                byte[] bytes = getLine(servletInputStream, chunkLen);

                if (bytes == null)
                    break;

                String temp = new String(bytes);
                if (lineIndex == 1) {
                    responese = temp;
                    lineIndex++;
                } else if (lineIndex == 2) {
                    isXML = (temp.indexOf("xml") >= 0) ? true : false;
                    lineIndex++;
                } else if (lineIndex == 3 || lineIndex == 4 || lineIndex == 5) {
                    lineIndex++;
                } else if (temp.indexOf(responese) >= 0 && lineIndex != 1) {
                    lineIndex = 2;
                } else {
                    if (isXML) {
                        sb.append(temp);
                    } else {
                        if (fileByte == null)
                            fileByte = bytes;
                        else {

                            byte[] combined = new byte[fileByte.length + bytes.length];
                            System.arraycopy(fileByte, 0, combined, 0, fileByte.length);
                            System.arraycopy(bytes, 0, combined, fileByte.length, bytes.length);
                            fileByte = combined;
                        }
                    }
                }
                if (lineIndex > 5 && !isXML) {
                    // Binary part is written to the file in pieces of at most 1,000,000 bytes
                    chunkLen = getChunkSize(sb.toString());
                    int totalRead = 0;
                    // Example: CHUNKSIZE 2500000 gives a buffer of 1000000 and, when reads fill
                    // the buffer, writes of 1000000, 1000000 and 500000 bytes. A size of -1 (no
                    // CHUNKSIZE) or 0 skips the loop, so nothing is saved and fileName ends up
                    // null.
                    int bufferLen = (chunkLen < 1000000) ? chunkLen : 1000000;

                    while (totalRead < chunkLen) {

                        int bytesRemaining = chunkLen - totalRead;
                        int currentLoadedSize = (bytesRemaining >= bufferLen) ? bufferLen : bytesRemaining;
                        fileByte = new byte[currentLoadedSize];
                        // A read can return fewer bytes than asked; the array is trimmed to what
                        // arrived so only real data is appended, and an end of stream stops early
                        // with what was written so far.
                        int bytesRead = servletInputStream.read(fileByte);
                        if (bytesRead < 0)
                            break;
                        if (bytesRead < currentLoadedSize)
                            fileByte = Arrays.copyOf(fileByte, bytesRead);
                        // Each piece is appended, so content already in the file stays ahead of
                        // the new data; one successful write is enough to mark the file as saved.
                        String savePath = saveDBToInternalStorage(filePath, fileByte, true);
                        if (!GenericUtility.isStringBlank(savePath)) {
                            isFileSaved = true;
                        }
                        totalRead += bytesRead;
                    }
                    break;
                }
            }

            ByteArrayInputStream responseByteStream = new ByteArrayInputStream(sb.toString().getBytes());

            parser.setFeature(KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(responseByteStream, null);
            envelope.parse(parser);
            if (isFileSaved)
                fileName = filePath;
            else
                fileName = null;
            writeToLog("Soap response", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printStackTrace(e);
            fileName = null;
        }
    }

    /**
     * Ensures a directory named by the session user's id exists under the database path, then
     * writes buffer to filePath, appending when isAppend is true; filePath itself is not required
     * to lie in that directory. Returns the absolute path, or null when opening or writing fails.
     */
    private String saveDBToInternalStorage(String filePath, byte[] buffer, Boolean isAppend) {
        File sdCard = new File(DBAdmin.getDatabasePath(), GenericUtility.getSessionUser().getId());
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }

        File file = new File(filePath);
        try {
            FileOutputStream f = new FileOutputStream(file, isAppend);
            try {
                f.write(buffer);
            } finally {
                f.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
        // The second argument false makes the file readable by every user, not just the owner.
        file.setReadable(true, false);
        return file.getAbsolutePath();
    }

    // Reads the binary part in pieces of at most 1,000,000 bytes, stopping early at end of stream
    private byte[] readChunk(InputStream in, int chunkLen) throws IOException {
        // A chunk size of 0 returns an empty array; fewer bytes than asked are returned when the
        // stream ends first.
        if (chunkLen < 0) {
            throw new IOException("Invalid chunk size: " + chunkLen);
        }
        int bufferLen = Math.min(chunkLen, 1000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bufferLen);
        byte[] buffer = new byte[bufferLen];
        int totalRead = 0;
        while (totalRead < chunkLen) {
            int n = in.read(buffer, 0, Math.min(bufferLen, chunkLen - totalRead));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            totalRead += n;
        }
        return out.toByteArray();
    }

    /**
     * Finds "CHUNKSIZE", then the next ">" and the next "<", and parses the digits between them;
     * for "<CHUNKSIZE>2048</CHUNKSIZE>" that is "2048". Returns -1 when the name is absent;
     * non-numeric text throws NumberFormatException.
     */
    private int getChunkSize(String strValue) {
        int start = strValue.indexOf("CHUNKSIZE");
        if (start >= 0) {
            start = strValue.indexOf(">", start);
            int end = strValue.indexOf("<", start);
            return Integer.parseInt(strValue.substring(start + 1, end));
        }
        return -1;
    }

    /**
     * Builds a new array of the same component type and copies the first min(old, new) elements,
     * so growing pads with zeros and shrinking truncates; getLine uses it to grow a line by one
     * byte at a time.
     */
    private Object resizeArray(Object oldArray, int newSize) {
        int oldSize = java.lang.reflect.Array.getLength(oldArray);
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = java.lang.reflect.Array.newInstance(
                elementType, newSize);
        int preserveLength = Math.min(oldSize, newSize);
        if (preserveLength > 0)
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        return newArray;
    }

    // Reads up to a CR LF pair; a lone LF stays in the line, end of stream gives null
    protected byte[] getLine(InputStream servletInputStream, int chunkLen) {
        // Starts empty so a bare CR LF yields a zero-length array, which callers treat as an empty
        // line rather than end of stream.
        byte[] bytes = new byte[0];

        try {
            byte[] buffer = new byte[1];
            int c;
            boolean foundCR = false;
            while ((c = servletInputStream.read(buffer)) >= 0) {
                byte ch = buffer[0];
                // A CR is held back until the next byte shows whether it ends the line; a CR
                // followed by another byte is put back ahead of that byte, so "a\rb\r\n" gives
                // "a\rb".
                if (ch == '\r') {
                    foundCR = true;
                    continue;
                } else if (ch == '\n') {
                    if (!foundCR) {
                        bytes = (byte[]) resizeArray(bytes, bytes.length + 1);
                        bytes[bytes.length - 1] = buffer[0];
                        continue;
                    }
                    break;
                }

                if (foundCR) {
                    bytes = (byte[]) resizeArray(bytes, bytes.length + 1);
                    bytes[bytes.length - 1] = '\r';
                }
                bytes = (byte[]) resizeArray(bytes, bytes.length + 1);
                bytes[bytes.length - 1] = buffer[0];
                foundCR = false;
            }
            // Reaching end of stream returns null even when bytes were collected, so a last line
            // without CR LF is not returned; an IOException is printed and the bytes read so far
            // are returned.
            if (c < 0)
                return null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    private boolean isUSERUnAuthorized(String sMessage) {
        boolean bUnAuthorized = false;
        JSONObject json;
        try {
            json = new JSONObject(sMessage);
            String sError = (String) json.get("error");
            sError = sError.toLowerCase();
            bUnAuthorized = sError.equals("unauthorized");

        } catch (Exception e) {
            bUnAuthorized = false;
        }
        return bUnAuthorized;
    }

    // Logs the message in pieces of at most 4000 characters
    private void writeToLog(String tag, String msg) {
        int length = msg.length();
        boolean appendItr = false;
        int prevIndex = 0;
        do {
            int currentIndex = 0;
            if (length - prevIndex <= 4000) {
                currentIndex = length;
                appendItr = true;
            } else {
                currentIndex = prevIndex + 4000;
            }
            Logger.log(tag, msg.substring(prevIndex, currentIndex));
            prevIndex = currentIndex;
        } while (!appendItr);
    }

    /**
     * Builds the ION SOAP header from the session user's tenant and login org plus the
     * device-license and termination flags; no user name, password or sessionID is passed.
     */
    private Element[] getEAMSoapHeaderION() {
        String tenantId = GenericUtility.getSessionUser().getTenant();
        String loginOrg = GenericUtility.getSessionUser().getLoginOrg();
        return WSUtils.getEAMWSSecHeaderION(tenantId, loginOrg, useDeviceLicense, terminateSession);
    }

    /**
     * Builds the non-ION header from the session user and stored password; when a tenant is set
     * the user name gets "@" plus the tenant, so "user" with tenant "T1" becomes "user@T1".
     * useDeviceLicense picks between the two WSUtils builders, and both receive mServiceUrl + "/"
     * + SERVICE, the login org, sessionID and terminateSession.
     */
    private Element[] getEAMSoapHeader() {

        String tenantId = GenericUtility.getSessionUser().getTenant();
        String userName = GenericUtility.getSessionUser().getExternUser();
        String password = GlobalInfo.getEncGlobalInfoProperty("password");
        String loginOrg = GenericUtility.getSessionUser().getLoginOrg();

        if (useDeviceLicense) {
            if (tenantId != null && !tenantId.isEmpty()) {
                userName += ATSIGN + tenantId;
                return WSUtils.getEAMWSSecHeader(userName, password, mServiceUrl + "/" + SERVICE, loginOrg, sessionID, terminateSession);
            } else {
                return WSUtils.getEAMWSSecHeader(userName, password, mServiceUrl + "/" + SERVICE, loginOrg, sessionID, terminateSession);
            }
        } else {
            if (tenantId != null && !tenantId.isEmpty()) {
                userName += ATSIGN + tenantId;
                return WSUtils.getEAMWSSecHeader_SuperKey(userName, password, mServiceUrl + "/" + SERVICE, loginOrg, sessionID, terminateSession);
            } else {
                return WSUtils.getEAMWSSecHeader_SuperKey(userName, password, mServiceUrl + "/" + SERVICE, loginOrg, sessionID, terminateSession);
            }

        }
    }

    /**
     * Registers plain http on port 80 and the TrustSSLSocketFactory, built on an empty
     * default-type keystore with the browser-compatible hostname verifier, for https, all behind a
     * thread-safe connection manager carrying the caller's params. Any exception while building
     * this falls back to a DefaultHttpClient built without params, so the caller's timeouts do not
     * apply in that case.
     */
    private DefaultHttpClient getHttpClient(HttpParams params) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustSSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme(HTTPS, sf, 80));
            registry.register(new Scheme(HTTPS, sf, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
}
