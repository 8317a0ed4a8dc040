/*
 * Wraps a <resource> element. String properties are its attributes. Boolean properties are
 * attributes holding "true" or "false", read back as true only for the exact text "true". Equality
 * compares name, installation path and type, and the hash uses name and path.
 */
package unnamed;

import com.zerog.registry.Descriptor;

/*
 * A resource of the XML registry: a <resource> element under its component, naming what
 * was installed (a file, a directory...), where, and how the uninstaller treats it.
 */
public class XMLResourceEntry extends AbstractDescriptor implements ResourceDescriptor, XMLRegistryMember
{
    private String get(String name)
    {
        return this.element.getAttribute(name);
    }

    private void set(String name, String value)
    {
        if (value != null)
            this.element.setAttribute(name, value);
    }

    private boolean flag(String name)
    {
        // A missing attribute or any other text reads as false.
        return "true".equals(get(name));
    }

    /**
     * Always writes an explicit "true" or "false" and never removes the attribute.
     */
    private void flag(String name, boolean value)
    {
        set(name, String.valueOf(value));
    }

    public String getType()
    {
        return get("type");
    }

    public void setType(String type)
    {
        set("type", type);
    }

    public String getArguments()
    {
        return get("arguments");
    }

    public void setArguments(String arguments)
    {
        set("arguments", arguments);
    }

    public boolean isUninstallable()
    {
        return flag("uninstall");
    }

    public void setUninstallable(boolean value)
    {
        flag("uninstall", value);
    }

    public void setRollbackEnabledCancel(boolean value)
    {
        flag("rollback_cancel", value);
    }

    public String getKeyFile()
    {
        return get("keyfile");
    }

    public void setKeyFile(String keyFile)
    {
        set("keyfile", keyFile);
    }

    public boolean isShared()
    {
        return flag("keyfile");
    }

    public void setShared(boolean value)
    {
        flag("keyfile", value);
    }

    public void setFlag(boolean value)
    {
        setShared(value);
    }

    public boolean isInstalled()
    {
        // This flag has the opposite default from the others: a missing installed attribute reads
        // as installed, and only an explicit "false" reads as not installed.
        return !"false".equals(get("installed"));
    }

    public void setInstalled(boolean value)
    {
        flag("installed", value);
    }

    public boolean isOwned()
    {
        return flag("owned");
    }

    public void setOwned(boolean value)
    {
        flag("owned", value);
    }

    public String getKeyVendor()
    {
        return get("key_vendor");
    }

    public void setKeyVendor(String vendor)
    {
        set("key_vendor", vendor);
    }

    public boolean isMarked()
    {
        return flag("marked");
    }

    public void setHandled(boolean value)
    {
        flag("handled", value);
    }

    public Descriptor getParentDescriptor()
    {
        XmlElement parent = this.element.getParent();
        return parent == null ? null : ((XMLRegistry) getRegistry()).describe(parent);
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof ResourceDescriptor))
            return false;
        ResourceDescriptor other = (ResourceDescriptor) obj;
        // Accepts any ResourceDescriptor, not only entries of this class, and compares the three
        // values through RegistryUtil.stringsEqual.
        return RegistryUtil.stringsEqual(getName(), other.getName())
                && RegistryUtil.stringsEqual(getInstallationPath(), other.getInstallationPath())
                && RegistryUtil.stringsEqual(getType(), other.getType());
    }

    public int hashCode()
    {
        String name = getName();
        String location = getInstallationPath();
        // Type is left out of the hash, but entries equal by name, path and type still hash alike
        // because their name and path agree.
        return (name == null ? 0 : name.hashCode()) ^ (location == null ? 0 : location.hashCode());
    }
}
