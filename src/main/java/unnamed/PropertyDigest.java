/*
 * Wraps one MD5 MessageDigest: each update adds a value's UTF-8 bytes, and digest returns the
 * 16-byte hash and resets it for the next run. Values are joined with no separator, so "ab" then
 * "c" hashes the same as "abc".
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * An MD5 digest of property values (16 bytes), fed as text.
 */
public class PropertyDigest {
    private MessageDigest digest;

    public PropertyDigest() {
        try {
            this.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available: " + e);
        }
    }

    public void update(String value) {
        try {
            this.digest.update(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this platform-default branch is only a formal catch.
            this.digest.update(value.getBytes());
        }
    }

    public byte[] digest() {
        return this.digest.digest();
    }
}
