package com.zerog.ia.api.pub;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Access to the resources bundled with the installer, and to a temporary directory.
 */
public interface ResourceAccess {

    /**
     * InstallerProxy offers these same three calls to custom code.
     */
    public URL getResource(String resourceName);

    public File getTempDirectory() throws IOException;

    public File saveURLContentToFile(URL url) throws IOException;
}
