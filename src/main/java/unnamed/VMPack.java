package unnamed;

import java.io.File;

/**
 * A VM pack a build can bundle: one entry of the designer's installer_vms folder.
 * Its id is the path the build target stores as its bundled VM.
 */
public class VMPack {
    private File file;

    public VMPack(File file) {
        this.file = file;
    }

    public String getPath() {
        return this.file.getAbsolutePath();
    }

    public String getId() {
        return this.getPath();
    }

    public String toString() {
        String name = this.file.getName();
        // Only the last extension is dropped. A name starting with its only dot, as in ".jdk", is
        // kept whole.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
