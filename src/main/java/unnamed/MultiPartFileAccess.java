/*
 * Reads and writes files stored as three separate parts. getStream wraps the file in
 * MultiPartInputStream, and putStream copies a MultiPartInputStream into a MultiPartOutputStream.
 * copyStream moves each part in turn and finishes it before starting the next. Streams of any
 * other type go through the plain parent logic.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultiPartFileAccess
	extends PlainFileAccess
{
	public MultiPartFileAccess(String path) { super(path); }

	
	public InputStream getStream()
		throws FileOperationException, FileNotFoundException
	{
		// A missing file is reported as FileNotFoundException before any stream is built; other
		// construction failures become read errors.
		if (!getFile().exists())
		{
			throw new FileNotFoundException(getPath());
		}

		InputStream result = null;
		try
		{
			result = new MultiPartInputStream(getFile());
		}
		catch (Exception e)
		{
			throw new FileOperationException(e.getMessage(), "read", e, getPath());
		}

		return result;
	}


	public FileOperationResult putStream(InputStream stream, boolean useRawInput) throws FileOperationException
	{
		// Streams without separate parts are written the plain way
		if (!(stream instanceof MultiPartInputStream))
		{
			return super.writeStream(stream);
		}

		FileOperationResult result = new FileOperationResult(null, getPath());
		OutputStream out = null;

		try
		{
			out = new MultiPartOutputStream(getFile());
			copyStream(stream, out, useRawInput);
		}
		catch (Exception e)
		{
			throw new FileOperationException(e.getMessage(), "write", e, getPath());
		}

		// The written status is set only after the copy returns without throwing.
		result.setStatus(FileOperationResult.STATUS_WRITTEN);
		return result;
	}

	
	public void copyStream(InputStream rawIn, OutputStream rawOut, boolean inputInterruptable)
		throws IOException
	{
		// Each part uses its own buffer size: 200 KB for the first, 2 KB for the second and 128 KB
		// for the third.
		byte[] buf = new byte[200*1024];
		try
		{
			if (!(rawIn instanceof MultiPartInputStream && rawOut instanceof MultiPartOutputStream))
			{
				// The part-by-part copy needs both ends to be multi-part; otherwise the parent
				// copies the bytes plainly.
				super.copyStream(rawIn, rawOut, inputInterruptable);
				return;
			}

			MultiPartInputStream in = (MultiPartInputStream) rawIn;
			MultiPartOutputStream out = (MultiPartOutputStream) rawOut;

			// Each of the three parts is copied separately and then finished
			int readCount = 0;
			long fileSize = 0;
			
			readCount = in.readFirstPart(buf, 0, buf.length);
			while (readCount != -1)
			{
				out.writeFirstPart(buf, 0, readCount);
				fileSize += readCount;
				readCount = in.readFirstPart(buf, 0, buf.length);
			}
			// Each part is finished after its last write and before the next part starts.
			out.finishFirstPart();

			
			int dataCount = 0;
			buf = new byte[2 * 1024];
			dataCount = in.readSecondPart(buf, 0, buf.length);
			while (dataCount != -1)
			{
				out.writeSecondPart(buf, 0, dataCount);
				fileSize += dataCount;
				dataCount = in.readSecondPart(buf, 0, buf.length);
			}
			out.finishSecondPart();

			
			buf = new byte[128*1024];
			dataCount = in.readThirdPart(buf, 0, buf.length);
			while (dataCount != -1)
			{
				out.writeThirdPart(buf, 0, dataCount);
				fileSize += dataCount;
				dataCount = in.readThirdPart(buf, 0, buf.length);
			}
			out.finishThirdPart();

			out.flush();
			// Streams are closed here only on success. On failure the output is always closed, and
			// the input only when inputInterruptable is set.
			in.close();
			out.close();
		}
		catch (IOException e)
		{
			if (inputInterruptable)
			{
				rawIn.close();
			}

			rawOut.close();
			throw e;
		}
		catch (Exception e)
		{
			
			if (inputInterruptable)
			{
				rawIn.close();
			}
			rawOut.close();
			// Non-I/O exceptions are rethrown as IOException with the original as the cause.
			throw new IOException(e.getMessage(), e);
		}
		catch (ThreadDeath td)
		{
			
			if (inputInterruptable)
			{
				rawIn.close();
			}
			rawOut.close();
			// ThreadDeath is rethrown after closing, so the thread can still stop.
			throw td;
		}
	}
}
