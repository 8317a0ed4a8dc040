/*
 * Keeps one shared pair of product registries, a global one and an optional local one, and records
 * into them the products, features, components and resources an installer lays down, then removes
 * them again on uninstall. loadRegistries, refreshUninstallRegistries and loadRegistryFrom reload
 * the global registry through RegistryManager and, depending on the uninstaller and rollback mode,
 * the local one. addResource passes through getOrCreateComponent, registerComponentFeatures,
 * getOrCreateFeature and getOrCreateProduct, each of which reuses an existing descriptor before
 * building a new one. Hashtable caches, kept separately for the global and the local registry, map
 * installer-side objects to registry descriptors so repeated calls return the same instances.
 * commitRegistries writes both registries once per load, and the removal methods change the local
 * registry first and then the matching global entries.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.InstallRPMPackage;
import com.zerog.ia.installer.resources.CustomActionResource;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Besides the core load, add, find and remove operations, the later public methods are thin
 * aliases that forward to them under other names, so a change to a core method reaches every
 * alias.
 */
public class RegistryFacade implements ProductRegistryView, ResourceRegistrar, RegistryAccess
{

    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to obtain
     * a RegistryFacade.
     */
    private static RegistryFacade instance = null;
    /**
     * Set by reloadGlobalRegistry and null after a failed load; cacheComponent and the other cache
     * helpers compare a registry to this field by reference to choose between the global and the
     * local caches.
     */
    private ProductRegistry globalRegistry;
    /**
     * Null until loadLocalRegistry succeeds, and set back to null when a load throws; most local
     * queries return null or do nothing while it is null.
     */
    private ProductRegistry localRegistry;
    /**
     * Reset to false by every loadRegistryFrom and set to true by the first commitRegistries call,
     * so each load is written at most once through commitRegistries.
     */
    private boolean committed = false;
    /**
     * Set to true in the static initializer; while it is false the local registry is never loaded,
     * resources and component references skip it, and getLocalRegistryPath returns null.
     */
    private static boolean localRegistryEnabled;
    private static boolean verboseLogging;
    /**
     * Read once when the singleton is built; it only decides whether commitRegistries prints its
     * trace line.
     */
    private final boolean debugEnabled = DebugLog.isDebugEnabled();
    /**
     * Map from installer-side RegistryComponent to the ComponentDescriptor chosen for it in the
     * local registry; cleared whenever loadLocalRegistry succeeds.
     */
    private Hashtable localComponentCache = new Hashtable();
    /**
     * The same mapping for the global registry; cleared by reloadGlobalRegistry after a successful
     * load.
     */
    private Hashtable globalComponentCache = new Hashtable();
    /**
     * Map from RegistrableProduct to its ProductDescriptor, one table per registry, cleared
     * together with the matching component cache.
     */
    private Hashtable localProductCache = new Hashtable();
    private Hashtable globalProductCache = new Hashtable();
    private Installer installer = null;
    /**
     * Passed to the registry's createDescriptor by findFeature; getOrCreateFeature overwrites it
     * with each feature name, so it holds the name of the feature most recently looked up.
     */
    private String searchPath = null;
    /**
     * Per ComponentDescriptor, a Hashtable mapping each resource descriptor to itself, so an equal
     * descriptor can be swapped for the instance already registered; it is keyed by component
     * alone and is not cleared when the registries reload.
     */
    private Hashtable resourceCaches = new Hashtable();
    /**
     * Built from the local registry path and the registry file name only when an uninstaller
     * exists.
     */
    private File localRegistryFile = null;

    /**
     * Public, but getOrCreateFeature calls it before every feature lookup, so a value set from
     * outside only lasts until the next feature is registered.
     */
    public void setSearchPath(String searchPath)
    {
        this.searchPath = searchPath;
    }

    /**
     * Runs once when the class loads, before getInstance can build the singleton.
     */
    static
    {
        localRegistryEnabled = true;
        verboseLogging = true;
    }

    /**
     * Private so that getInstance is the only way to obtain the facade.
     */
    private RegistryFacade()
    {
    }


    /**
     * Loads the global and local registries for the given installer.
     */
    public void loadRegistries(Installer installer, boolean forceNonUninstall)
    {
        this.installer = installer;
        // Normal path: the local registry location comes from the uninstaller; without one a
        // marker path is passed together with hasUninstaller false, so loadRegistryFrom loads no
        // local registry from it outside rollback mode.
        if (!forceNonUninstall)
        {
            // On macOS when not running in pure mode the uninstaller computes where the local
            // registry lives; on other platforms its destination path is used directly.
            if (ZGUtil.MACOSX && !ZGUtil.getRunningPure())
            {
                String absolutePathToOSXLocalRegistry = installer.hasUninstaller() ?
                        installer.getUninstaller().determineAbsolutePathToOSXLocalRegistry() : "donotloadlocalregistry";
                loadRegistryFrom(absolutePathToOSXLocalRegistry, installer.hasUninstaller());
            }
            else
            {
                loadRegistryFrom(installer.hasUninstaller() ? installer.getUninstaller().getDestinationPath() : "donotloadlocalregistry", installer.hasUninstaller());
            }
        }
        else
        {
            // forceNonUninstall: only the global registry is reloaded, and only when the registry
            // cache directory exists; otherwise nothing is reloaded and the registries from the
            // previous load stay in place.
            File file = RegistryManager.getInstance().getCache().getCacheDirectory();
            if (file != null && file.exists())
            {
                loadRegistryFrom("donotloadlocalregistry", false);
            }

        }
    }

    /**
     * Both branches reload from the uninstaller jar directory with hasUninstaller true, so the
     * local registry is always attempted. With reload set, the uninstall descriptor list is told
     * afterwards; any exception from that is printed and not passed on.
     */
    public void refreshUninstallRegistries(boolean reload)
    {
        if (ZGUtil.isRunningAuthenticator() && !ZGUtil.getRunningPure())
        {
            String path = Uninstaller.getInstance().getUninstallerJarDirectory();
            getInstance().loadRegistryFrom(path, true);
        }
        else
        {
            getInstance().loadRegistryFrom(Uninstaller.getInstance().getUninstallerJarDirectory(), true);
        }
        if (reload)
        {
            try
            {
                Uninstaller.getInstance().getUninstallDescriptorList().registriesHaveBeenReloaded();
            }
            catch (Exception e)
            {
                System.err.println(e);
            }
        }
    }


    /**
     * Order matters: committed is reset first so the new registries can be committed again, then
     * the global registry is reloaded, then the local one. When no local load runs, localRegistry
     * keeps whatever the previous load left in it.
     */
    private void loadRegistryFrom(String localRegistryPath, boolean hasUninstaller)
    {
        // The local registry file sits in the given directory under a fixed file name.
        if (hasUninstaller)
            localRegistryFile = new File(localRegistryPath, ".com.zerog.registry.xml");
        committed = false;
        reloadGlobalRegistry();
        // In rollback mode the local registry is loaded even without an uninstaller: from the
        // given path under the authenticator in non-pure mode, otherwise from the rollback
        // uninstaller path held by LifeCycleManager.
        if (InstallerModeController.isRollbackMode())
        {
            if (ZGUtil.isRunningAuthenticator() && !ZGUtil.getRunningPure())
            {
                loadLocalRegistry(localRegistryPath);
            }
            else
            {
                loadLocalRegistry(LifeCycleManager.pathRollbackUninstaller);
            }
        }
        else
        {
            // Outside rollback the local registry is loaded only with an uninstaller, and any
            // exception is printed so the global registry loaded above stays usable.
            if (hasUninstaller)
                try
                {
                    loadLocalRegistry(localRegistryPath);
                }
                catch (Exception e)
                {
                    System.err.println("Exception loading local registry " + e);
                    e.printStackTrace();
                }
        }

    }

