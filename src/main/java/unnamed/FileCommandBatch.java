package unnamed;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Collects chmod, chgrp, chown and chflags lines into one temporary shell script. The script is
 * run once, at commit.
 */
public class FileCommandBatch extends ShellScript
{
	private static FileCommandBatch instance = null;
	private String scriptPath = null;
	/**
	 * At most 2048 commands are held before they are written to the script.
	 */
	private QueuedCommand[] commands = new QueuedCommand[2048];
	private int commandCount = 0;
	private OutputStream scriptStream = null;
	public final boolean verbose = DebugLog.isVerboseEnabled();

	/**
	 * A command type indexes this array: 0 chmod, 1 chgrp, 2 chown, 3 chflags. Any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] COMMAND_PREFIXES = new String[]
	{
		"chmod ", "chgrp ", "chown ", "chflags "
	};

	private FileCommandBatch()
	{
		super();
		setTemporary(true);

		scriptPath = getScriptPath();

		try
		{
			// If the script cannot be created, scriptStream stays null. Writes are then skipped
			// and commit does not execute.
			scriptStream = new BufferedOutputStream(new FileOutputStream(scriptPath));
			if (verbose)
			{
			  System.err.println("File commands will be added to: " + scriptPath);
			}

			// On Mac the bytes are UTF-8; elsewhere they use the platform default charset.
			if (ZGUtil.MACOSX)
			{
				scriptStream.write(getScriptHeader().getBytes("UTF-8"));
			}
			else
			{
				scriptStream.write(getScriptHeader().getBytes());
			}
		}
		catch (IOException e)
		{
			System.err.println("FCBatch: Could not create script: " + scriptPath +
					" (" + e.getMessage() + ")");
		}
	}

	/*
	 * Returns the shared batch, creating it on first use.
	 */

	public static FileCommandBatch getInstance()
	{
		if (instance == null)
		{
			// The hook commits at JVM exit only while this batch is still the current one. After
			// commit, reset clears instance, so the hook then does nothing.
			final FileCommandBatch batch = instance = new FileCommandBatch();
			// what is still queued when the installer exits is run then
			Runtime.getRuntime().addShutdownHook(new Thread()
			{
				public void run()
				{
					if (instance == batch)
					{
						batch.commit();
					}
				}
			});
		}

		return instance;
	}

	/*
	 * Options should be an array which defines add the commands types to execute in
	 * this exact sequence.
	 *
	 * All of the shell commands add to the set of commands that will be written
	 * out to a central shell script.
	 */

	public void queueCommands(String inPath, int[] inCmdTypes, String[] inValues,
			boolean[] recursive)
	{
		// ensure that a path was specified

		QueuedCommand newCmd = null;
		// A null path or null types array throws, while an empty path is logged and skipped.
		// inValues needs an entry for each type, and a null recursive means no -R.
		if (inPath == null || inCmdTypes == null)
		{
			throw new NullPointerException("null option in FileCommandBatch");
		}
		if (inPath.length() < 1)
		{
			System.err.println("FCBatch: bad filename - " + inPath);
			return;
		}
		if (verbose)
		{
			System.err.println("Setting up: " + inPath + ", for " + inCmdTypes.length +
				" command" + (inCmdTypes.length > 1 ? "s" : ""));
		}

		// construct the command line here.  avoid using String object internal
		// references and instead use StringBuffers

		Vector cmds = new Vector(inCmdTypes.length);
		for (int z = 0; z < inCmdTypes.length; z++)
		{
			StringBuffer tmp = new StringBuffer();
			// append the base command
			tmp.append(COMMAND_PREFIXES[inCmdTypes[z]]);

			// append any supporting options
			if (recursive != null)
			{
				if (recursive[z])
				{
					tmp.append("-R ");
				}
			}

			// append the parameter: note check for chmod
			if (inCmdTypes[z] == 0)
			{
				// chmod modes are normalized to four digits by toMode before quoting.
				tmp.append(shellQuote(toMode(inValues[z])));
			}
			else
			{
				tmp.append(shellQuote(String.valueOf(inValues[z])));
			}

			// append a trailing space just in case
			tmp.append(" ");

			// add the command to the vector
			cmds.addElement(tmp.toString());
		}

		newCmd = new QueuedCommand(inPath, cmds);

		// only add commands while there is room in the array

		if (commandCount < commands.length)
		{
			commands[commandCount] = newCmd;
			commandCount++;
		}
		else
		{
			// write them out, then store the new command in the emptied storage
			writeCommands(scriptStream);
			commands[commandCount] = newCmd;
			commandCount++;
		}
	}

