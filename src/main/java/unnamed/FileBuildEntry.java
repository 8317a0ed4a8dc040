package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * An archive entry whose contents are a file, given as a File or as a path (a path may also
 * name a resource of the class path or of the installer archive). Size and CRC are read when
 * the entry is made; a time of -1 takes the file's modification time. A directory given as a
 * File makes a directory entry (its name ends in "/").
 */
public class FileBuildEntry extends ZipEntryWriter {
    private File file;
    private String filePath;

    public FileBuildEntry(String name, int method, long time, File file) throws IOException {
        // Only a File that is a directory gets the trailing slash, so "docs" becomes "docs/".
        super(file != null && file.isDirectory() && !name.endsWith("/") ? name + "/" : name);
        this.file = file;
        this.filePath = file == null ? null : file.getPath();
        setMethod(method);
        this.setTimeFrom(this.filePath, time);
        this.setCrcFromFile(file, -1, -1);
    }

    public FileBuildEntry(String name, int method, long time, String filePath) throws IOException {
        super(name);
        this.filePath = filePath;
        this.file = filePath == null ? null : new File(filePath);
        setMethod(method);
        this.setTimeFrom(filePath, time);
        this.setCrcFromPath(filePath, -1, -1);
    }

    private void setMethod(int method) {
        // Any other method is ignored and the entry keeps its previous method.
        if (method == ZipEntry.STORED || method == ZipEntry.DEFLATED) {
            this.entry.setMethod(method);
        }
    }

    public File getFile() {
        return this.file;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public InputStream getInputStream() throws IOException {
        // A regular file is read directly, and a directory has no contents.
        if (this.file != null && this.file.isFile()) {
            return new FileInputStream(this.file);
        }
        if (this.file != null && this.file.isDirectory()) {
            return null;
        }
        // A null, empty or separator-ending path gives no stream. Other paths are resolved through
        // ZGUtil.
        if (this.filePath == null || this.filePath.length() == 0 || this.filePath.endsWith(File.separator)) {
            return null;
        }
        return ZGUtil.getInputStream(this.filePath);
    }
}
