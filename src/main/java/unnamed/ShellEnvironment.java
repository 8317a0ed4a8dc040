/*
 * Runs the shell's 'set' command once and keeps its output as a table of variable names and
 * values, which get looks up.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ShellEnvironment
{
	private static ShellEnvironment instance = null;
	private static Hashtable table = new Hashtable();

	private ShellEnvironment() throws IOException
	{
		parse(readShellSet());
	}

	public static ShellEnvironment getInstance() throws IOException
	{
		if (instance == null)
		{
			instance = new ShellEnvironment();
		}

		return instance;
	}

	public String get(String name)
	{
		try
		{
			// A name not in the table, or a null name, lands in the catch and gives "".
			return table.get(name).toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private void parse(String buffer)
	{
		StringTokenizer st = new StringTokenizer(buffer, "\n");

		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(pair, "=");
			String key = st2.nextToken();

			String value = "";
			if (st2.hasMoreTokens())
			{
				// With the delimiters set to none, this returns the rest of the line from the
				// first '=', which substring drops: "A=b=c" gives key A and value "b=c", and "A="
				// gives "".
				value = st2.nextToken("").substring(1);
			}

			table.put(key, value);
		}
	}

	private String readShellSet() throws IOException
	{
		String shell = "/bin/sh";
		if (!(new File(shell)).exists())
		{
			shell = "/usr/bin/sh";
		}
		else if (!(new File(shell)).exists())
		{
			shell = "sh";
		}

		CommandOutputReader exec = new CommandOutputReader(shell + " -c set");
		String tmp, retStr = "";
		StringBuffer sb = new StringBuffer();

		tmp = exec.readLine();
		while (tmp != null)
		{
			sb.append(tmp + "\n");
			tmp = exec.readLine();
		}

		return sb.toString();
	}
}
