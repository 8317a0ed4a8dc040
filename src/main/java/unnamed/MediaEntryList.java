package unnamed;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Simple list of several MediaEntry objects.
 */
public class MediaEntryList {
    // List of MediaEntry elements
    private Vector entries;

    /**
     * Default empty constructor.
     */
    public MediaEntryList() {
        entries = new java.util.Vector();
    }

    /**
     * Constructor from a properties that has loading information.
     */
    public MediaEntryList(Properties props, String prefix) {
        this();
        // The Size key must be present and numeric; a missing key makes new Integer(null) throw
        // NumberFormatException.
        int size = (new Integer(props.getProperty(prefix+".MEDIA_IDS_LIST.Size"))).intValue();
        for (int i=0; i < size; i++)  {
            // Item i is read from keys under prefix.MEDIA_IDS_LIST.i, the same layout that store
            // writes.
            MediaIds item = new MediaIds(props,prefix+".MEDIA_IDS_LIST."+i);
            entries.addElement(item);
        }
    }

    /**
     * Add single entry
     */
    public boolean addEntry(MediaIds e) {
        entries.addElement(e);
        return true;
    }

    /**
     * Add all elements from other collection.
     */
    public boolean addAll(MediaEntryList other) {
        Enumeration en = other.elements();
        while (en.hasMoreElements()) {
            MediaIds item = (MediaIds)en.nextElement();
            entries.addElement(item);
        }
        return true;
    }

    /**
     * Returns the size of the list.
     */
    public int size() {
        return entries.size();
    }

    /**
     * Returns an enumeration with all elements.
     */
    public Enumeration elements() {
        return entries.elements();
    }

    /**
    * Returns the first element in the storage.
    */
    public MediaIds first() {
        // Vector.firstElement throws NoSuchElementException when the list is empty.
        return (MediaIds)entries.firstElement();
    }

    /**
     * Store the list into the given properties.
     */
    public Properties store(Properties props, String prefix) {
        // Size is written first so the loading constructor knows how many indexed items to read
        // back.
        props.setProperty(prefix+".MEDIA_IDS_LIST.Size",new Integer(size()).toString());
        Enumeration en = entries.elements();
        while (en.hasMoreElements()) {
            MediaIds e = (MediaIds)en.nextElement();
            e.toProperties(props,prefix+".MEDIA_IDS_LIST."+entries.indexOf(e));
        }
        return props;
    }
}
