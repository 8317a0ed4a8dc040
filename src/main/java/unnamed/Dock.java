package unnamed;

import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.script.SUID;
import com.zerog.util.commands.plutil;
import com.zerog.xml.parser.ParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Edits a Dock plist in place, keeping a copy of the file's bytes in memory so that a failed edit
 * can be written back. One instance is cached per plist path string.
 */
public class Dock implements InstallListener
{
	private static final Object rollbackLock;

	static {
		rollbackLock = new Object();
	}

	private File plistFile;
	private boolean dirty = false;

	/**
	 * INSTANCE has no plist file set, so getPlistFile() recomputes defaultPlistFile() on every
	 * call. The static block below registers it under the path resolved when the class loads.
	 */
	public static final Dock INSTANCE = new Dock();
	public static final Hashtable instances = new Hashtable();
	static {
		//
		// register the default instance under the path of its plist file
		//
		instances.put(INSTANCE.getPlistFile().getPath(), INSTANCE);
	}

	private Dock() {
	} // end constructor

	/**
	 * Returns the Dock instance for the given plist file, or null if
	 * no such file exists.
	 * 
	 * @param plistPath The full path to the Dock.plist file
	 * @return The Dock instance if creation succeeded, null if no file exists
	 */
	public static Dock getInstance(String plistPath) {
				// A cached instance is returned even if its file has since been deleted. The
				// existence check applies only to paths not seen before.
				if (instances.containsKey(plistPath)) {
                        return (Dock)instances.get(plistPath);
                } else {
                        final File plistFile = new File(plistPath);
                        if (!plistFile.exists()) {
                                return (null);
                        } else {
								// The cache key is the exact string given, so two spellings of one
								// path give two instances, each with its own rollback copy.
								Dock instance = new Dock();
                                instance.setPlistFile(plistFile);
                                instances.put(plistPath, instance);
                                return (instance);
                        }
                }
	} // end getInstance(String plistPath)

    /**
     * Both locks are static, so every instance serialises on them, whatever file it edits. Java
     * monitors are reentrant, so restart2() and refreshDock() can take rollbackLock again while
     * appendItem2() or removeItem2() already hold it.
     */
    private static final Object dockLock = new Object();
	private byte[] rollbackData = null;

    private static File defaultPlistFile() {
		File filePath = new File(MagicFolder.get(981).getPath(),
								 "com.apple.dock.plist");
		File userHome = new File(MagicFolder.get(994).getPath());
		// The folder from MagicFolder 981 is used only when its path starts with the 994 folder's
		// path. Otherwise the default is Library/Preferences/com.apple.dock.plist under the 994
		// folder.
		if (!filePath.getPath().startsWith(userHome.getPath())) {
			filePath = new File(userHome.getPath(),"Library/Preferences/com.apple.dock.plist");
		}
		return (filePath);
	} // end defaultPlistFile()

    /**
     *  Returns the type of the dock plist: 2 if the file starts with
     *  'bplist' (binary), 1 otherwise (xml).
     */
	//uses no external resources
    private int getPlistType2() throws IOException {
        String logPrefix = "Dock::getPlistType()- ";

		InputStream in = new FileInputStream(getPlistFile());
		
		byte[] type = new byte[6];
		
		in.read(type);
		in.close();

		final String strType = new String(type);
		// Only an exact "bplist" prefix counts as binary (2). Anything else, including a short
		// file, is treated as XML (1).
		if (strType.equals("bplist")) {
			return(2);
		}
		else {
			return(1);
		}

    } // end getPlistType2()
	
    /**
     * Saves a copy of the dock plist data so that it can be restored
     * by a rollback.
     */
    public void createRollback2() {
        final String logPrefix = "Dock::createRollback()- ";
        synchronized (dockLock) {
            try {
                InputStream is = null;
                is = new FileInputStream(getPlistFile());
                ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
                StreamCopier.copyInto(is, tempOut, true, true);
                rollbackData = tempOut.toByteArray();
            } catch (IOException ioe) {
                rollbackData = null;
                DebugLog.logError(logPrefix + "failed to create rollback data: " + ioe.getMessage());
            } // end try
        } // end synchronized
    } // end createRollback2()

