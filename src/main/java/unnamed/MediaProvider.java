/*
 * Supplies media in order: the first MediaID, each next one, a File per MediaID, and listener
 * registration.
 */
package unnamed;

import com.zerog.resources.MediaID;

import java.io.File;

public interface MediaProvider {

    public MediaID getFirstMediaId();

    public File getFile(MediaID mediaID);

    public void register(FileMediaMapEventListener storageContainer);

    public MediaID getNextMediaId( MediaID mediaID ) ;


}
