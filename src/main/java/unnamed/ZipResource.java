/*
 * Gives zip access to an installer resource by first copying its content into a temporary file and
 * then opening that file as a ZipFile. The content comes either from the source handled by the
 * InstallerResource base (path and offset constructor) or from a wrapped FileActionResource, as
 * chosen by fromSourceFile. The temporary copy is made once per instance and reused by later
 * openZipFile calls, each of which returns a new ZipFile for the caller to close. Reads pass
 * through a MonitoredInputStream bound to the resource operator.
 */
package unnamed;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.util.TemporaryDirectory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class ZipResource extends InstallerResource {
    private File tempFile = null;
    private FileActionResource resource = null;
    /**
     * True for the path constructor and false when a FileActionResource is wrapped;
     * openInputStream uses it to pick the content source.
     */
    private boolean fromSourceFile = true;

    public ZipResource(String path, long offset, ResourceOperator operator) throws IOException {
        super(path, offset, operator);
    }

    public ZipResource(FileActionResource resource) {
        this.fromSourceFile = false;
        this.resource = resource;
        // Name and size are copied from the wrapped resource once, at construction.
        this.name = resource.getName();
        this.size = resource.getSize();
    }

    @Override
    public long getSize() {
        return super.getSize();
    }

    /**
     * On the first call this copies the content and throws IOException naming the resource if the
     * copy returned null. Later calls reuse the same temporary file without copying again.
     */
    public ZipFile openZipFile() throws IOException {
        if (this.tempFile == null) {
            this.tempFile = this.createTempFile();
            if (this.tempFile == null) {
                throw new IOException("Could not create temporary file for " + this.name);
            }
            Assert.check(this.tempFile.exists());
        }
        return new ZipFile(this.tempFile);
    }

    // Copies the resource content into a unique temporary file; returns null if the copy fails.
    private File createTempFile() {
        InputStream input = null;
        try {
            // The unique temporary file name is derived from the resource name, inside the common
            // temporary directory.
            File tempFile = TemporaryDirectory.getCommonInstance().createUniqueTemporaryFile(this.name);
            input = this.openInputStream();
            MirebexTargetFile output = MirebexTargetFileFactory.getInstance().createFile(tempFile.getAbsolutePath());
            // Append is turned off so the file is written from the start.
            output.setAppend(false);
            output.putStream(input, false);
            Assert.check(tempFile.exists());
            File file = tempFile;
            return file;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (FileOperationException e) {
            e.printStackTrace();
        }
        finally {
            // The input is closed after both success and failure, and an error while closing is
            // ignored.
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (IOException iOException) {}
        }
        return null;
    }

    private InputStream openInputStream() throws IOException {
        InputStream input = null;
        // fromSourceFile selects the base class's source or the wrapped resource's stream.
        input = this.fromSourceFile ? this.openSource() : this.resource.getInputStream();
        // The last argument is true except in uninstall mode.
        return new MonitoredInputStream(this.operator, input, this.getSize(), !InstallerModeController.isUninstallMode());
    }
}
