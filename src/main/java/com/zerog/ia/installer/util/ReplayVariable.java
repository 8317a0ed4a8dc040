package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

/*
 * A variable named for the replay (response) file: registered under the title of the panel or
 * console that set it, or excluded from the file with an operation: 2 leave the variable out,
 * 3 write it with a blank value, 4 write its value encrypted. Kept in the installer's script.
 */
public class ReplayVariable extends AbstractScriptObject {
    public static final int NONE = 0;
    public static final int EXCLUDE = 2;
    public static final int BLANK_VALUE = 3;
    public static final int ENCRYPT_VALUE = 4;
    private String title;
    private String variableName;
    private int currentOperation;

    public ReplayVariable() {
        this("", "", NONE);
    }

    public ReplayVariable(String title, String variableName) {
        this(title, variableName, NONE);
    }

    public ReplayVariable(String title, String variableName, int currentOperation) {
        // Null becomes "", so equals and hashCode can use the fields without null checks.
        this.title = title != null ? title : "";
        this.variableName = variableName != null ? variableName : "";
        this.currentOperation = currentOperation;
    }

    /**
     * These are the names written to the script, and each has a getter and a setter here.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "variableName", "currentOperation" };
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }

    public String getVariableName() {
        return this.variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName != null ? variableName : "";
    }

    public int getCurrentOperation() {
        return this.currentOperation;
    }

    public void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }

    /*
     * The same variable under the same title, whatever the operation.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ReplayVariable)) {
            return false;
        }
        ReplayVariable other = (ReplayVariable) o;
        // The operation is not compared, so a hashed set keeps one entry per variable and title
        // whatever operation it holds.
        return this.variableName.equals(other.variableName) && this.title.equals(other.title);
    }

    public int hashCode() {
        // Uses the same two fields as equals, neither ever null. Changing the operation in place
        // leaves the hash unchanged.
        return this.variableName.hashCode() * 31 + this.title.hashCode();
    }

    public String toString() {
        return this.variableName;
    }
}
