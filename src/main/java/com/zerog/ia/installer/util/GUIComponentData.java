/*
 * Models one row of a designer table describing a selectable component: a label, a default
 * selection value, the variable that receives the result, a bidi option and nested sub-groups.
 * Columns are addressed by the index constants, with -1 for the label and 0 to 3 for the other
 * fields, and getValue, setValue and getFieldLabel switch on the same numbers. Designer-only
 * editors and dialogs are reached through reflection, and any failure there is printed and
 * answered with null. The label and default-value getters substitute installer variables on each
 * read, while the setters store the raw text.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.BidiKeyedData;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.DefaultCellEditor;

import unnamed.ChoiceComboBox;
import unnamed.ExternalizedPropertiesProvider;
import unnamed.ValidatedData;
import unnamed.MirebexGraphicsUtil;

public class GUIComponentData extends BidiKeyedData implements ExternalizedPropertiesProvider, Cloneable, ValidatedData {
    /**
     * Column numbers shared by getValue, setValue and getFieldLabel; -1 selects the label, which
     * getKey also returns as the row key.
     */
    public static final int LABEL_INDEX = -1;
    public static final int VALUE_INDEX = 0;
    public static final int VARIABLE_INDEX = 1;
    public static final int BIDI_OPTION = 2;
    public static final int SUBCOMPONENTS_INDEX = 3;
    /**
     * These localized texts are read from IAResourceBundle once, when the class loads.
     */
    public static final String LABEL_DESCRIPTION = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.label");
    public static final String VALUE_DESCRIPTION = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.defaultSelectionValue");
    public static final String VARIABLE_DESCRIPTION = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.resultsVariable");
    public static final String SUBCOMPONENTS_DESCRIPTION = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.subComponentsColumn");
    public static final String SELECTED = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.selected");
    public static final String NOT_SELECTED = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.notSelected");
    public static final String VARIABLE = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.variableBased");
    public static final String BIDI_COLUMN = IAResourceBundle.getValue("Designer.Installer.GUIGroupData.bidiColumn");
    private static final VariableFacade variableFacade = VariableFacade.getInstance();
    public String label = "";
    public String defaultValue = "";
    /**
     * The constructor overwrites this, so each instance gets its own numbered name.
     */
    public String variableName = "$USER_INPUT_RESULT_0$";
    public Vector subGroups = new Vector();
    /**
     * Static, so numbering runs across all instances: the first gets $USER_INPUT_RESULT_0$, the
     * next $USER_INPUT_RESULT_1$, and so on.
     */
    private static int variableCounter = 0;
    private static final String enterVariableMessage = IAResourceBundle.getValue("Designer.Installer.GUIComponentData.enterIAVariable");
    /**
     * Set to the combo box built by getSpecialCellEditor(0) and used to find the parent frame for
     * the variable-name dialog; transient, so Java serialization skips it.
     */
    private transient Object ownerComponent = null;

    /**
     * Lists the bean properties stored for this type, including variableName and bidiOption.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"label", "defaultValue", "variableName", "bidiOption", "subGroups"};
    }

    @Override
    public String[] getExternalizedProperties() {
        return new String[]{"label", "defaultValue", "subGroups"};
    }

    public GUIComponentData() {
        super(0);
        this.variableName = "$USER_INPUT_RESULT_" + variableCounter + "$";
        ++variableCounter;
    }

    public String getLabel() {
        // Variables in the stored label are substituted on every read, while setLabel keeps the
        // raw text.
        return variableFacade.substitute(this.label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDefaultValue() {
        return variableFacade.substitute(this.defaultValue);
    }

    /**
     * Joins the parent group's magic folder path with the default value, e.g. /opt/App and conf
     * give /opt/App/conf; a blank default gives the folder path alone.
     */
    public String getDefaultValueAsPath(GUIGroupData parent) {
        MagicFolder magicFolder = MagicFolder.get(parent.getMagicFolderId());
        return this.getDefaultValue() != null && this.getDefaultValue().trim().length() != 0 ? ZGUtil.removeDoubleSlashes(magicFolder.getPath() + File.separator + this.getDefaultValue()) : ZGUtil.removeDoubleSlashes(magicFolder.getPath());
    }

    /**
     * True when the default equals the selected text in the bundle's default locale, or equals
     * true in any letter case; anything else, a variable name included, is false.
     */
    public boolean getDefaultValueAsBoolean() {
        return this.getDefaultValue().equals(IAResourceBundle.getValue("Designer.Installer.GUIGroupData.selected", IAResourceBundle.getDefaultLocale())) || "true".equalsIgnoreCase(this.getDefaultValue());
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getVariableName() {
        return this.variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public void setValue(int v, Object value) {
        // Unknown column numbers are ignored.
        switch(v) {
            case -1: {
                this.setLabel((String)value);
                break;
            }
            case 0: {
                // Choosing the variable-based entry replaces it with a name from the dialog; a
                // null result, as on dialog failure, leaves the old default untouched.
                if (VARIABLE.equals(value)) {
                    value = this.showVariableNameDialog();
                }
                if (value == null) break;
                this.setDefaultValue((String)value);
                break;
            }
            case 1: {
                this.setVariableName((String)value);
                break;
            }
            case 2: {
                this.setBiDiOptionValue((String)value);
                break;
            }
            case 3: {
                this.setSubGroups((Vector)value);
                break;
            }
        }
    }

    // The designer dialog is loaded reflectively so the installer runtime does not depend on it.
    public String showVariableNameDialog() {
        try {
            String currentValue = this.getDefaultValue();
            // Blank defaults and the plain selected or not-selected texts are replaced by
            // $COMPONENT_SELECTION_VAR$ as the suggested text.
            if (currentValue == null || currentValue.trim().equals("") || currentValue.equals(NOT_SELECTED) || currentValue.equals(SELECTED)) {
                currentValue = "$COMPONENT_SELECTION_VAR$";
            }
            Class dialogClass = Class.forName("com.zerog.ia.designer.gui.DialogAddToList");
            Constructor constructor = dialogClass.getConstructor(new Class[]{Frame.class, String.class, String.class});
            Method setTextField = dialogClass.getMethod("setTextField", new Class[]{String.class});
            Method getText = dialogClass.getMethod("getText", new Class[0]);
            Method setVisible = dialogClass.getMethod("setVisible", new Class[]{Boolean.TYPE});
            Object dialog = constructor.newInstance(new Object[]{MirebexGraphicsUtil.getFrameAncestor((Component)this.ownerComponent), IAResourceBundle.getValue("Installer.variableNameForComponent"), enterVariableMessage});
            setTextField.invoke(dialog, new Object[]{currentValue});
            setVisible.invoke(dialog, new Object[]{new Boolean(true)});
            String result = (String)getText.invoke(dialog, new Object[0]);
            // An empty or null answer falls back to the suggestion, so a blank name is never
            // returned.
            if (result == null || result.trim().equals("")) {
                result = currentValue;
            }
            return result;
        }
        catch (Throwable throwable) {
            System.err.println("Please report the following to IA Engineering:");
            System.err.println("   Note: if you are seeing this during install, nothing was affected!");
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Reading column 0 has a side effect: an empty default is stored as the not-selected text
     * before being returned.
     */
    public Object getValue(int v) {
        Object o =null;
        switch(v) {
            case -1: {
                o = this.getLabel();
                break;
            }
            case 0: {
                o = this.getDefaultValue();
                if (!"".equals(o)) break;
                this.setDefaultValue(NOT_SELECTED);
                o = this.getDefaultValue();
                break;
            }
            case 1: {
                o = this.getVariableName();
                break;
            }
            case 2: {
                o =this.getBidiOptionValue();
                break;
            }
            case 3: {
                o = this.getSubGroups();
                break;
            }
            default: {
                o = null;
                break;
            }
        }
        return o;
    }

    /**
     * Maps the same column numbers to localized header texts; unknown numbers give null.
     */
    public String getFieldLabel(int v) {
        String s = null;
        switch(v) {
            case -1: {
                s = LABEL_DESCRIPTION;
                break;
            }
            case 0: {
                s = VALUE_DESCRIPTION;
                break;
            }
            case 1: {
                s = VARIABLE_DESCRIPTION;
                break;
            }
            case 2: {
                s = BIDI_COLUMN;
                break;
            }
            case 3: {
                s = SUBCOMPONENTS_DESCRIPTION;
                break;
            }
            default: {
                s = null;
                break;
            }
        }
        return s;
    }

    @Override
    public int getNumberFields() {
        return 4;
    }

    @Override
    public Object getSpecialCellEditor(int n) {
        try {
            Object editor = null;
            if (n == 0) {
                this.ownerComponent = new ChoiceComboBox();
                String s = SELECTED;
                ChoiceComboBox jComboBox = (ChoiceComboBox)this.ownerComponent;
                jComboBox.addItem((Object)s);
                String s2 = NOT_SELECTED;
                ChoiceComboBox jComboBox2 = (ChoiceComboBox)this.ownerComponent;
                jComboBox2.addItem((Object)s2);
                String s3 = VARIABLE;
                ChoiceComboBox jComboBox3 = (ChoiceComboBox)this.ownerComponent;
                jComboBox3.addItem((Object)s3);
                editor = new DefaultCellEditor((ChoiceComboBox)this.ownerComponent);
            } else if (n == 3) {
                Class areaClass = Class.forName("com.zerog.ia.designer.customizers.GUIControlsArea");
                Method method = areaClass.getMethod("getTableCellSubComponentsEditor", new Class[0]);
                editor = method.invoke((Object)null, new Object[0]);
            } else {
                return super.getSpecialCellEditor(n);
            }
            return editor;
        }
        catch (Throwable throwable) {
            System.err.println("Please report the following to IA Engineering:");
            System.err.println("   Note: if you are seeing this during install, nothing was affected!");
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public int getKeyColumnIndex() {
        return this.getNumberFields() - 2;
    }

    public void setKey(String s) {
        this.setLabel(s);
    }

    public String getKey() {
        return this.getLabel();
    }

    public String getKeyLabel() {
        return LABEL_DESCRIPTION;
    }

    public boolean validates() {
        return true;
    }

    /**
     * Checks the given row, not this one, and fails only when its variable name is null or blank.
     */
    public boolean isValid(ValidatedData data) {
        String s = ((GUIComponentData)data).getVariableName();
        if (s == null || s.trim().equals("")) {
            return false;
        }
        return true;
    }

    public boolean checksDuplicate() {
        return true;
    }

    /**
     * Rows clash when their trimmed variable names are equal, e.g. " $A$" and "$A$ ".
     */
    public boolean isDuplicate(ValidatedData dataValue, ValidatedData massData) {
        String s = ((GUIComponentData)dataValue).getVariableName();
        String s2 = ((GUIComponentData)massData).getVariableName();
        if (s != null && s.trim().equals(s2.trim())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        boolean b = false;
        if (o instanceof GUIComponentData) {
            GUIComponentData groupData = (GUIComponentData)o;
            b = this.getKey().equals(groupData.getKey()) && this.getVariableName().equals(groupData.getVariableName());
        }
        return b;
    }

    public boolean collectionHandlesColumn(int v) {
        return false;
    }

    public Class getFieldClass(int v) {
        return Object.class;
    }

    public Class getKeyClass() {
        return Object.class;
    }

    /**
     * Returns the stored Vector itself, so changes to it change this row.
     */
    public Vector getSubGroups() {
        return this.subGroups;
    }

    public void setSubGroups(Vector subGroups) {
        this.subGroups = subGroups;
    }
}
