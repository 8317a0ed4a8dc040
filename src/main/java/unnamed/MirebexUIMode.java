package unnamed;

/**
 * The name of the installer's current user interface mode (InstallerUiModes.modeNames). The Swing
 * GUI is the alternate of the original AWT one.
 */
public class MirebexUIMode {

    public static final String ALTERNATE_MODE = InstallerUiModes.modeNames[2];

    public static String getCurrent() {
        int mode = InstallerModeController.getUiMode();
        // A mode outside the table, such as -1, gives the first mode's name instead of throwing.
        if (mode < 0 || mode >= InstallerUiModes.modeNames.length) {
            return InstallerUiModes.modeNames[0];
        }
        return InstallerUiModes.modeNames[mode];
    }
}
