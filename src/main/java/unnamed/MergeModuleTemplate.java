package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.File;

/**
 * A merge module (*.iam.zip) chosen as the template of a new project. It is valid when its archive
 * holds a project script; a read-only merge module cannot be a template.
 */
public class MergeModuleTemplate extends ProjectTemplate {
    private Installer module;

    public MergeModuleTemplate(String path) {
        super(new File(path));
    }

    public boolean isValid() {
        return loaded() != null;
    }

    public boolean isReadOnly() {
        // False for a module that cannot be read.
        return loaded() != null && loaded().isReadOnlyContainer();
    }

    // Reads the module's project now, so that choosing it as the template is quick.
    public void load() {
        loaded();
    }

    private Installer loaded() {
        // The project is read at most once once a read succeeds. A missing file or null result
        // leaves module null, so the next call tries again.
        if (module == null && getTemplateFile().isFile()) {
            module = TemplateProjectLoader.read(getTemplateFile());
        }
        return module;
    }
}
