package unnamed;

/**
 * A progress bar made by MirebexProgressBars: setValue moves it, setProgressValue also ends the
 * indeterminate display of a bar that had no progress to show yet.
 */
public interface MirebexProgressBar extends ProgressIndicator {

    /**
     * The current value, 0 to 100 for bars made by MirebexProgressBars.
     */
    public int getValue();

    public void setProgressValue(int value);
}
