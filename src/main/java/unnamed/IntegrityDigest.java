package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An immutable value type encapsulating a digest (hash value/checksum
 * value/whatever...) of a byte stream.
 * <p>
 * Note that <code>IntegrityDigest</code> implements a <tt>toString()</tt>
 * method so that it can easily be embedded in informative log messages, etc.
 * This method returns the hex representation of the digest.
 * <p>
 * The hex representation returned by <code>toHex()</code> is never localized
 * in any way. The string returned is always uppercase.
 * 
 * @see DigestException
 */
public class IntegrityDigest {
    /**
     * Owned copy. The constructor copies its input, so callers cannot change a digest after it is
     * built.
     */
    private byte[] digestBytes;

    public interface InputReader {
        boolean read(InputStream in);
    }

    public interface OutputWriter {
        boolean write(OutputStream out);
    }

    private IntegrityDigest(byte[] digestBytes) {
        this.digestBytes = copyBytes(digestBytes);
    }

    private static byte[] copyBytes(byte[] bytes) {
        byte[] temp = new byte[bytes.length];
        System.arraycopy(bytes, 0, temp, 0, temp.length);
        return temp;
    }

    public String toString() {
        return toHex();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof IntegrityDigest) {
            IntegrityDigest other = (IntegrityDigest)obj;

            // Digests of different lengths are never equal, even when one is a prefix of the
            // other.
            if (this.digestBytes.length != other.digestBytes.length) {
                return false;
            } else {
                for (int i = 0; i < this.digestBytes.length; i++) {
                    if (this.digestBytes[i] != other.digestBytes[i]) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Two uppercase hex characters per byte, high nibble first. For example, byte -93 (0xA3) gives
     * "A3".
     */
    public String toHex() {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < this.digestBytes.length; i++) {
            // The byte is sign-extended when shifted, so the mask is what keeps only four bits.
            result.append(hexDigit((this.digestBytes[i] >>> 4) & 0x0f));
            result.append(hexDigit((this.digestBytes[i] >>> 0) & 0x0f));
        }

        return result.toString();
    }

    /**
     * Maps 0..15 to '0'..'9' and 'A'..'F'. Only fromHex's inverse accepts exactly these
     * characters.
     */
    private static char hexDigit(int digit) {
        return (char)(((digit >= 0) && (digit <= 9)) ?
            ('0' + digit) :
            ('A' + (digit - 10)));
    }

    /**
     * Verifies the given digest against this <code>IntegrityDigest</code>
     * object.
     * <p>
     * This method has no return value. It returns normally if the given
     * digest matches this one, otherwise it throws <code>DigestException
     * </code>.
     *
     * @param expected
     *            The expected digest value
     *
     * @throws DigestException
     *             If the given digest does not match this digest.
     */
    public void verify(IntegrityDigest expected) throws DigestException {
        if (!this.equals(expected)) {
            throw DigestException.unexpectedDigest(expected);
        }
    }

    /**
     * Creates a digest object from the given hex representation.
     *
     * @param hex
     *            The hex string
     *
     * @return The digest
     *
     * @throws DigestException
     *             if <code>hex</code> is invalid in some way.
     */
    public static IntegrityDigest fromHex(String hex) throws DigestException {
        byte[] digestBytes;

        // Only 40-character input is accepted, which gives 20 bytes. Null or any other length is
        // rejected.
        if ((hex == null) || (hex.length() != 40)) {
            throw DigestException.invalidDigest(hex);
        }

        digestBytes = new byte[hex.length() / 2];

        String remaining = hex;
        // Consumes two characters per step. For example, "0A" gives (0 << 4) | 10 = 10.
        for (int i = 0; remaining.length() > 1; i++) {
            String hexByte = remaining.substring(0, 2);
            remaining = remaining.substring(2);

            try {
                digestBytes[i] = (byte) ((hexValue(hexByte.charAt(0)) << 4) |
                    hexValue(hexByte.charAt(1)));
            } catch (NumberFormatException nfe) {
                throw DigestException.invalidDigest(hex);
            }
        }

        return new IntegrityDigest(digestBytes);
    }

    /**
     * Uppercase only: lowercase 'a'..'f' throw here, so fromHex rejects hex that is not uppercase.
     */
    private static int hexValue(char digit) {
        if ((digit >= '0') && (digit <= '9')) {
            return digit - '0';
        } else if ((digit >= 'A') && (digit <= 'F')) {
            return (digit - 'A') + 10;
        } else {
            throw new NumberFormatException();
        }
    }

    /**
     * The digest covers the header bytes, then only the bytes the reader actually pulls through
     * the wrapped stream, then the trailer bytes. Returns null if the reader reports failure.
     */
    public static IntegrityDigest readDigest(InputStream in, InputReader reader)
    throws DigestException {
        MessageDigest digest =
            getDigestInstance(unscramble("ICV"));

        // Must come before any stream bytes. Changing the header or trailer order changes every
        // digest produced, so stored values would no longer match.
        digest.update(getHeaderBytes());

        if (reader.read(new DigestInputStream(in, digest))) {
            digest.update(getTrailerBytes());
            return new IntegrityDigest(digest.digest());
        } else {
            return null;
        }
    }

    public static MessageDigest getDigestInstance(String algorithm)
    throws DigestException {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException nsae) {
            throw DigestException.invalidAlgorithm(algorithm);
        }
    }


    /**
     * Subtracts 1, 2 and 3 from the first three bytes, then swaps positions 1 and 2 and then 0 and
     * 1. Input must be at least three bytes long.
     */
    private static String unscramble(String scrambled) {
        byte[] lists = scrambled.getBytes();
        byte[] result;

        lists[0] = (byte) (lists[0] - 1);
        lists[1] = (byte) (lists[1] - 2);
        lists[2] = (byte) (lists[2] - 3);

        result = lists;

        swapBytes(result, 1, 2);
        swapBytes(result, 0, 1);
        return new String(result);
    }

    private static void swapBytes(byte[] bytes, int a, int b) {
        byte temp;

        temp = bytes[b];
        bytes[b] = bytes[a];
        bytes[a] = temp;
    }

    /**
     * Mirror of readDigest for output. A stream written here and read back through readDigest
     * gives an equal digest only if both pass the same bytes.
     */
    public static IntegrityDigest writeDigest(OutputStream out, OutputWriter writer)
    throws DigestException {
        MessageDigest digest =
            getDigestInstance(unscramble("ICV"));

        digest.update(getHeaderBytes());

        if (writer.write(new DigestOutputStream(out, digest))) {
            digest.update(getTrailerBytes());
            return new IntegrityDigest(digest.digest());
        } else {
            return null;
        }
    }

    private static final byte[] SALT =
        new byte[] {(byte)0, (byte)1, (byte)2, (byte)3, (byte)4, (byte)5,
        (byte)6, (byte)7, (byte)8, (byte)9};

    /**
     * A fresh array on each call, so callers may change it without affecting later digests.
     */
    public static byte[] getHeaderBytes() {
        return new byte[] {SALT[1], SALT[9], SALT[5], SALT[2], SALT[6]};
    }

    public static byte[] getTrailerBytes() {
        return new byte[] {SALT[7], SALT[3], SALT[4], SALT[8], SALT[0]};
    }
}
