/*
 * Describes one entry in a list of places to search for a Java VM, shown as a table row whose key
 * is the location and whose single field is the search depth. Two sentinel strings stand for the
 * PATH environment variable and the Windows registry. getKey and setKey translate between these
 * sentinels and display labels, and getValue and setValue do the same between depth codes 0 to 2
 * and depth labels. The labels are static: the static initializer loads localized text at design
 * time and otherwise uses fixed strings, so runtime keys are the sentinels themselves.
 */
package com.zerog.ia.installer.jvm;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.beans.Beans;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import unnamed.ChoiceComboBox;
import unnamed.TableRow;
import unnamed.EditorTextField;

public class JVMSearchPath extends AbstractScriptObject implements TableRow {
    /**
     * Either a directory or one of the two sentinel strings.
     */
    private String location = "";
    /**
     * Holds one of the TOP_LEVEL, FIRST_LEVEL or ALL_LEVELS codes; the setter does not check the
     * range.
     */
    private int searchType = 0;
    private static String topLevelLabel;
    private static String firstLevelLabel;
    private static String allLevelsLabel;
    final public static String SEARCH_VM_PATH_ITEM = "<PATH_ENVIRONMENT_VARIABLE>";
    final public static String SEARCH_VM_WIN_REGISTRY_ITEM = "<WINDOWS_REGISTRY>";
    final public static int TOP_LEVEL = 0;
    final public static int FIRST_LEVEL = 1;
    final public static int ALL_LEVELS = 2;
    private static String environmentVariableLabel;
    private static String registryLabel;

    /**
     * Names the two bean properties that make up an entry's persisted state.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"location", "searchType"};
    }

    public JVMSearchPath() {
    }

    public JVMSearchPath(String location) {
        this.setLocation(location);
    }

    public JVMSearchPath(String location, int searchType) {
        this.setLocation(location);
        this.setSearchType(searchType);
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public int getSearchType() {
        return this.searchType;
    }

    public void setSearchType(int value) {
        this.searchType = value;
    }

    public boolean collectionHandlesColumn(int column) {
        return false;
    }

    public Class getFieldClass(int column) {
        return Object.class;
    }

    public String getFieldLabel(int column) {
        if (column == 0) {
            return "Search Type";
        } else {
            return "";
        }
    }

    /**
     * Shows a sentinel location as its display label and returns any other location unchanged,
     * including null.
     */
    public String getKey() {
        if (this.getLocation() != null && this.getLocation().equals("<PATH_ENVIRONMENT_VARIABLE>")) {
            return environmentVariableLabel;
        } else {
            return this.getLocation() != null && this.getLocation().equals("<WINDOWS_REGISTRY>") ? registryLabel : this.getLocation();
        }
    }

    /**
     * Reverses getKey: at design time, a key equal to the registry label is stored as
     * "<WINDOWS_REGISTRY>". A null key leaves the location unchanged.
     */
    public void setKey(String key) {
        if (key != null) {
            if (key.equals(environmentVariableLabel)) {
                key = "<PATH_ENVIRONMENT_VARIABLE>";
            } else if (key.equals(registryLabel)) {
                key = "<WINDOWS_REGISTRY>";
            }

            this.setLocation(key);
        }

    }

    public Class getKeyClass() {
        return Object.class;
    }

    public String getKeyLabel() {
        return "Location";
    }

    public int getNumberFields() {
        return 1;
    }

    /**
     * Null counts as custom, so a row with no location still gets the editable editors.
     */
    private boolean isCustomLocation() {
        return this.getLocation() == null || !this.getLocation().equals("<PATH_ENVIRONMENT_VARIABLE>") && !this.getLocation().equals("<WINDOWS_REGISTRY>");
    }

    /**
     * Column -1 is the key column, and its text editor is read-only for sentinel locations. For
     * column 0, custom locations get a depth combo box, while sentinel locations, which have no
     * depth choice, get a read-only field. Other columns have no special editor.
     */
    public Object getSpecialCellEditor(int column) {
        if (column == -1) {
            EditorTextField editor = new EditorTextField();
            editor.setBorder(null);
            if (!this.isCustomLocation()) {
                editor.setEditable(false);
                editor.setBackground(Color.WHITE);
            }

            return new DefaultCellEditor(editor);
        } else {
            DefaultCellEditor de;
            if (column == 0) {
                if (this.isCustomLocation()) {
                    ChoiceComboBox editor = new ChoiceComboBox();
                    editor.addItem(topLevelLabel);
                    editor.addItem(firstLevelLabel);
                    editor.addItem(allLevelsLabel);
                    de = new DefaultCellEditor(editor);
                    return de;
                } else {
                    JTextField editor = new JTextField();
                    editor.setEditable(false);
                    editor.setBorder(null);
                    editor.setBackground(Color.WHITE);
                    de = new DefaultCellEditor(editor);
                    return de;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Any code outside 0 to 2 is shown as an empty string.
     */
    public Object getValue(int column) {
        if (column == 0) {
            switch (this.getSearchType()) {
                case 0:
                    return topLevelLabel;
                case 1:
                    return firstLevelLabel;
                case 2:
                    return allLevelsLabel;
                default:
                    return "";
            }
        } else {
            return null;
        }
    }

    /**
     * The object must not be null for column 0. Unrecognized text resets the depth to 0, so an
     * unmatched label is saved as top level.
     */
    public void setValue(int column, Object object) {
        if (column == 0) {
            if (object.equals(topLevelLabel)) {
                this.setSearchType(0);
            } else if (object.equals(firstLevelLabel)) {
                this.setSearchType(1);
            } else if (object.equals(allLevelsLabel)) {
                this.setSearchType(2);
            } else {
                this.setSearchType(0);
            }
        }

    }

    /**
     * Hashes the same two fields that equals compares, so equal entries get equal hash codes.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + (this.location == null ? 0 : this.location.hashCode());
        result = 31 * result + this.searchType;
        return result;
    }

    /**
     * Requires the exact same class, so instances of subclasses never equal a JVMSearchPath.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            JVMSearchPath other = (JVMSearchPath)obj;
            if (this.location == null) {
                if (other.location != null) {
                    return false;
                }
            } else if (!this.location.equals(other.location)) {
                return false;
            }

            if (this.searchType != other.searchType) {
                return false;
            } else {
                return true;
            }
        }
    }

    static {
        // Outside design time, these English defaults stay as the depth labels.
        topLevelLabel = "Top Level";
        firstLevelLabel = "First Level";
        allLevelsLabel = "All Levels";
        // At design time every label comes from the resource bundle. Otherwise the location labels
        // equal the sentinels, so getKey and setKey pass sentinel values through unchanged.
        if (Beans.isDesignTime()) {
            environmentVariableLabel = IAResourceBundle.getValue("Designer.Customizer.VMListSearchPathPanel.environmentVariableSearch");
            registryLabel = IAResourceBundle.getValue("Designer.Customizer.VMListSearchPathPanel.registrySearch");
            topLevelLabel = IAResourceBundle.getValue("Designer.Customizer.VMListSearchPathPanel.topLevelSearch");
            firstLevelLabel = IAResourceBundle.getValue("Designer.Customizer.VMListSearchPathPanel.firstLevelSearch");
            allLevelsLabel = IAResourceBundle.getValue("Designer.Customizer.VMListSearchPathPanel.allLevelsSearch");
        } else {
            environmentVariableLabel = "<PATH_ENVIRONMENT_VARIABLE>";
            registryLabel = "<WINDOWS_REGISTRY>";
        }

    }
}
