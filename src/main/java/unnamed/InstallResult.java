package unnamed;

/*
 * The state of a file a FileInstaller writes: bytes written, the fraction done (set by the
 * listener, which knows the size) and the path the file was written to.
 */
public class InstallResult extends ByteEvent {
    private float progress = 0.0F;
    private String installedPath;

    public InstallResult(Object source, String installedPath) {
        super(source);
        this.installedPath = installedPath;
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Nothing here bounds the fraction to 0..1; it stays 0 until the listener sets it.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getInstalledPath() {
        return this.installedPath;
    }
}