    /**
     * Commits a dock transaction
     */
    public void commit2() {
        final String logPrefix = "Dock::commit()- ";
        DebugLog.logDebug(logPrefix + "committing dock...");
        synchronized (dockLock) {
            // Dropping the saved copy ends the transaction. A rollback2() after this finds nothing
            // to restore.
            rollbackData = null;
        } // end synchronized
    } // end commit2()

    /**
     * Rolls back a failed (i.e. the plist is corrupt, etc.) dock transaction
     * by restoring the dock plist from rollback data saved in memory.
     */
    public void rollback2() {
        String logPrefix = "Dock::rollback()- ";
        DebugLog.logInfo(logPrefix + "rolling back dock...");
        synchronized (dockLock) {
            if (rollbackData != null) {
                try {
                    InputStream is = null;
                    OutputStream os = null;
                    os = new FileOutputStream(getPlistFile());
                    is = new ByteArrayInputStream(rollbackData);
                    StreamCopier.copyInto(is, os, true, true);
                    DebugLog.logInfo(logPrefix + "rollback succeeded");
                } catch (IOException ioe) {
                    DebugLog.logError(logPrefix + "rollback failed");
                } // end try
                // The copy is discarded whether or not the write back succeeded, so each snapshot
                // is restored at most once.
                rollbackData = null;
            } else {
                DebugLog.logError(logPrefix + "no rollback data found");
            } // end if
        } // end synchronized
    } // end rollback2()

	public boolean appendItem2(final String path, final String label)
	{
		final String logPrefix = "Dock::appendItem()- ";
		boolean result = false;
		synchronized (rollbackLock) {
			/**
			 * Don't allow the dock to be restarted between the plist
			 * rollback and the dock write.
			 */
			restart2();
			DebugLog.logDebug(logPrefix + "installing icon" +
					" ('" + label + "'->" + path + ")");
			final File plistFile = getPlistFile();
			// The snapshot is taken before any conversion to XML, so a rollback restores the file
			// in its original binary or XML form.
			createRollback2();
			boolean success = false;
			try	{
				final int plistType = getPlistType2();
				if (plistType == 2) {
					final plutil conv = new plutil();
					// A binary plist is converted to XML in place so that XmlParser can read it.
					// It is converted back to binary after writing.
					conv.convert(plistFile, "xml1");
				} // end if
				DebugLog.logDebug(logPrefix + "creating xml parser on " + plistFile + "...");
				XmlParser plistParser = new XmlParser(plistFile);
				final XmlElement docRoot = plistParser.parse();
				DebugLog.logDebug(logPrefix + "locating persistent-apps dictionary...");
				// The match is by element content, so the first element anywhere whose text is
				// "persistent-apps" is used. The new tile goes into the sibling that follows it.
				final XmlElement apRoot = XmlNodeFinder.findFirstByContent(docRoot, "persistent-apps");
				final XmlElement iconRoot = apRoot.nextSibling(apRoot).addChild(new XmlElement("dict"));
				DebugLog.logDebug(logPrefix + "adding icon data");
				// The tile is a dict of alternating key and value children, and each value must
				// directly follow its key. The layout is GUID, tile-data { file-data {
				// _CFURLString, _CFURLStringType }, file-label }, tile-type.
				iconRoot.addTextChild("key", "GUID");
				iconRoot.addTextChild("string", SUID.createIdentifier());

				iconRoot.addTextChild("key", "tile-data");

				XmlElement dataRoot = iconRoot.addChild(new XmlElement("dict"));
				dataRoot.addTextChild("key", "file-data");
				XmlElement fileData = dataRoot.addChild(new XmlElement("dict"));

				fileData.addTextChild("key", "_CFURLString");
				fileData.addTextChild("string", path);

				fileData.addTextChild("key", "_CFURLStringType");

				fileData.addTextChild("integer", "0");

				dataRoot.addTextChild("key", "file-label");
				dataRoot.addTextChild("string", label);

				iconRoot.addTextChild("key", "tile-type");
				iconRoot.addTextChild("string", "file-tile");

				DebugLog.logDebug(logPrefix + "writing xml");
				// The plist is overwritten in place. If writing or converting back fails,
				// rollback2() writes the saved bytes over it.
				final OutputStream outStream = new FileOutputStream(plistFile);
				XmlWriter.writeDocument(docRoot, outStream);
				outStream.flush();
				outStream.close();

				/**
				 * Don't forget to convert the plist file back to binary if
				 * required.
				 */
				if (plistType == 2) {
					final plutil conv = new plutil();
					conv.convert(plistFile, "binary1");
				} // end if

				DebugLog.logDebug(logPrefix + "succeeded");
				success = true;
			} catch (ParseException pe) {
				DebugLog.logError(logPrefix + "ParseException: " + pe.getMessage());
			} catch (IOException ioe) {
				DebugLog.logError(logPrefix + "IOException: " + ioe.getMessage());
			} catch (plutil.Exception pe) {
				DebugLog.logError(logPrefix + "plutil failed: " + pe.getMessage());
			} // end try
			// Only a fully completed edit is committed. Every caught failure leaves success false
			// and restores the snapshot.
			if (success) {
				commit2();
                /**
                 * Restart the dock before refreshing it.
                 */
                restart2();
				refreshDock();
			} else {
				rollback2();
			} // end if
			result = success;
			// markDirty only ever raises the flag, so passing false leaves it as restart2() set
			// it.
			markDirty(false);
		} // end synchronized
		return(result);
	} // end appendItem2(final String path, final String label)

