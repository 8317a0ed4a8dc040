/*
 * Keeps one named installer build setup: an ordered list of per-platform build targets,
 * distribution options, related project settings, tags, default UI modes and output location. The
 * static factories create a configuration with the constructor and then fill it in.
 * prepareDefaultBuildTargetsInBuildConfiguration enables only the targets that match the host OS,
 * copying clones targets and media but shares tags, and the legacy path turns a BuildSettings
 * object into targets and distribution flags. Instance methods read or update targets in bulk, per
 * platform (matched by identity), or count what would be built. When dynamic build targets are
 * disabled, getBuildTargets permanently removes same-platform duplicates from the stored list
 * before returning it.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.installer.RelatedProjectSettings;
import com.zerog.ia.installer.Tag;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.resources.Media;
import com.zerog.resources.Medias;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import unnamed.EditionFlags;
import unnamed.FeatureFlags;
import unnamed.VMPack;

/**
 * Extends AbstractScriptObject, whose getReferenceID supplies the initial configuration id in the
 * constructor.
 */
public class BuildConfiguration extends AbstractScriptObject {

    /**
     * Ordered list of BuildTarget objects. getBuildTargets and getTagsInConfiguration return the
     * live vectors, so callers that clear or add to them change this configuration directly;
     * generateDefaultBuildConfiguration relies on that when it clears the list.
     */
    private java.util.Vector buildTargets = new java.util.Vector();
    /**
     * Set from getReferenceID at construction, so each factory-made configuration, copies
     * included, gets its own id instead of the source's.
     */
    private String buildConfigurationId;
    /**
     * Starts as an empty string and is only filled from legacy settings or the setter.
     */
    private String buildOutputLocation;
    /**
     * Starts as an empty string; the 64-bit and Unix modes below start null because the
     * constructor does not assign them.
     */
    private String defaultWindowsUIMode;
    private String defaultWindows64UIMode;
    /**
     * Returned by toString and normalised by getFormattedName; it stays null until setName is
     * called.
     */
    private String name;
    private String defaultUnixUIMode;
    /**
     * Created in the constructor and owned by this configuration; the setWant* convenience methods
     * and getNumberOfInstallers all go through it.
     */
    private BuildDistribution buildDistribution;
    /**
     * Holds the locales to build, to which the factories add the designer locale's language.
     */
    private RelatedProjectSettings relatedProjectSettings;

    /**
     * Whether this configuration was migrated from an earlier release.
     */
    private boolean configurationMigratedFromEarlierRelease = false;

    /**
     * Represents tags associated with this build configuration.
     */
    private java.util.Vector tagsInConfiguration;

    /**
     * Indicates whether this configuration is added to the project build.
     */
    private boolean addToProjectBuild = false;

    /**
     * When disabled, getBuildTargets() removes build targets whose platform is already
     * present in the list, so that only one build target per platform remains.
     */
    private boolean dynamicBuildTargetsEnabled = FeatureFlags.hasFlags(FeatureFlags.flagBit51);

    /**
     * Affects only later getBuildTargets calls; duplicates already removed while the flag was
     * false do not come back when it is turned on.
     */
    public void setDynamicBuildTargetsEnabled(boolean dynamicBuildTargetsEnabled) {
        this.dynamicBuildTargetsEnabled = dynamicBuildTargetsEnabled;
    }

    /**
     * Each name here matches a getter/setter pair on this class, including the boolean is/set
     * pairs; a new array is built per call, so callers may change it.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"name", "buildConfigurationId", "buildTargets", "buildDistribution", "relatedProjectSettings",
                "buildOutputLocation", "defaultWindowsUIMode", "defaultWindows64UIMode", "defaultUnixUIMode", "tagsInConfiguration",
                "addToProjectBuild", "configurationMigratedFromEarlierRelease"};
    }

    /**
     * After construction the target list is empty, the tag vector is empty but non-null, and name,
     * defaultUnixUIMode and defaultWindows64UIMode are null.
     */
    public BuildConfiguration() {
        buildConfigurationId = this.getReferenceID();
        buildDistribution = new BuildDistribution();
        relatedProjectSettings = new RelatedProjectSettings();
        buildOutputLocation = "";
        defaultWindowsUIMode = "";
        tagsInConfiguration = new java.util.Vector();
        configurationMigratedFromEarlierRelease = false;
    }

