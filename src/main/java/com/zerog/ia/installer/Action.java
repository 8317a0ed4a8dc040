/*
 * Base class for install actions. A class name under the actions package can be checked or turned
 * into an instance by reflection. An instance records what it installs by passing resources to its
 * RegistryServices. Whether an action runs before or after installation is found by walking up its
 * visual parents while they are actions, then asking the installer about the topmost one.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;

import java.beans.Beans;
import java.io.File;

import unnamed.FeatureFlags;
import unnamed.MirebexTargetFile;
import unnamed.MirebexTargetFileFactory;
import unnamed.FileOperationException;
import unnamed.RegistryServices;
import unnamed.ComponentResource;

public abstract class Action extends InstallablePiece {
    /**
     * Defaults to true, and isResourceUninstallable reports this value.
     */
    private boolean shouldUninstall = true;
    private RegistryServices services;
    /**
     * Public and static, so changing it changes canBeDisplayed for every action class at once.
     */
    public static long displayFlag = FeatureFlags.flagBit21;
    public String destinationDirectory;

    static {
        ClassInfoManager.register(Action.class, "Action base class, shouldn't be instantiated", "com/zerog/ia/designer/images/actionIcon.png");
    }

    /**
     * Only the actions package is searched: "Foo" is looked up as
     * com.zerog.ia.installer.actions.Foo. A missing class yields false. Errors other than
     * ClassNotFoundException, such as a failing static initializer, pass to the caller.
     */
    public static boolean isFound(String actionClassName) {
        boolean binderSaysYes;

        try {
            Class actionClass = Class.forName("com.zerog.ia.installer.actions." + actionClassName);
            boolean assignable = Action.class.isAssignableFrom(actionClass);
            binderSaysYes = assignable;
        } catch (ClassNotFoundException createEx) {
            binderSaysYes = false;
        }

        return binderSaysYes;
    }

    public boolean isPostInstallAction() {
        // A nested action defers to its parent action, so a whole chain takes the phase of its
        // outermost action.
        if (getVisualParent() != null && getVisualParent() instanceof Action) {
            return ((Action) getVisualParent()).isPostInstallAction();
        }
        return getInstaller().isPostInstallAction(this);
    }

    public boolean isPreInstallAction() {
        if (getVisualParent() != null && getVisualParent() instanceof Action) {
            return ((Action) getVisualParent()).isPreInstallAction();
        }
        return getInstaller().isPreInstallAction(this);
    }

    /**
     * Catches every Throwable and returns null for a missing class, a non-Action class or a
     * failing no-argument constructor, after printing the reason to standard error, so callers
     * must check for null.
     */
    public static Action createInstance(String actionClassName) {
        Action newInstance = null;

        try {
            Class cls = Class.forName("com.zerog.ia.installer.actions." + actionClassName);
            if (Action.class.isAssignableFrom(cls)) {
                newInstance = (Action) cls.newInstance();
            } else {
                System.err.println("Action.createInstance(): asked to instantiate a class not assignable");
                System.err.println("    from Action: " + actionClassName);
            }
        } catch (Throwable createEx) {
            System.err.println("Action.createInstance(): unable to instantiate: " + actionClassName);
            System.err.println("    " + createEx.getMessage());
            createEx.printStackTrace();
        }

        return newInstance;
    }

    public Action(RegistryServices services) {
        this.services = services;
    }

    /**
     * Outside design time a registry service is fetched here, so instances made by createInstance
     * can record resources; in the designer it stays null.
     */
    public Action() {
        if (!Beans.isDesignTime() && this.services == null) {
            this.services = RegistryServices.getInstance();
        }
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(displayFlag);
    }

    public String getRemedialActionText() {
        return "";
    }

    /**
     * Worked example: "$X/$file.txt" has one '$' before the last '/', an odd count, so the name
     * "$file.txt" becomes "file.txt". "$A$/$f" has two, so "$f" is kept. Whichever of '/' or '\\'
     * comes later counts as the separator, and null comes back unchanged.
     */
    public String trimVisualName(String name) {
        if(name != null) {
            int slashIndex = name.lastIndexOf('/');
            int separatorIndex = name.lastIndexOf('\\');
            if(slashIndex > separatorIndex) {
                separatorIndex = slashIndex;
            }

            // Strip a leading '$' from the file name when an odd number of '$' precede the last path separator
            int dollarCount = 0;
            if(separatorIndex != -1) {
                for(int index = 0; index < separatorIndex; ++index) {
                    if(name.charAt(index) == 36) {
                        ++dollarCount;
                    }
                }
            }

            boolean oddDollars = dollarCount % 2 == 1;
            // File.getName splits only on the platform's own separator, so the index found above
            // serves only to count dollars.
            File file = new File(name);
            name = file.getName();
            if(name != null && name.length() > 0 && oddDollars && name.charAt(0) == 36) {
                name = name.substring(1);
            }
        }

        return name;
    }

    public static String[] getSerializableProperties() {
        return new String[]{"shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "ruleExpression"};
    }

    public boolean getWaitForProcess() {
        System.err.println("Please report the following to Product Support (method should never be called):");
        Thread.dumpStack();
        return true;
    }

    /**
     * The flag is ignored; a stack trace goes to standard error and the call falls through to the
     * no-argument installSelf.
     */
    public IAStatus installSelf(boolean bIsUninstall) throws Exception {
        System.err.println("Please report the following to Product Support (method should never be called):");
        Thread.dumpStack();
        return this.installSelf();
    }

    @Override
    public IAStatus installSelf() throws Exception {
        System.err.println("Action: installSelf(): " + this);
        return null;
    }

    /**
     * The new child goes right after currentAction. If currentAction is not among the visual
     * children, indexOf gives -1 and the child lands at index 0. Installables that are not
     * HierarchicalScriptObject are ignored.
     */
    public void insertVisualInstallable(Installable anInstallable, Action currentAction) {
        if (anInstallable instanceof HierarchicalScriptObject) {
            int visualIndex = getVisualChildrenVector().indexOf(currentAction);
            addVisualChild((HierarchicalScriptObject) anInstallable, ++visualIndex);
        }
    }

    public void setShouldUninstall(boolean aBoolean) {
        this.shouldUninstall = aBoolean;
    }

    public boolean getShouldUninstall() {
        return this.shouldUninstall;
    }

    public boolean isResourceUninstallable() {
        return getShouldUninstall();
    }

    /**
     * Forced delete through the target-file factory. Returns false only on FileOperationException;
     * other exceptions reach the caller.
     */
    public boolean deleteFile(String filePath) {
        MirebexTargetFileFactory myLocalFile = MirebexTargetFileFactory.getInstance();
        MirebexTargetFile fIAFile = myLocalFile.createFile(filePath);
        fIAFile.setForced(true);
        boolean status = false;
        try {
            fIAFile.delete();
            status = true;
        } catch (FileOperationException deleteEx) {
            status = false;
        }

        return status;
    }

    /**
     * Static, so each action class declares its own; this base answers false for all five phases.
     */
    public static boolean canBePostAction() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePreUninstallAction() {
        return false;
    }

    public static boolean canBeUninstallAction() {
        return false;
    }

    public static boolean canBePostUninstallAction() {
        return false;
    }

    /**
     * Calls services without the null check that addInstallAction makes, so it needs a constructor
     * to have set one.
     */
    public void addListener2(ComponentResource listener2) {
        this.services.addListener(listener2);
    }

    public String getUnableToUninstallMessage() {
        return null;
    }

    /*
     * Records what this action installed in the product registry, for the uninstaller:
     * an installed file, a directory, a magic folder's directory, or a file of the
     * uninstaller itself.
     */
    protected void addInstallAction(ComponentResource record) {
        // When services was not set, as at design time, records are dropped instead of failing.
        if (this.services != null) {
            this.services.addListener(record);
        }
    }

    /**
     * This and the three methods below only forward to addInstallAction.
     */
    protected void recordInstalledFile(ComponentResource file) {
        this.addInstallAction(file);
    }

    protected void addInstalledResource(ComponentResource resource) {
        this.addInstallAction(resource);
    }

    protected void addUninstallRecord(ComponentResource record) {
        this.addInstallAction(record);
    }

    protected void registerResource(ComponentResource resource) {
        this.addInstallAction(resource);
    }
}
