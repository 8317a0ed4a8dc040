// A stand-in for IBM WebSphere's AdminClient, which no registry serves: the client of a server's management beans, here over a JMX connection to the stand-in server (StandInServer).
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

public interface AdminClient {

    /** The bean of the server the client is connected to (keys cell, node, process, processType). */
    ObjectName getServerMBean() throws Exception;

    Set queryNames(ObjectName name, QueryExp query) throws Exception;

    Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws Exception;

    void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws Exception;

    void removeNotificationListener(ObjectName name, NotificationListener listener) throws Exception;
}
