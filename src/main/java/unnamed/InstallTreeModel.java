package unnamed;

import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.hosts.InstallHost;

import java.util.Vector;

/**
 * The install tree of a project: under the installer, its hosts and the magic folders files and
 * actions are installed to (not the install sets, features and components, which are organised
 * elsewhere).
 */
public class InstallTreeModel extends DesignerTreeModel {

    public InstallTreeModel(Installer installer) {
        super(installer);
    }

    public Vector getChildren(Object node) {
        Vector children = super.getChildren(node);
        // Only the root's children are filtered; deeper levels come from the superclass unchanged.
        if (node != getRoot()) {
            return children;
        }
        Vector shown = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            // Keeps magic folders and hosts in their order; other root children are hidden.
            if (child instanceof GhostDirectory || child instanceof InstallHost) {
                shown.addElement(child);
            }
        }
        return shown;
    }

    // The number of nodes directly under the installer.
    public int getRowCount() {
        // The top-level nodes, not all rows of an expanded tree.
        return getChildCount(getRoot());
    }
}
