/*
 * Each dependency entry names an archive and holds a raw directory value, which ZGPathManager
 * turns into a real path before the archive is read. addDependencies passes each archive to
 * CustomCodeZipper.addFile. addDependenciesForMerge checks that the archive exists, then adds the
 * file itself under an entry built from the restored directory value. Both methods skip a null
 * vector, and the merge method reports each failure to BuildErrorReporter and goes on with the
 * next archive.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Packs the dependency archives of a custom code piece into the installer: each archive named by
 * a DependenciesPropertyData (name, directory). A normal build adds the archive's entries; a
 * merge-module build adds the archive whole, under its own path, for the merging build to use.
 */
public class DependencyArchiver {

    /**
     * A null vector means the piece has no dependencies, so nothing is added. Every element must
     * be a DependenciesPropertyData, or the cast fails.
     */
    public static void addDependencies(ZipCreator creator, InstallPiece piece, Vector dependencies) {
        if (dependencies == null) {
            return;
        }
        for (int i = 0; i < dependencies.size(); i++) {
            DependenciesPropertyData dependency = (DependenciesPropertyData) dependencies.elementAt(i);
            // The stored value may hold path variables, and substitution gives the directory on
            // the build machine, which is where the archive is read from.
            String directory = ZGPathManager.getInstance().getSubstitutedFilePath(dependency.getRawPropertyValue());
            CustomCodeZipper.addFile(creator, piece, directory, dependency.getPropertyName());
        }
    }

    /**
     * Unlike addDependencies, this method checks each archive itself. A missing or unaddable
     * archive is reported against the piece's visual name, and the remaining archives are still
     * added.
     */
    public static void addDependenciesForMerge(ZipCreator creator, InstallPiece piece, Vector dependencies) {
        if (dependencies == null) {
            return;
        }
        for (int i = 0; i < dependencies.size(); i++) {
            DependenciesPropertyData dependency = (DependenciesPropertyData) dependencies.elementAt(i);
            String name = dependency.getPropertyName();
            String directory = ZGPathManager.getInstance().getSubstitutedFilePath(dependency.getRawPropertyValue());
            File archive = new File(directory, name);
            if (!archive.isFile()) {
                BuildErrorReporter.getInstance().reportResourceError(piece.getVisualName(), name, directory, "The dependency " + archive.getPath() + " was not found.");
                continue;
            }
            // The entry name uses the restored form of the raw value rather than the substituted
            // build path, then the platform separator and the archive name. For a restored
            // directory D and the name lib.jar, this gives D/lib.jar where the separator is "/".
            String entryName = ZGPathManager.getInstance().restorePath(dependency.getRawPropertyValue()) + File.separator + name;
            try {
                // An IOException from the creator is reported with its message, and the loop moves
                // on to the next archive.
                creator.addFile(new FileBuildEntry(entryName, 8, -1L, archive));
            } catch (IOException e) {
                BuildErrorReporter.getInstance().reportResourceError(piece.getVisualName(), name, directory, "The dependency could not be added to the installer: " + e.getMessage());
            }
        }
    }
}
