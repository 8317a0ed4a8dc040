package com.zerog.interfaces.service;

import com.zerog.interfaces.util.DebugLog;

// Gives access to the installer's services and shuts them down at the end of the run.
public interface ServiceManager {

    void setDebugLog(DebugLog debugLog);

    DebugLog getDebugLog();

    Object getService(Class serviceClass);

    boolean isServicesShutdown();

    void shutdownServices();
}
