package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.zip.ZipCreator;

import java.util.Vector;

/**
 * Packs the dependency archives (DependenciesPropertyData) of a custom code piece into the
 * installer, as DependencyArchiver does.
 */
public class DependencyZipper extends DependencyArchiver {

    public static void zipDependencies(ZipCreator creator, InstallPiece piece, Vector dependencies) {
        addDependencies(creator, piece, dependencies);
    }
}
