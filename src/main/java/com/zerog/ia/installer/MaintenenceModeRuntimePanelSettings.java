/*
 * Holds the configurable text and images for a maintenance-mode panel that offers add, remove,
 * repair and uninstall choices. Titles, labels, descriptions and instructions start from
 * IAResourceBundle lookups made when an instance is created, and each choice has an image path and
 * an image file name. getSerializableProperties and getExternalizedProperties name the properties
 * reached through the get/set pairs below. The four image path setters pass their value through
 * the shared ZGPathManager, while every other setter stores its argument as given.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

public class MaintenenceModeRuntimePanelSettings extends AbstractScriptObject {
    /**
     * Default resource folder; the four per-choice image paths copy this value once, at
     * construction.
     */
    private String defaultImagePath = "com/zerog/ia/installer/images/";

    /**
     * Bundle values are read when the instance is created; after that the text changes only
     * through the setters.
     */
    private String stepTitle = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.stepTitle");
    private String panelTitle = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.panelTitle");

    private String addLabel = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.addLabel");
    private String addDesc = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.addDesc");

    private String remLabel = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.remLabel");
    private String remDesc = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.remDesc");

    private String repLabel = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.repLabel");
    private String repDesc = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.repDesc");

    private String uninstLabel = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.uninstLabel");
    private String uninstDesc = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.uninstDesc");

    private String instructions = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.instructions");

    /**
     * These copy defaultImagePath at construction, so a later setDefaultImagePath call leaves them
     * unchanged.
     */
    private String addImagePath = defaultImagePath;
    private String removeImagePath = defaultImagePath;
    private String repairImagePath = defaultImagePath;
    private String uninstallImagePath = defaultImagePath;

    /**
     * The static defaults below are set when the class initialises, before any instance exists, so
     * these fields get the file names even though they are declared earlier. The defaults are
     * public and not final, so reassigning one affects only instances created afterwards.
     */
    private String addImageName = DEFAULT_ADD_NAME;
    private String remImageName = DEFAULT_REM_NAME;
    private String repImageName = DEFAULT_REP_NAME;
    private String uninstImageName = DEFAULT_UNINST_NAME;

    /**
     * One ZGPathManager shared by all settings objects; in this class only the image path setters
     * use it.
     */
    public static ZGPathManager pathManager = ZGPathManager.getInstance();
    public static String DEFAULT_ADD_NAME = "addfeature.png";
    public static String DEFAULT_REM_NAME = "removefeature.png";
    public static String DEFAULT_REP_NAME = "repairproduct.png";
    public static String DEFAULT_UNINST_NAME = "uninstall.png";

    /**
     * Names all 20 instance fields as properties; each has a get/set pair below.
     */
    public static String[] getSerializableProperties() {
        return new String[]{
                "addLabel",
                "addDesc",
                "addImageName",
                "repLabel",
                "repDesc",
                "repImageName",
                "remLabel",
                "remDesc",
                "remImageName",
                "uninstLabel",
                "uninstDesc",
                "uninstImageName",
                "instructions",
                "stepTitle",
                "panelTitle",
                "defaultImagePath",
                "addImagePath",
                "removeImagePath",
                "repairImagePath",
                "uninstallImagePath",
        };
    }

    /**
     * Returns the same 20 names, in the same order, as getSerializableProperties.
     */
    @Override
    public String[] getExternalizedProperties() {
        return new String[]{
                "addLabel",
                "addDesc",
                "addImageName",
                "repLabel",
                "repDesc",
                "repImageName",
                "remLabel",
                "remDesc",
                "remImageName",
                "uninstLabel",
                "uninstDesc",
                "uninstImageName",
                "instructions",
                "stepTitle",
                "panelTitle",
                "defaultImagePath",
                "addImagePath",
                "removeImagePath",
                "repairImagePath",
                "uninstallImagePath",
        };
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    /**
     * Stored as given, unlike the per-choice image paths, and not copied into them.
     */
    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public String getPanelTitle() {
        return panelTitle;
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public String getAddLabel() {
        return addLabel;
    }

    public void setAddLabel(String addLabel) {
        this.addLabel = addLabel;
    }

    public String getAddDesc() {
        return addDesc;
    }

    public void setAddDesc(String addDesc) {
        this.addDesc = addDesc;
    }

    public String getRemLabel() {
        return remLabel;
    }

    public void setRemLabel(String remLabel) {
        this.remLabel = remLabel;
    }

    public String getRemDesc() {
        return remDesc;
    }

    public void setRemDesc(String remDesc) {
        this.remDesc = remDesc;
    }

    public String getRepLabel() {
        return repLabel;
    }

    public void setRepLabel(String repLabel) {
        this.repLabel = repLabel;
    }

    public String getRepDesc() {
        return repDesc;
    }

    public void setRepDesc(String repDesc) {
        this.repDesc = repDesc;
    }

    public String getUninstLabel() {
        return uninstLabel;
    }

    public void setUninstLabel(String uninstLabel) {
        this.uninstLabel = uninstLabel;
    }

    public String getUninstDesc() {
        return uninstDesc;
    }

    public void setUninstDesc(String uninstDesc) {
        this.uninstDesc = uninstDesc;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getAddImagePath() {
        return addImagePath;
    }

    public void setAddImagePath(String addImagePath) {
        // The stored value is whatever createPathBasedOnAccessPath returns for the argument, so
        // getAddImagePath may not return the string that was set.
        this.addImagePath = pathManager.createPathBasedOnAccessPath(addImagePath);
    }

    public String getRemoveImagePath() {
        return removeImagePath;
    }

    public void setRemoveImagePath(String removeImagePath) {
        // Same conversion as setAddImagePath, as are the repair and uninstall path setters below.
        this.removeImagePath = pathManager.createPathBasedOnAccessPath(removeImagePath);
    }

    public String getRepairImagePath() {
        return repairImagePath;
    }

    public void setRepairImagePath(String repairImagePath) {
        this.repairImagePath = pathManager.createPathBasedOnAccessPath(repairImagePath);
    }

    public String getUninstallImagePath() {
        return uninstallImagePath;
    }

    public void setUninstallImagePath(String uninstallImagePath) {
        this.uninstallImagePath = pathManager.createPathBasedOnAccessPath(uninstallImagePath);
    }

    public String getAddImageName() {
        return addImageName;
    }

    /**
     * Only the file name is stored here; the folder is kept separately in addImagePath.
     */
    public void setAddImageName(String addImageName) {
        this.addImageName = addImageName;
    }

    public String getRemImageName() {
        return remImageName;
    }

    public void setRemImageName(String remImageName) {
        this.remImageName = remImageName;
    }

    public String getRepImageName() {
        return repImageName;
    }

    public void setRepImageName(String repImageName) {
        this.repImageName = repImageName;
    }

    public String getUninstImageName() {
        return uninstImageName;
    }

    public void setUninstImageName(String uninstImageName) {
        this.uninstImageName = uninstImageName;
    }
}
