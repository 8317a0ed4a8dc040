/*
 * Sets Windows environment variables by writing registry values, either under the machine-wide
 * Session Manager Environment key or under HKEY_CURRENT_USER\Environment. write chooses the key
 * from the user flag. editRegistry reads any current value, merges the new one according to the
 * APPEND, PREFIX or REPLACE mode and writes the result through a RegistryEntry. It then reports
 * the edit to the listener set by addListener.
 */
package com.zerog.ia.installer.util.editors;

import com.zerog.ia.installer.actions.MakeRegEntry;

import unnamed.RegistryEntry;
import unnamed.RegistryException;
import unnamed.WinRegistry;
import unnamed.WinRegistryException;
import unnamed.WinRegistryKey;
import unnamed.WinRegistryKeyAccess;
import unnamed.WinRegistryValue;

public class EditWinnt extends EnvironmentEditor
{
    private EnvironmentEditorListener listener;

    @Override
    public void addListener(final EnvironmentEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void write(final java.lang.String s, final java.lang.String s2, final java.lang.String s3, final int n, final boolean b) {
        // A failed machine-wide edit is reported and not retried under the current user's key;
        // registry errors print the key that was checked.
        if (!b) {
            try {
                this.editRegistry(s, s2, s3, n, false);
            }
            catch (RegistryException registryException) {
                System.err.println("EditEnvironment tried to verify the key HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment");
                registryException.getMessage();
            }
            catch (Exception e) {
                System.err.println("Edit Windows NT: Can't edit the environment for all users!");
                e.printStackTrace();
                return;
            }
        }
        else {
            try {
                this.editRegistry(s, s2, s3, n, true);
            }
            catch (RegistryException registryException2) {
                System.err.println("EditEnvironment tried to verify the key HKEY_CURRENT_USER\\Environment");
                registryException2.getMessage();
            }
            catch (Exception e2) {
                System.err.println("Edit Windows NT: Can't edit the environment!");
            }
        }
    }

    private void editRegistry(final java.lang.String appName, final java.lang.String s, final java.lang.String value, int n, final boolean b) throws Exception, RegistryException {
        final MakeRegEntry makeRegEntry = new MakeRegEntry();
        final java.lang.String key2 = this.findKey(b);
        boolean b2 = false;
        // A missing key or value yields null, which forces REPLACE below, so the merge never joins
        // in an absent value.
        final java.lang.String registryValue = this.readRegistryValue(key2, s);
        if (b && registryValue == null) {
            b2 = true;
        }
        if (registryValue == null) {
            n = 3;
        }
        if (n == 3) {
            b2 = false;
        }
        // For example, with existing value C:\a and new value C:\b, mode 1 gives C:\a;C:\b and
        // mode 2 gives C:\b;C:\a.
        final java.lang.String value2 = this.combineValue(value, registryValue, n);
        // The type code passed to RegistryEntry stays 0 unless the merged value text itself equals
        // STRING, DWORD or BINARY.
        int n2 = 0;
        if (value2 != null) {
            if (value2.equals("STRING")) {
                n2 = 0;
            }
            else if (value2.equals("DWORD")) {
                n2 = 1;
            }
            else if (value2.equals("BINARY")) {
                n2 = 2;
            }
        }
        final RegistryEntry regKey = new RegistryEntry(key2, s, n2, value2, 0, false);
        // Failures from constructing or writing the entry propagate to write.
        regKey.write(null);
        // Key, variable and value are substituted through the shared VariableFacade before being
        // logged.
        this.listener.writeEditMadeToInstallerLog("[key=" + EditWinnt.variableFacade.substitute(key2) + "]" + "[variable=" + EditWinnt.variableFacade.substitute(s) + "]" + "[value=" + EditWinnt.variableFacade.substitute(b2 ? value2 : value) + "]", true, true, true);
    }

    public java.lang.String findKey(final boolean b) {
        return b ? "HKEY_CURRENT_USER\\Environment" : "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    }

    /**
     * Joins with ; and puts the existing value first for APPEND and last for PREFIX; an unknown
     * mode yields an empty string.
     */
    public java.lang.String combineValue(final java.lang.String str, final java.lang.String str2, final int n) {
        switch (n) {
            case 1: {
                return str2 + ";" + str;
            }
            case 2: {
                return str + ";" + str2;
            }
            case 3: {
                return str;
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Opens the key read-only. Non-string data is converted with toString, and null means the key
     * or value is absent.
     */
    private java.lang.String readRegistryValue(final java.lang.String s, final java.lang.String s2) throws WinRegistryException {
        final java.lang.String[] array = { s };
        final WinRegistryKeyAccess[] array2 = { WinRegistryKeyAccess.READ };
        final java.lang.String[] array3 = array;
        java.lang.Object o = null;
        final WinRegistryKey registryKey;
        if ((registryKey = WinRegistry.openKey(array3, array2)) != null) {
            final WinRegistryValue registryValue;
            if ((registryValue = registryKey.getValue(s2)) != null) {
                o = registryValue.getData();
            }
        }
        if (o != null) {
            return (o instanceof java.lang.String) ? ((java.lang.String)o) : o.toString();
        }
        return null;
    }
}
