// A stand-in for ISMP's generic (plain Java) system utility service (InstallShield MultiPlatform, which no registry serves).
// It keeps the reboot-required state and tells the listeners when it changes.
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

public class GenericSystemUtilService implements SystemUtilService {

    private Vector rebootRequestListeners = new Vector();

    private boolean rebootRequired = false;

    private boolean lockedFilesHandlerRegistered = false;

    // Plain Java cannot schedule a file held by another process for replacement at reboot,
    // so the handler only records that locked files are to be reported through the reboot state.
    public synchronized void registerLockedFilesHandler() throws ServiceException {
        if (this.lockedFilesHandlerRegistered) {
            throw new ServiceException("locked files handler already registered");
        }
        this.lockedFilesHandlerRegistered = true;
    }

    public synchronized void addRebootRequestListener(RebootRequestListener listener) {
        if (listener != null && !this.rebootRequestListeners.contains(listener)) {
            this.rebootRequestListeners.addElement(listener);
        }
    }

    public synchronized boolean isRebootRequired() {
        return this.rebootRequired;
    }

    public void setRebootRequired(boolean rebootRequired) {
        Vector listeners;
        synchronized (this) {
            if (this.rebootRequired == rebootRequired) {
                return;
            }
            this.rebootRequired = rebootRequired;
            listeners = (Vector) this.rebootRequestListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((RebootRequestListener) listeners.elementAt(i)).rebootRequiredStateChanged(rebootRequired);
        }
    }
}
