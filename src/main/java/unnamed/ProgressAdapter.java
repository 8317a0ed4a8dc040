package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/*
 * Install listener for progress displays: turns the start and during events of the pieces into
 * ProgressStartEvent / ProgressStepEvent; subclasses override the hooks they need.
 */
public abstract class ProgressAdapter implements InstallListener {
    /**
     * Generic events are ignored; only start and during are turned into progress events.
     */
    public void onInstallEvent(InstallEvent event) {
    }

    public void start(StartEvent event) {
        if (event instanceof ProgressStartEvent) {
            this.start((ProgressStartEvent) event);
        } else {
            // A plain StartEvent is wrapped with its source and detail, so subclasses need to
            // override only the ProgressStartEvent overload.
            this.start(new ProgressStartEvent(event.getSource(), event.getDetail()));
        }
    }

    public void during(DuringEvent event) {
        if (event instanceof ProgressStepEvent) {
            this.during((ProgressStepEvent) event);
        } else {
            // The wrapper carries getProgress as the step's increment.
            this.during(new ProgressStepEvent(event.getSource(), event.getProgress(), event.getElementName()));
        }
    }

    public void start(ProgressStartEvent event) {
    }

    public void during(ProgressStepEvent event) {
    }

    public void end(EndEvent event) {
    }
}
