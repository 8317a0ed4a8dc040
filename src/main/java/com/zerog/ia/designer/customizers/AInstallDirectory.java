package com.zerog.ia.designer.customizers;

/*
 * The designer's customizer of the InstallDirectory action, which its bean info names. Its editing view comes
 * with the designer; the installer runtime only needs the name.
 */
public class AInstallDirectory {
}
