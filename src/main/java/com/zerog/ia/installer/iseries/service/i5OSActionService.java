package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.IFSFile;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.iseries.OS400Action;
import com.zerog.util.zip.ZipCreator;

import unnamed.SortComparator;

/**
 * Abstraction for all products that create a disk item to be installed.
 * Akin to a ".jar" file.
*/
public interface i5OSActionService extends OS400Action {

/**
 * Returns the CL commands that restore the resource on the i/5.
 */
public String[] generateRestoreCommand();

/**
 * Adds this action's own supporting code to the installer archive being built.
 */
public void zipCustomCodeSelf(ZipCreator zi);

public String[] generateDeleteCommand();

public String toString();

/**
 * The base implementation returns 1.
 */
public int getPositionofSaveCmd();

/**
 * Install the product using the existing IA environment.
 *
 * @param ip The <code>InstallerProxy</code> reference representing the enclosing IA environment.
 */
public IAStatus install(InstallerProxy ip) throws Exception;

/**
 * Returns the name of the archived resource that must be restored on the i/5.
 */
public String getArchivedResourceName();

/**
 * The base implementation splits the token on ';' and skips empty pieces.
 */
public String[] getNamesfromToken(String token);

/**
 * Returns the estimated time to install, in milliseconds.
 */
public long getEstimatedTimeToInstall(InstallerProxy ip);


/**
 * sets the String Array of user specified parms for the savcmd
 */
public void setMoreSaveParms(String[] parms);

/**
 * Returns the user-specified parms for the save command; the base implementation never returns
 * null and returns a copy.
 */
public String[] getMoreSaveParms();

/**
 * sets the String Array of user specified parms for the restcmd
 */
public void setMoreRestoreParms(String[] parms);

/**
 * returns the String Array of user specified parms for the restcmd
 */
public String[] getMoreRestoreParms();

/**
 * Returns false when the action's properties cannot be used; the base implementation always
 * returns true.
 */
public boolean validateProperties(InstallerProxy ip);

public int getUninstallSequenceNum();

public String getUninstallDisplayName(String uninstallData);

/**
 * Removes an installable resource from the host system where the original data resides.
 */
public String[] uninstall(String removerInfoLine);

/**
 * Turns an uninstall record back into the commands to run; the base implementation splits on '|'.
 */
public String[] generateDeleteFromUninstallData(String uninstallMsg);

public long getEstimatedTimeToUninstall(String uninstallRecord);


/**
 * Returns an integer that can help imply an order in which to
 * perform the uninstall.
 */
public int getUninstallSortType();

public String getUninstallFilePath(String uid);

/**
 * Returns an object that allows the caller to determine whether two instances
 * of the same product action are equivalent.
 */
public SortComparator createSortComparisonObject();

public IFSFile getifsTempFile();

/**
 * A null filename makes the i5 service create the temp file; otherwise the file is created under
 * the IA temp path.
 */
public void setifsTempFile(String filename);

public String getResourceArguments();

public int getResourceIndex();

/**
 * Index of this resource among those of one action, used when naming generated resources.
 */
public void setResourceIndex(int num);

public String getResourceName();

public String getResourcePath();

public String getResourceType();

}
