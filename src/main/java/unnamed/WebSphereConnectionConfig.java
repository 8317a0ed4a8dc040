/*
 * Holds the settings WebSphereAppInstaller uses to open an admin connection and to install an
 * application. Host, port, security flag, credentials and trust store are set by the caller.
 * Archive upload and the two class-loader options have only getters, so they keep the
 * constructor's defaults.
 */
package unnamed;

import com.ibm.websphere.management.application.AppConstants;

public class WebSphereConnectionConfig
{

    public WebSphereConnectionConfig()
    {
        // Defaults: a fixed username, archive upload on, parent-first class loading and the
        // MULTIPLE class-loader policy constant.
        username = "iauser";
        archiveUpload = true;
        classLoadingMode = AppConstants.APPDEPL_CLASSLOADINGMODE_PARENTFIRST;
        classLoaderPolicy = AppConstants.APPDEPL_CLASSLOADERPOLICY_MULTIPLE;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String inHost)
    {
        host = inHost;
    }

    /**
     * Starts as null and should be set before connect, since connect passes it through
     * String.valueOf and an unset port would reach the connection properties as the text null.
     */
    public Integer getPort()
    {
        return port;
    }

    public void setPort(Integer inPort)
    {
        port = inPort;
    }

    public void setSecurityEnabled(boolean inSecurityEnabled)
    {
        securityEnabled = inSecurityEnabled;
    }

    public boolean isSecurityEnabled()
    {
        return securityEnabled;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String inUsername)
    {
        username = inUsername;
    }

    public void setPassword(String inPassword)
    {
        password = inPassword;
    }

    public String getPassword()
    {
        return password;
    }

    public void setTrustStore(String inTrustStore)
    {
        trustStore = inTrustStore;
    }

    public String getTrustStore()
    {
        return trustStore;
    }

    public void setTrustStorePassword(String inTrustStorePassword)
    {
        trustStorePassword = inTrustStorePassword;
    }

    public String getTrustStorePassword()
    {
        return trustStorePassword;
    }

    public boolean isArchiveUpload()
    {
        return archiveUpload;
    }

    public String getClassLoadingMode()
    {
        return classLoadingMode;
    }

    public String getClassLoaderPolicy()
    {
        return classLoaderPolicy;
    }

    private String host;
    private Integer port;
    private boolean securityEnabled;
    private String username;
    private String password;
    private String trustStore;
    private String trustStorePassword;
    private boolean archiveUpload;
    private String classLoadingMode;
    private String classLoaderPolicy;
}
