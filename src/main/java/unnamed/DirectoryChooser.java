package unnamed;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick a folder; returns its absolute path, or null when the user cancels.
 */
public class DirectoryChooser {

    private Frame owner;
    private boolean mustExist;
    private JFileChooser chooser;

    public DirectoryChooser(Frame owner) {
        this(owner, false);
    }

    // mustExist: only a folder that is present may be chosen (a typed new folder name is refused)
    public DirectoryChooser(Frame owner, boolean mustExist) {
        this.owner = owner;
        this.mustExist = mustExist;
        this.chooser = new JFileChooser();
        this.chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        this.chooser.setAcceptAllFileFilterUsed(false);
        this.chooser.setMultiSelectionEnabled(false);
    }

    // opens the chooser at the given folder (or at its nearest present parent)
    public void setInitialDirectory(String path) {
        File dir = existingDirectory(path);
        if (dir != null) {
            this.chooser.setCurrentDirectory(dir);
        }
    }

    // preselects the given folder
    public void setDirectory(String path) {
        if (path == null || path.trim().length() == 0) {
            return;
        }
        File dir = new File(path.trim()).getAbsoluteFile();
        // Opens at the nearest present ancestor, so the preselected folder need not exist.
        File parent = existingDirectory(dir.getParent());
        if (parent != null) {
            this.chooser.setCurrentDirectory(parent);
        }
        this.chooser.setSelectedFile(dir);
    }

    public String showDialog() {
        // A choice refused by mustExist reopens the chooser; cancelling or closing ends with null.
        while (this.chooser.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
            File chosen = this.chooser.getSelectedFile();
            if (chosen == null) {
                // With nothing selected, the folder being shown is taken.
                chosen = this.chooser.getCurrentDirectory();
            }
            if (chosen == null) {
                return null;
            }
            chosen = chosen.getAbsoluteFile();
            // A typed name of a folder that is not present is refused by showing the dialog again.
            if (this.mustExist && !chosen.isDirectory()) {
                continue;
            }
            return chosen.getPath();
        }
        return null;
    }

    public String choose() {
        return showDialog();
    }

    public String choosePath() {
        return showDialog();
    }

    private static File existingDirectory(String path) {
        if (path == null || path.trim().length() == 0) {
            return null;
        }
        File dir = new File(path.trim()).getAbsoluteFile();
        // Walks up to the first folder that is present; null when not even the root is present.
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        return dir;
    }
}
