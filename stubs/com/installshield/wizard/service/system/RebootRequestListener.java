// A stand-in for ISMP's reboot request listener (InstallShield MultiPlatform, which no registry serves).
package com.installshield.wizard.service.system;

public interface RebootRequestListener {

    void rebootRequiredStateChanged(boolean rebootRequired);
}
