package com.zerog.ia.designer.util;

import com.zerog.ia.installer.util.SubInstallerVariableAtom;

import java.util.Vector;

/** Services for merge modules used by their actions at design time. */
public class MergeServices {

    /*
     * Brings an action's merge module variables up to date with those the module advertises now:
     * advertised ones not yet listed are added, listed input/output ones the module no longer
     * advertises are dropped; those the author set (stdout/stderr, INSTALL_SUCCESS) stay, as do
     * values already chosen for variables still advertised.
     */
    public static void refreshVariables(Vector current, Vector advertised) {
        // Backwards, so removing an element does not skip the next one.
        for (int i = current.size() - 1; i >= 0; i--) {
            SubInstallerVariableAtom atom = (SubInstallerVariableAtom) current.elementAt(i);
            boolean advertisedKind = atom.getType() == SubInstallerVariableAtom.INPUT || atom.getType() == SubInstallerVariableAtom.OUTPUT;
            // contains() and indexOf() match atoms by equals(). Atoms of other types, and
            // INSTALL_SUCCESS, are never removed.
            if (advertisedKind && !"INSTALL_SUCCESS".equals(atom.getName()) && !advertised.contains(atom)) {
                current.removeElementAt(i);
            }
        }
        for (int i = 0; i < advertised.size(); i++) {
            SubInstallerVariableAtom atom = (SubInstallerVariableAtom) advertised.elementAt(i);
            int index = current.indexOf(atom);
            if (index == -1) {
                // The advertised atom object itself is added to the current list.
                current.addElement(atom);
            } else {
                ((SubInstallerVariableAtom) current.elementAt(index)).setComment(atom.getComment());
            }
        }
    }
}
