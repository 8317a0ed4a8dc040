package unnamed;

import com.zerog.ia.installer.AAMgr;

import java.awt.Frame;

/**
 * The installer's window, for custom code that opens dialogs of its own; none outside the GUI mode.
 */
public class GuiAccessImpl {

    public Frame getFrame() {
        // Null outside GUI mode, so callers must not assume a frame.
        if (!InstallerModeController.isGuiMode()) {
            return null;
        }
        return AAMgr.getInstance().getAAFrame();
    }
}
