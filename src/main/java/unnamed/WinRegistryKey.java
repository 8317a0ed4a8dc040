/*
 * Caches one registry key read through reg query and writes changes back through reg add and reg
 * delete. load parses the query output into WinRegistryValue objects and a subkey count, then
 * marks the key open. Writes check that flag, run the command first, and update the cache only
 * after it succeeds. Values hold a back-reference set by setKey, so while attached their setData
 * writes through writeValue. decode and encode convert between the text forms reg uses and
 * Integer, Long, String[], byte[] and String data.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An open registry key: its values and the number of its subkeys, as read when it was opened.
 * Values added, changed or deleted through the key are written to the registry at once.
 */
public class WinRegistryKey {
    // "    NAME    REG_TYPE    DATA" (the data may be missing when empty)
    private static final Pattern VALUE_LINE = Pattern.compile("^\\s+(.*?)\\s{4}(REG_[A-Z_0-9]+)(\\s{4}(.*))?$");

    /**
     * Full key name with the short root, as built by WinRegistry.keyName, e.g. HKLM\SOFTWARE\App.
     */
    private String name;
    /**
     * /reg:32, /reg:64 or null, appended to every command this key runs.
     */
    private String view;
    private Vector values = new Vector();
    private int subKeyCount;
    /**
     * Set by load and cleared by close; only writes check it, so reads of the cache still work
     * after close.
     */
    private boolean open;

    WinRegistryKey(String name, String view) {
        this.name = name;
        this.view = view;
    }

    public String getName() {
        return this.name;
    }

    String getView() {
        return this.view;
    }