	public boolean removeItem2(final String path)
	{
		final String logPrefix = "Dock::removeItem()- ";
		boolean success = false;
		synchronized (rollbackLock) {
			/**
			 * Don't allow the dock to be restarted between the plist
			 * rollback and the dock write.
			 */
			restart2();
			createRollback2();

			final File plistFile = getPlistFile();
			try	{
				final int plistType = getPlistType2();
				if (plistType == 2) {
					final plutil conv = new plutil();
					conv.convert(plistFile, "xml1");
				} // end if

				DebugLog.logDebug(logPrefix + "creating xml parser on " + plistFile.getPath());
				XmlParser plistParser = new XmlParser(plistFile);
				final XmlElement docRoot = plistParser.parse();
				XmlElement iconRoot;
				DebugLog.logDebug(logPrefix + "locating " + path + "...");
				// The first element anywhere whose content equals path is taken, so a label or
				// other value equal to path matches as well.
				final XmlElement handle = XmlNodeFinder.findFirstByContent(docRoot, path);
				// If path is not found, nothing is written and success stays false. The call then
				// reports failure and rolls back the unchanged file.
				if (handle != null) {
					DebugLog.logDebug(logPrefix + "locating icon root...");
					iconRoot = handle;
					// Climbs from the match to the direct child of the nearest enclosing array,
					// which is the whole tile entry, so the entire entry is removed.
					while(!iconRoot.getParent().getName().equalsIgnoreCase("array")) {
						iconRoot = iconRoot.getParent();
					} // while
					DebugLog.logDebug(logPrefix + "removing icon from file...");
					iconRoot.removeFromParent();

					DebugLog.logDebug(logPrefix + "rewriting plist file...");
					final OutputStream outStream = new FileOutputStream(plistFile);
					XmlWriter.writeDocument(docRoot, outStream);
					outStream.flush();
					outStream.close();

					/**
					 * Don't forget to convert the plist file back to binary if
					 * required.
					 */
					if (plistType == 2) {
						final plutil conv = new plutil();
						conv.convert(plistFile, "binary1");
					} // end if

					DebugLog.logDebug(logPrefix + "icon removal successful");
					success = true;
				} // end if
			} catch (ParseException pe) {
				DebugLog.logError(logPrefix + "ParseException: " + pe.getMessage());
			} catch (IOException ioe) {
				DebugLog.logError(logPrefix + "IOException: " + ioe.getMessage());
			} catch (plutil.Exception pe) {
				DebugLog.logError(logPrefix + "failed to determine plist type: " + pe.getMessage());
			} // end try
			if (success) {
				commit2();
                restart2();
				refreshDock();
			} else {
				rollback2();
			} // end if
			markDirty(false);
		} // end synchronized
		return(success);
	} // end removeItem2(final String path)

