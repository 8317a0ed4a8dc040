// A stand-in for IBM WebSphere's AdminClientFactory, which no registry serves: connects to the server at the properties' host and port (the stand-in server's JMX connector), with the user name and password when security is enabled.
package com.ibm.websphere.management;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class AdminClientFactory {

    /**
     * The connector type property is ignored here, unlike WebSphere, which picks the connector by
     * it; every client connects over JMX RMI.
     */
    public static AdminClient createAdminClient(Properties props) throws Exception {
        String host = props.getProperty("host");
        String port = props.getProperty("port");
        Map env = new HashMap();
        if ("true".equals(props.getProperty("securityEnabled"))) {
            env.put(JMXConnector.CREDENTIALS, new String[] {props.getProperty("username"), props.getProperty("password")});
        }
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/" + StandInServer.NAME);
        final MBeanServerConnection server = JMXConnectorFactory.connect(url, env).getMBeanServerConnection();
        return new AdminClient() {
            public ObjectName getServerMBean() throws Exception {
                return (ObjectName) server.queryNames(new ObjectName("WebSphere:type=Server,*"), null).iterator().next();
            }

            public Set queryNames(ObjectName name, QueryExp query) throws Exception {
                return server.queryNames(name, query);
            }

            public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws Exception {
                return server.invoke(name, operation, params, signature);
            }

            public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws Exception {
                server.addNotificationListener(name, listener, filter, handback);
            }

            public void removeNotificationListener(ObjectName name, NotificationListener listener) throws Exception {
                server.removeNotificationListener(name, listener);
            }
        };
    }
}
