package com.zerog.ia.installer.hosts;

/**
 * Marks pieces that may be placed under the operating system host of the install tree.
 */
public interface OSHostable {
}
