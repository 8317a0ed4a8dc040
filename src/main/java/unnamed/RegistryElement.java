package unnamed;

/*
 * A descriptor of the product registry kept in an element of the registry document; its
 * properties are the element's attributes.
 */
public abstract class RegistryElement extends AbstractDescriptor {
    public String getAttribute(String name) {
        return this.element.getAttribute(name);
    }

    /**
     * Property and attribute are the same here: a property is read as the attribute of that name.
     */
    public String getProperty(String name) {
        return this.getAttribute(name);
    }
}
