package unnamed;

import com.zerog.util.expanders.ExpandListener;

/** Told of each expanded entry that carries Unix permissions (perm is octal, as "755"). */
public interface PermissionedEntryListener extends ExpandListener {

    /**
     * perm is the octal mode as text; "644" means the owner reads and writes and others read.
     */
    public void handlePermissionedEntry(String path, String perm, boolean isFile);
}
