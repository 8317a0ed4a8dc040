// A stand-in for Eric Albert's BrowserLauncher, which no registry serves: it opens a URL in the system's browser through java.awt.Desktop.
package edu.stanford.cs.ejalbert;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher {

    public static void openURL(String url) throws IOException {
        // Unlike BrowserLauncher, which ran each platform's own command, this fails where Desktop
        // cannot browse.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("no browser can be opened here: " + url);
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage());
        }
    }
}