    /**
     * On success the global caches are cleared, because their descriptors belong to the replaced
     * registry and must not be returned for the new one. On failure the message is printed,
     * globalRegistry becomes null and the caches are left untouched.
     */
    public void reloadGlobalRegistry()
    {
        ProductRegistry globalReg = null;
        try
        {
            globalReg = RegistryManager.getInstance().loadDefaultRegistry();
            // A freshly loaded registry starts clean; later additions such as
            // addComponentReferenceTo mark it dirty again.
            globalReg.setDirty(false);
            globalComponentCache.clear();
            globalProductCache.clear();
        }
        catch (Exception e)
        {
            System.err.println("RegistryFacade: " + e.getMessage());
        }
        globalRegistry = globalReg;

    }

    /**
     * Lazy creation with no locking; all callers, including the static helpers below, share this
     * one instance.
     */
    public static RegistryFacade getInstance()
    {
        if (instance == null)
        {
            instance = new RegistryFacade();
        }
        return instance;
    }

    public ProductRegistry getGlobalRegistry()
    {
        return globalRegistry;
    }

    public ProductRegistry getLocalRegistry()
    {
        return localRegistry;
    }

    /**
     * Resolves the local registry to the file RegistryCache keeps for it; null while local
     * registries are disabled or none is loaded.
     */
    public String getLocalRegistryPath()
    {
        if (localRegistryEnabled && localRegistry != null)
        {
            File f = RegistryCache.getInstance().getCachedFile(localRegistry);
            return f.getAbsolutePath();
        }
        return null;
    }


    /**
     * Only the first call after a load writes anything. The global registry is saved through
     * saveRegistry and only when commitGlobalRegistry is set; the local one goes through
     * storeRegistry with false. Write failures are printed and committed stays true, so a later
     * call does not retry.
     */
    public void commitRegistries(boolean commitGlobalRegistry)
    {
        if (!committed)
        {
            if (debugEnabled)
            {
                System.err.println("COMMIT");
            }
            committed = true;

            if (globalRegistry != null && commitGlobalRegistry)
            {
                try
                {
                    RegistryManager.getInstance().saveRegistry(globalRegistry);
                }
                catch (IOException e)
                {
                    System.err.println("unable to store the global registry: " + e);
                }
            }
            if (localRegistry != null)
            {
                try
                {
                    RegistryManager.getInstance().storeRegistry(localRegistry, false);
                }
                catch (IOException e)
                {
                    System.err.println("unable to store the local registry: " + e);
                }
            }
        }
        else
        {
            // Later calls only print a warning, and even that is suppressed when the UI mode is 4.
            if (InstallerModeController.getUiMode() != 4)
            {
                System.err.println("");
                System.err.println("REGISTRY ALREADY STORED!");
                System.err.println("");
            }
        }
    }

    /**
     * Ignores the committed flag, so it writes the global registry on every call, before or after
     * commitRegistries.
     */
    public void storeGlobalRegistry()
    {
        if (globalRegistry != null)
        {
            try
            {
                RegistryManager.getInstance().saveRegistry(globalRegistry);
            }
            catch (IOException e)
            {
                System.err.println("unable to store the global registry: " + e);
            }
        }
    }


    /**
     * Does nothing while local registries are disabled, leaving the previous localRegistry in
     * place. A successful load clears both local caches so descriptors from the old registry are
     * not returned for the new one.
     */
    private void loadLocalRegistry(String registryLocation)
    {
       {
            if (localRegistryEnabled)
            {
                try
                {
                    localRegistry = RegistryManager.getInstance().loadRegistry(registryLocation);
                    localComponentCache.clear();
                    localProductCache.clear();
                }
                catch (Exception e)
                {
                    System.err.println("RegistryFacade: Unable to load local registry: " + e.getMessage());
                    e.printStackTrace();
                    // A failed load leaves no local registry rather than the previous one.
                    localRegistry = null;
                }
            }
        }

    }

    public void registerResource(ComponentResource resource)
    {
        addResource(resource);
    }

    /**
     * Passes on the null that getInstallBundles gives when the product is not registered.
     */
    public static Enumeration getInstallBundleEnumeration(Installer installer)
    {
        Vector aVector = getInstallBundles(installer);
        if (aVector == null)
        {
            return null;
        }
        else
        {
            return aVector.elements();
        }
    }

    /**
     * The product is looked up by the id and path stored in the uninstall descriptor list, in the
     * local registry first and then in the global one, while its features are always read from the
     * local registry. Returns null when no product matches and a possibly empty Vector otherwise.
     */
    public static Vector getInstallBundles(Installer installer)
    {
        ProductRegistry aRegistry = RegistryFacade.getInstance().getLocalRegistry();
        UUID anUUID = Uninstaller.getInstance().getUninstallDescriptorList().getProductID();
        String aPath = Uninstaller.getInstance().getUninstallDescriptorList().getProductPath();
        ProductDescriptor aProduct = RegistryFacade.getInstance().findProduct(anUUID, aPath);
        Vector result = new Vector();
        if (aProduct != null)
        {
            collectProductBundles(installer, result, aRegistry, aProduct);
            return result;
        }
        else
        {
            return null;
        }
    }

    /**
     * Depth-first search over the installer's top-level bundles and their visual children; the
     * first bundle whose short name equals the one given is returned, and null when none does.
     */
    private static InstallBundle findBundleByShortName(Installer installer, String shortName)
    {
        Enumeration bundles = installer.getInstallBundles();
        InstallBundle foundBundle = null;
        boolean found = false;
        while (!found && bundles.hasMoreElements())
        {
            InstallBundle anInstallBundle = (InstallBundle) bundles.nextElement();
            if (anInstallBundle != null)
            {
                if (anInstallBundle.getShortName().equals(shortName))
                {
                    found = true;
                    return anInstallBundle;
                }
                else
                {
                    // A top-level bundle that does not match has its whole subtree searched before
                    // the next top-level bundle is tried.
                    foundBundle = findBundleRecursive(anInstallBundle.getVisualChildren(), shortName);
                    if (foundBundle != null)
                    {
                        return foundBundle;
                    }
                }
            }
        }
        return foundBundle;
    }

    /**
     * Only InstallBundle children are compared and descended into; other visual children are
     * skipped together with anything beneath them.
     */
    private static InstallBundle findBundleRecursive(Enumeration expressions, String shortName)
    {
        if (expressions == null) return null;
        while (expressions.hasMoreElements())
        {
            Object x = expressions.nextElement();
            if (x instanceof InstallBundle)
            {
                InstallBundle aBundle = (InstallBundle) x;
                if (aBundle.getShortName().equals(shortName))
                {

                    return aBundle;
                }
                else
                {
                    InstallBundle reversed = findBundleRecursive(aBundle.getVisualChildren(), shortName);
                    if (reversed != null)
                    {
                        return reversed;
                    }
                }
            }
        }
        return null;
    }

    /**
     * For each top-level feature of the product, the matching bundle is added and then the
     * feature's children are walked, so a feature with no bundle still has its descendants
     * searched. Two features with the same short name add the same bundle twice.
     */
    private static void collectProductBundles(Installer installer, Vector result, ProductRegistry aRegistry, ProductDescriptor aProduct)
    {
        Enumeration feats = aRegistry.getDescriptorsOf(aProduct);
        // getDescriptorsOf may return null, which yields an empty result.
        while (feats != null && feats.hasMoreElements())
        {
            Object x = feats.nextElement();
            if (x instanceof FeatureDescriptor)
            {
                FeatureDescriptor aFeature = (FeatureDescriptor) x;
                InstallBundle aBundle = findBundleByShortName(installer, aFeature.getShortName());
                if (aBundle != null)
                {
                    result.add(aBundle);
                }
                collectChildBundles(installer, result, aRegistry, aFeature);
            }
        }
    }

