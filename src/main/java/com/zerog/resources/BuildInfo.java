/*
 * Holds three build flags for an installer (whether it is a web installer, whether it is
 * optimized, and a platform string), plus optional JVM-spec settings, and finds where the
 * installer's resources sit at run time. The flags round-trip through a Properties object:
 * addProperties writes them under keys made of a caller prefix, ".BUILD_INFO." and a field name,
 * and the Properties constructor reads the same keys back. The JVM-spec fields take no part in
 * that round trip. locateResourceFiles chooses its search by isWebInstaller and by the maintenance
 * action and bypass state read from InstallerModeController.
 */
package com.zerog.resources;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Properties;

import unnamed.Assert;
import unnamed.ZGMediaSpanUtil;
import unnamed.InstallerModeController;
import unnamed.PlatformFile;

public class BuildInfo
{
    private static final String PREPEND_PROPERTY_NAME = ".BUILD_INFO.";
    private static final String IS_WEB_INSTALLER = PREPEND_PROPERTY_NAME + "isWebInstaller";
    private static final String IS_OPTIMIZED = PREPEND_PROPERTY_NAME + "isOptimized";
    private static final String PLATFORM = PREPEND_PROPERTY_NAME + "Platform";
    private static final String EMPTY_STRING = "";
    private boolean isWebInstaller;
    private boolean isOptimized;
    private String platform;
    /**
     * Stays null, and the id below stays -1, unless a constructor taking JVM-spec arguments passes
     * values that initInfoForJVMSpec accepts.
     */
    private PlatformFile dirWhereJVMSpecsHaveBeenCopied = null;
    private int platformIdForJVMSpecCreation = -1;
    public PlatformFile getDirWhereJVMSpecsHaveBeenCopied() {
        return dirWhereJVMSpecsHaveBeenCopied;
    }
    
    public int getPlatformIdForJVMSpecCreation() {
        return platformIdForJVMSpecCreation;
    }
    
    public BuildInfo(final boolean isWebInstaller, final boolean isOptimized) {
        // The platform becomes the empty string, not null, so addProperties can store it.
        this(isWebInstaller, isOptimized, "");
    }
    
    public BuildInfo(final boolean isWebInstaller, final boolean isOptimized, final int platformId, final PlatformFile jvmSpecDir) {
        this(isWebInstaller, isOptimized, "");
        this.initInfoForJVMSpec(platformId, jvmSpecDir);
    }
    
    // Only an existing directory and one of the listed platform ids are taken over.
    private void initInfoForJVMSpec(final int platformId, final PlatformFile jvmSpecDir) {
        // With no directory the platform id is dropped too, so both fields keep their defaults.
        if (jvmSpecDir == null) {
            return;
        }
        if (jvmSpecDir.exists() && jvmSpecDir.isDirectory()) {
            this.dirWhereJVMSpecsHaveBeenCopied = jvmSpecDir;
        }
        // The id is checked apart from the directory, so a listed id is kept even when the
        // directory is missing or is a plain file.
        if (platformId == 4 || platformId == 9 || platformId == 7 || platformId == 11 || platformId == 10 || platformId == 15) {
            this.platformIdForJVMSpecCreation = platformId;
        }
    }
    
    public BuildInfo(final boolean isWebInstaller, final boolean isOptimized, final String platform) {
        this.isWebInstaller = isWebInstaller;
        this.isOptimized = isOptimized;
        this.platform = platform;
    }
    
    public BuildInfo(final boolean isWebInstaller, final boolean isOptimized, final String platform, final int platformId, final PlatformFile jvmSpecDir) {
        this.isWebInstaller = isWebInstaller;
        this.isOptimized = isOptimized;
        this.platform = platform;
        this.initInfoForJVMSpec(platformId, jvmSpecDir);
    }
    
