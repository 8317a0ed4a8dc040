/*
 * Keeps one lazily created map from file path to signature, loaded from a properties file in the
 * user's home folder when getInstance is first called. register changes only the map in memory;
 * nothing reaches the file until save writes the whole map back.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The signatures recorded for files the installer or uninstaller rewrote (a path and the signature of
 * the contents it replaced), kept in ~/.com.zerog.signatures.properties.
 */
public class SignatureRegistry {
    private static SignatureRegistry instance;
    private final File file = new File(System.getProperty("user.home"), ".com.zerog.signatures.properties");
    private final Properties signatures = new Properties();

    private SignatureRegistry() {
        // A missing file leaves the map empty; a read failure is only reported to stderr, and the
        // registry goes on with whatever was read.
        if (this.file.isFile()) {
            try {
                InputStream in = new FileInputStream(this.file);
                try {
                    this.signatures.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("SignatureRegistry: cannot read " + this.file + " (" + e.getMessage() + ")");
            }
        }
    }

    public static synchronized SignatureRegistry getInstance() {
        if (instance == null) {
            instance = new SignatureRegistry();
        }
        return instance;
    }

    /**
     * Registering a path again replaces its earlier signature.
     */
    public void register(String path, String signature) {
        this.signatures.setProperty(path, signature);
    }

    public void save() throws IOException {
        // Opening the stream empties the file, so what ends up on disk is exactly the entries in
        // this map.
        OutputStream out = new FileOutputStream(this.file);
        try {
            this.signatures.store(out, "signatures of rewritten files");
        } finally {
            out.close();
        }
    }
}
