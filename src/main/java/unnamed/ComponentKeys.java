package unnamed;

/*
 * Makes the key of a registry component from its entry or from its element.
 */
public class ComponentKeys
{
    public static ComponentKey fromEntry(KeyedEntry entry)
    {
        // The entry's key must be a ComponentKey, otherwise the cast throws.
        return (ComponentKey) entry.getKey();
    }

    public static ComponentKey fromElement(XmlElement element)
    {
        // An element without id falls back to ref_id. With neither, no key is made and null is
        // returned.
        String id = element.getAttribute("id");
        if (id == null)
            id = element.getAttribute("ref_id");
        if (id == null)
            return null;
        return new ComponentKey(id, element.getAttribute("version"), element.getAttribute("location"));
    }
}
