package com.zerog.ia.designer.gui;

/** Told when the additional class path of an AdditionalClasspathPanel has changed. */
public interface AdditionalClasspathPanelListener {

    /**
     * Receives the panel itself; read the new class path from it.
     */
    public void additionalClasspathChanged(AdditionalClasspathPanel panel);
}
