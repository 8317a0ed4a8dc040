package unnamed;

import java.util.EventListener;

/*
 * Told by a FileInstaller how far the file it writes has come.
 */
public interface ProgressListener extends EventListener {
    void statusChanged(InstallResult result);
}
