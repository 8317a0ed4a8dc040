// A stand-in for ISMP's service manager loader (InstallShield MultiPlatform, which no registry serves).
// It registers the built-in system utility service, then the entries of services.inf
// (lines "service.Interface=implementation.Class") from the given zip when there is one.
package com.installshield.wizard.service;

import com.installshield.wizard.service.system.GenericSystemUtilService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.zerog.interfaces.service.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ServiceManagerLoader {

    private static final String SERVICES_INFO = "services.inf";

    public static ServiceManager loadServiceManager(String servicesZipPath) throws ServiceException {
        ServiceManagerImpl manager = new ServiceManagerImpl();
        manager.registerService(SystemUtilService.class.getName(), GenericSystemUtilService.class.getName());
        if (servicesZipPath != null) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(servicesZipPath);
                ZipEntry entry = zip.getEntry(SERVICES_INFO);
                if (entry == null) {
                    throw new ServiceException(SERVICES_INFO + " not found in " + servicesZipPath);
                }
                Properties info = new Properties();
                InputStream in = zip.getInputStream(entry);
                try {
                    info.load(in);
                } finally {
                    in.close();
                }
                for (Enumeration e = info.propertyNames(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    manager.registerService(name, info.getProperty(name).trim());
                }
            } catch (IOException e) {
                throw new ServiceException("cannot read " + SERVICES_INFO + " from " + servicesZipPath, e);
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return manager;
    }
}
