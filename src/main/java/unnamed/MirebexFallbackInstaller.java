/*
 * Keeps the four values the fallback installer is built from in final fields, set once by the
 * constructor and readable by subclasses, with no behaviour of its own.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;

/**
 * The installer MirebexInstallerFactory falls back to: only what every installer has.
 */
public class MirebexFallbackInstaller implements MirebexInstaller {

    protected final Image icon;
    protected final boolean reallyUninstall;
    protected final boolean commandLineMode;
    protected final Frame caller;

    public MirebexFallbackInstaller(Image icon, boolean reallyUninstall, boolean commandLineMode, Frame caller) {
        this.icon = icon;
        this.reallyUninstall = reallyUninstall;
        this.commandLineMode = commandLineMode;
        this.caller = caller;
    }
}
