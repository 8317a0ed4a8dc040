/*
 * Finds the startup disk name by running osascript and caches the first output line in a static
 * field, so later calls reuse it unless it is still null.
 */
package unnamed;

public class StartupDisk {
	private static String startupDisk = null;
	public static String getStartupDisk() {
		if (startupDisk == null) {
			String version = System.getProperty("os.version");
			// The first four characters are read as a number, e.g. "10.5.8" gives 10.5, which
			// exceeds 10 and selects the -e form.
			float versionNum = Float.valueOf(version.substring(0,4)).floatValue();
			if (versionNum > 10f) {
				runOsascript(new String[] {"/usr/bin/osascript", "-e", "path to startup disk"});
				if (startupDisk != null) {
					// Drops the leading "alias " from the reply.
					if (startupDisk.startsWith("alias ")) {
						startupDisk = startupDisk.substring(6, startupDisk.length());
					}
				}
			} else {
				runOsascript(new String[] {"/usr/bin/osascript", "path to startup disk"});
			}
		}
		return startupDisk;
	}
	// Runs the command and keeps the first line of its output.
	private static void runOsascript(String[] parms) {
		try {
			Process process = Runtime.getRuntime().exec(parms);
			StreamReaderThread err = new StreamReaderThread(process.getErrorStream(), "GSV Error");
			StreamReaderThread out = new StreamReaderThread(process.getInputStream(), "GSV Output");
			err.start();
			out.start();
			process.waitFor();
			out.join();
			startupDisk = out.getOutput();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