    /**
     * Walks the feature tree recursively in the same way, adding parents before their children.
     */
    private static void collectChildBundles(Installer installer, Vector result, ProductRegistry aRegistry, FeatureDescriptor aDescriptor)
    {
        Enumeration children = aRegistry.getChildDescriptors(aDescriptor);
        if (children == null) return;
        while (children.hasMoreElements())
        {
            Object o = children.nextElement();
            if (o instanceof FeatureDescriptor)
            {
                FeatureDescriptor aChildOne = (FeatureDescriptor) o;
                InstallBundle aBundle = findBundleByShortName(installer, aChildOne.getShortName());
                if (aBundle != null)
                {
                    result.add(aBundle);
                }
                collectChildBundles(installer, result, aRegistry, aChildOne);
            }
        }
    }


    /**
     * Adds the resource's component to the global registry and the resource to the local registry
     */
    public ResourceDescriptor addResource(ComponentResource irResource)
    {
        // Holds the local registry's descriptor, which is the only thing returned; the global
        // registry is given the component with its features and product but no resource entry.
        ResourceDescriptor registryResource = null;
        if (globalRegistry != null)
        {
            //update the global registry
            getOrCreateComponent(globalRegistry, irResource.getResourceComponent());
        }
        // With local registries disabled no resource entry is made anywhere and null is returned.
        if (localRegistryEnabled)
        {
            registryResource = addResourceToRegistry(localRegistry, irResource);
        }
        return registryResource;
    }

    /**
     * Fills the registry's current resource descriptor from the installer resource, then attaches
     * it to its component through addCachedResource; returns null when there is no registry or no
     * usable component.
     */
    private ResourceDescriptor addResourceToRegistry(ProductRegistry aReg, ComponentResource irResource)
    {
        if (aReg == null)
        {
            return null;
        }

        ResourceDescriptor resource = aReg.getCurrentResource();

        if (irResource instanceof InstallRPMPackage)
        {
            // RPM packages take name and path from one of three sources chosen by the radio
            // selection; any other selection leaves both unset.
            if (((InstallRPMPackage) irResource).getRadioSelected() == 0)
            {
                resource.setName(irResource.getResourceName());
                resource.setInstallationPath(irResource.getResourcePath());
            }
            else if (((InstallRPMPackage) irResource).getRadioSelected() == 1)
            {
                // The install-time file is resolved through variable substitution and split at the
                // last separator, so "/opt/pkgs/a.rpm" gives name "a.rpm" and path "/opt/pkgs"; a
                // value with no separator becomes both name and path.
                String aPath = new File(VariableFacade.getInstance().substitute(((InstallRPMPackage) irResource).getInstallTimeFile())).toString();
                if ((aPath.lastIndexOf(File.separator)) > -1)
                {
                    resource.setName(aPath.substring(aPath.lastIndexOf(File.separator) + 1));
                    resource.setInstallationPath(aPath.substring(0, aPath.lastIndexOf(File.separator)));
                }
                else
                {
                    resource.setName(aPath);
                    resource.setInstallationPath(aPath);
                }
            }
            else if (((InstallRPMPackage) irResource).getRadioSelected() == 2)
            {
                // Selection 2 names the resource after the substituted repository file and records
                // the repository location as its path.
                resource.setName(new File(VariableFacade.getInstance().substitute(((InstallRPMPackage) irResource).getInstallRepoFile())).toString());
                resource.setInstallationPath(((InstallRPMPackage) irResource).getRepositoryLocation());
            }
        }
        else
        {
            resource.setName(irResource.getResourceName());
            resource.setInstallationPath(irResource.getResourcePath());
        }
        resource.setType(irResource.getResourceType());
        resource.setUninstallable(irResource.isResourceUninstallable());
        resource.setRollbackEnabledCancel(irResource.getRollbackEnabledCancel());

        resource.setArguments(irResource.getResourceArguments());

        // Custom code resources are handed the filled descriptor and the registry through
        // overWriteDuplicateResourceEntryInReg before anything is added.
        if (irResource.getResourceType() == "customcode")
            ((CustomActionResource) irResource).overWriteDuplicateResourceEntryInReg(resource, aReg, irResource);


        // With a component, the resource is flagged primary only when it is the very object the
        // component holds as its key resource.
        if (irResource.getResourceComponent() != null)
        {
            ComponentDescriptor component = getOrCreateComponent(aReg, irResource.getResourceComponent());
            return addCachedResource(aReg, resource, component, irResource.getResourceComponent().getKeyResource() == irResource);
        }
        else
        {
            // Without a component the lookup returns null for a null argument in either overload,
            // so this branch adds nothing and returns null.
            ComponentDescriptor component = getOrCreateComponent(aReg, irResource.getResourceComponent());
            if (component == null)
            {
                return null;
            }
            else
            {
                return addCachedResource(aReg, resource, component, false);

            }
        }
    }

    /**
     * add the resource, if this resource was already added, return the cached added one
     * in order to preserve identity relationsships
     *
     * @return the added resource entry
     */
    private ResourceDescriptor addCachedResource(ProductRegistry aReg, ResourceDescriptor resource, ComponentDescriptor component, boolean isPrimaryComponent)
    {
        // An equal resource already recorded under the component, as decided by the descriptor's
        // equals and hashCode, is returned instead of being added again, which keeps one instance
        // per entry. Because the cache is first built from the component's existing resources,
        // entries loaded from disk count as already added.
        ResourceDescriptor cached = getCachedResource(aReg, component, resource);

        if (cached != null)
        {
            return cached;
        }
        else
        {
            // The descriptor the registry returns, not the one passed in, is cached and returned.
            ResourceDescriptor added = aReg.addResource(resource, component, isPrimaryComponent);
            cacheResource(aReg, component, added);
            return added;
        }

    }

