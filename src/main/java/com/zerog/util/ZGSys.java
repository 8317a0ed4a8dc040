package com.zerog.util;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.IAStatusLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.InstallerModeController;
import unnamed.LocaleSupport;

public class ZGSys
{

	//////////////////////////////////////////////////////////////
	// MEMBERS
	//////////////////////////////////////////////////////////////
	public static PrintStream out = System.out;
	public static IAConsoleReader consoleReader = new IAConsoleReader(System.in);
	public static PrintStream err = System.err;

	private static boolean backAllowed = true;
	private static boolean quitAllowed = true;

	private static transient Vector exitListeners;

	//////////////////////////////////////////////////////////////
	// PUBLIC API
	//////////////////////////////////////////////////////////////
	public static void setOut(PrintStream _out)
	{
		ZGSys.out = _out;
	}

	public static void setErr(PrintStream _out)
	{
		ZGSys.err = _out;
	}

	public static void setConsoleInput(InputStream is)
	{
		consoleReader.setInputStream(is);
	}

	public static void setBackAllowed(boolean b)
	{
		backAllowed = b;
	}

	public static void setQuitAllowed(boolean b)
	{
		quitAllowed = b;
	}

	public static void restoreStreams()
	{
		setOut(DebugOutputConfig.originalSTDOUT);
		setErr(DebugOutputConfig.originalSTDERR);
		setConsoleInput(DebugOutputConfig.originalSTDIN);
	}

	/*
	 * This will add an object that implements the <code>ExitListener</code> to the list of listeners to be notified upon program exit.
	 * @see ZGSys.ExitListener
	 */
	public synchronized static void addExitListener(ExitListener l) {
		// Listeners are copy-on-write: each change builds a new Vector and swaps the field, so a
		// Vector already returned by getExitListeners never changes while someone walks it. Adding
		// a listener that is already present changes nothing.
		Vector v = exitListeners == null
																	? (new Vector(2))
																	: (Vector) exitListeners.clone();

		if(!v.contains(l)) {
			v.addElement(l);
			exitListeners = v;
		}
	}

	/*
	 * This will remove an object that implements the <code>ExitListener</code> from the list of listeners to be notified upon program exit.
	 * @see ZGSys.ExitListener
	 */
	public synchronized static void removeExitListener(ExitListener l) {
		// Removing a listener that is absent, or removing from a list never created, leaves the
		// field as it is.
		if (exitListeners != null && exitListeners.contains(l)) {
			Vector v = (Vector) exitListeners.clone();
			v.removeElement(l);
			exitListeners = v;
		}
	}

	public static void printWrapped(String input)
	{
		// Fixed wrap width of 79 columns.
		printWrappedWidth(input, 79);
	}

	public static void printWrappedWidth(String input, int columnWidth)
	{
		Vector lines = wrapLines(input, columnWidth);
		int linesCount = lines.size();
		for (int i = 0; i < linesCount; i++)
			ZGSys.out.println((String)lines.elementAt(i));

	}

	//////////////////////////////////////////////////////////////
	// PRIVATE API
	//////////////////////////////////////////////////////////////

	private static Vector wrapLines(String input, int columnWidth)
	{
		Vector lines = new Vector();

		if (input == null || input.length() == 0)
			return lines;

		// The delimiters come back as tokens (third argument true), so spaces and breaks keep
		// their places in the rebuilt lines.
		StringTokenizer st = new StringTokenizer(input, " \t\n\r", true);
		String priorToken = "";
		String line = "";
		String token;
		boolean lastTokenIsCR = false;

		while (st.hasMoreTokens()) {
			token = st.nextToken();
			boolean tokenIsCR = token.equals("\r");
			boolean tokenIsLF = token.equals("\n");

			// If it is a CRLF, add the current line to the list of line
            // and start a new line.
			if (tokenIsLF || tokenIsCR) {
				// Only a \n right after a \r that just ended a line, with nothing in between, is
				// dropped. So "a\r\nb" gives two lines, not three, while "a\n\nb" keeps its empty
				// middle line.
				if (line.equals("")
						// win32 lines end in \r\n instead of just \n
						&& tokenIsLF
						&& lastTokenIsCR)
				{
					lastTokenIsCR = false;
					continue;                         // discard the \n of a \r\n pair
				}
				lastTokenIsCR = tokenIsCR;
				// Lines ended by an explicit break are trimmed; lines ended by wrapping keep their
				// whitespace.
				lines.addElement(line.trim());        // remove surrounding whitespace
				line = "";
				continue;
			}

			lastTokenIsCR = false;                   // since the above condition was false
			int lineLength = line.length();
			int tokenLength = token.length();
			// With width 10, "hello" (5) plus " " (1) plus "abcd" (4) is exactly 10 and still
			// fits; one more character starts a new line.
			if (lineLength + tokenLength <= columnWidth) {
				// The token fits on the same line we're working.
				line = line + token;
				priorToken = token;
			} else {
				// The word doesn't fit on the line.  Add the line to our
                // list of lines and start a new line.
				// If the token length is greater than the maximum line length,
                // break the token into segments that fit on a line and add them
                // to the list of lines as whole lines.
				if (tokenLength > columnWidth)
				{
					// A token wider than the whole line is cut one character at a time into the
					// space left on the line. At width 10 with an empty line, a 25-character word
					// gives two lines of 10, and its last 5 characters become the line in
					// progress.
					String tempToken = token.substring(0, 1);
					while (token.length() > columnWidth) {
						while (true)
						{
							if (line.length() + 1 <= columnWidth) {
								line = line + tempToken;
								try
								{
									token = token.substring(1);
									tempToken = token.substring(0, 1);
								}
								catch (StringIndexOutOfBoundsException e)
								{
									break;
								}
							}
							else
								break;
						}
						// If we're here, the line is full or there are no more
                        // characters. Add the line to the list.
						lines.addElement(line);
						line = "";
					}
					line = token;
					priorToken = token;
				} else {
					// If the line isn't empty, add it to the list of lines and
                    // start a new line.
                    if (!line.equals(""))
                    {
						lines.addElement(line);
                    }
					// Disregard whitespace before a word that doesn't fit on
                    // a line of its own.
					if (token.trim().length() > 0
							|| token.equals("\n")
							|| token.equals("\r"))
					{
						line = token;
					}
					else
					{
						priorToken = token;
						line = "";
					}
				}
			}
		}
		// We hit the end of the string.  If there is still a line in progress,
        // add it to the list.
		lines.addElement(line);
		return lines;
	}

