package unnamed;

import com.zerog.registry.UUID;

/*
 * The vendor of a product as the product registry records it.
 */
public interface VendorEntry extends RegistryDescriptor
{
    /**
     * A registry UUID, not java.util.UUID.
     */
    public void setId(UUID id);

    public UUID getId();

    public void setUrl(String url);

    public String getUrl();

    public void setEmail(String email);

    public String getEmail();
}
