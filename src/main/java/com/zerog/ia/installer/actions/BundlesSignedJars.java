package com.zerog.ia.installer.actions;

/*
 * An action that brings a signed jar of its own which the action managers copy out of the
 * installer archive and put on the class path before the action runs.
 */
public interface BundlesSignedJars {
    public boolean shouldBundleDependentJar();

    public String getDependentSignedJarForBundling();
}
