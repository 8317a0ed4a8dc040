/*
 * Deploys by copying the archive into the directory named by the path attribute of the first
 * web-app-deploy or ear-deploy element in the install's conf/resin.conf, chosen by the archive's
 * extension. Undeploy deletes the deployed file and the expanded directory, which is computed the
 * same way. readDeployConfig serves both and returns a map with "path" and "expand-path".
 * deployedPath is the only state.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResinDeployer implements ArchiveDeployer {
	private String deployedPath;
  private static final String resinConfPath = File.separator + "conf" + File.separator + "resin.conf";

	public static final String serverNotFoundMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.serverNotFound");
	public static final String invalidExtensionMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.invalidExtension");

	/**
	 * Any failure, including a missing config or an unsupported extension reported by
	 * readDeployConfig, is rethrown as a DeployerException carrying only the message. deployedPath
	 * changes only after the copy.
	 */
	public void deploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		try {
      Map config = readDeployConfig(install, archive);
			String path = (String) config.get("path");

			String archiveName = new File(archive).getName();

			String dest = path + File.separator + archiveName;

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
	 * Here archive is the deployed copy, and its name and extension also determine the expanded
	 * directory. The file is deleted before the config is read, so a config error afterwards still
	 * leaves the file removed.
	 */
	public void undeploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		try {
			FileResource archiveFile = new FileResource(archive);
			archiveFile.delete();

      Map config = readDeployConfig(install, archive);
			String expandDir = (String) config.get("expand-path");
			FileUtil.deleteRecursively(new File(expandDir));
		} catch (Exception exc) {
			throw new DeployerException (exc.getMessage());
		}
	}

  /**
   * The extension is the last three characters, compared ignoring case. With install /opt/r, a
   * path attribute of "webapps", no expand-path and archive shop.war, the result is path
   * /opt/r/webapps and expand-path /opt/r/webapps/shop; shop.ear would give
   * /opt/r/webapps/_ear_shop instead.
   */
  public Map readDeployConfig(String install, String archive) throws DeployerException {
		try {
			Map config = new HashMap();
  		File resinConf = new File (install + resinConfPath);
      if (!resinConf.exists()) {
        throw new DeployerException (serverNotFoundMessage);
      }
			String expandPath = null;
			String tag = null;
			String ext = archive.substring(archive.length() - 3);
			if (ext.equalsIgnoreCase("war")) {
				tag = "web-app-deploy";
			} else if (ext.equalsIgnoreCase("ear")) {
				tag = "ear-deploy";
			} else {
				throw new DeployerException (invalidExtensionMessage);
			}
			XmlElement deploymentScannerNode = XmlNodeFinder.findFirstByName(new XmlParser(resinConf).parse(), tag);
			expandPath = deploymentScannerNode.getAttribute("path");
			// Relative values resolve against the install directory, not the working directory.
			if (!new File(expandPath).isAbsolute()) {
			  expandPath = install + File.separator + expandPath;
			}
			config.put("path", expandPath);

			expandPath = deploymentScannerNode.getAttribute("expand-path");
			// A missing or empty expand-path falls back to the already resolved path value.
			if (expandPath == null || "".equals(expandPath)) {
				expandPath = (String) config.get("path");
			}
			if (!new File(expandPath).isAbsolute()) {
			  expandPath = install + File.separator + expandPath;
			}
			File archiveFile = new File(archive);
			// Drops the last four characters: a dot plus the three-letter extension checked above.
			String expandDirName = archiveFile.getName().substring(0, archiveFile.getName().length() - 4);
			if (ext.equalsIgnoreCase("ear")) {
				expandDirName = "_ear_" + expandDirName;
			}
			config.put("expand-path", expandPath + File.separator + expandDirName);

			return config;
		} catch (Exception e) {
			throw new DeployerException (e.getMessage());
		}
  }

  public void setUseCustomFactory(boolean useCustomFactory) {    
  }

  public void setFactoryClassName(String factoryClassName) {
  }
}
