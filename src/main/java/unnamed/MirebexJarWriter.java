/*
 * Builds the uninstaller jar in one pass inside finish(); the constructor only stores the sources
 * and parses the manifest lists into exact names and prefixes. finish writes the manifest, then
 * the given streams, then the listed entries of the jars, then every entry of the extra zips, then
 * the named resources. Each entry goes through writeEntry, which records its zip name in one
 * shared set, so the first source to write a name wins and later duplicates are skipped.
 * setLaunchMode and addScript count only when called before finish.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * Writes the uninstaller jar: the runtime entries of the given jars (only those the manifests
 * list, when they list any), the named resources, every entry of the extra zips and the given
 * streams, under a manifest that starts the installer's Main and carries the digest of the
 * uninstaller's script (IA-Digest). Everything is written by finish().
 */
public class MirebexJarWriter {

    /**
     * Written as Main-Class, so running the jar starts this class.
     */
    private static final String MAIN_CLASS = "com.zerog.ia.installer.Main";

    // entries of the installer that must not travel into the uninstaller
    private static final String[] INSTALLER_ONLY = {"InstallScript.iap_xml", "installer.properties"};

    /**
     * Left out only when the launch mode is "uninstall".
     */
    private static final String INSTALL_PROGRESS_ACTION = "com/zerog/ia/installer/actions/InstallProgressAction.class";

    private OutputStream out;

    private File[] jars;

    /**
     * Exact entry names from the manifests; while both this and prefixes are empty, no jar entry
     * is filtered out.
     */
    private Vector names = new Vector();

    private Vector prefixes = new Vector();

    private String[] resources;

    private ZipFile[] zips;

    private InputStream[] streams;

    private String[] streamNames;

    private String launchMode;

    private IntegrityDigest scriptDigest;

    /**
     * Zip names already in the jar, shared by every step of finish to drop duplicates.
     */
    private Set written = new HashSet();

    public MirebexJarWriter(OutputStream out, File[] jars, InputStream[] manifests, String[] resources,
            ZipFile[] zips, InputStream[] streams, String[] streamNames) throws IOException {
        this.out = out;
        this.jars = jars;
        this.resources = resources;
        this.zips = zips;
        this.streams = streams;
        this.streamNames = streamNames;
        // A null manifests array adds no names, so every jar entry passes the filter.
        for (int i = 0; manifests != null && i < manifests.length; i++) {
            readManifest(manifests[i]);
        }
    }

    // One entry name a line; a line ending with '/' or '*' names every entry under it.
    private void readManifest(InputStream in) throws IOException {
        if (in == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // Backslashes become slashes so lines written with Windows separators match zip
                // entry names.
                line = line.replace('\\', '/');
                if (line.endsWith("*")) {
                    this.prefixes.addElement(line.substring(0, line.length() - 1));
                } else if (line.endsWith("/")) {
                    this.prefixes.addElement(line);
                } else {
                    this.names.addElement(line);
                }
            }
        } finally {
            reader.close();
        }
    }

    // "uninstall": the jar starts in uninstall mode, as it holds no InstallProgressAction
    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public void addScript(IntegrityDigest script) {
        this.scriptDigest = script;
    }

    public void finish() throws IOException {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.put(Attributes.Name.MAIN_CLASS, MAIN_CLASS);
        if (this.scriptDigest != null) {
            attributes.putValue("IA-Digest", this.scriptDigest.toHex());
        }
        JarOutputStream jar = new JarOutputStream(this.out, manifest);
        // The JarOutputStream constructor has already written the manifest, so marking its name
        // stops a MANIFEST.MF from any source being written a second time.
        this.written.add("META-INF/MANIFEST.MF");
        for (int i = 0; this.streams != null && i < this.streams.length; i++) {
            // A stream with no name at its index is skipped and is not closed here.
            if (this.streams[i] != null && this.streamNames != null && i < this.streamNames.length) {
                try {
                    writeEntry(jar, this.streamNames[i], this.streams[i]);
                } finally {
                    // Each named stream is closed even when writing it fails; the exception still
                    // ends finish.
                    this.streams[i].close();
                }
            }
        }
        for (int i = 0; this.jars != null && i < this.jars.length; i++) {
            // Jars that are missing or are not plain files are skipped without error.
            if (this.jars[i] != null && this.jars[i].isFile()) {
                ZipFile zip = new ZipFile(this.jars[i]);
                try {
                    copyEntries(jar, zip, true);
                } finally {
                    zip.close();
                }
            }
        }
        for (int i = 0; this.zips != null && i < this.zips.length; i++) {
            if (this.zips[i] != null) {
                // Entries of the extra zips skip the manifest filter, and these zips are not
                // closed here.
                copyEntries(jar, this.zips[i], false);
            }
        }
        for (int i = 0; this.resources != null && i < this.resources.length; i++) {
            String name = this.resources[i];
            // A resource whose zip name an earlier step has written is never opened.
            if (name == null || this.written.contains(ZipEntryWriter.toZipName(name))) {
                continue;
            }
            InputStream in = ZGUtil.getInputStream(name, false);
            // A resource that ZGUtil returns no stream for is skipped.
            if (in != null) {
                try {
                    writeEntry(jar, name, in);
                } finally {
                    in.close();
                }
            }
        }
        // finish completes the jar but leaves out itself open.
        jar.finish();
        jar.flush();
    }

    private void copyEntries(JarOutputStream jar, ZipFile zip, boolean filtered) throws IOException {
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String name = entry.getName();
            // Directory entries are dropped, and so are names already written, excluded, or, for
            // the jars, not listed.
            if (entry.isDirectory() || this.written.contains(name) || isExcluded(name)
                    || (filtered && !isListed(name))) {
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                writeEntry(jar, name, in);
            } finally {
                in.close();
            }
        }
    }

    private boolean isExcluded(String name) {
        // Every META-INF entry, whatever its letter case, is left out, so only the manifest made
        // here describes the jar.
        if (name.toUpperCase().startsWith("META-INF/")) {
            return true;
        }
        for (int i = 0; i < INSTALLER_ONLY.length; i++) {
            if (INSTALLER_ONLY[i].equals(name)) {
                return true;
            }
        }
        return "uninstall".equals(this.launchMode) && INSTALL_PROGRESS_ACTION.equals(name);
    }

    private boolean isListed(String name) {
        // With no manifest lines at all, every name counts as listed.
        if (this.names.isEmpty() && this.prefixes.isEmpty()) {
            return true;
        }
        if (this.names.contains(name)) {
            return true;
        }
        for (int i = 0; i < this.prefixes.size(); i++) {
            if (name.startsWith((String) this.prefixes.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    private void writeEntry(JarOutputStream jar, String name, InputStream in) throws IOException {
        String zipName = ZipEntryWriter.toZipName(name);
        // Set.add returns false for a name already written, so a later copy is dropped without
        // reading its stream.
        if (!this.written.add(zipName)) {
            return;
        }
        jar.putNextEntry(new ZipEntry(zipName));
        // Copies in 32 KiB chunks until read returns -1.
        byte[] buffer = new byte[32768];
        int count;
        while ((count = in.read(buffer)) != -1) {
            jar.write(buffer, 0, count);
        }
        jar.closeEntry();
    }
}
