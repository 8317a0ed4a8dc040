package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;

import java.io.File;
import java.util.Vector;

/**
 * Finds the project templates the designer ships: the project files in $IA_HOME$/templates.
 */
public class TemplateFinder {

    public Vector findTemplates() {
        Vector templates = new Vector();
        File dir = new File(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$"), "templates");
        // Null when the templates directory is missing or unreadable, giving an empty list.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // The extension is matched in any case. Subdirectories and other files are skipped.
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".iap_xml")) {
                templates.addElement(new ProjectTemplate(files[i]));
            }
        }
        return templates;
    }
}
