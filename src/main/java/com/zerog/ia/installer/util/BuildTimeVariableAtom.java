/*
 * Represents one named build time variable as a row of an editable keyed table: a key plus a
 * single string value column. Column labels come from the resource bundle, and the value is edited
 * in a text field editor. Duplicate detection ignores case, and validation rejects empty or
 * reserved keys.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import javax.swing.DefaultCellEditor;

import unnamed.EditorTextField;
import unnamed.KeyedTableEntry;
import unnamed.VariableAtom;

public class BuildTimeVariableAtom
extends AbstractScriptObject
implements KeyedTableEntry,
VariableAtom {
    public String key;
    public String value;
    private static final String keyLabel = IAResourceBundle.getValue("Designer.Util.BuildTimeVariableAtom.buildVariableName");
    private static final String fieldLabel = IAResourceBundle.getValue("Designer.Util.BuildTimeVariableAtom.buildVariableValue");

    public BuildTimeVariableAtom(String string, String string2) {
        this.key = string;
        this.value = string2;
    }

    public BuildTimeVariableAtom() {
    }

    @Override
    public String getKey() {
        return this.key;
    }

    public void setKey(String string) {
        this.key = string;
    }

    /**
     * The column index is ignored; there is only one field, so every index yields the value.
     */
    @Override
    public Object getValue(int n) {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String string) {
        this.value = string;
    }

    /**
     * The object must be a String, or the cast throws ClassCastException.
     */
    public void setValue(int n, Object object) {
        this.value = (String)object;
    }

    public int getNumberFields() {
        return 1;
    }

    public String toString() {
        return this.getKey() + " : " + this.getValue(0);
    }

    /**
     * Only column 0 gets an editor, a DefaultCellEditor around an editable EditorTextField; any
     * other index returns null.
     */
    public Object getSpecialCellEditor(int n) {
        EditorTextField editorTextField = new EditorTextField();
        editorTextField.setEditable(true);
        switch (n) {
            case 0: {
                DefaultCellEditor defaultCellEditor = new DefaultCellEditor(editorTextField);
                return defaultCellEditor;
            }
        }
        return null;
    }

    @Override
    public String getKeyLabel() {
        return keyLabel;
    }

    public String getFieldLabel(int n) {
        return fieldLabel;
    }

    public boolean checksDuplicate() {
        return true;
    }

    /**
     * Keys match when both are null, are the same reference, or are equal ignoring case, so "Foo"
     * and "FOO" count as duplicates.
     */
    public boolean isDuplicate(KeyedTableEntry entry, KeyedTableEntry entry2) {
        boolean bl = false;
        String string = entry.getKey();
        String string2 = entry2.getKey();
        if (string == string2 || string != null && string2 != null && string.equalsIgnoreCase(string2)) {
            bl = true;
        }
        return bl;
    }

    public boolean validates() {
        return true;
    }

    public boolean isValid(KeyedTableEntry entry) {
        // Reserved names are compared case-sensitively, so "ia_home" passes while "IA_HOME" is
        // rejected.
        if (entry.getKey() == null || entry.getKey().equals("") || entry.getKey().equals("IA_PROJECT_DIR") || entry.getKey().equals("USER_HOME") || entry.getKey().equals("IA_HOME") || entry.getKey().equals("IA_RESOURCE_DIR")) {
            return false;
        }
        return true;
    }

    /**
     * Compares keys case-sensitively, unlike isDuplicate, and needs this atom's key to be
     * non-null. Objects of other types fall back to the superclass's equals.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof BuildTimeVariableAtom) {
            return this.getKey().equals(((KeyedTableEntry)object).getKey());
        }
        return super.equals(object);
    }

    public boolean collectionHandlesColumn(int n) {
        return false;
    }

    public Class getFieldClass(int n) {
        return Object.class;
    }

    public Class getKeyClass() {
        return Object.class;
    }
}
