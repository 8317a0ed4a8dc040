package unnamed;

import com.zerog.util.IAResourceBundle;

/**
 * The navigation buttons of the install wizard, and the labels the Next button takes at the
 * end of each phase (& marks the mnemonic).
 */
public interface InstallNavigator {

    /**
     * Read from the resource bundle once, when the interface is first used; a later locale change
     * does not update them.
     */
    public static final String NEXT_LABEL = IAResourceBundle.getValue("InstallNavigator.next");
    public static final String PREVIOUS_LABEL = IAResourceBundle.getValue("InstallNavigator.previous");
    public static final String CANCEL_LABEL = IAResourceBundle.getValue("InstallNavigator.cancel");
    public static final String HELP_LABEL = IAResourceBundle.getValue("InstallNavigator.help");
    public static final String INSTALL_LABEL = IAResourceBundle.getValue("InstallNavigator.install");
    public static final String UNINSTALL_LABEL = IAResourceBundle.getValue("InstallNavigator.uninstall");
    public static final String UPGRADE_LABEL = IAResourceBundle.getValue("InstallNavigator.upgrade");
    public static final String DONE_LABEL = IAResourceBundle.getValue("InstallNavigator.done");

    public NavigatorButton getNextButton();

    public NavigatorButton getPreviousButton();

    public NavigatorButton getExitButton();

    public NavigatorButton getHelpButton();

    /**
     * Enables or disables the Help button.
     */
    public void setHelpEnabled(boolean enabled);

    // the install phase: only the Cancel button stays
    public void enterInstall();

    // after the install: no way back
    public void enterPostInstall();

    public void refresh();
}
