/*
 * Configures the shared Jsr88Deployer for the "sun" target and delegates to it: deploy and
 * undeploy call configureDeployer first and then the base deployFile or undeployFile. The factory
 * jar and class path jars are fixed paths under the install's lib folder and are not probed.
 */
package unnamed;

import java.io.File;

import javax.enterprise.deploy.spi.Target;

public class SunDeployer extends Jsr88Deployer implements ArchiveDeployer {
	public static final String sunAsJsr88DmJar = File.separator + "lib" + File.separator + "deployment" + File.separator + "sun-as-jsr88-dm.jar";
	public static final String appservDeploymentClientJar = File.separator + "lib" + File.separator + "appserv-deployment-client.jar";
	public static final String appservExtJar = File.separator + "lib" + File.separator + "appserv-ext.jar";
	public static final String jmxremoteOptionalJar = File.separator + "lib" + File.separator + "jmxremote_optional.jar";
	public static final String appservRtJar = File.separator + "lib" + File.separator + "appserv-rt.jar";
	public static final String appservAdminJar = File.separator + "lib" + File.separator + "appserv-admin.jar";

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

	/**
	 * Must come before the base calls, which read these values only while creating the deployment
	 * manager. Host "h" and domain "d" give "deployer:Sun:AppServer::h:d".
	 */
	public void configureDeployer(String install, String hostName, String domainName) {
		setLibraryPaths(getLibraryPaths(install));
		setFactoryJarPath(getServerJarPath(install));
		setDeployerUri("deployer:Sun:AppServer::" + hostName + ":" + domainName);
	}

	/**
	 * Returns the targets unchanged, so every reported target is used.
	 */
	@Override
	public Target[] filterTargets(Target[] targets) {
		Target[] results = targets;
		return results;
	}
	
	/**
	 * Five explicit jar paths; since they are not directories, buildClassPath adds each URL as it
	 * is.
	 */
	public String[] getLibraryPaths(String targetLocation) {
		return new String[] {
			targetLocation + appservDeploymentClientJar,
			targetLocation + appservExtJar,
			targetLocation + jmxremoteOptionalJar,
			targetLocation + appservRtJar,
			targetLocation + appservAdminJar
		};
	}

	/**
	 * Returned without an existence check; registerFactory reports driver not found if the file is
	 * absent.
	 */
	public String getServerJarPath(String targetLocation) {
	    return targetLocation + sunAsJsr88DmJar;
	}
}
