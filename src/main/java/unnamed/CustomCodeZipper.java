/*
 * addFile sends names ending in .jar or .zip, in any case, to addResourceJar, and adds any other
 * file as one entry. Each failure is passed to BuildErrorReporter under the piece's visual name,
 * and the method returns instead of throwing.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Puts the code an action needs at install time (a library of the designer's resource folder)
 * into the installer zip, where the installer's class loader finds it: the entries of a jar or
 * zip are added one by one (without its manifest), any other file as an entry of its own name.
 */
public class CustomCodeZipper {

    public static void addResourceJar(ZipCreator creator, InstallPiece piece, String directory, String jarName) {
        File archive = new File(directory, jarName);
        // A missing archive is reported and nothing is added.
        if (!archive.isFile()) {
            BuildErrorReporter.getInstance().reportResourceError(piece.getVisualName(), jarName, directory, "The library " + archive.getPath() + " was not found.");
            return;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(archive);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Upper-casing lets the manifest test match any spelling, e.g.
                // meta-inf/Manifest.mf; the added entry keeps the original name.
                String name = entry.getName().toUpperCase(Locale.ENGLISH);
                // Directory entries are skipped, so folders exist in the output only through the
                // paths of file entries.
                if (entry.isDirectory() || name.equals("META-INF/MANIFEST.MF")) {
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                try {
                    // A fresh ZipEntry carries just the name; the source entry's time, size and
                    // method are not copied.
                    creator.addInputStream(in, new ZipEntry(entry.getName()));
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            // An IOException stops the loop at that entry; entries already added stay in the
            // installer zip.
            BuildErrorReporter.getInstance().reportResourceError(piece.getVisualName(), jarName, directory, "The library could not be added to the installer: " + e.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    // A failure to close the archive is ignored.
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void addFile(ZipCreator creator, InstallPiece piece, String directory, String fileName) {
        // A fixed locale keeps the suffix test independent of the default locale, e.g. the Turkish
        // dotted capital I.
        String lower = fileName.toLowerCase(Locale.ENGLISH);
        if (lower.endsWith(".jar") || lower.endsWith(".zip")) {
            addResourceJar(creator, piece, directory, fileName);
            return;
        }
        File file = new File(directory, fileName);
        if (!file.isFile()) {
            BuildErrorReporter.getInstance().reportResourceError(piece.getVisualName(), fileName, directory, "The file " + file.getPath() + " was not found.");
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The entry is named exactly by fileName, so a name with folders keeps that path
                // inside the zip; the entry also takes the file's modification time.
                ZipEntry entry = new ZipEntry(fileName);
                entry.setTime(file.lastModified());
                creator.addInputStream(in, entry);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            BuildErrorReporter.getInstance().reportResourceError(piece.getVisualName(), fileName, directory, "The file could not be added to the installer: " + e.getMessage());
        }
    }
}
