/*
 * Deploys by copying the archive into the appBase directory of the first Host element in the
 * install's conf/server.xml, resolving a relative appBase against the install. Undeploy deletes
 * the given deployed file, then the directory beside it that has the same name without the
 * extension.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.util.IAResourceBundle;

import java.io.File;

public class TomcatDeployer  implements ArchiveDeployer {
	private String deployedPath;
  private static final String serverXmlPath = File.separator + "conf" + File.separator + "server.xml";

	public static final String serverNotFoundMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.serverNotFound");

  /**
   * Any failure, including a missing server.xml, is rethrown as a DeployerException carrying only
   * the message. deployedPath changes only after the copy.
   */
  public void deploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		try {
			File file = new File(install + serverXmlPath);                                                   
			if (!file.exists()) {
				throw new DeployerException (serverNotFoundMessage);
			}

			XmlElement hostNode = XmlNodeFinder.findFirstByName(new XmlParser(file).parse(), "Host");

			String archiveName = new File(archive).getName();
			String appBase = hostNode.getAttribute("appBase");
			if (!new File(appBase).isAbsolute()) {
				appBase = install + File.separator + appBase;
			}
			String dest = appBase + File.separator + archiveName;

			FileResource archiveFile = new FileResource(archive);
			FileResource destFile = new FileResource(dest);
			destFile.writeFrom(archiveFile.getStream());

			//Set this.deployedPath
			deployedPath = new File (dest).getCanonicalPath();
		} catch (Exception exc) {
			throw new DeployerException (exc.getMessage());
		}
	}
	
	public String getDeployedPath() { return deployedPath; }
	
	public void setTargetDirectory(String targetDirectory) {}
	
	public String[] getLibraryPaths(String targetLocation) {
		return new String[] {};                         
	}

  public String getServerJarPath(String targetLocation) {
		return null;
  }

	/**
	 * For /opt/t/webapps/shop.war, the file is deleted and then /opt/t/webapps/shop is removed
	 * recursively. A name without a dot makes lastIndexOf return -1, so substring throws before
	 * anything is deleted. Errors from removing the directory are swallowed, so only the file
	 * deletion can fail the call.
	 */
	public void undeploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		try {
			FileResource deployedArchiveFile = new FileResource(archive);
			String archiveDir = deployedArchiveFile.getFile().getName();
			String installDirPath = deployedArchiveFile.getFile().getParent();
			String initFile = archiveDir.substring(0, archiveDir.lastIndexOf('.'));
			deployedArchiveFile.delete();
			// Remove the directory the server expanded the archive into
			try {
				File archiveDirFile = new File(installDirPath, initFile);
				FileUtil.deleteRecursively(archiveDirFile);
			} catch (Exception exc) {
			}
		} catch (Exception exc) {
			throw new DeployerException (exc.getMessage());
		}
	}

  public void setUseCustomFactory(boolean useCustomFactory) {    
  }

  public void setFactoryClassName(String factoryClassName) {
  }
}
