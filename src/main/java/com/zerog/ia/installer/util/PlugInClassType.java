package com.zerog.ia.installer.util;

import com.zerog.ia.installer.actions.PlugInAction;

/**
 * The kind of piece a plug-in supplies (value of its "plugin.type" property).
 */
public enum PlugInClassType {
    ACTION("com.zerog.ia.installer.actions.PlugInAction", "com.zerog.ia.installer.actions.PlugInAction"),
    /**
     * A panel plug-in has no console panel class, so in console mode the console action hosts it.
     */
    PANEL("com.zerog.ia.installer.actions.PlugInPanelAction", "com.zerog.ia.installer.actions.PlugInConsoleAction"),
    CONSOLE("com.zerog.ia.installer.actions.PlugInConsoleAction", "com.zerog.ia.installer.actions.PlugInConsoleAction");

    private final String guiClassName;
    private final String consoleClassName;

    private PlugInClassType(String guiClassName, String consoleClassName) {
        this.guiClassName = guiClassName;
        this.consoleClassName = consoleClassName;
    }

    public static PlugInClassType parse(String text) {
        if (text == null) {
            return null;
        }
        // Case and surrounding spaces are ignored, so " panel " gives PANEL. Unknown text or null
        // gives null.
        String name = text.trim();
        PlugInClassType[] types = values();
        for (int i = 0; i < types.length; i++) {
            if (types[i].name().equalsIgnoreCase(name)) {
                return types[i];
            }
        }
        return null;
    }

    // The action class that hosts a plug-in of this type; plain plug-in actions when the class is absent.
    public Class getAppropriateClass(boolean consoleMode) {
        String className = consoleMode ? this.consoleClassName : this.guiClassName;
        try {
            // The class is loaded by name, so an absent class is caught here instead of failing
            // when the enum loads.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return PlugInAction.class;
        }
    }
}
