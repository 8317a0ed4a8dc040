/*
 * Builds an Info.plist property list as an in-memory XML tree and serializes it to a stream. The
 * root plist element holds one top-level dict, and the bundle setters append key/string pairs
 * straight into it. Java-launch settings and privileged-helper entries collect in two separate
 * dicts that are kept aside. Those side dicts are attached only inside write(), so they land after
 * every top-level entry, and only when a setter has flagged them as non-empty. Setters never look
 * for existing keys, so repeated calls add repeated pairs, and null arguments are ignored.
 */
package unnamed;

import com.zerog.util.VMArgSplitter;

import java.io.OutputStream;
import java.util.Vector;

public class InfoPlist
{
    /**
     * Array of architecture names, created on the first -d32 or -d64 VM option; null until then.
     */
    private XmlElement jvmArchs = null;
    private XmlElement root = null;
    private XmlElement javaKey = null;
    private XmlElement javaDict = null;
    private XmlElement unusedElement = null;
    /**
     * The Properties, ClassPath and VMOptions containers are created lazily, so null means their
     * key has not yet been written into javaDict.
     */
    private XmlElement propertiesDict = null;
    private XmlElement classPathArray = null;
    private XmlElement iconKey = null;
    private XmlElement vmOptionsArray = null;
    private XmlElement authorizedClients = null;
    private XmlElement infoDict = null;
    private Vector unusedVectorA = null;
    private Vector unusedVectorB = null;
    private OutputStream output = null;
    /**
     * Set by the setters that write into javaDict; write() attaches the Java key and dict only
     * when this is true, so no empty Java section is emitted.
     */
    private boolean hasJavaSettings = false;
    private XmlElement privilegedKey = null;
    private XmlElement privilegedDict = null;
    /**
     * Set by addHelper; it gates the SMPrivilegedExecutables section in write() the same way.
     */
    private boolean hasHelper = false;
    /**
     * Chooses the Java key name: "JavaOra" when true, "Java" otherwise.
     */
    private boolean ora = false;

    public InfoPlist(boolean oraBool)
    {
        this(true, oraBool);
    }

    public InfoPlist(boolean doctype, boolean oraBool)
    {
        // Must be assigned before ensureJavaKey runs below, because that method reads it to pick
        // the key name.
        ora = oraBool;
        root = new XmlElement("plist");
        root.setAttribute("version", "0.9");
        root.setEncoding(TextEncoding.UTF8);
        // Passing false omits the DOCTYPE entity that names the PropertyList DTD.
        if (doctype)
        {
            root.addEntity("plist", "SYSTEM", "file://localhost/System/Library/DTDs/PropertyList.dtd");
        }
        infoDict = new XmlElement("dict");
        root.addChild(infoDict);

        // Both calls create detached key/dict pairs that are not children of infoDict until
        // write() attaches them.
        this.ensurePrivilegedKey();
        this.ensureJavaKey();
    }

    public InfoPlist(OutputStream os, boolean oraBool)
    {
        this(oraBool);
        // The only constructor that sets the stream write() serializes to; the others leave it
        // null.
        this.output = os;
    }

    /**
     * Appends APPL, ????, English and 6.0 as package type, signature, development region and
     * dictionary version; calling a matching setter as well yields two pairs for that key.
     */
    public void applyDefaults()
    {
        this.setDefaultPackageType();
        this.setDefaultSignature();
        this.setDevelopmentRegion("English");
        this.setDefaultInfoDictVersion();
    }

    public void addInfoEntry(String str, String str1)
    {
        // The value is added as a sibling of the new key element so the key and its string stay
        // adjacent, which is how plist dictionaries pair their entries.
        infoDict.addChild(new XmlElement("key", str)).addSibling(new XmlElement("string", str1));
    }

    // Creates the Java key and its dictionary if not created yet
    private void ensureJavaKey()
    {
        // The null check makes repeated calls keep the first key and dict.
        if (javaKey == null)
        {
            javaDict = new XmlElement("dict");
            if (ora)
            {
                javaKey = new XmlElement("key", "JavaOra");
            }
            else
            {
                javaKey = new XmlElement("key", "Java");
            }
        }
    }

    private void ensurePrivilegedKey()
    {
        if (privilegedKey == null)
        {
            privilegedDict = new XmlElement("dict");
            privilegedKey = new XmlElement("key", "SMPrivilegedExecutables");
        }
    }

