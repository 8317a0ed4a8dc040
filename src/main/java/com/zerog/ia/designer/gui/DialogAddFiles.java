/*
 * Wraps a ZGAddFilesChooser so it can be used like a dialog. show() starts the chooser in the
 * shared file-dialog starting directory and listens for quit approval on the owner while the
 * chooser is open. Once the chooser returns, show() records whether the user approved and stores
 * the chooser's final directory back as the shared starting directory. The loadDirectory overloads
 * resolve a directory from a name, the shared setting or the user.dir property, and point the
 * chooser at it. getSelectedFiles depends on the accepted flag that show() sets.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.macos.MacFile;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;

import unnamed.QuitApprovalListener;
import unnamed.PathUtil;
import unnamed.QuitApprovalSource;

/**
 * <code>DialogAddFiles</code> is a wrapper around the add-files chooser.
 */

public class DialogAddFiles
        implements QuitApprovalListener {
    public Frame owner = null;
    public ZGAddFilesChooser fileChooser;
    /**
     * Stays false until a show() call returns with APPROVE_OPTION, and is reset to false by any
     * later show() that is cancelled.
     */
    public boolean accepted = false;
    private Installer installer = null;


    public DialogAddFiles(Frame owner) {
        this(owner, null);
    }

    public DialogAddFiles(Frame o, Installer i) {
        owner = o;
        installer = i;
        fileChooser = new ZGAddFilesChooser();
        fileChooser.setDialogTitle(IAResourceBundle.getValue("Designer.Gui.DialogAddFiles.addFilesToProject"));
    }

    public void show() {
        String _fileDialogStartingDir = ZGUtil.getFileDialogStartingDir();

        if (_fileDialogStartingDir != null) {
            fileChooser.setCurrentDirectory(new File(_fileDialogStartingDir));
        }

        // The listener is registered only while the chooser is up and is removed right after
        // showDialog returns.
        if (owner instanceof QuitApprovalSource) {
            ((QuitApprovalSource) owner).addZGQuitApprovalListener(this);
        }

        int ret = fileChooser.showDialog(owner, IAResourceBundle.getValue("Designer.Gui.DialogAddFiles.done"));

        if (owner instanceof QuitApprovalSource) {
            ((QuitApprovalSource) owner).removeZGQuitApprovalListener(this);
        }

        if (ret == JFileChooser.APPROVE_OPTION) {
            accepted = true;
        } else {
            accepted = false;
        }

        // Runs on approve and cancel alike, so the next show() starts wherever the user last
        // browsed.
        ZGUtil.setFileDialogStartingDir(PathUtil.normalizePath(fileChooser.getCurrentDirectory()));
    }

    /**
     * Returns false unconditionally for as long as the listener is registered.
     */
    public boolean quitApprovalRequested() {
        return false;
    }

    public void loadDirectory() {
        loadDirectory((String) null);
    }

    public void loadDirectory(String dirName) {
        // A null or empty name falls back to the shared starting directory, and if
        // ZGUtil.newDirectory gives null for that, the user.dir property is used.
        if ((dirName == null) || (dirName.length() == 0)) {
            dirName = ZGUtil.getFileDialogStartingDir();
        }

        File dir = ZGUtil.newDirectory(dirName);

        if (dir != null) {
            loadDirectory(dir);
        } else {
            loadDirectory(ZGUtil.newDirectory(System.getProperty("user.dir")));
        }
    }

    public void loadDirectory(File dir) {
        // On macOS the directory is rewrapped as a MacFile, and if that constructor throws
        // IOException the plain File is kept.
        if (ZGUtil.MACOS && dir != null) {
            try {
                dir = new MacFile(dir.getPath());
            } catch (IOException e) {
            }
        }

        // Null or non-directory values are ignored, so the chooser keeps its current directory.
        if (dir != null && ZGUtil.isDirectory(dir)) {
            fileChooser.setCurrentDirectory(dir);
        }
    }

    public void dispose() {
    }

    public void pack() {
    }

    public boolean isAccepted() {
        return accepted;
    }

    public Enumeration getSelectedFiles() {
        // When the chooser was not approved, an empty enumeration is returned so callers can
        // iterate without checking isAccepted first.
        if (accepted) {
            return fileChooser.getAllFiles();
        } else {
            return new Vector().elements();
        }
    }


}
