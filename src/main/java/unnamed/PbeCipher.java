/*
 * Encrypts and decrypts text with a key derived from a password. Both directions build the same
 * cipher from the password, a fixed salt and a fixed iteration count, so text encrypted with a
 * password decrypts with that same password. Text is UTF-8 encoded before encryption and the
 * result is Base64 encoded; decryption reverses both steps.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption of short texts; the result is one line of Base64.
 */
public class PbeCipher
{
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    /**
     * Salt and iteration count must stay the same for both directions; changing either makes
     * earlier ciphertexts undecryptable.
     */
    private static final byte[] SALT = {(byte) 0x5a, (byte) 0x47, (byte) 0x31, (byte) 0xc4, (byte) 0x7e, (byte) 0x09, (byte) 0xa2, (byte) 0x6d};
    private static final int ITERATIONS = 20;

    public static String encryptPbe(String password, String text)
        throws
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException
    {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, password);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }

    public static String decryptPbe(String password, String data)
        throws
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException
    {
        // A null input yields null, not an exception. Trim drops surrounding whitespace, such as a
        // line end read with the value, which the Base64 decoder would reject.
        if (data == null)
            return null;
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, password);
        return new String(cipher.doFinal(Base64.getDecoder().decode(data.trim())), "UTF-8");
    }

    private static Cipher createCipher(int mode, String password)
        throws
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException
    {
        // The password alone forms the key spec; the salt and iterations reach the cipher through
        // the parameter spec.
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
        return cipher;
    }
}
