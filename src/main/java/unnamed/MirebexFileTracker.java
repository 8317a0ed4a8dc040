package unnamed;

import java.util.Hashtable;

/**
 * The files an install has taken as sources, by path: an action marks the file it has taken.
 */
public class MirebexFileTracker {

    private static final MirebexFileTracker INSTANCE = new MirebexFileTracker();

    private final Hashtable entries = new Hashtable();

    public static MirebexFileTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Makes and keeps an entry on the first request, so every call for one path returns the same
     * entry. A null path throws, as Hashtable takes no null keys.
     */
    public synchronized Entry getEntry(String path) {
        Entry entry = (Entry) entries.get(path);
        if (entry == null) {
            entry = new Entry();
            entries.put(path, entry);
        }
        return entry;
    }

    public static class Entry {
        private boolean marked;

        public void setMarked(boolean marked) {
            this.marked = marked;
        }
    }
}
