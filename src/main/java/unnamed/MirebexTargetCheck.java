package unnamed;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.iseries.service.i5OSService;

/**
 * The target check of a file installed to the IFS of an i5/OS system. On the system itself the IFS
 * is the local file system and the checks of TargetCheck apply; from another machine the target's
 * existence and time are asked of the system through the i5/OS service.
 */
public class MirebexTargetCheck extends TargetCheck {

    private final i5OSService i5;
    private final int kind;
    private String targetPath;
    private long modificationTime = -99;
    private static OverwritePrompt prompt = new OverwriteDialogPrompt();

    public MirebexTargetCheck(i5OSService i5, String targetPath, int kind) {
        super(targetPath, kind);
        this.i5 = i5;
        this.kind = kind;
        this.targetPath = targetPath;
    }

    public void setTargetPath(String path) {
        super.setTargetPath(path);
        targetPath = path;
    }

    public void setModificationTime(long time) {
        setSourceTime(time);
        modificationTime = time;
    }

    public boolean isTargetOk() throws Exception {
        if (!i5.isInstallRemote()) {
            return checkPasses();
        }
        // Kinds 3, 4 and 5 compare times. With no time set (still -99) there is nothing to
        // compare, so the target passes.
        boolean unsetTime = modificationTime == -99 && (kind == 3 || kind == 4 || kind == 5);
        // Kind 1 always passes, and so does a target that does not exist yet.
        if (kind == 1 || unsetTime || !i5.testIFSPathExists(targetPath)) {
            return true;
        }
        // as TargetCheck: the source counts as newer when the target is not younger than it
        boolean sourceNewer = i5.testIFSFileTimeStamp(targetPath) <= modificationTime;
        switch (kind) {
        // Kind 2 refuses any existing target.
        case 2:
            return false;
        case 3:
            return sourceNewer;
        // Kind 4 asks only when the target is newer. Kind 5 asks only when the source is newer,
        // and otherwise refuses.
        case 4:
            return sourceNewer ? true : prompt.shouldOverwrite(targetPath, true);
        case 5:
            return sourceNewer ? prompt.shouldOverwrite(targetPath, false) : false;
        // Any other kind always asks.
        default:
            return prompt.shouldOverwrite(targetPath, false);
        }
    }

    public IAStatus getStatus() {
        return toStatus();
    }
}