	public void restart2()
	{
		final String logPrefix = "Dock::restart()- ";
		synchronized (rollbackLock) {
			DebugLog.logDebug(logPrefix + "restarting the dock...");
			// Quits the Dock through AppleScript, then waits two seconds on this instance's
			// monitor. An interrupt ends the wait early and is otherwise ignored.
			CommandExecutor executor = new CommandExecutor("osascript",
												new String[] { "-e",
														"tell application \"Dock\" to quit" });
			executor.run();

			synchronized(this) {
				try {
					DebugLog.logDebug(logPrefix + "waiting to ensure dock flushes...");
					this.wait(2000L);
				} catch (InterruptedException ie) {
                } // end try
			}
			// Clearing the flag stops onPhase6() from quitting the Dock again.
			dirty = false;
		} // end synchronized
	} // end restart2()

	private void refreshDock()
	{
		synchronized (rollbackLock) {
			DebugLog.logDebug("Refreshing the dock...");
			// Runs killall on the Dock process, then waits two seconds in the same way as
			// restart2().
			CommandExecutor executor = new CommandExecutor("Killall ",
					new String[] { "Dock" });
			executor.run();

			synchronized(this) {
				try {
					DebugLog.logDebug("Waiting to ensure dock refreshes...");
					this.wait(2000L);
				} catch (InterruptedException ie) {
                } // end try
			}
		} // end synchronized
	} // end refreshDock()

	private void removeAndRefreshDock()
	{
		synchronized (rollbackLock) {
			DebugLog.logDebug(	"Refreshing the dock...");
			// Deletes the plist and kills the Dock, waiting two seconds after each step. No
			// snapshot is taken first, so this cannot be rolled back.
			String plistFile = getPlistFile().getPath();
			CommandExecutor executor = new CommandExecutor("rm ", new String[] { plistFile });
			executor.run();

			synchronized(this) {
				try {
					DebugLog.logDebug("Waiting to ensure plist file gets removed...");
					this.wait(2000L);
				} catch (InterruptedException ie) {
                } // end try
			}

			executor = new CommandExecutor("Killall ", new String[] { " -Kill ", " Dock" });
			executor.run();

			synchronized(this) {
				try {
					DebugLog.logDebug("Waiting to ensure dock refreshes...");
					this.wait(2000L);
				} catch (InterruptedException ie) {
                } // end try
			}
		} // end synchronized
	} // end removeAndRefreshDock()

	public void markDirty(boolean dirty) {
		// The flag can only be raised here. Only restart2() clears it.
		this.dirty |= dirty;
	} // end markDirty()

	public File getPlistFile() {
		return ((plistFile == null) ? defaultPlistFile() : plistFile);
	} // end getPlistFile()

	public void setPlistFile(final File plistFile) {
		this.plistFile = plistFile;
	} // end setPlistFile(File plistFile)

    public void onPhase6() {
        // Quits the Dock at phase 6 only if the instance was marked dirty since the last restart.
        if (dirty) {
            restart2();
        } // end if
    } // end onPhase6()

    public void onPhase1() {
    } // end onPhase1()

    public void onPhase2() {
    } // end onPhase2()

    public void onPhase3() {
    } // end onPhase3()

    public void onPhase4() {
    } // end onPhase4()

    public void onPhase5() {
    } // end onPhase5()

    public void onInstallEvent(InstallEvent event) {
    } // end onInstallEvent()

    public void start(StartEvent event) {
    } // end start()

    public void during(DuringEvent event) {
    } // end during()

    public void end(EndEvent event) {
    } // end end()

} // end Dock class
