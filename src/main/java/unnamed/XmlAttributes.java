package unnamed;

import java.util.Vector;

/**
 * This class stores a list of XML attributes.  It has methods to add
 * attributes, query them by name, and get a string representation of them.
 * @see XmlElement
 * @see XmlNamedAttributes
 */
public class XmlAttributes
{

    /**
     * Tests whether the given XmlAttributes represents the same attributes.
     * It uses exact string matching.
     * @param obj The object to test formatting against.
     * @return True if the objects are of the same type and store the same values;
     * otherwise, false
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        } else if (!(obj instanceof XmlAttributes)) {
            return false;
        }

        XmlAttributes that = (XmlAttributes) obj;

        // names and values are parallel vectors: the value at index i belongs to the name at index
        // i. Both stay null until the first accepted setAttribute.
        if (this.names == null) {
            return that.names == null;
        } else if (that.names == null) {
            return false;
        }

        // setAttribute never stores a name twice. Equal sizes plus a match for every name here
        // therefore means the same pairs, in any insertion order.
        if (this.names.size() != that.names.size()) {
            return false;
        }

        for (int i = 0; i < this.names.size(); ++i) {
            if (!valuesEqual((String) this.names.elementAt(i), this, that)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Tests whether the named attribute has the same value in both sets.
     * @param name The name of the attribute to test.
     * @param left The first XmlAttributes to test.
     * @param right The second XmlAttributes to test.
     * @return True if the values are equal; otherwise, false.
     */
    private static boolean valuesEqual(String name, XmlAttributes left,
            XmlAttributes right) {
        String leftValue = left.getValue(name);
        String rightValue = right.getValue(name);

        // Stored values are never null, so a null here means the name is absent from that set.
        return (leftValue == rightValue) || (leftValue != null && leftValue.equals(rightValue));
    }


    /**
     * Returns a string representation of the XML attributes.
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();

        if (this.names != null) {
            for (int i = 0; i < this.names.size(); ++i) {
                String name = (String) this.names.elementAt(i);
                // Same index in values, since both vectors grow and change together.
                String value = (String) this.values.elementAt(i);

                buff.append(" ");
                buff.append(name);
                buff.append("=\"");
                buff.append(value);
                buff.append("\"");
            }
        }

        return buff.toString();
    }

    /**
     * Returns the attribute names, or an empty array if there are none.
     * @return String[]
     */
    public String[] getNames() {
        if (this.names == null) {
            return new String[0];
        } else {
            String[] retval = new String[this.names.size()];
            // Returns a copy; changing the array leaves the stored attributes unchanged.
            this.names.copyInto(retval);
            return retval;
        }
    }

    /**
     * Returns the attribute values, or an empty array if there are none.
     * @return String[]
     */
    public String[] getValues() {
        if (this.values == null) {
            return new String[0];
        } else {
            String[] retval = new String[this.values.size()];
            this.values.copyInto(retval);
            return retval;
        }
    }

    /**
     * Tests if the attributes contain the given name.
     * @param name The name to test for.
     * @return True if the name is found; otherwise, false.
     */
    public boolean hasName(String name) {
        if (this.names == null) {
            return false;
        } else {
            // The match is exact and case-sensitive.
            return this.names.contains(name);
        }
    }

    /**
     * Returns the value associated with the given name.
     * @param name The name to get the value for.
     * @return The associated value, or null if no value is found.
     */
    public String getValue(String name) {
        String retval = null;

        if (this.names == null) {
            return null;
        }

        int index = this.names.indexOf(name);
        if (index >= 0) {
            retval = (String) this.values.elementAt(index);
        }

        return retval;
    }

    /**
     * Sets the attribute with the given name to the given value.  If the value
     * is null, it is changed to the empty string.  An empty name is ignored.
     * @param name The name of the attribute to set.
     * @param value The value of the attribute.
     * @throws NullPointerException The name was null.
     */
    public void setAttribute(String name, String value) {
        if (name == null) {
            throw new NullPointerException("The name of the attribute was " +
                    "NOT specified.");
        } else if (name.length() == 0) {
            return;
        }

        if (this.names == null) {
            // Both vectors are created together to keep them parallel.
            this.names = new Vector<>(5); // low default capacity
            this.values = new Vector<>(5);
        }

        if (value == null) {
            value = "";
        }

        // An existing name keeps its position and only its value changes. A new name is appended,
        // so toString lists attributes in first-set order.
        int index = this.names.indexOf(name);
        if (index >= 0) {
            this.values.setElementAt(value, index);
        } else {
            this.names.addElement(name);
            this.values.addElement(value);
        }
    }

    /** Stores the names of the attribute. */
    private Vector names;
    /** Stores the values of the attributes. */
    private Vector values;
}
