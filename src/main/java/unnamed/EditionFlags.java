package unnamed;

/**
 * The edition the runtime runs as (15 Professional, 20 Premier, 25 Premier
 * with Cloud Pack) and its edition feature bits. No licence is read here, so
 * the runtime is the unlicensed base edition: none of those editions and no
 * edition feature.
 */
public class EditionFlags {
    public static final int LOCALIZED_SPLASH = 1 << 3;

    /**
     * Both are fixed at 0, so isEdition is true only for 0 and hasFlags only for mask 0.
     * LOCALIZED_SPLASH (8) is never set.
     */
    private static final int edition = 0;
    private static final int flags = 0;

    public static boolean isEdition(int code) {
        return edition == code;
    }

    public static boolean hasFlags(int mask) {
        return (flags & mask) == mask;
    }
}
