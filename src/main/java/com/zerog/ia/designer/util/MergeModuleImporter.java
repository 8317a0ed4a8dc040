package com.zerog.ia.designer.util;

import com.zerog.ia.designer.gui.DialogCustomizeMerge;
import com.zerog.ia.designer.gui.DialogProjectManifestStatus;
import com.zerog.ia.designer.gui.DialogSelectOne;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.util.IAResourceBundle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.MessageDialog;
import unnamed.TemplateProjectLoader;

/**
 * Imports a merge module (*.iam.zip, or its project) into the open project. DialogCustomizeMerge asks
 * from which tasks actions are taken and how the features fit in; DialogProjectManifestStatus shows
 * each step. The module's pre-install and post-install actions follow the project's own, the pieces of
 * its install task go into the project's magic folders of the same kind, its features become features
 * of the project (at the top level, in every install set, or below a feature the user picks) and, when
 * asked, its tags become the project's. The module's uninstaller is left out: the project has its own.
 */
public class MergeModuleImporter {

    /**
     * Returns false when the file cannot be read, the options are cancelled, or no parent feature
     * is found. All of these come before the project is touched. Returns true after the import;
     * the project is then marked unsaved.
     */
    public static boolean importModule(Frame owner, Installer project, File file) {
        Installer module = TemplateProjectLoader.read(file);
        if (module == null) {
            new MessageDialog(owner, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), file.getPath(),
                    IAResourceBundle.getValue("Designer.Gui.ChooseTemplateComponenet.pleaseSelectReadable"), MessageDialog.WARNING, true).setVisible(true);
            return false;
        }
        DialogCustomizeMerge options = new DialogCustomizeMerge(owner);
        options.setVisible(true);
        if (options.getWasCancelled()) {
            return false;
        }
        InstallBundle parent = null;
        if (!options.getIsMergeFlat()) {
            DialogSelectOne choice = new DialogSelectOne(owner, IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.importFeaturesAsChildren"), false);
            // the list shows the features' names, which the project's features are found by
            Vector names = new Vector();
            for (Enumeration e = project.getInstallBundlesUnfiltered(); e.hasMoreElements();) {
                names.addElement(((InstallBundle) e.nextElement()).getBundleName());
            }
            choice.setItems(names.elements());
            choice.setVisible(true);
            // Also null when nothing was chosen; the import then stops with the project unchanged.
            parent = project.getFeature(choice.getChosen());
            if (parent == null) {
                return false;
            }
        }
        final DialogProjectManifestStatus status = new DialogProjectManifestStatus(owner, IAResourceBundle.getValue("Designer.Customizer.DialogCustomizeMerge.iaMergeModuleImportAssistant"), false);
        // One step each for pre-install, install, post-install, features and tags; nextStep()
        // follows each part whether or not it was included.
        status.setSteps(5);
        status.setVisible(true);
        if (options.getIncludesPreInstall()) {
            append(status, project, module.getPreInstallActions(), project.getPreInstallActions());
        }
        status.nextStep();
        if (options.getIncludesInstall()) {
            for (Enumeration e = module.getOSHost().getVisualChildren(); e != null && e.hasMoreElements();) {
                Object child = e.nextElement();
                // Only magic folders of the module's install task are taken; its other children
                // are left in the module.
                if (child instanceof GhostDirectory) {
                    // The project's folder of the same kind is looked up by the module folder's
                    // destination.
                    GhostDirectory folder = project.getOSHost().getGhostDirectory(((GhostDirectory) child).getDestinationFolder());
                    // the project has an uninstaller of its own
                    Vector pieces = new Vector();
                    // A copy: uninstallers are removed from it without touching the module
                    // folder's own list.
                    if (((GhostDirectory) child).getVisualChildrenVector() != null) {
                        pieces.addAll(((GhostDirectory) child).getVisualChildrenVector());
                    }
                    // Backwards, so a removal does not shift the elements still to be checked.
                    for (int i = pieces.size() - 1; i >= 0; i--) {
                        if (pieces.elementAt(i) instanceof InstallUninstaller) {
                            ((InstallPiece) pieces.remove(i)).removeAllInstallParents();
                        }
                    }
                    // No target list: the pieces are only made the project's and listed; they go
                    // into the folder below.
                    append(status, project, pieces, null);
                    for (int i = 0; pieces != null && i < pieces.size(); i++) {
                        folder.addVisualChild((InstallPiece) pieces.elementAt(i));
                    }
                }
            }
        }
        status.nextStep();
        if (options.getIncludesPostInstall()) {
            append(status, project, module.getPostInstallActions(), project.getPostInstallActions());
        }
        status.nextStep();
        // the features and components leave the module as they are added: each list is read from a copy
        Vector features = new Vector(module.installBundles != null ? module.installBundles : new Vector());
        for (int i = 0; i < features.size(); i++) {
            InstallBundle feature = (InstallBundle) features.elementAt(i);
            // The whole subtree is made the project's before the feature joins the project's tree.
            adopt(feature, project);
            status.addText(feature.getVisualName() + "\n");
            if (parent != null) {
                parent.addVisualChild(feature);
            } else {
                project.addVisualChild(feature);
            }
            for (int s = 0; s < project.installSets.size(); s++) {
                InstallSet set = (InstallSet) project.installSets.elementAt(s);
                // Flat: every install set gets the feature. Otherwise only the sets holding the
                // chosen parent feature get it.
                if (parent == null || set.isInstallChildPresent(parent)) {
                    set.addFeature(feature);
                }
            }
        }
        // the components the features hold are the project's too (as a project file holds them)
        Vector components = new Vector(module.installComponents != null ? module.installComponents : new Vector());
        for (int i = 0; i < components.size(); i++) {
            project.addVisualChild((InstallPiece) components.elementAt(i));
        }
        status.nextStep();
        // Nothing to do when the module has no tags; the project's list is created first when it
        // has none.
        if (options.getIncludesTags() && module.getTags() != null) {
            if (project.getTags() == null) {
                project.setTagsInInstallPiece(new Vector());
            }
            project.getTags().addAll(module.getTags());
        }
        // The status dialog stays open when done: its cancel button becomes OK and disposes it.
        status.shootOut();
        status.setStatusLabel(IAResourceBundle.getValue("Designer.Util.MergeModuleImporter.imported") + " " + file.getName());
        status.getCancelBttn().setLabel(IAResourceBundle.getValue("Designer.Customizer.ok"));
        status.getCancelBttn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                status.dispose();
            }
        });
        project.setSaveDirty(true);
        return true;
    }

    // Each piece, made the project's, goes to the end of the list (when one is given); the details show it.
    private static void append(DialogProjectManifestStatus status, Installer project, Vector pieces, Vector into) {
        // A null list adds nothing.
        for (int i = 0; pieces != null && i < pieces.size(); i++) {
            InstallPiece piece = (InstallPiece) pieces.elementAt(i);
            adopt(piece, project);
            status.addText(piece.getVisualName() + "\n");
            if (into != null) {
                into.addElement(piece);
            }
        }
    }

    /**
     * Sets the project as installer on the piece and, recursively, on all its visual and install
     * children; null enumerations are skipped.
     */
    private static void adopt(InstallPiece piece, Installer project) {
        piece.setInstaller(project);
        for (Enumeration e = piece.getVisualChildren(); e != null && e.hasMoreElements();) {
            adopt((InstallPiece) e.nextElement(), project);
        }
        for (Enumeration e = piece.getInstallChildren(); e != null && e.hasMoreElements();) {
            adopt((InstallPiece) e.nextElement(), project);
        }
    }
}
