/*
 * Lets a container recompute its install parents from its children.
 */
package com.zerog.ia.installer.actions;

public interface ActionContainer {
    void adjustInstallParents();
}
