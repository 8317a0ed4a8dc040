/*
 * Wraps one response-file variable as a single-field table row whose only value is the exclude
 * option picked for that variable. The column labels and the three option strings are read from
 * the resource bundle. The static block fills the option strings when the class is initialized,
 * before any constructor runs, so every instance's choices array holds the resolved strings. Key
 * and value stay null until setKey and setValue are called.
 */
package com.zerog.ia.installer.util;

import com.zerog.util.IAResourceBundle;

import javax.swing.DefaultCellEditor;

import unnamed.EditorTextField;
import unnamed.ChoiceComboBox;
import unnamed.TableRow;

public class ResponseFileExcludeTableData implements TableRow
{
    private String keyLabel;
    private String fieldLabel;
    private String key;
    private String value;
    public static String EXCLUDE_ALL_CHOICE;
    public static String EXCLUDE_VALUE_CHOICE;
    public static String ENCRYPT_VALUE_CHOICE;
    private String[] choices;
    
    /**
     * Column 0 gets a combo box listing the three choices in array order. Index -1, the key
     * column, gets a plain text field. Any other index returns null. A new editor is built on
     * every call.
     */
    public Object getSpecialCellEditor(final int n) {
        if (n == 0) {
            final ChoiceComboBox comboBox = new ChoiceComboBox();
            for (int i = 0; i < this.choices.length; ++i) {
                comboBox.addItem(this.choices[i]);
            }
            return new DefaultCellEditor(comboBox);
        }
        if (n == -1) {
            return new DefaultCellEditor(new EditorTextField());
        }
        return null;
    }
    
    public ResponseFileExcludeTableData() {
        this.keyLabel = IAResourceBundle.getValue("Designer.Customizer.TProjInfo.variableName");
        this.fieldLabel = IAResourceBundle.getValue("Designer.Customizer.TProjInfo.excludeOptions");
        // The array order (exclude all, exclude value, encrypt value) is the order the combo box
        // shows.
        this.choices = new String[] { ResponseFileExcludeTableData.EXCLUDE_ALL_CHOICE, ResponseFileExcludeTableData.EXCLUDE_VALUE_CHOICE, ResponseFileExcludeTableData.ENCRYPT_VALUE_CHOICE };
    }
    
    public String getKey() {
        return this.key;
    }
    
    public void setKey(final String key) {
        this.key = key;
    }
    
    /**
     * There is only one field, so the index is ignored and every index returns the same value.
     */
    public Object getValue(final int n) {
        return this.value;
    }
    
    /**
     * The index is ignored and the object is cast to String, so a non-String value throws
     * ClassCastException.
     */
    public void setValue(final int n, final Object o) {
        this.value = (String)o;
    }
    
    public int getNumberFields() {
        return 1;
    }
    
    public String getKeyLabel() {
        return this.keyLabel;
    }
    
    public String getFieldLabel(final int n) {
        return this.fieldLabel;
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
        // These run at class initialization, so the constructor's choices array sees these values
        // rather than nulls.
        ResponseFileExcludeTableData.EXCLUDE_ALL_CHOICE = IAResourceBundle.getValue("Designer.Customizer.TProjInfo.excludeAll");
        ResponseFileExcludeTableData.EXCLUDE_VALUE_CHOICE = IAResourceBundle.getValue("Designer.Customizer.TProjInfo.excludeValue");
        ResponseFileExcludeTableData.ENCRYPT_VALUE_CHOICE = IAResourceBundle.getValue("Designer.Customizer.TProjInfo.encryptValue");
    }
}
