package unnamed;

/*
 * A Windows registry key that cannot be created.
 */
public class MirebexRegistryException extends Exception
{
    public MirebexRegistryException(String message)
    {
        // Only the message is kept; no cause is attached.
        super(message);
    }
}
