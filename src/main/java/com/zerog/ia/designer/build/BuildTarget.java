/*
 * Holds the build settings for one installer target platform. These include which platform, where
 * output goes, whether to build with or without a bundled VM, how a missing VM is searched for or
 * downloaded, MD5 check options, the launcher type and the JRE vendor. Platform descriptors are
 * shared singletons made once in the static block, and each target points at one of them. The int
 * type and the platformType reference are kept in step by setType and setPlatformType. Each
 * platform subclass supplies its bundled-VM list through the shared ChooseBundledVMs instance, or
 * null when it cannot bundle a VM, plus fixed build-log names.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.designer.util.ChooseBundledVMs;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.IAResourceBundle;

import java.util.Iterator;
import java.util.Vector;

import unnamed.VMPack;
import unnamed.FeatureFlags;

/**
 * Bean-style script object: each persisted setting has a getter and setter named after an entry in
 * getSerializableProperties.
 */
public class BuildTarget extends AbstractScriptObject {
    /**
     * Platform codes for the type field; each equals the id passed to the matching platform
     * constructor in the static block, so UNIX (8) is the generic Unix platform and UNIX_ALL (6)
     * is the UNIX-with-VM one.
     */
    public static final int WINDOWS = 0;
    public static final int LINUX = 1;
    public static final int MAC_OS_X = 2;
    public static final int AIX = 3;
    public static final int SOLARIS = 4;
    public static final int HPUX = 5;
    public static final int UNIX_ALL = 6;
    public static final int PURE_JAVA = 7;
    public static final int UNIX = 8;
    public static final int PURE64BITWINDOWS = 9;
    /**
     * Stored platform code; setType and setPlatformType keep it consistent with platformType.
     */
    private int type;
    /**
     * Shared platform descriptor; stays null after the no-arg constructor until setType or
     * setPlatformType runs.
     */
    private BuildPlatform platformType;
    private String outputDir;
    private String bundledVM;
    private boolean buildNoVM;
    private boolean buildWithVM;
    private String scriptArgs = "";
    private String scriptFlags = "";
    private String scriptPrefix = "";
    private String scriptSuffix = "";
    /**
     * Starts empty rather than null, so add and remove work on a fresh target; entries stay unique
     * through addJvmResolutionFileSpec.
     */
    private Vector jvmResolutionFileSpecs = new Vector();
    private boolean md5CheckApplicableSearchNotFoundDownload;
    private String md5CheckHashSearchNotFoundDownload;
    private boolean md5CheckApplicableDontSearchDownload;
    private String md5CheckHashDontSearchDownload;
    /**
     * Codes for withoutVmSearchOption (10 to 13) and withVmSearchOption (20 and 21).
     */
    public static final short WITHOUT_VM_SEARCH_FOR_VM_IF_NOT_FOUND_EXIT = 10;
    public static final short WITHOUT_VM_SEARCH_FOR_VM_IF_NOT_FOUND_DOWNLOAD = 11;
    public static final short WITHOUT_VM_DO_NOT_SEARCH_DOWNLOAD = 12;
    public static final short USE_MAC_JRE = 13;
    public static final short WITH_VM_SEARCH_FOR_VM_IF_NOT_FOUND_USE_BUNDLED = 20;
    public static final short WITH_VM_DONT_SEARCH_USE_BUNDLED = 21;
    /**
     * Defaults: without-VM builds use option 10 and with-VM builds use option 21.
     */
    private short withoutVmSearchOption = 10;
    private short withVmSearchOption = 21;
    private String withoutVmSearchForVmIfNotFoundDownloadUrl;
    private String withoutVmDirectDownloadUrl;
    /**
     * Codes for win32InstallerLauncherType, which starts at 90 (GUI_LAUNCHER).
     */
    public static final short GUI_LAUNCHER = 90;
    public static final short CONSOLE_LAUNCHER = 91;
    private short win32InstallerLauncherType = 90;
    /**
     * Vendor codes for the jreVendor field, which holds a short and starts at 0.
     */
    public static final int APPLE_JRE_WITHOUT_VM = 30;
    public static final int ORACLE_JRE_WITHOUT_VM = 31;
    public static final int ORACLE_JRE_WITH_VM = 32;
    private short jreVendor;
    /**
     * Single chooser instance shared by every platform subclass when it looks up its bundled-VM
     * list.
     */
    private static final ChooseBundledVMs bundledVMChooser;
    /**
     * One descriptor per platform, shared by all targets; setPlatformType matches them by
     * reference, so callers must pass these instances.
     */
    public static final BuildPlatform WINDOWS_BUILD_PLATFORM;
    public static final BuildPlatform LINUX_BUILD_PLATFORM;
    public static final BuildPlatform MAC_BUILD_PLATFORM;
    public static final BuildPlatform AIX_BUILD_PLATFORM;
    public static final BuildPlatform SOLARIS_BUILD_PLATFORM;
    public static final BuildPlatform HPUX_BUILD_PLATFORM;
    public static final BuildPlatform UNIX_ALL_BUILD_PLATFORM;
    public static final BuildPlatform PURE_JAVA_BUILD_PLATFORM;
    public static final BuildPlatform GENERIC_UNIX_BUILD_PLATFORM;
    public static final BuildPlatform WINDOWS_PURE_64BIT_BUILD_PLATFORM;
    /**
     * Lookup table for setType, searched by getId() rather than by index.
     */
    private static final BuildPlatform[] allBuildPlatforms;

