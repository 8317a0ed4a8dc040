package com.zerog.ia.installer.util;

import java.util.StringTokenizer;

import com.zerog.ia.script.AbstractScriptObject;

/*
 * A product version major.minor.revision.subrevision. Versions read from text take missing parts
 * as 0; text with a part that is not a number gives an invalid version (0.0.0.0).
 */
public class Version extends AbstractScriptObject implements Comparable {
    private int major;
    private int minor;
    private int revision;
    private int subRevision;
    private boolean valid = true;

    // what a project's script keeps of it
    public static String[] getSerializableProperties() {
        return new String[] {"major", "minor", "revision", "subRevision"};
    }

    public Version() {
    }

    public Version(String text) {
        setVersionFromString(text);
    }

    /**
     * Missing trailing parts stay 0, and StringTokenizer skips empty tokens, so "1.2" and "1..2"
     * both give 1.2.0.0.
     */
    public void setVersionFromString(String text) {
        this.major = 0;
        this.minor = 0;
        this.revision = 0;
        this.subRevision = 0;
        // Null or blank text stops here as an invalid 0.0.0.0.
        this.valid = text != null && text.trim().length() > 0;
        if (!this.valid) {
            return;
        }
        int[] parts = new int[4];
        StringTokenizer tokens = new StringTokenizer(text.trim(), ".");
        for (int i = 0; tokens.hasMoreTokens(); i++) {
            String token = tokens.nextToken().trim();
            try {
                // A fifth part counts as a non-number, so "1.2.3.4.5" makes the whole version
                // invalid instead of losing the extra part.
                if (i >= parts.length) {
                    throw new NumberFormatException(token);
                }
                parts[i] = Integer.parseInt(token);
                // parseInt accepts a leading minus sign, so a part such as "-1" has to be rejected
                // by this check.
                if (parts[i] < 0) {
                    throw new NumberFormatException(token);
                }
            } catch (NumberFormatException e) {
                this.valid = false;
                return;
            }
        }
        // The fields are written only after every token has parsed, so a version that fails
        // halfway is never partly set.
        this.major = parts[0];
        this.minor = parts[1];
        this.revision = parts[2];
        this.subRevision = parts[3];
    }

    public boolean isValid() {
        return this.valid;
    }

    public int getMajor() {
        return this.major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return this.minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getRevision() {
        return this.revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getSubRevision() {
        return this.subRevision;
    }

    public void setSubRevision(int subRevision) {
        this.subRevision = subRevision;
    }

    public int compareTo(Object other) {
        Version that = (Version) other;
        int[] a = {this.major, this.minor, this.revision, this.subRevision};
        int[] b = {that.major, that.minor, that.revision, that.subRevision};
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean equalsTo(Version other) {
        return compareTo(other) == 0;
    }

    public boolean greaterThanOrEqualTo(Version other) {
        return compareTo(other) >= 0;
    }

    public boolean lessThanOrEqualTo(Version other) {
        return compareTo(other) <= 0;
    }

    public String toString() {
        return this.major + "." + this.minor + "." + this.revision + "." + this.subRevision;
    }
}
