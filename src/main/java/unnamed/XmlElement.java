package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents an XML element in a relaxed DOM.  It does NOT conform to
 * DOM standards; rather, it gives users a very quick and direct access to the
 * children and attributes that the XML element has.  Hence, an XML document is
 * a tree of objects.
 */
public class XmlElement {
        // evaluated once when the class is loaded
	public static final boolean enabled =
		DebugLog.isEnabled();

    /**
     * Tests whether the given element is the same as this one.  It uses
     * string-checking.
     * @param elem The element to test for equality.
     * @return True if the elements are of the same name, data, CDATA, and
     * attribute list; otherwise, false.
     */
    public boolean isSameAs(XmlElement elem) {
        // Parent and children are not compared. An element whose attributes object exists, even
        // empty after getAttribute or hasAttribute, does not match one whose attributes were never
        // created.
        if (elem == null) {
            return false;
        } else if (elem == this) {
            return true;
        }

        // Name, data, CDATA and attributes identify an element.
        return (equalStrings(this.getName(), elem.getName()) &&
                equalStrings(this.getData(), elem.getData()) &&
                equalStrings(this.getCdata(), elem.getCdata()) &&
                ((this.attributes == elem.attributes) ||
                    (this.attributes != null && this.attributes.equals(elem.attributes))));

    }

    /**
     * Tests to determine whether the two given strings are equal.  Two String
     * objects are judged to be equal strings if they are both null, or are
     * equal using equals().
     * @param s1 The first string to test against.
     * @param s2 The second string to test against.
     * @return True if the strings are equal; otherwise, false.
     */
    private static boolean equalStrings(String s1, String s2) {
        // Two nulls are equal; null and non-null are not.
        if ((s1 == null && s2 != null) || (s1 != null && s2 == null)) {
            return false;
        } else if (s1 != null && s2 != null) {
            return s1.equals(s2);
        } else {
            return true;
        }
    }



    /**
     * Create a new element with no parent, no name, and no data assigned.
     */
    public XmlElement() {
    }


    /**
     * Create a new element with no parent, a name, and no data assigned.  This
     * is a convenience method for "XmlElement(null, name, null)".
     * @param name The name of the new element.
     */
    public XmlElement(String name) {
        this(null, name, null);
    }


    /**
     * Create a new element with an optional parent, and a name.
     * This is a convenience method for "XmlElement(parent, name, null)".
     * @param parent The parent of this element, or null.
     * @param name The name of this element.
     */
    public XmlElement(XmlElement parent, String name) {
        this(parent, name, null);
    }


    /**
     * Create a new element with no parent, and a name & data.
     * This is a convenience method for "XmlElement(null, name, data)".
     * @param name The name of the element.
     * @param data The data for the element.
     */
    public XmlElement(String name, String data) {
        this(null, name, data);
    }


    /**
     * Create a new element with an optional parent, a name, and data.
     * @param parent The parent of the element, or null.
     * @param name The name of the element.
     * @param data The data for the element.
     */
    public XmlElement(XmlElement parent, String name, String data) {
        // If the root is given in the object's constructor, add it automatically.
        if (parent != null) {
            this.setParent(parent);
            // addChild also sets the parent. It adds nothing when this element is already a child
            // of parent.
            parent.addChild(this);
        }

        // Blow up on an invalid name.
        if (name == null) {
            throw new NullPointerException("null pData                      :-0");
        }

        this.name = name;
        // data may be null.
        this.setData(data);
    }


    // ~~~~~~~~~~~~~ Root-proxied stuff ~~~~~~~~~~~~~

    /**
     * Sets the version of XML for the document.  Note that this can only be set
     * for the root element.
     * @param newVersion The version to set.
     */
    public void setVersion(String newVersion) {
        // Document-level values live only on the root; other elements forward up the parent chain,
        // so each call walks to the top. An element detached from its parent becomes a root and
        // uses its own fields again.
        if (this.isRoot()) {
            this.version = newVersion;
        } else {
            this.getRoot().setVersion(newVersion);
        }
    }


