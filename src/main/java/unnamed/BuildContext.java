/*
 * Hands out one BuildContext per installer, kept in a shared table. Each context points at the
 * temporary build directory that MirebexBuildContext names when the context is first made.
 */
package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.File;
import java.util.Hashtable;

/** The build of one installer project: where its build files are prepared. */
public class BuildContext {

    private static Hashtable contexts = new Hashtable();

    private File buildTempDirectory;

    private BuildContext(File buildTempDirectory) {
        this.buildTempDirectory = buildTempDirectory;
    }

    public static synchronized BuildContext forInstaller(Installer installer) {
        // A null installer is keyed by the class object, so every null caller shares one context.
        Object key = installer == null ? (Object) BuildContext.class : installer;
        BuildContext context = (BuildContext) contexts.get(key);
        if (context == null) {
            context = new BuildContext(MirebexBuildContext.tempDirectory);
            contexts.put(key, context);
        }
        return context;
    }

    public File getBuildTempDirectory() {
        // The directory is created, with its parents, on first use rather than when the context is
        // made.
        if (!this.buildTempDirectory.exists()) {
            this.buildTempDirectory.mkdirs();
        }
        return this.buildTempDirectory;
    }
}
