/*
 * Serves as the base for views that map a SubInstallerVariableAtom's fields onto table columns.
 * Subclasses supply the key, field values and labels. This class supplies text-field editors, an
 * editable flag and the back-link to the atom, which the atom sets when it is attached.
 */
package com.zerog.ia.installer.util;

import javax.swing.DefaultCellEditor;

import unnamed.EditorTextField;
import unnamed.TableRow;

public abstract class SubinstallerVariableAtomView implements TableRow
{
    public SubInstallerVariableAtom atom;
    public boolean editable;
    
    /**
     * Cases 0 and -1 apply the editable flag and then fall through into case 1. Column 1 therefore
     * always gets a text field with its default editability. Any index other than -1, 0 or 1
     * throws IndexOutOfBoundsException.
     */
    public Object getSpecialCellEditor(final int n) {
        final EditorTextField textField = new EditorTextField();
        switch (n) {
            case 0:
            case -1: {
                textField.setEditable(this.editable);
            }
            case 1: {
                return new DefaultCellEditor(textField);
            }
            default: {
                throw new IndexOutOfBoundsException("there is no field #" + n);
            }
        }
    }
    
    public boolean collectionHandlesColumn(final int n) {
        return false;
    }
    
    public void setAtom(final SubInstallerVariableAtom atom) {
        this.atom = atom;
    }
    
    public abstract String getKey();
    
    public abstract void setKey(final String p0);
    
    public abstract Object getValue(final int p0);
    
    public abstract void setValue(final int p0, final Object p1);
    
    public abstract int getNumberFields();
    
    public abstract String getKeyLabel();
    
    public abstract String getFieldLabel(final int p0);
    
    public boolean getEditable() {
        return this.editable;
    }
    
    public void setEditable(final boolean editable) {
        this.editable = editable;
    }
}
