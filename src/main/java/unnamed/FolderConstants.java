/*
 * Holds localized display names for install folder locations, each read once from IAResourceBundle
 * under a "Designer.FolderConstants." key when the interface is first initialized. As interface
 * fields, the values are implicitly public static final, so every implementing or referencing
 * class sees the same strings. They are initialized in declaration order. Only userShortcutsName
 * depends on the running platform, and homeDirectoryAlias reuses an earlier value instead of doing
 * its own lookup.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

public interface FolderConstants {
  /**
   * The install and program folder names are separate keys; the 64 and 32 variants are looked up
   * on their own and are not derived from programsDirName.
   */
  String installDirName = IAResourceBundle.getValue("Designer.FolderConstants.installDirName");
  String programsDirName = IAResourceBundle.getValue("Designer.FolderConstants.programsDirName");
  String programsDir64Name = IAResourceBundle.getValue("Designer.FolderConstants.programsDir64Name");
  String programsDir32Name = IAResourceBundle.getValue("Designer.FolderConstants.programsDir32Name");
  /**
   * Chooses among three keys using ZGUtil platform flags: WIN32 is checked first, then either
   * MACOSX or MACOS, and otherwise the unix key is used. The choice is fixed once at
   * initialization for the machine running the code.
   */
  String userShortcutsName = ZGUtil.WIN32 ? IAResourceBundle.getValue("Designer.FolderConstants.userShortcutsName.win32") : (ZGUtil.MACOSX || ZGUtil.MACOS ? IAResourceBundle.getValue("Designer.FolderConstants.userShortcutsName.mac") : IAResourceBundle.getValue("Designer.FolderConstants.userShortcutsName.unix"));
  /**
   * The system folder names follow the same pattern, with independent 64 and 32 keys rather than
   * derived values.
   */
  String systemName = IAResourceBundle.getValue("Designer.FolderConstants.systemName");
  String system64Name = IAResourceBundle.getValue("Designer.FolderConstants.system64Name");
  String system32Name = IAResourceBundle.getValue("Designer.FolderConstants.system32Name");
  String desktopName = IAResourceBundle.getValue("Designer.FolderConstants.desktopName");
  String startupName = IAResourceBundle.getValue("Designer.FolderConstants.startupName");
  String installDriveRootName = IAResourceBundle.getValue("Designer.FolderConstants.installDriveRootName");
  String systemDriveRootName = IAResourceBundle.getValue("Designer.FolderConstants.systemDriveRootName");
  String javaHomeName = IAResourceBundle.getValue("Designer.FolderConstants.javaHomeName");
  String fontsName = IAResourceBundle.getValue("Designer.FolderConstants.fontsName");
  String tempDirName = IAResourceBundle.getValue("Designer.FolderConstants.tempDirName");
  String iaTempDirName = IAResourceBundle.getValue("Designer.FolderConstants.iaTempDirName");
  /**
   * The win32-prefixed names, and the common ones further down, are plain lookups with no platform
   * test; unlike userShortcutsName, they resolve on every platform.
   */
  String win32WindowsName = IAResourceBundle.getValue("Designer.FolderConstants.win32WindowsName");
  String win32StartMenuName = IAResourceBundle.getValue("Designer.FolderConstants.win32StartMenuName");
  String win32ProgramsMenuName = IAResourceBundle.getValue("Designer.FolderConstants.win32ProgramsMenuName");
  String win32FavoritesName = IAResourceBundle.getValue("Designer.FolderConstants.win32FavoritesName");
  String win32RecentName = IAResourceBundle.getValue("Designer.FolderConstants.win32RecentName");
  String win32SendToName = IAResourceBundle.getValue("Designer.FolderConstants.win32SendToName");
  String win32MethodName = IAResourceBundle.getValue("Designer.FolderConstants.win32MethodName");
  String win32QuickLaunchName = IAResourceBundle.getValue("Designer.FolderConstants.win32QuickLaunchName");
  String win32ShellNewName = IAResourceBundle.getValue("Designer.FolderConstants.win32ShellNewName");
  String win32CommonStartMenuName = IAResourceBundle.getValue("Designer.FolderConstants.win32CommonStartMenuName");
  String win32CommonProgramsMenuName = IAResourceBundle.getValue("Designer.FolderConstants.win32CommonProgramsMenuName");
  String win32CommonStartupName = IAResourceBundle.getValue("Designer.FolderConstants.win32CommonStartupName");
  String win32CommonDesktopName = IAResourceBundle.getValue("Designer.FolderConstants.win32CommonDesktopName");
  /**
   * These names carry no platform prefix and, like the rest, are resolved on every platform
   * whenever the interface is loaded.
   */
  String appleMenuItems = IAResourceBundle.getValue("Designer.FolderConstants.appleMenuItems");
  String controlPanelsFolder = IAResourceBundle.getValue("Designer.FolderConstants.controlPanelsFolder");
  String extensionsFolder = IAResourceBundle.getValue("Designer.FolderConstants.extensionsFolder");
  String preferencesFolder = IAResourceBundle.getValue("Designer.FolderConstants.preferencesFolder");
  String cleanUpStartupFolder = IAResourceBundle.getValue("Designer.FolderConstants.cleanUpStartupFolder");
  String dock = IAResourceBundle.getValue("Designer.FolderConstants.dock");
  String userApplicationsFolder = IAResourceBundle.getValue("Designer.FolderConstants.userApplicationsFolder");
  String homeDirectory = IAResourceBundle.getValue("Designer.FolderConstants.homeDirectory");
  /**
   * Because the reference is qualified, moving this above homeDirectory would still compile but
   * would read null, since interface fields initialize in textual order.
   */
  String homeDirectoryAlias = FolderConstants.homeDirectory;
  /**
   * Read like the other entries; nothing in this interface gives these two values special
   * handling.
   */
  String doNotInstall = IAResourceBundle.getValue("Designer.FolderConstants.doNotInstall");
  String variableMagicFolder = IAResourceBundle.getValue("Designer.FolderConstants.variableMagicFolder");
}
