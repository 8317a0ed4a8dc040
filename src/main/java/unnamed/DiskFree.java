package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The purpose of this class is to run the 'df' or "free disk" Unix command
 * and then parse the command output into a list.
 */

public class DiskFree
{
	private String overrideCommand = null;
	private int overrideBlockSize = 0;
	private String dfCommand = null;
	private Vector entries = new Vector(10);
	private int unitSize = 0;
	private boolean exhausted = false;
	private java.io.BufferedReader br;
	private Process theProcess;
	private boolean closed = false;
	private String output;
	private String outputText = "";

	private static boolean debug = DebugLog.isDebugEnabled();

	public DiskFree() throws IOException
	{
		/*
		 * On some systems, the default output for 'df' (with no options) provides
		 * the results in a dynamically allocated unit.  Therefore, in order to
		 * provide some extra assurance of getting some standard output to work
		 * against, the "-k" option gets enabled for certain systems.
		 */

		overrideCommand = System.getProperty("test.df.cmd.override", "");
		// The block size override applies only when the property is non-empty; otherwise 512. A
		// non-numeric value throws NumberFormatException out of the constructor.
		overrideBlockSize =
			(System.getProperty("test.df.cmd.override.blocksize", "").length() > 0)
			? Integer.parseInt(System.getProperty("test.df.cmd.override.blocksize"))
			: 512;

		// Each flavor pairs a command with the unit its size columns are counted in. DiskFreeEntry
		// multiplies by unitSize to get bytes, e.g. 2048 blocks at 1024 give 2097152 bytes.
		if (ZGUtil.UNIX_SOLARIS)
		{
			dfCommand = "/usr/bin/df -k";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_HPUX)
		{
			dfCommand = "/usr/bin/df -P";
			unitSize = 512;
		}
		else if (ZGUtil.UNIX_LINUX)
		{
			dfCommand = "/bin/df -kP";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_FREEBSD)
		{
			dfCommand = "/bin/df -k";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_COMPDGUX)
		{
			dfCommand = "/usr/bin/df -k";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_DGUX)
		{
			dfCommand = "/usr/bin/df -k";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_RHAPSODY)
		{
			dfCommand = "/bin/df -k";
			unitSize = 1024;
		}
		else if (ZGUtil.MACOSX)
		{
			dfCommand = "/bin/df -Pk";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_AIX)
		{
			dfCommand = "/bin/df -Pk";
			unitSize = 1024;
		}
		else if (ZGUtil.UNIX_IRIX)
		{
			dfCommand = "/bin/df -k";
			unitSize = 1024;
		}
		else if (System.getProperty("os.name", "").toLowerCase().indexOf("bsd") > -1)
		{
			dfCommand = "/bin/df -k";
			unitSize = 1024;
		}

		// No flavor matched, so the bare name is resolved through the PATH.
		if (dfCommand == null)
		{
			System.err.println("#### Cannot match UNIX flavor to a filesystem table: attempting 'df -k'");

			dfCommand = "df -k";
			unitSize = 1024;
		}

		// An override replaces both the command and the unit. The unit then comes from the
		// override block size, not from the flavor.
		if (overrideCommand.length() > 0)
		{
			System.err.println("[DF]: !!! using alternate command for 'df' information");

			dfCommand = overrideCommand;
			unitSize = overrideBlockSize;
		}

		// On Linux the command actually run is chosen in runDfOutput, not taken from dfCommand.
		// unitSize still applies to the parsed values.
		if (ZGUtil.UNIX_LINUX)
		{
			output = runDfOutput();
			int i = 0;
			// The tokenizer drops empty lines. The rest are rejoined with no newline after the
			// last one.
			StringTokenizer st = new StringTokenizer(output.toString(), "\n");
			int ntokens = st.countTokens();
			while (st.hasMoreTokens())
			{
				outputText = outputText + st.nextToken();
				i++;
				if (i == ntokens)
				{
					break;
				}
				else
				{
					outputText = outputText + "\n";
				}
			}
			StringReader sReader = new StringReader(outputText);
			br = new BufferedReader(sReader);
		}
		else
		{
			log("executing '" + dfCommand + "'");
			theProcess = Runtime.getRuntime().exec(dfCommand);
			InputStreamReader reader = new InputStreamReader(theProcess.getInputStream());
			br = new BufferedReader(reader);
		}

		/*
		 * Read past first line.  It is heading
		 */

		br.readLine();

		/*
		 * First, read all of the output lines and put them into a grouping.  This
		 * is necessary since long entries may cause the output to wrap onto
		 * additional lines.
		 */

		String line;
		Vector lines = new Vector();
		log("parsing output");
		while ((line = br.readLine()) != null)
		{
			// A line starting with a tab or space continues a wrapped entry and is appended to the
			// previous one. If no entry exists yet, it starts one.
			if (line.startsWith("\t") || line.startsWith(" "))
			{
				if (lines.size() > 0)
				{
					StringBuffer buf = (StringBuffer)lines.get(lines.size() - 1);
					buf.append(line);
				}
				else
				{
					lines.addElement(new StringBuffer(line));
				}
			}
			else
			{
				lines.addElement(new StringBuffer(line));
			}
		}

		// Each logical line gives one DiskFreeEntry, in output order.
		for (int i = 0; i < lines.size(); i++)
		{
			StringBuffer buf = (StringBuffer)lines.elementAt(i);
			log("adding- " + buf.toString());
			entries.addElement(new DiskFreeEntry(buf.toString(),
				unitSize));
		}

		debug = false;
	}

