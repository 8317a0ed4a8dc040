package com.zerog.util.nativelib.win32;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the Windows registry through the system's reg tool. A key is opened as a handle
 * (a number) that getStringValue reads from and closeKey gives back.
 */
public class Registry {
    private static final int HKEY_CLASSES_ROOT = 0x80000000;
    private static final int HKEY_CURRENT_USER = 0x80000001;
    private static final int HKEY_LOCAL_MACHINE = 0x80000002;
    private static final int HKEY_USERS = 0x80000003;

    private static final int KEY_WOW64_64KEY = 0x0100;
    private static final int KEY_WOW64_32KEY = 0x0200;

    /**
     * Maps each handle (an Integer) to {"ROOT\\path", view option or null}. Nothing stays open in
     * the registry itself.
     */
    private static Hashtable openKeys = new Hashtable();
    /**
     * Handles start at 1 and only grow, so a closed handle is never handed out again.
     */
    private static int nextHandle = 1;

    /**
     * Only checks that the key exists, through reg query; every later read runs reg again. Throws
     * off Windows, for any other hive, or when the query fails.
     */
    public static synchronized int openKey(int hive, String path, int access) throws Win32Exception {
        if (!ZGUtil.WIN32) {
            throw new Win32Exception("The Windows registry exists only on Windows");
        }
        String root;
        if (hive == HKEY_CLASSES_ROOT) {
            root = "HKCR";
        } else if (hive == HKEY_CURRENT_USER) {
            root = "HKCU";
        } else if (hive == HKEY_LOCAL_MACHINE) {
            root = "HKLM";
        } else if (hive == HKEY_USERS) {
            root = "HKU";
        } else {
            throw new Win32Exception("Unknown registry hive " + hive);
        }
        String[] key = new String[]{root + "\\" + path, view(access)};
        if (reg(key, null) == null) {
            throw new Win32Exception("Cannot open the registry key " + key[0]);
        }
        int handle = nextHandle++;
        openKeys.put(new Integer(handle), key);
        return handle;
    }

    public static String getStringValue(int handle, String name) throws Win32Exception {
        String[] key = (String[]) openKeys.get(new Integer(handle));
        if (key == null) {
            throw new Win32Exception("The registry key " + handle + " is not open");
        }
        String output = reg(key, name);
        if (output != null) {
            // A value line reads: "    NAME    REG_SZ    value"
            StringTokenizer lines = new StringTokenizer(output, "\r\n");
            while (lines.hasMoreTokens()) {
                String line = lines.nextToken().trim();
                int type = line.indexOf("REG_SZ");
                // 6 and 13 are the lengths of "REG_SZ" and "REG_EXPAND_SZ". The second does not
                // contain the first.
                int length = 6;
                if (type < 0) {
                    type = line.indexOf("REG_EXPAND_SZ");
                    length = 13;
                }
                // type > 0 needs a name before the type. Names compare case-insensitively.
                if (type > 0 && line.substring(0, type).trim().equalsIgnoreCase(name)) {
                    return line.substring(type + length).trim();
                }
            }
        }
        // Also thrown when reg fails or when the value has another type.
        throw new Win32Exception("No string value " + name + " in the registry key " + key[0]);
    }

    public static synchronized void closeKey(int handle) {
        openKeys.remove(new Integer(handle));
    }

    /**
     * The 32-bit view wins when both flags are set. With neither flag, reg uses its default view.
     */
    private static String view(int access) {
        if ((access & KEY_WOW64_32KEY) != 0) {
            return "/reg:32";
        }
        if ((access & KEY_WOW64_64KEY) != 0) {
            return "/reg:64";
        }
        return null;
    }

    // Runs "reg query" on the key (and value); its output, or null when it fails.
    private static String reg(String[] key, String value) {
        String[] command = new String[]{"reg", "query", key[0]};
        if (value != null) {
            command = new String[]{"reg", "query", key[0], "/v", value};
        }
        if (key[1] != null) {
            String[] withView = new String[command.length + 1];
            System.arraycopy(command, 0, withView, 0, command.length);
            withView[command.length] = key[1];
            command = withView;
        }
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer output = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            // A nonzero exit, as for a missing key or value, gives null. So does a failed start.
            return process.waitFor() == 0 ? output.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
