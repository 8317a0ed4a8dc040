/*
 * Installs and removes an enterprise application on the server process an AdminClient is connected
 * to, using the WebSphere admin API over SOAP. setConfig must be called first, and connect must
 * succeed before deployArchive or undeployApplication, because both use the AdminClient that
 * connect stores. deployArchive wraps a WAR into a temporary EAR, installs it, polls until the
 * application is distributed to all nodes, then starts it. Each long-running admin task is awaited
 * through an AppManagementListener. Failures are logged and turned into a false result.
 */
package unnamed;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.application.client.AppDeploymentController;
import com.zerog.util.IAResourceBundle;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebSphereAppInstaller
{

    public WebSphereAppInstaller()
    {
    }

    public void setConfig(WebSphereConnectionConfig inConfig)
    {
        config = inConfig;
    }

    /**
     * Set only on the failure paths of connect and deployArchive, and never reset, so it is
     * meaningful only after one of those returns false.
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }

    public boolean connect()
    {
        // The username is sent even when security is off; the password and trust store settings
        // are added only when it is on.
        Properties connectProps = new Properties();
        connectProps.setProperty("host", config.getHost());
        connectProps.setProperty("port", String.valueOf(config.getPort()));
        connectProps.setProperty("type", "SOAP");
        connectProps.setProperty("username", config.getUsername());
        // With security on, the trust store is first installed as the JVM-wide default SSL
        // context. If that fails, connect returns false and only the log records why.
        if(config.isSecurityEnabled())
        {
            connectProps.setProperty("securityEnabled", "true");
            connectProps.setProperty("password", config.getPassword());
            connectProps.setProperty("cacheDisabled", "true");
            connectProps.setProperty("javax.net.ssl.trustStore", config.getTrustStore());
            connectProps.setProperty("javax.net.ssl.trustStorePassword", config.getTrustStorePassword());
            if(!loadTrustStore())
                return false;
        } else
        {
            connectProps.setProperty("securityEnabled", "false");
        }
        try
        {
            adminClient = AdminClientFactory.createAdminClient(connectProps);
            // The process type comes from the server MBean's key properties. Deployment manager,
            // node agent and managed processes are refused, and the exception is caught below, so
            // connect returns false for them.
            String processType = adminClient.getServerMBean().getKeyProperty("processType");
            if(processType.equals("DeploymentManager") || processType.equals("NodeAgent") || processType.equals("ManagedProcess"))
                throw new IllegalStateException((new StringBuilder()).append("Connecting to a ").append(processType).append(" is not supported.").toString());
            AppManagement appManagement = AppManagementProxy.getJMXProxyForClient(adminClient);
            // Looking up an arbitrary name forces a real call to the server, so a connection or
            // credential problem surfaces here rather than during deployment.
            appManagement.checkIfAppExists("dummyName", null, null);
            return true;
        }
        catch(Exception e)
        {
            errorMessage = deployFailureMessage;
            DebugLog.error((new StringBuilder()).append("Could not create AdminClient: ").append(e.getMessage()).toString());
        }
        return false;
    }

    public boolean deployArchive(String archivePathname, String applicationName)
    {
        boolean result = false;
        String archiveName = (new File(archivePathname)).getName();
        // Without a name, the archive file name up to its first dot is used, e.g. shop.v2.war
        // gives shop. The archive name must contain a dot, or substring is given -1 and throws
        // outside the try.
        if(applicationName == null || applicationName.isEmpty())
            applicationName = archiveName.substring(0, archiveName.indexOf("."));
        // The test is on the final characters only; any other archive is installed as given.
        if(archiveName.endsWith("war"))
            archivePathname = createEar(archivePathname, applicationName);
        // createEar returns null when writing the EAR fails.
        if(archivePathname == null)
        {
            errorMessage = deployFailureMessage;
            return result;
        }
        File earFile = new File(archivePathname);
        try
        {
            AppManagement appManagement = AppManagementProxy.getJMXProxyForClient(adminClient);
            boolean isInstalled = appManagement.checkIfAppExists(applicationName, null, null);
            // An existing application of the same name is not replaced; the result stays false
            // with the already-deployed message.
            if(isInstalled)
            {
                errorMessage = alreadyDeployedMessage;
                DebugLog.info((new StringBuilder()).append("An Application already exists with given name : ").append(applicationName).toString());
            } else
            {
                // Install options combine the client locale, the class-loading settings from the
                // config and default bindings that map web modules to default_host. props is
                // filled after being put into options, which works because the table holds that
                // same object.
                Hashtable options = new Hashtable();
                options.put("app.client.locale", Locale.getDefault());
                options.put("classLoadingMode", config.getClassLoadingMode());
                options.put("classLoaderPolicy", config.getClassLoaderPolicy());
                Properties props = new Properties();
                options.put("usedefaultbindings", props);
                props.put("defaultbinding.virtual.host", "default_host");
                AppDeploymentController dc = AppDeploymentController.readArchive(earFile.getAbsolutePath(), options);
                // Validation errors are only logged and do not stop the installation.
                String errors[] = dc.validate();
                if(errors != null && errors.length > 0)
                    DebugLog.info((new StringBuilder()).append("Unable to complete all task data for deployment preparation. Reason: ").append(Arrays.toString(errors)).toString());
                dc.saveAndClose();
                Hashtable map = new Hashtable();
                ObjectName servers = adminClient.getServerMBean();
                // Every module ('*') is mapped to the process the client is connected to. For
                // example, cell c1, node n1 and process server1 give
                // WebSphere:cell=c1,node=n1,server=server1.
                String servers1 = (new StringBuilder()).append("WebSphere:cell=").append(servers.getKeyProperty("cell")).append(",node=").append(servers.getKeyProperty("node")).append(",server=").append(servers.getKeyProperty("process")).toString();
                DebugLog.info((new StringBuilder()).append("Target server for deployment is ").append(servers1).toString());
                map.put("*", servers1);
                options.put("moduleToServer", map);
                options.put("archive.upload", config.isArchiveUpload());
                NotificationFilterSupport filter = new NotificationFilterSupport();
                filter.enableType("websphere.admin.appmgmt");
                AppManagementListener listener = new AppManagementListener(adminClient, filter, (new StringBuilder()).append("Install ").append(applicationName).toString(), "InstallApplication");
                // The monitor is held from before installApplication until wait() releases it. A
                // completion notification that arrives early therefore cannot call notifyAll
                // before this thread is waiting.
                synchronized(listener)
                {
                    appManagement.installApplication(earFile.getAbsolutePath(), applicationName, options, null);
                    listener.wait();
                }
                // A Failed status becomes an exception carrying all the collected messages, which
                // the catch below turns into false.
                if(!listener.isSucceeded())
                    throw new IllegalStateException((new StringBuilder()).append("Application not sucessfully deployed: ").append(listener.getMessages()).toString());
                // With no listener, the first status check returns unknown, so at least one
                // distribution query is always made.
                listener = null;
                // Poll once a second until the application is distributed to all nodes
                for(int currentCount = 0; getDistributionStatus(listener) != "true";)
                {
                    currentCount++;
                    // The count reaches 300 on the pass after the 299th query, so polling stops
                    // after roughly five minutes of one-second sleeps.
                    if(currentCount >= 300)
                        throw new IllegalStateException("Distribution of application did not succeed to all nodes.");
                    Thread.sleep(1000L);
                    // Each query uses a fresh listener that waits for the AppDistributionNode
                    // task. That task's properties carry the per-node statuses that
                    // getDistributionStatus reads.
                    listener = new AppManagementListener(adminClient, filter, null, "AppDistributionNode");
                    synchronized(listener)
                    {
                        appManagement.getDistributionStatus(applicationName, new Hashtable(), null);
                        listener.wait();
                    }
                }

                // A null result is treated as a failed start.
                String startedServers = appManagement.startApplication(applicationName, null, null);
                if(startedServers == null)
                {
                    throw new IllegalStateException("Start of the application was not successful. WAS JVM logs should contain the detailed error message.");
                } else
                {
                    result = true;
                    DebugLog.info((new StringBuilder()).append(applicationName).append(" - Application was started on the following targets: ").append(startedServers).toString());
                }
            }
        }
        catch(Exception e)
        {
            errorMessage = deployFailureMessage;
            DebugLog.error((new StringBuilder()).append("Could not deploy application : ").append(e.getMessage()).toString());
            return result;
        }
        finally
        {
            // Only a generated EAR is deleted, and only when the input was a WAR, so the caller's
            // archive is kept. The META-INF directory and application.xml written next to the WAR
            // remain on disk.
            if(earFile != null && archiveName.endsWith("war"))
                earFile.delete();
        }
        return result;
    }

    /**
     * Reduces the per-node statuses to one value. Any unknown wins, then any false; true results
     * only when neither occurs and at least one entry is true. Example: entries with
     * distribution=true and distribution=false give false. A null listener or an absent property
     * gives unknown.
     */
    private String getDistributionStatus(AppManagementListener notificationInfo)
        throws MalformedObjectNameException, NullPointerException, IllegalStateException
    {
        String status = "unknown";
        if(notificationInfo != null)
        {
            String distString = notificationInfo.getTaskProperties().getProperty("AppDistributionAll");
            if(distString != null)
            {
                // split takes a regular expression, so '+' is escaped.
                String distributionStatuses[] = distString.split("\\+");
                int trueStatusCount = 0;
                int falseStatusCount = 0;
                int unknownStatusCount = 0;
                for(int i = 0; i < distributionStatuses.length; i++)
                {
                    String objectName = distributionStatuses[i];
                    // A malformed entry throws MalformedObjectNameException, which reaches
                    // deployArchive's catch.
                    ObjectName obj = new ObjectName(objectName);
                    String statusProperty = obj.getKeyProperty("distribution");
                    if(statusProperty.equals("true"))
                        trueStatusCount++;
                    if(statusProperty.equals("false"))
                        falseStatusCount++;
                    if(statusProperty.equals("unknown"))
                        unknownStatusCount++;
                }

                // If no entry reports true, false or unknown, the state is rejected with an
                // exception.
                if(unknownStatusCount > 0)
                    status = "unknown";
                else
                if(falseStatusCount > 0)
                    status = "false";
                else
                if(trueStatusCount > 0)
                    status = "true";
                else
                    throw new IllegalStateException("Reported distribution status is invalid.");
            }
        }
        return status;
    }

    /**
     * Returns true only when the uninstall task completes. An unknown name or any failure gives
     * false, with the reason only logged.
     */
    public boolean undeployApplication(String applicationName)
    {
        try
        {
            AppManagement appManagement = AppManagementProxy.getJMXProxyForClient(adminClient);
            boolean isInstalled = appManagement.checkIfAppExists(applicationName, null, null);
            if(isInstalled)
            {
                Hashtable options = new Hashtable();
                NotificationFilterSupport filter = new NotificationFilterSupport();
                filter.enableType("websphere.admin.appmgmt");
                AppManagementListener listener = new AppManagementListener(adminClient, filter, (new StringBuilder()).append("Uninstall ").append(applicationName).toString(), "UninstallApplication");
                // Same handshake as the install: the monitor is held across the call until wait()
                // releases it.
                synchronized(listener)
                {
                    appManagement.uninstallApplication(applicationName, options, null);
                    listener.wait();
                }
                if(listener.isSucceeded())
                {
                    DebugLog.info((new StringBuilder()).append("Successfully Undeployed the application : ").append(applicationName).toString());
                    return true;
                } else
                {
                    throw new IllegalStateException((new StringBuilder()).append("Application not successfully undeployed: ").append(listener.getMessages()).toString());
                }
            } else
            {
                DebugLog.error((new StringBuilder()).append("Could not find an application with name : ").append(applicationName).toString());
            }
        }
        catch(Exception e)
        {
            DebugLog.error((new StringBuilder()).append("Could not undeploy application").append(e.getMessage()).toString());
        }
        return false;
    }

    // Wraps the WAR into an EAR next to it, with a generated META-INF/application.xml
    private String createEar(String warFilePath, String applicationXmlEntry)
    {
        String earPath = null;
        File warFile = new File(warFilePath);
        String warFileName = warFile.getName();
        String warFileDir = warFile.getParent();
        // The EAR sits beside the WAR. replace changes every occurrence of war in the file name,
        // e.g. shop.war gives shop.ear.
        earPath = (new StringBuilder()).append(warFileDir).append(File.separatorChar).append(warFileName.replace("war", "ear")).toString();
        String metaInfDirPath = (new StringBuilder()).append(warFileDir).append(File.separatorChar).append("META-INF").toString();
        File metaInfDir = new File(metaInfDirPath);
        // A SecurityException from mkdir is logged and processing continues.
        if(!metaInfDir.exists())
            try
            {
                metaInfDir.mkdir();
            }
            catch(SecurityException e)
            {
                DebugLog.error((new StringBuilder()).append("EAR Creation - META-INF dir creation failed  : ").append(e.getMessage()).toString());
            }
        String applicationXmlPath = (new StringBuilder()).append(metaInfDirPath).append(File.separatorChar).append("application.xml").toString();
        // The descriptor's context root is the application name prefixed with '/'.
        writeApplicationXml(applicationXmlPath, warFileName, applicationXmlEntry);
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try
        {
            fos = new FileOutputStream(earPath);
            zos = new ZipOutputStream(fos);
            // The EAR gets two entries: META-INF/application.xml and the WAR at the archive root.
            // If application.xml was never written, opening it throws here and the EAR is
            // abandoned.
            addToZip(zos, new File(applicationXmlPath), metaInfDir.getName());
            addToZip(zos, warFile, null);
        }
        catch(IOException e)
        {
            DebugLog.error((new StringBuilder()).append("EAR Creation - Opeartion failed : ").append(e.getMessage()).toString());
            // null tells deployArchive to report a failure.
            earPath = null;
        }
        finally
        {
            // The zip stream is closed first so it writes its trailing directory into the file
            // stream; closing fos again afterwards has no further effect.
            closeQuietly(zos);
            closeQuietly(fos);
        }
        return earPath;
    }

    /**
     * Closes its argument if it is not null and swallows any IOException.
     */
    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            if(closeable != null)
                closeable.close();
        }
        catch(IOException ioe) { }
    }

    /**
     * Copies one file into a new zip entry. The entry is named prefix/filename when a prefix is
     * given and plain filename otherwise, with '/' as the zip separator.
     */
    private void addToZip(ZipOutputStream zos, File inputFile, String metaInfdirPath)
        throws IOException
    {
        FileInputStream fis = null;
        try
        {
            byte buffer[] = new byte[1024];
            fis = new FileInputStream(inputFile);
            if(metaInfdirPath != null)
                zos.putNextEntry(new ZipEntry((new StringBuilder()).append(metaInfdirPath).append("/").append(inputFile.getName()).toString()));
            else
                zos.putNextEntry(new ZipEntry(inputFile.getName()));
            int noOfbytes;
            // read returns -1 at end of file and at least one byte otherwise for this buffer, so
            // the > 0 test ends the copy at end of file.
            while((noOfbytes = fis.read(buffer)) > 0) 
                zos.write(buffer, 0, noOfbytes);
            zos.closeEntry();
        }
        catch(IOException e)
        {
            throw e;
        }
        finally
        {
            closeQuietly(fis);
        }
    }

    /**
     * Writes a Java EE 5 application descriptor with one web module. For example, shop.war with
     * name shop gives web-uri shop.war and context-root /shop. Parser and transformer errors are
     * only logged, so the caller notices only when it later opens the file.
     */
    private void writeApplicationXml(String applicationXmlPath, String warFileName, String contextRootName)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = null;
            docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            doc.setXmlStandalone(true);
            Element rootElement = doc.createElement("application");
            Attr attr = doc.createAttribute("id");
            attr.setValue("Application_ID");
            rootElement.setAttributeNode(attr);
            attr = doc.createAttribute("version");
            attr.setValue("5");
            rootElement.setAttributeNode(attr);
            attr = doc.createAttribute("xmlns");
            attr.setValue("http://java.sun.com/xml/ns/javaee");
            rootElement.setAttributeNode(attr);
            attr = doc.createAttribute("xmlns:xsi");
            attr.setValue("http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttributeNode(attr);
            attr = doc.createAttribute("xsi:schemaLocation");
            attr.setValue("http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/application_5.xsd");
            rootElement.setAttributeNode(attr);
            doc.appendChild(rootElement);
            Element module = doc.createElement("module");
            rootElement.appendChild(module);
            Element web = doc.createElement("web");
            module.appendChild(web);
            Element webUri = doc.createElement("web-uri");
            webUri.appendChild(doc.createTextNode(warFileName));
            web.appendChild(webUri);
            Element contextRoot = doc.createElement("context-root");
            contextRoot.appendChild(doc.createTextNode((new StringBuilder()).append("/").append(contextRootName).toString()));
            web.appendChild(contextRoot);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("indent", "yes");
            StreamResult result = new StreamResult(new File(applicationXmlPath));
            transformer.transform(new DOMSource(doc), result);
        }
        catch(ParserConfigurationException p)
        {
            DebugLog.error((new StringBuilder()).append("EAR Creation - application.xml generation failed : ").append(p.getMessage()).toString());
        }
        catch(TransformerException t)
        {
            DebugLog.error((new StringBuilder()).append("EAR Creation - application.xml generation failed : ").append(t.getMessage()).toString());
        }
    }

    /**
     * Loads the configured trust store with the default keystore type and installs an SSL context
     * built from it as the JVM default, which affects every later SSL connection in the process.
     * Any failure returns false with the reason logged, including a null password, which fails at
     * toCharArray.
     */
    private boolean loadTrustStore()
    {
        boolean success = false;
        InputStream fis = null;
        try
        {
            fis = new FileInputStream(config.getTrustStore());
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(fis, config.getTrustStorePassword().toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            TrustManager tm[] = tmf.getTrustManagers();
            SSLContext sslc = SSLContext.getInstance("SSL");
            sslc.init(null, tm, null);
            SSLContext.setDefault(sslc);
            success = true;
        }
        catch(Exception e)
        {
            DebugLog.error((new StringBuilder()).append("Loading SSL Truststore : ").append(config.getTrustStore()).append(" - ").append(e.getMessage()).toString());
        }
        finally
        {
            try
            {
                if(fis != null)
                    fis.close();
            }
            catch(IOException ioe) { }
        }
        return success;
    }

    private WebSphereConnectionConfig config;
    private AdminClient adminClient;
    private String errorMessage;
    public static final String deployFailureMessage;
    public static final String alreadyDeployedMessage;

    /**
     * The failure texts are read once from the installer's resource bundle when the class loads.
     */
    static 
    {
        deployFailureMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.wasDeploymentFailure");
        alreadyDeployedMessage = IAResourceBundle.getValue("Installer.installLog.deployJEEArchiveAction.archiveAlreadyDeployed");
    }


}
