package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;

public class ProjectPaths {

    /** The directory the resources of merged modules are taken from: the $IA_MERGE_RESOURCES$ access path. */
    public static String getMergeResourcesPath() {
        // Resolved on each call through the path manager's substitution.
        return ZGPathManager.getInstance().getSubstitutedFilePath("$IA_MERGE_RESOURCES$");
    }
}
