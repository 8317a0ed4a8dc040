package unnamed;

/**
 * Texts of the prompt that asks for a media; MESSAGE_TEMPLATE holds #NAME#, the media name.
 */
public interface MirebexMediaPrompt
{
    public static final String TITLE = "Please Insert Media";
    /**
     * #NAME# stands for the media name and has to be replaced before the message is shown.
     */
    public static final String MESSAGE_TEMPLATE = "Please insert the media named \"#NAME#\" or choose the directory that holds it.";
    public static final String STATUS_PREFIX = "The media was not found at";
    public static final String BROWSE_LABEL = "Browse...";
    public static final String OK_LABEL = "OK";
    public static final String CANCEL_LABEL = "Cancel";

    public String showDialog(String message, String status) throws IllegalStateException;
}
