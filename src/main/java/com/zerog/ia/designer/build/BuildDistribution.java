/*
 * Holds the distribution switches of one build configuration as bean properties, starting from
 * fixed defaults: web installers on; CD-ROM installers, merge modules, read-only merge modules and
 * the three per-platform optimisations off; web page language "English"; and an empty Medias.
 * getSerializableProperties names all nine properties, each matching an is/get and set pair below
 * by bean naming, so a new property needs its name added to that list as well as its accessors.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.resources.Medias;

/**
 * How a build configuration's installers are distributed: web installers, CD-ROM
 * installers (spanned over the suggested medias), merge modules, and per-platform
 * optimisation of each.
 */
public class BuildDistribution extends AbstractScriptObject {
    /**
     * Web installers are the one distribution kind on by default; the command-line build's "-web"
     * turns it off.
     */
    private boolean wantWebInstaller = true;
    private boolean wantCdRomInstaller = false;
    private boolean wantMergeModule = false;
    private boolean mergeModuleReadOnly = false;
    private boolean wantOptimizationByPlatformWeb = false;
    private boolean wantOptimizationByPlatformCdRom = false;
    private boolean wantOptimizationByPlatformMerge = false;
    private String webPageLanguage = "English";
    /**
     * Each distribution starts with a Medias of its own; setSuggestedMedias replaces the
     * reference, and getSuggestedMedias hands out the held object, so changes made through it
     * change this distribution.
     */
    private Medias suggestedMedias = new Medias();

    /**
     * A new array on each call, so a caller that alters the returned list does not change what the
     * next caller gets.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"wantWebInstaller", "wantCdRomInstaller", "wantMergeModule", "mergeModuleReadOnly",
                "wantOptimizationByPlatformWeb", "wantOptimizationByPlatformCdRom", "wantOptimizationByPlatformMerge",
                "webPageLanguage", "suggestedMedias"};
    }

    public boolean isWantWebInstaller() {
        return this.wantWebInstaller;
    }

    public void setWantWebInstaller(boolean wantWebInstaller) {
        this.wantWebInstaller = wantWebInstaller;
    }

    public boolean isWantCdRomInstaller() {
        return this.wantCdRomInstaller;
    }

    public void setWantCdRomInstaller(boolean wantCdRomInstaller) {
        this.wantCdRomInstaller = wantCdRomInstaller;
    }

    public boolean isWantMergeModule() {
        return this.wantMergeModule;
    }

    public void setWantMergeModule(boolean wantMergeModule) {
        this.wantMergeModule = wantMergeModule;
    }

    public boolean isMergeModuleReadOnly() {
        return this.mergeModuleReadOnly;
    }

    public void setMergeModuleReadOnly(boolean mergeModuleReadOnly) {
        this.mergeModuleReadOnly = mergeModuleReadOnly;
    }

    public boolean isWantOptimizationByPlatformWeb() {
        return this.wantOptimizationByPlatformWeb;
    }

    public void setWantOptimizationByPlatformWeb(boolean wantOptimizationByPlatformWeb) {
        this.wantOptimizationByPlatformWeb = wantOptimizationByPlatformWeb;
    }

    public boolean isWantOptimizationByPlatformCdRom() {
        return this.wantOptimizationByPlatformCdRom;
    }

    public void setWantOptimizationByPlatformCdRom(boolean wantOptimizationByPlatformCdRom) {
        this.wantOptimizationByPlatformCdRom = wantOptimizationByPlatformCdRom;
    }

    /**
     * The command-line "+opt"/"-opt" sets only the web and CD-ROM optimisation flags, so this
     * merge-module flag changes only through its setter.
     */
    public boolean isWantOptimizationByPlatformMerge() {
        return this.wantOptimizationByPlatformMerge;
    }

    public void setWantOptimizationByPlatformMerge(boolean wantOptimizationByPlatformMerge) {
        this.wantOptimizationByPlatformMerge = wantOptimizationByPlatformMerge;
    }

    public String getWebPageLanguage() {
        return this.webPageLanguage;
    }

    /**
     * Takes any string, null included; the value is stored as given.
     */
    public void setWebPageLanguage(String webPageLanguage) {
        this.webPageLanguage = webPageLanguage;
    }

    public Medias getSuggestedMedias() {
        return this.suggestedMedias;
    }

    public void setSuggestedMedias(Medias suggestedMedias) {
        this.suggestedMedias = suggestedMedias;
    }
}
