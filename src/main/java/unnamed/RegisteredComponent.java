package unnamed;

import com.zerog.registry.UUID;

/*
 * A component found in the product registry, as a component dependency looks at it.
 */
public class RegisteredComponent {
    private ComponentDescriptor descriptor;

    public RegisteredComponent(ComponentDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public UUID getComponentId() {
        return this.descriptor.getUuid();
    }

    public String getName() {
        return this.descriptor.getName();
    }

    public String getVersion() {
        return this.descriptor.getVersion();
    }

    public String getLocation() {
        return this.descriptor.getInstallationPath();
    }

    // The registry element of the component; its properties are the element's attributes.
    public Object getDelegate() {
        // RegistryElement is abstract, hence the empty subclass. Each call makes a new element
        // over the descriptor's delegate.
        RegistryElement element = new RegistryElement() {
        };
        element.setDelegate(this.descriptor.getDelegate());
        return element;
    }
}
