// A stand-in for ISMP's service exception (InstallShield MultiPlatform, which no registry serves).
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
