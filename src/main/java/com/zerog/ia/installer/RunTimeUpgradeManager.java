/*
 * Decides at installer start-up whether an upgrade applies, and queues the removal of older
 * installed copies. initializeUpgradeRun drives the flow. It detects installed products by product
 * code or upgrade code and sorts them newest first. If any copy is at or above this installer's
 * version, it aborts through a dialog or an exit. Otherwise it keeps the copies whose version lies
 * inside a configured range, then either uninstalls them all, offers them in a GUI or console
 * customizer, or picks the newest alone. Results are held in the one shared instance's lists, and
 * uninstall and abort actions are appended to the installer's pre-install phase.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.AbortInstallAction;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.Version;
import com.zerog.registry.UUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import unnamed.KnownIds;
import unnamed.UpgradeBaseLocationVariable;
import unnamed.UpgradeBaseVersionVariable;
import unnamed.ProductDescriptor;
import unnamed.RegistryFacade;
import unnamed.InstallerModeController;
import unnamed.DebugLog;

public class RunTimeUpgradeManager
{
    public static final String UNINSTALL_PART_OF_UPGRADE = "uninstall.part.of.upgrade";
    public static final String UPGRADE_PROCESS_EXIT_CODE_VARIABLE = "$IA_INTERNAL_UPGRADE_UNINSTALL_EXITCODE$";

    //Stores the list of upgrade configurations
    private List<UpgradeConfiguration> projectSpecifiedUpgradeConfigurations = new Vector<UpgradeConfiguration>();

    //Stores Path of Instances Satisfying Upgrade Configuration
    private List<String> pathsOfInstancesSatisfyingUpgradeConfiguration = new Vector<String>();

    //Products eligible for upgrade
    private List<UpgradableProduct> productsEligibleForUpgrade = new Vector<UpgradableProduct>();

    //Installer Object
    private Installer installer = null;

    //The Products available on the system, detected by matching the product id
    private java.util.List<ProductDescriptor> availableProductsOnTheSystemBasedonProductId = new ArrayList<ProductDescriptor>();

    //The Products available on the system, detected by matching the upgrade id
    private java.util.List<ProductDescriptor> availableProductsOnTheSystemBasedonUpgradeId = new ArrayList<ProductDescriptor>();

    //Products selected for doing upgrade
    private List<UpgradableProduct> userSelectedProducts = new ArrayList<UpgradableProduct>();

    //List of Products Whose Uninstallation Failed
    private List<UpgradableProduct> productsWhoseUninstallationFailed = new Vector<UpgradableProduct>();

    //List of Paths of Products Having higher version on users system
    private ArrayList<String> higherVersionInstalledProductsPath = new ArrayList<String>();

    /**
     * The single shared instance, created lazily by getInstance; clone throws, so no second copy
     * can be made that way.
     */
    private static RunTimeUpgradeManager runTimeUpgradeManager = null;

    /**
     * Only one of these two customizers is created, and only by displayUpgradeConfirmationDialog,
     * depending on whether the installer is in GUI or console mode.
     */
    public UpgradeCustomizerGUI upgradeCustomizerGUI;
    public UpgradeCustomizerConsole upgradeCustomizerConsole;

    /**
     * Set by initializeUpgradeRun when any detected copy has a version greater than or equal to
     * this installer's, which sends the run down the abort path instead of the upgrade path.
     */
    public boolean isHigherVersionAvailable = false;

    private AbortUpgradeGUI abortUpgradeGUI;
    private AbortUpgradeConsole abortUpgradeConsole;

    /**
     * Written as a side effect by each belongsToUpgradeConfiguration call, so these hold the range
     * and product version from the last comparison made.
     */
    public Version maxConfigVersion, minConfigVersion, currentProdVersion;
    /**
     * runningInUpgradeMode becomes true only once uninstalls are being queued. isUpgradeMode
     * becomes true whenever no higher version was found, even if nothing turns out to be eligible.
     */
    private boolean runningInUpgradeMode = false;
    private boolean isUpgradeMode = false;

    private RunTimeUpgradeManager()
    {
    }

    /**
     * The null check is repeated inside the class lock, so two threads racing on the first call
     * still end up sharing one instance.
     */
    public static RunTimeUpgradeManager getInstance()
    {
        if (runTimeUpgradeManager == null)
        {
            synchronized (RunTimeUpgradeManager.class)
            {
                if (runTimeUpgradeManager == null)
                {
                    runTimeUpgradeManager = new RunTimeUpgradeManager();
                }
            }
        }

        return runTimeUpgradeManager;
    }

    /**
     * Must run before the getters are read, since it fills every list. Because the lists are never
     * cleared, a second call appends to them again.
     */
    public synchronized void initializeUpgradeRun(Installer installer)
    {
        this.installer = installer;

        //if Merge Module then do nothing
        if (installer.getIsMergeModule())
            return;

        //detect the availability of the instances satisfying upgrade condition
        for (UpgradeConfiguration uc : installer.getUpgradeSettings().getUpgradeConfigurationsList())
        {
            // Any detection mode other than PRODUCT_CODE goes to upgrade-code detection. That call
            // ignores uc and scans for the whole installer, so several such configurations each
            // append the same results again.
            if (uc.getDetectionBasedOn().equals("PRODUCT_CODE"))
            {
                availableProductsOnTheSystemBasedonProductId.addAll(detectAvailableInstancesOnThisMachineBasedonProductId(uc));
            }
            else
            {
                availableProductsOnTheSystemBasedonUpgradeId.addAll(detectAvailableInstancesOnThisMachineBasedonUpgradeId(installer));
            }
        }

        // Sorted newest first, so the higher-version check records paths in that order.
        if (!availableProductsOnTheSystemBasedonProductId.isEmpty())
            sortList(availableProductsOnTheSystemBasedonProductId);

        if (!availableProductsOnTheSystemBasedonUpgradeId.isEmpty())
            sortList(availableProductsOnTheSystemBasedonUpgradeId);

        //Check if any higher version is available instance on the disk
        isHigherVersionAvailable = checkIfHigherVersionOfInstancesAvailable(availableProductsOnTheSystemBasedonProductId);

        // The upgrade-code list is checked only when the product-code list found nothing higher,
        // so in that case only the first list's paths reach higherVersionInstalledProductsPath.
        if (!isHigherVersionAvailable)
            isHigherVersionAvailable = checkIfHigherVersionOfInstancesAvailable(availableProductsOnTheSystemBasedonUpgradeId);

        //If higher version isavailable, abort upgrade.
        if (isHigherVersionAvailable)
        {
            // getUiMode values 1 and 2 get the GUI dialog, and 3 gets the console dialog. Value 4
            // ends the process with status 8000. Any other value just skips the upgrade without
            // any notice.
            if ((InstallerModeController.getUiMode() == 1) || (InstallerModeController.getUiMode() == 2))
            {
                abortUpgradeGUI = new AbortUpgradeGUI();
                abortUpgradeGUI.createHigherVersionDialog();
            }
            else if (InstallerModeController.getUiMode() == 3)
            {
                abortUpgradeConsole = new AbortUpgradeConsole();
                abortUpgradeConsole.createHigherVersionDialog();
            }
            else if (InstallerModeController.getUiMode() == 4)
            {
                System.exit(8000);
            }
        }
        else
        { //No higher version instance exists, so proceed with upgrade
            // Relies on projectSpecifiedUpgradeConfigurations, which the detection calls above
            // assign from the installer's settings. Before any detection runs, that list is still
            // empty and nothing would be found.
            findInstancesSatisfyingUpgradeCondition();
            isUpgradeMode = true;

            // After the descending sort, index 0 is the newest eligible copy. That is the copy
            // whose location and version seed the upgrade variables below.
            sortList(productsEligibleForUpgrade);
            addToPathsOfInstancesSatisfyingUpgradeConfiguration(productsEligibleForUpgrade);

            //If automatic upgrade is selected, then all existing products are uninstalled
            if (installer.getUpgradeSettings().getAutomaticallyRemoveAllExistingInstallations())
            {
                if (!productsEligibleForUpgrade.isEmpty())
                {
                    // The variables come only from the newest copy, even though every eligible
                    // copy is uninstalled after this.
                    setUpgradeRelatedVariables(productsEligibleForUpgrade.get(0));
                    setRunningInUpgradeMode(true);
                }
                uninstallAllUpgradableInstances();
            }
            else
            {
                // In these modes the choice is left to the user through the customizer. In any
                // other mode the newest eligible copy is chosen without asking.
                if ((InstallerModeController.getUiMode() == 1) || (InstallerModeController.getUiMode() == 2) || (InstallerModeController.getUiMode() == 3))
                {
                    displayUpgradeConfirmationDialog();
                }
                else if (!productsEligibleForUpgrade.isEmpty())
                {
                    userSelectedProducts.add(productsEligibleForUpgrade.get(0));
                    setUpgradeRelatedVariables(userSelectedProducts.get(0));
                    triggerUpgradeInitialization();
                }
            }
        }
    }

    /**
     * Copies the chosen product's path and version into the IA_UPGRADE_BASE_LOCATION and
     * IA_UPGRADE_BASE_VERSION variables. It then restores feature choices saved next to the
     * product's uninstaller, and sets the install directory to that path unless the user may
     * change it.
     */
    private void setUpgradeRelatedVariables(UpgradableProduct prod)
    {
        String path = prod.getProductDescriptor().getInstallationPath();
        customizeUpgradeBaseLocationVariable(path);
        customizeUpgradeBaseVersionVariable(prod.getVersion());
        initVarSerializedFromInstaller(prod.getUninstallerLocationFromUninstallComponent());
        setInstallDirVariable(path);
    }

    // Unless the user may customize it, the install directory is the existing product's path
    private void setInstallDirVariable(String path)
    {
        if (!installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory())
        {
            VariableManager.getInstance().setVariable("USER_INSTALL_DIR", path);
        }
    }

    /**
     * Bubble sort into descending version order. For example [1.0, 3.0, 2.0]: in the first pass,
     * j=0 swaps to [3.0, 1.0, 2.0] and j=1 swaps to [3.0, 2.0, 1.0]. Because the test is
     * less-than-or-equal, elements with equal versions are swapped too, so their relative order is
     * not kept.
     */
    private <T> void sortList(List<T> list)
    { // sorting quieries in descending order of versions
        Version elementAtOneIndex = null;
        Version elementAtNextIndex = null;
        for (int i = 0; i < list.size(); i++)
        {
            for (int j = 0; j < (list.size() - i - 1); j++)
            {
                // Only UpgradableProduct and ProductDescriptor elements are handled, read through
                // their getVersion strings.
                if (list.get(j) instanceof UpgradableProduct)
                    { //sorting of productsEligibleForUpgrade List
                    elementAtOneIndex = new Version(((UpgradableProduct )list.get(j)).getVersion());
                    elementAtNextIndex = new Version(((UpgradableProduct)list.get(j + 1)).getVersion());
                }
                else//sorting of availablePdtBasedonpdtId List
                if (list.get(j) instanceof ProductDescriptor)
                    { //sorting of availablePdtBasedonPrdId List
                    elementAtOneIndex = new Version(((ProductDescriptor)list.get(j)).getVersion());
                    elementAtNextIndex = new Version(((ProductDescriptor)list.get(j + 1)).getVersion());
                }
                if (elementAtOneIndex.lessThanOrEqualTo(elementAtNextIndex))
                {
                    T listElement = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, listElement);
                }
            }
        }
    }
    
    //Method to store the Paths of the Instances Satisfying Upgrade Configuration
    private void addToPathsOfInstancesSatisfyingUpgradeConfiguration(List<UpgradableProduct> productsEligibleForUpgrade)
    {
        for (UpgradableProduct product : productsEligibleForUpgrade)
        {
            pathsOfInstancesSatisfyingUpgradeConfiguration.add(product.getProductDescriptor().getInstallationPath());
        }
    }

    //Compare the list of available instance on user machine with the upgrade configurations list
    //and find the Instances Satisfying Upgrade Condition
    private void findInstancesSatisfyingUpgradeCondition()
    {
        for (UpgradeConfiguration config : projectSpecifiedUpgradeConfigurations)
        {
            if (config.getDetectionBasedOn().equals("PRODUCT_CODE"))
            {
                updateEligiblePdtsList(config, availableProductsOnTheSystemBasedonProductId);
            }
            if (config.getDetectionBasedOn().equals("UPGRADE_CODE"))
            {
                updateEligiblePdtsList(config, availableProductsOnTheSystemBasedonUpgradeId);
            }
        }
    }

    /**
     * A product inside several configurations' ranges gets one UpgradableProduct per
     * configuration. Duplicates are dropped only as far as UpgradableProduct's equals treats them
     * as the same.
     */
    private void updateEligiblePdtsList(UpgradeConfiguration config, List<ProductDescriptor> availablePdtBasedonPrdId)
    {
        for (ProductDescriptor availableProduct : availablePdtBasedonPrdId)
        {
            if (belongsToUpgradeConfiguration(config, availableProduct))
            {
                UpgradableProduct eligibleProduct = new UpgradableProduct(availableProduct, config);
                if (!productsEligibleForUpgrade.contains(eligibleProduct))
                {
                    productsEligibleForUpgrade.add(eligibleProduct);
                }
            }
        }
    }

    private ArrayList<ProductDescriptor> detectAvailableInstancesOnThisMachineBasedonProductId(UpgradeConfiguration upgradeConfiguration)
    {
        ArrayList<ProductDescriptor> alreadyInstalledInstances = null;
        // This assignment is what fills projectSpecifiedUpgradeConfigurations for the later
        // findInstancesSatisfyingUpgradeCondition call.
        projectSpecifiedUpgradeConfigurations = installer.getUpgradeSettings().getUpgradeConfigurationsList();

        InstanceDetector instanceDetector = InstanceDetector.getInstance();

        // InstanceDetector is shared, so its instance definition is set again on every call before
        // it is queried.
        instanceDetector.setIDefinition(installer.getInstanceDefinition());

        int numOfInstancesAlreadyInstalled = -1;

        // With validation on, the registry is searched for the configuration's previous product
        // code, not for this installer's own instances.
        if (upgradeConfiguration.getRequireValidationForPreviousProductCode())
        {
            alreadyInstalledInstances = detectAvailableInstancesBasedOnPreviousProductCode(upgradeConfiguration.getPreviousProductCode());
        }
        else
        {
            alreadyInstalledInstances = instanceDetector.getAlreadyInstalledInstances(installer);
        }
        numOfInstancesAlreadyInstalled = alreadyInstalledInstances.size();
        return alreadyInstalledInstances;
    }

    private ArrayList<ProductDescriptor> detectAvailableInstancesOnThisMachineBasedonUpgradeId(Installer instanceInstaller)
    {
        projectSpecifiedUpgradeConfigurations = instanceInstaller.getUpgradeSettings().getUpgradeConfigurationsList();
        InstanceDetector instanceDetector = InstanceDetector.getInstance();
        instanceDetector.setIDefinition(instanceInstaller.getInstanceDefinition());
        int numOfInstancesAlreadyInstalled = -1;
        // The count is fetched, but only the list from
        // getAlreadyInstalledInstancesBasedOnUpgradeCode is returned.
        numOfInstancesAlreadyInstalled = instanceDetector.getNumberOfInstancesAlreadyInstalledOnHost(instanceInstaller);
        return instanceDetector.getAlreadyInstalledInstancesBasedOnUpgradeCode(instanceInstaller);
    }

    /**
     * Returns every registered product whose product ID has the same string form as
     * previousProductCode, and an empty list when none match.
     */
    public ArrayList detectAvailableInstancesBasedOnPreviousProductCode(UUID previousProductCode)
    {
        ArrayList foundAvailableInstances = new ArrayList();
        DebugLog.log("Detecting Installed Instances ...");
        RegistryFacade productRegistry = RegistryFacade.getInstance();

        // Registries are loaded only when no global registry is present yet, so repeated calls do
        // not reload them.
        if ((productRegistry != null) && (productRegistry.getGlobalRegistry() == null))
        {
            productRegistry.loadRegistries(installer, true);
        }

        Enumeration instancesSequence = productRegistry.getResourcesEnumeration();

        //Detect the path based on the product code
        while ((instancesSequence != null) && (instancesSequence.hasMoreElements()))
        {
            ProductDescriptor tmpProduct = (ProductDescriptor) instancesSequence.nextElement();

            if (tmpProduct.getProductID().toString().equals(previousProductCode.toString()))
            {
                foundAvailableInstances.add(tmpProduct);
            }
        }

        return foundAvailableInstances;
    }

    private void displayUpgradeConfirmationDialog()
    {
        // Returns early when nothing is eligible, so in that case no customizer is built and
        // userSelectedProducts stays empty.
        List<String> paths = getPathsOfInstancesSatisfyingUpgradeConfiguration();

        if (paths.isEmpty())
        {
            return;
        }
        if (InstallerModeController.isGuiMode())
        {

            upgradeCustomizerGUI = new UpgradeCustomizerGUI(installer, paths);
            upgradeCustomizerGUI.setVisible(true);
        }
        else
        {
            if (InstallerModeController.isConsoleMode())
            {
                upgradeCustomizerConsole = new UpgradeCustomizerConsole(installer, paths);
            }
        }
    }

    /**
     * Marks upgrade mode and queues uninstalls for userSelectedProducts. The guard tests the
     * eligible list, not the selected one, but an empty selection queues nothing anyway, because
     * uninstallSelectedUpgradableInstances checks its own argument.
     */
    public void triggerUpgradeInitialization()
    {
        setRunningInUpgradeMode(true);

        if (!productsEligibleForUpgrade.isEmpty())
        {
            uninstallSelectedUpgradableInstances(userSelectedProducts);
        }
    }

    private void uninstallAllUpgradableInstances()
    {
        uninstallSelectedUpgradableInstances(productsEligibleForUpgrade);
    }

    /**
     * The exit-code variable is reset to "0" first. The uninstall actions are then appended, so
     * the abort check added after them sits later in the pre-install phase and sees their exit
     * codes.
     */
    private void uninstallSelectedUpgradableInstances(List<UpgradableProduct> products)
    {
        VariableManager.getInstance().setVariable(UPGRADE_PROCESS_EXIT_CODE_VARIABLE, "0");

        if (!products.isEmpty())
        {
            for (UpgradableProduct product : products)
            {
                product.addUninstallProductActionToEndOfPreInstallPhase(installer);
            }
            if (installer.getUpgradeSettings().getAbortInstallationIfUninstallFails())
            {
                addAbortOnUninstallationFailCheck();
            }
        }
    }

    /**
     * Restores the user's earlier feature choices, and only when the settings ask to retain them.
     * The properties file is looked for in the uninstaller's own directory: for example, an
     * uninstaller at dir/uninstaller.jar leads to dir/installvariables.properties.
     */
    public void initVarSerializedFromInstaller(String uninstallerLocation)
    {
        if (!installer.getUpgradeSettings().getRetainFeaturePreferences())
            return;

        Properties properties = new Properties();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(new File(uninstallerLocation).getParent(), "installvariables.properties"));
        }
        catch (FileNotFoundException e1)
        {
            DebugLog.log("installvariables.properties not adjacent to uninstaller.jar");
        }

        if (fis == null)
        {
            DebugLog.log("Did not detect installvariables.properties file");
            return;
        }

        try
        {
            properties.load(fis);
        }
        catch (IOException e)
        {
            System.err.println("Not initializing variables from installer.");
        }
        Enumeration keys = properties.keys();
        String key = null;
        String value = null;
        while (keys.hasMoreElements())
        {
            key = (String) keys.nextElement();

            // Only keys starting with CHOSEN_INSTALL_FEATURE, or exactly CHOSEN_INSTALL_SET, are
            // copied. Every other saved variable is ignored.
            if (key.startsWith("CHOSEN_INSTALL_FEATURE") || key.equals("CHOSEN_INSTALL_SET"))
            {
                value = (String) properties.get(key);
                VariableFacade.getInstance().setVariable(key, value);
            }
        }
    }

    //Check whether the Instancesatisfying the configuration conditions
    private boolean belongsToUpgradeConfiguration(UpgradeConfiguration config, ProductDescriptor availablePrd)
    {
        // The range is inclusive at both ends. With min 1.0 and max 2.0, a product at 2.0
        // qualifies and one at 2.1 does not. A missing min or max leaves the result false.
        boolean isSatisfyConfig = false;

        maxConfigVersion = config.getMaxVersion();
        minConfigVersion = config.getMinVersion();
        currentProdVersion = new Version(availablePrd.getVersion());

        if ((currentProdVersion != null) && (maxConfigVersion != null) && (minConfigVersion != null))
            if (currentProdVersion.greaterThanOrEqualTo(minConfigVersion) && currentProdVersion.lessThanOrEqualTo(maxConfigVersion))
            {
                isSatisfyConfig = true;
            }

        return isSatisfyConfig;
    }

    //check the paths of the Instances Having higher version on the users system
    public boolean checkIfHigherVersionOfInstancesAvailable(List<ProductDescriptor> possibleInstances)
    {
        Version currentInstallerVersion;
        boolean isHigherVersionAvailable = false;

        currentInstallerVersion = new Version(installer.getInstallerInfoData().getProductVersionString());

        for (ProductDescriptor eachInstance : possibleInstances)
        {
            if (new Version(eachInstance.getVersion()).greaterThanOrEqualTo(currentInstallerVersion))
            {
                higherVersionInstalledProductsPath.add(eachInstance.getInstallationPath());
                isHigherVersionAvailable = true;
            }
        }
        return isHigherVersionAvailable;
    }

    public List<UpgradableProduct> getUserSelectedProducts()
    {
        return userSelectedProducts;
    }

    public List<UpgradableProduct> getProductsEligibleForUpgrade()
    {
        return productsEligibleForUpgrade;
    }

    public List<ProductDescriptor> getAvailableProductsOnTheSystemBasedOnProductId()
    {
        return availableProductsOnTheSystemBasedonProductId;
    }

    public List<ProductDescriptor> getAvailableProductsOnTheSystemBasedOnUpgradeId()
    {
        return availableProductsOnTheSystemBasedonUpgradeId;
    }

    public List<UpgradeConfiguration> getProjectSpecifiedUpgradeConfigurations()
    {
        return projectSpecifiedUpgradeConfigurations;
    }

    public List<UpgradableProduct> getProductsWhoseUninstallationFailed()
    {
        return productsWhoseUninstallationFailed;
    }

    public ArrayList<String> getHigherVersionInstalledProductsPath()
    {
        return higherVersionInstalledProductsPath;
    }

    public boolean getIsHigherVersionAvailable()
    {
        return isHigherVersionAvailable;
    }

    public Version getMaxConfigVersion()
    {
        return maxConfigVersion;
    }

    public Version getMinConfigVersion()
    {
        return minConfigVersion;
    }

    public Version getCurrentProdVersion()
    {
        return currentProdVersion;
    }

    public List<String> getPathsOfInstancesSatisfyingUpgradeConfiguration()
    {
        return pathsOfInstancesSatisfyingUpgradeConfiguration;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * The cast assumes VariableManager holds an UpgradeBaseLocationVariable under this name. The
     * value is set between setUpdating(true) and setUpdating(false) on that same object.
     */
    private void customizeUpgradeBaseLocationVariable(String sourcePath)
    {
        UpgradeBaseLocationVariable upgradeLocPath = (UpgradeBaseLocationVariable) VariableManager.getInstance().getVariable("IA_UPGRADE_BASE_LOCATION");
        upgradeLocPath.setUpdating(true);
        VariableManager.getInstance().setVariable("IA_UPGRADE_BASE_LOCATION", sourcePath);
        upgradeLocPath.setUpdating(false);
    }

    private void customizeUpgradeBaseVersionVariable(String version)
    {
        UpgradeBaseVersionVariable upgradeVersion = (UpgradeBaseVersionVariable) VariableManager.getInstance().getVariable("IA_UPGRADE_BASE_VERSION");
        upgradeVersion.setUpdating(true);
        VariableManager.getInstance().setVariable("IA_UPGRADE_BASE_VERSION", version);
        upgradeVersion.setUpdating(false);
    }

    // Adds an abort action whose rules, joined with ||, match any known uninstall exit code
    private void addAbortOnUninstallationFailCheck()
    {
        AbortInstallAction abortInstallAction = new AbortInstallAction();

        abortInstallAction.setAbortType("Abort upgrade installation");

        // One equals-rule is built per known id, each comparing the uninstall exit-code variable
        // against that id. For three ids the expression becomes "r1 || r2 || r3", so a match on
        // any id triggers the abort.
        int[] knownRule = KnownIds.getKnownIds();

        StringBuffer orConcatenatedRules = new StringBuffer();
        //Adding a rule and adding this rule to the action.
        for (int i = 0; i < knownRule.length; i++)
        {
            CompareVariable validateUninstallSuccess = new CompareVariable();
            validateUninstallSuccess.setOperands(UPGRADE_PROCESS_EXIT_CODE_VARIABLE, "" + knownRule[i]);
            validateUninstallSuccess.setOperation("equals");
            abortInstallAction.addRule(validateUninstallSuccess);

            if (i < (knownRule.length - 1))
                orConcatenatedRules.append(validateUninstallSuccess.getRuleId() + " || ");
            else
                orConcatenatedRules.append(validateUninstallSuccess.getRuleId());
        }

        abortInstallAction.setRuleExpression(orConcatenatedRules.toString());
        abortInstallAction.setInstaller(installer);

        //Adding the action to the end of the pre install phase
        installer.getPreInstallActions().add(abortInstallAction);

    }

    public boolean isRunningInUpgradeMode()
    {
        return runningInUpgradeMode;
    }

    public void setRunningInUpgradeMode(boolean runningInUpgradeMode)
    {
        this.runningInUpgradeMode = runningInUpgradeMode;
    }

    /**
     * True only after initializeUpgradeRun reached the upgrade path (no higher version found) and
     * the settings ask to retain feature preferences. It is false before any run, or when the
     * installer is unset.
     */
    public boolean getRetainFeaturePreferencesFl()
    {
        boolean retainFeaturePref = false;
        if (isUpgradeMode && installer != null)
        {
            retainFeaturePref = installer.getUpgradeSettings().getRetainFeaturePreferences();
        }
        return retainFeaturePref;
    }

}
