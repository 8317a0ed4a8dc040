/*
 * Deploys by copying the archive into the directory watched by the deployment scanner. That
 * directory is found by running the install's bin twiddle script to query the scanner's URLList
 * attribute and parsing the URL it prints. Undeploy simply deletes the file at the given path. The
 * only state is deployedPath, set after a successful copy. The JSR-88 setters do nothing, and the
 * path getters return empty or null values.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.net.URL;

public class JBossDeployer implements ArchiveDeployer {
	public static final String serverNotFoundMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.serverNotFound");
	public static final String archiveAlreadyDeployedMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.archiveAlreadyDeployed");

	private String deployedPath;
  /**
   * Arguments for twiddle: get the URLList attribute of the deployment scanner. The array is
   * cloned before use, so the Windows quoting never alters this shared copy.
   */
  private static final String[] twiddleArgs = {"get", "jboss.deployment:flavor=URL,type=DeploymentScanner", "URLList"};
  
	/**
	 * Refuses to overwrite: an existing file with the same name at the destination ends the call
	 * with the already-deployed message. Any other failure, such as a missing script, a nonzero
	 * exit or a malformed URL, is rethrown as a DeployerException carrying only the original
	 * message.
	 */
	public void deploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		try {
			//Check with the server's twiddle.sh for the deploy directory
			URL scannerURL = queryDeploymentScannerUrl(install);
			String deploymentScannerDir = scannerURL.getPath();
			String archiveName = new File(archive).getName();

			//Check if archiveName already exists
			String dest = deploymentScannerDir + File.separator + archiveName;
			if (new File(dest).exists()) {
				throw new DeployerException (archiveAlreadyDeployedMessage);
			}
			
			//Deploy to deploymentScannerDir
			new File(dest).createNewFile();
			FileResource archiveFile = new FileResource(archive);
			FileResource destFile = new FileResource(dest);
			// Writes the archive's content into the empty file just created. deployedPath is set
			// only after this write succeeds.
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
	 * Treats archive as the already deployed file and deletes it. Install, host, domain and
	 * credentials are ignored.
	 */
	public void undeploy(String archive, String install, boolean requiresAuthentication, String userName, String password, String hostName, String domainName) throws DeployerException {
		try {
			FileResource archiveFile = new FileResource(archive);
			archiveFile.delete();
		} catch (Exception exc) {
			throw new DeployerException (exc.getMessage());
		}
	}
	
	/**
	 * The script must exist under install/bin, and a positive exit code throws with the captured
	 * error text. The text after the first "[" is kept and every "]" is removed, so output ending
	 * "[file:/opt/deploy/]" becomes "file:/opt/deploy/", whose getPath is /opt/deploy/. If there
	 * is no "[", indexOf gives -1 and the whole output is kept.
	 */
	private URL queryDeploymentScannerUrl(String install) throws Exception {
		String result = "";
		String[] args = twiddleArgs.clone();

    String twiddleScript;
    if (ZGUtil.UNIX || ZGUtil.MACOSX) {
      twiddleScript = "twiddle.sh";      
    } else {
      twiddleScript = "twiddle.bat";
      //The jmx-query needs to be enclosed in quotes, because it contains a comma,
      //and windows twiddle.bat has trouble parsing it.
      args[1] = "\"" + args[1] + "\"";
    }
    
		String fullTwiddleScriptPath = install + File.separator + "bin" + File.separator + twiddleScript;
		if (!new File(fullTwiddleScriptPath).exists()) {
			throw new DeployerException(serverNotFoundMessage);
		}
		CommandExecutor twiddleScriptExecutor = new CommandExecutor(fullTwiddleScriptPath, args);
		twiddleScriptExecutor.setCaptureOutput(true);
		twiddleScriptExecutor.setCaptureErrors(true);
		twiddleScriptExecutor.run();
		if (twiddleScriptExecutor.getExitCode().intValue() > 0) {
		  throw new DeployerException(twiddleScriptExecutor.getErrorMessage());
		}
		result = twiddleScriptExecutor.getOutput().toString();
		
		String stripBrackets = result.substring(result.indexOf("[") + 1);
		stripBrackets = ZGUtil.stripChar(stripBrackets, ']').trim();
		
		return new URL (stripBrackets);
	}

  public void setUseCustomFactory(boolean useCustomFactory) {    
  }

  public void setFactoryClassName(String factoryClassName) {
  }
}
