/*
 * Writes a file that may be held open by another process. Whichever write method is called first
 * sends its first byte through writeWithRecovery, which sets passThrough so every later write goes
 * straight to the parent stream. If that byte cannot be written and the file is reported in use,
 * the locked file is renamed to the replacer's temp path and the write is retried. Failing that,
 * the stream is reopened on the temp path and a move onto the real path is registered with the
 * post-process registry. The outcome is kept in result, which the replacer reads through getResult
 * after copying.
 */
package unnamed;

import com.zerog.util.nativelib.win32.WindowsFileServicesWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InUseFileOutputStream
	extends ReopenableFileOutputStream
{
	/**
	 * Set just before the first byte is tried, so later writes skip recovery even if that attempt
	 * threw.
	 */
	private boolean passThrough;

	private InUseFileReplacer replacer = null;
	private FileOperationResult result = null;

	public InUseFileOutputStream(String path, InUseFileReplacer passedReplacer)
		throws FileNotFoundException, IOException
	{
		super(path);
		replacer = passedReplacer;
		// Holds only the path until the first write replaces it with the recovery outcome.
		result = new FileOperationResult(null, getPath());
	}


	public void close() throws IOException
	{
		super.close();
	}

	public void flush() throws IOException
	{
		super.flush();
	}


	public void write(byte[] bytes) throws IOException
	{
		// An empty array writes nothing and leaves passThrough false, so recovery still waits for
		// a real byte.
		if (bytes.length < 1)
		{
			return;
		}

		byte firstByte = bytes[0];
		if (passThrough)
		{
			super.write(bytes);
		}
		else
		{
			// The first byte decides whether the in-use handling is needed
			try
			{
				writeWithRecovery(firstByte);
				// The rest goes to whatever file the stream now targets, possibly the temp file.
				// Example: 10 bytes means 1 byte through recovery, then super.write(bytes, 1, 9).
				super.write(bytes, 1, bytes.length - 1);
			}
			catch (FileOperationException e)
			{
				throw new IOException(e.getMessage());
			}
		}
	}


	public void write(byte[] bytes, int offset, int length) throws IOException
	{
		if (passThrough)
		{
			super.write(bytes, offset, length);
		}
		else
		{
			if (bytes.length < offset)
			{
				return;
			}

			// The first byte of the requested range goes through recovery, and the remaining
			// length - 1 bytes start at offset + 1.
			byte firstByte = bytes[offset];
			
			try
			{
				writeWithRecovery(firstByte);
				super.write(bytes, offset + 1, length - 1);
			}
			catch (FileOperationException e)
			{
				throw new IOException(e.getMessage());
			}
		}
	}


	public void write(int arg0) throws IOException
	{
		if (passThrough)
		{
			super.write(arg0);
		}
		else
		{
			try
			{
				// For a single byte, the recovery attempt is the whole write.
				writeWithRecovery(arg0);
			}
			catch (FileOperationException e)
			{
				throw new IOException(e.getMessage());
			}
		}
	}

	/**
	 * Turns an IOException into false, so the caller can choose a fallback instead of failing.
	 */
	private boolean tryWriteByte(int b)
	{
		try
		{
			super.write(b);
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}

	private FileOperationResult writeWithRecovery(int b) throws FileOperationException
	{
		result = new FileOperationResult(null, getPath());
		passThrough = true; // once the first byte has found its way, the rest follows it
		boolean success = tryWriteByte(b);
		if (success)
		{
			return result; 
		}

		
		
		
		
		
		
		DebugLog.logVerbose("about to check in use handling for getPath" + getPath());

		
		
		
		
		
		// When the file is not reported in use, the failure is blamed on missing write permission
		// if canWrite is false, and otherwise on a general failure.
		if (!WindowsFileServicesWrapper.isFileInUse(getPath()))
		{
			
			File f = new File(getPath());
			if (!f.canWrite())
			{
				FileOperationException e = new FileOperationException("Target file was read only or did not have write permissions and was not overwritten", "write", null, getPath());
				throw e;
			}

			
			
			
			
			throw new FileOperationException("file was in use and in use file handling failed.", "write", null, getPath());
		}


		// Move the locked file out of the way and retry the write at the original path
		boolean renameSuccess = replacer.getDelegate().getFile().renameTo(replacer.getTempFile());
		// After a successful rename the displaced copy is queued for deletion and the write is
		// retried at the original path. If the retry fails, the temp-file route below replaces the
		// status with post-process pending.
		if (renameSuccess)
		{
			PostProcessRegistry.getInstance().registerTempFileForDeletion(replacer.getTempPath());
			result.setStatus(FileOperationResult.STATUS_TEMP_CLEANUP_PENDING);

			
			
			
			success = tryWriteByte(b);

			if (success)
			{
				return result;
			}
		}

		// Otherwise write to the temp file and move it into place later
		InUseFileReplacer temp = new InUseFileReplacer(replacer.getTempPath());

		// Only the temp path is taken from the temporary replacer. The byte is written there, and
		// the registered move later puts the file onto the original path.
		boolean tryFileHandling = reopenAndWrite(replacer.getTempPath(), b);

		if (tryFileHandling)
		{
			PostProcessRegistry.getInstance().registerForMove(temp.getPath(), getPath());
			result.setPendingSourcePath(temp.getPath());
			result.setStatus(FileOperationResult.STATUS_POST_PROCESS_PENDING);
			return result;
		}
		else
		{
			throw new FileOperationException("file was in use and in use file handling failed.", "write", null, getPath());
		}
	}


	/**
	 * reopen switches the underlying stream to tempPath before the byte is written. Both exception
	 * kinds are wrapped with tempPath as the path, so the method returns true whenever it returns
	 * at all.
	 */
	private boolean reopenAndWrite(String tempPath, int b) throws FileOperationException
	{
		try
		{
			reopen(tempPath);
			super.write(b);
		}
		catch (java.io.FileNotFoundException e)
		{
			throw new FileOperationException(e.getMessage(), "write", e, tempPath);
		}
		catch (IOException e)
		{
			throw new FileOperationException(e.getMessage(), "write", e, tempPath);
		}
		return true;
	}


	public FileOperationResult getResult()
	{
		return result;
	}
}
