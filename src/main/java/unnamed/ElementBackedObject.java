package unnamed;

/**
 * An object whose properties are the attributes of an XML element, named after its class, so
 * that it is written and read with the document that holds the element.
 */
public abstract class ElementBackedObject {

    protected XmlElement element;

    public ElementBackedObject() {
        String name = getClass().getName();
        // The simple class name names the element: unnamed.Foo gives Foo, and a nested class keeps
        // its Outer$Inner form.
        this.element = new XmlElement(name.substring(name.lastIndexOf('.') + 1));
    }
}
