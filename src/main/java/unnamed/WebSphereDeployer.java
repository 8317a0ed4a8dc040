/*
 * Prepares the inherited JSR-88 deployer for a WebSphere installation, then delegates deploy and
 * undeploy to it. setupClient runs at the start of each call. It points the client SSL
 * configuration at a properties file under the given home, builds a four-jar classpath located two
 * levels above that home, and forms the deployer URI from host and domain. The two overridden
 * hooks save and replace, then restore, the JVM security properties that name the SSL socket
 * factory providers.
 */
package unnamed;

import java.io.File;
import java.net.URLClassLoader;
import java.security.Security;

public class WebSphereDeployer extends Jsr88Deployer
    implements ArchiveDeployer
{

    public WebSphereDeployer()
    {
    }

    public void deploy(String earFilePath, String inRoot, boolean requiresAuthentication, String userName, String password, String hostName, String domainName)
        throws DeployerException
    {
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
        // This is a JVM-wide system property, so it stays set for the rest of the process after
        // the call.
        System.setProperty("com.ibm.SSL.ConfigURL", (new StringBuilder()).append("file:/").append(inHome).append(File.separator).append(sslClientProps).toString());
        setLibraryPaths(getLibraryPaths(inHome));
        setFactoryJarPath(getServerJarPath(inHome));
        // Example: host h1 and domain d1 give deployer:WebSphere:h1:d1.
        setDeployerUri((new StringBuilder()).append("deployer:WebSphere:").append(hostName).append(":").append(domainName).toString());
    }

    public String[] getLibraryPaths(String inRoot)
    {
        String wasHome = inRoot;
        // The admin client jar, two JRE jars and the crypto plugin jar; the factory jar is not in
        // this list and is set separately.
        String outPaths[] = {
            wasHome + adminClientJar, wasHome + ibmcfwJar, wasHome + ibmorbJar, wasHome + securityCryptoJar
        };
        return outPaths;
    }

    // Switches the JVM SSL socket factories to the WebSphere ones, remembering the previous providers
    @Override
    public void onClassLoaderCreated(URLClassLoader inLoader)
        throws Exception
    {
        // The previous values are read before they are overwritten so that onDeployed can put them
        // back.
        savedSocketFactory = Security.getProperty("ssl.SocketFactory.provider");
        savedServerSocketFactory = Security.getProperty("ssl.ServerSocketFactory.provider");
        Security.setProperty("ssl.SocketFactory.provider", "com.ibm.websphere.ssl.protocol.SSLSocketFactory");
        Security.setProperty("ssl.ServerSocketFactory.provider", "com.ibm.websphere.ssl.protocol.SSLServerSocketFactory");
    }

    // Restores the SSL socket factory providers saved in onClassLoaderCreated
    @Override
    public void onDeployed()
        throws Exception
    {
        // A property that had no value before is not restored, so the replacement provider stays
        // in effect.
        if(savedSocketFactory != null)
            Security.setProperty("ssl.SocketFactory.provider", savedSocketFactory);
        if(savedServerSocketFactory != null)
            Security.setProperty("ssl.ServerSocketFactory.provider", savedServerSocketFactory);
    }

    public String getServerJarPath(String inRoot)
    {
        String wasHome = inRoot;
        String outJarPath = wasHome + wjmxappJar;
        return outJarPath;
    }

    public static final String serverHome;
    public static final String wjmxappJar;
    public static final String adminClientJar;
    public static final String ibmcfwJar;
    public static final String sslClientProps;
    public static final String soapClientProps;
    public static final String securityCryptoJar;
    public static final String ibmorbJar;
    private String savedSocketFactory;
    private String savedServerSocketFactory;

    static 
    {
        // Path constants start with a separator so they can be appended to the home directory.
        // serverHome climbs two levels, so home /a/b/c gives
        // /a/b/c/../../runtimes/com.ibm.ws.admin.client_6.1.0.jar, which is
        // /a/runtimes/com.ibm.ws.admin.client_6.1.0.jar.
        serverHome = (new StringBuilder()).append(File.separator).append("..").append(File.separator).append("..").toString();
        wjmxappJar = (new StringBuilder()).append(serverHome).append(File.separator).append("deploytool").append(File.separator).append("itp").append(File.separator).append("plugins").append(File.separator).append("com.ibm.etools.j2ee.core.ws.ext_6.1.0").append(File.separator).append("runtime").append(File.separator).append("wjmxapp.jar").toString();
        adminClientJar = (new StringBuilder()).append(serverHome).append(File.separator).append("runtimes").append(File.separator).append("com.ibm.ws.admin.client_6.1.0.jar").toString();
        ibmcfwJar = (new StringBuilder()).append(serverHome).append(File.separator).append("java").append(File.separator).append("jre").append(File.separator).append("lib").append(File.separator).append("ibmcfw.jar").toString();
        sslClientProps = (new StringBuilder()).append(File.separator).append("properties").append(File.separator).append("ssl.client.props").toString();
        soapClientProps = (new StringBuilder()).append(File.separator).append("properties").append(File.separator).append("soap.client.props").toString();
        securityCryptoJar = (new StringBuilder()).append(serverHome).append(File.separator).append("plugins").append(File.separator).append("com.ibm.ws.security.crypto_6.1.0.jar").toString();
        ibmorbJar = (new StringBuilder()).append(serverHome).append(File.separator).append("java").append(File.separator).append("jre").append(File.separator).append("lib").append(File.separator).append("ibmorb.jar").toString();
    }
}
