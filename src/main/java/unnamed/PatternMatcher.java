/*
 * Walks pattern and text together and recurses only at a star, to try each split of the remaining
 * text.
 */
package unnamed;

/** Matches text against a pattern where '*' stands for any run of characters and '?' for one character. */
public class PatternMatcher {

    public static boolean matches(String pattern, String text) {
        if (pattern == null || text == null) {
            return false;
        }
        return matches(pattern, 0, text, 0);
    }

    private static boolean matches(String pattern, int p, String text, int t) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                while (p < pattern.length() && pattern.charAt(p) == '*') {
                    p++;
                }
                // A trailing star, once a run of stars is collapsed, matches whatever is left,
                // even nothing.
                if (p == pattern.length()) {
                    return true;
                }
                // Tries each start up to and including the end of the text, so "a*" matches "a";
                // for "*b" on "ab" it tries 0, which fails, then 1.
                for (int i = t; i <= text.length(); i++) {
                    if (matches(pattern, p, text, i)) {
                        return true;
                    }
                }
                return false;
            }
            if (t >= text.length() || (c != '?' && c != text.charAt(t))) {
                return false;
            }
            p++;
            t++;
        }
        // The pattern is used up, so the text must be too: "ab" does not match "abc".
        return t == text.length();
    }
}
