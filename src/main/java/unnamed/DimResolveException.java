package unnamed;

/**
    Thrown when a DIM string cannot be resolved.
*/
public class DimResolveException extends Exception
{
    //
    // CONSTRUCTORS
    //
    public DimResolveException(String msg)
    {
        // The message is the only detail carried; no cause is attached.
        super(msg);
    }
}