    /**
     * Each name matches an accessor pair, not a field name: "withVMSearchOption" goes with
     * getWithVMSearchOption, and "md5CheckHash_dontSearch_download" goes with
     * getMd5CheckHash_dontSearch_download, although the fields are named differently. Renaming an
     * accessor without updating this list breaks the match.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"type", "outputDir", "bundledVM", "buildNoVM", "buildWithVM", "jvmResolutionFileSpecs",
                "withoutVmSearchOption", "withVMSearchOption", "withoutVmSearchForVmIfNotFoundDownloadUrl", "withoutVmDirectDownloadUrl",
                "win32InstallerLauncherType", "md5CheckApplicable_search_notFound_download", "md5CheckHash_search_notFound_download",
                "md5CheckApplicable_dontSearch_download", "md5CheckHash_dontSearch_download", "jreVendor"};
    }

    /**
     * Builds a one-row HTML table showing the platform's display name, the output directory and a
     * bold VM status suffix. For example, with both build flags true the suffix is " (<without-VM
     * text>,<with-VM text>)".
     */
    public String getHtmlDescription() {
        String vmStatusBuild = "";
        String w_VM = IAResourceBundle.getValue("Designer.Customizer.TBuild.withVM");
        String wo_VM = IAResourceBundle.getValue("Designer.Customizer.TBuild.withoutVM");
        // The checks go from most to least specific, so when both flags are set only the first
        // branch applies. When neither flag is set the suffix stays empty.
        if (this.buildNoVM && this.buildWithVM) {
            vmStatusBuild = " (" + wo_VM + "," + w_VM + ")";
        } else if (this.buildNoVM) {
            vmStatusBuild = " (" + wo_VM + ")";
        } else if (this.buildWithVM) {
            vmStatusBuild = " (" + w_VM + ")";
        }
        // Pure Java overrides the suffix built above: it shows only the without-VM label, and only
        // if buildNoVM is set, whatever buildWithVM holds.
        if (this.platformType instanceof PureJavaBuildPlatform) {
            if (this.buildNoVM) {
                vmStatusBuild = " (" + wo_VM + ")";
            } else {
                vmStatusBuild = "";
            }
        }
        StringBuffer strBuff = new StringBuffer("<html>");
        // Dereferences both platformType and outputDir, so a target needs both set before this is
        // called.
        strBuff.append("<table border=\"0\" width=\"600\"><tr><td><b>+ &nbsp;" + this.platformType.toString() + "&nbsp;</b>/&nbsp;" + IAResourceBundle.getValue("Designer.Customizer.TBuild.outputDir") + "&nbsp;:&nbsp;" + this.outputDir.toString() + "<b>" + vmStatusBuild + "</b></td>" + "</tr>" + "</table>");
        strBuff.append("</html>");
        return strBuff.toString();
    }

