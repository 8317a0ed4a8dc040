package unnamed;

import java.io.File;

/** A file the build writes for itself (a manifest, say); it is removed when the build's VM ends. */
public class TempBuildFile extends File {

    public TempBuildFile(String directory, String name) {
        super(directory, name);
        // Deletion happens only on normal VM exit, and only if the file exists then.
        this.deleteOnExit();
    }
}
