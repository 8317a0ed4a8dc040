/*
 * Writes one Windows registry value at install time by running the reg command-line tool, and
 * deletes a registry key at uninstall. The key, value name and value pass through variable
 * substitution before use. On systems other than Windows, both steps return without doing
 * anything. The optional registry view is a static setting, so it is shared by every instance.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.ZGUtil;

import java.io.InputStream;
import java.util.Vector;

public class MakeRegEntry extends FileAction {
    public static final int STRING = 0;
    public static final int DWORD = 1;
    public static final int BINARY = 2;
    /**
     * Indexed by the STRING, DWORD and BINARY constants above.
     */
    private static final String[] TYPE_NAMES = { "REG_SZ", "REG_DWORD", "REG_BINARY" };

    private String key;
    private String valueName;
    private String value;
    private int dataType = STRING;
    // 256 = the 64-bit registry view, 512 = the 32-bit view, -1 = the installer's own view
    protected static int registryView = -1;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueName() {
        return this.valueName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return this.dataType;
    }

    public String getVisualNameSelf() {
        return this.getKey() + "\\" + this.getValueName();
    }

    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESSFUL);
        if (!ZGUtil.WIN32) {
            return status;
        }
        String theKey = InstallPiece.variableFacade.substitute(this.key);
        String theValue = this.value == null ? "" : InstallPiece.variableFacade.substitute(this.value);
        // A data type outside the table is written as REG_SZ.
        int type = (this.dataType >= 0 && this.dataType < TYPE_NAMES.length) ? this.dataType : STRING;
        // For example, "10" becomes "0x10", while "0x10" is left unchanged.
        if (type == DWORD && !theValue.startsWith("0x")) {
            // DWORD values are given in hexadecimal
            theValue = "0x" + theValue;
        }
        Vector cmd = new Vector();
        cmd.addElement("reg");
        cmd.addElement("add");
        cmd.addElement(theKey);
        // A null or empty value name writes the key's default value through /ve.
        if (this.valueName != null && this.valueName.length() > 0) {
            cmd.addElement("/v");
            cmd.addElement(InstallPiece.variableFacade.substitute(this.valueName));
        } else {
            cmd.addElement("/ve");
        }
        cmd.addElement("/t");
        cmd.addElement(TYPE_NAMES[type]);
        cmd.addElement("/d");
        cmd.addElement(theValue);
        // /f overwrites an existing value without prompting.
        cmd.addElement("/f");
        if (registryView == 256 || registryView == 512) {
            cmd.addElement(registryView == 256 ? "/reg:64" : "/reg:32");
        }
        // A non-zero exit code, or -1 when the process could not run, adds an ERROR to the status;
        // nothing is thrown.
        if (runRegCommand(cmd) != 0) {
            status.appendStatus("Unable to write registry entry " + theKey + "\\" + this.valueName, IAStatus.ERROR);
        }
        return status;
    }

    // entry is "<option> <key>": the key and everything under it is removed
    public void uninstall(String entry) {
        if (!ZGUtil.WIN32 || entry == null) {
            return;
        }
        String theKey = entry.trim();
        int space = theKey.indexOf(' ');
        // A leading token is dropped only when it parses as an integer. For example, "1
        // HKLM\Software\X" becomes "HKLM\Software\X", while "HKLM\Software\My App" is kept whole.
        if (space > 0) {
            try {
                Integer.parseInt(theKey.substring(0, space));
                theKey = theKey.substring(space + 1).trim();
            } catch (NumberFormatException e) {
            }
        }
        Vector cmd = new Vector();
        cmd.addElement("reg");
        cmd.addElement("delete");
        cmd.addElement(theKey);
        cmd.addElement("/f");
        if (runRegCommand(cmd) != 0) {
            System.err.println("MakeRegEntry: unable to remove registry key " + theKey);
        }
    }

    private static int runRegCommand(Vector cmd) {
        String[] args = new String[cmd.size()];
        cmd.copyInto(args);
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            // Output and errors are merged and read to the end so the child process cannot block
            // on a full pipe before waitFor.
            builder.redirectErrorStream(true);
            Process p = builder.start();
            InputStream in = p.getInputStream();
            while (in.read() != -1) {
            }
            return p.waitFor();
        } catch (Exception e) {
            System.err.println("MakeRegEntry: " + e.getMessage());
            // Any exception, including an interrupt during waitFor, is reported to the caller as
            // -1.
            return -1;
        }
    }
}