    /**
     * This method prepares default build targets.
     *
     * @param config - {@type BuildConfiguration}
     * @see BuildConfiguration#generateDefaultBuildConfiguration()
     */
    public static void prepareDefaultBuildTargetsInBuildConfiguration(BuildConfiguration config) {
        // Targets are appended in a fixed order: Mac, Windows, optionally 64-bit Windows, AIX,
        // HP-UX, Linux, Solaris, generic Unix, all-Unix and pure Java. That gives nine targets, or
        // ten when the edition check passes; the last three are always left disabled.
        BuildTarget macTarget = new BuildTarget(BuildTarget.MAC_BUILD_PLATFORM);
        //If running on Mac, both WithVM and NoVM builds get selected by default
        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            macTarget.setBuildNoVM(true);
            macTarget.setBuildWithVM(true);

            // The first entry of the platform's default VM list becomes the bundled VM; with a
            // null or empty list, or a null first entry, no bundled VM is set here.
            Vector macJRE = macTarget.getPlatformType().getDefaultVMList();
            if (macJRE != null && !macJRE.isEmpty()) {
                VMPack jre6 = (VMPack) macJRE.get(0);

                if (jre6 != null) {
                    macTarget.setBundledVM(jre6.getPath());
                }
            }
        } else {
            // On other hosts the Mac target stays in the list but is disabled for both build
            // kinds.
            macTarget.setBuildNoVM(false);
            macTarget.setBuildWithVM(false);
        }
        // The output directory comes from the platform default whatever the host OS is, so every
        // target gets one even when disabled.
        macTarget.setOutputDir(BuildTarget.MAC_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(macTarget);

        /*adding win 32 bit and 64 bit build target*/
        BuildTarget winTarget = new BuildTarget(BuildTarget.WINDOWS_BUILD_PLATFORM);
        // Created and configured on every call, but only added to the configuration when the
        // edition check further down passes.
        BuildTarget win64Target = new BuildTarget(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
        // On a Windows host only the 32-bit target is enabled; the 64-bit target stays disabled
        // for both build kinds.
        if (ZGUtil.WIN32) {
            winTarget.setBuildNoVM(true);
            winTarget.setBuildWithVM(true);
            win64Target.setBuildNoVM(false);
            win64Target.setBuildWithVM(false);

            Vector win32JRE = winTarget.getPlatformType().getDefaultVMList();
            if (win32JRE != null && !win32JRE.isEmpty()) {
                VMPack jre1 = (VMPack) win32JRE.get(0);

                if (jre1 != null) {
                    winTarget.setBundledVM(jre1.getPath());
                }
            }

            // The 64-bit target still gets a bundled VM path, so enabling it later finds a VM
            // already chosen.
            Vector win64JRE = win64Target.getPlatformType().getDefaultVMList();
            if (win64JRE != null && !win64JRE.isEmpty()) {
                VMPack jre2 = (VMPack) win64JRE.get(0);

                if (jre2 != null) {
                    win64Target.setBundledVM(jre2.getPath());
                }
            }
        } else {
            winTarget.setBuildNoVM(false);
            winTarget.setBuildWithVM(false);
            win64Target.setBuildNoVM(false);
            win64Target.setBuildWithVM(false);
        }
        winTarget.setOutputDir(BuildTarget.WINDOWS_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(winTarget);

        win64Target.setOutputDir(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM.getDefaultOutputDirectory());
        // When neither EditionFlags.isEdition(20) nor isEdition(25) is true, the configured 64-bit
        // target is dropped and never reaches the list.
        if (EditionFlags.isEdition(20) || EditionFlags.isEdition(25))
            config.addBuildTarget(win64Target);

        BuildTarget aixTarget = new BuildTarget(BuildTarget.AIX_BUILD_PLATFORM);
        // Same pattern as Mac: enabled with a bundled VM only when the host reports AIX.
        if (ZGUtil.UNIX_AIX) {
            aixTarget.setBuildNoVM(true);
            aixTarget.setBuildWithVM(true);

            Vector aixJRE = aixTarget.getPlatformType().getDefaultVMList();
            if (aixJRE != null && !aixJRE.isEmpty()) {
                VMPack jre = (VMPack) aixJRE.get(0);

                if (jre != null) {
                    aixTarget.setBundledVM(jre.getPath());
                }
            }
        } else {
            aixTarget.setBuildNoVM(false);
            aixTarget.setBuildWithVM(false);
        }
        aixTarget.setOutputDir(BuildTarget.AIX_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(aixTarget);

        BuildTarget hpuxTarget = new BuildTarget(BuildTarget.HPUX_BUILD_PLATFORM);
        // Enabled with a bundled VM only on an HP-UX host.
        if (ZGUtil.UNIX_HPUX) {
            hpuxTarget.setBuildNoVM(true);
            hpuxTarget.setBuildWithVM(true);

            Vector hpUxJRE = hpuxTarget.getPlatformType().getDefaultVMList();
            if (hpUxJRE != null && !hpUxJRE.isEmpty()) {
                VMPack jre = (VMPack) hpUxJRE.get(0);

                if (jre != null) {
                    hpuxTarget.setBundledVM(jre.getPath());
                }
            }
        } else {
            hpuxTarget.setBuildNoVM(false);
            hpuxTarget.setBuildWithVM(false);
        }
        hpuxTarget.setOutputDir(BuildTarget.HPUX_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(hpuxTarget);

        BuildTarget linuxTarget = new BuildTarget(BuildTarget.LINUX_BUILD_PLATFORM);
        // Enabled with a bundled VM only on a Linux host.
        if (ZGUtil.UNIX_LINUX) {
            linuxTarget.setBuildNoVM(true);
            linuxTarget.setBuildWithVM(true);

            Vector linuxJRE = linuxTarget.getPlatformType().getDefaultVMList();
            if (linuxJRE != null && !linuxJRE.isEmpty()) {
                VMPack jre = (VMPack) linuxJRE.get(0);

                if (jre != null) {
                    linuxTarget.setBundledVM(jre.getPath());
                }
            }
        } else {
            linuxTarget.setBuildNoVM(false);
            linuxTarget.setBuildWithVM(false);
        }
        linuxTarget.setOutputDir(BuildTarget.LINUX_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(linuxTarget);

        BuildTarget solarisTarget = new BuildTarget(BuildTarget.SOLARIS_BUILD_PLATFORM);
        // Any one of the three Solaris/SunOS host flags is enough to enable this target.
        if (ZGUtil.SOLARIS || ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_SUNOS) {
            solarisTarget.setBuildNoVM(true);
            solarisTarget.setBuildWithVM(true);

            Vector solarisJRE = solarisTarget.getPlatformType().getDefaultVMList();
            if (solarisJRE != null && !solarisJRE.isEmpty()) {
                VMPack jre = (VMPack) solarisJRE.get(0);

                if (jre != null) {
                    solarisTarget.setBundledVM(jre.getPath());
                }
            }
        } else {
            solarisTarget.setBuildNoVM(false);
            solarisTarget.setBuildWithVM(false);
        }
        solarisTarget.setOutputDir(BuildTarget.SOLARIS_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(solarisTarget);

        // These three targets ignore the host OS: both flags false and no bundled VM set here.
        BuildTarget unixGenericTarget = new BuildTarget(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM);
        unixGenericTarget.setBuildNoVM(false);
        unixGenericTarget.setBuildWithVM(false);
        unixGenericTarget.setOutputDir(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(unixGenericTarget);

        BuildTarget allUnixTarget = new BuildTarget(BuildTarget.UNIX_ALL_BUILD_PLATFORM);
        allUnixTarget.setBuildNoVM(false);
        allUnixTarget.setBuildWithVM(false);
        allUnixTarget.setOutputDir(BuildTarget.UNIX_ALL_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(allUnixTarget);

        BuildTarget pureJavaTarget = new BuildTarget(BuildTarget.PURE_JAVA_BUILD_PLATFORM);
        pureJavaTarget.setBuildNoVM(false);
        pureJavaTarget.setBuildWithVM(false);
        pureJavaTarget.setOutputDir(BuildTarget.PURE_JAVA_BUILD_PLATFORM.getDefaultOutputDirectory());
        config.addBuildTarget(pureJavaTarget);
    }

    /**
     * This method generates a default build configuration.
     * <ul>
     * <li>Set name as Default Build Configuration.</li>
     * <li>Default build targets are prepared.</li>
     * <li>Locales of Project are selected (as per current locale)</li>
     * <li>Configuration is added to the project build.</li>
     * </ul>
     *
     * @return {@type BuildConfiguration} representing default build config
     */
    public static BuildConfiguration generateDefaultBuildConfiguration() {
        // Starts empty from the constructor; the steps below fill it with the localized default
        // name, the default targets and the designer locale.
        BuildConfiguration defaultOne = new BuildConfiguration();

        defaultOne.setName(IAResourceBundle.getValue("Designer.BuildConfiguration.new.defaultConfiguration.name"));
        // Clears through getBuildTargets, which returns the stored vector, so only the prepared
        // targets end up in the list.
        defaultOne.getBuildTargets().clear();
        prepareDefaultBuildTargetsInBuildConfiguration(defaultOne);

        /* Locales */
        defaultOne.getRelatedProjectSettings().getLocalesToBuild().add(IAResourceBundle.getDesignerLocale().getLanguage());

        // The default configuration is included in the project build from the start.
        defaultOne.setAddToProjectBuild(true);

        return defaultOne;
    }

    /**
     * This method genrates a new build configuration.
     * <ul>
     * <li>Set name as parameterized name</li>
     * <li>Default build targets are prepared.</li>
     * <li>Locales of Project are selected (as per current locale)</li>
     * </ul>
     *
     * @param name
     * @return {@type BuildConfiguration} representing generic build config
     * @see BuildConfiguration#generateDefaultBuildConfiguration()
     */
    public static BuildConfiguration generateNewBuildConfiguration(String name) {
        // Differs from the default factory only in taking the caller's name and in not clearing
        // the list, which is already empty straight from the constructor.
        BuildConfiguration schedule = new BuildConfiguration();
        schedule.setName(name);

        // Host-dependent, like the default factory, so the same call enables different targets on
        // Mac, Windows or Unix hosts.
        prepareDefaultBuildTargetsInBuildConfiguration(schedule);

        /* Locales */
        schedule.getRelatedProjectSettings().getLocalesToBuild().add(IAResourceBundle.getDesignerLocale().getLanguage());

        /* keeping true as default */
        schedule.setAddToProjectBuild(true);

        return schedule;
    }

    /**
     * This method genrates a copy of given build configuration.
     * Specified information from given configuration will be copied to new one.
     * <ul>
     * <li>Name (Parameterized i.e. new one)</li>
     * <li>Build Targets</li>
     * <li>Build Distribution properties</li>
     * <li>Related project settings</li>
     * <li>DefaultWindowsUnixUI</li>
     * <li>Tags in Configuration</li>
     * <li>Add to Project build</li>
     * </ul>
     *
     * @param config - build configuration to be copied.
     * @param name   - name for new configuration.
     * @return {@type BuildConfiguration} representing new one.
     */
    public static BuildConfiguration generateCopyOfBuildConfiguration(BuildConfiguration config, String name) {
        // The constructor gives the copy a fresh id, distribution and settings objects. Only the
        // listed values are taken from the source, so the copy is independent of the source except
        // for the shared tags and platform objects.
        BuildConfiguration schedule = new BuildConfiguration();
        schedule.setName(name);

        schedule.setAddToProjectBuild(config.isAddToProjectBuild());
        schedule.setDefaultWindowsUIMode(config.getDefaultWindowsUIMode());
        schedule.setDefaultUnixUIMode(config.getDefaultUnixUIMode());

        // The four helpers each write a separate part of the new configuration, so their order
        // does not change the result.
        copyTagsInConfiguration(config, schedule);
        copyBuildDistribution(config, schedule);
        copyBuildTargets(config, schedule);
        copyRelatedProjectSettings(config, schedule);

        return schedule;
    }

    private static void copyRelatedProjectSettings(BuildConfiguration config, BuildConfiguration newConfig) {
        // getACopy supplies a separate settings object that replaces the one the constructor
        // created.
        newConfig.setRelatedProjectSettings(config.getRelatedProjectSettings().getACopy());
    }

    private static void copyBuildTargets(BuildConfiguration config, BuildConfiguration newConfig) {
        // Reading through getBuildTargets means that, when the source has dynamic targets
        // disabled, the source list is first deduplicated in place before being copied.
        Enumeration buildTargets = config.getBuildTargets().elements();
        BuildTarget currentTarget;
        BuildTarget buildTarget;
        while (buildTargets.hasMoreElements()) {
            currentTarget = (BuildTarget) buildTargets.nextElement();
            // A new target per source target, so flag changes on the copy do not reach the source.
            buildTarget = new BuildTarget();

            buildTarget.setType(currentTarget.getType());
            buildTarget.setBuildNoVM(currentTarget.getBuildNoVM());
            buildTarget.setBuildWithVM(currentTarget.getBuildWithVM());
            buildTarget.setBundledVM(currentTarget.getBundledVM());
            buildTarget.setOutputDir(currentTarget.getOutputDir());
            // The platform object is shared by reference, which keeps the identity checks in
            // getBuildTargets(platform) and the other per-platform methods working on the copy.
            buildTarget.setPlatformType(currentTarget.getPlatformType());

            // Targets keep the source order, so index-based code sees the same layout in both
            // configurations.
            newConfig.addBuildTarget(buildTarget);
        }
    }

    /**
     * Values are copied into the distribution the constructor already made, not by swapping in the
     * source's object, so the two distributions stay separate.
     */
    private static void copyBuildDistribution(BuildConfiguration config, BuildConfiguration newConfig) {
        /* Build Distribution- Getting all from existing one */
        newConfig.getBuildDistribution().setMergeModuleReadOnly(config.getBuildDistribution().isMergeModuleReadOnly());
        newConfig.getBuildDistribution().setWantCdRomInstaller(config.getBuildDistribution().isWantCdRomInstaller());
        newConfig.getBuildDistribution().setWantMergeModule(config.getBuildDistribution().isWantMergeModule());
        newConfig.getBuildDistribution().setWantOptimizationByPlatformCdRom(config.getBuildDistribution().isWantOptimizationByPlatformCdRom());
        newConfig.getBuildDistribution().setWantOptimizationByPlatformMerge(config.getBuildDistribution().isWantOptimizationByPlatformMerge());
        newConfig.getBuildDistribution().setWantOptimizationByPlatformWeb(config.getBuildDistribution().isWantOptimizationByPlatformWeb());
        newConfig.getBuildDistribution().setWantWebInstaller(config.getBuildDistribution().isWantWebInstaller());
        newConfig.getBuildDistribution().setWebPageLanguage(config.getBuildDistribution().getWebPageLanguage());
        copySuggestedMedias(config.getBuildDistribution().getSuggestedMedias(), newConfig.getBuildDistribution());
    }

    private static void copyTagsInConfiguration(BuildConfiguration config, BuildConfiguration newConfig) {
        // Tags are appended without the name check of isThisTagPresentInBuildConfiguration, so the
        // source order and any repeats carry over.
        Enumeration tags = config.getTagsInConfiguration().elements();
        Tag currentTag;
        Tag tag;
        while (tags.hasMoreElements()) {
            currentTag = (Tag) tags.nextElement();
            // the same Tag instances are shared with the new configuration
            tag = currentTag;
            newConfig.getTagsInConfiguration().add(tag);
        }
    }

    private static void copySuggestedMedias(Medias medias, BuildDistribution buildDistribution) {
        // Each media is rebuilt from only its name and size, so the copy's suggested media list is
        // separate from the source's.
        Enumeration mediasEnum = medias.elements();
        Media currentMedia;
        Media newMedia;
        while (mediasEnum.hasMoreElements()) {
            currentMedia = (Media) mediasEnum.nextElement();
            newMedia = new Media(currentMedia.getName(), currentMedia.getSize());

            // Appends to whatever the target distribution already holds, which for a freshly
            // constructed one is whatever BuildDistribution starts with.
            buildDistribution.getSuggestedMedias().add(newMedia);
        }
    }

    /**
     * Returns the live vector; adding to it is equivalent to associateTagToConfiguration.
     */
    public Vector getTagsInConfiguration() {
        return tagsInConfiguration;
    }

    public void setTagsInConfiguration(Vector tags) {
        // Both setters replace the vector reference itself. With null,
        // isThisTagPresentInBuildConfiguration returns false, while associateTagToConfiguration
        // would throw a NullPointerException.
        setTags(tags);
    }

    public void setTags(Vector tags) {
        tagsInConfiguration = tags;
    }

    public void associateTagToConfiguration(Tag tagName) {
        // Appends without checking names; callers wanting uniqueness must call
        // isThisTagPresentInBuildConfiguration first.
        tagsInConfiguration.add(tagName);
    }

    public void removeTagFromConfiguration(Tag tagName) {
        // The guard matches by tag name, but Vector.remove(Object) removes only the first element
        // equal under Tag.equals, so whether a different instance with the same name is removed
        // depends on Tag's equality.
        if (isThisTagPresentInBuildConfiguration(tagName)) {
            tagsInConfiguration.remove(tagName);
        }
    }

    /**
     * Null name gives an empty string. Otherwise the name is trimmed, shortened when needed and
     * has spaces replaced. For example, "  Nightly Build " becomes "Nightly_Build", a 37-character
     * name is kept whole, and a 38-character one keeps its first 36 characters.
     */
    public String getFormattedName() {
        String formattedName = "";

        if (getName() != null) {
            formattedName = getName().trim();
            /* names longer than 37 characters are cut to 36 */
            if (formattedName.length() > 37)
                formattedName = formattedName.substring(0, 36);
            else
                formattedName = formattedName.trim();

            // Only the space character is replaced, and it runs after the cut, so a space at
            // position 36 becomes a trailing underscore; tabs and other whitespace inside the name
            // remain.
            formattedName = formattedName.replace(' ', '_');
        }

        return formattedName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * With dynamic targets disabled, each target whose platform (compared with equals via
     * contains) was already seen is removed, keeping the first one per platform. For example,
     * platforms [Mac, Win, Mac, Linux, Win] record indexes 2 and 4 and leave [Mac, Win, Linux].
     * The removal is permanent.
     */
    public Vector getBuildTargets() {
        if (!dynamicBuildTargetsEnabled) {
            Vector search = new Vector();
            Vector duplicates = new Vector();

            Iterator buildTargets = ((Vector) this.buildTargets).iterator();
            BuildTarget buildTarget;
            int index = 0;
            while (buildTargets.hasNext()) {
                buildTarget = (BuildTarget) buildTargets.next();

                if (search.contains(buildTarget.getPlatformType())) {
                    // Stores the position in the original list; positions are collected first
                    // because removing while iterating would break the Iterator.
                    duplicates.add(new Integer(index));
                } else {
                    search.add(buildTarget.getPlatformType());
                }
                index++;
            }

            // Removal runs from the highest index down, so each remaining recorded index still
            // points at the same element; removing 2 before 4 would shift the Win at 4 to 3.
            for (int n = duplicates.size() - 1; n >= 0; n--) {
                Integer element = (Integer) duplicates.elementAt(n);
                this.buildTargets.remove(element.intValue());
            }
        }
        // The live vector is returned either way, so callers see and can alter the stored targets.
        return buildTargets;
    }

    public BuildDistribution getBuildDistribution() {
        return buildDistribution;
    }

    /**
     * Replacing the distribution redirects the setWant* delegates and getNumberOfInstallers to the
     * new object.
     */
    public void setBuildDistribution(BuildDistribution buildDistribution) {

        this.buildDistribution = buildDistribution;
    }

    /**
     * The caller's vector becomes the stored list itself, with no copy and no deduplication until
     * the next getBuildTargets call.
     */
    public void setBuildTargets(Vector vector) {
        buildTargets = vector;
    }

    /**
     * Creation of a BuildConfiguration based on old legacy build settings
     */
    public static BuildConfiguration createFromLegacyBuildSettings(Properties props) {
        // props must actually be a BuildSettings, otherwise this cast throws ClassCastException
        // before anything is built.
        BuildSettings settings = (BuildSettings) props;
        BuildConfiguration legacy = new BuildConfiguration();
        legacy.setConfigurationMigratedFromEarlierRelease(true);

        BuildTarget macTarget = new BuildTarget(BuildTarget.MAC_BUILD_PLATFORM);
        // Works as an OR of the two legacy Mac no-VM flags: false for the first and true for the
        // JRE6 flag gives true.
        macTarget.setBuildNoVM(settings.getWantMacOSXNoVM() ? settings.getWantMacOSXNoVM() : settings.getWantMacOSXNoVMJRE6());
        macTarget.setBuildWithVM(settings.getWantMacOSXVM());
        macTarget.setOutputDir(BuildTarget.MAC_BUILD_PLATFORM.getDefaultOutputDirectory());
        macTarget.setBundledVM(settings.getPathToMacOSVMPack());
        legacy.addBuildTarget(macTarget);

        BuildTarget winTarget = new BuildTarget(BuildTarget.WINDOWS_BUILD_PLATFORM);
        winTarget.setBuildNoVM(settings.getWantWindowsNoVM());
        winTarget.setBuildWithVM(settings.getWantWindows());
        winTarget.setOutputDir(BuildTarget.WINDOWS_BUILD_PLATFORM.getDefaultOutputDirectory());
        winTarget.setBundledVM(settings.getPathToWin32VMPack());
        legacy.addBuildTarget(winTarget);

        // Unlike the default preparation, the legacy path always adds the 64-bit Windows target,
        // with flags and VM path taken from the settings.
        BuildTarget win64Target = new BuildTarget(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
        win64Target.setBuildNoVM(settings.getWantWindows64NoVM());
        win64Target.setBuildWithVM(settings.getWantWindows64());
        win64Target.setOutputDir(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM.getDefaultOutputDirectory());
        win64Target.setBundledVM(settings.getPathToWin64VMPack());
        legacy.addBuildTarget(win64Target);

        BuildTarget aixTarget = new BuildTarget(BuildTarget.AIX_BUILD_PLATFORM);
        aixTarget.setBuildNoVM(settings.getWantAIXNoVM());
        aixTarget.setBuildWithVM(settings.getWantAIX());
        aixTarget.setOutputDir(BuildTarget.AIX_BUILD_PLATFORM.getDefaultOutputDirectory());
        aixTarget.setBundledVM(settings.getPathToAIXVMPack());
        legacy.addBuildTarget(aixTarget);

        BuildTarget hpuxTarget = new BuildTarget(BuildTarget.HPUX_BUILD_PLATFORM);
        hpuxTarget.setBuildNoVM(settings.getWantHpUxNoVM());
        hpuxTarget.setBuildWithVM(settings.getWantHpUx());
        hpuxTarget.setOutputDir(BuildTarget.HPUX_BUILD_PLATFORM.getDefaultOutputDirectory());
        hpuxTarget.setBundledVM(settings.getPathToHpUxVMPack());
        legacy.addBuildTarget(hpuxTarget);

        BuildTarget linuxTarget = new BuildTarget(BuildTarget.LINUX_BUILD_PLATFORM);
        linuxTarget.setBuildNoVM(settings.getWantLinuxNoVM());
        linuxTarget.setBuildWithVM(settings.getWantLinux());
        linuxTarget.setOutputDir(BuildTarget.LINUX_BUILD_PLATFORM.getDefaultOutputDirectory());
        linuxTarget.setBundledVM(settings.getPathToLinuxVMPack());
        legacy.addBuildTarget(linuxTarget);

        BuildTarget solarisTarget = new BuildTarget(BuildTarget.SOLARIS_BUILD_PLATFORM);
        solarisTarget.setBuildNoVM(settings.getWantSolarisNoVM());
        solarisTarget.setBuildWithVM(settings.getWantSolaris());
        solarisTarget.setOutputDir(BuildTarget.SOLARIS_BUILD_PLATFORM.getDefaultOutputDirectory());
        solarisTarget.setBundledVM(settings.getPathToSolarisVMPack());
        legacy.addBuildTarget(solarisTarget);

        // Generic Unix and pure Java can only be no-VM builds here; their with-VM flag is forced
        // false and no bundled VM is set.
        BuildTarget unixGenericTarget = new BuildTarget(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM);
        unixGenericTarget.setBuildNoVM(settings.getWantUnixNoVM());
        unixGenericTarget.setBuildWithVM(false);
        unixGenericTarget.setOutputDir(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM.getDefaultOutputDirectory());
        legacy.addBuildTarget(unixGenericTarget);

        // The all-Unix target takes its output directory from the legacy named-Unix platform name.
        BuildTarget allUnixTarget = new BuildTarget(BuildTarget.UNIX_ALL_BUILD_PLATFORM);
        allUnixTarget.setBuildNoVM(settings.getWantNamedUnixNoVM());
        allUnixTarget.setBuildWithVM(settings.getWantNamedUnixVM());
        allUnixTarget.setBundledVM(settings.getPathToUnixVMPack());

        /* Named Unix */
        String unixName = settings.getNamedUnixPlatformName();
        // A null or empty legacy name falls back to the platform's default directory, so the
        // output directory is never left empty.
        if (unixName == null || unixName.equals("")) {
            unixName = BuildTarget.UNIX_ALL_BUILD_PLATFORM.getDefaultOutputDirectory();
        }
        allUnixTarget.setOutputDir(unixName);
        legacy.addBuildTarget(allUnixTarget);

        BuildTarget pureJavaTarget = new BuildTarget(BuildTarget.PURE_JAVA_BUILD_PLATFORM);
        pureJavaTarget.setBuildNoVM(settings.getWantPureJava());
        pureJavaTarget.setBuildWithVM(false);
        pureJavaTarget.setOutputDir(BuildTarget.PURE_JAVA_BUILD_PLATFORM.getDefaultOutputDirectory());
        legacy.addBuildTarget(pureJavaTarget);

        // Distribution, output location and UI modes are migrated after the targets, using the
        // same settings object.
        migrateBuildConfigureSettings(settings, legacy);

        //Set Build configuration name
        legacy.setName(IAResourceBundle.getValue("Designer.BuildConfiguration.old.migratedConfiguration.name"));

        //Mark in the legacy build settings that the project has been imported
        //to its project build configuration
        settings.setProjectHasImportedToBuildConfiguration(true);
        // By this point the passed-in Properties object has been marked as imported, a side effect
        // the caller should expect.
        return legacy;
    }

    /**
     * Public, so it can also be run on an existing configuration. It overwrites distribution
     * flags, web page language, output location and the Windows/Unix UI modes with the legacy
     * values.
     */
    public static void migrateBuildConfigureSettings(BuildSettings settings, BuildConfiguration legacy) {
        //Some build options like Want CD-ROM, Want Web Installer was a part of Build Settings so
        //Migrating those options to BuildDistribution
        legacy.getBuildDistribution().setWantCdRomInstaller(settings.getWantCdRom());
        legacy.getBuildDistribution().setWantWebInstaller(settings.getWantWeb());
        legacy.getBuildDistribution().setWantMergeModule(settings.getWantMerge());
        legacy.getBuildDistribution().setMergeModuleReadOnly(settings.getMergeReadOnly());
        String webPageLanguage = settings.getWebPageLanguage();
        // German or French in any letter case becomes English; other values pass unchanged, and a
        // null language would throw at equalsIgnoreCase.
        if (webPageLanguage.equalsIgnoreCase("German") || webPageLanguage.equalsIgnoreCase("French")) {
            webPageLanguage = "English";
        }
        legacy.getBuildDistribution().setWebPageLanguage(webPageLanguage);
        // Each optimization flag survives only when its installer kind is also wanted; optimize-CD
        // true with want-CD false migrates as false.
        legacy.getBuildDistribution().setWantOptimizationByPlatformCdRom(settings.getWantOptimizationByPlatformCdRom() && settings.getWantCdRom());
        legacy.getBuildDistribution().setWantOptimizationByPlatformWeb(settings.getWantOptimizationByPlatformWeb() && settings.getWantWeb());
        legacy.getBuildDistribution().setWantOptimizationByPlatformMerge(settings.getWantOptimizationByPlatformMerge() && settings.getWantMerge());

        // Output location and both UI modes are copied as given, null included.
        String buildOutputLocation = settings.getBuildOutputLocation();
        legacy.setBuildOutputLocation(buildOutputLocation);

        // Add default windows UI mode from settings to build configuration.
        String defaultUI = settings.getDefaultWindowsUIMode();
        legacy.setDefaultWindowsUIMode(defaultUI);

        // Add default unix UI mode from settings to build configuration.
        String defaultUnixUI = settings.getDefaultUnixUIMode();
        legacy.setDefaultUnixUIMode(defaultUnixUI);
    }

    /**
     * Empties the stored vector itself, so any reference a caller holds from getBuildTargets also
     * becomes empty.
     */
    public void clearBuildTargets() {
        buildTargets.clear();
    }

    /**
     * Platforms are matched by identity (==), not by the equals used in deduplication, and the
     * stored list is read without deduplicating it first. An empty array comes back when nothing
     * matches.
     */
    public BuildTarget[] getBuildTargets(BuildTarget.BuildPlatform platform) {
        Vector v = new Vector();
        Enumeration e = buildTargets.elements();

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getPlatformType() == platform) {
                v.add(target);
            }
        }
        return (BuildTarget[]) (BuildTarget[]) v.toArray(new BuildTarget[0]);
    }

    /**
     * Like the lookup above, but keeps only targets with at least one of the two build kinds
     * enabled.
     */
    public BuildTarget[] getEnabledBuildTargets(BuildTarget.BuildPlatform platform) {
        Vector v = new Vector();
        Enumeration e = buildTargets.elements();

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getPlatformType() == platform && (target.getBuildNoVM() ||
                    target.getBuildWithVM())) {
                v.add(target);
            }
        }
        return (BuildTarget[]) (BuildTarget[]) v.toArray(new BuildTarget[0]);
    }

    public RelatedProjectSettings getRelatedProjectSettings() {
        return relatedProjectSettings;
    }

    public void setRelatedProjectSettings(RelatedProjectSettings relatedProjectSettings) {
        this.relatedProjectSettings = relatedProjectSettings;
    }

    public String getBuildConfigurationId() {
        return buildConfigurationId;
    }

    /**
     * Overwrites the id taken from getReferenceID at construction.
     */
    public void setBuildConfigurationId(String buildScheduleId) {
        this.buildConfigurationId = buildScheduleId;
    }


    public String getBuildOutputLocation() {
        return buildOutputLocation;
    }

    public void setBuildOutputLocation(String buildOutputLocation) {
        this.buildOutputLocation = buildOutputLocation;
    }

    /**
     * Returns the index of the appended target; it stays valid only until a deduplicating
     * getBuildTargets or a removal shifts the list.
     */
    public int addBuildTarget(BuildTarget target) {
        buildTargets.add(target);

        return buildTargets.size() - 1;
    }

    public String getDefaultUnixUIMode() {
        return defaultUnixUIMode;
    }


    public String getDefaultWindowsUIMode() {
        return defaultWindowsUIMode;
    }

    public void setDefaultUnixUIMode(String whichUI) {
        defaultUnixUIMode = whichUI;
    }

    public void setDefaultWindowsUIMode(String whichUI) {
        defaultWindowsUIMode = whichUI;
    }

    public String getDefaultWindows64UIMode() {
        return defaultWindows64UIMode;
    }

    public void setDefaultWindows64UIMode(String defaultWindows64UIMode) {
        this.defaultWindows64UIMode = defaultWindows64UIMode;
    }

    /**
     * Applies to every stored target whatever its platform, including those added disabled by the
     * factories.
     */
    public void setBuildNoVM(boolean want) {
        Enumeration e = buildTargets.elements();

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            target.setBuildNoVM(want);
        }
    }


    public void setBuildWithVM(boolean want) {
        Enumeration e = buildTargets.elements();

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            target.setBuildWithVM(want);
        }
    }

    /**
     * Only targets whose platform is the same object as the argument are changed; with no match
     * nothing happens.
     */
    public void setBuildNoVM(BuildTarget.BuildPlatform platform, boolean want) {
        Enumeration e = buildTargets.elements();

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getPlatformType() == platform) {
                target.setBuildNoVM(want);
            }
        }
    }

    public void setBuildWithVM(BuildTarget.BuildPlatform platform, boolean want) {
        Enumeration e = buildTargets.elements();

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getPlatformType() == platform) {
                target.setBuildWithVM(want);
            }
        }
    }

