/*
 * Lazily creates one shared instance and reads a file's whole text line by line. readLicenseFile
 * returns null for a null path, a path that is not a regular file, or a read error, and it closes
 * the reader in every case.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Holds the text of the licence file the designer's licence was checked out from.
 */
public class LicenseFileCache
{
    private static LicenseFileCache instance;

    private String currentLicense;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LicenseFileCache getInstance()
    {
        if (instance == null)
            instance = new LicenseFileCache();
        return instance;
    }

    public String readLicenseFile(String path)
    {
        if (path == null || !new File(path).isFile())
            return null;
        StringBuffer text = new StringBuffer();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return text.toString();
    }

    public void setCurrentLicense(String license)
    {
        this.currentLicense = license;
    }
}
