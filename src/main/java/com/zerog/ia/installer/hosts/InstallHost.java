package com.zerog.ia.installer.hosts;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;

import java.util.Enumeration;

/**
 * A node of the install tree that hosts the pieces installed on one target (the operating system,
 * an application server, a database). Installing the host installs its installable children.
 */
public abstract class InstallHost extends InstallPiece implements Installable {
    public abstract boolean canHostClass(Class pieceClass);

    public void install() throws Exception {
        // Failing rules skip the host and every piece under it.
        if (!checkRules()) {
            return;
        }
        Enumeration children = getVisualChildren();
        // A null enumeration installs nothing.
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            // Children that are not Installable are passed over.
            if (child instanceof Installable) {
                try {
                    ((Installable) child).install();
                } catch (Exception e) {
                    // A failing child is logged and the loop goes on. One child's exception never
                    // stops its siblings, and install() does not rethrow it.
                    System.err.println("InstallHost: exception while installing: " + child);
                    e.printStackTrace();
                }
            }
        }
    }
}
