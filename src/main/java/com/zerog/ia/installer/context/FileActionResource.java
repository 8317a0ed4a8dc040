/*
 * A named resource's time, size and content stream, as a file action reads it.
 */
package com.zerog.ia.installer.context;

import java.io.IOException;
import java.io.InputStream;

public interface FileActionResource {
    String getName();

    long getTime();

    long getSize();

    InputStream getInputStream() throws IOException;
}
