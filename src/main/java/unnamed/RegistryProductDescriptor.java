package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.UUID;

/*
 * A product entry of the product registry as far as telling two of them apart needs it: its id,
 * besides the version and location every descriptor has.
 */
public interface RegistryProductDescriptor extends Descriptor
{
    /**
     * The id that tells two products apart.
     */
    public UUID getUuid();
}
