package unnamed;

public interface VersionInfo {
    public int getVersionMajor();

    public int getVersionMinor();

    public int getVersionRevision();

    public int getVersionSubRevision();
}
