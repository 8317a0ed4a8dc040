package com.zerog.common.java.lang;

/**
 * Unicode escapes for text that must travel as plain ASCII: every character outside printable
 * ASCII, and the backslash itself, is written as \\uXXXX, and read back from that form.
 */
public class StringUtil {

    public static String convertToEscapedUnicode(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '\\') {
                String hex = Integer.toHexString(c).toUpperCase();
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String convertFromEscapedUnicode(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // An escape needs all four digits. A shorter tail, or one that does not parse as hex,
            // is copied as it stands. Lower-case hex is accepted.
            if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it stands
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
