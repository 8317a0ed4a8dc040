package unnamed;

import javax.swing.JProgressBar;

/**
 * Makes the installer's progress bars (0 to 100 percent): kind 1 shows its percentage from the
 * start; any other kind runs as an indeterminate bar until it is given a progress value.
 */
public class MirebexProgressBars {

    public static MirebexProgressBar create(int kind) {
        Bar bar = new Bar();
        // Any kind other than 1, whether 0 or negative, gives an indeterminate bar.
        if (kind == 1) {
            bar.setStringPainted(true);
        } else {
            bar.setIndeterminate(true);
        }
        return bar;
    }

    private static class Bar extends JProgressBar implements MirebexProgressBar {

        Bar() {
            super(0, 100);
        }

        public void setProgressValue(int value) {
            // Indeterminate mode is turned off first, so the bar shows the value set next.
            setIndeterminate(false);
            setValue(value);
        }
    }
}
