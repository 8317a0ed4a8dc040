package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A target file read and written as one plain stream of bytes.
 */
public class PlainFileAccess extends MirebexTargetFile {

    public PlainFileAccess(String path) {
        super(path);
    }

    public File getFile() {
        return new File(getPath());
    }

    public InputStream getStream() throws FileOperationException, FileNotFoundException {
        return new FileInputStream(getFile());
    }

    // Writes the stream the plain way, whatever putStream a subclass makes of it.
    public FileOperationResult writeStream(InputStream in) throws FileOperationException {
        return super.putStream(in, true);
    }

    public void copyData(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[32768];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }
}
