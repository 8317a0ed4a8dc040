package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;

/*
 * The signing certificate of a PKCS#12 (.pfx) file: the algorithm it was signed with, and its
 * public part written out to a certificate file for the signing tool.
 */
public class CodeSignCertificate {
    private String certFile;
    private X509Certificate certificate;

    /**
     * Throws when the file cannot be read, when the password does not open it, or when it holds no
     * X.509 certificate.
     */
    public CodeSignCertificate(String certFile, String password) throws Exception {
        this.certFile = certFile;
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(certFile);
        try {
            // A null password is used as an empty one.
            store.load(in, password == null ? new char[0] : password.toCharArray());
        } finally {
            in.close();
        }
        // the certificate of the first private key, else the first certificate of the file
        for (Enumeration aliases = store.aliases(); aliases.hasMoreElements();) {
            String alias = (String) aliases.nextElement();
            Certificate cert = store.getCertificate(alias);
            if (cert instanceof X509Certificate) {
                // A key entry is taken at once. Any other certificate is kept only as a fallback,
                // so a later key entry can still replace it.
                if (store.isKeyEntry(alias)) {
                    this.certificate = (X509Certificate) cert;
                    break;
                }
                if (this.certificate == null) {
                    this.certificate = (X509Certificate) cert;
                }
            }
        }
        if (this.certificate == null) {
            throw new IOException("no certificate in " + certFile);
        }
    }

    /** The algorithm the certificate was signed with, e.g. "SHA256withRSA". */
    public String getSignatureAlgorithm() {
        return this.certificate.getSigAlgName();
    }

    /**
     * Writes the certificate (DER, or PEM when asked) to a .cer file named after the .pfx file
     * in the given folder (the temporary folder when none is given) and returns its path; null
     * when it cannot be written.
     */
    public String getCertFilePath(boolean pem, String directory) {
        // A null or blank folder means the temporary folder.
        File dir = directory == null || directory.trim().length() == 0
                ? new File(System.getProperty("java.io.tmpdir")) : new File(directory);
        String name = new File(this.certFile).getName();
        int dot = name.lastIndexOf('.');
        // "sign.pfx" becomes "sign.cer". The test is dot > 0, so a name that only starts with a
        // dot keeps that dot, as in ".pfx.cer".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // An existing file with that name is overwritten.
        File out = new File(dir, name + ".cer");
        try {
            byte[] encoded = this.certificate.getEncoded();
            OutputStream os = new FileOutputStream(out);
            try {
                if (pem) {
                    os.write("-----BEGIN CERTIFICATE-----\n".getBytes("US-ASCII"));
                    // The PEM body is base64 in lines of 64 characters, each ended by a newline.
                    os.write(Base64.getMimeEncoder(64, new byte[] {'\n'}).encode(encoded));
                    os.write("\n-----END CERTIFICATE-----\n".getBytes("US-ASCII"));
                } else {
                    os.write(encoded);
                }
            } finally {
                os.close();
            }
            // Only a copy written to the temporary folder is deleted when the JVM exits. A copy in
            // a given folder stays.
            if (directory == null || directory.trim().length() == 0) {
                out.deleteOnExit();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
