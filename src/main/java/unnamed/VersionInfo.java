package unnamed;

public interface VersionInfo {
    /**
     * RegistryUtil.versionToString joins these four parts as "major.minor.revision.subrevision".
     */
    public int getVersionMajor();

    public int getVersionMinor();

    public int getVersionRevision();

    public int getVersionSubRevision();

    // The designer's version as the about box and "-v" show it; full adds the word "Version".
    public static String getVersion(boolean full) {
        String version = com.zerog.ia.installer.Installer.getVersionString();
        return full ? "Version " + version : version;
    }
}
