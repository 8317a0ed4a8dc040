/*
 * Common contract for putting an archive onto an application server and taking it off again.
 * Callers get an implementation from ArchiveDeployerFactory, call deploy or undeploy, then read
 * getDeployedPath.
 */
package unnamed;

public interface ArchiveDeployer {
  public void deploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException;
  public String getDeployedPath();
  public void setTargetDirectory(String targetDirectory);
  public String[] getLibraryPaths(String str);
  public String getServerJarPath(String str);
  public void setUseCustomFactory(boolean useCustomFactory);
  public void setFactoryClassName(String factoryClassName);
  /**
   * The archive argument is read differently by each implementation: the file-copying ones delete
   * it as the deployed file, and the JSR-88 ones match it against module ids.
   */
  public void undeploy(String archive, String installDir, boolean requiresAuthentication, String userName, String password, String hostName, String domain) throws DeployerException;
}
