package unnamed;

import java.io.File;

/**
 * A project template of the New Project dialog: a project file a new project starts as a copy of.
 * Its name is the file's name without the extension, underscores read as blanks.
 */
public class ProjectTemplate {
    private final File templateFile;

    public ProjectTemplate(File templateFile) {
        this.templateFile = templateFile;
    }

    public File getTemplateFile() {
        return templateFile;
    }

    public String getName() {
        String name = templateFile.getName();
        // Cut at the first dot: "Web_App.v2.proj" gives "Web App". A name that starts with a dot
        // is kept whole.
        int dot = name.indexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name).replace('_', ' ');
    }

    public String toString() {
        return getName();
    }
}
