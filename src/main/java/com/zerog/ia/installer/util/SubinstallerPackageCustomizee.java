package com.zerog.ia.installer.util;

/** Marks an action whose merge module package the designer's package customizer may change. */
public interface SubinstallerPackageCustomizee {
}
