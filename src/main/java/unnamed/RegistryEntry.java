/*
 * Holds one Windows registry value and writes it by running the reg add command. getTypeName turns
 * the numeric type and the expandable flag into reg's type name. write builds the argument list,
 * runs it, and turns both a failed launch and a nonzero exit into a RegistryException.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.InputStream;
import java.util.Vector;

/*
 * A value of the Windows registry: key (with its root, e.g. HKEY_CURRENT_USER\Environment),
 * value name, data type (0 string, 1 DWORD, 2 binary) and data. A string value may be stored
 * expandable (REG_EXPAND_SZ), as environment variables that hold %REFERENCES% are.
 */
public class RegistryEntry {
    public static final int STRING = 0;
    public static final int DWORD = 1;
    public static final int BINARY = 2;

    private String key;
    private String valueName;
    private int type;
    private String value;
    private boolean expandable;

    public RegistryEntry(String key, String valueName, int type, String value, int flags, boolean expandable) {
        this.key = key;
        this.valueName = valueName;
        this.type = type;
        this.value = value;
        this.expandable = expandable;
    }

    private String getTypeName() {
        // Any type other than 1 or 2 is written as a string; for example, type 0 with expandable
        // set gives REG_EXPAND_SZ.
        switch (this.type) {
            case DWORD:
                return "REG_DWORD";
            case BINARY:
                return "REG_BINARY";
            default:
                return this.expandable ? "REG_EXPAND_SZ" : "REG_SZ";
        }
    }

    /*
     * Writes the value (creating the key when needed) in the registry of this machine.
     */
    public void write(Object registry) throws RegistryException {
        // Fails before building the command on any platform that is not Windows.
        if (!ZGUtil.WIN32) {
            throw new RegistryException("The Windows registry is not available on this platform");
        }
        Vector cmd = new Vector();
        cmd.addElement("reg");
        cmd.addElement("add");
        cmd.addElement(this.key);
        // A null or empty value name writes the key's default value through /ve.
        if (this.valueName != null && this.valueName.length() > 0) {
            cmd.addElement("/v");
            cmd.addElement(this.valueName);
        } else {
            cmd.addElement("/ve");
        }
        cmd.addElement("/t");
        cmd.addElement(this.getTypeName());
        cmd.addElement("/d");
        // A null value is written as empty data instead of leaving out /d.
        cmd.addElement(this.value == null ? "" : this.value);
        // /f overwrites an existing value without reg asking to confirm.
        cmd.addElement("/f");
        String[] args = new String[cmd.size()];
        cmd.copyInto(args);
        int rc;
        StringBuffer output = new StringBuffer();
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            // Standard error is merged into the output, so reg's error text lands in the message
            // of the exception thrown below.
            builder.redirectErrorStream(true);
            Process p = builder.start();
            InputStream in = p.getInputStream();
            int c;
            // Output is read to its end before waitFor, so the process cannot stall on a full
            // output pipe; each byte is taken as one char.
            while ((c = in.read()) != -1) {
                output.append((char) c);
            }
            rc = p.waitFor();
        } catch (Exception e) {
            // Failing to start the process, an I/O error or an interruption is wrapped with the
            // key and value name.
            throw new RegistryException("Unable to write " + this.key + "\\" + this.valueName + ": " + e.getMessage());
        }
        if (rc != 0) {
            throw new RegistryException("Unable to write " + this.key + "\\" + this.valueName + ": " + output.toString().trim());
        }
    }
}
