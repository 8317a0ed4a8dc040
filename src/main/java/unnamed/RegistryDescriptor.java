/*
 * Declares the descriptor of a registry itself: a UUID, a name, a description and a registry key,
 * each with a getter and a setter.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

public interface RegistryDescriptor extends Descriptor
{
    public abstract UUID getUuid();
    public abstract void setUuid(UUID uuid);
    public abstract void setName(String s);

    public abstract String getName();
    public abstract void setDescription(String s);

    public abstract String getDescription();
    public abstract void setRegistryKey(String s);

    public abstract String getRegistryKey();
}
