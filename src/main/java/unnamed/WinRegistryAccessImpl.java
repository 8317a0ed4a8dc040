/*
 * Reads, writes and deletes Windows registry values and keys for callers that pass a
 * backslash-separated key path, all through one shared instance. Each path is split into segments
 * before WinRegistry opens a key. The key is opened either with fixed read/write access or with an
 * access built from the caller's integer type. Apart from createKey, exceptions these methods
 * catch become a false or null result. In the delete-style methods a NullPointerException counts
 * as success.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

public class WinRegistryAccessImpl implements WinRegistryAccess
{
    private static String separator = "\\";
    private static char separatorChar = '\\';
    private static WinRegistryAccessImpl instance = new WinRegistryAccessImpl();

    private WinRegistryAccessImpl()
    {
    }

    public static WinRegistryAccessImpl getInstance()
    {
        return instance;
    }

    /**
     * An existing value has its data replaced, and a missing value is added as a
     * WinRegistryGenericValue. The key is opened with both READ and WRITE access and closed before
     * true is returned; any exception gives false.
     */
    public boolean setRegistryKeyValue(String keyPath, String valueName, Object valueData)
    {
        String[] args = splitKeyPath(keyPath);
        try
        {
            WinRegistryKey key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { WinRegistryKeyAccess.READ, WinRegistryKeyAccess.WRITE });
            WinRegistryValue value = key.getValue(valueName);
            if (value == null)
            {
                key.addValue(new WinRegistryGenericValue(valueName, valueData));
            }
            else
            {
                value.setData(valueData);
            }
            WinRegistry.closeKey(key);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean setValue(String keyPath, String valueName, Object valueData, int valueType)
    {
        String[] args = splitKeyPath(keyPath);
        try
        {
            // valueType is used only to build the access for opening the key. The value is still
            // created as a WinRegistryGenericValue, as in setRegistryKeyValue.
            WinRegistryKey key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { new WinRegistryKeyAccess(valueType) });
            WinRegistryValue value = key.getValue(valueName);
            if (value == null)
            {
                key.addValue(new WinRegistryGenericValue(valueName, valueData));
            }
            else
            {
                value.setData(valueData);
            }
            WinRegistry.closeKey(key);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public Object getRegistryKeyValue(String keyPath, String valueName)
    {
        String[] args = splitKeyPath(keyPath);
        Object obj;
        WinRegistryValue value = null;

        try
        {
            // A WinRegistryException while opening or looking up is printed and leaves value null.
            // The method then returns null, the same result as for a missing value.
            value = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { WinRegistryKeyAccess.READ }).getValue(valueName);
        }
        catch (WinRegistryException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            if (value == null)
                return null;
            return value.getData();
        }
        catch (WinRegistryException e1)
        {
            e1.printStackTrace();
            return null;
        }
    }

    public Object getValue(String keyPath, String valueName, int type)
    {
        String[] args = splitKeyPath(keyPath);
        Object obj;
        WinRegistryValue value = null;
        try
        {
            value = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { new WinRegistryKeyAccess(type) }).getValue(valueName);
        }
        catch (WinRegistryException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            if (value == null)
                return null;
            return value.getData();
        }
        catch (WinRegistryException e1)
        {
            e1.printStackTrace();
            return null;
        }
    }

    public boolean deleteRegistryKeyValue(String keyPath, String valueName)
    {
        String[] args = splitKeyPath(keyPath);
        try
        {
            WinRegistryKey key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { WinRegistryKeyAccess.READ, WinRegistryKeyAccess.WRITE });
            WinRegistryValue value = key.getValue(valueName);
            // A missing value is not an error: the key is still closed and true is returned.
            if (value != null)
            {
                key.deleteValue(value);
            }
            WinRegistry.closeKey(key);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A NullPointerException counts as success; any other exception gives false after its
            // stack trace is printed.
            if (e instanceof NullPointerException)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    public boolean deleteValue(String keyPath, String valueName, int type)
    {
        String[] args = splitKeyPath(keyPath);
        try
        {
            WinRegistryKey key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { new WinRegistryKeyAccess(type) });
            WinRegistryValue value = key.getValue(valueName);
            if (value != null)
            {
                key.deleteValue(value);
            }
            WinRegistry.closeKey(key);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof NullPointerException)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    public boolean createRegistryKey(String keyPath)
    {
        String[] args = splitKeyPath(keyPath);
        try
        {
            // The created key is closed at once, since only its creation matters here.
            WinRegistry.closeKey(WinRegistry.createKey(args));
            return true;
        }
        catch (WinRegistryException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike createRegistryKey, a WinRegistryException from createKeyWithAccess is not caught, so
     * true is the only value ever returned.
     */
    public boolean createKey(String keyPath, int type) throws WinRegistryException
    {
        String[] args = splitKeyPath(keyPath);
        WinRegistry.closeKey(WinRegistry.createKeyWithAccess(args, type));
        return true;
    }

    /**
     * With flag false this delegates to keyExists, which opens and deletes the key. With flag
     * true, a key that has subkeys or values is only closed. Both paths return true on a
     * NullPointerException.
     */
    public boolean setFlag(String keyPath, boolean flag, int type)
    {
        boolean returnVal = false;
        if (!flag)
        {
            returnVal = keyExists(keyPath, type);
        }
        else
        {
            String[] args = splitKeyPath(keyPath);

            try
            {
                WinRegistryKey key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { new WinRegistryKeyAccess(type) });

                // the key is only deleted when it is empty
                if (key.getSubKeyCount() == 0 && key.getValueCount() == 0)
                {
                    // The key is closed before deleteKeyWithAccess is called on the same object.
                    // deleteRegistryKey and keyExists use the same close-then-delete order.
                    WinRegistry.closeKey(key);
                    WinRegistry.deleteKeyWithAccess(key, type);
                }
                else
                {
                    WinRegistry.closeKey(key);
                }
                returnVal = true;
            }
            catch (NullPointerException npe)
            {
                returnVal = true;
            }
            catch (Exception ex)
            {
                returnVal = false;
            }
        }

        return returnVal;
    }

    public boolean deleteRegistryKey(String keyPath)
    {
        String[] args = splitKeyPath(keyPath);
        WinRegistryKey key = null;
        try
        {
            // The key is opened with WRITE access only, then closed and deleted. Failures other
            // than a NullPointerException return false without printing anything.
            key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { WinRegistryKeyAccess.WRITE });
            WinRegistry.closeKey(key);
            WinRegistry.deleteKey(key);
            return true;
        }
        catch (Exception e)
        {
            if (e instanceof NullPointerException)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    // opens the key and deletes it
    public boolean keyExists(String keyPath, int keyType)
    {
        // Returns true when the key could be opened, closed and deleted with keyType access, or
        // when a NullPointerException occurs; any other exception gives false.
        String[] args = splitKeyPath(keyPath);
        WinRegistryKey key = null;
        try
        {
            key = WinRegistry.openKey(args, new WinRegistryKeyAccess[] { new WinRegistryKeyAccess(keyType) });
            WinRegistry.closeKey(key);
            WinRegistry.deleteKeyWithAccess(key, keyType);
            return true;
        }
        catch (Exception e)
        {
            if (e instanceof NullPointerException)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Splits on backslashes and drops the delimiters, so empty segments disappear:
     * "HKEY_LOCAL_MACHINE\SOFTWARE\\App\" gives the three segments HKEY_LOCAL_MACHINE, SOFTWARE
     * and App.
     */
    private static String[] splitKeyPath(String path)
    {
        StringTokenizer st = new StringTokenizer(path, separator, false);
        Vector subkeys = new Vector(5);
        while (st.hasMoreElements())
        {
            subkeys.addElement(st.nextElement());
        }
        String[] keys = new String[subkeys.size()];
        subkeys.copyInto(keys);
        return keys;
    }
}
