/*
 * Keeps the path of a project file and derives a package name from it by replacing the file's last
 * extension with ".zip". Package paths are built next to the project, either raw or through the
 * path manager's substitution. On preflight the package is read as a class-loader resource under
 * "InstallerData/" and written into an InstallerData folder found from the working directory.
 * Missing resources and write failures are only logged, so preflight never throws for them.
 */
package com.zerog.ia.installer;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DebugLog;
import unnamed.StreamCopier;

public class SolutionInstallPackage extends InstallPiece {

    /**
     * Empty means there is no project; preflight then does nothing. setProjectPath stores it with
     * OS-appropriate separators.
     */
    private String projectPath = "";

    public static String[] getSerializableProperties() {
        return new String[] { "projectPath" };
    }

    @Override
    public String getVisualNameSelf(){
        return getDesignerText("VisualName") + ": " + getProjectName();
    }

    public String getProjectPath()
    {
        return projectPath;
    }
    public String getProjectAbsolutePath(){
        return ZGPathManager.getInstance().getSubstitutedFilePath(projectPath);
    }

    public void setProjectPath(String ppath)
    {
        ppath = FileUtil.convertToOsAppropriateSeparators(ppath);
        this.projectPath = ppath;
    }

    public String getProjectName(){
        File file = new File(this.projectPath);
        return file.getName();
    }

    public String getPackageName(){
        String projectWithoutExtension = getProjectName();
        // The last dot is used, so "app.proj" gives "app.zip", "a.b.c" gives "a.b.zip", a name
        // with no dot gives "name.zip", and ".proj" (index 0) gives ".zip".
        int index = projectWithoutExtension.lastIndexOf('.');

        if (index >= 0){
            projectWithoutExtension = projectWithoutExtension.substring(0, index);
        }

        return (projectWithoutExtension + ".zip");
    }

    public String getPackagePath()
    {
        String parentDirectory = new File(projectPath).getParent();
        return(parentDirectory + File.separator + getPackageName());
    }
    public String getPackageAbsolutePath()
    {
        return(ZGPathManager.getInstance().getSubstitutedFilePath(
                getPackagePath()));
    }

    public boolean projectExists(){
        File theFile = new File(getProjectAbsolutePath());
        return theFile.exists();
    }

    public void preflight(){

        if (ZGUtil.WIN32 || projectPath.equals("")) {
            // Nothing to do on Windows or if there is no SI Project.
            return;
        }

        // Get zip from the InstallerData folder
        String comment = "InstallerData/" + getPackageName();
        // Null when the class loader has no such resource, for example when the package was not
        // bundled.
        InputStream downloadedMedia = this.getClass().getClassLoader().getResourceAsStream(comment);

        if (downloadedMedia == null){
            DebugLog.log("Unable to find SI package: " + getPackageName());
            return;
        }

        // Target file in the InstallerData folder
        File outFile = getPackageInstallPath();

        try {
            // An IOException from opening or writing the target file is logged; the stack trace is
            // printed only in debug mode.
            StreamCopier.copyInto(downloadedMedia, new FileOutputStream(outFile), true, true);
        } catch (IOException e) {
            DebugLog.log("Unable to create SI package: " + outFile.getPath());
            if(DebugLog.isDebug()){
                e.printStackTrace();
            }
        }
    }

    public File getPackageInstallPath(){

        String destPath = System.getProperty("user.dir");

        // On Windows the folder is one level above the working directory; preflight returns before
        // reaching this on Windows.
        if (ZGUtil.WIN32){
            destPath += File.separator + "..";
        }
        File outFolder = new File(destPath, "InstallerData");

        try {
            // Canonical form resolves the ".." segment; if that fails, the absolute path is used
            // instead.
            outFolder = outFolder.getCanonicalFile();
        }catch(IOException e){
            outFolder = outFolder.getAbsoluteFile();
        }

        File outFile = new File(outFolder, getPackageName());

        return outFile;
    }
}
