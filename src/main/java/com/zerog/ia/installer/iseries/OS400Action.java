package com.zerog.ia.installer.iseries;

/**
 * Marks the actions that work on an i5/OS (OS/400) system; the designer lists them apart.
 */
public interface OS400Action {
}
