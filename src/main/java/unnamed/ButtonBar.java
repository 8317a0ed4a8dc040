package unnamed;

/**
 * A bar of the wizard's buttons: the primary button (Cancel) on one side, the utility button
 * (Help), and the secondary (Previous) and tertiary (Next) buttons on the other. The group labels
 * are the other texts that those buttons take (Install, Done, Uninstall), which their mnemonics
 * must not collide with. The texts are the navigator's (& marks the mnemonic).
 */
public interface ButtonBar {

    /**
     * Every label is the navigator's text, so the bar and the navigator show the same words and
     * mnemonics.
     */
    public static final String PRIMARY_LABEL = InstallNavigator.CANCEL_LABEL;
    public static final String SECONDARY_LABEL = InstallNavigator.PREVIOUS_LABEL;
    public static final String TERTIARY_LABEL = InstallNavigator.NEXT_LABEL;
    public static final String UTILITY_LABEL = InstallNavigator.HELP_LABEL;
    public static final String INSTALL_SECONDARY_GROUP_LABEL = InstallNavigator.INSTALL_LABEL;
    public static final String INSTALL_SECONDARY_GROUP_EXTRA_LABEL = InstallNavigator.DONE_LABEL;
    public static final String UNINSTALL_SECONDARY_GROUP_LABEL = InstallNavigator.UNINSTALL_LABEL;
    /**
     * Done serves both as the install secondary group's extra label and as the uninstall primary
     * group's label.
     */
    public static final String UNINSTALL_PRIMARY_GROUP_LABEL = InstallNavigator.DONE_LABEL;
}
