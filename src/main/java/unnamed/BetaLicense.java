package unnamed;

// Stand-in for the beta licence granted by the outside licence server, which cannot be had here:
// no beta licence is valid.
public class BetaLicense
{
    public static boolean isValid()
    {
        // Always false, so every beta licence check fails.
        return false;
    }
}
