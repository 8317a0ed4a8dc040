package unnamed;

/*
 * Options of the build in progress that rules read while the designer builds. tagFilteringEnabled
 * is on while a build configuration that selects tags is built: TagChk rules then leave out the
 * payload of pieces without those tags.
 */
public class MirebexBuildOptions {
    /**
     * Off unless a build sets it; static, so every reader shares it.
     */
    public static boolean tagFilteringEnabled = false;
}