	private void writeCommands(OutputStream stream)
	{
		long beginTime = System.currentTimeMillis();
		if (verbose)
		{
			System.err.println("FCBatch: writing command storage to disk: ");
			System.err.println("FCBatch: current storage size: " + commandCount);
		}

		for (int i = 0; i < commandCount; i++)
		{
			writeCommand(commands[i], stream);
			// Slots are cleared so written commands are not held.
			commands[i] = null;
		}

		// reset the pointer
		commandCount = 0;

		if (verbose)
		{
			System.err.println("FCBatch: time elapsed: " + (System.currentTimeMillis() - beginTime));
		}
	}


	private void writeCommand(QueuedCommand command, OutputStream stream)
	{
		if (stream == null)
		{
			return;
		}

		Vector cmds = command.getCommandLines();
		StringBuffer tmp = null;
		String path = command.getPath();

		// ensure that the command object is legit
		if (cmds != null)
		{
			// each command line is followed by the quoted path and a newline

			for (int z = 0; z < cmds.size(); z++)
			{
				if (verbose)
				{
				  System.err.print(".");
				}
				String cmd = (String)cmds.elementAt(z);

				try
				{
					if (ZGUtil.MACOSX)
					{
						stream.write(cmd.getBytes("UTF-8"));
						stream.write((path + "\n").getBytes("UTF-8"));
					}
					else
					{
						stream.write(cmd.getBytes());
						stream.write((path + "\n").getBytes());
					}
				}
				catch (Exception e)
				{
					System.err.println("FCBatch: Unable to set command for: " +
							command.getPath());
				}
			}
		}
		else
		{
			System.err.println("FCBatch: Unable to set command for: " +
					command.getPath());
		}
	}

