/*
 * Loads resources through the system class loader and copies URL contents into files in a
 * temporary directory. Saved files are named "savedURL." followed by a per-instance counter, and
 * one 32 KB buffer is reused for every copy.
 */
package unnamed;

import com.zerog.ia.api.pub.ResourceAccess;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ResourceAccessImpl implements ResourceAccess
{
    private int savedUrlCounter = 0;
    private final byte buffer[] = new byte[32 * 1024]; // 32KB

    public URL getResource(String resourceName)
    {
        this.getClass().getClassLoader();
        URL ret = ClassLoader.getSystemResource(resourceName);
        // If the plain name is not found, the lookup is retried with the path built by
        // ZGUtil.makeZipArchivePath.
        if (ret == null)
            ret = ClassLoader.getSystemResource(ZGUtil.makeZipArchivePath(resourceName, null));
        return ret;
    }

    public File getTempDirectory() throws IOException
    {
        return TemporaryDirectory.createInstance();
    }

    public File saveURLContentToFile(URL url) throws IOException
    {
        if (url == null)
        {
            throw new IOException("url == null");
        }

        InputStream dataStream = url.openStream();
        // The counter rises on each call, giving savedURL.0, savedURL.1 and so on.
        // getTempDirectory is called again each time.
        PlatformFile tempHolder = new PlatformFile(getTempDirectory(), "savedURL." + (savedUrlCounter++));
        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(tempHolder), 32 * 1024); // 32KB
        ZGUtil.bufStreamCopy(dataStream, outStream, buffer);
        dataStream.close();
        outStream.flush();
        outStream.close();
        // The result is a plain File for the same absolute path as the PlatformFile just written.
        return new File(tempHolder.getAbsolutePath());
    }
}
