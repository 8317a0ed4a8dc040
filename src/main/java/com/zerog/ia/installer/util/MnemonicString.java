package com.zerog.ia.installer.util;

/*
 * A label whose mnemonic is marked with '&' ("&Next >", or "(&N)" after the
 * text in CJK labels); "&&" stands for a plain ampersand.
 */
public class MnemonicString {
    private static final char MARKER = '&';

    private String text;
    private char mnemonicChar = '\0';
    private int mnemonicIndex = -1;

    public MnemonicString(String label) {
        if (label == null) {
            this.text = "";
            return;
        }
        StringBuffer sb = new StringBuffer();
        int len = label.length();
        for (int i = 0; i < len; i++) {
            char c = label.charAt(i);
            // A trailing '&' has nothing after it and is kept as text.
            if (c == MARKER && i + 1 < len) {
                char next = label.charAt(i + 1);
                if (next == MARKER) {
                    sb.append(MARKER);
                    i++;
                    continue;
                }
                // Only the first marked letter or digit counts. Later markers, and '&' before
                // punctuation, stay in the text.
                if (this.mnemonicIndex < 0 && Character.isLetterOrDigit(next)) {
                    // The index is into the text without markers: "&Next" gives 0, and "Save (&S)"
                    // gives 6.
                    this.mnemonicIndex = sb.length();
                    this.mnemonicChar = next;
                    continue;
                }
            }
            sb.append(c);
        }
        this.text = sb.toString();
    }

    public boolean isMnemonicSpecified() {
        return this.mnemonicIndex >= 0;
    }

    public char getMnemonicChar() {
        return this.mnemonicChar;
    }

    public String toString() {
        return this.text;
    }

    /*
     * The text without the "(X)" mnemonic group that CJK labels carry, for
     * places that show no mnemonic (a dialog title); other labels are
     * returned as toString() gives them.
     */
    public String toStringOnSpecialLanguages() {
        // Strips only a mnemonic that stands alone in parentheses: "Save (&S)" gives "Save".
        if (this.mnemonicIndex > 0 && this.mnemonicIndex + 1 < this.text.length()
                && this.text.charAt(this.mnemonicIndex - 1) == '('
                && this.text.charAt(this.mnemonicIndex + 1) == ')') {
            return (this.text.substring(0, this.mnemonicIndex - 1) + this.text.substring(this.mnemonicIndex + 2)).trim();
        }
        return this.text;
    }
}
