/*
 * Lists the files directly inside one directory of a zip or jar archive. The constructor opens and
 * closes the archive once so that a bad path fails at once with an IOException, and each list call
 * reopens it.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// A zip or jar file read by directory.
public class ZipArchive {
    private String path;

    public ZipArchive(String path) throws IOException {
        new ZipFile(path).close();
        this.path = path;
    }

    // The names of the files directly inside the directory 'dir' of the archive.
    public String[] list(String dir) throws IOException {
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        Vector names = new Vector();
        ZipFile zip = new ZipFile(this.path);
        try {
            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = ((ZipEntry) entries.nextElement()).getName();
                // For example, with dir "lib", "lib/a.jar" gives "a.jar", while "lib/" itself and
                // "lib/x/b.jar" are skipped.
                if (name.startsWith(prefix) && name.length() > prefix.length()
                        && name.indexOf('/', prefix.length()) == -1) {
                    names.addElement(name.substring(prefix.length()));
                }
            }
        } finally {
            zip.close();
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }
}
