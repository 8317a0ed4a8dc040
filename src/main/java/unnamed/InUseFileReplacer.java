/*
 * Replaces, renames and deletes a single file even when another process holds it open. With in-use
 * handling off, each operation goes to a PlainFileAccess delegate for the same path. With it on,
 * failures fall back in steps: rename the file to a per-instance temp path on the same drive and
 * queue that temp file for deletion, copy contents through streams, or register a move or deletion
 * with PostProcessRegistry. The step taken is recorded in the returned FileOperationResult status.
 * InUseFileOutputStream uses getDelegate and the temp path to do the same for writes.
 */
package unnamed;

import com.zerog.util.TemporaryDirectory;
import com.zerog.util.nativelib.win32.WindowsFileServicesWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InUseFileReplacer
	extends FileAccess
{
	/**
	 * Plain accessor for the same path; all work is passed to it when in-use handling is off.
	 */
	private PlainFileAccess delegate;
	private PostProcessRegistry fileServices = PostProcessRegistry.getInstance();
	/**
	 * Fixed for the instance's lifetime, so every fallback in this object uses the same temp name.
	 */
	private File tempFile;

	public InUseFileReplacer(String path)
	{
		super(path);

		// The temp file lives on the same drive so that a rename can move the file there
		delegate = new PlainFileAccess(path);
		// The name is the source file name plus the digits of a random double with its leading
		// "0." dropped. Example: "app.dll" and 0.8123 give "app.dll8123".
		String temp = new Double(Math.random()).toString();
		temp = temp .substring(2);
		tempFile = new File(tempDirFor(path), getSourceFile().getName() + temp);
	}

	/**
	 * Compares the uppercased first character of the target's absolute path with that of the
	 * system temp directory. On a match the system temp directory is used; otherwise a fixed
	 * folder at the root of the target's drive is created if missing and returned. Example:
	 * "d:\app\x.exe" with temp on C: gives a folder under "D:\". Paths starting with "/" always
	 * match, so the system temp directory is returned.
	 */
	public static String tempDirFor(String path)
	{
		TemporaryDirectory tempDir = TemporaryDirectory.getSystemInstance();
		String driveToUse = new File(path).getAbsolutePath().substring(0, 1);
		driveToUse = driveToUse.toUpperCase();

		String tempDrive = tempDir.getAbsolutePath().substring(0, 1);
		tempDrive = tempDrive.toUpperCase();

		if (tempDrive.equals(driveToUse))
		{
			return tempDir.getAbsolutePath();
		}
		else
		{
			File newTempDir = new File(driveToUse + ":\\" + "ia_a1d3f5c9c4d1_temp");
			if (!newTempDir.exists())
			{
				newTempDir.mkdirs();
			}

			String tempPath = driveToUse + ":\\" + "ia_a1d3f5c9c4d1_temp";
			return tempPath;
		}
	}

	public InputStream getStream() throws FileOperationException, FileNotFoundException
	{
		return delegate.getStream();
	}

	/**
	 * With in-use handling on, content goes through InUseFileOutputStream, and that stream's
	 * result (which may be pending) becomes the return value. Any exception is rewrapped as a
	 * write failure.
	 */
	public FileOperationResult putStream(InputStream stream, boolean useRawInput) throws FileOperationException
	{
		FileOperationResult result = new FileOperationResult(null, getPath());
		if (!isInUseHandlingEnabled())
		{
			result = delegate.putStream(stream, useRawInput);
		}
		else
		{
			OutputStream out = null;
			try
			{
				out = getOutputStream();
				copyStream(stream, out, useRawInput);
				result = ((InUseFileOutputStream) out).getResult();
			}
			catch (Exception e)
			{
				throw new FileOperationException(e.getMessage(), "write", e, getPath());
			}
		}

		return result;
	}


	/**
	 * Deletes an existing destination first. If it cannot be deleted because it is in use, or it
	 * has vanished, the source contents are copied over it instead. If that copy fails, the
	 * destination is moved aside to a temp name before renaming. Each dead end registers a
	 * post-process move and returns a pending status.
	 */
	public FileOperationResult renameTo(String newPath) throws FileOperationException, FileNotFoundException
	{
		FileOperationResult result = new FileOperationResult(null, newPath);

		if (!isInUseHandlingEnabled())
		{
			result = delegate.renameTo(newPath);
		}
		else
		{
			File newFile = new File(newPath);
			PlainFileAccess newDelegate = new PlainFileAccess(newPath);
			InUseFileReplacer newNorfi = new InUseFileReplacer(newPath);


			
			if (newFile.exists())
			{
				System.err.println("rename:destination file existed.");

				
				
				if (!newFile.delete())
				{
					// This branch also covers a delete that reported failure although the
					// destination no longer exists.
					if (WindowsFileServicesWrapper.isFileInUse(newDelegate.getPath()) || !newFile.exists())
					{
						// Overwrite the destination with the source contents instead of deleting it

						InputStream st=null;
						try
						{
							st = getStream();
						}
						catch (FileOperationException e)
						{
							// An unreadable source cannot be copied, so the whole move is left to
							// the post process.
							registerMoveOnReboot(getPath(), newPath);
							result.setPendingSourcePath(getPath());
							result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
 
							return result;
						}

						boolean copySucceeded = newNorfi.copyFromStream(st);

						if (!copySucceeded)
						{
							System.err.println("RENAME:put stream way of getting rid of destination failed");

							
							// The destination, not the source, is renamed to the new replacer's
							// temp path, which frees its name for the rename below.
							boolean renameSourceSuccess = renameSourceToTemp(newDelegate, newNorfi.getTempPath());
							if (!renameSourceSuccess)
							{
								registerMoveOnReboot(getPath(), newPath);
								result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
								result.setPendingSourcePath(getPath());
								return result;
							}

							fileServices.registerTempFileForDeletion(newNorfi.getTempPath());
							result.setStatus(FileOperationResult.STATUS_TEMP_CLEANUP_PENDING);
							return renameWithFallback(result, newDelegate );
						}
						else 
						{
							// The copy already put the content in place, so only the source still
							// needs removing.
							result = deleteOldSource(result);
							return result;
						}
					}
					else 
					{
						throw new FileOperationException("Could not delete destination, although destination was not in use.", "rename",null, newPath);
					}
				}
			}

			// Reached when the destination never existed or was deleted.
			result = renameWithFallback(result, newDelegate );
		}

		return result;
	}


	public void registerMoveOnReboot(String s, String t) throws FileOperationException
	{
		fileServices.registerForMove(s, t);
	}


	/**
	 * Tries a plain rename. If that fails and the source is in use, it checks readability: an
	 * unreadable source gets a registered move and a pending status, while a readable one is
	 * copied onto the destination and then deleted. A failed rename of a source that is not in use
	 * throws.
	 */
	private FileOperationResult renameWithFallback(FileOperationResult result, PlainFileAccess newDelegate)
		throws FileOperationException, FileNotFoundException
	{
		
		boolean renameSuccess = delegate.getFile().renameTo(newDelegate.getFile());
		if (!renameSuccess)
		{
			
			
			
			
			if (WindowsFileServicesWrapper.isFileInUse(getPath()))
			{

				try
				{
					// Opened only to test whether the source can be read; it is opened again for
					// the copy.
					getStream();
				}
				
				
				catch (FileOperationException e)
				{
					System.err.println("getStream was probably readlocked.  calling register file for move on reboot: from: " + getPath() + " to: " + newDelegate.getPath());
					registerMoveOnReboot(getPath(), newDelegate.getPath());
					result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
					return result;
				}

				InUseFileReplacer nFPF = new InUseFileReplacer(newDelegate.getPath());
				if (!nFPF.copyFromStream(getStream()))
				{
					// A failed copy still registers the move before throwing, so the post process
					// can finish it.
					registerMoveOnReboot(getPath(), newDelegate.getPath());
					throw new FileOperationException("Copying source to target failed.", "rename", null, getPath());
				}

				result = deleteOldSource(result);
			}
			else
			{
				throw new FileOperationException("file was not in use--operation failed.", "rename", null, getPath());
			}
		}

		return result;
	}

	/**
	 * A source that is already gone leaves the result unchanged. Otherwise the source is renamed
	 * to the temp path and the temp file queued for deletion; if that rename fails, the source
	 * path itself is queued for deletion.
	 */
	private FileOperationResult deleteOldSource(FileOperationResult result)
	{
		if (!getSourceFile().delete() && getSourceFile().exists())
		{
			boolean success = renameSourceToTemp(delegate, getTempPath());

			if (success)
			{
				fileServices.registerTempFileForDeletion(getTempPath());
				result.setStatus(FileOperationResult.STATUS_TEMP_CLEANUP_PENDING);
				return result;
			}
			else
			{
				fileServices.registerForDeletion(getPath());
				result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
				return result;
			}
		}
		else
		{
			return result;
		}
	}

	/**
	 * Reports the delegate rename's success; any exception counts as false.
	 */
	private boolean renameSourceToTemp(PlainFileAccess source, String target)
	{
		boolean result=false;
		try
		{
			result = source.renameTo(target).isSuccessful();
		}
		catch (Exception e)
		{
			System.err.println("deleteSource:exception renaming to temp" + e);
			result = false;
		}
		return result;
	}

	/**
	 * Paths always handled by the post process are skipped. When a direct delete fails on an
	 * in-use file, the file is renamed to the temp path and deleted there, or the temp file is
	 * queued if it is still locked. If the rename also fails, the original path is queued. A
	 * failed delete of a file not in use throws.
	 */
	public FileOperationResult delete() throws FileOperationException
	{
		FileOperationResult result = new FileOperationResult(null, getPath());

		if (PlainFileAccess.isPathDeleteAlwaysHandled(getPath()))
		{
			result.setHandledByPostProcess(true);
			return result;
		}

		if (!isInUseHandlingEnabled())
		{
			result = delegate.delete();
		}
		else
		{
			boolean success = delegate.getFile().delete();
			if (!success)
			{
				
				if (WindowsFileServicesWrapper.isFileInUse(getPath()))
				{
					boolean renameSuccess = delegate.getFile().renameTo(getTempFile());
					if (renameSuccess)
					{
						// When the renamed file cannot be deleted yet, only the temp copy waits
						// for cleanup; the original name is already free.
						if (!getTempFile().delete())
						{
							fileServices.registerTempFileForDeletion(getTempFile().getPath());
							result.setStatus(FileOperationResult.STATUS_TEMP_CLEANUP_PENDING);
						}
					}
					else
					{
						fileServices.registerForDeletion(getPath());
						result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
					}
				}
				else
				{
					throw new FileOperationException("file was not in use--operation failed.", "delete", null, getPath());
				}

			}
		}

		return result;
	}

	public String getTempPath()
	{
		return tempFile.getAbsolutePath();
	}

	public File getTempFile()
	{
		return tempFile;
	}

	@Override
	public void setProgressListener(ProgressListener pl)
	{
		super.setProgressListener(pl);
		// The delegate does the actual I/O when in-use handling is off, so it needs the listener
		// too.
		delegate.setProgressListener(pl);
	}

	public File getSourceFile()
	{
		return new File(getPath());
	}

	/**
	 * Writes through a new PlainFileAccess and returns false on FileOperationException. The stream
	 * is closed in every case, so callers cannot reuse it.
	 */
	public boolean copyFromStream(InputStream stream) throws FileOperationException
	{
		boolean success=false;
		try
		{
			PlainFileAccess t = new PlainFileAccess(getPath());
			t.writeStream(stream);
			success = true;
		}
		catch (FileOperationException e)
		{
			success = false;
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				System.err.println("unable to close input stream");
				e.printStackTrace();
			}
		}

		return success;
	}

	public OutputStream getOutputStream() throws FileNotFoundException, IOException
	{
		// Passes this so the stream can reach the delegate and the temp path during recovery.
		return new InUseFileOutputStream(getPath(), this);
	}

	public PlainFileAccess getDelegate()
	{
		return delegate;
	}


}
