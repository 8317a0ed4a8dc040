package com.zerog.ia.installer.util.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;
import com.zerog.util.ObjectKeeper;

import unnamed.NullServiceManager;

/**
 * Loads the IS service manager on first use. If loading fails it falls back to a
 * NullServiceManager, so callers always get a ServiceManager.
 */
public class ServiceManagerFacade implements ServiceManager {
	
	public static String DESCRIPTION = "ServiceManagerFacade";
	
	private static final String SERVICE_MANAGER_LOADER_CLASSNAME = "com.installshield.wizard.service.ServiceManagerLoader";

	private ServiceManager internalManager = null;
	
	private static ServiceManagerFacade instance = null;
	
	
	/**
	 * The single instance is registered with ObjectKeeper when it is first created.
	 */
	public static ServiceManagerFacade getInstance() {
		
		if(instance==null){
			instance = new ServiceManagerFacade();
			ObjectKeeper.addObject(instance);
		}
		
		return instance;
	}

	public void setDebugLog(DebugLog log) {
		getInternalServiceManager().setDebugLog(log);
	}

	public DebugLog getDebugLog() {
		return getInternalServiceManager().getDebugLog();
	}

	public Object getService(Class serviceClass) {
		return getInternalServiceManager().getService(serviceClass);
	}

	public boolean isServicesShutdown() {
		
		boolean shutdown = true;
		
		// only if some service has been created,
		// returns whether all services have been shutdown.
		// Otherwise it is considered that services are
		// not available.
		if( this.internalManager != null) {
			shutdown = this.internalManager.isServicesShutdown();
		}
	
		return shutdown;
		
	}

	/**
	 * Unlike the delegating methods above, this never triggers loading of the manager.
	 */
	public void shutdownServices() {
		
		// only if some service has been created,
		// shutdowns all the services.
		// Otherwise does nothing.
		if( this.internalManager!= null ) {
			this.internalManager.shutdownServices();
		}
		
	}

	/**
	 * If services are available, returns them,
	 * if not, logs the error and returns an empty manager.
	 */
	private ServiceManager getInternalServiceManager() {
		
		// init if necessary
		if (this.internalManager == null) {
			
			ServiceManager manager = null;
			// Class.forName probes for the loader class. Throwable is caught so that linkage
			// errors from missing IS classes also fall back to the null manager.
			try {
				// if succeeded to load services,
				// load includes services.inf
				Class.forName(SERVICE_MANAGER_LOADER_CLASSNAME);
				manager = new ServiceManagerWrapper();
			} catch (Throwable e) {
				unnamed.DebugLog.log( "ServiceManagerFacade: services are unavailable due to the following error:");
				unnamed.DebugLog.log( e.getMessage());	
				manager = new NullServiceManager();
			}
			// The result is cached even when it is the null manager, so a failed load is not
			// retried.
			this.internalManager = manager;
		
		}
		
		return this.internalManager;
	}
	
}
