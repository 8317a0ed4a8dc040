/*
 * Represents a variable exchanged with a sub-installer. It holds a name, value, type (input,
 * output, stderr or stdout), comment and phase. Every TableRow method is forwarded to a
 * SubinstallerVariableAtomView, which is attached through the view constructor or setView.
 * Attaching a view also points that view back at this atom. Until a view is attached, the
 * forwarded methods throw NullPointerException. convertVariableAtoms upgrades atoms still at
 * PHASE_NONE to PHASE_INSTALL.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.TableRow;

public class SubInstallerVariableAtom extends AbstractScriptObject implements TableRow
{
    /**
     * At design time these are localized labels; otherwise they are the plain English words.
     */
    public static final String S_INPUT;
    public static final String S_OUTPUT;
    public static final String S_STDERR;
    public static final String S_STDOUT;
    public static final int INPUT = 0;
    public static final int OUTPUT = 1;
    public static final int STDERR = 2;
    public static final int STDOUT = 3;
    /**
     * convertVariableAtoms rewrites PHASE_NONE to PHASE_INSTALL.
     */
    public static final int PHASE_NONE = 0;
    public static final int PHASE_INSTALL = 1;
    public static final int PHASE_PRE_INSTALL = 2;
    public static final int PHASE_POST_INSTALL = 3;
    public String name;
    public String value;
    public int type;
    public String comment;
    public int phase;
    private SubinstallerVariableAtomView view;
    /**
     * Transient, so Java serialization does not keep it. It is only set through the constructors.
     */
    private transient boolean designVariable;
    
    /**
     * phase is not assigned and stays at its default 0, PHASE_NONE. type 0 is INPUT.
     */
    public SubInstallerVariableAtom() {
        this.designVariable = false;
        this.name = "";
        this.value = "";
        this.type = 0;
        this.comment = "";
    }
    
    public SubInstallerVariableAtom(final boolean designVariable) {
        this();
        this.designVariable = designVariable;
    }
    
    /**
     * The back-link lets the view read and write this atom's fields.
     */
    public SubInstallerVariableAtom(final SubinstallerVariableAtomView view) {
        this();
        this.view = view;
        this.view.setAtom(this);
    }
    
    public void setView(final SubinstallerVariableAtomView view) {
        this.view = view;
        this.view.setAtom(this);
    }
    
    /**
     * Copies name, value and comment from the property data. It fixes type to INPUT and phase to
     * PHASE_NONE, and leaves view null.
     */
    public SubInstallerVariableAtom(final VariablePropertyDataIP variablePropertyDataIP) {
        this.designVariable = false;
        this.name = variablePropertyDataIP.getPropertyName();
        this.value = variablePropertyDataIP.getPropertyValue();
        this.comment = variablePropertyDataIP.getPropertyComment();
        this.type = 0;
        this.phase = 0;
    }
    
    /**
     * designVariable is assigned twice; the parameter, assigned last, is the value that stays.
     */
    public SubInstallerVariableAtom(final String name, final String value, final int type, final String comment, final int phase, final boolean designVariable) {
        this.designVariable = false;
        this.name = name;
        this.value = value;
        this.type = type;
        this.comment = comment;
        this.designVariable = designVariable;
        this.phase = phase;
    }
    
    public Object getSpecialCellEditor(final int n) {
        return this.view.getSpecialCellEditor(n);
    }
    
    public String getKey() {
        return this.view.getKey();
    }
    
    public void setKey(final String s) {
        this.view.setKey(s);
    }
    
    /**
     * Forwards to the view's field mapping. This is separate from getValue(), which returns this
     * atom's own value field.
     */
    public Object getValue(final int n) {
        return this.view.getValue(n);
    }
    
    public void setValue(final int n, final Object o) {
        this.view.setValue(n, o);
    }
    
    public int getNumberFields() {
        return this.view.getNumberFields();
    }
    
    public String getKeyLabel() {
        return this.view.getKeyLabel();
    }
    
    public String getFieldLabel(final int n) {
        return this.view.getFieldLabel(n);
    }
    
    public boolean collectionHandlesColumn(final int n) {
        return this.view.collectionHandlesColumn(n);
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    /**
     * Returns the stored value directly and bypasses the view.
     */
    public String getValue() {
        return this.value;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public int getType() {
        return this.type;
    }
    
    public void setType(final int type) {
        this.type = type;
    }
    
    public String getComment() {
        return this.comment;
    }
    
    public void setComment(final String comment) {
        this.comment = comment;
    }
    
    public int getPhase() {
        return this.phase;
    }
    
    public void setPhase(final int phase) {
        this.phase = phase;
    }
    
    public void setDesignVariable(final boolean b) {
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof SubInstallerVariableAtom)) {
            return false;
        }
        final SubInstallerVariableAtom subInstallerVariableAtom = (SubInstallerVariableAtom)o;
        // Two atoms are equal when phase, name and type match; value and comment are ignored. For
        // example, "X" as INPUT in PHASE_INSTALL equals "X" as INPUT in PHASE_INSTALL with a
        // different value. It throws NullPointerException if the other atom's name is null.
        return subInstallerVariableAtom.getPhase() == this.getPhase() && subInstallerVariableAtom.getName().equals(this.getName()) && subInstallerVariableAtom.getType() == this.getType();
    }
    
    /**
     * Changes the atoms in place. Every element must be a SubInstallerVariableAtom, or the cast
     * throws ClassCastException.
     */
    public static void convertVariableAtoms(final Vector vector) {
        final Enumeration elements = vector.elements();
        while (elements.hasMoreElements()) {
            final SubInstallerVariableAtom subInstallerVariableAtom = (SubInstallerVariableAtom)elements.nextElement();
            if (subInstallerVariableAtom.getPhase() == 0) {
                subInstallerVariableAtom.setPhase(1);
            }
        }
    }
    
    public Class getFieldClass(final int n) {
        return Object.class;
    }
    
    public Class getKeyClass() {
        return Object.class;
    }
    
    static {
        S_INPUT = (Beans.isDesignTime() ? IAResourceBundle.getValue("SubInstallerVariableAtom.input") : "input");
        S_OUTPUT = (Beans.isDesignTime() ? IAResourceBundle.getValue("SubInstallerVariableAtom.output") : "output");
        S_STDERR = (Beans.isDesignTime() ? IAResourceBundle.getValue("SubInstallerVariableAtom.stderr") : "stderr");
        S_STDOUT = (Beans.isDesignTime() ? IAResourceBundle.getValue("SubInstallerVariableAtom.stdout") : "stdout");
    }
}
