// A stand-in for ISMP's service manager (InstallShield MultiPlatform, which no registry serves).
// It hands out one instance per service interface, made from the implementation class registered for it.
package com.installshield.wizard.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

import java.util.Hashtable;

public class ServiceManagerImpl implements ServiceManager {

    // service interface name -> implementation class name
    private Hashtable implementations = new Hashtable();

    // service interface name -> service instance
    private Hashtable services = new Hashtable();

    private DebugLog debugLog = null;

    private boolean shutdown = false;

    void registerService(String serviceName, String implementationName) {
        this.implementations.put(serviceName, implementationName);
    }

    public void setDebugLog(DebugLog debugLog) {
        this.debugLog = debugLog;
    }

    public DebugLog getDebugLog() {
        return this.debugLog;
    }

    public synchronized Object getService(Class serviceClass) {
        if (this.shutdown || serviceClass == null) {
            return null;
        }
        String name = serviceClass.getName();
        Object service = this.services.get(name);
        if (service == null) {
            String implementation = (String) this.implementations.get(name);
            if (implementation == null) {
                return null;
            }
            try {
                service = Class.forName(implementation).newInstance();
            } catch (Exception e) {
                if (this.debugLog != null) {
                    this.debugLog.error("cannot create service " + name + " (" + implementation + "): " + e);
                }
                return null;
            }
            this.services.put(name, service);
        }
        return service;
    }

    public boolean isServicesShutdown() {
        return this.shutdown;
    }

    public synchronized void shutdownServices() {
        this.services.clear();
        this.shutdown = true;
    }
}
