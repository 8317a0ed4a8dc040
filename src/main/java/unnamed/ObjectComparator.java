/*
 * Narrows Comparator to a raw compare of two Object values.
 */
package unnamed;

import java.util.Comparator;

public interface ObjectComparator extends Comparator
{
    public int compare(Object a, Object b);
}