	private static String shellQuote(String value)
	{
		// Single-quote quoting. An embedded ' becomes '\'' (close, escaped quote, reopen), so it's
		// turns into 'it'\''s'.
		StringBuffer buf = new StringBuffer("'");
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\'')
			{
				buf.append("'\\''");
			}
			else
			{
				buf.append(c);
			}
		}
		buf.append("'");
		return buf.toString();
	}

	/**
	 * null gives "0777", and a 4-character mode is kept. Shorter modes are left-padded from
	 * "0777": "755" becomes "0755" and "5" becomes "0775". Five or more characters give "0777".
	 */
	private String toMode(String mode)
	{
	  String finalMode = "0777";
	  
	  if (mode != null)
	  {
      if (mode.length() > 3 && mode.length() < 5)
      {
        finalMode = mode;
      }
      else
      {
        if ((finalMode.length() - mode.length()) > 0)
        {
          finalMode = finalMode.substring(0, (finalMode.length() - mode.length())) + mode;
        }
      }
	  }

	  return finalMode;
	}

	public void queueSimpleCommands(String path, int[] commands, String[] values)
	{
		queueCommands(path, commands, values, null);
	}

	public void queueRecursiveCommands(String path, int[] commands, String[] values,
		boolean recursive)
	{
		// Every command gets the same recursive flag.
		boolean[] flags = new boolean[commands.length];
		for (int i = 0; i < commands.length; i++)
		{
			flags[i] = recursive;
		}

		queueCommands(path, commands, values, flags);
	}

	public void queueChmodWithFlags(String path, String perm, boolean recursive, boolean flags)
	{
		// with the flags a folder gets the search (x) bit wherever it may be read (r), as chmod's X
		if (flags && perm != null && new File(path).isDirectory())
		{
			// Only the last three digits change: each digit with the read bit (4) gains the
			// execute bit (1). On a directory "644" becomes "755". Non-octal characters are left
			// as they are.
			char[] digits = perm.toCharArray();
			for (int i = Math.max(0, digits.length - 3); i < digits.length; i++)
			{
				int digit = Character.digit(digits[i], 8);
				if (digit >= 0 && (digit & 4) != 0)
				{
					digits[i] = Character.forDigit(digit | 1, 8);
				}
			}
			perm = new String(digits);
		}
		queueCommands(path, new int[]
		{
			0
		}, new String[]
		{
			perm
		}, new boolean[]
		{
			recursive
		});
	}

	public void queueChmod(String path, String perm, boolean recursive)
	{
		queueCommands(path, new int[]
		{
			0
		}, new String[]
		{
			perm
		}, new boolean[]
		{
			recursive
		});
	}

	public void queueChmodDefault(String path, String perm)
	{
		queueCommands(path, new int[]
		{
			0
		}, new String[]
		{
			perm
		}, new boolean[]
		{
			false
		});
	}

	public void commit()
	{
		if (verbose)
		{
			System.err.println("FCBatch: commit");
		}

		// When $OVERWRITE_IA_CHMOD$ is true, nothing is written or run and the queue is kept.
		if (isBatchDisabled())
		{
			DebugLog.log("FileCommandBatch is disabled");
			return;
		}

		// write any outstanding commands
		writeCommands(scriptStream);

		if (scriptStream == null)
		{
			System.err.println("FCBatch: no script stream. Not executing.");
			reset();
			return;
		}

		try
		{
			if (ZGUtil.MACOSX)
			{
				scriptStream.write(getScriptFooter().getBytes("UTF-8"));
			}
			else
			{
				scriptStream.write(getScriptFooter().getBytes());
			}

			if (verbose)
			{
  			System.err.println("FCBatch: closing temp file: " + scriptPath);
			}
			scriptStream.close();
		}
		catch (IOException e)
		{
			System.err.println("Unable to close script stream. Not executing.");
		}

		if (verbose)
		{
  		System.err.println("FCBatch: script file used for native shell execution: " +
  				scriptPath);
		}

		try
		{
      if (verbose)
      {
        System.err.println("FCBatch: executing...");
      }

      execute();
		}
		catch (Exception e)
		{
			DebugLog.logError("FCBatch: Could not run script " +
					getScriptPath() + " : " + e.getMessage());
		}

		// Dropping the singleton makes the next getInstance start a new script.
		reset();
	}

	private void reset()
	{
		if (verbose)
		{
  		System.err.println("FCBatch: flush");
		}

		commandCount = 0;

		// reset the singleton reference
		instance = null;
	}

	public static boolean isOverwriteChmodEnabled()
	{
		// The substituted value counts as enabled only when it equals "true", ignoring case.
		return VariableFacade.getInstance().substitute(
			"$OVERWRITE_IA_CHMOD$").toLowerCase().equals("true");
	}

	public static boolean isBatchDisabled()
	{
		return isOverwriteChmodEnabled();
	}


	private class QueuedCommand
	{
		public Vector commandLines = null;
		public String path = null;

		public QueuedCommand(String path, Vector inCommands)
		{
			String rawPath = path;
			// Surrounding double quotes are stripped before single quoting, so "/a b" becomes '/a
			// b'.
			if (rawPath.length() > 1 && rawPath.startsWith("\"") && rawPath.endsWith("\""))
			{
				rawPath = rawPath.substring(1, rawPath.length() - 1);
			}
			this.path = shellQuote(rawPath);

			commandLines = inCommands;
		}

		public Vector getCommandLines()
		{
			return commandLines;
		}

		public String getPath()
		{
			return path;
		}
	}
}
