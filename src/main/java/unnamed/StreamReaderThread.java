/*
 * Thread that reads one line from a stream into a public field; read getOutput only after join, as
 * StartupDisk does.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReaderThread extends Thread {

	public InputStream stream;
	public String name;
	public String output = null;
	private static final boolean debugEnabled = DebugLog.isDebugEnabled();

	public StreamReaderThread(InputStream stream, String name) {
		this.stream = stream;
		this.name = name;
	}

	public String getOutput() {
		return output;
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			// Only the first line is kept and the rest is left unread; output stays null if the
			// stream ends at once.
			output = in.readLine();
			if (debugEnabled) {
				System.err.println(name + ": " + output);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
