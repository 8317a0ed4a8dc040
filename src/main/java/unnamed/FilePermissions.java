/*
 * Keeps one shared instance. Its methods report failure by returning false rather than throwing,
 * and they print I/O errors to standard error. Permission strings go through toModes into a set of
 * PosixFilePermission. setPermissions applies that set to a path and, when asked, to every entry
 * below it, and setGroup looks up a group by name. setMacPermissions and setAttributes only choose
 * arguments and hand on to those two.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/*
 * Unix permissions and group of installed files, set in plain Java. Permissions are octal digits
 * ("755", "0644"). Where the file system has no POSIX attributes nothing is changed.
 */
public class FilePermissions {
    private static FilePermissions instance;

    public static synchronized FilePermissions getInstance() {
        if (instance == null) {
            instance = new FilePermissions();
        }
        return instance;
    }

    public boolean setPermissions(String path, String permissions, boolean recursive) {
        // Follows symbolic links by default.
        return setPermissions(path, permissions, recursive, true);
    }

    public boolean setPermissions(String path, String permissions, boolean recursive, boolean followLinks) {
        Set modes = toModes(permissions);
        if (path == null || modes == null) {
            return false;
        }
        Path target = new File(path).toPath();
        // NOFOLLOW_LINKS makes the view and the existence test look at a link itself rather than
        // its target.
        LinkOption[] options = followLinks ? new LinkOption[0] : new LinkOption[]{LinkOption.NOFOLLOW_LINKS};
        if (!followLinks && Files.isSymbolicLink(target)) {
            // A link is not touched at all when links are not followed; in a recursive call this
            // makes the overall result false while its siblings are still handled.
            return false;
        }
        PosixFileAttributeView view = Files.getFileAttributeView(target, PosixFileAttributeView.class, options);
        // With no POSIX view (as on Windows) or a missing path, the method returns false and
        // changes nothing.
        if (view == null || !Files.exists(target, options)) {
            return false;
        }
        boolean done = true;
        try {
            view.setPermissions(modes);
        } catch (IOException e) {
            System.err.println("FilePermissions: cannot set " + permissions + " on " + path + ": " + e);
            done = false;
        }
        if (recursive) {
            // File.list gives null for a plain file, so recursion stops there; done collects
            // results with &=, so one bad entry makes the result false without stopping the walk.
            String[] names = new File(path).list();
            for (int i = 0; names != null && i < names.length; i++) {
                done &= setPermissions(new File(path, names[i]).getPath(), permissions, true, followLinks);
            }
        }
        return done;
    }

    public boolean setGroup(String path, String group) {
        if (path == null || group == null || group.length() == 0) {
            return false;
        }
        Path target = new File(path).toPath();
        PosixFileAttributeView view = Files.getFileAttributeView(target, PosixFileAttributeView.class);
        if (view == null || !Files.exists(target)) {
            return false;
        }
        try {
            // An unknown group name makes the lookup throw an IOException, which gives false.
            GroupPrincipal principal = FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByGroupName(group);
            view.setGroup(principal);
            return true;
        } catch (IOException e) {
            System.err.println("FilePermissions: cannot set group " + group + " on " + path + ": " + e);
            return false;
        }
    }

    // Mac OS X permissions of an installed file: the same octal digits, set on the file only.
    public boolean setMacPermissions(String path, String permissions) {
        return setPermissions(path, permissions, false, true);
    }

    // Several attributes at once: kind 0 sets the permissions, kind 1 the group (as FileCommandBatch).
    public boolean setAttributes(String path, int[] kinds, String[] values) {
        boolean done = true;
        // The shorter array sets the count; empty values and kinds other than 0 and 1 are skipped
        // and leave the result true.
        for (int i = 0; i < kinds.length && i < values.length; i++) {
            if (values[i] == null || values[i].length() == 0) {
                continue;
            }
            if (kinds[i] == 0) {
                done &= setPermissions(path, values[i], false, true);
            } else if (kinds[i] == 1) {
                done &= setGroup(path, values[i]);
            }
        }
        return done;
    }

    // The last three octal digits as POSIX permissions; null for a missing or bad value.
    private static Set toModes(String permissions) {
        if (permissions == null) {
            return null;
        }
        String digits = permissions.trim();
        // Only the last three digits count, so "0644" and "10644" both read as "644"; fewer than
        // three digits gives null.
        if (digits.length() > 3) {
            digits = digits.substring(digits.length() - 3);
        }
        if (digits.length() != 3) {
            return null;
        }
        PosixFilePermission[][] bits = {
            {PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE},
            {PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE},
            {PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE}};
        Set modes = new HashSet();
        for (int i = 0; i < 3; i++) {
            // A character that is not an octal digit, such as '8' or 'x', gives -1 and so null.
            int value = Character.digit(digits.charAt(i), 8);
            if (value < 0) {
                return null;
            }
            for (int j = 0; j < 3; j++) {
                // 4 >> j tests 4, 2 and 1 for read, write and execute: 6 gives owner read and
                // write, and "644" yields rw-r--r--.
                if ((value & (4 >> j)) != 0) {
                    modes.add(bits[i][j]);
                }
            }
        }
        return modes;
    }
}
