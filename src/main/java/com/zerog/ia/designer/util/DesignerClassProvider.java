/*
 * Supplies the rule classes and action classes the designer offers by loading fixed lists of class
 * names. Any name that fails to load is dropped without a message. For a piece class, it picks the
 * customizer named by that class's bean info. One instance is created lazily, and the lists are
 * loaded again on every call, so each returned Vector is new and keeps list order.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.designer.Dashboard;
import com.zerog.ia.designer.customizers.RuleDashboard;

import java.beans.Introspector;
import java.util.Vector;

/**
 * The classes the designer offers: the rules of the rules dialog, and the customizer that edits a
 * piece of a given class.
 */
public class DesignerClassProvider {
    /**
     * The rules dialog receives the rules in this order, less any that cannot be loaded.
     */
    private static final String[] RULE_CLASSES = {
        "com.zerog.ia.installer.rules.ArchitectureChk",
        "com.zerog.ia.installer.rules.CompareRegExpression",
        "com.zerog.ia.installer.rules.CompareVariable",
        "com.zerog.ia.installer.rules.CompareVariableNumerically",
        "com.zerog.ia.installer.rules.CustomRule",
        "com.zerog.ia.installer.rules.FileChk",
        "com.zerog.ia.installer.rules.FileFolderPathChk",
        "com.zerog.ia.installer.rules.FileModificationCheck",
        "com.zerog.ia.installer.rules.LocaleChk",
        "com.zerog.ia.installer.rules.NotAlreadyListedInRegistryRule",
        "com.zerog.ia.installer.rules.PlatformChk",
        "com.zerog.ia.installer.rules.RunningModeChk",
        "com.zerog.ia.installer.rules.TagChk",
        "com.zerog.ia.installer.rules.i5OSLicensedPgmInstalledCondition",
        "com.zerog.ia.installer.rules.i5OSPrerequisitePTFAppliedCondition",
        "com.zerog.ia.installer.rules.i5OSPrimaryLanguageInstallCondition"};

    /**
     * The action list includes two host classes beside the actions.
     */
    private static final String[] ACTION_CLASSES = {
        "com.zerog.ia.installer.actions.ASCIIFileManipulator",
        "com.zerog.ia.installer.actions.CopyFileAction",
        "com.zerog.ia.installer.actions.CopyFolderAction",
        "com.zerog.ia.installer.actions.CreateShortcut",
        "com.zerog.ia.installer.actions.CustomAction",
        "com.zerog.ia.installer.actions.DownloadFile",
        "com.zerog.ia.installer.actions.Exec",
        "com.zerog.ia.installer.actions.ExpandFile",
        "com.zerog.ia.installer.actions.ExpandTarArchive",
        "com.zerog.ia.installer.actions.InstallDirectory",
        "com.zerog.ia.installer.actions.JumpAction",
        "com.zerog.ia.installer.actions.JumpLabel",
        "com.zerog.ia.installer.actions.MoveFileAction",
        "com.zerog.ia.installer.actions.MoveFolderAction",
        "com.zerog.ia.installer.actions.NTServiceController",
        "com.zerog.ia.installer.actions.PerformXSLT",
        "com.zerog.ia.installer.actions.ReadReplaceXML",
        "com.zerog.ia.installer.actions.RebootAction",
        "com.zerog.ia.installer.actions.RefreshEnvironment",
        "com.zerog.ia.installer.actions.RegistryFindAction",
        "com.zerog.ia.installer.actions.ShowDialogAction",
        "com.zerog.ia.installer.hosts.DBHost",
        "com.zerog.ia.installer.hosts.JEEHost"};

    private static DesignerClassProvider instance;

    public static synchronized DesignerClassProvider getInstance() {
        if (instance == null) {
            instance = new DesignerClassProvider();
        }
        return instance;
    }

    /**
     * Passing null excludes nothing, since no loaded Class equals null.
     */
    public Vector getRuleClassesVector() {
        return getRuleClassesVector(null);
    }

    // The actions and hosts the Add Action dialog offers.
    public Vector getActionClassesVector() {
        return load(ACTION_CLASSES, null);
    }

    // The rule classes, less the one given (rules that make no sense in the asking task).
    public Vector getRuleClassesVector(Class left) {
        return load(RULE_CLASSES, left);
    }

    private static Vector load(String[] names, Class left) {
        Vector classes = new Vector();
        for (int i = 0; i < names.length; i++) {
            // Throwable is caught, not only ClassNotFoundException, so linkage errors and failing
            // static initializers also just leave the class out.
            try {
                // Class.forName initializes the class, so static initializers of each listed class
                // run on the first call.
                Class c = Class.forName(names[i]);
                // The exclusion is by identity, so only that exact class is left out and its
                // subclasses stay.
                if (c != left) {
                    classes.addElement(c);
                }
            } catch (Throwable notInThisBuild) {
                // a class this build lacks is not offered
            }
        }
        return classes;
    }

    // A new customizer for pieces of the class: the one its bean info names, else the generic property
    // customizer; the requester is the panel that shows it.
    public Dashboard getCustomizer(Object requester, Class pieceClass) {
        try {
            // Introspector uses a BeanInfo class for the piece if one exists, else one built by
            // reflection. getCustomizerClass is null when none is named.
            Class customizer = Introspector.getBeanInfo(pieceClass).getBeanDescriptor().getCustomizerClass();
            // A named customizer that is not a Dashboard falls through to the generic one.
            if (customizer != null && Dashboard.class.isAssignableFrom(customizer)) {
                // newInstance needs an accessible no-argument constructor; any failure is caught
                // below.
                return (Dashboard) customizer.newInstance();
            }
        } catch (Exception e) {
            // The failure is only logged, and the generic customizer is still returned.
            System.err.println("DesignerClassProvider: no customizer of its own for " + pieceClass.getName() + ": " + e);
        }
        // A new RuleDashboard each time, so the method never returns null.
        return new RuleDashboard();
    }
}
