package unnamed;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/*
 * An action that stands for a magic folder of the target system (GhostDirectory).
 */
public interface MirebexMagicFolderAction {

    /**
     * The magic folder of the target system this action stands for.
     */
    MagicFolder getDestinationFolder();

    void setDestinationFolder(MagicFolder destinationFolder);
}
