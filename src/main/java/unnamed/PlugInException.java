package unnamed;

/*
 * A plug-in jar that cannot be used: no customCode.properties, or a required entry missing or wrong.
 */
public class PlugInException extends Exception
{
    public PlugInException(String message)
    {
        // The message says what is wrong with the jar.
        super(message);
    }
}
