package unnamed;

/**
 * Names of the installer's user interface modes, indexed by mode number.
 */

public interface InstallerUiModes {
    /**
     * An index here is a uiMode value; setUiMode and the mode checks rely on this order.
     */
    public static final String[] modeNames = {"NOT SET", "AWT", "SWING", "CONSOLE", "SILENT"};

}
