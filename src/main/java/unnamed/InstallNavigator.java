package unnamed;

/**
 * The navigation buttons of the install wizard, and the labels the Next button takes at the
 * end of each phase (& marks the mnemonic).
 */
public interface InstallNavigator {

    public static final String NEXT_LABEL = "&Next";
    public static final String PREVIOUS_LABEL = "&Previous";
    public static final String CANCEL_LABEL = "&Cancel";
    public static final String HELP_LABEL = "&Help";
    public static final String INSTALL_LABEL = "&Install";
    public static final String UNINSTALL_LABEL = "&Uninstall";
    public static final String UPGRADE_LABEL = "U&pgrade";
    public static final String DONE_LABEL = "&Done";

    public NavigatorButton getNextButton();

    public NavigatorButton getPreviousButton();

    public NavigatorButton getExitButton();

    public NavigatorButton getHelpButton();

    public void setHelpEnabled(boolean enabled);

    // the install phase: only the Cancel button stays
    public void enterInstall();

    // after the install: no way back
    public void enterPostInstall();

    public void refresh();
}
