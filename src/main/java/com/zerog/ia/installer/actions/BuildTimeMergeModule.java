package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerMetaData;

import java.io.File;
import java.util.Vector;

/**
 * The pre-install or post-install actions of a merge module project, merged into this project as
 * a group. The group remembers the module's project file (sourcePath/sourceName) and the module's
 * step labels, which the install frame lists among the installer's own.
 */
public class BuildTimeMergeModule extends ActionGroup {

    private String sourcePath = "";
    private String sourceName = "";
    private Vector installLabels = new Vector();
    /**
     * Transient fields are not saved. After loading, project stays null until setProject is
     * called, so the visual name falls back to the group name and merge does nothing.
     */
    private transient DynamicMergeModule project;
    private transient InstallerMetaData installerMeta;

    public static String[] getSerializableProperties() {
        return new String[] { "groupName", "sourcePath", "sourceName", "installLabels" };
    }

    public String getVisualNameSelf() {
        return this.project != null ? this.project.getVisualNameSelf() : this.getGroupName();
    }

    public void setProject(DynamicMergeModule project) {
        this.project = project;
        // The project location must not be null. For "/a/b/Module.xml" the source path is "/a/b",
        // and both the source name and the group name become "Module.xml". A bare name with no
        // folder leaves sourcePath null.
        File file = new File(project.getProjectLocation());
        this.sourcePath = file.getParent();
        this.sourceName = file.getName();
        this.setGroupName(file.getName());
    }

    public DynamicMergeModule getProject() {
        return this.project;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Vector getInstallLabels() {
        return this.installLabels;
    }

    public void setInstallLabels(Vector installLabels) {
        // Null becomes an empty Vector, so merge can call isEmpty on the labels safely.
        this.installLabels = installLabels == null ? new Vector() : installLabels;
    }

    // the labels with their variables substituted, as the install frame shows them
    public Vector getResolvedInstallLabels() {
        Vector resolved = new Vector();
        for (int i = 0; i < this.installLabels.size(); i++) {
            // String.valueOf turns a non-string element into text; a null element becomes "null".
            resolved.addElement(InstallPiece.variableFacade.substitute(String.valueOf(this.installLabels.elementAt(i))));
        }
        return resolved;
    }

    // the module's own installer; the enclosing one until the module has been merged
    public InstallerMetaData getInstallerMeta() {
        // Before a merge, each call builds new metadata; nothing is cached.
        if (this.installerMeta == null) {
            InstallerMetaData meta = new InstallerMetaData();
            meta.setInstaller(this.getInstaller());
            return meta;
        }
        return this.installerMeta;
    }

    public void merge() {
        this.merge(false);
    }

    /**
     * Copies the module's pre-install actions (when this group is in the pre-install sequence) or
     * post-install actions into this group, replacing what an earlier merge put there. The first
     * merge also takes the module's step labels.
     */
    public void merge(boolean firstMerge) {
        if (this.project == null) {
            return;
        }
        Installer module = this.project.getMergeModuleInstaller();
        if (module == null) {
            return;
        }
        // Set before the actions are copied, so even a module with no actions replaces the
        // enclosing-installer fallback.
        this.installerMeta = new InstallerMetaData();
        this.installerMeta.setInstaller(module);

        // Chosen on every merge from where the group sits now.
        Vector actions = this.isInPreInstall() ? module.getPreInstallActions() : module.getPostInstallActions();
        Vector children = new Vector();
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                InstallPiece piece = (InstallPiece) actions.elementAt(i);
                // The module's own action objects are re-pointed at this group and at this
                // installer.
                piece.setVisualParent(this);
                piece.setInstaller(this.getInstaller());
                children.addElement(piece);
            }
        }
        // Replaces the whole child list, including whatever an earlier merge added.
        this.setVisualChildren(children);
        // Later merges keep the existing labels unless there are none. The module's labels are
        // copied into a new Vector.
        if (firstMerge || this.installLabels.isEmpty()) {
            this.installLabels = new Vector(module.getOrderedInstallLabels());
        }
    }

    private boolean isInPreInstall() {
        Installer installer = this.getInstaller();
        // With no installer or no pre-install list, the group counts as pre-install.
        if (installer == null || installer.getPreInstallActions() == null) {
            return true;
        }
        InstallPiece top = this;
        // Climbs to the top-level piece just below the Installer, because only top-level pieces
        // appear in the pre-install list. This also covers a group nested in other groups.
        while (top.getVisualParent() != null && !(top.getVisualParent() instanceof Installer)) {
            top = top.getVisualParent();
        }
        return installer.getPreInstallActions().contains(top);
    }
}
