package com.zerog.ia.installer.hosts;

/**
 * Marks pieces that may be placed under an application server host.
 */
public interface JEEHostable {
}
