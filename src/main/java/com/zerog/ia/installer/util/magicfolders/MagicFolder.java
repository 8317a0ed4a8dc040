/*
 * Maps numeric folder ids and class names to cached folder objects whose paths are worked out per
 * platform, and binds each object as an installer variable so that text substituted through
 * VariableFacade can refer to its path. get(int) builds a folder on first request through a
 * switch, and registerFolder stores it in the installer's folder table, keyed by an Integer id or,
 * for id -1, by class name, and binds its variable and alternate names. Subclasses fill in path
 * through resolvePath, which runs lazily from getPath or in bulk from
 * initializeAllMagicFolderPaths and initCustomizableMagicFolders. getPath resolves lazily only
 * after setInitializePaths has set pathsInitRequested, and a static flag shared by every folder
 * picks the separator form used by toString.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.priv.AllVolumesMF;
import com.zerog.ia.installer.util.magicfolders.priv.ClassPathStringMF;
import com.zerog.ia.installer.util.magicfolders.priv.PathStringMF;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.FeatureFlags;
import unnamed.FolderConstants;
import unnamed.VariableValue;
import unnamed.ZGFile;

/**
 * Implementing VariableValue lets the folder object itself be stored as a variable's value, and
 * update lets a value written back to that variable replace the path.
 */
public abstract class MagicFolder extends AbstractScriptObject implements FolderConstants, VariableValue {
    /**
     * Key used in the folder table; -1 means the folder is stored under its class name instead of
     * a number.
     */
    public int id;
    /**
     * Treated as unresolved while empty, which is when getPath may call resolvePath; it may hold
     * variable references that getPath substitutes.
     */
    public String path;
    public String variableName;
    /**
     * Optional second variable bound to the same folder; null skips that binding in registerFolder
     * and get.
     */
    public String altVariableName;
    public String shortVisualName;
    /**
     * Bit mask tested by supportsPlatform; each operating-system check in isSupported looks for
     * its own bit.
     */
    public int platforms;
    private static Hashtable folderTable;
    /**
     * Set by setInitializePaths; getPath resolves an empty path lazily only while this is true.
     */
    private static boolean pathsInitRequested;
    private static Installer installer;
    private static VariableFacade variableFacade;
    /**
     * Records whether loadDefaultFolders has run since the last setInitializePaths, so folders()
     * loads the defaults at most once per round.
     */
    private static boolean pathsInitialized;
    /**
     * Chooses the separator form used by toString; it starts false, so toString returns the plain
     * path until useVariableFileSeparator is called.
     */
    private static boolean useVariableSeparator;

    /**
     * Defaults mark the folder as unresolved (empty path) and keyed by class name (id -1), with no
     * platform bits and no alternate variable; subclass constructors overwrite these before
     * calling register().
     */
    public MagicFolder() {
        
        this.id = -1;
        this.path = "";
        this.variableName = "";
        this.altVariableName = null;
        this.shortVisualName = "";
        this.platforms = 0;
    }

    /**
     * Returns an empty array, so no properties are listed for serialization.
     */
    public static String[] getSerializableProperties() {
        return new String[0];
    }