    /**
     * A cached descriptor for the installer component is returned at once. Otherwise a candidate
     * is filled from the registry's current component, and an existing entry with the same id and
     * version replaces it when it fits. Features are then registered, which is where the
     * descriptor gets linked into the registry, and the vendor name is set.
     */
    private ComponentDescriptor getOrCreateComponent(ProductRegistry aReg, RegistryComponent irComponent)
    {
        if (aReg == null)
        {
            return null;
        }
        if (irComponent == null)
        {
            return null;
        }
        ComponentDescriptor aRegComponent = null;
        ComponentDescriptor lowestFoundCompo = null;
        ComponentDescriptor cached = getCachedComponent(aReg, irComponent);

        if (cached == null)
        {
            ComponentDescriptor acompo = aReg.getCurrentComponent();
            acompo.setId(irComponent.getUniqueId());
            acompo.setVersion(RegistryUtil.getComponentVersion(irComponent));
            acompo.setName(irComponent.getComponentName());


            if (irComponent.getKeyResource() == null)
            {

                // A component without a key resource records no installation path.
                acompo.setInstallationPath(null);
            }
            else
            {
                acompo.setInstallationPath(irComponent.getKeyResource().getResourcePath());
            }
            // Cached before the search so that, when no existing entry fits, the candidate itself
            // is what later lookups for this installer component return.
            cacheComponent(aReg, irComponent, acompo);
            // we search now for the component entry if it does already exist
            Enumeration compos = aReg.findComponentsByIdAndName(irComponent.getUniqueId(), RegistryUtil.getComponentVersion(irComponent));
            if (compos != null)
            {
                while (compos.hasMoreElements())
                {
                    ComponentDescriptor otherComponent = (ComponentDescriptor) compos.nextElement();

                    ComponentResource keyResource = irComponent.getKeyResource();
                    // With a key resource path only an entry equal to the candidate is reused; the
                    // looser matches test below is tried only for components without such a path.
                    if (keyResource != null && keyResource.getResourcePath() != null)
                    {
                        if (otherComponent.equals(acompo))
                        {
                            lowestFoundCompo = otherComponent;
                            break;
                        }

                        continue;
                    }
                    if (acompo.matches(otherComponent, true))
                    {
                        // the first found component with comparable data wins
                        lowestFoundCompo = otherComponent;
                        break;
                    }

                }

                // The existing entry replaces the candidate in the cache and in everything that
                // follows, including feature registration and the vendor name.
                if (lowestFoundCompo != null)
                {

                    // we might store now the component
                    cacheComponent(aReg, irComponent, lowestFoundCompo);
                    acompo = lowestFoundCompo;

                }
            }

            // Feature registration is skipped when the maintenance action is 2 or 4, so in those
            // runs the descriptor is not added to any feature here.
            if (InstallerModeController.getMaintenanceAction() != 2
                    && InstallerModeController.getMaintenanceAction() != 4
                    )
            {
                registerComponentFeatures(aReg, acompo, irComponent);
            }


            acompo.setVendorName(irComponent.getVendorName());

            aRegComponent = acompo;
        }
        else
        {
            aRegComponent = cached;
        }

        return aRegComponent;
    }

    /**
     * For every feature that should be registered, the feature descriptor is created or refreshed,
     * stale entries for the same component are removed from it, and the component is then added to
     * it.
     */
    private void registerComponentFeatures(ProductRegistry aRegistry, ComponentDescriptor aRegistryComponent, RegistryComponent irComponent)
    {
        RegistrableFeature[] features = irComponent.getFeatureReferences();
        for (int i = 0; i < features.length; i++)
        {
            RegistrableFeature aFeatureOne = features[i];
            if( aFeatureOne.shouldRegister() )
            {
                FeatureDescriptor feature = getOrCreateFeature(aRegistry, aFeatureOne);
                // Only for install components that update an existing registry, and only in the
                // global registry: entries whose XML element is a component with both id and
                // location equal to this component's id and key resource path are removed from the
                // feature.
                if( irComponent instanceof InstallComponent && ((InstallComponent) irComponent).isUpdateExistingRegistry() && aRegistry.equals(getGlobalRegistry()))
                {
                    Enumeration entries = aRegistry.findComponentsById(irComponent.getUniqueId());
                    while( entries.hasMoreElements() )
                    {
                        ComponentDescriptor entry = (ComponentDescriptor) entries.nextElement();
                        XmlElement element = (XmlElement) entry.getDelegate();
                        if( element.hasName("component") &&
                                element.getAttribute("id")!=null &&
                                element.getAttribute("location")!=null &&
                                element.getAttribute("id").equals(irComponent.getUniqueId().toString()) &&
                                element.getAttribute("location").equals(irComponent.getKeyResource().getResourcePath()) )
                        {
                            aRegistry.removeComponent(entry, feature);
                        }
                    }
                }

                RegistryFacade manager = RegistryFacade.getInstance();
                ProductRegistry localReg = manager.getLocalRegistry();
                if( localReg != null )
                {
                    // getComponents returns the local registry's root entries; those naming the
                    // same component, with id and name equal ignoring case and installation paths
                    // both null or equal ignoring case, are removed from this registry's feature
                    // before the component is added again.
                    Enumeration products = manager.getComponents(localReg);
                    while (products != null && products.hasMoreElements())
                    {
                        ComponentDescriptor localComponent = (ComponentDescriptor) products.nextElement();

                        if (aRegistryComponent.getId() != null && localComponent.getId() != null &&
                                (aRegistryComponent.getId().toString().equalsIgnoreCase(localComponent.getId().toString()) &&
                                (aRegistryComponent.getInstallationPath() == null ? localComponent.getInstallationPath() == null
                                        : aRegistryComponent.getInstallationPath().equalsIgnoreCase(localComponent.getInstallationPath())) &&
                                aRegistryComponent.getName().equalsIgnoreCase(localComponent.getName())))
                            aRegistry.removeComponent(localComponent, feature);
                    }
                }
                aRegistry.addComponent(aRegistryComponent, feature);
            }
        }
    }

    /**
     * Stores the added descriptor under itself so getCachedResource can later map an equal
     * descriptor to this instance.
     */
    private void cacheResource(ProductRegistry aReg, ComponentDescriptor aComponent, ResourceDescriptor aResource)
    {
        Hashtable cache = getResourceCache(aReg, aComponent);

        cache.put(aResource, aResource);

    }

    /**
     * The cache of a component is built from the registry on first access and then kept up to date
     * only by cacheResource.
     */
    private Hashtable getResourceCache(ProductRegistry aReg, ComponentDescriptor aComponent)
    {
        if (!resourceCaches.containsKey(aComponent))
        {
            buildResourceCache(aReg, aComponent);
        }

        return (Hashtable) resourceCaches.get(aComponent);
    }

    private ResourceDescriptor getCachedResource(ProductRegistry aReg, ComponentDescriptor aComponent, ResourceDescriptor aResource)
    {
        Hashtable cache = getResourceCache(aReg, aComponent);

        return (ResourceDescriptor) cache.get(aResource);

    }

    /**
     * Seeds the cache with every resource the registry already lists for the component; a null
     * enumeration gives an empty cache. The registry argument only matters for this first build,
     * since the cache is keyed by component alone.
     */
    private void buildResourceCache(ProductRegistry aReg, ComponentDescriptor aComponent)
    {
        Hashtable cache = new Hashtable();
        Enumeration allResources = aReg.getComponentResources(aComponent);

        while (allResources != null && allResources.hasMoreElements())
        {
            ResourceDescriptor aResource = (ResourceDescriptor) allResources.nextElement();
            cache.put(aResource, aResource);
        }

        resourceCaches.put(aComponent, cache);
    }

    /**
     * The registry is compared by reference, so any registry other than the current global one,
     * including an older global instance, uses the local cache.
     */
    private void cacheComponent(ProductRegistry aReg, RegistryComponent aKey, ComponentDescriptor registryComponent)
    {
        if (aReg == globalRegistry)
        {
            globalComponentCache.put(aKey, registryComponent);
        }
        else
        {
            localComponentCache.put(aKey, registryComponent);
        }
    }

    /**
     * Same reference test as cacheComponent, so a lookup hits only the cache the matching store
     * wrote into.
     */
    private ComponentDescriptor getCachedComponent(ProductRegistry aReg, RegistryComponent aKey)
    {
        if (aReg == globalRegistry)
        {
            return (ComponentDescriptor) globalComponentCache.get(aKey);
        }
        else
        {
            return (ComponentDescriptor) localComponentCache.get(aKey);
        }
    }

    /**
     * Same global-or-local choice by reference for product descriptors.
     */
    private void cacheProduct(ProductRegistry aReg, RegistrableProduct productInfo, ProductDescriptor registryProduct)
    {
        if (aReg == globalRegistry)
        {
            globalProductCache.put(productInfo, registryProduct);
        }
        else
        {
            localProductCache.put(productInfo, registryProduct);
        }
    }

