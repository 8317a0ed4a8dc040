package com.zerog.util.expanders;

import java.util.EventListener;

import unnamed.BytesWrittenEvent;

public interface ExpandListener extends EventListener
{
  public void bytesWritten(BytesWrittenEvent expanderEvent);

  public void writeFilePathToInstallerLog(String path, boolean isInjector, boolean isOverwrite, boolean isLibrary,
      boolean isHavingOverwirteOptionalInstallRelatedSetting);
}
