/*
 * Holds one named property with a value, an optional comment and a bidi option inherited from
 * BidiKeyedData, and presents it as a key with one or two editable fields. Name and value are
 * stored raw; getKey, getPropertyValue, getValue and toString pass them through a shared
 * VariableFacade on each call, so results follow the current variables, while getRawValue returns
 * the stored text.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.util.BidiKeyedData;
import com.zerog.util.IAResourceBundle;

import unnamed.ExternalizedPropertiesProvider;

public class PropertyData extends BidiKeyedData implements Cloneable, ExternalizedPropertiesProvider {
    public String propertyName;
    public String propertyValue;
    public String propertyComment;
    public boolean substituteUnknownVariable = false;
    /**
     * Shared by all instances and taken once when the class loads.
     */
    private static VariableFacade variableFacade = VariableFacade.getInstance();

    /**
     * Lists the fields written when the object is serialized; unlike getExternalizedProperties it
     * includes substituteUnknownVariable.
     */
    public static String[] getSerializableProperties() {
        String[] names = new String[]{"propertyValue", "propertyName", "bidiOption", "substituteUnknownVariable"};
        return names;
    }

    @Override
    public String[] getExternalizedProperties() {
        String[] names = new String[]{"propertyValue", "propertyName", "bidiOption"};
        return names;
    }

    public PropertyData() {
        // Empty name and value, null comment and bidi option 0.
        this("", "");
    }

    public PropertyData(int bidiOption) {
        super(bidiOption);
    }

    public PropertyData(String name, String value) {
        this(name, value, (String)null);
    }

    public PropertyData(String name, String value, String comment) {
        this(name, value, comment, 0);
    }

    public PropertyData(String name, String value, String comment, int bidiOption) {
        super(bidiOption);
        this.propertyName = name;
        this.propertyValue = value;
        this.propertyComment = comment;
    }

    @Override
    public synchronized Object clone() {
        // The copy takes name, value, comment and bidi option; substituteUnknownVariable is left
        // at its default of false.
        return new PropertyData(new String(this.propertyName), new String(this.propertyValue), this.propertyComment == null ? null : new String(this.propertyComment), this.getBidiOption());
    }

    public void setInstaller(Installer installer) {
    }

    public boolean hiddenProperty() {
        Object unused = null;
        // True only for the name lax.version, compared on the raw name.
        return this.getPropertyName().equals("lax.version");
    }

    /**
     * Overloads rather than overrides Object.equals, so collections that call equals(Object) do
     * not use it. Names, substituted values and bidi options must match, and comments too, with
     * two null comments counting as equal.
     */
    public boolean equals(PropertyData other) {
        return this.getPropertyName().equals(other.getPropertyName()) && this.getPropertyValue().equals(other.getPropertyValue()) && java.util.Objects.equals(this.getPropertyComment(), other.getPropertyComment()) && this.getBidiOption() == other.getBidiOption();
    }

    public void setPropertyName(String name) {
        this.propertyName = name;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    /**
     * Compares raw names, without variable substitution.
     */
    public boolean nameEquals(PropertyData other) {
        return other.getPropertyName().equals(this.getPropertyName());
    }

    public void setPropertyValue(String value) {
        this.propertyValue = value;
    }

    public String getPropertyValue() {
        return variableFacade.substitute(this.propertyValue, !this.isSubstituteUnknownVariable());
    }

    public String getRawValue() {
        return this.propertyValue;
    }

    public void setPropertyComment(String comment) {
        this.propertyComment = comment;
    }

    public String getPropertyComment() {
        return this.propertyComment;
    }

    public String getKey() {
        return variableFacade.substitute(this.propertyName);
    }

    public void setKey(String key) {
        this.propertyName = key;
    }

    /**
     * Field 0 is the substituted value; any other index returns the bidi option value.
     */
    public Object getValue(int field) {
        if (field == 0) {
            return variableFacade.substitute(this.propertyValue, !this.isSubstituteUnknownVariable());
        } else {
            return this.getBidiOptionValue();
        }
    }

    /**
     * Field 0 stores the value raw and field 1 sets the bidi option from its string form; other
     * indexes are ignored.
     */
    public void setValue(int field, Object value) {
        if (field == 0) {
            this.propertyValue = (String)value;
        }

        if (field == 1) {
            this.setBiDiOptionValue((String)value);
        }

    }

    @Override
    public int getNumberFields() {
        // A bidi option of -1 hides the second field, leaving only the value.
        return this.getBidiOption() == -1 ? 1 : 2;
    }

    public String getKeyLabel() {
        return IAResourceBundle.getValue("Designer.Customizer.variableName");
    }

    public String getFieldLabel(int field) {
        if (field == 0) {
            return IAResourceBundle.getValue("Designer.Customizer.value");
        } else {
            return IAResourceBundle.getValue("Designer.Customizer.bidiReadingOrder");
        }
    }

    @Override
    public String toString() {
        // Shows the substituted name and value, so a name greeting with value hi and no variables
        // prints as greeting : hi.
        return this.getKey() + " : " + this.getValue(0);
    }

    public boolean collectionHandlesColumn(int column) {
        return false;
    }

    public Class getFieldClass(int field) {
        return Object.class;
    }

    public Class getKeyClass() {
        return Object.class;
    }

    public boolean isSubstituteUnknownVariable() {
        return this.substituteUnknownVariable;
    }

    public void setSubstituteUnknownVariable(boolean substitute) {
        this.substituteUnknownVariable = substitute;
    }
}
