package com.zerog.ia.installer.uninstall;

import com.zerog.ia.installer.InstallPiece;

import java.util.Vector;

/**
 * A node of the uninstall tree (an uninstall category) hosting the uninstall actions run in it.
 */
public interface UninstallHost {
    /**
     * The uninstall actions this category hosts.
     */
    Vector getVisualChildrenVector();

    /**
     * Adds the piece together with its visual children.
     */
    void addInstallChildAndItsVisualChildren(InstallPiece piece);
}
