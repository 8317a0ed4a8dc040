/*
 * A piece that installs itself when Installer.installSelf reaches it.
 */
package com.zerog.ia.installer;

public interface Installable {
    void install() throws Exception;
}