    /**
     * Builds a new array on each call. The generic Unix platform is added last and only when the
     * feature flag is set. The order is otherwise the declaration order, except that the 64-bit
     * Windows entry comes before generic Unix.
     */
    public static BuildPlatform[] getAvailableBuildPlatforms() {
        Vector availablePlatformsVector = new Vector();
        availablePlatformsVector.add(WINDOWS_BUILD_PLATFORM);
        availablePlatformsVector.add(LINUX_BUILD_PLATFORM);
        availablePlatformsVector.add(MAC_BUILD_PLATFORM);
        availablePlatformsVector.add(AIX_BUILD_PLATFORM);
        availablePlatformsVector.add(SOLARIS_BUILD_PLATFORM);
        availablePlatformsVector.add(HPUX_BUILD_PLATFORM);
        availablePlatformsVector.add(UNIX_ALL_BUILD_PLATFORM);
        availablePlatformsVector.add(PURE_JAVA_BUILD_PLATFORM);
        availablePlatformsVector.add(WINDOWS_PURE_64BIT_BUILD_PLATFORM);
        if (FeatureFlags.hasFlags(FeatureFlags.flagBit31)) {
            availablePlatformsVector.add(GENERIC_UNIX_BUILD_PLATFORM);
        }
        // A zero-length typed array makes toArray allocate a correctly typed BuildPlatform[] of
        // the right size.
        BuildPlatform[] buildPlatforms = new BuildPlatform[0];
        return (BuildPlatform[])availablePlatformsVector.toArray(buildPlatforms);
    }

    /**
     * Leaves platformType null. A later setType or setPlatformType is needed before calling
     * methods that dereference it, such as canBundleVM or getHtmlDescription.
     */
    public BuildTarget() {
    }

    /**
     * Goes through setPlatformType so the type code is set too. The output directory starts as the
     * platform default, for example "Windows" for the Windows descriptor.
     */
    public BuildTarget(BuildPlatform platform) {
        this.setPlatformType(platform);
        this.setOutputDir(platform.getDefaultOutputDirectory());
    }

    /**
     * True only for platforms whose getVmList returns non-null; the Pure Java and generic Unix
     * descriptors return null.
     */
    public boolean canModifyWithVMSettings() {
        return this.platformType.canBundleVM();
    }

    public short getWithoutVmSearchOption() {
        return this.withoutVmSearchOption;
    }

    public void setWithoutVmSearchOption(short withoutVmSearchOption) {
        this.withoutVmSearchOption = withoutVmSearchOption;
    }

    public short getWithVMSearchOption() {
        return this.withVmSearchOption;
    }

    public void setWithVMSearchOption(short withVMSearchOption) {
        this.withVmSearchOption = withVMSearchOption;
    }

    public String getWithoutVmSearchForVmIfNotFoundDownloadUrl() {
        return this.withoutVmSearchForVmIfNotFoundDownloadUrl;
    }

    public void setWithoutVmSearchForVmIfNotFoundDownloadUrl(String withoutVmSearchForVmIfNotFoundDownloadUrl) {
        this.withoutVmSearchForVmIfNotFoundDownloadUrl = withoutVmSearchForVmIfNotFoundDownloadUrl;
    }

    public String getWithoutVmDirectDownloadUrl() {
        return this.withoutVmDirectDownloadUrl;
    }

    public void setWithoutVmDirectDownloadUrl(String withoutVmDirectDownloadUrl) {
        this.withoutVmDirectDownloadUrl = withoutVmDirectDownloadUrl;
    }

    public short getWin32InstallerLauncherType() {
        return this.win32InstallerLauncherType;
    }

