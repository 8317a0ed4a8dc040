package unnamed;

/*
 * What identifies a component of the product registry: its id, version and location. The
 * references of the registry file carry the same three values as the component they name.
 */
public class ComponentKey
{
    private final String id;
    private final String version;
    private final String location;

    public ComponentKey(String id, String version, String location)
    {
        this.id = id;
        this.version = version;
        this.location = location;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof ComponentKey))
            return false;
        ComponentKey other = (ComponentKey) obj;
        return RegistryUtil.stringsEqual(this.id, other.id)
                && RegistryUtil.stringsEqual(this.version, other.version)
                && RegistryUtil.stringsEqual(this.location, other.location);
    }

    /**
     * Expects a non-null id, which fromElement ensures. The version is left out of the hash, so
     * keys that differ only in version share a hash.
     */
    public int hashCode()
    {
        return this.id.hashCode() ^ (this.location == null ? 0 : this.location.hashCode());
    }

    public String toString()
    {
        return this.id + " " + this.version + " " + this.location;
    }
}
