/*
 * Deletes a file or folder as an install action, taking its path from a linked target FileAction,
 * from an explicitly set path, or from its own destination. While linked, it listens to the target
 * and drops the link on any target event. The static delete helpers wrap the path in a
 * PlatformFile, try one plain delete, and fall back to emptying a directory depth-first, throwing
 * IOException if anything remains.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;

import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.PlatformFile;

public class Delete extends FileAction implements TargetListener
{

    public static int getUninstallSequenceNum()
    {
        return 2070;
    }

    public Delete(String s)
    {
        fileToDelete = s;
    }

    public Delete(File file)
    {
        this(file.getPath());
    }

    public Delete()
    {
    }

    /**
     * Unregisters from the previous target before registering with the new one, so at most one
     * target notifies this action; passing null only unlinks.
     */
    public void setTargetAction(FileAction fileaction)
    {
        if(targetAction != null)
            targetAction.removeTargetListener(this);
        targetAction = fileaction;
        if(targetAction != null)
            targetAction.addTargetListener(this);
    }

    public FileAction getTargetAction()
    {
        return targetAction;
    }

    /**
     * Any event from the target unlinks this action, so later installs use the stored
     * fileToDelete.
     */
    public void targetChanged(TargetEvent targetEvent)
    {
        InstallPiece installpiece = (InstallPiece)targetEvent.getSource();
        setTargetAction(null);
    }

    @Override
    public void detachSelf()
    {
        if(targetAction != null)
            targetAction.removeTargetListener(this);
    }

    public void setFileToDelete(String s)
    {
        fileToDelete = s;
    }

    public String getFileToDelete()
    {
        return fileToDelete;
    }

    /**
     * With a target, the path is recomputed on every call and overwrites fileToDelete; without
     * one, an already set path is kept. Path and name are concatenated with no separator between
     * them.
     */
    @Override
    public IAStatus installSelf()
        throws IOException
    {
        // A linked target action determines the path; otherwise fall back to this action's own destination
        if(targetAction != null)
            fileToDelete = targetAction.getDestinationPath() + targetAction.getDestinationName();
        else
        if(fileToDelete == null)
            fileToDelete = getDestinationPath() + getDestinationName();
        File file = new File(fileToDelete);
        delete(file);
        return new IAStatus(this, 95);
    }

    public static void delete(String s)
        throws IOException
    {
        delete(new PlatformFile(s));
    }

    public static void delete(File file)
        throws IOException
    {
        File obj;
        if(file instanceof PlatformFile)
            obj = file;
        else
            obj = new PlatformFile(file);
        // One delete covers plain files and empty directories; only a non-empty directory reaches
        // the recursive branch.
        obj.delete();
        if(obj.exists())
            if(obj.isDirectory())
            {
                deleteDirectory(obj);
                if(obj.exists())
                    throw new IOException("Couldn't delete " + obj.getPath());
            } else
            {
                throw new IOException("Couldn't delete " + obj.getPath());
            }
    }

    /**
     * Children are visited depth-first, so for a containing b/c.txt and d.txt the order is c.txt,
     * b, d.txt, then a. A null list skips the loop and only a itself is tried.
     */
    public static boolean deleteDirectory(File file)
    {
        String as[] = file.list();
        for(int i = 0; as != null && i < as.length; i++)
        {
            File file1 = new File(file.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING + as[i]);
            // The first subdirectory that cannot be fully removed stops the walk and returns
            // false, leaving later entries in place.
            if(!file1.isDirectory() || deleteDirectory(file1))
                file1.delete();
            else
                return false;
        }

        return file.delete();
    }

    private FileAction targetAction;
    public String fileToDelete;

    static 
    {
        ClassInfoManager.register(com.zerog.ia.installer.Delete.class, "Delete File/Folder", null);
    }
}
