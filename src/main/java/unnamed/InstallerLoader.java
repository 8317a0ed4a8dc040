package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/*
 * Reads the installer of a merge module file (.iam.zip): the script InstallScript.iap_xml in the
 * zip. A module copied from an old Mac may be wrapped in a MacBinary header; its data fork is
 * the zip.
 */
public final class InstallerLoader {
    /**
     * The script's entry name, matched exactly, case included.
     */
    private static final String SCRIPT_NAME = "InstallScript.iap_xml";
    /**
     * A MacBinary header is 128 bytes long, and the data fork follows it directly.
     */
    private static final int MACBINARY_HEADER_SIZE = 128;

    private InstallerLoader() {
    }

    /** The installer of the module file (read as the designer reads a project), or null. */
    public static Installer load(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            ZipEntry entry = zip.getEntry(SCRIPT_NAME);
            if (entry == null) {
                System.err.println("InstallerLoader: no " + SCRIPT_NAME + " in " + file);
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                // The entry stream is closed before the ZipFile. Both are closed whether the read
                // succeeds or fails.
                return XMLScriptReader.readDesignInstaller(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Read errors are logged and turned into null, so callers never get an exception.
            System.err.println("InstallerLoader: unable to read " + file + ": " + e);
            return null;
        } finally {
            if (zip != null) {
                try {
                    // A failure to close is ignored, because the result is already decided.
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * As load, but a module in MacBinary form is read from its data fork; designMode reads the
     * script as the designer does, otherwise as an installer does.
     */
    public static Installer loadCheckingMacBinary(File file, boolean designMode) {
        try {
            byte[] data = readMacBinaryDataFork(file);
            // The file is not MacBinary. In design mode it is read as a plain zip by load;
            // otherwise the whole file is read into memory and scanned below.
            if (data == null) {
                if (designMode) {
                    return load(file);
                }
                data = readAll(file);
            }
            // The zip is read as a stream from memory, entry by entry, so a data fork that has no
            // file of its own can still be read.
            ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
            try {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    if (entry.getName().equals(SCRIPT_NAME)) {
                        // The first entry with the script's name is used. The reader reads from
                        // the zip stream as it is positioned at that entry.
                        return designMode ? XMLScriptReader.readDesignInstaller(zin) : XMLScriptReader.readInstaller(zin);
                    }
                }
            } finally {
                zin.close();
            }
            // Reached when no entry has the script's name.
            System.err.println("InstallerLoader: no " + SCRIPT_NAME + " in " + file);
        } catch (IOException e) {
            System.err.println("InstallerLoader: unable to read " + file + ": " + e);
        }
        return null;
    }

    /** The data fork when the file has a MacBinary header, else null. */
    private static byte[] readMacBinaryDataFork(File file) throws IOException {
        // A file shorter than the header cannot be MacBinary.
        if (file.length() < MACBINARY_HEADER_SIZE) {
            return null;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] header = new byte[MACBINARY_HEADER_SIZE];
            in.readFully(header);
            // Byte 1 holds the length of the file name. Bytes 83 to 86 hold the data fork's
            // length, big-endian: for example 00 01 00 00 gives 65536.
            int nameLength = header[1] & 0xff;
            long dataLength = ((header[83] & 0xffL) << 24) | ((header[84] & 0xffL) << 16)
                    | ((header[85] & 0xffL) << 8) | (header[86] & 0xffL);
            // Bytes 0, 74 and 82 must be zero, the name must be 1 to 63 bytes long, and the data
            // fork must be non-empty and fit in what follows the header. A file that fails any of
            // these checks is treated as a plain zip.
            if (header[0] != 0 || header[74] != 0 || header[82] != 0 || nameLength < 1 || nameLength > 63
                    || dataLength <= 0 || dataLength > file.length() - MACBINARY_HEADER_SIZE) {
                return null;
            }
            byte[] data = new byte[(int) dataLength];
            // Only the data fork is read; anything after it in the file is left unread.
            in.readFully(data);
            return data;
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // The whole module is held in memory.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } finally {
            in.close();
        }
    }
}
