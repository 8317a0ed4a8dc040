package unnamed;

import com.zerog.ia.installer.events.EndEvent;

import java.util.EventListener;

/*
 * Listener of install events. Each hook does nothing unless overridden: the life cycle manager only
 * wants onInstallEvent, the progress listeners only start/during/end.
 */
public interface InstallListener extends EventListener {
    public default void onInstallEvent(InstallEvent event) {
    }

    public default void start(StartEvent event) {
    }

    public default void during(DuringEvent event) {
    }

    public default void end(EndEvent event) {
    }
}
