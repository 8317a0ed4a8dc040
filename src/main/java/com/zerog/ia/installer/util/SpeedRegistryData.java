/*
 * Holds one Windows registry entry as a table row. The key path is the row key, and three fields
 * follow: value name, data type and data, at indices 0, 1 and 2. getValue, setValue and
 * getFieldLabel dispatch on that index. Indices outside 0..2 return null or are ignored. Rows
 * count as duplicates when key path and value name match ignoring case. A row is valid only when
 * its key path is non-empty. equals compares the same two properties case-sensitively and ignores
 * data type and data.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.designer.gui.TextAreaTableCellEditor;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import javax.swing.DefaultCellEditor;

import unnamed.ChoiceComboBox;
import unnamed.RowValidator;
import unnamed.TableRow;

public class SpeedRegistryData extends AbstractScriptObject implements TableRow, RowValidator
{
    /**
     * These indices match the switch cases below; -1 addresses the key column rather than a field.
     */
    public static final int KEY_PATH_INDEX = -1;
    public static final int VALUE_NAME_INDEX = 0;
    public static final int DATA_TYPE_INDEX = 1;
    public static final int DATA_INDEX = 2;
    public static final String KEY_PATH_DESCRIPTION;
    public static final String VALUE_NAME_DESCRIPTION;
    public static final String DATA_TYPE_DESCRIPTION;
    public static final String DATA_DESCRIPTION;
    public static final String DELIMITER = "|";
    public static final String[] dataTypeDescriptionStrings;
    public String keyPath;
    public String valueName;
    public String dataType;
    public String data;
    
    /**
     * Lists the names of the four public fields: key path, value name, data type and data.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "keyPath", "valueName", "dataType", "data" };
    }
    
    /**
     * Joins key path, value name and data type with the delimiter. A fresh instance yields
     * "HKEY_|null|STRING", because valueName starts as null and string concatenation prints it as
     * "null".
     */
    public String getVisualNameSelf() {
        return this.getKeyPath() + "|" + this.getValueName() + "|" + this.getDataType();
    }
    
    /**
     * The data type default equals the first entry of dataTypeDescriptionStrings. valueName and
     * data stay null.
     */
    public SpeedRegistryData() {
        this.keyPath = "HKEY_";
        this.dataType = "STRING";
    }
    
    public String getKeyPath() {
        return this.keyPath;
    }
    
    public void setKeyPath(final String keyPath) {
        this.keyPath = keyPath;
    }
    
    public String getValueName() {
        return this.valueName;
    }
    
    public void setValueName(final String valueName) {
        this.valueName = valueName;
    }
    
    public String getDataType() {
        return this.dataType;
    }
    
    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }
    
    public String getData() {
        return this.data;
    }
    
    public void setData(final String data) {
        this.data = data;
    }
    
    /**
     * The data type column gets a combo box of the three type strings. The key column and the data
     * column share a text area editor. Index 0, the value name, falls to default and gets null.
     */
    public Object getSpecialCellEditor(final int n) {
        switch (n) {
            case 1: {
                final ChoiceComboBox comboBox = new ChoiceComboBox();
                for (int i = 0; i < SpeedRegistryData.dataTypeDescriptionStrings.length; ++i) {
                    comboBox.addItem(SpeedRegistryData.dataTypeDescriptionStrings[i]);
                }
                return new DefaultCellEditor(comboBox);
            }
            case -1:
            case 2: {
                return new TextAreaTableCellEditor();
            }
            default: {
                return null;
            }
        }
    }
    
    public String getKey() {
        return this.getKeyPath();
    }
    
    public void setKey(final String keyPath) {
        this.setKeyPath(keyPath);
    }
    
    /**
     * Unknown indices leave o as null, so a caller cannot tell an unknown index from an unset
     * field.
     */
    public Object getValue(final int n) {
        Object o = null;
        switch (n) {
            case 0: {
                o = this.getValueName();
                break;
            }
            case 1: {
                o = this.getDataType();
                break;
            }
            case 2: {
                o = this.getData();
                break;
            }
        }
        return o;
    }
    
    /**
     * Each case casts to String, so a non-String object throws ClassCastException. Unknown indices
     * change nothing.
     */
    public void setValue(final int n, final Object o) {
        switch (n) {
            case 0: {
                this.setValueName((String)o);
                break;
            }
            case 1: {
                this.setDataType((String)o);
                break;
            }
            case 2: {
                this.setData((String)o);
                break;
            }
        }
    }
    
    public int getNumberFields() {
        return 3;
    }
    
    public String getKeyLabel() {
        return SpeedRegistryData.KEY_PATH_DESCRIPTION;
    }
    
    public String getFieldLabel(final int n) {
        String s = null;
        switch (n) {
            case 0: {
                s = SpeedRegistryData.VALUE_NAME_DESCRIPTION;
                break;
            }
            case 1: {
                s = SpeedRegistryData.DATA_TYPE_DESCRIPTION;
                break;
            }
            case 2: {
                s = SpeedRegistryData.DATA_DESCRIPTION;
                break;
            }
        }
        return s;
    }
    
    public boolean checksDuplicate() {
        return true;
    }
    
    /**
     * Both the value name and the key must match. Each matches when both sides are null, or when
     * the first is non-null and equal ignoring case. For example, keys "Software\A" and
     * "software\a" with value name "Path" on both sides are duplicates. If the first side is null
     * and the second is not, the pair is not a duplicate. A non-null first side against a null
     * second side also fails, because equalsIgnoreCase(null) returns false.
     */
    public boolean isDuplicate(final TableRow first, final TableRow second) {
        return (first.getValue(0) == null && second.getValue(0) == null || (first.getValue(0) != null && ((String)first.getValue(0)).equalsIgnoreCase((String)second.getValue(0)))) && (first.getKey() == null && second.getKey() == null || (first.getKey() != null && first.getKey().equalsIgnoreCase(second.getKey())));
    }
    
    public boolean validates() {
        return true;
    }
    
    /**
     * Only the key path is checked. Value name, type and data may be null or empty.
     */
    public boolean isValid(final TableRow rowData) {
        return rowData.getKey() != null && !rowData.getKey().equals("");
    }
    
    /**
     * Orders rows by the natural String order of the key path. It throws NullPointerException if
     * either key path is null.
     */
    public int compareTo(final SpeedRegistryData speedRegistryData) {
        return this.getKeyPath().compareTo(speedRegistryData.getKeyPath());
    }
    
    /**
     * Uses case-sensitive equals, unlike isDuplicate. Two rows differing only in letter case are
     * therefore duplicates but not equal.
     */
    public boolean equals(final SpeedRegistryData speedRegistryData) {
        return speedRegistryData != null && (this.getKey() == null && speedRegistryData.getKey() == null || (this.getKey() != null && this.getKey().equals(speedRegistryData.getKey()))) && (this.getValueName() == null && speedRegistryData.getValueName() == null || (this.getValueName() != null && this.getValueName().equals(speedRegistryData.getValueName())));
    }
    
    @Override
    public boolean equals(final Object o) {
        // Any non-SpeedRegistryData object, including null, is unequal.
        return o instanceof SpeedRegistryData && this.equals((SpeedRegistryData)o);
    }
    
    public boolean collectionHandlesColumn(final int n) {
        return false;
    }
    
    public Class getFieldClass(final int n) {
        return Object.class;
    }
    
    public Class getKeyClass() {
        return Object.class;
    }
    
    static {
        // The labels are localized, but the data type strings are fixed literals. Those literals
        // are the same strings stored in dataType.
        KEY_PATH_DESCRIPTION = IAResourceBundle.getValue("Designer.Customizer.SpeedRegistryData.registryKey");
        VALUE_NAME_DESCRIPTION = IAResourceBundle.getValue("Designer.Customizer.SpeedRegistryData.valueName");
        DATA_TYPE_DESCRIPTION = IAResourceBundle.getValue("Designer.Customizer.SpeedRegistryData.dataType");
        DATA_DESCRIPTION = IAResourceBundle.getValue("Designer.Customizer.SpeedRegistryData.data");
        dataTypeDescriptionStrings = new String[] { "STRING", "DWORD", "BINARY" };
    }
}
