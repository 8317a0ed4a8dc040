package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;

/**
 * Checks that an installer started by its Windows launcher on a 64-bit VM carries the 64-bit native
 * library its launcher resources need (iawin64_x64.dll on x64, iawin64.dll on Itanium). Off Windows,
 * or on a 32-bit VM, there is nothing to check.
 */
public class Win64Checker {

    public static final int NOT_SUPPORTED = 2;

    private File resourceDir;

    public Win64Checker(File resourceDir) {
        this.resourceDir = resourceDir;
    }

    public void check() throws Win64CheckException {
        // Off Windows, or with no resource directory, the check passes without looking.
        if (!ZGUtil.WIN32 || this.resourceDir == null || !this.resourceDir.isDirectory()) {
            return;
        }
        String library = null;
        // x64 needs iawin64_x64.dll and other 64-bit VMs need iawin64.dll. A 32-bit VM leaves
        // library null and passes.
        if (ZGUtil.isWinX64()) {
            library = "iawin64_x64.dll";
        } else if (ZGUtil.isWin64()) {
            library = "iawin64.dll";
        }
        if (library != null && !new File(this.resourceDir, library).exists()) {
            throw new Win64CheckException(NOT_SUPPORTED, "no " + library + " in " + this.resourceDir);
        }
    }

    /**
     * Unchecked, so callers need not declare it. errorCode carries a value such as NOT_SUPPORTED.
     */
    public static class Win64CheckException extends RuntimeException {

        public final int errorCode;

        public Win64CheckException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }
}
