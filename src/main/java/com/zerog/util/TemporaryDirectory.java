package com.zerog.util;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * A temporary directory. The system instance is the platform's temp directory;
 * the common instance is one directory of this run inside it, shared by all
 * users; createInstance makes a fresh one. The directories this class creates
 * are deleted, with their contents, by wipeOutAutoDeleteInstances().
 */
public class TemporaryDirectory extends File {

    private static TemporaryDirectory systemInstance;
    private static TemporaryDirectory commonInstance;
    private static Vector autoDeleteInstances = new Vector();
    private static Random random = new Random();

    private TemporaryDirectory(String path) {
        super(path);
    }

    public static synchronized TemporaryDirectory getSystemInstance() {
        if (systemInstance == null) {
            String path = System.getProperty("java.io.tmpdir");
            if (path == null || path.trim().length() == 0 || !new File(path).isDirectory()) {
                path = System.getProperty("user.home");
            }
            systemInstance = new TemporaryDirectory(new File(path).getAbsolutePath());
        }
        return systemInstance;
    }

    public static synchronized TemporaryDirectory getCommonInstance() throws IOException {
        // once wiped out it keeps its path: what asks for it at exit (IATempMF, as the variables are stored) makes no new one
        if (commonInstance == null) {
            commonInstance = createInstance();
        }
        return commonInstance;
    }

    /** Creates a new, empty, uniquely named directory in the system temp directory. */
    public static synchronized TemporaryDirectory createInstance() throws IOException {
        File parent = getSystemInstance();
        TemporaryDirectory dir;
        do {
            dir = new TemporaryDirectory(new File(parent, Math.abs(random.nextLong()) + ".tmp").getAbsolutePath());
        } while (dir.exists());
        if (!dir.mkdirs()) {
            throw new IOException("Could not create the temporary directory " + dir.getPath());
        }
        autoDeleteInstances.addElement(dir);
        return dir;
    }

    /** Returns a file of this directory, named after name, that does not exist yet. */
    public File createUniqueTemporaryFile(String name) throws IOException {
        if (!isDirectory() && !mkdirs()) {
            throw new IOException("Temporary directory " + getPath() + " does not exist");
        }
        String base = name == null || name.length() == 0 ? "temp" : new File(name).getName();
        File file = new File(this, base);
        int count = 1;
        while (file.exists()) {
            file = new File(this, base + "." + count++);
        }
        return file;
    }

    public static synchronized void wipeOutAutoDeleteInstances() {
        for (int i = 0; i < autoDeleteInstances.size(); i++) {
            deleteTree((File) autoDeleteInstances.elementAt(i));
        }
        autoDeleteInstances.removeAllElements();
    }

    private static void deleteTree(File file) {
        File[] children = java.nio.file.Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteTree(children[i]);
            }
        }
        file.delete();
    }

    public String toString() {
        return getAbsolutePath();
    }
}
