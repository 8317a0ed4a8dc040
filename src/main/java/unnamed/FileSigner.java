/*
 * Computes an MD5 digest of a file's bytes, read in 8 KB blocks, and returns it as lowercase hex
 * text that can be kept and compared with a later signature of the same file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The signature of a file's contents (its MD5 digest in hex), to tell later whether it has changed. */
public class FileSigner {
    private File file;

    public FileSigner(File file) {
        this.file = file;
    }

    public String sign() throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(this.file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuffer hex = new StringBuffer();
            byte[] digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // small bytes keep their zero: byte 0x0a gives "10a", then "0a".
                hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is reported as an IOException, so callers handle a single
            // exception type.
            throw new IOException(e.getMessage());
        }
    }
}
