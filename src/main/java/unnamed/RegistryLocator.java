package unnamed;

import com.zerog.ia.api.pub.InstallShieldUniversalRegistry;

import java.io.File;

/**
 * Finds the InstallShield Universal registry that an action reads when the VPD location it was
 * given holds none: the user's own VPD, in InstallShield/Universal/vpd under the home folder.
 */
public class RegistryLocator {

    public static InstallShieldUniversalRegistry getAlternateRegistry() {
        InstallShieldUniversalRegistry registry = RegistryFactory.createRegistry();
        // The location is home/InstallShield/Universal/vpd. connect appends another "vpd", so the
        // database opened is .../Universal/vpd/vpd. Each call gives a new reader.
        registry.setVpdLocation(new File(System.getProperty("user.home"), "InstallShield" + File.separator + "Universal" + File.separator + "vpd").getPath());
        return registry;
    }
}
