/*
 * Acts as the operating system host, accepting only OSHostable pieces and keeping the
 * GhostDirectory that stands for each magic folder. getGhostDirectory searches this host's
 * children, then the installer's, and only when both lack one does it build a new GhostDirectory
 * and add it under this host, so later calls find it.
 */
package com.zerog.ia.installer.hosts;

import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Enumeration;

/**
 * The operating system host: the root of the file tree, one GhostDirectory per magic folder.
 */
public class OSHost extends InstallHost {
    public String getVisualNameSelf() {
        return "Operating System";
    }

    public boolean canHostClass(Class pieceClass) {
        return pieceClass != null && OSHostable.class.isAssignableFrom(pieceClass);
    }

    // The GhostDirectory of that magic folder, under this host or directly under the installer; made when absent.
    public GhostDirectory getGhostDirectory(MagicFolder folder) {
        GhostDirectory found = findGhostDirectory(this, folder);
        if (found == null && getInstaller() != null) {
            found = findGhostDirectory(getInstaller(), folder);
        }
        // The new directory gets the installer and folder before it is added, so a later lookup
        // with an equal-id folder returns it instead of making a second one.
        if (found == null) {
            found = new GhostDirectory();
            found.setInstaller(getInstaller());
            found.setDestinationFolder(folder);
            addVisualChild(found);
        }
        return found;
    }

    private static GhostDirectory findGhostDirectory(InstallPiece parent, MagicFolder folder) {
        Enumeration children = parent.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof GhostDirectory) {
                MagicFolder destination = ((GhostDirectory) child).getDestinationFolder();
                // Matches the same folder object or two folders with equal ids; with either side
                // null only identity counts, so a null folder matches only a directory whose
                // destination is null.
                if (destination == folder || (destination != null && folder != null && destination.getId() == folder.getId())) {
                    return (GhostDirectory) child;
                }
            }
        }
        return null;
    }
}
