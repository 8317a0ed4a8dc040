/*
 * Walks an array by index. A null array enumerates nothing, and nextElement past the end throws
 * NoSuchElementException.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of an array, in order.
 */
public class ArrayEnumeration implements Enumeration {
    private Object[] array;
    private int index = 0;

    public ArrayEnumeration(Object[] array) {
        // The array is not copied, so later writes to it show in the enumeration.
        this.array = array == null ? new Object[0] : array;
    }

    public boolean hasMoreElements() {
        return this.index < this.array.length;
    }

    public Object nextElement() {
        if (this.index >= this.array.length) {
            throw new NoSuchElementException();
        }
        return this.array[this.index++];
    }
}
