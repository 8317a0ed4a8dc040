package unnamed;

import com.zerog.util.ZGUtil;

/**
 * Win64 support of the running installer, checked once against the launcher's resource directory.
 */
public class Win64Support {

    private static Win64Support instance;

    private boolean verified = false;

    public static synchronized Win64Support getInstance() {
        if (instance == null) {
            instance = new Win64Support();
        }
        return instance;
    }

    /**
     * Synchronized, so only one check runs at a time.
     */
    public synchronized void verify() throws Win64Checker.Win64CheckException {
        if (this.verified) {
            return;
        }
        new Win64Checker(ZGUtil.getResourceDirectory()).check();
        // Set only after check() returns, so a failed check throws first and the next call checks
        // again.
        this.verified = true;
    }
}
