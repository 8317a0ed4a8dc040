package unnamed;

import com.installshield.dim.IDimLanguage;

import java.util.Locale;

/**
 * Turns DIM values into the installer's: Unix permissions into the octal digits of a file action,
 * DIM languages into locales.
 */
public class DimConverter
{
    /**
     * "rwxr-xr-x" (or "-rwxr-xr-x") becomes "755"; octal digits stay as they are.
     */
    public static String toUnixPermissions(String permissions)
    {
        String p = permissions.trim();
        if (p.length() == 10)
        {
            // Ten characters: the leading file-type character, as in "-rwxr-xr-x", is dropped.
            p = p.substring(1);
        }
        // Anything else comes back trimmed but otherwise unchanged, which keeps octal digits like
        // "644" as they are.
        if (p.length() != 9 || !p.matches("[r-][w-][xsS-][r-][w-][xsS-][r-][w-][xtT-]"))
        {
            return p;
        }
        StringBuffer octal = new StringBuffer();
        for (int i = 0; i < 9; i += 3)
        {
            // Each triplet adds r=4, w=2 and x, s or t=1; S and T (no execute) add 0. "rwsr-x---"
            // gives 750, so the setuid and sticky bits themselves are lost.
            int digit = (p.charAt(i) == 'r' ? 4 : 0) + (p.charAt(i + 1) == 'w' ? 2 : 0) + ("xst".indexOf(p.charAt(i + 2)) != -1 ? 1 : 0);
            octal.append(digit);
        }
        return octal.toString();
    }

    /**
     * The locale of a DIM language named as a locale is ("en", "pt_BR" or "pt-BR").
     */
    public static Locale toLocale(IDimLanguage language)
    {
        // "pt-BR" and "pt_BR" both split to "pt" and "BR"; a missing country or variant becomes
        // empty.
        String[] parts = language.getLocaleName().trim().replace('-', '_').split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
}
