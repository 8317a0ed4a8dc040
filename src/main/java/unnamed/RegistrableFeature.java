package unnamed;

/*
 * A feature of the product being installed, as it is registered in the product registry.
 */
public interface RegistrableFeature
{
    public boolean shouldRegister();

    public String getShortName();

    public String getFeatureName();

    public String getDescription();

    public RegistrableProduct getProduct();

    /**
     * The feature this one sits under.
     */
    public RegistrableFeature getParentFeature();
}
