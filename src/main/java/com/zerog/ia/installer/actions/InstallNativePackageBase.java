/*
 * Supplies shared state and helpers for actions that install native packages: the bundled
 * package's resource path and name, a package path on the target system, and the temporary copy of
 * the bundled package. prepareInstall clears the remembered copy and makes sure the installer temp
 * folder exists, which unpackBundledPackage needs because its output stream creates no folders.
 * unpackBundledPackage copies the package there under an unused name, and finishInstall deletes
 * that copy. The log helpers prefix each message with the calling method's name.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.DebugLog;

/*
 * The base of the actions that install a native package (rpm, deb): the package is either bundled
 * in the installer (resourcePath/resourceName, unpacked to the temporary directory at install time)
 * or a file found on the target system (installTimeFile). The subclasses run the package commands.
 */
public abstract class InstallNativePackageBase extends Action {
    /**
     * Filled by the static block at the end with the property names common to native-package
     * actions.
     */
    public static Vector nativePackageProperties;

    public String resourceName = "";
    public String resourcePath = "";
    private String installTimeFile = "";
    /**
     * Set only by a successful unpack and cleared by prepareInstall and finishInstall; it is the
     * file finishInstall deletes.
     */
    private File unpackedPackage = null;

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    // the bundled package's name, "" when none is chosen
    public String getResource() {
        return this.resourceName == null ? "" : this.resourceName;
    }

    public String getInstallTimeFile() {
        // A null value is reported as an empty string, so callers can test length without a null
        // check.
        return this.installTimeFile == null ? "" : this.installTimeFile;
    }

    public void setInstallTimeFile(String installTimeFile) {
        this.installTimeFile = installTimeFile;
    }

    protected void prepareInstall() {
        // Forgets any earlier copy without deleting it, so finishInstall only removes the copy
        // made after this call.
        this.unpackedPackage = null;
        File tempDir = new File(VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$"));
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    // copies the bundled package out of the installer into the temporary directory; null on failure
    protected File unpackBundledPackage() {
        String archivePath = ZGUtil.makeZipArchivePath(this.getResourcePath(), this.getResourceName());
        File target = new File(VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$"), this.getResourceName());
        // Suffixes are added to the base name rather than chained: with pkg.rpm and pkg.rpm.1
        // present, the loop settles on pkg.rpm.2.
        for (int i = 1; target.exists(); i++) {
            target = new File(target.getParentFile(), this.getResourceName() + "." + i);
        }
        logInfo("InstallNativePackageBase.unpackBundledPackage()", "unpacking " + archivePath + " to " + target.getPath());
        try {
            FileActionResource resource = ZGExternalMediaLoader.getInstance().getFileActionResource(archivePath);
            InputStream in = resource.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[12288];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            logError("InstallNativePackageBase.unpackBundledPackage()", e.getClass().getName() + ": " + e.getMessage());
            target.delete();
            return null;
        }
        // Recorded only after the copy finished, so a failed unpack leaves nothing for
        // finishInstall to delete.
        this.unpackedPackage = target;
        return target;
    }

    // removes the package unpacked for this install
    protected void finishInstall() {
        // Clearing the field after deleting makes repeated calls do nothing.
        if (this.unpackedPackage != null) {
            this.unpackedPackage.delete();
            this.unpackedPackage = null;
        }
    }

    protected void logInfo(String method, String message) {
        DebugLog.logInfo(method + ": " + message);
    }

    protected void logDebug(String method, String message) {
        DebugLog.logDebug(method + ": " + message);
    }

    protected void logWarning(String method, String message) {
        DebugLog.logWarning(method + ": " + message);
    }

    protected void logError(String method, String message) {
        DebugLog.logError(method + ": " + message);
    }

    static {
        nativePackageProperties = new Vector();
        nativePackageProperties.addElement("resourceName");
        nativePackageProperties.addElement("resourcePath");
        nativePackageProperties.addElement("installTimeFile");
        nativePackageProperties.addElement("shouldUninstall");
        nativePackageProperties.addElement("rollbackEnabledCancel");
        nativePackageProperties.addElement("rollbackEnabledError");
        nativePackageProperties.addElement("ruleExpression");
    }
}
