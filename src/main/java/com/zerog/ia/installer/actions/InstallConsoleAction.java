/*
 * Base for console steps: chooses the console UI class for a step and builds it by reflection,
 * caching the instance. The class name is either set explicitly or derived from the step's own
 * class name, and setting it clears the cache so the next getInstallConsole builds the new class.
 * By default a step reports no replay variables and installSelf returns status code 99.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.IAResourceBundle;

import java.lang.reflect.Constructor;

import unnamed.FeatureFlags;

public abstract class InstallConsoleAction extends Action {
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.noTitleSpecified");
    public static long installPermissionFlag = FeatureFlags.flagBit21;
    public static long permissionKey = FeatureFlags.flagBit21;
    private static final String CONSOLES_PACKAGE = "com.zerog.ia.installer.consoles.";

    private String installConsoleClassName = null;
    /**
     * transient, so the built console is not serialized and is recreated lazily after loading.
     */
    private transient InstallConsole installConsole = null;

    public void setInstallConsoleClassName(String className) {
        this.installConsoleClassName = className;
        // Clearing the cache here keeps getInstallConsole from returning a console of the
        // previously named class.
        this.installConsole = null;
    }

    public String getInstallConsoleClassName() {
        if (this.installConsoleClassName == null) {
            // by default the console UI of XxxConsole is consoles.XxxConsoleUI
            String name = this.getClass().getName();
            return CONSOLES_PACKAGE + name.substring(name.lastIndexOf('.') + 1) + "UI";
        }
        return this.installConsoleClassName;
    }

    public InstallConsole getInstallConsole() {
        if (this.installConsole == null) {
            String className = this.getInstallConsoleClassName();
            try {
                Class consoleClass = Class.forName(className);
                // The UI class must have a public constructor taking an InstallConsoleAction; this
                // step is passed to it.
                Constructor ctor = consoleClass.getConstructor(new Class[] { InstallConsoleAction.class });
                this.installConsole = (InstallConsole) ctor.newInstance(new Object[] { this });
            } catch (Exception e) {
                System.err.println("InstallConsoleAction: unable to create the console " + className);
                e.printStackTrace();
            }
        }
        return this.installConsole;
    }

    public String[] getReplayVariables() {
        return new String[0];
    }

    public IAStatus installSelf() {
        return new IAStatus(this, 99);
    }
}
