package unnamed;

/**
    Thrown when a DIM holds what the installer cannot express (an unsupported element or
    attribute value) or names a source file that is missing.
*/
public class DimProcessingException extends Exception
{
    public DimProcessingException(String msg)
    {
        // msg is the detail message that getMessage() returns.
        super(msg);
    }
}
