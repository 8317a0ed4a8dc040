package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/*
 * Tells a regular expression from a plain name (a platform name such as "Windows XP" or
 * "HP-UX"): a pattern holds a character that means more than itself and compiles.
 */
public class MirebexRegex
{
    private static final String SPECIAL = "^$.*+?[](){}|\\";

    public static boolean isRegex(String text)
    {
        // Null is never a pattern; neither is empty text, which has no special character.
        if (text == null)
            return false;
        boolean special = false;
        for (int i = 0; i < text.length() && !special; i++)
            special = SPECIAL.indexOf(text.charAt(i)) != -1;
        // Text with no special character, such as "HP-UX", is a plain name and is never compiled.
        if (!special)
            return false;
        try
        {
            // A special character is not enough on its own. Text that does not compile, such as a
            // lone "[", counts as a plain name.
            Pattern.compile(text);
            return true;
        }
        catch (PatternSyntaxException e)
        {
            return false;
        }
    }
}
