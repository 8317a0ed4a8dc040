/*
 * Holds a four-part component version as ints and compares it part by part against a bound. The
 * text constructor fills the parts from left to right, and any part it does not reach stays 0. The
 * getters and setters expose each part under the property names that getSerializableProperties
 * lists. atLeast and atMost share one ordering, and toString always writes all four parts.
 */
package com.zerog.ia.installer.util;

import java.util.StringTokenizer;

import com.zerog.ia.script.AbstractScriptObject;

/*
 * The version of a component, "major.minor.revision.subrevision" (missing parts are 0), as the
 * registry records it; a bound of a component dependency.
 */
public class ComponentVersion extends AbstractScriptObject {
    /**
     * Index 0 is major, 1 minor, 2 revision and 3 subrevision; a new instance starts as 0.0.0.0.
     */
    private int[] parts = new int[4];

    // what a project's script keeps of it
    public static String[] getSerializableProperties() {
        // Each name matches a getter and setter pair below, such as getVersionMajor and
        // setVersionMajor.
        return new String[] {"versionMajor", "versionMinor", "versionRevision", "versionSubrevision"};
    }

    public ComponentVersion() {
    }

    // NumberFormatException for text that is not such a version.
    public ComponentVersion(String text) {
        StringTokenizer tokens = new StringTokenizer(text.trim(), ".");
        for (int i = 0; tokens.hasMoreTokens(); i++) {
            String token = tokens.nextToken().trim();
            // A fifth token, as in "1.2.3.4.5", is rejected before it is parsed; parseInt still
            // accepts a negative part such as "-1".
            if (i >= this.parts.length) {
                throw new NumberFormatException("too many parts in version " + text);
            }
            this.parts[i] = Integer.parseInt(token);
        }
    }

    public int getVersionMajor() {
        return this.parts[0];
    }

    public void setVersionMajor(int value) {
        this.parts[0] = value;
    }

    public int getVersionMinor() {
        return this.parts[1];
    }

    public void setVersionMinor(int value) {
        this.parts[1] = value;
    }

    public int getVersionRevision() {
        return this.parts[2];
    }

    public void setVersionRevision(int value) {
        this.parts[2] = value;
    }

    public int getVersionSubrevision() {
        return this.parts[3];
    }

    public void setVersionSubrevision(int value) {
        this.parts[3] = value;
    }

    public boolean atLeast(ComponentVersion bound) {
        return compare(bound) >= 0;
    }

    public boolean atMost(ComponentVersion bound) {
        return compare(bound) <= 0;
    }

    /**
     * The first differing part decides, so 1.10 is above 1.9 because 10 > 9 at index 1; equal
     * versions give 0 and so satisfy both atLeast and atMost.
     */
    private int compare(ComponentVersion other) {
        for (int i = 0; i < this.parts.length; i++) {
            if (this.parts[i] != other.parts[i]) {
                return this.parts[i] < other.parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    public String toString() {
        return this.parts[0] + "." + this.parts[1] + "." + this.parts[2] + "." + this.parts[3];
    }
}
