package unnamed;

/*
 * An entry that is found by a key.
 */
public interface KeyedEntry
{
    /**
     * The lookup key is an Object, not only a String.
     */
    public Object getKey();
}
