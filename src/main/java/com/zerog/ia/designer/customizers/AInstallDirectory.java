package com.zerog.ia.designer.customizers;

/*
 * The designer's customizer of the InstallDirectory action, which its bean info names: the designer's generic
 * property customizer (a field for each property the piece saves in the project).
 */
public class AInstallDirectory extends RuleDashboard {
}