	public static class IAConsoleReader
	{
		private BufferedReader reader;
		private InputStream currentInputStream;

		public IAConsoleReader(InputStream is)
		{
			this.currentInputStream = is;
			reader = new BufferedReader(new InputStreamReader(is));
		}

		private void setInputStream(InputStream is)
		{
			// The old reader is closed only when the stream really changes and the old stream is
			// neither System.in nor the saved original stdin. This keeps the console stream usable
			// for restoreStreams. A new reader is built in every case.
			if ( reader != null && currentInputStream != is )
			{
				InputStream previousInputStream = currentInputStream;
				currentInputStream = is;
				if ( previousInputStream != System.in && previousInputStream != DebugOutputConfig.originalSTDIN )
				{
					try
					{
						reader.close();
					}
					catch(Exception e)
					{
						System.err.println("IAConsoleReader: error closing reader.");
					}
				}
			}

			reader = new BufferedReader(new InputStreamReader(is));
		}

		/**
		* Reads a line of console input and handles control commands
		* such as "quit" and "back".
		**/
		public String readLine() throws PreviousRequestException {
			String input = null;
			boolean result = false;
			boolean error = false;

			// On end of input or a read error, input stays null, which handleConsoleCommand
			// ignores, and null is returned.
			do {
				result = true;

				do {
					try {
						input = reader.readLine();
						error = input == null; // the end of the input: no line will come
					} catch ( Exception e ) {
						System.err.println("Error while reading input: " + e);
						error = true;
					}
				} while ( (input == null) && (!error));

				// Quit and back are acted on before the line is returned: back throws
				// PreviousRequestException, and an allowed quit never returns.
				handleConsoleCommand(input);
			} while ( result == false );

			return input;
		}

		/**
		 * Throws a PreviousRequestException if the command is to go "back" and going back is possible.
		 *
		 * Otherwise, quit if needed and return
		 */
		public void handleConsoleCommand(String cmd) throws PreviousRequestException {
			if ( cmd == null ) return;

			// Commands match regardless of case and surrounding whitespace, as "quit" or the
			// localized cancel label.
			cmd = cmd.trim().toLowerCase();

			if ( cmd.equals("quit") || cmd.equals(IAResourceBundle.getValue("ExitDialog.cancel").toLowerCase(Locale.ENGLISH)) )
			{
				if (ZGSys.isQuitAllowed())
				{
					// Only an install that is not yet complete is marked cancelled in the status
					// log.
					if (InstallerModeController.isInstallComplete()) {
						// intentionally blank
					} else {
						IAStatusLog.getInstance().setInstallWasCancelled(true);
					}
					try
					{
						// Listeners are called in the order they were added, with this reader as
						// the event source. The exit status is 1000 whether they all succeed or
						// one throws.
						if (ZGSys.getExitListeners() != null)
						{
							Vector v = ZGSys.getExitListeners();
							ExitListener el;
							int count = v.size();

							for(int i=0;i<count;i++)
							{
								el = (ExitListener)v.elementAt(i);
								el.handleExit(new EventObject(this));
							}
						}
					}
					catch(Throwable t)
					{
						// an error while notifying the listeners ends the program
						System.exit(1000);
					}
					System.exit(1000);
				}
				else
				{
					ZGSys.out.println();
					ZGSys.out.println(IAResourceBundle.getValue("IASysReadLine.noQuit"));
					ZGSys.out.println();
				}
			}
			else if ( cmd.equalsIgnoreCase(IAResourceBundle.getValue("ConsoleUtils.back"))
				|| cmd.equals("back")
				|| cmd.equals("previous") )
			{
				// going back is only possible when allowed and in UI mode 3
				if ( ZGSys.isBackAllowed() && (InstallerModeController.getUIMode() == 3) )
				{
					throw new PreviousRequestException();
				}
				else // we don't support back here
				{
					// Before the refusal is printed, the bundle locale is reset to the supported
					// locale closest to the default locale that a new MessageFormat picks up.
					MessageFormat messageFormat = new MessageFormat("*");
					ZGSys.out.println();
					IAResourceBundle.setDesiredLocale(LocaleSupport.findSupported(messageFormat.getLocale()).getLocale());
					ZGSys.out.println(IAResourceBundle.getValue("IASysReadLine.noBack"));
					ZGSys.out.println();
				}
			}

		}

	}

/**
* Classes should implement this interface if they wish to be notified of an exit event
* from clicking Quit or cancel or something else that might cause an exit request
**/
public static interface ExitListener
{
	/**
	* The EventObject's source is the object that received the exit request.
	**/
	public void handleExit(EventObject o);
}

public static boolean isQuitAllowed()
{
	return quitAllowed;
}

public static Vector getExitListeners()
{
	return exitListeners;
}

public static boolean isBackAllowed()
{
	return backAllowed;
}
}
