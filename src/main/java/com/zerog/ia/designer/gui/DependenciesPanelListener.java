package com.zerog.ia.designer.gui;

/** Told when the dependencies of a DependenciesPanel have changed. */
public interface DependenciesPanelListener {

    /**
     * Receives the panel itself; read the new dependencies from it.
     */
    public void dependenciesChanged(DependenciesPanel panel);
}