    /**
     * Returns the currently set version of XML for the document.
     */
    public String getVersion() {
        if (this.isRoot()) {
            return this.version;
        } else {
            return this.getRoot().getVersion();
        }
    }


    /**
     * Sets the text encoding format of the document.
     * @param newEncoding The new encoding format.
     */
    public void setEncoding(TextEncoding newEncoding) {
        if (this.isRoot()) {
            this.encoding = newEncoding;
        } else {
            this.getRoot().setEncoding(newEncoding);
        }
    }


    /**
     * Returns the current encoding format of the document.
     */
    public TextEncoding getEncoding() {
        if (this.isRoot()) {
            return this.encoding;
        } else {
            return this.getRoot().getEncoding();
        }
    }


    /**
     * Set the document's standalone flag.
     * @param newStandalone The new flag.
     */
    public void setStandalone(boolean newStandalone) {
        if (this.isRoot()) {
            // Stored as "yes" or "no"; null means never set.
            this.standalone = newStandalone ? "yes" : "no";
        } else {
            this.getRoot().setStandalone(newStandalone);
        }
    }


    /**
     * Gets whether this document is currently standalone.
     */
    public boolean isStandalone() {
        if (this.isRoot()) {
            // A never-set flag reads as not standalone.
            return this.standalone != null && this.standalone.equals("yes");
        } else {
            return this.getRoot().isStandalone();
        }
    }


    /**
     * This stores a separate element that is not part of the heiarchy, but sits
     * in the root of the document.  Note that this method can only be used on
     * the root element.
     * @param qe The element to store.
     */
    public void addElement(XmlNamedAttributes qe) {
        if (this.isRoot()) {
            // Created on first use; getElements returns null before that.
            if (this.elements == null) {
                this.elements = new Vector<>();
            }

            // Add the element to the list.
            this.elements.addElement(qe);
        } else {
            // Add the element to the root element.
            this.getRoot().addElement(qe);
        }
    }


    /**
     * Returns the current list of stored named attribute sets.
     */
    public Vector getElements() {
        if (this.isRoot()) {
            // The stored vector itself is returned, not a copy. It is null if nothing was added.
            return this.elements;
        } else {
            return this.getRoot().getElements();
        }
    }


    /**
     * Adds a new entity to the element.  Entities should only be added to the
     * root element.  Adding them here sends them to the root element and stores
     * them there.
     * @param entity The entity to add to the document.
     * @see XmlEntity
     */
    public void addEntity(XmlEntity entity) {
        if (this.isRoot()) {
            // Create the vector lazily.
            if (this.refs == null) {
                // Starts with capacity one and grows as needed.
                this.refs = new Vector<>(1);
            }

            this.refs.addElement(entity);
        } else {
            this.getRoot().addEntity(entity);
        }
    }


    /**
     * Adds a new entity to the element.  Entities should only be added to the
     * root element.  Adding them here sends them to the root element and stores
     * them there.
     * @param name The name of the entity.
     * @param value The value for the entity.
     * @param type The type of the entity.
     */
    public void addEntity(String name, String value, String type) {
        // The entity is built here and stored on the root through addEntity(XmlEntity).
        XmlEntity entity = new XmlEntity(name);
        entity.setValue(value);
        entity.setType(type);
        this.addEntity(entity);
    }

    
    /**
     * Retrieves all entities previously added to the document.  This method
     * will only retrieve them from the root element.
     */
    public Vector getEntities() {
        if (this.isRoot()) {
            // Returns the stored vector itself, or null if no entity was added.
            return this.refs;
        } else {
            return this.getRoot().getEntities();
        }
    }


    //
    //
    // ~~~~~~~~~~~~~ Children stuff ~~~~~~~~~~~~~
    //
    //

