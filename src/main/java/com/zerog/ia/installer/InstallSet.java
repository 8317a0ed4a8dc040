/*
 * Represents an install set: a named, image-bearing group of features that the user can pick. Its
 * features are its install-child bundles whose rules pass, and adding a sub-feature also adds
 * every feature above it. When packed, the set adds its image to the build only if the installer's
 * pre- or post-install actions contain an install set chooser, or merge mode is on, then packs its
 * children between start and end events. Image paths are stored in a form made by the path manager
 * and restored on read.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BuildErrorReporter;
import unnamed.DebugLog;
import unnamed.LocalizationVariantHolder;
import unnamed.ZipEndEvent;
import unnamed.FileBuildEntry;
import unnamed.ZipStartEvent;

public class InstallSet extends InstallPiece implements Cloneable, ShortName, SimpleImageResourceUser, LocalizationVariantHolder {
    public static final String V_TYPICAL = "typical";
    public static final String V_MINIMAL = "minimal";
    public static final String V_CUSTOM = "custom";
    public static final String defaultInstallSetImagePath = "com/zerog/ia/installer/images/";
    public static final String defaultInstallSetImageName = "typical.png";
    private String shortName;
    private String imagePath;
    private String imageName;
    private String installSetName;
    private String preferredLocalizationVariant = null;

    public static String[] getSerializableProperties() {
        return new String[]{"imagePath", "description", "imageName", "shortName", "installSetName", "preferredLocalizationVariant"};
    }

    public InstallSet() {
        this.setInstallSetName(IAResourceBundle.getValue("Installer.InstallSet.untitled"));
        this.setDescription(IAResourceBundle.getValue("Installer.InstallSet.untitledComment"));
        this.setImagePath("com/zerog/ia/installer/images/");
        this.setImageName("typical.png");
    }

    public String getInstallSetName() {
        return variableFacade.substitute(this.installSetName);
    }

    public void setInstallSetName(String name) {
        this.installSetName = name;
    }

    @Override
    public void setVisualName(String name) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
        this.setInstallSetName(name);
    }

    @Override
    public String getVisualNameSelf() {
        return this.getInstallSetName();
    }

    @Override
    public boolean isInInvalidState() {
        return this.installSetName == null || this.installSetName.trim().equals("");
    }

    public long resetAndGetSize() {
        this.resetSizeRead();
        return super.getSize();
    }

    // Searches the piece and its visual children for an install set chooser that is not limited to bundles
    private static boolean containsInstallSetChooser(InstallPiece piece) {
        boolean found = false;
        if (piece instanceof ChooseInstallSetAction && !((ChooseInstallSetAction)piece).getBundlesOnly()) {
            found = true;
        }

        if (!found && piece.getVisualChildrenVector() != null) {
            // The loop body is empty: the update clause stores each child's result in found, and
            // the condition stops at the first hit.
            for(Enumeration children = piece.getVisualChildren(); !found && children.hasMoreElements(); found = containsInstallSetChooser((InstallPiece)children.nextElement())) {
            }
        }

        return found;
    }

    @Override
    public void executeZipTo(ZGBuildOutputStream stream, Hashtable table) {
        String prefix = "InstallSet::executeZipTo()- ";
        DebugLog.log(prefix + "starting...");
        this.processEvent(new ZipStartEvent(this));
        boolean hasChooser = false;
        Vector actions = new Vector();
        // Pre- and post-install actions are merged into one vector so a single scan covers both.
        ZGUtil.mergeVectors(actions, this.getInstaller().getPreInstallActions());
        ZGUtil.mergeVectors(actions, this.getInstaller().getPostInstallActions());
        if (actions != null) {
            int size = actions.size();

            for(int i = 0; !hasChooser && i < size; ++i) {
                hasChooser = containsInstallSetChooser((InstallPiece)actions.elementAt(i));
            }
        }

        // The image is packed only when a chooser could show it or merge mode needs it; otherwise
        // only the children are packed.
        if (this.imageName != null && (hasChooser || pathManager.isMergeModeActive())) {
            DebugLog.log(prefix + "adding icons...");

            try {
                // The source file is read from the substituted raw path, while its place in the
                // archive comes from the restored path.
                String substitutedPath = pathManager.getSubstitutedFilePath(this.getRawImagePath());
                String sourcePath = substitutedPath + File.separator + this.imageName;
                stream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(this.getImagePath(), this.imageName), 0, -1L, sourcePath));
            } catch (Exception e) {
                e.printStackTrace();
                BuildErrorReporter.getInstance().reportImageError(this.getVisualNameSelf(), this.imageName, pathManager.getSubstitutedFilePath(this.imagePath), e.getMessage());
            }
        }

        try {
            super.zipTo(stream, table);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.processEvent(new ZipEndEvent(this));
    }

    public void setShortName(String name) {
        this.shortName = name;
    }

    public String getShortName() {
        return this.shortName != null && !this.shortName.trim().equals("") ? this.shortName : this.getVisualName();
    }

    public void setImageAbsolute(boolean absolute) {
    }

    public void setImagePath(String path) {
        // Null falls back to the default image folder, so the stored path is never null after this
        // setter.
        if (path == null) {
            this.setImagePath("com/zerog/ia/installer/images/");
        } else {
            // The path is stored in the path manager's access-path form; getImagePath restores it
            // and getRawImagePath returns it as stored.
            this.imagePath = pathManager.createPathBasedOnAccessPath(path);
        }

    }

    public String getImagePath() {
        return pathManager.restorePath(this.imagePath);
    }

    public String getRawImagePath() {
        return this.imagePath;
    }

    public void setImageName(String name) {
        // Null falls back to the default image name.
        if (name == null) {
            this.setImageName("typical.png");
        } else {
            this.imageName = name;
        }

    }

    public String getImageName() {
        return this.imageName;
    }

    public Enumeration getInstallBundles() {
        // Enumerates a fresh snapshot vector, so callers may remove features while iterating.
        return this.getFeatures().elements();
    }

    public Vector getFeatures() {
        Vector features = new Vector();
        Enumeration children = this.getInstallChildren();
        if (children != null) {
            while(children.hasMoreElements()) {
                InstallPiece piece = (InstallPiece)children.nextElement();
                // Only install children that are features and pass their rules are returned;
                // others, and failing features, are left out.
                if (piece instanceof InstallBundle && piece.checkRules()) {
                    features.addElement(piece);
                }
            }
        }

        return features;
    }

    @Override
    public Object clone() {
        // Copies the inherited state into a new set, then copies the image path, image name and
        // set name as stored; other fields keep what the constructor and inherited clone give
        // them.
        InstallSet copy = (InstallSet)super.clone(new InstallSet());
        copy.imagePath = this.imagePath;
        copy.imageName = this.imageName;
        copy.installSetName = this.installSetName;
        return copy;
    }

    @Override
    public String[] getExternalizedProperties() {
        return new String[]{"installSetName", "description", "imagePath", "imageName"};
    }

    public void setPreferredLocalizationVariant(String variant) {
        this.preferredLocalizationVariant = variant;
    }

    public String getPreferredLocalizationVariant() {
        return this.preferredLocalizationVariant;
    }

    @Override
    public boolean supportsTags() {
        return true;
    }

    public void addFeature(InstallBundle bundle) {
        // Adds the feature's ancestors first: with C under B under A, adding C adds A, then B,
        // then C, so a sub-feature never sits in a set without its parents.
        if (bundle.getVisualParent() instanceof InstallBundle) {
            this.addFeature((InstallBundle)bundle.getVisualParent());
        }

        this.addInstallChild(bundle);
    }

    public void removeFeature(InstallBundle bundle) {
        // Removes only this feature; its parents and sub-features stay in the set.
        this.removeInstallChild(bundle);
    }

    public void removeAllFeatures() {
        // Only features returned by getFeatures are removed; a feature whose rules currently fail
        // stays in the set.
        Enumeration bundles = this.getInstallBundles();

        while(bundles.hasMoreElements()) {
            this.removeFeature((InstallBundle)bundles.nextElement());
        }

    }

    static {
        ClassInfoManager.register(InstallSet.class, "Install Set", "com/zerog/ia/designer/images/installSetIcon.png");
    }
}
