/*
 * Wraps one File for reading, deleting and writing it as a whole. Both write methods hand the
 * stream to copy, which writes it through a buffer and closes both streams, also on failure. They
 * differ in what happens when the file cannot be opened: writeFrom may fall back to a numbered
 * name and reports the path and byte count, while putStream may create the parent folders first.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file on disk that is read from or written to as a whole.
 */
public class FileResource
{
    private File file;
    private boolean resourceFlag = false;

    public FileResource(String path)
    {
        this.file = new File(path);
    }

    public File getFile()
    {
        return this.file;
    }

    public String getResourcePath()
    {
        // The path is absolute, so a relative path is resolved against the current working
        // directory.
        return this.file.getAbsolutePath();
    }

    /**
     * When set, a file that cannot be opened for writing (in use) is written
     * beside it under another name, which the WriteResult gives.
     */
    public void setResourceFlag(boolean resourceFlag)
    {
        this.resourceFlag = resourceFlag;
    }

    public InputStream getStream() throws FileNotFoundException
    {
        return new FileInputStream(this.file);
    }

    public boolean delete()
    {
        return this.file.delete();
    }

    /**
     * Writes the whole stream to this file and closes the stream.
     */
    public WriteResult writeFrom(InputStream in) throws ResourceException
    {
        File target = this.file;
        try
        {
            OutputStream out;
            try
            {
                out = new FileOutputStream(target);
            }
            catch (FileNotFoundException e)
            {
                // The fallback is tried only when the flag is set and the file exists; a file that
                // is absent, for example under a missing folder, fails as before.
                if (!this.resourceFlag || !target.exists())
                {
                    throw e;
                }
                int count = 1;
                // Tries "name.1", "name.2" and so on until a name is unused: with app.jar and
                // app.jar.1 present, the data goes to app.jar.2.
                do
                {
                    target = new File(this.file.getPath() + "." + count++);
                }
                while (target.exists());
                out = new FileOutputStream(target);
            }
            long written = copy(in, out);
            return new WriteResult(target.getAbsolutePath(), written);
        }
        catch (IOException e)
        {
            try
            {
                // Also reached when copy fails, in which case copy has already closed the stream;
                // the message names the path last tried, which may be the numbered one.
                in.close();
            }
            catch (IOException ignored)
            {
            }
            throw new ResourceException("Could not write " + target.getAbsolutePath() + ": " + e.getMessage(), e, target.getAbsolutePath());
        }
    }

    /**
     * Writes the whole stream to this file, creating its parent directories
     * when makeParents is set, and closes the stream.
     */
    public void putStream(InputStream in, boolean makeParents) throws IOException, ResourceException
    {
        // The absolute file gives a parent even for a bare name such as "a.txt"; if mkdirs fails,
        // the method stops before any file is opened.
        File parent = this.file.getAbsoluteFile().getParentFile();
        if (makeParents && parent != null && !parent.isDirectory() && !parent.mkdirs())
        {
            in.close();
            throw new ResourceException("Could not create the directory " + parent.getPath(), parent.getPath());
        }
        OutputStream out;
        try
        {
            // Without makeParents, a missing folder fails here and is reported as a
            // ResourceException after the input is closed.
            out = new FileOutputStream(this.file);
        }
        catch (FileNotFoundException e)
        {
            in.close();
            throw new ResourceException("Could not write " + this.file.getAbsolutePath(), e, this.file.getAbsolutePath());
        }
        copy(in, out);
    }

    private static long copy(InputStream in, OutputStream out) throws IOException
    {
        long total = 0;
        OutputStream bout = new BufferedOutputStream(out);
        try
        {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                bout.write(buffer, 0, count);
                total += count;
            }
        }
        finally
        {
            try
            {
                // Closing the buffer flushes what remains to out; the inner finally still closes
                // in if that close throws.
                bout.close();
            }
            finally
            {
                in.close();
            }
        }
        return total;
    }
}