    /**
     * Returns an enumeration of the children of this element.
     */
    public Enumeration enumerateChildren() {
        // Returns null rather than an empty enumeration when no child was ever added, so callers
        // must check.
        if (this.children != null) {
            return this.children.elements();
        } else {
            return null;
        }
    }


    /**
     * Returns a copy of the children of this element.  If no child was ever
     * added, returns null.
     */
    public Vector getChildVector() {
        // Changes to the returned copy do not affect this element. After all children are removed
        // this is an empty vector, not null.
        if (this.children == null) {
            return null;
        } else {
            return this.children.copyList();
        }
    }


    /**
     * Sets the document's DOCTYPE.  This element does not need to be the root
     * element.
     * @param newDoctype The DOCTYPE to be set.
     */
    public void setDoctype(String newDoctype) {
        // Unlike version and encoding, DOCTYPE is kept on this element and not forwarded to the
        // root.
        this.doctype = newDoctype;
    }


    /**
     * Gets the doctype that has been set on this element.  If not set, returns
     * null.
     */
    public String getDoctype() {
        return this.doctype;
    }


    /**
     * Given the current element, returns the next sibling from the parent.
     * This functions like a linked list.
     * @param elem The current element in the family.
     * @return The next sibling, or null if none exists.
     */
    public XmlElement nextSibling(XmlElement elem) {
        // Searches the children of this element's parent, so elem must be a sibling of this
        // element or this element itself. On a root element getParent() is null and this throws
        // NullPointerException.
        Vector children = this.getParent().getChildVector();

        // XmlElement does not override equals, so elem is found by identity.
        int index = children.indexOf(elem);

        // Null when elem is not found or is the last child.
        if (index != -1 && (index + 1 < children.size())) {
            return (XmlElement) children.elementAt(index + 1);
        } else {
            return null;
        }
    }


    /**
     * Sets the parent for this element.  Note that an element can only have one
     * parent.
     * @param parent The parent to set.
     */
    public void setParent(XmlElement parent) {
        // Only this side of the link changes; the parent's child list is untouched. Use addChild
        // or removeChild to keep both sides in step.
        this.parent = parent;
    }


    /**
     * Gets the parent of this element, or "null" if it has no parent.  Only the
     * element that is at the root level of the document should have no parent.
     */
    public XmlElement getParent() {
        return this.parent;
    }


    /**
     * Sets the name of this element.
     * @param name The name to set the element to.
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Gets the name of this element.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Tests if the element has the given name.
     * @param name The name to test for.
     * @return True if the element's name is the given name; otherwise, false.
     */
    public boolean hasName(String name) {
        return (this.getName() != null) && (this.getName().equals(name));
    }


    /**
     * Tests if the element has the same name as the given name.
     * @param test The element to test for name equality.
     * @return True if the element's name is the same as the given one; otherwise,
     * false.
     */
    public boolean hasSameName(XmlElement test) {
        if (test == null) {
            return false;
        } else {
            return this.getName() != null && this.getName().equals(test.getName());
        }
    }


    /**
     * Returns true if the element has no children.
     */
    public boolean isLeaf() {
        // The list can exist and be empty once all children are removed.
        return this.children == null || this.children.isEmpty();
    }


    /**
     * Returns true if the element is the root element, false otherwise.
     */
    public boolean isRoot() {
        // Any element without a parent, including one just detached, counts as a root.
        return this.parent == null;
    }


    /**
     * Returns the root element of the document structure (modeled as a heiarchy).
     * This method will recurse up and find the top, and so can cost slightly
     * more than just accessing a variable.
     */
    public XmlElement getRoot() {
        if (this.isRoot()) {
            return this;
        } else {
            // Recursion is as deep as the element sits in the tree.
            return this.parent.getRoot();
        }
    }


    /**
     * Sets the system id for this element.
     * @param id the id to set
     */
    public void setSystemId(String id) {
        this.systemId = id;
    }


    /**
     * Gets the system id of the element.  This may return null.  If you want
     * a better description of the XML node, see getName().
     */
    public String getSystemId() {
        return this.systemId;
    }


