package unnamed;

import java.io.File;

/*
 * Build-time settings shared by the actions that write into the installer: the folder where
 * build files are prepared.
 */
public class MirebexBuildContext {

    /**
     * Starts as the JVM's temporary directory; any class can reassign it.
     */
    public static File tempDirectory = new File(System.getProperty("java.io.tmpdir"));
}
