/*
 * Builds an RPM spec file that describes what the installation put on disk and hands it to
 * RPMRegisterer for registration, running as an install action. installSelf checks for root, runs
 * at most once per instance, and fills filePaths by walking the registry from product to features
 * to components to resources. It then commits the registries, drops paths that no longer exist,
 * writes the spec and registers it. The spec holds a header, an %install section only when the
 * installed rpm is 4.6 or newer, and a %files section. The header values are stored raw and pass
 * through variable substitution only when written.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.commands.id;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ResourceComponent;
import unnamed.ComponentDescriptor;
import unnamed.ProductDescriptor;
import unnamed.RegistryFacade;
import unnamed.ComponentResource;
import unnamed.ResourceDescriptor;
import unnamed.PlatformFile;

public class RPMSpec extends Action implements ComponentResource
{
	
	private boolean enabled = true;
	private String name;
	private String version;
	private String release;
	private String description;
	private String summary;
	private String copyright;
	private String license;
	private String url;
	private String distribution;
	private String vendor;
	private String group;
	private String packager;
	/**
	 * Identifies the product that collectFeatures looks up, together with the substituted install
	 * directory.
	 */
	private UUID uuid;
	public static final String DESCRIPTION = "RPMSpecFile";
	public static final String TAG_VALUE_SEPARATOR = ": ";
	public static final int DEFAULT_INSTALL_LOG_PATH_FIELD_LOCATION = 2;
	public static final String GHOST_FILE_PREFIX = "%ghost ";
	public static final String DIR_PREFIX = "%dir ";
	/**
	 * Set on the first full run of installSelf so that later calls return at once; hasRun reports
	 * it.
	 */
	private boolean started;
	/**
	 * Absolute paths with no duplicates, kept by addFilePath; insertion order sets the %install
	 * order and, reversed, the %files order.
	 */
	private Vector filePaths;
	/**
	 * Caches the root check for the whole process; null until isRootUser first runs.
	 */
	private static Boolean isRoot;

	static {
		ClassInfoManager.register(RPMSpec.class, "RPMSpecFile", null);
		RPMSpec.isRoot = null;
	}

	/**
	 * Every header field starts empty, so writeHeader falls back to its defaults for any field
	 * that is never set.
	 */
	public RPMSpec() {
		this.name = "";
		this.version = "";
		this.release = "";
		this.description = "";
		this.summary = "";
		this.copyright = "";
		this.license = "";
		this.url = "";
		this.distribution = "";
		this.vendor = "";
		this.group = "";
		this.packager = "";
		this.started = false;
		this.filePaths = new Vector();
	}

	/**
	 * Persisted property names; filePaths, started and uuid are not among them, so they start
	 * fresh for each instance.
	 */
	public static String[] getSerializableProperties() {
		return new String[] { "enabled", "name", "version", "release", "description", "summary", "copyright", "license", "url", "distribution", "vendor", "group", "packager" };
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String inName) {
		this.name = inName;
	}

	/**
	 * Returns the tag that writeHeader uses for the package name line.
	 */
	private String findCustomActions() {
		return "Name";
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(final String inVersion) {
		this.version = inVersion;
	}

	private String versionTag() {
		return "Version";
	}

	public String getRelease() {
		return this.release;
	}

	public void setRelease(final String inRelease) {
		this.release = inRelease;
	}

	private String releaseTag() {
		return "Release";
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public void setDescription(final String inDescription) {
		this.description = inDescription;
	}

	private String descriptionTag() {
		return "%description";
	}

	public String getSummary() {
		return this.summary;
	}

	public void setSummary(final String inSummary) {
		this.summary = inSummary;
	}

	private String summaryTag() {
		return "Summary";
	}

	public String getCopyright() {
		return this.copyright;
	}

	public void setCopyright(final String inCopyright) {
		this.copyright = inCopyright;
	}

	private String copyrightTag() {
		return "Copyright";
	}

	public String getLicense() {
		return this.license;
	}

	public void setLicense(final String inLicense) {
		this.license = inLicense;
	}

	private String licenseTag() {
		return "License";
	}

	/**
	 * Alias that delegates to setUrl, so both setter spellings store into the same field.
	 */
	public void setURL(final String inURL) {
		this.setUrl(inURL);
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(final String inUrl) {
		this.url = inUrl;
	}

	private String urlTag() {
		return "URL";
	}

	public String getDistribution() {
		return this.distribution;
	}

	public void setDistribution(final String inDistribution) {
		this.distribution = inDistribution;
	}

	private String distributionTag() {
		return "Distribution";
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setVendor(final String inVendor) {
		this.vendor = inVendor;
	}

	private String vendorTag() {
		return "Vendor";
	}

	public String getGroup() {
		return this.group;
	}

	public void setGroup(final String inGroup) {
		this.group = inGroup;
	}

	private String groupTag() {
		return "Group";
	}

	public String getPackager() {
		return this.packager;
	}

	public void setPackager(final String inPackager) {
		this.packager = inPackager;
	}

	private String packagerTag() {
		return "Packager";
	}

	private Vector getFilePaths() {
		return this.filePaths;
	}

	private String filesSectionTag() {
		return "%files";
	}

	private String installSectionTag() {
		return "%install";
	}

	private String suseIfTag() {
		return "%if 0%{?suse_version} < 1120";
	}

	private String endifTag() {
		return "%endif";
	}

	private String cleanTag() {
		return "%clean";
	}

	@Override
	public String getVisualNameSelf() {
		return "RPMSpecFile";
	}

	/**
	 * The path is made absolute before the duplicate check, so "lib/a.jar" and its absolute form
	 * count as one entry; relative paths resolve against the working directory.
	 */
	private void addFilePath(final String inPath) {
		final File abs = new File(inPath);
		final String path = abs.getAbsolutePath();
		if (!this.filePaths.contains(path)) {
			this.filePaths.addElement(path);
		}
	}

	/**
	 * Walks backwards so that removeElementAt does not shift entries not yet visited: with three
	 * paths, removing index 2 leaves indexes 0 and 1 where they were.
	 */
	private void removeMissingFiles() {
		final int l = this.filePaths.size();
		for (int i = l - 1; i >= 0; --i) {
			final String p = (String) this.filePaths.elementAt(i);
			final File f = new File(p);
			if (!f.exists()) {
				this.filePaths.removeElementAt(i);
			}
		}
	}

	/**
	 * The loop body is empty because its update clause passes each feature of the found product to
	 * collectComponents.
	 */
	private void collectFeatures() {
		final ProductDescriptor option = RegistryFacade.getInstance().findProduct(this.uuid, InstallPiece.variableFacade.substitute("$USER_INSTALL_DIR$"));
		for (Enumeration e = RegistryFacade.getInstance().getFeatures(option); e.hasMoreElements(); this.collectComponents((FeatureDescriptor) e.nextElement())) {}
	}

	private void collectComponents(final FeatureDescriptor inFeature) {
		final Enumeration e = RegistryFacade.getInstance().getComponents(inFeature);
		while (e.hasMoreElements()) {
			this.collectResources((ComponentDescriptor) e.nextElement());
		}
	}

	/**
	 * The key resource is added first; addFilePath drops it if the resource list contains it
	 * again.
	 */
	private void collectResources(final ComponentDescriptor inComponent) {
		if (inComponent.getKeyResource() != null) {
			this.addResourcePath(inComponent.getKeyResource());
		}
		final Enumeration e = RegistryFacade.getInstance().getComponentResources(inComponent);
		while (e.hasMoreElements()) {
			final ResourceDescriptor obj = (ResourceDescriptor) e.nextElement();
			if (obj != null) {
				this.addResourcePath(obj);
			}
		}
	}

	/**
	 * Only file-like resources with a non-empty installation path go into filePaths.
	 */
	private void addResourcePath(final ResourceDescriptor dResource) {
		final String path = dResource.getInstallationPath();
		if (this.isPathResource(dResource) && path != null && !"".equals(path)) {
			this.addFilePath(path);
		}
	}

	// Resource types that do not correspond to files on disk are skipped.
	private boolean isPathResource(final ResourceDescriptor res) {
		// "rpm_entry" is the type this class reports in getResourceType, so entries of that type
		// are excluded as well.
		return !res.getKeyFile().equals("customcode") && !res.getKeyFile().equals("environment") && !res.getKeyFile().equals("win_reg_entry") && !res.getKeyFile().equals("win_service") && !res.getKeyFile().equals("rpm_entry");
	}

	private String replaceSpacesWithUnderscore(final String inString) {
		return inString.replace(' ', '_');
	}

	private String replaceIllegalChars(final String inString) {
		// Each of < > / \ * ? | becomes an underscore, so "My/App" becomes "My_App".
		return inString.replace('<', '_').replace('>', '_').replace('/', '_').replace('\\', '_').replace('*', '_').replace('?', '_').replace('|', '_');
	}

	private boolean isNonEmpty(final String str) {
		// True only when the string has at least one non-whitespace character: "" and "   " both
		// give false.
		return str != null && !"".equals(str) && str.trim() != null && !"".equals(str.trim());
	}

	private String substituteVariables(final String inString) {
		return InstallPiece.variableFacade.substitute(inString);
	}

	private File writeSpecFile() throws IOException {
		// Uses the same folder as getSpecFilePath, so the path that path reports matches the
		// written file.
		final MagicFolder magicFolder = MagicFolder.get(155);
		final String filePath = magicFolder.getPath();
		final PlatformFile spec = new PlatformFile(filePath, this.getFileName());
		final FileOutputStream fos = new FileOutputStream(spec);
		final PrintWriter out = new PrintWriter(fos);
		this.writeSpecContent(out);
		return spec;
	}

	private void writeSpecContent(final PrintWriter inOut) {
		this.writeHeader(inOut);
		// For example, "4.8" gives an %install section and "4.4" does not; an unknown rpm gives
		// "0.0", which also skips the section.
		if (this.isVersionAtLeast(4.6f, getInstalledRpmVersionText())) {
			this.writeInstallSection(inOut);
		}
		this.writeFilesSection(inOut);
		inOut.flush();
	}

	// True when inCompare equals inBase or its first differing dotted component exceeds that of inBase.
	private boolean isVersionAtLeast(final float inBase, final String inCompare) {
		final StringTokenizer baseTokens = new StringTokenizer(Float.toString(inBase), ".");
		final StringTokenizer compareTokens = new StringTokenizer(inCompare, ".");
		final int[] base = new int[baseTokens.countTokens()];
		final int[] compare = new int[compareTokens.countTokens()];
		int count = 0;
		while (baseTokens.hasMoreTokens()) {
			base[count] = Integer.parseInt(baseTokens.nextToken());
			++count;
		}
		count = 0;
		while (compareTokens.hasMoreTokens()) {
			compare[count] = Integer.parseInt(compareTokens.nextToken());
			++count;
		}
		boolean result = true;
		for (int i = 0; i < compare.length; ++i) {
			if (compare[i] != base[i]) {
				result = compare[i] > base[i];
				break;
			}
		}
		return result;
	}

	/**
	 * The version is truncated to an int: 4.2 gives 4 and true, 3.0 gives false, and the 0.0 used
	 * when unknown gives false.
	 */
	private boolean isModernRpm() {
		final int version = (int) getInstalledRpmVersion();
		return version != 0 && (version <= 0 || version >= 4);
	}

	private void writeHeader(final PrintWriter inOut) {
		// An empty name after substitution falls back to the installer's product name.
		String data = this.replaceIllegalChars(this.substituteVariables(this.getName()));
		if (!this.isNonEmpty(data)) {
			data = this.getInstaller().getInstallerInfoData().getProductName();
		}
		inOut.println(this.findCustomActions() + ": " + data);
		// Spaces become underscores, so "2.0 beta" is written as "2.0_beta"; an empty version is
		// written as "1".
		data = this.replaceIllegalChars(this.replaceSpacesWithUnderscore(this.substituteVariables(this.getVersion())));
		if (!this.isNonEmpty(data)) {
			data = "1";
		}
		inOut.println(this.versionTag() + ": " + data);
		data = this.replaceSpacesWithUnderscore(this.replaceIllegalChars(this.substituteVariables(this.getRelease())));
		if (!this.isNonEmpty(data)) {
			data = "1";
		}
		inOut.println(this.releaseTag() + ": " + data);
		data = this.substituteVariables(this.getSummary());
		if (!this.isNonEmpty(data)) {
			data = "<none>";
		}
		inOut.println(this.summaryTag() + ": " + data);
		final boolean modernRpm = this.isModernRpm();
		final String copyright = this.substituteVariables(this.getCopyright());
		if (this.isNonEmpty(copyright) && !modernRpm) {
			inOut.println(this.copyrightTag() + ": " + copyright);
			System.err.println(this.copyrightTag() + ": " + copyright);
		}
		final String license = this.substituteVariables(this.getLicense());
		if (modernRpm) {
			inOut.println(this.licenseTag() + ": " + license);
		}
		data = this.substituteVariables(this.getUrl());
		if (this.isNonEmpty(data)) {
			inOut.println(this.urlTag() + ": " + data);
		}
		data = this.substituteVariables(this.getDistribution());
		if (!this.isNonEmpty(data)) {
			data = "<none>";
		}
		inOut.println(this.distributionTag() + ": " + data);
		data = this.substituteVariables(this.getVendor());
		if (this.isNonEmpty(data)) {
			inOut.println(this.vendorTag() + ": " + data);
		}
		data = this.substituteVariables(this.getGroup());
		if (!this.isNonEmpty(data)) {
			data = "Applications/System";
		}
		inOut.println(this.groupTag() + ": " + data);
		data = this.substituteVariables(this.getPackager());
		if (this.isNonEmpty(data)) {
			inOut.println(this.packagerTag() + ": " + data);
		}
		inOut.println(this.descriptionTag());
		data = this.substituteVariables(this.getDescription());
		inOut.println(data);
		// Ends the header by undefining __check_files, so rpmbuild does not complain about files
		// in the build root that the %files list omits.
		inOut.println("%undefine __check_files");
	}

	/**
	 * Recreates the installed layout under $RPM_BUILD_ROOT: each directory with mkdir -p, each
	 * file outside the install directory copied on its own, then the whole install directory
	 * copied at once.
	 */
	private void writeInstallSection(final PrintWriter inOut) {
		inOut.println(this.installSectionTag());
		final Vector dFilePaths = this.getFilePaths();
		final Vector filePaths = new Vector();
		for (int i = 0; i < dFilePaths.size(); ++i) {
			if (!filePaths.contains(dFilePaths.elementAt(i))) {
				filePaths.addElement(dFilePaths.elementAt(i));
			}
		}
		for (int i = 0; i <= filePaths.size() - 1; ++i) {
			final File f = new File(filePaths.elementAt(i).toString());
			if (f.isDirectory()) {
				inOut.println("mkdir -p \"$RPM_BUILD_ROOT" + filePaths.elementAt(i) + '\"');
			} else {
				final String resolvedFN = filePaths.elementAt(i).toString();
				// Files under the install directory are skipped here because the recursive copy
				// after this loop already covers them.
				if (!resolvedFN.startsWith(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"))) {
					final File singleF = new File(resolvedFN);
					inOut.println("mkdir -p \"$RPM_BUILD_ROOT" + singleF.getParent() + '\"');
					inOut.println("cp \"" + singleF.getAbsolutePath() + '\"' + ' ' + '\"' + "$RPM_BUILD_ROOT" + singleF.getParent() + '\"');
				}
			}
		}
		// For install directory /opt/App this prints cp -R "/opt/App/"*
		// "$RPM_BUILD_ROOT/opt/App/"; the * stays outside the quotes so the shell expands it.
		inOut.println("cp -R \"" + VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + ZGUtil.FILE_SEPARATOR_AS_STRING + '\"' + "*" + ' ' + '\"' + "$RPM_BUILD_ROOT" + VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + ZGUtil.FILE_SEPARATOR_AS_STRING + '\"');
		// On SUSE both the BuildRoot line and the %clean section are wrapped in a condition that
		// rpmbuild evaluates, so they apply only when suse_version is below 1120.
		if (ZGUtil.isSuseLinux()) {
			inOut.println(this.suseIfTag());
			inOut.println("BuildRoot:  %{_tmppath}/%{name}-%{version}-build");
			inOut.println(this.endifTag());
			inOut.println(this.suseIfTag());
			inOut.println(this.cleanTag());
			inOut.println("%{__rm} -rf '%{buildroot}'");
			inOut.println(this.endifTag());
		}
	}

	/**
	 * Lists the paths in reverse order, with directories under %dir and all other paths under
	 * %ghost, each quoted so that paths with spaces stay whole.
	 */
	private void writeFilesSection(final PrintWriter inOut) {
		inOut.println(this.filesSectionTag());
		final Vector dFilePaths = this.getFilePaths();
		final Vector filePaths = new Vector();
		for (int i = 0; i < dFilePaths.size(); ++i) {
			if (!filePaths.contains(dFilePaths.elementAt(i))) {
				filePaths.addElement(dFilePaths.elementAt(i));
			}
		}
		for (int i = filePaths.size() - 1; i >= 0; --i) {
			final File f = new File(filePaths.elementAt(i).toString());
			if (f.isDirectory()) {
				inOut.println("%dir \"" + filePaths.elementAt(i) + '\"');
			} else {
				inOut.println("%ghost \"" + filePaths.elementAt(i) + '\"');
			}
		}
	}

	public String getFileName() {
		// Illegal characters are replaced first and spaces second, so the name "My App" gives
		// "My_App.spec".
		return this.replaceSpacesWithUnderscore(this.replaceIllegalChars(this.substituteVariables(this.getName()))) + ".spec";
	}

	public String getSpecFilePath() {
		final MagicFolder folder = MagicFolder.get(155);
		final File specFile = new PlatformFile(folder.getPath(), this.getFileName());
		return specFile.getAbsolutePath();
	}

	@Override
	public IAStatus installSelf() throws Exception {
		final IAStatus status = new IAStatus(this, 95);
		// The root check comes before started is set, so a call made without root leaves the
		// action free to run again later.
		if (!isRootUser()) {
			status.appendStatus(IAResourceBundle.getValue("Installlog.RPM.InsufficientPermission"), 98);
			return status;
		}
		if (this.started) {
			return status;
		}
		this.started = true;
		if (ZGUtil.UNIX_LINUX) {
			this.addListener2(this);
		}
		this.collectFeatures();
		// The argument is the negation of the installer's getNotUpdateGlobalRegistry flag.
		RegistryFacade.getInstance().commitRegistries(!super.installer.getNotUpdateGlobalRegistry());
		// Registry paths that are missing on disk are dropped before writing, so the spec lists
		// only existing files.
		this.removeMissingFiles();
		final File spec = this.writeSpecFile();
		final IAStatus regStatus = RPMRegisterer.register(this);
		// The spec is deleted only after registration has read it; names that isRealSpec rejects
		// keep the file.
		if (this.isRealSpec()) {
			spec.delete();
		}
		return regStatus;
	}

	// Spec files whose name starts with "testingspecfiledont" are kept after registration.
	private boolean isRealSpec() {
		// 19 is the length of "testingspecfiledont"; names shorter than that always count as real.
		return this.getName() != null && (this.getName().length() < 19 || !"testingspecfiledont".equals(this.getName().substring(0, 19)));
	}

	public boolean hasRun() {
		return this.started;
	}

	public static boolean canBeDisplayed() {
		return false;
	}

	// the Installer's spec is in no component: its registration goes with the uninstaller's, removed with the product
	public ResourceComponent getResourceComponent() {
		return this.getInstallComponent() != null ? this.getInstallComponent() : this.getInstaller().getUninstaller().getInstallComponent();
	}

	public String getResourceName() {
		return this.getName();
	}

	public String getResourceType() {
		return "rpm_entry";
	}

	public String getResourcePath() {
		return this.getName();
	}

	public String getResourceArguments() {
		return null;
	}

	/**
	 * A user ID of 0 means root; the answer is computed once and then reused.
	 */
	private static boolean isRootUser() {
		if (RPMSpec.isRoot == null) {
			RPMSpec.isRoot = new Boolean(new id().getUserID() == 0);
		}
		return (boolean) RPMSpec.isRoot;
	}

	/**
	 * A text that does not parse prints its stack trace and gives 0.0; "4.10" parses as 4.1, which
	 * still truncates to 4.
	 */
	private static float getInstalledRpmVersion() {
		try {
			return Float.parseFloat(getInstalledRpmVersionText());
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return 0.0f;
		}
	}

	// major.minor of the installed rpm as text, "0.0" when unknown: a float reads 4.20 as 4.2
	private static String getInstalledRpmVersionText() {
		final String installedRpmVersion = RPMRegisterer.getRPMVersion();
		if (installedRpmVersion == null) {
			return "0.0";
		}
		final int lastSpaceLoc = installedRpmVersion.trim().lastIndexOf(' ');
		if (lastSpaceLoc != -1) {
			final String version = installedRpmVersion.substring(lastSpaceLoc + 1);
			final StringTokenizer tokenizer = new StringTokenizer(version, ".");
			String floatVersion = "";
			int i = 0;
			// Only the major and minor components are kept.
			while (tokenizer.hasMoreTokens()) {
				if (i == 1) {
					floatVersion = floatVersion + "." + tokenizer.nextToken().toString();
					break;
				}
				floatVersion += tokenizer.nextToken().toString();
				++i;
			}
			return floatVersion.trim();
		}
		return "0.0";
	}
}
