package unnamed;

/**
 * Thrown when a filter of an input stream chain (StreamChainLink) cannot be reordered.
 */
public class ChainReorderException extends Exception
{
    /**
     * The message is the only detail carried; there is no cause.
     */
    public ChainReorderException(String msg)
    {
        super(msg);
    }
}
