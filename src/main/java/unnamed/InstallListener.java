package unnamed;

import com.zerog.ia.installer.events.EndEvent;

import java.util.EventListener;

/*
 * Listener of install events: the life cycle manager only wants onInstallEvent, the progress
 * listeners only start/during/end (InstallEventAdapter does nothing on each).
 */
public interface InstallListener extends EventListener {
    public void onInstallEvent(InstallEvent event);

    /**
     * start, during and end carry progress; onInstallEvent carries the exit code and reboot
     * request.
     */
    public void start(StartEvent event);

    public void during(DuringEvent event);

    public void end(EndEvent event);
}
