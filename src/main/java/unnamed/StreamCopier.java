package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {

    // Copies everything the input has into the output, then closes the ones asked for.
    public static void copyInto(InputStream in, OutputStream out, boolean closeIn, boolean closeOut) throws IOException {
        try {
            // 8 KB chunks; a shorter read writes only the bytes it got.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // The requested closes run even when reading or writing fails.
            if (closeIn) {
                in.close();
            }
            if (closeOut) {
                out.close();
            }
        }
    }
}
