package unnamed;

/**
 * A node of a check box tree (features to install or uninstall): its name, its description and
 * its check state.
 */
public interface CheckTreeNode {

    String getName();

    String getDescription();

    CheckIcon getIcon();
}
