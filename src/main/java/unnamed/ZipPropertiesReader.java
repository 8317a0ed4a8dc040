package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads a properties file stored in a zip archive (a merge module's manifest, say). */
public class ZipPropertiesReader {
    private File zipFile;

    public ZipPropertiesReader(File zipFile) {
        this.zipFile = zipFile;
    }

    // entry is the path of the properties file inside the archive; returns null when it is absent
    public Properties readProperties(File entry) throws IOException {
        // Zip entry names use '/', so a path with the platform separator is converted before
        // lookup.
        String name = entry.getPath().replace(File.separatorChar, '/');
        // The archive is opened for each call and closed in finally, also when null is returned.
        ZipFile zip = new ZipFile(this.zipFile);
        try {
            ZipEntry zipEntry = zip.getEntry(name);
            if (zipEntry == null) {
                return null;
            }
            Properties properties = new Properties();
            InputStream in = zip.getInputStream(zipEntry);
            try {
                // Properties.load(InputStream) reads the bytes as ISO 8859-1.
                properties.load(in);
            } finally {
                in.close();
            }
            return properties;
        } finally {
            zip.close();
        }
    }
}
