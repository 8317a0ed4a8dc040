package com.zerog.ia.installer;

/**
 * Marks pieces that use resources (custom code archives, files) that the build must pack.
 */
public interface ResourceUser {
}