    public void setWin32InstallerLauncherType(short win32InstallerLauncherType) {
        this.win32InstallerLauncherType = win32InstallerLauncherType;
    }

    public String getOutputDir() {
        return this.outputDir;
    }

    public void setOutputDir(String newOutputDir) {
        this.outputDir = newOutputDir;
    }

    public boolean isBuildNoVM() {
        return this.buildNoVM;
    }

    /**
     * get-prefixed aliases of the is-getters, matching the property names listed in
     * getSerializableProperties.
     */
    public boolean getBuildNoVM() {
        return this.isBuildNoVM();
    }

    public void setBuildNoVM(boolean newBuildNoVm) {
        this.buildNoVM = newBuildNoVm;
    }

    public boolean isBuildWithVM() {
        return this.buildWithVM;
    }

    public boolean getBuildWithVM() {
        return this.isBuildWithVM();
    }

    public void setBuildWithVM(boolean newBuildWithVm) {
        this.buildWithVM = newBuildWithVm;
    }

    public void setBundledVM(String newBundledVM) {
        this.bundledVM = newBundledVM;
    }

    public String getBundledVM() {
        return this.bundledVM;
    }

    public BuildPlatform getPlatformType() {
        return this.platformType;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Stores the code first, then finds the descriptor whose id matches. For example, setType(7)
     * selects the Pure Java descriptor. If no id matches, the previous descriptor is kept, or
     * Windows is used when none was set; either way, type keeps the value passed in.
     */
    public void setType(int newType) {
        this.type = newType;
        for(int i = 0; i < allBuildPlatforms.length; ++i) {
            if (newType == allBuildPlatforms[i].getId()) {
                this.platformType = allBuildPlatforms[i];
                break;
            }
        }
        if (this.platformType == null) {
            this.platformType = allBuildPlatforms[0];
        }
    }

    /**
     * Compares by reference against the shared descriptors. Only a match updates type, so a
     * descriptor that is not one of them leaves type unchanged while platformType still changes.
     */
    public void setPlatformType(BuildPlatform newPlatformType) {
        this.platformType = newPlatformType;
        for(int i = 0; i < allBuildPlatforms.length; ++i) {
            if (newPlatformType == allBuildPlatforms[i]) {
                this.type = newPlatformType.getId();
                break;
            }
        }
    }

    /**
     * Both extension getters read the platform's values; they differ only for Mac OS X, where web
     * is "zip" and CD is "app".
     */
    public String getWebInstallerExtension() {
        return this.platformType.getWebLauncherExtension();
    }

    public String getCdInstallerExtension() {
        return this.platformType.getCdLauncherExtension();
    }

    public boolean canBundleVM() {
        return this.platformType.canBundleVM();
    }

    /**
     * These four names are the output directory plus a fixed suffix, for example "Linux" gives
     * "LinuxNoVmCD". They are separate from the fixed names that BuildPlatform subclasses return.
     */
    public String getBuildLogCdNoVmName() {
        return this.getOutputDir() + "NoVmCD";
    }

    public String getBuildLogCdVmName() {
        return this.getOutputDir() + "VmCD";
    }

    public String getBuildLogWebNoVmName() {
        return this.getOutputDir() + "NoVm";
    }

    public String getBuildLogWebVmName() {
        return this.getOutputDir() + "Vm";
    }

    /**
     * Turns the stored bundled-VM id into the matching VMPack's display string. If the platform
     * has no VM list, the id is null or empty, or no VMPack id equals it, the stored value is
     * returned unchanged.
     */
    public String getBundledVMName() {
        Vector vmList = this.getPlatformType().getVmList();
        String bundledVM = this.getBundledVM();
        if (vmList != null && bundledVM != null && !bundledVM.equals("")) {
            Iterator iter = vmList.iterator();

            while(iter.hasNext()) {
                VMPack vm = (VMPack)iter.next();
                // Stops at the first VMPack whose id equals the stored one, so with duplicate ids
                // the earliest entry in the list wins.
                if (vm.getId().equals(bundledVM)) {
                    bundledVM = vm.toString();
                    break;
                }
            }
        }

        return bundledVM;
    }

    public Vector getJvmResolutionFileSpecs() {
        return this.jvmResolutionFileSpecs;
    }

    /**
     * Replaces the list reference itself, so later add and remove calls change the caller's
     * Vector.
     */
    public void setJvmResolutionFileSpecs(Vector jvmResolutionFileSpecs) {
        this.jvmResolutionFileSpecs = jvmResolutionFileSpecs;
    }

    /**
     * Uses equals through contains, so adding an equal string twice leaves a single entry.
     */
    public void addJvmResolutionFileSpec(String fileSpec) {
        if (!this.jvmResolutionFileSpecs.contains(fileSpec)) {
            this.jvmResolutionFileSpecs.add(fileSpec);
        }

    }

    /**
     * The contains check only guards the call; Vector.remove(Object) removes just the first equal
     * element, which is the only one when entries were added through addJvmResolutionFileSpec.
     */
    public void removeJvmResolutionFileSpec(String fileSpec) {
        if (this.jvmResolutionFileSpecs.contains(fileSpec)) {
            this.jvmResolutionFileSpecs.remove(fileSpec);
        }

    }

    /**
     * Returns true for every target and platform.
     */
    public boolean isVMSpecsApplicable() {
        return true;
    }

    public boolean isMd5CheckApplicable_search_notFound_download() {
        return this.md5CheckApplicableSearchNotFoundDownload;
    }

    public boolean getMd5CheckApplicable_search_notFound_download() {
        return this.isMd5CheckApplicable_search_notFound_download();
    }

    public void setMd5CheckApplicable_search_notFound_download(boolean md5CheckApplicable) {
        this.md5CheckApplicableSearchNotFoundDownload = md5CheckApplicable;
    }

    public String getMd5CheckHash_search_notFound_download() {
        return this.md5CheckHashSearchNotFoundDownload;
    }

    public void setMd5CheckHash_search_notFound_download(String md5CheckHash) {
        this.md5CheckHashSearchNotFoundDownload = md5CheckHash;
    }

    public boolean isMd5CheckApplicable_dontSearch_download() {
        return this.md5CheckApplicableDontSearchDownload;
    }

    public boolean getMd5CheckApplicable_dontSearch_download() {
        return this.isMd5CheckApplicable_dontSearch_download();
    }

    public void setMd5CheckApplicable_dontSearch_download(boolean md5CheckApplicable) {
        this.md5CheckApplicableDontSearchDownload = md5CheckApplicable;
    }

    public String getMd5CheckHash_dontSearch_download() {
        return this.md5CheckHashDontSearchDownload;
    }

    public void setMd5CheckHash_dontSearch_download(String md5CheckHash) {
        this.md5CheckHashDontSearchDownload = md5CheckHash;
    }

    public short getJreVendor() {
        return this.jreVendor;
    }

    public void setJreVendor(short jreVendor) {
        this.jreVendor = jreVendor;
    }

    /**
     * Static accessor through which the platform subclasses below reach the shared chooser.
     */
    public static ChooseBundledVMs getBundledVMChooser() {
        return bundledVMChooser;
    }

    static {
        // The chooser is assigned before the descriptors are built. Each descriptor gets the id
        // equal to its int constant, so setType and getId agree.
        bundledVMChooser = ChooseBundledVMs.getInstance();
        WINDOWS_BUILD_PLATFORM = new WindowsBuildPlatform(0);
        LINUX_BUILD_PLATFORM = new LinuxBuildPlatform(1);
        MAC_BUILD_PLATFORM = new MacOSXBuildPlatform(2);
        AIX_BUILD_PLATFORM = new AIXBuildPlatform(3);
        SOLARIS_BUILD_PLATFORM = new SolarisBuildPlatform(4);
        HPUX_BUILD_PLATFORM = new HPUXBuildPlatform(5);
        UNIX_ALL_BUILD_PLATFORM = new UNIXBuildPlatform(6);
        PURE_JAVA_BUILD_PLATFORM = new PureJavaBuildPlatform(7);
        GENERIC_UNIX_BUILD_PLATFORM = new GenericUNIXBuildPlatform(8);
        WINDOWS_PURE_64BIT_BUILD_PLATFORM = new PureWindows64BitBuildPlatform(9);
        // Includes every descriptor, generic Unix among them, whatever the feature flag says, so
        // setType(8) resolves even when getAvailableBuildPlatforms leaves that platform out.
        allBuildPlatforms = new BuildPlatform[]{WINDOWS_BUILD_PLATFORM, LINUX_BUILD_PLATFORM, MAC_BUILD_PLATFORM, AIX_BUILD_PLATFORM, SOLARIS_BUILD_PLATFORM, HPUX_BUILD_PLATFORM, UNIX_ALL_BUILD_PLATFORM, PURE_JAVA_BUILD_PLATFORM, GENERIC_UNIX_BUILD_PLATFORM, WINDOWS_PURE_64BIT_BUILD_PLATFORM};
    }

    /**
     * Cannot bundle a VM because getVmList returns null. It passes no relative resource directory
     * and no VM platform name, -1 as the VM platform id, and "jar" for both launcher extensions.
     */
    private static class PureJavaBuildPlatform extends BuildPlatform {
        public PureJavaBuildPlatform(int id) {
            super(id, 15, "Designer.Customizer.TBuild.otherJavaPlatforms", "Java", (String)null, -1, (String)null, "jar");
        }

        public Vector getVmList() {
            return null;
        }

        /**
         * All four log names depend only on CD versus web, not on VM versus no VM.
         */
        public String getBuildLogCdNoVmName() {
            return "PureJavaCD";
        }

        public String getBuildLogCdVmName() {
            return "PureJavaCD";
        }

        public String getBuildLogWebNoVmName() {
            return "PureJava";
        }

        public String getBuildLogWebVmName() {
            return "PureJava";
        }
    }

    /**
     * Also has no VM list. It differs from Pure Java by its resource directory "unix", its "bin"
     * extension and its Unix log names.
     */
    private static class GenericUNIXBuildPlatform extends BuildPlatform {
        public GenericUNIXBuildPlatform(int id) {
            super(id, 15, "Designer.Customizer.TBuild.unixAll", "GenericUnix", "unix", -1, (String)null, "bin");
        }

        public Vector getVmList() {
            return null;
        }

        /**
         * Each pair of log names is identical, as for Pure Java.
         */
        public String getBuildLogCdNoVmName() {
            return "UnixCD";
        }

        public String getBuildLogCdVmName() {
            return "UnixCD";
        }

        public String getBuildLogWebNoVmName() {
            return "Unix";
        }

        public String getBuildLogWebVmName() {
            return "Unix";
        }
    }

    /**
     * Can bundle a VM: its list comes from the chooser's generic Unix VMs. It passes no resource
     * directory and no VM platform name.
     */
    private static class UNIXBuildPlatform extends BuildPlatform {
        public UNIXBuildPlatform(int id) {
            super(id, 7, "Designer.Customizer.TBuild.unixWithVM", "UNIX_with_VM", (String)null, 1, (String)null, "bin");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getGenericUnixVMs();
        }

        public String getBuildLogCdNoVmName() {
            return "OtherNoVMCD";
        }

        public String getBuildLogCdVmName() {
            return "OtherVMCD";
        }

        public String getBuildLogWebNoVmName() {
            return "OtherNoVM";
        }

        public String getBuildLogWebVmName() {
            return "OtherVM";
        }
    }

    /**
     * Bundles VMs from the chooser's HP-UX list; "bin" is used for both launcher extensions.
     */
    private static class HPUXBuildPlatform extends BuildPlatform {
        public HPUXBuildPlatform(int id) {
            super(id, 9, "Designer.Customizer.TBuild.hpux", "HPUX", (String)null, 5, "HP-UX", "bin");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getHpUxVMs();
        }

        public String getBuildLogCdNoVmName() {
            return "HPUXCDNoVM";
        }

        public String getBuildLogCdVmName() {
            return "HPUXCDVM";
        }

        public String getBuildLogWebNoVmName() {
            return "HP-UXNoVM";
        }

        public String getBuildLogWebVmName() {
            return "HP-UXVM";
        }
    }

    /**
     * Bundles VMs from the chooser's Solaris list; "bin" is used for both launcher extensions.
     */
    private static class SolarisBuildPlatform extends BuildPlatform {
        public SolarisBuildPlatform(int id) {
            super(id, 4, "Designer.Customizer.TBuild.solaris", "Solaris", (String)null, 2, "solaris", "bin");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getSolarisVMs();
        }

        public String getBuildLogCdNoVmName() {
            return "SolarisCDNoVM";
        }

        public String getBuildLogCdVmName() {
            return "SolarisCDVM";
        }

        public String getBuildLogWebNoVmName() {
            return "SolarisNoVM";
        }

        public String getBuildLogWebVmName() {
            return "SolarisVM";
        }
    }

    /**
     * Bundles VMs from the chooser's AIX list; "bin" is used for both launcher extensions.
     */
    private static class AIXBuildPlatform extends BuildPlatform {
        public AIXBuildPlatform(int id) {
            super(id, 11, "Designer.Customizer.TBuild.aix", "AIX", (String)null, 6, "AIX", "bin");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getAIXVMs();
        }

        public String getBuildLogCdNoVmName() {
            return "AIXCDNoVM";
        }

        public String getBuildLogCdVmName() {
            return "AIXCDVM";
        }

        public String getBuildLogWebNoVmName() {
            return "AIXNoVM";
        }

        public String getBuildLogWebVmName() {
            return "AIXVM";
        }
    }

    /**
     * Bundles VMs from the chooser's Mac OS X list.
     */
    private static class MacOSXBuildPlatform extends BuildPlatform {
        public MacOSXBuildPlatform(int id) {
            // The only descriptor that uses the nine-argument constructor, giving different web
            // ("zip") and CD ("app") launcher extensions. It passes no VM platform name.
            super(id, 20, "Designer.Customizer.macOSX", "MacOSX", "macosx", 8, (String)null, "zip", "app");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getMacosxVMs();
        }

        public String getBuildLogCdNoVmName() {
            return "MacOSNoVMcD";
        }

        public String getBuildLogCdVmName() {
            return "MacOSVMCD";
        }

        public String getBuildLogWebNoVmName() {
            return "MacOSNoVM";
        }

        public String getBuildLogWebVmName() {
            return "MacOSVM";
        }
    }

    /**
     * Bundles VMs from the chooser's Linux list; "bin" is used for both launcher extensions.
     */
    private static class LinuxBuildPlatform extends BuildPlatform {
        public LinuxBuildPlatform(int id) {
            super(id, 10, "Designer.Customizer.TBuild.linux", "Linux", "linux", 3, "Linux", "bin");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getLinuxVMs();
        }

        public String getBuildLogCdNoVmName() {
            return "LinuxCDNoVM";
        }

        public String getBuildLogCdVmName() {
            return "LinuxCDVM";
        }

        public String getBuildLogWebNoVmName() {
            return "LinuxNoVM";
        }

        public String getBuildLogWebVmName() {
            return "LinuxVM";
        }
    }

    /**
     * Bundles VMs from the chooser's Win32 list; "exe" is used for both launcher extensions.
     */
    private static class WindowsBuildPlatform extends BuildPlatform {
        public WindowsBuildPlatform(int id) {
            super(id, 6, "Designer.Customizer.windows", "Windows", "windows", 0, "win32", "exe");
        }

        public Vector getVmList() {
            return BuildTarget.getBundledVMChooser().getWin32VMs();
        }

        public String getBuildLogCdNoVmName() {
            return "Win32NoVMCD";
        }

        public String getBuildLogCdVmName() {
            return "Win32VMCD";
        }

        public String getBuildLogWebNoVmName() {
            return "Win32NoVM";
        }

        public String getBuildLogWebVmName() {
            return "Win32VM";
        }
    }

    /**
     * Describes one target platform. Subclasses supply the VM list and the four build-log names,
     * and the constructor fixes the ids, resource key, default output directory and launcher
     * extensions.
     */
    public abstract static class BuildPlatform {
        private String defaultOutputDirectory;
        private String nameResourceKey;
        private String webLauncherExtension;
        private String cdLauncherExtension;
        private String relativeResourceDirectory;
        private String vmPlatformName;
        private int platformId;
        private int vmId;
        private int id;

        /**
         * Uses the single launcher extension for both the web and the CD launcher.
         */
        public BuildPlatform(int id, int platformId, String nameResourceKey, String defaultOutputDirectory, String relativeResourceDirectory, int vmPlatformId, String vmPlatformName, String launcherExtension) {
            this(id, platformId, nameResourceKey, defaultOutputDirectory, relativeResourceDirectory, vmPlatformId, vmPlatformName, launcherExtension, launcherExtension);
        }

        /**
         * The vmPlatformId argument is stored as vmId and read back through getVmId.
         */
        public BuildPlatform(int id, int platformId, String nameResourceKey, String defaultOutputDirectory, String relativeResourceDirectory, int vmPlatformId, String vmPlatformName, String webLauncherExtension, String cdLauncherExtension) {
            this.id = id;
            this.platformId = platformId;
            this.defaultOutputDirectory = defaultOutputDirectory;
            this.nameResourceKey = nameResourceKey;
            this.vmPlatformName = vmPlatformName;
            this.webLauncherExtension = webLauncherExtension;
            this.cdLauncherExtension = cdLauncherExtension;
            this.relativeResourceDirectory = relativeResourceDirectory;
            this.vmId = vmPlatformId;
        }

        /**
         * Calls the subclass's getVmList on every check; chooser-backed platforms query the
         * chooser each time.
         */
        public boolean canBundleVM() {
            return this.getVmList() != null;
        }

        public String getNameResourceKey() {
            return this.nameResourceKey;
        }

        public void setNameResourceKey(String nameResourceKey) {
            this.nameResourceKey = nameResourceKey;
        }

        /**
         * Returns whatever getVmList returns, including null for platforms that cannot bundle a
         * VM.
         */
        public Vector getDefaultVMList() {
            return this.getVmList();
        }

        public abstract Vector getVmList();

        public void setDefaultOutputDirectory(String defaultOutputDirectory) {
            this.defaultOutputDirectory = defaultOutputDirectory;
        }

        public String getDefaultOutputDirectory() {
            return this.defaultOutputDirectory;
        }

        public String getWebLauncherExtension() {
            return this.webLauncherExtension;
        }

        public String getCdLauncherExtension() {
            return this.cdLauncherExtension;
        }

        public String getRelativeResourceDirectory() {
            return this.relativeResourceDirectory;
        }

        public void setRelativeResourceDirectory(String relativeResourceDirectory) {
            this.relativeResourceDirectory = relativeResourceDirectory;
        }

        public String getVmPlatformName() {
            return this.vmPlatformName;
        }

        public int getPlatformId() {
            return this.platformId;
        }

        public int getVmId() {
            return this.vmId;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Display name looked up from the resource bundle by key on each call; getHtmlDescription
         * relies on it for the platform label.
         */
        public String toString() {
            return IAResourceBundle.getValue(this.nameResourceKey);
        }

        /**
         * Fixed log names per platform, separate from BuildTarget's output-directory-based names.
         */
        public abstract String getBuildLogCdNoVmName();

        public abstract String getBuildLogCdVmName();

        public abstract String getBuildLogWebNoVmName();

        public abstract String getBuildLogWebVmName();
    }
}
