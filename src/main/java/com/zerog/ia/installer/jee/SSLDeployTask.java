/*
 * Sends a Tomcat manager deploy command for the web application at the configured context path,
 * optionally uploading a WAR read from a local file or opened as a URL. Ant sets the public
 * attributes through the setters, and execute validates them, builds the request body and a
 * URL-encoded "/deploy" query, then hands both to the inherited execute method. For "file:" WAR
 * values it first installs a JVM-wide default HTTPS socket factory whose trust manager delegates
 * to the platform default trust manager. After that check passes, the trust manager also rejects
 * any certificate outside its validity dates.
 */
package com.zerog.ia.installer.jee;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.catalina.ant.AbstractCatalinaTask;
import org.apache.tools.ant.BuildException;

import unnamed.DebugLog;

/**
 * Ant task that implements the <code>/deploy</code> command, to install the
 * web application at the specified context path.  This can be either an
 * existing directory, or the URL of a web application archive (WAR) file.
 */
public class SSLDeployTask
	extends AbstractCatalinaTask {

	// ----------------------------------------------------- Instance Variables

	public String config = null;

	public String getConfig() {
		return this.config;
	}

	public void setConfig(String config) {
		this.config = config;
	}


	public String localWar = null;

	public String getLocalWar() {
		return this.localWar;
	}

	public void setLocalWar(String localWar) {
		this.localWar = localWar;
	}


	public String path = null;

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}


	public String tag = null;

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}


	public boolean update = false;

	public boolean getUpdate() {
		return this.update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}


	public String war = null;

	public String getWar() {
		return this.war;
	}

	public void setWar(String war) {
		this.war = war;
	}


	// --------------------------------------------------------- Public Methods


	/**
	 * Execute the requested operation.
	 *
	 * @exception BuildException if an error occurs
	 */
	@Override
	public void execute()
		throws BuildException {

		// Runs the inherited task's own checks before this task validates its attributes.
		super.execute();

		if (path == null)
			throw new BuildException("Must specify 'path' attribute");

		// Calculate the input stream and content length
		String contentType = null;
		BufferedInputStream stream = null;
		// Stays -1 when no WAR body is sent and for the local-file branch, where no length is
		// computed.
		int contentLength = -1;

		// At least one source must be given; 'path' alone is rejected.
		if ((war == null) && (localWar == null) &&
				(config == null) && (tag == null))
			throw new BuildException
					("Must specify either 'war', 'localWar', 'config', or 'tag' attribute");

		if (war != null) {
			// Values with the "file:" prefix are opened as URLs through URLConnection; any other
			// value is treated as a local file system path.
			if (war.startsWith("file:")) {
				try {
					// Create a trust manager that logs certificate details and validates
					// certificate chains with the platform's default trust manager
					final X509TrustManager platformTrustManager = getPlatformTrustManager();
					// Both check methods call the platform check first, so a chain it rejects
					// fails before any date check or certificate logging takes place.
					TrustManager[] trustAllCerts = new TrustManager[]{
							new X509TrustManager() {
								public X509Certificate[] getAcceptedIssuers() {
									return platformTrustManager.getAcceptedIssuers();
								}

								public void checkClientTrusted(X509Certificate[] certs, String authType)
										throws CertificateException {
									int i = 1;
									StringBuilder buf = new StringBuilder();
									// After the platform check passes, each certificate's issuer
									// and validity dates are logged, and the first certificate
									// whose dates exclude the current time ends the check with a
									// CertificateException.
									DebugLog.log
											("Client Trust Validation: client with authType=" + authType);
									platformTrustManager.checkClientTrusted(certs, authType);
									for (X509Certificate cert : certs) {
										buf.append("\nCertificate:\t");
										X500Principal issuer = cert.getIssuerX500Principal();
										if(issuer != null) {
											buf.append("Issued by: " + issuer.getName());
										}
										Date notBefore = cert.getNotBefore();
										Date notAfter = cert.getNotAfter();

										// check validity dates
										boolean ok = isWithinValidity(notBefore, notAfter);

										buf.append("\nCertificate not valid before : " + notBefore)
												.append("\nCertificate not valid after : " + notAfter)
												.append("\nDate Valid" + (ok ? "YES" : "NO"));

										DebugLog.log(buf.toString());

										if (!ok) throw new CertificateException("Certificate expired...");
									}
								}

								// Both bounds are inclusive: with notBefore 10:00 and notAfter
								// 12:00, a check at exactly 12:00 still returns true.
								private boolean isWithinValidity(Date notBefore, Date notAfter) {
									boolean ok = false;
									Date now = Calendar.getInstance().getTime();
									if ((now.compareTo(notBefore) >= 0) && (now.compareTo(notAfter) <= 0)) {
										ok = true;
									}
									return ok;
								}

								public void checkServerTrusted(X509Certificate[] certs, String authType)
										throws CertificateException {
									int i = 1;
									StringBuilder buf = new StringBuilder();
									DebugLog.log
											("Server Trust Validation: client with authType=" + authType);
									// Follows the same sequence as the client check, but uses the
									// platform's server-side chain validation.
									platformTrustManager.checkServerTrusted(certs, authType);
									for (X509Certificate cert : certs) {
										buf.append("\nCertificate:\t");
										X500Principal issuer = cert.getIssuerX500Principal();
										if(issuer != null) {
											buf.append("Issued by: " + issuer.getName());
										}
										Date notBefore = cert.getNotBefore();
										Date notAfter = cert.getNotAfter();

										// check validity dates
										boolean ok = isWithinValidity(notBefore, notAfter);

										buf.append("\nCertificate not valid before : " + notBefore)
												.append("\nCertificate not valid after : " + notAfter)
												.append("\nDate Valid" + (ok ? "YES" : "NO"));

										// The buffer is never cleared, so each log entry also
										// repeats the text of every earlier certificate in the
										// chain.
										DebugLog.log(buf.toString());

										if (!ok) throw new CertificateException("Certificate expired...");
									}
								}
							}
					};

					// The context is initialized with no key managers, so no client certificate is
					// offered.
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, trustAllCerts, new SecureRandom());
					// This replaces the default factory for every later HttpsURLConnection in the
					// JVM, not only for this request.
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

					URL url = new URL(war);
					URLConnection conn = url.openConnection();
					// URLConnection reports -1 when the length is unknown.
					contentLength = conn.getContentLength();
					stream = new BufferedInputStream(conn.getInputStream(), 1024);
				} catch (Exception e) {
					// Any failure while building the context or opening the URL is printed and
					// rethrown as a BuildException, which stops the Ant build.
					e.printStackTrace();
					throw new BuildException(e);
				}
			} else {
				try {
					stream = new BufferedInputStream
							(new FileInputStream(war), 1024);
				} catch (IOException e) {
					throw new BuildException(e);
				}
			}
			// Set only when a WAR body exists; otherwise the content type stays null along with
			// the stream.
			contentType = "application/octet-stream";
		}

		// Building an URL with the request to the server
		StringBuffer buffer = new StringBuffer("/deploy?path=");
		try {
			buffer.append(URLEncoder.encode(path, getCharset()));
			// 'config' and 'localWar' are added only when no WAR is uploaded in the request body.
			if ((war == null) && (config != null)) {
				buffer.append("&config=");
				buffer.append(URLEncoder.encode(config, getCharset()));
			}
			if ((war == null) && (localWar != null)) {
				buffer.append("&war=");
				buffer.append(URLEncoder.encode(localWar, getCharset()));
			}
			if (update)
				buffer.append("&update=true");
			if (tag != null) {
				buffer.append("&tag=");
				buffer.append(URLEncoder.encode(tag, getCharset()));
			}
		} catch (UnsupportedEncodingException e) {
			throw new BuildException
					("Invalid 'charset' attribute: " + getCharset());
		}

		// Execute the requested command
		execute(buffer.toString(), stream, contentType, contentLength);

	}

	/**
	 * A null KeyStore makes the factory use the platform's default trust store; the first
	 * X509TrustManager returned is used.
	 */
	private static X509TrustManager getPlatformTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new GeneralSecurityException("No X509TrustManager available");
	}
}
