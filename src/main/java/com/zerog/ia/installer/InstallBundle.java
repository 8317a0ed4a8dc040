/*
 * Represents a product feature in the installer tree: a named bundle that can sit under install
 * sets as an install child and under other features as a visual child. Its name and description
 * are resolved through variable substitution when read. Packing to the build stream is wrapped in
 * start and end events. For registration it exposes its name, its product, its parent feature and
 * a decision, made against the chosen install set, on whether it should be recorded.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;

import java.util.Hashtable;

import unnamed.InstallerModeController;
import unnamed.LocalizationVariantHolder;
import unnamed.RegistrableFeature;
import unnamed.RegistrableProduct;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

public class InstallBundle extends InstallPiece implements ShortName, LocalizationVariantHolder, RegistrableFeature {
    public static final String V_APPLICATION = "application";
    public static final String V_HELP = "help";
    public String bundleName;
    public String shortName;
    private String preferredLocalizationVariant = null;

    static {
        // Runs once when the class loads, so the class is known to the class info registry before
        // any instance is built.
        ClassInfoManager.register(InstallBundle.class, "Product Feature", "com/zerog/ia/designer/images/bundlesIcon.png");
    }

    /**
     * Lists the properties that are written out for this class; getExternalizedProperties below
     * lists a smaller subset of these.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"bundleName", "description", "shortName", "preferredLocalizationVariant"};
    }

    public InstallBundle() {
        this.setBundleName(IAResourceBundle.getValue("Installer.InstallBundle.untitled"));
        this.setDescription(IAResourceBundle.getValue("Installer.InstallBundle.untitledComment"));
    }

    public String getBundleName() {
        // The raw name may hold variable references, so each read goes through substitution and
        // can change as variable values change.
        return variableFacade.substitute(this.bundleName);
    }

    public void setBundleName(String name) {
        this.bundleName = name;
    }

    @Override
    public void setVisualName(String name) {
        // Prints a warning and a stack trace on every call but still applies the name, so callers
        // keep working.
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
        this.setBundleName(name);
    }

    @Override
    public String getVisualNameSelf() {
        return VariableFacade.getInstance().substitute(this.bundleName);
    }

    @Override
    public boolean isInInvalidState() {
        // Invalid when the feature is in no install set (no install parents) or its name is null
        // or only whitespace.
        return this.installParents == null || this.installParents.size() == 0 || this.bundleName == null || this.bundleName.trim().equals("");
    }

    @Override
    public void zipTo(ZGBuildOutputStream stream, Hashtable table) {
        // The start event is sent before packing and the end event after it; because exceptions
        // from the inherited packing are only printed, the end event is still sent when packing
        // fails.
        this.processEvent(new ZipStartEvent(this));

        try {
            super.zipTo(stream, table);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.processEvent(new ZipEndEvent(this));
    }

    public long resetAndGetSize() {
        // Clears the cached size first so the inherited getSize computes it again instead of
        // returning a stale total.
        this.resetSizeRead();
        return super.getSize();
    }

    public void setShortName(String name) {
        this.shortName = name;
    }

    public String getShortName() {
        // Falls back to the visual name when no short name is set or it is blank, so a feature
        // always has a usable short name.
        return this.shortName != null && !this.shortName.trim().equals("") ? this.shortName : this.getVisualName();
    }

    public void setDescriptionIsImage(boolean isImage) {
    }

    public void setDescriptionIsText(boolean isText) {
    }

    public void setImageAbsolute(boolean absolute) {
    }

    public void setImagePath(String path) {
    }

    public void setImageName(String name) {
    }

    @Override
    public String[] getExternalizedProperties() {
        return new String[]{"bundleName", "description"};
    }

    public void setPreferredLocalizationVariant(String variant) {
        this.preferredLocalizationVariant = variant;
    }

    public String getPreferredLocalizationVariant() {
        return this.preferredLocalizationVariant;
    }

    public boolean shouldRegister() {
        // Registration is decided against the install set the user picked.
        InstallSet chosenSet = this.getInstaller().getChosenInstallSet();
        // Without a chosen set in this mode, fall back to the set to install or the default set
        if (InstallerModeController.getMaintenanceAction() == 3 && chosenSet == null) {
            // Prefers the set marked for install, then the installer's default set.
            InstallSet set = this.installer.getSetToInstall();
            if (set == null) {
                set = this.installer.getDefaultInstallSet();
            }

            // The fallback set is published into the installer variables and cached sizes are
            // reset before rules are checked, so rules that read those variables see this set.
            this.getInstaller().addInstallSetInfoToVariables(set, set.getShortName());
            this.getInstaller().resetSizeRead();
            // Registered only when the feature's own rules pass and the set actually contains this
            // feature.
            return this.checkRulesSelf(null) && set.isInstallChildPresent(this);
        } else {
            return this.checkRulesSelf(null) && chosenSet.isInstallChildPresent(this);
        }
    }

    public String getFeatureName() {
        return this.getBundleName();
    }

    public RegistrableProduct getProduct() {
        return this.getInstaller().getInstallerInfoData();
    }

    public RegistrableFeature getParentFeature() {
        InstallPiece visualParent = this.getVisualParent();
        // Only a feature parent counts; any other kind of visual parent yields null, marking a
        // top-level feature.
        return visualParent instanceof InstallBundle ? (RegistrableFeature)visualParent : null;
    }

    public void addFeature(InstallBundle bundle) {
        // Sub-features are kept as visual children, which getParentFeature reads back.
        this.addVisualChild(bundle);
    }

    public void removeFeature(InstallBundle bundle) {
        this.removeVisualChild(bundle);
    }

    @Override
    public boolean supportsTags() {
        return true;
    }

    @Override
    public boolean isThePayloadOptimizableDuringBuildUsingTags() {
        return true;
    }
}