    public BuildInfo(final Properties properties, final String prefix) {
        // Boolean parses "true" in any case as true and anything else as false, including a
        // missing key that yields null; a missing platform key leaves platform null.
        this.isWebInstaller = new Boolean(properties.getProperty(prefix + BuildInfo.IS_WEB_INSTALLER));
        this.isOptimized = new Boolean(properties.getProperty(prefix + BuildInfo.IS_OPTIMIZED));
        this.platform = properties.getProperty(prefix + BuildInfo.PLATFORM);
    }
    
    public boolean getIsWebInstaller() {
        return this.isWebInstaller;
    }
    
    public boolean getIsOptimized() {
        return this.isOptimized;
    }
    
    public String getPlatform() {
        return this.platform;
    }
    
    public Properties addProperties(final Properties properties, final String prefix) {
        // With prefix "A" the keys are "A.BUILD_INFO.isWebInstaller", "A.BUILD_INFO.isOptimized"
        // and "A.BUILD_INFO.Platform", which the Properties constructor reads back with the same
        // prefix.
        properties.setProperty(prefix + BuildInfo.IS_WEB_INSTALLER, new Boolean(this.getIsWebInstaller()).toString());
        properties.setProperty(prefix + BuildInfo.IS_OPTIMIZED, new Boolean(this.getIsOptimized()).toString());
        // Properties rejects null values, so platform must be non-null here; an object built from
        // Properties that lacked the platform key would fail this call.
        properties.setProperty(prefix + BuildInfo.PLATFORM, this.getPlatform());
        return properties;
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("   BuildInfo:\n");
        sb.append("      isWebInstaller: " + this.isWebInstaller + "\n");
        sb.append("      isOptimized: " + this.isOptimized + "\n");
        sb.append("      Platform: " + this.platform + "\n");
        sb.append("   :InstalledMedia");
        return sb.toString();
    }
    
    public String locateResourceFiles(final String resourceDir) {
        if (this.isWebInstaller) {
            File mziFileInstance;
            // Unless the maintenance action is 1 or 3 with user input not bypassed, the resource
            // file is resolved through ZGMediaSpanUtil; in that one case Resource1.zip is looked
            // for directly in resourceDir.
            if (InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 || InstallerModeController.isBypassUserInput()) {
                mziFileInstance = ZGMediaSpanUtil.resourceFile(resourceDir, 1L, 1L);
            }
            else {
                mziFileInstance = new File(resourceDir + File.separator + "Resource1.zip");
            }
            // The directory itself, not the file path, is returned once the file is found;
            // otherwise failure is reported, and null results if Assert.fail returns.
            if (mziFileInstance.exists()) {
                return resourceDir;
            }
            Assert.fail("BuildInfo: unable to locate the Resource1.zip file for this installer");
            Assert.fail("Unable to locate resource.zip files successfully");
            return null;
        }
        else {
            String basePath = null;
            if (InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 || InstallerModeController.isBypassUserInput()) {
                // This inner test holds only when the action is 1 or 3 and input is bypassed,
                // since the outer test lets those cases through; running pure then uses
                // resourceDir as it is.
                if (ZGUtil.getRunningPure() && InstallerModeController.isBypassUserInput() && (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3)) {
                    basePath = new File(resourceDir).getPath();
                }
                else {
                    // Walk up to the "InstData" directory; the base path is two levels above it.
                    File file = ZGMediaSpanUtil.readSeaLocFile(new File(resourceDir));
                    while (!file.getName().equalsIgnoreCase("InstData")) {
                        Assert.assertNotNull("could not find 'InstData' in base path", file.getParent());
                        file = new File(file.getParent());
                    }
                    // For a found path /a/b/InstData the base path is /a.
                    basePath = new File(new File(file.getParent()).getParent()).getPath();
                }
            }
            else {
                // Reached when the action is 1 or 3 and input is not bypassed.
                basePath = new File(resourceDir).getPath();
            }
            // Each base path found in this branch is checked for existence before it is returned.
            Assert.assertTrue("CDRom Installer base path not found!", new File(basePath).exists());
            return basePath;
        }
    }
}
