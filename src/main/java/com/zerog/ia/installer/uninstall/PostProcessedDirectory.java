/*
 * Handles directories whose removal is deferred: each uninstall call records the directory,
 * reports it to the Uninstaller and queues its content paths, deleting nothing itself. The two
 * lists grow across calls. pathsForPostProcessDelete and getRootDirectory return them as arrays in
 * the order recorded, for the caller to act on.
 */
package com.zerog.ia.installer.uninstall;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ManagedFile;
import unnamed.SortComparator;

public class PostProcessedDirectory implements UninstallService {

    private List lastDirectoryRootPathList;

    private List filesToUninstallLaterList;

    public PostProcessedDirectory() {
        lastDirectoryRootPathList = new ArrayList();
        filesToUninstallLaterList = new ArrayList();
    }

    public int getUninstallSequenceNum() {
        // 8599 falls in the 8000–8999 range, which CategoryList labels with the "Folders" key.
        return 8599;
    }

    public String getUninstallDisplayName(String infoLine) {
        String filePath = getUninstallFilePath(infoLine);
        if (filePath != null) {
            // The display name is the name ManagedFile reports for the parsed path.
            return new ManagedFile(filePath).getName();
        }
        return "";
    }

    public long getEstimatedTimeToUninstall(String infoLine) {
        return 1L;
    }

    public String[] uninstall(String infoLine) {
        String filePath = getUninstallFilePath(infoLine);
        lastDirectoryRootPathList.add(filePath);
        Uninstaller.getInstance().reportDirectoryContainingDeleteProtectedFiles(filePath);
        ManagedFile lastInstalledDirectory = new ManagedFile(filePath);
        try {
            // getContentPaths(true) results are appended, so paths from several directories
            // accumulate; if listing throws, the root has still been recorded and reported.
            filesToUninstallLaterList.addAll(Arrays.asList(lastInstalledDirectory.getContentPaths(true)));
        } catch (Exception _ex) {
        }
        return null;
    }

    public int getUninstallSortType() {
        return 1;
    }

    public SortComparator createSortComparisonObject() {
        return null;
    }

    // the info line holds a version, a space and then the path
    public String getUninstallFilePath(String infoLine) {
        String pathWithBuiltXLV = null;
        long builtXLV = -1L;
        String builtVersionString = null;
        // E.g. "5 /opt/app dir" splits at the first space into version "5" and path "/opt/app
        // dir", so spaces inside the path survive.
        int spaceIndex = infoLine.indexOf(" ");
        builtVersionString = infoLine.substring(0, spaceIndex);
        pathWithBuiltXLV = infoLine.substring(spaceIndex + 1);
        return pathWithBuiltXLV;
    }

    public String getUnableToUninstallMessage() {
        return null;
    }

    public void setInstaller(Installer i) {
    }

    public String[] pathsForPostProcessDelete() {
        String paths[] = new String[filesToUninstallLaterList.size()];
        return (String[]) filesToUninstallLaterList.toArray(paths);
    }

    public String[] getRootDirectory() {
        String ary[] = new String[lastDirectoryRootPathList.size()];
        return (String[]) lastDirectoryRootPathList.toArray(ary);
    }
}