    private ProductDescriptor getCachedProduct(ProductRegistry aReg, RegistrableProduct productInfo)
    {
        if (aReg == globalRegistry)
        {
            return (ProductDescriptor) globalProductCache.get(productInfo);
        }
        else
        {
            return (ProductDescriptor) localProductCache.get(productInfo);
        }
    }


    /**
     * The product is ensured first, then the feature is looked up by short name under it. A
     * missing feature is created from the registry's current descriptor and hung under its parent
     * or directly under the product; a found one has its name, short name and description
     * refreshed from the installer.
     */
    private FeatureDescriptor getOrCreateFeature(ProductRegistry aReg, RegistrableFeature aFeature)
    {
        if (aReg == null)
        {
            return null;
        }

        ProductDescriptor rProduct = getOrCreateProduct(aReg, aFeature.getProduct());
        // Must run before findFeature, which passes this value to createDescriptor.
        setSearchPath(aFeature.getFeatureName());
        FeatureDescriptor aDescriptor = findFeature(aReg, aFeature.getShortName(), rProduct);
        if (aDescriptor == null)
        {
            aDescriptor = aReg.getCurrentDescriptor();
            aDescriptor.setShortName(aFeature.getShortName());
            aDescriptor.setName(aFeature.getFeatureName());
            aDescriptor.setDescription(aFeature.getDescription());

            RegistrableFeature parentFeature = aFeature.getParentFeature();

            // A missing parent is created recursively: for C under B under A with none registered,
            // A is added under the product, B under A and C under B. The recursive call also
            // overwrites searchPath with the parent's feature name.
            if (parentFeature != null)
            {
                // check for already existing parent Features
                FeatureDescriptor rParent = findFeature(aReg, parentFeature.getFeatureName(), rProduct);
                if (rParent != null)
                {
                    aReg.addChildDescriptor(aDescriptor, rParent);
                }
                else
                {
                    aReg.addChildDescriptor(aDescriptor, getOrCreateFeature(aReg, parentFeature));
                }
            }
            else
            {
                aReg.addDescriptor(aDescriptor, rProduct);
            }

        }
        else
        {
            aDescriptor.setName(aFeature.getFeatureName());
            aDescriptor.setShortName(aFeature.getShortName());
            aDescriptor.setDescription(aFeature.getDescription());

        }
        return aDescriptor;
    }

    /**
     * The cached descriptor is tried first, then a registry entry with the same id and path. Three
     * outcomes follow: no entry, so a full product with vendor is created; an entry at another
     * non-null path, so a second entry without vendor is created; or the entry is kept, possibly
     * refreshed by updateOverTopProduct.
     */
    private ProductDescriptor getOrCreateProduct(ProductRegistry aReg, RegistrableProduct irProduct)
    {
        if (aReg == null)
        {
            return null;
        }

        ProductDescriptor rProduct = getCachedProduct(aReg, irProduct);
        if (rProduct == null)
        {
            rProduct = findProductIn(aReg, irProduct.getProductID(), irProduct.getProductPath());
        }

        if (rProduct == null)
        {
            // NOT REGISTERED
            rProduct = aReg.getCurrentProduct();
            rProduct.setName(irProduct.getProductName());
            rProduct.setId(irProduct.getProductID());
            rProduct.setUpgradeCode(irProduct.getUpgradeCode());
            rProduct.setVersion(RegistryUtil.getProductVersion(irProduct));
            rProduct.setCopyright(irProduct.getCopyright());
            rProduct.setProductUrl(irProduct.getProductURL());
            rProduct.setSupportUrl(irProduct.getSupportURL());
            rProduct.setDescription(irProduct.getProductDescription());
            rProduct.setInstallationPath(irProduct.getProductPath());

            VendorEntry aVendor = aReg.getProductInfo();
            aVendor.setName(irProduct.getVendor().getVendorName());
            aVendor.setId(irProduct.getVendor().getVendorID());
            aVendor.setUrl(irProduct.getVendor().getVendorURL());
            aVendor.setEmail(irProduct.getVendor().getEmail());


            rProduct.setVendor(aVendor);

            // The descriptor handed to addProduct is the one cached, while the one addProduct
            // returns is returned to the caller.
            cacheProduct(aReg, irProduct, rProduct);
            rProduct = aReg.addProduct(rProduct);
        }
        else if (rProduct.getInstallationPath() != null && !rProduct.getInstallationPath().equals(irProduct.getProductPath()))
        {
            // A registered path of "/opt/app1" against an installer path of "/opt/app2" gives a
            // second product entry for the same id; a registered null path never takes this
            // branch.
            rProduct = aReg.getCurrentProduct();
            rProduct.setName(irProduct.getProductName());
            rProduct.setId(irProduct.getProductID());
            rProduct.setUpgradeCode(irProduct.getUpgradeCode());
            rProduct.setVersion(RegistryUtil.getProductVersion(irProduct));
            rProduct.setCopyright(irProduct.getCopyright());
            rProduct.setProductUrl(irProduct.getProductURL());
            rProduct.setSupportUrl(irProduct.getSupportURL());
            rProduct.setDescription(irProduct.getProductDescription());
            rProduct.setInstallationPath(irProduct.getProductPath());
            cacheProduct(aReg, irProduct, rProduct);
            rProduct = aReg.addProduct(rProduct);
        }
        else
        {
            // The matching product is refreshed only when ids are equal, the installer product
            // carries installer info and maintenance auto mode is off; all other cases just cache
            // the existing entry.
            if (
                    rProduct.getId().toString().equals(irProduct.getProductID().toString()) &&
                            irProduct instanceof InstallerInfoData && !InstallerModeController.isMaintenanceAutoMode())
            {

                // LifeCycleManager decides whether this run installs over the top of the same
                // location; only then are the stored product details compared and possibly
                // updated.
                if (LifeCycleManager.checkOverTopInstallationOverSameLocation(((InstallerInfoData) irProduct).getInstaller(), irProduct.getProductPath()))
                {
                    rProduct = updateOverTopProduct(aReg, irProduct, rProduct);
                }
                else
                {
                    cacheProduct(aReg, irProduct, rProduct);
                }
            }
            else
            {
                cacheProduct(aReg, irProduct, rProduct);
            }
        }
        // Every call stamps the current time, including cache hits and unchanged products.
        if (rProduct != null)
        {
            rProduct.setTimestamp(GregorianCalendar.getInstance());
        }

        return rProduct;

    }

    /**
     * Return all products of the global Registry
     */
    public Enumeration getGlobalProducts()
    {
        return getProducts(globalRegistry);
    }

    /**
     * Null registry gives null, not an empty enumeration.
     */
    public Enumeration getProducts(ProductRegistry registry)
    {
        Enumeration allProducts = null;
        if (registry != null)
        {
            allProducts = registry.getProducts();
        }
        return allProducts;

    }

    /**
     * Returns the registry's root entries, which registerComponentFeatures and
     * findPrimaryComponent scan for ComponentDescriptors; the registry must not be null.
     */
    public Enumeration getComponents(ProductRegistry registry)
    {
        Enumeration products = registry.getRootProducts();
        return products;
    }


    public ProductDescriptor getLocalProduct(UUID aUUID, String aProductPath)
    {
        return findProductIn(localRegistry, aUUID, aProductPath);

    }


    /**
     * The local registry wins; the global registry is searched only when the local one has no
     * match or is not loaded.
     */
    public ProductDescriptor findProduct(UUID aUUID, String aProductPath)
    {
        ProductDescriptor rProduct = findProductIn(localRegistry, aUUID, aProductPath);
        if (rProduct == null)
        {
            rProduct = findProductIn(globalRegistry, aUUID, aProductPath);
        }

        return rProduct;
    }


