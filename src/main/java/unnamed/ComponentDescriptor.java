/*
 * Declares what a registry component must offer beyond Descriptor: identity through two UUID
 * getters and an id setter, vendor, two kind flags, matching against another descriptor, a
 * resource list with a key resource, and a last-modified time.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

import java.util.Calendar;

/*
 * A component as the product registry records it, with the resources installed for it.
 */
public interface ComponentDescriptor extends Descriptor
{
    public UUID getUuid();

    public UUID getId();

    public void setId(UUID id);

    public String getVendor();

    public void setVendor(String vendor);

    public void setVendorName(String vendor);

    public boolean isSecondary();

    public boolean isFeatureSubTag();

    /**
     * The caller picks strict or loose matching; each implementing class decides what the flag
     * changes.
     */
    public boolean matches(ComponentDescriptor target, boolean strict);

    public ResourceDescriptor addResourceDescriptor(ResourceDescriptor resource);

    public ResourceDescriptor removeResourceDescriptor(ResourceDescriptor resource);

    public void addSharedResource(ResourceDescriptor resource);

    public ResourceDescriptor getKeyResource();

    public Calendar getLastModified();
}
