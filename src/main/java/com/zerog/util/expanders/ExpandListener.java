/*
 * Callback for expanders: it receives byte-progress events and each extracted file's path, with
 * flags for the installer log.
 */
package com.zerog.util.expanders;

import java.util.EventListener;

import unnamed.ExpanderEvent;

public interface ExpandListener extends EventListener
{
  public void bytesWritten(ExpanderEvent expanderEvent);

  public void writeFilePathToInstallerLog(String path, boolean isInjector, boolean isOverwrite, boolean isLibrary,
      boolean isHavingOverwirteOptionalInstallRelatedSetting);
}
