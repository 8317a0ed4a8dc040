package com.zerog.ia.installer.hosts;

/**
 * Marks pieces that may be placed under a database host.
 */
public interface DBHostable {
}
