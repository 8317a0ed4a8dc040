/*
 * Holds MSI-related project settings: a template location, an optional update location and an
 * update flag. getSerializableProperties names the properties that are persisted. Asking to build
 * an MSI sends a warning value to the object's script monitors.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import unnamed.ScriptMonitor;

public class MsiData extends AbstractScriptObject
{
    /**
     * The value sent to each script monitor when setBuildMsi is called with true.
     */
    public static final String WARNING_MSIBUILD_ENABLED = "MsiBuildEnabled";

    public static String[] getSerializableProperties()
    {
        return new String[] {
                "updateLocation",
                "newLocation",
                "update",
                "buildMsi"
        };
    }

    /**
     * Backslash-separated default path that contains the $IA_HOME$ token.
     */
    private String newLocation = "$IA_HOME$\\resource\\IANET\\simpleProject.iax";
    private String updateLocation;
    private boolean update = false;
    private boolean buildMsi = false;

    public MsiData()
    {
    }

  public String getNewLocation()
  {
    return newLocation;
  }

  public String getUpdateLocation()
  {
    return updateLocation;
  }

  public void setNewLocation(String newLocation)
  {
    this.newLocation = newLocation;
  }

  public void setUpdateLocation(String updateLocation)
  {
    this.updateLocation = updateLocation;
  }

  public boolean getUpdate()
  {
    // Reports true only when the flag is set and an update location exists. For example,
    // setUpdate(true) with a null location still gives false.
    return update && (updateLocation != null);
  }

  public void setUpdate(boolean update)
  {
    this.update = update;
  }

  public boolean getBuildMsi()
  {
    return false;
  }

  public void setBuildMsi(boolean buildMsi)
  {
    if (buildMsi)
    {
        // When called with true, each monitor returned by getScriptMonitors receives
        // WARNING_MSIBUILD_ENABLED.
        ScriptMonitor[] monitors = getScriptMonitors();
        for (int i=0; i<monitors.length; i++)
        {
          monitors[i].setValue(WARNING_MSIBUILD_ENABLED);
        }
    }
  }
}
