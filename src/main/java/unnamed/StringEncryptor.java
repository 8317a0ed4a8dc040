package unnamed;

import com.zerog.ia.installer.Installer;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * Encrypts the values an installer must not show in clear text (passwords, values of response
 * files marked "encrypt"). Encryption is deterministic, so two encrypted values can be compared.
 * An installer that uses JCE encryption uses its algorithm (DES by default) with the encoded text
 * in Base64; otherwise the bytes are scrambled with a fixed key and written in hex.
 */
public final class StringEncryptor {
    private static final String KEY_PHRASE = "com.zerog.ia.installer.StringEncryptor";

    private StringEncryptor() {
    }

    public static Object encryptValue(String value, Installer installer) {
        // Null and empty values pass through unchanged, in both directions.
        if (value == null || value.equals("")) {
            return value;
        }
        try {
            // UTF-8 on both sides, so any string round-trips.
            byte[] bytes = value.getBytes("UTF-8");
            if (usesJCE(installer)) {
                String algorithm = installer.getEncryptionAlgorithm();
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, makeKey(algorithm));
                // Base64 so the binary cipher output can be stored as text.
                return Base64.getEncoder().encodeToString(cipher.doFinal(bytes));
            }
            return toHex(scramble(bytes));
        } catch (Exception e) {
            DebugLog.error("StringEncryptor: could not encrypt a value", e);
            // On any failure the clear value is returned and the error only logged; callers never
            // get an exception.
            return value;
        }
    }

    /*
     * A value that cannot be decrypted (one stored in clear text) is returned as it is.
     */
    public static Object decryptValue(String value, Installer installer) {
        if (value == null || value.equals("")) {
            return value;
        }
        try {
            byte[] bytes;
            if (usesJCE(installer)) {
                String algorithm = installer.getEncryptionAlgorithm();
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.DECRYPT_MODE, makeKey(algorithm));
                bytes = cipher.doFinal(Base64.getDecoder().decode(value));
            } else {
                // XOR is its own inverse, so a second scramble restores the bytes.
                bytes = scramble(fromHex(value));
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Bad hex, bad Base64 or a cipher failure all land here, and the value is handed back
            // unchanged.
            DebugLog.debug("StringEncryptor: value is not encrypted: " + e);
            return value;
        }
    }

    private static boolean usesJCE(Installer installer) {
        // JCE is used only when it is enabled and an algorithm is named. A blank name falls back
        // to scrambling.
        return installer != null && installer.getUseJCEEncryption()
                && installer.getEncryptionAlgorithm() != null && !installer.getEncryptionAlgorithm().trim().equals("");
    }

    private static SecretKeySpec makeKey(String algorithm) throws Exception {
        String name = algorithm;
        // A transformation such as "DES/ECB/PKCS5Padding" gives the key algorithm "DES".
        if (name.indexOf('/') >= 0) {
            name = name.substring(0, name.indexOf('/'));
        }
        // Key length is 8 bytes for DES, 24 for DESede or TripleDES, and 16 for any other
        // algorithm.
        int length = 16;
        if (name.equalsIgnoreCase("DES")) {
            length = 8;
        } else if (name.equalsIgnoreCase("DESede") || name.equalsIgnoreCase("TripleDES")) {
            length = 24;
        }
        return new SecretKeySpec(keyBytes(length), name);
    }

    private static byte[] keyBytes(int length) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes("UTF-8"));
        byte[] key = new byte[length];
        for (int i = 0; i < length; i++) {
            // The 32-byte digest repeats when more is needed: for length 40, key[32] is digest[0].
            key[i] = digest[i % digest.length];
        }
        return key;
    }

    private static byte[] scramble(byte[] bytes) throws Exception {
        byte[] key = keyBytes(32);
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is also XORed with i*31 cut to a byte, so equal bytes differ by position.
            // E.g. i=9 gives 279, whose low byte is 0x17.
            out[i] = (byte) (bytes[i] ^ key[i % key.length] ^ (i * 31));
        }
        return out;
    }

    private static String toHex(byte[] bytes) {
        // Two lowercase hex digits per byte, zero-padded: 10 gives "0a".
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String h = Integer.toHexString(bytes[i] & 0xff);
            if (h.length() < 2) {
                sb.append('0');
            }
            sb.append(h);
        }
        return sb.toString();
    }

    private static byte[] fromHex(String s) {
        // An odd length cannot be hex pairs. The exception makes decryptValue return the value as
        // is.
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair parses to 0..255 and the cast keeps the low 8 bits, so "ff" becomes -1. A
            // non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
