/*
 * Each operation becomes a reg command run through run. openKey and createKeyWithAccess build the
 * key name from path parts and turn the access flags into a /reg:32 or /reg:64 view argument. Both
 * return a WinRegistryKey that reg query has loaded, and the delete methods run reg delete on a
 * loaded key. The view chosen when a key is opened is kept in the key and reused for its later
 * commands.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Opens, creates and deletes Windows registry keys through the system's reg tool. A key path is
 * given as its parts, the first being the root ("HKEY_LOCAL_MACHINE" or "HKLM", ...).
 * Off Windows every call fails with a WinRegistryException.
 */
public class WinRegistry {
    /**
     * The Win32 view flags; through view, only these bits of an access mask change the command.
     */
    private static final int KEY_WOW64_64KEY = 0x0100;
    private static final int KEY_WOW64_32KEY = 0x0200;

    public static WinRegistryKey openKey(String[] path, WinRegistryKeyAccess[] access) throws WinRegistryException {
        int mask = 0;
        // A null array or null entries add nothing, and a mask of 0 gives no view argument.
        for (int i = 0; access != null && i < access.length; i++) {
            if (access[i] != null) {
                mask |= access[i].getAccess();
            }
        }
        WinRegistryKey key = new WinRegistryKey(keyName(path), view(mask));
        key.load();
        return key;
    }

    public static WinRegistryKey createKey(String[] path) throws WinRegistryException {
        return createKeyWithAccess(path, 0);
    }

    public static WinRegistryKey createKeyWithAccess(String[] path, int access) throws WinRegistryException {
        String name = keyName(path);
        // reg add with /f runs without prompting; the key is then queried, so the returned object
        // holds its current values.
        run(new String[]{"reg", "add", name, "/f"}, view(access));
        WinRegistryKey key = new WinRegistryKey(name, view(access));
        key.load();
        return key;
    }

    public static void closeKey(WinRegistryKey key) {
        if (key != null) {
            key.close();
        }
    }

    /** Deletes the key, which must have no subkeys (as RegDeleteKey does). */
    public static void deleteKey(WinRegistryKey key) throws WinRegistryException {
        delete(key, key.getView());
    }

    public static void deleteKeyWithAccess(WinRegistryKey key, int access) throws WinRegistryException {
        String view = view(access);
        // Access without view bits falls back to the view the key was opened with.
        delete(key, view != null ? view : key.getView());
    }

    private static void delete(WinRegistryKey key, String view) throws WinRegistryException {
        // The subkey count is the one read at the key's last load.
        if (key.getSubKeyCount() > 0) {
            throw new WinRegistryException("The registry key " + key.getName() + " has subkeys");
        }
        run(new String[]{"reg", "delete", key.getName(), "/f"}, view);
    }

    private static String keyName(String[] path) throws WinRegistryException {
        if (path == null || path.length == 0) {
            throw new WinRegistryException("No registry key given");
        }
        // Example: {"hkey_local_machine", "SOFTWARE", "App"} gives HKLM\SOFTWARE\App.
        StringBuffer name = new StringBuffer(root(path[0]));
        for (int i = 1; i < path.length; i++) {
            name.append('\\').append(path[i]);
        }
        return name.toString();
    }

    private static String root(String root) throws WinRegistryException {
        String[][] roots = new String[][]{
            {"HKEY_LOCAL_MACHINE", "HKLM"}, {"HKEY_CURRENT_USER", "HKCU"}, {"HKEY_CLASSES_ROOT", "HKCR"},
            {"HKEY_USERS", "HKU"}, {"HKEY_CURRENT_CONFIG", "HKCC"}};
        for (int i = 0; i < roots.length; i++) {
            if (roots[i][0].equalsIgnoreCase(root) || roots[i][1].equalsIgnoreCase(root)) {
                // Returns the short form, matching either the long or the short name
                // case-insensitively.
                return roots[i][1];
            }
        }
        throw new WinRegistryException("Unknown registry root " + root);
    }

    private static String view(int access) {
        // The 32-bit flag is checked first, so a mask carrying both flags gives /reg:32.
        if ((access & KEY_WOW64_32KEY) != 0) {
            return "/reg:32";
        }
        if ((access & KEY_WOW64_64KEY) != 0) {
            return "/reg:64";
        }
        return null;
    }

    /** Runs the reg command (in the given 32/64-bit view) and gives its output. */
    static String run(String[] command, String view) throws WinRegistryException {
        if (!ZGUtil.WIN32) {
            throw new WinRegistryException("The Windows registry exists only on Windows");
        }
        if (view != null) {
            String[] withView = new String[command.length + 1];
            System.arraycopy(command, 0, withView, 0, command.length);
            // The view goes last, e.g. reg query HKLM\SOFTWARE\App /reg:64.
            withView[command.length] = view;
            command = withView;
        }
        StringBuffer output = new StringBuffer();
        int exit;
        try {
            // Error output is merged, so a failure message carries reg's own explanation.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // reg is given no input.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Output is read fully before waitFor, so the process cannot stall on a full output
            // pipe.
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            exit = process.waitFor();
        } catch (Exception e) {
            throw new WinRegistryException("Cannot run reg " + command[1] + " " + command[2] + ": " + e.getMessage());
        }
        if (exit != 0) {
            throw new WinRegistryException("reg " + command[1] + " " + command[2] + " failed: " + output.toString().trim());
        }
        return output.toString();
    }
}
