/*
 * Deletes directories whose contents may be locked by another process, handing what cannot be
 * removed now to the post-process registry instead of failing. When in-use handling is off,
 * deleteAll and deleteDirectory fall back to the DirectoryAccess parent. deleteDirectory tries a
 * plain delete. If that fails, hasOnlyLockedContents checks whether everything left is already
 * queued or handled, and if so the directory itself is queued for deletion with a pending status.
 * createSibling hands out InUseFileReplacer instances with the same in-use flag, so files in the
 * tree get the same locked-file handling.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Vector;

public class InUseDirectoryAccess
	extends DirectoryAccess
{
	public InUseDirectoryAccess(String p)
	{
		super(p);
	}

	@Override
	public FileOperationResult deleteAll() throws FileOperationException
	{
		if (!isInUseHandlingEnabled())
		{
			return super.deleteAll();
		}

		FileOperationResult result = new FileOperationResult(this, getPath());
		// Paths the post process always handles are not touched here; the result only records that
		// the post process owns them.
		if (DirectoryAccess.isPathDeleteAlwaysHandled(getPath()))
		{
			result.setHandledByPostProcess(true);
			return result;
		}

		deleteTree(new File(getPath()), true, true, result);
		return result;
	}

	/**
	 * Takes the result of deleting a directory's contents. When those contents were deferred
	 * (post-process pending) and in-use handling is on, the directory path is queued for deletion
	 * too and the same result is returned unchanged.
	 */
	@Override
	public FileOperationResult handleDeleteFailure(FileOperationResult d, File label) throws FileOperationException
	{
		// A directory whose contents are left to the post process is deleted there too
		
		if (d.getStatus() == FileOperationResult.STATUS_POST_PROCESS_PENDING && isInUseHandlingEnabled())
		{
			markForPostProcessDelete(label);
			return d;
		}

		// Any other status ends in an exception carrying the failure details gathered by the
		// parent.
		FileOperationException ex = new FileOperationException("delete directory failed with no locking contents", "delete", null, getPath());
		ex.setFailureDetails(getFailureDetails());
		throw ex;
	}
 


	private void markForPostProcessDelete(File label)
	{
		PostProcessRegistry.getInstance().registerForDeletion(label.getAbsolutePath());
	}


	@Override
	public FileAccess createSibling(String newPath)
	{
		// The sibling gets the same in-use flag, so a file created from this directory is deleted
		// or replaced the same way.
		FileAccess s = new InUseFileReplacer(newPath);
		s.setInUseHandlingEnabled(isInUseHandlingEnabled());
		return s;
	}

	@Override
	public FileOperationResult deleteDirectory() throws FileOperationException
	{
		if (!isInUseHandlingEnabled())
		{
			return super.deleteDirectory();
		}

		FileOperationResult result = new FileOperationResult(this, getPath());
		if (DirectoryAccess.isPathDeleteAlwaysHandled(getPath()))
		{
			result.setHandledByPostProcess(true);
			return result;
		}


		// On macOS a leftover .DS_Store would keep an otherwise empty directory from being
		// removed, so it is deleted first.
		if (ZGUtil.MACOSX)
			new File(getPath(),".DS_Store").delete(); 
		
	    File f = new File(getPath());
		boolean success =  f.delete();
		if (!success)
		{
			
			
			
			
			
			// A non-empty directory cannot be deleted, but if all that remains is already queued,
			// the directory is queued too and reported as pending rather than failed.
			if (hasOnlyLockedContents())
			{
				
				markForPostProcessDelete((new File(getPath())));
				result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
				return result;
			}

			FileOperationException ex = new FileOperationException("file could not be deleted", "delete", null, getPath());
			ex.setFailureDetails(getFailureDetails());
			throw ex;

		}
		return result;
	}


	/**
	 * Returns true only when at least one listed entry is registered for deletion and every other
	 * entry has been registered for post-process handling. Any entry in neither set returns false
	 * at once, and so does a failed listing. Example: entries a (already handled) and b (in
	 * deletes) give lockedCount 1 and true; a alone gives 0 and false.
	 */
	public boolean hasOnlyLockedContents()
	{
		boolean result = false;
		DirectoryLister u = new DirectoryLister(getPath());
		Vector<File> contents = new Vector();

		try
		{
			contents = u.getContents(true);
		}
		catch (FileNotFoundException e)
		{
			return result;
		}

		Enumeration<File> iter = contents.elements();
		int lockedCount = 0;

		while (iter.hasMoreElements())
		{
			File label = iter.nextElement();
			String path = label.getAbsolutePath();

			// The directory's own path is skipped, so it counts neither for nor against the
			// result.
			if (path.equals(getPath()))
			{
				continue;
			}



			DebugLog.log("check for only locked and post handled:" + path);

			
			// Already-handled paths are tested first, so a path in both sets is not counted as
			// locked.
			if (DirectoryAccess.hasPathBeenRegistered(path))
			{
				DebugLog.log("    path has been post process handled");
			}
			
			else if (PostProcessRegistry.getInstance().isRegisteredForDeletion(path))
			{
				DebugLog.log("    path was in deletes");
				lockedCount++;
				result = true;
			}
			else
			{
				DebugLog.log("     path was not post process handled nor was it in deletes");
				return false;
			}
		}

		// At least one entry must be waiting for deletion
		if (lockedCount > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


}
