package unnamed;

/**
 * Asks the user for a media that the installer could not find.
 */
public interface FileMediaMapEventListener
{
    /**
     * Asks for the media of the given name; lastLocation is the location
     * returned by the previous request, null on the first one.
     * Returns the location the user gave, or null.
     */
    public String requestMedia(String mediaName, String lastLocation);
}