    /**
     * Builds the result in order: resolve an empty path lazily, substitute variable references
     * through the shared VariableFacade, collapse doubled slashes and drop trailing ones, then
     * normalize further when ZGUtil.getRunningI5() is true.
     */
    public String getPath() {
        // A path that is still empty before setInitializePaths(..., true) stays empty here;
        // ProgramsDirMF overrides getPath to resolve regardless of the flag.
        if ("".equals(this.path) && MagicFolder.pathsInitRequested) {
            this.resolvePath();
        }
        final String variablyConstructedPath = MagicFolder.variableFacade.substitute(this.path);
        String s = ZGUtil.removeTrailingSlashes(ZGUtil.removeDoubleSlashes(variablyConstructedPath));
        if (ZGUtil.getRunningI5()) {
            s = ZGUtil.normalizeForI5Path(s);
        }
        return s;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setVariableName(final String variableName) {
        this.variableName = variableName;
    }

    public void setShortVisualName(final String shortVisualName) {
        this.shortVisualName = shortVisualName;
    }

    public void setPlatforms(final int platforms) {
        this.platforms = platforms;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public int getId() {
        return this.id;
    }

    public String getVariableName() {
        return this.variableName;
    }

    public String getAltVariableName() {
        return this.altVariableName;
    }

    public String getShortVisualName() {
        return this.shortVisualName;
    }

    /**
     * For short name "Desktop" and variable "$DESKTOP$" this yields "Desktop ($DESKTOP$)".
     */
    public String getLongVisualName() {
        return this.getShortVisualName() + " (" + this.getVariableName() + ")";
    }

    public int getPlatforms() {
        return this.platforms;
    }

    /**
     * Write-back from the variable system: a VariableValue is stored as its toString() text, and
     * any other value must be a String or null, or the cast throws ClassCastException.
     */
    public void update(Object value) {
        if (value instanceof VariableValue) {
            value = value.toString();
        }
        this.setPath((String)value);
    }

    /**
     * Subclass constructors call this last, after setting id and variableName, because
     * registerFolder reads both.
     */
    public void register() {
        registerFolder(this, this.getId());
    }

    /**
     * Must set path for the current platform; called lazily by getPath and in bulk by
     * initializeAllMagicFolderPaths.
     */
    public abstract void resolvePath();

    @Override
    public String toString() {
        String s = this.getPath();
        // With the flag on, a Windows path C:\Apps becomes C:$prop.file.separator$Apps and then
        // C:$/$Apps. The detour through the token matters because replaceAll rescans from the
        // start: replacing "/" directly with "$/$" would keep matching its own output, while the
        // token contains neither separator character.
        if (MagicFolder.useVariableSeparator) {
            s = replaceAll(s, File.separator, "$prop.file.separator$");
            s = replaceAll(s, "$prop.file.separator$", "$/$");
        }
        return s;
    }

    /**
     * Replaces every occurrence by rebuilding the string and searching again from index 0, so s2
     * must not contain s, and s must not be empty (indexOf would keep returning 0), or the loop
     * never ends.
     */
    private static String replaceAll(String string, final String s, final String s2) {
        for (int index = -1; (index = string.indexOf(s)) > -1; string = new StringBuffer(string).replace(index, index + s.length(), s2).toString()) {}
        return string;
    }

    /**
     * True when the running operating system matches its paired bit, or when bit 131072, 512 or
     * 1024 is set, since those three pass on every system; ProgramsDirMF sets 131072 and so is
     * supported everywhere.
     */
    public boolean isSupported() {
        return (ZGUtil.WIN32 && this.supportsPlatform(1)) || ((ZGUtil.MACOS || ZGUtil.MACOSX) && this.supportsPlatform(2048)) || (ZGUtil.MACOS && this.supportsPlatform(2)) || (ZGUtil.MACOSX && this.supportsPlatform(8)) || (ZGUtil.UNIX && this.supportsPlatform(4)) || (ZGUtil.OS2 && this.supportsPlatform(256)) || this.supportsPlatform(131072) || this.supportsPlatform(512) || this.supportsPlatform(1024);
    }

    /**
     * All bits of n must be set: with platforms 131073, supportsPlatform(1) is true but
     * supportsPlatform(3) is false, because 131073 & 3 is 1.
     */
    public boolean supportsPlatform(final int n) {
        return (this.platforms & n) == n;
    }

    /**
     * Fetched through LifeCycleManager on every call rather than from the static installer field.
     */
    public Installer getInstaller() {
        return LifeCycleManager.getInstaller().getInstaller();
    }

    /**
     * Starts a new initialization round: pathsInitialized is reset, then loadDefaultFolders
     * creates and registers every default folder and sets it again.
     */
    public static void setInitializePaths(final Installer installer, final boolean pathsInitRequested) {
        MagicFolder.installer = installer;
        MagicFolder.pathsInitRequested = pathsInitRequested;
        MagicFolder.pathsInitialized = false;
        loadDefaultFolders();
    }

    /**
     * The first registration for a key wins; a later folder with the same id or class name is
     * ignored, and its variables are not rebound.
     */
    public static void registerFolder(final MagicFolder magicFolder, final int i) {
        // Id -1 keys the table by fully qualified class name, and a folder without a variable name
        // is then bound under that class name instead.
        if (i == -1) {
            if (getFolderTable().get(magicFolder.getClass().getName()) == null) {
                final String variableName = magicFolder.getVariableName();
                getFolderTable().put(magicFolder.getClass().getName(), magicFolder);
                if (!"".equals(variableName) && variableName != null) {
                    MagicFolder.variableFacade.setVariable(variableName, magicFolder);
                    final String altVariableName = magicFolder.getAltVariableName();
                    if (altVariableName != null) {
                        MagicFolder.variableFacade.setVariable(altVariableName, magicFolder);
                    }
                }
                else {
                    MagicFolder.variableFacade.setVariable(magicFolder.getClass().getName(), magicFolder);
                }
            }
        }
        else {
            // Numbered folders bind variableName without an emptiness check, so every subclass
            // with an id needs a variable name set before it registers.
            final Integer n = new Integer(i);
            if (getFolderTable().get(n) == null) {
                getFolderTable().put(new Integer(i), magicFolder);
                MagicFolder.variableFacade.setVariable(magicFolder.getVariableName(), magicFolder);
                final String altVariableName2 = magicFolder.getAltVariableName();
                if (altVariableName2 != null) {
                    MagicFolder.variableFacade.setVariable(altVariableName2, magicFolder);
                }
            }
        }
    }

    /**
     * Resolves every registered folder in table order, loading the defaults first if needed; an
     * exception from one resolvePath stops the loop, unlike initCustomizableMagicFolders.
     */
    public static final void initializeAllMagicFolderPaths() {
        final Enumeration folders = folders();
        while (folders.hasMoreElements()) {
            ((MagicFolder)folders.nextElement()).resolvePath();
        }
    }

    /**
     * Returns the cached folder for an id, or creates it by instantiating the matching subclass in
     * the switch. Ids gated by the feature flag return null, without caching, while the flag is
     * off.
     */
    public static MagicFolder get(final int i) {
        final Integer n = new Integer(i);
        MagicFolder magicFolder = (MagicFolder)getFolderTable().get(n);
        // user-defined and private folders are only available when this flag is set
        final boolean hasFlags = FeatureFlags.hasFlags(FeatureFlags.flagBit5);
        if (magicFolder == null) {
            switch (i) {
                case 2: {
                    magicFolder = new ProgramsMenuMF();
                    break;
                }
                case 155: {
                    magicFolder = new InstallDirMF();
                    break;
                }
                case 8: {
                    magicFolder = new RecentMF();
                    break;
                }
                case 6: {
                    magicFolder = new FavoritesMF();
                    break;
                }
                case 7: {
                    magicFolder = new StartupMF();
                    break;
                }
                case 16: {
                    magicFolder = new DesktopMF();
                    break;
                }
                case 9: {
                    magicFolder = new SendToMF();
                    break;
                }
                case 255: {
                    magicFolder = new WindowsMF();
                    break;
                }
                case 254: {
                    magicFolder = new SystemMF();
                    break;
                }
                case 971: {
                    magicFolder = new System32MF();
                    break;
                }
                case 972: {
                    magicFolder = new System64MF();
                    break;
                }
                case 20: {
                    magicFolder = new FontsMF();
                    break;
                }
                case 21: {
                    magicFolder = new ShellNewMF();
                    break;
                }
                case 158: {
                    magicFolder = new ShortcutsMF();
                    break;
                }
                case 22: {
                    magicFolder = new CommonStartMenuMF();
                    break;
                }
                case 11: {
                    magicFolder = new StartMenuMF();
                    break;
                }
                case 23: {
                    magicFolder = new CommonProgramsMenuMF();
                    break;
                }
                case 24: {
                    magicFolder = new CommonStartupMF();
                    break;
                }
                case 25: {
                    magicFolder = new CommonDesktopMF();
                    break;
                }
                case 26: {
                    magicFolder = new QuickLaunchMF();
                    break;
                }
                case 19: {
                    magicFolder = new NethoodMF();
                    break;
                }
                case 999: {
                    magicFolder = new AppleMenuMF();
                    break;
                }
                case 1120: {
                    if (hasFlags) {
                        magicFolder = new AllVolumesMF();
                        break;
                    }
                    return null;
                }
                case 998: {
                    magicFolder = new ControlPanelsMF();
                    break;
                }
                case 997: {
                    magicFolder = new ExtensionsMF();
                    break;
                }
                case 981: {
                    magicFolder = new PreferencesMF();
                    break;
                }
                case 983: {
                    magicFolder = new ChewableItemsMF();
                    break;
                }
                case 1112: {
                    magicFolder = new MacOSXUserAppsMF();
                    break;
                }
                case 1111: {
                    magicFolder = new MacOSXDockMF();
                    break;
                }
                case 993: {
                    magicFolder = new DoNotInstallMF();
                    break;
                }
                case 996: {
                    magicFolder = new JavaHomeMF();
                    break;
                }
                case 157: {
                    magicFolder = new SystemDriveRootMF();
                    break;
                }
                case 156: {
                    magicFolder = new InstallDriveRootMF();
                    break;
                }
                case 994: {
                    magicFolder = new UserHomeMF();
                    break;
                }
                case 159: {
                    magicFolder = new ProgramsDirMF();
                    break;
                }
                case 973: {
                    magicFolder = new ProgramsDir32MF();
                    break;
                }
                case 974: {
                    magicFolder = new ProgramsDir64MF();
                    break;
                }
                case 995: {
                    magicFolder = new UsrLocalBinMF();
                    break;
                }
                case 987: {
                    magicFolder = new OptMF();
                    break;
                }
                case 986: {
                    magicFolder = new UserBinMF();
                    break;
                }
                case 1113: {
                    magicFolder = new TempMF();
                    break;
                }
                case 1114: {
                    magicFolder = new IATempMF();
                    break;
                }
                case 1121: {
                    if (hasFlags) {
                        magicFolder = new ClassPathStringMF();
                        break;
                    }
                    return null;
                }
                case 1122: {
                    if (hasFlags) {
                        magicFolder = new PathStringMF();
                        break;
                    }
                    return null;
                }
                case 1206: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder17MF();
                        break;
                    }
                    return null;
                }
                case 1214: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder25MF();
                        break;
                    }
                    return null;
                }
                case 1213: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder24MF();
                        break;
                    }
                    return null;
                }
                case 1212: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder23MF();
                        break;
                    }
                    return null;
                }
                case 1211: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder22MF();
                        break;
                    }
                    return null;
                }
                case 1210: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder21MF();
                        break;
                    }
                    return null;
                }
                case 1209: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder20MF();
                        break;
                    }
                    return null;
                }
                case 1208: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder19MF();
                        break;
                    }
                    return null;
                }
                case 1207: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder18MF();
                        break;
                    }
                    return null;
                }
                case 1205: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder16MF();
                        break;
                    }
                    return null;
                }
                case 1204: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder15MF();
                        break;
                    }
                    return null;
                }
                case 1203: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder14MF();
                        break;
                    }
                    return null;
                }
                case 1202: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder13MF();
                        break;
                    }
                    return null;
                }
                case 1201: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder12MF();
                        break;
                    }
                    return null;
                }
                case 1200: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder11MF();
                        break;
                    }
                    return null;
                }
                case 992: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder1MF();
                        break;
                    }
                    return null;
                }
                case 991: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder2MF();
                        break;
                    }
                    return null;
                }
                case 990: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder3MF();
                        break;
                    }
                    return null;
                }
                case 989: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder4MF();
                        break;
                    }
                    return null;
                }
                case 988: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder5MF();
                        break;
                    }
                    return null;
                }
                case 979: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder6MF();
                        break;
                    }
                    return null;
                }
                case 978: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder7MF();
                        break;
                    }
                    return null;
                }
                case 977: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder8MF();
                        break;
                    }
                    return null;
                }
                case 976: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder9MF();
                        break;
                    }
                    return null;
                }
                case 975: {
                    if (hasFlags) {
                        magicFolder = new UserMagicFolder10MF();
                        break;
                    }
                    return null;
                }
                // Unknown ids skip the registration below, so each such call returns a new,
                // unbound VariableMF.
                default: {
                    magicFolder = new VariableMF();
                    return magicFolder;
                }
            }
            // Constructors such as ProgramsDirMF's already call register() with the same id, so
            // for them this call finds the key taken and does nothing; it still registers any
            // subclass whose constructor does not.
            registerFolder(magicFolder, i);
        }
        else if (i != -1 && MagicFolder.variableFacade.getVariable(magicFolder.getVariableName()) == null) {
            // The folder is cached but its variable name no longer resolves through the facade, so
            // bind it again; the alternate name is bound only if it is also unbound, which leaves
            // any other binding of that name in place.
            MagicFolder.variableFacade.setVariable(magicFolder.getVariableName(), magicFolder);
            final String altVariableName = magicFolder.getAltVariableName();
            if (altVariableName != null && MagicFolder.variableFacade.getVariable(altVariableName) == null) {
                MagicFolder.variableFacade.setVariable(altVariableName, magicFolder);
            }
        }
        return magicFolder;
    }

    /**
     * Looks up by class name, the key registerFolder uses for id -1; otherwise it instantiates the
     * class reflectively, which needs an accessible no-argument constructor, and registers it
     * under that name. Any failure, including an unknown class or one that is not a MagicFolder,
     * is logged and null is returned.
     */
    public static MagicFolder get(final String s) {
        MagicFolder magicFolder = (MagicFolder)getFolderTable().get(s);
        if (magicFolder == null) {
            try {
                magicFolder = (MagicFolder)Class.forName(s).newInstance();
                registerFolder(magicFolder, -1);
            }
            catch (Throwable t) {
                System.err.println("MagicFolder: No folder called " + s);
                t.printStackTrace();
            }
        }
        return magicFolder;
    }

    /**
     * Enumerates the table values after making sure the defaults are loaded; the values include
     * both id-keyed and class-name-keyed entries.
     */
    public static Enumeration folders() {
        if (!MagicFolder.pathsInitialized) {
            loadDefaultFolders();
        }
        return getFolderTable().elements();
    }

    /**
     * Creates the default folders by id through get(int); feature-gated ids just yield null while
     * the flag is off. Id 159 is requested before 974 and 973 because ProgramsDir64MF and
     * ProgramsDir32MF run the ProgramsDirMF constructor first, and that constructor registers the
     * new object under 159 if the key is still free.
     */
    private static void loadDefaultFolders() {
        get(155);
        get(159);
        get(974);
        get(973);
        get(158);
        get(16);
        get(7);
        get(156);
        get(157);
        get(996);
        get(20);
        get(255);
        get(11);
        get(2);
        get(254);
        get(972);
        get(971);
        get(22);
        get(23);
        get(24);
        get(25);
        get(26);
        get(999);
        get(998);
        get(997);
        get(981);
        get(983);
        get(1111);
        get(1112);
        get(995);
        get(994);
        get(987);
        get(986);
        get(993);
        get(1113);
        get(1114);
        get(992);
        get(991);
        get(990);
        get(989);
        get(988);
        get(979);
        get(978);
        get(977);
        get(976);
        get(975);
        get(1200);
        get(1201);
        get(1202);
        get(1203);
        get(1204);
        get(1205);
        get(1206);
        get(1207);
        get(1208);
        get(1209);
        get(1210);
        get(1211);
        get(1212);
        get(1213);
        get(1214);
        // Marks the round done so that folders() stops reloading until setInitializePaths resets
        // the flag.
        MagicFolder.pathsInitialized = true;
    }

    public static boolean isInitializePaths() {
        return MagicFolder.pathsInitRequested;
    }

    /**
     * On any failure the error is logged and s is returned unchanged.
     */
    public static String getCanonicalPath(String s) {
        try {
            final ZGFile file = new ZGFile(s);
            s = file.getCanonicalPath();
        }
        catch (Exception ex) {
            System.err.println("The MagicFolder caught error " + ex + " while trying to set a canonical path.");
            System.err.println("    We have returned your path, " + s + ", to you.");
        }
        return s;
    }

    /**
     * Only CustomizableMF folders are resolved here, each inside its own try, so one failure is
     * logged and the others still run.
     */
    public static void initCustomizableMagicFolders() {
        final Enumeration folders = folders();
        while (folders.hasMoreElements()) {
            final MagicFolder magicFolder = (MagicFolder)folders.nextElement();
            if (magicFolder instanceof CustomizableMF) {
                try {
                    magicFolder.resolvePath();
                }
                catch (Throwable t) {
                    System.err.println("Please report the following to IA Engineering:");
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * The table belongs to the installer that LifeCycleManager returns, so registrations and
     * lookups follow that object.
     */
    public static Hashtable getFolderTable() {
        return LifeCycleManager.getInstaller().getMagicFolders();
    }

    /**
     * Makes toString emit $/$ in place of the platform separator; the flag is static, so the
     * change applies to every folder at once.
     */
    public static void useVariableFileSeparator() {
        MagicFolder.useVariableSeparator = true;
    }

    public static void useSystemFileSeparator() {
        MagicFolder.useVariableSeparator = false;
    }

    static {
        MagicFolder.folderTable = new Hashtable();
        MagicFolder.pathsInitRequested = false;
        MagicFolder.installer = null;
        // A single VariableFacade, captured when the class loads, handles all substitution and
        // variable binding in this class.
        MagicFolder.variableFacade = VariableFacade.getInstance();
        MagicFolder.pathsInitialized = false;
    }
}
