package unnamed;

// Feature bits of the designer's licence. The outside licence server that grants them cannot be
// had here, so the licence carries no feature.
public class LicenseFlags
{
    public static final long flagBit37 = 1L << 37;
    public static final long flagBit39 = 1L << 39;
    public static final long flagBit58 = 1L << 58;

    private static final long flags = 0L;

    public static boolean hasFlags(long mask)
    {
        // True only when every bit of mask is set. Because flags is 0, only a mask of 0 passes, so
        // hasFlags(flagBit37) is false.
        return (flags & mask) == mask;
    }

    public static boolean isEdition(int code)
    {
        return EditionFlags.isEdition(code);
    }
}
