package unnamed;

/*
 * A step of progress: the fraction of its work the source did since the last step.
 */
public class ProgressStepEvent extends DuringEvent {
    public ProgressStepEvent(Object source, float increment, String elementName) {
        super(source, increment, elementName);
    }

    /**
     * The same value as getProgress, named for what it holds here.
     */
    public float getIncrement() {
        return this.getProgress();
    }
}
