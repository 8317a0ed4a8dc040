package unnamed;

import java.io.File;

/**
 * Told of each file a pattern search matches (FileMatchPreviewer), and when the search is done.
 */
public interface FileMatchListener {

    /**
     * Called for each matching file as the search finds it.
     */
    public void addFileToList(File file);

    public void searchComplete();
}