    /**
     * return a Product with the specified uuid and installation path
     */
    public ProductDescriptor findProductIn(ProductRegistry aReg, UUID aUUID, String aProductPath)
    {
        if (aReg == null)
        {
            return null;
        }
        // Without an id, or in rollback mode, the first product of the registry is returned
        // whatever its path, and null when the registry has none.
        if (aUUID == null || InstallerModeController.isRollbackMode())
        {
            // without an id, the first product of the registry is used
            Enumeration allProducts = aReg.getProducts();
            if (allProducts != null && allProducts.hasMoreElements())
            {
                return (ProductDescriptor) allProducts.nextElement();
            }
            else
            {
                return null;
            }

        }
        else
        {
            Enumeration allProducts = aReg.findProductsById(aUUID);
            ProductDescriptor prod = null;
            while (allProducts != null && allProducts.hasMoreElements())
            {
                prod = (ProductDescriptor) allProducts.nextElement();
                // Paths are compared exactly after both pass through ZGUtil.removeDoubleSlashes;
                // the first product with the id and an equal path wins.
                if (ZGUtil.removeDoubleSlashes(prod.getInstallationPath()).equals(ZGUtil.removeDoubleSlashes(aProductPath)))
                {
                    return prod;
                }
            }
        }
        return null;

    }

    /**
     * The result is whatever the registry's createDescriptor gives for the name and product, using
     * the current searchPath, so it depends on the last setSearchPath call.
     */
    public FeatureDescriptor findFeature(ProductRegistry aReg, String aName, ProductDescriptor aProduct)
    {
        if (aReg == null)
        {
            return null;
        }
        else
        {
            return aReg.createDescriptor(aName, aProduct, searchPath);
        }

    }

    /**
     * return the Descriptors of this Product in the local registry
     */
    public Enumeration getFeatures(ProductDescriptor aProduct)
    {
        return getFeaturesIn(localRegistry, aProduct);
    }


    /**
     * Null registry yields null; otherwise the top-level descriptors of the product, without their
     * children.
     */
    public Enumeration getFeaturesIn(ProductRegistry reg, ProductDescriptor aProduct)
    {
        if (reg == null)
        {
            return null;
        }
        else
        {
            Enumeration localDescriptors = reg.getDescriptorsOf(aProduct);
            return localDescriptors;
        }
    }

    /**
     * return the child Descriptors of this Descriptor in the local registry
     */
    public Enumeration getChildFeatures(FeatureDescriptor aParent)
    {
        return getChildFeaturesIn(localRegistry, aParent);
    }

    /**
     * Returns only direct children; addFeatureTree recurses to reach deeper levels.
     */
    public Enumeration getChildFeaturesIn(ProductRegistry reg, FeatureDescriptor aParent)
    {
        if (reg == null)
        {
            return null;
        }
        else
        {

            Enumeration children = reg.getChildDescriptors(aParent);
            return children;
        }
    }


    /**
     * return the ancestor Descriptors of this Descriptor in the local registry
     */
    public Enumeration getParentFeatures(FeatureDescriptor aChild)
    {
        return getParentFeaturesIn(localRegistry, aChild);
    }

    /**
     * return an Enumeration of the parent Features of this Feature
     * return a <code>Enumeration</code> or null
     */
    public Enumeration getParentFeaturesIn(ProductRegistry reg, FeatureDescriptor aChild)
    {
        if (reg == null)
        {
            return null;
        }
        else
        {
            // Answers with the registry's component descriptors for the feature.
            Enumeration children = reg.getComponentDescriptors(aChild);
            return children;
        }
    }

    /**
     * Return all resources of the component in the Local Registry
     */
    public Enumeration getComponentResources(ComponentDescriptor aPackage)
    {
        return getComponentResourcesIn(localRegistry, aPackage);
    }

    /**
     * Returns null at once for a component that is not secondary. For a secondary one, it returns
     * the first non-secondary component among the local registry's root entries with an equal id;
     * the local registry must be loaded.
     */
    public ComponentDescriptor findPrimaryComponent(ComponentDescriptor aPackage)
    {
        if (!aPackage.isSecondary())
        {
            return null;
        }

        Enumeration products = localRegistry.getRootProducts();
        while (products != null && products.hasMoreElements())
        {
            Object p = products.nextElement();
            if (p instanceof ComponentDescriptor)
            {
                ComponentDescriptor aProduct = (ComponentDescriptor) p;

                if (!aProduct.isSecondary() && aProduct.getId().equals(aPackage.getId()))
                    return aProduct;
            }
        }

        return null;
    }


    public Enumeration getComponentResourcesIn(ProductRegistry reg, ComponentDescriptor aPackage)
    {
        if (reg == null)
        {
            return null;
        }
        else
        {
            Enumeration allResources = reg.getComponentResources(aPackage);
            return allResources;
        }
    }


    /**
     * removes the product entries that have no features left
     */
    public void removeProductIfEmpty(ProductDescriptor intendedProduct)
    {
        // Only a product with no descriptors left is handed to the registry's getOwnerProduct; the
        // global counterpart, found by findGlobalProduct, gets the same check on its own
        // descriptors.
        if (localRegistry != null &&
                !localRegistry.getDescriptorsOf(intendedProduct).hasMoreElements())
        {
            localRegistry.getOwnerProduct(
                    intendedProduct);
        }

        if (globalRegistry != null)
        {
            ProductDescriptor globalProduct = findGlobalProduct(intendedProduct);
            if (globalProduct != null &&
                    !globalRegistry.getDescriptorsOf(globalProduct).hasMoreElements())
            {
                globalRegistry.getOwnerProduct(
                        globalProduct);
            }
        }
    }

    /**
     * Removes the feature from the product in the local registry, then every top-level feature of
     * the matching global product that has the same short name, or the same name when the global
     * feature has no short name.
     */
    public void removeFeature(FeatureDescriptor aDescriptor, ProductDescriptor aProduct)
    {
        if (localRegistry != null)
        {
            localRegistry.removeDescriptor(aDescriptor, aProduct);
        }
        if (globalRegistry != null)
        {
            //if there is a global product of the removal product
            ProductDescriptor globalProduct = findGlobalProduct(aProduct);
            if (globalProduct == null)
            {
                return;
            }

            //is there... remove the features above it
            Vector globalFeatures = findGlobalFeatures(aDescriptor, globalProduct);

            // Every match is removed, since the global product can list more than one feature with
            // the same name.
            for (int i = 0; i < globalFeatures.size(); i++)
            {
                globalRegistry.
                        removeDescriptor((FeatureDescriptor) globalFeatures.get(i), globalProduct);
            }

        }

    }

    /**
     * removes the child from the parent in the local and the global registry
     */
    public void removeChildFeature(FeatureDescriptor parentToRemove, FeatureDescriptor childToRemove, ProductDescriptor removalProduct)
    {
        // The local registry receives the arguments as given; in the global registry every
        // matching parent is paired with every matching child, so two parents and one child give
        // two removeChildDescriptor calls.
        if (localRegistry != null)
        {
            localRegistry.removeChildDescriptor(parentToRemove, childToRemove);
        }

        if (globalRegistry != null)
        {
            //if there is a global product of the removal product
            ProductDescriptor globalProduct = findGlobalProduct(removalProduct);
            if (globalProduct == null)
            {
                return;
            }

            //is there... remove the features above it
            Vector parentFeatures = findCorrespondingGlobalFeatures(parentToRemove, globalProduct);
            Vector childFeatures = findCorrespondingGlobalFeatures(childToRemove, globalProduct);
            // Nothing is removed globally unless both sides have at least one counterpart.
            if (parentFeatures.size() == 0 || childFeatures.size() == 0)
            {
                return;
            }

            for (int i = 0; i < childFeatures.size(); i++)
            {
                for (int j = 0; j < parentFeatures.size(); j++)
                {
                    globalRegistry.removeChildDescriptor(
                            (FeatureDescriptor) parentFeatures.get(j), (FeatureDescriptor) childFeatures.get(i));
                }
            }
        }
    }

