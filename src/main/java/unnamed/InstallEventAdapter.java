package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/*
 * Base of the install listeners that override only some of the hooks (start, during, end); the
 * others do nothing.
 */
public abstract class InstallEventAdapter implements InstallListener {
    /**
     * Left empty, like the hooks below, so a subclass need not implement any.
     */
    public void onInstallEvent(InstallEvent event) {
    }

    public void start(StartEvent event) {
    }

    public void during(DuringEvent event) {
    }

    public void end(EndEvent event) {
    }
}
