/*
 * Parses one line of 'df' output into a device, total, used and available byte counts, a percent
 * used and a mount point, choosing each field by its token position. Which positions fill which
 * fields depends on the ZGUtil platform flags, and IRIX is read one column later. Each size is the
 * block count from the line multiplied by the block size given to the constructor.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.util.StringTokenizer;

public class DiskFreeEntry
{
	/**
	 * Kept as passed in so toString can show the row; a failed parse blanks it to "".
	 */
	public String line = null;
	public String device = "";
	/**
	 * The sizes and the percent stay -1 when their column is missing or is not a number.
	 */
	public long totalSize = -1;
	public long usedSize = -1;
	public long availableSize = -1;
	public int capacityPercent = -1;
	public int blockSize = 0;
	public String mountPoint = "";

	public DiskFreeEntry(String inLine, int bs)
	{
		line = inLine;
		blockSize = bs;
		parse();
	}

	private void parse()
	{
		StringTokenizer st = new StringTokenizer(line, " \t");
		int index = 0;

		try
		{
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();

				try
				{
				  if (token.length() < 1)
				    continue;
				  // Strips a trailing percent sign, so "40%" parses as 40 for capacityPercent
				  // (index 4, or index 5 on IRIX).
				  if (token.endsWith("%"))
				    token = token.substring(0, token.length() - 1);

					if (index == 0)
					{
						// device

						if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX ||
								ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX ||
								ZGUtil.UNIX_IRIX || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
						{
							device = token;
						}

						if (ZGUtil.UNIX_RHAPSODY || ZGUtil.MACOSX)
						{
							device = token;
							if (device.startsWith("automount"))
							{
								// Appends the next two tokens with no separator and without
								// advancing index, so the size column that follows is still read
								// as index 1; with fewer than two tokens left, the outer catch
								// resets the whole entry.
								device += st.nextToken() + st.nextToken();
							}
						}
					}
					else if (index == 1)
					{
						// total size

						if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX ||
								ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX ||
								ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
						{
							// Example: "/dev/sda1 1000 400 600 40% /" with block size 1024 gives
							// total 1024000, used 409600, available 614400, percent 40 and mount
							// point "/".
							totalSize = (new Long(token)).longValue() * blockSize;
						}
					}
					else if (index == 2)
					{
						// used

						if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX ||
								ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX ||
								ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
						{
							usedSize = (new Long(token)).longValue() * blockSize;
						}

            // IRIX has an extra column, so its values come one token later
            if (ZGUtil.UNIX_IRIX)
            {
              totalSize = (new Long(token)).longValue() * blockSize;
            }
					}
					else if (index == 3)
					{
						// available

						if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX ||
								ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX ||
								ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
						{
							availableSize = (new Long(token)).longValue() * blockSize;
						}

            // IRIX has an extra column, so its values come one token later
            if (ZGUtil.UNIX_IRIX)
            {
              usedSize = (new Long(token)).longValue() * blockSize;
            }
					}
					else if (index == 4)
					{
						// percent

						if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX ||
								ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX ||
								ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
						{
							capacityPercent = (new Integer(token)).intValue();
						}

            // IRIX has an extra column, so its values come one token later
            if (ZGUtil.UNIX_IRIX)
            {
              availableSize = (new Long(token)).longValue() * blockSize;
            }
					}
					else if (index == 5)
					{
						// mount point

						if (ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX ||
								ZGUtil.UNIX_FREEBSD || ZGUtil.UNIX_COMPDGUX || ZGUtil.UNIX_DGUX ||
								ZGUtil.UNIX_RHAPSODY || ZGUtil.UNIX_AIX || ZGUtil.MACOSX)
						{
							// Only this one token is kept, so a mount point containing a space or
							// tab is cut at the first one.
							mountPoint = token;
						}

						// IRIX has an extra column, so its values come one token later
            if (ZGUtil.UNIX_IRIX)
            {
              capacityPercent = (new Integer(token)).intValue();
            }
					}

					else if (index == 6)
					{ // mount point on IRIX
						if (ZGUtil.UNIX_IRIX)
            {
             mountPoint = token;
            }
					}
				}
				catch (NumberFormatException nfe)
				{
					// ignore this.  it just means that we cannot parse a string
					// token into an 'int' type.
				}

				// Index advances even when a number fails to parse, so the later columns keep
				// their positions and the bad field keeps -1.
				index++;
			}
		}
		catch (Exception e)
		{
			// Any other failure clears every field, the line included, so a broken row reads as
			// empty with sizes of -1.
			e.printStackTrace();

			line = "";
			device = "";
			totalSize = -1;
			usedSize = -1;
			availableSize = -1;
			capacityPercent = -1;
			blockSize = 0;
			mountPoint = "";
		}
	}

	public String getDevice()
	{
		return device;
	}

	public long getAvailableSize()
	{
		return availableSize;
	}

	public String getMountPoint()
	{
		return mountPoint;
	}

	public String toString()
	{
		return line;
	}
}
