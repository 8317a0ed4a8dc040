package com.zerog.ia.installer.util;

/** An action that hosts a plug-in: the designer makes it (of the class the plug-in's type names) and hands it the plug-in. */
public interface PlugInActionBase {

    /**
     * Receives the plug-in whose type chose this action's class.
     */
    void initPlugIn(PlugIn plugIn);
}
