/*
 * Configures the shared Jsr88Deployer for the "geronimo" target and delegates to it. Deploy and
 * undeploy each call configureDeployer first and then the base deployFile or undeployFile.
 * configureDeployer puts the install's lib folder on the class path, picks a factory jar by
 * probing, and builds the deployer URI.
 */
package unnamed;

import java.io.File;

import javax.enterprise.deploy.spi.Target;

public class GeronimoDeployer extends Jsr88Deployer implements ArchiveDeployer {
	public static final String geronimoDeploy111Jar = File.separator + "lib" + File.separator + "geronimo-deploy-jsr88-1.1.1.jar";
	public static final String geronimoDeploy12BetaJar = File.separator + "lib" + File.separator + "geronimo-deploy-jsr88-1.2-beta.jar";
	public static final String jsr88FactoryJar = File.separator + "lib" + File.separator + "jsr88-deploymentfactory.jar";

	@Override
  public void deploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		configureDeployer(install, hostName, domainName);
		super.deployFile(archive, install, requiresAuthentication, userName, password);
	}

	@Override
  public void undeploy(String archive, String installDir, boolean requiresAuthentication, String userName, String password, String hostName, String domain) throws DeployerException {
		configureDeployer(installDir, hostName, domain);
		super.undeployFile(archive, installDir, requiresAuthentication, userName, password);
	}

	public void configureDeployer(String install, String hostName, String domainName) {
		setLibraryPaths(getLibraryPaths(install));
		setFactoryJarPath(getServerJarPath(install));
		setDeployerUri("deployer:geronimo:jmx://" + hostName + ":" + domainName);
	}
	
	/**
	 * Returns the array unchanged, so every target the manager reports receives the archive.
	 */
	@Override
  public Target[] filterTargets(Target[] targets) {
		Target[] results = targets;
		return results;
	}
	
	/**
	 * A single directory; the base class expands it into each jar or zip file directly inside it.
	 */
	public String[] getLibraryPaths(String targetLocation) {
		String libDir = targetLocation + File.separator + "lib";
		return new String[] {
			libDir                                 
		};
	}

  /**
   * Probes three jars under lib in a fixed order and returns the first one that exists. If none
   * exists, the empty string makes registerFactory report the driver-not-found message, unless a
   * custom factory class is set.
   */
  public String getServerJarPath(String targetLocation) {
		String result = "";
		if (new File(targetLocation + geronimoDeploy111Jar).exists()) {
			result = targetLocation + geronimoDeploy111Jar; 
		} else if (new File(targetLocation + geronimoDeploy12BetaJar).exists()) {
			result = targetLocation + geronimoDeploy12BetaJar; 
		} else if (new File(targetLocation + jsr88FactoryJar).exists()) {
			result = targetLocation + jsr88FactoryJar; 
		}
		return result;
  }
}