    void load() throws WinRegistryException {
        String output = WinRegistry.run(new String[]{"reg", "query", this.name}, this.view);
        // Clearing first makes a reload replace the cached values instead of adding to them.
        this.values.removeAllElements();
        this.subKeyCount = 0;
        boolean keyLineSeen = false;
        StringTokenizer lines = new StringTokenizer(output, "\r\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            if (line.trim().length() == 0) {
                continue;
            }
            if (line.startsWith("HKEY_")) {
                // the first is the key itself, the others are its subkeys
                if (keyLineSeen) {
                    this.subKeyCount++;
                }
                keyLineSeen = true;
                continue;
            }
            Matcher matcher = VALUE_LINE.matcher(line);
            if (matcher.matches()) {
                String valueName = matcher.group(1).trim();
                // reg prints the unnamed default value as (Default); storing it as "" lets
                // getValue(null) find it and lets valueCommand send /ve.
                if (valueName.equals("(Default)")) {
                    valueName = "";
                }
                String type = matcher.group(2);
                String data = matcher.group(4) == null ? "" : matcher.group(4);
                // Example: the line "    Path    REG_SZ    C:\App" gives name Path, type REG_SZ
                // and data C:\App.
                WinRegistryValue value = new WinRegistryGenericValue(valueName, type, decode(type, data));
                value.setKey(this);
                this.values.addElement(value);
            }
        }
        // Reached only when reg query succeeded, since run throws on failure.
        this.open = true;
    }

    void close() {
        this.open = false;
    }

    public WinRegistryValue getValue(String valueName) {
        if (valueName == null) {
            valueName = "";
        }
        Enumeration e = this.values.elements();
        while (e.hasMoreElements()) {
            WinRegistryValue value = (WinRegistryValue) e.nextElement();
            // Names compare case-insensitively.
            if (value.getName().equalsIgnoreCase(valueName)) {
                return value;
            }
        }
        return null;
    }

    public int getValueCount() {
        return this.values.size();
    }

    public int getSubKeyCount() {
        return this.subKeyCount;
    }

    public void addValue(WinRegistryValue value) throws WinRegistryException {
        Object data = value.getData();
        // The registry is written first, so a failing reg command leaves the cache unchanged.
        this.writeValue(value.getName(), value.getType(), data);
        // A cached value of the same name is replaced rather than duplicated.
        WinRegistryValue old = this.getValue(value.getName());
        if (old != null) {
            this.values.removeElement(old);
        }
        value.setKey(this);
        this.values.addElement(value);
    }

    public void deleteValue(WinRegistryValue value) throws WinRegistryException {
        this.checkOpen();
        WinRegistry.run(valueCommand("delete", value.getName(), new String[]{"/f"}), this.view);
        this.values.removeElement(value);
        // Detaching stops later setData calls on this value from writing to the key.
        value.setKey(null);
    }

    void writeValue(String valueName, String type, Object data) throws WinRegistryException {
        this.checkOpen();
        WinRegistry.run(valueCommand("add", valueName, new String[]{"/t", type, "/d", encode(data), "/f"}), this.view);
    }

    /**
     * Example: ("add", "Path", {"/t", "REG_SZ", "/d", "C:\App", "/f"}) gives reg add
     * HKLM\SOFTWARE\App /v Path /t REG_SZ /d C:\App /f; an empty or null name gives /ve in place
     * of /v Path.
     */
    private String[] valueCommand(String operation, String valueName, String[] rest) {
        Vector command = new Vector();
        command.addElement("reg");
        command.addElement(operation);
        command.addElement(this.name);
        if (valueName == null || valueName.length() == 0) {
            command.addElement("/ve");
        } else {
            command.addElement("/v");
            command.addElement(valueName);
        }
        for (int i = 0; i < rest.length; i++) {
            command.addElement(rest[i]);
        }
        String[] result = new String[command.size()];
        command.copyInto(result);
        return result;
    }

    private void checkOpen() throws WinRegistryException {
        if (!this.open) {
            throw new WinRegistryException("The registry key " + this.name + " is closed");
        }
    }

    private static Object decode(String type, String data) {
        try {
            if (type.equals("REG_DWORD")) {
                // The data is parsed as a long and then narrowed, so 0xffffffff becomes -1 rather
                // than failing; "0x10" gives 16.
                return new Integer((int) Long.parseLong(stripHex(data), 16));
            }
            if (type.equals("REG_QWORD")) {
                // BigInteger accepts all 16 hex digits, so 0xffffffffffffffff gives -1.
                return new Long(new BigInteger(stripHex(data), 16).longValue());
            }
        } catch (NumberFormatException e) {
            // Numbers that do not parse are kept as the raw text.
            return data;
        }
        if (type.equals("REG_MULTI_SZ")) {
            if (data.length() == 0) {
                return new String[0];
            }
            Vector parts = new Vector();
            int start = 0;
            int index;
            // reg shows the parts joined by the two characters backslash and zero; "a\0b" gives
            // {"a", "b"}, and empty data gives an empty array.
            while ((index = data.indexOf("\\0", start)) >= 0) {
                parts.addElement(data.substring(start, index));
                start = index + 2;
            }
            parts.addElement(data.substring(start));
            String[] result = new String[parts.size()];
            parts.copyInto(result);
            return result;
        }
        if (type.equals("REG_BINARY")) {
            String hex = data.trim();
            // Each byte takes two hex digits: "0A1B" gives {10, 27}.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return bytes;
        }
        return data;
    }

    private static String stripHex(String data) {
        data = data.trim();
        if (data.startsWith("0x") || data.startsWith("0X")) {
            return data.substring(2);
        }
        return data;
    }

    /**
     * Reverses decode for writing: null becomes empty data and a Boolean becomes 1 or 0.
     */
    private static String encode(Object data) {
        if (data == null) {
            return "";
        }
        if (data instanceof Boolean) {
            return ((Boolean) data).booleanValue() ? "1" : "0";
        }
        if (data instanceof Long) {
            return "0x" + Long.toHexString(((Long) data).longValue());
        }
        if (data instanceof Number) {
            // Other numbers are narrowed to int, so Integer 255 gives 0xff and -1 gives
            // 0xffffffff.
            return "0x" + Integer.toHexString(((Number) data).intValue());
        }
        if (data instanceof String[]) {
            String[] parts = (String[]) data;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    // Joined with a literal backslash-zero, the form decode splits on.
                    sb.append("\\0");
                }
                sb.append(parts[i]);
            }
            return sb.toString();
        }
        if (data instanceof byte[]) {
            byte[] bytes = (byte[]) data;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Writes lower-case hex pairs, so {10, 27} gives 0a1b.
                sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
            }
            return sb.toString();
        }
        return data.toString();
    }
}
