package unnamed;

import java.util.EventListener;

/*
 * Follows the files an install action writes and their bytes.
 */
public interface FileProgressListener extends EventListener {
    /**
     * One method per event kind, so a listener needs no type test.
     */
    void handleFileEvent(FileEvent event);

    void handleByteEvent(ByteEvent event);
}
