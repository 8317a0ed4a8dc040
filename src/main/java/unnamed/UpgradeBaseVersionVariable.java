package unnamed;

/**
 * Contains the value of the IA_UPGRADE_BASE_VERSION variable: the version of the installation
 * being upgraded. Set as UpgradeBaseLocationVariable is: only by the upgrade manager (while updating).
 */
public class UpgradeBaseVersionVariable extends UpgradeBaseLocationVariable {

    public UpgradeBaseVersionVariable(VariableContainer parent) {
        super(parent);
    }

    /**
     * Only the name differs; the value and the rule for when it may be set are inherited.
     */
    public String getVariableName() {
        return "IA_UPGRADE_BASE_VERSION";
    }
}
