package unnamed;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zerog.util.IAResourceBundle;

/*
 * Text padding for the install log's columns, and small text helpers.
 */
public class TextUtil {

    /*
     * The text followed by spaces up to the width; a longer text is kept
     * whole, followed by one space.
     */
    public static String pad(String text, int width) {
        if (text == null) {
            text = "";
        }
        // A text at or over the width still gets one space, so columns stay apart. For example,
        // pad("abc", 3) gives "abc " and pad("", 0) gives "".
        if (text.length() >= width) {
            return text.length() == 0 ? text : text + " ";
        }
        // For example, pad("ab", 5) gives "ab" followed by three spaces.
        return text + repeat(' ', width - text.length());
    }

    /*
     * The text padded with spaces or cut to exactly the width.
     */
    public static String fitToWidth(String text, int width) {
        if (text == null) {
            text = "";
        }
        if (text.length() > width) {
            // For example, fitToWidth("abcdef", 4) gives "abcd".
            return text.substring(0, width);
        }
        return text + repeat(' ', width - text.length());
    }

    public static String repeat(char c, int count) {
        // A zero or negative count gives the empty string.
        StringBuffer sb = new StringBuffer(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /*
     * True when the installer's language is written with double-width
     * characters (Chinese, Japanese, Korean).
     */
    public static boolean isDoubleWidthLocale() {
        Locale locale = IAResourceBundle.getDesiredLocale();
        // A null locale counts as not double-width.
        String language = locale != null ? locale.getLanguage() : "";
        return language.equals("ja") || language.equals("zh") || language.equals("ko");
    }

    public static String[] split(String text, String delimiters) {
        Vector parts = new Vector();
        if (text != null) {
            // Runs of delimiters give no empty parts. Null text gives an empty array.
            StringTokenizer st = new StringTokenizer(text, delimiters);
            while (st.hasMoreTokens()) {
                parts.addElement(st.nextToken());
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String join(String[] parts, String separator) {
        StringBuffer sb = new StringBuffer();
        // A null array gives "". A null element is appended as "null".
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
