package unnamed;

/**
 * A window that shows the progress of a task: a message and a bar.
 */
public interface MirebexProgressDisplay extends ContainerControl {

    public int getProgress();

    public void setProgress(int progress);

    public void setValue(int value);

    public void setProgressText(String message);

    public void dispose();
}
