package unnamed;

import com.zerog.util.ZGUtil;

/*
 * Windows WOW64 file system redirection, switched off during an uninstall so a 32-bit VM sees the
 * real system folders. There is no redirection off a 64-bit Windows.
 */
public class FileSystemRedirector {

    private static FileSystemRedirector instance;

    private boolean disabled;

    public static synchronized FileSystemRedirector getInstance() {
        if (instance == null) {
            instance = new FileSystemRedirector();
        }
        return instance;
    }

    public static boolean isRedirectionPlatform() {
        // PROCESSOR_ARCHITEW6432 is set only for a 32-bit process on 64-bit Windows. It is null on
        // 32-bit Windows and in a 64-bit VM.
        return ZGUtil.WIN32 && System.getenv("PROCESSOR_ARCHITEW6432") != null;
    }

    public static void disableRedirection() {
        // Does nothing elsewhere, so isRedirectionDisabled stays false there.
        if (isRedirectionPlatform()) {
            getInstance().disabled = true;
        }
    }

    public void revertRedirection() {
        this.disabled = false;
    }

    public boolean isRedirectionDisabled() {
        return this.disabled;
    }
}
