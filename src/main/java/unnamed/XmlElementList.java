package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a list of XmlElement objects.  It is optimized for
 * fast lookup and removal by supplying a duplicate Hashtable.
 */
public class XmlElementList {

    /**
     * list keeps insertion order, and index maps each element to itself for fast contains and
     * remove. Both must be changed together.
     */
    public XmlElementList() {
        this.list = new Vector<>(3);
        this.index = new Hashtable<>(3);
    }


    /**
     * Adds the given element to the set of elements.
     * @param element The element to add to the list.
     */
    public void add(XmlElement element) {
        this.list.addElement(element);
        // XmlElement does not override equals or hashCode, so keys match by identity. Adding the
        // same element twice lists it twice but indexes it once, which is why addChild checks
        // contains first.
        this.index.put(element, element);
    }


    /**
     * Tests if the given element exists in the set.
     * @param element The element to find.
     * @return True if the element is found; otherwise, false.
     */
    public boolean contains(XmlElement element) {
        return this.index.containsKey(element);
    }


    /**
     * Removes the given element from the list.
     * @param element The element to remove.
     * @return Returns true if the element was removed from the list, or false
     * if the element was not found.
     */
    public boolean remove(XmlElement element) {
        this.index.remove(element);
        return this.list.removeElement(element);
    }


    /**
     * Return an enumeration of the elements in the set.
     */
    public Enumeration elements() {
        return this.list.elements();
    }


    /**
     * Returns a copy of the vector.
     */
    public Vector copyList() {
        // Shallow copy: the elements themselves are shared.
        return (Vector) this.list.clone();
    }


    /**
     * Returns true if the list is empty.
     */
    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    /** The ordered list of XmlElement objects. */
    private Vector list;
    /** The index to quickly find objects for removal or identification. */
    private Hashtable index;
}
