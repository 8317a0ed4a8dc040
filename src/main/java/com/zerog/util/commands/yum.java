/*
 * Drives the yum package tool as an external command to install or remove RPMs, read a package
 * name from a file, and place a repository file. Each public operation follows the same pattern.
 * It checks platform and privilege through lazily cached static flags, loads an argument vector
 * with setArguments, and calls run. It then maps getStatus and the captured output to the nested
 * Exception, which carries a numeric code. Arguments and output live in the inherited command
 * state, so each operation's results must be read before the next setArguments call on the same
 * instance.
 */
package com.zerog.util.commands;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.PlatformInfo;
import unnamed.ExternalCommand;

/**
* Invokes the yum command.
*/
public class yum extends ExternalCommand
{
    /**
     * Target distribution name that callers must assign before install. It is static, so one value
     * serves every instance, and its initial empty string fails the install check.
     */
    static public String isValidTargetDistro = "";
    /**
     * Cache for getIsSuperUser; null means not yet computed.
     */
    static private Boolean isSuperUser = null;
    /**
     * Cache for getIsValidPlatform; null means not yet computed.
     */
    static private Boolean isValidPlatform = null;

    /**
    * Constructor
    */
    public yum() 
    {
        super("yum");
    }

    /**
    * Constructor
    */
    public yum(String execName)
    {
        super(execName);
    }

    /**
     * Inner, non-static exception whose code field holds one of the constants below, so callers
     * can branch on the failure kind without parsing the message. It shadows java.lang.Exception
     * inside this class, so the throws clauses here refer to it.
     */
    public class Exception extends java.lang.Exception
    {
        static final public int EMBEDED                     = 0;
        static final public int FILE_NOT_FOUND              = 1;
        static final public int YUM_NOT_INSTALLED  = 2;
        static final public int YUM_FAILURE        = 3;
        static final public int VERSION_GROK_FAILURE        = 4;
        static final public int INSUFFICIENT_PERMISSIONS    = 5;
        static final public int INVALID_PLATFORM            = 6;
        static final public int INVALID_TARGETDISTRO        = 7;
        static final public int INVALID_PACKAGENAME         = 8;

        /**
         * One of the constants above, set once by the constructor.
         */
        public int code;

        public Exception(int code, String msg)
        {
            super(msg); 
            this.code = code;
        }
    }