	public Vector getEntries() throws FileNotFoundException, IOException
	{
		return entries;
	}

	/**
	 * The entries of the mounted file systems; none when 'df' cannot be run.
	 */

	public static Vector getMountEntries()
	{
		try
		{
			// This runs 'df' anew on every call.
			return new DiskFree().getEntries();
		}
		catch (IOException e)
		{
			System.err.println("[DF]: " + e.getMessage());
			return new Vector();
		}
	}

	/**
	 * The entry of the file system holding the file (or its nearest existing
	 * parent): the longest mount point it lies under; null if none.
	 */

	public static DiskFreeEntry getMountEntry(File file)
	{
		// Walk up to the nearest existing ancestor so the canonical path can resolve links. On
		// IOException the plain absolute path is used instead.
		File existing = file.getAbsoluteFile();
		while (!existing.exists() && existing.getParentFile() != null)
		{
			existing = existing.getParentFile();
		}
		String path;
		try
		{
			path = existing.getCanonicalPath();
		}
		catch (IOException e)
		{
			path = existing.getPath();
		}
		DiskFreeEntry result = null;
		Vector all = getMountEntries();
		for (int i = 0; i < all.size(); i++)
		{
			DiskFreeEntry entry = (DiskFreeEntry)all.elementAt(i);
			String mountPoint = entry.getMountPoint();
			// "/" holds every path. The appended "/" keeps "/usr" from matching "/usrlocal". Using
			// >= keeps the longest mount point, and the later entry on a tie. For example,
			// "/home/a/x" with "/" and "/home" picks "/home".
			boolean holds = mountPoint.equals("/") || path.equals(mountPoint) || path.startsWith(mountPoint + "/");
			if (holds && (result == null || mountPoint.length() >= result.getMountPoint().length()))
			{
				result = entry;
			}
		}
		return result;
	}

	private void log(String message)
	{
		if (debug)
		{
			System.err.println("[DF}: " + message);
		}
	}

	/**
	 * Runs 'df -kP', falling back to 'df -lP' when it gives no first line,
	 * and returns the whole output.
	 */

	private String runDfOutput() throws IOException
	{
		// Runs 'df -kP' and falls back to 'df -lP' only when the first call yields no first line.
		String command = "", retVal = "", tmp;

		try
		{
			command = "df -kP";

			CommandOutputReader exec = new CommandOutputReader(command);
			StringBuffer sb = new StringBuffer();
			tmp = exec.readLine();
			if (tmp == null || tmp == "")
			{
				command = "df -lP";
				exec = new CommandOutputReader(command);
				tmp = exec.readLine();
			}

			log("executing '" + command + "'");
			while (tmp != null)
			{
				sb.append(tmp + "\n");
				tmp = exec.readLine();
			}

			return sb.toString();
		}
		catch (IOException e)
		{
			throw e;
		}
	}
}
