/*
 * Shared base for rules whose custom code needs jt400Small.jar and pcml.zip: zipCustomCodeSelf
 * registers both, from subfolders of the installer's resource directory, as dependencies of this
 * rule through DependencyArchiver.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.util.Vector;

import unnamed.DependencyArchiver;

public abstract class OS400Rule extends Rule
{
    /**
     * Static, so setOnlyCheckIfConnected changes the setting for every instance of every subclass
     * at once.
     */
    public static boolean onlyCheckIfConnected = false;

    public static boolean isOnlyCheckIfConnected()
    {
        return onlyCheckIfConnected;
    }

    public static void setOnlyCheckIfConnected(boolean b)
    {
        onlyCheckIfConnected=b;
    }

    @Override
    public void zipCustomCodeSelf(ZipCreator zc)
    {
        Vector resources = new Vector();
        String libraryName = "jt400Small.jar";
        String xmlServiceDir = "ibm" + File.separator + "os400";
        // The jar is taken from the ibm/os400 folder under the resource directory, joined with the
        // platform separator.
        resources.add(new DependenciesPropertyData(
                libraryName,
                ZGUtil.getResourceDirectory() + File.separator + xmlServiceDir));

        libraryName = "pcml.zip";
        xmlServiceDir = "ibm" + File.separator + "os400" + File.separator + "res";
        // pcml.zip is taken from the res folder one level below the jar's folder.
        resources.add(new DependenciesPropertyData(
                libraryName,
                ZGUtil.getResourceDirectory() + File.separator + xmlServiceDir));

        DependencyArchiver.addDependencies(zc,this,resources);
    }
}
