package com.zerog.ia.installer.util.service;

import com.installshield.boot.streamhandler.ISMPURLStreamHandlerFactory;
import com.installshield.util.FileUtils;
import com.installshield.util.regex.RegexUtil;
import com.installshield.wizard.service.DebugLogWrapper;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceManagerImpl;
import com.installshield.wizard.service.ServiceManagerLoader;
import com.installshield.wizard.service.system.GenericSystemUtilService;
import com.installshield.wizard.service.system.RebootRequestListener;
import com.installshield.wizard.service.system.SystemUtilService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;
import com.zerog.util.ZGUtil;

import java.net.URL;

import unnamed.ErrorLogWrapper;

/**
 * Wraps the IS service manager and handles all related aspects of IS service
 * integration and initialization.
 */
public class ServiceManagerWrapper implements ServiceManager, RebootRequestListener {

	/**
	 * Host wizard variable to use to indicate that a restart is required upon
	 * completion of the installer execution.
	 */
	private static final String REBOOT_IA_VARIABLE_NAME = "RESTART_NEEDED";

	/**
	 * These flags are static, so these steps run once per JVM however many wrappers are created.
	 */
	private static boolean initializedEnvironment = false;

	private static boolean initializedLockedFilesHandler = false;

	/**
	 * This is set by initialize() in the constructor. If loading throws, no wrapper is returned,
	 * so the delegating methods always see it set.
	 */
	private ServiceManagerImpl internalManager = null;

	private DebugLogWrapper logWrapper;

	private DebugLog log;
	
	/**
	 * Logging is set up before initialize() so load errors can be logged. A ServiceException from
	 * loading reaches the caller.
	 */
	public ServiceManagerWrapper() throws Exception {
		this.log = new ErrorLogWrapper();
		this.log.setLoggingContext("ServiceManagerWrapper");
		this.logWrapper = new DebugLogWrapper();
		this.logWrapper.setDebugLog(log);
		initialize();

	}

	/**
	 * Sets the DebugLog to use for IS services logging.
	 * 
	 * @param debugLog
	 *            The DebugLog to set.
	 */
	public void setDebugLog(DebugLog debugLog) {
		this.internalManager.setDebugLog(debugLog);
	}

	/**
	 * Returns the DebugLog to use for IS services logging.
	 * 
	 * @return The debug log in use by IS services.
	 */
	public DebugLog getDebugLog() {
		return this.internalManager.getDebugLog();
	}

	public Object getService(Class serviceClass) {
		return this.internalManager.getService(serviceClass);
	}

	public boolean isServicesShutdown() {
		return this.internalManager.isServicesShutdown();
	}

	/**
	 * Shuts down all services managed by this instance.
	 */
	public void shutdownServices() {
		// Services are shut down before temp files are deleted. deleteTempFiles returns the paths
		// it could not remove, and these are only logged.
		this.internalManager.shutdownServices();
		printDebugMessage("Cleaning temp files: START");
		String[] filesWithWarn = FileUtils.deleteTempFiles();
		for (int i = 0; i < filesWithWarn.length; i++) {
			printDebugMessage("WARNING: could not delete temporary file "+ filesWithWarn[i]);
		}
		printDebugMessage("Cleaning temp files: END");
	}

	/**
	 * Initializes IS service settings.
	 */
	private void initialize() throws ServiceException {
		// initialize environment
		initializeEnvironment();
		this.internalManager = null;
		try {
			
			// services.inf is looked up inside the zips, using the path without its leading slash.
			String relativePathToServicesInformation = ZGUtil.removeLeadingSlashes("/services.inf");
			String servicesZipPath = ZGUtil.findInZips(relativePathToServicesInformation);
			
			printDebugMessage("Services Zip Path = "+ servicesZipPath);
			
			this.internalManager = (ServiceManagerImpl) ServiceManagerLoader.loadServiceManager(servicesZipPath);
			// Once loaded, the manager logs through this wrapper's error log.
			this.internalManager.setDebugLog(this.log);
			// initialize other settings if necessary
			initializeLockedFilesHandler(this.internalManager);
			// Unlike the locked files handler, the reboot listener is added for every wrapper,
			// since each wrapper is its own listener.
			initializeRebootRequestListener(this.internalManager);
		} catch (ServiceException e) {
			printDebugError(e);
			throw e;
		}
	}

	/**
	 * Initialize basic environment settings that are required by IS services to
	 * work.
	 */
	private void initializeEnvironment() {
		// URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
		// second call, so the static guard must stay.
		if (!initializedEnvironment) {
			// register URL stream handlers
			URL.setURLStreamHandlerFactory(new ISMPURLStreamHandlerFactory());
			// register RegexEvaluator
			try {
				RegexUtil.setRegexEvaluatorClass(RegexEvaluatorWrapper.class.getName());
			}catch (Exception e) {
				printDebugError(e);
			}
			
			// This is set even when regex registration failed, so that registration is not
			// retried.
			initializedEnvironment = true;
		}
	}

	/**
	 * Registers the locked files handler of the system utility service.
	 * 
	 * @param manager -
	 *            ServiceManager
	 */
	private void initializeLockedFilesHandler(ServiceManager manager) {
		if (!initializedLockedFilesHandler) {
			try {
				GenericSystemUtilService service = (GenericSystemUtilService) manager
						.getService(SystemUtilService.class);
				service.registerLockedFilesHandler();
			} catch (ServiceException e) {
				printDebugError(e);
			}
			// This is marked done even when registration failed, so it is attempted only once per
			// JVM.
			initializedLockedFilesHandler = true;
		}
	}

	/**
	 * Initializes the restart request listener with the specified ServiceManager.
	 * 
	 * @param manager
	 */
	private void initializeRebootRequestListener(ServiceManager manager) {
		GenericSystemUtilService service = (GenericSystemUtilService) manager
				.getService(SystemUtilService.class);
		service.addRebootRequestListener(this);
	}

	/**
	 * Implementation of the RebootRequestListener.rebootRequiredStateChanged interface
	 * method. Sets the RESTART_NEEDED variable to indicate restart is required.
	 */
	public void rebootRequiredStateChanged(final boolean rebootRequired) {
		// Only a change to required sets the variable. A later change back to false leaves it as
		// it was.
		if (rebootRequired) {
			VariableFacade.getInstance().setVariable(REBOOT_IA_VARIABLE_NAME,
					"YES_REQUIRED");
		}
	}

	private void printDebugMessage(String message) {
		this.logWrapper.logEvent(this, "dbg", message);
	}

	private void printDebugError(Exception e) {
        this.logWrapper.logEvent(this, "dbg", e);
	}

}
