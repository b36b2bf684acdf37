/*
 * Supplies the Apache HTTP client with TLS sockets from its own SSLContext, which verifies servers
 * with a composite trust manager. That manager gathers the X509 managers of the platform default
 * trust store plus those of each given key store. A server chain passes if any of those managers
 * accepts it, or if the SHA-256 fingerprint of its first certificate is already accepted according
 * to GenericUtility. Otherwise the fingerprint is passed to GenericUtility.acceptCertificate and a
 * CertificateException with a localized prompt is thrown.
 */
package com.branerix.android.eam.common.ssl;

import com.branerix.android.eam.common.utils.GenericUtility;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public class TrustSSLSocketFactory extends SSLSocketFactory {
	
	protected SSLContext sslContext; 
	public TrustSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, 
															 KeyManagementException, 
															 KeyStoreException, 
															 UnrecoverableKeyException {
		
		// Both createSocket overrides use sslContext, so the superclass is given only nulls.
		super((String)null, (KeyStore)null, (String)null, (KeyStore)null, (SecureRandom)null, (HostNameResolver)null);
		
		sslContext = SSLContext.getInstance("TLS");
		TrustManager[] trustManagers = new TrustManager[] { new TrustKeyStoresTrustManager(truststore) };
		// Null key managers mean no client certificate is offered; a null SecureRandom leaves the
		// default source in place.
		sslContext.init(null, trustManagers, null);
		
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,	boolean autoClose) throws IOException {
	
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		
		return sslContext.getSocketFactory().createSocket();
	}
	
	
	public static class TrustKeyStoresTrustManager implements X509TrustManager {
		  
		 	/**
		 	 * The default store's managers are added first, so index 0 comes from the platform
		 	 * default factory whenever that factory yields an X509 manager.
		 	 */
		 	protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();
		 
		 	protected TrustKeyStoresTrustManager(final KeyStore... keyStores) {
		 		
		 		final ArrayList<TrustManagerFactory> trustManagerFactories = new ArrayList<TrustManagerFactory>();
	    
		 		try {
			  
		 				final TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		 				original.init((KeyStore)null);
		 				trustManagerFactories.add(original);
			   
			   
		 				for(final KeyStore keyStore : keyStores) {
		 					final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		 					tmf.init(keyStore);
		 					trustManagerFactories.add(tmf);
		 				}
			   
		 		} catch(final Exception e) {
		 				// Failures while setting up the factories become unchecked exceptions, so
		 				// construction fails outright rather than going on with a partial list.
		 				throw new RuntimeException(e);
		 		}
	   
			   	for(final TrustManagerFactory tmf : trustManagerFactories)
			   		for(final TrustManager tm : tmf.getTrustManagers())
			   			if(tm instanceof X509TrustManager)
			   				x509TrustManagers.add( (X509TrustManager)tm );
			   	
			   	if(x509TrustManagers.size()==0)
			   		throw new RuntimeException("Couldn't find any X509TrustManagers");
	   
		  }
	 
		  /**
		   * Only the first collected manager checks client chains; the key stores passed in play
		   * no part here.
		   */
		  public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			  
			  x509TrustManagers.get(0).checkClientTrusted(chain, authType);
			  
		  }
	 
		  public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			  
			  Boolean isServerTrusted = false;
			  // The first manager that accepts stops the loop. Only CertificateExceptions are
			  // swallowed; other exceptions still propagate.
			  for(final X509TrustManager trustManager : x509TrustManagers) {
				  try {
					 
					  trustManager.checkServerTrusted(chain, authType);
					  isServerTrusted = true;
					  break;
					  
			  
				  } catch(CertificateException ce) { }
			  }
			  
			  // Reached only when every manager rejected the chain and its leaf fingerprint is not
			  // accepted.
			  if(isServerTrusted == false && !isCertificateAccepted(chain)) {
				  if (chain != null && chain.length > 0) {
						GenericUtility.acceptCertificate(getFingerprint(chain[0]));
					}
					throw new CertificateException(GenericUtility.getString("The server could not be verified, and its security certificate is not trusted. Do you want to continue?"));
			  }
		  }
		  
		  private Boolean isCertificateAccepted(X509Certificate[] certs) {
				Boolean retVal = false;
				if (certs == null || certs.length == 0) {
					return retVal;
				}
				try {
					retVal = GenericUtility.isAcceptedCertificate(getFingerprint(certs[0]));
				} catch (CertificateException e) {
					retVal = false;
				}
				
				return retVal;
			}
		  
		  /**
		   * Hashes the DER encoding of the certificate with SHA-256 and writes it as lowercase
		   * hex, two characters per byte, giving 64 characters. A byte of -1 is written as "ff".
		   */
		  private static String getFingerprint(X509Certificate cert) throws CertificateException {
				try {
					byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
					StringBuilder sb = new StringBuilder();
					for (byte b : digest) {
						sb.append(String.format("%02x", b));
					}
					return sb.toString();
				} catch (NoSuchAlgorithmException e) {
					throw new CertificateException(e);
				}
			}
		  
		  /**
		   * Joins the issuers of all managers in list order without removing duplicates.
		   */
		  public X509Certificate[] getAcceptedIssuers() {
			 
			  final ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
		  
			  for(final X509TrustManager tm : x509TrustManagers)
				  list.addAll( Arrays.asList(tm.getAcceptedIssuers()) );
		  
			  return list.toArray(new X509Certificate[list.size()]);
		  }
	}

	
}
