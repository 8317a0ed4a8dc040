/*
 * Declares what each uninstall handler supplies: a sequence number placing it in a category,
 * display name and path lookups from an info line, and the uninstall step itself.
 */
package com.zerog.ia.installer.uninstall;

import com.zerog.ia.installer.Installer;

import unnamed.SortComparator;

public interface UninstallService {

    int getUninstallSequenceNum();

    String getUninstallDisplayName(String s);

    String[] uninstall(String s);

    long getEstimatedTimeToUninstall(String s);

    int getUninstallSortType();

    SortComparator createSortComparisonObject();

    String getUninstallFilePath(String s);

    String getUnableToUninstallMessage();

    void setInstaller(Installer installer);
}
