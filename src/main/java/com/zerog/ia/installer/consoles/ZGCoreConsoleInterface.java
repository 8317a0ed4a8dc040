package com.zerog.ia.installer.consoles;

/*
 * Marks the consoles that also run in silent mode.
 */
public interface ZGCoreConsoleInterface {
}
