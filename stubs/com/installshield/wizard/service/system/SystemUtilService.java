// A stand-in for ISMP's system utility service interface (InstallShield MultiPlatform, which no registry serves).
package com.installshield.wizard.service.system;

public interface SystemUtilService {

    boolean isRebootRequired();

    void setRebootRequired(boolean rebootRequired);
}
