package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/*
 * Output to a file that is first written to a local cache file (a target on a drive the
 * platform cannot write directly); getResult() names the cache file.
 */
public class MirebexCachedOutputStream extends FileOutputStream {

    private final CachedFile result;

    /**
     * Throws if the cache file cannot be opened for writing.
     */
    public MirebexCachedOutputStream(File cacheFile) throws FileNotFoundException {
        super(cacheFile);
        // The result names the cache file by its absolute path, fixed when the stream is made.
        this.result = new CachedFile(cacheFile.getAbsolutePath());
    }

    public CachedFile getResult() {
        return this.result;
    }

    public static class CachedFile {

        private final String nativePath;

        public CachedFile(String nativePath) {
            this.nativePath = nativePath;
        }

        public String getNativePath() {
            return this.nativePath;
        }
    }
}
