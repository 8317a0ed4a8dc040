package unnamed;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.context.ZipFileActionResource;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds entries in the installer's zip file and in the zip files on the class path.
 */
public class ZipResourceLoader {

    private static ZipResourceLoader instance = null;

    private Vector installerZips = null; //the installer's own zip file
    private Vector classPathZips = null; //zip files found on the class path

    /**
     * A list of system classpath suffixes that will be excluded from the zip file list.
     */
    private static final String[] excludedSuffixes = {
            "lib/classes.zip",
            "lib/classes.jar",
            "lib/tools.jar",
            "lib/dt.jar",
            "trustlib/tclasses.zip",
            "java/trustlib",
            "java/classes",
            "classes/classes.zip",
            "lib/rt.jar",
            "lib/i18n.jar",
            "ndeditors.zip",
            "ndlicense.zip",
            "ndmisc.zip",
            "ndui.zip",
            "swing.jar",
            "support.jar",
            "support1.jar",
            "windows.jar",
            "jlf.jar",
            "motif.jar",
            "mac.jar",
            "classes.ms.zip",
            "mrjclasses.zip",
            "jdkclasses.zip",
            "jreclasses.zip"
    };


    /**
     * Synchronized lazy singleton; the zip lists are built once, in the constructor.
     */
    public static synchronized ZipResourceLoader getInstance() {
        if (instance == null) {
            instance = new ZipResourceLoader();
        }

        return instance;
    }

    /**
     * If the installer zip cannot be opened, the failure is only logged and the installer list
     * stays empty.
     */
    private ZipResourceLoader() {
        classPathZips = ZipResourceLoader.buildZipList(System.getProperty("java.class.path"));

        installerZips = new Vector();
        try {
            String installerZipFilePath = ZGUtil.getInstallerZipFilePath();
            if (installerZipFilePath != null) {
                addInstallerZip(installerZipFilePath);
                File uninstallerZipFile = new File(installerZipFilePath);
            }
        } catch (IOException e) {
            DebugLog.log("The execute.zip or resource.zip " +
                    "could not be located: " + e);
        }
    }

    public void addInstallerZip(String installerZipFilePath) throws IOException {
        if (installerZipFilePath != null && installerZipFilePath != "") {
            // The ZipFile stays open for the loader's lifetime, so later lookups can read from it.
            ZipFile zipFile = new ZipFile(installerZipFilePath);
            installerZips.addElement(zipFile);
        }
    }

    /**
     * Installer zips are searched before class path zips, and the first zip holding the entry
     * wins. When user input is bypassed, both lists are rebuilt on every call.
     */
    public ZipFile getZipFileForEntry2(String entryName) throws ZipNotFoundException {
        //when user input is bypassed, rebuild the zip lists before searching
        if (InstallerModeController.isBypassUserInput()) {
            classPathZips = ZipResourceLoader.buildZipList(System.getProperty("java.class.path"));
            installerZips = new Vector();
            try {
                String installerZipFilePath = ZGUtil.getInstallerZipFilePath();
                if (installerZipFilePath != null) {
                    addInstallerZip(installerZipFilePath);
                } else {
                    DebugLog.log("The uninstaller.jar file " +
                            "could not be located: ");
                }
            } catch (IOException e) {
                DebugLog.log("The uninstaller.jar " +
                        "could not be located: " + e);
            }
        }
        ZipFile zip = findZipInList(entryName, installerZips);
        if (zip == null) {
            zip = findZipInList(entryName, classPathZips);
        }
        // ZipNotFoundException extends IOException, so callers catching IOException also get it.
        if (zip == null) {
            ZipNotFoundException znfe = new ZipNotFoundException("No zip file found for entry: " + entryName);
            throw znfe;
        }
        DebugLog.debug("ZGResourceLoader::getZipFileForEntry()- " + entryName + " in " + zip.getName());
        return zip;
    }

    private ZipFile findZipInList(String entryName, Vector zipList) {
        Enumeration zipfiles = zipList.elements();
        ZipFile tmpFile;
        ZipFile result = null;
        while (zipfiles.hasMoreElements()) {
            tmpFile = (ZipFile) zipfiles.nextElement();
            if (tmpFile.getEntry(entryName) != null) {
                result = tmpFile;
                break;
            }
        }
        return result;
    }

    public InputStream getEntryStream(String entryName)
            throws ZipResourceLoader.ZipNotFoundException, IOException {
        ZipFile zip = getZipFileForEntry2(entryName);
        ZipEntry ze = zip.getEntry(entryName);
        return zip.getInputStream(ze);
    }

    /**
     * Get a FileActionResource for zip file entry.
     */
    public FileActionResource getFileActionResource(String entryName)
            throws IOException {
        ZipFile zip = getZipFileForEntry2(entryName);
        return new ZipFileActionResource(zip, entryName);
    }

    /**
     * Entries that cannot be opened as zips, such as directories or missing files, are skipped
     * without notice.
     */
    private static Vector buildZipList(String path) {
        Vector zipFiles = new Vector();
        StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
        while (st.hasMoreTokens()) {
            String tmp = st.nextToken();
            if (!isExcludedClassPathEntry(tmp)) {
                try {
                    String cpEntry = new File(tmp).getCanonicalPath();
                    zipFiles.addElement(new ZipFile(cpEntry));
                } catch (IOException ignore) {
                    //assume not a zip file.
                }//end of catch block
            }//end of if block (Excluded ClassPath Entries)
        }//end of while loop
        return zipFiles;
    }//end of buildZipList()

    /**
     * Matching is a case-insensitive suffix test on "/"-separated paths. "C:\JDK\LIB\TOOLS.JAR"
     * matches "lib/tools.jar", and "myswing.jar" also matches "swing.jar".
     */
    private static boolean isExcludedClassPathEntry(String entryName) {
        // Convert to the platform-independent form with lowercase
        String pcName = entryName.replace(File.separatorChar, '/')
                .toLowerCase();

        // Get a comparison for each suffix, quitting as soon as a match gets made.
        boolean foundMatch = false;
        for (int i = 0; (!foundMatch) && (i < excludedSuffixes.length); i++) {
            String suffix = excludedSuffixes[i];
            foundMatch = pcName.endsWith(suffix);
        }//end of for loop (go thru excluded suffixes)

        return foundMatch;
    }//end of isExcludedClassPathEntry() method


    /**
     * Searches the possible locations for the sea_loc file.
     *
     * @return the sea_loc file; it need not exist.
     */
    public static File getSeaLocFile(String execDir) {
        File seaLocDirectory = null;

        //file is located directly in parent dir
        seaLocDirectory = new File(execDir + "/../sea_loc");
        if (seaLocDirectory.exists())
            return seaLocDirectory;


        //check for files saying "$EXTRACTORDIR$/sea_loc"
        seaLocDirectory = new File(execDir + "/sea_loc");
        if (seaLocDirectory.exists())
            return seaLocDirectory;

        return seaLocDirectory;
    }

    public static class ZipNotFoundException extends IOException {
        public ZipNotFoundException(String message) {
            super(message);
        }
    }

}
