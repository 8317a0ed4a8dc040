package unnamed;

/**
 * A simple class for defining an entity to XML.
 */
public class XmlEntity {

    /**
     * Create a new entity with the given name.
     * @param newName The name of the entity.
     */
    public XmlEntity(String newName) {
        // The name is stored as given, null included. Value and type stay null until their setters
        // are called.
        this.name = newName;
    }


    /**
     * Sets the value for this entity.
     * @param newValue The value for the entity.
     */
    public void setValue(String newValue) {
        this.value = newValue;
    }


    /**
     * Gets the value of the entity.
     * @return The value of the entity.
     */
    public String getValue() {
        return this.value;
    }


    /**
     * Sets the type of the entity.
     * @param newType The type of the entity.
     */
    public void setType(String newType) {
        this.type = newType;
    }


    /**
     * Gets the type of the entity.
     */
    public String getType() {
        return this.type;
    }


    /**
     * Gets the name of the entity.
     */
    public String getName() {
        return this.name;
    }


    /** The name of the entity. */
    private String name = null;

    /** The value of the entity. */
    private String value = null;

    /** The type of the entity. */
    private String type = null;
}
