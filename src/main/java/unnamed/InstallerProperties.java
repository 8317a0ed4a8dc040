package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The properties the runtime reads: preinstaller.properties,
 * uninstaller.properties and the installer properties (response) file.
 */
public class InstallerProperties extends Properties {

    /**
     * Adds the entries read from the reader; with trimValues, the white space
     * a hand-edited response file leaves at the end of a value is dropped.
     */
    public void load(Reader reader, boolean trimValues) throws IOException {
        // The entries are read into a separate Properties first so values can be trimmed before
        // they are put here. Keys already present are overwritten; all other keys are kept.
        Properties read = new Properties();
        read.load(reader);
        Enumeration keys = read.propertyNames();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = read.getProperty(key);
            if (trimValues) {
                // trim removes white space at both ends. Properties.load has already dropped the
                // leading white space, so in effect only the end changes.
                value = value.trim();
            }
            this.put(key, value);
        }
    }
}