    /**
     * Adds a new child to this element.  If the child is null, this element
     * itself, or already a child, this method does nothing.
     * @param child The element to add to this element.
     * @return Returns the given child, or null if the child added is invalid.
     */
    public XmlElement addChild(XmlElement child) {
        // contains checks identity. A child still listed under another parent stays in that list;
        // only its parent pointer moves here.
        if (child == null || child == this || (this.children != null && this.children.contains(child))) {
            return null;
        }

        child.setParent(this);

        if (this.children == null) {
            this.children = new XmlElementList();
        }

        this.children.add(child);

        return child;
    }

    /**
     * Attempts to remove a child by an equals test.  If the child vector contains
     * one or more exact matches of the given child, the first discovered match
     * is removed.
     * @param list The children list to remove the element from.
     * @param child The description to use when expunging the wayward child.
     * @return True if the child was found and expunged, false if not found.
     */
    private boolean removeEqualChild(XmlElementList list, XmlElement child) {
        // Used when identity removal fails. The first child with the same name, data, CDATA and
        // attributes is removed, even if it is another object.
        Enumeration e = list.elements();

        while (e.hasMoreElements()) {
            XmlElement test = (XmlElement) e.nextElement();

            if (test.isSameAs(child)) {
                // The loop returns right after this removal, so the enumeration is never advanced
                // over the changed list.
                list.remove(test);
                // The parent is cleared only if it still points here, so an element already moved
                // elsewhere keeps its new parent.
                if (test.getParent() == this) {
                    test.setParent(null);
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Removes the given child element from the children list.  If the child
     * itself is not in the list, the first equal child is removed instead.
     * @param child The child to remove.
     * @return True if a child was removed; otherwise, false.
     */
    public boolean removeChild(XmlElement child) {
        boolean result = false;

        if (child != null && this.children != null) {
            // Identity removal is tried first; only when it fails is a content match removed.
            if (! this.children.remove(child)) {
                if (this.removeEqualChild(this.children, child)) {
                    result = true;
                }
            } else {
                if (child.getParent() == this) {
                    child.setParent(null);
                }
                result = true;
            }
        }

        return result;
    }


    /**
     * Removes the current element from the parent.
     * @see #removeChild(XmlElement)
     */
    public void removeFromParent() {
        if (this.getParent() != null) {
            this.getParent().removeChild(this);
        }
    }
    
    
    /**
     * Creates a new element with the specified name and data, and adds it as
     * a child of this element.
     * @param name The name of the new element.
     * @param data The text data of the new element.
     * @return The new child element that was added, or null if an error occurred.
     * @see #addChild(XmlElement)
     */
    public XmlElement addChild(String name, String data) {
        // The name must not be null or the constructor throws NullPointerException. The new
        // element has no parent yet, so addChild always attaches it.
        return this.addChild(new XmlElement(name, data));
    }


    /**
     * Adds a new child element with the given name and text.
     * @param name The name of the new element.
     * @param text The text of the new element.
     * @return The new child element.
     */
    public XmlElement addTextChild(String name, String text) {
        return this.addChild(name, text);
    }


    /**
     * Adds an XML element sharing the same parent as this element.  Note that
     * this is a convenience method for this.getParent().addChild(sibling);
     * @param sibling The element to add to the parent of this element.
     */
    public XmlElement addSibling(XmlElement sibling) {
        if (sibling == this) {
            return null;
        }

        // A root has no parent, so nothing is added and null is returned.
        if (this.getParent() != null) {
        return this.getParent().addChild(sibling);
    } else {
        return null;
    }
    }


    // ~~~~~~~~~~~~~ Data methods ~~~~~~~~~~~~~

    /**
     * Sets the data for this element.  May be set to null.
     * @param data The data to set.
     */
    public void setData(String data) {
        this.data = data;
    }


    /**
     * Sets the text of this element (its data).
     * @param text The text to set.
     */
    public void setText(String text) {
        this.setData(text);
    }


    /**
     * Turns the text of this element into a CDATA section, written as is.
     */
    public void markAsCData() {
        // No-op when there is no data. Otherwise any existing CDATA is replaced and data becomes
        // null.
        if (this.data != null) {
            this.cdata = this.data;
            this.data = null;
        }
    }


    /**
     * Gets the data for this element, or null if no data has been set.
     */
    public String getData() {
        return this.data;
    }


    /**
     * Sets the CDATA for this element.  This value is not inherently processed.
     * @param cdata The CDATA to set for this element.
     */
    public void setCdata(String cdata) {
        this.cdata = cdata;
    }


    /**
     * Returns the raw CDATA, if any, for this element.  If not set, returns null.
     */
    public String getCdata() {
        return this.cdata;
    }


    /**
     * Returns the raw CDATA, as a CDATA section, for this element.  If no cdata
     * has been set, returns null.  Otherwise, returns a string of this format:
     * &lt;![CDATA[ CDATA for element ]]&gt;
     * @return The formatted CDATA section, or null.
     */
    public String getCdataSection() {
        if (this.cdata != null) {
            StringBuffer buff = new StringBuffer();
            buff.append("<![CDATA[");
            buff.append(this.cdata);
            buff.append("]]>");

            return buff.toString();
        } else {
            return null;
        }
    }


    // ~~~~~~~~~~~~~ Attribute methods ~~~~~~~~~~~~~

    /**
     * Gets the attributes for the element.  This method never returns null.
     */
    public XmlAttributes getAttributes() {
        // Created on first call, so read-only calls like hasAttribute and getAttribute also create
        // it. That changes what isSameAs compares.
        if (this.attributes == null) {
            this.attributes = new XmlAttributes();
        }

        return this.attributes;
    }


    /**
     * Sets the attribute with the given name and value.
     * @see XmlAttributes#setAttribute(String, String)
     * @param name The name of the attribute.
     * @param value The attribute value.
     */
    public void setAttribute(String name, String value) {
        this.getAttributes().setAttribute(name, value);
    }


    /**
     * Test if a given attribute exists in the element list.
     * @param name The name of the attribute to find.
     * @return True if the element exists; otherwise, false.
     */
    public boolean hasAttribute(String name) {
        return this.getAttributes().hasName(name);
    }
    

    /**
     * Gets the value of the attribute with the given name.
     * @param name The name of the attribute to find.
     * @return The associated value, or null.
     */
    public String getAttribute(String name) {
        return this.getAttributes().getValue(name);
    }

    /**
     * Return a string representation of this class.
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("XMLElement@");
        // Uses the identity hash, so two elements with equal content print differently.
        buff.append(Integer.toHexString(this.hashCode()));
        buff.append(" [element_name=\"");
        buff.append(this.getName());
        buff.append("\"");

        // XmlAttributes.toString starts each pair with a space.
        if (this.attributes != null) {
            buff.append(this.attributes.toString());
        }

        if (this.data != null) {
            buff.append(" data=\"");
            buff.append(this.data);
            buff.append("\"");
        }

        if (this.cdata != null) {
            buff.append(" CDATA=\"");
            buff.append(this.cdata);
            buff.append("\"");
        }

        buff.append("]");

        return buff.toString();
    }


    // Stuff unique to the root element
    private Vector elements = null;
    private Vector refs = null;

    /**
     * Null until the first addChild.
     */
    private XmlElementList children = null;

    // All elements have parents unless they're the root.
    // Top-level attributes
    private String version = "1.0";
    private String standalone = null;
    private TextEncoding encoding = TextEncoding.DEFAULT;


    // Basic stuff
    private String name = null;
    private String data = null;
    private String cdata = null;
    private String systemId = null;
    private String doctype = null;
    
    /**
     * Null means this element is a root.
     */
    private XmlElement parent = null;

    private XmlAttributes attributes;


    private int level = 0;
}
