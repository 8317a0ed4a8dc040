package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The file system as the Mac OS X designer's file chooser shows it: dot files are hidden, the
 * mounted volumes are the roots, and a new folder is an "untitled folder".
 */
public class MacFileSystemView extends FileSystemView {

    public File createNewFolder(File containingDir) throws IOException {
        File folder = new File(containingDir, "untitled folder");
        // Numbering starts at 2: "untitled folder", then "untitled folder 2", then "untitled
        // folder 3".
        for (int i = 2; folder.exists(); i++) {
            folder = new File(containingDir, "untitled folder " + i);
        }
        // A false from mkdir becomes an IOException naming the folder.
        if (!folder.mkdir()) {
            throw new IOException("Cannot create the folder " + folder);
        }
        return folder;
    }

    public boolean isHiddenFile(File file) {
        return file.getName().startsWith(".");
    }

    public File[] getRoots() {
        File[] volumes = new File("/Volumes").listFiles();
        // A missing or empty /Volumes leaves "/" as the only root.
        return volumes != null && volumes.length > 0 ? volumes : new File[] {new File("/")};
    }
}
