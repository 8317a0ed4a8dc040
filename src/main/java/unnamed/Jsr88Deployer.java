/*
 * Drives the standard JSR-88 deployment API. On first use it loads a DeploymentFactory, either a
 * named class or one found through a factory jar's manifest in a class loader built from the
 * library paths. It asks that factory for a DeploymentManager for the deployer URI and keeps the
 * manager for later calls. deployFile distributes an archive to the filtered targets, records the
 * module id and starts it. undeployFile finds a module by id among WAR and EAR modules and
 * undeploys it. Subclasses set the URI, jar and library paths before the first call, and may
 * override filterTargets, onClassLoaderCreated and onDeployed.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.shared.factories.DeploymentFactoryManager;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;
import javax.enterprise.deploy.spi.status.ProgressObject;

public class Jsr88Deployer  {

  /**
   * Read only while the manager is first created, so changing it afterwards has no effect on the
   * cached manager.
   */
  private String deployerUri = "";
	
	private String factoryJarPath = "";
	/**
	 * Created lazily by the first deploy or undeploy call and then reused. Credentials and factory
	 * settings passed to later calls are ignored.
	 */
	private DeploymentManager deploymentManager = null;
	private String moduleName = "";
	private String[] libraryPaths = new String[0];
	public static final String driverNotFoundMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.driverNotFound");
	
	/**
	 * Module id from the last successful distribute; it is "none" until then and is what
	 * getDeployedPath returns.
	 */
	private String moduleId = "none";
	
	/**
	 * Passed as the third File argument of distribute when it is neither null nor empty; otherwise
	 * null is passed.
	 */
	private String targetDirectory = "";
	
	/**
	 * When true and factoryClassName is not empty, registerFactory loads that class by name from
	 * the current loader instead of reading the factory jar.
	 */
	private boolean useCustomFactory;
	
	private String factoryClassName = "";
	
	/**
	 * The order matters: distribute, wait, take the first module id, start, wait, then onDeployed.
	 * A failed status throws from waitForCompletion, and an empty or null id array throws at index
	 * 0. Every exception leaves as a DeployerException carrying only the original message.
	 */
	public void deployFile(String file, String apiName, boolean requiresAuthentication, String userName, String password) throws DeployerException {
		try {
      this.moduleName = apiName;
			if (deploymentManager == null) {
        initDeploymentManager(requiresAuthentication, userName, password);
			}

      Target[] targets = deploymentManager.getTargets();
      targets = filterTargets(targets);

      File archive = null;
      if (getTargetDirectory() != null && !getTargetDirectory().equals("")) {
        archive = new File(getTargetDirectory());
      }
      File warFile = new File(file);
      
      ProgressObject progress = deploymentManager.distribute(targets, warFile, archive);
      waitForCompletion(progress);
      
      //moduleId
      TargetModuleID[] moduleIds = progress.getResultTargetModuleIDs();
      this.moduleId = moduleIds[0].getModuleID();
      
      //Start the application
      progress = deploymentManager.start(moduleIds);
      waitForCompletion(progress);
      
      onDeployed();
		} catch (Exception exc) {
			throw new DeployerException (exc.getMessage());
		}
	}

  
	/**
	 * moduleId here is the parameter, which shadows the field, so the search uses the caller's id
	 * rather than the last deployed one. If no module matches, or undeploy returns a null progress
	 * object, the method returns quietly.
	 */
	public void undeployFile(String moduleId, String apiName, boolean requiresAuthentication, String userName, String password) throws DeployerException {
		try {
      this.moduleName = apiName;
			if (deploymentManager == null) {
        initDeploymentManager(requiresAuthentication, userName, password);
			}
			
      Target[] targets = deploymentManager.getTargets();
      targets = filterTargets(targets);

      TargetModuleID[] warModuleIDs = deploymentManager.getAvailableModules(ModuleType.WAR, targets);
			int warModuleIDsSize = 0;
			int earModuleIDsSize = 0;
			int moduleIDsSize = 0;
      if (warModuleIDs != null) {
				warModuleIDsSize = warModuleIDs.length;
			}
      TargetModuleID[] earModuleIDs = deploymentManager.getAvailableModules(ModuleType.EAR, targets);
      if (earModuleIDs != null) {
				earModuleIDsSize = earModuleIDs.length;
    	}
      // Concatenates the WAR ids and then the EAR ids, with a null list counting as zero; 2 WAR
      // ids and 1 EAR id give an array of 3 with the EAR at index 2.
      TargetModuleID[] moduleIDs = new TargetModuleID[warModuleIDsSize + earModuleIDsSize];
			if (moduleIDs != null) {
      		moduleIDsSize= moduleIDs.length;
			}
			if (warModuleIDs != null) {
  			System.arraycopy(warModuleIDs, 0, moduleIDs, 0, warModuleIDs.length);
  		}
			if (earModuleIDs != null) {
  			System.arraycopy(earModuleIDs, 0, moduleIDs, warModuleIDsSize, earModuleIDs.length);
  		}
      
      TargetModuleID moduleID = null;
      // The loop does not stop at a match, so if ids are duplicated the last match wins.
      for (int index = 0; index<moduleIDsSize; index++) {
        if (moduleIDs[index].getModuleID().equals(moduleId)) {
          moduleID = moduleIDs[index];
        }
      }
      
			if (moduleID != null) {
				TargetModuleID[] moduleIds = new TargetModuleID[1];
				moduleIds[0] = moduleID;

				ProgressObject progress = deploymentManager.undeploy(moduleIds);
				if (progress != null) {
					waitForCompletion(progress);
				  onDeployed();
				}
			}
		} catch (Exception exc) {
			throw new DeployerException (exc.getMessage());
		}
	}
  
  /**
   * Asks the last factory the manager lists for a manager on getDeployerUri(). Credentials are
   * passed only when requiresAuthentication is true; otherwise both are null. An empty factory
   * list would throw at index -1.
   */
  private void initDeploymentManager(boolean requiresAuthentication, String userName, String password) throws Exception {
		DeploymentFactoryManager dFactoryManager = DeploymentFactoryManager.getInstance();
		registerFactory(dFactoryManager);

		DeploymentFactory[] dFactories = dFactoryManager.getDeploymentFactories();

		if (requiresAuthentication) {
			deploymentManager = dFactories[dFactories.length - 1].getDeploymentManager(getDeployerUri(), userName, password);
		} else {
			deploymentManager = dFactories[dFactories.length - 1].getDeploymentManager(getDeployerUri(), null, null);
		}
  }
  
  /**
   * By default the jar must exist, and its manifest's J2EE-DeploymentFactory-Implementation-Class
   * entry names the factory class. That class loads through a new URLClassLoader over
   * buildClassPath(). The loader is set as the thread's context loader and handed to
   * onClassLoaderCreated before the class loads, so overrides can prepare it first. The class is
   * then instantiated through its no-argument constructor and registered with the manager.
   */
  private void registerFactory(DeploymentFactoryManager dfManager) throws Exception {
		DeploymentFactory deploymentFactory = null;
    Class dfClass;
    if (useCustomFactory && !factoryClassName.equals("")) {
      dfClass = Class.forName(factoryClassName);
    } else {
      if (!new File(getFactoryJarPath()).exists()) {
        throw new DeployerException(driverNotFoundMessage);
      }

      Manifest jarManifest = new JarFile(new File(getFactoryJarPath())).getManifest();
      String factoryClassName = jarManifest.getMainAttributes().getValue("J2EE-DeploymentFactory-Implementation-Class");
      URLClassLoader classLoader = new URLClassLoader(buildClassPath());
      Thread.currentThread().setContextClassLoader(classLoader);
      onClassLoaderCreated(classLoader);
      dfClass = Class.forName(factoryClassName, true, classLoader);
    }

		deploymentFactory = (DeploymentFactory)dfClass.newInstance();
		dfManager.registerDeploymentFactory(deploymentFactory);
  }

	//For redefinition
	public void onClassLoaderCreated(URLClassLoader classLoader) throws Exception {
	}

	/**
	 * Hook run after a successful start in deployFile and after a completed undeploy; it does
	 * nothing by default.
	 */
	public void onDeployed() throws Exception {
	}
  
	/**
	 * A directory path contributes each non-directory file directly inside it whose name ends in
	 * jar or zip, in listFiles order and without recursion. Any other path contributes its own
	 * URL, even if it does not exist. Paths {lib, x.jar}, with lib holding a.jar and b.txt, yield
	 * [lib/a.jar, x.jar].
	 */
	private URL[] buildClassPath() throws Exception {
		Vector urls = new Vector();
	
		for (int index = 0; index<libraryPaths.length; index++) {
			File libraryPath = new File(libraryPaths[index]);
			if (libraryPath.isDirectory()) {
				File[] files = libraryPath.listFiles();
				if (files != null) {
					for (int index2 = 0; index2<files.length; index2++) {
						if (!files[index2].isDirectory()) {
							if (files[index2].getName().endsWith("jar") || files[index2].getName().endsWith("zip")) {
								urls.add(files[index2].toURL());
							}
						}
					}
				}
			} else {
				urls.add(libraryPath.toURL());
			}
		}
		
		URL[] result = new URL[urls.size()];
		urls.copyInto(result);
		return result;
	}
	
	/**
	 * Polls every 100 ms, with no time limit, until the status is completed or failed; a failed
	 * status throws with its message.
	 */
	private void waitForCompletion(ProgressObject obj) throws Exception {
		while ((!obj.getDeploymentStatus().isCompleted()) && (!obj.getDeploymentStatus().isFailed())) {
			Thread.sleep(100);
		}
		
		if (obj.getDeploymentStatus().isFailed()) {
			throw new DeployerException (obj.getDeploymentStatus().getMessage());
		}
	}

  /**
   * Pass-through hook that subclasses may override to narrow the targets used by both deploy and
   * undeploy.
   */
  public Target[] filterTargets(Target[] targets) {
  	return targets;
  }

  public String getDeployerUri() {
    return deployerUri;
  }
  
  public void setDeployerUri(String deployerUri) {
    this.deployerUri = deployerUri;
  }
  
  public String getFactoryJarPath() {
    return factoryJarPath;
  }
  
  public void setFactoryJarPath(String factoryJarPath) {
    this.factoryJarPath = factoryJarPath;
  }

  public void setLibraryPaths(String[] libraryPaths) {
    this.libraryPaths = libraryPaths;
  }
  
	/**
	 * Returns the module id rather than a file path; it is "none" before any deploy.
	 */
	public String getDeployedPath() {
		return moduleId;
	}
	
	public String getTargetDirectory() { return targetDirectory; }
	public void setTargetDirectory(String targetDirectory) { this.targetDirectory = targetDirectory; }

  public void setUseCustomFactory(boolean useCustomFactory) {
    this.useCustomFactory = useCustomFactory;
  }
  
  public void setFactoryClassName (String factoryClassName) {
    this.factoryClassName = factoryClassName;
  }

   
}
