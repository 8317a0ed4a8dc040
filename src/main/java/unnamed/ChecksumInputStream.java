/*
 * Counts and digests every byte that passes through read or skip. On the first read that reports
 * the end of the stream, it compares the count and the digest with the expected values. The check
 * runs only when a caller reads until -1, so a caller that stops at the exact entry length gets no
 * verification.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;

/**
 * Reads one entry of an archive while computing its MD5 sum. When verify is on and the entry
 * has an expected sum (hex), reaching the end of the entry with another sum, or with another
 * size than the expected one, throws an IOException.
 */
public class ChecksumInputStream extends FilterInputStream {
    private String entryName;
    private String expectedMD5;
    private long expectedSize;
    private boolean verify;
    private MessageDigest digest;
    private long count = 0L;
    private boolean checked = false;

    public ChecksumInputStream(String entryName, ZipEntry entry, String expectedMD5, InputStream in, long expectedSize, boolean verify) {
        super(in);
        // When no name is given, the archive entry's name is used in the messages.
        this.entryName = entryName != null ? entryName : (entry != null ? entry.getName() : null);
        this.expectedMD5 = expectedMD5;
        this.expectedSize = expectedSize;
        this.verify = verify;
        try {
            this.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the stream still counts bytes, so only the size can be checked.
            this.digest = null;
        }
    }

    public String getEntryName() {
        return this.entryName;
    }

    public int read() throws IOException {
        int b = super.read();
        if (b == -1) {
            check();
        } else {
            if (this.digest != null) {
                this.digest.update((byte) b);
            }
            this.count++;
        }
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n == -1) {
            check();
        } else if (n > 0) {
            if (this.digest != null) {
                this.digest.update(buffer, offset, n);
            }
            this.count += n;
        }
        return n;
    }

    public long skip(long n) throws IOException {
        byte[] buffer = new byte[4096];
        long skipped = 0L;
        while (skipped < n) {
            // Skipping reads through the data instead of skipping the inner stream, so skipped
            // bytes are digested and counted too; the result is short when the end comes first.
            int r = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
            if (r < 0) {
                break;
            }
            skipped += r;
        }
        return skipped;
    }

    private void check() throws IOException {
        if (this.checked || !this.verify) {
            return;
        }
        // The flag is set before the checks so that later reads at the end do not check again;
        // digest() also resets the digest, so a second comparison would see a different sum.
        this.checked = true;
        // A negative expected size turns the size test off; otherwise reading 98 bytes against 100
        // expected throws here, before the MD5 is looked at.
        if (this.expectedSize >= 0 && this.count != this.expectedSize) {
            throw new IOException("Entry " + this.entryName + " has " + this.count + " bytes, " + this.expectedSize + " expected");
        }
        if (this.expectedMD5 != null && this.expectedMD5.length() > 0 && this.digest != null) {
            String actual = toHex(this.digest.digest());
            if (!actual.equalsIgnoreCase(this.expectedMD5)) {
                throw new IOException("Entry " + this.entryName + " is damaged: MD5 " + actual + ", " + this.expectedMD5 + " expected");
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two lowercase hex digits, and the mask undoes the sign extension, so
            // byte -1 becomes "ff".
            hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            hex.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return hex.toString();
    }
}