    /**
     * Returns how many targets were updated, 0 when none has that platform, so callers can tell
     * whether the VM was applied.
     */
    public int setBundledVM(BuildTarget.BuildPlatform platform, String vm) {
        Enumeration e = buildTargets.elements();
        int i = 0;

        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getPlatformType() == platform) {
                target.setBundledVM(vm);
                i++;
            }
        }
        return i;
    }

    /**
     * Counts the installers of this build configuration, so that the number of
     * installers can be referred to per build configuration while building a single project.
     *
     * @return - number of installers that this build configuration is configured to build
     */
    public int getNumberOfInstallers() {
        // Each enabled build kind on a target counts once per wanted installer kind, web and
        // CD-ROM, and merge modules are not counted. For example, with web and CD wanted, one
        // target with both kinds plus two no-VM-only targets gives 4 + 2 + 2 = 8.
        int numSelected = 0;

        Enumeration e = buildTargets.elements();
        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getBuildNoVM()) {
                if (this.getBuildDistribution().isWantWebInstaller()) {
                    numSelected++;
                }
                if (this.getBuildDistribution().isWantCdRomInstaller()) {
                    numSelected++;
                }
            }
            if (target.getBuildWithVM()) {
                if (this.getBuildDistribution().isWantWebInstaller()) {
                    numSelected++;
                }
                if (this.getBuildDistribution().isWantCdRomInstaller()) {
                    numSelected++;
                }
            }
        }
        return numSelected;
    }

    /**
     * This method returns the number of build targets to be built, i.e. build targets
     * selected for builds with VM or builds with no VM.
     *
     * @return integer - Number of build targets to be build.
     */
    public int getNumberOfBuildTargetsToBeBuild() {
        // Counts targets, not installers: a target with both kinds enabled counts once, so three
        // such targets give 3 whatever the distribution settings are.
        int numSelected = 0;

        Enumeration e = buildTargets.elements();
        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if (target.getBuildNoVM() || target.getBuildWithVM()) {
                numSelected++;
            }
        }
        return numSelected;
    }

    /**
     * Only the six Unix-family platforms count, and only when enabled; Mac, the Windows targets
     * and pure Java are ignored. The loop returns at the first match.
     */
    public boolean hasUnixBuildTargets() {
        Enumeration e = buildTargets.elements();
        while (e.hasMoreElements()) {
            BuildTarget target = (BuildTarget) e.nextElement();
            if ((target.getPlatformType() == BuildTarget.AIX_BUILD_PLATFORM ||
                    target.getPlatformType() == BuildTarget.HPUX_BUILD_PLATFORM ||
                    target.getPlatformType() == BuildTarget.SOLARIS_BUILD_PLATFORM ||
                    target.getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM ||
                    target.getPlatformType() == BuildTarget.GENERIC_UNIX_BUILD_PLATFORM ||
                    target.getPlatformType() == BuildTarget.LINUX_BUILD_PLATFORM) &&
                    (target.getBuildNoVM() || target.getBuildWithVM())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAddToProjectBuild() {
        return addToProjectBuild;
    }

    public void setAddToProjectBuild(boolean addToNestedBuild) {
        this.addToProjectBuild = addToNestedBuild;
    }

    /**
     * Returns the raw name, which is null until setName is called.
     */
    public String toString() {
        return name;
    }

    /**
     * Rejects a name containing '.', '*', '/' or '\' anywhere, or starting with + - $ # % " or '.
     * For example, "v1.0" and "-beta" fail while "beta-1" passes. An empty string passes, and a
     * null name throws at indexOf.
     */
    public static boolean isValidName(String name) {
        char[] illegalAnywhere = {'.', '*', '/', '\\'};
        char[] illegalStarters = {'+', '-', '$', '#', '%', '"', '\''};

        for (int i = 0; i < illegalAnywhere.length; i++) {
            if (name.indexOf(illegalAnywhere[i]) != -1) {
                return false;
            }
        }
        for (int i = 0; i < illegalStarters.length; i++) {
            // Concatenating with an empty string turns the char into a one-character string for
            // startsWith.
            if (name.startsWith("" + illegalStarters[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks for duplicate tags in this build configuration by comparing tag names.
     *
     * @param tagToBeVerified - tag to be verified against the tags of this configuration.
     * @return boolean-true if a tag with the same name is found among the tags of this configuration,
     * false if there are no tags or no tag with that name.
     */
    public boolean isThisTagPresentInBuildConfiguration(Tag tagToBeVerified) {
        // Tags match by getTagName equality, not by instance, and the loop stops at the first
        // match. A null or empty tag vector gives false.
        boolean isFound = false;
        if (tagsInConfiguration != null && tagsInConfiguration.size() > 0) {
            Enumeration e = tagsInConfiguration.elements();
            while (e.hasMoreElements()) {
                Tag tagFound = (Tag) e.nextElement();
                if (tagFound.getTagName().equals(tagToBeVerified.getTagName())) {
                    isFound = true;
                    break;
                }
            }
        }
        return isFound;
    }

    public boolean isConfigurationMigratedFromEarlierRelease() {
        return configurationMigratedFromEarlierRelease;
    }

    /**
     * Set to true by createFromLegacyBuildSettings; the constructor and the other factories leave
     * it false.
     */
    public void setConfigurationMigratedFromEarlierRelease(boolean legacy) {
        this.configurationMigratedFromEarlierRelease = legacy;
    }

    /**
     * These setters pass straight to the current distribution; setWantCdRom and setWantWeb map to
     * the CdRomInstaller and WebInstaller flags.
     */
    public void setWantMergeModule(boolean value) {
        this.getBuildDistribution().setWantMergeModule(value);
    }

    public void setWantCdRom(boolean value) {
        this.getBuildDistribution().setWantCdRomInstaller(value);
    }

    public void setWantOptimizationByPlatformMerge(boolean value) {
        this.getBuildDistribution().setWantOptimizationByPlatformMerge(value);
    }

    public void setWantOptimizationByPlatformWeb(boolean value) {
        this.getBuildDistribution().setWantOptimizationByPlatformWeb(value);
    }

    public void setWantOptimizationByPlatformCdRom(boolean value) {
        this.getBuildDistribution().setWantOptimizationByPlatformCdRom(value);
    }

    public void setWantWeb(boolean value) {
        this.getBuildDistribution().setWantWebInstaller(value);
    }

    /**
     * Applies the Windows launcher type to all build targets
     * (91 for the new installer launcher type, 90 otherwise).
     *
     * @param wantNewWin32InstallerType
     */
    public void propogateWinLauncherSettingsToAllBuildTargets(boolean wantNewWin32InstallerType) {
        // Goes through getBuildTargets, so duplicate platforms are removed first when dynamic
        // targets are disabled. The launcher type is then set on every remaining target, not only
        // the Windows ones.
        Vector buildTargets = getBuildTargets();
        if (buildTargets == null || buildTargets.isEmpty()) {
            return;
        } else {
            Enumeration targets = buildTargets.elements();


            // The null check on the Enumeration adds nothing to the early return above; the loop
            // simply visits each target once.
            while (targets != null && targets.hasMoreElements()) {
                BuildTarget element = (BuildTarget) targets.nextElement();
                if (wantNewWin32InstallerType)
                    element.setWin32InstallerLauncherType((short) 91);
                else
                    element.setWin32InstallerLauncherType((short) 90);
            }
        }

    }
}
