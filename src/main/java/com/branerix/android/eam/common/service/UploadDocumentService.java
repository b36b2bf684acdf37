/*
 * Uploads one chunk of a document to the EAM server as a SOAP multipart/related POST, then checks
 * that the server reports the same byte count back. uploadDocument resolves the server URL from
 * the session. getDataString builds the MIME text that precedes the raw bytes: the SOAP part,
 * using getSoapEnvelopeHeader and getRequestBody, then the headers of the binary part.
 * connectToURL sends that text, the chunk bytes and the closing delimiter, and returns the
 * response. For https servers it installs a process-wide trust manager and a per-connection
 * hostname verifier, both falling back to certificates the user has accepted. mServerName is set
 * by uploadDocument and read by connectToURL and verify.
 */
package com.branerix.android.eam.common.service;

import android.annotation.SuppressLint;
import android.util.Log;

import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class UploadDocumentService implements HostnameVerifier {

  /**
   * getSoapEnvelopeHeader fills #Username#, #Password#, #Org# and #deviceid#. The template stops
   * right after the body opens, so the request XML and then SOAPFOOTER are appended to it.
   */
  private static final String SOAPHEADER_TEMPLATE = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header><wsse:BinarySecurityToken xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/04/secext\" Id=\"2010-04-06 10:55:39\" ValueType=\"dstm:WirelessTokenType\" xmlns:dstm=\"http://schemas.datastream.net/MP_functions\" EncodingType=\"wsse:Base64Binary\">W1lYWURZXURZX0lYWVNcXFNaUA==</wsse:BinarySecurityToken><wsse:Security xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/04/secext\"><UsernameToken Id=\"MyID\"><Username>#Username#</Username><Password>#Password#</Password></UsernameToken></wsse:Security><SessionScenario>terminate</SessionScenario><Organization>#Org#</Organization><dstm:UsageIdentification xmlns:dstm=\"http://schemas.datastream.net/MP_functions\" type=\"Mobile\">#deviceid#</dstm:UsageIdentification></soapenv:Header><soapenv:Body><tt:echoElements xmlns:tt=\"EWSConnector\"/>";
  /**
   * Variant for ION users: it has no username or password element and carries #Tenant# instead.
   * Authentication goes in the bearer header that connectToURL adds.
   */
  private static final String SOAPHEADER_ION_TEMPLATE = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header><wsse:BinarySecurityToken xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/04/secext\" Id=\"2010-04-06 10:55:39\" ValueType=\"dstm:WirelessTokenType\" xmlns:dstm=\"http://schemas.datastream.net/MP_functions\" EncodingType=\"wsse:Base64Binary\">W1lYWURZXURZX0lYWVNcXFNaUA==</wsse:BinarySecurityToken><SessionScenario>terminate</SessionScenario><Tenant>#Tenant#</Tenant><dstm:ClientType xmlns:dstm=\"http://schemas.datastream.net/MP_functions\">Messaging.EWS</dstm:ClientType><Organization>#Org#</Organization><dstm:UsageIdentification xmlns:dstm=\"http://schemas.datastream.net/MP_functions\" type=\"Mobile\">#deviceid#</dstm:UsageIdentification></soapenv:Header><soapenv:Body><tt:echoElements xmlns:tt=\"EWSConnector\"/>";
  private static final String SOAPFOOTER = "</soapenv:Body></soapenv:Envelope>";

  /**
   * This is the delimiter written into the body. It is BOUNDARY_HEADER with the two extra leading
   * dashes that MIME puts before every delimiter line.
   */
  private static final String BOUNDARY = "------=_Part_0_9717476.1180609409200";
  private static final String BOUNDARY_HEADER = "----=_Part_0_9717476.1180609409200";

  /**
   * The start parameter names the same Content-Id as CONTENTID_TEXT, marking the SOAP part as the
   * root part.
   */
  private static final String CONTENTTYPE_HEADER =
      "multipart/related; type=\"text/xml\"; start=\"<A580516814ED19F6ED98A81DECA9CCB2>\"; boundary=\""
          + UploadDocumentService.BOUNDARY_HEADER + "\"";

  private static final String TAG = UploadDocumentService.class.getName();

  private static final String CRLF = "\r\n";
  private static final String CONTENT_ENCODING = "Content-Transfer-Encoding: binary";
  private static final String CONTENTTYPE_TEXT = "Content-Type: text/xml; charset=UTF-8";
  private static final String CONTENTID_TEXT = "Content-Id: <A580516814ED19F6ED98A81DECA9CCB2>";
  private static final String CONTENTID_BINARY = "Content-Id: <8D5F8659328CB17A9737107B27614C07>";
  private static final String CONTENTTYPE_BINARY = "Content-Type: application/octet-stream";
  /**
   * getRequestBody fills #FILE#, #DOCUMENTCODE#, #UPLOADMODE# and #CHUNKSIZE#.
   */
  private static final String REQUEST_BODY_TEMPLATE =
      "<MP6281_UploadAttachment_001><FILE>#FILE#</FILE><DOCUMENTCODE>#DOCUMENTCODE#</DOCUMENTCODE><OVERWRITEEXISTING>true</OVERWRITEEXISTING><UPLOADMODE>#UPLOADMODE#</UPLOADMODE><CHUNKSIZE>#CHUNKSIZE#</CHUNKSIZE><UPLOADTYPE>MOBILE</UPLOADTYPE></MP6281_UploadAttachment_001>";

  /**
   * Only verify() reads this; connectToURL installs its own verifier on each https connection.
   */
  private boolean mCheckHostName = true;
  /**
   * Reset on each upload; its scheme prefix picks the https or http branch in connectToURL.
   */
  private String mServerName = "";
  /**
   * When true, errors in connectToURL go to standard output instead of the Android log.
   */
  private boolean mUnitTestMode = false;

  /**
   * Builds a TLS context and makes its socket factory the HttpsURLConnection default, so it
   * affects every later https connection in the process. Setup errors are printed and swallowed,
   * which leaves the previous default in place.
   */
  private static void checkHosts() {

    TrustManagerFactory vTrustManagerFactory;
    try {
      vTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
          .getDefaultAlgorithm());

      // A null keystore makes the factory use the platform's default trust store.
      vTrustManagerFactory.init((KeyStore) null);

      final TrustManager[] vTrustManagers = new TrustManager[] { new X509TrustManager() {

        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public void checkClientTrusted(final X509Certificate[] arg0, final String arg1) {
          // ignore on client side
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] acceptedCerts, final String authType)
            throws CertificateException {
          try {
            // The first X509TrustManager found decides; returning on success skips the fallback.
            for (final TrustManager trustManager : vTrustManagerFactory.getTrustManagers()) {
              if (trustManager instanceof X509TrustManager) {
                final X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                x509TrustManager.checkServerTrusted(acceptedCerts, authType);
                return;
              }
            }
          } catch (final CertificateException e) {
            // Not trusted by default; fall back to certificates the user has accepted
            if (!isCertificateAccepted(acceptedCerts)) {
              // Rejecting here makes the TLS handshake fail with this localized message.
              throw new CertificateException(
                  GenericUtility
                      .getString("The server could not be verified, and its security certificate is not trusted. Do you want to continue?"));
            }
          }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[0];
        }
      } };

      // A fresh context is made on each call rather than cached.
      final SSLContext vSSLContext = SSLContext.getInstance("TLS");
      vSSLContext.init(null, vTrustManagers, null);
      HttpsURLConnection.setDefaultSSLSocketFactory(vSSLContext.getSocketFactory());
    } catch (final NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (final KeyStoreException e) {
      e.printStackTrace();
    } catch (final Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Hashes the DER encoding of the leaf certificate with SHA-256 and formats it as 64 lowercase
   * hex digits. For example, a digest starting 0x0a yields "0a…", because %064x zero-pads and
   * signum 1 keeps the BigInteger positive. Any failure returns false.
   */
  private static Boolean
      isCertificateAccepted(final X509Certificate[] certs) {
    // Only the server's own certificate counts, by the SHA-256 fingerprint the login accepted it under
    if (certs.length == 0) {
      return false;
    }
    try {
      final byte[] aDigest = MessageDigest.getInstance("SHA-256").digest(certs[0].getEncoded());
      return GenericUtility.isAcceptedCertificate(String.format("%064x", new BigInteger(1, aDigest)));
    } catch (final Exception e) {
      return false;
    }
  }

  /**
   * Rejects the chain if any entry is not X.509, or if the peer is unverified; otherwise it defers
   * to the fingerprint check.
   */
  private static boolean isPeerCertificateAccepted(final SSLSession session) {
    try {
      final Certificate[] peerCerts = session.getPeerCertificates();
      final X509Certificate[] x509Certs = new X509Certificate[peerCerts.length];
      for (int i = 0; i < peerCerts.length; i++) {
        if (!(peerCerts[i] instanceof X509Certificate)) {
          return false;
        }
        x509Certs[i] = (X509Certificate) peerCerts[i];
      }
      return isCertificateAccepted(x509Certs);
    } catch (final SSLPeerUnverifiedException e) {
      return false;
    }
  }

  /**
   * Opens the connection according to the scheme of mServerName. Any other scheme leaves it null,
   * so nothing is sent and "" is returned. The whole response is read into memory and decoded with
   * the platform default charset.
   */
  private String connectToURL(final URL url, final String data, final byte[] chunk)
      throws Exception, IOException {
    HttpURLConnection vUrlConnexion = null;

    OutputStreamWriter wr = null;
    InputStream vIs = null;
    try {

      if ((this.mServerName != null) && this.mServerName.toLowerCase(Locale.US).startsWith("https:")) {
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // Accepts the host if the platform check passes, or else if the user has accepted the
        // peer's leaf fingerprint.
        final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
          @Override
          public boolean verify(final String hostname, final SSLSession session) {
            if (defaultVerifier.verify(hostname, session)) {
              return true;
            }
            return isPeerCertificateAccepted(session);
          }
        };
        // Must run before openConnection so the new connection picks up the freshly installed
        // default socket factory.
        UploadDocumentService.checkHosts();
        vUrlConnexion = (HttpsURLConnection) url.openConnection();
        ((HttpsURLConnection) vUrlConnexion).setHostnameVerifier(hostnameVerifier);
        vUrlConnexion.setDoInput(true);
        vUrlConnexion.setUseCaches(false);
        vUrlConnexion.setRequestMethod("POST");
        vUrlConnexion.setRequestProperty("SOAPAction", "urn:processMessage");
        vUrlConnexion.setRequestProperty("Content-Type",
            UploadDocumentService.CONTENTTYPE_HEADER);
        vUrlConnexion.setRequestProperty("Accept",
            "application/soap+xml, application/dime, multipart/related, text/*");
        vUrlConnexion.setRequestProperty("Connection", "keep-alive");
        // ION users send the session's access token as a bearer header as well as the SOAP header.
        if (SessionData.getInstance().getISIONUser()) {
          vUrlConnexion.setRequestProperty("Authorization",
              "Bearer " + SessionData.getInstance().getAccessToken());
        }
      } else if ((this.mServerName != null) && this.mServerName.toLowerCase(Locale.US).startsWith("http:")) {
        // Initialization of one connection
        vUrlConnexion = (HttpURLConnection) url.openConnection();
        vUrlConnexion.setRequestMethod("POST");
        vUrlConnexion.setRequestProperty("SOAPAction", "urn:processMessage");
        vUrlConnexion.setRequestProperty("Content-Type",
            UploadDocumentService.CONTENTTYPE_HEADER);
        vUrlConnexion.setRequestProperty("Accept",
            "application/soap+xml, application/dime, multipart/related, text/*");
        vUrlConnexion.setRequestProperty("Connection", "keep-alive");
        if (SessionData.getInstance().getISIONUser()) {
          vUrlConnexion.setRequestProperty("Authorization",
              "Bearer " + SessionData.getInstance().getAccessToken());
        }
      }
      if (vUrlConnexion != null) {
        // Three minutes each for connecting and reading.
        vUrlConnexion.setConnectTimeout(180000);
        vUrlConnexion.setReadTimeout(180000);
        vUrlConnexion.setUseCaches(false);
        vUrlConnexion.setDefaultUseCaches(false);
        vUrlConnexion.setDoOutput(true);

        vUrlConnexion.connect();

        // With blank data neither the preamble nor the chunk is written; only the response is
        // read.
        if (!GenericUtility.isStringBlank(data)) {
          // The writer uses the platform default charset. It must be flushed before the raw bytes
          // go out, otherwise buffered text would land after the chunk.
          wr = new OutputStreamWriter(vUrlConnexion.getOutputStream());
          wr.write(data);
          wr.flush();
          vUrlConnexion.getOutputStream().write(chunk);
          vUrlConnexion.getOutputStream().flush();
          // BOUNDARY followed by "--" is the closing delimiter that ends the multipart body.
          wr.write(UploadDocumentService.CRLF + UploadDocumentService.BOUNDARY + "--"
              + UploadDocumentService.CRLF);
          wr.flush();
        }
        // Read the response
        vIs = vUrlConnexion.getInputStream();
        int httpMsg = -1;
        final ByteArrayOutputStream vOs = new ByteArrayOutputStream();
        // read() returns -1 at end of stream, which ends the copy.
        while ((httpMsg = vIs.read()) >= 0) {
          vOs.write(httpMsg);
        }

        return vOs.toString();
      }
    } catch (final FileNotFoundException e) {
      // Replaced by a localized message; the original exception is not chained.
      throw new FileNotFoundException(
          GenericUtility
              .getString("Voice memo filetype not whitelisted on server. Please contact your system administrator."));
    } catch (final Exception e) {
      if (!this.mUnitTestMode) {
        Log.e(UploadDocumentService.TAG, String.valueOf(e.getMessage()));
      } else {
        System.out.println(e.getMessage());
      }

      // Other failures are logged and rethrown unchanged to uploadDocument's caller.
      throw e;

    } finally {
      // Closing the writer also closes the connection's output stream.
      if (wr != null) {
        wr.close();
      }
      if (vIs != null) {
        vIs.close();
      }
      if (vUrlConnexion != null) {
        vUrlConnexion.disconnect();
      }
    }

    return "";
  }

  /**
   * Produces everything that goes before the raw bytes. Part 1 is the complete SOAP XML followed
   * by CRLF. Part 2 is only its headers and a blank line, after which connectToURL writes the
   * chunk and the closing delimiter. The chunk is used here only for its length.
   */
  private String getDataString(final String fileName, final String documentCode, final byte[] chunk)
      throws UnsupportedEncodingException {

    final StringBuilder data = new StringBuilder();

    // Part 1
    data.append(UploadDocumentService.BOUNDARY);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CONTENTTYPE_TEXT);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CONTENT_ENCODING);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CONTENTID_TEXT);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CRLF);
    data.append(getSoapEnvelopeHeader());
    data.append(getRequestBody(fileName, documentCode, chunk));
    data.append(UploadDocumentService.SOAPFOOTER);
    data.append(UploadDocumentService.CRLF);

    // Part 2
    data.append(UploadDocumentService.BOUNDARY);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CONTENTTYPE_BINARY);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CONTENT_ENCODING);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CONTENTID_BINARY);
    data.append(UploadDocumentService.CRLF);
    data.append(UploadDocumentService.CRLF);

    return data.toString();
  }

  /**
   * #FILE# gets the URL-encoded name and #CHUNKSIZE# the chunk length, e.g. "4096" for a 4096-byte
   * chunk. If IDM is disabled and S3STOR is not ON, the DOCUMENTCODE element is removed and the
   * mode is CREATE. Otherwise the encoded document code is inserted and the mode is COMPLETE.
   */
  private Object getRequestBody(final String fileName, final String documentCode, final byte[] chunk)
      throws UnsupportedEncodingException {
    final String s3Stor =
        GenericUtility.getInstallParameterValue("S3STOR");
    String requestXML =
        UploadDocumentService.REQUEST_BODY_TEMPLATE.replace("#FILE#",
            URLEncoder.encode(fileName, "UTF-8"))
            .replace("#CHUNKSIZE#", String.valueOf(chunk.length));
    if (!GenericUtility.isIDMEnabled()
        && !GenericUtility.isStringEqual("ON", s3Stor.toUpperCase(Locale.US))) {
      requestXML =
          requestXML.replace("<DOCUMENTCODE>#DOCUMENTCODE#</DOCUMENTCODE>", "").replace(
              "#UPLOADMODE#", URLEncoder.encode("CREATE", "UTF-8"));
    } else {
      requestXML =
          requestXML.replace("#DOCUMENTCODE#", URLEncoder.encode(documentCode, "UTF-8")).replace(
              "#UPLOADMODE#", URLEncoder.encode("COMPLETE", "UTF-8"));
    }
    return requestXML;
  }

  /**
   * Returns the trimmed server URL from the session user, or "" when it is blank.
   */
  private String getServerName() {
    String vServerName = "";
    if (!GenericUtility.isStringBlank(GenericUtility.getSessionUser().getServerURL())) {
      vServerName = GenericUtility.getSessionUser().getServerURL().trim();
    }
    return vServerName;
  }

  /**
   * Ampersands are replaced first so the entities added afterwards are not escaped again. For
   * example, "a<b&c" becomes "a&lt;b&amp;c". Null passes through as null.
   */
  private static String escapeXml(final String value) {
    if (value == null) {
      return null;
    }
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;");
  }

  /**
   * The ION flag chooses both the template and which placeholders get filled.
   */
  private String getSoapEnvelopeHeader() {
    String vSoapHeader = "";
    if (!SessionData.getInstance().getISIONUser()) {
      vSoapHeader = UploadDocumentService.SOAPHEADER_TEMPLATE;
    } else {
      vSoapHeader = UploadDocumentService.SOAPHEADER_ION_TEMPLATE;
    }

    String vUserId = null;
    String vPassword = null;
    String vTenant = null;
    String vOrgCode = null;

    if (!SessionData.getInstance().getISIONUser()) {
      // The username goes into the header as user@tenant, e.g. "USER1@TENANT1".
      vUserId = GenericUtility.getSessionUser().getExternUser();
      // The password comes from the stored encrypted global property.
      vPassword = GlobalInfo.getEncGlobalInfoProperty("password");
    }
    // The tenant is read for both kinds of user: it is part of the username or fills #Tenant#.
    vTenant = GenericUtility.getSessionUser().getTenant();
    vOrgCode = GenericUtility.getSessionUser().getLoginOrg();

    if (!SessionData.getInstance().getISIONUser()) {
      vSoapHeader =
          vSoapHeader.replace("#Username#", vUserId + "@" + vTenant).replace("#Password#",
              escapeXml(vPassword)).replace("#Org#", escapeXml(vOrgCode)).replace("#deviceid#", Variables.DEVICE_ID);
    } else {
      vSoapHeader =
          vSoapHeader.replace("#Tenant#", vTenant).replace("#Org#", escapeXml(vOrgCode))
              .replace("#deviceid#", Variables.DEVICE_ID);
    }

    return vSoapHeader;

  }

  public boolean isCheckHostName() {
    return this.mCheckHostName;
  }

  public boolean isUnitTestMode() {
    return this.mUnitTestMode;
  }

  public void setCheckHostName(final boolean pCheckHostName) {
    this.mCheckHostName = pCheckHostName;
  }

  public void setUnitTestMode(final boolean pUnitTestMode) {
    this.mUnitTestMode = pUnitTestMode;
  }

  /**
   * Sends one chunk and checks the server's reply. mServerName is refreshed first because
   * connectToURL reads it. The endpoint path depends on whether the session user is an ION user.
   */
  void uploadDocument(final String pFileName, final String pDocumentCode, final byte[] pChunk)
      throws Exception {
    this.mServerName = getServerName();
    URL url = null;
    if (!SessionData.getInstance().getISIONUser()) {
      url = new URL(this.mServerName + "/axis/services/EWSConnector");
    } else {
      url = new URL(this.mServerName + "/" + IONHelper.getIONSettingsModel().getTenantId()
          + "/EAM/APIServices");

    }
    final String respo = connectToURL(url, getDataString(pFileName, pDocumentCode, pChunk), pChunk);

    // Takes the text between the first '>' after the first "CHUNKSIZE" and the next '<'. For
    // example, "<CHUNKSIZE>4096</CHUNKSIZE>" gives 4096, which is compared with pChunk.length. If
    // the tag is absent, no check is made; if the value is not numeric, NumberFormatException is
    // thrown.
    final int pos = respo.indexOf("CHUNKSIZE");
    if (pos > -1) {
      final int sPos = respo.indexOf(">", pos);
      final int ePos = respo.indexOf("<", sPos);
      final int chunkSize = Integer.parseInt(respo.substring(sPos + 1, ePos));
      if (chunkSize != pChunk.length) {
        throw new RuntimeException("File not completely uploaded!");
      }
    }
  }

  /**
   * The class's own HostnameVerifier: it returns true only when checking is on and the hostname
   * exactly equals mServerName, the trimmed server URL. When checking is off it returns false.
   */
  @Override
  public boolean verify(final String hostname, final SSLSession session) {
    boolean vHostNameIsEqual = false;
    if (this.mCheckHostName) {
      vHostNameIsEqual = hostname.equals(this.mServerName);
    } else {
      vHostNameIsEqual = false;
    }
    return vHostNameIsEqual;
  }

}
