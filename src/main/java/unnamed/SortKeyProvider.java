/*
 * Declares one method that returns a string key for sorting objects.
 */
package unnamed;

public interface SortKeyProvider
{
    public String getSortKey(Object o);
}
