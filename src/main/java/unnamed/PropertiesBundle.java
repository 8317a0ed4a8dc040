/*
 * Loads one localized properties file into a bundle. find builds an entry name for each locale in
 * turn, and load looks that entry up in three places in order. read parses the file's stream into
 * Properties and always closes the stream. getString then answers keys from the bundle that was
 * found.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.zerog.util.ZGUtil;

/*
 * A resource bundle read from a properties file, such as the project's own localized texts
 * (userLocales/<bundle>_<locale>.properties) that $L{bundle.key} references use. The file is
 * looked for in the installer's zips, then below the class path and resource directories.
 */
public class PropertiesBundle {
    private Properties properties;
    private String name;

    private PropertiesBundle(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
    }

    // the bundle directory/<prefix><locale><suffix>, else the one for fallbackLocale; null when neither exists
    public static PropertiesBundle find(String directory, String prefix, String suffix, Locale locale, Locale fallbackLocale) {
        // The requested locale is tried first and the fallback second; a null in either slot is
        // skipped, so find(dir, p, s, null, null) returns null.
        Locale[] locales = {locale, fallbackLocale};
        for (int i = 0; i < locales.length; i++) {
            if (locales[i] == null) {
                continue;
            }
            // Locale.toString joins language and country with an underscore, so directory
            // "userLocales", prefix "app_", locale en_US and suffix ".properties" give
            // "userLocales/app_en_US.properties".
            String entry = directory + "/" + prefix + locales[i].toString() + suffix;
            Properties properties = load(entry);
            if (properties != null) {
                return new PropertiesBundle(entry, properties);
            }
        }
        return null;
    }

    /**
     * Returns null when the entry is in no zip, no path directory and no class path resource, or
     * when reading it fails; find then moves on to the next locale.
     */
    private static Properties load(String entry) {
        try {
            String zip = ZGUtil.findInZips(entry);
            if (zip != null) {
                ZipFile zipFile = new ZipFile(zip);
                try {
                    ZipEntry zipEntry = zipFile.getEntry(entry);
                    if (zipEntry != null) {
                        // read loads the whole entry before the finally block closes the zip, so
                        // the returned Properties does not depend on the open ZipFile.
                        return read(zipFile.getInputStream(zipEntry));
                    }
                } finally {
                    zipFile.close();
                }
            }
            String dir = ZGUtil.findInPaths(entry);
            if (dir != null) {
                return read(new FileInputStream(new File(dir, entry)));
            }
            InputStream in = PropertiesBundle.class.getClassLoader().getResourceAsStream(entry);
            if (in != null) {
                return read(in);
            }
        } catch (IOException e) {
            // An IOException is logged and not rethrown, so an unreadable file counts the same as
            // a missing one.
            DebugLog.logError("PropertiesBundle: cannot read " + entry + ": " + e.getMessage());
        }
        return null;
    }

    private static Properties read(InputStream in) throws IOException {
        Properties properties = new Properties();
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * A missing key throws MissingResourceException instead of returning null, in the way
     * ResourceBundle.getString does.
     */
    public String getString(String key) {
        String value = this.properties.getProperty(key);
        if (value == null) {
            throw new MissingResourceException("No " + key + " in " + this.name, this.name, key);
        }
        return value;
    }
}
