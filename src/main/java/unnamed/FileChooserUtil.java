/*
 * Builds an anonymous FileFilter from the description and extensions and adds it to the chooser,
 * where it joins the filters the user can pick.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Adds a file filter for the given extensions to a Swing file chooser.
 */
public class FileChooserUtil {

    public static void addFileFilter(final String description, final boolean showExtensions, JFileChooser chooser, final String[] extensions) {
        chooser.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File file) {
                // Folders always pass, so the user can still open them to reach matching files.
                if (file.isDirectory()) {
                    return true;
                }
                String name = file.getName().toLowerCase();
                for (int i = 0; i < extensions.length; i++) {
                    // Case is ignored on both sides and the extension is a plain suffix, so ".TXT"
                    // matches "notes.txt".
                    if (name.endsWith(extensions[i].toLowerCase())) {
                        return true;
                    }
                }
                return false;
            }

            public String getDescription() {
                if (!showExtensions) {
                    return description;
                }
                StringBuffer text = new StringBuffer(description).append(" (");
                for (int i = 0; i < extensions.length; i++) {
                    // "Images" with {".png", ".gif"} gives "Images (*.png, *.gif)": the star goes
                    // right before each extension as given.
                    text.append(i > 0 ? ", " : "").append('*').append(extensions[i]);
                }
                return text.append(')').toString();
            }
        });
    }
}
