package com.zerog.ia.installer;

import java.util.Vector;

/**
 * Marks pieces whose code needs further archives at install time (their dependencies, as
 * DependenciesPropertyData: archive name and the directory holding it).
 */
public interface ResourceDependent {

    /**
     * One entry for each archive the piece needs at install time.
     */
    Vector getDependencies();
}