    public void setMainClass(String str)
    {
        // Null leaves both javaDict and hasJavaSettings untouched; the other Java setters behave
        // the same way.
        if (str != null)
        {
            hasJavaSettings = true;
            javaDict.addChild(new XmlElement("key", "MainClass"));
            javaDict.addChild(new XmlElement("string", str));
        }
    }

    public void setJvmVersion(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            javaDict.addChild(new XmlElement("key", "JVMVersion"));
            javaDict.addChild(new XmlElement("string", str));
        }
    }

    public void addClassPath(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            // The first call writes the ClassPath key and the array, and later calls only append
            // to it, so addClassPath("a.jar") then addClassPath("b.jar") gives one ClassPath key
            // followed by an array holding a.jar and b.jar.
            if (classPathArray == null)
            {
                javaDict.addTextChild("key", "ClassPath");
                classPathArray = new XmlElement("array");
                classPathArray.addTextChild("string", str);
                javaDict.addChild(classPathArray);
            }
            else
            {
                classPathArray.addTextChild("string", str);
            }
        }
    }

    public void addProperty(String str, String str1)
    {
        // Both name and value must be non-null; entries share one Properties dict in the same way
        // class path entries share one array.
        if (str != null && str1 != null)
        {
            hasJavaSettings = true;
            if (propertiesDict == null)
            {
                javaDict.addTextChild("key", "Properties");
                propertiesDict = new XmlElement("dict");
                propertiesDict.addTextChild("key", str);
                propertiesDict.addTextChild("string", str1);
                javaDict.addChild(propertiesDict);
            }
            else
            {
                propertiesDict.addTextChild("key", str);
                propertiesDict.addTextChild("string", str1);
            }
        }
    }

    public void addVmOptions(String vmOpts)
    {
        if (vmOpts != null)
        {
            hasJavaSettings = true;
            if (vmOptionsArray == null)
            {
                // The array is attached before it is filled, so it follows its key even if
                // splitting fails part-way.
                javaDict.addTextChild("key", "VMOptions");
                vmOptionsArray = new XmlElement("array");
                javaDict.addChild(vmOptionsArray);
                this.addVmOptionStrings(this.vmOptionsArray, vmOpts);
            }
            else
            {
                this.addVmOptionStrings(this.vmOptionsArray, vmOpts);
            }
        }
    }

    /**
     * Each split option becomes one string element, in order, and -d32 or -d64 is also recorded
     * through addJvmArchs; a splitting exception is printed and swallowed, leaving whatever was
     * already appended.
     */
    private void addVmOptionStrings(final XmlElement optArr, final String vmOpts) {
        if (vmOpts != null) {
            String[] optionStrings = null;
            try {
                optionStrings = VMArgSplitter.parseAndSplitVMOptionsIntoStrings(vmOpts, true);
                for (int i = 0; i < optionStrings.length; i++) {
                    String opt = optionStrings[i];
                    optArr.addTextChild("string", opt);

                    if (opt != null && (opt.equals("-d32") || opt.equals("-d64")) ) {
                        addJvmArchs("JVMArchs", opt);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the array from being empty: if splitting threw before returning or produced no
            // strings, a single empty string element is added.
            if (optionStrings == null || optionStrings.length == 0) {
                optArr.addTextChild("string", "");
            }
        }
    }

    public void setIconFile(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleIconFile")).addSibling(new XmlElement("string", str));
        }
    }

    public void setPackageType(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundlePackageType")).addSibling(new XmlElement("string", str));
        }
    }

    public void setDefaultPackageType()
    {
        this.setPackageType("APPL");
    }

    public void setName(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleName")).addSibling(new XmlElement("string", str));
        }
    }

    public void setSignature(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleSignature")).addSibling(new XmlElement("string", str));
        }
    }

    public void setDefaultSignature()
    {
        this.setSignature("????");
    }

    public void setExecutable(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleExecutable")).addSibling(new XmlElement("string", str));
        }
    }

    public void setDevelopmentRegion(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleDevelopmentRegion")).addSibling(new XmlElement("string", str));
        }
    }

    public void setVersion(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleVersion")).addSibling(new XmlElement("string", str));
        }
    }

    public void setInfoDictionaryVersion(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleInfoDictionaryVersion")).addSibling(new XmlElement("string", str));
        }
    }

    public void setDefaultInfoDictVersion()
    {
        this.setInfoDictionaryVersion("6.0");
    }

    public void setGetInfoString(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleGetInfoString")).addSibling(new XmlElement("string", str));
        }
    }

    public void setIdentifier(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "CFBundleIdentifier")).addSibling(new XmlElement("string", str));
        }
    }

    public void setMainNibFile(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "NSMainNibFile")).addSibling(new XmlElement("string", str));
        }
    }

    public void setPrincipalClass(String str)
    {
        if (str != null)
        {
            infoDict.addChild(new XmlElement("key", "NSPrincipalClass")).addSibling(new XmlElement("string", str));
        }
    }

    public void write()
    {
        // The Java and helper dicts are appended here, after all earlier top-level entries; each
        // section needs both its flag and its key to be present.
        if (root != null)
        {
            if (infoDict != null)
            {
                if (hasJavaSettings && javaKey != null)
                {
                    infoDict.addChild(javaKey);
                    infoDict.addChild(javaDict);
                }
                if (hasHelper && privilegedKey != null)
                {
                    infoDict.addChild(privilegedKey);
                    infoDict.addChild(privilegedDict);
                }
            }
            // Serializes the whole tree to the stream given to the stream constructor.
            XmlWriter.writeDocument(root, output);
        }
    }

    /**
     * The first call writes the JVMArchs key and an array of four names whose order follows the
     * option: -d32 starts with i386, -d64 starts with x86_64; later calls append the given text to
     * the same array.
     */
    private void addJvmArchs(String key, String arch) {
        if (key != null) {
            hasJavaSettings = true;
            if (jvmArchs == null) {
                javaDict.addTextChild("key", "JVMArchs");
                jvmArchs = new XmlElement("array");

                if (arch.equals("-d32")) {
                    jvmArchs.addTextChild("string", "i386");
                    jvmArchs.addTextChild("string", "ppc");
                    jvmArchs.addTextChild("string", "ppc64");
                    jvmArchs.addTextChild("string", "x86_64");
                } else if (arch.equals("-d64")) {
                    jvmArchs.addTextChild("string", "x86_64");
                    jvmArchs.addTextChild("string", "ppc64");
                    jvmArchs.addTextChild("string", "ppc");
                    jvmArchs.addTextChild("string", "i386");
                }
                javaDict.addChild(jvmArchs);
            }
            else {
                jvmArchs.addTextChild("string", arch);
            }
        }

    }

    public void setJrePath(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            // This and the jre_version, lax_jre_path, launcher_type and uninstaller_path setters
            // each add a single key/string pair to javaDict.
            javaDict.addChild(new XmlElement("key", "jre_path")).addSibling(new XmlElement("string", str));
        }
    }

    public void setJreVersion(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            javaDict.addChild(new XmlElement("key", "jre_version")).addSibling(new XmlElement("string", str));
        }
    }

    public void setLaxJrePath(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            javaDict.addChild(new XmlElement("key", "lax_jre_path")).addSibling(new XmlElement("string", str));
        }
    }

    public void setUninstallVm(String str)
    {
        if (str != null)
        {
            javaDict.addChild(new XmlElement("key", "uninstall_vm")).addSibling(new XmlElement("string", str));
        }
    }

    public void setLauncherType(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            javaDict.addChild(new XmlElement("key", "launcher_type")).addSibling(new XmlElement("string", str));
        }
    }

    public void setAuthentication(String str)
    {
        if (str != null)
        {
            // Unlike the nearby Java settings, this pair goes into the top-level dict.
            infoDict.addChild(new XmlElement("key", "ia_authentication")).addSibling(new XmlElement("string", str));
        }
    }

    public void addHelper(String str)
    {
        if (str != null)
        {
            // Marks the helper section for write(); privilegedDict already exists from the
            // constructor.
            hasHelper = true;
            privilegedDict.addChild(new XmlElement("key", "com.mirebex.ia.helper")).addSibling(new XmlElement("string", str));
        }
    }

    public void setUninstallerPath(String str)
    {
        if (str != null)
        {
            hasJavaSettings = true;
            javaDict.addChild(new XmlElement("key", "uninstaller_path")).addSibling(new XmlElement("string", str));
        }
    }

    public void addAuthorizedClient(String str)
    {
        if (str != null)
        {
            // The SMAuthorizedClients key and its array are written straight into the top-level
            // dict when first needed.
            if (authorizedClients == null)
            {
                infoDict.addTextChild("key", "SMAuthorizedClients");
                authorizedClients = new XmlElement("array");
                infoDict.addChild(authorizedClients);
                authorizedClients.addTextChild("string", str);
            }
        }
    }
}
