package unnamed;

/*
 * A Mac OS X ".app" bundle: a folder the uninstaller removes with its contents.
 */
public class AppBundleFile extends ManagedFile {

    /**
     * Adds no behaviour; the type alone marks the path as a bundle.
     */
    public AppBundleFile(String path) {
        super(path);
    }
}
