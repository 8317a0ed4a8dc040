/*
 * Static file-system helpers used while installing. They probe whether a path can be written by
 * creating and deleting a test file, build an InstallDirectory for a destination, create missing
 * directory chains with optional uninstall logging, Unix permissions and timestamps, and read
 * timestamps stored in zip entries. makeDirectoriesWithPermissions calls makeDirectories to create
 * each missing parent first, then stamps each new folder through setFileTimestamp, which uses the
 * File.setLastModified Method found once in the static initializer. A timestamp of -1 means
 * "none": parseHexLong and getEntryTime can return it, and setFileTimestamp skips it.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;

import unnamed.ZipEntryWriter;
import unnamed.DirectoryLogEntry;
import unnamed.UninstallLog;
import unnamed.PlatformFile;
import unnamed.FilePermissions;

public class InstallerUtil
{
    /**
     * Set once at class load. When it is null, every call to setFileTimestamp returns without
     * doing anything.
     */
    public static Method setLastModifiedMethod = null;
    /**
     * Sentinel permissions string. makeDirectoriesWithPermissions compares it with equals and
     * skips the permission step when it matches.
     */
    public static String NO_PERMISSIONS = "NO_PERMISSIONS";

    /**
     * add the setLastModified method:
     */
    static
    {
        // If the lookup fails, the error is printed to stderr and the field is left null rather
        // than failing class loading.
        try
        {
            setLastModifiedMethod = File.class.getMethod("setLastModified", new Class[] {Long.TYPE});
        }
        catch (Throwable t)
        {
            System.err.println("InstallerUtil: File.setLastModified not supported by current JVM");
            setLastModifiedMethod = null;
        }
    }

    /**
     * Returns true if a probe file can be written in the nearest existing ancestor of path. If no
     * ancestor exists, it uses the path that remains after separators run out, and removes that
     * directory afterwards if it had to create it.
     */
    public static boolean canWriteToPath (String path)
    {
        File directoryToWriteTo = new File (path);
        int slashPosition = -1;
        // Strips the last separator segment until a path exists. For example, with only /opt
        // present, /opt/app/bin becomes /opt/app and then /opt, and the probe goes in /opt.
        while (!directoryToWriteTo.exists())
        {
            slashPosition = directoryToWriteTo.getPath().lastIndexOf(ZGUtil.FILE_SEPARATOR);
            if (slashPosition <= -1)
            {
                break;
            }
            directoryToWriteTo = new File(directoryToWriteTo.getPath().substring(0, slashPosition));
        }
        boolean preexistingDirectory = directoryToWriteTo.exists();
        try
        {
            // Creates the directory only when the walk ended on a path that still doesn't exist. A
            // failed mkdirs falls back to mkdir, and errors from either are ignored; the write
            // below decides the result.
            directoryToWriteTo.mkdirs();
        } catch (Exception e)
        {
            try {directoryToWriteTo.mkdir();} catch (Exception e2) {}
        }
        try
        {
            File testFile = new File (directoryToWriteTo.getPath()+ZGUtil.FILE_SEPARATOR+"test");
            int num = 1;
            // Picks an unused probe name (test, test1, test2 and so on) so an existing file is
            // never overwritten or deleted.
            while (testFile.exists())
            {
                testFile = new File (directoryToWriteTo.getPath()+ZGUtil.FILE_SEPARATOR+"test"+num);
                num++;
            }
            FileOutputStream fos = new FileOutputStream (testFile);
            PrintStream testWriter = new PrintStream (fos);
            testWriter.println("I can write here!");
            testWriter.close();
            fos.close();
            testFile.delete();

            // Only a directory this method created is removed. One that existed beforehand is left
            // in place.
            if (!preexistingDirectory)
            {
                directoryToWriteTo.delete();
            }
            return (true);
        }
        catch (Exception e)
        {
            return (false);
        }
    }

    /**
     * Wraps destination in an anonymous InstallDirectory whose path is worked out each time it is
     * asked for. The destination name is always destination.getName().
     */
    public static InstallDirectory createInstallDirectory(Installer installer, final File destination)
    {
        InstallDirectory installDirectory = new InstallDirectory()
        {
            @Override
            public String getDestinationPath()
            {
                // Works out the path from destination: an existing directory gives its absolute
                // path, and anything else gives its parent plus a separator. For example,
                // /opt/app/readme.txt gives /opt/app/ with the name readme.txt.
                String parent = "";
                if (destination != null)
                {
                    if (destination.isDirectory())
                    {
                        parent = destination.getAbsolutePath();
                    }
                    else
                    {
                        parent = destination.getParent() + File.separator;
                    }
                }
                return parent;
            }
        };
        installDirectory.setInstaller(installer);
        installDirectory.setDestinationName(destination.getName());
        return installDirectory;
    }


    /**
     * Makes any nonexistent directories on the path to the given File object,
     * using the default permissions.
     */
    public synchronized static boolean makeDirectories(
            File newDir,
            InstallComponent owningComponent,
            boolean setDestination,
            boolean markUninstall,
            boolean markWritable,
            boolean setWritable,
            boolean markUninstallFound,
            boolean forceLogPathCreation,
            boolean dontLog,
            long entryTime
    ) throws Exception
    {
        // Delegates with NO_PERMISSIONS, so directories made through this entry point never get
        // explicit permissions.
        return (makeDirectoriesWithPermissions(newDir, owningComponent, setDestination, markUninstall, markWritable, setWritable, markUninstallFound, forceLogPathCreation, dontLog, entryTime, NO_PERMISSIONS));
    }

    /**
     * Synchronized on the class, as is makeDirectories, so the recursion between them re-enters
     * the same lock. Returns true when newDir already exists as a directory or was created.
     * Returns false if any level fails to create, and throws if newDir exists as a file.
     */
    public synchronized static boolean makeDirectoriesWithPermissions(
            File newDir,
            InstallComponent owningComponent,
            boolean setDestination,
            boolean markUninstall,
            boolean markWritable,
            boolean setWritable,
            boolean markUninstallFound,
            boolean forceLogPathCreation,
            boolean dontLog,
            long entryTime,
            String permissions
    ) throws Exception
    {
        if (!newDir.exists())
        {
            File tempFile = new File(PlatformFile.resolvePath(newDir));
            String parentPath = tempFile.getParent();

            // On Windows a parent such as "C:" is a drive-relative path, so a separator is added
            // to point at the drive root "C:\".
            if (ZGUtil.WIN32 && parentPath.endsWith(":"))
            {
                parentPath = parentPath + File.separator;
            }

            // Recursion makes sure each missing ancestor exists before tempFile. Ancestors are
            // created with dontLog false and default permissions, so they can be logged and get no
            // explicit permissions even when the caller passed dontLog or a permissions string for
            // newDir.
            if (makeDirectories(new File(parentPath),
                    owningComponent,
                    setDestination,
                    markUninstall,
                    markWritable,
                    setWritable,
                    markUninstallFound,
                    forceLogPathCreation,
                    false,
                    entryTime))
            {
                if (tempFile.mkdir() == false)
                {
                    return (false);
                }

                // A DirectoryLogEntry is added only when all three hold: there is an owning
                // component, setDestination is true and dontLog is false.
                if (owningComponent != null)
                {
                    if (setDestination)
                    {
                        if (!dontLog)
                        {
                            UninstallLog.getInstance().addEntry(
                                    new DirectoryLogEntry(owningComponent, tempFile.getAbsolutePath(),
                                            setWritable, markUninstallFound, forceLogPathCreation, markUninstall));
                        }
                    }
                }

                if (tempFile.exists())
                {
                    // Permissions are applied only when a real permissions string was given, and
                    // only on Mac OS X or Unix. On other platforms the string is ignored.
                    if (!permissions.equals(NO_PERMISSIONS))
                    {
                        if (ZGUtil.MACOSX || ZGUtil.UNIX)
                        {
                            FilePermissions.getInstance().setPermissions(tempFile.getAbsolutePath(), permissions, false);
                        }
                    }
                    // -1 means no timestamp, so the folder keeps the time it was created.
                    if (entryTime != -1)
                    {
                        setFileTimestamp(tempFile, entryTime);
                    }
                }

            }
            else
            {
                return (false);
            }
            return (true);
        } else if (!newDir.isDirectory())
        {
            throw new Exception("Cannot replace existing file \"" + PlatformFile.resolvePath(newDir) + "\" with a directory");
        }
        else
        {
            // we're here because the directories exist
            return true;
        }
    }

    /**
     * Drops the milliseconds by integer division. For example, 1234567 becomes 1234000 and -1500
     * becomes -1000, because the division truncates toward zero.
     */
    public static long truncateToSeconds(long l)
    {
        l /= 1000;
        l *= 1000;
        return l;
    }

    /**
     * Parses s as hex, for example "ff" gives 255. Null, non-hex text and values that overflow a
     * long, such as "ffffffffffffffff", all give -1.
     */
    public static long parseHexLong(String s)
    {
        long l = -1;
        if (s != null)
        {
            try
            {
                l = Long.parseLong(s, 16);
            } catch (NumberFormatException nfe)
            {
                l = -1;
            }
        }
        return l;
    }

    /**
     * Gets the timestamp.  If one is stored in the entry's extra field, uses it.
     * Otherwise, uses the one in the zipentry.
     */
    public static long getEntryTime(ZipEntry entry)
    {
        long l = -1;
        // Non-null extra data is read as a hex timestamp string in the platform charset. If that
        // text can't be parsed, the result is -1, not the entry's own time.
        byte[] extra = ZipEntryWriter.fromExtraField(entry.getExtra());
        if (extra != null)
        {
            l = parseHexLong(new String(extra));
        } else
        {
            l = entry.getTime();
        }
        return l;
    }

    /**
     * Sets the file's last-modified date through File.setLastModified,
     * looked up by reflection. Does nothing if that method is unavailable
     * or the timestamp is -1.
     */
    public static void setFileTimestamp(File currentFile, long timeStamp)
    {
            if ((setLastModifiedMethod == null) || (timeStamp == -1))
            {    return;    }

            try
            {
                // invoke takes an Object array, so the primitive time is boxed. Errors are
                // printed, not rethrown, so a failed timestamp never stops the caller.
                setLastModifiedMethod.invoke(currentFile, new Object[] {new Long(timeStamp)});
            } catch (Throwable t)
            {
                System.err.println("InstallerUtil: exception occurred setting timestamp");
                t.printStackTrace();
            }
    }

    // whether files can be written in the folder (or in the folders that would be made for it)
    public static boolean isFolderWritable(String path)
    {
        return path != null && path.trim().length() > 0 && canWriteToPath(path);
    }

    // a folder the user may choose: not empty, not an existing file, and writable (or creatable)
    public static boolean isAcceptablePath(String path)
    {
        if (path == null || path.trim().length() == 0)
        {
            return false;
        }
        File file = new File(path);
        // An existing regular file is rejected here. canWriteToPath would otherwise try to write a
        // probe inside it and fail with an exception.
        if (file.exists() && !file.isDirectory())
        {
            return false;
        }
        return canWriteToPath(path);
    }
}
