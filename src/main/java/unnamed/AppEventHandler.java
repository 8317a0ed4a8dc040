package unnamed;

import java.io.File;

/**
 * Receives the desktop's application events (about, open, print, quit).
 */
public interface AppEventHandler {

    public void aboutRequested();

    /**
     * file is the document the desktop asks the application to open.
     */
    public void openDocumentRequested(File file);

    public void printDocumentRequested(File file);

    public void quitRequested();
}
