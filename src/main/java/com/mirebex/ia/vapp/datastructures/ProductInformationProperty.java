/*
 * Pairs a string name, which serves as the key, with a single string value, and describes both as
 * a one-field keyed datum: the two columns are labelled from the resource bundle, typed as String,
 * left to the table rather than the collection, and edited with no special cell editor.
 */
package com.mirebex.ia.vapp.datastructures;

import com.zerog.util.IAResourceBundle;

import unnamed.KeyedDatum;

/**
 * A property of the product information a virtual appliance installer carries: a name and its value
 * (a row of the VappInstallerPropertiesEditor).
 */
public class ProductInformationProperty implements KeyedDatum {
    private String name;
    private String value;

    public String getKey() {
        return name;
    }

    public void setKey(String key) {
        this.name = key;
    }

    public int getNumberFields() {
        return 1;
    }

    /**
     * The field index is ignored because there is only one field, so any index returns the same
     * value.
     */
    public Object getValue(int field) {
        return value;
    }

    /**
     * The cast throws ClassCastException for a value that is not a String; null is stored as it
     * is.
     */
    public void setValue(int field, Object value) {
        this.value = (String) value;
    }

    public String getKeyLabel() {
        return IAResourceBundle.getValue("Designer.Customizer.name");
    }

    public String getFieldLabel(int field) {
        return IAResourceBundle.getValue("Designer.Customizer.value");
    }

    public Class getKeyClass() {
        return String.class;
    }

    public Class getFieldClass(int field) {
        return String.class;
    }

    public boolean collectionHandlesColumn(int column) {
        return false;
    }

    public Object getSpecialCellEditor(int field) {
        return null;
    }
}
