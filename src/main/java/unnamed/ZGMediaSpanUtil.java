package unnamed;

import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.resources.Media;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

/**
* Library of generic methods for the media spanning process.
*/
public class ZGMediaSpanUtil {

    /**
    * Returns a new InstalledMedia for the given output path, media and file ids.
    */
    public static InstalledMedia createSpan(String outputPath, long mediaId, long fileId) {
        File resourceFile = resourceFile(outputPath,mediaId,fileId);
        // Every span gets a media named Disk plus its id, sized 650 * 1024 * 1024 = 681574400
        // bytes.
        Media m = new Media("Disk"+mediaId,650L*1024*1024); // just take the standard media usage (650Mb)
        return new InstalledMedia(m, resourceFile.getName(), resourceFile.getParent(), mediaId, fileId);
    }

    /**
    * Returns the zip file for the passed outputPath base path to the build directory,
    * the media and the file ids
    * Example:  <outputPath>/Disk1/InstData/Resource1.zip
    */
    public static File resourceFile(String outputPath, long mediaId, long fileId) {
        // Example: outputPath "out", mediaId 2, fileId 3 gives
        // out/Disk2/InstData/Resource2-part3.zip. A fileId of 1 or less adds no suffix.
        String disknum = fileId>1L?"-part"+(new Long(fileId)).toString():"";
        return mediaFile(outputPath,mediaId,"Resource"+mediaId+disknum+".zip");
    }

    public static File mediaFile(String outputPath, long mediaId, String fileName) {
        return new File(outputPath, diskDirectory(mediaId)+fileName);
    }

    public static String diskDirectory(long mediaId) {
        // Ends with a separator so callers can append the file name directly.
        return "Disk"+mediaId+File.separator+"InstData"+File.separator;
    }

    /**
    * Helper method, load properties from a file. Returns null when the file cannot be read.
    */
    public static Properties loadProperties(File file) {
        FileInputStream rr = null;
        Properties props = null;
        try {
            rr = new FileInputStream(file);
            props = new Properties();
            props.load(rr);
        } catch (IOException ep) {
            // A read failure is reported and yields null, which callers must check.
            BuildErrorReporter.reportError("Unable to load the properties file at: "+file.getAbsolutePath());
            props = null;
        } finally {
            try {
                if (rr != null) {
                    rr.close();
                }
            } catch (IOException f) {
                // A failure to close is only logged, and only in debug mode.
                if (DebugLog.isDebugEnabled()) {
                    f.printStackTrace();
                    DebugLog.log("ZGMediaSpanUtil: IOException when closing stream: "+file.getAbsolutePath());
                }
            }
        }
        return props;
    }

    /**
     * Returns the sea_loc location for the current directory.
     */
    public static File currentDirectory() {
        return ZipResourceLoader.getSeaLocFile(".");
    }

    /**
     * First try <dir>/../sea_loc, then try <dir>/sea_loc.
     * Returns null when neither exists.
     */
    public static File findSeaLoc(String dir) {
        // The sea_loc in the parent directory wins when both exist.
        File possibleSeaLoc = new File(dir + "/../sea_loc");
        if (possibleSeaLoc.exists()) {
            return possibleSeaLoc;
        }
        possibleSeaLoc = new File(dir+"/sea_loc");
        if (possibleSeaLoc.exists()) {
            return possibleSeaLoc;
        }
        return null;
    }

    /**
    * Reads the path stored in the sea_loc file. Returns null when it cannot be read.
    */
    public static File readSeaLocFile(File f) {
        try {
            File sl = findSeaLoc(f.getAbsolutePath());
            if (sl == null) {
                // Both branches use the same fallback, two levels above the resource directory: a
                // value of /a/b/c gives /a/sea_loc. Only the merge module case skips the warning.
                if (LifeCycleManager.isMergeModule()) {
                    // Use the sea_loc file next to the super installer resource directory
                    sl = new File(VariableManager.getInstance().substitute("$ZG_SUPER_INSTALLER_RESOURCE_DIR$"));
                    sl = new File(sl.getParent());
                    sl = new File(sl.getParent(),"sea_loc");
                } else {
                    // Report the problem, and look next to the super installer resource directory anyway
                    System.err.println("SEA LOC WAS NOT FOUND, BUT THIS IS NOT A SUBINSTALLER. Resource location will probably fail");
                    sl = new File(VariableManager.getInstance().substitute("$ZG_SUPER_INSTALLER_RESOURCE_DIR$"));
                    sl = new File(sl.getParent());
                    sl = new File(sl.getParent(),"sea_loc");
                }
            }
            InputStreamReader rs = new InputStreamReader(new FileInputStream(sl),"UTF-8");
            BufferedReader readerbasic = new BufferedReader(rs);
            // Only the first line is used, turned into an absolute path.
            String pathline = readerbasic.readLine();
            File pathFile = new File(pathline);
            return new File(pathFile.getAbsolutePath());
        } catch (IOException iex) {
            iex.printStackTrace();
            System.err.println("readSEALocFile: ** WHAT DO WE DO NOW!!");
            BuildErrorReporter.reportError("Should never reach here - could not find and read SEA-loc file: " + f.getAbsolutePath());
        }
        // Reached only after an IOException has been reported.
        return null;
    }

    /** Logs the message, and the stack trace when logging is enabled */
    public static void logError(PrintStream ps, String cat, String msg, Exception ex) {
        // The stack trace goes to System.err and the message to ps, both only when logging is
        // enabled.
        if (DebugLog.isLoggingEnabled()) {
            ex.printStackTrace();
        }
        logMessage(ps, cat, msg);
    }

    public static void logMessage(PrintStream ps, String str, String msg) {
        if (DebugLog.isLoggingEnabled())
            ps.println(str+"- "+msg);
    }
}
