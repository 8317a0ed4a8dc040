/*
 * Declares registry operations on top of SimpleRegistryManager, each taking an int root alongside
 * the key path. Only createKey declares MirebexRegistryException; the other methods report results
 * through booleans or a returned object.
 */
package unnamed;

import com.zerog.ia.api.pub.SimpleRegistryManager;

public interface MirebexRegistryManager extends SimpleRegistryManager
{
    boolean setValue(final String key, final String valueName, final Object value, final int root);
    
    Object getValue(final String key, final String valueName, final int root);
    
    boolean deleteValue(final String key, final String valueName, final int root);
    
    boolean createKey(final String key, final int root) throws MirebexRegistryException;
    
    boolean keyExists(final String key, final int root);
    
    boolean setFlag(final String key, final boolean flag, final int root);
}
