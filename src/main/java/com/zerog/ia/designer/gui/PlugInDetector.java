/*
 * Finds plug-in archives in four places: the install's plugins directory, the per-user hidden
 * plugins directory, semicolon-separated paths from preferences, and paths from a system property.
 * Each non-directory .jar or .zip is loaded as a PlugIn and kept only if it allows the requested
 * availability type. The results are sorted by descriptive name without removing duplicates, so an
 * archive reachable by two paths appears twice. No detection happens unless both checked feature
 * flags are set.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.AvailabilityType;
import com.zerog.ia.installer.util.PlugIn;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.PlugInException;
import unnamed.ObjectComparator;
import unnamed.DebugLog;

public class PlugInDetector {

    public static final String SYSTEM_ENV_PLUGIN_PATHS_STR = "IA_PLUGIN_PATHS";

    private File pluginDir = null;
    /**
     * Static, so all instances share it; it is created on the first call to getUserPluginDir.
     */
    private static File userPluginDir = null;  // lazy loaded via getUserPluginDir

    public PlugInDetector(){
        File resourceDir = ZGUtil.getResourceDirectory().getAbsoluteFile();
        File designerDir = resourceDir.getParentFile();
        // The plugins directory is a sibling of the resource directory, under the resource
        // directory's parent.
        pluginDir = new File(designerDir,"plugins");
    }
    public PlugInDetector(File pluginDir){
        this.pluginDir = pluginDir;
    }

    public static File getUserPluginDir() {
        if (userPluginDir==null) {
            userPluginDir = new File(ZGUtil.getHiddenIADirectory().getPath(), "plugins");
            if (!userPluginDir.exists()) {
                // The directory is created on first use so that later scans find a directory to
                // list.
                userPluginDir.mkdirs();
            }
        }
        
        return userPluginDir;
    }

    public Vector detect(AvailabilityType availabilityType){
        Vector plugins = new Vector();

        // Both flags are required; if either is missing, an empty Vector is returned.
        if (!FeatureFlags.hasFlags(20L)  || !FeatureFlags.hasFlags(25L)) {
            return plugins;
        }
        detectInDirectory(availabilityType,pluginDir,plugins);
        detectInDirectory(availabilityType,getUserPluginDir(),plugins);
        detectFromPreferences(availabilityType,plugins);
        detectFromEnvironment(availabilityType,plugins);
        // Sorts the whole Vector by descriptive name, comparing with String.compareTo, which is
        // case-sensitive.
        ZGUtil.xsort(plugins, 0, plugins.size()-1, new ObjectComparator(){
            public int compare(Object object1, Object object2){
                PlugIn plugIn1 = (PlugIn) object1;
                PlugIn plugIn2 = (PlugIn) object2;
                return plugIn1.getDescriptiveName().compareTo(plugIn2.getDescriptiveName());
            }
        });
        return plugins;
    }

    private void detectFromPreferences(AvailabilityType availabilityType, Vector plugIns){
        String paths =
                Preferences.getPreferences().getStringProperty("designer.resource.paths.plugin", "");
        detectFromPaths(availabilityType,paths,plugIns);
    }
    private void detectFromEnvironment(AvailabilityType availabilityType, Vector plugIns){
        // Reads a system property built from a prefix and the constant, not the process
        // environment directly; it defaults to empty.
        String paths = System.getProperty("lax.nl.env." + SYSTEM_ENV_PLUGIN_PATHS_STR,"");
        detectFromPaths(availabilityType,paths,plugIns);
    }
    private void detectFromPaths(AvailabilityType availabilityType, String paths, Vector plugIns){
        ZGPathManager pathManager = ZGPathManager.getInstance();
        // The paths are split on ";", so "a;;b" gives a blank middle segment, which the loop
        // skips.
        String pathSegments[] = ZGUtil.getStringArrayFromDelimitedString(paths,";");
        if(pathSegments == null){
            return;
        }
        for(int i=0;i<pathSegments.length;i++){
            String segment = pathSegments[i];
            if(segment == null || segment.trim().length() <= 0){
                continue;
            }
            // Path-manager variables are substituted first; a segment that becomes blank is
            // skipped.
            String segmentFile = pathManager.getSubstitutedFilePath(segment);
            if(segmentFile == null || segmentFile.trim().length() <= 0){
                continue;
            }
            File probe = new File(segmentFile);
            // A path that is missing or not a directory is skipped without logging.
            if(probe.exists() && probe.isDirectory()){
                detectInDirectory(availabilityType,probe,plugIns);
            }
        }
    }
    private void detectInDirectory(AvailabilityType availabilityType, File directory, Vector plugIns){
        // File.list returns null for a non-directory or on an I/O error, which the loop condition
        // guards against.
        String assetList[] = directory.list();
        for(int i=0;assetList != null && i<assetList.length;i++){
            File probe = new File(directory,assetList[i]);
            // The suffix check is case-sensitive, so a file named "X.JAR" is ignored.
            if(!probe.isDirectory() && (assetList[i].endsWith(".jar") || assetList[i].endsWith(".zip"))){
                try{
                    PlugIn loaded = new PlugIn(probe);
                    if(loaded.allowsType(availabilityType)){
                        plugIns.addElement(loaded);
                    }
                }
		catch (PlugInException e) {
		    // Only a PlugInException is logged and skipped; any other exception propagates out of
		    // detect.
		    DebugLog.log("Invalid plug in at "+ probe.getName() + " " + e.getMessage());
                }
            }
        }
    }
}
