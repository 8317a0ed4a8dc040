package com.zerog.ia.installer.actions;

/*
 * Panel action of the GUI install phase (InstallProgressAction, UninstallProgressAction): AAMgr
 * creates it when the pre-install panels are done and shows its panel while the install runs.
 */
public abstract class ProgressPanelAction extends InstallPanelAction {
}
