package unnamed;

import com.zerog.registry.Descriptor;

/*
 * A descriptor that holds other descriptors as its children.
 */
public interface DescriptorNode
{
    public void addChild(Descriptor child);

    public void removeChild(Descriptor child);
}
