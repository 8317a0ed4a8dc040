package unnamed;

import com.zerog.util.TemporaryDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A payload entry that must be read more than once or out of order: it is
 * copied from the media to a local file once, and read from there.
 */
public class RandomAccessFileActionResource extends StreamFileActionResource
{
    private File localCopy = null;

    public RandomAccessFileActionResource(String name, long size, MediaIds mediaIds)
    {
        super(name, size, mediaIds);
    }

    public synchronized InputStream getInputStream() throws IOException
    {
        // A copy is made again when there is none yet or the local file has gone.
        if (this.localCopy == null || !this.localCopy.exists())
        {
            File copy = File.createTempFile("media", ".res", TemporaryDirectory.getCommonInstance());
            // The copy is removed when the JVM exits.
            copy.deleteOnExit();
            InputStream in = super.getInputStream();
            OutputStream out = new FileOutputStream(copy);
            try
            {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, count);
                }
            }
            finally
            {
                // Both streams are closed even when the read fails. localCopy is set only after a
                // full copy, so a failed copy is tried again on the next call.
                out.close();
                in.close();
            }
            this.localCopy = copy;
        }
        // Each call returns its own stream over the copy, so readers do not share a position. The
        // method is synchronized so two callers never copy at once.
        return new FileInputStream(this.localCopy);
    }
}
