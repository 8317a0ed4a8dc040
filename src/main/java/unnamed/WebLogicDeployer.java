/*
 * Prepares the inherited JSR-88 deployer for one server installation, then delegates deploy and
 * undeploy to it. setupClient runs at the start of each call. It builds the classpath from a fixed
 * list of jars located relative to the given installation root, points the deployment factory at
 * the deploy jar, and forms the remote deployer URI from host and domain. filterTargets narrows
 * the targets offered by the server to those whose type suffix is server.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

import javax.enterprise.deploy.spi.Target;

public class WebLogicDeployer extends Jsr88Deployer
    implements ArchiveDeployer
{


    public void deploy(String earFilePath, String inRoot, boolean requiresAuthentication, String userName, String password, String hostName, String domainName)
        throws DeployerException
    {
        // Setup runs before every deploy so that the library paths and the URI match the root and
        // host given for this call.
        setupClient(inRoot, hostName, domainName);
        super.deployFile(earFilePath, inRoot, requiresAuthentication, userName, password);
    }

    public void undeploy(String earFilePath, String inRoot, boolean requiresAuthentication, String userName, String password, String hostName, String domainName)
        throws DeployerException
    {
        setupClient(inRoot, hostName, domainName);
        super.undeployFile(earFilePath, inRoot, requiresAuthentication, userName, password);
    }

    public void setupClient(String inHome, String hostName, String domainName)
    {
        setLibraryPaths(getLibraryPaths(inHome));
        setFactoryJarPath(getServerJarPath(inHome));
        // Example: host "h1" and domain "d1" give remote:deployer:WebLogic:h1:d1.
        setDeployerUri((new StringBuilder()).append("remote:deployer:WebLogic:").append(hostName).append(":").append(domainName).toString());
    }

    // Keeps only the targets whose type (the part after '/') is "server"
    @Override
    public Target[] filterTargets(Target inTargets[])
    {
        // Targets are matched on their toString form. The type is everything after the first '/',
        // or the whole string when there is none, because indexOf then returns -1 and substring
        // starts at 0. Example: "admin/server" is kept and "c1/cluster" is dropped.
        Vector v = new Vector();
        for(int i = 0; i < inTargets.length; i++)
        {
            String targetName = inTargets[i].toString();
            String targetType = targetName.substring(targetName.indexOf('/') + 1);
            if(targetType.equals("server"))
                v.add(inTargets[i]);
        }

        // The result keeps the input order and may be empty.
        Target outTargets[] = new Target[v.size()];
        v.copyInto(outTargets);
        return outTargets;
    }

    public String[] getLibraryPaths(String inRoot)
    {
        // Each path is the root followed directly by a constant that starts with a separator. For
        // example, root /opt/wl gives /opt/wl/server/lib/wldeploy.jar on a Unix-like system.
        String wlHome = inRoot;
        // Three jars come from server/lib under the root, and the fourteen others from a modules
        // directory one level above it. The deploy jar is listed first and also serves as the
        // factory jar.
        String outPaths[] = {
            wlHome + wldeployJar, wlHome + weblogicJar, wlHome + wlclientJar, wlHome + weblogicSecurityWlsJar, wlHome + weblogicSecurityJar, wlHome + utilsFullJar, wlHome + rmiClientJar, wlHome + transactionJar, wlHome + descriptorJar, wlHome + managementCoreJar, 
            wlHome + loggingJar, wlHome + workmanagerJar, wlHome + classloadersJar, wlHome + timersJar, wlHome + utilsWrapperJar, wlHome + storeJar, wlHome + javaxMailJar
        };
        return outPaths;
    }

    public String getServerJarPath(String inRoot)
    {
        String wlHome = inRoot;
        String outJarPath = wlHome + wldeployJar;
        return outJarPath;
    }

    /**
     * Every constant begins with File.separator so it can be appended straight to a root
     * directory; module paths first climb one level with "..".
     */
    public static final String wldeployJar = File.separator + "server" + File.separator + "lib" + File.separator + "wldeploy.jar";
    public static final String weblogicJar = File.separator + "server" + File.separator + "lib" + File.separator + "weblogic.jar";
    public static final String wlclientJar = File.separator + "server" + File.separator + "lib" + File.separator + "wlclient.jar";
    public static final String weblogicSecurityWlsJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.weblogic.security.wls_2.0.0.0.jar";
    public static final String weblogicSecurityJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.weblogic.security_2.0.0.0.jar";
    public static final String utilsFullJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.utils.full_1.0.0.0.jar";
    public static final String rmiClientJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.weblogic.rmi.client_1.0.0.0.jar";
    public static final String transactionJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.transaction_2.0.0.0.jar";
    public static final String descriptorJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.descriptor_1.0.0.0.jar";
    public static final String managementCoreJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.management.core_1.0.0.0.jar";
    public static final String loggingJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.logging_1.0.0.0.jar";
    public static final String workmanagerJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.weblogic.workmanager_1.0.0.0.jar";
    public static final String classloadersJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.utils.classloaders_1.0.0.0.jar";
    public static final String timersJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.timers_1.0.0.0.jar";
    public static final String utilsWrapperJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.utils.wrapper_1.0.0.0.jar";
    public static final String storeJar = File.separator + ".." + File.separator + "modules" + File.separator + "com.bea.core.store_1.0.0.0.jar";
    public static final String javaxMailJar = File.separator + ".." + File.separator + "modules" + File.separator + "javax.mail_1.4.jar";
}
