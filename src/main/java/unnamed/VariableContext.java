package unnamed;

import com.zerog.ia.installer.InstallSet;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

/*
 * What the runtime variables work on: the variables, the install sets, and the product as the
 * registry knows it (at uninstall time, its installed features).
 */
public interface VariableContext {
    ProductRegistry getRegistry();

    UUID getProductID();

    String getProductPath();

    Object getVariable(String name);

    void setVariable(String name, Object value);

    void removeVariable(String name);

    InstallSet getSelectedInstallSet();

    InstallSet getInstallSet(String name);

    void selectInstallSet(InstallSet set);

    boolean isUninstall();

    /**
     * For uninstall (see isUninstall()). The features given are those to remove from the installed
     * product.
     */
    void selectFeaturesToUninstall(FeatureDescriptor[] features);
}
