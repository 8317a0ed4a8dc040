package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Makes a new project from a template (a project file, or a merge module whose script is read from
 * its archive): the template's project, with the new project's file, as a project of its own.
 */
public class TemplateProjectLoader implements Runnable {
    private final File template;
    private final File projectFile;
    private Frame parentFrame;
    private Installer installer;

    public TemplateProjectLoader(File template, File projectDirectory, String fileName) {
        this.template = template;
        // The new project's file is fixed here from the directory and the name.
        this.projectFile = new File(projectDirectory, fileName);
    }

    public void setParentFrame(Frame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * On failure the template path is reported in a dialog and getInstaller stays null.
     */
    public void run() {
        installer = read(template);
        if (installer == null) {
            new MessageDialog(parentFrame, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), template.getPath(),
                    IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.notAProject")).setVisible(true);
            return;
        }
        // Marks the template as an ordinary project, pointed at the new file instead of the
        // template.
        installer.setIsMergeModule(false);
        installer.setProjectFile(projectFile);
    }

    public Installer getInstaller() {
        return installer;
    }

    // A project file, or the InstallScript.iap_xml of a merge module archive (*.iam.zip).
    public static Installer read(File file) {
        // Any name not ending in .zip (in any case) is read directly as a project file.
        if (!file.getName().toLowerCase().endsWith(".zip")) {
            return XMLScriptReader.loadProjectFile(file);
        }
        try (ZipFile zip = new ZipFile(file)) {
            // Only this root entry is looked for. Without it the archive is not taken as a
            // project.
            ZipEntry script = zip.getEntry("InstallScript.iap_xml");
            if (script == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(script)) {
                return XMLScriptReader.readDesignInstaller(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
