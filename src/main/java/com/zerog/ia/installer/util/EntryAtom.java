package com.zerog.ia.installer.util;

/**
 * One entry of a list of input choices: its label (possibly in quotes), whether it is selected at
 * first, and its reading order (bidi option).
 */
public class EntryAtom {

    private String label;
    private boolean defaultSelected;
    private int bidiOption;

    public EntryAtom(String label, boolean defaultSelected, int bidiOption) {
        this.label = label;
        this.defaultSelected = defaultSelected;
        this.bidiOption = bidiOption;
    }

    // the label without the quotes around it
    public String getUnquotedLabel() {
        String s = this.label == null ? "" : this.label.trim();
        // Quotes are removed only when one is at each end after trimming: "\"a\"" gives a, and a
        // lone quote stays. A null label gives "".
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public boolean getDefaultSelected() {
        return this.defaultSelected;
    }

    public int getBidiOption() {
        return this.bidiOption;
    }
}
