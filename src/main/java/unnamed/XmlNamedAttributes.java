package unnamed;

/**
 * A simple paired set of (name, Attributes).
 */
public class XmlNamedAttributes {

    /**
     * Creates a new pair with the given name.
     * @param aName The name ID of the pair.
     */
    public XmlNamedAttributes(String aName) {
        this.name = aName;
    }


    /**
     * Returns the name ID of this pair.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Returns the attributes.  If the attributes have not been initialized, this
     * method will do so.
     */
    public XmlAttributes getAttributes() {
        // Created on first call, so this never returns null. The same object is returned each
        // time, so changes to it persist.
        if (this.attributes == null) {
            this.attributes = new XmlAttributes();
        }

        return this.attributes;
    }


    /** The name of the pair. */
    private String name = null;

    /** The attributes of the pair. */
    private XmlAttributes attributes;
}
