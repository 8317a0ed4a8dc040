/*
 * Chooses an Expander by the last extension of an archive's file name and creates it. The
 * extension is looked up, lowercased, in a fixed table of expander classes that is filled once
 * when the class loads.
 */
package unnamed;

import com.zerog.util.expanders.ExpandToDisk;
import com.zerog.util.expanders.ExpandToDiskEar;
import com.zerog.util.expanders.ExpandToDiskJar;
import com.zerog.util.expanders.ExpandToDiskTxt;
import com.zerog.util.expanders.ExpandToDiskWar;
import com.zerog.util.expanders.ExpandToDiskZip;

import java.util.Hashtable;

/**
 * Picks the expander for an archive by its extension. A name without an extension is written
 * as it is (ExpandToDisk); an extension no expander knows throws ClassNotFoundException.
 */
public class ExpanderFactory {
    private static final Hashtable expanders = new Hashtable();

    public Expander getExpander(String archivePath) throws ClassNotFoundException {
        String name = archivePath == null ? "" : archivePath.trim();
        // Both separators count, so Windows and Unix paths both lose their directories; for
        // "C:\dist\App.JAR" the name becomes "App.JAR", dot is 3, and the extension "jar" selects
        // ExpandToDiskJar.
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        name = name.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        // A null path, a name with no dot, or a trailing dot as in "readme." all mean a plain
        // file.
        if (dot < 0 || dot == name.length() - 1) {
            return new ExpandToDisk();
        }
        String extension = name.substring(dot + 1).toLowerCase();
        Class expanderClass = (Class) expanders.get(extension);
        if (expanderClass == null) {
            throw new ClassNotFoundException("No expander for ." + extension + " archives");
        }
        try {
            // Needs a public no-argument constructor; any reflective failure is rethrown as
            // ClassNotFoundException with the original as its cause.
            return (Expander) expanderClass.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException(expanderClass.getName(), e);
        }
    }

    static {
        expanders.put("zip", ExpandToDiskZip.class);
        expanders.put("jar", ExpandToDiskJar.class);
        expanders.put("war", ExpandToDiskWar.class);
        expanders.put("ear", ExpandToDiskEar.class);
        expanders.put(ExpandToDiskTxt.extension, ExpandToDiskTxt.class);
    }
}
