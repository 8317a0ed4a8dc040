package unnamed;

/*
 * A start event as the progress listeners see it: the object that started and a detail (the task
 * name for tasks of the InstallTaskRegistry).
 */
public class ProgressStartEvent extends StartEvent {
    public ProgressStartEvent(Object source, Object detail) {
        super(source, detail);
    }

    /**
     * Answers getSource unchanged.
     */
    public Object getSourceObject() {
        return this.getSource();
    }
}
