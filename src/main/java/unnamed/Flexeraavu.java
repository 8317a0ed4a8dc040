package unnamed;

/**
 * Thrown when a filter of an input stream chain (Flexeraavi) cannot be reordered.
 */
public class Flexeraavu extends Exception
{
    public Flexeraavu(String msg)
    {
        super(msg);
    }
}
