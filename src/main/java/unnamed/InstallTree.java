package unnamed;

/**
 * The install tree of the Install task: the project's hosts and magic folders with the files and
 * actions they install.
 */
public class InstallTree extends DesignerTree {

    /**
     * Adds nothing to DesignerTree; the model decides which nodes show.
     */
    public InstallTree(InstallTreeModel model) {
        super(model);
    }
}
