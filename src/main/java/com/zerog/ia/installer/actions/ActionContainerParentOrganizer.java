/*
 * Two static helpers over the installParents and installChildren link lists of InstallPiece.
 * addInstallParent links a container and a parent in both directions, skipping null and links that
 * already exist. adjustInstallParents gathers the distinct parents of all visual children, unlinks
 * the container's parents that are not among them and links the missing ones. It then asks its
 * visual parent to recompute if that parent is an ActionContainer, so a change moves up the tree.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the install parents of a container (a directory, an action group) equal to the union of
 * the install parents of its visual children: the container belongs to every component that
 * something inside it belongs to.
 */
public class ActionContainerParentOrganizer {
    public static void addInstallParent(InstallPiece container, InstallPiece parent) {
        // The presence check keeps both lists free of duplicate links.
        if (container == null || parent == null || container.isInstallParentPresent(parent)) {
            return;
        }
        container.installParents.addElement(parent);
        parent.addInstallChild(container, false);
    }

    public static void adjustInstallParents(InstallPiece container) {
        Vector wanted = new Vector();
        Enumeration children = container.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Enumeration parents = ((InstallPiece) children.nextElement()).getInstallParents();
            while (parents != null && parents.hasMoreElements()) {
                Object parent = parents.nextElement();
                if (!wanted.contains(parent)) {
                    wanted.addElement(parent);
                }
            }
        }
        // When no child has a parent, the container keeps its current parents instead of losing
        // them all.
        if (wanted.isEmpty()) {
            return;
        }
        // Loops over a copy because removeElement changes installParents during the loop.
        Vector current = (Vector) container.installParents.clone();
        for (int i = 0; i < current.size(); i++) {
            InstallPiece parent = (InstallPiece) current.elementAt(i);
            if (!wanted.contains(parent)) {
                container.installParents.removeElement(parent);
                if (parent.installChildren != null) {
                    parent.installChildren.removeElement(container);
                }
            }
        }
        for (int i = 0; i < wanted.size(); i++) {
            addInstallParent(container, (InstallPiece) wanted.elementAt(i));
        }
        // Recursion goes up the visual tree and stops at the first parent that is not an
        // ActionContainer.
        if (container.getVisualParent() instanceof ActionContainer) {
            ((ActionContainer) container.getVisualParent()).adjustInstallParents();
        }
    }
}
