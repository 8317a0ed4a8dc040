/*
 * Models an install component, the unit that groups file actions, carries a unique id and a
 * four-part version, and can be tied to a product registry. One of its file actions is tracked as
 * the key file: it is picked automatically when suitable children are added, and the component
 * listens to it so the link is dropped when the target reports a change of type 1. A
 * ComponentDependency object is owned by the component, given this component as parent, and kept
 * in step with its installer. Some getters return fixed values at design time unless a feature
 * flag is set.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;

import unnamed.RegistryComponent;
import unnamed.ComponentResource;
import unnamed.FeatureFlags;
import unnamed.ResourceComponent;
import unnamed.RegistrableFeature;
import unnamed.TargetEvent;
import unnamed.TargetListener;

public class InstallComponent extends InstallPiece implements ShortName, TargetListener, RegistryComponent, ResourceComponent {
    private String componentName;
    private String shortName;
    private String comment;
    private UUID uniqueId;
    private int versionMajor = 1;
    private int versionMinor = 0;
    private int versionRevision = 0;
    private int versionSubRevision = 0;
    private FileAction keyFile;
    public static final String IA_UNINSTALLER_COMP_SHORT_NAME = "Uninstall_ZG-IA";
    /**
     * Created with the field, so it already exists when the constructor sets the name and its
     * design-time hook runs.
     */
    private ComponentDependency dependency = new ComponentDependency();
    private boolean checksDependency = false;
    private boolean hasSomethingToInstall = true;
    private boolean updateExistingRegistry = false;

    public static String[] getSerializableProperties() {
        return new String[]{"componentName", "comment", "shortName", "uniqueId", "versionMajor", "versionMinor", "versionRevision", "versionSubRevision", "keyFile", "dependency", "checksDependency", "hasSomethingToInstall", "updateExistingRegistry"};
    }

    public InstallComponent() {
        this.setComponentName(IAResourceBundle.getValue("Installer.InstallComponent.untitled"));
        this.setComment(IAResourceBundle.getValue("Installer.InstallComponent.untitledComment"));
        this.setUniqueId(UUID.generate());
        // Links the dependency back to this component so it can work from the component's own
        // data.
        this.dependency.setParentComponent(this);
    }

    public String getComponentName() {
        return this.componentName;
    }

    public void setComponentName(String name) {
        this.componentName = name;
        // At design time a rename also updates the dependency's name-based fields; the null check
        // covers calls made before a dependency is set.
        if (Beans.isDesignTime() && this.dependency != null) {
            this.dependency.synchNameDependentFields(this.componentName);
        }

    }

    @Override
    public String getVisualNameSelf() {
        return this.getComponentName();
    }

    @Override
    public boolean isInInvalidState() {
        // Because && binds tighter than ||, this reads as: something to install but no key file,
        // or a name that is null or blank.
        return this.getHasSomethingToInstall() && this.keyFile == null || this.componentName == null || this.componentName.trim().equals("");
    }

    public long resetAndGetSize() {
        this.resetSizeRead();
        return super.getSize();
    }

    public void setShortName(String name) {
        this.shortName = name;
        if (Beans.isDesignTime() && this.dependency != null) {
            this.dependency.synchNameDependentFields(this.componentName);
        }

    }

    public String getShortName() {
        // Returns the visual name when no short name is set or it is blank.
        return this.shortName != null && !this.shortName.trim().equals("") ? this.shortName : this.getVisualName();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setUniqueId(UUID id) {
        this.uniqueId = id;
    }

    public void setUniqueId(String id) {
        // Only acts at design time. A purely numeric string such as "12345" is replaced by a fresh
        // UUID, a string that parses as a UUID is kept, and anything else that fails to parse also
        // gets a fresh UUID.
        if (Beans.isDesignTime()) {
            // Numeric ids are replaced by a fresh UUID; others are parsed when valid
            try {
                Long.parseLong(id);
                this.uniqueId = UUID.generate();
            } catch (Exception e) {
                try {
                    this.uniqueId = UUID.getInstance(id);
                } catch (IllegalArgumentException e1) {
                    this.uniqueId = UUID.generate();
                }
            }
        }

    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public void setVersionMajor(int version) {
        this.versionMajor = version;
    }

    public int getVersionMajor() {
        return this.versionMajor;
    }

    public void setVersionMinor(int version) {
        this.versionMinor = version;
    }

    public int getVersionMinor() {
        return this.versionMinor;
    }

    public void setVersionRevision(int version) {
        this.versionRevision = version;
    }

    @Override
    public void setInstaller(Installer installer) {
        super.setInstaller(installer);
        // Keeps the dependency on the same installer as the component it belongs to.
        this.dependency.setInstaller(installer);
    }

    public int getVersionRevision() {
        return this.versionRevision;
    }

    public void setVersionSubRevision(int version) {
        this.versionSubRevision = version;
    }

    public int getVersionSubRevision() {
        return this.versionSubRevision;
    }

    public void setKeyFile(FileAction action) {
        // Clearing the key file also stops listening to the old one so it no longer sends target
        // events here.
        if (action == null) {
            if (this.keyFile != null) {
                this.keyFile.removeTargetListener(this);
            }

            this.keyFile = null;
        } else {
            if (action.getInstallComponent() == null) {
                // An action that belongs to no component is adopted as a child first, so the check
                // below can succeed.
                this.addInstallChild(action);
            }

            // The key file must belong to this component; an action owned by another component is
            // ignored and the current key file stays.
            if (action.getInstallComponent() == this) {
                if (this.keyFile != null) {
                    this.keyFile.removeTargetListener(this);
                }

                this.keyFile = action;
                // Listens to the new key file so targetChanged can clear it.
                this.keyFile.addTargetListener(this);
            }
        }

    }

    public FileAction getKeyFile() {
        return this.keyFile;
    }

    @Override
    public void addInstallChild(HierarchicalScriptObject object, boolean flag) {
        // A file action that is the key file of its current component is detached from that role
        // before it moves, so no component keeps a key file it no longer owns.
        if (object instanceof FileAction && !(object instanceof InstallDirectory)) {
            InstallComponent component = ((FileAction)object).getInstallComponent();
            if (component != null && component.getKeyFile() == object) {
                component.setKeyFile(null);
            }
        }

        super.addInstallChild(object, flag);
        // Only the first suitable file action becomes the key file. The exclusion list compares
        // exact class names, so a subclass of an excluded class can still be chosen.
        if (this.keyFile == null && object instanceof FileAction) {
            String className = object.getClass().getName();
            if (!className.equals("com.zerog.ia.installer.actions.ExecFile") && !className.equals("com.zerog.ia.installer.actions.InstallDirCont") && !className.equals("com.zerog.ia.installer.actions.ExpandFile") && !className.equals("com.zerog.ia.installer.actions.InstallNTService") && !className.equals("com.zerog.ia.installer.actions.InstallDirectory")) {
                this.setKeyFile((FileAction)object);
            }
        }

    }

    public void targetChanged(TargetEvent event) {
        // An event of type 1 drops the key file; other event types are ignored.
        if (event.getEventType() == 1) {
            this.setKeyFile(null);
        }

    }

    public RegistrableFeature[] getFeatureReferences() {
        // With no install parents the result is an empty array rather than null. copyInto fails
        // with ArrayStoreException if a parent does not implement RegistrableFeature.
        if (this.installParents == null) {
            return new RegistrableFeature[0];
        } else {
            RegistrableFeature[] features = new RegistrableFeature[this.installParents.size()];
            this.installParents.copyInto(features);
            return features;
        }
    }

    public String getVendorName() {
        return this.getInstaller().getInstallerInfoData().getVendorName();
    }

    public ComponentResource getKeyResource() {
        return this.getKeyFile();
    }

    public void setDependency(ComponentDependency dependency) {
        this.dependency = dependency;
    }

    public ComponentDependency getDependency() {
        return this.dependency;
    }

    public void setChecksDependency(boolean checks) {
        this.checksDependency = checks;
    }

    public boolean getChecksDependency() {
        // At design time, unless the flag bit is set, dependency checking reads as off whatever
        // was stored.
        return Beans.isDesignTime() && !FeatureFlags.hasFlags(FeatureFlags.flagBit50) ? false : this.checksDependency;
    }

    public void setHasSomethingToInstall(boolean hasSomething) {
        this.hasSomethingToInstall = hasSomething;
    }

    public boolean getHasSomethingToInstall() {
        // At design time, unless the flag bit is set, this reads as true whatever was stored,
        // which also affects isInInvalidState.
        return Beans.isDesignTime() && !FeatureFlags.hasFlags(FeatureFlags.flagBit50) ? true : this.hasSomethingToInstall;
    }

    public boolean isRemovable() {
        return true;
    }

    @Override
    public boolean supportsTags() {
        return true;
    }

    @Override
    public boolean isThePayloadOptimizableDuringBuildUsingTags() {
        return true;
    }

    public boolean isUpdateExistingRegistry() {
        return this.updateExistingRegistry;
    }

    public void setUpdateExistingRegistry(boolean update) {
        this.updateExistingRegistry = update;
    }

    static {
        ClassInfoManager.register(InstallComponent.class, "Install Component", "com/zerog/ia/designer/images/installSetIcon.png");
    }
}
