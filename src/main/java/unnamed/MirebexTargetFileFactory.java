/*
 * Hands out a new MirebexTargetFile for a path through one lazily created shared instance. Every
 * getter here only calls create, and no handle is cached, so two calls for the same path give two
 * handles whose overwrite, forced and written states are separate.
 */
package unnamed;

/** Hands out the target files that the installer writes, renames and deletes. */
public class MirebexTargetFileFactory {

    private static MirebexTargetFileFactory instance;

    public static synchronized MirebexTargetFileFactory getInstance() {
        if (instance == null) {
            instance = new MirebexTargetFileFactory();
        }
        return instance;
    }

    public MirebexTargetFile create(String path) {
        return new MirebexTargetFile(path);
    }

    public MirebexTargetFile getFile(String path) {
        return create(path);
    }

    public MirebexTargetFile getFileHandle(String path) {
        return create(path);
    }

    public MirebexTargetFile openFile(String path) {
        return create(path);
    }

    public MirebexTargetFile createFile(String path) {
        return create(path);
    }

    public MirebexTargetFile getOutput(String path) {
        return create(path);
    }
}
