// A stand-in for IBM WebSphere's AppManagement, which no registry serves: the operations on the applications of a server (the stand-in server's application bean carries them out).
package com.ibm.websphere.management.application;

import java.util.Hashtable;

public interface AppManagement {

    boolean checkIfAppExists(String appName, Hashtable prefs, String workspaceId) throws Exception;

    /** Starts the installation; an AppNotification of task InstallApplication says how it ended. */
    void installApplication(String earPath, String appName, Hashtable options, String workspaceId) throws Exception;

    /** Asks for the distribution of the application to the nodes: an AppNotification of task AppDistributionNode answers. */
    void getDistributionStatus(String appName, Hashtable options, String workspaceId) throws Exception;

    /** The servers the application was started on, or null. */
    String startApplication(String appName, Hashtable options, String workspaceId) throws Exception;

    /** Starts the removal; an AppNotification of task UninstallApplication says how it ended. */
    void uninstallApplication(String appName, Hashtable options, String workspaceId) throws Exception;
}
