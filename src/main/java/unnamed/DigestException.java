/*
 * Checked exception for digest failures. Its constructor is private, so instances come only from
 * the static factories, each of which builds a fixed message.
 */
package unnamed;

public class DigestException extends Exception {
    private DigestException(String digest) {
        super(digest);
    }

    public static DigestException invalidDigest(String digest) {
        return new DigestException("Invalid digest: " + digest);
    }

    public static DigestException invalidAlgorithm(String algorithm) {
        return new DigestException("Invalid digest algorithm: " + algorithm);
    }

    /**
     * The message embeds the digest's toString, which for IntegrityDigest is its uppercase hex
     * form.
     */
    public static DigestException unexpectedDigest(IntegrityDigest digest) {
        return new DigestException("Unexpected digest: " + digest);
    }

    public static DigestException undefinedDigest() {
        return new DigestException("Expected digest is undefined.");
    }
}