    public ProductRegistry getPrimaryRegistry()
    {
        return globalRegistry;
    }

    /*

     find a corresponding global product for local product
    */

    private ProductDescriptor findGlobalProduct(ProductDescriptor aProduct)
    {
        // search right global product.
        Enumeration globalProducts = globalRegistry.getProducts();
        // Returns the first global product that RegistryUtil.isSameProduct pairs with the given
        // one; globalRegistry must not be null, which the callers check first.
        while (globalProducts != null && globalProducts.hasMoreElements())
        {
            ProductDescriptor aGlobalProduct = (ProductDescriptor) globalProducts.nextElement();
            if (RegistryUtil.isSameProduct(aGlobalProduct, aProduct))
            {
                return aGlobalProduct;
            }

        }
        return null;
    }


    /**
     * returns the features of the global product whose short name (or name, if there is no
     * short name) equals the one of the given feature
     */
    private Vector findGlobalFeatures(FeatureDescriptor aDescriptor, ProductDescriptor globalFeature)
    {
        // Only the top-level features of the global product are compared; child features are not
        // searched here, unlike findCorrespondingGlobalFeatures.
        DebugLog.log("FIND CORRESPONDING GLOBAL FEATURE METHOD");
        DebugLog.log("global product" + globalFeature);
        DebugLog.log("loca feature" + aDescriptor);
        Vector list = new Vector();
        Enumeration globalFeatures = globalRegistry.getDescriptorsOf(globalFeature);
        while (globalFeatures != null && globalFeatures.hasMoreElements())
        {
            FeatureDescriptor aGlobalFeature = (FeatureDescriptor) globalFeatures.nextElement();
            String localFeatureName, globalFeatureName;
            // Whether short names or full names are compared depends on the global feature alone;
            // a global short name compared with a missing local short name counts as no match.
            if (aGlobalFeature.getShortName() != null)
            {
                localFeatureName = aGlobalFeature.getShortName();
                globalFeatureName = aDescriptor.getShortName();
            }
            else
            {
                //compatibility
                localFeatureName = aGlobalFeature.getName();
                globalFeatureName = aDescriptor.getName();
            }
            if (localFeatureName.equals(globalFeatureName))
            {
                list.add(aGlobalFeature);
            }
        }
        return list;
    }

    /*

          returns all global corresponding features for the current local feature. There may be more than one
         */
    private Vector findCorrespondingGlobalFeatures(FeatureDescriptor aDescriptor, ProductDescriptor globalFeature)
    {
        // The product is resolved again through findGlobalProduct, and the whole feature tree,
        // children included, is matched with RegistryUtil.isSameDescriptor, so several
        // counterparts can be returned.
        globalFeature = findGlobalProduct(globalFeature);
        Vector allFeatures = collectAllFeatures(globalRegistry, globalFeature);
        Enumeration features = allFeatures.elements();
        Vector list = new Vector();
        while (features != null && features.hasMoreElements())
        {
            FeatureDescriptor aGlobalFeature = (FeatureDescriptor) features.nextElement();
            if (RegistryUtil.isSameDescriptor(aDescriptor,
                    aGlobalFeature))
            {
                list.add(aGlobalFeature);
            }
        }
        return list;
    }

    public Vector getAllFeatures(ProductDescriptor aProduct)
    {
        return collectAllFeatures(localRegistry, aProduct);
    }


    /**
     * Preorder collection: top features A, with children A1 and A2, and B give [A, A1, A2, B]; a
     * null registry gives an empty Vector.
     */
    private Vector collectAllFeatures(ProductRegistry reg, ProductDescriptor aProduct)
    {
        Vector allFeatures = new Vector();
        Enumeration features = getFeaturesIn(reg, aProduct);
        while (features != null && features.hasMoreElements())
        {
            FeatureDescriptor aFeature = (FeatureDescriptor) features.nextElement();
            addFeatureTree(reg, aFeature, allFeatures);
        }

        return allFeatures;
    }

    /**
     * adds all descendant Features (including the one passed) to the passed Vector
     */
    private void addFeatureTree(ProductRegistry reg, FeatureDescriptor aFeature, Vector aVector)
    {
        // The feature is added before its children, which keeps parents ahead of descendants in
        // the result.
        aVector.addElement(aFeature);

        Enumeration children = getChildFeaturesIn(reg, aFeature);

        while (children != null && children.hasMoreElements())
        {
            FeatureDescriptor aChild = (FeatureDescriptor) children.nextElement();
            addFeatureTree(reg, aChild, aVector);
        }
    }


    private ProductDescriptor updateOverTopProduct(ProductRegistry aReg, RegistrableProduct irProduct, ProductDescriptor rProduct)
    {
        ProductDescriptor rDummyProduct = aReg.getCurrentProduct();
        rDummyProduct.setName(irProduct.getProductName());
        rDummyProduct.setId(irProduct.getProductID());
        rDummyProduct.setVersion(RegistryUtil.getProductVersion(irProduct));
        rDummyProduct.setCopyright(irProduct.getCopyright());
        rDummyProduct.setProductUrl(irProduct.getProductURL());
        rDummyProduct.setUpgradeCode(irProduct.getUpgradeCode());
        rDummyProduct.setSupportUrl(irProduct.getSupportURL());
        rDummyProduct.setDescription(irProduct.getProductDescription());
        rDummyProduct.setInstallationPath(irProduct.getProductPath());

        // at the same location, compare name, version, copyright, product URL, support URL and description
        boolean different = rProduct.getInstallationPath()
                .equals(rDummyProduct.getInstallationPath()) && (
                (!rProduct.getName().equals(rDummyProduct.getName())) ||
                        (!rProduct.getVersion().equals(rDummyProduct.getVersion()))
                || rProduct.getCopyright() == null
                || rDummyProduct.getCopyright() == null
                || !rProduct.getCopyright().equals(rDummyProduct.getCopyright())
                || rProduct.getProductUrl() == null
                || rDummyProduct.getProductUrl() == null
                || !rProduct.getProductUrl().equals(rDummyProduct.getProductUrl())
                || rProduct.getSupportUrl() == null
                || rDummyProduct.getSupportUrl() == null
                || !rProduct.getSupportUrl().equals(rDummyProduct.getSupportUrl())
                || rProduct.getDescription() == null
                || rDummyProduct.getDescription() == null
                || !rProduct.getDescription().equals(rDummyProduct.getDescription()));
        if (different)
        {
            // The vendor entry of the stored product is updated in place and shared with the
            // scratch descriptor, so copying the vendor back below keeps that same entry.
            VendorEntry aVendor = rProduct.getVendor();
            aVendor.setName(irProduct.getVendor().getVendorName());
            aVendor.setId(irProduct.getVendor().getVendorID());
            aVendor.setUrl(irProduct.getVendor().getVendorURL());
            aVendor.setEmail(irProduct.getVendor().getEmail());
            rDummyProduct.setVendor(aVendor);

            // The stored product goes to getOwnerProduct before its fields are overwritten and it
            // is added again through addProduct, whose result is returned.
            aReg.getOwnerProduct(rProduct);
            rProduct.setName(rDummyProduct.getName());
            rProduct.setUpgradeCode(rDummyProduct.getUpgradeCode());
            rProduct.setVersion(rDummyProduct.getVersion());
            rProduct.setCopyright(rDummyProduct.getCopyright());
            rProduct.setProductUrl(rDummyProduct.getProductUrl());
            rProduct.setSupportUrl(rDummyProduct.getSupportUrl());
            rProduct.setDescription(rDummyProduct.getDescription());
            rProduct.setInstallationPath(rDummyProduct.getInstallationPath());
            rProduct.setVendor(rDummyProduct.getVendor());
            cacheProduct(aReg, irProduct, rProduct);
            rProduct = aReg.addProduct(rProduct);
        }
        else
        {
            cacheProduct(aReg, irProduct, rProduct);
        }
        return rProduct;
    }

