/*
 * Wraps each separator of a path in a direction mark with insertMarkers, and strips such marks
 * with removeMarkers, so a path can be shown inside right-to-left text and then turned back into
 * the path the program uses.
 */
package com.zerog.ia.installer.util;

/*
 * A structured text (a file path) shown inside right-to-left text: marks
 * around its separators keep the segments in their left-to-right order.
 */
public class BidiComplexExpression {
    private static final char LRM = '\u200e';
    private static final char RLM = '\u200f';
    private static final String FILE_PATH_SEPARATORS = "/\\:.";

    private String separators;

    public BidiComplexExpression(String type) {
        // Any type other than FILE_PATH gets no separators, so insertMarkers then returns the text
        // unchanged.
        this.separators = "FILE_PATH".equals(type) ? FILE_PATH_SEPARATORS : "";
    }

    public String insertMarkers(String text, boolean leftToRight) {
        if (text == null) {
            return null;
        }
        char mark = leftToRight ? LRM : RLM;
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (this.separators.indexOf(c) >= 0) {
                // Example: with leftToRight true, "a/b" becomes a, LRM, /, LRM, b, so each segment
                // keeps its place in left-to-right order.
                sb.append(mark).append(c).append(mark);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String removeMarkers(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Besides both marks, this drops U+202A through U+202E, which include the embedding
            // characters BidiUtil.applyTextOrientation adds; it does so for any type, even one
            // with no separators.
            if (c != LRM && c != RLM && (c < '\u202a' || c > '\u202e')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
