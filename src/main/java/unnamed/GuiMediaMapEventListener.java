package unnamed;

import java.awt.Frame;

/**
 * Asks for a media with a dialog over the installer's frame.
 */
public class GuiMediaMapEventListener implements FileMediaMapEventListener
{
    private Frame frame;

    public GuiMediaMapEventListener(Frame frame)
    {
        this.frame = frame;
    }

    public String requestMedia(String mediaName, String lastLocation)
    {
        // Opens a new dialog for each request and returns its answer unchanged.
        return new MirebexMediaPromptDialog(this.frame).showDialog(mediaName, lastLocation);
    }
}
