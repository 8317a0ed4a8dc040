/*
 * Installs a native Linux package during an install and removes it again at uninstall. The package
 * source depends on radioSelected. In mode 0 the package file is bundled into the installer by
 * zipTo and unpacked at install time. In mode 1 it is a file path resolved at install time. In
 * mode 2 it is a package name handed to the distribution's package manager, optionally with a
 * bundled repository file that is unpacked to the temp folder and moved into place. installSelf
 * picks the command wrapper, maps each wrapper's failure codes to localized status messages, and
 * registers the action with RegistryFacade only after the commands succeed. uninstall later parses
 * a space-separated entry to choose the remover, and a static cache keeps each archived repository
 * file from being unpacked twice.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.commands.aptget;
import com.zerog.util.commands.dpkg;
import com.zerog.util.commands.rpm;
import com.zerog.util.commands.yum;
import com.zerog.util.commands.zypper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BuildErrorReporter;
import unnamed.FeatureFlags;
import unnamed.ResourceComponent;
import unnamed.RegistryFacade;
import unnamed.ComponentResource;
import unnamed.SortComparator;
import unnamed.MirebexCommandRunner;
import unnamed.TextUtil;
import unnamed.FileBuildEntry;

public class InstallRPMPackage extends InstallNativePackageBase implements ComponentResource, UninstallService {
   /**
    * Localized action label, used both in the designer registration in the static block and as the
    * prefix of getVisualNameSelf.
    */
   public static final String VISUAL_NAME = IAResourceBundle.getValue("InstallRPMPackage.visualname.self");
   /**
    * Names of this class's own persisted properties, filled in the static block and appended after
    * the base class list by getSerializableProperties.
    */
   public static Vector serializableProperties;
   /**
    * Package source: 0 is a bundled resource, 1 is an install-time file path and 2 is a repository
    * install. Any other value leaves packageFile null, so installSelf reports the file as not
    * found.
    */
   private int radioSelected = 0;
   /**
    * Passed through to the rpm and dpkg install calls; the repository managers in mode 2 do not
    * receive it.
    */
   private boolean ignoreDependencies = false;
   private boolean force = false;
   /**
    * Checked only for files ending in .rpm; it makes installSelf query the package and compute a
    * relocation directory.
    */
   private boolean relocatable = false;
   /**
    * Only read in mode 2, where it makes the build bundle customRepoFile and the install unpack
    * and move it.
    */
   private boolean customRepo = false;
   /**
    * Mode 2 package name or path, with installer variables substituted before it is wrapped in a
    * File for the package manager.
    */
   private String installRepoFile = "";
   /**
    * Build-machine path of the repository file. zipTo and unpackCustomRepo both split it at the
    * last File.separator into a directory and a name.
    */
   private String customRepoFile = "";
   /**
    * Where moveRepository put the repository file. It stays empty until a move succeeds, and the
    * yum, zypper and apt-get failure handlers delete it when it is set.
    */
   private String repositoryLocation = "";
   /**
    * Set by installSelf and read afterwards by getResourceArguments, which returns an empty string
    * while this is still null.
    */
   private File packageFile = null;
   private File unpackedCustomRepo = null;
   /**
    * Shared by all instances and keyed by archive path, so a repository file bundled once is
    * unpacked once no matter how many actions reference it.
    */
   private static Hashtable unpackedRepositories;

   /**
    * Clones the base class list so the shared static Vector is not changed, then appends the seven
    * names in the order the static block added them.
    */
   public static String[] getSerializableProperties() {
      // The cast is needed because Vector.clone returns Object.
      Vector properties = (Vector)InstallNativePackageBase.nativePackageProperties.clone();

      for(int i = 0; i < serializableProperties.size(); ++i) {
         properties.addElement(serializableProperties.elementAt(i));
      }

      return (String[])((String[])properties.toArray(new String[properties.size()]));
   }

   /**
    * Whether the designer offers this action depends only on bit 36 of the feature flags.
    */
   public static boolean canBeDisplayed() {
      return FeatureFlags.hasFlags(FeatureFlags.flagBit36);
   }

   public int getRadioSelected() {
      return this.radioSelected;
   }

   public void setRadioSelected(int radioSelected) {
      this.radioSelected = radioSelected;
   }

   public void setIgnoreDependencies(boolean ignoreDependencies) {
      this.ignoreDependencies = ignoreDependencies;
   }

   public boolean getIgnoreDependencies() {
      return this.ignoreDependencies;
   }

   public boolean getForce() {
      return this.force;
   }

   public void setForce(boolean force) {
      this.force = force;
   }

   public boolean getRelocatable() {
      return this.relocatable;
   }

   public void setRelocatable(boolean relocatable) {
      this.relocatable = relocatable;
   }

   public boolean getCustomRepo() {
      return this.customRepo;
   }

   public void setCustomRepo(boolean customRepo) {
      this.customRepo = customRepo;
   }

   public String getRepositoryLocation() {
      return this.repositoryLocation;
   }

   public void setRepositoryLocation(String repositoryLocation) {
      this.repositoryLocation = repositoryLocation;
   }

   public String getCustomRepoFile() {
      return this.customRepoFile;
   }

   public void setCustomRepoFile(String customRepoFile) {
      this.customRepoFile = customRepoFile;
   }

   public String getInstallRepoFile() {
      return this.installRepoFile;
   }

   public void setInstallRepoFile(String installRepoFile) {
      this.installRepoFile = installRepoFile;
   }

   @Override
   public String getVisualNameSelf() {
      // Builds the label as the visual name plus a mode-specific description. Mode 0 shows the
      // resource name, mode 1 the trimmed install-time path and mode 2 the full repository path;
      // other modes show the bare name.
      ZGPathManager zgPathManager = ZGPathManager.getInstance();
      String visualName = VISUAL_NAME;
      String slash = "/";
      if (this.radioSelected == 0) {
         visualName = visualName + ": " + zgPathManager.createPathBasedOnAccessPath(this.getResourceName());
      }

      String path;
      if (this.radioSelected == 1) {
         // Backslashes become '/' so that the lastIndexOf("/") below also finds separators in
         // Windows-style paths.
         path = (new File(VariableFacade.getInstance().substitute(this.getInstallTimeFile()))).toString().replace('\\', '/');
         int dollarIndex = path.lastIndexOf("$");
         int slashIndex = path.lastIndexOf(slash);
         // show only the last path element, or the trailing variable if it comes after the last slash
         if (dollarIndex != -1 && dollarIndex > slashIndex) {
            // Given "/opt/pkgs/foo.rpm", the last slash wins and the label shows "foo.rpm". Given
            // "/opt/$V$foo.rpm", the second '$' comes after the slash, so the label shows
            // "foo.rpm". Given "/opt/$V$", the '$' is the final character, so the whole path
            // "/opt/$V$" is kept.
            if (dollarIndex == path.length() - 1) {
               path = path.substring(0, dollarIndex + 1);
            } else {
               path = path.substring(dollarIndex + 1);
            }
         } else {
            path = path.substring(slashIndex + 1);
         }

         visualName = visualName + ": " + zgPathManager.createPathBasedOnAccessPath(path);
      }

      if (this.radioSelected == 2) {
         // Unlike mode 1, no backslash conversion or trimming is done, so the full substituted
         // path appears in the label.
         path = (new File(VariableFacade.getInstance().substitute(this.getInstallRepoFile()))).toString();
         visualName = visualName + ": " + zgPathManager.createPathBasedOnAccessPath(path);
      }

      return visualName;
   }

   public InstallRPMPackage() {
      this.radioSelected = 0;
   }

   @Override
   public IAStatus installSelf() {
      String methodName = "InstallRPMPackage.installSelf()";
      // The status starts at code 99. Each failure path appends code 97, or 96 for a missing
      // relocation directory, together with a localized message.
      IAStatus status = new IAStatus(this, 99);
      logInfo("InstallRPMPackage.installSelf()", "installing rpm: " + this.getInstallTimeFile());
      // prepareInstall is paired with finishInstall in the finally block. That pairing holds even
      // for the early returns inside the try, which run the finally before leaving.
      this.prepareInstall();

      try {
         logInfo("InstallRPMPackage.installSelf()", "getting the rpm file to install");
         aptget aptgetCommand;
         zypper zypperCommand;
         if (this.radioSelected == 0) {
            // Copies the bundled package out of the installer archive; a null result is caught by
            // the existence check below.
            this.packageFile = this.unpackBundledPackage();
         } else if (this.radioSelected == 1) {
            this.packageFile = new File(VariableFacade.getInstance().substitute(this.getInstallTimeFile()));
         } else if (this.radioSelected == 2) {
            // In mode 2 packageFile is just a File wrapper around the package name or path, which
            // the package manager resolves itself.
            this.packageFile = new File(VariableFacade.getInstance().substitute(this.getInstallRepoFile()));
            logInfo("InstallRPMPackage.installSelf()", "running the repository command...");
            String targetDistro = ZGUtil.getValidTargetDistro();
            // Three distribution names select yum, two select zypper and one selects apt-get. Any
            // other name runs no command, but execution still continues to the registration below.
            if (!targetDistro.equalsIgnoreCase("Red Hat Enterprise Linux") && !targetDistro.equalsIgnoreCase("Fedora") && !targetDistro.equalsIgnoreCase("CentOS")) {
               if (!targetDistro.equalsIgnoreCase("openSUSE") && !targetDistro.equalsIgnoreCase("SUSE Linux Enterprise")) {
                  if (targetDistro.equalsIgnoreCase("Ubuntu")) {
                     // Each wrapper's static isValidTargetDistro is set before the command object
                     // is created so the wrapper can check the distribution itself. It raises code
                     // 7 when the distribution does not match.
                     aptget.isValidTargetDistro = ZGUtil.getValidTargetDistro();
                     // With a custom repository the file is unpacked, moved to the manager's
                     // repository folder, and its new location is recorded for cleanup on failure.
                     if (this.customRepo == Boolean.TRUE.booleanValue()) {
                        this.unpackedCustomRepo = this.unpackCustomRepo();
                        aptgetCommand = new aptget("mv");
                        this.repositoryLocation = aptgetCommand.moveRepository(this.unpackedCustomRepo);
                        // Only the apt-get branch refreshes the package index after adding the
                        // repository; the yum and zypper branches install directly.
                        aptgetCommand = new aptget();
                        aptgetCommand.updateRepository();
                     }

                     aptgetCommand = new aptget();
                     aptgetCommand.install(this.packageFile);
                  }
               } else {
                  zypper.isValidTargetDistro = ZGUtil.getValidTargetDistro();
                  if (this.customRepo == Boolean.TRUE.booleanValue()) {
                     this.unpackedCustomRepo = this.unpackCustomRepo();
                     zypperCommand = new zypper("mv");
                     this.repositoryLocation = zypperCommand.moveRepository(this.unpackedCustomRepo);
                  }

                  zypperCommand = new zypper();
                  zypperCommand.install(this.packageFile);
               }
            } else {
               yum.isValidTargetDistro = ZGUtil.getValidTargetDistro();
               if (this.customRepo == Boolean.TRUE.booleanValue()) {
                  this.unpackedCustomRepo = this.unpackCustomRepo();
                  yum yumMoveCommand = new yum("mv");
                  this.repositoryLocation = yumMoveCommand.moveRepository(this.unpackedCustomRepo);
               }

               yum yumCommand = new yum();
               yumCommand.install(this.packageFile);
            }
         }

         // Modes 0 and 1 need an existing local file. Mode 2 skips this check because packageFile
         // names a package that need not exist on disk.
         if (this.radioSelected != 2 && (this.packageFile == null || !this.packageFile.exists())) {
            logError("InstallRPMPackage.installSelf()", "package file not found");
            status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.filenotfound"), 97);
         } else {
            File relocationDir = null;
            // The install command is chosen by file suffix. A name ending in neither .rpm nor
            // .deb, as is typical in mode 2, runs no further command and only reaches the
            // registration.
            if (this.packageFile.toString().endsWith(".rpm")) {
               rpm rpmCommand;
               if (this.getRelocatable()) {
                  rpmCommand = new rpm();
                  // A relocatable install stops with status 97 when the rpm query reports that the
                  // package cannot be relocated.
                  if (!rpmCommand.query(this.packageFile).isRelocateable()) {
                     logError("InstallRPMPackage.installSelf()", "the specified package is NOT relocatable!");
                     status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.packagenotrelocated"), 97);
                     return status;
                  }

                  // The relocation target is the destination folder of the action this one belongs
                  // to, with its destination name appended when set. That applies only when the
                  // destination is an InstallDirectory or GhostDirectory; otherwise
                  // $IA_INSTALL_DIR$ is used.
                  InstallPiece destinationAction = this.getDestinationAction();
                  if (!(destinationAction instanceof InstallDirectory) && !(destinationAction instanceof GhostDirectory)) {
                     relocationDir = new File(VariableFacade.getInstance().substitute("$IA_INSTALL_DIR$"));
                  } else {
                     FileAction fileAction = (FileAction)destinationAction;
                     if (fileAction.getDestinationName() != null) {
                        relocationDir = new File(fileAction.getDestinationPath(), fileAction.getDestinationName());
                     } else {
                        relocationDir = new File(fileAction.getDestinationPath());
                     }
                  }

                  // The directory must already exist on disk, since nothing here creates it;
                  // otherwise status 96 is set and the method returns.
                  if (!relocationDir.exists() || !relocationDir.isDirectory()) {
                     logError("InstallRPMPackage.installSelf()", "the relocation directory does not exist.  this shouldn't happen.");
                     status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.directorynotexist"), 96);
                     return status;
                  }

                  logDebug("InstallRPMPackage.installSelf()", "setting relocation to: " + relocationDir.getPath());
               }

               logInfo("InstallRPMPackage.installSelf()", "running the rpm command...");
               rpm.isValidTargetDistro = ZGUtil.getValidTargetDistro();
               // relocationDir is still null when relocatable is off, so rpm installs to the
               // package's own paths.
               rpmCommand = new rpm();
               rpmCommand.install(this.packageFile, relocationDir, this.ignoreDependencies, this.force);
            } else if (this.packageFile.toString().endsWith(".deb")) {
               logInfo("InstallRPMPackage.installSelf()", "running the dpkg command...");
               dpkg.isValidTargetDistro = ZGUtil.getValidTargetDistro();
               dpkg dpkgCommand = new dpkg();
               dpkgCommand.install(this.packageFile, this.ignoreDependencies, this.force);
            }

            // Any failing command throws before reaching here, so only installs whose commands all
            // returned normally are recorded in the registry.
            RegistryFacade.getInstance().addResource(this);
         }
      } catch (rpm.Exception e) {
         // Each wrapper exception carries a numeric code, and the same number can mean different
         // things per tool. For example, 8 is a dependency error for dpkg but "package not found"
         // for yum, zypper and apt-get. Unknown codes fall through to the exception's own message.
         switch (e.code) {
            case 2:
               logError("InstallRPMPackage.installSelf()", "the rpm command was not found on the PATH, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.commandnotfound"), 97);
               break;
            case 6:
               logError("InstallRPMPackage.installSelf()", "rpm installation on invalid platform, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidplatform"), 97);
               break;
            case 7:
               logError("InstallRPMPackage.installSelf()", "package installation on invalid linux distribution, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidtargetdistro"), 97);
               break;
            default:
               logError("InstallRPMPackage.installSelf()", e.getMessage());
               status.appendStatus(e.getMessage(), 97);
         }
      } catch (dpkg.Exception e) {
         switch (e.code) {
            case 2:
               logError("InstallRPMPackage.installSelf()", "the debian command was not found on the PATH, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.commandnotfound"), 97);
               break;
            case 6:
               logError("InstallRPMPackage.installSelf()", "debian installation on invalid platform, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidplatform"), 97);
               break;
            case 7:
               logError("InstallRPMPackage.installSelf()", "package installation on invalid linux distribution, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidtargetdistro"), 97);
               break;
            case 8:
               logError("InstallRPMPackage.installSelf()", "Dependencies not installed, hence not installing package, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.dependencyerror"), 97);
               break;
            default:
               logError("InstallRPMPackage.installSelf()", e.getMessage());
               status.appendStatus(e.getMessage(), 97);
         }
      } catch (yum.Exception e) {
         // repositoryLocation is set only after moveRepository returns, so a failure during
         // unpacking or moving leaves it empty and nothing is deleted.
         if (this.customRepo == Boolean.TRUE.booleanValue() && !this.repositoryLocation.equals("")) {
            ZGUtil.cleanDirectory(this.repositoryLocation);
         }

         switch (e.code) {
            case 2:
               logError("InstallRPMPackage.installSelf()", "the yum command was not found on the PATH, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.commandnotfound"), 97);
               break;
            case 6:
               logError("InstallRPMPackage.installSelf()", "yum installation on invalid platform, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidplatform"), 97);
               break;
            case 7:
               logError("InstallRPMPackage.installSelf()", "package installation on invalid linux distribution, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidtargetdistro"), 97);
               break;
            case 8:
               logError("InstallRPMPackage.installSelf()", "package name not found, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidpackage"), 97);
               break;
            default:
               logError("InstallRPMPackage.installSelf()", e.getMessage());
               status.appendStatus(e.getMessage(), 97);
         }
      } catch (zypper.Exception e) {
         if (this.customRepo == Boolean.TRUE.booleanValue() && !this.repositoryLocation.equals("")) {
            ZGUtil.cleanDirectory(this.repositoryLocation);
         }

         switch (e.code) {
            case 2:
               logError("InstallRPMPackage.installSelf()", "the zypper command was not found on the PATH, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.commandnotfound"), 97);
               break;
            case 6:
               logError("InstallRPMPackage.installSelf()", "zypper installation on invalid platform, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidplatform"), 97);
               break;
            case 7:
               logError("InstallRPMPackage.installSelf()", "package installation on invalid linux distribution, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidtargetdistro"), 97);
               break;
            case 8:
               logError("InstallRPMPackage.installSelf()", "package name not found, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidpackage"), 97);
               break;
            case 9:
               logError("InstallRPMPackage.installSelf()", "Dependencies not installed, hence not installing package, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.dependencyerror"), 97);
               break;
            default:
               logError("InstallRPMPackage.installSelf()", e.getMessage());
               status.appendStatus(e.getMessage(), 97);
         }
      } catch (aptget.Exception e) {
         if (this.customRepo == Boolean.TRUE.booleanValue() && !this.repositoryLocation.equals("")) {
            ZGUtil.cleanDirectory(this.repositoryLocation);
         }

         switch (e.code) {
            case 2:
               logError("InstallRPMPackage.installSelf()", "the APT-GET command was not found on the PATH, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.commandnotfound"), 97);
               break;
            case 6:
               logError("InstallRPMPackage.installSelf()", "APT-GET installation on invalid platform, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidplatform"), 97);
               break;
            case 7:
               logError("InstallRPMPackage.installSelf()", "package installation on invalid linux distribution, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidtargetdistro"), 97);
               break;
            case 8:
               logError("InstallRPMPackage.installSelf()", "package name not found, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.invalidpackage"), 97);
               break;
            case 9:
               logError("InstallRPMPackage.installSelf()", "there are unmet dependencies due to previous packages, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.unmetdependency"), 97);
               break;
            case 10:
               logError("InstallRPMPackage.installSelf()", "error during moving file, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.moveerror"), 97);
               break;
            case 11:
               logError("InstallRPMPackage.installSelf()", "error during update, public key is not availabe, skipping");
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.updateerror"), 97);
               break;
            default:
               logError("InstallRPMPackage.installSelf()", e.getMessage());
               status.appendStatus(e.getMessage(), 97);
         }
      } catch (MirebexCommandRunner.UnsupportedPlatformException e) {
         // Raised when the command runner refuses to run on the current OS; this is reported with
         // the same status code 97 as the other failures.
         logWarning("InstallRPMPackage.installSelf()", "command does not run on this platform, skipping.");
         status.appendStatus(IAResourceBundle.getValue("Installlog.InstallRPM.rpmdoesnotrun"), 97);
      } finally {
         // Runs after every path, including the caught exceptions and the early returns, so the
         // install is always closed off once prepareInstall has run.
         this.finishInstall();
      }

      return status;
   }

   private File unpackCustomRepo() {
      // Backslashes are normalized first. On a '/' separator system, "/build/repos/my.repo" splits
      // into "my.repo" and "/build/repos", the same pair zipTo used to form the archive path, so
      // the lookup finds the bundled entry.
      String repoPath = this.getCustomRepoFile().replace('\\', '/');
      String repoName = repoPath.substring(repoPath.lastIndexOf(File.separator) + 1);
      String repoDir = repoPath.substring(0, repoPath.lastIndexOf(File.separator));
      return this.unpackBundledRepository(repoName, repoDir);
   }

   public String getResourceType() {
      // Type key under which RegistryFacade stores this resource.
      return "rpm_or_deb_package";
   }

   public String getResourceArguments() {
      // Before installSelf has set packageFile there is no package to name, so an empty string is
      // returned.
      if (this.packageFile == null) {
         return "";
      } else {
         String packageName = null;

         try {
            // The package name comes from the file for .rpm and .deb. For anything else it comes
            // from the package manager matching the distribution. A distribution matching none of
            // the three leaves the result null, and any exception is logged and also yields null.
            if (this.packageFile.toString().endsWith(".rpm")) {
               rpm rpmCommand = new rpm();
               packageName = rpmCommand.query(this.packageFile).packageName;
            } else {
               yum yumCommand;
               zypper zypperCommand;
               aptget aptgetCommand;
               if (this.packageFile.toString().endsWith(".deb")) {
                  dpkg dpkgCommand = new dpkg();
                  packageName = dpkgCommand.debPackageName(this.packageFile);
               } else {
                  String targetDistro = ZGUtil.getValidTargetDistro();
                  if (targetDistro.equalsIgnoreCase("Red Hat Enterprise Linux") || targetDistro.equalsIgnoreCase("Fedora") || targetDistro.equalsIgnoreCase("CentOS")) {
                     yumCommand = new yum();
                     packageName = yumCommand.yumPackageName(this.packageFile);
                  }

                  if (targetDistro.equalsIgnoreCase("openSUSE") || targetDistro.equalsIgnoreCase("SUSE Linux Enterprise")) {
                     zypperCommand = new zypper();
                     packageName = zypperCommand.zypperPackageName(this.packageFile);
                  }

                  if (targetDistro.equalsIgnoreCase("Ubuntu")) {
                     // apt-get is created in its apt-cache mode here, unlike the default object
                     // used for install and remove.
                     aptgetCommand = new aptget("apt-cache");
                     packageName = aptgetCommand.aptgetPackageName(this.packageFile);
                  }
               }
            }
         } catch (Exception e) {
            String message = e.getClass().getName() + ": " + e.getMessage();
            logError("InstallRPMPackage.getResourceArguments()", message);
         }

         return packageName;
      }
   }

   public ResourceComponent getResourceComponent() {
      return this.getInstallComponent();
   }

   public int getUninstallSequenceNum() {
      // Fixed position of this resource type in the uninstall ordering; the sort type is 0 and no
      // comparator is supplied.
      return 9001;
   }

   public String getUninstallDisplayName(String entry) {
      // Returns the text before the first space, the package name. "foo /etc/yum.repos.d/x.repo
      // foo.rpm" gives "foo".
      return entry.trim().substring(0, entry.indexOf(' '));
   }

   public int getUninstallSortType() {
      return 0;
   }

   public SortComparator createSortComparisonObject() {
      return null;
   }

   public String getUninstallFilePath(String entry) {
      // Same first-token rule as the display name, so the reported path is the package name rather
      // than a file path.
      return entry.trim().substring(0, entry.indexOf(' '));
   }

   public long getEstimatedTimeToUninstall(String entry) {
      // Every entry reports the same fixed estimate of 1.
      return 1L;
   }

   public String[] uninstall(String entry) {
      String methodName = "InstallRPMPackage.uninstall()";
      logInfo("InstallRPMPackage.uninstall()", "uninstalling: " + entry);
      // The uninstall status starts at code 95 and gets 97 appended if a remove command fails.
      IAStatus status = new IAStatus(this, 95);
      // the entry holds the package name, the repository file and the package file, separated by spaces
      String packageName = entry.trim().substring(0, entry.indexOf(' '));
      // Skips past the second space. "foo /etc/yum.repos.d/x.repo /tmp/foo.rpm" gives
      // packageFileName "/tmp/foo.rpm".
      String packageFileName = entry.substring(entry.indexOf(' ', entry.indexOf(' ') + 1) + 1, entry.length());
      // Dropping the first token lets the next line read the repository slot; the example gives
      // repositoryFile "/etc/yum.repos.d/x.repo".
      entry = entry.substring(entry.indexOf(' ') + 1);
      String repositoryFile = entry.substring(0, entry.indexOf(' '));
      String targetDistro = ZGUtil.getValidTargetDistro();

      try {
         // As at install time, the remover is chosen by the package file's suffix first and only
         // falls back to the distribution's package manager for other names.
         if (packageFileName.toString().endsWith(".rpm")) {
            rpm rpmCommand = new rpm();
            rpmCommand.remove(packageName);
         } else if (packageFileName.toString().endsWith(".deb")) {
            dpkg dpkgCommand = new dpkg();
            dpkgCommand.remove(packageName);
         } else {
            yum yumCommand;
            aptget aptgetCommand;
            zypper zypperCommand;
            if (!targetDistro.equalsIgnoreCase("Red Hat Enterprise Linux") && !targetDistro.equalsIgnoreCase("Fedora") && !targetDistro.equalsIgnoreCase("CentOS")) {
               if (targetDistro.equalsIgnoreCase("openSUSE") || targetDistro.equalsIgnoreCase("SUSE Linux Enterprise")) {
                  zypperCommand = new zypper();
                  zypperCommand.remove(packageName);
               }

               if (targetDistro.equalsIgnoreCase("Ubuntu")) {
                  aptgetCommand = new aptget();
                  aptgetCommand.remove(packageName);
               }
            } else {
               yumCommand = new yum();
               yumCommand.remove(packageName);
            }
         }

         // Only a file with a .repo or .list suffix is deleted, so any other text in the
         // repository slot leaves nothing removed.
         if (repositoryFile.endsWith(".repo") || repositoryFile.endsWith(".list")) {
            ZGUtil.cleanDirectory(repositoryFile);
         }
      } catch (rpm.Exception e) {
         logError("InstallRPMPackage.uninstall()", e.getClass().getName() + ": " + e.getMessage());
         status.appendStatus(97);
      } catch (dpkg.Exception e) {
         logError("InstallRPMPackage.uninstall()", e.getClass().getName() + ": " + e.getMessage());
         status.appendStatus(97);
      } catch (yum.Exception e) {
         logError("InstallRPMPackage.uninstall()", e.getClass().getName() + ": " + e.getMessage());
         status.appendStatus(97);
      } catch (zypper.Exception e) {
         logError("InstallRPMPackage.uninstall()", e.getClass().getName() + ": " + e.getMessage());
         status.appendStatus(97);
      } catch (aptget.Exception e) {
         logError("InstallRPMPackage.uninstall()", e.getClass().getName() + ": " + e.getMessage());
         status.appendStatus(97);
      }

      // The description is the localized label padded to 26 characters followed by the package
      // name. It is logged whether or not a remove command failed.
      status.setActionDescription(TextUtil.pad(IAResourceBundle.getValue("InstallRPMPackage.visualname.self.linuxuninstall"), 26) + packageName);
      IAStatusLog.getInstance().addStatus(status);
      // Nothing is handed back to the caller as remaining work, so an empty array is returned.
      String[] result = new String[0];
      return result;
   }

   @Override
   public boolean isInInvalidState() {
      // Each mode requires only its own source field to be non-empty. A radioSelected outside 0 to
      // 2 is never reported as invalid.
      boolean invalid = false;
      if (this.radioSelected == 0 && this.getResource().length() == 0) {
         invalid = true;
      }

      if (this.radioSelected == 1 && this.getInstallTimeFile().length() == 0) {
         invalid = true;
      }

      if (this.radioSelected == 2 && this.getInstallRepoFile().length() == 0) {
         invalid = true;
      }

      return invalid;
   }

   @Override
   public void zipTo(ZGBuildOutputStream stream, Hashtable hashtable) {
      // Build-time step. It first rejects an empty source for the selected mode, then writes into
      // the installer only the files the install will unpack.
      String methodName = "InstallRPMPackage.zipTo()";
      File sourceFile;
      if (this.radioSelected == 0) {
         if (this.getResourceName() == null || this.getResourceName().length() <= 0) {
            BuildErrorReporter.getInstance().addBuildError(this.getVisualNameSelf() + ": no package file specified", true);
            return;
         }
      } else if (this.radioSelected == 1) {
         if (this.getInstallTimeFile() == null || this.getInstallTimeFile().length() <= 0) {
            BuildErrorReporter.getInstance().addBuildError(this.getVisualNameSelf() + ": no package file specified", true);
            return;
         }
      } else if (this.radioSelected == 2) {
         if (this.getInstallRepoFile() == null || this.getInstallRepoFile().length() <= 0) {
            BuildErrorReporter.getInstance().addBuildError(this.getVisualNameSelf() + ": no package file specified", true);
            return;
         }

         // In mode 2 a custom repository also needs its repository file path to be set.
         if (this.customRepo == Boolean.TRUE && (this.getCustomRepoFile() == null || this.getCustomRepoFile().length() <= 0)) {
            BuildErrorReporter.getInstance().addBuildError(this.getVisualNameSelf() + ": no repository file specified", true);
            return;
         }
      }

      // Bundling happens in mode 0, and in mode 2 only with a custom repository. Mode 1 and plain
      // mode 2 take the package from the target system, so nothing is added.
      if (this.radioSelected != 1 && (this.radioSelected != 2 || this.customRepo != Boolean.FALSE)) {
         logInfo("InstallRPMPackage.zipTo()", "bundling the package");
         File substitutedFile;
         String archivePath;
         if (this.radioSelected == 0) {
            if (this.getResourceName() != null && !this.getResourceName().trim().equals("")) {
               // sourceFile keeps the unsubstituted path that forms the archive entry name, while
               // substitutedFile, with path variables resolved, is the real file read from the
               // build machine.
               sourceFile = new File(this.getResourcePath(), this.getResourceName());
               substitutedFile = new File(InstallPiece.pathManager.getSubstitutedFilePath(super.resourcePath), this.getResourceName());
               logInfo("InstallRPMPackage.zipTo()", "packaging " + substitutedFile.getPath());
               // A missing file is recorded as a build error flagged true and ends the method; an
               // IOException while adding is reported as a failure instead.
               if (!substitutedFile.exists()) {
                  logError("InstallRPMPackage.zipTo()", "resource does not exist");
                  BuildErrorReporter.getInstance().addBuildError(this.getVisualName() + ": specified package file does not exist", true);
                  return;
               }

               try {
                  logInfo("InstallRPMPackage.zipTo()", "bundling package into the installer");
                  archivePath = ZGUtil.makeZipArchivePath(sourceFile.getParent(), sourceFile.getName());
                  FileBuildEntry zipEntry = new FileBuildEntry(archivePath, 0, -1L, substitutedFile.getPath());
                  stream.addFile(zipEntry);
               } catch (IOException e) {
                  String message = e.getClass().getName() + ": " + e.getMessage();
                  logError("InstallRPMPackage.zipTo()", message);
                  BuildErrorReporter.getInstance().reportFailure(this.getVisualNameSelf(), null, null, e.getMessage());
               }
            } else {
               logError("InstallRPMPackage.zipTo()", "no package file specified");
               BuildErrorReporter.getInstance().addBuildError(this.getVisualNameSelf() + ": no package file specified", true);
               return;
            }
         }

         if (this.radioSelected == 2 && this.customRepo == Boolean.TRUE) {
            // Splits customRepoFile at its last File.separator; repoDir is used unsubstituted for
            // the archive key and substituted for reading the file.
            String repoName = this.getCustomRepoFile().substring(this.getCustomRepoFile().lastIndexOf(File.separator) + 1);
            String repoDir = this.getCustomRepoFile().substring(0, this.getCustomRepoFile().lastIndexOf(File.separator));
            if (repoName != null && !repoName.trim().equals("")) {
               sourceFile = new File(repoDir, repoName);
               substitutedFile = new File(InstallPiece.pathManager.getSubstitutedFilePath(repoDir), repoName);
               logInfo("InstallRPMPackage.zipTo()", "packaging " + substitutedFile.getPath());
               if (!substitutedFile.exists()) {
                  logError("InstallRPMPackage.zipTo()", "resource does not exist");
                  BuildErrorReporter.getInstance().addBuildError(this.getVisualName() + ": specified repository file does not exist", true);
                  return;
               }

               try {
                  logInfo("InstallRPMPackage.zipTo()", "bundling repository into the installer");
                  archivePath = ZGUtil.makeZipArchivePath(sourceFile.getParent(), sourceFile.getName());
                  FileBuildEntry zipEntry = new FileBuildEntry(archivePath, 0, -1L, substitutedFile.getPath());
                  stream.addFile(zipEntry);
               } catch (IOException e) {
                  String message = e.getClass().getName() + ": " + e.getMessage();
                  logError("InstallRPMPackage.zipTo()", message);
                  BuildErrorReporter.getInstance().reportFailure(this.getVisualNameSelf(), null, null, e.getMessage());
               }
            } else {
               logError("InstallRPMPackage.zipTo()", "no repository file specified");
               BuildErrorReporter.getInstance().addBuildError(this.getVisualNameSelf() + ": no repository file specified", true);
               return;
            }
         }

      }
   }

   public File unpackBundledRepository(String fileName, String dirName) {
      String methodName = "InstallRPMPackage.unpackBundledRepository()";
      File targetFile = null;
      FileActionResource resource = null;
      long size = 0L;
      long remaining = 0L;
      InputStream inputStream = null;
      FileOutputStream outputStream = null;
      // The archive path doubles as the cache key, so the same directory and name always resolve
      // to the same unpacked file.
      String archivePath = ZGUtil.makeZipArchivePath(dirName, fileName);
      if (unpackedRepositories.get(archivePath) != null) {
         return (File)unpackedRepositories.get(archivePath);
      } else {
         // Picks a temp path that does not exist yet, so an earlier file with the same name is not
         // overwritten.
         targetFile = this.findUnusedTempFile(fileName);
         logInfo("InstallRPMPackage.unpackBundledRepository()", "unpacking " + archivePath + " to " + targetFile.getPath());

         try {
            logDebug("InstallRPMPackage.unpackBundledRepository()", "getting the resource");
            resource = ZGExternalMediaLoader.getInstance().getFileActionResource(archivePath);
            size = resource.getSize();
            remaining = size;
            logDebug("InstallRPMPackage.unpackBundledRepository()", "copying " + size + " bytes to disk");
            inputStream = resource.getInputStream();
            outputStream = new FileOutputStream(targetFile);
            // Copies in 12288-byte chunks until the resource's reported size has been consumed,
            // subtracting each read's byte count from the remaining total.
            byte[] buffer = new byte[12288];

            int read;
            for(read = 0; remaining > 0L; remaining -= (long)read) {
               read = inputStream.read(buffer);
               outputStream.write(buffer, 0, read);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
         } catch (IOException e) {
            String message = e.getClass().getName() + ": " + e.getMessage();
            logError("InstallRPMPackage.unpackBundledRepository()", message);
            // On an I/O failure null is returned and nothing is cached, so a later call tries the
            // unpack again.
            return null;
         }

         // Cached only after the copy has finished and both streams are closed.
         unpackedRepositories.put(archivePath, targetFile);
         return targetFile;
      }
   }

   private File findUnusedTempFile(String fileName) {
      // Returns the first free name in the installer temp folder. If "my.repo" exists it tries
      // "my.repo.1", "my.repo.2" and so on; the file itself is not created here.
      int suffix = 0;
      String tempDir = VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$");
      File file = new File(tempDir, fileName);
      if (file.exists()) {
         do {
            ++suffix;
            file = new File(tempDir, fileName + "." + suffix);
         } while(file.exists());
      }

      return file;
   }

   static {
      // Registers the class with its label and icon when the class is loaded, then builds the
      // property list in the order getSerializableProperties appends it.
      ClassInfoManager.register(InstallRPMPackage.class, VISUAL_NAME, "com/zerog/ia/designer/images/installNativeIcon.png");
      serializableProperties = new Vector();
      serializableProperties.addElement("ignoreDependencies");
      serializableProperties.addElement("force");
      serializableProperties.addElement("relocatable");
      serializableProperties.addElement("customRepo");
      serializableProperties.addElement("installRepoFile");
      serializableProperties.addElement("customRepoFile");
      serializableProperties.addElement("radioSelected");
      // Created here, so the repository cache lives for as long as the class stays loaded and is
      // shared by every instance.
      unpackedRepositories = new Hashtable();
   }
}