    /**
    * Install a rpm.
    * @param yumFile the rpm file.
    * @exception Exception
    */
    public void install(java.io.File yumFile) throws Exception
    {
        // Checks run in the order platform, privilege, distribution, so a non-Linux machine
        // reports INVALID_PLATFORM even when the user is also unprivileged.
        if(! getIsValidPlatform())
           throw new Exception(Exception.INVALID_PLATFORM, 
                                PlatformInfo.getCurrent().getName() 
                                + " is not a valid platform for YUM");

        if(! getIsSuperUser())
           throw new Exception(Exception.INSUFFICIENT_PERMISSIONS, 
               IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissioninstall"));

        // Check if the target distribution selected match the machine
        // linux distribution
        if (!isValidTargetDistro.equalsIgnoreCase("Red Hat Enterprise Linux") 
            && !isValidTargetDistro.equalsIgnoreCase("Fedora") 
            && !isValidTargetDistro.equalsIgnoreCase("CentOS"))
        throw new Exception(Exception.INVALID_TARGETDISTRO, "The target distribution selected does not match the machine linux distribution");

        // Builds the command line "-y install <path>"; -y makes yum answer yes to its prompts so
        // the run does not wait for input.
        Vector v = new Vector();
        v.addElement("-y");
        v.addElement("install");
        v.addElement(yumFile.getPath());
        setArguments(v);

        // Output is captured but not echoed so that the stdout scan below can inspect it.
        setCaptureOutput(true);
        setEchoOutput(false);
        run();

        // NOT_INSTALLED is tested before FAILURE. Only when neither applies is stdout scanned, so
        // a "no package" message is still caught when the status reports neither.
        if (getStatus() == ExternalCommand.NOT_INSTALLED)
            throw new Exception(Exception.YUM_NOT_INSTALLED, "yum is not installed");

        else if (getStatus() == ExternalCommand.FAILURE)
            throw new Exception(Exception.YUM_FAILURE, getErrorOutput());

        else {
            // Lines are split on newline and lowercased, so "No package foo available." matches
            // "no package". The first such line throws INVALID_PACKAGENAME with the error output
            // as its message; with no match, install returns normally.
            StringTokenizer st = new StringTokenizer(getStdout().toString(), "\n");
            while(st.hasMoreTokens())
            {
                String oney = st.nextToken();
                String loney = oney.toLowerCase();
                if (loney.indexOf("no package") > -1)
                {
                    throw new Exception(Exception.INVALID_PACKAGENAME, getErrorOutput());
                }
            }
        }
    }

    /**
    * Remove a rpm.
    * @param pkgName name of the rpm.
    * @exception Exception
    */
    public void remove(String pkgName) throws Exception
    {
        // Unlike install, remove does not check isValidTargetDistro.
        if(! getIsValidPlatform())
           throw new Exception(Exception.INVALID_PLATFORM,
                                PlatformInfo.getCurrent().getName()
                                + " is not a valid platform for YUM");

        if(! getIsSuperUser())
           throw new Exception(Exception.INSUFFICIENT_PERMISSIONS,
               IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissionremove"));

        // Builds the command line "-y remove <pkgName>", with pkgName passed as one argument
        // exactly as given.
        Vector v = new Vector();
        v.addElement("-y");
        v.addElement("remove");
        v.addElement(pkgName);
        setArguments(v);

        // Output is not captured here because no stdout parsing follows; only the status decides
        // the outcome.
        setCaptureOutput(false);
        run();

        if (getStatus() == ExternalCommand.NOT_INSTALLED)
            throw new Exception(Exception.YUM_NOT_INSTALLED, "yum is not installed");
        else if (getStatus() == ExternalCommand.FAILURE)
            throw new Exception(Exception.YUM_FAILURE, getErrorOutput());
    }

    /**
    * Get the package name of an rpm file.
    * @param yumFile the rpm file.
    * @return rpm package name.
    * @exception Exception
    */
    public String yumPackageName(java.io.File yumFile) throws Exception
    {
        // Stays empty, and is returned as "", when no stdout line contains "Name".
        String pkgName = "";
        // No superuser check applies here. The null check comes after the platform check, so a
        // null file on a non-Linux machine gets INVALID_PLATFORM rather than
        // IllegalArgumentException.
        if(! getIsValidPlatform())
           throw new Exception(Exception.INVALID_PLATFORM,
                                PlatformInfo.getCurrent().getName()
                                + " is not a valid platform for YUM");


        if (yumFile == null)
        {
            throw new IllegalArgumentException("packageFile must not be null");
        }

        // Runs "info <path>" without -y, since nothing is changed.
        Vector v = new Vector();
        v.addElement("info");
        v.addElement(yumFile.getPath());
        setArguments(v);

        setCaptureOutput(true);
        run();

        if (getStatus() == ExternalCommand.NOT_INSTALLED)
            throw new Exception(Exception.YUM_NOT_INSTALLED, "yum is not installed on this system");
        else if (getStatus() == ExternalCommand.FAILURE)
            throw new Exception(Exception.YUM_FAILURE, getErrorOutput());
        else
        {
            StringTokenizer st = new StringTokenizer(getStdout().toString(), "\n");
            while (st.hasMoreTokens())
            {
                String oney = st.nextToken();
                // Takes the first line containing "Name" (case-sensitive) and keeps the trimmed
                // text after its first colon. Because f.length() + 1 equals indexOf(":") + 1,
                // "Name        : httpd" yields "httpd".
                if (oney.contains("Name"))
                {
                    String f = oney.substring(0, oney.indexOf(":"));
                    pkgName = oney.substring(f.length() + 1, oney.length()).trim();
                    break;
                }
            }
       }
       return pkgName;
    }

    /**
     * Evaluates getUserID() == 0 once and reuses the cached result for every later call on any
     * instance.
     */
    static private boolean getIsSuperUser()
    {
        if (isSuperUser == null)
        {
            isSuperUser = new Boolean((new id()).getUserID() == 0);
        }
        return isSuperUser.booleanValue();
    }

    /**
     * Caches PlatformInfo.isLinux on the first call; later changes to that flag are not seen.
     */
    static private boolean getIsValidPlatform()
    {
        if (isValidPlatform == null)
        {
            isValidPlatform = new Boolean(PlatformInfo.isLinux);
        }
        return isValidPlatform.booleanValue();
    }

   /**
    * Move a repository to the proper yum location.
    *@param repo the repository file.
    *@return String the repository location
    *@exception Exception
    */
    public String moveRepository(java.io.File repo) throws Exception
    {
        // Only the privilege check applies; the platform is not checked here.
        if(! getIsSuperUser())
           throw new Exception(Exception.INSUFFICIENT_PERMISSIONS,
                IAResourceBundle.getValue("Installlog.InstallRPM.insufficientpermissionmove"));

        // dest is whatever file checkDuplicateFileName returns for the repository directory and
        // the source file; its last path segment decides the returned location.
        File dest = ZGUtil.checkDuplicateFileName("/etc/yum.repos.d", repo);

        // The first run takes source then destination as its two arguments; its status is not
        // examined.
        Vector v = new Vector();
        v.addElement(repo.getPath());
        v.addElement(dest.getPath());
        setArguments(v);

        run();

        // The second run takes the destination file and the directory as its arguments, and again
        // no status check follows.
        Vector fper = new Vector();
        fper.addElement(dest.getPath());
        fper.addElement("/etc/yum.repos.d");
        setArguments(fper);
        run();

        // Rebuilds the location from the directory constant plus the text after dest's last '/'. A
        // dest of /etc/yum.repos.d/app.repo returns /etc/yum.repos.d/app.repo; with no '/',
        // lastIndexOf gives -1 and the whole string is kept.
        return "/etc/yum.repos.d/"+dest.toString().substring(dest.toString().lastIndexOf('/') + 1);
    }

}
