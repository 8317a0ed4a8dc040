/*
 * Exposes the install-set, bundle, Java VM, directory and disk-space choices of one Installer
 * through a single shared instance; create must run before getInstance. The constructor caches the
 * bundled-JRE status and may select the default install set by its short name. Bundle choices
 * become a temporary install set named zg_custominstallsetname. setChosenInstallSet and
 * setChosenInstallBundles detach that set before each new choice, and getInstallSets hides it.
 * Directories are read and written through the $USER_INSTALL_DIR$ and $USER_SHORTCUTS$ variables.
 */
package unnamed;

import com.zerog.ia.api.pub.CannotInstallJREException;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.CheckDiskSpaceUtil;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class InstallerResourcesImpl implements InstallerResources
{
    /**
     * Set only by create; the Installer passed in is the one every other method works on.
     */
    private static InstallerResourcesImpl instance;
    private Installer installer;
    private VariableFacade variables;
    private String selectedVM;
    /**
     * -1 means not yet computed. 99 marks that the installer will not install its bundled VM. Any
     * other value is what getBundledJREInstall reported.
     */
    private int bundledJREStatus = -1;

    /**
     * In rollback mode, create may run again and replaces the existing instance; otherwise a
     * second call throws IllegalStateException.
     */
    public static void create(Installer installer)
    {
        if (InstallerModeController.isRollbackMode())
        {
            instance = new InstallerResourcesImpl(installer);
        }
        else if (instance != null)
        {
            throw new IllegalStateException("The instance of this singleton class has ALREADY been created.");
        }
        else
        {
            instance = new InstallerResourcesImpl(installer);
        }
    }

    public static InstallerResourcesImpl getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("The instance of this singleton class has NOT been created yet.");
        }
        return instance;
    }

    private InstallerResourcesImpl(Installer ins)
    {
        super();
        installer = ins;
        variables = VariableFacade.getInstance();
        updateBundledJREStatus();

        selectedVM = "";
        // The default set is applied when feature preferences are not retained, or when they are
        // retained but the set to install already is the default. Otherwise the retained set to
        // install is left as it is.
        if (!RunTimeUpgradeManager.getInstance().getRetainFeaturePreferencesFl() || installer.getDefaultInstallSet() == installer.getSetToInstall())
        {
            if (installer.getDefaultInstallSet() != null)
            {
                // Selecting by short name works because setChosenInstallSet accepts either the
                // full name or the short name.
                setChosenInstallSet(installer.getDefaultInstallSet().getShortName());
            }
        }
    }

    public Vector getInstallSets()
    {
        Enumeration installSets = installer.getInstallSetsUnfiltered();
        Vector answer = new Vector();

        while (installSets.hasMoreElements())
        {
            InstallSet is = (InstallSet) installSets.nextElement();
            // Do-not-install rules are removed before checkRules, so each set is judged on its
            // other rules. setDonotInstallRuleonIS puts them back after the loop.
            installer.removeDoNotInstallRules(is);
            if (is.checkRules())
            {
                // The temporary set built by setChosenInstallBundles is left out of the list, and
                // a note goes to standard error.
                if (is.getInstallSetName().equals("zg_custominstallsetname"))
                {
                    System.err.println("getInstallSets: custom install set was found");
                }
                else
                {
                    answer.addElement(is.getInstallSetName());
                }
            }
        }
        installer.setDonotInstallRuleonIS();
        return answer;
    }

    public String getDefaultInstallSet()
    {
        String name = null;
        InstallSet is = installer.getDefaultInstallSet();
        if (is != null)
            name = is.getInstallSetName();
        return name;
    }

    /**
     * Matching ignores case and accepts the full or short name. The first match becomes both the
     * set to install and the default, and its details are copied into installer variables. A null
     * or blank name matches nothing and returns false.
     */
    public boolean setChosenInstallSet(String chosenSetName)
    {
        // Any earlier custom bundle set is detached first, so this call discards a previous bundle
        // choice even when the name is not found.
        removeCustomInstallSets();
        boolean found = false;
        if ((chosenSetName != null) && !chosenSetName.trim().equals(""))
        {
            Enumeration installSets = installer.getInstallSetsUnfiltered();
            while (installSets.hasMoreElements())
            {
                InstallSet is = (InstallSet) installSets.nextElement();
                if (chosenSetName.equalsIgnoreCase(is.getInstallSetName()) || chosenSetName.equalsIgnoreCase(is.getShortName()))
                {
                    installer.setSetToInstall(is);
                    installer.setDefaultInstallSet(is);
                    installer.setDonotInstallRuleonIS();
                    found = true;
                    installer.addInstallSetInfoToVariables(is, is.getShortName());
                    break;
                }
            }
        }
        // The warning is printed in every UI mode except 4.
        if (!found && InstallerModeController.getUiMode() != 4)
        {
            System.err.println("** Warning: The specified install set could not be found.  Using default.");
        }
        return found;
    }

    private void removeCustomInstallSets()
    {
        Enumeration installSets = installer.getInstallSetsUnfiltered();
        while (installSets.hasMoreElements())
        {
            InstallSet is = (InstallSet) installSets.nextElement();
            // Comparison ignores case, and every matching set is detached through
            // removeVisualChild, not just the first.
            if ("zg_custominstallsetname".equalsIgnoreCase(is.getInstallSetName()))
            {
                installer.removeVisualChild(is);
            }
        }
    }

    /**
     * Returns short names in the installer's bundle order. getInstallBundles returns display names
     * in the same order, so index i refers to the same bundle in both lists.
     */
    public Vector getInstallBundleShortNames()
    {
        Enumeration bundles = installer.getInstallBundles();
        Vector shortNames = new Vector();
        while (bundles.hasMoreElements())
        {
            InstallBundle ib = (InstallBundle) bundles.nextElement();
            shortNames.addElement(ib.getShortName());
        }
        return shortNames;
    }

    public Vector getInstallBundles()
    {
        Enumeration bundles = installer.getInstallBundles();
        Vector longNames = new Vector();
        while (bundles.hasMoreElements())
        {
            InstallBundle ib = (InstallBundle) bundles.nextElement();
            longNames.addElement(ib.getVisualNameSelf());
        }
        return longNames;
    }

    /**
     * Takes a comma-separated list such as "Docs, Core". Each trimmed token is compared, ignoring
     * case, with each bundle's display name and short name. Only the first matching bundle for a
     * token is added, and unknown tokens are skipped without a message.
     */
    public boolean setChosenInstallBundles(String listOfBundles)
    {
        removeCustomInstallSets();
        boolean found = false;
        InstallSet customSet = new InstallSet();
        customSet.setInstallSetName("zg_custominstallsetname");

        StringTokenizer st = new StringTokenizer(listOfBundles, ",");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            token = token.trim();
            Enumeration bundles = installer.getInstallBundles();
            while (bundles.hasMoreElements())
            {
                InstallBundle ib = (InstallBundle) bundles.nextElement();
                if (token.trim().equalsIgnoreCase(ib.getVisualNameSelf()) || token.trim().equalsIgnoreCase(ib.getShortName()))
                {
                    customSet.addInstallChild(ib);
                    break;
                }
            }
        }
        // When getInstallChildren is non-null, the new set is attached as both a visual and an
        // install child and made the default. Its details are then recorded under the name
        // CUSTOMIZED_SET.
        if (customSet.getInstallChildren() != null)
        {
            installer.addVisualChild(customSet);
            installer.addInstallChild(customSet);
            installer.setDefaultInstallSet(customSet);
            installer.setDonotInstallRuleonIS();
            installer.addInstallSetInfoToVariables(customSet, "CUSTOMIZED_SET");
            found = true;
        }
        else
        {
            System.err.println("** Warning: None of the specified install bundles could be found.  Using default.");
        }
        return found;
    }

    public int getBundledJREStatus()
    {
        return bundledJREStatus;
    }

    private void updateBundledJREStatus()
    {
        // The guard keeps the first computed value. If the installer will not install its bundled
        // VM, 99 replaces the reported status.
        if (bundledJREStatus == -1)
        {
            bundledJREStatus = installer.getBundledJREInstall();
            if (!installer.shouldInstallBundledVM())
            {
                bundledJREStatus = 99;
            }
        }
    }

    /**
     * Declining the bundled JRE, or having status 99, applies the previously selected VM through
     * setJavaVM. Asking for the JRE while the status is 99 still applies that VM and then throws
     * CannotInstallJREException. Accepting it when it is allowed clears the user's VM choice with
     * null and returns true.
     */
    public boolean installBundledJRE(boolean wantBundledJRE) throws CannotInstallJREException
    {
        boolean result = true;
        if ((!wantBundledJRE) || (getBundledJREStatus() == 99))
        {
            // selectedVM starts blank, so without an earlier setJavaVM this applies the default VM
            // and returns false.
            result = setJavaVM(selectedVM);
            if (wantBundledJRE && (getBundledJREStatus() == 99))
            {
                throw new CannotInstallJREException("This installer cannot install a JRE.  A system VM has been selected.");
            }
        }
        else
        {
            installer.setVMSelectedByUser(null);
        }
        return result;
    }

    public Vector getJavaVMList()
    {
        return JavaVMManager.getJavaVMList();
    }
    public Vector getJavaVMList(boolean debug, boolean jdk, boolean sortByVersion)
    {
        return getJavaVMList();
    }

    public void setJavaVMList(Vector list)
    {
        JavaVMManager.setJavaVMList(list);
    }
    /**
     * A null or blank selection falls back to JavaVMManager's default. The default is still
     * applied, but the result is false to signal that no choice was given. An exception from
     * setVMSelectedByUser is reported on standard error and also gives false; by then selectedVM
     * has already been updated.
     */
    public boolean setJavaVM(String selection)
    {
        boolean result = true;
        boolean choiceNotAvailable = false;
        if (selection == null || selection.trim().equals(""))
        {
            selection = JavaVMManager.getDefaultJavaVM();
            choiceNotAvailable = true;
        }

        try
        {
            selectedVM = selection;
            installer.setVMSelectedByUser(selectedVM);
        }
        catch (Exception e)
        {
            System.err.println("InstallerResources: Error setting the installer VM.");
            result = false;
        }
        if (choiceNotAvailable)
        {
            result = false;
        }
        return result;
    }

    public String getInstallDirectory()
    {
        // Substitution resolves the variable's current value, so the result reflects any later
        // setInstallDirectory.
        return variables.substitute("$USER_INSTALL_DIR$");
    }

    public void setInstallDirectory(String dirPath)
    {
        variables.setVariable("$USER_INSTALL_DIR$", dirPath);
    }

    public String getShortcutDirectory()
    {
        return variables.substitute("$USER_SHORTCUTS$");
    }

    public void setShortcutDirectory(String dirPath)
    {
        variables.setVariable("$USER_SHORTCUTS$", dirPath);
    }

    /**
     * A new CheckDiskSpaceUtil is built on each call from the current set to install and VM size,
     * so the figure follows changes to either.
     */
    public long getRequiredDiskSpace()
    {
        CheckDiskSpaceUtil cdsu = new CheckDiskSpaceUtil(installer.getSetToInstall(), installer.vmSize());
        return cdsu.requiredDiskSpaceInBytes();
    }

    public long getAvailableDiskSpace()
    {
        CheckDiskSpaceUtil cdsu = new CheckDiskSpaceUtil(installer.getSetToInstall(), installer.vmSize());
        // Free space is measured at the resolved install directory.
        return cdsu.freeDiskSpaceInBytes(variables.substitute("$USER_INSTALL_DIR$"), false);
    }
}
