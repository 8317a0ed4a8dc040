// A stand-in for an IBM WebSphere application server, which cannot be had: a JMX connector on 127.0.0.1 with the server's bean and an application bean that installs enterprise archives into a folder it keeps (installedApps), announcing each task with an AppNotification.
package com.ibm.websphere.management;

import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppNotification;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class StandInServer {
    public static final String NAME = "jmxrmi";
    static final String CELL = "standinCell";
    static final String NODE = "standinNode";
    static final String PROCESS = "server1";

    private final Registry registry;
    private final JMXConnectorServer connector;

    /** Serves on 127.0.0.1:port; with a user, only that user with that password may connect. */
    public StandInServer(int port, File home, final String user, final String password) throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        server.registerMBean(new Server(), new ObjectName("WebSphere:type=Server,cell=" + CELL + ",node=" + NODE + ",process=" + PROCESS
            + ",processType=UnManagedProcess"));
        ObjectName appsName = new ObjectName("WebSphere:type=AppManagement,process=" + PROCESS + ",name=AppManagement");
        Applications apps = new Applications(new File(home, "installedApps"), appsName);
        server.registerMBean(new StandardEmitterMBean(apps, AppManagement.class, apps), appsName);
        this.registry = LocateRegistry.createRegistry(port);
        Map env = new HashMap();
        if (user != null) {
            env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
                public Subject authenticate(Object credentials) {
                    String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[2];
                    if (pair.length != 2 || !user.equals(pair[0]) || !password.equals(pair[1])) {
                        throw new SecurityException("Invalid user name or password");
                    }
                    Subject subject = new Subject();
                    subject.getPrincipals().add(new JMXPrincipal(user));
                    return subject;
                }
            });
        }
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://127.0.0.1:" + port + "/jndi/rmi://127.0.0.1:" + port + "/" + NAME);
        this.connector = JMXConnectorServerFactory.newJMXConnectorServer(url, env, server);
        this.connector.start();
    }

    public void stop() throws Exception {
        this.connector.stop();
        UnicastRemoteObject.unexportObject(this.registry, true);
    }

    public interface ServerMBean {
        String getName();
    }

    /** The server's bean. */
    public static class Server implements ServerMBean {
        public String getName() {
            return PROCESS;
        }
    }

    /** The application bean: an application is its archive in the folder, named after it. */
    static class Applications extends NotificationBroadcasterSupport implements AppManagement {
        private final File folder;
        private final ObjectName name;
        private long sequence;

        Applications(File folder, ObjectName name) {
            this.folder = folder;
            this.name = name;
            folder.mkdirs();
        }

        private File archive(String appName) {
            return new File(this.folder, appName + ".ear");
        }

        /**
         * Unlike WebSphere, where this reads the cell's configuration, here an application exists
         * only if its archive file exists. prefs, options and workspaceId are ignored in every
         * operation of this bean.
         */
        public boolean checkIfAppExists(String appName, Hashtable prefs, String workspaceId) {
            return archive(appName).isFile();
        }

        /**
         * This only copies the archive to <appName>.ear, where WebSphere deploys and configures
         * the application.
         */
        public void installApplication(String earPath, String appName, Hashtable options, String workspaceId) {
            String status = "Completed";
            String message = "Application " + appName + " installed";
            try {
                Files.copy(new File(earPath).toPath(), archive(appName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                status = "Failed";
                message = "Application " + appName + " not installed: " + e;
            }
            announce("InstallApplication", status, message, new Properties());
        }

        public void getDistributionStatus(String appName, Hashtable options, String workspaceId) {
            Properties props = new Properties();
            String distributed = checkIfAppExists(appName, null, null) ? "true" : "false";
            // Distribution is always reported for one fixed cell and node.
            props.setProperty("AppDistributionAll", "WebSphere:cell=" + CELL + ",node=" + NODE + ",distribution=" + distributed);
            announce("AppDistributionNode", "Completed", "Distribution of " + appName + ": " + distributed, props);
        }

        /**
         * Nothing is started; the method only returns a fixed server name when the archive exists.
         */
        public String startApplication(String appName, Hashtable options, String workspaceId) {
            return checkIfAppExists(appName, null, null) ? "WebSphere:cell=" + CELL + ",node=" + NODE + ",server=" + PROCESS : null;
        }

        public void uninstallApplication(String appName, Hashtable options, String workspaceId) {
            boolean deleted = archive(appName).delete();
            announce("UninstallApplication", deleted ? "Completed" : "Failed", "Application " + appName + (deleted ? " uninstalled" : " not found"), new Properties());
        }

        // as the server does, the task ends after the call has returned
        private void announce(String task, String status, String message, Properties props) {
            final Notification n = new Notification("websphere.admin.appmgmt", this.name, ++this.sequence, message);
            n.setUserData(new AppNotification(task, status, message, props));
            // A fixed 500 ms pause on a new thread stands in for the server's task time; an
            // interrupt drops the notification.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    sendNotification(n);
                }
            }).start();
        }
    }
}
