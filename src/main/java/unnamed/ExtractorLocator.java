package unnamed;

import java.io.File;

/**
 * Where the self-extractor left its 'sea_loc' file: in the working directory
 * it starts the installer in. The file's first line is the path of the
 * launcher executable the user ran.
 */
public class ExtractorLocator {

    public static String currentDirectory() {
        // Resolved against user.dir at each call. Only the path is built, and the file may not
        // exist.
        return new File(System.getProperty("user.dir"), "sea_loc").getAbsolutePath();
    }
}
