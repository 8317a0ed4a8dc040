package com.zerog.ia.installer.util;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The variables the designer's "insert a variable" dialog offers: those of the magic folders and the
 * install variables known to the variable manager, each {"$NAME$", description}. They are searched
 * once and kept until the search is reset (the dialog's Refresh).
 */
public class ListVariables {
    private static Vector magicFolderVariables;
    private static Vector installVariables;

    public static synchronized Vector getMagicFolderVariables() {
        // Filled once. Later calls return the same shared Vector until resetSearchFromTreeTable
        // clears it.
        if (magicFolderVariables == null) {
            magicFolderVariables = new Vector();
            for (Enumeration e = MagicFolder.folders(); e.hasMoreElements();) {
                MagicFolder folder = (MagicFolder) e.nextElement();
                // Folders without a variable name cannot be inserted, so they are left out.
                if (folder.getVariableName() != null && folder.getVariableName().length() > 0) {
                    magicFolderVariables.addElement(new String[] {folder.getVariableName(), folder.getShortVisualName()});
                }
            }
        }
        return magicFolderVariables;
    }

    public static synchronized Vector getInstallVariables() {
        if (installVariables == null) {
            installVariables = new Vector();
            for (Enumeration e = VariableManager.getInstance().names(); e.hasMoreElements();) {
                String name = String.valueOf(e.nextElement());
                // A name held without delimiters gets them, so HOME becomes $HOME$. A name already
                // starting with '$' is used as is.
                String variable = name.startsWith("$") ? name : "$" + name + "$";
                // The description is the variable's value as substitution gives it at search time.
                installVariables.addElement(new String[] {variable, VariableManager.getInstance().substitute(variable)});
            }
        }
        return installVariables;
    }

    public static synchronized void resetSearchFromTreeTable() {
        // Both lists are rebuilt on the next call, so folders and variables added since then are
        // picked up.
        magicFolderVariables = null;
        installVariables = null;
    }
}
