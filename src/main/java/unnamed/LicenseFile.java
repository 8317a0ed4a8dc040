package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * A designer licence file (name=value lines): the about box shows the serial number it was issued for.
 */
public class LicenseFile {

    /**
     * Returns "" when the file is missing, unreadable or has no serial entry, and never null.
     */
    public static String readSerialNumber(String path) {
        String text = LicenseFileCache.getInstance().readLicenseFile(path);
        if (text == null) {
            return "";
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty("serial", "");
    }
}
