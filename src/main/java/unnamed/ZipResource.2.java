/*
 * Gives by-name access to the entries of zip files, and keeps a static list of them that is
 * seeded, when the class loads, from each existing non-directory entry on the class path. Each
 * instance opens its ZipFile once and fills a name-to-entry table lazily. getEntry reads entries
 * only until the requested name appears, while listing reads all the rest. Callers can add zip
 * files at the end or the front of the static list, and a file whose path is already listed is not
 * added again.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResource
{

    /**
     * Shared, ordered list returned by getZipFiles; two instances count as equal when their zip
     * paths match.
     */
    private static final Vector zipFiles = new Vector();
    private final ZipFile zipFile;
    /**
     * Keys are entry names with backslashes turned into '/' and leading and trailing slashes
     * removed; values are the ZipEntry objects.
     */
    private final Hashtable entryMap = new Hashtable();
    /**
     * Entries not yet indexed; null once every entry has been read.
     */
    private Enumeration pendingEntries;

    static
    {
        loadClassPath();
    }

    private static void loadClassPath()
    {
        StringTokenizer stringtokenizer = new StringTokenizer(ZGUtil.CLASS_PATH, ZGUtil.PATH_SEPARATOR, false);
        while(stringtokenizer.hasMoreTokens())
        {
            String s = stringtokenizer.nextToken();
            File file = new File(s);
            if(file.exists())
            {
                String s1 = ZGUtil.removeTrailingSlashes(PathUtil.normalizePath(file));
                // Directories on the class path are skipped, and a file that cannot be opened as a
                // zip is reported and left out.
                if(!file.isDirectory())
                    try
                    {
                        zipFiles.addElement(new ZipResource(s1));
                    }
                    catch(IOException ioexception)
                    {
                        System.err.println("Unable to open zip file: " + s1);
                        ioexception.printStackTrace();
                    }
            }
        }
    }

    /**
     * Returns a new array filled from the list, so later additions do not change it.
     */
    public static ZipResource[] getZipFiles()
    {
        ZipResource azipresource[] = new ZipResource[zipFiles.size()];
        zipFiles.copyInto(azipresource);
        return azipresource;
    }

    public static void addZipFile(File file)
    {
        try
        {
            ZipResource zipresource = new ZipResource(file);
            if(!zipFiles.contains(zipresource))
                zipFiles.addElement(zipresource);
        }
        catch(IOException ioexception)
        {
            System.err.println("Unable to add class path zip: " + file);
            ioexception.printStackTrace();
        }
    }

    /**
     * Same as addZipFile, except that the file is inserted at index 0, ahead of the files already
     * listed.
     */
    public static void prependZipFile(File file)
    {
        try
        {
            ZipResource zipresource = new ZipResource(file);
            if(!zipFiles.contains(zipresource))
                zipFiles.add(0, zipresource);
        }
        catch(IOException ioexception)
        {
            System.err.println("Unable to add class path zip: " + file);
            ioexception.printStackTrace();
        }
    }

    public ZipResource(String s)
            throws IOException
    {
        this(new File(s));
    }


    public ZipResource(File file)
            throws IOException
    {
        zipFile = new ZipFile(file);
        pendingEntries = zipFile.entries();
    }


    // Indexes entries lazily until the given name is found, or all of them when it is null.
    private void loadEntriesUntil(String s)
    {
        if(pendingEntries == null) return;
        // A name that is already indexed needs no further reading; with null this never returns
        // early.
        if(containsEntry(s)) return;
        if(pendingEntries.hasMoreElements())
        {
            do
            {
                putEntry((ZipEntry)pendingEntries.nextElement());
                if(containsEntry(s))
                    break;
            } while(pendingEntries.hasMoreElements());
            // Returning here keeps the enumeration for a later lookup; it is dropped to null only
            // once it is exhausted.
            if(pendingEntries.hasMoreElements())
                return;
        }

        pendingEntries = null;
    }

    private boolean containsEntry(String s)
    {
        // Null is never found, which is how loadEntriesUntil(null) reads every entry.
        return s != null && entryMap.get(s) != null;
    }

    private void putEntry(ZipEntry zipentry)
    {
        entryMap.put(entryName(zipentry), zipentry);
    }

    private String entryName(ZipEntry zipentry)
    {
        return ZGUtil.removeTrailingSlashes(ZGUtil.removeLeadingSlashes(zipentry.getName().replace('\\', '/')));
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj instanceof ZipResource)
        {
            ZipResource zipresource = (ZipResource)obj;
            return zipFile.getName().equals(zipresource.zipFile.getName());
        } else
        {
            return false;
        }
    }

    public String getPath()
    {
        return zipFile.getName();
    }

    public ZipEntry getEntry(String s)
    {
        // Only trailing slashes are removed from the request, while the table keys also have their
        // leading slashes removed and backslashes turned into '/', so the name must otherwise
        // match that stored form already.
        s = ZGUtil.removeTrailingSlashes(s);
        loadEntriesUntil(s);
        return (ZipEntry)entryMap.get(s);
    }

    public boolean hasEntry(String s)
    {
        // True for an exact entry, or for a name with at least one direct child; the listing
        // forces every entry to be read.
        return getEntry(s) != null || list(s).length > 0;
    }

    public String[] list(String s)
    {
        return listEntries(s, false, false);
    }

    /**
     * Reads all entries, then returns the names under s. With flag true it gives non-directory
     * entries at any depth; with flag false it gives direct children only, both files and
     * directories. flag1 chooses full entry names over names relative to s, and the order follows
     * the Hashtable. Matching uses the raw getName values, not the normalised keys. Example: for s
     * "a", the entry a/b/c.txt gives b/c.txt only when flag is true, and a/b/ gives b/ only when
     * flag is false.
     */
    public String[] listEntries(String s, boolean flag, boolean flag1)
    {
        loadEntriesUntil(null);
        Vector vector = new Vector();
        int i = ZGUtil.removeTrailingSlashes(s).length();
        s = ZGUtil.removeTrailingSlashes(s) + "/";
        Enumeration enumeration = entryMap.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s1 = ((ZipEntry)enumeration.nextElement()).getName();
            if(s1.length() > i + 1 && s1.startsWith(s))
            {
                String s2 = s1.substring(i + 1);
                if(flag)
                {
                    if(!s2.endsWith("/"))
                        vector.addElement(flag1 ? s1 : s2);
                    continue;
                }
                // Ignoring the last character lets a direct subdirectory that ends in '/' through;
                // 47 is the '/' character.
                if(s2.substring(0, s2.length() - 1).indexOf(47) == -1)
                    vector.addElement(flag1 ? s1 : s2);
            }
        } while(true);
        String[] s3 = new String[vector.size()];
        for(int k = 0; k < vector.size(); k++)
            s3[k] = (String)vector.elementAt(k);

        return s3;
    }

    @Override
    public void finalize()
    {
        // Closes the zip file when the object is collected, and any error from closing is ignored.
        try
        {
            zipFile.close();
        }
        catch(Exception exception) { }
    }

}