    /**
     * the component of a resource, when it is one the registry can record (a component of
     * this installer or of a foreign registry)
     */
    private ComponentDescriptor getOrCreateComponent(ProductRegistry aReg, ResourceComponent irComponent)
    {
        // Java picks this overload when the static type is ResourceComponent; only
        // RegistryComponent instances reach the full lookup, and anything else, null included,
        // gives null.
        if (irComponent instanceof RegistryComponent)
        {
            return getOrCreateComponent(aReg, (RegistryComponent) irComponent);
        }
        return null;
    }

    /**
     * all features (with their sub features) of the product in the local registry
     */
    public Vector getLocalFeatures(ProductDescriptor aProduct)
    {
        // Same as getAllFeatures: the whole local feature tree of the product in preorder.
        return getAllFeatures(aProduct);
    }

    /**
     * the components of the feature in the local registry
     */
    public Enumeration getComponents(FeatureDescriptor aFeature)
    {
        // Null when no local registry is loaded.
        if (localRegistry == null)
        {
            return null;
        }
        return localRegistry.getComponentDescriptors(aFeature);
    }

    /**
     * the component of the local registry that a reference to a component names
     */
    public ComponentDescriptor getLocalComponent(ComponentDescriptor aReference)
    {
        // With no local registry, no id or no match, the reference itself is returned, so callers
        // always get a descriptor back.
        if (localRegistry == null || aReference.getId() == null)
        {
            return aReference;
        }
        Enumeration compos = localRegistry.findComponentsById(aReference.getId());
        while (compos != null && compos.hasMoreElements())
        {
            ComponentDescriptor aComponent = (ComponentDescriptor) compos.nextElement();
            // A match must not be a feature sub-tag and must have the same version and
            // installation path as compared by RegistryUtil.stringsEqual; the first such entry
            // wins.
            if (!aComponent.isFeatureSubTag()
                    && RegistryUtil.stringsEqual(aComponent.getVersion(), aReference.getVersion())
                    && RegistryUtil.stringsEqual(aComponent.getInstallationPath(), aReference.getInstallationPath()))
            {
                return aComponent;
            }
        }
        return aReference;
    }

    /**
     * the resources recorded for the component in the local registry
     */
    public Enumeration getFiles(ComponentDescriptor aComponent)
    {
        // Reads from the local registry only, returning null while none is loaded.
        return getComponentResources(aComponent);
    }

    public void removeFeatureFromProduct(FeatureDescriptor aFeature, ProductDescriptor aProduct)
    {
        // Same local-then-global removal as removeFeature.
        removeFeature(aFeature, aProduct);
    }

    /**
     * removes the feature from its parent feature in the local and the global registry
     */
    public void removeFeatureFromParent(FeatureDescriptor aFeature, FeatureDescriptor aParent, ProductDescriptor aProduct)
    {
        // removeChildFeature hands its first two arguments to removeChildDescriptor(child, parent)
        removeChildFeature(aFeature, aParent, aProduct);
    }

    /**
     * removes the product from the registries once no feature of it is left
     */
    public void updateProduct(ProductDescriptor aProduct)
    {
        // Removes nothing while the product still has features in the registry being checked.
        removeProductIfEmpty(aProduct);
    }

    /**
     * the registry this installer records its product in (the local registry)
     */
    public ProductRegistry getRegistry()
    {
        // Null until a local registry has been loaded.
        return getLocalRegistry();
    }

    /**
     * the file of the registry this installer records its product in
     */
    public String getRegistryPath()
    {
        // Null while local registries are disabled or none is loaded.
        return getLocalRegistryPath();
    }

    /**
     * the products of the global registry
     */
    public Enumeration getResourcesEnumeration()
    {
        // Returns the global registry's products, or null when no global registry is loaded.
        return getGlobalProducts();
    }

    public void addEntry(ComponentResource resource)
    {
        // Same path as addResource, with the local descriptor discarded.
        registerResource(resource);
    }

    /**
     * the top features of the product in the local registry
     */
    public Enumeration getProductFeatures(ProductDescriptor aProduct)
    {
        return getFeatures(aProduct);
    }

    /**
     * records that a component of this installer relies on a component already in the registry:
     * the referenced component is added to the features of the installing component, in the global
     * and the local registry
     */
    public void addComponentReference(ComponentReference ref)
    {
        // References without an install component or with a missing or invalid component GUID are
        // ignored. The global registry is always attempted and addComponentReferenceTo returns
        // early when it is null, while the local one is used only while local registries are
        // enabled.
        if (ref == null || ref.getInstallComponent() == null || ref.getComponentGuid() == null
                || !UUID.isValid(ref.getComponentGuid()))
        {
            return;
        }
        addComponentReferenceTo(globalRegistry, ref);
        if (localRegistryEnabled)
        {
            addComponentReferenceTo(localRegistry, ref);
        }
    }

    private void addComponentReferenceTo(ProductRegistry aReg, ComponentReference ref)
    {
        if (aReg == null)
        {
            return;
        }
        // An existing entry with the same id is reused only when it is not a feature sub-tag and
        // its name, version and installation path equal the reference's name, version and key
        // path.
        UUID id = UUID.getInstance(ref.getComponentGuid());
        ComponentDescriptor component = null;
        Enumeration compos = aReg.findComponentsById(id);
        while (compos != null && compos.hasMoreElements() && component == null)
        {
            ComponentDescriptor other = (ComponentDescriptor) compos.nextElement();
            if (!other.isFeatureSubTag()
                    && RegistryUtil.stringsEqual(other.getName(), ref.getName())
                    && RegistryUtil.stringsEqual(other.getVersion(), ref.getVersion())
                    && RegistryUtil.stringsEqual(other.getInstallationPath(), ref.getKeyPath()))
            {
                component = other;
            }
        }
        if (component == null)
        {
            // Without a match a fresh descriptor is filled from the reference; it reaches the
            // registry only through addComponent below.
            component = aReg.getCurrentComponent();
            component.setId(id);
            component.setName(ref.getName());
            component.setVersion(ref.getVersion());
            component.setInstallationPath(ref.getKeyPath());
        }
        RegistrableFeature[] features = ref.getInstallComponent().getFeatureReferences();
        // A null feature array adds nothing; each feature that should register is created or found
        // under its product and the component is added to it.
        for (int i = 0; features != null && i < features.length; i++)
        {
            if (features[i].shouldRegister())
            {
                FeatureDescriptor feature = getOrCreateFeature(aReg, features[i]);
                if (feature != null)
                {
                    aReg.addComponent(component, feature);
                }
            }
        }
        // The registry is marked dirty even when no feature took the component.
        aReg.setDirty(true);
    }

}
